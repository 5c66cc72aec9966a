/*
 * Wraps a list of ReasonRequired entries. The constructor and setter keep the caller's list itself
 * rather than a copy, so later changes to that list show through the getter.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet;

import java.util.List;

public class ChangesReasonRequired {

    private List<ReasonRequired> reasonRequired;

    public ChangesReasonRequired(List<ReasonRequired> reasonRequired) {
        this.reasonRequired = reasonRequired;
    }

    public List<ReasonRequired> getReasonRequired() {
        return reasonRequired;
    }

    public void setReasonRequired(List<ReasonRequired> reasonRequired) {
        this.reasonRequired = reasonRequired;
    }
}
