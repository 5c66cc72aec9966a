/*
 * Collects a leave request (start and end dates, a leave code chosen from a spinner, and hours per
 * day) and sends it through MessageProcessor. On view creation it blocks touches and shows a
 * progress bar while the leave codes load into a SpinnerAdapter; that adapter is then attached to
 * the spinner. Tapping a date field opens a picker whose listener writes the date as M/d/yyyy
 * text. Submitting validates the fields and the date order, maps the chosen label back to its
 * charge-code key, converts dates and hours, sends the request and logs the outcome locally. A
 * successful request pops back to the previous screen. Every showProgressBarOnMainUI call needs a
 * matching hide, because the window stays untouchable until then.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.leave;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorrotor.mobile.clockwise.clockwisemobileandroid.R;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.messages.Message;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.Listeners;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.MessageProcessor;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.NetworkHelperListener;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.PopupDialogUtil;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.Settings;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.SpinnerAdapter;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.TransactionLog;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.User;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class LeaveRequestFragment extends Fragment {
    private static final String TAG = "LeaveRequestFragment";

    @BindView(R.id.startDateEditText)
    EditText startDateEdit;
    @BindView(R.id.endDateEditText)
    EditText endDateEdit;
    @BindView(R.id.leaveCodeSpinner)
    Spinner leaveCodeSpinner;
    @BindView(R.id.leaveRequestHoursEditText)
    EditText leaveRequestHoursEdit;
    @BindView(R.id.submitRequestLeaveButton)
    Button submitRequestLeaveButton;
    @BindView(R.id.leaveCodeProgressBar)
    ProgressBar leaveCodeProgressBar;

    /**
     * Both listeners are assigned further down onCreateView, after the click handlers that pass
     * them to DatePickerDialog. That still works because the fields are read only when a date
     * field is clicked.
     */
    private DatePickerDialog.OnDateSetListener startDateSetListener, endDateSetListener;
    /**
     * Label of the current spinner selection. It is null until the spinner reports a selection,
     * and the submit check counts null as a missing leave code.
     */
    private String spinner_item;

    /**
     * leaveCodeItem is the charge-code key that gets sent, with "0" marking no usable match.
     * leaveCodeName is the label written to the transaction log. Both are reset on every submit.
     */
    private String leaveCodeItem = "";
    private String leaveCodeName = "";
    /**
     * Created before the leave-code request so its callback can hand the adapter to Listeners. The
     * item-selected listener later reads labels from it by position.
     */
    private SpinnerAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_leave_request, container, false);
        getActivity().setTitle("Request Leave");

        ButterKnife.bind(this, rootView);

        // Touches stay blocked from here until the leave-code callback calls
        // hideProgressBarOnMainUI.
        showProgressBarOnMainUI();

        adapter = new SpinnerAdapter(getActivity());
        MessageProcessor.processLeaveCodeRequest(new NetworkHelperListener() {
            @Override
            public void CallBack(String response, String leaveCodeError) {
                Listeners.leaveCodeListRequestListener(response, leaveCodeError, getFragmentManager(), TAG, adapter);
                hideProgressBarOnMainUI();

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The spinner gets the adapter only after Listeners has been called with
                        // it, and this assignment is posted to the main thread.
                        leaveCodeSpinner.setAdapter(adapter);
                    }
                });
            }
        }, getActivity());

        startDateEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker always opens on today's date, not on the date already typed in the
                // field.
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog dialog = new DatePickerDialog(getActivity(), R.style.PickerDialogCustom, startDateSetListener, year, month, day);
                dialog.show();
            }
        });

        startDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // DatePicker months are 0-based, hence the +1. Picking 5 March 2024 arrives as
                // (2024, 2, 5) and becomes "3/5/2024", with no zero padding.
                month = month + 1;
                String date = month + "/" + day + "/" + year;
                startDateEdit.setText(date);
            }
        };

        endDateEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog dialog = new DatePickerDialog(getActivity(), R.style.PickerDialogCustom, endDateSetListener, year, month, day);
                dialog.show();
            }
        });

        endDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                month = month + 1;
                String date = month + "/" + day + "/" + year;
                endDateEdit.setText(date);
            }
        };

        leaveCodeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // i indexes straight into getArrayItems(), so that array's order must match the
                // spinner's positions.
                spinner_item = adapter.getArrayItems()[i];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        submitRequestLeaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String missingFields = "";
                // A selected "Select leave code..." label does not trip this outer check. It
                // reaches the submit branch, where leaveCodeItem ends up "0" and the "No leave
                // code selected." alert is shown.
                if (startDateEdit.getText().toString().isEmpty() || endDateEdit.getText().toString().isEmpty() || spinner_item == null || leaveRequestHoursEdit.getText().toString().isEmpty()) {
                    if (startDateEdit.getText().toString().isEmpty()) {
                        missingFields = missingFields + "\n Start Date";
                    }

                    if (endDateEdit.getText().toString().isEmpty()) {
                        missingFields = missingFields + "\n End Date";
                    }

                    // Each missing field adds its own line. With an empty start date and empty
                    // hours the alert reads "Please enter the following:", then " Start Date",
                    // then " Hours per Day".
                    if (spinner_item == null || spinner_item.equals("Select leave code...")) {
                        missingFields = missingFields + "\n Leave Code";
                    }

                    if (leaveRequestHoursEdit.getText().toString().isEmpty()) {
                        missingFields = missingFields + "\n Hours per Day";
                    }
                    PopupDialogUtil.displayAlertDialog("Error", "Please enter the following:" + missingFields, "OK", getFragmentManager());
                } else if (!checkDatesAreInOrder(startDateEdit.getText().toString(), endDateEdit.getText().toString())) {
                    PopupDialogUtil.displayAlertDialog("Incorrect Dates", "Start Date must be before or the same as End Date.", "OK", getFragmentManager());
                } else {
                    String startDate = startDateEdit.getText().toString();
                    String endDate = endDateEdit.getText().toString();
                    // Converts the picker's M/d/yyyy text into the string produced by
                    // Message.dateToString, which is the form sent with the request.
                    String timeCardStartDate = formatLeaveDates(startDate);
                    String timeCardEndDate = formatLeaveDates(endDate);
                    leaveCodeItem = "";
                    leaveCodeName = "";
                    Map<String,String> chargeCodes = User.getChargeCodes();
                    // Searches the values for the chosen label and keeps the matching key. Every
                    // entry is scanned, so if two keys share a label, the last one in iteration
                    // order wins.
                    for (String key: chargeCodes.keySet()) {
                        if (chargeCodes.get(key).equals(spinner_item)) {
                            leaveCodeName = spinner_item;
                            leaveCodeItem = key;
                        }
                    }

                    if (leaveCodeItem.isEmpty() || leaveCodeName.equals("Select leave code...")) {
                        leaveCodeItem = "0";
                    }

                    final double hours;
                    try {
                        // When the text is not a number, the alert shows and the method returns
                        // before the progress bar is shown, so there is nothing to hide. "7.5"
                        // parses to 7.5.
                        hours = Double.parseDouble(leaveRequestHoursEdit.getText().toString());
                    } catch (NumberFormatException e) {
                        PopupDialogUtil.displayAlertDialog("Error", "Please enter the hours per day as a number.", "OK", getFragmentManager());
                        return;
                    }
                    // 7.5 hours per day is sent as "0730".
                    String timeCardTotalHours = formatHoursToMilitaryTime(hours);

                    showProgressBarOnMainUI();

                    // The progress bar was just shown, so this branch hides it again before
                    // showing the alert.
                    if (leaveCodeItem.equals("0")) {
                        hideProgressBarOnMainUI();
                        PopupDialogUtil.displayAlertDialog("Error", "No leave code selected.", "OK", getFragmentManager());
                    } else {
                        MessageProcessor.processLeaveRequest(timeCardStartDate, timeCardEndDate, leaveCodeItem, timeCardTotalHours, new NetworkHelperListener() {
                            @Override
                            public void CallBack(String response, String requestError) {
                                // status is the success flag that Listeners returns. The
                                // transaction log below records it whether or not the request
                                // succeeded.
                                final boolean status = Listeners.leaveRequestListener(response, requestError, getFragmentManager(), TAG);
                                // The log records the hours-per-day value the user entered
                                // together with the chosen label, not the charge-code key.
                                TransactionLog log = new TransactionLog(User.getUserName(), TransactionLog.LEAVE_REQUEST, "Code: " + leaveCodeName + " - Hours: " + hours, status, new Date());
                                Settings.getDatabase(getActivity()).transactionLogDAO().insertLog(log);


                                // getActivity() is usable only while the fragment is attached.
                                // Once detached, both the hide and the pop are skipped.
                                if (isAdded()) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            hideProgressBarOnMainUI();
                                            if (status) {
                                                // Returns to the screen that pushed this fragment
                                                // with addToBackStack.
                                                getActivity().getFragmentManager().popBackStack();
                                            }
                                        }
                                    });
                                }
                            }
                        }, getActivity());
                    }
                }
            }
        });

        return rootView;
    }

    /**
     * True when start is on or before end. Both must be MM/dd/yyyy; false when either is not.
     */
    private boolean checkDatesAreInOrder(String startDate, String endDate) {
        // The pattern is digits only. When parsing, the letter count does not bind single digits,
        // so picker text like "3/5/2024" parses.
        SimpleDateFormat dates = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
        Date date1 = null;
        Date date2 = null;
        try {
            date1 = dates.parse(startDate);
            date2 = dates.parse(endDate);
        } catch (ParseException e) {
            FirebaseCrashlytics.getInstance().log("E/LeaveRequestFragmentException caught: " + e);
            return false;
        }

        // Both dates parse to midnight, so the same day on both sides compares equal and is
        // accepted.
        return date1.compareTo(date2) <= 0;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private String formatLeaveDates(String aDate) {
        DateFormat inputFormat = new SimpleDateFormat("MM/dd/yyyy");
        Date parsedDate;
        String originalFormat = "";
        try {
            // If parsing fails, the error is logged and an empty string is returned.
            parsedDate = inputFormat.parse(aDate);
            originalFormat = Message.dateToString(parsedDate);
        } catch (ParseException e) {
            FirebaseCrashlytics.getInstance().log("E/LeaveRequestFragmentException caught: " + e);
        }
        return originalFormat;
    }

    private String formatHoursToMilitaryTime(double theHours) {
        // The whole hours come from floor and the remaining fraction is rounded to minutes: 8.25
        // becomes hours 8 and minutes 15, giving "0815". %02d pads to at least two digits, so 10.0
        // gives "1000".
        int hours = (int)Math.floor(theHours);
        int minutes = (int) Math.rint((theHours - hours) * 60);

        // Create the formatted number string
        StringBuilder format = new StringBuilder();
        format.append(String.format("%02d", hours)).append(String.format("%02d", minutes));

        return format.toString();
    }

    private Double totalHoursBetweenDates(String startDate, String endDate, double hoursPerDay) {
        long daysCount;
        SimpleDateFormat aFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
        Date date1 = null;
        Date date2 = null;
        try {
            date1 = aFormat.parse(startDate);
            date2 = aFormat.parse(endDate);
        } catch (ParseException e) {
            FirebaseCrashlytics.getInstance().log("E/LeaveRequestFragmentException caught: " + e);
        }

        // Math.abs makes the order of the two dates irrelevant. The day count is then made
        // inclusive by adding one: "3/1/2024" to "3/3/2024" at 8 hours per day gives (2 + 1) * 8 =
        // 24.0.
        long difference = Math.abs(date1.getTime() - date2.getTime());
        // TimeUnit.DAYS.convert truncates, so any partial day left in the difference is dropped.
        daysCount = TimeUnit.DAYS.convert(difference, TimeUnit.MILLISECONDS);

        return (daysCount + 1) * hoursPerDay;
    }

    private void showProgressBarOnMainUI() {
        // Checking isAdded keeps getActivity() from being used after detach. In that case the bar
        // is simply not shown.
        if (isAdded()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // FLAG_NOT_TOUCHABLE blocks every touch in the window, not just this form,
                    // until hideProgressBarOnMainUI clears it.
                    getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    leaveCodeProgressBar.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    private void hideProgressBarOnMainUI() {
        if (isAdded()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    // INVISIBLE keeps the bar's layout space, so the form does not shift when
                    // loading ends.
                    leaveCodeProgressBar.setVisibility(View.INVISIBLE);
                }
            });
        }
    }
}
