/*
 * Lists the user's unique default charge codes, taken from the in-punch-editor part of the
 * authorized charge data, and reports the picked code's id through onSingleItemSelected. The list
 * is fetched from User on each getItemCount and bindView call rather than stored. The rows
 * therefore reflect that shared data as it is at the moment of the call. Each row uses the shared
 * single-item layout and shows the code's name.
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
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet.DefaultChargeCode;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.OnSingleItemSelectedListener;

import java.util.List;

public class PickDefaultChargeCodeItemListAdapter extends RecyclerView.Adapter {

    private OnSingleItemSelectedListener listener;

    public PickDefaultChargeCodeItemListAdapter(OnSingleItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pick_single_item_item, parent, false);

        return new PickDefaultChargeCodeItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((PickDefaultChargeCodeItemViewHolder) holder).bindView(position);
    }

    @Override
    public int getItemCount() {
        List<DefaultChargeCode> defaultChargeCodes = User.getUserAuthorizedChargeData().getInPunchEditor().getUniqueDefaultChargeCodeList();

        // A null list counts as zero rows.
        if(defaultChargeCodes != null){
            return defaultChargeCodes.size();
        }else{
            return 0;
        }

    }

    public class PickDefaultChargeCodeItemViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout pickSingleItemRowLayout;

        /**
         * Stores the entry's charge code id rather than the row position. The listener receives an
         * id that identifies the code itself.
         */
        private int chargeCodeId;

        private TextView pickSingleItemRowText;

        public PickDefaultChargeCodeItemViewHolder(View view) {
            super(view);

            pickSingleItemRowLayout = view.findViewById(R.id.pickSingleItemRowLayout);

            pickSingleItemRowText = view.findViewById(R.id.pickSingleItemRowText);
        }

        public void bindView(int position) {
            // The position indexes the same chain of lookups that getItemCount sized, so both
            // calls must see the same list.
            DefaultChargeCode defaultChargeCode = User.getUserAuthorizedChargeData().getInPunchEditor().getUniqueDefaultChargeCodeList().get(position);

            chargeCodeId = defaultChargeCode.getChargeCodeId();

            pickSingleItemRowText.setText(defaultChargeCode.getChargeCodeName());

            // Each bind replaces the listener, so the click always sends the id stored at the
            // latest bind.
            pickSingleItemRowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onSingleItemSelected(chargeCodeId);
                }
            });
        }
    }
}
