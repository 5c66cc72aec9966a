/*
 * Carries fifteen boolean settings, each a plain field with its own getter and setter. The class
 * only stores them: it never derives one switch from another, never rejects a combination and
 * never changes a value except through the constructor or the matching setter. Code that needs
 * several switches together has to read each one itself, and adding a switch means touching the
 * field list, the constructor, its assignments and every caller.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet;

public class Flags {
    private boolean showEmployeeClass;
    private boolean showEmployeeNumber;
    private boolean allowInPunchEditByEmployee;
    private boolean enableHoursWorkedComments;
    private boolean freeTaskEntry;
    private boolean showChargeCodeDescriptionOnly;
    private boolean chooseTaskByDefault;
    private boolean showPreviousTimesheetHours;
    /**
     * readOnly is kept apart from the in-punch edit switches; setting it does not clear
     * inPunchEditAllowed or the other edit flags, so code that needs both must check both.
     */
    private boolean readOnly;
    private boolean showTaskNameAndDescription;
    private boolean checkExemptStatus;
    private boolean showRealTimeClock;
    private boolean allowInPunchEditBySupervisor;
    /**
     * allowInPunchEditByEmployee, allowInPunchEditBySupervisor and inPunchEditAllowed are three
     * separate values; inPunchEditAllowed is not computed from the other two here, so each must be
     * set on its own.
     */
    private boolean inPunchEditAllowed;
    /**
     * A mapper that reads fields directly, as Gson does, sees the name isLeaveEnabled, while
     * bean-style tools that go by the accessors isLeaveEnabled and setLeaveEnabled see a property
     * named leaveEnabled.
     */
    private boolean isLeaveEnabled;

    /**
     * All fifteen parameters are booleans in the same order as the field declarations, so a
     * swapped pair compiles and silently sets the wrong switch; no combination is checked, so
     * readOnly true with edits allowed is accepted as given.
     */
    public Flags(boolean showEmployeeClass, boolean showEmployeeNumber, boolean allowInPunchEditByEmployee, boolean enableHoursWorkedComments, boolean freeTaskEntry, boolean showChargeCodeDescriptionOnly, boolean chooseTaskByDefault, boolean showPreviousTimesheetHours, boolean readOnly, boolean showTaskNameAndDescription, boolean checkExemptStatus, boolean showRealTimeClock, boolean allowInPunchEditBySupervisor, boolean inPunchEditAllowed, boolean isLeaveEnabled) {
        this.showEmployeeClass = showEmployeeClass;
        this.showEmployeeNumber = showEmployeeNumber;
        this.allowInPunchEditByEmployee = allowInPunchEditByEmployee;
        this.enableHoursWorkedComments = enableHoursWorkedComments;
        this.freeTaskEntry = freeTaskEntry;
        this.showChargeCodeDescriptionOnly = showChargeCodeDescriptionOnly;
        this.chooseTaskByDefault = chooseTaskByDefault;
        this.showPreviousTimesheetHours = showPreviousTimesheetHours;
        this.readOnly = readOnly;
        this.showTaskNameAndDescription = showTaskNameAndDescription;
        this.checkExemptStatus = checkExemptStatus;
        this.showRealTimeClock = showRealTimeClock;
        this.allowInPunchEditBySupervisor = allowInPunchEditBySupervisor;
        this.inPunchEditAllowed = inPunchEditAllowed;
        this.isLeaveEnabled = isLeaveEnabled;
    }

    public boolean isShowEmployeeClass() {
        return showEmployeeClass;
    }

    public void setShowEmployeeClass(boolean showEmployeeClass) {
        this.showEmployeeClass = showEmployeeClass;
    }

    public boolean isShowEmployeeNumber() {
        return showEmployeeNumber;
    }

    public void setShowEmployeeNumber(boolean showEmployeeNumber) {
        this.showEmployeeNumber = showEmployeeNumber;
    }

    public boolean isAllowInPunchEditByEmployee() {
        return allowInPunchEditByEmployee;
    }

    public void setAllowInPunchEditByEmployee(boolean allowInPunchEditByEmployee) {
        this.allowInPunchEditByEmployee = allowInPunchEditByEmployee;
    }

    public boolean isEnableHoursWorkedComments() {
        return enableHoursWorkedComments;
    }

    public void setEnableHoursWorkedComments(boolean enableHoursWorkedComments) {
        this.enableHoursWorkedComments = enableHoursWorkedComments;
    }

    public boolean isFreeTaskEntry() {
        return freeTaskEntry;
    }

    public void setFreeTaskEntry(boolean freeTaskEntry) {
        this.freeTaskEntry = freeTaskEntry;
    }

    public boolean isShowChargeCodeDescriptionOnly() {
        return showChargeCodeDescriptionOnly;
    }

    public void setShowChargeCodeDescriptionOnly(boolean showChargeCodeDescriptionOnly) {
        this.showChargeCodeDescriptionOnly = showChargeCodeDescriptionOnly;
    }

    public boolean isChooseTaskByDefault() {
        return chooseTaskByDefault;
    }

    public void setChooseTaskByDefault(boolean chooseTaskByDefault) {
        this.chooseTaskByDefault = chooseTaskByDefault;
    }

    public boolean isShowPreviousTimesheetHours() {
        return showPreviousTimesheetHours;
    }

    public void setShowPreviousTimesheetHours(boolean showPreviousTimesheetHours) {
        this.showPreviousTimesheetHours = showPreviousTimesheetHours;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public boolean isShowTaskNameAndDescription() {
        return showTaskNameAndDescription;
    }

    public void setShowTaskNameAndDescription(boolean showTaskNameAndDescription) {
        this.showTaskNameAndDescription = showTaskNameAndDescription;
    }

    public boolean isCheckExemptStatus() {
        return checkExemptStatus;
    }

    public void setCheckExemptStatus(boolean checkExemptStatus) {
        this.checkExemptStatus = checkExemptStatus;
    }

    public boolean isShowRealTimeClock() {
        return showRealTimeClock;
    }

    public void setShowRealTimeClock(boolean showRealTimeClock) {
        this.showRealTimeClock = showRealTimeClock;
    }

    public boolean isAllowInPunchEditBySupervisor() {
        return allowInPunchEditBySupervisor;
    }

    public void setAllowInPunchEditBySupervisor(boolean allowInPunchEditBySupervisor) {
        this.allowInPunchEditBySupervisor = allowInPunchEditBySupervisor;
    }

    public boolean isInPunchEditAllowed() {
        return inPunchEditAllowed;
    }

    public void setInPunchEditAllowed(boolean inPunchEditAllowed) {
        this.inPunchEditAllowed = inPunchEditAllowed;
    }

    public boolean isLeaveEnabled() {
        return isLeaveEnabled;
    }

    /**
     * The parameter drops the is prefix, so the assignment reaches the field isLeaveEnabled
     * without a this qualifier.
     */
    public void setLeaveEnabled(boolean leaveEnabled) {
        isLeaveEnabled = leaveEnabled;
    }
}
