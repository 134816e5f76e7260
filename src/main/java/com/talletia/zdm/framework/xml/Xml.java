/*
 * Builds XML parsers and serializers and escapes or unescapes text. The generic creators build a
 * new XmlPullParserFactory on every call, while the SyncML creators choose between kXML's SyncML
 * WBXML codec and the plain kXML text classes by a flag. Escaping and unescaping go through
 * XmlEntities.XML.
 */
package com.talletia.zdm.framework.xml;

import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.kxml2.wap.syncml.SyncML;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class Xml {

    private Xml() {
    }

     
    public static XmlSerializer createXmlSerializer() throws XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        return factory.newSerializer();
    }

    
    public static XmlPullParser createXmlPullParser() throws XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        return factory.newPullParser();
    }

    /**
     * True gives kXML's SyncML WBXML serializer; false gives a plain text KXmlSerializer.
     */
    public static XmlSerializer createSyncMLSerializer(boolean smlMode) {
        if (smlMode) {
            return SyncML.createSerializer();
        } else {
            return new KXmlSerializer();
        }
    }

      
    /**
     * Same choice as the serializer: true for the SyncML WBXML parser, false for KXmlParser.
     */
    public static XmlPullParser createSyncMLParser(boolean m) {
        if (m) {
            return SyncML.createParser();
        } else {
            return new KXmlParser();
        }
    }

    
    /**
     * Null in gives null out, so callers need no guard of their own.
     */
    public static String escapeXml(String unescaped) {
        if (unescaped == null) {
            return null;
        }
        return XmlEntities.XML.escape(unescaped);
    }

    
    /**
     * Null counts as needing no escaping.
     */
    public static boolean isEscapingRequired(String unescaped) {
        if (unescaped == null) {
            return false;
        }
        return XmlEntities.XML.isEscapingRequired(unescaped);
    }

    
    public static String unescapeXml(String escaped) {
        return XmlEntities.XML.unescape(escaped);
    }
}
