package com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet;

/**
 * A pay type from the authorized charge data, tied to one group and one charge code.
 */
public class PayType {
    private int id;
    private String name;
    private String formattedName;
    private String associatedGroupId;
    private int associatedChargeCodeId;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getFormattedName() {
        return formattedName;
    }

    public String getAssociatedGroupId() {
        return associatedGroupId;
    }

    public int getAssociatedChargeCodeId() {
        return associatedChargeCodeId;
    }
}
