package com.dorrotor.mobile.clockwise.clockwisemobileandroid.messages.data;

/**
 * One leave on a schedule day: the leave's name and its hours.
 */
public class Off {
    private int leaveId;
    private String leaveName;
    private String hours;

    public Off(int leaveId, String leaveName, String hours) {
        this.leaveId = leaveId;
        this.leaveName = leaveName;
        this.hours = hours;
    }

    public String getLeaveName() {
        return leaveName;
    }

    public String getHours() {
        return hours;
    }
}
