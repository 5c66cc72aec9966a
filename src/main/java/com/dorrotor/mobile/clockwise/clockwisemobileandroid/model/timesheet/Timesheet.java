/*
 * Holds one timesheet's data as received and edited on the device: its period dates, status codes,
 * flags, charges, in/out rows, signatures, totals and related objects. Most members are plain
 * getter and setter pairs over these fields. The constructor builds two date formats, and the
 * formatted-date methods depend on them, so those methods need a constructed instance. Fields
 * marked transient are left out by serializers that honor the modifier and carry local editing
 * state instead. getFormattedApprovalStatus turns the numeric approval code into a label, and
 * copyBackupAuthorizedChargesToTimesheetAuthorizedCharges rebuilds the charge list from a backup.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet;

import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet.previoushours.PreviousTimesheetHours;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Plain data holder with no validation: setters store whatever they are given, including null, and
 * nothing checks that the fields agree with each other.
 */
public class Timesheet {

    /**
     * Each list field starts as an empty list, so its getter returns a non-null list unless a
     * setter or a deserializer puts null in its place.
     */
    private List<TimesheetMessage> timesheetMessages = new ArrayList<>();
    private List<AuthorizedCharge> authorizedCharges = new ArrayList<>();
    /**
     * Outer list of inner string lists; nothing in this class checks their sizes or contents.
     */
    private List<List<String>> formattedInouts = new ArrayList<>();
    private List<String> timesheetActions = new ArrayList<>();
    private List<Signature> signatures = new ArrayList<>();
    private List<DailyTimestamp> dailyTimestamps = new ArrayList<>();
    private List<Date> days = new ArrayList<>();
    /**
     * These three lists have package access and are transient, so they hold local edit state and
     * are not part of the serialized form.
     */
    transient List<Integer> deletedInOuts = new ArrayList<>();
    transient List<ReasonRequired> reasonRequiredList = new ArrayList<>();
    transient List<TimesheetErrorMessage> timesheetErrorMessageList = new ArrayList<>();
    private int totalPeriod;
    private int approvalStatus;
    private int id;
    private int period;
    private int maximumRevision;
    private int maxRow;
    private int revision;
    private boolean correction;
    private boolean submitted;
    private boolean defaultAuthorizedCharges;
    private boolean payrollProcess;
    private String timesheetBudgetAllocator;
    private String submittalText;
    private String approvalText;
    private Date startDate;
    private Date endDate;
    /**
     * Transient and not given a value here; the constructor fills it, so an instance made without
     * running the constructor leaves it null.
     */
    private transient DateFormat previousHoursDateFormat;
    private transient List<Date> modifiedDays;
    /**
     * Shared by getFormattedStartDate, getFormattedEndDate and formatDateToString, so replacing it
     * through setDateFormat changes the output of all three.
     */
    private transient DateFormat dateFormat;
    private HoursWorkedTotals hoursWorkedTotals;
    private InoutDailyTotals inoutDailyTotals;
    private Owner owner;
    private Cfg cfg;
    private Comments comments;
    private CustomLabels customLabels;
    private Documents documents;
    /**
     * Transient, with no initial value; it stays null until setPreviousTimesheetHours is called.
     */
    private transient PreviousTimesheetHours previousTimesheetHours;
    /**
     * Package access and transient; it starts false and changes only through setUnsavedChanges or
     * code in the same package.
     */
    transient boolean unsavedChanges;

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public CustomLabels getCustomLabels() {
        return customLabels;
    }

    public void setCustomLabels(CustomLabels customLabels) {
        this.customLabels = customLabels;
    }

    public boolean isDefaultAuthorizedCharges() {
        return defaultAuthorizedCharges;
    }

    public void setDefaultAuthorizedCharges(boolean defaultAuthorizedCharges) {
        this.defaultAuthorizedCharges = defaultAuthorizedCharges;
    }

    public boolean isCorrection() {
        return correction;
    }

