/*
 * Mutable holder filled through setters. Every field is null until it is set. The lists are stored
 * and returned as the same objects, so a change made to a list after setInOuts or setOffsList
 * shows through this schedule.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid.messages.data;

import java.util.Date;
import java.util.List;

/**
 * One schedule day: its in/outs, its leaves, and the day's total hours, break and comment as text.
 * The break is in hours, e.g. "0.5".
 */
public class Schedule {
    private Date scheduleDay;
    private List<InOut> inOuts;
    private List<Off> offsList;
    /**
     * Kept as text exactly as it was set; nothing here checks it against the in/outs or the
     * leaves.
     */
    private String totalHours;
    private String breakDuration;
    private String comments;

    public Date getScheduleDay() {
        return scheduleDay;
    }

    public void setScheduleDay(Date scheduleDay) {
        this.scheduleDay = scheduleDay;
    }

    public List<InOut> getInOuts() {
        return inOuts;
    }

    public void setInOuts(List<InOut> inOuts) {
        this.inOuts = inOuts;
    }

    public List<Off> getOffsList() {
        return offsList;
    }

    public void setOffsList(List<Off> offsList) {
        this.offsList = offsList;
    }

    public String getTotalHours() {
        return totalHours;
    }

    public void setTotalHours(String totalHours) {
        this.totalHours = totalHours;
    }

    public String getBreakDuration() {
        return breakDuration;
    }

    public void setBreakDuration(String breakDuration) {
        this.breakDuration = breakDuration;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }
}
