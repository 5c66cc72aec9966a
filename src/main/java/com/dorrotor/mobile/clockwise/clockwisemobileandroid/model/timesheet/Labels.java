package com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet;

/**
 * The label settings of a timesheet configuration. Only held by Cfg; the screens read their
 * labels from CustomLabels.
 */
public class Labels {
}
