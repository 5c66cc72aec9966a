package com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet;

/**
 * One document attached to the timesheet. The id is what a delete request sends.
 */
public class DocumentData {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
