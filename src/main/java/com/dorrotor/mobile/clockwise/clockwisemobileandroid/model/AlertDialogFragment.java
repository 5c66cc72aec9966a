package com.dorrotor.mobile.clockwise.clockwisemobileandroid.model;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * Dialog with a title, a body and one button. The listener set through setListener is taken by the
 * next dialog created with newInstance.
 */
public class AlertDialogFragment extends DialogFragment
{
    private static final String ARG_TITLE = "title";
    private static final String ARG_BODY = "body";
    private static final String ARG_BUTTON = "button";

    private static AlertDialogListener nextListener;

    private AlertDialogListener listener;

    public static void setListener(AlertDialogListener listener)
    {
        nextListener = listener;
    }

    public static AlertDialogFragment newInstance(String title, String body, String positiveButtonText)
    {
        AlertDialogFragment fragment = new AlertDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_BODY, body);
        args.putString(ARG_BUTTON, positiveButtonText);
        fragment.setArguments(args);
        fragment.listener = nextListener;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Bundle args = getArguments();
        return new AlertDialog.Builder(getActivity())
                .setTitle(args.getString(ARG_TITLE))
                .setMessage(args.getString(ARG_BODY))
                .setPositiveButton(args.getString(ARG_BUTTON), (dialog, which) ->
                {
                    // A dialog rebuilt by the system after recreation has no listener.
                    if (listener != null)
                    {
                        listener.OnPositiveClick();
                    }
                })
                .create();
    }
}
