/*
 * Connects LeaveFragment's leaveSwipeRefreshLayout field to the matching view inside a given root,
 * and nulls it on unbind. unbind drops its target first, so a second call throws
 * IllegalStateException instead of running again.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.leave;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrotor.mobile.clockwise.clockwisemobileandroid.R;

public class LeaveFragment_ViewBinding implements Unbinder {
    private LeaveFragment target;

    public LeaveFragment_ViewBinding(LeaveFragment target, View source) {
        this.target = target;

        target.leaveSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.leaveSwipeRefreshLayout, "field 'leaveSwipeRefreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        LeaveFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.leaveSwipeRefreshLayout = null;
    }
}
