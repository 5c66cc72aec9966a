package com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet;

import java.util.List;

/**
 * The timesheet's comments, oldest first. The list is returned itself, so adding to or removing
 * from it changes the timesheet.
 */
public class Comments {
    private List<Comment> commentsArray;

    public List<Comment> getCommentsArray() {
        return commentsArray;
    }
}
