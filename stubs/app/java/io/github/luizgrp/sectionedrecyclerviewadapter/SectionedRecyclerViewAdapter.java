package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for SectionedRecyclerViewAdapter of the sectioned RecyclerView adapter library
 * (io.github.luizgrp.sectionedrecyclerviewadapter), which no registry reached here serves. Shows
 * its sections one after the other in the order they were added. Each section has two view types,
 * header and item, so the RecyclerView never hands one section's holder to another.
 */
public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPES_PER_SECTION = 2;

    private final List<StatelessSection> sections = new ArrayList<>();

    public void addSection(StatelessSection section) {
        sections.add(section);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (StatelessSection section : sections) {
            count += section.getSectionItemsTotal();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int sectionIndex = sectionIndexOf(position);
        int type = isHeader(sectionIndex, position) ? TYPE_HEADER : TYPE_ITEM;
        return sectionIndex * TYPES_PER_SECTION + type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        StatelessSection section = sections.get(viewType / TYPES_PER_SECTION);
        boolean header = viewType % TYPES_PER_SECTION == TYPE_HEADER;
        int layout = header ? section.parameters.headerResourceId : section.parameters.itemResourceId;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return header ? section.getHeaderViewHolder(view) : section.getItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int sectionIndex = sectionIndexOf(position);
        StatelessSection section = sections.get(sectionIndex);
        if (isHeader(sectionIndex, position)) {
            section.onBindHeaderViewHolder(holder);
        } else {
            int contentPosition = position - sectionStart(sectionIndex) - 1;
            section.onBindItemViewHolder(holder, contentPosition);
        }
    }

    /**
     * Index of the section that holds the given adapter position.
     */
    private int sectionIndexOf(int position) {
        int start = 0;
        for (int i = 0; i < sections.size(); i++) {
            int end = start + sections.get(i).getSectionItemsTotal();
            if (position < end) {
                return i;
            }
            start = end;
        }
        throw new IndexOutOfBoundsException("Invalid position " + position);
    }

    /**
     * Adapter position of the first row of the given section.
     */
    private int sectionStart(int sectionIndex) {
        int start = 0;
        for (int i = 0; i < sectionIndex; i++) {
            start += sections.get(i).getSectionItemsTotal();
        }
        return start;
    }

    private boolean isHeader(int sectionIndex, int position) {
        return position == sectionStart(sectionIndex);
    }
}
