/*
 * Tests leave balances and leave requests end to end through the app's screens. Each test signs in
 * with AppDriver, opens Leave from the drawer and reads the list's shown texts, taking the text
 * right after a leave name as its balance. Request tests open the form from the toolbar menu, fill
 * it with the date pickers, the code spinner and the hours field, then read the dialog that
 * answers and the transaction log. Waits are needed wherever the site answers, because replies
 * come back on network threads.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorrotor.mobile.clockwise.clockwisemobileandroid.messages.LeaveRequestMessage;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.messages.Message;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.SpinnerAdapter;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.TransactionLog;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.NavActivity;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.leave.LeaveFragment;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.leave.LeaveRequestFragment;
import com.dorrotor.mobile.clockwise.site.LeaveScheduleService;
import com.dorrotor.mobile.clockwise.site.SiteData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * J13 (leave balances) and J14 (leave request) from sign-in, against the stand-in site's leave
 * records: jsmith holds 40 hours of Annual Leave and 16 of Sick Leave, mjones no leave codes.
 */
@RunWith(RobolectricTestRunner.class)
public class LeaveTest {

    /**
     * The rule resets state before every test, so leave taken in one test, such as the 24 hours
     * below, never shows in another.
     */
    @Rule
    public final AppDriver app = new AppDriver();

    @Test
    public void balancesListAndRefresh() {
        NavActivity nav = openLeave("jsmith", "Summer42");
        assertEquals("40.00", balance(nav, "Annual Leave"));
        assertEquals("16.00", balance(nav, "Sick Leave"));
        assertTrue(requestItem(nav).isEnabled());

        // The site records sick leave sent from elsewhere (two days of 4 hours); a pull reloads.
        SiteData data = AppDriver.site().data();
        // GregorianCalendar counts months from 0, so month 2 is the third month.
        LeaveRequestMessage other = new LeaveRequestMessage("Web", data.account("jsmith").employeeDeviceId, "502",
                Message.dateToString(new GregorianCalendar(2024, 2, 4).getTime()),
                Message.dateToString(new GregorianCalendar(2024, 2, 5).getTime()), "0400");
        // Records the request on the site directly, without the app, so the app only learns of it
        // by reloading: Sick Leave goes from 16 to 16 − 2 × 4 = 8 hours.
        LeaveScheduleService.answer(data, other, data.account("jsmith"));
        AppDriver.pull(nav.findViewById(R.id.leaveSwipeRefreshLayout));
        // The reload runs on network threads, so the new balance is polled rather than checked
        // once.
        AppDriver.waitUntil("the new balance", () -> "8.00".equals(balance(nav, "Sick Leave")));
        // The spinner must have stopped once the reload has finished.
        assertFalse(((SwipeRefreshLayout) nav.findViewById(R.id.leaveSwipeRefreshLayout)).isRefreshing());
    }

    @Test
    public void userWithoutLeaveCannotRequestIt() {
        NavActivity jones = openLeave("mjones", "Winter17");
        // The empty text and the disabled menu item both come only after the load, so each is
        // waited for.
        AppDriver.waitUntil("no leave", () -> rows(jones).contains("No leave found"));
        AppDriver.waitUntil("request leave disabled", () -> !requestItem(jones).isEnabled());
    }

    @Test
    public void leaveRequestReachesTheSiteAndIsLogged() {
        NavActivity nav = openLeave("jsmith", "Summer42");
        openRequestForm(nav);
        fillForm(nav, "3/4/2024", "3/6/2024", "Annual Leave", "8");
        nav.findViewById(R.id.submitRequestLeaveButton).performClick();

        AppDriver.waitUntil("success", () -> app.dialogText(nav).contains("Your leave request has been successfully submitted"));
        app.clickDialogButton(nav, "OK");
        // The balance is derived from the request: 3/4 through 3/6 is three days at 8 hours, so 40
        // − 24 = 16.00 remains of Annual Leave.
        AppDriver.waitUntil("the balances", () -> app.currentFragment(nav) instanceof LeaveFragment
                && "16.00".equals(balance(nav, "Annual Leave")));
        assertEquals("16.00", balance(nav, "Sick Leave"));

        TransactionLog log = PunchTest.logs(nav).get(0);
        assertEquals(TransactionLog.LEAVE_REQUEST, log.getTransactionType());
        // The log keeps the hours per day as typed, not the 24-hour total.
        assertEquals("Code: Annual Leave - Hours: 8.0", log.getTransactionData());
        assertEquals("jsmith", log.getUsername());
        assertTrue(log.isTransactionSuccess());
    }

