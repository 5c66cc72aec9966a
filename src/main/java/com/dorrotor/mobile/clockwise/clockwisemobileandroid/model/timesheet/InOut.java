package com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet;

/**
 * One in/out punch pair of a day. Punches are times as text, such as "8:00a"; an empty text means
 * no punch. An id of 0 marks a pair the site has not stored yet, and updated marks a pair changed
 * on the device.
 */
public class InOut {
    private int id;
    private int chargeCodeId;
    private int taskId;
    private int rowNumber;
    private String in;
    private String out;
    private boolean updated;

    public int getId() {
        return id;
    }

    public int getChargeCodeId() {
        return chargeCodeId;
    }

    public void setChargeCodeId(int chargeCodeId) {
        this.chargeCodeId = chargeCodeId;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public int getRowNumber() {
        return rowNumber;
    }

    public void setRowNumber(int rowNumber) {
        this.rowNumber = rowNumber;
    }

    public String getIn() {
        return in;
    }

    public void setIn(String in) {
        this.in = in;
    }

    public String getOut() {
        return out;
    }

    public void setOut(String out) {
        this.out = out;
    }

    public boolean isUpdated() {
        return updated;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }
}
