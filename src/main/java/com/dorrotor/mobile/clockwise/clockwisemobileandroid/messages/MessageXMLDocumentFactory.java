/*
 * Chooses which XML parser backs MessageXMLDocument, probing for each parser class by name with
 * Class.forName. The choice is one static field shared by every caller. setXMLParser sets it, and
 * getMessageXMLDocument may switch it to the parser that succeeded.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid.messages;

public class MessageXMLDocumentFactory {
    public static final String XERCES_PARSER = "org.apache.xerces.parsers.DOMParser";
    public static final String KXML2_PARSER = "org.kxml2.io.KXmlParser";
    private static String xmlParser = XERCES_PARSER;

    public static void setXMLParser(String parser) {
        xmlParser = parser;
    }

    public static String getXMLParser() {
        return xmlParser;
    }

    public static MessageXMLDocument getMessageXMLDocument(String xmlMessageString) throws Exception {    

        XMLDocumentKXMLParser messageXMLDocument = null;

        try {
            Class.forName(xmlParser);
            // Only the kXML branch builds a document here. Exceptions other than
            // ClassNotFoundException propagate to the caller.
            if(XERCES_PARSER.equalsIgnoreCase(xmlParser)) {

            } else if(KXML2_PARSER.equalsIgnoreCase(xmlParser)) {
                messageXMLDocument = new XMLDocumentKXMLParser(xmlMessageString);
            }
        } catch(ClassNotFoundException cnfe) {
        }

        if(messageXMLDocument == null) {
            try {
                Class.forName(XERCES_PARSER);
                setXMLParser(XERCES_PARSER);
            } catch(ClassNotFoundException cnfe) {
            }
        }

        // Trace from the default setting: Xerces is selected and no document is built, so this
        // block builds a kXML document and switches xmlParser to KXML2, and later calls take the
        // kXML branch directly. If kXML cannot be loaded, the method returns null.
        if(messageXMLDocument == null) {
            try {
                Class.forName(KXML2_PARSER);
                messageXMLDocument = new XMLDocumentKXMLParser(xmlMessageString);
                setXMLParser(KXML2_PARSER);
            } catch(ClassNotFoundException cnfe) {
            }
        }

        return messageXMLDocument;
    }
}
