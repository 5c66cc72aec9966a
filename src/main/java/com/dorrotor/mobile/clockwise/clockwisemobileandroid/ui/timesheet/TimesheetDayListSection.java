/*
 * Lists each day of the current timesheet as a clickable card under a header. Each card shows the
 * weekday name, a two-digit day of month, the in/out total and the charged total. Days come from
 * User.getTimesheet().getDays() by section position, and days also found in getModifiedDays get a
 * light blue card. Tapping a card passes that day's Date to the listener given to the constructor,
 * which decides what happens next.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.timesheet;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrotor.mobile.clockwise.clockwisemobileandroid.R;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.User;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet.TimesheetHelper;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimesheetDayListSection extends StatelessSection {

    /**
     * Receives the Date of a tapped day card. It is called from click listeners set in bindView.
     */
    public TimesheetFragment.OnTimesheetSelectedInterface listener;

    private Activity activity;

    public TimesheetDayListSection(TimesheetFragment.OnTimesheetSelectedInterface listener, Activity activity) {
        super(new SectionParameters.Builder(R.layout.timesheet_day_list_item)
                .headerResourceId(R.layout.timesheet_day_list_header)
                .build());
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public int getContentItemsTotal() {
        // With no timesheet loaded the section has no rows, only the header.
        return User.getTimesheet() == null ? 0 : User.getTimesheet().getDays().size();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new TimesheetDayListViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TimesheetDayListViewHolder) holder).bindView(position);
    }

    /*
        Creates and populates a clickable card for each day of the current timesheet while
        also setting up modification warning colors when necessary.
     */
    public class TimesheetDayListViewHolder extends RecyclerView.ViewHolder {

        /**
         * Kept on the holder so the click listener created in bindView reports the date of the
         * most recent bind. Rebinding a recycled holder replaces both the date and the listener.
         */
        private Date date;
        private CardView timesheetDayItemCard;
        private TextView dayOfMonthText;
        private TextView weekdayText;
        private TextView totalDailyInOutHoursText;
        private TextView totalDailyChargedHoursText;

        public TimesheetDayListViewHolder(View view) {
            super(view);
            this.timesheetDayItemCard = view.findViewById(R.id.timesheetDayItemCard);
            this.dayOfMonthText = view.findViewById(R.id.dayOfMonthText);
            this.weekdayText = view.findViewById(R.id.weekdayText);
            this.totalDailyInOutHoursText = view.findViewById(R.id.totalDailyInOutHoursText);
            this.totalDailyChargedHoursText = view.findViewById(R.id.totalDailyChargedHoursText);
        }

        private void bindView(int position) {
            date = User.getTimesheet().getDays().get(position);

            // "EEEE" gives the full weekday name in the default locale, for example "Monday".
            DateFormat outFormat = new SimpleDateFormat("EEEE");
            weekdayText.setText(outFormat.format(date));

            // contains relies on Date.equals, so a day counts as modified only if the stored Date
            // has exactly the same millisecond value.
            if (User.getTimesheet().getModifiedDays().contains(date)) {
                timesheetDayItemCard.setCardBackgroundColor(ResourcesCompat.getColor(activity.getResources(),
                        R.color.item_modified_light_blue, null));
            } else {
                // Resetting the color matters for recycled holders that last showed a modified
                // day.
                timesheetDayItemCard.setCardBackgroundColor(ResourcesCompat.getColor(activity.getResources(),
                        R.color.cardview_light_background, null));
            }

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            String dayOfMonthString;

            // Pads to two digits: day 7 becomes "07", while day 12 stays "12".
            if (dayOfMonth < 10) {
                dayOfMonthString = Integer.toString(0) + Integer.toString(dayOfMonth);
            } else {
                dayOfMonthString = Integer.toString(dayOfMonth);
            }

            dayOfMonthText.setText(dayOfMonthString);

            // Both totals are looked up by this day's Date, so they use the same key as the
            // modified-day check above.
            totalDailyInOutHoursText.setText(String.format("In/Out: %s", TimesheetHelper.getDaysInOutTotal(date)));
            totalDailyChargedHoursText.setText(String.format("Charged: %s", TimesheetHelper.getDaysHoursWorkedTotal(date)));

            timesheetDayItemCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onTimesheetDaySelected(date);
                }
            });
        }
    }
}
