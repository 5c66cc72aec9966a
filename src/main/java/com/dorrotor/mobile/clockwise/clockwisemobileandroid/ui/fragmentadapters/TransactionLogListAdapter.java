/*
 * Shows the user's transaction log, one row per entry from User.getTransactionLogs(). Each row has
 * a check or an x icon for success or failure, plus the transaction type, username, data and a
 * formatted timestamp. The adapter keeps no state: both the count and each row read the list again
 * when RecyclerView asks, so a null list shows nothing.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.fragmentadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrotor.mobile.clockwise.clockwisemobileandroid.R;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.TransactionLog;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.User;

import java.text.SimpleDateFormat;
import java.util.List;

public class TransactionLogListAdapter extends RecyclerView.Adapter {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.transaction_log_list_item, parent, false);
        return new TransactionLogListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TransactionLogListViewHolder viewHolder = (TransactionLogListViewHolder) holder;
        viewHolder.bindView(position);
    }

    @Override
    public int getItemCount() {
        List<TransactionLog> transactionLogs = User.getTransactionLogs();

        // A null log list yields zero rows, so bindView never indexes a null list.
        return transactionLogs != null ? transactionLogs.size() : 0;
    }

    /**
     * Private, so only this adapter creates and binds these rows.
     */
    private class TransactionLogListViewHolder extends RecyclerView.ViewHolder{
        private ImageView transStatusIcon;
        private TextView transTypeText;
        private TextView transUserText;
        private TextView transDataText;
        private TextView transTimestampText;

        public TransactionLogListViewHolder(View view){
            super(view);

            transStatusIcon = view.findViewById(R.id.transStatusIcon);
            transTypeText = view.findViewById(R.id.transTypeText);
            transUserText = view.findViewById(R.id.transUserText);
            transDataText = view.findViewById(R.id.transDataText);
            transTimestampText = view.findViewById(R.id.transTimestampText);
        }

        public void bindView(int index){
            TransactionLog transactionLog = User.getTransactionLogs().get(index);
            // Both branches set the icon, so a recycled row never keeps the previous entry's
            // status image.
            if(transactionLog.isTransactionSuccess()){
                transStatusIcon.setImageResource(R.drawable.check_icon);
            }else{
                transStatusIcon.setImageResource(R.drawable.x_icon);
            }
            transTypeText.setText(transactionLog.getTransactionType());
            transUserText.setText(transactionLog.getUsername());
            transDataText.setText(transactionLog.getTransactionData());
            // A 12-hour clock with an AM/PM marker after the minutes, so a 14:05 time prints as
            // "02:05PM" after the month/day/four-digit-year date.
            SimpleDateFormat timestampFormat = new SimpleDateFormat("MM/dd/yyyy hh:mma");
            String formattedTimestamp = timestampFormat.format(transactionLog.getTimestamp());
            transTimestampText.setText(formattedTimestamp);
        }


    }
}
