/*
 * Feeds pay types into a single-choice list and sends the picked pay type's id through
 * onSingleItemSelected. getItemCount and bindView each fetch the list again from
 * TimesheetHelper.getPayTypeListAssociatedWithGroupIdAndChargeCodeId rather than storing a copy.
 * Each row uses the shared single-item layout and shows the pay type's formatted name.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.fragmentadapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrotor.mobile.clockwise.clockwisemobileandroid.R;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet.PayType;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet.TimesheetHelper;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.OnSingleItemSelectedListener;

import java.util.List;

/**
 * Lists the pay types for one group and charge code pair, both fixed at construction.
 */
public class PickPayTypeItemListAdapter extends RecyclerView.Adapter {

    private OnSingleItemSelectedListener listener;

    /**
     * Lookup key passed on every list request together with chargeCodeId.
     */
    private String groupId;

    private int chargeCodeId;

    public PickPayTypeItemListAdapter(OnSingleItemSelectedListener listener, String groupId, int chargeCodeId) {
        this.listener = listener;
        this.groupId = groupId;
        this.chargeCodeId = chargeCodeId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pick_single_item_item, parent, false);

        return new PickPayTypeItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((PickPayTypeItemViewHolder) holder).bindView(position);
    }

    @Override
    public int getItemCount() {
        List<PayType> payTypes = TimesheetHelper.getPayTypeListAssociatedWithGroupIdAndChargeCodeId(groupId, chargeCodeId);

        // A null lookup result counts as zero rows.
        if(payTypes != null){
            return payTypes.size();
        }else{
            return 0;
        }
    }

    public class PickPayTypeItemViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout pickSingleItemRowLayout;

        /**
         * Pay type id from the latest bind. It is read when the row is clicked, not when the
         * listener is created.
         */
        private int payTypeId;

        private TextView pickSingleItemRowText;

        public PickPayTypeItemViewHolder(View view) {
            super(view);

            pickSingleItemRowLayout = view.findViewById(R.id.pickSingleItemRowLayout);

            pickSingleItemRowText = view.findViewById(R.id.pickSingleItemRowText);
        }

        public void bindView(int position) {
            // The position indexes a freshly fetched list, so it must match the order of the list
            // that getItemCount counted.
            PayType payType = TimesheetHelper.getPayTypeListAssociatedWithGroupIdAndChargeCodeId(groupId, chargeCodeId).get(position);

            payTypeId = payType.getId();

            pickSingleItemRowText.setText(payType.getFormattedName());

            // Replaced on every bind so that a recycled holder reports its current pay type.
            pickSingleItemRowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onSingleItemSelected(payTypeId);
                }
            });
        }
    }
}
