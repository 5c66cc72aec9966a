/*
 * Shows a one-row footer with the in/out and hours-worked totals for a fixed day. Both values come
 * from TimesheetHelper at bind time, so they follow edits to the shared timesheet whenever the
 * list is rebuilt.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.timesheet.timesheetday;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrotor.mobile.clockwise.clockwisemobileandroid.R;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet.TimesheetHelper;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

import java.util.Date;

public class TimesheetDayDetailTotalHoursSection extends StatelessSection {
    /**
     * The day whose totals are shown, fixed at construction.
     */
    private Date tsDate;

    public TimesheetDayDetailTotalHoursSection(Date tsDate) {
        super(new SectionParameters.Builder(R.layout.timesheet_day_detail_total_hours_item)
                .headerResourceId(R.layout.timesheet_day_detail_total_hours_header)
                .build());

        this.tsDate = tsDate;
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new TimesheetDayDetailTotalHoursViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        TimesheetDayDetailTotalHoursViewHolder tsDetailTotalHoursHolder = (TimesheetDayDetailTotalHoursViewHolder)holder;

        // The helper results go straight into the text views as returned.
        tsDetailTotalHoursHolder.inoutHoursText.setText(TimesheetHelper.getInOutHoursTotalForDay(tsDate));

        tsDetailTotalHoursHolder.hoursWorkedText.setText(TimesheetHelper.getHoursWorkedHoursTotalForDay(tsDate));
    }

    @Override
    public int getContentItemsTotal() {
        // There is always one row, so the footer appears even when the day has no entries; the
        // fragment adds this section without checking its row count.
        return 1;
    }

    public class TimesheetDayDetailTotalHoursViewHolder extends RecyclerView.ViewHolder {
        private TextView inoutHoursText;
        private TextView hoursWorkedText;

        public TimesheetDayDetailTotalHoursViewHolder(View view) {
            super(view);

            inoutHoursText = view.findViewById(R.id.tsDayDetailTotalInOutHoursText);
            hoursWorkedText = view.findViewById(R.id.tsDayDetailTotalChargeHoursText);
        }
    }
}
