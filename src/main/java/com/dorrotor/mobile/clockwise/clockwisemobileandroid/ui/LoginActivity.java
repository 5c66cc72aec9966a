package com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrotor.mobile.clockwise.clockwisemobileandroid.R;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.messages.MessageXMLDocumentFactory;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.ConfirmationDialogFragment;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.ConfirmationDialogListener;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.Decryptor;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.Encryptor;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.FingerprintCipherManager;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.Listeners;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.MessageProcessor;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.NetworkHelper;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.NetworkHelperListener;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.PopupDialogUtil;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.Settings;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.User;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    private static final String TAG = "LoginActivity";

    @BindView(R.id.logoLoginButton)
    ImageButton logoLoginButton;
    @BindView(R.id.loginProgressBar)
    ProgressBar loginProgressBar;
    @BindView(R.id.userNameTextView)
    EditText userNameEditText;
    @BindView(R.id.password)
    EditText passwordEditText;
    @BindView(R.id.siteURL)
    EditText siteUrlEditText;
    @BindView(R.id.remeberMeSwitch)
    Switch rememberMeSwitch;
    @BindView(R.id.fingerprintAuthButton)
    ImageButton fingerprintAuthButton;
    @BindView(R.id.loginConstraintLayout)
    ConstraintLayout loginConstraintLayout;
    @BindView(R.id.versionInfoTextView)
    TextView versionInfoText;

    private FingerprintManager fingerprintManager;
    private KeyguardManager keyguardManager;
    private FingerprintManager.CryptoObject cryptoObject;
    private ConfirmationDialogFragment eulaDialog;
    private String version = "0.0.0";

    private boolean firstTimeAccessApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        // The parser is set before any message is built or parsed.
        MessageXMLDocumentFactory.setXMLParser("org.kxml2.io.KXmlParser");

        setFooterText();

        //Clear login info from previous logins
        User.clearUserData();

        //Display No Internet Connection Dialog if not connected
        if (!isNetworkAvailable()) {
            PopupDialogUtil.displayAlertDialog("No Internet Connection", "An internet connection is required. Please check your connection and try again.", "OK", getFragmentManager());
        }

        //Hide Soft Keyboard when clicking outside of EditTexts
        loginConstraintLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard(v);
                // Returning false leaves the touch unconsumed, so child views still receive it.
                return false;
            }
        });
    }

    /**
     * Retrieve version info from manifest and set footer text to the version number
     */
    private void setFooterText() {
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // If the package lookup fails, the footer shows the default "0.0.0".
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            FirebaseCrashlytics.getInstance().log("E/" + TAG + "Exception caught: " + e);
        }

        String year = "" + Calendar.getInstance().get(Calendar.YEAR);
        versionInfoText.setText(getResources().getString(R.string.version_info, version, year));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Saved settings must load before the EULA check, because they set firstTimeAccessApp.
        initializeSavedLoginInfo();
        displayEndUserLicenseAgreement();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (eulaDialog != null && eulaDialog.isVisible()) {
            eulaDialog.dismiss();
        }
    }

    @OnClick(R.id.fingerprintAuthButton)
    public void fingerprintAuthOnClick() {
        displayFingerprintAuth();
    }

    @OnClick({R.id.loginText, R.id.logoLoginButton})
    public void loginOnClick() {
        // Touch is disabled until hideProgressBarOnMainUI runs, so every failure path in the login
        // chain has to call it or the screen stays unresponsive.
        showProgressBarOnMainUI();
        if (setUserLoginInfo()) {
            validateAndLogin();
        }
    }

    /**
     * Initialize user login fields with saved login information
     * Show the fingerprint dialog if fingerprint login is enabled, otherwise hide the fingerprint button
     */
    private void initializeSavedLoginInfo() {
        loadSettingsFromStoredPreferences();
        populateLoginInfo();
        // Fingerprint auth opens automatically on every resume when it is enabled; otherwise the
        // button is hidden and disabled.
        if (Settings.isUseFingerprintLogin() && noFingerprintDialogShowing()) {
            displayFingerprintAuth();
        } else {
            fingerprintAuthButton.setVisibility(View.INVISIBLE);
            fingerprintAuthButton.setEnabled(false);
        }
    }

    /**
     * Checks to see if there is already a fingerprint dialog opened already
     *
     * @return true if no fingerprint dialog open, false if already a fingerprint dialog open
     */
    private boolean noFingerprintDialogShowing() {
        // onResume can run while the dialog is still attached, and this check keeps a second
        // fingerprint dialog from being stacked on it.
        return getFragmentManager().findFragmentByTag("FingerprintDialog") == null;
    }

    /**
     * Assigns info from login fields to User class
     */
    private boolean setUserLoginInfo() {
        if (!TextUtils.isEmpty(userNameEditText.getText().toString()) && !TextUtils.isEmpty(passwordEditText.getText().toString())) {
            User.setUserName(userNameEditText.getText().toString());
            User.setPassword(passwordEditText.getText().toString());
            return true;
        } else {
            PopupDialogUtil.displayAlertDialog("Error", "Please enter a username and password", "OK", getFragmentManager());
            // loginOnClick showed progress before calling this, so the empty-field path must hide
            // it again.
            hideProgressBarOnMainUI();
            return false;
        }
    }

    /**
     * Validate username then start authentication process
     */
    public void fingerprintValidation() {
        // This returns without showing progress when the username field no longer matches the
        // stored user, or when the saved password can't be decrypted. The password is decrypted
        // only here, after the finger is recognised.
        if (userNameEditText.getText().toString().equals(User.getUserName()) && loadSavedPassword()) {
            showProgressBarOnMainUI();
            validateAndLogin();
        }
    }

    /**
     * Validate URL before moving forward, then start process of requesting site version and user information
     */
    private void validateAndLogin() {
        // The check runs on the formatted URL, not the raw field text.
        User.formatUrl(siteUrlEditText.getText().toString());
        // This is set before any request so crash reports carry the site and user.
        initFirebaseConfig();
        if (Patterns.WEB_URL.matcher(User.getSiteUrl()).matches()) {
            checkSiteVersion();
        } else {
            PopupDialogUtil.displayAlertDialog("Invalid URL", User.getSiteUrl() + "\nPlease verify the url and try again.", "OK", getFragmentManager());
            hideProgressBarOnMainUI();
        }
    }

    /**
     * Pull text file with details about site version, then parse version numbers only, then set currentSiteVersion in NetworkHelper
     */
    private void checkSiteVersion() {
        // Login is a chain of callbacks: site version, user info, site access, security check,
        // session timeout, then save and navigate. Each step starts only from the previous step's
        // success branch.
        NetworkHelperListener networkHelperListener = new NetworkHelperListener() {
            @Override
            public void CallBack(String result, String errorMessage) {
                if (result != null) {
                    try {
                        // The parsed version is stored before the comparison and before any later
                        // request in the chain is sent.
                        NetworkHelper.getInstance().setCurrentSiteVersionArray(parseVersionNumbersFromString(result));
                        if (siteVersionIsGreaterThanMinVersion(NetworkHelper.getInstance().getCurrentSiteVersionArray())) {
                            requestUserInfo();
                        } else {
                            PopupDialogUtil.displayAlertDialog("Error", "Your site is on an older version of our product that does not support our Mobile App." +
                                    " Please have your site administrators contact our support to resolve this issue.", "OK", getFragmentManager());
                            hideProgressBarOnMainUI();
                        }
                    } catch (NumberFormatException | ArrayIndexOutOfBoundsException | StringIndexOutOfBoundsException e) {
                        PopupDialogUtil.displayAlertDialog("Error", "Unable to parse site version information, please contact support if this issue persists.", "OK", getFragmentManager());
                        hideProgressBarOnMainUI();
                    }
                } else {
                    PopupDialogUtil.displayAlertDialog("Error", errorMessage, "OK", getFragmentManager());
                    hideProgressBarOnMainUI();
                }
            }
        };
        NetworkHelper.getInstance().sendHttpGetRequest("/public/release-notes.txt", networkHelperListener);
    }

    /**
     * Parse the version number array from input string
     *
     * @param versionNumberString string that includes the version number and extra characters in string format
     * @return int array of version numbers
     * @throws NumberFormatException          if version numbers are not integers
     * @throws ArrayIndexOutOfBoundsException if version string ends early
     */
    private int[] parseVersionNumbersFromString(String versionNumberString) throws NumberFormatException, ArrayIndexOutOfBoundsException, StringIndexOutOfBoundsException {
        // The offset 9 skips "Version" (7 characters) plus two more, and the number ends at the
        // first "_#". For "Version: 3.2.1_#45" this takes "3.2.1" and returns {3, 2, 1}. A missing
        // "_#" gives an end of -1 and throws StringIndexOutOfBoundsException; an empty part such
        // as "3..1" throws NumberFormatException. The caller catches both.
        int subStringStart = versionNumberString.indexOf("Version") + 9;
        int subStringEnd = versionNumberString.indexOf("_#");

        // The dot is escaped because split takes a regular expression.
        String[] stringVersionArray = versionNumberString.substring(subStringStart, subStringEnd).split("\\.");

        int[] intVersionArray = new int[stringVersionArray.length];

        for (int i = 0; i < stringVersionArray.length; i++) {
            intVersionArray[i] = Integer.parseInt(stringVersionArray[i]);
        }

        return intVersionArray;
    }

    /**
     * Compare version numbers of connected site and min site version number
     *
     * @param siteVersionArray int array of connected site version number
     * @return true if connected site version is >= than min site version number, false if not
     */
    private boolean siteVersionIsGreaterThanMinVersion(int[] siteVersionArray) {
        // Compares component by component against NetworkHelper.MINIMUM_SITE_VERSION_ARRAY and
        // passes when the site is equal or newer. With a minimum of {5, 1}: {6} passes, {5, 0, 9}
        // fails, {5} fails (shorter with an equal prefix), {5, 1} passes, {5, 1, 3} passes. An
        // empty array fails.
        for (int i = 0; i < siteVersionArray.length; i++) {

            // if list is longer than min site version number and equal so far, it is a patch on the min version
            if (i > NetworkHelper.MINIMUM_SITE_VERSION_ARRAY.length - 1) {
                return true;
            }

            int currentSiteVersionNumberUnderTest = siteVersionArray[i];
            int minSiteVersionNumberHurdle = NetworkHelper.MINIMUM_SITE_VERSION_ARRAY[i];

            if (currentSiteVersionNumberUnderTest > minSiteVersionNumberHurdle) {
                return true;
            } else if (currentSiteVersionNumberUnderTest < minSiteVersionNumberHurdle) {
                return false;
            } else if (i == siteVersionArray.length - 1 && i < NetworkHelper.MINIMUM_SITE_VERSION_ARRAY.length - 1) {
                // if list is shorter than min version number and version numbers up to this point are equal, it is below min version
                return false;
            }
        }

        // return true only if list is longer than zero (failsafe)
        return siteVersionArray.length != 0;
    }

    private void requestUserInfo() {
        // Initial validation request to server
        NetworkHelperListener networkHelperListener = new NetworkHelperListener() {
            @Override
            public void CallBack(String result, String errorMessage) {
                Listeners.validateUserListener(result, errorMessage, getFragmentManager(), TAG);
                if (User.isValidated()) {
                    loginAndRetrieveSessionId();
                } else {
                    hideProgressBarOnMainUI();
                }
            }
        };
        MessageProcessor.processUserInfoRequest(
                User.getUserName(),
                User.getPasswordForSiteVersion(),
                networkHelperListener,
                this
        );
    }

    private void loginAndRetrieveSessionId() {
        // Attempt to access site before sending the security check
        NetworkHelperListener networkHelperListener = new NetworkHelperListener() {
            @Override
            public void CallBack(String result, String errorMessage) {
                if (errorMessage == null) {
                    sendJSecurityCheck();
                } else {
                    PopupDialogUtil.displayAlertDialog("Error", errorMessage, "OK", getFragmentManager());
                    hideProgressBarOnMainUI();
                }
            }
        };
        // An empty path requests the site root. Only the error message decides whether the chain
        // continues.
        NetworkHelper.getInstance().sendHttpGetRequest("", networkHelperListener);
    }

    private void sendJSecurityCheck() {
        try {
            String urlEncodedJCheck;
            String urlEncodedJCheckPath;
            // Build Body with url encoded string
            if (NetworkHelper.getInstance().isCurrentSiteVersionLegacy()) {
                urlEncodedJCheck = "j_login=Login&j_username=" + URLEncoder.encode(User.getUserName(), "UTF-8") + "&j_password=" + URLEncoder.encode(User.getPassword(), "UTF-8");
                urlEncodedJCheckPath = "/j_security_check";
            } else {
                urlEncodedJCheck = "j_login=Login&username=" + URLEncoder.encode(User.getUserName(), "UTF-8") + "&password=" + URLEncoder.encode(User.getPassword(), "UTF-8");
                urlEncodedJCheckPath = "/login";
            }


            // Login User and retrieve sessionID
            NetworkHelperListener networkHelperListener = new NetworkHelperListener() {
                @Override
                public void CallBack(String result, String errorMessage) {
                    // User.isValidated() was set by the user info step, so the security check only
                    // counts if that step also succeeded.
                    if (User.isValidated() && errorMessage == null) {
                        // These are literal matches on the server's error text. Any other body,
                        // including a changed wording, falls through to the success path.
                        if (result.contains("\"loginError\":\"You are only authorized to login via the Web Clock feature.\"")) {
                            PopupDialogUtil.displayAlertDialog("Login failed", "You are only authorized to login via the Web Clock feature", "OK", getFragmentManager());
                            hideProgressBarOnMainUI();
                        } else if (result.contains("\"loginError\":\"Invalid User Name or Password\"")) {
                            PopupDialogUtil.displayAlertDialog("Login failed", "Invalid user name or password on security check", "OK", getFragmentManager());
                            hideProgressBarOnMainUI();
                        } else {
                            sendInitialSessionTimeout();
                        }
                    } else {
                        PopupDialogUtil.displayAlertDialog("Login failed", "Error during security check, please try again.", "OK", getFragmentManager());
                        hideProgressBarOnMainUI();
                    }
                }
            };
            NetworkHelper.getInstance().sendHttpPostRequest(urlEncodedJCheckPath, NetworkHelper.MEDIA_TYPE_URLENCODED, urlEncodedJCheck, networkHelperListener, this);
        } catch (UnsupportedEncodingException e) {
            PopupDialogUtil.displayAlertDialog("Login error", "Error encoding login information, please contact support if the issue persists", "OK", getFragmentManager());
            FirebaseCrashlytics.getInstance().log("E/" + TAG + "Exception caught: " + e);
        }
    }

    public void sendInitialSessionTimeout() {
        // Request the session timeout, then save login info and open the navigation activity
        NetworkHelperListener networkHelperListener = new NetworkHelperListener() {
            @Override
            public void CallBack(String result, String errorMessage) {
                if (errorMessage == null) {
                    try {
                        JSONObject sessionJObj = new JSONObject(result);
                        int sessionTimeOut = sessionJObj.getInt("sessionTimeout");
                        User.setSessionTimeoutSeconds(sessionTimeOut);

                        // The expiry is now plus the server's timeout. A sessionTimeout of 1800
                        // gives a time 30 minutes ahead.
                        Date now = new Timestamp(new Date().getTime());
                        Calendar tempCal = Calendar.getInstance();
                        tempCal.setTimeInMillis(now.getTime());
                        tempCal.add(Calendar.SECOND, User.getSessionTimeoutSeconds());
                        Date newDate = tempCal.getTime();
                        User.setSessionTimeout(new Timestamp(newDate.getTime()));

                        // Credentials are saved only after the whole chain succeeds, so a failed
                        // login never overwrites stored values.
                        saveLoginToStoredPreferences();
                        hideProgressBarOnMainUI();
                        startNavigationActivity();
                    } catch (JSONException e) {
                        PopupDialogUtil.displayAlertDialog("Login error", "Error parsing session timeout, please contact support if the issue persists", "OK", getFragmentManager());
                        FirebaseCrashlytics.getInstance().log("E/" + TAG + "Error getting session timeout: " + e);
                        hideProgressBarOnMainUI();
                    }
                } else {
                    PopupDialogUtil.displayAlertDialog("Error", errorMessage, "OK", getFragmentManager());
                    hideProgressBarOnMainUI();
                }
            }
        };
        NetworkHelper.getInstance().sendHttpGetRequest("/getSessionTimeout.html", networkHelperListener);

    }

    /**
     * Load saved setting preferences from storage
     */
    private void loadSettingsFromStoredPreferences() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        Settings.setDisplayLongDesc(sharedPreferences.getBoolean("display_code_pref", false));
        Settings.setUseFingerprintLogin(sharedPreferences.getBoolean("use_fingerprint_pref", false));
        User.setUserName(sharedPreferences.getString("username", ""));
        User.setSiteUrl(sharedPreferences.getString("url", ""));
        User.setRememberMe(sharedPreferences.getBoolean("remember", false));
        // This defaults to true when the key is absent, so a fresh install shows the EULA.
        firstTimeAccessApp = sharedPreferences.getBoolean("FirstTime", true);
    }

    /**
     * Load the saved encrypted password from storage and decrypt it
     *
     * @return false, after an alert, if the saved password can't be decrypted
     */
    private boolean loadSavedPassword() {

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String encryptedPassword = sharedPreferences.getString("password", "");
        String encryptedData64 = "";
        String ivData64 = sharedPreferences.getString("iv", "");

        // Verify we have a password
        if (!encryptedPassword.isEmpty()) {
            encryptedData64 = sharedPreferences.getString("password", "");

            // Decrypt the data and set us the password
            try {

                // A key that can no longer be used (e.g. after the lock screen changed) shows an
                // alert, and the user signs in with the password instead.
                byte[] encryptedText = Base64.decode(encryptedData64, Base64.DEFAULT);
                byte[] decryptedIv = Base64.decode(ivData64, Base64.DEFAULT);
                User.setPassword(new Decryptor().decryptData(encryptedText, decryptedIv));

            } catch (CertificateException | NoSuchAlgorithmException | UnrecoverableEntryException |
                    NoSuchProviderException | NoSuchPaddingException | InvalidKeyException | BadPaddingException |
                    IllegalBlockSizeException | InvalidAlgorithmParameterException | KeyStoreException | IOException e) {
                PopupDialogUtil.displayAlertDialog("Error", "Unable to read the saved password. Please sign in with your password.", "OK", getFragmentManager());
                return false;
            }
        }
        return true;
    }

    /**
     * Fill in login fields with saved login values from User class
     */
    private void populateLoginInfo() {
        // The fields are prefilled only when remember-me was saved as on.
        if (User.isRememberMe()) {
            siteUrlEditText.setText(User.getSiteUrl());
            userNameEditText.setText(User.getUserName());
            rememberMeSwitch.setChecked(User.isRememberMe());
        }
    }

    /**
     * Retrieve info from input fields then save login info to storage
     */
    private void saveLoginToStoredPreferences() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // The URL, username and encrypted password are written whether or not remember-me is on.
        // The switch only controls prefilling of fields and, when off, turns fingerprint login
        // off.
        editor.putString("url", User.getSiteUrl());
        editor.putString("username", User.getUserName());

        Encryptor encryptor = new Encryptor();
        String encryptedData64 = "";
        String ivData64 = "";

        // Encryption runs only on API 23 and above. Otherwise the password and IV stay empty
        // strings and are stored that way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                byte[] encryptedData = encryptor.encryptText(User.getPassword());
                encryptedData64 = Base64.encodeToString(encryptedData, Base64.DEFAULT);

                byte[] ivBytes = encryptor.getIv();
                ivData64 = Base64.encodeToString(ivBytes, Base64.DEFAULT);
            } catch (UnrecoverableEntryException | NoSuchAlgorithmException | KeyStoreException | NoSuchProviderException | NoSuchPaddingException | InvalidKeyException | IOException | InvalidAlgorithmParameterException | SignatureException | BadPaddingException | IllegalBlockSizeException e) {
                throw new RuntimeException("Unable to encrypt password: ", e);
            }
        }

        // The password and IV are written together, because decryption needs the IV produced with
        // this same ciphertext.
        editor.putString("password", encryptedData64);
        editor.putString("iv", ivData64);
        editor.putBoolean("remember", rememberMeSwitch.isChecked());

        // Fingerprint login depends on the remembered username, so it is switched off along with
        // remember-me.
        if (!rememberMeSwitch.isChecked()) {
            editor.putBoolean("use_fingerprint_pref", false);
        }

        editor.apply();
    }

    /**
     * Store shared preference for if the user is opening the app for the first time after installing
     * to determine whether or not to display End User License Agreement
     */
    private void saveFirstTimeAccessPreference() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("FirstTime", false);
        editor.apply();
    }

    /**
     * Check if device is currently connected to the internet
     *
     * @return true if device is connected to the internet, false if not
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Start NavigationActivity and set the flags for starting a clean activity on top of the stack
     */
    public void startNavigationActivity() {
        Intent myIntent = new Intent(this, NavActivity.class);

        // The login activity is finished so that Back from navigation does not return to it.
        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(myIntent);
        finish();
    }

    private void initFirebaseConfig() {
        FirebaseCrashlytics.getInstance().setCustomKey("site_url", User.getSiteUrl());
        FirebaseCrashlytics.getInstance().setUserId(User.getUserName());
    }

    /**
     * Run UI changes on main thread to show progress bar
     */
    private void showProgressBarOnMainUI() {
        // Posted through runOnUiThread so the network callbacks can call it whatever thread they
        // run on.
        runOnUiThread(new Runnable() {
            public void run() {
                // disable touch on screen
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                loginProgressBar.setVisibility(View.VISIBLE);
                logoLoginButton.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Run UI changes on main thread to hide progress bar
     */
    private void hideProgressBarOnMainUI() {
        runOnUiThread(new Runnable() {
            public void run() {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                loginProgressBar.setVisibility(View.INVISIBLE);
                logoLoginButton.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Show fingerprint authentication dialog
     */
    private void displayFingerprintAuth() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.isUseFingerprintLogin()) {
                // The saved password belongs to the stored username, so fingerprint login is
                // offered only when the field still matches it.
                if (userNameEditText.getText().toString().equals(User.getUserName())) {
                    setupFingerprintManagers();
                    if (verifyFingerprintSetup()) {
                        // The password is decrypted into User by fingerprintValidation, once the
                        // finger is recognised.
                        FingerprintCipherManager cipherManager = new FingerprintCipherManager();
                        Cipher cipher = cipherManager.getFingerprintCipher();
                        cryptoObject = new FingerprintManager.CryptoObject(cipher);
                        FingerprintAuthenticationDialog fragment = new FingerprintAuthenticationDialog();
                        fragment.setFingerprintManager(fingerprintManager);
                        fragment.setCryptoObject(cryptoObject);
                        // This tag must match the one checked in noFingerprintDialogShowing.
                        fragment.show(getFragmentManager(), "FingerprintDialog");
                    }
                } else {
                    PopupDialogUtil.displayAlertDialog("New login detected", "You are attempting to use a different username than what is on record." +
                            " You must login with the new username and password before using Fingerprint authentication.", "OK", getFragmentManager());
                }
            }
        }
    }


    /**
     * Set up fingerprintManager and keyguardManager
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void setupFingerprintManagers() {
        keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        fingerprintManager = (FingerprintManager) getSystemService(FINGERPRINT_SERVICE);
    }

    /**
     * Verify if there is fingerprint hardware, secure lockscreen and fingerprints enrolled
     *
     * @return true if setup is correct, false if something is missing
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean verifyFingerprintSetup() {
        // Requirements are checked in order, and only the first missing one is reported. A missing
        // permission is only logged, with no dialog.
        if (!fingerprintManager.isHardwareDetected()) {
            PopupDialogUtil.displayAlertDialog("Fingerprint Hardware not detected", "Your device does not have fingerprint hardware installed", "OK", getFragmentManager());
        } else {
            if (!keyguardManager.isKeyguardSecure()) {
                PopupDialogUtil.displayAlertDialog("Lockscreen not Secure", "Please enable lockscreen and fingerprint authentication on your device's settings page.", "OK", getFragmentManager());
            } else {
                if (!fingerprintManager.hasEnrolledFingerprints()) {
                    PopupDialogUtil.displayAlertDialog("No fingerprints found", "No Fingerprints found on device, please enroll a fingerprint in your device's settings page", "OK", getFragmentManager());
                } else {
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
                        Log.e(TAG, "Permissions not set in Android Manifest.");
                    } else {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Display End User License Agreement dialog on first time loading app
     * To check if it is the first time loading the app, check value in shared preferences file
     */
    private void displayEndUserLicenseAgreement() {
        // The dialog can't be cancelled. Accept records that the EULA was seen so later launches
        // skip it, and Decline closes the activity.
        if (firstTimeAccessApp) {
            if (eulaDialog == null) {
                eulaDialog = PopupDialogUtil.createConfirmationDialog("End User License Agreement",
                        getResources().getString(R.string.end_user_license_agreement), "Accept",
                        "Decline", false, new ConfirmationDialogListener() {
                            @Override
                            public void onPositiveClick() {
                                firstTimeAccessApp = false;
                                saveFirstTimeAccessPreference();
                            }

                            @Override
                            public void onNegativeClick() {
                                finish();
                            }

                            @Override
                            public void onNeutralClick() {
                                /* no action needed */
                            }
                        });
                eulaDialog.setCancelable(false);
                eulaDialog.show(getFragmentManager(), "confirm_dialog");
            }
        }
    }

    /**
     * Hide android soft keyboard
     *
     * @param view current view to get window token
     */
    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

}
