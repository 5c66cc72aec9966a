/*
 * Shows one day's schedule. The "index" argument is a position in the key order of the shared User
 * schedule map, and that position picks the Schedule to show. onCreateView fills the total hours,
 * break and comment text, then builds a sectioned list from an in/out section and a leave section.
 * Both sections look up the same Schedule by the same index. Sections with no items are left out
 * of the adapter, and a placeholder text is shown only when both are empty.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.schedule;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorrotor.mobile.clockwise.clockwisemobileandroid.R;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.messages.data.Schedule;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.User;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ScheduleDetailFragment extends Fragment
{
    @BindView(R.id.totalSchedDetailHoursText)
    TextView totalSchedDetailHoursText;

    @BindView(R.id.breakSchedDetailText)
    TextView breakSchedDetailText;

    @BindView(R.id.commentSchedDetailText)
    TextView commentSchedDetailText;

    @BindView(R.id.noScheduleItemsText)
    TextView noScheduleItemsText;


    // Private member variables

    // Passed in index of the schedule date selected from the ScheduleFragment
    private int index;


    // Default Constructor
    public ScheduleDetailFragment()
    {

    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_schedule_detail, container, false);

        // Fills the four @BindView fields from the inflated view; this must happen before the
        // setText calls below.
        ButterKnife.bind(this, view);

        getActivity().setTitle("Schedule Details");

        // Extract the integer value passed in as an argument for this fragment
        index = this.getArguments().getInt("index");


        // Bundle.getInt returns 0 when the "index" key is absent, so a missing argument selects
        // the first key. The index counts positions in the map's key iteration order, and that
        // order must match the one used when the index was chosen.
        Map<Date, Schedule> scheduleMap = User.getScheduleMap();

        List<Date> keys = new ArrayList<Date>(scheduleMap.keySet());

        Date key = keys.get(index);

        Schedule schedule = scheduleMap.get(key);

        // The break duration is a string of hours: "0.5" gives 30 minutes and "1.25" gives 75. The
        // cast truncates, so anything under one minute becomes 0, and a non-numeric string throws
        // NumberFormatException.
        int totalBreakMinutes = (int)(Double.parseDouble(schedule.getBreakDuration()) * 60);


        // Set the text values of the TextViews
        totalSchedDetailHoursText.setText("Total hours: " + schedule.getTotalHours());

        // With no break, the break text keeps whatever the layout holds.
        if (totalBreakMinutes > 0)
        {
            breakSchedDetailText.setText("Break: " + totalBreakMinutes + " minutes");
        }

        commentSchedDetailText.setText("Comment: " + schedule.getComments());


        SectionedRecyclerViewAdapter sectionAdapter = new SectionedRecyclerViewAdapter();
        ScheduleDetailInOutSection scheduleDetailInOutSection = new ScheduleDetailInOutSection(index);
        ScheduleDetailLeaveSection scheduleDetailLeaveSection = new ScheduleDetailLeaveSection(index);

        // Each section counts its items from the shared map, and only non-empty sections get a
        // header and rows.
        if (scheduleDetailInOutSection.getContentItemsTotal() != 0)
        {
            sectionAdapter.addSection(scheduleDetailInOutSection);
        }

        if (scheduleDetailLeaveSection.getContentItemsTotal() != 0)
        {
            sectionAdapter.addSection(scheduleDetailLeaveSection);
        }

        if (scheduleDetailInOutSection.getContentItemsTotal() == 0 && scheduleDetailLeaveSection.getContentItemsTotal() == 0)
        {
            noScheduleItemsText.setVisibility(View.VISIBLE);
        }
        else
        {
            // INVISIBLE hides the placeholder but keeps its space in the layout.
            noScheduleItemsText.setVisibility(View.INVISIBLE);
        }

        RecyclerView scheduleDetailRecyclerView = view.findViewById(R.id.scheduleDetailRecyclerView);
        scheduleDetailRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        scheduleDetailRecyclerView.setAdapter(sectionAdapter);

        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();


    }
}
