package com.dorrotor.mobile.clockwise.clockwisemobileandroid.messages;

import java.util.HashMap;

/**
 * Parsed view of a message. Constructors look up each field by tag name through it.
 */
public interface MessageXMLDocument {

    /**
     * @param tagname The name of the xml tag to retrieve
     * @return The value between the xml tags
     */
    public String getTagText(String tagname);

    /**
     * Gets a list of key/value pairs defined by the given tag.
     *
     * @param tagname The name of the XML tag to retrieve
     * @return The keys and values located in the embedded tagged area
     */
    public HashMap getList(String tagname);
}
