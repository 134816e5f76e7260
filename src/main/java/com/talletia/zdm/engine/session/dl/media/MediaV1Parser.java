/*
 * Reads a download descriptor XML into a MediaV1 using a pull parser held in one static field that
 * every helper reads. parse(String) turns the text into bytes, and parse(byte[]) creates a fresh
 * parser and wraps the bytes in a stream. parse(InputStream) then walks the children of the root
 * media element, storing each known tag's text and skipping unknown ones. Only parse(byte[])
 * creates the parser, so a direct parse(InputStream) call relies on a parser left over from an
 * earlier call. Tags that never appear stay null in the result.
 */
package com.talletia.zdm.engine.session.dl.media;

import com.talletia.zdm.framework.xml.Xml;
import com.talletia.zdm.util.logger.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * media v1 parser
 */
public class MediaV1Parser
{
    private static final String TAG = "MediaV1Parser";
    /**
     * Shared by all helpers and replaced on every parse(byte[]) call.
     */
    private static XmlPullParser parser;
    
    /**
     * parse
     * @param exmlmessageml exmlmessageml
     * @return MediaV1
     * @throws XmlPullParserException exception
     * @throws IOException exception
     */
    public static MediaV1 parse(String exmlmessageml) throws XmlPullParserException, IOException
    {
        return parse(exmlmessageml.getBytes());
    }
    
    /**
     * parse
     * @param message bytes information
     * @return MediaV1 data v1
     * @throws XmlPullParserException exception
     * @throws IOException exception
     */
    public static MediaV1 parse(byte[] message) throws XmlPullParserException, IOException
    {
        Log.debug(TAG," parse(byte message[], boolean wbxml)");
        MediaV1 md = null;
        parser = Xml.createXmlPullParser();
        ByteArrayInputStream bain = new ByteArrayInputStream(message);
        md = parse(bain);
        bain.close();
        return md;
    }
    
    /**
     * parse
     * 
     * @param is inputstream
     * @return MediaV1
     * @throws XmlPullParserException exception
     * @throws IOException IOException
     */
    public static MediaV1 parse(InputStream is) throws XmlPullParserException, IOException
    {
        parser.setInput(is, "UTF-8");
        // Steps past the document start and at most one text event, so the current event should be
        // the root media start tag; any other event makes require throw.
        nextSkipSpaces();
        require(XmlPullParser.START_TAG, null, "media");
        nextSkipSpaces();
        
        String objectURI = null;
        String size = null;
        String type = null;
        String name = null;
        String DDVersion = null;
        String vendor = null;
        String description = null;
        String installNotifyURI = null;
        String nextURL = null;
        String infoURL = null;
        String iconURI = null;
        String installParam = null;
        String abMode = null;
        String abOffset = null;
        String abDD = null;
        
        // Each pass consumes one child element. parseSimpleStringTag or skipUnknownToken leaves
        // the parser on that child's end tag, and nextSkipSpaces moves on to the next start tag or
        // to the closing media tag, which ends the loop.
        while (parser.getEventType() == XmlPullParser.START_TAG)
        {
            String name2 = parser.getName();
            // A repeated tag overwrites the earlier value; with two size elements, the last one is
            // kept.
            if ("DDVersion".equals(name2))
            {
                DDVersion = parseSimpleStringTag("DDVersion");
            }
            else if ("objectURI".equals(name2))
            {
                objectURI = parseSimpleStringTag("objectURI");
            }
            else if ("size".equals(name2))
            {
                size = parseSimpleStringTag("size");
            }
            else if ("type".equals(name2))
            {
                type = parseSimpleStringTag("type");
            }
            else if ("name".equals(name2))
            {
                name = parseSimpleStringTag("name");
            }
            else if ("vendor".equals(name2))
            {
                vendor = parseSimpleStringTag("vendor");
            }
            else if ("description".equals(name2))
            {
                description = parseSimpleStringTag("description");
            }
            else if ("installNotifyURI".equals(name2))
            {
                installNotifyURI = parseSimpleStringTag("installNotifyURI");
            }
            else if ("installNotify-URI".equals(name2))
            {
                // Both spellings fill the same installNotifyURI value, so whichever appears later
                // wins.
                installNotifyURI = parseSimpleStringTag("installNotify-URI");
            }
            else if ("nextURL".equals(name2))
            {
                nextURL = parseSimpleStringTag("nextURL");
            }
            else if ("infoURL".equals(name2))
            {
                infoURL = parseSimpleStringTag("infoURL");
            }
            else if ("iconURI".equals(name2))
            {
                iconURI = parseSimpleStringTag("iconURI");
            }
            else if ("installParam".equals(name2))
            {
                installParam = parseSimpleStringTag("installParam");
            }
            else if ("ABMode".equals(name2))
            {
                abMode = parseSimpleStringTag("ABMode");
            }
            else if ("ABOffset".equals(name2))
            {
                abOffset = parseSimpleStringTag("ABOffset");
            }
            else if ("ABDD".equals(name2))
            {
                abDD = parseSimpleStringTag("ABDD");
            }
            else
            {
                Log.error("Error parsing. Skipping unexpected token: " + name2);
                skipUnknownToken(name2);
            }
            nextSkipSpaces();
        }
        // The loop stops on the first event that is not a start tag, and that event must be the
        // closing media tag or an XmlPullParserException is thrown.
        require(XmlPullParser.END_TAG, null, "media");
        Log.debug(TAG, " DDVersion = " + DDVersion 
            + "\n objectURI = " + objectURI 
            + "\n name = " + name 
            + "\n size = "+ size 
            + "\n type = " + type
            + "\n vendor = "+ vendor 
            + "\n description = "+ description
            + "\n installNotifyURI = "+ installNotifyURI
            + "\n nextURL = "+ nextURL
            + "\n infoURL = "+ infoURL
            + "\n iconURI = "+ iconURI
            + "\n installParam = "+ installParam 
            + "\n abMode = "+ abMode
            + "\n abOffset = "+ abOffset 
            + "\n abDD = "+ abDD);
        
        return new MediaV1(objectURI, size, type, name, DDVersion,
            vendor, description, installNotifyURI, nextURL,
            infoURL, iconURI, installParam, abMode,  abOffset, abDD);
        
    }
    
