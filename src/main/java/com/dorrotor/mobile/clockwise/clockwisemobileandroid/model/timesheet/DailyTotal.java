package com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet;

import java.util.Date;

/**
 * The total of one day, kept as the text the site sends. It may be empty.
 */
public class DailyTotal {
    private Date date;
    private String total;

    public Date getDate() {
        return date;
    }

    public String getTotal() {
        return total;
    }
}
