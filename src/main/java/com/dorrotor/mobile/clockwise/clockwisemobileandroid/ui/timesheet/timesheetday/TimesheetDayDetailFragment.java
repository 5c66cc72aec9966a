/*
 * Shows one day of the current timesheet as a sectioned list of in/out entries, hours-worked
 * entries and a totals footer, and offers an add-item dialog. The day arrives as a "tsDate"
 * argument in milliseconds. It sets the activity title and is passed to each section, and the
 * sections look up their rows through TimesheetHelper. The host activity must implement both
 * selection interfaces, because it is cast to them when the list is built. The list is built in
 * onCreateView and again on each onResume; onPause records the first visible row and its pixel
 * offset so the rebuild can scroll back there.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.timesheet.timesheetday;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorrotor.mobile.clockwise.clockwisemobileandroid.R;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.SimpleDividerItemDecoration;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.User;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.timesheet.timesheetediting.TimesheetEditActivity;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimesheetDayDetailFragment extends Fragment {
    /**
     * Injected by ButterKnife.bind in onCreateView.
     */
    @BindView(R.id.timesheetDayRecyclerView)
    RecyclerView recyclerView;

    private Date tsDate;

    public TimesheetDayDetailFragment() {
        // Required empty public constructor
    }

    private OnTimesheetInOutSelected inOutListener;
    private OnTimesheetHoursWorkedSelected hoursWorkedListener;
    /**
     * Adapter position of the first visible row, captured in onPause; it starts at 0 and is set
     * back to 0 once applied.
     */
    private int currentVisibleTSPosition;
    /**
     * Distance in pixels between that row's top and the list's top padding; it is zero or negative
     * when the row is partly scrolled off.
     */
    private int topOffset;

    /**
     * Implemented by the host activity, which receives the tapped row's position within its
     * section and the day.
     */
    public interface OnTimesheetHoursWorkedSelected {
        void onHoursWorkedSelected(int position, Date date);
    }

    public interface OnTimesheetInOutSelected {
        void onInOutSelected(int position, Date date);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required so that onCreateOptionsMenu is called and the add-item action can appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_timesheet_day_detail, container, false);
        ButterKnife.bind(this, v);

        // The arguments must contain "tsDate"; a missing key reads as 0.
        tsDate = new Date(getArguments().getLong("tsDate"));

        // The title is the abbreviated weekday name and the locale's short date joined by " - ",
        // both following the device locale.
        DateFormat dayOfWeekFormatter = new SimpleDateFormat("EEE", Locale.getDefault());
        DateFormat shortDateFormatter = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());

        String dayOfWeek = dayOfWeekFormatter.format(tsDate);
        String shortDate = shortDateFormatter.format(tsDate);

        getActivity().setTitle(dayOfWeek + " - " + shortDate);

        populateDayDetailsView();

        return v;
    }

    private void populateDayDetailsView() {
        // These casts throw ClassCastException if the host activity does not implement both
        // interfaces.
        inOutListener = (OnTimesheetInOutSelected) getActivity();
        hoursWorkedListener = (OnTimesheetHoursWorkedSelected) getActivity();
        RecyclerView.LayoutManager layoutManager;

        // A new adapter and new sections are built on every call, so the rows match the timesheet
        // as it is at that moment.
        SectionedRecyclerViewAdapter sectionedAdapter = new SectionedRecyclerViewAdapter();

        TimesheetDayDetailInOutSection inOutSection = new TimesheetDayDetailInOutSection(tsDate, inOutListener);
        TimesheetDayHoursWorkedSection hoursWorkedSection = new TimesheetDayHoursWorkedSection(tsDate, hoursWorkedListener);
        TimesheetDayDetailTotalHoursSection totalHoursSection = new TimesheetDayDetailTotalHoursSection(tsDate);

        //only add the In / Out header if there is some data
        if(inOutSection.getContentItemsTotal() != 0) {
            sectionedAdapter.addSection(inOutSection);
        }

        //only add the hours worked header if there is some data
        if(hoursWorkedSection.getContentItemsTotal() != 0) {
            sectionedAdapter.addSection(hoursWorkedSection);
        }

        //total hours always displayed in footer
        sectionedAdapter.addSection(totalHoursSection);

        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(sectionedAdapter);

        //jump back to the last known scroll position
        if(currentVisibleTSPosition != -1) {
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(currentVisibleTSPosition, topOffset);
            topOffset = 0;
            currentVisibleTSPosition = 0;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();

        //only repopulate when a timesheet is loaded
        if(User.getTimesheet() != null) {
            populateDayDetailsView();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Skips capture if the list has no layout manager attached yet.
        if (recyclerView.getLayoutManager() != null) {
            currentVisibleTSPosition =
                    ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            View startView = recyclerView.getChildAt(0);

            // The offset is measured from the padding so that scrollToPositionWithOffset puts the
            // row back at the same pixel position; for example, a child top of -40 with padding 8
            // stores -48.
            topOffset = (startView == null) ? 0 : (startView.getTop() - recyclerView.getPaddingTop());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        //inflate menu
        inflater.inflate(R.menu.timesheet_detail_action_menu, menu);

        //check timesheet for state and if approved remove add item option
        if(!User.getTimesheet().getTimesheetActions().contains("SAVE")) {
            // This only hides the action; onOptionsItemSelected checks again before acting on it.
            menu.findItem(R.id.timesheet_detail_add_item).setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The super result is returned even when the item was handled here.
        if (item.getItemId() == R.id.timesheet_detail_add_item) {
            //double check that timesheet is in correct state before continuing
            if(User.getTimesheet().getTimesheetActions().contains("SAVE")) {
                displayAddItemDialog();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    private void displayAddInOutFragment() {

        Intent intent = new Intent(getActivity(), TimesheetEditActivity.class);
        intent.putExtra(TimesheetDayActivity.EDIT_ACTION, TimesheetDayActivity.EDIT_IN_OUTS_ACTION);
        // true tells the editor to create a new entry, so no position extra is sent.
        intent.putExtra("newItem", true);
        intent.putExtra("tsDate", tsDate.getTime());

        startActivity(intent);
    }

    private void displayAddHoursWorkedFragment() {

        Intent intent = new Intent(getActivity(), TimesheetEditActivity.class);
        intent.putExtra(TimesheetDayActivity.EDIT_ACTION, TimesheetDayActivity.EDIT_HOURS_WORKED_ACTION);
        intent.putExtra("newItem", true);
        intent.putExtra("tsDate", tsDate.getTime());

        startActivity(intent);
    }

    private void displayAddItemDialog() {

        // A plain Dialog with a custom layout, no title bar and a transparent window background,
        // so only the layout's own shape shows.
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.timesheet_detail_add_item_dialog);
        // Back or an outside touch cannot close the dialog; it closes only through its three
        // buttons.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        Button addInOutButton = dialog.findViewById(R.id.tsDetailsAddInOutButton);
        Button addHoursWorkedButton = dialog.findViewById(R.id.tsDetailsAddHoursWorkedButton);
        Button tsDetailsAddItemCancelButton = dialog.findViewById(R.id.tsDetailsAddItemCancelButton);

        // Only the in/out button depends on the access type; the hours-worked button stays enabled
        // whenever the dialog is shown.
        String inOutPermission = User.getTimesheet().getCfg().getAccessType().getInOuts();
        if (inOutPermission.equals("EDIT") == false) {
            addInOutButton.setEnabled(false);
        }

        addInOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayAddInOutFragment();
                dialog.dismiss();
            }
        });

        addHoursWorkedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayAddHoursWorkedFragment();
                dialog.dismiss();
            }
        });

        tsDetailsAddItemCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
