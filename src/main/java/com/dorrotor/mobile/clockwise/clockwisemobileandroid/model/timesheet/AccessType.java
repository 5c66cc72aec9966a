/*
 * Plain holder for one set of timesheet access settings: eleven values kept as strings and a
 * minimum in/out row count kept as an int. Each has a getter and a setter, with no checks or
 * conversion.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet;

public class AccessType {

    // Timesheet AccessType settings / values

    private String comments;
    private String organization;
    private String activityLog;
    private String inOutTotalDifference;
    private String task;
    private String inPunchEditChargeCodeDropdown;
    private String timesheetSubmitBtn;
    private String correctionLinkOnEmployeeTS;
    private String inOuts;
    private String defaultsCheckbox;
    /**
     * The only numeric setting. Nothing here bounds it, so zero or negative values are stored as
     * given.
     */
    private int minInOutRows;
    private String jobTitle;

    /**
     * Argument order differs from field order: comments is declared first but passed tenth, after
     * defaultsCheckbox, with minInOutRows and jobTitle last. Every other argument is a String, so
     * passing values in field order would silently swap settings without a compile error.
     */
    public AccessType(String organization, String activityLog, String inOutTotalDifference, String task, String inPunchEditChargeCodeDropdown, String timesheetSubmitBtn, String correctionLinkOnEmployeeTS, String inOuts, String defaultsCheckbox, String comments, int minInOutRows, String jobTitle) {
        this.organization = organization;
        this.activityLog = activityLog;
        this.inOutTotalDifference = inOutTotalDifference;
        this.task = task;
        this.inPunchEditChargeCodeDropdown = inPunchEditChargeCodeDropdown;
        this.timesheetSubmitBtn = timesheetSubmitBtn;
        this.correctionLinkOnEmployeeTS = correctionLinkOnEmployeeTS;
        this.inOuts = inOuts;
        this.defaultsCheckbox = defaultsCheckbox;
        this.comments = comments;
        this.minInOutRows = minInOutRows;
        this.jobTitle = jobTitle;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getActivityLog() {
        return activityLog;
    }

    public void setActivityLog(String activityLog) {
        this.activityLog = activityLog;
    }

    public String getInOutTotalDifference() {
        return inOutTotalDifference;
    }

    public void setInOutTotalDifference(String inOutTotalDifference) {
        this.inOutTotalDifference = inOutTotalDifference;
    }

    public String getTask() {
        return task;
    }

    public void setTask(String task) {
        this.task = task;
    }

    public String getInPunchEditChargeCodeDropdown() {
        return inPunchEditChargeCodeDropdown;
    }

    public void setInPunchEditChargeCodeDropdown(String inPunchEditChargeCodeDropdown) {
        this.inPunchEditChargeCodeDropdown = inPunchEditChargeCodeDropdown;
    }

    public String getTimesheetSubmitBtn() {
        return timesheetSubmitBtn;
    }

    public void setTimesheetSubmitBtn(String timesheetSubmitBtn) {
        this.timesheetSubmitBtn = timesheetSubmitBtn;
    }

    public String getCorrectionLinkOnEmployeeTS() {
        return correctionLinkOnEmployeeTS;
    }

    public void setCorrectionLinkOnEmployeeTS(String correctionLinkOnEmployeeTS) {
        this.correctionLinkOnEmployeeTS = correctionLinkOnEmployeeTS;
    }

    public String getInOuts() {
        return inOuts;
    }

    public void setInOuts(String inOuts) {
        this.inOuts = inOuts;
    }

    public String getDefaultsCheckbox() {
        return defaultsCheckbox;
    }

    public void setDefaultsCheckbox(String defaultsCheckbox) {
        this.defaultsCheckbox = defaultsCheckbox;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) { this.comments = comments; }

    public int getMinInOutRows() {
        return minInOutRows;
    }

    public void setMinInOutRows(int minInOutRows) { this.minInOutRows = minInOutRows; }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) { this.jobTitle = jobTitle; }
}
