/*
 * Connects a TimesheetInOutEditFragment to its inflated layout. The constructor looks up eight
 * views under the given source view and stores them in the fragment's fields. It then attaches
 * debounced click listeners to four views, each of which calls one of the fragment's click
 * handlers. Those four clicked views are also kept in this binding's own fields so that unbind can
 * detach their listeners later. unbind clears the fragment's fields and the listeners, and it may
 * run only once per binding.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.timesheet.timesheetediting;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrotor.mobile.clockwise.clockwisemobileandroid.R;

public class TimesheetInOutEditFragment_ViewBinding implements Unbinder {
  private TimesheetInOutEditFragment target;

  /**
   * Holds the charge-code layout view so unbind can remove its click listener.
   */
  private View view7f0800f0;

  private View view7f0800f3;

  private View view7f0800f9;

  private View view7f0800f6;

  public TimesheetInOutEditFragment_ViewBinding(final TimesheetInOutEditFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has the wrong type. The
    // quoted text names the field in that error.
    target.inOutEditInPunchText = Utils.findRequiredViewAsType(source, R.id.inOutEditInPunchText, "field 'inOutEditInPunchText'", TextView.class);
    target.inOutEditOutPunchText = Utils.findRequiredViewAsType(source, R.id.inOutEditOutPunchText, "field 'inOutEditOutPunchText'", TextView.class);
    // The view is fetched as a plain View first because it feeds both a field and a click handler;
    // castView then checks its type for the field.
    view = Utils.findRequiredView(source, R.id.inOutEditChargeCodeLayout, "field 'inOutEditChargeCodeLayout' and method 'onChargeCodeLayoutClick'");
    target.inOutEditChargeCodeLayout = Utils.castView(view, R.id.inOutEditChargeCodeLayout, "field 'inOutEditChargeCodeLayout'", LinearLayout.class);
    view7f0800f0 = view;
    // The debouncing listener drops repeat taps that arrive before the previous click is
    // re-enabled, so a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChargeCodeLayoutClick();
      }
    });
    target.inOutEditChargeCodeTag = Utils.findRequiredViewAsType(source, R.id.inOutEditChargeCodeTag, "field 'inOutEditChargeCodeTag'", TextView.class);
    target.inOutEditChargeCodeText = Utils.findRequiredViewAsType(source, R.id.inOutEditChargeCodeText, "field 'inOutEditChargeCodeText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.inOutEditTaskLayout, "field 'inOutEditTaskLayout' and method 'onTaskLayoutClick'");
    target.inOutEditTaskLayout = Utils.castView(view, R.id.inOutEditTaskLayout, "field 'inOutEditTaskLayout'", LinearLayout.class);
    view7f0800f9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTaskLayoutClick();
      }
    });
    target.inOutEditTaskTag = Utils.findRequiredViewAsType(source, R.id.inOutEditTaskTag, "field 'inOutEditTaskTag'", TextView.class);
    target.inOutEditTaskText = Utils.findRequiredViewAsType(source, R.id.inOutEditTaskText, "field 'inOutEditTaskText'", TextView.class);
    // The in-punch layout only gets a click handler, not a fragment field, so this binding alone
    // holds a reference to it.
    view = Utils.findRequiredView(source, R.id.inOutEditInPunchLayout, "method 'onInPunchLayoutClick'");
    view7f0800f3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInPunchLayoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.inOutEditOutPunchLayout, "method 'onOutPunchLayoutClick'");
    view7f0800f6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOutPunchLayoutClick();
      }
    });
  }

  @Override
  public void unbind() {
    TimesheetInOutEditFragment target = this.target;
    // A second unbind call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared first so that any later call hits the check above.
    this.target = null;

    target.inOutEditInPunchText = null;
    target.inOutEditOutPunchText = null;
    target.inOutEditChargeCodeLayout = null;
    target.inOutEditChargeCodeTag = null;
    target.inOutEditChargeCodeText = null;
    target.inOutEditTaskLayout = null;
    target.inOutEditTaskTag = null;
    target.inOutEditTaskText = null;

    // The listeners are removed because each anonymous listener captures target. Leaving them
    // attached would keep the fragment reachable from these views.
    view7f0800f0.setOnClickListener(null);
    view7f0800f0 = null;
    view7f0800f9.setOnClickListener(null);
    view7f0800f9 = null;
    view7f0800f3.setOnClickListener(null);
    view7f0800f3 = null;
    view7f0800f6.setOnClickListener(null);
    view7f0800f6 = null;
  }
}
