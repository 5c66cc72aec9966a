package com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui;

import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet.AuthorizedCharge;

/**
 * Selection callbacks: by list position, by group name, or by authorized charge.
 */
public interface OnSingleItemSelectedListener {
    void onSingleItemSelected(int position);
    void onSingleGroupItemSelected(String groupName);
    void onAuthorizedChargeItemSelected(AuthorizedCharge item);
}
