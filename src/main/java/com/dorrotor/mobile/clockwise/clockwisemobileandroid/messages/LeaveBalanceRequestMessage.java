/*
 * Request typed LEAVE_BALANCE_REQUEST_MESSAGE that carries only the shared header and reuses
 * Message's toXml and toLog; Message.fromXML builds it through the document constructor.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid.messages;

public class LeaveBalanceRequestMessage extends Message {

  public LeaveBalanceRequestMessage() {
    super(LEAVE_BALANCE_REQUEST_MESSAGE);
  }

  protected LeaveBalanceRequestMessage(MessageXMLDocument messageXMLDocument) {
    super(messageXMLDocument);
  }

  public LeaveBalanceRequestMessage(String deviceId, String employeeDeviceId)
  { 
    super(LEAVE_BALANCE_REQUEST_MESSAGE, deviceId, employeeDeviceId);
  }

}
