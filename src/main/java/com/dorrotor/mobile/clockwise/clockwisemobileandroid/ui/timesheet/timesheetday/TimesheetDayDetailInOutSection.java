/*
 * Lists the in/out time pairs recorded for one day as a section of the day-detail list. The row
 * count and each row's data both come from TimesheetHelper.getDaysInOuts for the stored date, so
 * the order of that list decides row positions. Each row shows the in and out times and is
 * highlighted when the entry was modified. A row is clickable only when the timesheet's actions
 * include "SAVE" and its in/out access type is "EDIT"; a click reports the row position and date
 * to the listener the fragment supplied.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.timesheet.timesheetday;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrotor.mobile.clockwise.clockwisemobileandroid.R;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.User;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet.InOut;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet.Timesheet;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet.TimesheetHelper;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

import java.util.Date;

public class TimesheetDayDetailInOutSection extends StatelessSection {

    /**
     * Host activity callback that opens the editor for a tapped entry.
     */
    private TimesheetDayDetailFragment.OnTimesheetInOutSelected listener;
    private Date date;

    public TimesheetDayDetailInOutSection(Date date, TimesheetDayDetailFragment.OnTimesheetInOutSelected listener) {
        super(new SectionParameters.Builder(R.layout.timesheet_day_detail_inout_item)
                .headerResourceId(R.layout.timesheet_day_detail_inout_header)
                .build());

        this.date = date;
        this.listener = listener;
    }

    @Override
    public int getContentItemsTotal() {
        // A null list from the helper counts as no entries, which lets the fragment leave this
        // section out.
        return(null != TimesheetHelper.getDaysInOuts(date)) ? TimesheetHelper.getDaysInOuts(date).size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new TimesheetDayDetailInOutViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        TimesheetDayDetailInOutViewHolder inOutHolder = (TimesheetDayDetailInOutViewHolder)holder;
        // position is relative to this section, so it matches the index into the day's in/out
        // list.
        inOutHolder.bindView(position, date);
    }

    public class TimesheetDayDetailInOutViewHolder extends RecyclerView.ViewHolder {
        private TextView inTime;
        private TextView outTime;
        private LinearLayout layout;
        /**
         * Stored on each bind and read when the click happens, so the listener reports the row
         * this holder shows now, not the row it showed when the listener was set.
         */
        private int curPosition;
        private Date curDate;

        public TimesheetDayDetailInOutViewHolder(View view) {
            super(view);

            inTime = view.findViewById(R.id.tsDayDetailInTime);
            outTime = view.findViewById(R.id.tsDayDetailOutTime);
            layout = view.findViewById(R.id.tsDayDetailInOutLayout);
        }

        public void bindView(int curPosition, Date curDate) {
            this.curDate = curDate;
            this.curPosition = curPosition;

            // Relies on position being below the size that getContentItemsTotal reported.
            InOut curInOut = TimesheetHelper.getDaysInOuts(curDate).get(this.curPosition);
            inTime.setText(curInOut.getIn());
            outTime.setText(curInOut.getOut());

            //if the timesheet is in a state that does not allow editing of the In/Out then set the layout to disabled
            if (!User.getTimesheet().getTimesheetActions().contains("SAVE")) {
                layout.setEnabled(false);
            }

            // Modified entries get a light blue background and others the card background; both
            // branches set it because holders are reused.
            if (curInOut.isUpdated()) {
                layout.setBackgroundResource(R.color.item_modified_light_blue);
            } else {
                layout.setBackgroundResource(R.color.cardview_light_background);
            }

            //make sure timesheet is in state that allows for editing and In / Outs are editable
            Timesheet tempTimesheet = User.getTimesheet();
            // Both conditions must hold: the timesheet state must allow saving and in/outs must be
            // editable. Otherwise the row is disabled and no new listener is attached.
            if (tempTimesheet.getTimesheetActions().contains("SAVE") && 
                tempTimesheet.getCfg().getAccessType().getInOuts().equals("EDIT"))
            {
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onInOutSelected(TimesheetDayDetailInOutViewHolder.this.curPosition,
                                TimesheetDayDetailInOutViewHolder.this.curDate);
                    }
                });
            }
            else {
                layout.setEnabled(false);
            }
        }
    }
}
