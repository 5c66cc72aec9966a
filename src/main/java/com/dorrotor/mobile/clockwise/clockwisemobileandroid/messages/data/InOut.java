package com.dorrotor.mobile.clockwise.clockwisemobileandroid.messages.data;

/**
 * One scheduled in/out of a schedule day. hours stays empty: the schedule message writes it as an
 * empty element, which is the form the parser expects.
 */
public class InOut {
    private String in;
    private String out;
    private String hours = "";

    public InOut(String in, String out) {
        this.in = in;
        this.out = out;
    }

    public String getIn() {
        return in;
    }

    public String getOut() {
        return out;
    }

    public String getHours() {
        return hours;
    }
}
