/*
 * Carries a start date and an end date along with the device and employee ids, written as eems-msg
 * XML under the SCHEDULE_REQUEST_MESSAGE type. The document constructor reads both dates through
 * the static getStartDate and getEndDate readers, which use the same tag constants as the writers.
 * The id-only constructor leaves both dates null until the setters run.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid.messages;

public class ScheduleRequestMessage extends Message {
	protected static final String START_DATE_TAG = "start-date";
	protected static final String END_DATE_TAG = "end-date";

    private String startDate;
	private String endDate;


    public ScheduleRequestMessage() {
		super("SCHEDULE_REQUEST_MESSAGE");
	}

    /**
     * This constructor is protected, so only this package and subclasses can build a request from
     * a parsed document.
     */
    protected ScheduleRequestMessage(MessageXMLDocument document) {
		super(document);
		startDate = getStartDate(document);
		endDate = getEndDate(document);
	}

	public ScheduleRequestMessage(String deviceId,
			String employeeDeviceId) {
    	super("SCHEDULE_REQUEST_MESSAGE", deviceId, employeeDeviceId);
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

	    // Credentials are appended only for this marker device id; toLog has no such branch, so
	    // its output never carries them.
	    if (getEmployeeDeviceId().equals("USE_USERNAME_INSTEAD_OF_EMPLOYEE_DEVICE_ID")) {
	    	// write employee-username element
	    	xml.append(tagedValue("employee-username", getEmployeeUsername()));
	    	// write employee-password element
	    	xml.append(tagedValue("employee-password", getEmployeePassword()));
	    }

	    // The dates are written after any credentials, start before end, each passed to tagedValue
	    // exactly as stored, with no date formatting here.
	    xml.append(tagedValue(START_DATE_TAG, getStartDate()));

	    xml.append(tagedValue(END_DATE_TAG, getEndDate()));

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
        // write start and end date
        xml.append(tagedValue(START_DATE_TAG, getStartDate()));
        xml.append(tagedValue(END_DATE_TAG, getEndDate()));

        // end message container
        xml.append("</eems-msg>");

        return xml.toString();
    }


    /**
     * This static reader is used by the document constructor; the same-named instance getter
     * returns the stored field.
     */
    protected static String getEndDate(MessageXMLDocument document) {
        return document.getTagText(END_DATE_TAG);
    }

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	protected static String getStartDate(MessageXMLDocument document) {
        return document.getTagText(START_DATE_TAG);
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }


	
}
