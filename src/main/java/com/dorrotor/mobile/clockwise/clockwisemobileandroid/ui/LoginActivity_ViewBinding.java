/*
 * Wires the login screen's views into a LoginActivity's fields and click handlers, and later
 * undoes that wiring. The constructor looks up each view by id in a source view, which defaults to
 * the window's decor view, checks its type and stores it in the target. Three views also get click
 * listeners that call fingerprintAuthOnClick or loginOnClick, and these views are kept so unbind
 * can detach the listeners. unbind clears the target's fields and the listeners, and it works only
 * once.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrotor.mobile.clockwise.clockwisemobileandroid.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View fingerprintAuthButtonView;

  private View logoLoginButtonView;

  private View loginTextView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // With no explicit source, the lookups search the activity's whole window hierarchy, so the
    // layout's views must already be in place.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.siteUrlEditText = Utils.findRequiredViewAsType(source, R.id.siteURL, "field 'siteUrlEditText'", EditText.class);
    target.userNameEditText = Utils.findRequiredViewAsType(source, R.id.userNameTextView, "field 'userNameEditText'", EditText.class);
    target.passwordEditText = Utils.findRequiredViewAsType(source, R.id.password, "field 'passwordEditText'", EditText.class);
    target.rememberMeSwitch = Utils.findRequiredViewAsType(source, R.id.remeberMeSwitch, "field 'rememberMeSwitch'", Switch.class);
    // The button is fetched as a plain View so one reference can be cast into the field and also
    // kept for removing its listener; the description string names both the field and the method
    // for the error message.
    view = Utils.findRequiredView(source, R.id.fingerprintAuthButton, "field 'fingerprintAuthButton' and method 'fingerprintAuthOnClick'");
    target.fingerprintAuthButton = Utils.castView(view, R.id.fingerprintAuthButton, "field 'fingerprintAuthButton'", ImageButton.class);
    fingerprintAuthButtonView = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a fast double
    // tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.fingerprintAuthOnClick();
      }
    });
    target.loginProgressBar = Utils.findRequiredViewAsType(source, R.id.loginProgressBar, "field 'loginProgressBar'", ProgressBar.class);
    target.versionInfoText = Utils.findRequiredViewAsType(source, R.id.versionInfoTextView, "field 'versionInfoText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.logoLoginButton, "field 'logoLoginButton' and method 'loginOnClick'");
    target.logoLoginButton = Utils.castView(view, R.id.logoLoginButton, "field 'logoLoginButton'", ImageButton.class);
    logoLoginButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.loginOnClick();
      }
    });
    target.loginConstraintLayout = Utils.findRequiredViewAsType(source, R.id.loginConstraintLayout, "field 'loginConstraintLayout'", ConstraintLayout.class);
    // loginText has no field in the activity; it is bound only so that tapping the label runs the
    // same loginOnClick as the logo button.
    view = Utils.findRequiredView(source, R.id.loginText, "method 'loginOnClick'");
    loginTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.loginOnClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // Nulling target right after this check makes unbind one-shot: a second call throws instead of
    // clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.siteUrlEditText = null;
    target.userNameEditText = null;
    target.passwordEditText = null;
    target.rememberMeSwitch = null;
    target.fingerprintAuthButton = null;
    target.loginProgressBar = null;
    target.versionInfoText = null;
    target.logoLoginButton = null;
    target.loginConstraintLayout = null;

    // The listeners live on the views and reference the target, so they are detached here as well
    // as the fields being cleared.
    fingerprintAuthButtonView.setOnClickListener(null);
    fingerprintAuthButtonView = null;
    logoLoginButtonView.setOnClickListener(null);
    logoLoginButtonView = null;
    loginTextView.setOnClickListener(null);
    loginTextView = null;
  }
}
