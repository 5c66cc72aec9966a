/*
 * Shows each reason-required entry of the current timesheet with its date, old hours, new hours
 * and an editable reason. Typing writes the reason straight back into the entry in
 * User.getTimesheet()'s list. The adapter holds no copy: the count, the binding and the text
 * watcher all look the list up again through User.getTimesheet(). Edits are routed by the row's
 * stored position, so the list has to keep its order and size while these rows are on screen.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.fragmentadapters;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrotor.mobile.clockwise.clockwisemobileandroid.R;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.User;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet.ReasonRequired;

import java.util.List;

public class ReasonRequiredItemListAdapter extends RecyclerView.Adapter {



    /**
     * Holds no state; all data is read from User's timesheet on demand.
     */
    public ReasonRequiredItemListAdapter(){

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.reason_required_dialog_item, parent, false);

        return new ReasonRequiredListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ReasonRequiredListViewHolder) holder).bindView(position);
    }

    @Override
    public int getItemCount() {
        List<ReasonRequired> reasonRequiredList = User.getTimesheet().getReasonRequiredList();

        // A null list yields zero rows, so bindView never indexes a null list.
        return reasonRequiredList != null ? reasonRequiredList.size() : 0;
    }

    public class ReasonRequiredListViewHolder extends RecyclerView.ViewHolder {
        private TextView dateText;
        private TextView oldHoursText;
        private TextView newHoursText;
        private EditText reasonRequiredEditText;
        /**
         * Entry shown by this row, taken from the list at bind time.
         */
        private ReasonRequired reasonRequired;
        /**
         * Position from the last bind. The watcher reads this field on every keystroke instead of
         * capturing a value, so after the row is rebound the text goes to the entry the row now
         * shows.
         */
        private int itemPosition;

        public ReasonRequiredListViewHolder(View view){
            super(view);

            dateText = view.findViewById(R.id.reasonRequiredItemDateText);
            oldHoursText = view.findViewById(R.id.reasonRequiredItemOldHoursText);
            newHoursText = view.findViewById(R.id.reasonRequiredItemNewHoursText);
            reasonRequiredEditText = view.findViewById(R.id.reasonRequiredItemReasonEditText);
        }

        public void bindView(int itemPosition){
            this.itemPosition = itemPosition;
            List<ReasonRequired> reasonRequiredList = User.getTimesheet().getReasonRequiredList();
            reasonRequired = reasonRequiredList.get(itemPosition);
            dateText.setText(User.getTimesheet().formatDateToString(reasonRequired.getDate()));
            // The hours go on a second line under the label; for example, original hours 8 show as
            // "Old Hours:" above "8".
            oldHoursText.setText(String.format("Old Hours:\n%s", reasonRequired.getOriginalHours()));
            newHoursText.setText(String.format("New Hours:\n%s", reasonRequired.getNewHours()));
            // A recycled row shows this entry's own reason, not the one typed for its last entry.
            reasonRequiredEditText.setText(reasonRequired.getReason());
            // Only onTextChanged acts; beforeTextChanged and afterTextChanged are left empty.
            reasonRequiredEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // The whole current field text is stored each time, so the saved reason always
                    // matches the full field rather than the latest change.
                    String inputText = charSequence.toString();
                    User.getTimesheet().getReasonRequiredList()
                            .get(ReasonRequiredListViewHolder.this.itemPosition).setReason(inputText);
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

        }

    }
}
