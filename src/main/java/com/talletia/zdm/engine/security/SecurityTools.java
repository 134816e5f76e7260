/*
 * Static helpers that build the digest strings used in SyncML authentication: a random Base64
 * password, the MD5 credential B64(MD5(B64(MD5(cred)):nonce)), the digest
 * B64(H(cred:nonce:B64(H(msg)))), and a raw HMAC-SHA1. The random source is created once in the
 * static block and shared by every call to getRandomPassword.
 */
package com.talletia.zdm.engine.security;

import com.talletia.zdm.engine.util.Base64;
import com.talletia.zdm.engine.util.MD5;
import com.talletia.zdm.util.logger.Log;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SecurityTools {
	private static SecureRandom random;
	static {
		try {
			random = SecureRandom.getInstance("SHA1PRNG");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected SecurityTools(){}

	public static String getRandomPassword() {

		byte[] data = new byte[16];
		random.nextBytes(data);
		for (int i = 0; i < data.length; i++) {
			int dChar = data[i] & 0xFF;
			// Bytes outside 32..128 are folded into 32..95 by (value % 64) + 32; for example, 200
			// becomes 8 + 32 = 40 and 5 becomes 37. The Base64 step then turns the 16 bytes into
			// the returned text.
			if (dChar < 32 || dChar > 128) {
				data[i] = (byte) ((dChar % 64) + 32);
			}

		}
		String password = new String(Base64.encode(data));
		return password;
	}

	/**
	 * Computes B64(MD5(B64(MD5(userName)):nonce)).
	 */
	public static String computeMd5Value(String userName, byte[] nonce) {

		// userName here is the whole credential string, such as "user:password", which is how
		// SecurityOfficer feeds its MD5 check.
		byte[] md5Cred = Base64.encode(MD5.digest(userName.getBytes()));
		byte[] challenge = new byte[md5Cred.length + 1 + nonce.length];
		System.arraycopy(md5Cred, 0, challenge, 0, md5Cred.length);
		challenge[md5Cred.length] = ':';
		System.arraycopy(nonce, 0, challenge, md5Cred.length + 1, nonce.length);

		String toServerData = new String(Base64.encode(MD5.digest(challenge)));
		Log.debug("[SecurityTools:computeMd5Value(Line 83)]to server data = "
				+ toServerData);
		return toServerData;
	}

	public static void main(String args[]) {
		String b64 = "LDIyIS0mJCMmMiNTM0IxMg==";
		System.out.println("result = "
				+ SecurityTools.computeMd5Value("scat:scat", Base64.decode(b64)));
	}

	public static String computeHmacMd5Value(String algorithm, byte[] msg,
			String username, String password, byte[] nonce)
			throws NoSuchAlgorithmException {

		String userpwd;
		// A null nonce becomes empty, while a null message returns null before any hashing.
		if (nonce == null)
			nonce = new byte[0];

		if (msg == null)
			return null;

		byte[] userpwd_b64;
		userpwd = username + ":" + password;
		// The credential is always hashed with MD5 here, whatever algorithm names; algorithm only
		// drives the two digests in the overload below.
		byte[] userpwd_digested = MD5.digest(userpwd.getBytes());
		userpwd_b64 = Base64.encode(userpwd_digested);
		return computeHmacMd5Value(algorithm, msg, new String(userpwd_b64),
				nonce);
	}

	public static String computeHmacMd5Value(String algorithm, byte[] msg,
			String userpwd, byte[] nonce) throws NoSuchAlgorithmException {

		/*
		 * Computes B64(H(userpwd:nonce:B64(H(msg)))), where H is the
		 * MessageDigest of the given algorithm.
		 */
		if (msg == null)
			return null;

		// An unknown name throws NoSuchAlgorithmException. The same MessageDigest instance serves
		// both the message digest and the final digest.
		MessageDigest md = MessageDigest.getInstance(algorithm);

		byte[] msgHash = md.digest(msg);
		byte[] msg_b64 = Base64.encode(msgHash);
		md.reset();

		if (nonce == null)
			nonce = new byte[0];

		byte[] userpwd_bytes;
		// A null userpwd contributes no bytes, so the hashed text then starts with ':'.
		if (userpwd != null)
			userpwd_bytes = userpwd.getBytes();
		else
			userpwd_bytes = new byte[0];

		// The two extra bytes hold the ':' separators. Example: a 24-byte userpwd, an 8-byte nonce
		// and a 24-byte msg_b64 give 58 bytes, with colons at indexes 24 and 33 and msg_b64
		// starting at 34.
		byte[] transMsg = new byte[userpwd_bytes.length + 2 + nonce.length
				+ msg_b64.length];

		System.arraycopy(userpwd_bytes, 0, transMsg, 0, userpwd_bytes.length);
		transMsg[userpwd_bytes.length] = ':';
		System.arraycopy(nonce, 0, transMsg, userpwd_bytes.length + 1,
				nonce.length);
		transMsg[userpwd_bytes.length + nonce.length + 1] = ':';
		System.arraycopy(msg_b64, 0, transMsg, userpwd_bytes.length
				+ nonce.length + 2, msg_b64.length);

		byte[] hmacValue = md.digest(transMsg);
		byte[] encodedValue = Base64.encode(hmacValue);
		return new String(encodedValue);
	}

	/**
	 * Computes the HMAC-SHA1 value of a message.
	 * @param nKey
	 * @param msg
	 * @return
	 * @throws GeneralSecurityException
	 */
	public static byte[] computeHmacSha1Value(byte[] nKey, byte[] msg)
			throws GeneralSecurityException {
		// The key bytes are used as given. An empty key array makes the SecretKeySpec constructor
		// throw IllegalArgumentException, and a key init rejects surfaces as a
		// GeneralSecurityException.
		SecretKeySpec localKeySpec = new SecretKeySpec(nKey, "HmacSha1");
		// 使用指定密钥来编译SHA消息摘要
		Mac localMac = Mac.getInstance("HmacSha1");
		localMac.init(localKeySpec);

		// 编写HMAC-SHA-1 值
		return localMac.doFinal(msg);
	}

}
