/*
 * Fills the dialog's three view fields from an inflated view and clears them again. The
 * constructor looks up each id with Utils.findRequiredViewAsType, which throws if the view is
 * missing or has a different type. unbind nulls the fields and the stored target.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrotor.mobile.clockwise.clockwisemobileandroid.R;

public class FingerprintAuthenticationDialog_ViewBinding implements Unbinder {

    private FingerprintAuthenticationDialog target;

    public FingerprintAuthenticationDialog_ViewBinding(FingerprintAuthenticationDialog target, View view) {
        this.target = target;

        target.cancelButton = Utils.findRequiredViewAsType(view, R.id.cancel_button, "field 'cancelButton'", Button.class);
        target.fingerprintIcon = Utils.findRequiredViewAsType(view, R.id.fingerprint_icon, "field 'fingerprintIcon'", ImageView.class);
        target.fingerprintStatus = Utils.findRequiredViewAsType(view, R.id.fingerprint_status, "field 'fingerprintStatus'", TextView.class);
    }

    @Override
    public void unbind() {
        FingerprintAuthenticationDialog target = this.target;
        // A cleared target means unbind has already run, so a second call throws rather than doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so that any later unbind call hits the check above.
        this.target = null;

        target.cancelButton = null;
        target.fingerprintIcon = null;
        target.fingerprintStatus = null;
    }

}
