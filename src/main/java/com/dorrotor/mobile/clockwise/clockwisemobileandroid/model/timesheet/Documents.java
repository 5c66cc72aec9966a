package com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet;

import java.util.List;

/**
 * The documents attached to the timesheet. The list is returned itself, so removing from it
 * changes the timesheet.
 */
public class Documents {
    private List<DocumentData> data;

    public List<DocumentData> getData() {
        return data;
    }
}
