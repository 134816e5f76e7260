/*
 * Abstract view of a parsed download descriptor, with a factory that turns descriptor XML into a
 * concrete instance according to a protocol version.
 */
package com.talletia.zdm.engine.session.dl.media;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Dl Media
 */
public abstract class Media
{
    public static final int MEDIA_VERSION_1 = 1;
    
    public static final int MEDIA_VERSION_2 = 2;
    
    public abstract String getSize();
    
    public abstract String getObjectURI();
    
    public abstract String getInstallNotifyURL();
    
    public abstract String getDDVersion();
    
    public abstract String getDescription();
    
    public abstract String getABMode();
    
    public abstract String getABOffset();
    
    public abstract String getABDD();
    
    private static Media instance;
    
    /**
     * Only MEDIA_VERSION_1 is parsed, by MediaV1Parser; version 2 and any other value return null.
     * The version 1 result is also kept in the static instance field, and parser exceptions reach
     * the caller.
     */
    public static Media createInstance(int protocol, String xmlmessege) throws XmlPullParserException, IOException
    {
        switch (protocol)
        {
            case MEDIA_VERSION_1:
            {
                instance = MediaV1Parser.parse(xmlmessege);
                break;
            }
            case MEDIA_VERSION_2:
            {
                return null;
            }
            default:
            {
                return null;
            }
        }
        return instance;
    }
    
}
