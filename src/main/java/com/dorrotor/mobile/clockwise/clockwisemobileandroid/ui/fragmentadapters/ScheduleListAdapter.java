/*
 * Lists the user's scheduled days from User.getScheduleMap(), one row per map entry, each showing
 * the weekday name, a two-digit day of the month and the total hours. A row position is turned
 * into a date by copying the map's key set into a list and indexing it. As a result, row order is
 * the map's iteration order, and the index handed to the listener on a tap refers to that same
 * order. A null map gives zero rows.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.fragmentadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrotor.mobile.clockwise.clockwisemobileandroid.R;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.messages.data.Schedule;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.User;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.schedule.ScheduleFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class ScheduleListAdapter extends RecyclerView.Adapter {

    /**
     * Receives the row index of the tapped day, which the caller has to resolve against the same
     * map order.
     */
    private final ScheduleFragment.OnScheduleSelectedInterface mListener;

    public ScheduleListAdapter(ScheduleFragment.OnScheduleSelectedInterface listener){

        mListener = listener;
    }




    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.schedule_day_list_item, parent, false);
        return new ScheduleListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position){
        ((ScheduleListViewHolder) holder).bindView(position);
    }

    @Override
    public int getItemCount() {
        return User.getScheduleMap() != null ? User.getScheduleMap().size() : 0;
    }

    public class ScheduleListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private TextView schedDayOfMonthText;
        private TextView schedWeekdayText;
        private TextView schedTotalDailyHoursText;
        /**
         * Position from the last bind; onClick reports it.
         */
        private int index;

        public ScheduleListViewHolder(View view){
            super(view);
            schedDayOfMonthText = view.findViewById(R.id.schedDayOfMonthText);
            schedWeekdayText = view.findViewById(R.id.schedWeekdayText);
            schedTotalDailyHoursText = view.findViewById(R.id.schedTotalDailyHoursText);

            // The whole row is clickable, and the holder itself is the listener.
            view.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            mListener.onScheduleDaySelected(index);
        }

        public void bindView(int index){
            this.index = index;
            Map<Date, Schedule> scheduleMap = User.getScheduleMap();
            // Rebuilt on every bind; row n shows the nth key in the map's iteration order, which
            // matches the index reported on click only if the map is not changed in between.
            ArrayList<Date> scheduledDates = new ArrayList<Date>(scheduleMap.keySet());
            Date scheduleDate = scheduledDates.get(index);
            Schedule schedule = scheduleMap.get(scheduleDate);

            // "EEEE" formats the full weekday name in the default locale, such as "Tuesday".
            SimpleDateFormat weekdayFormat = new SimpleDateFormat("EEEE");
            String weekday = weekdayFormat.format(scheduleDate);
            schedWeekdayText.setText(weekday);

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(scheduleDate);
            int dayOfTheMonth = calendar.get(Calendar.DAY_OF_MONTH);
            // Pads single-digit days with a leading zero: day 5 becomes "05", while day 17 stays
            // "17".
            String formattedDate = dayOfTheMonth < 10 ? "0" + String.valueOf(dayOfTheMonth) : String.valueOf(dayOfTheMonth);
            schedDayOfMonthText.setText(formattedDate);
            // The row shows the schedule's total hours with " hours" appended.
            schedTotalDailyHoursText.setText(schedule.getTotalHours() + " hours");
        }
    }

}
