/*
 * Mutable holder for one edited charge row of a timesheet. It carries the charge code, pay type,
 * organization and task ids, the row position, a modified flag and the HoursWorked entries for
 * that row. The constructor sets every field at once, and each getter and setter reads or replaces
 * one field with no checks. The hoursWorked list is kept as the same reference the caller passed
 * in.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet.editing;

import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet.HoursWorked;

import java.util.List;

public class ModifiedAuthorizedCharge {

    private int id;
    /**
     * The only identifier held as a String; the other ids are ints, so an unset int id reads as 0
     * rather than null.
     */
    private String groupId;
    private int chargeCodeId;
    private int payTypeId;
    private int organizationId;
    private int taskId;
    /**
     * Position of the row, held apart from id, so reordering rows means updating this value on
     * each charge.
     */
    private int rowIndex;
    private boolean isModified;
    private List<HoursWorked> hoursWorked;

    public ModifiedAuthorizedCharge(int id, String groupId, int chargeCodeId, int payTypeId, int organizationId, int taskId, int rowIndex, boolean isModified, List<HoursWorked> hoursWorked) {
        this.id = id;
        this.groupId = groupId;
        this.chargeCodeId = chargeCodeId;
        this.payTypeId = payTypeId;
        this.organizationId = organizationId;
        this.taskId = taskId;
        this.rowIndex = rowIndex;
        this.isModified = isModified;
        this.hoursWorked = hoursWorked;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getChargeCodeId() {
        return chargeCodeId;
    }

    public void setChargeCodeId(int chargeCodeId) {
        this.chargeCodeId = chargeCodeId;
    }

    public int getPayTypeId() {
        return payTypeId;
    }

    public void setPayTypeId(int payTypeId) {
        this.payTypeId = payTypeId;
    }

    public int getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(int organizationId) {
        this.organizationId = organizationId;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public int getRowIndex() {
        return rowIndex;
    }

    public void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }

    public boolean isModified() {
        return isModified;
    }

    /**
     * The parameter is named modified, so the field can be assigned without this.
     */
    public void setModified(boolean modified) {
        isModified = modified;
    }

    /**
     * Returns the stored list itself, so adding or removing entries through it changes this
     * charge.
     */
    public List<HoursWorked> getHoursWorked() {
        return hoursWorked;
    }

    public void setHoursWorked(List<HoursWorked> hoursWorked) {
        this.hoursWorked = hoursWorked;
    }

}
