/*
 * Supplies the leave rows for the schedule detail list as one section of a sectioned RecyclerView
 * adapter, with its own header and item layouts. Like the in/out section, it keeps only a position
 * into the key order of User's schedule map. It looks the Schedule up again for every count and
 * bind. Each row shows one Off entry's leave name and hours behind fixed labels.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.schedule;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrotor.mobile.clockwise.clockwisemobileandroid.R;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.messages.data.Off;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.messages.data.Schedule;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.User;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ScheduleDetailLeaveSection extends StatelessSection
{
    /**
     * Position of the day within the schedule map's keys, matching the one given to the in/out
     * section.
     */
    private int index;

    public ScheduleDetailLeaveSection(int index)
    {
        super(new SectionParameters.Builder(R.layout.schedule_detail_leave_item)
                .headerResourceId(R.layout.schedule_detail_leave_header)
                .build());

        this.index = index;
    }

    public class ScheduleDetailLeaveViewHolder extends RecyclerView.ViewHolder
    {
        private TextView leaveNameText;
        private TextView leaveHoursText;

        public ScheduleDetailLeaveViewHolder(View itemView)
        {
            super(itemView);

            // Both views come from the leave item layout; binding overwrites both on every reuse
            // of the holder.
            leaveNameText = itemView.findViewById(R.id.schedDetailLeaveName);
            leaveHoursText = itemView.findViewById(R.id.schedDetailLeaveHours);
        }
    }

    @Override
    public int getContentItemsTotal()
    {
        // Looks the Schedule up again on each call, so the count follows the current contents of
        // the map.
        Map<Date, Schedule> scheduleMap = User.getScheduleMap();

        List<Date> keys = new ArrayList<Date>(scheduleMap.keySet());

        Date mapKey = keys.get(index);

        Schedule schedule = scheduleMap.get(mapKey);

        // A null leave list counts as zero items, and the detail fragment then omits this section
        // and its header.
        if (schedule.getOffsList() != null)
        {
            return schedule.getOffsList().size();
        }
        else
        {
            return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view)
    {
        return new ScheduleDetailLeaveViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        ScheduleDetailLeaveViewHolder itemHolder = (ScheduleDetailLeaveViewHolder)holder;

        Map<Date, Schedule> scheduleMap = User.getScheduleMap();

        List<Date> keys = new ArrayList<Date>(scheduleMap.keySet());

        Date mapKey = keys.get(index);

        Schedule schedule = scheduleMap.get(mapKey);

        // Only positions below getContentItemsTotal() are bound, so the list is non-null here. The
        // position counts rows within this section alone.
        Off off = schedule.getOffsList().get(position);

        itemHolder.leaveNameText.setText("Leave: " + off.getLeaveName());

        itemHolder.leaveHoursText.setText("Hours: " + off.getHours());
    }


}
