/*
 * Leave request that adds four text fields to the shared header: a charge code id, a start date,
 * an end date and the requested hours. Values come from the value constructor, from the setters,
 * or from the document constructor, which reads each field from its own tag. toXml and toLog write
 * the fields back under those tags in a fixed order. Nothing here parses or checks the fields, so
 * dates and hours stay plain strings.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid.messages;

public class LeaveRequestMessage extends Message {

   protected final static String CHARGE_CODE_ID_TAG = "charge-code-id";
   protected final static String START_DATE_TAG = "start-date";
   protected final static String END_DATE_TAG = "end-date";
   protected final static String REQUEST_HOURS_TAG = "request-hours";
    
    /**
     * Each field is stored as given, null included; only the no-argument constructor sets them to
     * empty strings.
     */
    String chargeCodeId;
    String startDate;
    String endDate;
    String requestHours;

    public LeaveRequestMessage() {
        super(LEAVE_REQUEST_MESSAGE);
        // Empty strings instead of null keep the serialized elements empty rather than holding the
        // text null, since tagedValue concatenates the value directly.
        chargeCodeId = "";
        startDate = "";
        endDate = "";
        requestHours = "";
    }

    /**
     * Message.fromXML uses this for LEAVE_REQUEST_MESSAGE. The super call fills the header first,
     * and then the four body tags are read.
     */
    protected LeaveRequestMessage(MessageXMLDocument messageXMLDocument) {
        super(messageXMLDocument);
        chargeCodeId = getChargeCodeId(messageXMLDocument);
        startDate = getStartDate(messageXMLDocument);
        endDate = getEndDate(messageXMLDocument);
        requestHours = getRequestHours(messageXMLDocument);
    }

    public LeaveRequestMessage(String deviceId, String employeeDeviceId, String chargeCodeId, String startDate, String endDate, String requestHours) {
        super(LEAVE_REQUEST_MESSAGE, deviceId, employeeDeviceId);
        this.chargeCodeId = chargeCodeId;
        this.startDate = startDate;
        this.endDate = endDate;
        this.requestHours = requestHours;
    }

    public String getRequestHours() {
        return requestHours;
    }

    /**
     * Each static reader shares its name with an instance getter but takes the parsed document and
     * returns the text of one tag.
     */
    protected static String getRequestHours(MessageXMLDocument messageXMLDocument) {
        return messageXMLDocument.getTagText(REQUEST_HOURS_TAG);
    }

    public void setRequestHours(String requestHours) {
        this.requestHours = requestHours;
    }

    public String getChargeCodeId() {
        return chargeCodeId;
    }

    protected static String getChargeCodeId(MessageXMLDocument messageXMLDocument) {
        return messageXMLDocument.getTagText(CHARGE_CODE_ID_TAG);
    }

    public void setChargeCodeId(String chargeCodeId) {
        this.chargeCodeId = chargeCodeId;
    }

    public String getStartDate() {
        return startDate;
    }

    protected static String getStartDate(MessageXMLDocument messageXMLDocument) {
        return messageXMLDocument.getTagText(START_DATE_TAG);
    }

    public String getEndDate() {
        return endDate;
    }

    protected static String getEndDate(MessageXMLDocument messageXMLDocument) {
        return messageXMLDocument.getTagText(END_DATE_TAG);
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String toXml() {
        StringBuffer XMLString = new StringBuffer();

        XMLString.append("<" + EEMS_MSG_TAG + ">");
        XMLString.append(tagedValue(MESSAGE_TYPE_TAG, getMessageType()));
        XMLString.append(tagedValue(DEVICE_ID_TAG, getDeviceId()));
        XMLString.append(tagedValue(EMPLOYEE_DEVICE_ID_TAG, getEmployeeDeviceId()));

        // This check needs a non-null employee device id. Credentials follow the header only when
        // that id is the username marker.
        if(getEmployeeDeviceId().equals(USE_USERNAME_INSTEAD_OF_EMPLOYEE_DEVICE_ID)) {
            XMLString.append(tagedValue(EMPLOYEE_USERNAME_TAG, getEmployeeUsername()));
            XMLString.append(tagedValue(EMPLOYEE_PASSWORD_TAG, getEmployeePassword()));
        }

        // Body elements are written in the order charge-code-id, start-date, end-date,
        // request-hours, each through tagedValue. For example, a requestHours of 8 becomes
        // <request-hours>8</request-hours>.
        XMLString.append(tagedValue(CHARGE_CODE_ID_TAG, getChargeCodeId()));
        XMLString.append(tagedValue(START_DATE_TAG, getStartDate()));
        XMLString.append(tagedValue(END_DATE_TAG, getEndDate()));
        XMLString.append(tagedValue(REQUEST_HOURS_TAG, getRequestHours()));

        XMLString.append("</" + EEMS_MSG_TAG + ">");

        return XMLString.toString();
    }

    
   /**
    * Same output as toXml, but the username and password elements are never included.
    */
   public String toLog() {
        StringBuffer XMLString = new StringBuffer();

        XMLString.append("<" + EEMS_MSG_TAG + ">");
        XMLString.append(tagedValue(MESSAGE_TYPE_TAG, getMessageType()));
        XMLString.append(tagedValue(DEVICE_ID_TAG, getDeviceId()));
        XMLString.append(tagedValue(EMPLOYEE_DEVICE_ID_TAG, getEmployeeDeviceId()));

        XMLString.append(tagedValue(CHARGE_CODE_ID_TAG, getChargeCodeId()));
        XMLString.append(tagedValue(START_DATE_TAG, getStartDate()));
        XMLString.append(tagedValue(END_DATE_TAG, getEndDate()));
        XMLString.append(tagedValue(REQUEST_HOURS_TAG, getRequestHours()));

        XMLString.append("</" + EEMS_MSG_TAG + ">");

        return XMLString.toString();
    }
    
}
