package com.dorrotor.mobile.clockwise.clockwisemobileandroid.model;

import android.content.Context;

import androidx.room.Room;

/**
 * Class that houses the settings and user preferences
 */
public class Settings
{
    /**
     * Database name
     */
    public static final String DATABASE_NAME = "CLOCKWISE_MOBILE";

    /**
     * Preference name for the url
     */
    public static final String PREF_URL = "url";

    /**
     * Preference name for the username
     */
    public static final String PREF_USERNAME = "username";

    /**
     * Preference name for the password
     */
    public static final String PREF_PASSWORD = "password";

    /**
     * Preference name for remember login
     */
    public static final String PREF_REMEMBER = "remember";

    /**
     * Preference name for if the user wants to use the fingerprint sensor
     */
    public static final String PREF_USEFINGERPRINT = "use_fingerprint_pref";

    /**
     * Preference name for the initialization vector
     */
    public static final String PREF_IV = "iv";

    /**
     * Preference name for if the user wants long descriptions displayed
     */
    public static final String PREF_LONGDESC = "display_code_pref";

    /**
     * Whether the user wants the phone to have long or short descriptions
     */
    private static boolean DisplayLongDesc;

    /**
     * Whether the user wants to use the sensors or not
     */
    private static boolean useFingerprintLogin;

    /**
     * Instance of the database if one exists. Otherwise will create a new database
     */
    private static ClockwiseMobileDatabase database;

    /**
     * See what the long desc preference is
     *
     * @return whether the user wants long or short descriptions
     */
    public static boolean isDisplayLongDesc()
    {
        // Static in-memory flag, false until set through setDisplayLongDesc or
        // applyPreferenceChange. Nothing in this class loads it from stored preferences.
        return DisplayLongDesc;
    }

    /**
     * Set whether or not the long desc should be displayed
     *
     * @param displayLongDesc whether the user wants long or short descriptions
     */
    public static void setDisplayLongDesc(boolean displayLongDesc)
    {
        DisplayLongDesc = displayLongDesc;
    }

    /**
     * See if the fingerprint should be used for login
     *
     * @return whether the user wants to use the fingerprint sensor or not
     */
    public static boolean isUseFingerprintLogin()
    {
        // Same rule as DisplayLongDesc: false until set.
        return useFingerprintLogin;
    }

    /**
     * Set whether or not to use the fingerprint sensor
     *
     * @param useFingerprintLogin whether the user wants to use the fingerprint sensor or not
     */
    public static void setUseFingerprintLogin(boolean useFingerprintLogin)
    {
        Settings.useFingerprintLogin = useFingerprintLogin;
    }

    /**
     * Get the current instance of the database. If it does not exist, create a new one. The database
     * should only be created once for performance reasons
     *
     * @param context current context
     * @return the database instance
     */
    public static ClockwiseMobileDatabase getDatabase(Context context)
    {
        // Built on the first call and kept for the life of the process. The context passed on
        // later calls is not used.
        if (database == null)
        {
            Settings.setDatabase(Room.databaseBuilder(context, ClockwiseMobileDatabase.class, DATABASE_NAME).build());
        }
        return database;
    }

    /**
     * Set the database as the given database. This should really only be done once for performance
     *
     * @param database the clockwise database
     */
    public static void setDatabase(ClockwiseMobileDatabase database)
    {
        // Replaces the cached instance outright. Setting null makes the next getDatabase call
        // build a new one.
        Settings.database = database;
    }

    /**
     * Apply changes on the given preference to the local data
     *
     * @param preference key, the name of the preference
     * @param newValue   value, the new value of the preference
     * @return true if the preference key exists
     */
    public static boolean applyPreferenceChange(String preference, Object newValue)
    {
        // Only the two boolean preferences are mirrored here. Other keys, such as PREF_URL or
        // PREF_USERNAME, return false and change nothing.
        boolean isPreference = true;
        // A null key throws NullPointerException from the switch.
        switch (preference)
        {
            case Settings.PREF_LONGDESC:
                // newValue must be a Boolean. Any other type throws ClassCastException, and null
                // throws NullPointerException on unboxing.
                Settings.setDisplayLongDesc((boolean) newValue);
                break;
            case Settings.PREF_USEFINGERPRINT:
                Settings.setUseFingerprintLogin((boolean) newValue);
                break;
            default:
                isPreference = false;
                break;
        }
        return isPreference;
    }
}
