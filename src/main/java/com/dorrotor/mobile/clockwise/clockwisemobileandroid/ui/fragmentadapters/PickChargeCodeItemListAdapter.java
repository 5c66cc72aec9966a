/*
 * Lists the charge codes for one group, fixed at construction, and reports the picked code's id
 * through onSingleItemSelected. getItemCount and bindView each call
 * TimesheetHelper.getChargeCodeListAssociatedToGroupId again rather than storing the list. A
 * position is therefore valid only while that lookup keeps returning the same list. Each row uses
 * the shared single-item layout and shows the code's formatted name.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.fragmentadapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrotor.mobile.clockwise.clockwisemobileandroid.R;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet.ChargeCode;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet.TimesheetHelper;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.OnSingleItemSelectedListener;

import java.util.List;

public class PickChargeCodeItemListAdapter extends RecyclerView.Adapter {

    private OnSingleItemSelectedListener listener;

    /**
     * Key for every list lookup. It never changes after construction.
     */
    private String groupId;

    public PickChargeCodeItemListAdapter(OnSingleItemSelectedListener listener, String groupId) {
        this.listener = listener;
        this.groupId = groupId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pick_single_item_item, parent, false);

        return new PickChargeCodeItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((PickChargeCodeItemViewHolder) holder).bindView(position);
    }

    @Override
    public int getItemCount() {
        List<ChargeCode> chargeCodes = TimesheetHelper.getChargeCodeListAssociatedToGroupId(groupId);

        // A null lookup result counts as zero rows.
        if(chargeCodes != null){
            return chargeCodes.size();
        }else{
            return 0;
        }
    }

    public class PickChargeCodeItemViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout pickSingleItemRowLayout;

        /**
         * Charge code id from the most recent bind. The click listener reads it when clicked, so a
         * recycled holder reports the code it currently shows.
         */
        private int chargeCodeId;

        private TextView pickSingleItemRowText;

        public PickChargeCodeItemViewHolder(View view) {
            super(view);

            pickSingleItemRowLayout = view.findViewById(R.id.pickSingleItemRowLayout);

            pickSingleItemRowText = view.findViewById(R.id.pickSingleItemRowText);
        }

        public void bindView(int position) {
            ChargeCode chargeCode = TimesheetHelper.getChargeCodeListAssociatedToGroupId(groupId).get(position);

            chargeCodeId = chargeCode.getId();

            pickSingleItemRowText.setText(chargeCode.getFormattedName());

            // A new listener replaces the previous position's listener on every bind.
            pickSingleItemRowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onSingleItemSelected(chargeCodeId);
                }
            });
        }
    }
}
