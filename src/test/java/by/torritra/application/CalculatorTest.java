/*
 * Drives the interval calculator and the recommendations screen through a Launcher, entering text
 * and pressing buttons by id name. Each test then checks the latest toast, the integers stored in
 * the MAZSettings preferences, or visible texts. openWithSavedIntervals stores intervals before
 * the screen opens and then presses Save. It relies on the intervals dialog showing the stored
 * values, so that Save closes it at once.
 */
package by.torritra.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import by.torritra.application.app.ActivityCalculateDistanceTO;
import by.torritra.application.app.ActivityRecomendations;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 4, 5 and 10: service intervals, next service, recommendations. */
@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {
    /**
     * JUnit builds a new instance for each test, so every test gets its own Launcher with an empty
     * activity stack.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences settings = app.getSharedPreferences("MAZSettings", Context.MODE_PRIVATE);
    private final Launcher host = new Launcher();

    private Activity open() {
        return host.start(new Intent(app, ActivityCalculateDistanceTO.class));
    }

    private Activity openWithSavedIntervals() {
        // commit() writes synchronously, so the values are already stored when the screen reads
        // them at start.
        settings.edit().putInt("to_1000", 5000).putInt("to_1", 10000).putInt("to_2", 30000).commit();
        Activity screen = open();
        host.step("buttonSave");
        return screen;
    }

    /**
     * Reads by resource id from the top activity. The view must be a TextView, otherwise the cast
     * throws.
     */
    private String text(int id) {
        return text(host.current().findViewById(id));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void intervalsDialogRefusesEmptyOrShortValuesAndSavesValidOnes() {
        open();
        host.step("editTextTO1000=5000");
        host.step("editTextTO1=10000");
        host.step("buttonSave");
        assertEquals("Ошибка. Для продолжения необходимо заполнить все поля.", ShadowToast.getTextOfLatestToast());
        host.step("editTextТО2=9999");
        host.step("buttonSave");
        assertEquals("Ошибка. Проверьте правильность введенных значений.", ShadowToast.getTextOfLatestToast());
        assertFalse(settings.contains("to_2"));
        host.step("editTextТО2=00000");
        host.step("buttonSave");
        assertFalse(settings.contains("to_2"));
        host.step("editTextTO1=0999");
        host.step("editTextТО2=30000");
        host.step("buttonSave");
        assertFalse(settings.contains("to_2"));

        host.step("editTextTO1=10000");
        host.step("buttonSave");
        // No showing dialog means the valid save closed the intervals dialog.
        assertNull(host.topDialog());
        assertEquals(5000, settings.getInt("to_1000", 0));
        assertEquals(10000, settings.getInt("to_1", 0));
        assertEquals(30000, settings.getInt("to_2", 0));
        assertEquals("Периодичность ТО:\nТО после обкатки: 5000 км\nТО-1: 10000 км\nTO-2: 30000 км", text(R.id.textViewDistanceTO));
    }

    @Test
    public void intervalsDialogCancelOrBackClosesTheScreen() {
        // Both Cancel and back must finish the screen. The second open pushes a fresh instance, so
        // each check sees its own activity.
        Activity screen = open();
        host.step("buttonCancel");
        assertTrue(screen.isFinishing());
        screen = open();
        host.step("back");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void pastBreakInShowsKmToNextServiceAndServicesPassed() {
        openWithSavedIntervals();
        host.step("editTextDistance=35000");
        host.step("buttonCalculate");
        assertEquals("5000 км", text(R.id.textViewResultNextTO));
        assertEquals("TO после обкатки: 5000 км\nТО-1: 10000 км\nТО-1: 20000 км\nТО-2: 30000 км\n", text(R.id.textViewResultAllTO));
    }

    @Test
    public void beforeBreakInScalesIntervalsByTheChosenFactor() {
        openWithSavedIntervals();
        host.step("editTextDistance=3000");
        host.step("checkBox4");
        host.step("checkBox2");
        assertFalse(((CheckBox) host.find("checkBox4")).isChecked());
        host.step("buttonCalculate");
        assertEquals("1500 км", text(R.id.textViewResultNextTO));
        assertEquals("", text(R.id.textViewResultAllTO));
    }

    @Test
    public void emptyMileageGivesToast() {
        // Without a mileage only the toast appears. The result view is absent from the activity,
        // so findViewById returns null.
        openWithSavedIntervals();
        host.step("buttonCalculate");
        assertEquals("Введите пробег", ShadowToast.getTextOfLatestToast());
        assertNull(host.current().findViewById(R.id.textViewResultNextTO));
    }

    @Test
    public void changeValuesReopensDialogWithSavedValues() {
        openWithSavedIntervals();
        host.step("buttonChangeValues");
        assertEquals("5000", text(host.find("editTextTO1000")));
        assertEquals("10000", text(host.find("editTextTO1")));
        assertEquals("30000", text(host.find("editTextТО2")));
        host.step("editTextTO1=8000");
        host.step("buttonSave");
        assertEquals("Периодичность ТО:\nТО после обкатки: 5000 км\nТО-1: 8000 км\nTO-2: 30000 км", text(R.id.textViewDistanceTO));
    }

    @Test
    public void rotationKeepsOneDialogAndOneCalculationFragment() {
        open();
        host.step("rotate");
        host.step("editTextTO1000=5000");
        host.step("editTextTO1=10000");
        host.step("editTextТО2=30000");
        host.step("buttonSave");
        assertNull(host.topDialog());
        host.step("editTextDistance=35000");
        host.step("buttonCalculate");
        host.step("rotate");
        host.step("back");
        host.step("buttonChangeValues");
        host.step("buttonSave");
        // Counts occurrences: n matches split the text into n + 1 parts, so "aXbXc".split("X")
        // gives 3 parts and 2 matches.
        assertEquals(1, host.screen().split("Периодичность ТО:").length - 1);
    }

    @Test
    public void recommendationsScreenShowsItsTextsOnceAlsoAfterRotation() {
        host.start(new Intent(app, ActivityRecomendations.class));
        host.step("rotate");
        String screen = host.screen();
        for (int id : new int[] {R.string.text1, R.string.text2, R.string.text3, R.string.text4, R.string.text5}) {
            // The -1 limit keeps trailing empty parts, so a text that ends the screen still
            // counts. "aX".split("X", -1) gives 2 parts and 1 match, where a plain split would
            // give 1 part.
            assertEquals(1, screen.split(app.getString(id), -1).length - 1);
        }
    }
}
