package com.dorrotor.mobile.clockwise.clockwisemobileandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.hardware.fingerprint.FingerprintManager;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.Settings;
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
    public void recognisedFingerSignsInWithTheStoredPassword() {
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
        LoginActivity login = app.startLogin();
        AppDriver.waitUntil("the fingerprint dialog", () -> login.getFragmentManager().findFragmentByTag("FingerprintDialog") != null);
        assertEquals("jsmith", ((EditText) login.findViewById(R.id.userNameTextView)).getText().toString());
        assertEquals("", ((EditText) login.findViewById(R.id.password)).getText().toString());

        ShadowFingerprintManager sensor = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        sensor.authenticationSucceeds();
        NavActivity next = app.awaitNav(login);
        assertEquals("John Smith", ((TextView) next.findViewById(R.id.nameText)).getText().toString());
    }
}
