/*
 * Sends a list of codes, each an id paired with a description, together with a code type naming
 * the kind of codes listed. On receipt, the protected static helpers read the code-type tag and
 * read the charge-code-list element as a Map through getList. Outgoing messages take the map from
 * the constructor or the setter. toXml and toLog both walk the map and nest one charge-code
 * element per entry inside charge-code-list; toLog leaves out the username and password tags.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid.messages;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ChargeCodeListMessage extends Message {

  /**
   * These are the two values offered for the code-type tag; the class itself stores any string
   * without checking it.
   */
  public static final String CODE_TYPE_TASK = "Task";
  public static final String CODE_TYPE_CHARGE = "ChargeCode";

  protected static final String CHARGE_CODE_LIST_TAG = "charge-code-list";
  protected static final String CHARGE_CODE_TAG = "charge-code";
  protected static final String CHARGE_CODE_ID_TAG = "id";
  protected static final String CHARGE_CODE_DESC_TAG = "desc";
  protected static final String CODE_TYPE_TAG = "code-type";

  /**
   * Maps code id to description. Both keys and values must be Strings because serialization casts
   * them, so an entry of any other type fails with ClassCastException.
   */
  Map chargeCodeList = new HashMap();
  private String codeType;

  public ChargeCodeListMessage() {
    super("CHARGE_CODE_LIST_MESSAGE");
  }

  public ChargeCodeListMessage(MessageXMLDocument xml) {
    super(xml);
    chargeCodeList = getChargeCodeList(xml);
    codeType = getCodeType(xml);
  }

  public ChargeCodeListMessage(String deviceId, String employeeDeviceId, String codeType, Map chargeCodeList) {
    super("CHARGE_CODE_LIST_MESSAGE", deviceId, employeeDeviceId);
    this.codeType = codeType;

    // A null map is swapped for an empty one so toXml never iterates null; with no entries it
    // writes an empty charge-code-list element. A non-null map is kept by reference, so later
    // changes made by the caller show up in the output.
    if (chargeCodeList != null)
      this.chargeCodeList = chargeCodeList;
    else
      this.chargeCodeList = new HashMap();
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

  protected static Map getChargeCodeList(MessageXMLDocument xml) {
    return xml.getList(CHARGE_CODE_LIST_TAG);
  }

  public Map getChargeCodeList() {
    return chargeCodeList;
  }

  /**
   * Follows the same null rule as the constructor, and likewise keeps the caller's map by
   * reference.
   */
  public void setChargeCodeList(Map chargeCodeList) {
    if (chargeCodeList != null)
      this.chargeCodeList = chargeCodeList;
    else
      this.chargeCodeList = new HashMap();
  }

  public String toXml() {
    StringBuffer xml = new StringBuffer();
    xml.append("<eems-msg>");
    xml.append(Message.tagedValue("message-type", getMessageType()));
    xml.append(Message.tagedValue("device-id", getDeviceId()));
    xml.append(Message.tagedValue("employee-device-id", getEmployeeDeviceId()));
    if (getEmployeeDeviceId().equals("USE_USERNAME_INSTEAD_OF_EMPLOYEE_DEVICE_ID")) {
      xml.append(Message.tagedValue("employee-username", getEmployeeUsername()));
      xml.append(Message.tagedValue("employee-password", getEmployeePassword()));
    }

    xml.append(Message.tagedValue(CODE_TYPE_TAG, getCodeType()));

    xml.append("<" + CHARGE_CODE_LIST_TAG + ">");
    // HashMap iteration order is unspecified, so charge-code elements may not follow insertion
    // order; entries added as A then B can be written as B then A.
    Iterator iter = chargeCodeList.keySet().iterator();
    while (iter.hasNext()) {
      String id = (String) iter.next();
      String desc = (String) chargeCodeList.get(id);

      xml.append("<" + CHARGE_CODE_TAG + ">");
      xml.append(Message.tagedValue(CHARGE_CODE_ID_TAG, id));
      xml.append(Message.tagedValue(CHARGE_CODE_DESC_TAG, desc));
      xml.append("</" + CHARGE_CODE_TAG + ">");
    }
    xml.append("</" + CHARGE_CODE_LIST_TAG + ">");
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

    log.append("<" + CHARGE_CODE_LIST_TAG + ">");
    Iterator iter = chargeCodeList.keySet().iterator();
    while (iter.hasNext()) {
      String id = (String) iter.next();
      String desc = (String) chargeCodeList.get(id);

      log.append("<" + CHARGE_CODE_TAG + ">");
      log.append(Message.tagedValue(CHARGE_CODE_ID_TAG, id));
      log.append(Message.tagedValue(CHARGE_CODE_DESC_TAG, desc));
      log.append("</" + CHARGE_CODE_TAG + ">");
    }
    log.append("</" + CHARGE_CODE_LIST_TAG + ">");
    log.append("</eems-msg>");
    return log.toString();
  }
}
