/*
 * Robolectric tests for the cable, fuse, wiring, measurement-list and tone screens, driven through
 * helpers imported from the main activity tests. Each test opens its screen from the drawer, types
 * and clicks, then reads texts, drawable resource ids and snackbars back from the fragment's view.
 * The tone tests register a listener on the shadow AudioTrack that records each track and the
 * buffer written to it, and remove it after each test so a later test gets no stray data. Expected
 * figures are written exactly as the screen formats them, units and decimal places included.
 */
package ru.pelraro.ams.bassport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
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
import static ru.pelraro.ams.bassport.PortCalculatorsTest.textOf;

import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioTrack;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    static int resourceOf(Drawable drawable) {
        // Robolectric records the resource a drawable was loaded from, so comparing ids checks
        // which image or background the screen chose without comparing bitmaps.
        return shadowOf(drawable).getCreatedFromResId();
    }

    static void select(View screen, int spinnerId, int position) {
        ((Spinner) screen.findViewById(spinnerId)).setSelection(position);
        // The idle lets the selection reach the screen's listener before the test reads anything.
        idle();
    }

    static View cableScreen(MainActivity activity, String volts, String metres, String amps) {
        // Opens the cable screen and fills voltage, length in metres and current in amps; an empty
        // string leaves that field blank so its error can be reached.
        View screen = open(activity, R.id.item_cabel);
        type(screen, R.id.editValtage, volts);
        type(screen, R.id.editLengthM, metres);
        type(screen, R.id.editPowerA, amps);
        return screen;
    }

    static void assertCable(View screen, String cable, String fuse, String loss, String exitVoltage) {
        // The result block must be visible before its texts are compared.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llForResult).getVisibility());
        assertEquals(cable, textOf(screen, R.id.textRecomendedCabel));
        assertEquals(fuse, textOf(screen, R.id.textRecomendedFuse));
        assertEquals(loss, textOf(screen, R.id.textResultPoteri));
        assertEquals(exitVoltage, textOf(screen, R.id.textResultExitVoltage));
    }

    @Test
    public void cablePicksTheThinnestFittingGaugeOrShowsTheChosenOne() {
        MainActivity activity = start();
        View screen = cableScreen(activity, "12", "5", "40");
        click(screen, R.id.btnCalculate);
        // 8 AWG: 0.6401 ohm per 1000 ft over 16.4 ft at 40 A drops 0.42 V (3.5 %), fuse 50 A > 40 A.
        assertCable(screen, "8 AWG", "50 А", "0.42", "11.58");
        assertTrue(events().contains("ShowResultCabel"));
        // Choosing a gauge by hand hides the last result until the next calculation, which then
        // shows the chosen gauge's figures, here 4/0 AWG with 300 A, instead of the automatic
        // pick.
        select(screen, R.id.spinnerNowCabel, 1);
        assertEquals(View.GONE, screen.findViewById(R.id.llForResult).getVisibility());
        click(screen, R.id.btnCalculate);
        assertCable(screen, "4/0 AWG", "300 А", "0.03", "11.97");
    }

    @Test
    public void cableAutomaticChoiceReachesBothEndsOfTheTable() {
        MainActivity activity = start();
        // At 1 m and 1 A the thinnest gauge, 24 AWG with a 2 A fuse, already fits, so 0.09 V is
        // lost and 11.91 V arrive.
        View screen = cableScreen(activity, "12", "1", "1");
        click(screen, R.id.btnCalculate);
        assertCable(screen, "24 AWG", "2 А", "0.09", "11.91");
        // No gauge's fuse exceeds 400 A: the error, and the thickest gauge's figures.
        type(screen, R.id.editPowerA, "400");
        clickForError(activity, screen, R.id.btnCalculate, R.string.error_cabel);
        assertCable(screen, "4/0 AWG", "300 А", "0.07", "11.93");
    }

    @Test
    public void cableFeetAndWattsReplaceMetresAndAmps() {
        MainActivity activity = start();
        // Length and current start blank so each missing-field error comes up in turn.
        View screen = cableScreen(activity, "12", "", "");
        View metres = screen.findViewById(R.id.editLengthM);
        View amps = screen.findViewById(R.id.editPowerA);
        clickForError(activity, screen, R.id.btnCalculate, R.string.error_emptyLengthCabel);
        // 16.4 ft is about the 5 m of the first cable test; typing feet disables the metres field
        // and gives it the greyed background.
        type(screen, R.id.editLengthF, "16.4");
        assertFalse(metres.isEnabled());
        assertEquals(R.drawable.background_edit_false, resourceOf(metres.getBackground()));
        clickForError(activity, screen, R.id.btnCalculate, R.string.error_emptyPowerSystem);
        // 480 W at 12 V is 40 A, so the result matches the metres-and-amps case exactly.
        type(screen, R.id.editPowerW, "480");
        assertFalse(amps.isEnabled());
        click(screen, R.id.btnCalculate);
        assertCable(screen, "8 AWG", "50 А", "0.42", "11.58");
        // Clearing watts makes amps editable again, with its normal background.
        type(screen, R.id.editPowerW, "");
        assertTrue(amps.isEnabled());
        assertEquals(R.drawable.background_edit, resourceOf(amps.getBackground()));
        type(screen, R.id.editValtage, "");
        clickForError(activity, screen, R.id.btnCalculate, R.string.error_emptyValtage);
        // A lone "." is not a number, so the number error shows instead of a result.
        type(screen, R.id.editValtage, ".");
        clickForError(activity, screen, R.id.btnCalculate, R.string.error_number);
    }

    @Test
    public void fuseShowsTheRatingOfTheChosenCable() {
        MainActivity activity = start();
        View screen = open(activity, R.id.item_pred);
        // The rating for the spinner's first position is 300 A; position 12 gives 40 A.
        assertEquals("300 А", textOf(screen, R.id.textA));
        select(screen, R.id.spinnerTypeKabel, 12);
        assertEquals("40 А", textOf(screen, R.id.textA));
        assertTrue(events().contains("User_press_choose_predohranitel"));
    }

    @Test
    public void wiringPictureFollowsVoiceCoilsAndSpeakerCount() {
        MainActivity activity = start();
        View screen = open(activity, R.id.item_dinamic);
        ImageView image = screen.findViewById(R.id.imageSoprotivlenie);
        // Each step changes one input, the voice-coil spinner or the speaker count, and checks the
        // drawable picked for the new combination.
        assertEquals(R.drawable.i1_4i4, resourceOf(image.getDrawable()));
        select(screen, R.id.spinnerSoprotivlenie, 3);
        assertEquals(R.drawable.i1_4, resourceOf(image.getDrawable()));
        click(screen, R.id.din3);
        assertEquals(R.drawable.i3_4, resourceOf(image.getDrawable()));
        select(screen, R.id.spinnerSoprotivlenie, 1);
        assertEquals(R.drawable.i3_2i2, resourceOf(image.getDrawable()));
    }

    static RecyclerView rows(MainActivity activity) {
        // A RecyclerView makes no rows until it is measured and laid out, and nothing lays views
        // out here, so a 480 by 800 pixel box is forced before rows are read.
        RecyclerView list = top(activity).getView().findViewById(R.id.recyclerViewPower);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    @Test
    public void measurementsAreListedKeptAndCleared() {
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        View screen = open(activity, R.id.item_power);
        // Each step pairs a field with the title its empty-field message quotes; the loop adds
        // with that field blank, checks the message, then fills it, so the fields are checked in
        // this order.
        int[][] steps = {
                {R.id.editV, R.string.titleFieldValtage},
                {R.id.editA, R.string.titleFieldPower},
                {R.id.editComment, R.string.textTitleComment}};
        String[] values = {"12.5", "2", "Sub"};
        for (int i = 0; i < steps.length; i++) {
            click(screen, R.id.btnAdd);
            // The message is the isEmptyField text, the field's title and a closing quote.
            assertEquals(activity.getString(R.string.isEmptyField) + activity.getString(steps[i][1]) + "\"",
                    snackbar(activity));
            // Clear stays hidden while no row has been added.
            assertEquals(View.GONE, screen.findViewById(R.id.textClear).getVisibility());
            type(screen, steps[i][0], values[i]);
        }
        type(screen, R.id.editA, ".");
        clickForError(activity, screen, R.id.btnAdd, R.string.error_number);
        type(screen, R.id.editA, "2");
        click(screen, R.id.btnAdd);
        // 12.5 V at 2 A gives 12.5 / 2 = 6.25 Ω, shown as 6.3, and 12.5 * 2 = 25.0 W; the only row
        // shows 0 dB.
        View row = rows(activity).getChildAt(0);
        assertEquals("Sub", textOf(row, R.id.textTitle));
        assertEquals("6.3 Ом", textOf(row, R.id.textOm));
        assertEquals("25.0 Вт", textOf(row, R.id.textW));
        assertEquals("0 дБ", textOf(row, R.id.textDb));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.textClear).getVisibility());

        // Leaving the screen and restarting the app keep the list.
        pick(activity, R.id.item_cv);
        pick(activity, R.id.item_power);
        assertEquals(1, rows(activity).getAdapter().getItemCount());
        // The row also survives destroying the activity and launching a new one.
        controller.pause().stop().destroy();
        MainActivity restarted = start();
        pick(restarted, R.id.item_power);
        assertEquals(1, rows(restarted).getAdapter().getItemCount());
        // Clear empties the list and hides itself.
        click(top(restarted).getView(), R.id.textClear);
        assertEquals(0, rows(restarted).getAdapter().getItemCount());
        assertEquals(View.GONE, top(restarted).getView().findViewById(R.id.textClear).getVisibility());
    }

    /** Each track the tone screen plays, with the samples it wrote. */
    final List<AudioTrack> tracks = new CopyOnWriteArrayList<>();
    final List<byte[]> written = new CopyOnWriteArrayList<>();
    /**
     * Lists that allow concurrent use, because awaitTracks polls their size while writes are
     * reported as the tone plays.
     */
    final ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, data, format) -> {
        tracks.add(track);
        written.add(data);
    };

    @After
    public void removeListener() {
        // Listeners are registered on the shadow class, not on a test instance, so without this
        // removal they would keep collecting in later tests.
        ShadowAudioTrack.removeAudioDataListener(listener);
    }

    void awaitTracks(int count) throws InterruptedException {
        // Polls every 50 ms up to 100 times, about 5 s, because the tone is written in the
        // background; more buffers than expected fail too.
        for (int i = 0; i < 100 && written.size() < count; i++) Thread.sleep(50);
        assertEquals(count, written.size());
    }

    /** Sign changes of the 16-bit little-endian samples: two per period. */
    static int zeroCrossings(byte[] pcm) {
        int crossings = 0;
        short last = 0;
        // The i + 1 bound skips a trailing odd byte.
        for (int i = 0; i + 1 < pcm.length; i += 2) {
            // The low byte is masked to unsigned and the high byte keeps its sign through the
            // shift, so bytes 0x00, 0x80 give -32768.
            short sample = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
            // Zero samples are skipped and leave last unchanged, so 100, 0, -100 counts one
            // crossing, not none or two.
            if (sample != 0 && last != 0 && (sample > 0) != (last > 0)) crossings++;
            if (sample != 0) last = sample;
        }
        return crossings;
    }

    @Test
    public void tonePlaysTheChosenHzAndStops() throws InterruptedException {
        // Registered before the screen opens, so the first track is caught.
        ShadowAudioTrack.addAudioDataListener(listener);
        MainActivity activity = start();
        View screen = open(activity, R.id.item_sinus);
        assertEquals("30", textOf(screen, R.id.textHz));
        // Stop pressed while the tone is still being made: no tone starts.
        screen.findViewById(R.id.buttonPlayStop).performClick();
        screen.findViewById(R.id.buttonPlayStop).performClick();
        Thread.sleep(1000);
        assertTrue(written.isEmpty());
        assertEquals(R.drawable.play_image, resourceOf(screen.findViewById(R.id.buttonPlayStop).getBackground()));
        click(screen, R.id.buttonPlayStop);
        assertEquals(R.drawable.stop_image, resourceOf(screen.findViewById(R.id.buttonPlayStop).getBackground()));
        awaitTracks(1);
        // 60 s of 30 Hz: 3600 sign changes.
        assertEquals(3600, zeroCrossings(written.get(0)), 2);
        click(screen, R.id.buttonPlus);
        assertEquals("31", textOf(screen, R.id.textHz));
        awaitTracks(2);
        // Plus while playing writes a new 60 s buffer at 31 Hz, 60 * 31 * 2 = 3720 sign changes,
        // and releases the old track.
        assertEquals(3720, zeroCrossings(written.get(1)), 2);
        assertEquals(AudioTrack.STATE_UNINITIALIZED, tracks.get(0).getState());
        // Stop releases the playing track and restores the play image.
        click(screen, R.id.buttonPlayStop);
        assertEquals(R.drawable.play_image, resourceOf(screen.findViewById(R.id.buttonPlayStop).getBackground()));
        assertEquals(AudioTrack.STATE_UNINITIALIZED, tracks.get(1).getState());

        click(screen, R.id.buttonPlayStop);
        awaitTracks(3);
        // Leaving the screen while playing releases the track as well.
        pick(activity, R.id.item_cv);
        assertEquals(AudioTrack.STATE_UNINITIALIZED, tracks.get(2).getState());
    }

    @Test
    public void toneHzStaysWithinOneAndTwoThousand() {
        MainActivity activity = start();
        View screen = open(activity, R.id.item_sinus);
        SeekBar seek = screen.findViewById(R.id.seekHz);
        SeekBar.OnSeekBarChangeListener fragment = (SeekBar.OnSeekBarChangeListener) top(activity);
        // setProgress does not call onStopTrackingTouch, so the test calls it as the end of a drag
        // would.
        seek.setProgress(2000);
        fragment.onStopTrackingTouch(seek);
        // Plus at 2000 stays at 2000 and shows the maximum error.
        click(screen, R.id.buttonPlus);
        assertEquals("2000", textOf(screen, R.id.textHz));
        assertEquals(activity.getString(R.string.error_maximum_hz), snackbar(activity));
        seek.setProgress(2);
        fragment.onStopTrackingTouch(seek);
        // From a progress of 2, minus reaches 1; a second minus stays at 1 and shows the minimum
        // error.
        click(screen, R.id.buttonMinus);
        assertEquals("1", textOf(screen, R.id.textHz));
        click(screen, R.id.buttonMinus);
        assertEquals("1", textOf(screen, R.id.textHz));
        assertEquals(activity.getString(R.string.error_minimum_hz), snackbar(activity));
    }
}
