/*
 * Robolectric tests for the settings screen, manual and automatic station updates, and reading one
 * station row. Before each test the bundled database is restored, the update date is set to a
 * fixed baseline, and a local HttpServer is started with the JVM HTTP proxy pointed at it.
 * Requests to the GetUpdates path are answered with the test's answer JSON, and the query string
 * is recorded. Each test must set answer before starting an update; host.settle is then awaited
 * before the database, the preferences and the shown dialogs are checked. After each test the
 * proxy properties are cleared and the server is stopped.
 */
package by.torritra.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.preference.PreferenceActivity;
import android.support.v4.content.LocalBroadcastManager;

import by.torritra.application.app.SharedPreferencesActivity;
import by.torritra.application.content.ConnectionReceiver;
import by.torritra.application.database.StationsDataBaseHelper;
import by.torritra.application.objects.ServiceStations;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 11 and 12: settings, manual update, automatic update. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences settings = app.getSharedPreferences("MAZSettings", Context.MODE_PRIVATE);
    private final Launcher host = new Launcher();
    /**
     * Stands in for the remote update API: the proxy settings route plain HTTP requests to it
     * whatever host they name.
     */
    private HttpServer server;
    /**
     * JSON body returned for every update request; each test assigns it before an update is
     * triggered.
     */
    private String answer;
    /**
     * Query string of the most recent request, left null until one arrives.
     */
    private String query;

    @Before
    public void serveUpdatesThroughProxy() throws Exception {
        // LocalBroadcastManager is a process-wide singleton: each test's app gets a new one
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        // Restores the seven bundled stations so each test starts from the same rows.
        new StationsDataBaseHelper(app).copyDatabaseFromAsset();
        // Baseline date, expected both as the service intent data and as the modifiedSinceUtc
        // query value.
        settings.edit().putString("date_of_update", "2014-07-31 00:00:00").commit();
        // Port 0 lets the system choose a free port, and backlog 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/umbraco/api/ServiceCenters/GetUpdates", exchange -> {
            query = exchange.getRequestURI().getQuery();
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count, not the character count, because the Cyrillic
            // titles take two bytes per letter.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The JDK's HTTP client reads these properties, so requests for http URLs are sent to the
        // local server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @After
    public void stopServer() {
        // Clearing the proxy keeps later tests from sending requests to a stopped server.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    /**
     * Only triggers the update from the settings screen; the work runs later, when the caller
     * settles.
     */
    private void updateNow() {
        host.start(new Intent(app, SharedPreferencesActivity.class));
        host.click(app.getString(R.string.text_for_title_auto_update_now));
    }

    /**
     * Uses the same fixed-width pattern as the stored date, so plain string comparison orders
     * times correctly, e.g. "2014-07-31 00:00:00" sorts before "2024-01-02 03:04:05".
     */
    private static String utc(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    @Test
    public void updateNowAddsUpdatesAndHidesStationsAndReportsIt() {
        // Updates the existing entry 101, adds the new entry 108 and hides 103, so the count stays
        // at 7 + 1 - 1 = 7.
        answer = "{\"Published\":["
                + "{\"Id\":101,\"Title\":\"Минск-Восток\",\"Country\":\"РБ\",\"Region\":\"Минская область\",\"City\":\"Минск\",\"Lat\":53.93,\"Lng\":27.68,\"Phones\":[\"1\",\"2\"]},"
                + "{\"Id\":108,\"Title\":\"Гродно\",\"Country\":\"РБ\",\"Region\":\"Гродненская область\",\"City\":\"Гродно\",\"Lat\":53.67,\"Lng\":23.81,\"Phones\":[\"3\"]}],"
                + "\"UnpublishedIds\":[103]}";
        // One second of margin on each side covers the stored time being truncated to whole
        // seconds.
        long before = System.currentTimeMillis() - 1000;
        updateNow();
        // peek leaves the service intent queued, unlike getNextStartedService.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
        assertEquals("by.torritra.application.ACTION_MANUAL_UPDATE", service.getAction());
        assertEquals("2014-07-31 00:00:00", service.getDataString());
        ProgressDialog progress = (ProgressDialog) host.topDialog();

        host.settle();
        assertEquals("modifiedSinceUtc=2014-07-31 00:00:00", query);
        Map<Integer, ServiceStations> stations = new HashMap<>();
        // Keyed by entry id so stations can be looked up by server id.
        for (ServiceStations station : new StationsDataBaseHelper(app).getAllStations()) stations.put(station.getmEntryId(), station);
        assertEquals(7, stations.size());
        assertEquals("Минск-Восток", stations.get(101).getmTitle());
        // Phone numbers are stored joined by ", ".
        assertEquals("1, 2", stations.get(101).getmPhone());
        assertEquals(53.93, stations.get(101).getmLatitude(), 0);
        // The address is built as country, region and city, joined by ", ".
        assertEquals("РБ, Гродненская область, Гродно", stations.get(108).getmAdress());
        assertNull(stations.get(103));
        String stored = settings.getString("date_of_update", "");
        // The new update time must fall between the start of the test and one second after now.
        assertTrue(stored.compareTo(utc(before)) >= 0 && stored.compareTo(utc(System.currentTimeMillis() + 1000)) <= 0);
        assertFalse(progress.isShowing());
        assertTrue(host.screen().contains(app.getString(R.string.text_update_result_ok)));
    }

    @Test
    public void updateNowWithNothingNewSaysNoUpdate() {
        // Empty lists must leave all seven stations unchanged and report that no update was found.
        answer = "{\"Published\":[],\"UnpublishedIds\":[]}";
        updateNow();
        host.settle();
        assertEquals(7, new StationsDataBaseHelper(app).getAllStations().size());
        assertTrue(host.screen().contains(app.getString(R.string.text_update_not_found)));
    }

    @Test
    public void updateNowWithOnlyUnpublishedIdsOrOnlyPublishedStationsAppliesThem() {
        // Hiding 103 alone drops the visible count from 7 to 6.
        answer = "{\"Published\":[],\"UnpublishedIds\":[103]}";
        updateNow();
        host.settle();
        assertEquals(6, new StationsDataBaseHelper(app).getAllStations().size());
        assertTrue(host.screen().contains(app.getString(R.string.text_update_result_ok)));
        // Closes the result dialog before the second update is opened.
        host.step(app.getString(R.string.text_button_ok));

        // Publishing the new entry 108 alone, with an empty phone list, brings the count back to
        // 7.
        answer = "{\"Published\":[{\"Id\":108,\"Title\":\"Гродно\",\"Country\":\"РБ\",\"Region\":\"Гродненская область\",\"City\":\"Гродно\",\"Lat\":53.67,\"Lng\":23.81,\"Phones\":[]}],\"UnpublishedIds\":[]}";
        updateNow();
        host.settle();
        assertEquals(7, new StationsDataBaseHelper(app).getAllStations().size());
    }

    @Test
    public void updateNowOfflineShowsAlertAndStartsNothing() {
        // A null active network means offline, so no service may start and the alert is shown
        // instead.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        updateNow();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
        host.settle();
        assertTrue(host.screen().contains(app.getString(R.string.text_network_unavalable)));
    }

    @Test
    public void autoupdateCheckboxTogglesReceiverAndUpdateNow() {
        // Cast to PreferenceActivity so preferences can be looked up by key.
        PreferenceActivity screen = (PreferenceActivity) host.start(new Intent(app, SharedPreferencesActivity.class));
        ComponentName receiver = new ComponentName(app, ConnectionReceiver.class);
        PackageManager packageManager = app.getPackageManager();
        // Ticking auto-update must enable the connectivity receiver and disable "update now".
        host.step(app.getString(R.string.text_for_title_auto_update));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, packageManager.getComponentEnabledSetting(receiver));
        assertFalse(screen.findPreference("key_autoupdate_now").isEnabled());
        // Reopening the screen checks that the disabled state persists.
        screen = (PreferenceActivity) host.start(new Intent(app, SharedPreferencesActivity.class));
        assertFalse(screen.findPreference("key_autoupdate_now").isEnabled());
        // Unticking reverses both effects.
        host.step(app.getString(R.string.text_for_title_auto_update));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, packageManager.getComponentEnabledSetting(receiver));
        assertTrue(screen.findPreference("key_autoupdate_now").isEnabled());
    }

    @Test
    public void connectivityChangeStartsAutoUpdateWhenOnlineAndLastUpdateOver12HoursOld() {
        // Thirteen hours is over the 12-hour limit, so an auto update must start and carry this
        // date as its data.
        String old = utc(System.currentTimeMillis() - 13 * 3600 * 1000L);
        settings.edit().putString("date_of_update", old).commit();
        new ConnectionReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("by.torritra.application.ACTION_AUTO_UPDATE", service.getAction());
        assertEquals(old, service.getDataString());

        // Eleven hours is under the limit, so nothing may start.
        settings.edit().putString("date_of_update", utc(System.currentTimeMillis() - 11 * 3600 * 1000L)).commit();
        new ConnectionReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        settings.edit().putString("date_of_update", old).commit();
        // A stale date while offline must also start nothing.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        new ConnectionReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void getServiceStationReturnsTheRowsOwnFields() {
        // Argument 2 returns the station with entry id 102, so the lookup key differs from the
        // entry id.
        ServiceStations station = new StationsDataBaseHelper(app).getServiceStation(2);
        assertEquals("Сервисный центр Брест", station.getmTitle());
        assertEquals("РБ", station.getmCountry());
        assertEquals("Брестская область", station.getmRegion());
        assertEquals("Брест", station.getmCity());
        assertEquals(52.0976, station.getmLatitude(), 0);
        assertEquals(23.7341, station.getmLongitude(), 0);
        assertEquals("+375 162 00-00-02", station.getmPhone());
        assertEquals(102, station.getmEntryId());
        assertEquals(1, station.getmIsVisible());
        assertNotEquals(0, station.getmId());
    }
}
