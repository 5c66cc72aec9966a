/*
 * Records one change of hours together with the reason given and the identifiers it was charged
 * against: charge code, authorized charge, organization, pay type, task and group. It only stores
 * values; nothing compares newHours with originalHours or checks that a reason is present.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet;

import java.util.Date;

public class ReasonRequired {

    /**
     * The eleven positional parameters include a run of three ints and two doubles, so swapped
     * arguments compile silently; the fields are declared below the constructor, which Java
     * allows.
     */
    public ReasonRequired(double newHours, int chargeCodeId, double originalHours, int authorizedChargeId, int organizationId, int payTypeId, Date date, String reason, int taskId, String taskName, String groupId) {
        this.newHours = newHours;
        this.chargeCodeId = chargeCodeId;
        this.originalHours = originalHours;
        this.authorizedChargeId = authorizedChargeId;
        this.organizationId = organizationId;
        this.payTypeId = payTypeId;
        this.date = date;
        this.reason = reason;
        this.taskId = taskId;
        this.taskName = taskName;
        this.groupId = groupId;
    }

    /**
     * Hours are doubles, so a value such as 0.1 is stored inexactly, and comparing newHours with
     * originalHours using == can fail for amounts that print the same.
     */
    private double newHours;

    private int chargeCodeId;

    private double originalHours;

    private int authorizedChargeId;

    private int organizationId;

    private int payTypeId;

    /**
     * The mutable Date is stored by reference, so a caller that changes it afterwards changes this
     * record too.
     */
    private Date date;

    private String reason;

    private int taskId;

    private String taskName;

    /**
     * groupId is a String while every other identifier here is an int, so it must be compared with
     * equals rather than ==.
     */
    private String groupId;

    public double getNewHours() {
        return newHours;
    }

    public void setNewHours(double newHours) {
        this.newHours = newHours;
    }

    public int getChargeCodeId() {
        return chargeCodeId;
    }

    public void setChargeCodeId(int chargeCodeId) {
        this.chargeCodeId = chargeCodeId;
    }

    public double getOriginalHours() {
        return originalHours;
    }

    public void setOriginalHours(double originalHours) {
        this.originalHours = originalHours;
    }

    public int getAuthorizedChargeId() {
        return authorizedChargeId;
    }

    public void setAuthorizedChargeId(int authorizedChargeId) {
        this.authorizedChargeId = authorizedChargeId;
    }

    public int getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(int organizationId) {
        this.organizationId = organizationId;
    }

    public int getPayTypeId() {
        return payTypeId;
    }

    public void setPayTypeId(int payTypeId) {
        this.payTypeId = payTypeId;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
