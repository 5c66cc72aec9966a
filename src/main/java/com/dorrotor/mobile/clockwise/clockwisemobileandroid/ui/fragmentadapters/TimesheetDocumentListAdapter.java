/*
 * Shows the timesheet's attached documents by name, each with a delete icon that asks for
 * confirmation before doing anything. A confirmed delete posts a request to the server. On a
 * success reply, the document is removed from the in-memory list and from the RecyclerView. The
 * data lives in User.getTimesheet().getDocuments().getData(), and the adapter keeps only the
 * Activity. Because the network reply arrives in a callback, both the list change and the notify
 * calls are run through runOnUiThread. The steps go in this order: the confirm dialog, then
 * sendDocumentDeleteRequest, then the callback, then removeAt.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.fragmentadapters;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrotor.mobile.clockwise.clockwisemobileandroid.R;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.ConfirmationDialogListener;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.NetworkHelper;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.NetworkHelperListener;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.PopupDialogUtil;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.User;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet.DocumentData;

public class TimesheetDocumentListAdapter extends RecyclerView.Adapter{
    /**
     * Used to run work on the UI thread, as the Toast context, to host the confirmation dialog,
     * and as the context passed to NetworkHelper.
     */
    private Activity activity;

    public TimesheetDocumentListAdapter(Activity activity){
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.timesheet_document_list_item, parent, false);

        return new TimesheetDocumentListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int index) {
        TimesheetDocumentListViewHolder viewHolder = (TimesheetDocumentListViewHolder) holder;
        viewHolder.bindView(index);
    }

    @Override
    public int getItemCount() {
        // Zero rows when the timesheet has no documents object; otherwise the row count is the
        // size of its data list.
        return User.getTimesheet().getDocuments() != null ? User.getTimesheet().getDocuments().getData().size() : 0;
    }

    /**
     * The item is removed from the list before notifying, so the count RecyclerView reads
     * afterwards already excludes it. notifyItemRangeChanged then rebinds the rows from index
     * onward, so their click listeners capture their new positions. For example, deleting index 1
     * of 4 leaves 3 documents, and the rows now at 1 and 2 rebind with those positions.
     */
    public void removeAt(int index){
        //Remove item from list first
        User.getTimesheet().getDocuments().getData().remove(index);
        this.notifyItemRemoved(index);
        this.notifyItemRangeChanged(index, User.getTimesheet().getDocuments().getData().size());
    }


    private void sendDocumentDeleteRequest(final int documentIndex){
        // The document object is captured before the request, so the reply handler can find it
        // again by identity instead of by a position that may have changed.
        final DocumentData documentData = User.getTimesheet().getDocuments().getData().get(documentIndex);
        NetworkHelperListener networkListener = new NetworkHelperListener() {
            @Override
            public void CallBack(String response, String errorMessage) {
                // A reply counts as a success when it contains "success" anywhere, ignoring case.
                // A null reply, or any other text, goes to the failure branch and leaves the list
                // unchanged.
                if(response != null && response.toLowerCase().contains("success")){
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // By the document's place now: an earlier delete may have moved it.
                            removeAt(User.getTimesheet().getDocuments().getData().indexOf(documentData));
                            Toast.makeText(activity, "Document deleted successfully.", Toast.LENGTH_SHORT).show();
                        }
                    });

                }else{
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The server's error detail goes to the log, while the user sees only
                            // a generic toast.
                            Log.e("Doc List Delete Doc", "Unable to delete document - " + errorMessage);
                            Toast.makeText(activity, "Unable to delete document.", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        };
        // Posts one form field, deleteParams, whose value is a JSON object holding the timesheet
        // id and a one-element id array. For example, timesheet 12 and document 34 give
        // deleteParams={"timesheetId":12,"documentIds":[34]}.
        NetworkHelper.getInstance().sendHttpPostRequest("/timesheet/document/deleteDocument.do",
                NetworkHelper.MEDIA_TYPE_URLENCODED, "deleteParams={\"timesheetId\":" + User.getTimesheet().getId()
                        + ",\"documentIds\":[" + documentData.getId() + "]}", networkListener, activity);
    }

    public class TimesheetDocumentListViewHolder extends RecyclerView.ViewHolder{


        private TextView documentName;
        private ImageView deleteImg;

        public TimesheetDocumentListViewHolder(View view){
            super(view);

            documentName = view.findViewById(R.id.tsDocumentListItemText);
            deleteImg = view.findViewById(R.id.tsDocumentListItemDeleteIcon);
        }

        /**
         * The click listener captures position, so a delete started from this row uses the
         * position from its most recent bind.
         */
        public void bindView(final int position){
            documentName.setText(User.getTimesheet().getDocuments().getData().get(position).getName());
            deleteImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the positive button acts; cancel and the neutral choice do nothing, so
                    // the document and the list stay as they were.
                    PopupDialogUtil.createConfirmationDialog("Delete document","Are you sure you would like to delete this document? This action cannot be undone.",
                            "DELETE", "CANCEL", false, new ConfirmationDialogListener(){

                        @Override
                        public void onPositiveClick() {
                            sendDocumentDeleteRequest(position);
                        }

                        @Override
                        public void onNegativeClick() {

                        }

                        @Override
                        public void onNeutralClick() {

                        }
                    }).show(activity.getFragmentManager(), "Delete Document Confirm Dialog");
                }
            });
        }
    }
}
