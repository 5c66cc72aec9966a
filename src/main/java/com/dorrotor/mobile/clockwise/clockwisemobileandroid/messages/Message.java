/*
 * Abstract base for the eems-msg XML messages. It holds the header every message carries (message
 * type, device id, employee device id, and an optional username and password) and the helpers that
 * read and write it. Parsing goes through fromXML, which has MessageXMLDocumentFactory build a
 * document, reads its message-type and hands the document to the matching subclass constructor.
 * That constructor calls Message(MessageXMLDocument) to fill the header and then reads its own
 * tags. Serialization runs the other way: toXml wraps tagedValue elements in an eems-msg root, and
 * subclasses override it to append their body.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid.messages;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

public abstract class Message {

    /**
     * Element names for the header. The document readers and toXml use the same constants, so a
     * change here affects both parsing and writing.
     */
    protected final static String EEMS_MSG_TAG = "eems-msg";
    protected final static String MESSAGE_TYPE_TAG = "message-type";
    protected final static String DEVICE_ID_TAG = "device-id";
    protected final static String EMPLOYEE_DEVICE_ID_TAG = "employee-device-id";
    protected final static String EMPLOYEE_USERNAME_TAG = "employee-username";
    protected final static String EMPLOYEE_PASSWORD_TAG = "employee-password";
    
    /**
     * Values of the message-type element; fromXML compares them ignoring case.
     */
    public final static String ACK_MESSAGE = "ACK_MESSAGE";
    public final static String CLOCK_PUNCH_MESSAGE = "CLOCK_PUNCH_MESSAGE";
    public final static String TIMESHEET_SUBMIT_MESSAGE = "TIMESHEET_SUBMIT_MESSAGE";
    public final static String CHARGE_CODE_LIST_REQUEST_MESSAGE = "CHARGE_CODE_LIST_REQUEST_MESSAGE";
    public final static String CHARGE_CODE_LIST_MESSAGE = "CHARGE_CODE_LIST_MESSAGE";
    public final static String CHARGE_CODE_ID_REQUEST_MESSAGE = "CHARGE_CODE_ID_REQUEST_MESSAGE";
    public final static String CHARGE_CODE_ID_MESSAGE = "CHARGE_CODE_ID_MESSAGE";
    public final static String USER_LIST_REQUEST_MESSAGE = "USER_LIST_REQUEST_MESSAGE";
    public final static String USER_LIST_MESSAGE = "USER_LIST_MESSAGE";
    public final static String CAC_REGISTRATION_REQUEST_MESSAGE = "CAC_REGISTRATION_REQUEST_MESSAGE";    
    public final static String CAC_REGISTRATION_RESPONSE_MESSAGE = "CAC_REGISTRATION_RESPONSE_MESSAGE";
    public final static String USER_REQUEST_MESSAGE = "USER_REQUEST_MESSAGE";
    public final static String USER_INFO_MESSAGE = "USER_INFO_MESSAGE";
    public final static String LEAVE_CODE_REQUEST_MESSAGE = "LEAVE_CODE_REQUEST_MESSAGE";
    public final static String LEAVE_INPUT_MESSAGE = "LEAVE_INPUT_MESSAGE";
    public final static String LEAVE_BALANCE_REQUEST_MESSAGE = "LEAVE_BALANCE_REQUEST_MESSAGE";
    public final static String LEAVE_BALANCE_MESSAGE = "LEAVE_BALANCE_MESSAGE";
    public final static String SCHEDULE_REQUEST_MESSAGE = "SCHEDULE_REQUEST_MESSAGE";
    public final static String SCHEDULE_MESSAGE ="SCHEDULE_MESSAGE";
    public final static String BIO_DATA_MESSAGE ="BIO_DATA_MESSAGE";
    public final static String LEAVE_REQUEST_MESSAGE = "LEAVE_REQUEST_MESSAGE";
    public final static String TIMESHEET_START_END_DATES_REQUEST_MESSAGE = "TIMESHEET_START_END_DATES_REQUEST_MESSAGE";
	public final static String TIMESHEET_START_END_DATES_MESSAGE = "TIMESHEET_START_END_DATES_MESSAGE";    
    public final static String TIMESHEET_DETAILS_REQUEST_MESSAGE = "TIMESHEET_DETAILS_REQUEST_MESSAGE";
    public final static String TIMESHEET_DETAILS_RESPONSE_MESSAGE = "TIMESHEET_DETAILS_RESPONSE_MESSAGE";
    
    public final static String UNDEFINED_MESSAGE = "UNDEFINED_MESSAGE";

    /**
     * Marker placed in employee-device-id to signal that the username and password elements
     * identify the employee. toXml adds those elements only when the id equals this value exactly.
     */
    public final static String USE_USERNAME_INSTEAD_OF_EMPLOYEE_DEVICE_ID = "USE_USERNAME_INSTEAD_OF_EMPLOYEE_DEVICE_ID";
    public final static String DEVICE_ID = "Mobile";

    /**
     * SimpleDateFormat pattern with no separators: four-digit year, two-digit month and day,
     * 12-hour hour (hh), minutes, then the AM/PM marker. The hour is only unambiguous together
     * with that marker.
     */
    public final static String DATE_FORMAT = "yyyyMMddhhmma";

    private String messageType;
    /**
     * Empty by default, so the constructor that takes only a type still leaves both ids non-null.
     */
    private String deviceId = "";
    private String employeeDeviceId = "";
    /**
     * The typed constructors set these to empty strings, but Message() leaves them null.
     */
    private String employeeUsername;
    private String employeePassword;


    protected Message(){
        messageType = UNDEFINED_MESSAGE;
    }

    /**
     * Copies every header field from the parsed document, one tag each. Subclasses call it first
     * and then read their own elements.
     */
    protected Message(MessageXMLDocument messageXMLDocument) {
        messageType = getMessageType(messageXMLDocument);
        deviceId = getDeviceId(messageXMLDocument);
        employeeDeviceId = getEmployeeDeviceId(messageXMLDocument);
        employeeUsername = getEmployeeUsername(messageXMLDocument);
        employeePassword = getEmployeePassword(messageXMLDocument);
    }

    protected Message(String messageType) {
        this.messageType = messageType;
        employeeUsername = "";
        employeePassword = "";
    }

    /**
     * Used by subclasses that build an outgoing message. Username and password start empty and are
     * set through their setters when the employee id is the username marker.
     */
    protected Message(String messageType, String deviceId, String employeeDeviceId) {
        this.messageType = messageType;
        this.deviceId = deviceId;
        this.employeeDeviceId = employeeDeviceId;
        employeeUsername = "";
        employeePassword = "";
    }

    /**
     * @return Returns the employeeDeviceId.
     */
    public String getEmployeeDeviceId() {
        return employeeDeviceId;
    }

    /**
     * @return Returns the employeeDeviceId.
     */
    protected static String getEmployeeDeviceId(MessageXMLDocument messageXMLDocument) {
        // Document-reading variant that returns the text of the employee-device-id element; the
        // other static readers below follow the same pattern for their own tags.
        return messageXMLDocument.getTagText(EMPLOYEE_DEVICE_ID_TAG);
    }
    
    /**
     * @param employeeDeviceId The employeeDeviceId to set.
     */
    public void setEmployeeDeviceId(String employeeDeviceId) {
        this.employeeDeviceId = employeeDeviceId;
    }


    /**
     * @return Returns the messageType.
     */
    public String getMessageType() {
        return messageType;
    }

    /**
     * @return Returns the messageType.
     */
    protected static String getMessageType(MessageXMLDocument messageXMLDocument) {
        return messageXMLDocument.getTagText(MESSAGE_TYPE_TAG);
    }

    /**
     * @param messageType The messageType to set.
     */
    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    /**
     * @return Returns the deviceId.
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * @return Returns the deviceId.
     */
    protected static String getDeviceId(MessageXMLDocument messageXMLDocument) {
        return messageXMLDocument.getTagText(DEVICE_ID_TAG);
    }

    /**
     * @param deviceId The deviceId to set.
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * @return Returns the employeeUsername.
     */
    public String getEmployeeUsername() {
        return employeeUsername;
    }

    /**
     * @return Returns the employeeUsername.
     */
    protected static String getEmployeeUsername(MessageXMLDocument messageXMLDocument) {
        return messageXMLDocument.getTagText(EMPLOYEE_USERNAME_TAG);
    }

    /**
     * @param employeeUsername The employeeUsername to set.
     */
    public void setEmployeeUsername(String employeeUsername) {
        this.employeeUsername = employeeUsername;
    }

    /**
     * @return Returns the employeePassword.
     */
    public String getEmployeePassword() {
        return employeePassword;
    }

    /**
     * @return Returns the employeePassword.
     */
    protected static String getEmployeePassword(MessageXMLDocument messageXMLDocument) {
        return messageXMLDocument.getTagText(EMPLOYEE_PASSWORD_TAG);
    }

    /**
     * @param employeePassword The employeePassword to set.
     */
    public void setEmployeePassword(String employeePassword) {
        this.employeePassword = employeePassword;
    }

    public static String dateToString(Date date)
	{
    	// A fresh formatter per call means no formatter state is shared between calls. It uses the
    	// default locale, which decides the AM/PM text.
    	SimpleDateFormat df = new SimpleDateFormat(DATE_FORMAT);
		return df.format(date);
	}

    public static Date StringToDate(String str)
	{
    	SimpleDateFormat df = new SimpleDateFormat(DATE_FORMAT);
    	// Returns null when the text does not match DATE_FORMAT, because the ParseException is
    	// caught and d keeps its initial null.
    	Date d = null;
    	try {
			d = df.parse(str);
		} catch (ParseException e) {
		}
		return d;
	}
    
    /**
     * Serializer for messages with no body. Subclasses repeat this header layout and append their
     * own elements before the closing tag.
     */
    public String toXml() {
        StringBuffer XMLString = new StringBuffer();

        XMLString.append("<" + EEMS_MSG_TAG + ">");
        XMLString.append(tagedValue(MESSAGE_TYPE_TAG, getMessageType()));
        XMLString.append(tagedValue(DEVICE_ID_TAG, getDeviceId()));
        XMLString.append(tagedValue(EMPLOYEE_DEVICE_ID_TAG, getEmployeeDeviceId()));
        // This check needs a non-null employee device id. With the marker id, the header gains
        // employee-username and employee-password elements; with any other id, only the type,
        // device id and employee id are written.
        if(getEmployeeDeviceId().equals(USE_USERNAME_INSTEAD_OF_EMPLOYEE_DEVICE_ID)) {
            XMLString.append(tagedValue(EMPLOYEE_USERNAME_TAG, getEmployeeUsername()));
            XMLString.append(tagedValue(EMPLOYEE_PASSWORD_TAG, getEmployeePassword()));
        }
        XMLString.append("</" + EEMS_MSG_TAG + ">");
        return XMLString.toString();
    }

    /**
     * Header-only form for logging. It matches toXml, but the username and password elements are
     * never included.
     */
    public String toLog() {
        StringBuffer XMLString = new StringBuffer();

        XMLString.append("<" + EEMS_MSG_TAG + ">");
        XMLString.append(tagedValue(MESSAGE_TYPE_TAG, getMessageType()));
        XMLString.append(tagedValue(DEVICE_ID_TAG, getDeviceId()));
        XMLString.append(tagedValue(EMPLOYEE_DEVICE_ID_TAG, getEmployeeDeviceId()));
        XMLString.append("</" + EEMS_MSG_TAG + ">");
        return XMLString.toString();
    }

    /**
     * Wraps the value verbatim in an opening and closing tag; for example, tagedValue("device-id",
     * "Mobile") gives <device-id>Mobile</device-id>. A null value is concatenated as the text
     * null.
     */
    protected static String tagedValue(String tag, String value) {
        return "<" + tag + ">" + value + "</" + tag + ">";
    }

    public static Message fromXML(String xmlMessageString) throws Exception {
        // Rejects null input at once with a NullPointerException carrying this text, before any
        // parser is chosen.
        Objects.requireNonNull(xmlMessageString, "Value of parameter xmlMessageString is null");
        Message message = null;

        try {
            // Create a message XML document interface from message factory
            MessageXMLDocument messageXMLDocument = MessageXMLDocumentFactory
            .getMessageXMLDocument(xmlMessageString);

            // If can't create document, throw exception
            if(messageXMLDocument == null) {
                // The factory returns null when neither XML parser class can be loaded, and that
                // case surfaces here as a NullPointerException.
                throw new NullPointerException("Could not create MessageXMLDocument");
            }

            // The type is read with the static Message reader from the raw document, before any
            // subclass exists, to pick which constructor to call.
            String messageType = Message.getMessageType(messageXMLDocument);

            // Comparisons ignore case, so a message-type of leave_balance_message still selects
            // LeaveBalanceMessage. Each matched branch passes the same document to that subclass's
            // document constructor.
            if(messageType.equalsIgnoreCase(CHARGE_CODE_LIST_REQUEST_MESSAGE)) {
                message = new ChargeCodeListRequestMessage(messageXMLDocument);
            } else if(messageType.equalsIgnoreCase(CHARGE_CODE_LIST_MESSAGE)) {
                message = new ChargeCodeListMessage(messageXMLDocument);
            } else if(messageType.equalsIgnoreCase(CLOCK_PUNCH_MESSAGE)) {
                message = new ClockPunchMessage(messageXMLDocument);
            } else if(messageType.equalsIgnoreCase(ACK_MESSAGE)) {
                message = new AckMessage(messageXMLDocument);
            } else if(messageType.equalsIgnoreCase(USER_LIST_REQUEST_MESSAGE)) {
            } else if(messageType.equalsIgnoreCase(USER_REQUEST_MESSAGE)) {
                message = new UserInfoRequestMessage(messageXMLDocument);
            } else if(messageType.equalsIgnoreCase(USER_LIST_MESSAGE)) {
            } else if(messageType.equalsIgnoreCase(USER_INFO_MESSAGE)) {
                message = new UserInfoMessage(messageXMLDocument);
            } else if(messageType.equalsIgnoreCase(TIMESHEET_SUBMIT_MESSAGE)) {
                message = new TimesheetSubmitMessage(messageXMLDocument);
            } else if(messageType.equalsIgnoreCase(TIMESHEET_START_END_DATES_REQUEST_MESSAGE)) {
                message = new TimesheetStartEndDatesRequestMessage(messageXMLDocument); 
            } else if(messageType.equalsIgnoreCase(TIMESHEET_START_END_DATES_MESSAGE)) {
               message = new TimesheetStartEndDatesMessage(messageXMLDocument);
            } else if(messageType.equalsIgnoreCase(LEAVE_CODE_REQUEST_MESSAGE)) {
                message = new  LeaveCodeRequestMessage(messageXMLDocument);               
            } else if(messageType.equalsIgnoreCase(CHARGE_CODE_ID_REQUEST_MESSAGE)) {
            } else if(messageType.equalsIgnoreCase(CHARGE_CODE_ID_MESSAGE)) {
            } else if(messageType.equalsIgnoreCase(LEAVE_INPUT_MESSAGE)) {
            } else if(messageType.equalsIgnoreCase(LEAVE_BALANCE_REQUEST_MESSAGE)) {
                message = new  LeaveBalanceRequestMessage(messageXMLDocument); 
            } else if(messageType.equalsIgnoreCase(LEAVE_BALANCE_MESSAGE)) {
                message = new  LeaveBalanceMessage(messageXMLDocument); 
            } else if(messageType.equalsIgnoreCase(SCHEDULE_REQUEST_MESSAGE)) {
                  message = new  ScheduleRequestMessage(messageXMLDocument); 
            } else if(messageType.equalsIgnoreCase(SCHEDULE_MESSAGE)) {
                  message = new  ScheduleMessage(messageXMLDocument); 
            } else if(messageType.equalsIgnoreCase(BIO_DATA_MESSAGE)) {
             } else if(messageType.equalsIgnoreCase(LEAVE_REQUEST_MESSAGE)) 
              message = new  LeaveRequestMessage(messageXMLDocument); 
            else if(messageType.equalsIgnoreCase(CAC_REGISTRATION_REQUEST_MESSAGE)) {
            } else if(messageType.equalsIgnoreCase(CAC_REGISTRATION_RESPONSE_MESSAGE)) {
            } 
       } catch(Exception e) {
            throw e;
        }

        // Stays null when no branch built a message, so an unmatched type gives callers null
        // rather than an exception.
        return message;
    }
}
