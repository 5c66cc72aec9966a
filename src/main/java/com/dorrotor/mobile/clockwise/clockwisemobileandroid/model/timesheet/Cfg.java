/*
 * Groups the three parts of a timesheet configuration, namely flags, labels and access settings,
 * into one object. The constructor and setters store the references as given, without checks.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet;

public class Cfg {

    private Flags flags;
    private Labels labels;
    private AccessType accessType;

    public Cfg(Flags flags, Labels labels, AccessType accessType) {
        this.flags = flags;
        this.labels = labels;
        this.accessType = accessType;
    }

    public Flags getFlags() {
        return flags;
    }

    public void setFlags(Flags flags) {
        this.flags = flags;
    }

    public Labels getLabels() {
        return labels;
    }

    public void setLabels(Labels labels) {
        this.labels = labels;
    }

    public AccessType getAccessType() {
        return accessType;
    }

    public void setAccessType(AccessType accessType) {
        this.accessType = accessType;
    }
}
