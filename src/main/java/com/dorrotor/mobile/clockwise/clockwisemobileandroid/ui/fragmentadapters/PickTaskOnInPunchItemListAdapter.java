/*
 * Lists every task in the user's authorized charge data as tappable rows and hands the tapped
 * task's id to the listener. The list comes from
 * User.getUserAuthorizedChargeData().getUniqueTaskList(), and both getItemCount and bindView fetch
 * it again on each call rather than keeping a copy. It uses the same row layout and view ids as
 * the group-filtered task picker, but its rows are not filtered by group.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.fragmentadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrotor.mobile.clockwise.clockwisemobileandroid.R;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.User;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet.Task;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.OnSingleItemSelectedListener;

import java.util.List;

public class PickTaskOnInPunchItemListAdapter extends RecyclerView.Adapter {
    /**
     * Receives the task id of the tapped row, not its position.
     */
    private OnSingleItemSelectedListener listener;


    public PickTaskOnInPunchItemListAdapter(OnSingleItemSelectedListener listener){
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.pick_single_item_item, parent, false);

        return new PickTaskOnInPunchItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((PickTaskOnInPunchItemViewHolder) holder).bindView(position);
    }

    @Override
    public int getItemCount() {
        List<Task> taskRecords = User.getUserAuthorizedChargeData().getUniqueTaskList();

        // A null list gives zero rows, so bindView never indexes a null list.
        return taskRecords != null ? taskRecords.size() : 0;
    }


    public class PickTaskOnInPunchItemViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout pickSingleItemRowLayout;
        private TextView pickSingleItemRowText;
        /**
         * Last-bound task id for this row; the click listener reads it when tapped, so a recycled
         * row reports the task it shows now.
         */
        private int taskId;

        public PickTaskOnInPunchItemViewHolder(View view) {
            super(view);

            pickSingleItemRowLayout = view.findViewById(R.id.pickSingleItemRowLayout);
            pickSingleItemRowText = view.findViewById(R.id.pickSingleItemRowText);

        }

        public void bindView(int position){
            List<Task> taskRecords = User.getUserAuthorizedChargeData().getUniqueTaskList();
            // The position is only valid while the unique task list has the same size that
            // getItemCount reported.
            Task task = taskRecords.get(position);
            taskId = task.getId();
            pickSingleItemRowText.setText(task.getFormattedName());

            // Each bind replaces the row layout's click listener with one tied to this holder's
            // current task id.
            pickSingleItemRowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onSingleItemSelected(taskId);
                }
            });
        }


    }

}
