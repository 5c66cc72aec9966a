/*
 * Connects ScheduleDetailFragment's four TextView fields to views in its inflated layout and
 * clears them again on unbind. The constructor resolves each field by id and type, and fails if a
 * view is missing or has the wrong type. unbind drops the target before clearing, so a second call
 * throws IllegalStateException.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.schedule;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrotor.mobile.clockwise.clockwisemobileandroid.R;

public class ScheduleDetailFragment_ViewBinding implements Unbinder {
  private ScheduleDetailFragment target;

  public ScheduleDetailFragment_ViewBinding(ScheduleDetailFragment target, View source) {
    this.target = target;

    // The quoted field name is used in the failure message when the view is missing.
    target.totalSchedDetailHoursText = Utils.findRequiredViewAsType(source, R.id.totalSchedDetailHoursText, "field 'totalSchedDetailHoursText'", TextView.class);
    target.breakSchedDetailText = Utils.findRequiredViewAsType(source, R.id.breakSchedDetailText, "field 'breakSchedDetailText'", TextView.class);
    target.commentSchedDetailText = Utils.findRequiredViewAsType(source, R.id.commentSchedDetailText, "field 'commentSchedDetailText'", TextView.class);
    target.noScheduleItemsText = Utils.findRequiredViewAsType(source, R.id.noScheduleItemsText, "field 'noScheduleItemsText'", TextView.class);
  }

  @Override
  public void unbind() {
    ScheduleDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the fragment's references to the old view tree.
    target.totalSchedDetailHoursText = null;
    target.breakSchedDetailText = null;
    target.commentSchedDetailText = null;
    target.noScheduleItemsText = null;
  }
}
