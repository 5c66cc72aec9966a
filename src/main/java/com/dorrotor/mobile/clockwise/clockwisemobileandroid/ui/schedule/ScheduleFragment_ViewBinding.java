/*
 * Connects ScheduleFragment's refresh layout, its two navigation button layouts and its end-date
 * text to views in the inflated layout, and clears them on unbind. Each lookup requires the view
 * to exist with the stated type, or binding fails. unbind drops the target first, so calling it
 * twice throws IllegalStateException.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.schedule;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrotor.mobile.clockwise.clockwisemobileandroid.R;

public class ScheduleFragment_ViewBinding implements Unbinder {
  private ScheduleFragment target;

  public ScheduleFragment_ViewBinding(ScheduleFragment target, View source) {
    this.target = target;

    // The quoted field name appears in the failure message when the view is missing or has the
    // wrong type.
    target.scheduleSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.scheduleSwipeRefreshLayout, "field 'scheduleSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.prevScheduleButton = Utils.findRequiredViewAsType(source, R.id.previousScheduleButtonLayout, "field 'prevScheduleButton'", FrameLayout.class);
    target.futureScheduleButton = Utils.findRequiredViewAsType(source, R.id.futureScheduleButtonLayout, "field 'futureScheduleButton'", FrameLayout.class);
    target.scheduleEndDateText = Utils.findRequiredViewAsType(source, R.id.scheduleEndDateText, "field 'scheduleEndDateText'", TextView.class);
  }

  @Override
  public void unbind() {
    ScheduleFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the fragment's references to the old view tree.
    target.scheduleSwipeRefreshLayout = null;
    target.prevScheduleButton = null;
    target.futureScheduleButton = null;
    target.scheduleEndDateText = null;
  }
}
