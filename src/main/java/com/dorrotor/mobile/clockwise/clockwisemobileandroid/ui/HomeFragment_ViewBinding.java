/*
 * Binds a HomeFragment to the views in its layout and to its two click handlers, then undoes that
 * binding. The constructor looks up each required view by id, stores it in the fragment's fields,
 * and gives the clock-out and clock-in buttons listeners that call the fragment's matching
 * methods. A later call to unbind clears those fields and detaches both listeners, and only one
 * unbind call succeeds.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrotor.mobile.clockwise.clockwisemobileandroid.R;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  /**
   * Holds the clock-out button so unbind can detach its listener after the fragment's own field
   * has been nulled.
   */
  private View clockOutHomeView;

  private View clockInHomeView;

  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    target.nameText = Utils.findRequiredViewAsType(source, R.id.nameText, "field 'nameText'", TextView.class);
    // A missing id throws here instead of returning null, and the description string names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.clockOutHome, "field 'clockOutHomeButton' and method 'clockOutOnClick'");
    target.clockOutHomeButton = Utils.castView(view, R.id.clockOutHome, "field 'clockOutHomeButton'", Button.class);
    clockOutHomeView = view;
    // The debouncing listener drops rapid repeat taps, so one double tap does not clock out twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clockOutOnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.clockInHome, "field 'clockInHomeButton' and method 'clockInOnClick'");
    target.clockInHomeButton = Utils.castView(view, R.id.clockInHome, "field 'clockInHomeButton'", Button.class);
    clockInHomeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clockInOnClick();
      }
    });
    target.homeProgressBar = Utils.findRequiredViewAsType(source, R.id.homeProgressBar, "field 'homeProgressBar'", ProgressBar.class);
    target.progressBarText = Utils.findRequiredViewAsType(source, R.id.progressBarText, "field 'progressBarText'", TextView.class);
    target.lastPunchText = Utils.findRequiredViewAsType(source, R.id.lastPunchText, "field 'lastPunchText'", TextView.class);
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    // A second unbind fails fast rather than touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameText = null;
    target.clockOutHomeButton = null;
    target.clockInHomeButton = null;
    target.homeProgressBar = null;
    target.progressBarText = null;
    target.lastPunchText = null;

    // Detaching the listeners drops the anonymous classes' hold on the fragment, so the views no
    // longer keep it reachable.
    clockOutHomeView.setOnClickListener(null);
    clockOutHomeView = null;
    clockInHomeView.setOnClickListener(null);
    clockInHomeView = null;
  }
}
