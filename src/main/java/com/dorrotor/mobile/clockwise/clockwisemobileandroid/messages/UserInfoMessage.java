/*
 * Carries a user's names, username, total hours, days worked and a map of role id to role name,
 * either read from a parsed MessageXMLDocument or set by the caller. The document constructor
 * pulls each field through the static tag readers, and toXml and toLog write the fields back out
 * as an eems-msg string. Because setUserInfo empties the role map, roles must be supplied through
 * setRoleList after it, not before.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid.messages;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UserInfoMessage extends Message {
	
        /**
         * Keys are role ids and values are role names; toXml writes each key as roleid and each
         * value as rolename, and isInRole searches only the values.
         */
        Map roleList= new HashMap(); 
	
	protected static final String USER_FIRSTNAME_TAG = "firstname";
	protected static final String USER_LASTNAME_TAG = "lastname";
	protected static final String USER_NAME_TAG = "username";
	protected static final String USER_TOTAL_HOURS_TAG = "totalhours";
	protected static final String USER_DAYS_WORKED_TAG = "daysworked";
	protected static final String ROLE_LIST_TAG = "role-list";
	protected static final String ROLE_TAG = "role";
	protected static final String ROLE_ID_TAG = "roleid";
	protected static final String ROLE_NAME_TAG = "rolename";

	private String userName;
	private String lastName;
	private String firstName;
	private String totalHours;
	private String daysWorked;
	
	public UserInfoMessage() {
		super("USER_INFO_MESSAGE");
		this.roleList = new HashMap();
	}

	/**
	 * The role map comes straight from the document's role-list entry and can be null when that
	 * tag is absent, which isInRole allows for.
	 */
	public UserInfoMessage(MessageXMLDocument doc){
		super(doc);
		this.userName = UserInfoMessage.getUserName(doc);
		this.lastName = UserInfoMessage.getLastName(doc);
		this.firstName = UserInfoMessage.getFirstName(doc);
		this.totalHours = UserInfoMessage.getTotalHours(doc);
		this.daysWorked = UserInfoMessage.getDaysWorked(doc);
		this.roleList = this.getRoleList(doc);
	}
	
	/**
	 * Total hours and days worked stay null here.
	 */
	public UserInfoMessage(String devId, String empDevId, String userName, String last, String first){
		super("USER_INFO_MESSAGE",devId,empDevId);
		this.userName = userName;
		this.lastName = last;
		this.firstName = first;
		this.roleList = new HashMap();
	}

	/**
	 * Replaces the role map with an empty one, dropping any roles set earlier.
	 */
	public void setUserInfo(String userName, String last, String first) {
		this.userName = userName;
		this.lastName = last;
		this.firstName = first;
		this.roleList = new HashMap();
	}
	
	public String toXml() {
		StringBuffer sb = new StringBuffer();
		
		sb.append("<eems-msg>");
		
		sb.append(Message.tagedValue("message-type", getMessageType()));
		sb.append(Message.tagedValue("device-id", getDeviceId()));
		sb.append(Message.tagedValue("employee-device-id", getEmployeeDeviceId()));
		// Only when the employee device id is this marker value are the username and password
		// added, so the receiver can identify the employee by credentials.
		if (getEmployeeDeviceId().equals("USE_USERNAME_INSTEAD_OF_EMPLOYEE_DEVICE_ID"))
		{
			sb.append(Message.tagedValue("employee-username", getEmployeeUsername()));
			sb.append(Message.tagedValue("employee-password", getEmployeePassword()));
		}
		
		sb.append(Message.tagedValue(USER_NAME_TAG, this.userName));
		sb.append(Message.tagedValue(USER_LASTNAME_TAG, this.lastName));
		sb.append(Message.tagedValue(USER_FIRSTNAME_TAG, this.firstName));
		sb.append(Message.tagedValue(USER_TOTAL_HOURS_TAG, this.totalHours));
		sb.append(Message.tagedValue(USER_DAYS_WORKED_TAG, this.daysWorked));
		
		sb.append("<").append(ROLE_LIST_TAG).append(">");
		// Entries come out in HashMap order, not in the order they were added, so role order in
		// the XML is not fixed.
		Iterator i = this.roleList.keySet().iterator();
		while (i.hasNext()) {
			String key = (String)i.next();
			String value = (String)this.roleList.get(key);

			sb.append("<").append(ROLE_TAG).append(">");
			sb.append(Message.tagedValue(ROLE_ID_TAG, key));
			sb.append(Message.tagedValue(ROLE_NAME_TAG, value));
			sb.append("</").append(ROLE_TAG).append(">");
		}
		sb.append("</").append(ROLE_LIST_TAG).append(">");
		sb.append("</eems-msg>");
		
		return sb.toString();
}
	
	/**
	 * Same layout as toXml, but the password, username credentials and first and last names are
	 * left out of the logged text.
	 */
	public String toLog() {
		StringBuffer sb = new StringBuffer();
		
		sb.append("<eems-msg>");
		
		sb.append(Message.tagedValue("message-type", getMessageType()));
		sb.append(Message.tagedValue("device-id", getDeviceId()));
		sb.append(Message.tagedValue("employee-device-id", getEmployeeDeviceId()));
		
		sb.append(Message.tagedValue(USER_NAME_TAG, this.userName));
		sb.append(Message.tagedValue(USER_TOTAL_HOURS_TAG, this.totalHours));
		sb.append(Message.tagedValue(USER_DAYS_WORKED_TAG, this.daysWorked));
		
		sb.append("<").append(ROLE_LIST_TAG).append(">");
		Iterator i = this.roleList.keySet().iterator();
		while (i.hasNext()) {
			String key = (String)i.next();
			String value = (String)this.roleList.get(key);

			sb.append("<").append(ROLE_TAG).append(">");
			sb.append(Message.tagedValue(ROLE_ID_TAG, key));
			sb.append(Message.tagedValue(ROLE_NAME_TAG, value));
			sb.append("</").append(ROLE_TAG).append(">");
		}
		sb.append("</").append(ROLE_LIST_TAG).append(">");
		sb.append("</eems-msg>");
		
		return sb.toString();
}

	public String getFirstName() {
		return firstName;
	}

	/**
	 * Reads the tag from the document rather than from this object; the constructor uses these
	 * static readers to fill the fields.
	 */
	protected static String getFirstName(MessageXMLDocument doc) {
		return doc.getTagText(USER_FIRSTNAME_TAG);
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	protected static String getLastName(MessageXMLDocument doc) {
		return doc.getTagText(USER_LASTNAME_TAG);
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getUserName() {
		return userName;
	}

	protected static String getUserName(MessageXMLDocument doc) {
		return doc.getTagText(USER_NAME_TAG);
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getTotalHours() {
		return totalHours;
	}

	protected static String getTotalHours(MessageXMLDocument doc) {
		return doc.getTagText(USER_TOTAL_HOURS_TAG);
	}

	public void setTotalHours(String totalHours) {
		this.totalHours = totalHours;
	}

	public String getDaysWorked() {
		return daysWorked;
	}

	protected static String getDaysWorked(MessageXMLDocument doc) {
		return doc.getTagText(USER_DAYS_WORKED_TAG);
	}

	public void setDaysWorked(String daysWorked) {
		this.daysWorked = daysWorked;
	}

	/**
	 * Returns the live map, so changes made by a caller show up in later toXml output.
	 */
	protected Map getRoleList() {
		return roleList;
	}

	/**
	 * Only reads the role-list map from the document; it does not store it in this object.
	 */
	public Map getRoleList(MessageXMLDocument doc) {
		return doc.getList(ROLE_LIST_TAG);
	}

	/**
	 * A null argument becomes an empty map so the role loops in toXml and toLog always have a map
	 * to iterate; a non-null map is kept as given, not copied.
	 */
	public void setRoleList(Map roleList) {
		if (null != roleList) {
			this.roleList = roleList;
		}
		else {
			this.roleList = new HashMap();			
		}
	}
	
	/**
	 * Matches role names, not ids: with {"1":"admin"}, isInRole("admin") is true and isInRole("1")
	 * is false.
	 */
	public boolean isInRole(String roleName) {
		if (null == this.roleList) {
			return false;
		}
		else {
			return this.roleList.values().contains(roleName);
		}
	}
}
