/*
 * Carries one timesheet date with the device and employee ids, written as eems-msg XML under the
 * TIMESHEET_START_END_DATES_REQUEST_MESSAGE type. A message is built either from the three values
 * given to the id constructor or from a parsed document, whose timesheet-date text
 * getTimesheetDate(document) reads. The no-arg constructor leaves the date null until
 * setTimesheetDate is called.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid.messages;

public class TimesheetStartEndDatesRequestMessage extends Message {
	protected static final String TIMESHEET_DATE_TAG = "timesheet-date";

    private String timesheetDate;


    public TimesheetStartEndDatesRequestMessage() {
		super("TIMESHEET_START_END_DATES_REQUEST_MESSAGE");
	}

    /**
     * This constructor is protected, so building from a parsed document is open only to this
     * package and subclasses.
     */
    protected TimesheetStartEndDatesRequestMessage(MessageXMLDocument document) {
		super(document);
		timesheetDate = getTimesheetDate(document);

	}

	public TimesheetStartEndDatesRequestMessage(String deviceId,
			String employeeDeviceId, String timesheetDate) {
    	super("TIMESHEET_START_END_DATES_REQUEST_MESSAGE", deviceId, employeeDeviceId);
    	this.timesheetDate = timesheetDate;
	}

	public String getTimesheetDate() {
		return timesheetDate;
	}

	/**
	 * This static reader is used by the document constructor and reads the same tag that toXml
	 * writes.
	 */
	protected static String getTimesheetDate(MessageXMLDocument document) {
        return document.getTagText(TIMESHEET_DATE_TAG);
    }

	public void setTimesheetDate(String timesheetDate) {
		this.timesheetDate = timesheetDate;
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

	    // Username and password are added only for this marker device id, before the timesheet
	    // date; toLog writes the same elements without them.
	    if (getEmployeeDeviceId().equals("USE_USERNAME_INSTEAD_OF_EMPLOYEE_DEVICE_ID")) {
	    	// write employee-username element
	    	xml.append(tagedValue("employee-username", getEmployeeUsername()));
	    	// write employee-password element
	    	xml.append(tagedValue("employee-password", getEmployeePassword()));
	    }

	    // timesheet-date is the only payload element and comes after any credentials.
	    xml.append(tagedValue(TIMESHEET_DATE_TAG, getTimesheetDate()));


	    // end message container
	    xml.append("</eems-msg>");

		return xml.toString();
	}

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


        // end message container
        xml.append("</eems-msg>");

        return xml.toString();
    }

}
