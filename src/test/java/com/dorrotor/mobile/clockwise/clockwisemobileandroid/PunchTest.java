/*
 * Exercises clocking in and out from Home with the location permission denied, so each punch
 * carries the no-permission reason instead of coordinates. The static helpers answer the
 * permission request, tap a button and read the result dialog, and wait for and operate the code
 * pickers. Others read the stored transaction log and today's punch rows on the site. Each test
 * checks where a punch shows up: the dialog text, the site's punch rows with their charge code,
 * task and location reason, and the app's transaction log, read newest first.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.Settings;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.TransactionLog;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.NavActivity;
import com.dorrotor.mobile.clockwise.site.PunchService;
import com.dorrotor.mobile.clockwise.site.SiteData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * J5: clocking in and out on Home against the stand-in site, with the location permission denied
 * (Play services never answers under Robolectric).
 */
@RunWith(RobolectricTestRunner.class)
public class PunchTest {

    /**
     * The reason the site records for a punch made without the permission, compared against
     * PunchService.LOCATIONS.
     */
    static final String NO_PERMISSION = "Location permissions turned off on device";

    @Rule
    public final AppDriver app = new AppDriver();

    /** Signs in on Home; the app asks for the location permission and the user denies it. */
    static NavActivity signInDenyingLocation(AppDriver app, String username, String password) {
        NavActivity nav = app.signIn(username, password);
        denyLocation(nav);
        return nav;
    }

