/*
 * Holds a timesheet date, start and end dates, totals of hours and days worked and a list of
 * hours-worked entries, all serialized as eems-msg XML. The document constructor fills every field
 * through static tag readers plus getHoursWorkedList(document). The no-arg constructor leaves the
 * strings null and the list empty. toXml and toLog write the same body, with toXml adding username
 * and password for the marker device id, and both end with the block built by
 * getHoursWorkedListTags.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid.messages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class TimesheetStartEndDatesMessage extends Message {
	/**
	 * These tag names serve both the readers and the two writers, so parsed and written element
	 * names match.
	 */
	protected static final String TIMESHEET_DATE_TAG = "timesheet-date";
	protected static final String TIMESHEET_START_DATE_TAG = "timesheet-start-date";
	protected static final String TIMESHEET_END_DATE_TAG = "timesheet-end-date";
	protected static final String TOTAL_HOURS_WORKED_TAG = "total-hours-worked";
	protected static final String TOTAL_DAYS_WORKED_TAG = "total-days-worked";
	protected static final String HOURSWORKED_LIST_TAG = "hours-worked-list";
	protected static final String HOURSWORKED_TAG = "hours-worked";

	/**
	 * The list starts empty, so a message built without a document still writes an empty
	 * hours-worked-list element; the document constructor and setHoursWorkedList replace it.
	 */
	private List hoursWorkedList = new ArrayList();

    private String startDate;
	private String endDate;
	private String timesheetDate;
	private String totalHoursWorked;
	private String totalDaysWorked;
    

    public TimesheetStartEndDatesMessage() {
		super("TIMESHEET_START_END_DATES_MESSAGE");
	}

    protected TimesheetStartEndDatesMessage(MessageXMLDocument document) {
		super(document);
		startDate = getStartDate(document);
		endDate = getEndDate(document);
		timesheetDate = getTimesheetDate(document);
		totalHoursWorked = getTotalHoursWorked(document);
		totalDaysWorked = getTotalDaysWorked(document);
		// The list is read last and replaces the empty list from the field initializer.
		hoursWorkedList = getHoursWorkedList(document);
		
		
	}


	public String getEndDate() {
		return endDate;
	}


	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}


	/**
	 * Static reader for timesheet-end-date; the instance getEndDate above returns the stored
	 * field.
	 */
	public static String getEndDate(MessageXMLDocument document) {
		return document.getTagText(TIMESHEET_END_DATE_TAG);
	}


	public String getStartDate() {
		return startDate;
	}


	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}


	public static String getStartDate(MessageXMLDocument document) {
		return document.getTagText(TIMESHEET_START_DATE_TAG);
	}


	public String getTimesheetDate() {
		return timesheetDate;
	}


	public void setTimesheetDate(String timesheetDate) {
		this.timesheetDate = timesheetDate;
	}


	public static String getTimesheetDate(MessageXMLDocument document) {
		return document.getTagText(TIMESHEET_DATE_TAG);
	}


	public String getTotalHoursWorked() {
		return totalHoursWorked;
	}


	public void setTotalHoursWorked(String totalHoursWorked) {
		this.totalHoursWorked = totalHoursWorked;
	}


	public static String getTotalHoursWorked(MessageXMLDocument document) {
		return document.getTagText(TOTAL_HOURS_WORKED_TAG);
	}


	public String getTotalDaysWorked() {
		return totalDaysWorked;
	}


	public void setTotalDaysWorked(String totalDaysWorked) {
		this.totalDaysWorked = totalDaysWorked;
	}


	public static String getTotalDaysWorked(MessageXMLDocument document) {
		return document.getTagText(TOTAL_DAYS_WORKED_TAG);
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

	    if (getEmployeeDeviceId().equals("USE_USERNAME_INSTEAD_OF_EMPLOYEE_DEVICE_ID")) {
	    	// write employee-username element
	    	xml.append(tagedValue("employee-username", getEmployeeUsername()));
	    	// write employee-password element
	    	xml.append(tagedValue("employee-password", getEmployeePassword()));
	    }

	    // Only timesheet-date goes through tagedValue. The next four elements are built by hand,
	    // so their values are appended verbatim and a null field becomes the text null, e.g.
	    // <timesheet-start-date>null</timesheet-start-date>.
	    xml.append(tagedValue(TIMESHEET_DATE_TAG, getTimesheetDate()));

	    xml.append("<");
		xml.append(TIMESHEET_START_DATE_TAG);
		xml.append(">");
	    xml.append(startDate);
	    xml.append("</");
	    xml.append(TIMESHEET_START_DATE_TAG);
	    xml.append(">");

		xml.append("<");
		xml.append(TIMESHEET_END_DATE_TAG);
		xml.append(">");
		xml.append(endDate);
		xml.append("</");
		xml.append(TIMESHEET_END_DATE_TAG);
		xml.append(">");

		xml.append("<");
		xml.append(TOTAL_HOURS_WORKED_TAG);
		xml.append(">");
        xml.append(totalHoursWorked);
        xml.append("</");
        xml.append(TOTAL_HOURS_WORKED_TAG);
        xml.append(">");

        xml.append("<");
		xml.append(TOTAL_DAYS_WORKED_TAG);
		xml.append(">");
        xml.append(totalDaysWorked);
        xml.append("</");
        xml.append(TOTAL_DAYS_WORKED_TAG);
        xml.append(">");

        // The hours-worked-list block follows total-days-worked and is the last element before the
        // closing tag.
        xml.append(getHoursWorkedListTags());

	    // end message container
	    xml.append("</eems-msg>");

		return xml.toString();
	}

    /**
     * Writes the same elements as toXml in the same order, without the credential branch.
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

        xml.append(tagedValue(TIMESHEET_DATE_TAG, getTimesheetDate()));

        xml.append("<");
		xml.append(TIMESHEET_START_DATE_TAG);
		xml.append(">");
        xml.append(startDate);
        xml.append("</");
        xml.append(TIMESHEET_START_DATE_TAG);
        xml.append(">");

		xml.append("<");
		xml.append(TIMESHEET_END_DATE_TAG);
		xml.append(">");
		xml.append(endDate);
		xml.append("</");
		xml.append(TIMESHEET_END_DATE_TAG);
		xml.append(">");

		xml.append("<");
		xml.append(TOTAL_HOURS_WORKED_TAG);
		xml.append(">");
        xml.append(totalHoursWorked);
        xml.append("</");
        xml.append(TOTAL_HOURS_WORKED_TAG);
        xml.append(">");

        xml.append("<");
		xml.append(TOTAL_DAYS_WORKED_TAG);
		xml.append(">");
        xml.append(totalDaysWorked);
        xml.append("</");
        xml.append(TOTAL_DAYS_WORKED_TAG);
        xml.append(">");

        xml.append(getHoursWorkedListTags());

        // end message container
        xml.append("</eems-msg>");

        return xml.toString();
    }


    /**
     * Wraps each list entry in hours-worked inside one hours-worked-list element, appending each
     * entry's string form. For a list of "8" and "7.5" it returns
     * <hours-worked-list><hours-worked>8</hours-worked><hours-worked>7.5</hours-worked></hours-worked-list>.
     * hoursWorkedList must not be null, because its iterator is taken first.
     */
    private String getHoursWorkedListTags() {
        Iterator iterator = hoursWorkedList.iterator();

        StringBuffer xml = new StringBuffer();

        xml.append("<");
		xml.append(HOURSWORKED_LIST_TAG);
		xml.append(">");

        while (iterator.hasNext()) {
            xml.append("<");
            xml.append(HOURSWORKED_TAG);
            xml.append(">");
            xml.append(iterator.next());
            xml.append("</");
            xml.append(HOURSWORKED_TAG);
            xml.append(">");
        }

        xml.append("</");
        xml.append(HOURSWORKED_LIST_TAG);
        xml.append(">");

        return xml.toString();
    }

	public List getHoursWorkedList() {
		return hoursWorkedList;
	}

    /**
     * Copies the values of the map the document returns for hours-worked-list into a new
     * ArrayList; keys are dropped and the order follows HashMap iteration, not the document.
     * Unlike the other readers it is an instance method, though it uses no instance state.
     */
    public List getHoursWorkedList(MessageXMLDocument document) {
        HashMap list = document.getList(HOURSWORKED_LIST_TAG);
        return new ArrayList(list.values());
    }

	/**
	 * The list is stored by reference; passing null makes toXml and toLog fail in
	 * getHoursWorkedListTags.
	 */
	public void setHoursWorkedList(List hoursWorkedList) {
		this.hoursWorkedList = hoursWorkedList;
	}
	
}
