/*
 * Drives a timesheet day after sign-in: its in/out and hours-worked rows are viewed, added,
 * updated and deleted through TimesheetEditActivity, and entries the app or site refuses are
 * tried. Each test reads or seeds the account's current timesheet in SiteData, then opens today's
 * card through TimesheetTest's helpers. After each edit it checks the app's totals through
 * TimesheetHelper and User. After Save it checks the records the site keeps. The static helpers at
 * the end wrap the shared steps and wait for the latest dialog or for a screen to finish, so each
 * step is handled before the next. The registered shadow makes Up from the day screen start its
 * parent.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid;

import static com.dorrotor.mobile.clockwise.clockwisemobileandroid.TimesheetTest.PASSWORD;
import static com.dorrotor.mobile.clockwise.clockwisemobileandroid.TimesheetTest.USER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.User;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet.TimesheetHelper;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.NavActivity;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.timesheet.timesheetday.TimesheetDayActivity;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.timesheet.timesheetediting.TimesheetEditActivity;
import com.dorrotor.mobile.clockwise.site.AuthorizedChargeService;
import com.dorrotor.mobile.clockwise.site.SiteData;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

import java.util.Date;
import java.util.List;

/**
 * J7 a timesheet day, J8 editing its in/outs and J9 its hours worked, from sign-in against the
 * stand-in site, which recalculates the totals and keeps what is saved.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TimesheetDayTest.SystemUpNavigation.class)
public class TimesheetDayTest {

    /**
     * Robolectric has no system side for Up (Activity.navigateUpTo answers false and nothing
     * happens): this does what the system does, start the parent and finish.
     */
    @Implements(Activity.class)
    public static class SystemUpNavigation extends ShadowActivity {
        /**
         * Robolectric injects the real Activity this shadow is attached to.
         */
        @RealObject
        private Activity activity;

        @Implementation
        protected boolean navigateUpTo(Intent upIntent) {
            // Starting the parent intent and then finishing does what the system does on Up.
            // Returning true reports the navigation done.
            activity.startActivity(upIntent);
            activity.finish();
            return true;
        }
    }

    @Rule
    public final AppDriver app = new AppDriver();

    private SiteData data;
    private SiteData.Account jones;
    /**
     * Set once per test instance. It is used both as the day to open and as the key for the site's
     * records.
     */
    private final Date today = SiteData.today();

    @Before
    public void siteRecords() {
        // Before each test, looks up the site's data and the account the tests sign in as.
        data = AppDriver.site().data();
        jones = data.account(USER);
    }

    @Test
    public void j7_dayShowsItsInOutsAndHoursWorkedAndAddsItems() {
        SiteData.TimesheetRecord record = data.timesheet(jones, today);
        // Seeds 8 hours at the site for today on the charge TimesheetTest.charge picks with
        // indexes 0, 0. This runs before sign-in so the app loads it.
        AuthorizedChargeService.setHours(record, AuthorizedChargeService.row(record, TimesheetTest.charge(jones, 0, 0)), today, 8.0);
        NavActivity nav = app.signIn(USER, PASSWORD);
        TimesheetTest.openTimesheet(app, nav);

        TimesheetDayActivity day = openDay(app, nav, today);
        String shown = TimesheetTest.listText(dayList(day));
        // 7:30a–11:45a is the day's existing pair, 4 h 15 m, shown as 4.25. "8.0 hours" is the
        // seeded hours-worked row.
        for (String text : new String[]{"7:30a", "11:45a", "Charge Code: ENG - Engineering", "Task: DES - Design", "8.0 hours", "4.25", "8.00"}) {
            assertTrue(text + " in " + shown, shown.contains(text));
        }

        // Both Add Item buttons open TimesheetEditActivity; the intent's action extra and the
        // title tell the in/out form from the hours form.
        TimesheetEditActivity add = addItem(app, day, R.id.tsDetailsAddInOutButton);
        assertEquals(TimesheetDayActivity.EDIT_IN_OUTS_ACTION, add.getIntent().getStringExtra(TimesheetDayActivity.EDIT_ACTION));
        assertEquals("Add In/Out", add.getTitle().toString());
        add = addItem(app, day, R.id.tsDetailsAddHoursWorkedButton);
        assertEquals("Add Hours", add.getTitle().toString());

        // Up goes through SystemUpNavigation, so the day screen finishes and NavActivity's intent
        // is recorded as started.
        shadowOf(day).clickMenuItem(android.R.id.home);
        assertTrue(day.isFinishing());
        Intent up = shadowOf(day).getNextStartedActivity();
        assertEquals(NavActivity.class.getName(), up.getComponent().getClassName());
        // Masking keeps only the CLEAR_TOP bit, so any other flags on the intent don't matter.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void j8_addsUpdatesAndDeletesInOuts() {
        NavActivity nav = app.signIn(USER, PASSWORD);
        TimesheetTest.openTimesheet(app, nav);
        TimesheetDayActivity day = openDay(app, nav, today);

        TimesheetEditActivity edit = addItem(app, day, R.id.tsDetailsAddInOutButton);
        // Adds 1:00p–3:30p beside 7:30a–11:45a: 4.25 + 2.50 = 6.75 hours, both for the day and as
        // the grand total.
        setTime(edit, R.id.inOutEditInPunchLayout, 13, 0);
        setTime(edit, R.id.inOutEditOutPunchLayout, 15, 30);
        finishEdit(edit, R.id.timesheet_add_in_out_item);
        assertEquals("6.75", TimesheetHelper.getInOutHoursTotalForDay(today));
        assertEquals("6.75", User.getTimesheet().getInoutDailyTotals().getGrandTotal());
        // Leaving and returning makes the day list show the new row.
        app.leaveAndReturn(day);
        assertTrue(TimesheetTest.listText(dayList(day)).contains("1:00p"));

        edit = openRow(app, day, R.id.tsDayDetailInOutLayout, "1:00p");
        // Moving the out to 4:00p makes the new pair 3 hours: 4.25 + 3.00 = 7.25.
        setTime(edit, R.id.inOutEditOutPunchLayout, 16, 0);
        finishEdit(edit, R.id.timesheet_update_in_out_item);
        assertEquals("7.25", TimesheetHelper.getInOutHoursTotalForDay(today));
        app.leaveAndReturn(day);

        // Deleting the morning pair leaves only 1:00p–4:00p, 3.00 hours. The delete needs a Yes in
        // the confirmation and then the recalculation closes the screen.
        edit = openRow(app, day, R.id.tsDayDetailInOutLayout, "7:30a");
        shadowOf(edit).clickMenuItem(R.id.timesheet_delete_in_out_item);
        AppDriver.idle();
        app.clickDialogButton(edit, "Yes");
        AppDriver.waitUntil("the recalculation", edit::isFinishing);
        assertEquals("3.00", TimesheetHelper.getInOutHoursTotalForDay(today));

        // The site's record changes only on Save; afterwards it holds the single afternoon punch.
        backAndSave(app, nav, day);
        List<SiteData.Punch> punches = data.timesheet(jones, today).punches.get(today);
        assertEquals(1, punches.size());
        assertEquals("1:00p", punches.get(0).in);
        assertEquals("4:00p", punches.get(0).out);
    }

    @Test
    public void j8_refusesAnOutBeforeItsInAndAnOverlap() {
        NavActivity nav = app.signIn(USER, PASSWORD);
        TimesheetTest.openTimesheet(app, nav);
        TimesheetDayActivity day = openDay(app, nav, today);
        TimesheetEditActivity edit = addItem(app, day, R.id.tsDetailsAddInOutButton);

        // An in at 3:00p after an out at 1:00p is refused with a dialog, and the screen stays open
        // for the next try.
        setTime(edit, R.id.inOutEditInPunchLayout, 15, 0);
        setTime(edit, R.id.inOutEditOutPunchLayout, 13, 0);
        shadowOf(edit).clickMenuItem(R.id.timesheet_add_in_out_item);
        AppDriver.idle();
        assertTrue(app.dialogText(edit), app.dialogText(edit).contains("In punch must be less than the out punch"));
        app.clickDialogButton(edit, "OK");

        // 11:00a to 12:30p overlaps the day's 7:30a to 11:45a.
        setTime(edit, R.id.inOutEditInPunchLayout, 11, 0);
        // 11:00a falls inside 7:30a–11:45a, so the overlap check refuses it.
        setTime(edit, R.id.inOutEditOutPunchLayout, 12, 30);
        shadowOf(edit).clickMenuItem(R.id.timesheet_add_in_out_item);
        AppDriver.idle();
        assertTrue(app.dialogText(edit), app.dialogText(edit).contains("In punch is less than previous in/outs"));
        // Neither attempt closed the screen or added a pair: the day still has only its existing
        // in/out.
        assertFalse(edit.isFinishing());
        assertEquals(1, TimesheetHelper.getDaysInOuts(today).size());
    }

    @Test
    public void j9_addsUpdatesAndDeletesHoursWorked() {
        NavActivity nav = app.signIn(USER, PASSWORD);
        TimesheetTest.openTimesheet(app, nav);
        TimesheetDayActivity day = openDay(app, nav, today);

        TimesheetEditActivity edit = addItem(app, day, R.id.tsDetailsAddHoursWorkedButton);
        // ENG with DES is the charge the site authorizes, so this add succeeds.
        chooseCharge(edit, "ENG - Engineering", "DES - Design");
        ((EditText) edit.findViewById(R.id.hoursWorkedEditHoursEditText)).setText("6");
        // The 6 typed is shown as the day's total with two decimals, 6.00.
        finishEdit(edit, R.id.timesheet_add_hours_worked_item);
        assertEquals("6.00", TimesheetHelper.getHoursWorkedHoursTotalForDay(today));
        app.leaveAndReturn(day);

        // Rows show hours with one decimal, so the row for 6 reads "6.0 hours".
        edit = openRow(app, day, R.id.tsHoursWorkedLayout, "6.0 hours");
        ((EditText) edit.findViewById(R.id.hoursWorkedEditHoursEditText)).setText("7.5");
        // A rotation keeps what was typed.
        edit = app.recreate(edit);
        // The recreated screen must restore the typed 7.5 from its saved state.
        assertEquals("7.5", ((EditText) edit.findViewById(R.id.hoursWorkedEditHoursEditText)).getText().toString());
        finishEdit(edit, R.id.timesheet_update_hours_worked_item);
        // 7.5 replaces the 6, so the grand total is 7.50, not 13.50.
        assertEquals("7.50", User.getTimesheet().getHoursWorkedTotals().getGrandTotal());

        backAndSave(app, nav, day);
        // After Save the site holds one hours-worked entry with the hours as typed, "7.5", on the
        // charge code id of the charge at indexes 0, 0.
        SiteData.TimesheetRecord record = data.timesheet(jones, today);
        AuthorizedChargeService.Row row = AuthorizedChargeService.row(record, TimesheetTest.charge(jones, 0, 0));
        assertEquals(1, record.hoursWorked.size());
        assertEquals("7.5", record.hoursWorked.get(0).hours);
        assertEquals(row.chargeCodeId, record.hoursWorked.get(0).chargeCodeId);

        // The day screen was left for Save, so it is opened again from its card.
        day = openDay(app, nav, today);
        edit = openRow(app, day, R.id.tsHoursWorkedLayout, "7.5 hours");
        shadowOf(edit).clickMenuItem(R.id.timesheet_delete_hours_worked_item);
        AppDriver.idle();
        app.clickDialogButton(edit, "Yes");
        AppDriver.waitUntil("the recalculation", edit::isFinishing);
        // With the only hours row deleted, the total is 0.00 and no authorized charge has hours on
        // the day.
        assertEquals("0.00", User.getTimesheet().getHoursWorkedTotals().getGrandTotal());
        assertEquals(0, TimesheetHelper.getDaysAuthorizedChargesWithHours(today).size());

        // Removing saved hours needs a reason; then the save drops them at the site.
        shadowOf(day).clickMenuItem(android.R.id.home);
        // NavActivity is brought back after Up so Save can be tapped on the timesheet.
        app.leaveAndReturn(nav);
        TimesheetTest.menu(nav, R.id.save_timesheet_item);
        // Because hours already saved at the site were removed, Save first shows a dialog asking
        // for a reason.
        Dialog reasons = TimesheetTest.latestDialog("the reasons", R.id.reasonRequiredRecyclerView);
        ((EditText) AppDriver.find(reasons.getWindow().getDecorView(), v -> v.getId() == R.id.reasonRequiredItemReasonEditText)).setText("Charged in error");
        // The reasons dialog's save button sends the save; the site's record is checked after
        // TimesheetTest.reload returns.
        TimesheetTest.reload(nav, () -> reasons.findViewById(R.id.reasonRequiredSaveReasonsButton).performClick());
        assertTrue(record.hoursWorked.isEmpty());
    }

    @Test
    public void j9_refusesWhatTheSiteDoesNotTake() {
        SiteData.TimesheetRecord record = data.timesheet(jones, today);
        // Seeds 8 hours on the charge at indexes 1, 1, so the timesheet starts with one authorized
        // charge. Each refusal below must leave that count at 1.
        AuthorizedChargeService.setHours(record, AuthorizedChargeService.row(record, TimesheetTest.charge(jones, 1, 1)), today, 8.0);
        NavActivity nav = app.signIn(USER, PASSWORD);
        TimesheetTest.openTimesheet(app, nav);
        TimesheetDayActivity day = openDay(app, nav, today);

        // ENG is not authorized with the task BLD.
        TimesheetEditActivity edit = addItem(app, day, R.id.tsDetailsAddHoursWorkedButton);
        // The site answers this pair with Forbidden, shown in a dialog on the edit screen.
        chooseCharge(edit, "ENG - Engineering", "BLD - Build");
        ((EditText) edit.findViewById(R.id.hoursWorkedEditHoursEditText)).setText("4");
        shadowOf(edit).clickMenuItem(R.id.timesheet_add_hours_worked_item);
        AppDriver.waitUntil("the refusal", () -> app.dialog(edit) != null);
        assertTrue(app.dialogText(edit), app.dialogText(edit).contains("Forbidden"));
        app.clickDialogButton(edit, "OK");
        // The refused add changed nothing in the app's authorized charges.
        assertEquals(1, User.getTimesheet().getAuthorizedCharges().size());

        // Hours in other than quarter hours.
        chooseCharge(edit, "ENG - Engineering", "DES - Design");
        ((EditText) edit.findViewById(R.id.hoursWorkedEditHoursEditText)).setText("7.3");
        // 7.3 is not a quarter hour. The site's message names the value and includes
        // HOUR_FORMATS[1] among the accepted formats.
        shadowOf(edit).clickMenuItem(R.id.timesheet_add_hours_worked_item);
        AppDriver.waitUntil("the refusal", () -> app.dialog(edit) != null);
        assertTrue(app.dialogText(edit), app.dialogText(edit).contains("Value entered '7.3' is not valid"));
        assertTrue(app.dialogText(edit), app.dialogText(edit).contains(AuthorizedChargeService.HOUR_FORMATS[1]));
        app.clickDialogButton(edit, "OK");
        // Again the charges are unchanged after the refusal.
        assertEquals(1, User.getTimesheet().getAuthorizedCharges().size());
    }

    // ---- helpers for the day tests

    /** Taps the day's card on the timesheet and opens TimesheetDayActivity. */
    static TimesheetDayActivity openDay(AppDriver app, NavActivity nav, Date day) {
        // The card for the date must be on the timesheet list; app.next returns the activity the
        // tap started.
        TimesheetTest.dayCard(nav, day).performClick();
        return app.next(nav, TimesheetDayActivity.class);
    }

    static RecyclerView dayList(TimesheetDayActivity day) {
        return day.findViewById(R.id.timesheetDayRecyclerView);
    }

    /** Add Item, then one of its buttons: the edit screen it opens. */
    static TimesheetEditActivity addItem(AppDriver app, TimesheetDayActivity day, int button) {
        // The Add Item menu opens a dialog. latestDialog waits for one holding the given button,
        // which must be enabled before the click.
        shadowOf(day).clickMenuItem(R.id.timesheet_detail_add_item);
        Dialog add = TimesheetTest.latestDialog("Add Item", button);
        assertTrue(add.findViewById(button).isEnabled());
        add.findViewById(button).performClick();
        return app.next(day, TimesheetEditActivity.class);
    }

    /** Taps the day's row (its layout) showing the text: the edit screen it opens. */
    static TimesheetEditActivity openRow(AppDriver app, TimesheetDayActivity day, int layout, String text) {
        // Taps the first row that has the layout and whose text contains the given text. If none
        // matches, the error shows the whole list's text.
        for (View item : TimesheetTest.items(dayList(day))) {
            if (item.findViewById(layout) != null && TimesheetTest.text(item).contains(text)) {
                item.findViewById(layout).performClick();
                return app.next(day, TimesheetEditActivity.class);
            }
        }
        throw new AssertionError("no row " + text + " in " + TimesheetTest.listText(dayList(day)));
    }

    /** Taps a punch field and sets the time in its picker. */
    static void setTime(Activity edit, int field, int hour, int minute) {
        edit.findViewById(field).performClick();
        // android.R.id.button1 is the positive button, used here to recognise the time picker as
        // the latest dialog.
        TimePickerDialog picker = (TimePickerDialog) TimesheetTest.latestDialog("the time picker", android.R.id.button1);
        // Hours are on the 24-hour clock, so 13, 0 is shown as 1:00p.
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
    }

    /** Picks the choice in the picker a field opens. */
    static void pick(Activity edit, int field, String choice) {
        edit.findViewById(field).performClick();
        Dialog picker = TimesheetTest.latestDialog("the picker", R.id.pickSingleItemRecyclerView);
        // The choice must match a row's text exactly; a missing choice fails with the picker's
        // list text.
        for (View item : TimesheetTest.items(picker.findViewById(R.id.pickSingleItemRecyclerView))) {
            if (TimesheetTest.text(item).equals(choice)) {
                item.findViewById(R.id.pickSingleItemRowLayout).performClick();
                AppDriver.idle();
                return;
            }
        }
        throw new AssertionError("no choice " + choice + " in " + TimesheetTest.listText((RecyclerView) picker.findViewById(R.id.pickSingleItemRecyclerView)));
    }

    /** Picks the group, the charge code, pay type REG, the organization and the task. */
    static void chooseCharge(Activity edit, String chargeCode, String task) {
        // The group, pay type and organization are fixed; only the charge code and the task vary
        // between tests.
        pick(edit, R.id.hoursWorkedEditGroupLayout, "Direct Labor");
        pick(edit, R.id.hoursWorkedEditChargeCodeLayout, chargeCode);
        pick(edit, R.id.hoursWorkedEditPayTypeLayout, "REG - Regular");
        pick(edit, R.id.hoursWorkedEditOrganizationLayout, "Headquarters");
        pick(edit, R.id.hoursWorkedEditTaskLayout, task);
    }

    /** Taps the edit screen's menu item; the site's recalculation then closes the screen. */
    static void finishEdit(TimesheetEditActivity edit, int item) {
        // Waits for the screen to finish, not for a dialog, so a refusal leaves the wait unmet.
        shadowOf(edit).clickMenuItem(item);
        AppDriver.waitUntil("the recalculation", edit::isFinishing);
    }

    /** Up from the day to the timesheet, and Save there. */
    static void backAndSave(AppDriver app, NavActivity nav, TimesheetDayActivity day) {
        // Up goes through SystemUpNavigation to NavActivity, which leaveAndReturn brings back
        // before Save is tapped.
        shadowOf(day).clickMenuItem(android.R.id.home);
        app.leaveAndReturn(nav);
        // Save runs inside TimesheetTest.reload, so the test goes on only once reload returns.
        TimesheetTest.reload(nav, () -> TimesheetTest.menu(nav, R.id.save_timesheet_item));
    }
}
