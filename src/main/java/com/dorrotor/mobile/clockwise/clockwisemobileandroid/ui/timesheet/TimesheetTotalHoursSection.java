/*
 * Shows a one-row section with the grand totals for the whole current timesheet, under a fixed
 * header. At bind time it reads User.getTimesheet() and copies the in/out and hours-worked grand
 * totals straight into two text views, without formatting or collapsing.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.timesheet;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrotor.mobile.clockwise.clockwisemobileandroid.R;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.User;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet.Timesheet;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

public class TimesheetTotalHoursSection extends StatelessSection {

    public TimesheetTotalHoursSection() {
        super(new SectionParameters.Builder(R.layout.timesheet_total_hours_item)
            .headerResourceId(R.layout.timesheet_total_hours_header)
            .build());
    }

    @Override
    public int getContentItemsTotal() {
        // There is always exactly one totals row, whatever the timesheet contains.
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new TimesheetTotalHoursViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        TimesheetTotalHoursViewHolder tsHoursTotalViewHolder = (TimesheetTotalHoursViewHolder)holder;

        // Fetched on each bind, so the totals follow edits to the shared timesheet once the
        // adapter redraws.
        Timesheet curTimesheet = User.getTimesheet();

        tsHoursTotalViewHolder.inoutHoursText.setText(curTimesheet.getInoutDailyTotals().getGrandTotal());

        tsHoursTotalViewHolder.hoursWorkedText.setText(curTimesheet.getHoursWorkedTotals().getGrandTotal());
    }

    /**
     * Caches the two total text views found in the item layout.
     */
    public class TimesheetTotalHoursViewHolder extends RecyclerView.ViewHolder {
        private TextView inoutHoursText;
        private TextView hoursWorkedText;

        public TimesheetTotalHoursViewHolder(View v) {
            super(v);

            inoutHoursText = v.findViewById(R.id.tsInOutHoursTotal);
            hoursWorkedText = v.findViewById(R.id.tsChargeHoursTotal);
        }
    }
}
