/*
 * Holds the hours summary of a previous timesheet as JSON mapped through Gson. Gson reads and
 * writes the fields directly, so each field name is its JSON key except
 * totalPreviousTimesheetHours, which the annotation maps to "dailyHoursTotal". Totals are kept as
 * Strings and the per-pay-type and per-charge breakdowns as String-to-String maps. Getters and
 * setters only read and replace fields.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet.previoushours;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class PreviousTimesheetHours {

    private boolean showPTDescription;
    /**
     * Gson uses "dailyHoursTotal" as the JSON key while Java code uses the longer name; renaming
     * the field keeps the JSON key, but changing this annotation changes the expected JSON.
     */
    @SerializedName("dailyHoursTotal")
    private String totalPreviousTimesheetHours;
    /**
     * Keys and values are both Strings, so any numeric total must be parsed by the caller.
     */
    private HashMap<String, String> payTypesTotal;
    private HashMap<String, String> authorizedCharges;
    /**
     * A boolean field missing from the JSON is left false by Gson, so a payload without this key
     * reads as no timesheet found.
     */
    private boolean timesheetFound;
    private HashMap<String, String> authorizedChargesTotal;
    private boolean showCCDescription;
    private HashMap<String, String> payTypes;

    public PreviousTimesheetHours(boolean showPTDescription, String totalPreviousTimesheetHours, HashMap<String, String> payTypesTotal,
                                  HashMap<String, String> authorizedCharges, boolean timesheetFound, HashMap<String, String> authorizedChargesTotal,
                                  boolean showCCDescription, HashMap<String, String> payTypes) {
        this.showPTDescription = showPTDescription;
        this.totalPreviousTimesheetHours = totalPreviousTimesheetHours;
        this.payTypesTotal = payTypesTotal;
        this.authorizedCharges = authorizedCharges;
        this.timesheetFound = timesheetFound;
        this.authorizedChargesTotal = authorizedChargesTotal;
        this.showCCDescription = showCCDescription;
        this.payTypes = payTypes;
    }

    public boolean isShowPTDescription() {
        return showPTDescription;
    }

    public void setShowPTDescription(boolean showPTDescription) {
        this.showPTDescription = showPTDescription;
    }

    /**
     * The getter follows the Java field name, not the JSON key "dailyHoursTotal".
     */
    public String getTotalPreviousTimesheetHours() {
        return totalPreviousTimesheetHours;
    }

    public void setTotalPreviousTimesheetHours(String totalPreviousTimesheetHours) {
        this.totalPreviousTimesheetHours = totalPreviousTimesheetHours;
    }

    public HashMap<String, String> getPayTypesTotal() {
        return payTypesTotal;
    }

    public void setPayTypesTotal(HashMap<String, String> payTypesTotal) {
        this.payTypesTotal = payTypesTotal;
    }

    public HashMap<String, String> getAuthorizedCharges() {
        return authorizedCharges;
    }

    public void setAuthorizedCharges(HashMap<String, String> authorizedCharges) {
        this.authorizedCharges = authorizedCharges;
    }

    public boolean isTimesheetFound() {
        return timesheetFound;
    }

    public void setTimesheetFound(boolean timesheetFound) {
        this.timesheetFound = timesheetFound;
    }

    public HashMap<String, String> getAuthorizedChargesTotal() {
        return authorizedChargesTotal;
    }

    public void setAuthorizedChargesTotal(HashMap<String, String> authorizedChargesTotal) {
        this.authorizedChargesTotal = authorizedChargesTotal;
    }

    public boolean isShowCCDescription() {
        return showCCDescription;
    }

    public void setShowCCDescription(boolean showCCDescription) {
        this.showCCDescription = showCCDescription;
    }

    public HashMap<String, String> getPayTypes() {
        return payTypes;
    }

    public void setPayTypes(HashMap<String, String> payTypes) {
        this.payTypes = payTypes;
    }

}
