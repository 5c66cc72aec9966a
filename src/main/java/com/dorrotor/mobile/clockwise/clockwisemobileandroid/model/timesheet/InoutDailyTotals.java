/*
 * Holds per-day totals and one grand total string, the same shape as HoursWorkedTotals without row
 * totals.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet;

import java.util.List;

public class InoutDailyTotals {
    private List<DailyTotal> dailyTotals;
    /**
     * Nothing here sums dailyTotals into grandTotal; both arrive through the constructor or
     * setters and are kept exactly as given.
     */
    private String grandTotal;

    public InoutDailyTotals(List<DailyTotal> dailyTotals, String grandTotal) {
        this.dailyTotals = dailyTotals;
        this.grandTotal = grandTotal;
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
