/*
 * Lists the organizations for one group and charge code pair, fixed at construction, and reports
 * the picked organization's id through onSingleItemSelected. getItemCount and bindView each ask
 * TimesheetHelper for the list again with the same two keys. A row position is therefore valid
 * only while that lookup returns the same list. Each row uses the shared single-item layout and
 * shows the organization's name.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.fragmentadapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrotor.mobile.clockwise.clockwisemobileandroid.R;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet.Organization;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet.TimesheetHelper;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.OnSingleItemSelectedListener;

import java.util.List;

public class PickOrganizationItemListAdapter extends RecyclerView.Adapter {

    private OnSingleItemSelectedListener listener;

    /**
     * First lookup key. It stays the same for the adapter's life.
     */
    private String groupId;

    /**
     * Second lookup key, paired with groupId on every list request.
     */
    private int chargeCodeId;

    public PickOrganizationItemListAdapter(OnSingleItemSelectedListener listener, String groupId, int chargeCodeId) {
        this.listener = listener;
        this.groupId = groupId;
        this.chargeCodeId = chargeCodeId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pick_single_item_item, parent, false);

        return new PickOrganizationItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((PickOrganizationItemViewHolder) holder).bindView(position);
    }

    @Override
    public int getItemCount() {
        List<Organization> organizations = TimesheetHelper.getOrganizationListAssociatedWithGroupIdAndChargeCodeId(groupId, chargeCodeId);

        // A null lookup result counts as zero rows.
        if(organizations != null){
            return organizations.size();
        }else{
            return 0;
        }
    }

    public class PickOrganizationItemViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout pickSingleItemRowLayout;

        /**
         * Id of the organization last bound here. It is read at click time, so a reused holder
         * reports the organization it now shows.
         */
        private int organizationId;

        private TextView pickSingleItemRowText;

        public PickOrganizationItemViewHolder(View view) {
            super(view);

            pickSingleItemRowLayout = view.findViewById(R.id.pickSingleItemRowLayout);

            pickSingleItemRowText = view.findViewById(R.id.pickSingleItemRowText);
        }

        public void bindView(int position) {
            Organization organization = TimesheetHelper.getOrganizationListAssociatedWithGroupIdAndChargeCodeId(groupId, chargeCodeId).get(position);

            organizationId = organization.getId();

            pickSingleItemRowText.setText(organization.getName());

            // Each bind replaces the listener set for the holder's earlier position.
            pickSingleItemRowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onSingleItemSelected(organizationId);
                }
            });
        }
    }
}
