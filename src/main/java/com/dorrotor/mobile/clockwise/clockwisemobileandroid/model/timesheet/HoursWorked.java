package com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet;

import java.util.Date;

/**
 * The hours of one authorized charge on one day. A null id marks an entry the site has not stored
 * yet, and null hours mean no hours on that day.
 */
public class HoursWorked {
    private Integer id;
    private Double hours;
    private String comment;
    private Date date;
    private boolean modified;

    public HoursWorked(Integer id, Double hours, String comment, Date date, boolean modified) {
        this.id = id;
        this.hours = hours;
        this.comment = comment;
        this.date = date;
        this.modified = modified;
    }

    public HoursWorked(Double hours, String comment, Date date) {
        this.hours = hours;
        this.comment = comment;
        this.date = date;
    }

    public Integer getId() {
        return id;
    }

    public Double getHours() {
        return hours;
    }

    public void setHours(Double hours) {
        this.hours = hours;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public Date getDate() {
        return date;
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }
}