    public void setCorrection(boolean correction) {
        this.correction = correction;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public List<TimesheetMessage> getTimesheetMessages() {
        return timesheetMessages;
    }

    public void setTimesheetMessages(List<TimesheetMessage> timesheetMessages) {
        this.timesheetMessages = timesheetMessages;
    }

    public InoutDailyTotals getInoutDailyTotals() {
        return inoutDailyTotals;
    }

    public void setInoutDailyTotals(InoutDailyTotals inoutDailyTotals) {
        this.inoutDailyTotals = inoutDailyTotals;
    }

    public String getTimesheetBudgetAllocator() {
        return timesheetBudgetAllocator;
    }

    public void setTimesheetBudgetAllocator(String timesheetBudgetAllocator) {
        this.timesheetBudgetAllocator = timesheetBudgetAllocator;
    }

    public HoursWorkedTotals getHoursWorkedTotals() {
        return hoursWorkedTotals;
    }

    public void setHoursWorkedTotals(HoursWorkedTotals hoursWorkedTotals) {
        this.hoursWorkedTotals = hoursWorkedTotals;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getRevision() {
        return revision;
    }

    public void setRevision(int revision) {
        this.revision = revision;
    }

    /**
     * Returns the live list rather than a copy, so changes made by a caller show up in this
     * timesheet.
     */
    public List<AuthorizedCharge> getAuthorizedCharges() {
        return authorizedCharges;
    }

    public void setAuthorizedCharges(List<AuthorizedCharge> authorizedCharges) {
        this.authorizedCharges = authorizedCharges;
    }

    public int getApprovalStatus() {
        return approvalStatus;
    }

    public void setApprovalStatus(int approvalStatus) {
        this.approvalStatus = approvalStatus;
    }

    public List<List<String>> getFormattedInouts() {
        return formattedInouts;
    }

    public void setFormattedInouts(List<List<String>> formattedInouts) {
        this.formattedInouts = formattedInouts;
    }

    public int getTotalPeriod() {
        return totalPeriod;
    }

    public void setTotalPeriod(int totalPeriod) {
        this.totalPeriod = totalPeriod;
    }

    public List<String> getTimesheetActions() {
        return timesheetActions;
    }

    public void setTimesheetActions(List<String> timesheetActions) {
        this.timesheetActions = timesheetActions;
    }

    public Documents getDocuments() {
        return documents;
    }

    public void setDocuments(Documents documents) {
        this.documents = documents;
    }

    public boolean isSubmitted() {
        return submitted;
    }

    public void setSubmitted(boolean submitted) {
        this.submitted = submitted;
    }

    public int getMaxRow() {
        return maxRow;
    }

    public void setMaxRow(int maxRow) {
        this.maxRow = maxRow;
    }

    public List<Signature> getSignatures() {
        return signatures;
    }

    public void setSignatures(List<Signature> signatures) {
        this.signatures = signatures;
    }

    public String getSubmittalText() {
        return submittalText;
    }

    public void setSubmittalText(String submittalText) {
        this.submittalText = submittalText;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public List<DailyTimestamp> getDailyTimestamps() {
        return dailyTimestamps;
    }

    public void setDailyTimestamps(List<DailyTimestamp> dailyTimestamps) {
        this.dailyTimestamps = dailyTimestamps;
    }

    public String getApprovalText() {
        return approvalText;
    }

    public void setApprovalText(String approvalText) {
        this.approvalText = approvalText;
    }

    public int getMaximumRevision() {
        return maximumRevision;
    }

    public void setMaximumRevision(int maximumRevision) {
        this.maximumRevision = maximumRevision;
    }

    public List<Date> getDays() {
        return days;
    }

    public void setDays(List<Date> days) {
        this.days = days;
    }

    public Owner getOwner() {
        return owner;
    }

    public void setOwner(Owner owner) {
        this.owner = owner;
    }

    public boolean isPayrollProcess() {
        return payrollProcess;
    }

    public void setPayrollProcess(boolean payrollProcess) {
        this.payrollProcess = payrollProcess;
    }

    public Cfg getCfg() {
        return cfg;
    }

    public void setCfg(Cfg cfg) {
        this.cfg = cfg;
    }

    public Comments getComments() {
        return comments;
    }

    public void setComments(Comments comments) {
        this.comments = comments;
    }

    public DateFormat getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(DateFormat dateFormat) {
        this.dateFormat = dateFormat;
    }

    /**
     * Returns the live list, so callers can add indexes directly; the list is transient and is not
     * serialized.
     */
    public List<Integer> getDeletedInOuts() {
        return deletedInOuts;
    }

    public void setDeletedInOuts(List<Integer> deletedInOuts) {
        this.deletedInOuts = deletedInOuts;
    }

    public boolean isUnsavedChanges() {
        return unsavedChanges;
    }

    public void setUnsavedChanges(boolean unsavedChanges) {
        this.unsavedChanges = unsavedChanges;
    }

    public List<ReasonRequired> getReasonRequiredList() {
        return reasonRequiredList;
    }

    public void setReasonRequiredList(List<ReasonRequired> reasonRequiredList) {
        this.reasonRequiredList = reasonRequiredList;
    }

    public List<TimesheetErrorMessage> getTimesheetErrorMessageList() {
        return timesheetErrorMessageList;
    }

    public void setTimesheetErrorMessageList(List<TimesheetErrorMessage> timesheetErrorMessageList) {
        this.timesheetErrorMessageList = timesheetErrorMessageList;
    }

    /**
     * Formats with dateFormat; a null start date makes the format call fail instead of returning
     * text.
     */
    public String getFormattedStartDate() {
        return dateFormat.format(getStartDate());
    }

    /**
     * Same as getFormattedStartDate but for endDate, with the same failure on null.
     */
    public String getFormattedEndDate() {
        return dateFormat.format(getEndDate());
    }

    public DateFormat getPreviousHoursDateFormat() {
        return previousHoursDateFormat;
    }

    public void setPreviousHoursDateFormat(DateFormat previousHoursDateFormat) {
        this.previousHoursDateFormat = previousHoursDateFormat;
    }

    public PreviousTimesheetHours getPreviousTimesheetHours() {
        return previousTimesheetHours;
    }

    public void setPreviousTimesheetHours(PreviousTimesheetHours previousTimesheetHours) {
        this.previousTimesheetHours = previousTimesheetHours;
    }

    public List<Date> getModifiedDays() {
        return modifiedDays;
    }

    public void setModifiedDays(List<Date> modifiedDays) {
        this.modifiedDays = modifiedDays;
    }

    /**
     * Sets up the transient helpers that field initializers do not cover; the formatted-date
     * methods rely on them.
     */
    public Timesheet() {
        // Two-digit month, two-digit day and four-digit year separated by slashes; Locale.ENGLISH
        // keeps the output the same whatever the device locale is.
        this.dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
        // Format used for previous timesheet hours dates
        this.previousHoursDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        // Starts empty here because the field declaration gives no initial value.
        this.modifiedDays = new ArrayList<>();
    }

    public String getFormattedApprovalStatus() {

        // Codes 4, 8 and 12 are checked before the switch and all give the same label. For
        // example, 8 returns "Approved w/o Signature", while 6 goes into the switch and returns
        // "Approved".
        if (approvalStatus != 4 && approvalStatus != 12 && approvalStatus != 8) {
            // Codes 6, 10 and 14 share the "Approved" label; each other listed code has its own
            // label.
            switch (approvalStatus) {
                case 0:
                    return "Unsubmitted";
                case 2:
                    return "Submitted";
                case 6:
                    return "Approved";
                case 10:
                    return "Approved";
                case 14:
                    return "Approved";
                case 1:
                    return "Rejected";
                // Any code not listed, such as 3 or a negative number, gives an empty string
                // rather than an error.
                default:
                    return "";
            }
        } else {
            return "Approved w/o Signature";
        }
    }

    /**
     * Uses the same dateFormat as the start and end date getters, so the three always agree on
     * format.
     */
    public String formatDateToString(Date date) {

        return dateFormat.format(date);
    }

    /**
     * Uses the dash-separated year-month-day pattern instead of dateFormat and reads startDate
     * directly; a null startDate makes the format call fail.
     */
    public String getPreviousHoursFormattedStartDate() {
        return previousHoursDateFormat.format(startDate);
    }

    /**
     * Replaces the authorized charges with copies of the given backup list.
     *
     * @param authorizedChargesBackup list of authorizedCharges
     */
    public void copyBackupAuthorizedChargesToTimesheetAuthorizedCharges(List<AuthorizedCharge> authorizedChargesBackup) {

        // Assigning a new list means anyone still holding the list from an earlier
        // getAuthorizedCharges call keeps the old contents. A null backup list throws
        // NullPointerException when the loop starts, and an empty backup leaves the charges empty.
        authorizedCharges = new ArrayList<>();
        for (AuthorizedCharge authorizedCharge : authorizedChargesBackup) {
            // Each backup element is passed to its own copyAuthorizedCharge, and the result is
            // added in the same order as the backup.
            authorizedCharges.add(authorizedCharge.copyAuthorizedCharge(authorizedCharge));
        }
    }
}