    @Test
    public void requestFormChecksAndSiteRefusal() {
        NavActivity nav = openLeave("jsmith", "Summer42");
        openRequestForm(nav);

        // Nothing entered: every field is named.
        nav.findViewById(R.id.submitRequestLeaveButton).performClick();
        String text = closeDialog(nav);
        // The first check lists every empty field in one dialog rather than stopping at the first.
        assertTrue(text, text.contains("Please enter the following:") && text.contains("Start Date")
                && text.contains("End Date") && text.contains("Leave Code") && text.contains("Hours per Day"));

        // The end before the start.
        fillForm(nav, "3/6/2024", "3/4/2024", "Annual Leave", "8");
        nav.findViewById(R.id.submitRequestLeaveButton).performClick();
        text = closeDialog(nav);
        assertTrue(text, text.contains("Start Date must be before or the same as End Date."));

        // No code chosen: the prompt entry stays selected.
        fillForm(nav, "3/4/2024", "3/6/2024", "Select leave code...", "8");
        nav.findViewById(R.id.submitRequestLeaveButton).performClick();
        text = closeDialog(nav);
        assertTrue(text, text.contains("No leave code selected."));
        // Each check so far refuses on the device, so nothing has been sent or logged yet.
        assertTrue(PunchTest.logs(nav).isEmpty());

        // Hours that are no number.
        fillForm(nav, "3/4/2024", "3/6/2024", "Annual Leave", ".");
        nav.findViewById(R.id.submitRequestLeaveButton).performClick();
        text = closeDialog(nav);
        assertTrue(text, text.contains("Please enter the hours per day as a number."));

        // More hours than the balance: the site refuses, the form stays, the log marks it failed.
        fillForm(nav, "3/4/2024", "3/6/2024", "Annual Leave", "16");
        nav.findViewById(R.id.submitRequestLeaveButton).performClick();
        // The refusal arrives from the site, so the dialog is awaited before it is read.
        AppDriver.waitUntil("the refusal", () -> app.dialog(nav) != null);
        text = closeDialog(nav);
        assertTrue(text, text.contains("Requested 48.00 hours exceed the Annual Leave balance of 40.00 hours"));
        assertTrue(app.currentFragment(nav) instanceof LeaveRequestFragment);
        // The failed entry is logged after the answer arrives, so it is polled for as well.
        AppDriver.waitUntil("the log entry", () -> !PunchTest.logs(nav).isEmpty());
        assertEquals("Code: Annual Leave - Hours: 16.0", PunchTest.logs(nav).get(0).getTransactionData());
        assertFalse(PunchTest.logs(nav).get(0).isTransactionSuccess());
    }

    // ---- steps

    private NavActivity openLeave(String username, String password) {
        NavActivity nav = app.signIn(username, password);
        app.openDrawerItem(nav, R.id.nav_leave);
        // The list fills only after the balances load, so a non-empty list means they are shown.
        AppDriver.waitUntil("the balances", () -> !rows(nav).isEmpty());
        return nav;
    }

    private void openRequestForm(NavActivity nav) {
        ((Toolbar) nav.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.request_leave_item, 0);
        // A count above one means leave codes have loaded beyond the prompt entry.
        AppDriver.waitUntil("the leave codes", () -> app.currentFragment(nav) instanceof LeaveRequestFragment
                && ((Spinner) nav.findViewById(R.id.leaveCodeSpinner)).getCount() > 1);
    }

    /** Picks the dates with the date pickers, the code in the spinner and types the hours. */
    private static void fillForm(NavActivity nav, String start, String end, String code, String hours) {
        pickDate(nav, R.id.startDateEditText, start);
        pickDate(nav, R.id.endDateEditText, end);
        Spinner spinner = nav.findViewById(R.id.leaveCodeSpinner);
        // Selects by label: the position is looked up in the adapter's items, the prompt entry
        // included.
        int position = Arrays.asList(((SpinnerAdapter) spinner.getAdapter()).getArrayItems()).indexOf(code);
        spinner.setSelection(position);
        // The new selection is awaited before the hours are typed.
        AppDriver.waitUntil(code + " selected", () -> spinner.getSelectedItemPosition() == position);
        AppDriver.idle();
        ((EditText) nav.findViewById(R.id.leaveRequestHoursEditText)).setText(hours);
    }

    /** Taps the date field and sets the date (M/d/yyyy) in the picker it opens. */
    private static void pickDate(NavActivity nav, int fieldId, String date) {
        nav.findViewById(fieldId).performClick();
        // The click has just opened a date picker, so the latest dialog is that picker.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        String[] mdy = date.split("/");
        // "3/4/2024" splits into month 3, day 4 and year 2024; the month becomes 2 because the
        // picker counts months from 0.
        picker.updateDate(Integer.parseInt(mdy[2]), Integer.parseInt(mdy[0]) - 1, Integer.parseInt(mdy[1]));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        // Confirms the chosen date came back into the field in the same M/d/yyyy form.
        assertEquals(date, ((EditText) nav.findViewById(fieldId)).getText().toString());
    }

    /** The shown dialog's text, after which it is closed with OK. */
    private String closeDialog(NavActivity nav) {
        AppDriver.waitUntil("a dialog", () -> app.dialog(nav) != null);
        String text = app.dialogText(nav);
        app.clickDialogButton(nav, "OK");
        return text;
    }

    private static MenuItem requestItem(NavActivity nav) {
        return ((Toolbar) nav.findViewById(R.id.toolbar)).getMenu().findItem(R.id.request_leave_item);
    }

    private static List<String> rows(NavActivity nav) {
        return AppDriver.texts(nav.findViewById(R.id.leaveListRecyclerView));
    }

    /** The balance shown beside the leave name, or null. */
    private static String balance(NavActivity nav, String leaveName) {
        List<String> rows = rows(nav);
        int at = rows.indexOf(leaveName);
        // Null when the name is missing or is the last text; with rows [Annual Leave, 40.00, Sick
        // Leave, 16.00], Sick Leave is at 2 and its balance at 3 is "16.00".
        return at < 0 || at + 1 >= rows.size() ? null : rows.get(at + 1);
    }
}
