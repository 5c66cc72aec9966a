/*
 * Builds a confirmation dialog whose texts and safe-word flag travel in the argument bundle. The
 * listener is copied from a static slot at creation and kept only in an instance field.
 * setListener must therefore come before newInstance. The slot is never cleared, so later dialogs
 * reuse the same listener until it is replaced. A dialog the system recreates gets its texts back
 * from the bundle but no listener, so its clicks go nowhere.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid.model;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Dialog with a title, a message, a positive and a negative button. With positiveSafeWord set it
 * also has a neutral "Cancel" button that leaves the user where they are. The listener set through
 * setListener is taken by the next dialog created with newInstance.
 */
public class ConfirmationDialogFragment extends DialogFragment
{
    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_POSITIVE = "positive";
    private static final String ARG_NEGATIVE = "negative";
    private static final String ARG_SAFE_WORD = "positive_safe_word";

    private static ConfirmationDialogListener nextListener;

    private ConfirmationDialogListener listener;

    public static void setListener(ConfirmationDialogListener listener)
    {
        nextListener = listener;
    }

    public static ConfirmationDialogFragment newInstance(String title, String message, String positiveButton,
                                                         String negativeButton, boolean positiveSafeWord)
    {
        ConfirmationDialogFragment fragment = new ConfirmationDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        args.putString(ARG_POSITIVE, positiveButton);
        args.putString(ARG_NEGATIVE, negativeButton);
        args.putBoolean(ARG_SAFE_WORD, positiveSafeWord);
        fragment.setArguments(args);
        // Copies the listener at creation; changing the static slot afterwards does not affect
        // this dialog.
        fragment.listener = nextListener;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Set by newInstance and restored by the system when the dialog is recreated.
        Bundle args = getArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(args.getString(ARG_TITLE))
                .setMessage(args.getString(ARG_MESSAGE))
                .setPositiveButton(args.getString(ARG_POSITIVE), (dialog, which) ->
                {
                    if (listener != null)
                    {
                        listener.onPositiveClick();
                    }
                })
                .setNegativeButton(args.getString(ARG_NEGATIVE), (dialog, which) ->
                {
                    if (listener != null)
                    {
                        listener.onNegativeClick();
                    }
                });
        // Only with the flag does the dialog get a third button, labelled Cancel regardless of the
        // other button texts.
        if (args.getBoolean(ARG_SAFE_WORD))
        {
            builder.setNeutralButton("Cancel", (dialog, which) ->
            {
                if (listener != null)
                {
                    listener.onNeutralClick();
                }
            });
        }
        return builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        super.onCancel(dialog);
        // Back or a touch outside counts as the neutral choice.
        if (listener != null)
        {
            // onNeutralClick fires here even when the dialog was built without a neutral button.
            listener.onNeutralClick();
        }
    }
}
