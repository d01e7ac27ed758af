/*
 * Robolectric tests for the port-length, tuning-frequency, cone-area and closed-box screens. Port
 * dimensions go into a fragment in layoutForPortParam, box and driver figures into the screen
 * itself, and the rectangular port icon switches which port fields the calculation asks for.
 * Port-length results appear in a dialog fragment tagged ResultFiPort; the other screens show
 * results in their own views. Error tests click calculate with a field blank or non-numeric and
 * compare the snackbar, one field at a time in the order the screen checks them. Several expected
 * figures follow from simple arithmetic, traced where they are asserted.
 */
package ru.pelraro.ams.bassport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static ru.pelraro.ams.bassport.MainActivityTest.click;
import static ru.pelraro.ams.bassport.MainActivityTest.clickForError;
import static ru.pelraro.ams.bassport.MainActivityTest.events;
import static ru.pelraro.ams.bassport.MainActivityTest.idle;
import static ru.pelraro.ams.bassport.MainActivityTest.launch;
import static ru.pelraro.ams.bassport.MainActivityTest.open;
import static ru.pelraro.ams.bassport.MainActivityTest.pick;
import static ru.pelraro.ams.bassport.MainActivityTest.snackbar;
import static ru.pelraro.ams.bassport.MainActivityTest.start;
import static ru.pelraro.ams.bassport.MainActivityTest.top;
import static ru.pelraro.ams.bassport.MainActivityTest.type;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PortCalculatorsTest {

    /** The port-size fields live in the child fragment of layoutForPortParam. */
    static View portParams(MainActivity activity) {
        // The port fields are outside the screen's own view, so they are found through the
        // activity's fragment manager by their container id.
        return activity.getSupportFragmentManager().findFragmentById(R.id.layoutForPortParam).getView();
    }

    static Dialog resultDialog(MainActivity activity) {
        // Null when no result was shown, which the error tests assert.
        DialogFragment result = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ResultFiPort");
        return result == null ? null : result.getDialog();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static int speedColour(Dialog dialog) {
        // The air speed is also judged by its text colour.
        return ((TextView) dialog.findViewById(R.id.textResultSpeed)).getCurrentTextColor();
    }

    /**
     * Fills the four box and driver fields; port fields are typed separately through portParams.
     */
    static View fillPortLength(MainActivity activity, String diam, String xmax, String hz, String volume) {
        View screen = top(activity).getView();
        type(screen, R.id.editDiam, diam);
        type(screen, R.id.editXmax, xmax);
        type(screen, R.id.editHz, hz);
        type(screen, R.id.editV, volume);
        return screen;
    }

    static void calculateRoundPort(MainActivity activity, String hz, String volume, String portDiam) {
        // Diameter 300 and xmax 15 stay the same; only frequency, volume and port diameter vary.
        View screen = fillPortLength(activity, "300", "15", hz, volume);
        type(portParams(activity), R.id.editDPort, portDiam);
        click(screen, R.id.btnCalculate);
    }

    @Test
    public void portLengthShowsLengthVolumeAreaAndSpeed() {
        ActivityController<MainActivity> controller = launch();
        calculateRoundPort(controller.get(), "35", "50", "100");
        // A rotation recreates the dialog, which keeps its figures.
        controller.recreate();
        idle();
        MainActivity activity = controller.get();
        Dialog dialog = resultDialog(activity);
        assertTrue(dialog.isShowing());
        // A 100 mm round port has pi * 5^2 = 78.5 cm2, and 78.5 cm2 times 30.21 cm is about 2372
        // cm3, shown as 2.37 L; a speed of 29.70 gets the bad colour.
        assertEquals("302.1", text(dialog, R.id.textResultLength));
        assertEquals("2.37", text(dialog, R.id.textResultVPort));
        assertEquals("78.5", text(dialog, R.id.textResultSPort));
        assertEquals("29.70", text(dialog, R.id.textResultSpeed));
        assertEquals(activity.getColor(R.color.badWind), speedColour(dialog));
        assertTrue(events().contains("User_press_calculate_fi_port"));
        // The dialog's own OK button, found from its content view, closes it.
        click(dialog.findViewById(android.R.id.content), R.id.btnDialogOk);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void rectangularPortCountsAndDriversSetAreaAndSpeedColour() {
        MainActivity activity = start();
        View screen = fillPortLength(activity, "250", "10", "35", "50");
        // The rectangular icon swaps the diameter field for height and width.
        click(screen, R.id.imageSquer);
        type(portParams(activity), R.id.editHPort, "60");
        type(portParams(activity), R.id.editWPort, "200");
        // Two ports of 60 by 200 mm give 2 * 12000 mm2 = 240.0 cm2.
        click(screen, R.id.radioPort2);
        click(screen, R.id.btnCalculate);
        Dialog dialog = resultDialog(activity);
        assertEquals("1031.0", text(dialog, R.id.textResultLength));
        assertEquals("240.0", text(dialog, R.id.textResultSPort));
        assertEquals("4.50", text(dialog, R.id.textResultSpeed));
        // 4.50 gets neither the bad nor the good colour.
        assertNotEquals(activity.getColor(R.color.badWind), speedColour(dialog));
        assertNotEquals(activity.getColor(R.color.goodWind), speedColour(dialog));
        dialog.dismiss();
        // Two drivers double the displaced air: 8.996 shows as 9.00 and is still below 9.
        click(screen, R.id.radio2);
        click(screen, R.id.btnCalculate);
        dialog = resultDialog(activity);
        assertEquals("9.00", text(dialog, R.id.textResultSpeed));
        assertEquals(activity.getColor(R.color.goodWind), speedColour(dialog));
    }

    @Test
    public void portLengthOfZeroOrLessShowsAnErrorInsteadOfTheResult() {
        MainActivity activity = start();
        // 100 Hz in 200 L gives a length of zero or less, so no dialog is made and only the
        // snackbar shows.
        calculateRoundPort(activity, "100", "200", "100");
        assertNull(resultDialog(activity));
        assertEquals(activity.getString(R.string.errorLengthPort), snackbar(activity));
    }

    @Test
    public void portLengthReportsTheFirstEmptyOrNonNumericField() {
        MainActivity activity = start();
        View screen = top(activity).getView();
        int[][] steps = {
                {R.id.editDiam, R.string.error_emptyDiam},
                {R.id.editXmax, R.string.error_emptyXmax},
                {R.id.editHz, R.string.error_emptyHz},
                {R.id.editV, R.string.error_emptyV}};
        // Each pass expects the error for the first blank field, then fills it with 50.
        for (int[] step : steps) {
            clickForError(activity, screen, R.id.btnCalculate, step[1]);
            type(screen, step[0], "50");
        }
        // With the box fields filled, the round port's diameter is the next one missing.
        clickForError(activity, screen, R.id.btnCalculate, R.string.error_emptyD);
        click(screen, R.id.imageSquer);
        clickForError(activity, screen, R.id.btnCalculate, R.string.error_emptyH);
        type(portParams(activity), R.id.editHPort, "50");
        clickForError(activity, screen, R.id.btnCalculate, R.string.error_emptyW);
        // The number error shows although width is still blank, so a non-number in an earlier
        // field is reported first.
        type(screen, R.id.editXmax, ".");
        clickForError(activity, screen, R.id.btnCalculate, R.string.error_number);
        // No error case ever made the result dialog.
        assertNull(resultDialog(activity));
    }

    @Test
    public void tuningFrequencyFromBoxAndPort() {
        MainActivity activity = start();
        View screen = open(activity, R.id.item_find_nastroiku);
        TextView result = screen.findViewById(R.id.textResultHz);
        // The tuning screen checks volume, then port length, then port diameter.
        clickForError(activity, screen, R.id.btnCalculate, R.string.error_emptyV);
        type(screen, R.id.editV, "50");
        clickForError(activity, screen, R.id.btnCalculate, R.string.error_emptyL);
        type(portParams(activity), R.id.editLPort, "302");
        clickForError(activity, screen, R.id.btnCalculate, R.string.error_emptyD);
        type(portParams(activity), R.id.editDPort, ".");
        clickForError(activity, screen, R.id.btnCalculate, R.string.error_number);
        type(portParams(activity), R.id.editDPort, "100");
        // 50 L with a 302 mm long, 100 mm round port gives 35 Hz, matching the port-length test,
        // which found 302.1 mm for 35 Hz in 50 L.
        click(screen, R.id.btnCalculate);
        assertEquals(View.VISIBLE, result.getVisibility());
        assertEquals("35 " + activity.getString(R.string.Hz), result.getText().toString());
        assertTrue(events().contains("User_press_find_hz"));
    }

    @Test
    public void tuningFrequencyRectangularPortsHideTheOldResult() {
        MainActivity activity = start();
        View screen = open(activity, R.id.item_find_nastroiku);
        TextView result = screen.findViewById(R.id.textResultHz);
        type(screen, R.id.editV, "50");
        type(portParams(activity), R.id.editDPort, "100");
        type(portParams(activity), R.id.editLPort, "302");
        click(screen, R.id.btnCalculate);
        // Switching port shape hides the earlier result until the next calculation.
        click(screen, R.id.imageSquer);
        assertEquals(View.GONE, result.getVisibility());
        type(portParams(activity), R.id.editLPort, "300");
        clickForError(activity, screen, R.id.btnCalculate, R.string.error_emptyH);
        type(portParams(activity), R.id.editHPort, "50");
        clickForError(activity, screen, R.id.btnCalculate, R.string.error_emptyW);
        type(portParams(activity), R.id.editWPort, "100");
        click(screen, R.id.radioPort2);
        // Two ports of 50 by 100 mm, 300 mm long, in 50 L give 39 Hz.
        click(screen, R.id.btnCalculate);
        assertEquals("39 " + activity.getString(R.string.Hz), result.getText().toString());
    }

    @Test
    public void coneAndBoxFromDiameterFrequencyRatioAndDrivers() {
        MainActivity activity = start();
        View screen = open(activity, R.id.item_cv);
        clickForError(activity, screen, R.id.btnCalculate, R.string.error_emptyDiam);
        type(screen, R.id.editDiam, "300");
        clickForError(activity, screen, R.id.btnCalculate, R.string.error_emptyHz);
        type(screen, R.id.editHz, ".");
        clickForError(activity, screen, R.id.btnCalculate, R.string.error_number);
        // A failed calculation leaves the result block hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.llForResult).getVisibility());
        type(screen, R.id.editHz, "43");
        click(screen, R.id.btnCalculate);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llForResult).getVisibility());
        // A 300 mm cone has pi * 15^2 = 706.9 cm2, and 918.9 is 1.3 times that.
        assertEquals("918.9 " + activity.getString(R.string.hint_sm2), textOf(screen, R.id.editS));
        assertEquals("2000.0 " + activity.getString(R.string.Mm), textOf(screen, R.id.editLPort));
        assertEquals("183.8 " + activity.getString(R.string.L), textOf(screen, R.id.editV));
        // Ratio 1.5 and two drivers: 1.5 * pi * 15^2 * 2.
        ((android.widget.SeekBar) screen.findViewById(R.id.seekCV)).setProgress(5);
        assertEquals("1.5", textOf(screen, R.id.editCV));
        click(screen, R.id.radio2);
        click(screen, R.id.btnCalculate);
        assertEquals("2120.6 " + activity.getString(R.string.hint_sm2), textOf(screen, R.id.editS));
    }

    static String textOf(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void closedBoxVolumeAndQOrOneErrorForAnyEmptyField() {
        MainActivity activity = start();
        View screen = open(activity, R.id.item_zya);
        type(screen, R.id.editFs, "30");
        type(screen, R.id.editQts, "0.5");
        type(screen, R.id.editVas, "50");
        // Only frequency is blank here; the same toast_empty message stands for any blank field.
        clickForError(activity, screen, R.id.btnCalc, R.string.toast_empty);
        type(screen, R.id.editHz, ".");
        clickForError(activity, screen, R.id.btnCalc, R.string.error_number);
        assertEquals(View.GONE, screen.findViewById(R.id.containerForResult).getVisibility());
        type(screen, R.id.editHz, "45");
        click(screen, R.id.btnCalc);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.containerForResult).getVisibility());
        // 40.0 is 50 / ((45 / 30)^2 - 1) = 50 / 1.25, and 0.75 is 0.5 * 45 / 30.
        assertEquals("40.0", textOf(screen, R.id.editResultV));
        assertEquals("0.75", textOf(screen, R.id.editResultQts));
        assertTrue(events().contains("User_press_calc_zya"));
    }
}
