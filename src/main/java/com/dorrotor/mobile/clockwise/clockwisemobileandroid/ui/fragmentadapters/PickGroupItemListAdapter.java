/*
 * Lists the groups in the user's authorized charge data. It reports the picked group's string id
 * through onSingleGroupItemSelected, unlike the int ids that onSingleItemSelected carries. The
 * group list is fetched from User on every count and bind. Each row uses the shared single-item
 * layout and shows the group's name.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.fragmentadapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrotor.mobile.clockwise.clockwisemobileandroid.R;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.User;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet.Group;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.OnSingleItemSelectedListener;

import java.util.List;

public class PickGroupItemListAdapter extends RecyclerView.Adapter {

    private OnSingleItemSelectedListener listener;

    public PickGroupItemListAdapter(OnSingleItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pick_single_item_item, parent, false);

        return new PickGroupItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((PickGroupItemViewHolder) holder).bindView(position);
    }

    @Override
    public int getItemCount() {
        List<Group> groups = User.getUserAuthorizedChargeData().getGroups();

        // A null group list counts as zero rows.
        if(groups != null){
            return groups.size();
        }else{
            return 0;
        }

    }

    public class PickGroupItemViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout pickSingleItemRowLayout;

        /**
         * String id of the group last bound to this holder. The click listener reads it when
         * clicked.
         */
        private String groupId;

        private TextView pickSingleItemRowText;

        public PickGroupItemViewHolder(View view) {
            super(view);

            pickSingleItemRowLayout = view.findViewById(R.id.pickSingleItemRowLayout);

            pickSingleItemRowText = view.findViewById(R.id.pickSingleItemRowText);
        }

        public void bindView(int position) {
            // The position indexes the list fetched here, which must match the list getItemCount
            // sized.
            Group group = User.getUserAuthorizedChargeData().getGroups().get(position);

            groupId = group.getId();

            pickSingleItemRowText.setText(group.getName());

            // The listener is reset on each bind so that a recycled holder reports its current
            // group.
            pickSingleItemRowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onSingleGroupItemSelected(groupId);
                }
            });
        }
    }
}
