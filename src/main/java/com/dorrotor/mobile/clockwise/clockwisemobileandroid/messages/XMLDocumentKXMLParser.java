package com.dorrotor.mobile.clockwise.clockwisemobileandroid.messages;

import com.dorrotor.mobile.clockwise.clockwisemobileandroid.messages.data.InOut;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.messages.data.Off;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.messages.data.Schedule;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Flattens a message into one map from tag name to text. When a tag repeats, the later value
 * replaces the earlier one. List and schedule tags hold nested maps instead of strings.
 */
public class XMLDocumentKXMLParser implements MessageXMLDocument {

	HashMap msg; 
	
	/**
	 * Any value that is not a String is cast to HashMap and printed recursively between >>>> and
	 * <<<< lines.
	 */
	private static void printHashMap(HashMap hashmap){
		

		Iterator iter = hashmap.keySet().iterator();
		while (iter.hasNext()) {
		  String key = (String) iter.next();
		  Object value = hashmap.get(key);
		  if (value instanceof String){
			System.out.println("["+key + ","+value.toString()+"]");
			
		  }else{
			  System.out.println(">>>>"+key);
			  printHashMap((HashMap)value);
			  System.out.println("<<<<"+key);
		  }
		}
	}
	
	/**
	 * msg stays null until parse is called.
	 */
	public XMLDocumentKXMLParser() throws Exception{
		msg = null;
	}
	
	public XMLDocumentKXMLParser(String xml) throws Exception{
		parse(xml);
	}
	

