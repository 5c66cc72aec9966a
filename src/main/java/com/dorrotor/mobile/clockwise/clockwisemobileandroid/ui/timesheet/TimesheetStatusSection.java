/*
 * Renders a collapsible section of a sectioned RecyclerView that shows the current timesheet's
 * period, revision, approval status and signatures. The data is read from the shared timesheet
 * returned by User.getTimesheet() each time the row is bound; the section keeps no copy of it.
 * Clicking the header flips the expanded flag, swaps the arrow drawable and asks the owning
 * adapter to redraw. getContentItemsTotal then reports either one row or none, so the adapter
 * shows or hides the single status row under a header that always stays in place.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.timesheet;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrotor.mobile.clockwise.clockwisemobileandroid.R;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.User;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet.Signature;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet.Timesheet;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

import java.util.List;

public class TimesheetStatusSection extends StatelessSection {

    /**
     * Shared by the header click handler and getContentItemsTotal; it starts true, so the status
     * row is visible the first time the list is shown.
     */
    private boolean expanded = true;
    /**
     * The adapter that owns this section, kept so that the header click can call
     * notifyDataSetChanged after toggling.
     */
    private SectionedRecyclerViewAdapter sectionedAdapter;

    public TimesheetStatusSection(SectionedRecyclerViewAdapter sectionedAdapter) {
        super(new SectionParameters.Builder(R.layout.timesheet_status_item)
                .headerResourceId(R.layout.timesheet_status_header)
                .build());

        this.sectionedAdapter = sectionedAdapter;
    }

    @Override
    public int getContentItemsTotal() {
        // There is never more than one content row; reporting zero when collapsed makes the
        // adapter drop the row while keeping the header.
        return(expanded) ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new TimesheetStatusViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        TimesheetStatusViewHolder tsStatusHolder = (TimesheetStatusViewHolder)holder;

        // Read on every bind, so the row reflects whichever timesheet is current when the adapter
        // redraws.
        Timesheet tempTimesheet = User.getTimesheet();

        //determine values for timesheet status and populate text fields
        String periodString = String.format("Period: %s of %s", tempTimesheet.getPeriod(),
                tempTimesheet.getTotalPeriod());
        tsStatusHolder.periodText.setText(periodString);

        String revisionString = String.format("Revision: %s", tempTimesheet.getRevision());
        tsStatusHolder.revisionText.setText(revisionString);

        String statusString = String.format("Status: %s", tempTimesheet.getFormattedApprovalStatus());
        tsStatusHolder.statusText.setText(statusString);

        //iterate through signatures
        List<Signature> signatureList = tempTimesheet.getSignatures();
        if(signatureList.size() > 0) {
            //there are signatures so build list
            StringBuffer signatureBuffer = new StringBuffer();

            // Each signature becomes one line: role R, last name L, first name F and timestamp T
            // give "R: L, F - T" followed by a newline, so the text also ends in a newline after
            // the last entry.
            for(Signature signature : signatureList) {
                //add signature entry to buffer
                signatureBuffer.append(signature.getSignatureRole() + ": " + signature.getLastName()
                + ", " + signature.getFirstName() + " - " + signature.getActivityTimestamp() + "\n");
            }

            //populate buffer contents into completed signature field
            String signaturesString = signatureBuffer.toString();
            tsStatusHolder.signaturesText.setText(signaturesString);
            // Visibility is set in both branches because a recycled holder may still be GONE from
            // an earlier bind with no signatures.
            tsStatusHolder.signaturesText.setVisibility(View.VISIBLE);
        }
        else {
            //there are no signatures so remove field
            tsStatusHolder.signaturesText.setVisibility(View.GONE);
        }
    }

    /**
     * Header holder; as an inner class it writes the enclosing section's expanded flag directly.
     */
    private class TimesheetDetailHeaderViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout headerRootLayout;
        private ImageView imgArrow;

        public TimesheetDetailHeaderViewHolder(View v) {
            super(v);

            headerRootLayout = v.findViewById(R.id.timesheetDetailHeaderRootLayout);
            imgArrow = v.findViewById(R.id.timesheetDetailArrowImage);
        }

        public void bindView() {
            // Set again on every header bind, and each call replaces the view's previous listener,
            // so the view keeps a single handler.
            headerRootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    expanded = !expanded;
                    // The arrow follows the new state, pointing up while expanded and down while
                    // collapsed; this is the only place the shown code changes it, so before the
                    // first click it shows whatever the header layout defines.
                    imgArrow.setImageResource(
                            expanded ? R.drawable.baseline_keyboard_arrow_up_black_18 : R.drawable.baseline_keyboard_arrow_down_black_18
                    );
                    // A full refresh is used because this section's row count has just changed
                    // between zero and one.
                    sectionedAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View v) {
        return new TimesheetDetailHeaderViewHolder(v);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        // The cast holds because getHeaderViewHolder always creates this type.
        TimesheetDetailHeaderViewHolder headerHolder = (TimesheetDetailHeaderViewHolder)holder;

        headerHolder.bindView();
    }

    /**
     * Holds the four text fields of the status row, looked up once for each inflated view.
     */
    public class TimesheetStatusViewHolder extends RecyclerView.ViewHolder {
        private TextView periodText;
        private TextView revisionText;
        private TextView statusText;
        private TextView signaturesText;

        public TimesheetStatusViewHolder(View view) {
            super(view);

            periodText = view.findViewById(R.id.timesheetDetailPeriodText);
            revisionText = view.findViewById(R.id.timesheetDetailRevisionText);
            statusText = view.findViewById(R.id.timesheetDetailStatusText);
            signaturesText = view.findViewById(R.id.timesheetDetailSignatureListText);
        }
    }
}
