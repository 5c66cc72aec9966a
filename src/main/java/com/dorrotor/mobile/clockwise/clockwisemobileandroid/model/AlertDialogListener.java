package com.dorrotor.mobile.clockwise.clockwisemobileandroid.model;

/**
 * Listener for the single button of an AlertDialogFragment.
 */
public interface AlertDialogListener
{
    /**
     * Called when the user presses the positive (only) button.
     */
    void OnPositiveClick();
}
