package com.dorrotor.mobile.clockwise.clockwisemobileandroid.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrotor.mobile.clockwise.clockwisemobileandroid.R;

/**
 * Simple item decorator that is used in recycler views. A small grey line separates each item.
 * All items should be the same height for this to work properly
 */
public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration
{
    /**
     * Null only when no context was given; onDrawOver then draws nothing.
     */
    private Drawable mDivider;

    /**
     * Decorator that draws a small divider below each item
     *
     * @param context current context
     */
    public SimpleDividerItemDecoration(Context context)
    {
        if(context != null)
        {
            mDivider = ContextCompat.getDrawable(context, R.drawable.line_divider);
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state)
    {
        //nothing to draw without a divider
        if (mDivider == null)
        {
            return;
        }

        //draws below each item
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();

        // Only children currently attached to the RecyclerView get a divider.
        for (int i = 0; i < childCount; i++)
        {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The divider sits just below the item's bottom margin: bottom 120, margin 4 and an
            // intrinsic height of 2 give a band from 124 to 126. No space is reserved through
            // getItemOffsets, so the band is drawn over whatever lies there.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + mDivider.getIntrinsicHeight();

            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }
}
