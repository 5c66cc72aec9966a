package com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet;

/**
 * An organization from the authorized charge data, tied to one group and one charge code.
 */
public class Organization {
    private int id;
    private String name;
    private String associatedGroupId;
    private int associatedChargeCodeId;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAssociatedGroupId() {
        return associatedGroupId;
    }

    public int getAssociatedChargeCodeId() {
        return associatedChargeCodeId;
    }
}
