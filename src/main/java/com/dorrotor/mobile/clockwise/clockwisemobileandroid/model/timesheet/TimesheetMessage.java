package com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet;

/**
 * One entry of the timesheet's message list. Only held by the timesheet.
 */
public class TimesheetMessage {
}
