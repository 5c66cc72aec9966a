/*
 * Connects the views of the hours-worked edit fragment's layout to that fragment's fields. It
 * routes clicks on the two stepper buttons, the previous-charges text and the five field rows to
 * the fragment's handler methods. The constructor looks up each view by id in the source view and
 * throws an exception naming the field if a view is missing or has the wrong type. It keeps its
 * own references to every clickable view, so unbind can detach their listeners after clearing the
 * fragment's fields. unbind may run only once per binding.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.timesheet.timesheetediting;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrotor.mobile.clockwise.clockwisemobileandroid.R;

public class TimesheetHoursWorkedEditFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the binding as already released.
   */
  private TimesheetHoursWorkedEditFragment target;

  /**
   * Each clickable view is held here, separately from the fragment field, so its listener can
   * still be removed after the fragment fields are set to null.
   */
  private View deductButtonView;

  private View increaseButtonView;

  private View prevChargesView;

  private View groupLayoutView;

  private View chargeCodeLayoutView;

  private View payTypeLayoutView;

  private View organizationLayoutView;

  private View taskLayoutView;

  /**
   * Lookups run in layout order, and each throws IllegalStateException when its id is absent. A
   * missing view therefore stops binding partway, with the earlier fields already set.
   */
  public TimesheetHoursWorkedEditFragment_ViewBinding(final TimesheetHoursWorkedEditFragment target,
      View source) {
    this.target = target;

    View view;
    target.hoursEditText = Utils.findRequiredViewAsType(source, R.id.hoursWorkedEditHoursEditText, "field 'hoursEditText'", EditText.class);
    // The same view feeds both a field and a click handler, so it is found once and then cast. The
    // message names both uses, so a failure points at either one.
    view = Utils.findRequiredView(source, R.id.hoursWorkedEditDeductButton, "field 'decreaseButton' and method 'onDeductOnClick'");
    target.decreaseButton = Utils.castView(view, R.id.hoursWorkedEditDeductButton, "field 'decreaseButton'", ImageView.class);
    deductButtonView = view;
    // The debouncing listener drops further clicks that arrive before the current click has been
    // handled, so a fast double tap calls onDeductOnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDeductOnClick();
      }
    });
    // The increase and deduct buttons both bind as ImageView, and castView fails if the layout
    // uses another type.
    view = Utils.findRequiredView(source, R.id.hoursWorkedEditIncreaseButton, "field 'increaseButton' and method 'onIncreaseOnClick'");
    target.increaseButton = Utils.castView(view, R.id.hoursWorkedEditIncreaseButton, "field 'increaseButton'", ImageView.class);
    increaseButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onIncreaseOnClick();
      }
    });
    // The previous-charges text view is also clickable and calls its own handler, like the row
    // layouts do.
    view = Utils.findRequiredView(source, R.id.hoursWorkedEditPrevChargesTextView, "field 'prevChargesTextView' and method 'onPrevChargesViewClick'");
    target.prevChargesTextView = Utils.castView(view, R.id.hoursWorkedEditPrevChargesTextView, "field 'prevChargesTextView'", TextView.class);
    prevChargesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPrevChargesViewClick();
      }
    });
    // Each field row layout is clickable as a whole; its tag and text children follow as separate
    // fields.
    view = Utils.findRequiredView(source, R.id.hoursWorkedEditGroupLayout, "field 'groupLayout' and method 'onGroupLayoutClick'");
    target.groupLayout = Utils.castView(view, R.id.hoursWorkedEditGroupLayout, "field 'groupLayout'", LinearLayout.class);
    groupLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGroupLayoutClick();
      }
    });
    // The tag and text views beside each row layout are plain fields with no click handler.
    target.groupTag = Utils.findRequiredViewAsType(source, R.id.hoursWorkedEditGroupTag, "field 'groupTag'", TextView.class);
    target.groupText = Utils.findRequiredViewAsType(source, R.id.hoursWorkedEditGroupText, "field 'groupText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.hoursWorkedEditChargeCodeLayout, "field 'chargeCodeLayout' and method 'onChargeCodeLayoutClick'");
    target.chargeCodeLayout = Utils.castView(view, R.id.hoursWorkedEditChargeCodeLayout, "field 'chargeCodeLayout'", LinearLayout.class);
    chargeCodeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChargeCodeLayoutClick();
      }
    });
    target.chargeCodeTag = Utils.findRequiredViewAsType(source, R.id.hoursWorkedEditChargeCodeTag, "field 'chargeCodeTag'", TextView.class);
    target.chargeCodeText = Utils.findRequiredViewAsType(source, R.id.hoursWorkedEditChargeCodeText, "field 'chargeCodeText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.hoursWorkedEditPayTypeLayout, "field 'payTypeLayout' and method 'onPayTypeLayoutClick'");
    target.payTypeLayout = Utils.castView(view, R.id.hoursWorkedEditPayTypeLayout, "field 'payTypeLayout'", LinearLayout.class);
    payTypeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPayTypeLayoutClick();
      }
    });
    target.payTypeTag = Utils.findRequiredViewAsType(source, R.id.hoursWorkedEditPayTypeTag, "field 'payTypeTag'", TextView.class);
    target.payTypeText = Utils.findRequiredViewAsType(source, R.id.hoursWorkedEditPayTypeText, "field 'payTypeText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.hoursWorkedEditOrganizationLayout, "field 'organizationLayout' and method 'onOrganizationLayoutClick'");
    target.organizationLayout = Utils.castView(view, R.id.hoursWorkedEditOrganizationLayout, "field 'organizationLayout'", LinearLayout.class);
    organizationLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOrganizationLayoutClick();
      }
    });
    target.organizationTag = Utils.findRequiredViewAsType(source, R.id.hoursWorkedEditOrganizationTag, "field 'organizationTag'", TextView.class);
    target.organizationText = Utils.findRequiredViewAsType(source, R.id.hoursWorkedEditOrganizationText, "field 'organizationText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.hoursWorkedEditTaskLayout, "field 'taskLayout' and method 'onTaskLayoutClick'");
    target.taskLayout = Utils.castView(view, R.id.hoursWorkedEditTaskLayout, "field 'taskLayout'", LinearLayout.class);
    taskLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTaskLayoutClick();
      }
    });
    target.taskTag = Utils.findRequiredViewAsType(source, R.id.hoursWorkedEditTaskTag, "field 'taskTag'", TextView.class);
    target.taskText = Utils.findRequiredViewAsType(source, R.id.hoursWorkedEditTaskText, "field 'taskText'", TextView.class);
  }

  @Override
  public void unbind() {
    TimesheetHoursWorkedEditFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the fragment's view fields to null lets the old view tree be released while the
    // fragment instance lives on.
    target.hoursEditText = null;
    target.decreaseButton = null;
    target.increaseButton = null;
    target.prevChargesTextView = null;
    target.groupLayout = null;
    target.groupTag = null;
    target.groupText = null;
    target.chargeCodeLayout = null;
    target.chargeCodeTag = null;
    target.chargeCodeText = null;
    target.payTypeLayout = null;
    target.payTypeTag = null;
    target.payTypeText = null;
    target.organizationLayout = null;
    target.organizationTag = null;
    target.organizationText = null;
    target.taskLayout = null;
    target.taskTag = null;
    target.taskText = null;

    // Listeners are removed from the stored views so that no click can reach the fragment after
    // its fields are cleared.
    deductButtonView.setOnClickListener(null);
    deductButtonView = null;
    increaseButtonView.setOnClickListener(null);
    increaseButtonView = null;
    prevChargesView.setOnClickListener(null);
    prevChargesView = null;
    groupLayoutView.setOnClickListener(null);
    groupLayoutView = null;
    chargeCodeLayoutView.setOnClickListener(null);
    chargeCodeLayoutView = null;
    payTypeLayoutView.setOnClickListener(null);
    payTypeLayoutView = null;
    organizationLayoutView.setOnClickListener(null);
    organizationLayoutView = null;
    taskLayoutView.setOnClickListener(null);
    taskLayoutView = null;
  }
}
