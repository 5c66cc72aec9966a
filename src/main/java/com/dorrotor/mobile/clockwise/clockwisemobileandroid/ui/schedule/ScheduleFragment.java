/*
 * Shows the schedule list for one timesheet period and lets the user move to the previous or next
 * period, jump to a date, or pull to refresh. Every load is a two-step chain. First a timesheet
 * request's callback parses the JSON with Gson, stores the Timesheet in User and calls
 * requestScheduleMessage. That method asks for the schedule between the timesheet's start and end
 * dates and rebuilds the list on the main thread. State is shared through User's static timesheet
 * and schedule map, and tsEndDate holds the last loaded end date so that later refreshes reload
 * that period.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.schedule;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorrotor.mobile.clockwise.clockwisemobileandroid.R;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.Listeners;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.MessageProcessor;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.NetworkHelper;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.NetworkHelperListener;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.PopupDialogUtil;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.User;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet.Timesheet;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.fragmentadapters.ScheduleListAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class ScheduleFragment extends Fragment
{
    /**
     * Passed to Listeners.requestScheduleListener with each schedule response.
     */
    private static final String TAG = "ScheduleFragment";


    @BindView(R.id.scheduleSwipeRefreshLayout)
    SwipeRefreshLayout scheduleSwipeRefreshLayout;

    @BindView(R.id.previousScheduleButtonLayout)
    FrameLayout prevScheduleButton;

    @BindView(R.id.futureScheduleButtonLayout)
    FrameLayout futureScheduleButton;

    @BindView(R.id.scheduleEndDateText)
    TextView scheduleEndDateText;

    // Private member variables
    private Date tsEndDate;

    /**
     * The hosting activity, cast in onCreateView and handed to each new ScheduleListAdapter.
     */
    private OnScheduleSelectedInterface listener;

    /**
     * Kept as a field because the schedule callback replaces its adapter after each load.
     */
    private RecyclerView recyclerView;

    /**
     * The host activity must implement this; onCreateView casts the activity to it.
     */
    public interface OnScheduleSelectedInterface
    {
        public abstract void onScheduleDaySelected(int index);
    }

    /**
     * Created in onCreateView and passed to each DatePickerDialog opened from the menu.
     */
    private DatePickerDialog.OnDateSetListener selectDateListener;


    public ScheduleFragment()
    {

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);


        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are never invoked for
        // this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        // Throws ClassCastException if the hosting activity does not implement
        // OnScheduleSelectedInterface.
        listener = (ScheduleFragment.OnScheduleSelectedInterface)getActivity();

        View view = inflater.inflate(R.layout.fragment_schedule, container, false);

        ButterKnife.bind(this, view);

        getActivity().setTitle(R.string.title_schedule);

        recyclerView = view.findViewById(R.id.scheduleDateListRecyclerView);

        // Initial display of Timesheet from a normal login
        if (tsEndDate != null)
        {
            // A non-null tsEndDate means this instance already loaded a period, so a rebuilt view
            // reloads that period instead of the current one.
            requestArchiveTimesheetJSON(tsEndDate);
        }
        else
        {
            // First load on this instance: asks the server for the current timesheet.
            requestTimesheetMessage();
        }


        // The spinner started by the pull is turned off by stopRefreshingOnUIThread once the chain
        // ends in success or a reported error.
        scheduleSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // Pull down refresh of Timesheet after a jump to date
                if (tsEndDate != null)
                {
                    requestArchiveTimesheetJSON(tsEndDate);
                }
                else
                {
                    requestTimesheetMessage();
                }
            }
        });


        // Click listener on the previous timesheet button
        prevScheduleButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Previous and next use the loaded timesheet's dates as their reference, so with
                // none loaded the button just loads the current timesheet.
                if (User.getTimesheet() == null)
                {
                    requestTimesheetMessage();
                }
                else
                {
                    requestPreviousTimesheetJSON();
                }
            }
        });


        // Click listener on the future timesheet button
        futureScheduleButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (User.getTimesheet() == null)
                {
                    requestTimesheetMessage();
                }
                else
                {
                    requestNextTimesheetJSON();
                }
            }
        });


        selectDateListener = new DatePickerDialog.OnDateSetListener()
        {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth)
            {
                // The month is zero-based, as DatePickerDialog reports it, and the calendar is set
                // to local midnight of the picked day.
                Calendar calendar = new GregorianCalendar(year, month, dayOfMonth);

                // One millisecond past midnight still formats to the picked day in
                // requestArchiveTimesheetJSON; month index 2 with day 5 formats as "03/05/"
                // followed by the year.
                Date date = new Date(calendar.getTimeInMillis() + 1);



                // Loads the timesheet containing the picked date; on success the schedule step
                // sets tsEndDate to that period's end.
                requestArchiveTimesheetJSON(date);
            }
        };


        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }


    // Performs a refresh of the entire Schedule screen
    private void requestTimesheetMessage()
    {
        // A null body or one containing an HTML doctype marker takes the failure path, which stops
        // the spinner and shows the error text.
        NetworkHelperListener callback = new NetworkHelperListener()
        {
            @Override
            public void CallBack(String data, String error)
            {

                // Process data if no error received from server
                if ((data != null) && (!data.contains("<!DOCTYPE")))
                {
                    // Handle incoming single Timesheet message
                    GsonBuilder builder = new GsonBuilder();
                    // Date fields in the response must be month/day/year with slashes, or Gson
                    // fails to parse the Timesheet.
                    builder.setDateFormat("MM/dd/yyyy");
                    Gson gson = builder.create();

                    Timesheet timesheet = gson.fromJson(data, Timesheet.class);

                    // Stores the Timesheet information within the User object memory
                    User.setTimesheet(timesheet);

                    // The schedule request reads its date range from the Timesheet just stored, so
                    // it must come after setTimesheet.
                    requestScheduleMessage();
                }
                else
                {
                    stopRefreshingOnUIThread();

                    PopupDialogUtil.displayAlertDialog("Error", error, "OK", getFragmentManager());
                }
            }
        };

        // The form fields are fixed: timesheetId 0, reviewTSLink false, and empty employeeId and
        // endDate, with no reference date, unlike the previous, next and archive requests.
        NetworkHelper.getInstance().sendHttpPostRequest("/timesheet/getTimesheetInfo.do", NetworkHelper.MEDIA_TYPE_URLENCODED, "reviewTSLink=" + "false" +
                "&employeeId=" + "" +
                "&endDate=" + "" +
                "&timesheetId=" + "0", callback, getActivity());
    }

    // Sends a schedule request message to the server
    private void requestScheduleMessage()
    {
        // Send the initial schedule request message
        MessageProcessor.processScheduleRequestMessage(User.getTimesheet().getStartDate(), User.getTimesheet().getEndDate(),
                new NetworkHelperListener()
        {
            @Override
            public void CallBack(String data, String error)
            {
                // The shared listener handles the response first; the step below then checks
                // User.getScheduleMap() and data to decide success.
                Listeners.requestScheduleListener(data, error, getFragmentManager(), TAG);

                // Update user interface on the main thread
                Handler mainHandler = new Handler(Looper.getMainLooper());

                // The callback may run off the main thread, and views may only be changed on it.
                mainHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Success needs both a schedule map and a response body. Otherwise only a
                        // non-null error shows a dialog, and with neither nothing on screen
                        // changes.
                        if ((User.getScheduleMap() != null) && (data != null))
                        {
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy");
                            String formattedEndDate = simpleDateFormat.format(User.getTimesheet().getEndDate());

                            // Remembered so that pull-to-refresh and a rebuilt view reload this
                            // period through the archive request.
                            tsEndDate = User.getTimesheet().getEndDate();

                            scheduleEndDateText.setText("Schedule End Date " + formattedEndDate);

                            // A new adapter on every load; it gets the activity listener so that a
                            // tapped day is reported to the host.
                            ScheduleListAdapter scheduleListAdapter = new ScheduleListAdapter(listener);

                            recyclerView.setAdapter(scheduleListAdapter);

                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());

                            recyclerView.setLayoutManager(linearLayoutManager);

                            stopRefreshingOnUIThread();
                        }
                        else
                        {
                            if (error != null)
                            {
                                stopRefreshingOnUIThread();

                                PopupDialogUtil.displayAlertDialog("Error", error, "OK", getFragmentManager());
                            }
                        }
                    }
                });
            }
        }, getActivity());
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Add options menu
        inflater.inflate(R.menu.schedule_action_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Only the date item opens a picker; every item is still passed on to the superclass.
        if (item.getItemId() == R.id.select_schedule_date)
        {
            // Gets today's current year, month, and day so the DatePickerDialog is
            // set to the current date when instantiated
            final Calendar c = Calendar.getInstance();
            // Calendar.MONTH is zero-based, the same convention DatePickerDialog uses for its
            // initial month.
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // The picked date goes to selectDateListener, which runs the archive request.
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                    R.style.PickerDialogCustom, selectDateListener, year, month, day);
            datePickerDialog.setTitle("Jump to Date");
            datePickerDialog.show();
        }

        // The superclass result is returned even when the date item was handled here.
        return super.onOptionsItemSelected(item);
    }


    // Requests the timesheet before the current one from the server
    private void requestPreviousTimesheetJSON()
    {
        // On success it stores the earlier timesheet in User and loads its schedule; on failure it
        // stops the spinner and shows the error.
        NetworkHelperListener callback = new NetworkHelperListener()
        {

            @Override
            public void CallBack(String data, String error)
            {
                // Process data if no error received from server
                if ((data != null) && (!data.contains("<!DOCTYPE")))
                {
                    // Handle incoming single Timesheet message
                    GsonBuilder builder = new GsonBuilder();
                    builder.setDateFormat("MM/dd/yyyy");
                    Gson gson = builder.create();

                    Timesheet timesheet = gson.fromJson(data, Timesheet.class);


                    // Stores the Timesheet information within the User object memory
                    User.setTimesheet(timesheet);

                    requestScheduleMessage();
                }
                else
                {
                    stopRefreshingOnUIThread();

                    PopupDialogUtil.displayAlertDialog("Error", error, "OK", getFragmentManager());
                }
            }
        };

        // The loaded timesheet's start date is the reference for the earlier period, so
        // User.getTimesheet() must be non-null; the button handler checks this first.
        NetworkHelper.getInstance().sendHttpPostRequest("/timesheet/previous.do", NetworkHelper.MEDIA_TYPE_URLENCODED,
                "referenceDate=" + User.getTimesheet().getFormattedStartDate() +
                "&ownerId=" + User.getUserId(), callback, getActivity());
    }

    // Requests the timesheet after the current one from the server
    private void requestNextTimesheetJSON()
    {
        // Same parsing and failure handling as the previous-period callback, but for the following
        // period.
        NetworkHelperListener callback = new NetworkHelperListener()
        {

            @Override
            public void CallBack(String data, String error)
            {
                // Process data if no error received from server
                if ((data != null) && (!data.contains("<!DOCTYPE")))
                {
                    // Handle incoming single Timesheet message
                    GsonBuilder builder = new GsonBuilder();
                    builder.setDateFormat("MM/dd/yyyy");
                    Gson gson = builder.create();

                    Timesheet timesheet = gson.fromJson(data, Timesheet.class);


                    // Stores the Timesheet information within the User object memory
                    User.setTimesheet(timesheet);


                    requestScheduleMessage();
                }
                else
                {
                    stopRefreshingOnUIThread();

                    PopupDialogUtil.displayAlertDialog("Error", error, "OK", getFragmentManager());
                }
            }
        };

        // The loaded timesheet's end date is the reference for the later period, with the same
        // non-null requirement as the previous request.
        NetworkHelper.getInstance().sendHttpPostRequest("/timesheet/next.do", NetworkHelper.MEDIA_TYPE_URLENCODED,
                "referenceDate=" + User.getTimesheet().getFormattedEndDate() +
                        "&ownerId=" + User.getUserId(), callback, getActivity());
    }


    // When a server request is complete, the app will stop displaying the progress spinner
    private void stopRefreshingOnUIThread()
    {
        // isAdded() guards getActivity(), which returns null once the fragment is detached,
        // because a network reply can arrive after the user leaves.
        if (isAdded())
        {
            // Network callbacks call this method, so the SwipeRefreshLayout is changed only on the
            // UI thread.
            getActivity().runOnUiThread(new Runnable()
            {
                public void run()
                {
                    scheduleSwipeRefreshLayout.setRefreshing(false);
                }
            });
        }
    }


    // Requests the timesheet containing the given date
    private void requestArchiveTimesheetJSON(Date date)
    {
        // Same parsing and failure handling as the other timesheet callbacks; used both for the
        // date picker and for reloading the remembered tsEndDate.
        NetworkHelperListener callback = new NetworkHelperListener()
        {

            @Override
            public void CallBack(String data, String error)
            {
                // Process data if no error received from server
                if ((data != null) && (!data.contains("<!DOCTYPE")))
                {
                    // Handle incoming single Timesheet message
                    GsonBuilder builder = new GsonBuilder();
                    builder.setDateFormat("MM/dd/yyyy");
                    Gson gson = builder.create();

                    Timesheet timesheet = gson.fromJson(data, Timesheet.class);

                    // Stores the Timesheet information within the User object memory
                    User.setTimesheet(timesheet);


                    // As on the other paths, success moves on to the schedule request, which also
                    // updates tsEndDate.
                    requestScheduleMessage();
                }
                else
                {
                    stopRefreshingOnUIThread();

                    PopupDialogUtil.displayAlertDialog("Error", error, "OK", getFragmentManager());
                }
            }
        };

        // The date is formatted as the timesheet formats its dates, with or without one held.
        NetworkHelper.getInstance().sendHttpPostRequest("/timesheet/archive.do", NetworkHelper.MEDIA_TYPE_URLENCODED,
                "referenceDate=" + new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH).format(date) +
                        "&ownerId=" + User.getUserId(), callback, getActivity());
    }

}
