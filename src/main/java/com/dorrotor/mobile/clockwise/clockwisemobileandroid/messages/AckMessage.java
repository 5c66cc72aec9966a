/*
 * Carries an acknowledgement status and optional message text as an eems-msg XML envelope. A
 * received acknowledgement is rebuilt by the protected constructor, which reads the status and
 * message tags through the static helpers. An outgoing one is built from device ids and a status
 * and then serialized by toXml, with toLog producing the logging copy.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid.messages;

public class AckMessage extends Message {

  /**
   * These are the status values this class offers; the code here stores whatever string it is
   * given and never checks it against them.
   */
  public static final String OK = "OK";
  public static final String WARNING = "WARNING";
  public static final String ERROR = "ERROR";
  public static final String REASON_REQUIRED = "REASONREQUIRED";

  protected static final String STATUS_TAG = "status";
  protected static final String MESSAGE_TAG = "message";

  private String status;
  private String message;

  public AckMessage() {
    super("ACK_MESSAGE");
  }

  protected AckMessage(MessageXMLDocument xml) {
    super(xml);
    status = getStatus(xml);
    message = getMessage(xml);
  }

  /**
   * The message is left null here, so call setMessage before toXml if text should go out with the
   * status.
   */
  public AckMessage(String deviceId, String employeeDeviceId, String status) {
    super("ACK_MESSAGE", deviceId, employeeDeviceId);
    this.status = status;
  }

  public String getStatus() {
    return status;
  }

  protected static String getStatus(MessageXMLDocument xml) {
    return xml.getTagText(STATUS_TAG);
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public String getMessage() {
    return message;
  }

  protected static String getMessage(MessageXMLDocument xml) {
    return xml.getTagText(MESSAGE_TAG);
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public String toXml() {
    StringBuffer xml = new StringBuffer();
    xml.append("<eems-msg>");
    xml.append(Message.tagedValue("message-type", getMessageType()));
    xml.append(Message.tagedValue("device-id", getDeviceId()));
    xml.append(Message.tagedValue("employee-device-id", getEmployeeDeviceId()));
    // The username and password tags are written only when the employee device id equals this
    // literal marker string; for any other id, the id alone identifies the employee.
    if (getEmployeeDeviceId().equals("USE_USERNAME_INSTEAD_OF_EMPLOYEE_DEVICE_ID")) {
    	xml.append(Message.tagedValue("employee-username", getEmployeeUsername()));
    	xml.append(Message.tagedValue("employee-password", getEmployeePassword()));
    }
    
    xml.append(Message.tagedValue(STATUS_TAG, getStatus()));
    xml.append(Message.tagedValue(MESSAGE_TAG, getMessage()));
    xml.append("</eems-msg>");
    return xml.toString();
  }

  public String toLog() {
    StringBuffer log = new StringBuffer();
    log.append("<eems-msg>");
    log.append(Message.tagedValue("message-type", getMessageType()));
    log.append(Message.tagedValue("device-id", getDeviceId()));
    log.append(Message.tagedValue("employee-device-id", getEmployeeDeviceId()));
    //Don't include username / password in Log
    
    log.append(Message.tagedValue(STATUS_TAG, getStatus()));
    log.append(Message.tagedValue(MESSAGE_TAG, getMessage()));
    log.append("</eems-msg>");
    return log.toString();
  }
}
