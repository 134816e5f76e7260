/*
 * Checks a SyncML credential by its declared type and keeps the current and supported auth type
 * strings. authenticate first stores "user:password" in credValue, then dispatches to the basic,
 * MD5 or HMAC check. The basic and MD5 checks compare against that stored string, so they rely on
 * it being set earlier in the same call. The HMAC check ignores it and compares two MAC strings
 * the HMACAuthentication already holds. Any other type, including null, is rejected with false.
 */
package com.talletia.zdm.engine.security;

import com.talletia.zdm.engine.util.Base64;
import com.talletia.zdm.engine.util.MD5;
import com.talletia.zdm.framework.syncml.Authentication;
import com.talletia.zdm.framework.syncml.Cred;
import com.talletia.zdm.framework.syncml.HMACAuthentication;
import com.talletia.zdm.util.logger.Log;

import java.io.IOException;
import java.io.ObjectInputStream;

public class SecurityOfficer implements Security {
	private String supportedAuthType = SecurityConstants.AUTH_TYPE_ALL;
	/**
	 * The default current type is HMAC; setAuthType also appends each new value to
	 * supportedAuthType.
	 */
	private String authType = SecurityConstants.AUTH_TYPE_HMAC;
	private String credValue;

	public SecurityOfficer() {
		super();
	}

	public boolean authenticate(Cred cred, String userName, String password) {
		credValue = userName + ":" + password;
		String credType = cred.getType();

		if (SecurityConstants.AUTH_TYPE_BASIC.equals(credType)) {
			return authenticateBasicCredential(cred);
		} else if (SecurityConstants.AUTH_TYPE_MD5.equals(credType)) {
			return authenticateMD5Credential(cred);
		} else if (SecurityConstants.AUTH_TYPE_HMAC.equals(credType)) {
			return authenticateHMACCredential(cred);
		} else {
			return false;
		}
	}

	public String getAuthType() {
		return authType;
	}

	public void setAuthType(String authType) {
		this.authType = authType;
		// Each call appends. On defaults, setAuthType("syncml:auth-md5") makes the list end
		// ",syncml:auth-MAC,syncml:auth-md5", and calling it again with the same value adds the
		// same entry again.
		supportedAuthType += "," + this.authType;
	}

	public String getSupportedAuthType() {
		return supportedAuthType;
	}

	/**
	 * The actual supportedAuthType will be the current authType followed by
	 * the given supportedAuthType.
	 */
	public void setSupportedAuthType(String supportedAuthType) {
		// No separator is inserted. With authType "syncml:auth-MAC" and argument ",none", the
		// result is "syncml:auth-MAC,none".
		this.supportedAuthType = authType + supportedAuthType;
	}

	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		in.defaultReadObject();
	}

	private boolean authenticateBasicCredential(Cred cred) {
		String userNamePassword = new String(Base64.decode(cred.getData()));

		Log.debug("Checking basic credential");

		// Passes only when the decoded Base64 data equals "user:password" exactly; for user "a"
		// and password "b", the decoded data must be "a:b".
		return userNamePassword.equals(credValue);
	}

	private boolean authenticateMD5Credential(Cred cred) {
		Authentication authentication = cred.getAuthentication();
		byte[] userDigest = MD5.digest(credValue.getBytes());
		byte[] userB64Digest = Base64.encode(userDigest);
		byte[] nextNonceValue = authentication.getNextNonce().getValue();

		Log.debug(this, "Checking MD5 credential");

		// Builds B64(MD5(user:password)) + ':' + nextNonce, the same layout
		// SecurityTools.computeMd5Value uses, and then expects the message data to equal B64 of
		// its MD5.
		byte[] b64Nonce = new byte[userB64Digest.length + 1
				+ nextNonceValue.length];
		System.arraycopy(userB64Digest, 0, b64Nonce, 0, userB64Digest.length);
		b64Nonce[userB64Digest.length] = ':';
		System.arraycopy(nextNonceValue, 0, b64Nonce, userB64Digest.length + 1,
				nextNonceValue.length);

		byte[] serverDigestNonce = MD5.digest(b64Nonce);
		byte[] serverDigestNonceB64 = Base64.encode(serverDigestNonce);
		String serverDigestNonceStr = new String(serverDigestNonceB64);
		String msgDigestNonce = authentication.getData();

		Log.debug("serverDigestNonceB64: " + serverDigestNonceStr);
		Log.debug("msgDigestNonceB64: " + msgDigestNonce);

		boolean valid = msgDigestNonce.equals(serverDigestNonceStr);
		if (!valid) {
			return false;
		}

		// Only on success is the Authentication's user name replaced, and it is set to the Base64
		// credential digest rather than the plain name.
		authentication.setUsername(new String(userB64Digest));
		return true;

	}

	private boolean authenticateHMACCredential(Cred cred) {
		Authentication authentication = cred.getAuthentication();
		// An HMAC-type Cred must carry an HMACAuthentication; anything else throws instead of
		// counting as a failed login.
		if (!(authentication instanceof HMACAuthentication))
			throw new IllegalStateException("Authentication not valid!");

		HMACAuthentication hmacAuthentication = (HMACAuthentication) authentication;
		String userMac = hmacAuthentication.getUserMac();
		String calculatedMac = hmacAuthentication.getCalculatedMac();

		// A missing client MAC fails the check; a null calculated MAC with a non-null user MAC
		// also gives false through equals.
		if (userMac == null)
			return false;

		return userMac.equals(calculatedMac);
	}

}
