package com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.timesheet.timesheetday;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrotor.mobile.clockwise.clockwisemobileandroid.R;

/**
 * Fills TimesheetDayDetailFragment's view field from its layout. findRequiredViewAsType throws if
 * the id is missing or the view has a different type.
 */
public class TimesheetDayDetailFragment_ViewBinding implements Unbinder {
  private TimesheetDayDetailFragment target;

  public TimesheetDayDetailFragment_ViewBinding(TimesheetDayDetailFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.timesheetDayRecyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    TimesheetDayDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
