package com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet;

/**
 * The employee task of an authorized charge. It is only carried along and copied with the charge.
 */
public class EmpTask {
}
