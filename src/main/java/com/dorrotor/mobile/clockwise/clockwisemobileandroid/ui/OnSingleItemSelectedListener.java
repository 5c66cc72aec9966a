package com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui;

import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet.AuthorizedCharge;

/**
 * Selection callbacks: by item id, by group id, or by authorized charge.
 */
public interface OnSingleItemSelectedListener {
    void onSingleItemSelected(int id);
    void onSingleGroupItemSelected(String groupId);
    void onAuthorizedChargeItemSelected(AuthorizedCharge item);
}
