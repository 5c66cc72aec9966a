/*
 * Bundles per-row totals, per-day totals and a grand total as received, doing no arithmetic of its
 * own.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet;

import java.util.List;

public class HoursWorkedTotals {
    private List<RowTotal> rowTotals;
    private List<DailyTotal> dailyTotals;
    /**
     * The grand total is a String and is never recomputed from the two lists, so it can disagree
     * with them once either list is replaced through its setter.
     */
    private String grandTotal;

    public HoursWorkedTotals(List<RowTotal> rowTotals, List<DailyTotal> dailyTotals, String grandTotal) {
        this.rowTotals = rowTotals;
        this.dailyTotals = dailyTotals;
        this.grandTotal = grandTotal;
    }

    public List<RowTotal> getRowTotals() {
        return rowTotals;
    }

    public void setRowTotals(List<RowTotal> rowTotals) {
        this.rowTotals = rowTotals;
    }

    public List<DailyTotal> getDailyTotals() {
        return dailyTotals;
    }

    public void setDailyTotals(List<DailyTotal> dailyTotals) {
        this.dailyTotals = dailyTotals;
    }

    public String getGrandTotal() {
        return grandTotal;
    }

    public void setGrandTotal(String grandTotal) {
        this.grandTotal = grandTotal;
    }
}
