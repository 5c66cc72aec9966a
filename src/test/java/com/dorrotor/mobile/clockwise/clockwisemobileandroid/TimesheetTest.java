/*
 * Signs in to the in-process site from AppDriver, seeds its SiteData records, then drives
 * NavActivity's timesheet screen through the toolbar menu, dialogs, list and drawer, checking both
 * what the screen shows and what the site's records end up holding. Every test signs in through
 * the AppDriver rule and calls openTimesheet before any menu action. The reload helper captures
 * User.getTimesheet() before an action and waits until a different timesheet is shown with its own
 * end date. The list helpers bind every RecyclerView position through the adapter themselves, so
 * assertions read items whether or not they are laid out.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.TransactionLog;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.User;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet.Timesheet;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.HomeFragment;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.NavActivity;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.timesheet.TimesheetFragment;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.timesheet.timesheetday.TimesheetDayActivity;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.timesheet.timesheetediting.TimesheetEditActivity;
import com.dorrotor.mobile.clockwise.site.AuthorizedChargeService;
import com.google.android.material.internal.NavigationMenuItemView;
import com.dorrotor.mobile.clockwise.site.SiteData;
import com.dorrotor.mobile.clockwise.site.TimesheetEditService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * J6 timesheet view and periods, J10 save / submit / unsubmit, J11 comment, J12 documents and J4's
 * unsaved-timesheet guard, from sign-in against the stand-in site.
 */
@RunWith(RobolectricTestRunner.class)
public class TimesheetTest {

    /**
     * Account used for every sign-in here; data.account(USER) looks up the site's record for the
     * same account, so hours seeded on it are the ones the signed-in screen loads.
     */
    static final String USER = "mjones";
    static final String PASSWORD = "Winter17";

    /**
     * Rule used for app-level steps: signIn, drawer items, dialog text and buttons, the current
     * fragment and leaveAndReturn; the static AppDriver calls (site, waitUntil, idle, find, pull)
     * are used alongside it.
     */
    @Rule
    public final AppDriver app = new AppDriver();

