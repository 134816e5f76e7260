/*
 * Computes an HMAC-SHA256 of the UTF-8 data under the UTF-8 key and returns the digest as 64
 * lower-case hex characters.
 */
package security;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs push requests with the app's key: HMAC-SHA256, lower-case hex.
 */
public class SignHelper {
    public static String sign(String data, String key) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
        byte[] digest = mac.doFinal(data.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // %02x keeps the leading zero and prints a negative byte as its unsigned value, for
            // example 0x0a as "0a" and -1 as "ff".
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