    /** Answers Home's request for the location permission with a denial, as the system does. */
    static void denyLocation(NavActivity nav) {
        // The permission request shows up as the next started activity's intent, and its extras
        // hold the permission names asked for.
        Intent request = shadowOf(nav).getNextStartedActivity();
        String[] asked = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        // Fine location must be the only permission asked for.
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION), Arrays.asList(asked));
        // The result is fed back with the same names and one denied result per name, the same
        // extras the request used.
        shadowOf(nav).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_DENIED}));
    }

    /** Taps a Home button and waits for the result dialog; returns its text. */
    static String punch(AppDriver app, NavActivity nav, int button) {
        // The click starts the punch; the wait below covers any picker step and the request.
        nav.findViewById(button).performClick();
        // The helper polls until the result dialog shows, then dismisses it with OK so the next
        // punch can show its own.
        AppDriver.waitUntil("the punch result", () -> app.dialog(nav) != null);
        // The text includes the button label, as the expected "Punch Successful\nOK" shows.
        String text = app.dialogText(nav);
        app.clickDialogButton(nav, "OK");
        return text;
    }

    /** The shown code picker, once it shows. */
    static Dialog picker(String title) {
        // The latest dialog is matched on its title text, so the wait ends on the requested picker
        // and not on an earlier dialog still counted as latest.
        AppDriver.waitUntil(title, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.selectCodeText)).getText().toString().equals(title));
        return ShadowDialog.getLatestDialog();
    }

    /** The picker's entries. */
    static List<String> choices(Dialog picker) {
        Spinner spinner = picker.findViewById(R.id.spinner1);
        String[] items = new String[spinner.getCount()];
        for (int i = 0; i < items.length; i++) {
            // Each entry's text is read from the view the adapter builds for that position.
            items[i] = ((TextView) spinner.getAdapter().getView(i, null, spinner)).getText().toString();
        }
        return Arrays.asList(items);
    }

    /** Picks the entry and taps OK. */
    static void choose(Dialog picker, String choice) {
        Spinner spinner = picker.findViewById(R.id.spinner1);
        // The selection is set by position, and the wait confirms the spinner shows the chosen
        // text before OK is tapped, so the picker reads the new choice.
        spinner.setSelection(choices(picker).indexOf(choice));
        AppDriver.waitUntil(choice + " selected", () -> spinner.getSelectedView() != null
                && ((TextView) spinner.getSelectedView()).getText().toString().equals(choice));
        picker.findViewById(R.id.spinnerOkButton).performClick();
    }

    /** The transaction log as stored, newest first (Room refuses the main thread). */
    static List<TransactionLog> logs(NavActivity nav) {
        // Room refuses queries on the main thread, so the DAO runs on a one-off executor and the
        // test blocks on its result.
        ExecutorService thread = Executors.newSingleThreadExecutor();
        try {
            return thread.submit(() -> Settings.getDatabase(nav).transactionLogDAO().getAll()).get();
        } catch (Exception e) {
            // Any failure, including an interrupted wait, is rethrown unchecked, so callers inside
            // waitUntil lambdas need no try.
            throw new IllegalStateException(e);
        } finally {
            // Shutdown in finally stops the thread whether the query succeeds or fails.
            thread.shutdown();
        }
    }

    static List<SiteData.Punch> todaysPunches(String username) {
        SiteData data = AppDriver.site().data();
        // Reads today's row list while holding the lock on the same data object, so the read does
        // not overlap code that holds that lock.
        synchronized (data) {
            return data.timesheet(data.account(username), SiteData.today()).punches.get(SiteData.today());
        }
    }

    static String lastPunchText(NavActivity nav) {
        return ((TextView) nav.findViewById(R.id.lastPunchText)).getText().toString();
    }

    @Test
    public void clockInAndOutWithOneChargeCodeAndTask() {
        NavActivity nav = signInDenyingLocation(app, "jsmith", "Summer42");
        // jsmith already has one punch today, out at 12:00p, which is why the new row is at index
        // 1.
        AppDriver.waitUntil("the last punch", () -> lastPunchText(nav).equals("Last Out: Today at 12:00p"));

        assertEquals("Punch Successful\nOK", punch(app, nav, R.id.clockInHome));
        SiteData.Account smith = AppDriver.site().data().account("jsmith");
        SiteData.Punch row = todaysPunches("jsmith").get(1);
        assertEquals(smith.chargeCodes.get(0).id, row.chargeCodeId);
        assertEquals(smith.tasks.get(0).id, row.taskId);
        // An empty out marks the row as still clocked in.
        assertEquals("", row.out);
        // The location record for a row is keyed by direction; "in" holds the denial reason.
        assertEquals(NO_PERMISSION, PunchService.LOCATIONS.get(row).get("in"));
        AppDriver.waitUntil("the new last punch", () -> lastPunchText(nav).equals("Last In: Today at " + row.in));
        // The log write finishes after the dialog, so the count is polled.
        AppDriver.waitUntil("the clock-in logged", () -> logs(nav).size() == 1);
        assertEquals(TransactionLog.CLOCK_IN, logs(nav).get(0).getTransactionType());
        assertEquals("jsmith", logs(nav).get(0).getUsername());
        assertTrue(logs(nav).get(0).isTransactionSuccess());

        assertEquals("Punch Successful\nOK", punch(app, nav, R.id.clockOutHome));
        assertFalse(row.out.isEmpty());
        assertEquals(NO_PERMISSION, PunchService.LOCATIONS.get(row).get("out"));
        AppDriver.waitUntil("the new last punch", () -> lastPunchText(nav).equals("Last Out: Today at " + row.out));
        AppDriver.waitUntil("the clock-out logged", () -> logs(nav).size() == 2);
        // Log entries come newest first, so index 0 is the clock-out.
        assertEquals(TransactionLog.CLOCK_OUT, logs(nav).get(0).getTransactionType());
        assertTrue(logs(nav).get(0).isTransactionSuccess());
    }

    @Test
    public void severalCodesAskForChargeCodeThenTask() {
        NavActivity nav = signInDenyingLocation(app, "mjones", "Winter17");
        nav.findViewById(R.id.clockInHome).performClick();

        Dialog codes = picker("Select Charge Code");
        // Each list starts with the "--" placeholder, followed by mjones's codes in order.
        assertEquals(Arrays.asList("--", "ENG", "QA", "TRN"), choices(codes));
        choose(codes, "QA");
        Dialog tasks = picker("Select Task");
        assertEquals(Arrays.asList("--", "BLD", "DES", "REV"), choices(tasks));
        choose(tasks, "REV");
        AppDriver.waitUntil("the punch result", () -> app.dialog(nav) != null);
        assertEquals("Punch Successful\nOK", app.dialogText(nav));

        SiteData.Account jones = AppDriver.site().data().account("mjones");
        SiteData.Punch row = todaysPunches("mjones").get(1);
        // Without the placeholder, QA is index 1 of chargeCodes and REV is index 2 of tasks.
        assertEquals(jones.chargeCodes.get(1).id, row.chargeCodeId);
        assertEquals(jones.tasks.get(2).id, row.taskId);
        AppDriver.waitUntil("the punch logged", () -> logs(nav).size() == 1);
        // The log's transaction data holds the chosen code and task names separated by a space.
        assertEquals("QA REV", logs(nav).get(0).getTransactionData());

        // With one task left, the next clock-in sends that task, not the one picked before.
        app.clickDialogButton(nav, "OK");
        assertEquals("Punch Successful\nOK", punch(app, nav, R.id.clockOutHome));
        // Dropping tasks from index 1 on leaves only BLD, so the next clock-in must skip the task
        // picker and send BLD even though REV was picked last time.
        jones.tasks.subList(1, jones.tasks.size()).clear();
        nav.findViewById(R.id.clockInHome).performClick();
        choose(picker("Select Charge Code"), "QA");
        AppDriver.waitUntil("the punch result", () -> app.dialog(nav) != null);
        assertEquals("Punch Successful\nOK", app.dialogText(nav));
        // Row 2 is the third today: the earlier punch, the QA/REV punch and this one.
        assertEquals(jones.tasks.get(0).id, todaysPunches("mjones").get(2).taskId);
    }

    @Test
    public void cancelInAPickerSendsNothing() {
        NavActivity nav = signInDenyingLocation(app, "mjones", "Winter17");
        nav.findViewById(R.id.clockInHome).performClick();
        choose(picker("Select Charge Code"), "ENG");
        Dialog tasks = picker("Select Task");
        // Cancel in the second picker must end the punch with nothing sent.
        tasks.findViewById(R.id.spinnerCancelButton).performClick();
        AppDriver.idle();

        assertFalse(tasks.isShowing());
        assertNull(app.dialog(nav));
        assertTrue(nav.findViewById(R.id.clockInHome).isEnabled());
        // The single row is the earlier punch, so no new punch reached the site.
        assertEquals(1, todaysPunches("mjones").size());
        assertTrue(logs(nav).isEmpty());
    }

    @Test
    public void refusedPunchesShowTheSitesErrorAndAreLoggedAsFailed() {
        NavActivity nav = signInDenyingLocation(app, "jsmith", "Summer42");
        AppDriver.waitUntil("the last punch", () -> lastPunchText(nav).equals("Last Out: Today at 12:00p"));

        // Nothing is clocked in: the site refuses the clock-out.
        assertEquals("Error\n" + PunchService.NOT_IN + "\nOK", punch(app, nav, R.id.clockOutHome));
        assertEquals("Last Out: Today at 12:00p", lastPunchText(nav));
        assertTrue(nav.findViewById(R.id.clockOutHome).isEnabled());
        AppDriver.waitUntil("the clock-out logged", () -> logs(nav).size() == 1);
        assertEquals(TransactionLog.CLOCK_OUT, logs(nav).get(0).getTransactionType());
        assertFalse(logs(nav).get(0).isTransactionSuccess());

        // A second clock-in while clocked in is refused and changes nothing.
        punch(app, nav, R.id.clockInHome);
        AppDriver.waitUntil("the clock-in logged", () -> logs(nav).size() == 2);
        assertEquals("Error\n" + PunchService.ALREADY_IN + "\nOK", punch(app, nav, R.id.clockInHome));
        // Still two rows: the earlier punch and this test's successful clock-in.
        assertEquals(2, todaysPunches("jsmith").size());
        AppDriver.waitUntil("the refused clock-in logged", () -> logs(nav).size() == 3);
        // The refused clock-in is logged as the newest entry and marked as failed.
        assertEquals(TransactionLog.CLOCK_IN, logs(nav).get(0).getTransactionType());
        assertFalse(logs(nav).get(0).isTransactionSuccess());
    }
}