    @Test
    public void j6_showsThePeriodAndMovesBetweenPeriods() {
        SiteData data = AppDriver.site().data();
        SiteData.Account jones = data.account(USER);
        Date today = SiteData.today();
        SiteData.TimesheetRecord current = data.timesheet(jones, today);
        SiteData.CommentRecord comment = new SiteData.CommentRecord();
        comment.timestamp = "12/01/2026 9:00 AM";
        comment.username = "supervisor";
        comment.comment = "Please add your training hours";
        // The comment is added to the current period's record before sign-in, so the very first
        // load of the timesheet already carries it.
        current.comments.add(comment);

        NavActivity nav = app.signIn(USER, PASSWORD);
        openTimesheet(app, nav);
        assertEquals("Timesheet End Date " + SiteData.formatDate(current.endDate), endDateText(nav));
        String shown = listText(nav);
        assertTrue(shown, shown.contains("Status: Unsubmitted"));
        assertTrue(shown, shown.contains("Please add your training hours"));
        // The 4.25 in/out hours come from what the site already holds for today; nothing before
        // this point adds punches.
        assertEquals("In/Out: 4.25", dayText(nav, today, R.id.totalDailyInOutHoursText));
        assertEquals("4.25", itemText(nav, R.id.tsInOutHoursTotal));

        // Pull to refresh shows what the site has now.
        data.addPunch(jones, today, "1:00p", "2:30p");
        // The added pair spans one and a half hours, so after the pull the day must read 4.25 +
        // 1.5 = 5.75, which shows the refresh re-read today's punches rather than keeping the
        // cached sheet.
        reload(nav, () -> AppDriver.pull(nav.findViewById(R.id.timesheetSwipeRefreshLayout)));
        assertEquals("In/Out: 5.75", dayText(nav, today, R.id.totalDailyInOutHoursText));

        reload(nav, () -> nav.findViewById(R.id.previousTSButtonLayout).performClick());
        // The previous period ends the day before the current one starts, so its expected end date
        // is derived with dayBefore rather than looked up.
        assertEquals("Timesheet End Date " + SiteData.formatDate(dayBefore(current.startDate)), endDateText(nav));
        reload(nav, () -> nav.findViewById(R.id.futureTSButtonLayout).performClick());
        assertEquals("Timesheet End Date " + SiteData.formatDate(current.endDate), endDateText(nav));

        // A date in another period opens that period, with the previous period's hours.
        SiteData.TimesheetRecord june = data.timesheet(jones, SiteData.parseDate("06/15/2026"));
        // Looking up the day before the picked period starts yields the period just before it; 8
        // hours on that period's first day under the first charge code and task are what the Total
        // Previous Hours line must add up to.
        SiteData.TimesheetRecord may = data.timesheet(jones, dayBefore(june.startDate));
        AuthorizedChargeService.setHours(may, AuthorizedChargeService.row(may, charge(jones, 0, 0)), may.startDate, 8.0);
        menu(nav, R.id.select_timesheet_date_item);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 5 with day 15 selects the same day that
        // parseDate produced for the picked record above.
        picker.updateDate(2026, 5, 15);
        reload(nav, () -> picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        assertEquals("Timesheet End Date " + SiteData.formatDate(june.endDate), endDateText(nav));
        // The header reports the picked period's position as the site numbers it.
        assertTrue(listText(nav), listText(nav).contains("Period: 12 of 26"));
        // Previous hours show up after the list itself, so the test waits for them; the next line
        // checks the per-charge breakdown line for the same 8 hours.
        AppDriver.waitUntil("the previous hours", () -> listText(nav).contains("Total Previous Hours: 8.00"));
        assertTrue(listText(nav).contains("ENG : 8.00"));

        // The site's session ends: the sign-in page it then answers brings an alert.
        AppDriver.site().reset();
        AppDriver.pull(nav.findViewById(R.id.timesheetSwipeRefreshLayout));
        AppDriver.waitUntil("the alert", () -> app.dialogText(nav).contains("Unable to read the timesheet from the site."));
    }

    @Test
    public void j10_savesWithAReasonSubmitsAndUnsubmits() {
        SiteData data = AppDriver.site().data();
        SiteData.Account jones = data.account(USER);
        Date today = SiteData.today();
        SiteData.TimesheetRecord record = data.timesheet(jones, today);
        // Saving 8 hours for today before sign-in makes the edit below change already saved hours,
        // which is the case where the site asks for a reason.
        AuthorizedChargeService.setHours(record, AuthorizedChargeService.row(record, charge(jones, 0, 0)), today, 8.0);
        NavActivity nav = app.signIn(USER, PASSWORD);
        openTimesheet(app, nav);

        // Saved hours changed: the site asks for a reason, and the retry with it saves.
        TimesheetDayActivity day = TimesheetDayTest.openDay(app, nav, today);
        TimesheetEditActivity edit = TimesheetDayTest.openRow(app, day, R.id.tsHoursWorkedLayout, "8.0 hours");
        ((EditText) edit.findViewById(R.id.hoursWorkedEditHoursEditText)).setText("6");
        TimesheetDayTest.finishEdit(edit, R.id.timesheet_update_hours_worked_item);
        // Up from the day screen, then leaving and returning to NavActivity, brings the edited
        // timesheet back to the timesheet screen before Save is tapped.
        shadowOf(day).clickMenuItem(android.R.id.home);
        app.leaveAndReturn(nav);
        menu(nav, R.id.save_timesheet_item);
        Dialog reasons = latestDialog("the reasons", R.id.reasonRequiredRecyclerView);
        String asked = text(reasons.getWindow().getDecorView());
        // The reasons dialog lists old and new hours with one decimal, so the typed 6 shows as 6.0
        // next to the saved 8.0.
        assertTrue(asked, asked.contains("Old Hours:\n8.0") && asked.contains("New Hours:\n6.0"));
        reasons.findViewById(R.id.reasonRequiredSaveReasonsButton).performClick();
        // An empty reason is refused with a toast and the dialog stays open, which is why the same
        // dialog's field is filled and its button tapped again.
        assertEquals("You must provide a reason for all entries before proceeding", ShadowToast.getTextOfLatestToast());
        EditText reason = (EditText) AppDriver.find(reasons.getWindow().getDecorView(), v -> v.getId() == R.id.reasonRequiredItemReasonEditText);
        reason.setText("Left early for a doctor's visit");
        reload(nav, () -> reasons.findViewById(R.id.reasonRequiredSaveReasonsButton).performClick());
        assertEquals("Charged: 6.00", dayText(nav, today, R.id.totalDailyChargedHoursText));
        // On the site the row keeps hours as the text 6.0, while the reason record stores the
        // original hours as a Double, 8.0.
        assertEquals("6.0", record.hoursWorked.get(0).hours);
        assertEquals("Left early for a doctor's visit", TimesheetEditService.sheet(record).reasons.get(0).reason);
        assertEquals(Double.valueOf(8.0), TimesheetEditService.sheet(record).reasons.get(0).originalHours);

        // Submit asks first; the log records it.
        menu(nav, R.id.submit_timesheet_item);
        // Submit first shows a confirmation containing the site's submittal text; only Yes sends
        // it.
        assertTrue(app.dialogText(nav), app.dialogText(nav).contains(TimesheetEditService.SUBMITTAL_TEXT));
        reload(nav, () -> app.clickDialogButton(nav, "Yes"));
        // approvalStatus reads 2 on the site record after submit and 0 after unsubmit.
        assertEquals(2, record.approvalStatus);
        assertTrue(listText(nav).contains("Status: Submitted"));
        assertTrue(listText(nav).contains("Employee: Jones, Mary"));
        // The log entry is written after the reload finishes, so the test waits until the first
        // entry of the log is the submit and then checks it succeeded.
        AppDriver.waitUntil("the log", () -> TransactionLog.TIMESHEET_SUBMIT.equals(PunchTest.logs(nav).get(0).getTransactionType()));
        assertTrue(PunchTest.logs(nav).get(0).isTransactionSuccess());
        // Menu items change after the timesheet reloads: a submitted sheet drops Save, and after
        // unsubmit Submit comes back, so both are waited for.
        AppDriver.waitUntil("the menu without Save", () -> !menuShows(nav, R.id.save_timesheet_item));

        reload(nav, () -> menu(nav, R.id.unsubmit_timesheet_item));
        assertEquals(0, record.approvalStatus);
        assertTrue(listText(nav).contains("Status: Unsubmitted"));
        // Reopening a submitted sheet moves the revision shown on the list to 1.
        assertTrue(listText(nav).contains("Revision: 1"));
        AppDriver.waitUntil("the menu with Submit", () -> menuShows(nav, R.id.submit_timesheet_item));
    }

    @Test
    public void j10_showsTheSitesErrors() {
        SiteData data = AppDriver.site().data();
        Date today = SiteData.today();
        // An in punch with an empty out time leaves today with a single punch, which the site
        // rejects on submit.
        data.addPunch(data.account(USER), today, "1:00p", "");
        NavActivity nav = app.signIn(USER, PASSWORD);
        openTimesheet(app, nav);

        menu(nav, R.id.submit_timesheet_item);
        app.clickDialogButton(nav, "Yes");
        // A rejected submit brings up the error-list dialog instead of reloading, so reload is not
        // used here.
        Dialog errors = latestDialog("the error list", R.id.tsSaveErrorMessageRecyclerView);
        String shown = listText((RecyclerView) errors.findViewById(R.id.tsSaveErrorMessageRecyclerView));
        // Exactly one error is expected, so the list's text is a single line naming today's date
        // as SiteData formats it.
        assertEquals("On " + SiteData.formatDate(today) + " an in/out has only one punch", shown);
        errors.findViewById(R.id.tsSaveErrorMessageOkButton).performClick();
        assertFalse(errors.isShowing());
        // The site record stays unsubmitted after the rejected submit.
        assertEquals(0, data.timesheet(data.account(USER), today).approvalStatus);
    }

    @Test
    public void j11_addsAndUpdatesAComment() {
        NavActivity nav = app.signIn(USER, PASSWORD);
        openTimesheet(app, nav);

        menu(nav, R.id.add_comment_item);
        Dialog dialog = latestDialog("the comment", R.id.timesheetAddCommentEditText);
        dialog.findViewById(R.id.addCommentAddButton).performClick();
        // Tapping Add with an empty field only shows a toast; the dialog stays for the text typed
        // next.
        assertEquals("Cannot add empty comment", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.timesheetAddCommentEditText)).setText("Worked from home");
        dialog.findViewById(R.id.addCommentAddButton).performClick();
        AppDriver.idle();
        // A comment added in the app is held locally, marked as unsaved on the list, until the
        // sheet is saved.
        assertTrue(listText(nav), listText(nav).contains("Unsaved Comment") && listText(nav).contains("Worked from home"));
        // Once an unsaved comment exists, the same menu item turns into Update Comment and reopens
        // the dialog with the current text.
        assertEquals("Update Comment", ((Toolbar) nav.findViewById(R.id.toolbar)).getMenu().findItem(R.id.add_comment_item).getTitle().toString());

        menu(nav, R.id.add_comment_item);
        Dialog update = latestDialog("the comment", R.id.timesheetAddCommentEditText);
        EditText comment = update.findViewById(R.id.timesheetAddCommentEditText);
        assertEquals("Worked from home", comment.getText().toString());
        comment.setText("Worked from home on Monday");
        update.findViewById(R.id.addCommentAddButton).performClick();
        // Saving sends the updated text; reload waits for the sheet the site returns.
        reload(nav, () -> menu(nav, R.id.save_timesheet_item));

        SiteData.TimesheetRecord record = AppDriver.site().data().timesheet(AppDriver.site().data().account(USER), SiteData.today());
        // The site holds one comment, not two: the update replaced the unsaved comment instead of
        // adding another.
        assertEquals(1, record.comments.size());
        assertEquals("Worked from home on Monday", record.comments.get(0).comment);
        assertEquals(USER, record.comments.get(0).username);
        // The timestamp is set by the site and must appear on the reloaded list, and the unsaved
        // marker must be gone.
        assertTrue(listText(nav).contains(record.comments.get(0).timestamp));
        assertFalse(listText(nav).contains("Unsaved Comment"));
    }

