/*
 * Builds and reads a message made of a full name and a collection of Schedule objects, serialized
 * as an eems-msg XML string. The document constructor fills both fields through the static
 * getFullName and getSchedules readers, while the other constructors and setSchedule take them
 * from the caller. toXml and toLog walk the same nested layout: per schedule a day, an inout list
 * and an offs list. toLog leaves out the full-name, username and password elements. Both writers
 * cast every element of schedules to Schedule, and each schedule's entries to InOut and Off.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid.messages;

import com.dorrotor.mobile.clockwise.clockwisemobileandroid.messages.data.InOut;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.messages.data.Off;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.messages.data.Schedule;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class ScheduleMessage extends Message {

    /**
     * These element names are shared by the writers and the static readers, so reading and writing
     * use the same tags; HOURS names both an inout's hours and an off's hours.
     */
    public static final String SCHEDULES = "schedules";
    public static final String SCHEDULE = "schedule";
    public static final String FULLNAME = "full-name";
    public static final String SCHEDULE_DAY = "schedule-day";
    public static final String INOUT_LIST = "inout-list";

    public static final String INOUT = "inout";
    public static final String COMMENT = "comment";
    public static final String IN = "in";
    public static final String OUT = "out";
    public static final String HOURS = "hours";
    public static final String TOTAL_HOURS = "total-hours";
    public static final String BREAK_DURATION = "break-duration";

	public static final String OFFS_LIST = "offs-list";
    public static final String OFFS = "offs";
    public static final String LEAVEID = "leaveid";
    public static final String LEAVENAME = "leavename";

    /**
     * Holds Schedule objects. The no-arg constructor starts it as an empty Vector and setSchedule
     * turns null into an empty ArrayList, but the messageType-only constructor leaves it null.
     */
    private Collection schedules;
	private String fullName;
	
	public ScheduleMessage() {
    	super("SCHEDULE_MESSAGE");
		schedules = new Vector();
	}

	/**
	 * schedules stays null here, so setSchedule must be called before toXml or toLog, which both
	 * iterate it.
	 */
	public ScheduleMessage(String messageType) {
    	super(messageType);
    }

    /**
     * super(document) runs first, then fullName and schedules are read from the same document;
     * neither read depends on the other.
     */
    public ScheduleMessage(MessageXMLDocument document) {
    	super(document);

        fullName = getFullName(document);
        schedules = getSchedules(document);
	}

    /**
     * The given collection is stored by reference, so later changes the caller makes to it show up
     * in toXml.
     */
    public ScheduleMessage(String messageType, String deviceId, String employeeDeviceId, Collection schedules) {
    	super(messageType, deviceId, employeeDeviceId);

        this.schedules = schedules;
	}

	@Override
	public String toXml() {
	    StringBuffer xml = new StringBuffer();

	    // start message container
	    xml.append("<eems-msg>");
	    // write message-type element
	    xml.append(tagedValue("message-type", getMessageType()));
	    // write device-id element
	    xml.append(tagedValue("device-id", getDeviceId()));
	    // write employee-device-id element
	    xml.append(tagedValue("employee-device-id", getEmployeeDeviceId()));
        // write full-name element
        xml.append(tagedValue(FULLNAME, getFullName()));

	    // Username and password are written only when the employee device id equals this marker
	    // string; equals is called on the id, so it must be set before toXml.
	    if (getEmployeeDeviceId().equals("USE_USERNAME_INSTEAD_OF_EMPLOYEE_DEVICE_ID")) {
	    	// write employee-username element
	    	xml.append(tagedValue("employee-username", getEmployeeUsername()));
	    	// write employee-password element
	    	xml.append(tagedValue("employee-password", getEmployeePassword()));
	    }

        Schedule schedule;
        InOut inOut;
        Off off;

	    // Each schedule becomes one schedule element holding schedule-day, then inout-list, then
	    // offs-list, in that order.
	    for (Iterator iterator = schedules.iterator(); iterator.hasNext();) {
            schedule = (Schedule) iterator.next();

            xml.append("<").append(SCHEDULE).append(">");
            // write schedule-day element
            xml.append(tagedValue(SCHEDULE_DAY, dateToString(schedule.getScheduleDay())));
            xml.append("<").append(INOUT_LIST).append(">");

            for (Iterator inOutIterator= schedule.getInOuts().iterator(); inOutIterator.hasNext();) {
                inOut = (InOut) inOutIterator.next();

                // start inout container
                xml.append("<") .append(INOUT).append( ">");

                // write in, out and hours elements
                xml.append(tagedValue(IN, inOut.getIn()));
                xml.append(tagedValue(OUT, inOut.getOut()));
                xml.append(tagedValue(HOURS, inOut.getHours()));

                // end inout container
                xml.append("</").append(INOUT).append(">");
            }

            // total-hours, break-duration and comment are written once per schedule, inside
            // inout-list after all inout elements, not inside each inout.
            xml.append(tagedValue(TOTAL_HOURS, schedule.getTotalHours()));
            xml.append(tagedValue(BREAK_DURATION, schedule.getBreakDuration()));
            xml.append(tagedValue(COMMENT, schedule.getComments()));

            xml.append("</").append(INOUT_LIST).append(">");

            xml.append("<").append(OFFS_LIST).append(">");

            // Each off adds a leavename and an hours element side by side with no wrapping
            // element, so a reader must pair them by order; an empty offs list still writes an
            // empty offs-list element.
            for (Iterator offIterator= schedule.getOffsList().iterator(); offIterator.hasNext();) {
                off = (Off) offIterator.next();

                // write leave name and hours elements
                xml.append(tagedValue(LEAVENAME, off.getLeaveName()));
                xml.append(tagedValue(HOURS, off.getHours()));
            }
            xml.append("</").append(OFFS_LIST).append(">");

            xml.append("</").append(SCHEDULE).append(">");
	    }

	    // end message container
	    xml.append("</eems-msg>");

		return xml.toString();
	}

	/**
	 * Same layout as toXml, but without the full-name element and without the username and
	 * password branch, so no credentials are written here.
	 */
	@Override
    public String toLog() {
        StringBuffer xml = new StringBuffer();

        // start message container
        xml.append("<eems-msg>");
        // write message-type element
        xml.append(tagedValue("message-type", getMessageType()));
        // write device-id element
        xml.append(tagedValue("device-id", getDeviceId()));
        // write employee-device-id element
        xml.append(tagedValue("employee-device-id", getEmployeeDeviceId()));

        Schedule schedule;
        InOut inOut;
        Off off;
        
        for (Iterator iterator = schedules.iterator(); iterator.hasNext();) {
            schedule = (Schedule) iterator.next();

            xml.append("<").append(SCHEDULE).append(">");
            // write schedule-day element

            xml.append(tagedValue(SCHEDULE_DAY, dateToString(schedule.getScheduleDay())));
            xml.append("<").append(INOUT_LIST).append(">");

            for (Iterator inOutIterator= schedule.getInOuts().iterator(); inOutIterator.hasNext();) {
                inOut = (InOut) inOutIterator.next();

                // start inout container
                xml.append("<") .append(INOUT).append( ">");

                // write in, out and hours elements
                xml.append(tagedValue(IN, inOut.getIn()));
                xml.append(tagedValue(OUT, inOut.getOut()));
                xml.append(tagedValue(HOURS, inOut.getHours()));

                // end inout container
                xml.append("</").append(INOUT).append(">");
            }

            xml.append(tagedValue(TOTAL_HOURS, schedule.getTotalHours()));
            xml.append(tagedValue(BREAK_DURATION, schedule.getBreakDuration()));
            xml.append(tagedValue(COMMENT, schedule.getComments()));

            xml.append("</").append(INOUT_LIST).append(">");

            xml.append("<").append(OFFS_LIST).append(">");

            for (Iterator offIterator= schedule.getOffsList().iterator(); offIterator.hasNext();) {
                off = (Off) offIterator.next();

                // write leave name and hours elements
                xml.append(tagedValue(LEAVENAME, off.getLeaveName()));
                xml.append(tagedValue(HOURS, off.getHours()));
            }
            xml.append("</").append(OFFS_LIST).append(">");

            xml.append("</").append(SCHEDULE).append(">");
        }

        // end message container
        xml.append("</eems-msg>");

        return xml.toString();
    }



	/**
	 * A null argument becomes an empty ArrayList, so toXml then writes no schedule elements
	 * instead of failing on iteration.
	 */
	public void setSchedule(Collection schedules) {
		if (schedules == null) {
			this.schedules = new ArrayList();
		} else {
			this.schedules = schedules;
		}
	}

	public Collection getSchedules() {
		return schedules;
	}

    /**
     * Copies the values of the map the document returns for the schedule tag into an ArrayList;
     * keys are dropped and the order follows HashMap iteration, not document order.
     */
    protected static Collection getSchedules(MessageXMLDocument document) {
        HashMap schedules = document.getList(SCHEDULE);
        return new ArrayList(schedules.values());
    }

    /**
     * Reads the full-name text from the document; the instance getFullName below returns the
     * stored field instead.
     */
    protected static String getFullName(MessageXMLDocument document) {
        return document.getTagText(FULLNAME);
    }


	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

}
