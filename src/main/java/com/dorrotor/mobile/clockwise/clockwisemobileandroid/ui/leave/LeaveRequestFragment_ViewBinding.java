/*
 * Connects each of LeaveRequestFragment's six bound fields (both date fields, the leave-code
 * spinner, the hours field, the submit button and the progress bar) to its view by id within the
 * root passed in, and nulls them all on unbind. Because the fragment reads these fields in its
 * listeners and callbacks, they must be bound before any of those run. After unbind they are null,
 * so a later callback touching them would fail.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.leave;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrotor.mobile.clockwise.clockwisemobileandroid.R;

public class LeaveRequestFragment_ViewBinding implements Unbinder {
    private LeaveRequestFragment target;

    public LeaveRequestFragment_ViewBinding(LeaveRequestFragment target, View source) {
        this.target = target;

        // Each lookup searches only the given root. The quoted field text names the field in the
        // error raised when a required view is absent.
        target.startDateEdit = Utils.findRequiredViewAsType(source, R.id.startDateEditText, "field 'startDateEdit'", EditText.class);
        target.endDateEdit = Utils.findRequiredViewAsType(source, R.id.endDateEditText, "field 'endDateEdit'", EditText.class);
        target.leaveCodeSpinner = Utils.findRequiredViewAsType(source, R.id.leaveCodeSpinner, "field 'leaveCodeSpinner'", Spinner.class);
        target.leaveRequestHoursEdit = Utils.findRequiredViewAsType(source, R.id.leaveRequestHoursEditText, "field 'leaveRequestHoursEdit'", EditText.class);
        target.submitRequestLeaveButton = Utils.findRequiredViewAsType(source, R.id.submitRequestLeaveButton, "field 'submitRequestLeaveButton'", Button.class);
        target.leaveCodeProgressBar = Utils.findRequiredViewAsType(source, R.id.leaveCodeProgressBar, "field 'leaveCodeProgressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        LeaveRequestFragment target = this.target;

        // The target reference is cleared before the fields are nulled, so a second unbind throws
        // instead of running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.startDateEdit = null;
        target.endDateEdit = null;
        target.leaveCodeSpinner = null;
        target.leaveRequestHoursEdit = null;
        target.submitRequestLeaveButton = null;
        target.leaveCodeProgressBar = null;
    }
}
