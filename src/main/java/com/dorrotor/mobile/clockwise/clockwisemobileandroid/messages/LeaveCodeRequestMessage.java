/*
 * Request typed LEAVE_CODE_REQUEST_MESSAGE that adds one text flag, longdesc, to the shared
 * header. The flag is read from a parsed document or set with setLongDesc. toXml and toLog write
 * it back under the same tag, and isLongDesc interprets it.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid.messages;

public class LeaveCodeRequestMessage extends Message {


    protected final static String LONG_DESC_TAG = "longdesc";

    
    /**
     * Kept as raw text; the value-based constructors leave it null until setLongDesc is called.
     */
    private String longDesc;

    public LeaveCodeRequestMessage() {
        super(LEAVE_CODE_REQUEST_MESSAGE);
    }

    protected LeaveCodeRequestMessage(MessageXMLDocument messageXMLDocument) {
        super(messageXMLDocument);
        longDesc = getLongDesc(messageXMLDocument);
    }

    private static String getLongDesc(MessageXMLDocument messageXMLDocument) {
        return messageXMLDocument.getTagText(LONG_DESC_TAG);
    }

    private String getLongDesc() {
        return longDesc;
    }

    public boolean isLongDesc() {
        // True only for a non-null value equal to true ignoring case, so TRUE counts but yes, 1 or
        // an empty string do not.
        return ((longDesc != null) && (longDesc.equalsIgnoreCase("true")));
    }

    public void setLongDesc(String longDesc) {
        this.longDesc=longDesc;
    }

    public LeaveCodeRequestMessage(String deviceId, String employeeDeviceId) {
        super(LEAVE_CODE_REQUEST_MESSAGE, deviceId, employeeDeviceId);
    }

    public String toXml() {
        StringBuffer XMLString = new StringBuffer();

        XMLString.append("<" + EEMS_MSG_TAG + ">");
        XMLString.append(tagedValue(MESSAGE_TYPE_TAG, getMessageType()));
        XMLString.append(tagedValue(DEVICE_ID_TAG, getDeviceId()));
        XMLString.append(tagedValue(EMPLOYEE_DEVICE_ID_TAG, getEmployeeDeviceId()));

        if(getEmployeeDeviceId().equals(USE_USERNAME_INSTEAD_OF_EMPLOYEE_DEVICE_ID)) {
            XMLString.append(tagedValue(EMPLOYEE_USERNAME_TAG, getEmployeeUsername()));
            XMLString.append(tagedValue(EMPLOYEE_PASSWORD_TAG, getEmployeePassword()));
        }

        // Written after the optional credentials under the same tag that the document constructor
        // reads back.
        XMLString.append(tagedValue(LONG_DESC_TAG, getLongDesc()));
        
        XMLString.append("</" + EEMS_MSG_TAG + ">");

        return XMLString.toString();
    }
    
    public String toLog() {
        StringBuffer XMLString = new StringBuffer();

        XMLString.append("<" + EEMS_MSG_TAG + ">");
        XMLString.append(tagedValue(MESSAGE_TYPE_TAG, getMessageType()));
        XMLString.append(tagedValue(DEVICE_ID_TAG, getDeviceId()));
        XMLString.append(tagedValue(EMPLOYEE_DEVICE_ID_TAG, getEmployeeDeviceId()));

        XMLString.append(tagedValue(LONG_DESC_TAG, getLongDesc()));

        XMLString.append("</" + EEMS_MSG_TAG + ">");

        return XMLString.toString();
    }

}
