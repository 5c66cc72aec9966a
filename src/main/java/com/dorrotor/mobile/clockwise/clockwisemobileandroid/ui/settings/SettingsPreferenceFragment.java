/*
 * Builds the settings screen from the preferences XML and wires click handlers that open the
 * transaction log, show the license text in a dialog, or jump to system settings. It also copies
 * two switch values into Settings whenever shared preferences change. onCreate starts a background
 * load of transaction logs into User so the log screen has data to show. The change listener is
 * registered in onResume and removed in onPause, so only edits made while the screen is resumed
 * reach Settings through it. Each onResume re-checks whether fingerprint login can work, and
 * unchecks and disables the fingerprint switch when any check fails.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.settings;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.dorrotor.mobile.clockwise.clockwisemobileandroid.R;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.PopupDialogUtil;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.Settings;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.User;

public class SettingsPreferenceFragment extends PreferenceFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    private static final String TAG = "SettingsFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);

        // Used for Transaction Log Preference
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                User.setTransactionLogs(Settings.getDatabase(getActivity())
                        .transactionLogDAO().getAll());
            }
        });

        // Each key looked up in onCreate must exist in R.xml.preferences, because the returned
        // Preference is used without a null check.
        Preference transactionLogPreference = findPreference("transaction_log_pref");
        transactionLogPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                TransactionLogFragment transactionLogFragment = new TransactionLogFragment();

                // Replaces whatever is in nav_content with the log screen and puts the transaction
                // on the back stack, so Back returns to the settings screen.
                getActivity().getFragmentManager().beginTransaction()
                        .replace(R.id.nav_content, transactionLogFragment, "Transaction_Log_Fragment")
                        .addToBackStack(null)
                        .commit();
                // Returning true tells the framework the click was handled.
                return true;
            }
        });

        Preference eulaPreference = findPreference("eula_pref");
        eulaPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                PopupDialogUtil.displayAlertDialog("End User License Agreement", SettingsPreferenceFragment.this.getResources().getString(R.string.end_user_license_agreement),
                        "OK", getActivity().getFragmentManager());
                return true;
            }
        });

        Preference gotoLocationSettingsPreference = findPreference("goto_location_settings_pref");
        gotoLocationSettingsPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // From API 23 (M) on, the app's own details page in system settings is opened,
                // which is where runtime permissions such as location are granted. Older versions
                // have no runtime permissions, so the device's location source settings page is
                // opened instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Intent detailsIntent = new Intent();
                    detailsIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    // Builds a "package:<this app's package name>" URI, which selects which app's
                    // details page opens.
                    Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                    detailsIntent.setData(uri);
                    startActivity(detailsIntent);
                } else {
                    Intent locSettingsIntent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                    startActivity(locSettingsIntent);
                }
                return true;
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so the listener is active exactly while the
        // fragment is resumed.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

        // Setup the preference for fingerprint scanning.
        SwitchPreference fingerprintPref = (SwitchPreference) getPreferenceScreen().findPreference("use_fingerprint_pref");

        // The fingerprint APIs used by verifyFingerprintSetup exist only from API 23. On older
        // devices the switch is always turned off and disabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (verifyFingerprintSetup()) {
                fingerprintPref.setEnabled(true);
                // Resets the summary because an earlier failed check may have replaced it with an
                // error message.
                fingerprintPref.setSummary(R.string.fingerprint_summary_default);
            } else {
                // The listener is already registered at this point, so if the switch was on,
                // unchecking it fires onSharedPreferenceChanged and sets fingerprint login off in
                // Settings too.
                fingerprintPref.setChecked(false);
                fingerprintPref.setEnabled(false);
            }
        }
        else {
            fingerprintPref.setChecked(false);
            fingerprintPref.setEnabled(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so the listener is not left attached once the
        // screen is no longer in front.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        getActivity().setTitle("Settings");
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key.equals("display_code_pref")) {
            // Copies the new value into Settings so other screens read it without going back to
            // shared preferences.
            Settings.setDisplayLongDesc(sharedPreferences.getBoolean(key, false));
        }
        /*
            Turning on fingerprint login also turns on the "remember" preference.
         */
        else if (key.equals("use_fingerprint_pref")) {
            Settings.setUseFingerprintLogin(sharedPreferences.getBoolean(key, false));
            // Only turning the switch on writes "remember" as true. Turning it off leaves
            // "remember" as it was. apply() updates the in-memory value at once and writes to disk
            // later.
            if (sharedPreferences.getBoolean(key, false)) {
                SharedPreferences.Editor preferencesEditor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
                preferencesEditor.putBoolean("remember", true);
                preferencesEditor.apply();
            }
        }
    }

    /**
     * Runs four checks in order: sensor present, lock screen secured, at least one fingerprint
     * enrolled, permission granted. It stops at the first failure and returns false, and each
     * failure except the permission one writes its reason into the switch's summary. True means
     * all four passed.
     */
    private boolean verifyFingerprintSetup() {
        KeyguardManager keyguardManager = (KeyguardManager) getActivity().getSystemService(Context.KEYGUARD_SERVICE);
        FingerprintManager fingerprintManager = (FingerprintManager) getActivity().getSystemService(Context.FINGERPRINT_SERVICE);

        // Check whether the device has a Fingerprint sensor.
        if (fingerprintManager == null) {
            getPreferenceScreen().findPreference("use_fingerprint_pref").setSummary("Your device does not have fingerprint hardware installed");
            return false;
        }
        else {
            if (!fingerprintManager.isHardwareDetected()){
                // If a fingerprint sensor isn’t available, then inform the user that they’ll be unable to use your app’s fingerprint functionality
                getPreferenceScreen().findPreference("use_fingerprint_pref").setSummary("Your device does not have fingerprint hardware installed");
                return false;
            }
        }
        // Check that the lock screen is secured
        // Check that the user has registered at least one fingerprint
        // Check whether the user has granted your app the USE_FINGERPRINT permission.
        if (keyguardManager == null || !keyguardManager.isKeyguardSecure()) {
            getPreferenceScreen().findPreference("use_fingerprint_pref").setSummary("Please enable lockscreen and fingerprint authentication on your device's settings page.");
            return false;
        }
        else {
            // fingerprintManager cannot be null here, because the null case already returned
            // above.
            if (!fingerprintManager.hasEnrolledFingerprints()) {
                // This happens when no fingerprints are registered.
                getPreferenceScreen().findPreference("use_fingerprint_pref").setSummary("No Fingerprints found on device, please enroll a fingerprint in your device's settings page");
                return false;
            }
        }
        // The permission check comes last and only logs on failure; the summary keeps whatever was
        // set before.
        if (ActivityCompat.checkSelfPermission(getActivity(),
                android.Manifest.permission.USE_FINGERPRINT) !=
                PackageManager.PERMISSION_GRANTED) {
            Log.e(TAG, "Permissions not set in Android Manifest.");
            return false;
        }
        return true;
    }
}