	public void parse(String xml) throws Exception
	{
		// A fresh map on every call, so results from an earlier parse are discarded.
		msg = new HashMap();

		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(new StringReader(xml));
		
		int eventType;
		// Text events are stored under the most recent start tag name held in key.
		String key = null;
		String value;
		do {
			eventType = parser.next();
			switch (eventType) {
				case XmlPullParser.START_TAG:
					key = parser.getName();
					// special handling for list
					if(key.equals("charge-code-list")){ 
						HashMap hash = new HashMap();
						parser.next();
						if(!parser.getName().equals("charge-code-list")){
							do{
								//skip entry tag
								parser.next();
								//start id, get text
								parser.next();
								String id = parser.getText();
								//end id
								parser.next();

								//skip name
								parser.next();
								//start name, get text
								parser.next();
								String desc = parser.getText();
								//end name
								parser.next();

								//skip entry
								eventType = parser.next();
								// If an id appears twice, the later name replaces the earlier one.
								hash.put(id, desc);
								//start or end of list
								parser.next();
							}while(!parser.getName().equals("charge-code-list"));
							
						}
						msg.put(key, hash);
					}else if(key.equals("schedule")){
						HashMap hash = new HashMap();
						// The date carries over between schedules and starts as the current time.
						// A schedule without a schedule-day is stored under the previous date and
						// replaces that entry.
						Date schDate = new Date();
						do{
							//new schedule
							Schedule schedule = new Schedule();
							parser.next();
							if(!parser.getName().equals("schedule")){
							do{
	
								if(parser.getName().equals("schedule-day")){
									parser.next();			//start tag
									// For an empty element the next event is the end tag, whose
									// getText is null. In that case the extra end-tag step is
									// skipped.
									if(parser.getText()!=null){
										schDate =  Message.StringToDate(parser.getText());
										schedule.setScheduleDay(schDate);
										parser.next();		//end tag
									}
									parser.next();			//schedule-day
								}
								if(parser.getName().equals("inout-list")){
									List inoutList = new ArrayList();
									List offList   = new ArrayList();
									Off off = null;
									parser.next();			//inout
									do{
										if(parser.getName().equals("inout")){

											//in
											parser.next();
											parser.next();
											String in = "";
											String out  = "";
											if(parser.getText()!=null){
												in = parser.getText();
												parser.next();		//end tag
											}
											//out
											parser.next();
											parser.next();
											if(parser.getText()!=null){
												out = parser.getText();
												parser.next();		//end tag
											}
											
											parser.next();
											parser.next();
											inoutList.add(new InOut(in,out));
											parser.next();
											parser.next(); //inout
										}

										if(parser.getName().equals("total-hours")){
											parser.next();	//tag
											//getText
											if(parser.getText()!=null){
												schedule.setTotalHours(parser.getText());
												parser.next();	//end tag
											}
											parser.next(); //total hours
										}
	
										if(parser.getName().equals("break-duration")){
											parser.next();
											//getText
											if(parser.getText()!=null){
												schedule.setBreakDuration(parser.getText());
												parser.next();
											}
											parser.next();	//break duration
										}
	
										if(parser.getName().equals("comment")){
											parser.next();
											//getText
											if(parser.getText()!=null){
												schedule.setComments(parser.getText());
												parser.next();
											}
											parser.next();	//comment
										}
										
									}while(!parser.getName().equals("inout-list"));
									schedule.setInOuts(inoutList);
									parser.next();		//offs-list
									
									//start get offs-list
									parser.next();	//leavename
									do{
										 if(parser.getName().equals("leavename")){
											 // leaveID is always 0. Each off is a leavename followed
											 // by an hours element; no leave id is read.
											 int leaveID = 0;
											 String leaveName = "";
											 String hours = "";
											 parser.next();		
											 leaveName = parser.getText();
											 parser.next();
											 parser.next(); //hours
											 parser.next();
											 hours = parser.getText();
											 parser.next(); //end hours
											 parser.next(); //off
											 off = new Off(leaveID, leaveName,hours);
											 offList.add(off);
										 }
									}while(!parser.getName().equals("offs-list"));
									schedule.setOffsList(offList);
									
								}
								//get schedule day or ... (a schedule-day with nothing after it
								//already stands on the schedule's end tag)
								if(!parser.getName().equals("schedule"))
									parser.next();
							}while(!parser.getName().equals("schedule"));
							
							hash.put(schDate, schedule);
							//get schedule or eems-msg
							parser.next();
							}
						}while(!parser.getName().equals("eems-msg"));
						msg.put(key, hash);
					
					}else if(key.equals("role-list")){
						HashMap hash = new HashMap();
						parser.next();
						if(!parser.getName().equals("role-list")){
							do{
								//skip role tag
								parser.next();
								//start role-id , get text
								parser.next();
								String roleId = parser.getText();
								//end role-id
								parser.next();

								//skip rolename
								parser.next();
								//start rolename, get text
								parser.next();
								String roleName = parser.getText();
								//end role name
								parser.next();

								//skip role
								eventType = parser.next();
								hash.put(roleId, roleName);
								//start or end role-list ?
								parser.next();
							}while(!parser.getName().equals("role-list"));
							
						}
						msg.put(key, hash);
					}else if(key.equals("leave-list")){
						HashMap hash = new HashMap();
						parser.next();
						if(!parser.getName().equals("leave-list")){
							do{
								//skip entry tag
								parser.next();
								//start leave name, get text
								parser.next();
								String leaveName = parser.getText();
								//end leave name
								parser.next();

								//skip balance
								parser.next();
								//start balance, get text
								parser.next();
								String balance = parser.getText();
								//end balance
								parser.next();

								//skip entry
								eventType = parser.next();
								hash.put(leaveName, balance);
								//start or end leave-list ?
								parser.next();
							}while(!parser.getName().equals("leave-list"));
							
						}
						msg.put(key, hash);
						
					}else if(key.equals("hours-worked-list")){
						HashMap hash = new HashMap();
						parser.next();
						int looper = 0;
						if(!parser.getName().equals("hours-worked-list")){
							do{
								parser.next();
								String rec = parser.getText();
								
								// Keys are Integer positions in document order; three records give
								// keys 0, 1 and 2.
								hash.put(looper, rec);
								looper++;
								parser.next();
								parser.next();
							}while(!parser.getName().equals("hours-worked-list"));
							
						}
						msg.put(key, hash);
					}
					// other tags get their value from the following TEXT event
					break;
				
				case XmlPullParser.TEXT:
					value = parser.getText();
					if (null == value) {
						value = "";
					}
					msg.put(key, value);
					break;
				
				default:
			} // end switch
		} 
		while (eventType != XmlPullParser.END_DOCUMENT);

	} // end of parse

	/**
	 * Returns null for a tag that never appeared. Throws ClassCastException if the tag was stored
	 * as a list map.
	 */
	public String getTagText(String tag) {
		return (String)msg.get(tag);
	}
	
	/**
	 * Returns null for an absent tag. Throws ClassCastException if the tag holds plain text.
	 */
	public HashMap getList(String tag) {
		return (HashMap)msg.get(tag);
	}

}
