/*
 * Drives the schedule screen after sign-in and checks it against the site's own SiteData. The test
 * moves between pay periods with the previous and next buttons and with the toolbar's date picker.
 * Before each check it waits, through awaitPeriod, for the end-date label to show the period the
 * site holds for that date. The second test makes the site answer the timesheet-info request with
 * a 500. The schedule must then open a picked period while the app holds no timesheet. Its finally
 * block builds a new TimesheetService on the same site whether the test passes or fails.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrotor.mobile.clockwise.clockwisemobileandroid.messages.LeaveRequestMessage;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.messages.Message;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.User;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.LoginActivity;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.NavActivity;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.schedule.ScheduleDetailFragment;
import com.dorrotor.mobile.clockwise.site.LeaveScheduleService;
import com.dorrotor.mobile.clockwise.site.Site;
import com.dorrotor.mobile.clockwise.site.SiteData;
import com.dorrotor.mobile.clockwise.site.TimesheetService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * J15 (schedule) from sign-in, against the stand-in site: jsmith works weekdays 8:00a-12:00p and
 * 12:30p-4:30p (8 hours, half an hour's break); pay periods are SiteData.PERIOD_DAYS long.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

    @Rule
    public final AppDriver app = new AppDriver();

    @Test
    public void schedulePeriodsRefreshAndDayDetail() {
        NavActivity nav = app.signIn("jsmith", "Summer42");
        SiteData data = AppDriver.site().data();
        SiteData.Account smith = data.account("jsmith");
        // The schedule first opens the period that holds today, so this record's endDate is what
        // the first awaitPeriod waits for.
        SiteData.TimesheetRecord current = data.timesheet(smith, SiteData.today());
        app.openDrawerItem(nav, R.id.nav_schedule);
        awaitPeriod(nav, current.endDate);
        RecyclerView days = nav.findViewById(R.id.scheduleDateListRecyclerView);
        // One row for each day of the period.
        assertEquals(SiteData.PERIOD_DAYS, days.getAdapter().getItemCount());
        // Periods start on a Monday.
        assertEquals(Arrays.asList(day(current.startDate), "Monday", "8.00 hours"), AppDriver.texts(days.getChildAt(0)));

        // Previous and next period.
        Calendar calendar = Calendar.getInstance();
        // One day before the current period's start lies in the previous period, so that day is
        // the end date the label must show after Previous.
        calendar.setTime(current.startDate);
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        nav.findViewById(R.id.previousScheduleButtonLayout).performClick();
        awaitPeriod(nav, calendar.getTime());
        // Next goes back to the current period, which ends on current.endDate.
        nav.findViewById(R.id.futureScheduleButtonLayout).performClick();
        awaitPeriod(nav, current.endDate);

        // Jump to a date: the period holding it.
        calendar.add(Calendar.DAY_OF_MONTH, -20);
        // calendar now holds the current start minus 21 days (one day back, then 20 more), a date
        // in an earlier period. The site's own lookup for that date gives the end date the screen
        // must show.
        Date picked = calendar.getTime();
        ((Toolbar) nav.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.select_schedule_date, 0);
        // The menu action opens a DatePickerDialog, which Robolectric's ShadowDialog returns as
        // the latest dialog shown.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH is zero-based, as is the month argument of updateDate, so the fields pass
        // straight through.
        picker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SiteData.TimesheetRecord earlier = data.timesheet(smith, picked);
        awaitPeriod(nav, earlier.endDate);

        // Leave recorded on the period's first day shows after a refresh, in the day's detail.
        String first = Message.dateToString(earlier.startDate);
        // The leave for the period's first day is answered by the site's service outside the app,
        // so the app only sees it after the refresh below.
        LeaveScheduleService.answer(data, new LeaveRequestMessage("Web", smith.employeeDeviceId, "501", first, first, "0800"), smith);
        AppDriver.pull(nav.findViewById(R.id.scheduleSwipeRefreshLayout));
        // The refresh runs asynchronously. The test waits until User's schedule entry for the
        // first day holds an off item before it taps anything.
        AppDriver.waitUntil("the leave", () -> !User.getScheduleMap().get(earlier.startDate).getOffsList().isEmpty());
        // Lets the main looper rebind the list before row 0, the period's first day, is tapped.
        AppDriver.idle();
        ((RecyclerView) nav.findViewById(R.id.scheduleDateListRecyclerView)).getChildAt(0).performClick();
        // Tapping the first row replaces the schedule with its detail fragment.
        AppDriver.waitUntil("the day's detail", () -> app.currentFragment(nav) instanceof ScheduleDetailFragment);
        AppDriver.idle();
        // These are the texts visible before scrolling. Texts from after the scroll are appended
        // below, so the list may hold duplicates, which containsAll ignores.
        List<String> detail = AppDriver.texts(app.currentFragment(nav).getView());
        // The leave rows lie below the screen's end.
        RecyclerView sections = nav.findViewById(R.id.scheduleDetailRecyclerView);
        // Scrolling to the last section makes the RecyclerView bind the leave rows so their texts
        // can be read.
        sections.scrollToPosition(sections.getAdapter().getItemCount() - 1);
        AppDriver.idle();
        detail.addAll(AppDriver.texts(sections));
        // 8:00a–12:00p plus 12:30p–4:30p makes 4 + 4 = 8.00 hours with a 30-minute break. The
        // leave row repeats the 8.00 hours.
        assertTrue(detail.toString(), detail.containsAll(Arrays.asList("Total hours: 8.00", "Break: 30 minutes",
                "Comment: Day shift", "8:00a", "12:00p", "12:30p", "4:30p", "Leave: Annual Leave", "Hours: 8.00")));
    }

    @Test
    public void aDateIsPickedWithNoTimesheetHeld() {
        // The site fails the current timesheet, on Home and on the schedule: none is held.
        AppDriver.site().route("/timesheet/getTimesheetInfo.do", ex -> Site.send(ex, 500, "text/plain", "Internal error"));
        // From here on, every timesheet-info request fails, so both Home and the schedule show an
        // error dialog.
        try {
            // Sign-in runs step by step so the test can wait for Home's error dialog and dismiss
            // it before opening the drawer.
            LoginActivity login = app.startLogin();
            app.acceptAgreement(login);
            app.enterLogin(login, AppDriver.siteUrl(), "jsmith", "Summer42", false);
            AppDriver.waitUntil("NavActivity", () -> app.started(login) != null);
            NavActivity nav = app.next(login, NavActivity.class);
            AppDriver.waitUntil("Home's error", () -> app.dialog(nav) != null);
            app.clickDialogButton(nav, "OK");
            app.openDrawerItem(nav, R.id.nav_schedule);
            AppDriver.waitUntil("the schedule's error", () -> app.dialog(nav) != null);
            app.clickDialogButton(nav, "OK");
            // With both requests failed, User holds no timesheet.
            assertNull(User.getTimesheet());

            // A picked date still opens the period holding it.
            ((Toolbar) nav.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.select_schedule_date, 0);
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // The picked date is fixed. The expected end date comes from the site's timesheet for
            // that date, not from anything the app holds.
            picker.updateDate(2024, Calendar.MARCH, 4);
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            SiteData data = AppDriver.site().data();
            awaitPeriod(nav, data.timesheet(data.account("jsmith"), new GregorianCalendar(2024, Calendar.MARCH, 4).getTime()).endDate);
        } finally {
            // Runs whether or not the steps above fail, after the failing route was installed.
            new TimesheetService(AppDriver.site());
        }
    }

    /** Waits for the schedule of the period ending on the date. */
    private static void awaitPeriod(NavActivity nav, Date endDate) {
        // The expected text uses SiteData.formatDate, so it must match how the app prints the end
        // date. waitUntil polls until the label equals it, then idle lets the list bind.
        String text = "Schedule End Date " + SiteData.formatDate(endDate);
        AppDriver.waitUntil(text, () -> text.equals(((TextView) nav.findViewById(R.id.scheduleEndDateText)).getText().toString()));
        AppDriver.idle();
    }

    private static String day(Date date) {
        // Keeps characters 3 and 4 of SiteData.formatDate's text, which the first schedule row
        // must show as its first text.
        return SiteData.formatDate(date).substring(3, 5);
    }
}
