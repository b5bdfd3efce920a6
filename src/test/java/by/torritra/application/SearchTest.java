/*
 * Fills the station database from assets and stores an update date before each test. Each test
 * then starts a search activity, either bare through Robolectric or through a Launcher. Steps
 * supply location fixes, waits, rotations, leaving and returning, and toggles of the location
 * providers. Results are checked through the list adapters, dialog fragments found by tag, and
 * intents the activities start. Tests that read a started intent press the button directly and
 * idle only the main looper. Launcher's settle would otherwise take the intent off the queue.
 */
package by.torritra.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import by.torritra.application.adapters.StationListAdapter;
import by.torritra.application.app.ActivitySearchByLocation;
import by.torritra.application.app.ActivitySearchWithGPS;
import by.torritra.application.app.ActivityShowStationInformation;
import by.torritra.application.app.ChooseSearchActivity;
import by.torritra.application.app.SearchByNameActivity;
import by.torritra.application.database.StationsDataBaseHelper;
import by.torritra.application.objects.ServiceStations;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 6 to 9: search choice, search by location, search by name, station details and map. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final Launcher host = new Launcher();

    @Before
    public void copyDatabase() throws Exception {
        // Each test starts from the same stations, and additions made by one test do not show in
        // the next.
        new StationsDataBaseHelper(app).copyDatabaseFromAsset();
        // The choice screen shows only the day part of this stored value.
        app.getSharedPreferences("MAZSettings", Context.MODE_PRIVATE).edit().putString("date_of_update", "2024-03-05 10:00:00").commit();
    }

    private List<String> titles(int listId) {
        StationListAdapter adapter = (StationListAdapter) ((ListView) host.current().findViewById(listId)).getAdapter();
        List<String> titles = new ArrayList<>();
        // Strips the shared prefix, so that "Сервисный центр Минск" compares as "Минск".
        for (int i = 0; i < adapter.getCount(); i++) titles.add(adapter.getItem(i).getmTitle().replace("Сервисный центр ", ""));
        return titles;
    }

    /** Distinct dialogs showing now; a dialog shown again after a rotation is listed twice. */
    private long showingDialogs() {
        // distinct() drops the second entry of the same Dialog object, and isShowing drops
        // dismissed ones.
        return ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).distinct().count();
    }

    private DialogFragment dialog(String tag) {
        // Returns null when no fragment with that tag is added. The top activity must be a
        // FragmentActivity.
        return (DialogFragment) ((FragmentActivity) host.current()).getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void choiceScreenShowsUpdateDateAndStartsBothSearches() {
        // Built without a Launcher, so the activities that the clicks start stay queued and can be
        // read below.
        Activity choice = Robolectric.buildActivity(ChooseSearchActivity.class).setup().get();
        assertEquals("Дата последнего обновления: 2024-03-05", ((TextView) choice.findViewById(R.id.textViewDateUpdate)).getText().toString());
        choice.findViewById(R.id.click_search_station_by_gps).performClick();
        // getNextStartedActivity removes the intent it returns, so the second check reads the
        // second click's intent.
        assertEquals(ActivitySearchByLocation.class.getName(), shadowOf(choice).getNextStartedActivity().getComponent().getClassName());
        choice.findViewById(R.id.click_search_station_by_name).performClick();
        assertEquals(SearchByNameActivity.class.getName(), shadowOf(choice).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rotationKeepsOneChoiceOneFilteredSearchAndOneDetails() {
        host.start(new Intent(app, ChooseSearchActivity.class));
        host.step("rotate");
        assertEquals(1, host.screen().split("Поиск по названию", -1).length - 1);
        host.step("click_search_station_by_name");
        host.step("edit_text_search=киев");
        host.step("rotate");
        assertEquals(1, host.screen().split("edit_text_search", -1).length - 1);
        assertEquals(List.of("Киев"), titles(R.id.list_search));
        host.step("Сервисный центр Киев");
        host.step("rotate");
        assertEquals(1, host.screen().split("Показать на карте", -1).length - 1);
    }

    @Test
    public void byNameFiltersByTitleCountryRegionOrCityIgnoringCase() {
        // The added station is found by its city alone. Each query, in any case, narrows the 8
        // stations to one by title, country, region or city, and clearing the text brings all 8
        // back.
        new StationsDataBaseHelper(app).addServiceStation(new ServiceStations("СТО на трассе", "РФ", "Тверской", "Тверь", 56.86, 35.9, "+7 4822 00-00-09", 109, 1));
        host.start(new Intent(app, SearchByNameActivity.class));
        assertEquals(8, titles(R.id.list_search).size());
        host.step("edit_text_search=БРЕСТ");
        assertEquals(List.of("Брест"), titles(R.id.list_search));
        host.step("edit_text_search=украина");
        assertEquals(List.of("Киев"), titles(R.id.list_search));
        host.step("edit_text_search=гомельская");
        assertEquals(List.of("Гомель"), titles(R.id.list_search));
        host.step("edit_text_search=тверь");
        assertEquals(List.of("СТО на трассе"), titles(R.id.list_search));
        host.step("edit_text_search=");
        assertEquals(8, titles(R.id.list_search).size());
    }

    @Test
    public void byLocationListsStationsWithinTheChosenRadius() {
        // The progress dialog shows until the first fix. A fix near Минск lists only Минск at the
        // starting radius, and choosing 100 км adds Борисов.
        host.start(new Intent(app, ActivitySearchByLocation.class));
        assertTrue(dialog("ProgressDialogFragment").getDialog().isShowing());
        host.step("fix:53.9,27.56");
        assertNull(host.topDialog());
        assertEquals(List.of("Минск"), titles(R.id.listView_station));
        host.step("spinner_radius_search=100 км");
        assertEquals(List.of("Минск", "Борисов"), titles(R.id.listView_station));
        assertEquals("Показаны сервисные центры в радиусе 100 км", ((TextView) host.find("textView_radius")).getText().toString());
        // The no-results label is empty while the list has entries.
        assertEquals("", ((TextView) host.find("textView_if_listcount_zero")).getText().toString());
    }

    @Test
    public void byLocationSaysNoneFoundWithinASmallRadius() {
        host.start(new Intent(app, ActivitySearchByLocation.class));
        // With no station near this fix, the list is empty and the message names the starting
        // radius of 5 km.
        host.step("fix:55.19,30.2");
        assertEquals(List.of(), titles(R.id.listView_station));
        assertTrue(host.screen().contains("В радиусе 5 км от Вашего местоположения сервисные центры не найдены."));
    }

    @Test
    public void byLocationWithoutFixIn40SecondsOffersToSearchAgain() {
        host.start(new Intent(app, ActivitySearchByLocation.class));
        host.step("wait:39");
        assertNull(dialog("DialogNotFoundLocationGPSFragment"));
        host.step("wait:1");
        assertNull(dialog("ProgressDialogFragment"));
        assertTrue(dialog("DialogNotFoundLocationGPSFragment").getDialog().isShowing());
        host.step("Повторить");
        assertNull(dialog("DialogNotFoundLocationGPSFragment"));
        assertTrue(dialog("ProgressDialogFragment").getDialog().isShowing());
        host.step("fix:53.9,27.56");
        assertEquals(List.of("Минск"), titles(R.id.listView_station));
    }

    @Test
    public void byLocationNotFoundDialogCancelClosesTheSearch() {
        // After the 40 second wait the not-found dialog is up, and its Cancel button finishes the
        // search activity.
        Activity search = host.start(new Intent(app, ActivitySearchByLocation.class));
        host.step("wait:40");
        host.step("Отмена");
        assertTrue(search.isFinishing());
    }

    @Test
    public void byLocationWithBothProvidersOffOffersSettings() {
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Activity search = host.start(new Intent(app, ActivitySearchByLocation.class));
        assertTrue(dialog("GPSNotAvailableDialogFragment").getDialog().isShowing());
        host.step("wait:40");
        assertNull(dialog("DialogNotFoundLocationGPSFragment"));
        host.click("Настройки");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(search).getNextStartedActivity().getAction());
    }

    @Test
    public void byLocationComesBackFromDetailsAndFromSettings() {
        host.start(new Intent(app, ActivitySearchByLocation.class));
        host.step("fix:53.9,27.56");
        host.step("Сервисный центр Минск");
        host.step("back");
        assertTrue(host.current() instanceof ActivitySearchByLocation);
        assertNull(host.topDialog());
        assertEquals(List.of("Минск"), titles(R.id.listView_station));

        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        host.start(new Intent(app, ActivitySearchByLocation.class));
        // This settle consumes the settings intent, so the search stays on top while it is left
        // and resumed by hand.
        host.step("Настройки");
        host.controller().pause().stop();
        // Enabling GPS while the search is stopped must, on resume, close the settings dialog and
        // start a new search.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        host.controller().restart().resume();
        host.settle();
        assertNull(dialog("GPSNotAvailableDialogFragment"));
        assertTrue(dialog("ProgressDialogFragment").getDialog().isShowing());
        host.step("fix:53.9,27.56");
        assertNull(host.topDialog());
        assertEquals(List.of("Минск"), titles(R.id.listView_station));
    }

    @Test
    public void byLocationRestartsOnceWhenAProviderIsEnabledAndAfterRetryAndLeaving() {
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        host.start(new Intent(app, ActivitySearchByLocation.class));
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        host.step("wait:40");
        assertEquals(1, showingDialogs());
        assertTrue(dialog("DialogNotFoundLocationGPSFragment").getDialog().isShowing());
        host.step("Повторить");
        host.step("leave");
        assertTrue(dialog("ProgressDialogFragment").getDialog().isShowing());
        host.step("fix:53.9,27.56");
        assertNull(host.topDialog());
        assertEquals(List.of("Минск"), titles(R.id.listView_station));
    }

    @Test
    public void byLocationRotationKeepsOneDialogAndItsRetry() {
        host.start(new Intent(app, ActivitySearchByLocation.class));
        host.step("rotate");
        host.step("fix:53.9,27.56");
        assertNull(host.topDialog());
        host.step("back");
        host.start(new Intent(app, ActivitySearchByLocation.class));
        host.step("wait:40");
        host.step("rotate");
        assertEquals(1, showingDialogs());
        host.step("Повторить");
        host.step("fix:53.9,27.56");
        assertNull(host.topDialog());
        assertEquals(List.of("Минск"), titles(R.id.listView_station));
    }

    @Test
    public void withGpsClosesUnavailableDialogWhenTheNetworkIsEnabledAndRestartsAfterRetryAndLeaving() {
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        host.start(new Intent(app, ActivitySearchWithGPS.class));
        host.step("leave");
        assertEquals(1, showingDialogs());
        assertTrue(dialog("GPSNotAvailableDialogFragment").getDialog().isShowing());
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        host.step("wait:40");
        assertEquals(1, showingDialogs());
        assertTrue(dialog("DialogNotFoundLocationGPSFragment").getDialog().isShowing());
        host.step("Повторить");
        host.step("leave");
        assertTrue(dialog("ProgressDialogFragment").getDialog().isShowing());
    }

    @Test
    public void tappedStationShowsDetailsAndMapLinkWhenOnline() {
        host.start(new Intent(app, SearchByNameActivity.class));
        host.step("Сервисный центр Брест");
        Activity details = host.current();
        assertTrue(details instanceof ActivityShowStationInformation);
        assertEquals("Сервисный центр Брест", ((TextView) details.findViewById(R.id.textViewForStationName)).getText().toString());
        assertEquals("РБ, Брестская область, Брест", ((TextView) details.findViewById(R.id.textAdress)).getText().toString());
        assertEquals("+375 162 00-00-02", ((TextView) details.findViewById(R.id.textPhones)).getText().toString());
        details.findViewById(R.id.buttonShowonMap).performClick();
        Intent map = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("geo:0,0?q=52.0976,23.7341", map.getDataString());
    }

    @Test
    public void mapLinkOfflineSaysNoInternet() {
        host.start(new Intent(app, ActivitySearchByLocation.class));
        host.step("fix:53.9,27.56");
        host.step("Сервисный центр Минск");
        // A null active network makes the device look offline. The map button then starts nothing,
        // and the main looper idle lets the no-internet dialog fragment show.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        host.current().findViewById(R.id.buttonShowonMap).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(host.current()).getNextStartedActivity());
        assertTrue(dialog("InternetUnavailableDialogFragment").getDialog().isShowing());
    }
}
