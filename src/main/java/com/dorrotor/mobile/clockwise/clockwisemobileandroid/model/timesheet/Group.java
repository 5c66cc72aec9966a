package com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet;

/**
 * A charge group. Its id is a String and is compared with equals.
 */
public class Group {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