    @Test
    public void j12_attachesAFileAndAPhotoAndDeletesOne() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Both storage permissions are granted on the application before the attach flow runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A camera app on the device, and a file picker app whose provider serves a document.
        ComponentName cameraApp = new ComponentName("com.example.camera", "com.example.camera.Capture");
        // Registers a camera activity with an ACTION_IMAGE_CAPTURE filter; the DEFAULT category is
        // needed for an implicit intent to resolve to it, so the app finds an app to take the
        // photo.
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(cameraApp);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(cameraApp, capture);
        // The provider answers the app's query about the picked document with its display name and
        // size, and its MIME type through getType.
        Robolectric.setupContentProvider(PickerProvider.class, PickerProvider.AUTHORITY);
        Uri document = Uri.parse("content://" + PickerProvider.AUTHORITY + "/documents/7");
        byte[] pdf = "%PDF-1.4 doctor's note".getBytes(StandardCharsets.ISO_8859_1);
        // The shadow resolver hands these bytes to the app when it opens the document's URI; a
        // stream is read once, so it is registered again before the second attach further down.
        shadowOf(context.getContentResolver()).registerInputStream(document, new ByteArrayInputStream(pdf));

        // The device's shared storage holds its Pictures folder.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());

        NavActivity nav = app.signIn(USER, PASSWORD);
        openTimesheet(app, nav);
        SiteData.TimesheetRecord record = AppDriver.site().data().timesheet(AppDriver.site().data().account(USER), SiteData.today());

