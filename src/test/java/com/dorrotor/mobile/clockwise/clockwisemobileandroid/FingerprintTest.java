package com.dorrotor.mobile.clockwise.clockwisemobileandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.hardware.fingerprint.FingerprintManager;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.Encryptor;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.Settings;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.User;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.LoginActivity;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.NavActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

/**
 * J3: fingerprint sign-in, turned on in Settings, on a device with a sensor, a secure lock screen
 * and an enrolled finger.
 */
@RunWith(RobolectricTestRunner.class)
public class FingerprintTest {

    @Rule
    public final AppDriver app = new AppDriver();

    @Test
    public void recognisedFingerSignsInWithTheStoredPassword() throws Exception {
        NavActivity nav = app.signIn("jsmith", "Summer42");
        app.openDrawerItem(nav, R.id.nav_settings);
        SwitchPreference fingerprint = (SwitchPreference) ((PreferenceFragment) app.currentFragment(nav)).findPreference("use_fingerprint_pref");
        // No sensor yet: the switch is off limits; the device set up, it is offered on return.
        assertFalse(fingerprint.isEnabled());
        app.fingerprintDevice();
        app.leaveAndReturn(nav);
        assertTrue(fingerprint.isEnabled());
        app.clickPreference(nav, "use_fingerprint_pref");
        assertTrue(fingerprint.isChecked());
        assertTrue(Settings.isUseFingerprintLogin());

        app.newProcess();
        LoginActivity first = app.startLogin();
        AppDriver.waitUntil("the fingerprint dialog", () -> first.getFragmentManager().findFragmentByTag("FingerprintDialog") != null);
        // The password stays locked until a finger is recognised, and the dialog stays on rotation.
        assertNull(User.getPassword());
        LoginActivity login = app.recreate(first);
        DialogFragment dialog = (DialogFragment) login.getFragmentManager().findFragmentByTag("FingerprintDialog");
        assertTrue(dialog != null && dialog.getDialog().isShowing());
        assertEquals("jsmith", ((EditText) login.findViewById(R.id.userNameTextView)).getText().toString());
        assertEquals("", ((EditText) login.findViewById(R.id.password)).getText().toString());

        ShadowFingerprintManager sensor = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        sensor.authenticationSucceeds();
        NavActivity next = app.awaitNav(login);
        assertEquals("John Smith", ((TextView) next.findViewById(R.id.nameText)).getText().toString());

        // The password key made anew (as when the lock screen changes): the saved password can't
        // be read, and the user is told to sign in with it.
        app.newProcess();
        new Encryptor().encryptText("other");
        LoginActivity again = app.startLogin();
        AppDriver.waitUntil("the fingerprint dialog", () -> again.getFragmentManager().findFragmentByTag("FingerprintDialog") != null);
        sensor.authenticationSucceeds();
        AppDriver.waitUntil("the alert", () -> app.dialogText(again).contains("Unable to read the saved password"));
        assertNull(app.started(again));
    }
}
