/*
 * Keeps a stack of activity controllers that mirrors the back stack: start() pushes, and settle()
 * pops whatever finished. settle() also feeds started services and activities back into start().
 * step() turns one step string into an action and then always settles, so every check that follows
 * sees a quiet app. find(), click() and screen() walk the view tree of the top showing dialog, or
 * of the top activity when no dialog shows. The other test classes create one as a helper, and
 * only launch() reads the steps property.
 */
package by.torritra.application;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import by.torritra.application.app.SplashActivity;
import by.torritra.application.utils.AnimationUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app on Robolectric, which stands in for the Android device here, and does the host's
 * part: it lets the splash time pass, runs the services the app asks to start, follows the
 * activities it starts and closes the finished ones. After each step it prints the screen that
 * shows and its visible texts. Not run by the plain test command:
 * mvn -B test -Dtest=Launcher -Dsteps="step;step;..."
 * A step is a view's id name or visible text (a click), "idName=text" (typing, or choosing in a
 * spinner), "fix:lat,lng"
 * (a location fix), "wait:seconds", "back", "leave" (to another app and back again) or "rotate"
 * (the screen turns, and the activity is made anew from its saved state).
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    /**
     * The last element is the top, resumed activity. All entries below it have been paused and
     * stopped.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    @Test
    public void launch() {
        start(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        // Moves the main looper clock past the splash delay, so the splash's delayed work runs
        // before the first screen is printed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AnimationUtils.SPLASH_TIME_OUT));
        settle();
        System.out.println(screen());
        // With no steps property the split yields one empty string, which is skipped, so only the
        // first screen is printed.
        for (String step : System.getProperty("steps", "").split(";")) {
            if (step.isEmpty()) continue;
            System.out.println("> " + step);
            step(step);
            // When the last activity finishes, current() would fail on the empty stack, so a
            // marker is printed instead.
            System.out.println(stack.isEmpty() ? "== closed" : screen());
        }
    }

    public Activity current() {
        return controller().get();
    }

    /** The current activity's controller, to leave the app (pause, stop) and come back (restart, resume). */
    public ActivityController<? extends Activity> controller() {
        return stack.get(stack.size() - 1);
    }

    public Activity start(Intent intent) {
        // The covered activity is paused and stopped, as the device does when a new one comes on
        // top.
        if (!stack.isEmpty()) stack.get(stack.size() - 1).pause().stop();
        // setup() runs create, start, postCreate, resume and visible. The activity class comes
        // from the intent's explicit component.
        stack.add(Robolectric.buildActivity(Launcher.<Activity>componentClass(intent), intent).setup());
        settle();
        return current();
    }

    @SuppressWarnings("unchecked")
    private static <T> Class<T> componentClass(Intent intent) {
        try {
            return (Class<T>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs posted work (the filters' threads too), started services and started activities until nothing is left. */
    public void settle() {
        // Repeats until one full pass finds no started service, no started activity and no
        // finished activity. Any of these can post more work or start something else.
        for (boolean busy = true; busy; ) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                try {
                    // The main looper is skipped here because it is idled right after the other
                    // loopers.
                    if (looper != Looper.getMainLooper()) shadowOf(looper).idle();
                } catch (IllegalStateException e) {
                    // that looper has quit meanwhile
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            busy = false;
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (intent != null) {
                // Runs the service's whole life in one go: create, handle the intent, destroy.
                Robolectric.buildIntentService(Launcher.<IntentService>componentClass(intent), intent).create().handleIntent().destroy();
                busy = true;
            }
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // An implicit intent, such as a map view or a settings action, has no component to
            // build, so it is only printed.
            if (intent != null && intent.getComponent() == null) {
                System.out.println("opens " + intent.getAction() + " " + intent.getData());
            } else if (intent != null) {
                // start() settles again on its own, so the activities it opens are handled before
                // this loop goes on.
                start(intent);
                busy = true;
            }
            // Walks from the top down, so removing an entry does not shift the indices still to be
            // visited.
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().isFinishing()) {
                    boolean top = i == stack.size() - 1;
                    ActivityController<? extends Activity> finished = stack.remove(i);
                    // Only the top entry is resumed. The lower ones were already paused and
                    // stopped by start().
                    if (top) finished.pause();
                    finished.stop().destroy();
                    // The activity uncovered by a finished top one comes back through restart and
                    // resume.
                    if (top && !stack.isEmpty()) stack.get(stack.size() - 1).restart().resume();
                    busy = true;
                }
            }
        }
    }

    public void step(String step) {
        if (step.startsWith("wait:")) {
            // For example, "wait:40" advances the main looper clock by 40 seconds and runs
            // everything that falls due in that time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(step.substring(5))));
        } else if (step.startsWith("fix:")) {
            Location location = new Location(LocationManager.GPS_PROVIDER);
            // For "fix:53.9,27.56", substring(4) splits into "53.9" and "27.56", and the latitude
            // is the first part. The longitude below takes the second part of the whole step split
            // by commas, which is the same "27.56".
            location.setLatitude(Double.parseDouble(step.substring(4).split(",")[0]));
            location.setLongitude(Double.parseDouble(step.split(",")[1]));
            location.setTime(System.currentTimeMillis());
            // The fix goes to the current activity's LocationManager shadow, which passes it to
            // the listeners registered there.
            shadowOf((LocationManager) current().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        } else if (step.equals("leave")) {
            // The activity is left and resumed without being destroyed, so the same instance and
            // its state stay.
            controller().pause().stop().restart().resume();
        } else if (step.equals("rotate")) {
            // The activity is destroyed and built anew from its saved state. Later calls to
            // current() use the controller's new instance.
            controller().recreate();
        } else if (step.equals("back")) {
            Dialog dialog = topDialog();
            // A showing dialog takes the back press first. The activity gets it only when no
            // dialog is up.
            if (dialog != null) dialog.onBackPressed(); else current().onBackPressed();
        } else if (step.contains("=")) {
            View view = find(step.substring(0, step.indexOf('=')));
            String text = step.substring(step.indexOf('=') + 1);
            if (view instanceof Spinner) {
                Spinner spinner = (Spinner) view;
                // The item is matched by its string form, so "spinner_radius_search=100 км"
                // selects the item that prints as "100 км". With several matches the last one
                // wins, and with none the selection stays.
                for (int i = 0; i < spinner.getCount(); i++) {
                    if (text.equals(String.valueOf(spinner.getItemAtPosition(i)))) spinner.setSelection(i);
                }
            } else {
                ((EditText) view).setText(text);
            }
        } else {
            click(step);
        }
        settle();
    }

    public Dialog topDialog() {
        // The shown list also keeps dismissed dialogs, so it is walked from its end and the first
        // one still showing is returned.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) return dialogs.get(i);
        }
        return null;
    }

    private View root() {
        Dialog dialog = topDialog();
        // While a dialog shows, find and click only search its window, so a dialog button wins
        // over an activity view with the same text.
        return dialog != null ? dialog.getWindow().getDecorView() : current().getWindow().getDecorView();
    }

    /** The view whose id name or text is the given name, in the top dialog or else the activity. */
    public View find(String name) {
        View view = find(root(), name);
        // The failure message includes the current screen, so a wrong name shows what could have
        // been meant.
        if (view == null) throw new AssertionError("no view " + name + " in\n" + screen());
        return view;
    }

    private View find(View view, String name) {
        // A view that is not VISIBLE (GONE or INVISIBLE) is skipped together with its whole
        // subtree.
        if (view.getVisibility() != View.VISIBLE) return null;
        // && binds tighter than ||, so a view matches by its id name when it has a positive id, or
        // as a TextView by its text.
        if (view.getId() > 0 && name.equals(idName(view)) || view instanceof TextView && name.contentEquals(((TextView) view).getText())) return view;
        // List rows are not searched here. clickItem reaches them by building each row from the
        // adapter.
        if (view instanceof AdapterView) return null;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), name);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            // Ids without a resource entry make getResourceEntryName throw, and then such views
            // match no name.
            return "";
        }
    }

    /** Clicks a view, the clickable tile around a label, or a list item that shows the name. */
    public void click(String name) {
        // Lists are tried first, so a row that shows the name is clicked as a list item, not as
        // the label inside it.
        if (clickItem(root(), name)) return;
        View view = find(name);
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
    }

    private boolean clickItem(View view, String name) {
        // Spinners are left to the "idName=text" step, and hidden lists are skipped.
        if (view instanceof AdapterView && !(view instanceof Spinner) && view.getVisibility() == View.VISIBLE) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getCount(); i++) {
                // Each row is built fresh, without a recycled view, only to be searched. The click
                // then goes through the list with the adapter's item id.
                View item = list.getAdapter().getView(i, null, list);
                if (find(item, name) != null) {
                    list.performItemClick(item, i, list.getItemIdAtPosition(i));
                    return true;
                }
            }
        }
        // Descends into ordinary groups only; lists were handled above.
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickItem(((ViewGroup) view).getChildAt(i), name)) return true;
            }
        }
        return false;
    }

    /** The current activity's name and visible texts, then those of the top dialog. */
    public String screen() {
        // Output has the form "== ClassName", one line per visible text, then "== dialog" and the
        // dialog's texts when one shows.
        StringBuilder out = new StringBuilder("== " + current().getClass().getSimpleName() + "\n");
        out.append(texts(current().getWindow().getDecorView()));
        Dialog dialog = topDialog();
        if (dialog != null) out.append("== dialog\n").append(texts(dialog.getWindow().getDecorView()));
        return out.toString();
    }

    private static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) return "";
        StringBuilder out = new StringBuilder();
        // EditText, CheckBox and Button are all TextViews, so the narrower types are tested before
        // the general TextView branch. Spinner is tested before AdapterView for the same reason.
        if (view instanceof EditText) {
            // Fields are shown by id name even when empty, so steps can name them.
            out.append(idName(view)).append(": \"").append(((EditText) view).getText()).append("\"\n");
        } else if (view instanceof CheckBox) {
            out.append(((CheckBox) view).isChecked() ? "[x] " : "[ ] ").append(((CheckBox) view).getText()).append("\n");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(view instanceof android.widget.Button ? "[" + ((TextView) view).getText() + "]" : ((TextView) view).getText()).append("\n");
        } else if (view instanceof Spinner) {
            out.append(idName(view)).append(": ").append(((Spinner) view).getSelectedItem()).append("\n");
        } else if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getCount(); i++) {
                // Each list row becomes one line: a row with a title and a phone prints as "-
                // title / phone".
                out.append("- ").append(texts(list.getAdapter().getView(i, null, list)).trim().replace("\n", " / ")).append("\n");
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }
}
