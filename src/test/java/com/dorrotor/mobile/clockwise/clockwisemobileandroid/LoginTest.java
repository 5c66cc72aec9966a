/*
 * Drives LoginActivity under Robolectric through the AppDriver rule to check three things: the
 * first-start agreement dialog, the refusal of an empty field, and sign-in against the site the
 * driver serves. Each test starts the activity with the rule and acts through the driver's dialog
 * and entry helpers. It then checks the dialog text, the next activity started, or the default
 * shared preferences the screen writes. The preference flag "FirstTime" links the tests: it reads
 * as true until Accept is tapped, so any test that needs the login form must accept the agreement
 * first.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.Decryptor;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.LoginActivity;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.NavActivity;
import com.dorrotor.mobile.clockwise.site.DeviceService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J1 (the agreement), the empty-field check and J2 (sign in) from LoginActivity against the
 * stand-in site.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * JUnit builds a new test instance for each test, so each test gets its own driver for
     * starting activities, reading dialogs and setting the site's version.
     */
    @Rule
    public final AppDriver app = new AppDriver();

    /**
     * The application's default preferences, the store where the checks below expect the login
     * screen to keep "FirstTime", "password" and "iv".
     */
    private static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void agreementShowsOnFirstStartOnlyUntilAccepted() {
        LoginActivity login = app.startLogin();
        String text = app.dialogText(login);
        // The dialog text is also the assertion message, so a failure shows what the dialog
        // actually said.
        assertTrue(text, text.contains("End User License Agreement"));
        assertTrue(text, text.contains("Accept") && text.contains("Decline"));
        // Back does not cancel it.
        assertFalse(app.dialog(login).isCancelable());
        app.dialog(login).getDialog().onBackPressed();
        AppDriver.idle();
        assertTrue(app.dialogText(login).contains("End User License Agreement"));

        // Accepting dismisses the dialog and stores FirstTime as false; the default of true in
        // getBoolean means a missing key counts as a first start.
        app.clickDialogButton(login, "Accept");
        assertNull(app.dialog(login));
        assertFalse(preferences().getBoolean("FirstTime", true));

        // A second start reads the stored flag and must show no dialog.
        LoginActivity again = app.startLogin();
        assertNull(app.dialog(again));
    }

    @Test
    public void declineClosesTheApp() {
        LoginActivity login = app.startLogin();
        app.clickDialogButton(login, "Decline");
        // Declining finishes the activity and leaves the flag unset, so the agreement would show
        // again on the next start.
        assertTrue(login.isFinishing());
        assertTrue(preferences().getBoolean("FirstTime", true));
    }

    @Test
    public void emptyFieldsAreRefused() {
        LoginActivity login = app.startLogin();
        app.acceptAgreement(login);
        // The URL and username are filled but the password is empty; the last argument leaves
        // Remember me off.
        app.enterLogin(login, AppDriver.siteUrl(), "jsmith", "", false);
        String text = app.dialogText(login);
        assertTrue(text, text.contains("Please enter a username and password"));
        // The refusal keeps the user on LoginActivity: no next activity was started.
        assertNull(app.started(login));
    }

    @Test
    public void signInOpensHomeWithTheUsersName() {
        NavActivity nav = app.signIn("jsmith", "Summer42");
        // The full name shows both in Home's body and in the drawer header, while the username
        // shows only in the header.
        assertEquals("John Smith", ((TextView) nav.findViewById(R.id.nameText)).getText().toString());
        assertEquals("John Smith", ((TextView) nav.findViewById(R.id.header_fullname)).getText().toString());
        assertEquals("jsmith", ((TextView) nav.findViewById(R.id.header_username)).getText().toString());
        assertEquals("Last Out: Today at 12:00p", ((TextView) nav.findViewById(R.id.lastPunchText)).getText().toString());
    }

    @Test
    public void signInOnALegacySite() {
        AppDriver.site().setVersion("7.5.3.11", 2210);
        NavActivity nav = app.signIn("mjones", "Winter17");
        assertEquals("Mary Jones", ((TextView) nav.findViewById(R.id.nameText)).getText().toString());
    }

    /** Signs in with these entries and returns the text of the dialog that stops it. */
    private String refusedSignIn(String url, String username, String password) {
        // The agreement shows only while FirstTime is unset, so it is accepted only when present;
        // this lets the helper run several times in one test.
        LoginActivity login = app.startLogin();
        if (app.dialog(login) != null) {
            app.acceptAgreement(login);
        }
        app.enterLogin(login, url, username, password, false);
        // The dialog is waited for rather than read at once, because the refusal can arrive after
        // the entries are submitted.
        AppDriver.waitUntil("a dialog", () -> app.dialog(login) != null);
        assertNull(app.started(login));
        return app.dialogText(login);
    }

    @Test
    public void signInChecks() {
        String invalidUrl = refusedSignIn("not a site", "jsmith", "Summer42");
        assertTrue(invalidUrl, invalidUrl.startsWith("Invalid URL\nhttps://not a site"));

        String wrongPassword = refusedSignIn(AppDriver.siteUrl(), "jsmith", "Summer43");
        // A wrong password shows the site's invalid-login text under an Error title.
        assertTrue(wrongPassword, wrongPassword.startsWith("Error\n" + DeviceService.INVALID_LOGIN));

        // The version change stays in force for the rest of the test, so it comes after the checks
        // that need a current site.
        AppDriver.site().setVersion("7.5.3.10", 2209);
        String tooOld = refusedSignIn(AppDriver.siteUrl(), "jsmith", "Summer42");
        assertTrue(tooOld, tooOld.contains("Your site is on an older version"));
    }

    @Test
    public void rememberMePrefillsAndStoresThePasswordEncrypted() throws Exception {
        LoginActivity login = app.startLogin();
        app.acceptAgreement(login);
        // Remember me is on, so after sign-in the password is stored encrypted, with its IV, both
        // as Base64 text.
        app.enterLogin(login, AppDriver.siteUrl(), "mjones", "Winter17", true);
        app.awaitNav(login);

        String stored = preferences().getString("password", "");
        assertFalse(stored.isEmpty());
        assertNotEquals("Winter17", stored);
        // Decoding both values and decrypting them must give back the plain password, so the
        // stored text is ciphertext that the key can still read.
        assertEquals("Winter17", new Decryptor().decryptData(Base64.decode(stored, Base64.DEFAULT),
                Base64.decode(preferences().getString("iv", ""), Base64.DEFAULT)));

        // The fields checked after app.newProcess() show what the screen restores on a later
        // start.
        app.newProcess();
        LoginActivity next = app.startLogin();
        assertEquals("https://" + AppDriver.siteUrl(), ((EditText) next.findViewById(R.id.siteURL)).getText().toString());
        assertEquals("mjones", ((EditText) next.findViewById(R.id.userNameTextView)).getText().toString());
        assertTrue(((Switch) next.findViewById(R.id.remeberMeSwitch)).isChecked());
        assertEquals("", ((EditText) next.findViewById(R.id.password)).getText().toString());
    }
}
