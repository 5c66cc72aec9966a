/*
 * Shows the timesheet held in User as a sectioned list and handles its server requests: loading
 * the current, previous, next or a date-picked timesheet, saving, submitting, unsubmitting, adding
 * a comment, and attaching a file or photo. Each load, save or submit response goes through
 * dataDoesNotContainsMessages, which may open a reason or error dialog instead. Otherwise Gson
 * parses it into a Timesheet, which is stored in User; requests for authorized charge data and,
 * when configured, previous hours follow, and populateTimesheetView redraws on the main thread.
 * Every method reads the Timesheet held in User, and navigating away while it has unsaved changes
 * first asks whether to save. The shown end date and the scroll position are kept in fields across
 * pause and recreation.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.timesheet;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorrotor.mobile.clockwise.clockwisemobileandroid.R;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.AlertDialogListener;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.ConfirmationDialogListener;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.NetworkHelper;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.NetworkHelperListener;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.PopupDialogUtil;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.Settings;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.SimpleDividerItemDecoration;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.TransactionLog;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.UriPathUtils;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.User;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet.Comment;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet.DailyTimestamp;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet.ReasonRequired;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet.Timesheet;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet.TimesheetErrorMessage;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet.TimesheetHelper;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet.UserAuthorizedChargeData;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet.previoushours.PreviousTimesheetHours;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.fragmentadapters.ReasonRequiredItemListAdapter;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.fragmentadapters.TimesheetDocumentListAdapter;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.fragmentadapters.TimesheetSaveErrorMessageItemListAdapter;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class TimesheetFragment extends Fragment {

    /**
     * Log tag, used only by the temp file cleanup messages in uploadDocumentToServer.
     */
    private static final String TAG = "TimesheetFragment";

    /**
     * Action names passed to dataDoesNotContainsMessages, so the reason-required dialog knows
     * which request to repeat. Only SAVE and SUBMIT are repeated there; LOAD and UNSUBMIT just
     * close the dialog.
     */
    public static final String TIMESHEET_ACTION_LOAD = "TIMESHEET_LOAD";
    public static final String TIMESHEET_ACTION_SAVE = "TIMESHEET_SAVE";
    public static final String TIMESHEET_ACTION_SUBMIT = "TIMESHEET_SUBMIT";
    public static final String TIMESHEET_ACTION_UNSUBMIT = "TIMESHEET_UNSUBMIT";
    /**
     * Bundle key under which onSaveInstanceState stores curEndDate as epoch milliseconds, for
     * onCreateView to read back after recreation.
     */
    public static final String CUR_END_DATE = "CUR_END_DATE";

    /**
     * The host activity, cast in onCreateView, so it must implement OnTimesheetSelectedInterface
     * or the cast throws ClassCastException. It is passed to the day list section on every redraw.
     */
    private OnTimesheetSelectedInterface listener;

    /**
     * Scroll state captured in onPause and applied once by the next populateTimesheetView, which
     * then resets both to zero. The position is -1 when no item was visible at pause, and then no
     * scroll is applied.
     */
    private int currentVisibleTSPosition;
    private int topOffset;

    /**
     * End date of the timesheet last drawn. Each redraw sets it, it is saved across recreation,
     * and the reload after a successful upload uses it.
     */
    private Date curEndDate;

    /**
     * The view fields below are filled by ButterKnife.bind in onCreateView and stay null until
     * then.
     */
    @BindView(R.id.timesheetEndDateText)
    TextView timesheetEndDateText;

    @BindView(R.id.noTimesheetTextView)
    TextView noTimesheetTextView;

    @BindView(R.id.timesheetDateListRecyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.timesheetSwipeRefreshLayout)
    SwipeRefreshLayout timesheetSwipeRefreshLayout;

    @BindView(R.id.previousTSButtonLayout)
    FrameLayout prevTSButtonLayout;

    @BindView(R.id.futureTSButtonLayout)
    FrameLayout futureTSButtonLayout;

    /**
     * Shown and checked only when the timesheet has default authorized charges and allows SAVE.
     * Its checked state is sent with every save and submit.
     */
    @BindView(R.id.useDefaultChargeCodesCheckBox)
    CheckBox useDefaultsCheckBox;

    /**
     * Built in onCreateView and handed to the date picker in selectTimesheetDate, so it must exist
     * before the menu item can be used.
     */
    private DatePickerDialog.OnDateSetListener selectDateListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this call onCreateOptionsMenu is never invoked, and the save, submit, comment
        // and document items never appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_timesheet, container, false);

        // Restores the end date shown before the fragment was recreated, so the same timesheet can
        // be fetched again below instead of the current one.
        if (savedInstanceState != null && savedInstanceState.containsKey(CUR_END_DATE)) {
            curEndDate = new Date(savedInstanceState.getLong(CUR_END_DATE));
        }

        // Binding happens before any listener is set or any redraw is posted, because all of them
        // use the bound views.
        ButterKnife.bind(this, view);

        getActivity().setTitle(R.string.title_timesheet);

        // The activity must implement OnTimesheetSelectedInterface; any other host fails here with
        // ClassCastException.
        listener = (OnTimesheetSelectedInterface) getActivity();

        // Picks the first load. Unsaved edits in memory are redrawn without a request so they are
        // not overwritten. A held timesheet with a restored end date is fetched again by that
        // date. Otherwise the current timesheet is requested.
        if (User.getTimesheet() != null && User.getTimesheet().isUnsavedChanges()) {
            populateTimesheetView();
        } else {
            if (User.getTimesheet() != null && curEndDate != null) {
                requestArchiveTimesheetJSONAndPopulateView(curEndDate);
            } else {
                requestTimesheetJSONAndPopulateView();
            }
        }

        // Pull-to-refresh fetches the held timesheet again by its own end date. With unsaved
        // changes it asks first: Yes saves and stays on this timesheet, No fetches it again, and
        // the response replaces the edited copy.
        timesheetSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (User.getTimesheet() != null && User.getTimesheet().isUnsavedChanges()) {
                    PopupDialogUtil.createConfirmationDialog(
                            "Unsaved Changes",
                            "There are unsaved changes on the timesheet. Do you want to save them?",
                            "Yes",
                            "No",
                            true,
                            new ConfirmationDialogListener() {
                                @Override
                                public void onPositiveClick() {
                                    saveTimesheet();
                                }

                                @Override
                                public void onNegativeClick() {
                                    // Discarding works by fetching: the edits disappear only once
                                    // the fetched timesheet replaces the one held in User.
                                    requestArchiveTimesheetJSONAndPopulateView(User.getTimesheet().getEndDate());
                                }

                                @Override
                                public void onNeutralClick() {
                                    // Dismissing the prompt only stops the spinner; the held
                                    // timesheet and its unsaved flag are left as they were.
                                    stopRefreshingOnUIThread();
                                }
                            }).show(getFragmentManager(), "confirm_dialog");
                } else {
                    // With nothing held there is no end date to fetch by, so the current timesheet
                    // is requested instead.
                    if (User.getTimesheet() == null) {
                        requestTimesheetJSONAndPopulateView();
                    } else {
                        requestArchiveTimesheetJSONAndPopulateView(User.getTimesheet().getEndDate());
                    }
                }
            }
        });

        // Same confirmation pattern as refresh, but No moves to the previous timesheet.
        prevTSButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (User.getTimesheet() != null && User.getTimesheet().isUnsavedChanges()) {
                    PopupDialogUtil.createConfirmationDialog(
                            "Unsaved Changes",
                            "There are unsaved changes on the timesheet. Do you want to save them?",
                            "Yes",
                            "No",
                            true,
                            new ConfirmationDialogListener() {
                                @Override
                                public void onPositiveClick() {
                                    saveTimesheet();
                                }

                                @Override
                                public void onNegativeClick() {
                                    requestPreviousTimesheetJSONAndPopulateView();
                                }

                                @Override
                                public void onNeutralClick() {
                                    stopRefreshingOnUIThread();
                                }
                            }).show(getFragmentManager(), "confirm_dialog");
                }
                else {
                    // The previous request needs the held timesheet's start date, so with none
                    // held the current timesheet is loaded.
                    if (User.getTimesheet() == null) {
                        requestTimesheetJSONAndPopulateView();
                    } else {
                        requestPreviousTimesheetJSONAndPopulateView();
                    }
                }
            }
        });

        // Mirror of the previous button. The next request takes the held timesheet's end date, so
        // it too falls back to the current timesheet when none is held.
        futureTSButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (User.getTimesheet() != null && User.getTimesheet().isUnsavedChanges()) {
                    PopupDialogUtil.createConfirmationDialog(
                            "Unsaved Changes",
                            "There are unsaved changes on the timesheet. Do you want to save them?",
                            "Yes",
                            "No",
                            true,
                            new ConfirmationDialogListener() {
                                @Override
                                public void onPositiveClick() {
                                    saveTimesheet();
                                }

                                @Override
                                public void onNegativeClick() {
                                    requestNextTimesheetJSONAndPopulateView();
                                }

                                @Override
                                public void onNeutralClick() {
                                    stopRefreshingOnUIThread();
                                }
                            }).show(getFragmentManager(), "confirm_dialog");
                }
                else {
                    if (User.getTimesheet() == null) {
                        requestTimesheetJSONAndPopulateView();
                    } else {
                        requestNextTimesheetJSONAndPopulateView();
                    }
                }
            }
        });

        selectDateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDay) {
                // The picker's month is zero-based, which is what GregorianCalendar expects, so
                // the values pass straight through and give local midnight of the picked day.
                GregorianCalendar gregorianCalendar = new GregorianCalendar(selectedYear, selectedMonth, selectedDay);
                // One millisecond past that midnight, which still formats as the picked day with
                // MM/dd/yyyy.
                long dateInMilliSeconds = gregorianCalendar.getTimeInMillis() + 1;

                // Final so that the confirmation listener below can capture it.
                final Date selectedDate = new Date(dateInMilliSeconds);

                // With unsaved changes, No loads the timesheet for the picked date and Yes only
                // saves the current one without moving.
                if (User.getTimesheet() != null && User.getTimesheet().isUnsavedChanges()) {
                    PopupDialogUtil.createConfirmationDialog(
                            "Unsaved Changes",
                            "There are unsaved changes on the timesheet. Do you want to save them?",
                            "Yes",
                            "No",
                            true,
                            new ConfirmationDialogListener() {
                                @Override
                                public void onPositiveClick() {
                                    saveTimesheet();
                                }

                                @Override
                                public void onNegativeClick() {
                                    requestArchiveTimesheetJSONAndPopulateView(selectedDate);
                                }

                                @Override
                                public void onNeutralClick() {
                                    stopRefreshingOnUIThread();
                                }
                            }).show(getFragmentManager(), "confirm_dialog");
                } else {
                    requestArchiveTimesheetJSONAndPopulateView(selectedDate);
                }
            }
        };

        return view;
    }

    /**
     * Does nothing once the fragment is detached, because getActivity would then be null.
     * Otherwise it hops to the UI thread, so network callbacks on any thread can call it.
     */
    private void stopRefreshingOnUIThread() {
        if (isAdded()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    timesheetSwipeRefreshLayout.setRefreshing(false);
                }
            });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Nothing is stored before the first redraw sets curEndDate. In that case onCreateView
        // finds no key and requests the current timesheet.
        if (curEndDate != null) {
            outState.putLong(CUR_END_DATE, curEndDate.getTime());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Redraws from the timesheet held in User on every resume, without a network call, so any
        // changes made to it while paused are shown.
        if (User.getTimesheet() != null) {
            populateTimesheetView();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // findFirstVisibleItemPosition returns -1 when no item is visible. topOffset is how far
        // the first child sits below the top padding and is negative when it is partly scrolled
        // off; for example a child at top 20 with padding 8 gives 12.
        if (recyclerView.getLayoutManager() != null) {
            currentVisibleTSPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            View startView = recyclerView.getChildAt(0);
            topOffset = (startView == null) ? 0 : (startView.getTop() - recyclerView.getPaddingTop());
        }
    }

    /**
     * Request the timesheet information from Clockwise server, and populate the timesheet view
     * using the data from server.
     */
    private void requestTimesheetJSONAndPopulateView() {
        NetworkHelperListener listener = new NetworkHelperListener() {
            @Override
            public void CallBack(String data, String error) {
                // Stops the pull-to-refresh spinner when no redraw will follow to stop it.
                if (data != null) {
                    if (!processTimesheetHttpResponse(data, TIMESHEET_ACTION_LOAD)) {
                        stopRefreshingOnUIThread();
                    }
                } else {
                    // A request error leaves the held timesheet untouched and shows the error text
                    // from the network layer in an alert.
                    PopupDialogUtil.displayAlertDialog("Error", error, "OK", getFragmentManager());
                    stopRefreshingOnUIThread();
                }
            }
        };

        // Sends a blank employee id, a blank end date and timesheet id 0. Unlike the previous,
        // next and archive requests, it needs neither a held timesheet nor a date.
        String formEncodedData = "reviewTSLink=false" +
                "&employeeId=" +
                "&endDate=" +
                "&timesheetId=" + 0;

        NetworkHelper.getInstance().sendHttpPostRequest("/timesheet/getTimesheetInfo.do",
                NetworkHelper.MEDIA_TYPE_URLENCODED, formEncodedData, listener, getActivity());
    }

    /**
     * Request the previous timesheet from server and populate data.
     */
    private void requestPreviousTimesheetJSONAndPopulateView() {
        NetworkHelperListener listener = new NetworkHelperListener() {
            @Override
            public void CallBack(String data, String error) {
                if (data != null) {
                    // The boolean result is not used here: on a message payload
                    // processTimesheetHttpResponse has already queued its dialog or toast.
                    processTimesheetHttpResponse(data, TIMESHEET_ACTION_LOAD);
                } else {
                    PopupDialogUtil.displayAlertDialog("Error", error, "OK", getFragmentManager());
                }
            }
        };

        // Uses the held timesheet's start date as the reference, so User.getTimesheet() must not
        // be null; both callers check this first.
        String formEncodedData = "referenceDate=" +
                User.getTimesheet().getFormattedStartDate() +
                "&ownerId=" +
                User.getUserId();

        NetworkHelper.getInstance().sendHttpPostRequest("/timesheet/previous.do",
                NetworkHelper.MEDIA_TYPE_URLENCODED, formEncodedData, listener, getActivity());
    }

    /**
     * Request the next timesheet from server and populate data.
     */
    private void requestNextTimesheetJSONAndPopulateView() {
        NetworkHelperListener listener = new NetworkHelperListener() {
            @Override
            public void CallBack(String data, String error) {
                if (data != null) {
                    processTimesheetHttpResponse(data, TIMESHEET_ACTION_LOAD);
                } else {
                    PopupDialogUtil.displayAlertDialog("Error", error, "OK", getFragmentManager());
                }
            }
        };

        // Next uses the held timesheet's end date as the reference, the counterpart of previous
        // using the start date.
        String formEncodedData = "referenceDate=" +
                User.getTimesheet().getFormattedEndDate() +
                "&ownerId=" +
                User.getUserId();

        NetworkHelper.getInstance().sendHttpPostRequest("/timesheet/next.do",
                NetworkHelper.MEDIA_TYPE_URLENCODED, formEncodedData, listener, getActivity());
    }

    /**
     * Request an archive timesheet from server and populate data.
     */
    private void requestArchiveTimesheetJSONAndPopulateView(final Date curEndDate) {
        // The parameter shadows the field of the same name. Only the passed date is sent, and the
        // field changes only when the response is drawn.
        NetworkHelperListener listener = new NetworkHelperListener() {
            @Override
            public void CallBack(String data, String error) {
                if (data != null) {
                    // A false result means a dialog or toast was queued instead of a redraw, so
                    // the spinner would otherwise keep turning.
                    if (!processTimesheetHttpResponse(data, TIMESHEET_ACTION_LOAD)) {
                        stopRefreshingOnUIThread();
                    }
                } else {
                    PopupDialogUtil.displayAlertDialog("Error", error, "OK", getFragmentManager());
                    stopRefreshingOnUIThread();
                }
            }
        };

        // Formatted as the timesheet formats its dates, with or without one held in User.
        String formEncodedData = "referenceDate=" +
                new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH).format(curEndDate) +
                "&ownerId=" +
                User.getUserId();

        // The timesheet for referenceDate is requested here. Refresh, the date picker, a restored
        // end date and the reload after an upload all go through this method.
        NetworkHelper.getInstance().sendHttpPostRequest("/timesheet/archive.do",
                NetworkHelper.MEDIA_TYPE_URLENCODED, formEncodedData, listener, getActivity());
    }

    /**
     * Returns true only when the response carried no reasons, errors or message and was then
     * parsed and drawn. On false a dialog or toast has been queued and the held timesheet has not
     * been replaced, so callers stop the spinner themselves and skip their success toast and log
     * row.
     */
    private boolean processTimesheetHttpResponse(String data, String timesheetAction) {
        if (dataDoesNotContainsMessages(data, timesheetAction)) {
            // Dates in the server JSON use MM/dd/yyyy, so every Gson in this class is built with
            // that pattern; with any other pattern those date fields would not parse.
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.setDateFormat("MM/dd/yyyy");
            Gson gson = gsonBuilder.create();

            Timesheet timesheet = gson.fromJson(data, Timesheet.class);

            // The order matters here: requestLoadData and requestPreviousTimesheetHours read their
            // dates from User.getTimesheet(), so the new timesheet has to be stored before they
            // run.
            User.setTimesheet(timesheet);
            // After the timesheet has been loaded or updated, get the authorized charge data

            requestLoadData();

            /* Get the previous timesheet hours if "showPreviousTimesheetHours" flag is true
            and the timesheet period is more than one.
             */
            if (timesheet.getCfg().getFlags().isShowPreviousTimesheetHours() && timesheet.getPeriod() > 1) {
                // Its response arrives later and triggers a second redraw, which adds the previous
                // hours section.
                requestPreviousTimesheetHours();
            }

            // Runs after the new timesheet is stored and before the redraw that shows it.
            TimesheetHelper.assignSimulatedRowIndexesToAuthCharges();

            // The redraw also stops the refresh spinner, which is why a true result needs no
            // further stop from callers.
            populateTimesheetView();

            return true;
        }

        return false;
    }

    /**
     * Request the previous timesheet hours information from Clockwise server and
     * Store the previous timesheet hours information in User's timesheet.
     */
    private void requestPreviousTimesheetHours() {
        // When the response arrives, the hours are attached to whichever timesheet User holds at
        // that moment, and the view is redrawn.
        NetworkHelperListener listener = new NetworkHelperListener() {
            @Override
            public void CallBack(String data, String error) {
                if (data != null) {
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.setDateFormat("MM/dd/yyyy");
                    Gson gson = gsonBuilder.create();

                    PreviousTimesheetHours previousTimesheetHours = gson.fromJson(data, PreviousTimesheetHours.class);

                    // Stored on the timesheet itself, so populateTimesheetView can decide whether
                    // to add the previous hours section.
                    User.getTimesheet().setPreviousTimesheetHours(previousTimesheetHours);

                    populateTimesheetView();
                } else {
                    // On failure no previous hours are stored, and later redraws leave that
                    // section out.
                    PopupDialogUtil.displayAlertDialog("Error", error, "OK", getFragmentManager());
                }
            }
        };

        // The endDate field carries getPreviousHoursFormattedStartDate, not the timesheet's own
        // end date.
        String formEncodedData = "endDate=" +
                User.getTimesheet().getPreviousHoursFormattedStartDate() +
                "&userId=" +
                User.getUserId() +
                "&viewType=json";

        NetworkHelper.getInstance().sendHttpPostRequest("/timesheet/previousTimesheetHours.do",
                NetworkHelper.MEDIA_TYPE_URLENCODED, formEncodedData, listener, getActivity());
    }

    /**
     * Populate the timesheet view using the data from User's timesheet
     */
    private void populateTimesheetView() {
        // Posted to the main looper so that network callbacks can call this method directly.
        // Because the redraw runs later, it reads User.getTimesheet() when it runs, not when it
        // was called.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // With no timesheet held, only the spinner is stopped and whatever list was shown
                // before stays on screen.
                if (User.getTimesheet() != null) {
                    Timesheet timesheet = User.getTimesheet();
                    String myFormat = "MM/dd/yyyy";
                    SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.ENGLISH);

                    // Keeps curEndDate in step with what is on screen, for onSaveInstanceState and
                    // for the reload after an upload.
                    curEndDate = timesheet.getEndDate();
                    String formattedEndDate = sdf.format(curEndDate);

                    // The end date header always uses the English MM/dd/yyyy form, whatever the
                    // device locale.
                    timesheetEndDateText.setText(String.format("Timesheet End Date %s", formattedEndDate));

                    // Populate checkbox label with correct text
                    useDefaultsCheckBox.setText(String.format("Use Default %s",
                            User.getTimesheet().getCustomLabels().getChargeCodeTag()));

                    // Create an instance of the SectionedRecyclerViewAdapter
                    SectionedRecyclerViewAdapter sectionAdapter = new SectionedRecyclerViewAdapter();

                    // Status Header
                    sectionAdapter.addSection(new TimesheetStatusSection(sectionAdapter));

                    // Add the timesheet day list section
                    sectionAdapter.addSection(new TimesheetDayListSection(listener, getActivity()));

                    // Add total hours worked section
                    sectionAdapter.addSection(new TimesheetTotalHoursSection());

                    // The previous hours section appears only after requestPreviousTimesheetHours
                    // has stored data, the server reported a timesheet found, and the section has
                    // at least one item.
                    if (timesheet.getPreviousTimesheetHours() != null) {
                        if (timesheet.getPreviousTimesheetHours().isTimesheetFound()) {
                            // Add the previous hours worked section
                            TimesheetPreviousHoursSection previousHoursSection = new TimesheetPreviousHoursSection();

                            if (previousHoursSection.getContentItemsTotal() != 0) {
                                sectionAdapter.addSection(previousHoursSection);
                            }
                        }
                    }

                    // The comment section is added only when it has items, so a timesheet without
                    // comments shows no comment header.
                    TimesheetCommentSection commentSection = new TimesheetCommentSection(getActivity());

                    if (commentSection.getContentItemsTotal() != 0) {
                        sectionAdapter.addSection(commentSection);
                    }

                    // A new layout manager and adapter are built on every redraw, which resets the
                    // scroll position. The saved position below restores it.
                    final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

                    recyclerView.setLayoutManager(layoutManager);
                    // Set the sectionAdapter to the RecyclerView
                    recyclerView.setAdapter(sectionAdapter);

                    // Applied only once: both fields are reset to zero afterwards, so later
                    // redraws scroll to the top until onPause captures a new position.
                    if (currentVisibleTSPosition != -1) {
                        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(
                                currentVisibleTSPosition, topOffset);

                        topOffset = 0;
                        currentVisibleTSPosition = 0;
                    }


                    // Rebuilds the options menu so its items match the new timesheet's actions.
                    // getActivity is null once the fragment is detached.
                    if (getActivity() != null) {
                        getActivity().invalidateOptionsMenu();
                    }

                    // Sets the checkbox again on every redraw. When shown it always starts
                    // checked, so an unchecked choice lasts only until the next redraw.
                    if (User.getTimesheet().isDefaultAuthorizedCharges() &&
                            User.getTimesheet().getTimesheetActions().contains("SAVE")) {
                        useDefaultsCheckBox.setVisibility(View.VISIBLE);
                        useDefaultsCheckBox.setChecked(true);
                    } else {
                        useDefaultsCheckBox.setVisibility(View.GONE);
                        useDefaultsCheckBox.setChecked(false);
                    }

                    // Stop refresh animation;
                    stopRefreshingOnUIThread();
                } else {
                    // Stop refresh animation;
                    stopRefreshingOnUIThread();
                }
            }
        });
    }

    /**
     * Fetches the authorized charge data for the held timesheet's date range and stores it in
     * User, without redrawing. A response containing an HTML doctype counts as a failure, the same
     * as no response.
     */
    private void requestLoadData() {
        NetworkHelperListener listener = new NetworkHelperListener() {
            @Override
            public void CallBack(String data, String error) {
                if (data != null && !data.contains("<!DOCTYPE")) {
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.setDateFormat("MM/dd/yyyy");
                    Gson gson = gsonBuilder.create();

                    UserAuthorizedChargeData authorizedChargeData = gson.fromJson(data, UserAuthorizedChargeData.class);

                    User.setUserAuthorizedChargeData(authorizedChargeData);

                } else {
                    PopupDialogUtil.displayAlertDialog("Error", error, "OK", getFragmentManager());
                }
            }
        };

        // inPunchEditAllowed is sent as the text true or false, taken from the timesheet's config
        // flags.
        String formEncodedData = "userId=" + User.getUserId() +
                "&startDate=" + User.getTimesheet().getFormattedStartDate() +
                "&endDate=" + User.getTimesheet().getFormattedEndDate() +
                "&inPunchEditAllowed=" + User.getTimesheet().getCfg().getFlags().isInPunchEditAllowed();

        // Load authorized charge data
        NetworkHelper.getInstance().sendHttpPostRequest("/authorizedCharge/loadData.html",
                NetworkHelper.MEDIA_TYPE_URLENCODED, formEncodedData, listener, getActivity());
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // The items keep the state the menu resource gives them unless the held timesheet's
        // actions turn them on. With no timesheet or no action list, nothing is changed.
        inflater.inflate(R.menu.timesheet_action_menu, menu);

        if (User.getTimesheet() != null && User.getTimesheet().getTimesheetActions() != null) {
            if (User.getTimesheet().getTimesheetActions().contains("SAVE")) {
                menu.findItem(R.id.save_timesheet_item).setVisible(true);
            }

            // SUBMIT is checked first, so at most one of submit and unsubmit is made visible.
            if (User.getTimesheet().getTimesheetActions().contains("SUBMIT")) {
                menu.findItem(R.id.submit_timesheet_item).setVisible(true);
            } else if (User.getTimesheet().getTimesheetActions().contains("UNSUBMIT")) {
                menu.findItem(R.id.unsubmit_timesheet_item).setVisible(true);
            }

            // A pending comment relabels the add item as an update, matching the mode
            // displayAddCommentDialog will open in.
            if (TimesheetHelper.getUnsavedComment() != null) {
                menu.findItem(R.id.add_comment_item).setTitle("Update Comment");
            }

            // Hides the comment and document items when the approval status is non-zero and its
            // lowest bit is clear. For example, status 0 or 3 keeps them and status 2 hides them.
            if ((User.getTimesheet().getApprovalStatus() & 1) != 1 &&
                    User.getTimesheet().getApprovalStatus() != 0) {
                menu.findItem(R.id.add_comment_item).setVisible(false);
                menu.findItem(R.id.add_document_item).setVisible(false);
                menu.findItem(R.id.view_document_item).setVisible(false);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        // Every handler below reads the held timesheet, so without one an alert naming the site
        // URL is shown instead.
        if (User.getTimesheet() != null) {
            if (item.getItemId() == R.id.save_timesheet_item) {
                saveTimesheet();
            } else if (item.getItemId() == R.id.submit_timesheet_item) {
                promptSubmitTimesheet();
            } else if (item.getItemId() == R.id.unsubmit_timesheet_item) {
                unsubmitTimesheet();
            } else if (item.getItemId() == R.id.add_comment_item) {
                displayAddCommentDialog();
            } else if (item.getItemId() == R.id.add_document_item) {
                displayAttachDocumentDialog();
            } else if (item.getItemId() == R.id.view_document_item) {
                displayDocumentListDialog();
            } else if (item.getItemId() == R.id.select_timesheet_date_item) {
                selectTimesheetDate();
            }
        } else {
            PopupDialogUtil.displayAlertDialog("Error", "Unable connect to " + User.getSiteUrl(),
                    "OK", getFragmentManager());
        }

        // The super result is returned even for items handled above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called from the menu, the unsaved-changes prompts and the reason dialog's retry. It gathers
     * every pending edit from TimesheetHelper and the held timesheet into one request; when there
     * is no pending comment, an empty string is sent.
     */
    public void saveTimesheet() {
        List<DailyTimestamp> changedDailyTimestamps = TimesheetHelper.getChangedDailyTimestamps();

        String unsavedComment;

        if (TimesheetHelper.getUnsavedComment() != null) {
            unsavedComment = TimesheetHelper.getUnsavedComment().getComment();
        } else {
            unsavedComment = "";
        }

        // The toast only announces the request; the outcome arrives later in the callback.
        Toast.makeText(getActivity(), "Saving timesheet...", Toast.LENGTH_SHORT).show();

        // The first argument is false here and true in submitTimesheetAction; the two requests
        // otherwise send the same data.
        TimesheetHelper.saveTimesheet(
                false,
                useDefaultsCheckBox.isChecked(),
                unsavedComment,
                User.getTimesheet().getDeletedInOuts(),
                User.getTimesheet().getReasonRequiredList(),
                changedDailyTimestamps,
                new NetworkHelperListener() {
            @Override
            public void CallBack(String data, String error) {
                if (data != null) {
                    // A log row is written when the save is parsed and when there is a transport
                    // error. When the server answers with reasons, errors or a message, no row is
                    // written.
                    if (processTimesheetHttpResponse(data, TIMESHEET_ACTION_SAVE)) {
                        if (isAdded()) {
                            // The success toast is posted only while attached, but the log row
                            // below is written either way.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getActivity(), "Timesheet Saved Successfully",
                                            Toast.LENGTH_LONG).show();
                                }
                            });
                        }

                        Settings.getDatabase(getActivity()).transactionLogDAO().insertLog(
                                new TransactionLog(User.getUserName(), TransactionLog.TIMESHEET_SAVE,
                                        "", true, new Date()));
                    }
                } else {
                    PopupDialogUtil.displayAlertDialog("Error", error, "OK", getFragmentManager());

                    Settings.getDatabase(getActivity()).transactionLogDAO().insertLog(
                            new TransactionLog(User.getUserName(), TransactionLog.TIMESHEET_SAVE,
                                    "", false, new Date()));
                }
            }
        }, getActivity());
    }

    /**
     * Checks SUBMIT against the held timesheet at click time. The server's submittal text is the
     * confirmation body, and the dialog is not cancelable, so only Yes sends anything.
     */
    private void promptSubmitTimesheet() {
        if (!User.getTimesheet().getTimesheetActions().contains("SUBMIT")) {
            PopupDialogUtil.displayAlertDialog("Error", "Unable to submit current timesheet, " +
                    "submit option not available", "OK", getFragmentManager());
        } else {
            PopupDialogUtil.createConfirmationDialog(
                    "Submit Timesheet",
                    User.getTimesheet().getSubmittalText(),
                    "Yes",
                    "No",
                    false,
                    new ConfirmationDialogListener() {
                        @Override
                        public void onPositiveClick() {
                            submitTimesheetAction();
                        }

                        @Override
                        public void onNegativeClick() {

                        }

                        @Override
                        public void onNeutralClick() {

                        }
                    }).show(getFragmentManager(), "confirm_dialog");
        }
    }

    /**
     * Sends the same pending edits as saveTimesheet with the submit flag set. It is reached from
     * the submit prompt and from the reason dialog's retry.
     */
    private void submitTimesheetAction() {
        Toast.makeText(getActivity(), "Submitting timesheet...", Toast.LENGTH_SHORT).show();

        NetworkHelperListener listener = new NetworkHelperListener() {
            @Override
            public void CallBack(String data, String error) {
                if (data != null) {
                    if (processTimesheetHttpResponse(data, TIMESHEET_ACTION_SUBMIT)) {
                        if (isAdded()) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getActivity(), "Timesheet Submitted",
                                            Toast.LENGTH_LONG).show();
                                }
                            });
                        }

                        // The end date is read after processTimesheetHttpResponse has stored the
                        // returned timesheet, so it is the submitted timesheet's date.
                        Settings.getDatabase(getActivity()).transactionLogDAO().insertLog(
                                new TransactionLog(User.getUserName(), TransactionLog.TIMESHEET_SUBMIT,
                                        "Ending: " + User.getTimesheet().getFormattedEndDate(), true, new Date()));
                    }
                } else {
                    PopupDialogUtil.displayAlertDialog("Error", error, "OK", getFragmentManager());

                    // On a transport error the end date comes from the timesheet that is still
                    // held.
                    Settings.getDatabase(getActivity()).transactionLogDAO().insertLog(
                            new TransactionLog(User.getUserName(), TransactionLog.TIMESHEET_SUBMIT,
                                    "Ending: " + User.getTimesheet().getFormattedEndDate(), false, new Date()));
                }
            }
        };

        List<DailyTimestamp> changedDailyTimestamps = TimesheetHelper.getChangedDailyTimestamps();

        String unsavedComment;

        if (TimesheetHelper.getUnsavedComment() != null) {
            unsavedComment = TimesheetHelper.getUnsavedComment().getComment();
        } else {
            unsavedComment = "";
        }

        TimesheetHelper.saveTimesheet(
                true,
                useDefaultsCheckBox.isChecked(),
                unsavedComment,
                User.getTimesheet().getDeletedInOuts(),
                User.getTimesheet().getReasonRequiredList(),
                changedDailyTimestamps,
                listener,
                getActivity());
    }

    /**
     * Checks the response for three payloads in this order: reasonRequired, then errors, then
     * MESSAGE together with TYPE. Only the first key present is examined, so an empty
     * reasonRequired array returns true even when errors is also present. Returns false when a
     * payload is acted on or the data is not a JSON object.
     */
    public boolean dataDoesNotContainsMessages(String data, String timesheetAction) {
        try {
            final JSONObject jsonObject = new JSONObject(data);

            if (jsonObject.has("reasonRequired")) {

                JSONArray jsonArray = jsonObject.getJSONArray("reasonRequired");

                if (jsonArray.length() > 0) {
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.setDateFormat("MM/dd/yyyy");
                    Gson gson = gsonBuilder.create();

                    // A TypeToken is needed so that Gson builds a list of ReasonRequired objects
                    // rather than generic maps.
                    Type listType = new TypeToken<ArrayList<ReasonRequired>>(){}.getType();
                    final List<ReasonRequired> reasonRequiredList = gson.fromJson(jsonArray.toString(), listType);

                    // Stored on the timesheet that is still held, not on a new one, so the dialog
                    // and the retried save both work on this same list.
                    User.getTimesheet().setReasonRequiredList(reasonRequiredList);

                    // Posted to the main looper so that the dialog is built on the UI thread,
                    // whichever thread delivered the response.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            displayReasonRequiredDialog(timesheetAction);
                        }
                    });

                    return false;
                }
            } else if (jsonObject.has("errors")) {

                JSONArray jsonArray = jsonObject.getJSONArray("errors");

                if (jsonArray.length() > 0) {
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.setDateFormat("MM/dd/yyyy");
                    Gson gson = gsonBuilder.create();

                    Type listType = new TypeToken<ArrayList<TimesheetErrorMessage>>(){}.getType();
                    final List<TimesheetErrorMessage> errorMessageList = gson.fromJson(jsonArray.toString(), listType);

                    // Kept on the timesheet so the error dialog can show it; the dialog's OK
                    // button clears it.
                    User.getTimesheet().setTimesheetErrorMessageList(errorMessageList);

                    // The error dialog is shown only while the fragment is attached; when
                    // detached, the list is stored but not shown.
                    if (isAdded()) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                displayTimesheetSaveErrorMessagesDialog();
                            }
                        });
                    }

                    return false;
                }
            } else if (jsonObject.has("MESSAGE") && jsonObject.has("TYPE")) {
                // Only MESSAGE is shown; TYPE only has to be present.
                final String message = jsonObject.getString("MESSAGE");

                if (isAdded()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                        }
                    });
                }

                return false;
            }
        } catch (JSONException e) {
            // Data that is not a JSON object, such as the sign-in page after the session ended,
            // holds no timesheet: an alert shows instead.
            FirebaseCrashlytics.getInstance().log("E/TimesheetFragmentException caught: " + e);
            PopupDialogUtil.displayAlertDialog("Error", "Unable to read the timesheet from the site. Please try again.", "OK", getFragmentManager());
            return false;
        }

        // Reached when none of the keys is present, or when the matched array is empty.
        return true;
    }

    /**
     * Display the reason required dialog to user the day list and get all reasons.
     *
     * @param timesheetAction the timesheet action to automatically retry after user completes retrieving all reasons.
     */
    private void displayReasonRequiredDialog(final String timesheetAction) {
        // The dialog is not cancelable, so the user must either enter all reasons or press Cancel.
        final Dialog dialog = new Dialog(getActivity());

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.reason_required_dialog_fragment);

        dialog.setCancelable(false);

        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);

        Button saveButton = dialog.findViewById(R.id.reasonRequiredSaveReasonsButton);
        Button cancelButton = dialog.findViewById(R.id.reasonRequiredCancelButton);
        RecyclerView dayListRecyclerView = dialog.findViewById(R.id.reasonRequiredRecyclerView);

        ReasonRequiredItemListAdapter dayListAdapter = new ReasonRequiredItemListAdapter();
        dayListRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));
        dayListRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        dayListRecyclerView.setAdapter(dayListAdapter);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isValid = true;

                // Every entry in the list held by User must have a non-empty reason. An empty list
                // passes at once, and the action is retried straight away.
                for (ReasonRequired item : User.getTimesheet().getReasonRequiredList()) {
                    if (item.getReason() == null || item.getReason().isEmpty()) {
                        isValid = false;
                    }
                }

                if (isValid) {
                    // The retry sends the reasons now stored on the held timesheet. LOAD and
                    // UNSUBMIT match neither branch, so the dialog just closes.
                    if (timesheetAction.equals(TIMESHEET_ACTION_SAVE)) {
                        saveTimesheet();
                    } else if (timesheetAction.equals(TIMESHEET_ACTION_SUBMIT)) {
                        submitTimesheetAction();
                    }

                    dialog.dismiss();
                } else {
                    Toast.makeText(getActivity(), "You must provide a reason for all entries before proceeding", Toast.LENGTH_LONG).show();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel replaces the list with an empty one, so the next save sends no reasons.
                User.getTimesheet().setReasonRequiredList(new ArrayList<ReasonRequired>());
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Display the timesheet save error message dialog to user and show all the errors
     */
    private void displayTimesheetSaveErrorMessagesDialog() {
        // Shows the error list stored by dataDoesNotContainsMessages; unlike the reason dialog,
        // nothing is retried from here.
        final Dialog dialog = new Dialog(getActivity());

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.timesheet_save_error_message_dialog_fragment);

        dialog.setCancelable(false);

        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);

        Button okButton = dialog.findViewById(R.id.tsSaveErrorMessageOkButton);
        RecyclerView errorListRecyclerView = dialog.findViewById(R.id.tsSaveErrorMessageRecyclerView);

        TimesheetSaveErrorMessageItemListAdapter errorListAdapter = new TimesheetSaveErrorMessageItemListAdapter();
        errorListRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));
        errorListRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        errorListRecyclerView.setAdapter(errorListAdapter);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the list means a later response starts from an empty error list.
                User.getTimesheet().setTimesheetErrorMessageList(new ArrayList<TimesheetErrorMessage>());
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Checks UNSUBMIT against the held timesheet at click time. The response is parsed here rather
     * than through processTimesheetHttpResponse, so previous hours are not requested and simulated
     * row indexes are not assigned.
     */
    private void unsubmitTimesheet() {
        if (!User.getTimesheet().getTimesheetActions().contains("UNSUBMIT")) {
            PopupDialogUtil.displayAlertDialog("Error", "Unable to unsubmit current " +
                    "timesheet, unsubmit option not available", "OK", getFragmentManager());
        } else {
            Toast.makeText(getActivity(), "Unsubmitting timesheet...", Toast.LENGTH_SHORT).show();

            NetworkHelperListener listener = new NetworkHelperListener() {
                @Override
                public void CallBack(String data, String error) {
                    // An HTML page counts as a failure, the same as a null response: a failure row
                    // is logged and an alert shows the error text.
                    if (data != null && !data.contains("<!DOCTYPE")) {
                        // When the server sends reasons, errors or a message, neither the held
                        // timesheet nor the log changes here.
                        if (dataDoesNotContainsMessages(data, TIMESHEET_ACTION_UNSUBMIT)) {
                            GsonBuilder gsonBuilder = new GsonBuilder();
                            gsonBuilder.setDateFormat("MM/dd/yyyy");
                            Gson gson = gsonBuilder.create();

                            Timesheet timesheet = gson.fromJson(data, Timesheet.class);

                            // As in processTimesheetHttpResponse, the timesheet is stored before
                            // requestLoadData reads its dates.
                            User.setTimesheet(timesheet);

                            // After the timesheet has been updated, get the authorized charge data
                            requestLoadData();

                            populateTimesheetView();

                            if (isAdded()) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getActivity(), "Timesheet unsubmitted.",
                                                Toast.LENGTH_LONG).show();
                                    }
                                });
                            }

                            Settings.getDatabase(getActivity()).transactionLogDAO().insertLog(
                                    new TransactionLog(User.getUserName(), TransactionLog.TIMESHEET_UNSUBMIT,
                                            "Ending: " + User.getTimesheet().getFormattedEndDate(), true, new Date()));
                        }
                    } else {
                        Settings.getDatabase(getActivity()).transactionLogDAO().insertLog(
                                new TransactionLog(User.getUserName(), TransactionLog.TIMESHEET_UNSUBMIT,
                                        "Ending: " + User.getTimesheet().getFormattedEndDate(), false, new Date()));

                        PopupDialogUtil.displayAlertDialog("Error", error, "OK", getFragmentManager());
                    }
                }
            };

            // Sends the held timesheet's end date and id along with the user id.
            String formEncodedData = "referenceDate=" +
                    User.getTimesheet().getFormattedEndDate() +
                    "&ownerId=" +
                    User.getUserId() +
                    "&timesheetId=" +
                    User.getTimesheet().getId();

            NetworkHelper.getInstance().sendHttpPostRequest("/timesheet/unsubmit.do",
                    NetworkHelper.MEDIA_TYPE_URLENCODED, formEncodedData, listener,
                    getActivity());
        }
    }

    /**
     * The pending comment found when the add-comment dialog opens, or null. It is kept in a field
     * so the Add button's listener acts on that same object.
     */
    private Comment existingComment;
    private void displayAddCommentDialog() {
        final Dialog dialog = new Dialog(getActivity());

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.timesheet_add_comment_dialog);

        // Not cancelable, so the dialog closes only through Add or Cancel.
        dialog.setCancelable(false);

        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);

        TextView addCommentTitle = dialog.findViewById(R.id.addCommentTitleText);
        Button addCommentButton = dialog.findViewById(R.id.addCommentAddButton);
        Button addCommentCancelButton = dialog.findViewById(R.id.addCommentCancelButton);
        final EditText addCommentEditText = dialog.findViewById(R.id.timesheetAddCommentEditText);

        // Reset each time the dialog opens so a comment from an earlier dialog is not reused.
        existingComment = null;

        // With a pending comment, the dialog switches to update mode and pre-fills the comment's
        // text.
        if (TimesheetHelper.getUnsavedComment() != null) {
            existingComment = TimesheetHelper.getUnsavedComment();
            addCommentTitle.setText(R.string.update_comment);
            addCommentEditText.setText(existingComment.getComment());
            addCommentButton.setText(R.string.update_uppercase);
        }

        addCommentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty text is refused only when adding. In update mode, empty text removes the
                // pending comment.
                if (existingComment == null && addCommentEditText.getText().toString().isEmpty()) {
                    Toast.makeText(getActivity(), "Cannot add empty comment", Toast.LENGTH_SHORT).show();
                } else {
                    if (existingComment != null) {
                        if (addCommentEditText.getText().toString().isEmpty()) {
                            // Removes the object TimesheetHelper returned from the timesheet's
                            // comment list.
                            User.getTimesheet().getComments().getCommentsArray().remove(existingComment);

                            Toast.makeText(getActivity(), "Comment removed.", Toast.LENGTH_SHORT).show();
                        } else {
                            existingComment.setComment(addCommentEditText.getText().toString());

                            Toast.makeText(getActivity(), "Comment updated.", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        String newCommentString = addCommentEditText.getText().toString();

                        // Nothing is sent here. saveTimesheet and submitTimesheetAction later send
                        // the text of TimesheetHelper.getUnsavedComment().
                        Comment unsavedComment = new Comment("Unsaved Comment",
                                User.getUserName(), newCommentString, true);

                        User.getTimesheet().getComments().getCommentsArray().add(unsavedComment);

                        Toast.makeText(getActivity(), "Comment added.", Toast.LENGTH_SHORT).show();
                    }

                    // Marks unsaved changes so that refresh and navigation ask first, and a
                    // recreated view redraws from memory.
                    User.getTimesheet().setUnsavedChanges(true);

                    if (getActivity() != null) {
                        // Rebuilds the menu so the comment item's title matches whether a comment
                        // is now pending.
                        getActivity().invalidateOptionsMenu();
                    }

                    dialog.dismiss();

                    // Redraws so the comment section shows the added, changed or removed comment.
                    populateTimesheetView();
                }
            }
        });

        addCommentCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Each choice closes the dialog right after starting its permission or picker flow. The upload
     * continues later in onActivityResult.
     */
    private void displayAttachDocumentDialog() {
        final Dialog dialog = new Dialog(getActivity());

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.timesheet_attach_document_dialog);

        dialog.setCancelable(false);

        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);

        Button attachDocumentButton = dialog.findViewById(R.id.tsAttachDocumentButton);
        Button attachPhotoButton = dialog.findViewById(R.id.tsAttachPhotoButton);
        Button cancelButton = dialog.findViewById(R.id.tsAttachCancelButton);

        attachDocumentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uploadDocument();
                dialog.dismiss();
            }
        });

        attachPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uploadPicture();
                dialog.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    // Permissions Request Codes
    private static final int REQUEST_STORAGE_PERMISSIONS = 200;
    private static final int REQUEST_IMAGE_CAPTURE_PERMISSIONS = 400;

    /**
     * Resumes the flow that paused for a permission request: a grant on the storage code opens the
     * file picker, and a grant on the camera code opens the camera. Only the first result is
     * checked, because each request asks for a single permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_STORAGE_PERMISSIONS) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showGetContentActivity();
            } else {
                Toast.makeText(getActivity(), "Permission was not granted", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == REQUEST_IMAGE_CAPTURE_PERMISSIONS) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showTakePictureActivity();
            } else {
                Toast.makeText(getActivity(), "Permission was not granted", Toast.LENGTH_LONG).show();
            }
        }
        else {
            // Codes that belong to neither flow are passed to the superclass.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    // Activity Request Codes
    private static final int GET_CONTENT_REQUEST_CODE = 100;
    private static final int TAKE_PHOTO_REQUEST_CODE = 300;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancelled picker or camera, are ignored.
        if (requestCode == GET_CONTENT_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                handleGetContentResult(data);
            }
        }
        else if (requestCode == TAKE_PHOTO_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                handleImageCaptureResult();
            }
        }
    }

    private void uploadDocument() {
        // Before Android 6.0 permissions are granted at install time, so the picker opens
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                showGetContentActivity();
            } else {
                // If the user denied the permission before, an explanation is shown first and the
                // request follows its OK button.
                if (getActivity().shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    PopupDialogUtil.displayAlertDialog(
                            "Requesting Permissions",
                            "Storage permissions is required to allow uploading documents from your " +
                                    "device to the timesheet.",
                            "OK",
                            getFragmentManager(),
                            new AlertDialogListener() {
                                @Override
                                public void OnPositiveClick() {
                                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                            REQUEST_STORAGE_PERMISSIONS);
                                }
                            });
                } else {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            REQUEST_STORAGE_PERMISSIONS);
                }
            }
        } else {
            showGetContentActivity();
        }
    }

    /**
     * Asks for any MIME type, but only openable and local content, so the result can be read
     * through ContentResolver.openInputStream.
     */
    private void showGetContentActivity() {
        // Launch the get content activity
        Intent chooseFile = new Intent(Intent.ACTION_GET_CONTENT);
        chooseFile.setType("*/*");
        chooseFile.addCategory(Intent.CATEGORY_OPENABLE);
        chooseFile.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        startActivityForResult(chooseFile, GET_CONTENT_REQUEST_CODE);
    }

    /**
     * Copies the picked content into the cache and uploads the copy. tempFile holds the copy so
     * the upload callback can delete it. When the copy or the MIME type is null, no upload starts.
     */
    private void handleGetContentResult(Intent data) {
        Uri uri = data.getData();

        if (uri != null) {
            try {
                tempFile = getFileFromContentUri(uri);
                String mimeType = UriPathUtils.getMimeType(getActivity(), uri);

                if (tempFile != null && mimeType != null) {
                    uploadDocumentToServer(tempFile, mimeType);
                }
            } catch (IOException e) {
                // An IOException covers both a failed copy and the name check in
                // getFileFromContentUri.
                Toast.makeText(getActivity(), "Something went wrong while retrieving the file. Please try again.", Toast.LENGTH_SHORT).show();

                FirebaseCrashlytics.getInstance().log("E/TimesheetFragmentException caught: " + e);
            }
        } else {
            Toast.makeText(getActivity(), "Something went wrong while retrieving the file. Please try again.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The photo is written to the public Pictures directory, so this flow asks for the write
     * permission rather than the read one.
     */
    private void uploadPicture() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                showTakePictureActivity();
            } else {
                if (getActivity().shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    PopupDialogUtil.displayAlertDialog(
                            "Requesting Permissions",
                            "Storage permissions are required to allow the user to take a photo and " +
                                    "upload it from your device to the timesheet.",
                            "OK",
                            getFragmentManager(),
                            new AlertDialogListener() {
                                @Override
                                public void OnPositiveClick() {
                                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            REQUEST_IMAGE_CAPTURE_PERMISSIONS);
                                }
                            }
                    );
                } else {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            REQUEST_IMAGE_CAPTURE_PERMISSIONS);
                }
            }
        } else {
            showTakePictureActivity();
        }
    }

    /**
     * The path the camera app writes to. createImageFile sets it, and the capture result reads it
     * back.
     */
    private String currentPhotoPath;

    private void showTakePictureActivity() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // resolveActivity returns null when no app handles image capture, and then nothing
        // happens.
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile;

            photoFile = createImageFile();

            if (photoFile != null) {
                // The camera app receives a content URI from FileProvider. The authority string
                // must match a provider declared for the app, or getUriForFile throws
                // IllegalArgumentException.
                Uri photoURI = FileProvider.getUriForFile(getActivity(),
                        "com.dorrotor.mobile.clockwise.clockwisemobileandroid.fileprovider", photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, TAKE_PHOTO_REQUEST_CODE);
            }
        }
    }

    private File createImageFile() {
        // Create an image file name
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        // The name is UriPathUtils.generateUniqueImagePath plus .jpg. Only the path is built here;
        // the camera app writes the file.
        File image = new File(storageDir, UriPathUtils.generateUniqueImagePath() + ".jpg");

        // Remember the path for handling the capture result
        currentPhotoPath = image.getAbsolutePath();
        return image;
    }

    private File tempFile;

    private void handleImageCaptureResult() {
        // The media scan runs first so the photo appears in the device gallery; the upload then
        // uses the file path directly.
        galleryAddPic();
        File imageFile = new File(currentPhotoPath);

        Uri imageUri = Uri.fromFile(imageFile);

        if (imageUri != null) {
            // The MIME type comes from a file URI here, whereas picked documents use their content
            // URI.
            String mimeType = UriPathUtils.getMimeType(getActivity(), imageUri);
            if (mimeType != null) {
                uploadDocumentToServer(imageFile, mimeType);
            } else {
                Toast.makeText(getActivity(), "Something went wrong while retrieving the file. Please try again.", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(), "Something went wrong while retrieving the file. Please try again.", Toast.LENGTH_SHORT).show();
        }
    }

    private void galleryAddPic() {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(currentPhotoPath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        getActivity().sendBroadcast(mediaScanIntent);
    }

    /**
     * Copies the content behind the URI into the app cache under its display name and returns the
     * copy.
     */
    private File getFileFromContentUri(Uri contentUri) throws IOException {
        String fileName = "";
        ContentResolver resolver = getActivity().getContentResolver();
        Cursor cursor = resolver.query(contentUri, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            // DISPLAY_NAME can be null; the checks below replace a null name.
            fileName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
        }

        if (fileName != null) {
            // Keeps only the last path element, so a name like a/b/report.pdf becomes report.pdf.
            fileName = new File(fileName).getName();
        }

        // Falls back to a generated name when nothing usable is left, for example an empty name or
        // one that is just . or ..
        if (fileName == null || fileName.isEmpty() || fileName.equals(".") || fileName.equals("..")) {
            fileName = "MobileUploadFile" + UriPathUtils.getFileTimeStamp();
        }

        // Create a temporary file from the chosen file
        File cacheDir = getActivity().getCacheDir();
        File tmpFile = new File(cacheDir, fileName);

        // Checks that the resolved file sits under the cache directory. Otherwise the copy is
        // refused with an IOException, which handleGetContentResult turns into a toast.
        if (!tmpFile.getCanonicalPath().startsWith(cacheDir.getCanonicalPath() + File.separator)) {
            if (cursor != null) {
                cursor.close();
            }
            throw new IOException("Invalid file name: " + fileName);
        }

        // Open InputStream for this URI
        InputStream input = resolver.openInputStream(contentUri);

        // Copy the data to the tmp file
        FileUtils.copyInputStreamToFile(Objects.requireNonNull(input), tmpFile);

        // The cursor stays open through the copy, and the display name was read from it first.
        if (cursor != null) {
            cursor.close();
        }

        return tmpFile;
    }

    /**
     * Uploads the file against the held timesheet's id. A response counts as success only when it
     * is JSON with both document and success and success is true; the timesheet is then fetched
     * again by curEndDate so the new document is listed.
     */
    private void uploadDocumentToServer(File file, String mimeType) {
        Toast.makeText(getActivity(), "Uploading file...", Toast.LENGTH_SHORT).show();

        NetworkHelperListener listener = new NetworkHelperListener() {
            @Override
            public void CallBack(String data, String error) {
                if (data != null) {
                    try {
                        JSONObject json = new JSONObject(data);
                        if (json.has("document") && json.has("success")) {
                            // documentName is final so the UI runnable can capture it for the
                            // toast.
                            final String documentName = json.getJSONObject("document").getString("name");
                            boolean success = json.getBoolean("success");

                            if (success) {
                                if (isAdded()) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(getActivity(), "Upload of " + documentName + " successful.", Toast.LENGTH_LONG).show();
                                            // The reload runs inside the UI runnable, so it
                                            // happens only while the fragment is attached.
                                            requestArchiveTimesheetJSONAndPopulateView(curEndDate);
                                        }
                                    });
                                }

                                Settings.getDatabase(getActivity()).transactionLogDAO().insertLog(
                                        new TransactionLog(User.getUserName(), TransactionLog.ATTACH_DOCUMENT,
                                                "", true, new Date()));
                            } else {
                                // When success is false, a failure log row is written but no toast
                                // is shown.
                                Settings.getDatabase(getActivity()).transactionLogDAO().insertLog(
                                        new TransactionLog(User.getUserName(), TransactionLog.ATTACH_DOCUMENT,
                                                "", false, new Date()));
                            }
                        } else {
                            if (isAdded()) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getActivity(), "Document upload failed!", Toast.LENGTH_LONG).show();
                                    }
                                });
                            }

                            Settings.getDatabase(getActivity()).transactionLogDAO().insertLog(
                                    new TransactionLog(User.getUserName(), TransactionLog.ATTACH_DOCUMENT,
                                            "", false, new Date()));
                        }
                    } catch (JSONException e) {
                        // Malformed JSON is only logged to Crashlytics; no toast and no log row
                        // follow.
                        FirebaseCrashlytics.getInstance().log("E/TimesheetFragmentException caught: " + e);
                    } finally {
                        // The finally block deletes the cached copy whenever a response body
                        // arrived, whether or not it parsed. After a transport error the copy is
                        // kept.
                        if (tempFile != null && tempFile.exists()) {
                            if (tempFile.delete()) {
                                Log.i(TAG, "tempFile removed successfully");
                            } else {
                                Log.i(TAG, "unable to remove tempFile");
                            }
                        }
                    }
                } else {
                    PopupDialogUtil.displayAlertDialog("Error", error, "OK", getFragmentManager());

                    Settings.getDatabase(getActivity()).transactionLogDAO().insertLog(
                            new TransactionLog(User.getUserName(), TransactionLog.ATTACH_DOCUMENT,
                                    "", false, new Date()));
                }
            }
        };

        // The timesheet id is sent as text alongside the file and its MIME type.
        String timesheetId = String.valueOf(User.getTimesheet().getId());
        NetworkHelper.getInstance().uploadDocument("/timesheet/document/attachDocument.do",file,
                mimeType, timesheetId, listener, getActivity());
    }

    private void displayDocumentListDialog() {
        // A full-screen dialog; the layout call below makes the window match the parent in both
        // directions.
        final Dialog dialog = new Dialog(getActivity(), R.style.Dialog_FullScreen_Theme);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.timesheet_document_list_fragment);

        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        }

        dialog.setCancelable(false);

        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);

        Button closeButton = dialog.findViewById(R.id.tsDocumentListCloseButton);
        RecyclerView documentListRecyclerView = dialog.findViewById(R.id.tsDocumentListRecyclerView);

        TimesheetDocumentListAdapter documentListAdapter = new TimesheetDocumentListAdapter(getActivity());

        // The adapter is built from the activity alone, so its item count is checked before it is
        // attached, to choose between the list and the empty-list text.
        if (documentListAdapter.getItemCount() == 0) {
            TextView noDocumentsText = dialog.findViewById(R.id.tsDocumentListNoItemsText);
            noDocumentsText.setVisibility(View.VISIBLE);
            documentListRecyclerView.setVisibility(View.GONE);
        }

        documentListRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));
        documentListRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        documentListRecyclerView.setAdapter(documentListAdapter);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Select a timesheet date using the date picker dialog.
     */
    private void selectTimesheetDate() {
        // The picker starts at today's date in the device's time zone; the chosen date goes to
        // selectDateListener.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);

        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                R.style.PickerDialogCustom, selectDateListener, year, month, day);
        datePickerDialog.show();
    }

    /**
     * Listener to handle timesheet day selection
     */
    public interface OnTimesheetSelectedInterface {
        /**
         * Implemented by the host activity. onCreateView casts the activity to this type and
         * passes it to TimesheetDayListSection on each redraw.
         */
        void onTimesheetDaySelected(Date date);
    }
}
