package com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet;

/**
 * One error the site returns when a save or submit is refused.
 */
public class TimesheetErrorMessage {
    private String message;

    public String getMessage() {
        return message;
    }
}
