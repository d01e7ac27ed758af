/*
 * Robolectric tests for the main activity's drawer, back navigation, help menu item, launch
 * counting and the showReviewDialog event, plus the static helpers that the other screen test
 * classes import. Each helper drives the UI as a user would and then runs the main looper, so the
 * fragment transactions, drawer slide and snackbars it started have finished before the test reads
 * views. The current screen is taken as whatever fragment sits in main_container. Reported events
 * are read back as log lines under the analytics tag. Every launch first clears the shared
 * snackbar queue, so tests do not depend on each other's order.
 */
package ru.pelraro.ams.bassport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ru.pelraro.ams.bassport.ui.FragmentCV;
import ru.pelraro.ams.bassport.ui.FragmentFi;
import ru.pelraro.ams.bassport.ui.FragmentHelp;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Runs the main thread's work, animation frames included. */
    static void idle() {
        // idleFor advances the paused main looper's clock by one second and runs every task due by
        // then, which includes delayed posts and animation frames that running only the tasks due
        // now would leave pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static ActivityController<MainActivity> launch() {
        // The snackbar queue is a static singleton that would keep an earlier test's snackbar.
        ReflectionHelpers.setStaticField(
                ReflectionHelpers.loadClass(MainActivityTest.class.getClassLoader(),
                        "com.google.android.material.snackbar.SnackbarManager"), "snackbarManager", null);
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // the first screen and the drawer exist once the idle returns.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    static MainActivity start() {
        // Tests that never recreate or restart the activity need only the instance; tests that do
        // keep the controller from launch.
        return launch().get();
    }

    /** Picks a drawer item as a tap on the navigation drawer does. */
    static void pick(MainActivity activity, int itemId) {
        NavigationView nav = activity.findViewById(R.id.navigationView);
        // performIdentifierAction runs the item's selection listener just as a tap on it would.
        nav.getMenu().performIdentifierAction(itemId, 0);
        idle();
        // Nothing draws here, so the drawer's slide is stepped as a drawn frame would step it.
        activity.findViewById(R.id.drawerLayout).computeScroll();
        idle();
    }

    /** Opens a screen from the drawer and returns its view. */
    static View open(MainActivity activity, int itemId) {
        pick(activity, itemId);
        // The view is read after pick has idled, because the new fragment has a view only once its
        // transaction has run.
        return top(activity).getView();
    }

    static Fragment top(MainActivity activity) {
        // Every screen is a fragment in main_container, so the one found is whatever the last
        // transaction or back press left on top.
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    /** The help item as the action bar holds it. */
    static MenuItem helpItem(MainActivity activity) {
        // The item is read from the action bar toolbar itself, because its visibility there is
        // what the user sees on each screen.
        Toolbar actionBar = activity.findViewById(androidx.appcompat.R.id.action_bar);
        return actionBar.getMenu().findItem(R.id.item_help);
    }

    /**
     * The text of the snackbar the activity shows, which then runs out. A snackbar asked for while
     * another shows waits, weakly held, and may be collected, so none is left to wait.
     */
    static String snackbar(MainActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        String shown = null;
        // Children are searched from the last added, and the loop stops at the first snackbar text
        // it finds.
        for (int i = content.getChildCount() - 1; i >= 0 && shown == null; i--) {
            TextView text = content.getChildAt(i).findViewById(com.google.android.material.R.id.snackbar_text);
            if (text != null) shown = text.getText().toString();
        }
        // Three seconds is longer than the snackbar stays up, so the next snackbar a test asks for
        // shows at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return shown;
    }

    static void type(View screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static void click(View screen, int id) {
        screen.findViewById(id).performClick();
        // performClick only calls the listener; the idle lets any transaction, dialog or snackbar
        // it posted take effect.
        idle();
    }

    /** Clicks the button and checks the error message it shows. */
    static void clickForError(MainActivity activity, View screen, int buttonId, int messageId) {
        click(screen, buttonId);
        // The whole snackbar text must equal the string resource, so a message with extra text
        // fails.
        assertEquals(activity.getString(messageId), snackbar(activity));
    }

    static List<String> events() {
        List<String> events = new ArrayList<>();
        // Each event is one log line under this tag with the event name as its message; the list
        // keeps them in order with duplicates, including events from earlier launches in the same
        // test.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("YandexMetrica")) events.add(item.msg);
        return events;
    }

    @Test
    public void startOpensDrawerPortScreenAdAndCountsLaunch() {
        // The launch count is written when the activity pauses, so it reads 1 only after onPause;
        // one ad request is logged on start.
        MainActivity activity = start();
        DrawerLayout drawer = activity.findViewById(R.id.drawerLayout);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertTrue(top(activity) instanceof FragmentFi);
        assertEquals(activity.getString(R.string.item_Calculate_fi), activity.getTitle().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
        assertEquals(1, ShadowLog.getLogsForTag("AdView").size());
        activity.onPause();
        assertEquals(1, activity.getSharedPreferences(MainActivity.NAMEPREFERENCE, Context.MODE_PRIVATE)
                .getInt("countEnter", 0));
    }

    @Test
    public void everyDrawerItemOpensItsScreenWithItsTitle() {
        MainActivity activity = start();
        // Each row pairs a drawer item with the title its screen must set; the list ends on the
        // port-length item, so going back to the first kind of screen is covered too.
        int[][] items = {
                {R.id.item_find_nastroiku, R.string.item_Find_hz_port},
                {R.id.item_cv, R.string.item_cv},
                {R.id.item_zya, R.string.item_zya},
                {R.id.item_cabel, R.string.item_cabel},
                {R.id.item_pred, R.string.item_Predohranitel},
                {R.id.item_dinamic, R.string.item_Comutation},
                {R.id.item_power, R.string.item_Power},
                {R.id.item_sinus, R.string.item_sinus},
                {R.id.item_port, R.string.item_Calculate_fi}};
        DrawerLayout drawer = activity.findViewById(R.id.drawerLayout);
        Fragment before = top(activity);
        for (int[] item : items) {
            pick(activity, item[0]);
            // A new fragment instance each time shows the pick replaced the screen, even for the
            // last item, which opens the same kind of screen the activity started on.
            assertTrue(top(activity) != before);
            before = top(activity);
            assertEquals(activity.getString(item[1]), activity.getTitle().toString());
            // A pick must also close the drawer that start left open.
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        }
        // The exit item finishes the activity instead of opening a screen.
        pick(activity, R.id.item_exit);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backReturnsToPreviousScreenAndFinishesAtTheFirst() {
        MainActivity activity = start();
        pick(activity, R.id.item_cv);
        // Each pick adds a back-stack entry, so back from the closed-box screen returns to the
        // cone screen, then to the first screen; only a back press with nothing left finishes the
        // activity.
        pick(activity, R.id.item_zya);
        activity.onBackPressed();
        idle();
        assertTrue(top(activity) instanceof FragmentCV);
        activity.onBackPressed();
        idle();
        assertTrue(top(activity) instanceof FragmentFi);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void helpShowsOnPortAndTuningScreensOnlyAndOpensTheirHelp() {
        // The controller is kept because this test recreates and later restarts the same activity.
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        assertTrue(helpItem(activity).isVisible());
        pick(activity, R.id.item_cv);
        assertFalse(helpItem(activity).isVisible());
        pick(activity, R.id.item_find_nastroiku);
        assertTrue(helpItem(activity).isVisible());
        // The action bar's own item is passed in, as a tap on the help icon would pass it.
        activity.onOptionsItemSelected(helpItem(activity));
        idle();
        // A rotation recreates the help, which keeps its text.
        controller.recreate();
        idle();
        activity = controller.get();
        // The help opened from the tuning screen is stored under this tag and is found again in
        // the recreated activity, rebuilt from its arguments.
        FragmentHelp help = (FragmentHelp) activity.getSupportFragmentManager().findFragmentByTag("helpFi");
        assertTrue(help.getDialog().isShowing());
        // The custom frame holds the view given to the AlertDialog, so its first child is the
        // inflated help layout; the cast holds only while that layout's root is a TextView.
        TextView text = (TextView) ((ViewGroup) help.getDialog().findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        assertEquals(activity.getString(R.string.help_find_fi_text), text.getText().toString());
        assertTrue(events().contains("User_press_help_fi"));
        // Back to the port-length screen from a screen without help: help shows again.
        help.getDialog().dismiss();
        pick(activity, R.id.item_cv);
        // Back to the tuning screen from the cone screen, which hid help.
        activity.onBackPressed();
        idle();
        assertTrue(helpItem(activity).isVisible());
        // A return to the app brings the port-length screen back on top, help with it.
        pick(activity, R.id.item_cv);
        // Pause, stop, restart, start and resume replay leaving the app and coming back without
        // destroying the activity; the port-length screen must then be on top and show help.
        controller.pause().stop().restart().start().resume();
        idle();
        assertTrue(top(activity) instanceof FragmentFi);
        assertTrue(helpItem(activity).isVisible());
    }

    /**
     * Fills the cone screen with a 300 mm diameter and 43 Hz and calculates; the showReviewDialog
     * test counts these calculations.
     */
    static void calculateCone(MainActivity activity) {
        View screen = top(activity).getView();
        type(screen, R.id.editDiam, "300");
        type(screen, R.id.editHz, "43");
        click(screen, R.id.btnCalculate);
    }

    static int count(List<String> events, String event) {
        int n = 0;
        // Only exact matches are counted.
        for (String e : events) if (e.equals(event)) n++;
        return n;
    }

    @Test
    public void reviewIsAskedOnceAfterMoreThanTenStarts() {
        SharedPreferences preferences = RuntimeEnvironment.getApplication()
                .getSharedPreferences(MainActivity.NAMEPREFERENCE, Context.MODE_PRIVATE);
        // The count is seeded before launch in the same preferences file the activity reads, so
        // the next launch is the tenth.
        preferences.edit().putInt("countEnter", 9).commit();
        ActivityController<MainActivity> tenth = launch();
        pick(tenth.get(), R.id.item_cv);
        calculateCone(tenth.get());
        // One calculation on the tenth start gives no showReviewDialog event.
        assertEquals(0, count(events(), "showReviewDialog"));
        // The pause in this chain writes a count of 10, so the next launch counts 11.
        tenth.pause().stop().destroy();

        MainActivity eleventh = start();
        pick(eleventh, R.id.item_cv);
        calculateCone(eleventh);
        calculateCone(eleventh);
        // The log still holds the tenth launch's events, so this count covers both launches: two
        // calculations on the eleventh start give one event in all.
        assertEquals(1, count(events(), "showReviewDialog"));
        eleventh.onPause();
        // The isShownReview flag is written only on pause, which is why onPause runs first.
        assertTrue(preferences.getBoolean("isShownReview", false));
    }

    @Test
    public void eachScreenShownIsReportedAsAnEvent() {
        MainActivity activity = start();
        pick(activity, R.id.item_cabel);
        List<String> events = events();
        // The first screen is reported on start, and each picked screen adds its own event.
        assertTrue(events.contains("ShowFragmentCalculateFi"));
        assertTrue(events.contains("ShowFragmentCabel"));
    }
}
