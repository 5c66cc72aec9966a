package com.dorrotor.mobile.clockwise.clockwisemobileandroid.model;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrotor.mobile.clockwise.clockwisemobileandroid.R;

/**
 * Listens to the fingerprint sensor for the fingerprint dialog, shows the progress in the dialog's
 * icon and status text, and reports the outcome to the dialog through Callback.
 */
public class FingerprintHandler extends FingerprintManager.AuthenticationCallback
{
    /**
     * Implemented by the dialog that shows the fingerprint prompt.
     */
    public interface Callback
    {
        void onAuthenticated();

        void onError();
    }

    private final ImageView icon;
    private final TextView status;
    private final Callback callback;
    private CancellationSignal cancellationSignal;
    private boolean selfCancelled;

    public FingerprintHandler(Context context, ImageView icon, TextView status, Callback callback)
    {
        this.icon = icon;
        this.status = status;
        this.callback = callback;
    }

    /**
     * Starts listening to the sensor.
     *
     * @param manager      the fingerprint manager
     * @param cryptoObject the crypto object the authentication is bound to
     */
    public void startAuth(FingerprintManager manager, FingerprintManager.CryptoObject cryptoObject)
    {
        cancellationSignal = new CancellationSignal();
        selfCancelled = false;
        manager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
    }

    /**
     * Stops listening. The error the sensor then reports for the cancel is not passed on.
     */
    public void stopListening()
    {
        if (cancellationSignal != null)
        {
            selfCancelled = true;
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString)
    {
        if (!selfCancelled)
        {
            icon.setImageResource(R.drawable.x_icon);
            status.setText(errString);
            callback.onError();
        }
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString)
    {
        status.setText(helpString);
    }

    @Override
    public void onAuthenticationFailed()
    {
        icon.setImageResource(R.drawable.x_icon);
        status.setText("Fingerprint not recognized. Try again.");
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result)
    {
        icon.setImageResource(R.drawable.check_icon);
        status.setText("Fingerprint recognized");
        callback.onAuthenticated();
    }
}
