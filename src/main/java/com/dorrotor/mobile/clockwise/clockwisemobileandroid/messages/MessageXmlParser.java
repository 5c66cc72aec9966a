package com.dorrotor.mobile.clockwise.clockwisemobileandroid.messages;

import android.util.Log;

import java.io.IOException;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Two lookup styles: the static helpers walk an XmlPullParser forward from its current event, and
 * the instance helpers query the held DOM document.
 */
public class MessageXmlParser {

	private Document document;

	public MessageXmlParser(Document document) {
		this.document = document;
	}

	/**
	 * Consumes parser events until the first start tag whose name matches tagName, ignoring case,
	 * then returns that element's text. The parser is left past that text. Returns null if no
	 * match is found before the end of the document, or if reading fails, after logging the error.
	 */
	public static String getTagText(XmlPullParser parser, String tagName){
		try {
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event){
				case XmlPullParser.START_TAG:
					if (parser.getName().equalsIgnoreCase(tagName)){
						return parser.nextText();
					}
					break;	
				}
				event = parser.next();
			}
		} catch (IOException | XmlPullParserException e) {
			Log.e("MessageXMLParser", "Exception Caught: ", e);
		} 
		return null;
	}

	public static HashMap getList(XmlPullParser parser, String tagName){
		try {
			int event = parser.getEventType();
			String tag = "";
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event){
				case XmlPullParser.START_TAG:
					tag = parser.getName();
					if (tag.equalsIgnoreCase(tagName)){
						// skip through the matched element, to its end tag
						while (event != XmlPullParser.END_TAG || !tag.equals(parser.getName())){
							event = parser.next();
						}
						return null;
					}
					break;	
				}
				event = parser.next();
			}
		} catch (IOException | XmlPullParserException e) {
			Log.e("MessageXMLParser", "Exception Caught: ", e);
		} 
		return null;
	}

	/**
	 * Unlike the static version, the DOM lookup matches names case-sensitively. Returns null when
	 * no element matches and "" when the element has no children. Otherwise it returns only the
	 * first child's value, e.g. "x" for <a>x<b/>y</a>.
	 */
	public String getTagText(String tagName){
		NodeList nodes = document.getElementsByTagName(tagName);
		String tagValue = null;

		if (nodes.getLength() > 0){
			// Get the first node
			Node node = nodes.item(0);
			tagValue = (node != null && node.getFirstChild() != null) ? 
					node.getFirstChild().getNodeValue() : "";
		}
		return tagValue;
	}

	/**
	 * Only "role-list" adds map entries; any other name yields an empty map. Only the children of
	 * the first matching element are read.
	 */
	public HashMap getList(String tagName){
		NodeList nodeList;
		HashMap result = new HashMap();
		NodeList nodes = document.getElementsByTagName(tagName);

		if (nodes.getLength() > 0){
			nodeList = nodes.item(0).getChildNodes();			
		} else {
			// With no match this list is empty, so the loop below runs zero times and the map
			// stays empty.
			nodeList = nodes;
		}

		for (int i = 0; i < nodeList.getLength(); i++){
			NodeList atts;
			Node child = nodeList.item(i);
			if (child != null){
				atts = child.getChildNodes();
				if (tagName.equalsIgnoreCase("role-list")){
					setUserRoleList(result, atts);
				}
			}
		}

		return result;
	}

	/**
	 * Within one child, the last roleid and rolename seen win. A child without a roleid is
	 * skipped, and a repeated id replaces the earlier name.
	 */
	private void setUserRoleList(HashMap result, NodeList atts) {
		String id = "";
		String name = "";

		for (int i = 0; i < atts.getLength(); i++){
			Node att = atts.item(i);
			if (att.getNodeName().equals("roleid") && att.getFirstChild() != null)
				id = att.getFirstChild().getNodeValue();
			if (att.getNodeName().equals("rolename") && att.getFirstChild() != null)
				name = att.getFirstChild().getNodeValue();
		}
		if (id.length() > 0)
			result.put(id, name);

	}

}
