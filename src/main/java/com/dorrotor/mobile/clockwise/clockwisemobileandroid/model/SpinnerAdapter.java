package com.dorrotor.mobile.clockwise.clockwisemobileandroid.model;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrotor.mobile.clockwise.clockwisemobileandroid.R;

import java.util.Objects;

/**
 * Adapter that creates and manages the rows of a spinner from a string array
 */
public class SpinnerAdapter extends BaseAdapter
{
    /**
     * Context for the global environment (activity, global process, etc.)
     */
    private Context context;

    /**
     * String array that houses the possible selections
     */
    private String[] arrayItems;

    /**
     * Constructor that sets the parent context
     *
     * @param context current context
     */
    public SpinnerAdapter(Context context)
    {
        this.context = context;
    }

    /**
     * Set the possible selections that may occur for this spinner
     *
     * @param arrayItems the items to add to the spinner (item 0 is the text that shows)
     */
    public void setArrayItems(String[] arrayItems)
    {
        this.arrayItems = arrayItems;
    }

    /**
     * Get a list of the possible items in this spinner
     *
     * @return string array of the possible options
     */
    public String[] getArrayItems()
    {
        return arrayItems;
    }

    @Override
    public int getCount()
    {
        // setArrayItems must be called before the spinner asks for a count; a null array throws
        // here.
        return arrayItems.length;
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the position, not the string. Callers read the text through getArrayItems.
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public boolean isEnabled(int position)
    {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        LayoutInflater mInflater;
        ListContent holder;

        // set root view
        if (convertView == null)
        {
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so layout_ attributes on the row's root view are not
            // applied.
            convertView = Objects.requireNonNull(mInflater).inflate(R.layout.spinner_row_text, null);

            holder = new ListContent();
            holder.text = convertView.findViewById(R.id.selectCodeText);
            // The holder is kept in the view's tag so recycled rows skip findViewById.
            convertView.setTag(holder);
        }
        else
        {
            // Assumes every recycled view was created by this adapter.
            holder = (ListContent) convertView.getTag();
        }

        //the first item is the prompt text and is shown in grey, the others in black
        if (position == 0)
        {
            // The colour is set on every call because a recycled row keeps the colour of its
            // previous position. BaseAdapter's default drop-down view also calls getView, so the
            // prompt is grey in the open list too.
            holder.text.setTextColor(Color.GRAY);
        }
        else
        {
            holder.text.setTextColor(Color.BLACK);
        }
        holder.text.setText(arrayItems[position]);

        return convertView;
    }

    /**
     * Class used to internally track the spinner texts
     */
    static class ListContent
    {
        TextView text;
    }
}
