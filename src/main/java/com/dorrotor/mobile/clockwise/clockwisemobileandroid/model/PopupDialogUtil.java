package com.dorrotor.mobile.clockwise.clockwisemobileandroid.model;

import android.app.FragmentManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Each method passes its listener to the dialog class through a static setter before the dialog is
 * created.
 */
public class PopupDialogUtil
{
    /**
     * Method used to create an alert dialog in the view above other elements without a return value
     *
     * @param title title to add to the popup dialog
     * @param body  body text to add to the popup dialog
     * @param fm    fragment manager tied to the current view
     */
    public static void displayAlertDialog(String title, String body, String positiveButtonText, FragmentManager fm)
    {
        //set an empty OnPositiveClick listener
        AlertDialogFragment.setListener(() ->
                                        {
                                        });

        // A NullPointerException while creating or showing the dialog, such as one from a null
        // fragment manager, is recorded in Crashlytics and no dialog appears. The caller is not
        // told.
        try
        {
            //create the alert dialog with the title and body text
            AlertDialogFragment alertDialog = AlertDialogFragment.newInstance(title, body, positiveButtonText);

            //display the alert dialog
            alertDialog.show(fm, "alert_dialog");
        }
        catch (NullPointerException ex)
        {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Method used to create an alert dialog in the view above other elements
     *
     * @param title    title to add to the popup dialog
     * @param body     body text to add to the popup dialog
     * @param buttonOk text on the positive button
     * @param fm       fragment manager tied to the current view
     */
    public static void displayAlertDialog(String title, String body, String buttonOk, FragmentManager fm,
                                          AlertDialogListener listener)
    {
        //set the given listener
        AlertDialogFragment.setListener(listener);

        // Same handling. On the session-timeout path, a failed show means OnPositiveClick never
        // runs and the user is not returned to login.
        try
        {
            //create the alert dialog with the title and body text
            AlertDialogFragment alertDialog = AlertDialogFragment.newInstance(title, body, buttonOk);

            //display the alert dialog
            alertDialog.show(fm, "alert_dialog");
        }
        catch (NullPointerException ex)
        {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Method to create a confirmation dialog with a title, body, two buttons and a listener. This
     * should handle the results (whether the button clicks are positive or negative)
     *
     * @param title            title on the confirmation dialog
     * @param message          body text in the dialog
     * @param positiveButton   text on the positive button
     * @param negativeButton   text on the negative button
     * @param positiveSafeWord flag passed on to the confirmation dialog
     * @param listener         Confirmation dialog listener that handles positive and negative results
     * @return a confirmation dialog popup
     */
    public static ConfirmationDialogFragment createConfirmationDialog(String title, String message,
                                                                      String positiveButton, String negativeButton,
                                                                      boolean positiveSafeWord,
                                                                      ConfirmationDialogListener listener)
    {
        //set the listener which will perform the listener events
        ConfirmationDialogFragment.setListener(listener);

        //return the new confirmation dialog
        return ConfirmationDialogFragment.newInstance(title, message, positiveButton, negativeButton,
                                                      positiveSafeWord);
    }
}
