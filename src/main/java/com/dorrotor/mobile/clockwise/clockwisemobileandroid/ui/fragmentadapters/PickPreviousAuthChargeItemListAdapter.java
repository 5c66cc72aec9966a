/*
 * Lists the authorized charges in the user's timesheet as multi-line summaries. It hands the whole
 * picked AuthorizedCharge to onAuthorizedChargeItemSelected, so the caller gets group, charge
 * code, pay type, organization and task together. Each summary line pairs one of the timesheet's
 * custom labels with the charge's matching value. The charge list, labels and access settings are
 * all read from User on each bind, and the list is also read on each count.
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
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet.AuthorizedCharge;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.OnSingleItemSelectedListener;

import java.util.List;

public class PickPreviousAuthChargeItemListAdapter extends RecyclerView.Adapter {

    private OnSingleItemSelectedListener listener;

    public PickPreviousAuthChargeItemListAdapter(OnSingleItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pick_single_item_item, parent, false);

        return new PickPreviousAuthChargeItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((PickPreviousAuthChargeItemViewHolder) holder).bindView(position);
    }

    @Override
    public int getItemCount() {
        List<AuthorizedCharge> recentAuthorizedCharges = User.getTimesheet().getAuthorizedCharges();

        // A null charge list counts as zero rows.
        if(recentAuthorizedCharges != null){
            return recentAuthorizedCharges.size();
        }else{
            return 0;
        }
    }

    public class PickPreviousAuthChargeItemViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout pickSingleItemRowLayout;

        /**
         * The bound charge object itself is kept rather than an id, so a click hands over the full
         * charge.
         */
        private AuthorizedCharge authCharge;

        private TextView pickSingleItemRowText;

        public PickPreviousAuthChargeItemViewHolder(View view) {
            super(view);

            pickSingleItemRowLayout = view.findViewById(R.id.pickSingleItemRowLayout);

            pickSingleItemRowText = view.findViewById(R.id.pickSingleItemRowText);
        }

        public void bindView(int position) {
            authCharge = User.getTimesheet().getAuthorizedCharges().get(position);

            // The captions come from the timesheet's custom labels, so each line uses the
            // timesheet's own term for that field rather than fixed text.
            String groupCustomLabel = User.getTimesheet().getCustomLabels().getGroupTag();
            String previousAuthGroupName = authCharge.getGroup().getName();

            String chargeCodeCustomLabel = User.getTimesheet().getCustomLabels().getChargeCodeTag();
            String previousAuthChargeCodeName = authCharge.getChargeCode().getFormattedName();

            String payTypeCustomLabel = User.getTimesheet().getCustomLabels().getPayTypeTag();
            String previousAuthPayTypeName = authCharge.getPayType().getFormattedName();

            String organizationCustomLabel = User.getTimesheet().getCustomLabels().getOrganizationTag();
            String previousAuthOrganizationName = authCharge.getOrganization().getName();

            String taskNumberCustomLabel = User.getTimesheet().getCustomLabels().getTaskNumberTag();
            // A charge with no task shows "-" on its task line instead of failing on the missing
            // task.
            String previousAuthTaskName = "-";
            if(authCharge.getTask() != null) {
                previousAuthTaskName = authCharge.getTask().getFormattedName();
            }

            // The organization line is only shown when the organization is editable
            if(User.getTimesheet().getCfg().getAccessType().getOrganization().equals("EDIT")) {
                // Lines are separated by a blank line. For example, labels "Group" and "Pay Type"
                // produce "Group: <name>", then an empty line, then the charge code line, and so
                // on, through five entries.
                pickSingleItemRowText.setText("" + groupCustomLabel + ": " + previousAuthGroupName + "\n\n"
                        + chargeCodeCustomLabel + ": " + previousAuthChargeCodeName + "\n\n"
                        + payTypeCustomLabel + ": " + previousAuthPayTypeName + "\n\n"
                        + organizationCustomLabel + ": " + previousAuthOrganizationName + "\n\n"
                        + taskNumberCustomLabel + ": " + previousAuthTaskName);
            }else{
                // Same summary without the organization line, which gives four entries. The
                // organization name is read above even though this branch does not show it.
                pickSingleItemRowText.setText("" + groupCustomLabel + ": " + previousAuthGroupName + "\n\n"
                        + chargeCodeCustomLabel + ": " + previousAuthChargeCodeName + "\n\n"
                        + payTypeCustomLabel + ": " + previousAuthPayTypeName + "\n\n"
                        + taskNumberCustomLabel + ": " + previousAuthTaskName);
            }

            // The listener is reset on each bind, so the click passes the charge most recently
            // bound to this holder.
            pickSingleItemRowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAuthorizedChargeItemSelected(authCharge);
                }
            });
        }
    }
}
