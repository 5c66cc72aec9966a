/*
 * Looks up seven views in a TimesheetFragment's layout by id, assigns them to the fragment's
 * fields, and clears them all on unbind. Each lookup uses Butter Knife's required-view helper,
 * which fails when the id is absent or the view is of another type, and names the quoted field in
 * its message. unbind works once; a second call throws IllegalStateException.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.timesheet;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrotor.mobile.clockwise.clockwisemobileandroid.R;

public class TimesheetFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind. That null is what the repeat-call check tests.
   */
  private TimesheetFragment target;

  public TimesheetFragment_ViewBinding(TimesheetFragment target, View source) {
    this.target = target;

    target.timesheetSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.timesheetSwipeRefreshLayout, "field 'timesheetSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.timesheetEndDateText = Utils.findRequiredViewAsType(source, R.id.timesheetEndDateText, "field 'timesheetEndDateText'", TextView.class);
    target.noTimesheetTextView = Utils.findRequiredViewAsType(source, R.id.noTimesheetTextView, "field 'noTimesheetTextView'", TextView.class);
    // The layout id previousTSButtonLayout is bound to the field named prevTSButtonLayout, so a
    // rename must change both sides.
    target.prevTSButtonLayout = Utils.findRequiredViewAsType(source, R.id.previousTSButtonLayout, "field 'prevTSButtonLayout'", FrameLayout.class);
    target.futureTSButtonLayout = Utils.findRequiredViewAsType(source, R.id.futureTSButtonLayout, "field 'futureTSButtonLayout'", FrameLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.timesheetDateListRecyclerView, "field 'recyclerView'", RecyclerView.class);
    target.useDefaultsCheckBox = Utils.findRequiredViewAsType(source, R.id.useDefaultChargeCodesCheckBox, "field 'useDefaultsCheckBox'", CheckBox.class);
  }

  @Override
  public void unbind() {
    TimesheetFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before nulling the fields makes any later unbind call fail the check
    // above.
    this.target = null;

    target.timesheetSwipeRefreshLayout = null;
    target.timesheetEndDateText = null;
    target.noTimesheetTextView = null;
    target.prevTSButtonLayout = null;
    target.futureTSButtonLayout = null;
    target.recyclerView = null;
    target.useDefaultsCheckBox = null;
  }
}
