package io.github.luizgrp.sectionedrecyclerviewadapter;

/**
 * Stand-in for SectionParameters of the sectioned RecyclerView adapter library
 * (io.github.luizgrp.sectionedrecyclerviewadapter), which no registry reached here serves. Holds a
 * section's item layout and its header layout.
 */
public final class SectionParameters {

    final int itemResourceId;
    final int headerResourceId;

    private SectionParameters(Builder builder) {
        itemResourceId = builder.itemResourceId;
        headerResourceId = builder.headerResourceId;
    }

    public static class Builder {
        private final int itemResourceId;
        private int headerResourceId;

        public Builder(int itemResourceId) {
            this.itemResourceId = itemResourceId;
        }

        public Builder headerResourceId(int headerResourceId) {
            this.headerResourceId = headerResourceId;
            return this;
        }

        public SectionParameters build() {
            return new SectionParameters(this);
        }
    }
}
