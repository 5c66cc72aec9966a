package com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet;

/**
 * A charge code from the authorized charge data, tied to one group by associatedGroupId.
 */
public class ChargeCode {
    private int id;
    private String name;
    private String formattedName;
    private String associatedGroupId;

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
}
