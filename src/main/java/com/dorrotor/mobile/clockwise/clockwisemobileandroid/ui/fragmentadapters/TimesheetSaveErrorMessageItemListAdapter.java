/*
 * Shows each message from the timesheet's save error list as a text row. The adapter keeps no
 * state: both the count and each row read User.getTimesheet().getTimesheetErrorMessageList() at
 * the moment RecyclerView asks. After that list changes, the RecyclerView has to be notified
 * before it shows the new messages.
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
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.User;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet.TimesheetErrorMessage;

public class TimesheetSaveErrorMessageItemListAdapter extends RecyclerView.Adapter{


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.timesheet_save_error_message_item, parent, false);

        return new TimesheetSaveErrorMessageItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {
        TimesheetSaveErrorMessageItemViewHolder viewHolder = (TimesheetSaveErrorMessageItemViewHolder) holder;
        viewHolder.bindView(index);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows; User.getTimesheet() itself is used without a check.
        return User.getTimesheet().getTimesheetErrorMessageList() != null ? User.getTimesheet().getTimesheetErrorMessageList().size() : 0;
    }

    public class TimesheetSaveErrorMessageItemViewHolder extends RecyclerView.ViewHolder{

        private TextView errorMessage;

        public TimesheetSaveErrorMessageItemViewHolder(View view){
            super(view);

            errorMessage = view.findViewById(R.id.tsSaveErrorMessageItemErrorText);
        }

        /**
         * The index is valid only while the list still has the size that getItemCount last
         * reported.
         */
        public void bindView(int index){
            TimesheetErrorMessage errorItem = User.getTimesheet().getTimesheetErrorMessageList().get(index);
            errorMessage.setText(errorItem.getMessage());
        }
    }
}
