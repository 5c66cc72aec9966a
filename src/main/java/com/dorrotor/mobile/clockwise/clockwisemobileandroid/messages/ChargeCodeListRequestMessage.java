/*
 * Requests the list of codes for one code type, along with a timestamp string and a flag asking
 * for long descriptions. The protected constructor rebuilds a received request from the code-type,
 * longdesc and timestamp tags. The public constructor builds an outgoing request but leaves the
 * long-description flag unset until setLongDesc is called. toXml and toLog write the same fields
 * in the same order; toLog omits the username and password tags.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid.messages;

public class ChargeCodeListRequestMessage extends Message {

  protected static final String CODE_TYPE_TAG = "code-type";
  protected static final String TIMESTAMP_TAG = "timestamp";
  protected static final String LONG_DESC_TAG = "longdesc";
  
  private String codeType;
  private String timestamp;
  private String longDesc;

  public ChargeCodeListRequestMessage() {
    super("CHARGE_CODE_LIST_REQUEST_MESSAGE");
  }

  protected ChargeCodeListRequestMessage(MessageXMLDocument xml) {
    super(xml);
    codeType = getCodeType(xml);
    longDesc = getLongDesc(xml);
    timestamp = getTimestamp(xml);
  }
  
  /**
   * Only a case-insensitive match of "true" counts: "TRUE" gives true, while null, "" or "yes"
   * give false.
   */
  public boolean isLongDesc() {
	  if(longDesc != null && longDesc.equalsIgnoreCase("true")) {
		  return true;
	  } else {
		  return false;
	  }
  }
  
  private static String getLongDesc(MessageXMLDocument xml) {
	  return xml.getTagText(LONG_DESC_TAG);
  }

  /**
   * Returns the raw string rather than the boolean, so toXml writes exactly the text that was
   * received or set.
   */
  private String getLongDesc() {
	  return longDesc;
  }
  
  public void setLongDesc(String longDesc) {
	  this.longDesc = longDesc;
  }
  
  /**
   * The long-description value stays null here, which isLongDesc reads as false.
   */
  public ChargeCodeListRequestMessage(String deviceId, String employeeDeviceId, String codeType, String timestamp) {
    super("CHARGE_CODE_LIST_REQUEST_MESSAGE", deviceId, employeeDeviceId);
    this.codeType = codeType;
    this.timestamp = timestamp;
  }

  public void setCodeType(String codeType) {
    this.codeType = codeType;
  }

  public String getCodeType() {
    return codeType;
  }

  protected static String getCodeType(MessageXMLDocument xml) {
    return xml.getTagText(CODE_TYPE_TAG);
  }

  public String getTimestamp() {
    return timestamp;
  }

  protected static String getTimestamp(MessageXMLDocument xml) {
    return xml.getTagText(TIMESTAMP_TAG);
  }

  public void setTimestamp(String timestamp) {
    this.timestamp = timestamp;
  }

  public String toXml() {
    StringBuffer xml = new StringBuffer();
    xml.append("<eems-msg>");
    xml.append(Message.tagedValue("message-type", getMessageType()));
    xml.append(Message.tagedValue("device-id", getDeviceId()));
    xml.append(Message.tagedValue("employee-device-id", getEmployeeDeviceId()));
    // Credentials are added only for the literal marker id, matching the other message types
    // shown.
    if (getEmployeeDeviceId().equals("USE_USERNAME_INSTEAD_OF_EMPLOYEE_DEVICE_ID")) {
    	xml.append(Message.tagedValue("employee-username", getEmployeeUsername()));
    	xml.append(Message.tagedValue("employee-password", getEmployeePassword()));
    }

    xml.append(Message.tagedValue(CODE_TYPE_TAG, getCodeType()));
    xml.append(Message.tagedValue(TIMESTAMP_TAG, getTimestamp()));
    xml.append(Message.tagedValue(LONG_DESC_TAG, getLongDesc()));
    xml.append("</eems-msg>");
    return xml.toString();
  }

  public String toLog() {
    StringBuffer log = new StringBuffer();
    log.append("<eems-msg>");
    log.append(Message.tagedValue("message-type", getMessageType()));
    log.append(Message.tagedValue("device-id", getDeviceId()));
    log.append(Message.tagedValue("employee-device-id", getEmployeeDeviceId()));

    log.append(Message.tagedValue(CODE_TYPE_TAG, getCodeType()));
    log.append(Message.tagedValue(TIMESTAMP_TAG, getTimestamp()));
    log.append(Message.tagedValue(LONG_DESC_TAG, getLongDesc()));
    log.append("</eems-msg>");
    return log.toString();
  }
}
