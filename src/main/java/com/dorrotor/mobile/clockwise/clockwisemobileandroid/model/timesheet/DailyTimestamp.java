/*
 * Pairs one calendar date with the list of InOut entries recorded for it.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet;

import java.util.Date;
import java.util.List;

public class DailyTimestamp {
    private Date date;
    private List<InOut> inOuts;

    /**
     * Both the Date and the list are stored by reference, so later changes the caller makes to
     * either show through here.
     */
    public DailyTimestamp(Date date, List<InOut> inOuts) {
        this.date = date;
        this.inOuts = inOuts;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public List<InOut> getInOuts() {
        return inOuts;
    }

    public void setInOuts(List<InOut> inOuts) {
        this.inOuts = inOuts;
    }
}
