/*
 * Checks the Settings screen after sign-in. PunchTest's helpers sign in with location denied and
 * drive the punch pickers on Home. With them, the long-description preference is verified by what
 * the charge code and task pickers list. The location-settings and agreement items are checked by
 * the intent they start and the dialog they show. For the transaction log, two punches are made
 * first, then the log fragment must list them newest first with their status icons.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.Settings;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.TransactionLog;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.User;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.NavActivity;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.settings.TransactionLogFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * J16 (settings: long descriptions, location settings, the agreement) and J17 (the transaction
 * log opened from Settings), from sign-in against the stand-in site.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Rule
    public final AppDriver app = new AppDriver();

    @Test
    public void longDescriptionsChangeTheCodeListsAndPickers() {
        NavActivity nav = PunchTest.signInDenyingLocation(app, "mjones", "Winter17");
        app.openDrawerItem(nav, R.id.nav_settings);
        // One click on the preference must leave the long-description flag true in the default
        // shared preferences, whose read here defaults to false.
        app.clickPreference(nav, "display_code_pref");
        assertTrue(PreferenceManager.getDefaultSharedPreferences(nav).getBoolean(Settings.PREF_LONGDESC, false));

        app.openDrawerItem(nav, R.id.nav_home);
        PunchTest.denyLocation(nav);
        nav.findViewById(R.id.clockInHome).performClick();
        Dialog codes = PunchTest.picker("Select Charge Code");
        // With long descriptions each choice reads "code - description"; the first entry is the
        // blank "--".
        assertEquals(Arrays.asList("--", "ENG - Engineering", "QA - Quality assurance", "TRN - Training"), PunchTest.choices(codes));
        // Choosing a charge code leads on to the task picker.
        PunchTest.choose(codes, "TRN - Training");
        Dialog tasks = PunchTest.picker("Select Task");
        assertEquals(Arrays.asList("--", "BLD - Build", "DES - Design", "REV - Review"), PunchTest.choices(tasks));
    }

    @Test
    public void locationSettingsAndAgreementItems() {
        NavActivity nav = app.signIn("jsmith", "Summer42");
        app.openDrawerItem(nav, R.id.nav_settings);

        app.clickPreference(nav, "goto_location_settings_pref");
        // The item starts an outside settings screen rather than one in the app. Robolectric
        // records it as the next started activity, aimed at this package's details.
        Intent intent = shadowOf(nav).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", intent.getAction());
        assertEquals("package:" + nav.getPackageName(), intent.getDataString());

        app.clickPreference(nav, "eula_pref");
        // The expected text joins the dialog's title, the agreement string and the OK button with
        // newlines.
        assertEquals("End User License Agreement\n" + nav.getString(R.string.end_user_license_agreement) + "\nOK", app.dialogText(nav));
    }

    @Test
    public void transactionLogListsPunchesNewestFirst() {
        NavActivity nav = PunchTest.signInDenyingLocation(app, "jsmith", "Summer42");
        // The clock-out comes first and, as the wait's label says, is refused. It is logged before
        // the clock-in.
        PunchTest.punch(app, nav, R.id.clockOutHome);
        AppDriver.waitUntil("the refused clock-out logged", () -> PunchTest.logs(nav).size() == 1);
        PunchTest.punch(app, nav, R.id.clockInHome);
        AppDriver.waitUntil("both punches logged", () -> PunchTest.logs(nav).size() == 2);

        app.openDrawerItem(nav, R.id.nav_settings);
        // Waits until User holds both log entries so the fragment is not opened on a partial list.
        AppDriver.waitUntil("the log loaded", () -> User.getTransactionLogs().size() == 2);
        app.clickPreference(nav, "transaction_log_pref");
        assertTrue(app.currentFragment(nav) instanceof TransactionLogFragment);
        RecyclerView list = nav.findViewById(R.id.transactionLogRecyclerView);
        // The rows bind after layout, so the test waits for two children.
        AppDriver.waitUntil("the log rows", () -> list.getChildCount() == 2);

        // Row 0 is the later clock-in with a check icon and row 1 the earlier refused clock-out
        // with an x icon: newest first.
        assertEquals(TransactionLog.CLOCK_IN, ((TextView) list.getChildAt(0).findViewById(R.id.transTypeText)).getText().toString());
        assertEquals("jsmith", ((TextView) list.getChildAt(0).findViewById(R.id.transUserText)).getText().toString());
        assertEquals(R.drawable.check_icon, shadowOf(((ImageView) list.getChildAt(0).findViewById(R.id.transStatusIcon)).getDrawable()).getCreatedFromResId());
        assertEquals(TransactionLog.CLOCK_OUT, ((TextView) list.getChildAt(1).findViewById(R.id.transTypeText)).getText().toString());
        assertEquals(R.drawable.x_icon, shadowOf(((ImageView) list.getChildAt(1).findViewById(R.id.transStatusIcon)).getDrawable()).getCreatedFromResId());
    }
}
