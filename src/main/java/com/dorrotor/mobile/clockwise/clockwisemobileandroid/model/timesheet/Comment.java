/*
 * Holds one comment as given to its constructor. Only the comment text can change afterwards,
 * through setComment, while timestamp, username and modified stay as constructed.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet;

/**
 * One timesheet comment. modified marks a comment added on the device and not yet saved.
 */
public class Comment {
    private String timestamp;
    private String username;
    private String comment;
    /**
     * Fixed at construction, so editing the text with setComment does not set it.
     */
    private boolean modified;

    public Comment(String timestamp, String username, String comment, boolean modified) {
        this.timestamp = timestamp;
        this.username = username;
        this.comment = comment;
        this.modified = modified;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getUsername() {
        return username;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public boolean isModified() {
        return modified;
    }
}
