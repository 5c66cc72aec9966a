package com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet;

/**
 * One signature on the timesheet: who signed, in which role and when.
 */
public class Signature {
    private String signatureRole;
    private String firstName;
    private String lastName;
    private String activityTimestamp;

    public String getSignatureRole() {
        return signatureRole;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getActivityTimestamp() {
        return activityTimestamp;
    }
}
