/*
 * Builds a download descriptor locally from a fixed XML prefix plus the given size and object URI,
 * so the setup phase gets a response without any network request.
 */
package com.talletia.zdm.engine.session.dl.media;

import com.talletia.zdm.framework.http.CodedException;
import com.talletia.zdm.util.logger.Log;

/**
 * FakeResponser
 */
public class FakeResponser implements ResponserInterface
{
    private final String objectURI;
    private final String contentLength;
    private static final String FAKE_DD_PREFIX =
        "<?xml version=\"1.0\" encoding=\"UTF-8\"?> "
            + "<media xmlns=\"http://www.openmobilealliance.org/xmlns/dd\">"
            + "<name>fake.up</name><type>Update Package</type><vendor>ExampleVendor</vendor>"
            + "<DDVersion>1.0</DDVersion>";
    
    /**
     * constructor
     * @param objectURI objectURI
     * @param contentLength contentLength
     */
    public FakeResponser(String objectURI, String contentLength)
    {
        this.objectURI = objectURI;
        this.contentLength = contentLength;
    }
    
    /**
     * Appends the size, then the object URI wrapped in CDATA so characters such as & need no
     * escaping, and closes the media element. For contentLength "2048" the size element reads
     * <size>2048</size>.
     */
    @Override
    public String requireReponse() throws CodedException
    {
        Log.debug(this, "FakeResponser requireReponse");
        return new StringBuffer()
            .append(FAKE_DD_PREFIX)
            .append("<size>" + contentLength + "</size>")
            .append("<objectURI><![CDATA[" + objectURI + " ]]></objectURI>"
                + "</media>")
                .toString();
    }
}
