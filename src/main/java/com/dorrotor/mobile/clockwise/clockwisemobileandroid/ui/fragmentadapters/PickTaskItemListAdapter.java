/*
 * Lists the tasks tied to one group id as tappable rows and hands the tapped task's id to the
 * listener. Both getItemCount and bindView fetch the list again from TimesheetHelper using the
 * same stored group id. The adapter keeps no copy, so the row count and the row contents come from
 * whatever that lookup returns when RecyclerView asks. A null list counts as zero rows.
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
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet.Task;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet.TimesheetHelper;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.OnSingleItemSelectedListener;

import java.util.List;

public class PickTaskItemListAdapter extends RecyclerView.Adapter {
    /**
     * Called with the task id of the tapped row, not its position in the list.
     */
    private OnSingleItemSelectedListener listener;
    /**
     * Fixed at construction; every lookup in this adapter uses it, so showing another group's
     * tasks takes a new adapter.
     */
    private String groupId;


    public PickTaskItemListAdapter(OnSingleItemSelectedListener listener, String groupId){
        this.listener = listener;
        this.groupId = groupId;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.pick_single_item_item, parent, false);

        return new PickTaskItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((PickTaskItemViewHolder) holder).bindView(position);
    }

    @Override
    public int getItemCount() {
        List<Task> taskRecords = TimesheetHelper.getTaskListAssociatedWithGroupId(groupId);

        // Returning zero for a null list means bindView is never called for it, which is why
        // bindView can index the list without a null check.
        return taskRecords != null ? taskRecords.size() : 0;
    }


    public class PickTaskItemViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout pickSingleItemRowLayout;
        private TextView pickSingleItemRowText;
        /**
         * Held on the holder so the click listener reads the id of whichever task was last bound
         * to this row; when the row is recycled, rebinding overwrites it.
         */
        private int taskId;

        public PickTaskItemViewHolder(View view) {
            super(view);

            pickSingleItemRowLayout = view.findViewById(R.id.pickSingleItemRowLayout);
            pickSingleItemRowText = view.findViewById(R.id.pickSingleItemRowText);

        }

        public void bindView(int position){
            List<Task> taskRecords = TimesheetHelper.getTaskListAssociatedWithGroupId(groupId);
            // The position comes from RecyclerView and is only valid while the helper's list is
            // the same size that getItemCount reported.
            Task task = taskRecords.get(position);
            taskId = task.getId();
            pickSingleItemRowText.setText(task.getFormattedName());

            // Each bind sets a fresh listener on the row layout, replacing the one from this row's
            // previous task.
            pickSingleItemRowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onSingleItemSelected(taskId);
                }
            });
        }


    }

}
