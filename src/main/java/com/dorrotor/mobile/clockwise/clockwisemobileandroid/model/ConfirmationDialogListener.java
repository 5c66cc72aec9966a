package com.dorrotor.mobile.clockwise.clockwisemobileandroid.model;

/**
 * Listener for the buttons of a ConfirmationDialogFragment.
 */
public interface ConfirmationDialogListener
{
    void onPositiveClick();

    void onNegativeClick();

    /**
     * Called by the neutral button and when the dialog is cancelled.
     */
    void onNeutralClick();
}
