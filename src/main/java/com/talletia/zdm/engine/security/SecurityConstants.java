/*
 * Shared constants for authentication status codes, SyncML credential type names, data formats,
 * and the HMAC header and digest name.
 */
package com.talletia.zdm.engine.security;

public interface SecurityConstants {
	int AUTH_UNAUTHENTICATED = 1;
	int AUTH_MISSING_CREDENTIALS = 2;
	int AUTH_INVALID_CREDENTIALS = 3;
	int AUTH_AUTHENTICATED = 4;
	int AUTH_ACCEPTED = 5;
	int AUTH_RETRY_1 = 32;

	String AUTH_TYPE_NONE = "none";
	String AUTH_TYPE_BASIC = "syncml:auth-basic";
	String AUTH_TYPE_MD5 = "syncml:auth-md5";
	String AUTH_TYPE_HMAC = "syncml:auth-MAC";
	/**
	 * Expands to "syncml:auth-basic,syncml:auth-md5,syncml:auth-MAC", which SecurityOfficer starts
	 * with as its supported list.
	 */
	String AUTH_TYPE_ALL = AUTH_TYPE_BASIC + "," + AUTH_TYPE_MD5 + ","
			+ AUTH_TYPE_HMAC;

	String FORMAT_B64 = "b64";
	String FORMAT_CLEAR = "clear";

	String HMAC_HEADER = "x-syncml-hmac";
	String HMAC_ALGORITHM = "MD5";

}
