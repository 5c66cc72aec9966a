/*
 * Carries leave balances, keyed by leave name, as an eems-msg XML message. It is built either from
 * values, where a null map becomes an empty one, or from a parsed document, whose leave-list
 * element is read as a key/value map. toXml and toLog write the shared header and then one leave
 * element per map entry inside leave-list. toLog never writes the username and password elements.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid.messages;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class LeaveBalanceMessage extends Message {
  
    protected final static String LEAVE_LIST_TAG = "leave-list";
    protected final static String LEAVE_TAG = "leave";
    protected final static String LEAVE_NAME_TAG = "leave-name";
    protected final static String BALANCE_TAG = "balance";

    /**
     * Maps each leave name to its balance. Both are expected to be Strings, because toXml and
     * toLog cast every key and value to String and would throw ClassCastException for any other
     * type.
     */
    Map leaveList = new HashMap();

    public LeaveBalanceMessage() {
        super(LEAVE_BALANCE_MESSAGE);
    }

    public LeaveBalanceMessage(MessageXMLDocument messageXMLDocument) {
        super(messageXMLDocument);
        leaveList = getLeaveList(messageXMLDocument);
    }

    public LeaveBalanceMessage(String deviceId, String employeeDeviceId, Map leaveList) {
        super(LEAVE_BALANCE_MESSAGE, deviceId, employeeDeviceId);
        // A null map is replaced with an empty HashMap so the serializers can always iterate it. A
        // non-null map is stored by reference, so later changes the caller makes to it show up in
        // the message.
        if(leaveList != null) {
            this.leaveList = leaveList;
        } else {
            this.leaveList = new HashMap();
        }
    }

    protected static Map getLeaveList(MessageXMLDocument messageXMLDocument) {
        return messageXMLDocument.getList(LEAVE_LIST_TAG);
    }

    /**
     * Returns the stored map itself, so edits made through it change what toXml writes.
     */
    public Map getLeaveList() {
        return leaveList;
    }

    public void setLeaveList(Map leaveList) {
        if(leaveList != null) {
            this.leaveList = leaveList;
        } else {
            this.leaveList = new HashMap();
        }
    }

    public String toXml() {
        StringBuffer XMLString = new StringBuffer();

        XMLString.append("<" + EEMS_MSG_TAG + ">");
        XMLString.append(tagedValue(MESSAGE_TYPE_TAG, getMessageType()));
        XMLString.append(tagedValue(DEVICE_ID_TAG, getDeviceId()));
        XMLString.append(tagedValue(EMPLOYEE_DEVICE_ID_TAG, getEmployeeDeviceId()));
        // This check needs a non-null employee device id. Credentials follow only when that id
        // equals the username marker.
        if(getEmployeeDeviceId().equals(USE_USERNAME_INSTEAD_OF_EMPLOYEE_DEVICE_ID)) {
            XMLString.append(tagedValue(EMPLOYEE_USERNAME_TAG, getEmployeeUsername()));
            XMLString.append(tagedValue(EMPLOYEE_PASSWORD_TAG, getEmployeePassword()));
        }

        XMLString.append("<" + LEAVE_LIST_TAG + ">");
        Set keys = leaveList.keySet();
        // Entries come out in HashMap iteration order, which is unspecified, and an empty map
        // yields an empty leave-list element. For example, {Annual=40} produces
        // <leave><leave-name>Annual</leave-name><balance>40</balance></leave>.
        for(Iterator i = keys.iterator(); i.hasNext();) {
            String leaveName = (String) i.next();
            String balance = (String) leaveList.get(leaveName);
            XMLString.append("<" + LEAVE_TAG + ">");
            XMLString.append(tagedValue(LEAVE_NAME_TAG, leaveName));
            XMLString.append(tagedValue(BALANCE_TAG, balance));
            XMLString.append("</" + LEAVE_TAG + ">");
        }

        XMLString.append("</" + LEAVE_LIST_TAG + ">");
        XMLString.append("</" + EEMS_MSG_TAG + ">");        
        return XMLString.toString();
    }

    /**
     * Same layout as toXml, except that the username and password elements are never written.
     */
    public String toLog() {
        StringBuffer XMLString = new StringBuffer();

        XMLString.append("<" + EEMS_MSG_TAG + ">");
        XMLString.append(tagedValue(MESSAGE_TYPE_TAG, getMessageType()));
        XMLString.append(tagedValue(DEVICE_ID_TAG, getDeviceId()));
        XMLString.append(tagedValue(EMPLOYEE_DEVICE_ID_TAG, getEmployeeDeviceId()));

        XMLString.append("<" + LEAVE_LIST_TAG + ">");
        Set keys = leaveList.keySet();
        for(Iterator i = keys.iterator(); i.hasNext();) {
            String leaveName = (String) i.next();
            String balance = (String) leaveList.get(leaveName);
            XMLString.append("<" + LEAVE_TAG + ">");
            XMLString.append(tagedValue(LEAVE_NAME_TAG, leaveName));
            XMLString.append(tagedValue(BALANCE_TAG, balance));
            XMLString.append("</" + LEAVE_TAG + ">");
        }

        XMLString.append("</" + LEAVE_LIST_TAG + ">");
        XMLString.append("</" + EEMS_MSG_TAG + ">");        
        return XMLString.toString();
    }
}
