/*
 * Mutable holder for an edited timesheet as a whole. It carries the owner, the start and end
 * dates, a comment, the integer ids listed as deleted in/outs, reason entries, daily timestamps
 * and the list of ModifiedAuthorizedCharge rows. The constructor takes every field in one call,
 * and each getter and setter reads or replaces a single field with no validation. Dates and lists
 * are stored and returned as the same references the callers use, so changing a returned Date or
 * list changes this timesheet too.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet.editing;

import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet.DailyTimestamp;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet.Owner;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet.ReasonRequired;

import java.util.Date;
import java.util.List;

public class ModifiedTimesheet {

    private int id;
    private Owner owner;
    /**
     * Date is mutable, and neither the constructor nor the setters copy it, so later changes to
     * the caller's Date show up here.
     */
    private Date startDate;
    private Date endDate;
    /**
     * Boxed Integer elements, so the list can hold null entries as well as ids.
     */
    private List<Integer> deletedInOuts;
    private String comment;
    private List<ReasonRequired> reasonRequired;
    /**
     * Kept as a flag apart from authorizedCharges; nothing in this class keeps the two consistent.
     */
    private boolean defaultAuthorizedCharges;
    private List<DailyTimestamp> dailyTimestamps;
    /**
     * Each element carries its own rowIndex and isModified flag; this list's order is not tied to
     * those values here.
     */
    private List<ModifiedAuthorizedCharge> authorizedCharges;

    public ModifiedTimesheet(int id, Owner owner, Date startDate, Date endDate, List<Integer> deletedInOuts,
                             String comment, List<ReasonRequired> reasonRequired, boolean defaultAuthorizedCharges,
                             List<DailyTimestamp> dailyTimestamps, List<ModifiedAuthorizedCharge> authorizedCharges) {
        this.id = id;
        this.owner = owner;
        this.startDate = startDate;
        this.endDate = endDate;
        this.deletedInOuts = deletedInOuts;
        this.comment = comment;
        this.reasonRequired = reasonRequired;
        this.defaultAuthorizedCharges = defaultAuthorizedCharges;
        this.dailyTimestamps = dailyTimestamps;
        this.authorizedCharges = authorizedCharges;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Owner getOwner() {
        return owner;
    }

    public void setOwner(Owner owner) {
        this.owner = owner;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public List<Integer> getDeletedInOuts() {
        return deletedInOuts;
    }

    public void setDeletedInOuts(List<Integer> deletedInOuts) {
        this.deletedInOuts = deletedInOuts;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public List<ReasonRequired> getReasonRequired() {
        return reasonRequired;
    }

    public void setReasonRequired(List<ReasonRequired> reasonRequired) {
        this.reasonRequired = reasonRequired;
    }

    public boolean isDefaultAuthorizedCharges() {
        return defaultAuthorizedCharges;
    }

    public void setDefaultAuthorizedCharges(boolean defaultAuthorizedCharges) {
        this.defaultAuthorizedCharges = defaultAuthorizedCharges;
    }

    public List<DailyTimestamp> getDailyTimestamps() {
        return dailyTimestamps;
    }

    public void setDailyTimestamps(List<DailyTimestamp> dailyTimestamps) {
        this.dailyTimestamps = dailyTimestamps;
    }

    /**
     * Returns the stored list, so edits made through it change this timesheet's charges directly.
     */
    public List<ModifiedAuthorizedCharge> getAuthorizedCharges() {
        return authorizedCharges;
    }

    public void setAuthorizedCharges(List<ModifiedAuthorizedCharge> authorizedCharges) {
        this.authorizedCharges = authorizedCharges;
    }

}
