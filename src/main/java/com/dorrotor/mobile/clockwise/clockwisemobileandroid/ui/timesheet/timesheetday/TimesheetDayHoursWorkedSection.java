/*
 * Shows one row per authorized charge that has hours on a given day, as a section inside a
 * sectioned RecyclerView adapter. The item count and each bound row fetch the same list from
 * TimesheetHelper for the stored date, so that list must not change between counting and binding
 * or positions will not match. Each row reads its labels and permissions from the timesheet held
 * by User. Tapping a row hands its position and date to the listener supplied by the day detail
 * fragment.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.timesheet.timesheetday;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrotor.mobile.clockwise.clockwisemobileandroid.R;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.User;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet.AuthorizedCharge;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet.Timesheet;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet.TimesheetHelper;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

import java.util.Date;
import java.util.List;

public class TimesheetDayHoursWorkedSection extends StatelessSection {
    private Date date;
    /**
     * Receives the tapped row's position and this section's date.
     */
    private TimesheetDayDetailFragment.OnTimesheetHoursWorkedSelected listener;

    public TimesheetDayHoursWorkedSection(Date date, TimesheetDayDetailFragment.OnTimesheetHoursWorkedSelected listener) {
        // Rows inflate the hours-worked item layout, and the section also carries a header from
        // its own layout.
        super(new SectionParameters.Builder(R.layout.timesheet_day_detail_hoursworked_item)
                .headerResourceId(R.layout.timesheet_date_detail_hoursworked_header)
                .build());
        this.date = date;
        this.listener = listener;
    }

    @Override
    public int getContentItemsTotal() {
        // The list is fetched again on every call rather than cached; a null result counts as an
        // empty section.
        List<AuthorizedCharge> charges = TimesheetHelper.getDaysAuthorizedChargesWithHours(date);
        return (charges != null)?charges.size():0;
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new TimesheetDayHoursWorkedViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ((TimesheetDayHoursWorkedViewHolder) holder).bindView(position, date);
    }

    public class TimesheetDayHoursWorkedViewHolder extends RecyclerView.ViewHolder {
        private TextView groupText;
        private TextView ccText;
        private TextView ptText;
        private TextView orgText;
        private TextView taskText;
        private TextView hoursText;
        private LinearLayout layout;

        /**
         * Set on each bind and read by the click listener only when the tap happens.
         */
        private int itemPosition;
        private Date tsDate;

        public TimesheetDayHoursWorkedViewHolder(View itemView) {
            super(itemView);
            groupText = itemView.findViewById(R.id.tsHoursWorkedGroupText);
            ccText = itemView.findViewById(R.id.tsHoursWorkedChargeCodeText);
            ptText = itemView.findViewById(R.id.tsHoursWorkedPayTypeText);
            orgText = itemView.findViewById(R.id.tsHoursWorkedOrganizationText);
            taskText = itemView.findViewById(R.id.tsHoursWorkedTaskText);
            hoursText = itemView.findViewById(R.id.tsHoursWorkedHours);
            layout = itemView.findViewById(R.id.tsHoursWorkedLayout);
        }

        private void bindView(int position, Date date) {
            Timesheet timesheet = User.getTimesheet();
            // Indexes a freshly fetched list by adapter position, which assumes the list still has
            // the size that getContentItemsTotal reported.
            AuthorizedCharge charge = TimesheetHelper.getDaysAuthorizedChargesWithHours(date).get(position);
            itemPosition = position;
            tsDate = date;

            // Modified charges get a light blue background. The else branch resets it because a
            // recycled holder may still carry the color from an earlier row.
            if (charge.isDaysAuthorizedChargeModified(date)) {
                layout.setBackgroundResource(R.color.item_modified_light_blue);
            } else {
                layout.setBackgroundResource(R.color.cardview_light_background);
            }

            groupText.setText(String.format("%s: %s", timesheet.getCustomLabels().getGroupTag(), charge.getGroup().getName()));

            ccText.setText(String.format("%s: %s", timesheet.getCustomLabels().getChargeCodeTag(), charge.getChargeCode().getFormattedName()));

            ptText.setText(String.format("%s: %s", timesheet.getCustomLabels().getPayTypeTag(), charge.getPayType().getFormattedName()));

            // The organization line appears only when organization access is exactly "EDIT".
            // Otherwise the view is hidden rather than left blank, and a reused holder is made
            // visible again here.
            if (timesheet.getCfg().getAccessType().getOrganization().equals("EDIT")) {
                orgText.setVisibility(View.VISIBLE);
                orgText.setText(String.format("%s: %s", timesheet.getCustomLabels().getOrganizationTag(), (charge.getOrganization() != null) ? charge.getOrganization().getName() : "-"));
            } else {
                orgText.setVisibility(View.GONE);
            }

            // A charge without a task shows "-" after the label.
            taskText.setText(String.format("%s: %s", timesheet.getCustomLabels().getTaskNumberTag(), (charge.getTask() != null) ? charge.getTask().getFormattedName() : "-"));

            // Hourly charges show the amount as hours and others as a dollar amount; a day with no
            // hours entry shows "0.0 hours" or "$0.0".
            if (charge.isChargeByHour()){
                hoursText.setText(String.format("%s hours", (charge.getHoursWorkedForDay(date) != null) ? charge.getHoursWorkedForDay(date).getHours() : 0.0));
            } else {
                hoursText.setText(String.format("$%s", (charge.getHoursWorkedForDay(date) != null) ? charge.getHoursWorkedForDay(date).getHours() : 0.0));
            }
            // Rows are tappable only when the timesheet offers the SAVE action; otherwise the row
            // layout is disabled.
            if (User.getTimesheet().getTimesheetActions().contains("SAVE")) {
                layout.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        listener.onHoursWorkedSelected(itemPosition, tsDate);
                    }
                });
            } else {
                layout.setEnabled(false);
            }
        }
    }
}
