/*
 * Shows the user's leave balances as rows of leave name and balance. It reads the shared map from
 * User on every count and every bind rather than keeping a copy. getItemCount sizes the list from
 * that map, and each row indexes the map's keys by its position.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.fragmentadapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrotor.mobile.clockwise.clockwisemobileandroid.R;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.User;

import java.util.ArrayList;
import java.util.Map;

public class LeaveListAdapter extends RecyclerView.Adapter {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.leave_balance_list_item, parent, false);

        return new LeaveListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((LeaveListViewHolder) holder).bindView(position);
    }

    @Override
    public int getItemCount() {

        // A null map counts as zero rows.
        if(User.getLeaveList() != null) {
            return User.getLeaveList().size();
        }else{
            return 0;
        }
    }

    private class LeaveListViewHolder extends RecyclerView.ViewHolder {

        private TextView leaveNameTextView;

        private TextView leaveBalanceTextView;

        public LeaveListViewHolder(View view) {
            super(view);

            leaveNameTextView = view.findViewById(R.id.leaveNameText);

            leaveBalanceTextView = view.findViewById(R.id.leaveBalanceText);
        }

        public void bindView(int position) {
            Map<String, String> leaveList = User.getLeaveList();
            // The keys are copied into a list so that a position can index them. Row order is the
            // map's key-set iteration order.
            ArrayList<String> leaveNames = new ArrayList<>(leaveList.keySet());

            // The "None Found" key marks the no-leave case, so the row shows the localized
            // no-leave text with a blank balance instead of the raw key.
            if(leaveNames.get(position).equals("None Found")){
                leaveNameTextView.setText(R.string.noleavefoundtext);
                leaveBalanceTextView.setText("");
            }else{
                leaveNameTextView.setText(leaveNames.get(position));
                leaveBalanceTextView.setText(leaveList.get(leaveNames.get(position)));
            }

        }

    }
}
