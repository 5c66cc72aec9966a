/*
 * Shows, under its own header, at most one row that sums up hours already charged in the current
 * timesheet's pay period: per charge code, per pay type, and an overall total. The section has one
 * row when the User timesheet has a PreviousTimesheetHours object and none otherwise. Binding
 * reads that object again and fills the row only when it reports a timesheet was found. The charge
 * code and pay type lines are built as small HTML strings joined by <br> and rendered with
 * Html.fromHtml, so each total appears bold.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.timesheet;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrotor.mobile.clockwise.clockwisemobileandroid.R;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.User;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet.TimesheetHelper;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet.previoushours.PreviousTimesheetHours;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

import java.util.HashMap;

public class TimesheetPreviousHoursSection extends StatelessSection {

    /**
     * Needs no activity or listener, since the row has no color changes and no click handling.
     */
    public TimesheetPreviousHoursSection() {
        super(new SectionParameters.Builder(R.layout.timesheet_previous_timesheet_hours_item)
                .headerResourceId(R.layout.timesheet_previous_timesheet_hours_header)
                .build());
    }

    @Override
    public int getContentItemsTotal() {
        /*
        For this RecyclerView, we don't give SectionAdapter a number of items based on a list size. Rather, we can only pass 0
        or 1, as we want to load only a single item in this section, which contains the previous timesheet hours
        of the current timesheet.
         */
        return User.getTimesheet().getPreviousTimesheetHours() != null ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new TimesheetPreviousHoursViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TimesheetPreviousHoursViewHolder) holder).bindView();
    }

    /*
        Creates and populates the line showing the previously charged hours for a given pay period when
        the current timesheet is opened.
     */
    private class TimesheetPreviousHoursViewHolder extends RecyclerView.ViewHolder {

        private TextView chargeCodeTag;
        private TextView payTypeTag;

        private TextView chargeCodeText;
        private TextView payTypeText;

        private TextView totalHoursText;

        public TimesheetPreviousHoursViewHolder(View view) {
            super(view);

            this.chargeCodeTag = view.findViewById(R.id.timesheetPreviousHoursChargeCodesLabel);
            this.payTypeTag = view.findViewById(R.id.timesheetPreviousHoursPayTypeTag);

            this.chargeCodeText = view.findViewById(R.id.timesheetPreviousHoursChargeCodesText);
            this.payTypeText = view.findViewById(R.id.timesheetPreviousHoursPayTypeText);

            this.totalHoursText = view.findViewById(R.id.timesheetPreviousHoursTotalHoursText);
        }

        public void bindView() {
            PreviousTimesheetHours previousTSHoursObj = User.getTimesheet().getPreviousTimesheetHours();
            // When no previous timesheet was found, the text views keep whatever they already
            // show.
            if (previousTSHoursObj.isTimesheetFound()) {
                chargeCodeTag.setText(User.getTimesheet().getCustomLabels().getChargeCodeTag());
                StringBuilder authorizedChargesBuilder = new StringBuilder();
                HashMap<String, String> authorizedCharges = previousTSHoursObj.getAuthorizedCharges();
                // HashMap iteration order is not defined, so charge code lines can come out in any
                // order. Each total is looked up by its key through TimesheetHelper.
                for (String key : authorizedCharges.keySet()) {
                    // "<br>" goes in before every entry except the first.
                    if (!authorizedChargesBuilder.toString().isEmpty()) {
                        authorizedChargesBuilder.append("<br>");
                    }
                    // With descriptions shown, key "A100", description "Design" and total "8.0"
                    // give "A100 | Design : <b>8.0</b>"; without them the line is "A100 :
                    // <b>8.0</b>". Keys and descriptions go into the string as they are, so any
                    // markup characters in them are read by fromHtml.
                    if (previousTSHoursObj.isShowCCDescription()) {
                        authorizedChargesBuilder.append(String.format("%s | %s : <b>%s</b>", key, authorizedCharges.get(key), TimesheetHelper.getPreviousHoursChargeCodeTotalByName(key)));
                    }
                    else {
                        authorizedChargesBuilder.append(String.format("%s : <b>%s</b>", key, TimesheetHelper.getPreviousHoursChargeCodeTotalByName(key)));
                    }
                }
                chargeCodeText.setText(Html.fromHtml(authorizedChargesBuilder.toString()));

                payTypeTag.setText(User.getTimesheet().getCustomLabels().getPayTypeTag());
                StringBuilder payTypesBuilder = new StringBuilder();
                HashMap<String, String> payTypes = previousTSHoursObj.getPayTypes();
                // Pay type lines follow the same scheme as charge codes, with isShowPTDescription
                // deciding whether the description appears between the key and the total.
                for (String key : payTypes.keySet()) {
                    if (!payTypesBuilder.toString().isEmpty()) {
                        payTypesBuilder.append("<br>");
                    }
                    if (previousTSHoursObj.isShowPTDescription()) {
                        payTypesBuilder.append(String.format("%s | %s : <b>%s</b>", key, payTypes.get(key), TimesheetHelper.getPreviousHoursPayTypeTotalByName(key)));
                    }
                    else {
                        payTypesBuilder.append(String.format("%s : <b>%s</b>", key, TimesheetHelper.getPreviousHoursPayTypeTotalByName(key)));
                    }
                }
                payTypeText.setText(Html.fromHtml(payTypesBuilder.toString()));

                // The overall total is taken from the PreviousTimesheetHours object, not summed
                // from the lines above.
                totalHoursText.setText(String.format("Total Previous Hours: %s", User.getTimesheet().getPreviousTimesheetHours().getTotalPreviousTimesheetHours()));
            }
        }
    }
}