    /**
     * Advances event by event to the first end tag with the same name, discarding the unknown
     * element and its content. An empty element such as <extra/> ends at once.
     */
    private static void skipUnknownToken(String name) throws XmlPullParserException, IOException
    {
        for (;;)
        {
            parser.next();
            if (parser.getEventType() == XmlPullParser.END_TAG && name.equals(parser.getName()))
            {
                return;
            }
        }
    }
    
    /**
     * A null namespace or name matches any value; otherwise the event type, namespace and name
     * must all match. The error message names the expected and found event types and includes the
     * parser position.
     */
    private static void require(int type, String namespace, String name) throws XmlPullParserException, IOException
    {
        if (type != parser.getEventType() || (namespace != null && !namespace.equals(parser.getNamespace()))
            || (name != null && !name.equals(parser.getName())))
        {
            StringBuffer exception =
                new StringBuffer().append("Expected ").append(XmlPullParser.TYPES[type])
                    .append(parser.getPositionDescription()).append(" -- Found ")
                    .append(XmlPullParser.TYPES[parser.getEventType()]);
            
            throw new XmlPullParserException(exception.toString());
        }
    }
    
    /**
     * Starts on the tag's start event. It returns unescaped text, raw CDATA text, or "" for an
     * empty element, so <size>1024</size> gives "1024" and <size/> gives "". The element must then
     * close with no child elements, or require throws.
     */
    private static String parseSimpleStringTag(String tag) throws XmlPullParserException, IOException
    {
        String result = "";
        parser.next();
        
        if (parser.getEventType() == XmlPullParser.TEXT)
        {
            result = Xml.unescapeXml(parser.getText());
            parser.next();
        }
        else if (parser.getEventType() == XmlPullParser.CDSECT)
        {
            result = parser.getText();
            parser.next();
        }
        
        require(XmlPullParser.END_TAG, null, tag);
        return result;
    }
    
    /**
     * Moves one event forward and, if that event is text, one more, so whitespace between tags is
     * skipped. Non-blank text is only logged, not rejected.
     */
    private static void nextSkipSpaces() throws XmlPullParserException, IOException
    {
        if (parser.next() == XmlPullParser.TEXT)
        {
            if (!parser.isWhitespace())
            {
                String text = parser.getText();
                if (text.length() > 0)
                {
                    Log.error("Unexpected text: " + text);
                }
            }
            parser.next();
        }
    }
    
}