        menu(nav, R.id.add_document_item);
        latestDialog("attach", R.id.tsAttachDocumentButton).findViewById(R.id.tsAttachDocumentButton).performClick();
        ShadowActivity.IntentForResult picker = startedForResult(nav, Intent.ACTION_GET_CONTENT);
        // receiveResult delivers the picker's answer to NavActivity as if the picker app returned
        // the document's URI.
        reload(nav, () -> shadowOf(nav).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(document)));
        // The name comes from the provider's DISPLAY_NAME, the type from getType and the content
        // from the registered stream.
        assertEquals("note.pdf", TimesheetEditService.sheet(record).documents.get(0).name);
        assertEquals("application/pdf", TimesheetEditService.sheet(record).documents.get(0).type);
        assertTrue(Arrays.equals(pdf, TimesheetEditService.sheet(record).documents.get(0).content));

        menu(nav, R.id.add_document_item);
        latestDialog("attach", R.id.tsAttachPhotoButton).findViewById(R.id.tsAttachPhotoButton).performClick();
        ShadowActivity.IntentForResult camera = startedForResult(nav, MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera intent carries the output URI the app created; the next assertion shows it is
        // a FileProvider URI under the app's package with a pictures path and the file name as its
        // last segment.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        // The camera writes the photo to the file the app's URI names in the shared Pictures folder.
        assertEquals("content://" + context.getPackageName() + ".fileprovider/pictures/" + output.getLastPathSegment(), output.toString());
        // Writes the photo bytes where the camera would, under the same file name, in the shared
        // Pictures folder.
        Files.write(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), output.getLastPathSegment()).toPath(), jpeg);
        // The camera returns no data intent; the app reads the photo from the file its own URI
        // names.
        reload(nav, () -> shadowOf(nav).receiveResult(camera.intent, Activity.RESULT_OK, null));
        TimesheetEditService.Document photo = TimesheetEditService.sheet(record).documents.get(1);
        // Only the prefix and suffix of the generated name are fixed, so only the ends are
        // checked.
        assertTrue(photo.name, photo.name.startsWith("MobilePhoto_") && photo.name.endsWith(".jpg"));
        assertEquals("image/jpeg", photo.type);
        assertTrue(Arrays.equals(jpeg, photo.content));

        menu(nav, R.id.view_document_item);
        Dialog list = latestDialog("the documents", R.id.tsDocumentListRecyclerView);
        RecyclerView documents = list.findViewById(R.id.tsDocumentListRecyclerView);
        assertEquals("note.pdf\n" + photo.name, listText(documents));
        // The first row is note.pdf; its delete icon brings a confirmation whose DELETE button
        // sends the deletion.
        items(documents).get(0).findViewById(R.id.tsDocumentListItemDeleteIcon).performClick();
        AppDriver.idle();
        app.clickDialogButton(nav, "DELETE");
        // The deletion finishes after the site answers, so the test waits for the adapter's count
        // to drop from 2 to 1.
        AppDriver.waitUntil("the deletion", () -> documents.getAdapter().getItemCount() == 1);
        assertEquals(photo.name, listText(documents));
        assertEquals(1, TimesheetEditService.sheet(record).documents.size());
        assertEquals(photo.name, TimesheetEditService.sheet(record).documents.get(0).name);

        // Two deletes confirmed before the site answers the first: each removes its own row.
        shadowOf(context.getContentResolver()).registerInputStream(document, new ByteArrayInputStream(pdf));
        menu(nav, R.id.add_document_item);
        latestDialog("attach", R.id.tsAttachDocumentButton).findViewById(R.id.tsAttachDocumentButton).performClick();
        ShadowActivity.IntentForResult again = startedForResult(nav, Intent.ACTION_GET_CONTENT);
        reload(nav, () -> shadowOf(nav).receiveResult(again.intent, Activity.RESULT_OK, new Intent().setData(document)));
        menu(nav, R.id.view_document_item);
        RecyclerView both = latestDialog("the documents", R.id.tsDocumentListRecyclerView).findViewById(R.id.tsDocumentListRecyclerView);
        // items binds both rows before any delete, so each row keeps the document it showed; the
        // confirmation is a fragment, so pending transactions are executed to make it exist before
        // its DELETE button is searched. Both confirmations go out before the site answers, and
        // the count must still reach 0 with the site holding no documents.
        for (View row : items(both)) {
            row.findViewById(R.id.tsDocumentListItemDeleteIcon).performClick();
            nav.getFragmentManager().executePendingTransactions();
            AppDriver.find(app.dialog(nav).getDialog().getWindow().getDecorView(),
                    v -> v instanceof Button && "DELETE".equals(((Button) v).getText().toString())).performClick();
        }
        AppDriver.waitUntil("the deletions", () -> both.getAdapter().getItemCount() == 0);
        assertTrue(TimesheetEditService.sheet(record).documents.isEmpty());
    }

    @Test
    public void j4_asksBeforeLeavingUnsavedChanges() {
        NavActivity nav = app.signIn(USER, PASSWORD);
        openTimesheet(app, nav);
        SiteData.TimesheetRecord record = AppDriver.site().data().timesheet(AppDriver.site().data().account(USER), SiteData.today());

        // Back: Yes saves and stays.
        addComment(nav, "First week done");
        // Back with an unsaved comment brings the guard's dialog instead of leaving the screen.
        nav.onBackPressed();
        AppDriver.idle();
        assertTrue(app.dialogText(nav), app.dialogText(nav).contains("There are unsaved changes on the timesheet"));
        // Yes saves: reload waits for the saved sheet, the site holds the comment and the
        // timesheet fragment stays current.
        reload(nav, () -> app.clickDialogButton(nav, "Yes"));
        assertEquals("First week done", record.comments.get(0).comment);
        assertTrue(app.currentFragment(nav) instanceof TimesheetFragment);

        // The drawer: No discards and goes on.
        addComment(nav, "Not to be kept");
        DrawerLayout drawer = nav.findViewById(R.id.drawer_layout);
        // Opening without animation makes the drawer's menu views exist at once for the search
        // below.
        drawer.openDrawer(GravityCompat.START, false);
        AppDriver.idle();
        // Drawer entries are NavigationMenuItemView views; the one whose item id is nav_home is
        // clicked as a user tap would.
        AppDriver.find(nav.findViewById(R.id.nav_view), v -> v instanceof NavigationMenuItemView
                && ((NavigationMenuItemView) v).getItemData().getItemId() == R.id.nav_home).performClick();
        AppDriver.idle();
        assertTrue(app.dialogText(nav), app.dialogText(nav).contains("There are unsaved changes on the timesheet"));
        // No drops the unsaved comment and goes on to home, so the flag is cleared and the site
        // keeps only the one saved comment.
        app.clickDialogButton(nav, "No");
        assertTrue(app.currentFragment(nav) instanceof HomeFragment);
        assertFalse(User.getTimesheet().isUnsavedChanges());
        assertEquals(1, record.comments.size());
    }

    /** A file picker app's provider: the document's name and type. */
    public static class PickerProvider extends ContentProvider {
        static final String AUTHORITY = "com.example.picker.documents";

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // One row with the name and a size of 22, which matches the byte length of the
            // document the test registers: its 22 characters take one byte each in ISO-8859-1.
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            cursor.addRow(new Object[]{"note.pdf", 22});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "application/pdf";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    // ---- helpers for the timesheet tests

    /** The latest activity started for a result with this action (earlier ones were the permission asks). */
    static ShadowActivity.IntentForResult startedForResult(NavActivity nav, String action) {
        ShadowActivity.IntentForResult started = shadowOf(nav).getNextStartedActivityForResult();
        // Each getNextStartedActivityForResult call removes one intent from the shadow's queue, so
        // intents with other actions are skipped and lost to later calls; the first match is
        // returned, and the assertion fails once the queue is empty.
        while (started != null && !action.equals(started.intent.getAction())) {
            started = shadowOf(nav).getNextStartedActivityForResult();
        }
        assertTrue("started " + action, started != null);
        return started;
    }

    /** Adds a comment through the menu (an unsaved change). */
    static void addComment(NavActivity nav, String text) {
        menu(nav, R.id.add_comment_item);
        Dialog dialog = latestDialog("the comment", R.id.timesheetAddCommentEditText);
        ((EditText) dialog.findViewById(R.id.timesheetAddCommentEditText)).setText(text);
        dialog.findViewById(R.id.addCommentAddButton).performClick();
        AppDriver.idle();
        // Checks the flag the unsaved-changes guard in j4 depends on.
        assertTrue(User.getTimesheet().isUnsavedChanges());
    }

    /** Opens the timesheet from the drawer and waits for it and the authorized-charge data. */
    static TimesheetFragment openTimesheet(AppDriver app, NavActivity nav) {
        // Clearing the shared value first makes the wait below pass only for authorized-charge
        // data fetched after this opening, not data left from an earlier screen.
        User.setUserAuthorizedChargeData(null);
        reload(nav, () -> app.openDrawerItem(nav, R.id.nav_timesheet));
        AppDriver.waitUntil("the authorized-charge data", () -> User.getUserAuthorizedChargeData() != null);
        return (TimesheetFragment) app.currentFragment(nav);
    }

    /**
     * Does something that loads a timesheet from the site, and waits until the screen shows it
     * (the list's items read the timesheet as they are bound).
     */
    static void reload(NavActivity nav, Runnable action) {
        // The wait compares object identity: the action must replace the timesheet object, and the
        // end date text must match the new one, so it passes only once the screen is bound to the
        // loaded sheet; an action that reloads without a new object never satisfies it.
        Timesheet before = User.getTimesheet();
        action.run();
        AppDriver.waitUntil("a timesheet from the site", () -> User.getTimesheet() != before
                && endDateText(nav).equals("Timesheet End Date " + SiteData.formatDate(User.getTimesheet().getEndDate())));
    }

    /** A charge of the employee: the charge code and task at these positions (task -1: none), REG. */
    static AuthorizedChargeService.Row charge(SiteData.Account account, int code, int task) {
        // Row id 0 with the fixed group, REG and org ids; a task position below zero gives task id
        // 0, any other position indexes the account's tasks.
        return new AuthorizedChargeService.Row(0, AuthorizedChargeService.GROUP_ID, account.chargeCodes.get(code).id,
                AuthorizedChargeService.REG, AuthorizedChargeService.ORG_ID, task < 0 ? 0 : account.tasks.get(task).id);
    }

    static String endDateText(NavActivity nav) {
        return ((TextView) nav.findViewById(R.id.timesheetEndDateText)).getText().toString();
    }

    /** Taps an item of the activity's options menu, once the menu shows it. */
    static void menu(NavActivity nav, int itemId) {
        // Menu items change as loads finish, so the wait comes before the tap; idle afterwards
        // runs the work the tap posted.
        AppDriver.waitUntil("menu item " + nav.getResources().getResourceEntryName(itemId), () -> menuShows(nav, itemId));
        ((Toolbar) nav.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(itemId, 0);
        AppDriver.idle();
    }

    static boolean menuShows(NavActivity nav, int itemId) {
        Toolbar toolbar = nav.findViewById(R.id.toolbar);
        // findItem is checked for null first, since an item absent from the current menu would
        // fail the isVisible call.
        return toolbar.getMenu().findItem(itemId) != null && toolbar.getMenu().findItem(itemId).isVisible();
    }

    /** Every item of the list bound as the app binds it. */
    static List<View> items(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<View> views = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A fresh holder is created and bound for each position, bypassing the RecyclerView's
            // layout, so items not laid out yet are included; clicks on these views still reach
            // the adapter's listeners set at bind time.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            views.add(holder.itemView);
        }
        return views;
    }

    /** The texts of the visible text views under a view, one a line. */
    static String text(View view) {
        List<String> texts = new ArrayList<>();
        // The predicate always returns false, so find never stops early and visits every view,
        // collecting the texts in visiting order.
        AppDriver.find(view, v -> {
            if (v instanceof TextView && visible(v, view) && ((TextView) v).getText().length() > 0) {
                texts.add(((TextView) v).getText().toString());
            }
            return false;
        });
        return String.join("\n", texts);
    }

    private static boolean visible(View view, View root) {
        // Walks from the view up through its parents, stopping after the root, and any view on
        // that path not VISIBLE hides it; parents above the root are not checked.
        for (View v = view; v != null; v = v == root ? null : (View) v.getParent()) {
            if (v.getVisibility() != View.VISIBLE) {
                return false;
            }
        }
        return true;
    }

    static String listText(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (View item : items(list)) {
            texts.add(text(item));
        }
        return String.join("\n", texts);
    }

    static String listText(NavActivity nav) {
        return listText((RecyclerView) nav.findViewById(R.id.timesheetDateListRecyclerView));
    }

    /** The day's card on the timesheet list. */
    static View dayCard(NavActivity nav, Date day) {
        // For a formatted date of the form MM/dd/yyyy, characters at index 3 and 4 are the
        // two-digit day, compared with each card's day-of-month text; the first card with that day
        // wins.
        String dayOfMonth = SiteData.formatDate(day).substring(3, 5);
        for (View item : items(nav.findViewById(R.id.timesheetDateListRecyclerView))) {
            TextView text = item.findViewById(R.id.dayOfMonthText);
            if (text != null && text.getText().toString().equals(dayOfMonth)) {
                return item.findViewById(R.id.timesheetDayItemCard);
            }
        }
        throw new AssertionError("no card for " + day);
    }

    /** The text of the first list item view with this id. */
    static String itemText(NavActivity nav, int textId) {
        // Returns the text of the first bound item containing the id, searching items in adapter
        // order.
        for (View item : items(nav.findViewById(R.id.timesheetDateListRecyclerView))) {
            if (item.findViewById(textId) != null) {
                return ((TextView) item.findViewById(textId)).getText().toString();
            }
        }
        throw new AssertionError("no item shows " + nav.getResources().getResourceEntryName(textId));
    }

    static Date dayBefore(Date day) {
        // Calendar.add rolls over months and years, so the day before a month's first day is the
        // previous month's last day.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(day);
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        return calendar.getTime();
    }

    static String dayText(NavActivity nav, Date day, int textId) {
        return ((TextView) dayCard(nav, day).findViewById(textId)).getText().toString();
    }

    /** The latest plain dialog, once it shows with this view. */
    static Dialog latestDialog(String what, int viewId) {
        // getLatestDialog keeps returning the most recent dialog even after it is dismissed, so
        // the wait also requires it to be showing and to contain the expected view, which tells
        // one dialog from another.
        AppDriver.waitUntil(what, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }
}
