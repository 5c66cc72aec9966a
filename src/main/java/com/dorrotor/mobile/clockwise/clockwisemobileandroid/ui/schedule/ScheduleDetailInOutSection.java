/*
 * Supplies the in/out rows for the schedule detail list as one section of a sectioned RecyclerView
 * adapter, with its own header and item layouts. It holds only a position into the key order of
 * the shared User schedule map. It re-reads the Schedule on every count and bind, so the rows
 * reflect the map's contents at that moment. Each row shows one InOut's in and out text.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.schedule;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrotor.mobile.clockwise.clockwisemobileandroid.R;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.messages.data.InOut;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.messages.data.Schedule;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.User;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ScheduleDetailInOutSection extends StatelessSection
{
    /**
     * Position of the day within the schedule map's keys, taken from the detail fragment's
     * argument.
     */
    private int index;

    public ScheduleDetailInOutSection(int index)
    {
        super(new SectionParameters.Builder(R.layout.schedule_detail_inout_item)
                .headerResourceId(R.layout.schedule_detail_inout_header)
                .build());

        this.index = index;
    }

    public class ScheduleDetailInOutViewHolder extends RecyclerView.ViewHolder
    {
        private TextView inTimeText;
        private TextView outTimeText;

        public ScheduleDetailInOutViewHolder(View itemView)
        {
            super(itemView);

            // Both views come from the item layout; each holder is reused across rows, so binding
            // overwrites both texts every time.
            inTimeText = itemView.findViewById(R.id.schedDetailInTime);
            outTimeText = itemView.findViewById(R.id.schedDetailOutTime);
        }
    }

    @Override
    public int getContentItemsTotal()
    {
        // Looks the Schedule up from scratch on each call, so the count follows the current
        // contents of the map.
        Map<Date, Schedule> scheduleMap = User.getScheduleMap();

        List<Date> keys = new ArrayList<Date>(scheduleMap.keySet());

        Date mapKey = keys.get(index);

        Schedule schedule = scheduleMap.get(mapKey);

        // A null in/out list counts as zero items, and the detail fragment then leaves this
        // section out.
        if (schedule.getInOuts() != null)
        {
            return schedule.getInOuts().size();
        }
        else
        {
            return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view)
    {
        return new ScheduleDetailInOutViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        ScheduleDetailInOutViewHolder itemHolder = (ScheduleDetailInOutViewHolder)holder;

        Map<Date, Schedule> scheduleMap = User.getScheduleMap();

        List<Date> keys = new ArrayList<Date>(scheduleMap.keySet());

        Date mapKey = keys.get(index);

        Schedule schedule = scheduleMap.get(mapKey);

        // The adapter asks only for positions below getContentItemsTotal(), so the list is
        // non-null here. The position counts rows within this section only, not within the whole
        // list.
        InOut inOut = schedule.getInOuts().get(position);

        itemHolder.inTimeText.setText(inOut.getIn());

        itemHolder.outTimeText.setText(inOut.getOut());
    }


}
