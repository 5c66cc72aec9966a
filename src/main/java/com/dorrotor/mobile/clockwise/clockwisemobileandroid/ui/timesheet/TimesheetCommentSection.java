/*
 * Supplies one section of a sectioned RecyclerView adapter: a header followed by one card per
 * comment on the timesheet held by User. Both the item count and each bind read
 * User.getTimesheet() afresh, so the list shows whatever timesheet is current when the adapter
 * asks. Comments flagged as modified get a light blue card, and all others the standard card
 * color.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.timesheet;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrotor.mobile.clockwise.clockwisemobileandroid.R;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.User;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet.Comment;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

/*
    Creates and populates comment lines when a timesheet is opened.
 */

public class TimesheetCommentSection extends StatelessSection {

    /**
     * Held only so color resources can be resolved when cards are bound.
     */
    private Activity activity;

    public TimesheetCommentSection(Activity activity) {
        super(new SectionParameters.Builder(R.layout.timesheet_comment_item)
                .headerResourceId(R.layout.timesheet_comments_header)
                .build());
        this.activity = activity;
    }

    @Override
    public int getContentItemsTotal() {
        // Make sure there is a comments array before calling .size().
        return User.getTimesheet().getComments().getCommentsArray() != null ? User.getTimesheet().getComments().getCommentsArray().size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new TimesheetCommentViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TimesheetCommentViewHolder) holder).bindView(position);
    }

    public class TimesheetCommentViewHolder extends RecyclerView.ViewHolder {

        private TextView commentText;
        private TextView userText;
        private TextView timestampText;
        private CardView commentCardView;

        public TimesheetCommentViewHolder(View view) {
            super(view);
            this.commentText = view.findViewById(R.id.tsCommentText);
            this.userText = view.findViewById(R.id.tsCommentUsernameText);
            this.timestampText = view.findViewById(R.id.tsCommentTimestampText);
            this.commentCardView = view.findViewById(R.id.timesheetCommentCardView);
        }

        public void bindView(int position) {
            Comment currentComment = User.getTimesheet().getComments().getCommentsArray().get(position);
            commentText.setText(currentComment.getComment());
            userText.setText(currentComment.getUsername());
            timestampText.setText(currentComment.getTimestamp());

            // The color is set in both branches because a recycled holder would otherwise keep the
            // color of the comment it showed before.
            if (currentComment.isModified()) {
                commentCardView.setCardBackgroundColor(ResourcesCompat.getColor(activity.getResources(),
                        R.color.item_modified_light_blue, null));
            }
            else {
                commentCardView.setCardBackgroundColor(ResourcesCompat.getColor(activity.getResources(),
                        R.color.cardview_light_background, null));
            }
        }
    }
}
