package com.talletia.zdm.framework.http;

import java.io.IOException;
import java.util.Hashtable;

/**
 * The interface declares the methods for accessible transport agent.
 */
public interface TransportAgent {

	/**
	 * Execute and send a request.
	 *
	 * @param xml
	 *            request body
	 * @throws CodedException
	 */
	public String execute(String xml) throws CodedException;

	/**
	 * Execute and send a request.
	 *
	 * @param xml
	 *            request body
	 * @throws CodedException
	 */
	public String execute( String custom,
			String xml) throws CodedException;

	/**
	 * Executing and sending a request in binary code
	 *
	 * @param binary
	 * @return
	 * @throws CodedException
	 */
	public byte[] execute(byte[] binary) throws CodedException;

	/**
	 * Get URL set before.
	 *
	 * @return the request URL.
	 */
	public String getRequestURL();

	/**
	 * Set a request URL
	 *
	 * @param requestURL
	 */
	public void setRequestURL(String requestURL);

	/**
	 * Get request method. This can be "GET" or "POST".
	 *
	 * @return
	 */
	public String getRequestMethod();

	/**
	 * Set request method. This can be "GET" or "POST".
	 */
	public void setRequestMethod(String requestMethod);

	/**
	 * Get response code of request after its executed.
	 *
	 * @return response code.
	 */
	public int getResponseCode();

	/**
	 * Set response code.
	 *
	 * @param responseCode
	 */
	public void setResponseCode(int responseCode);

	/**
	 * Get response header field, e.g. date.
	 *
	 * @param fieldName
	 *            the field name.
	 * @return
	 * @throws IOException
	 */
	public String getResponseHeaderField(String fieldName) throws IOException;

	/**
	 * Get the date of the response.
	 *
	 * @return date string.
	 */
	public String getResponseDate();

	/**
	 * A Hashtable cannot hold null keys or values, so a header map cannot carry nulls.
	 */
	public void setCustomHeaders(Hashtable<?,?> customs);

	public int getRetryOnWriteOrRead();

	/**
	 * Paired with getRetryOnWriteOrRead.
	 */
	public void setRetryOnWriteOrRead(int var);

    /**
     * Get request content type.
     * @return
     */
    public String getRequestContentType();

    /**
     * Paired with getRequestContentType.
     */
    public void setRequestContentType(String type);
}
