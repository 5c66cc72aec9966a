/*
 * Builds a USER_REQUEST_MESSAGE either empty, from a parsed document, or from device and employee
 * device ids.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid.messages;

public class UserInfoRequestMessage extends Message {

	public UserInfoRequestMessage() {
		super("USER_REQUEST_MESSAGE");
	}
	
	protected UserInfoRequestMessage(MessageXMLDocument doc){
		super(doc);
	}
	
	public UserInfoRequestMessage(String devId, String empDevId) {
		super("USER_REQUEST_MESSAGE",devId,empDevId);
	}

}
