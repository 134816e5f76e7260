package com.talletia.zdm.framework.http;

import java.io.IOException;

/**
 * When open connection on URL failed, throw
 * ConnectionNotFoundException.
 */
public class ConnectionNotFoundException extends IOException {

	private static final long serialVersionUID = 1L;

	/**
	 * This extends IOException, so handlers for IOException also catch it.
	 */
	public ConnectionNotFoundException(String str) {
		super(str);
	}

	public ConnectionNotFoundException() {
		super();
	}

}
