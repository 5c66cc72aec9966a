/*
 * Holds the signed-in user's session as process-wide static state: credentials, site address,
 * names, session id and deadline, plus charge codes, tasks, leave, timesheet, schedules and
 * transaction logs. Other code reads and replaces these through static getters and setters. The
 * getters return the live maps and lists, so changes made through them are seen everywhere. The
 * session deadline is refreshed lazily: exceededSessionTimeout asks the server for the timeout
 * length and sets the deadline when the response arrives. clearUserData and returnToLogin wipe the
 * session, and the two Bundle methods save and restore the scalar fields when an activity is
 * recreated.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid.model;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dorrotor.mobile.clockwise.clockwisemobileandroid.messages.data.Schedule;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet.Timesheet;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet.UserAuthorizedChargeData;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.LoginActivity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

final public class User {

    /**
     * Bundle keys used by both saveUserInformationInInstanceState and
     * populateUserInformationFromSavedInstanceState, so a Bundle written by one is read back by
     * the other. Renaming a value makes Bundles saved under the old key read back as defaults.
     */
    private static final String USERID_KEY = "User_Id_Key";
    private static final String USERNAME_KEY = "User_Name_Key";
    private static final String EMPLOYEE_DEVICE_ID_KEY = "Employee_Device_Id_Key";
    private static final String SITEURL_KEY = "Site_Url_Key";
    private static final String FIRSTNAME_KEY = "First_Name_Key";
    private static final String LASTNAME_KEY = "Last_Name_Key";
    private static final String SESSIONID_KEY = "Session_Id_Key";
    private static final String VALIDATED_KEY = "Validated_Key";
    private static final String SESSION_TIMEOUT_KEY = "Session_Timeout_Key";
    private static final String SESSION_TIMEOUT_SECONDS_KEY = "Session_Timeout_Seconds_Key";

    private static String userName;
    private static String password;
    private static String siteUrl;
    private static int userId;
    private static String firstName;
    private static String lastName;
    private static String sessionId;
    /**
     * These start empty, but clearUserData sets chargeCodes and leaveList to null. Callers that
     * read them after a logout must handle null until a setter installs a new map.
     */
    private static Map<String, String> chargeCodes = new HashMap<String, String>();
    private static Map<String, String> tasks = new HashMap<String, String>();
    private static Map<String, String> leaveList = new HashMap<String, String>();
    private static Timesheet timesheet;
    private static UserAuthorizedChargeData userAuthorizedChargeData;
    /**
     * Starts as a TreeMap, so iteration runs in date order. setScheduleMap can install any Map,
     * and clearUserData sets it to null.
     */
    private static Map<Date, Schedule> scheduleMap = new TreeMap<Date, Schedule>();
    private static boolean isValidated = false;
    private static String employeeDeviceID;
    /**
     * clearUserData does not touch this list, so logs survive a logout within the process.
     */
    private static List<TransactionLog> transactionLogs = new ArrayList<>();
    private static boolean rememberMe;
    /**
     * sessionTimeout is the absolute deadline, and sessionTimeoutSeconds is the length the server
     * reported, used to compute it. A null deadline with 0 seconds means no session has started.
     * clearUserData produces that state, while the starting value of 1800 makes the first check
     * query the server.
     */
    private static Timestamp sessionTimeout;
    private static int sessionTimeoutSeconds =  1800;  //default timeout to 30 minutes

    private User(){}

    public static String getSessionId(){
        return sessionId;
    }

    public static void setSessionId(String session){
        sessionId = session;
    }

    public static int getUserId(){
        return userId;
    }

    public static void setUserId(int id){
        userId = id;
    }

    public static boolean isRememberMe(){ return rememberMe; }

    public static void setRememberMe(boolean remember) { rememberMe = remember; }

    public static String getSiteUrl(){
        return siteUrl;
    }

    public static void setSiteUrl(String url) {
        siteUrl = url;
    }

    public static String getFirstName(){
        return firstName;
    }

    public static void setFirstName(String name){
        firstName = name;
    }

    public static String getLastName(){
        return lastName;
    }

    public static void setLastName(String name){
        lastName = name;
    }

    public static String getEmployeeDeviceID(){
        return employeeDeviceID;
    }

    public static void setEmployeeDeviceID(String id) { employeeDeviceID = id; }

    /**
     * Builds the device label from the user name. With no name set, String.format renders null as
     * the text "null".
     */
    public static String getDeviceId(){
        return String.format("Mobile - %s", User.getUserName());
    }

    public static String getUserName(){ return userName; }

    public static void setUserName(String name){
        userName = name;
    }

    /**
     * Picks the password form the server expects: legacy site versions get the HashGen.Encrypt
     * result, and others get the stored password as entered.
     */
    public static String getPasswordForSiteVersion() {
        if (NetworkHelper.getInstance().isCurrentSiteVersionLegacy()) {
            return User.getHashedPassword();
        } else {
            return User.getPassword();
        }
    }

    private static String getHashedPassword() {
        try {
            // The checked encoding and algorithm exceptions are rethrown unchecked, so callers of
            // getPasswordForSiteVersion need no try block.
            return HashGen.Encrypt(password);
        } catch (UnsupportedEncodingException|NoSuchAlgorithmException e) {
            throw new RuntimeException("Could not get hashed password: ", e);
        }
    }

    public static String getPassword() {
        return password;
    }

    public static void setPassword(String pswd) {
        password = pswd;
    }

    public static Map<String, String> getChargeCodes(){
        return chargeCodes;
    }

    public static boolean isValidated(){ return isValidated; }

    public static void setIsValidated(boolean val){
        isValidated = val;
    }

    public static void setChargeCodes(Map<String, String> chargeCodes){
        User.chargeCodes = chargeCodes;
    }

    public static Timesheet getTimesheet(){
        return timesheet;
    }

    public static void setTimesheet(Timesheet sheet){
        timesheet = sheet;
    }

    public static UserAuthorizedChargeData getUserAuthorizedChargeData() {
        return userAuthorizedChargeData;
    }

    public static void setUserAuthorizedChargeData(UserAuthorizedChargeData userAuthorizedChargeData) {
        User.userAuthorizedChargeData = userAuthorizedChargeData;
    }

    public static Map<String, String> getLeaveList() {
        return leaveList;
    }

    public static void setLeaveList(Map<String, String> map) {
        leaveList = map;
    }

    public static Map<Date, Schedule> getScheduleMap(){
        return scheduleMap;
    }

    public static void setScheduleMap(Map<Date, Schedule> map){
        scheduleMap = map;
    }

    public static List<TransactionLog> getTransactionLogs(){ return transactionLogs; }

    public static void setTransactionLogs(List<TransactionLog> list){ transactionLogs = list; }

    public static int getSessionTimeoutSeconds(){ return sessionTimeoutSeconds; }

    public static void setSessionTimeoutSeconds(int seconds){ sessionTimeoutSeconds = seconds; }

    public static Timestamp getSessionTimeout() { return sessionTimeout; }

    public static void setSessionTimeout(Timestamp timeout) { sessionTimeout = timeout; }

    /**
     * remove www and http protocol from the url
     * @param input : the raw url
     */
    public static void formatUrl(String input) {

        String cleaned = input.replaceFirst("^(http[s]?://www\\.|http[s]?://|www\\.)","");
        cleaned = "https://"+cleaned;

        setSiteUrl(cleaned);
    }

    public static Map<String, String> getTasks() { return tasks; }

    public static void setTasks(Map<String, String> map) { tasks = map; }

    /**
     * Returns true only once a known deadline has passed. Otherwise it sends an asynchronous
     * request and still returns false, unless no session has started (null deadline and 0
     * seconds). The new deadline only affects later calls, and each call made before expiry issues
     * another request.
     */
    public static boolean exceededSessionTimeout(){

        Timestamp currentDateTime = new Timestamp(new Date().getTime());
        // after() is strict, so a check in the exact millisecond of the deadline still counts as
        // within the session.
        if (sessionTimeout != null && currentDateTime.after(sessionTimeout)){
            return true;
        }
        else if (sessionTimeout == null &&
                sessionTimeoutSeconds == 0){
            Log.d("User.java", "sessionTimeout and sessionTimeoutSeconds are null, this is most likely called before a sessionTime is created");
            return false;
        }
        else {
            sendGetSessionTimeout();
            return false;
        }
    }

    /**
     * Resets to the "no session" state that exceededSessionTimeout checks for. userId, password,
     * rememberMe, tasks, userAuthorizedChargeData and transactionLogs keep their values, and the
     * cleared collections become null rather than empty.
     */
    public static void clearUserData(){
        setSessionId(null);
        setSiteUrl(null);
        setUserName(null);
        setLastName(null);
        setFirstName(null);
        setEmployeeDeviceID(null);
        setIsValidated(false);
        setSessionTimeoutSeconds(0);
        setSessionTimeout(null);
        clearChargeCodes();
        clearLeaveList();
        clearTimesheet();
        clearSchedules();
    }

    private static void clearChargeCodes() {
        chargeCodes = null;
    }

    private static void clearLeaveList() {
        leaveList = null;
    }

    private static void clearTimesheet() {
        timesheet = null;
    }

    private static void clearSchedules() {
        scheduleMap = null;
    }

    private static void sendGetSessionTimeout(){

        // Runs when the GET completes. On success it reads the integer sessionTimeout field as
        // seconds and sets the deadline that many seconds after the response time, so 1800 gives a
        // deadline 30 minutes out. A missing or non-integer field throws before either value is
        // set, and is logged to Crashlytics. A transport error is only logged.
        NetworkHelperListener listener = new NetworkHelperListener() {
            @Override
            public void CallBack(String result, String error) {
                if (error == null) {
                    try {
                        JSONObject session = new JSONObject(result);
                        User.setSessionTimeoutSeconds(session.getInt("sessionTimeout"));

                        Timestamp now = new Timestamp(new Date().getTime());
                        Calendar cal = Calendar.getInstance();
                        cal.setTimeInMillis(now.getTime());
                        // Must follow the setter above, because this addition reads the static
                        // field that the setter has just updated.
                        cal.add(Calendar.SECOND, sessionTimeoutSeconds);

                        User.setSessionTimeout(new Timestamp(cal.getTime().getTime()));


                    } catch (JSONException e) {
                        FirebaseCrashlytics.getInstance().log("E/User: Error getting session timeout: " + e);
                    }
                } else {
                    Log.e("User", "Error getting session timeout - " + error);
                }
            }
        };

        NetworkHelper.getInstance().sendHttpGetRequest("/getSessionTimeout.html", listener);
    }

    /**
     * Clears the session before launching login, so the new screen sees no user. CLEAR_TOP drops
     * any activities above an existing LoginActivity in the task, and finishing the caller removes
     * it from the back stack.
     */
    public static void returnToLogin(Activity activity) {
        User.clearUserData();
        Intent i = new Intent(activity, LoginActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(i);
        activity.finish();
    }

    /**
     * Restores only what the save method wrote; missing keys read as 0, null or false. Password,
     * rememberMe and the collections are not in the Bundle and keep their current values.
     */
    public static void populateUserInformationFromSavedInstanceState(Bundle savedInstanceState) {
        setUserId(savedInstanceState.getInt(User.USERID_KEY));
        setUserName(savedInstanceState.getString(User.USERNAME_KEY));
        setEmployeeDeviceID(savedInstanceState.getString(User.EMPLOYEE_DEVICE_ID_KEY));
        setSiteUrl(savedInstanceState.getString(User.SITEURL_KEY));
        setFirstName(savedInstanceState.getString(User.FIRSTNAME_KEY));
        setLastName(savedInstanceState.getString(User.LASTNAME_KEY));
        setSessionId(savedInstanceState.getString(User.SESSIONID_KEY));
        setIsValidated(savedInstanceState.getBoolean(User.VALIDATED_KEY));
        setSessionTimeout(new Timestamp(savedInstanceState.getLong(User.SESSION_TIMEOUT_KEY)));
        setSessionTimeoutSeconds(savedInstanceState.getInt(User.SESSION_TIMEOUT_SECONDS_KEY)); }

    /**
     * This must write the same keys that the restore method reads. A null timeout, as after
     * clearUserData, is written as 0, which the restore method turns into a passed deadline.
     */
    public static void saveUserInformationInInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putInt(User.USERID_KEY, getUserId());
        savedInstanceState.putString(User.USERNAME_KEY, getUserName());
        savedInstanceState.putString(User.EMPLOYEE_DEVICE_ID_KEY, getEmployeeDeviceID());
        savedInstanceState.putString(User.SITEURL_KEY, getSiteUrl());
        savedInstanceState.putString(User.FIRSTNAME_KEY, getFirstName());
        savedInstanceState.putString(User.LASTNAME_KEY, getLastName());
        savedInstanceState.putString(User.SESSIONID_KEY, getSessionId());
        savedInstanceState.putBoolean(User.VALIDATED_KEY, isValidated());
        savedInstanceState.putLong(User.SESSION_TIMEOUT_KEY, getSessionTimeout() == null ? 0 : getSessionTimeout().getTime());
        savedInstanceState.putInt(User.SESSION_TIMEOUT_SECONDS_KEY, getSessionTimeoutSeconds());
    }
}
