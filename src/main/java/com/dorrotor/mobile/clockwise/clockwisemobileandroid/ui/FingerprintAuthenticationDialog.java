/*
 * Dialog that runs a fingerprint check for the login screen. onCreateView binds the cancel button,
 * icon and status text and hands the last two, with this dialog as the callback, to a
 * FingerprintHandler. Listening starts in onResume with the FingerprintManager and CryptoObject
 * set through the setters and stops in onPause, so the setters must be called before the dialog
 * resumes. On success the handler calls onAuthenticated, which removes the dialog and tells the
 * host LoginActivity; on error onError dismisses it.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorrotor.mobile.clockwise.clockwisemobileandroid.R;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.FingerprintHandler;

public class FingerprintAuthenticationDialog extends DialogFragment implements FingerprintHandler.Callback {

    @BindView(R.id.cancel_button)
    Button cancelButton;
    @BindView(R.id.fingerprint_icon)
    ImageView fingerprintIcon;
    @BindView(R.id.fingerprint_status)
    TextView fingerprintStatus;

    private FingerprintHandler helper;
    private FingerprintManager fingerprintManager;
    private FingerprintManager.CryptoObject cryptoObject;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // The instance survives activity recreation, so the manager and crypto object given
        // through the setters are still set when onResume runs again.
        setRetainInstance(true);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        getDialog().setTitle(R.string.sign_in);
        View v = inflater.inflate(R.layout.fragment_fingerprint_authentication_dialog, container, false);
        // ButterKnife.bind fills the three @BindView fields from v through
        // FingerprintAuthenticationDialog_ViewBinding; cancelButton is null until this runs.
        ButterKnife.bind(this, v);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // A new handler is built whenever the view is rebuilt, so it always points at the current
        // icon and status views.
        helper = new FingerprintHandler(getActivity(), fingerprintIcon, fingerprintStatus, this);

        return v;
    }

    @Override
    public void onDestroyView() {
        // The retained dialog's view goes with its activity: its dialog closes without the
        // dismiss message, which would remove the retained fragment itself.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passes whatever the setters stored; if they were never called, both arguments are null.
        helper.startAuth(fingerprintManager, cryptoObject);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the fingerprint listener while the dialog is not in the foreground; onResume
        // starts it again.
        helper.stopListening();
    }

    public void setFingerprintManager(FingerprintManager fingerprintManager) {
        this.fingerprintManager = fingerprintManager;
    }

    public void setCryptoObject(FingerprintManager.CryptoObject cryptoObject) {
        this.cryptoObject = cryptoObject;
    }

    @Override
    public void onAuthenticated() {
        // The callback can arrive after the dialog has left its activity, so both values are
        // checked before use.
        FragmentManager fragmentManager = getFragmentManager();
        Activity activity = getActivity();

        if (fragmentManager != null && activity != null) {
            // commitAllowingStateLoss avoids the IllegalStateException a plain commit throws after
            // the activity has saved its state; the host must be a LoginActivity, or the cast that
            // follows throws.
            fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss();
            ((LoginActivity) activity).fingerprintValidation();
        }
    }

    @Override
    public void onError() {
        if (getFragmentManager() != null) {
            // Same reasoning as onAuthenticated: dismissing with state loss allowed works even
            // after the activity has saved its state.
            dismissAllowingStateLoss();
        }
    }

}
