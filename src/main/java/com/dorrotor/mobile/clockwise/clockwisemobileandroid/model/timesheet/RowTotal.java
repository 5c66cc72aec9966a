package com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet;

/**
 * The total of one hours-worked row. Only held in HoursWorkedTotals.
 */
public class RowTotal {
}
