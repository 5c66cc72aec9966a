package com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet;

/**
 * A task from the authorized charge data, tied to one group by associatedGroupId. The same task id
 * may appear once per group.
 */
public class Task {
    private int id;
    private String formattedName;
    private String associatedGroupId;

    public int getId() {
        return id;
    }

    public String getFormattedName() {
        return formattedName;
    }

    public String getAssociatedGroupId() {
        return associatedGroupId;
    }
}
