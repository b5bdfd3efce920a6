/*
 * Robolectric tests for the splash screen, the start information dialog and the main menu. Some
 * tests build activities directly with Robolectric controllers and advance the main looper so that
 * delayed work runs. Others drive screens through the shared Launcher helper by button text or
 * view-id name. Results are checked through started intents and services, the "MAZSettings"
 * preferences and the station database. The first-run test depends on its call order: the splash
 * is created and started, its fill service is run by hand, and only then is it resumed.
 */
package by.torritra.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.TextView;

import by.torritra.application.app.ActivityCalculateDistanceTO;
import by.torritra.application.app.ActivityForDialogInformation;
import by.torritra.application.app.ActivityRecomendations;
import by.torritra.application.app.ChooseSearchActivity;
import by.torritra.application.app.FillDatabaseFromAssetsService;
import by.torritra.application.app.SharedPreferencesActivity;
import by.torritra.application.app.SplashActivity;
import by.torritra.application.database.StationsDataBaseHelper;
import by.torritra.application.utils.AnimationUtils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Jobs 1 to 3: splash, start information dialog, main menu. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Robolectric's application context, used for resources, preferences and database helpers.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The assertions rely on the app keeping its first-run flag, update date and dialog tick in
     * this preferences file, so tests read and seed it directly.
     */
    private final SharedPreferences settings = app.getSharedPreferences("MAZSettings", Context.MODE_PRIVATE);
    /**
     * Shared helper that opens screens, finds the top dialog, clicks or steps by text or view-id
     * name and dumps screen text.
     */
    private final Launcher host = new Launcher();

    @Test
    public void firstStartSeedsSettingsCopiesDatabaseAndOpensMenuAfterFiveSeconds() {
        // Only create and start are run, so the animations and the started fill service can be
        // checked before resume seeds the settings.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).create().start();
        // The five-second delay is measured from this moment, just after start.
        long started = SystemClock.uptimeMillis();
        assertTrue(splash.get().findViewById(R.id.imageLogoForSplash).getAnimation() instanceof ScaleAnimation);
        TextView text = (TextView) splash.get().findViewById(R.id.textForSplash);
        assertEquals(app.getString(R.string.text_for_textView_splash), text.getText().toString());
        assertTrue(text.getAnimation() instanceof TranslateAnimation);
        // getNextStartedService removes the intent from the queue, and the same intent is then
        // used to run the service.
        Intent fill = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(FillDatabaseFromAssetsService.class.getName(), fill.getComponent().getClassName());
        // Runs the intent service synchronously, so the database is filled before the count below
        // is checked.
        Robolectric.buildIntentService(FillDatabaseFromAssetsService.class, fill).create().handleIntent();
        // Seven stations is the size of the bundled asset database.
        assertEquals(7, new StationsDataBaseHelper(app).getAllStations().size());

        // The first-run seeding is only checked after resume and visible.
        splash.resume().visible();
        assertEquals("2014-07-31 00:00:00", settings.getString("date_of_update", null));
        assertFalse(settings.getBoolean("is_first_run", true));
        // Idles to one millisecond before the 5000 ms mark; for example, if 30 ms have passed
        // since start it idles 4970 ms, and nothing may have started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(started + 4999 - SystemClock.uptimeMillis()));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        // The final millisecond reaches exactly 5000 ms, which must start the information screen
        // and finish the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(ActivityForDialogInformation.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void laterStartKeepsDatabaseAndDate() {
        // Creating the database first, together with is_first_run false below, imitates a later
        // start, so no fill service may start and the stored date must survive.
        new StationsDataBaseHelper(app).getWritableDatabase().close();
        settings.edit().putBoolean("is_first_run", false).putString("date_of_update", "2024-01-02 03:04:05").commit();
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertEquals("2024-01-02 03:04:05", settings.getString("date_of_update", null));
    }

    @Test
    public void informationDialogOkFollowsCheckboxAndTheTickIsStored() {
        // host.start returns the launched activity, which must stay open once the dialog is
        // accepted.
        Activity menu = host.start(new Intent(app, ActivityForDialogInformation.class));
        AlertDialog dialog = (AlertDialog) host.topDialog();
        Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // OK is disabled until the checkbox is ticked.
        assertFalse(ok.isEnabled());
        host.click("checkBoxForInformationDialog");
        assertTrue(ok.isEnabled());
        // Each toggle of the checkbox writes its state to the preferences at once, as the next
        // checks show.
        assertTrue(settings.getBoolean("Ischeckdialoginformation", false));
        host.click("checkBoxForInformationDialog");
        assertFalse(ok.isEnabled());
        assertFalse(settings.getBoolean("Ischeckdialoginformation", true));
        // A third click ticks the box again, so OK is enabled before it is pressed.
        host.click("checkBoxForInformationDialog");
        host.step(app.getString(R.string.text_for_positive_button_dialogfragment));
        assertFalse(dialog.isShowing());
        assertFalse(menu.isFinishing());

        // A second launch with the tick stored; the looper is idled so any posted dialog would
        // appear, and none may be shown.
        Robolectric.buildActivity(ActivityForDialogInformation.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(host.topDialog());
    }

    @Test
    public void rotationKeepsOneMenuAndOneInformationDialog() {
        host.start(new Intent(app, ActivityForDialogInformation.class));
        // Rotates before the dialog is answered, so the dialog must survive recreation without
        // being duplicated.
        host.step("rotate");
        host.step("checkBoxForInformationDialog");
        host.step(app.getString(R.string.text_for_positive_button_dialogfragment));
        assertNull(host.topDialog());
        // Counts occurrences of the recommendations text in the screen dump: split with limit -1
        // keeps trailing empty pieces, so pieces minus one is the count, e.g. "a R b" gives 2
        // pieces, meaning 1 menu.
        assertEquals(1, host.screen().split(app.getString(R.string.text_for_textview_recomend), -1).length - 1);
    }

    @Test
    public void rotatedSplashOpensTheMenuOnce() {
        // recreate imitates rotation, leaving the original and the new splash instance both alive
        // to schedule the timeout.
        Robolectric.buildActivity(SplashActivity.class).setup().recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AnimationUtils.SPLASH_TIME_OUT));
        // The application-wide queue collects starts from both instances; exactly one start must
        // be queued, so the second read is null.
        assertEquals(ActivityForDialogInformation.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void informationDialogNegativeButtonOrCancelClosesTheApp() {
        Activity menu = host.start(new Intent(app, ActivityForDialogInformation.class));
        // The negative button must close the menu activity as well as the dialog.
        host.step(app.getString(R.string.text_for_negative_button_dialogfragment));
        assertTrue(menu.isFinishing());

        menu = host.start(new Intent(app, ActivityForDialogInformation.class));
        // Backing out of the dialog must also finish the menu activity.
        host.step("back");
        assertTrue(menu.isFinishing());
    }

    @Test
    public void eachMenuTileStartsItsScreen() {
        // The stored tick keeps the information dialog from covering the menu tiles.
        settings.edit().putBoolean("Ischeckdialoginformation", true).commit();
        Activity menu = Robolectric.buildActivity(ActivityForDialogInformation.class).setup().get();
        // Tiles and screens are parallel arrays: index i of one pairs with index i of the other.
        int[] tiles = {R.id.to_click, R.id.service_click, R.id.update_click, R.id.recomend_click};
        Class<?>[] screens = {ActivityCalculateDistanceTO.class, ChooseSearchActivity.class, SharedPreferencesActivity.class, ActivityRecomendations.class};
        for (int i = 0; i < tiles.length; i++) {
            menu.findViewById(tiles[i]).performClick();
            // Each read consumes the started intent, so every assertion sees only the start caused
            // by its own click.
            assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
