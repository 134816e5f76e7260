/*
 * Builds one encrypted report record from a string. The data is AES-encrypted with the given key.
 * The key is wrapped with the RSA public key set through setSPPubkey when one is set, and prefixed
 * with the version from setSPVer. Both settings are static and shared by every later call.
 */
package com.dradaria.reyun.utils.rsa;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts report records: AES for the record, the server's RSA public key (sent with the policy)
 * for the AES key. A record is [key version, 4 bytes][key length, 4 bytes][key][AES data].
 */
public class AES {

	/**
	 * Written as the first four bytes of every record.
	 */
	private static int sVer = 0;
	/**
	 * Empty means the AES key is written unwrapped.
	 */
	private static String sPubKey = "";

	/** A new random 128-bit key, as 16 random letters and digits (16 chars). */
	public static String getAesKey() {
		String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
		SecureRandom rnd = new SecureRandom();
		StringBuilder sb = new StringBuilder();
		// Each of the 16 chars is one of 62 ASCII letters or digits, so the UTF-8 key is exactly
		// 16 bytes.
		for (int i = 0; i < 16; i++) {
			sb.append(chars.charAt(rnd.nextInt(chars.length())));
		}
		return sb.toString();
	}

	public static void setSPVer(int ver) {
		sVer = ver;
	}

	public static void setSPPubkey(String pubKey) {
		sPubKey = pubKey == null ? "" : pubKey;
	}

	public static byte[] intToBytes(int value) {
		// Big-endian: 256 gives 00 00 01 00.
		return new byte[] {(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
	}

	public static byte[] getSendData(String data, String aesKey) {
		try {
			byte[] key = aesKey.getBytes("UTF-8");
			// With PKCS5 padding, 20 bytes of data become 32 bytes.
			Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
			aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
			byte[] body = aes.doFinal(data.getBytes("UTF-8"));
			byte[] keyPart = key;
			if (sPubKey.length() > 0) {
				PublicKey pub = KeyFactory.getInstance("RSA").generatePublic(
						new X509EncodedKeySpec(Base64.decode(sPubKey, Base64.DEFAULT)));
				Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
				rsa.init(Cipher.ENCRYPT_MODE, pub);
				keyPart = rsa.doFinal(key);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(intToBytes(sVer));
			// The length prefix is 16 for an unwrapped key, or 256 for a 2048-bit RSA key.
			out.write(intToBytes(keyPart.length));
			out.write(keyPart);
			out.write(body);
			return out.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure gives an empty array instead of a partial record.
			return new byte[0];
		}
	}
}
