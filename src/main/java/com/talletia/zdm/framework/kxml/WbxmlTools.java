/*
 * Decodes a WBXML SyncML message with kXML's SyncML code pages and writes the same element
 * structure back out as XML text, returning it as a string.
 */
package com.talletia.zdm.framework.kxml;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;

import org.kxml2.io.KXmlSerializer;
import org.kxml2.wap.WbxmlParser;
import org.kxml2.wap.syncml.SyncML;
import org.xmlpull.v1.XmlPullParser;

/**
 * Turns a WBXML SyncML message into XML text, for logging.
 */
public class WbxmlTools {

    public static String wbxml2XmlDoc(byte[] wbxml, String encoding) throws Exception {
        WbxmlParser parser = SyncML.createParser();
        // The same encoding is used to read the input and in the XML declaration written by
        // startDocument.
        parser.setInput(new ByteArrayInputStream(wbxml), encoding);
        StringWriter out = new StringWriter();
        KXmlSerializer serializer = new KXmlSerializer();
        serializer.setOutput(out);
        serializer.startDocument(encoding, null);
        // Only start tags, end tags and text are copied, and tags are written with no namespace,
        // so attributes and every other event type are dropped.
        for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
            if (type == XmlPullParser.START_TAG) {
                serializer.startTag(null, parser.getName());
            } else if (type == XmlPullParser.END_TAG) {
                serializer.endTag(null, parser.getName());
            } else if (type == XmlPullParser.TEXT) {
                serializer.text(parser.getText());
            }
        }
        serializer.endDocument();
        return out.toString();
    }
}
