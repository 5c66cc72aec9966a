package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for StatelessSection of the sectioned RecyclerView adapter library
 * (io.github.luizgrp.sectionedrecyclerviewadapter), which no registry reached here serves. A
 * section of a SectionedRecyclerViewAdapter: a header row followed by its content rows.
 */
public abstract class StatelessSection {

    final SectionParameters parameters;

    public StatelessSection(SectionParameters parameters) {
        this.parameters = parameters;
    }

    public abstract int getContentItemsTotal();

    public abstract RecyclerView.ViewHolder getItemViewHolder(View view);

    /**
     * @param position position of the row among this section's content rows
     */
    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    /**
     * A header without its own holder gets a plain one that shows the layout as inflated.
     */
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new RecyclerView.ViewHolder(view) {
        };
    }

    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
    }

    /**
     * Rows this section takes in the adapter: the header plus the content rows.
     */
    int getSectionItemsTotal() {
        return getContentItemsTotal() + 1;
    }
}
