/*
 * Parses a comma-separated header into algorithm, username and MAC values, and also holds a
 * calculated MAC that callers set separately.
 */
package com.talletia.zdm.framework.syncml;

/**
 * Credential taken from the x-syncml-hmac header:
 * algorithm=MD5, username="name", mac=base64.
 */
public class HMACAuthentication extends Authentication {
    private String algorithm;
    private String userMac;
    private String calculatedMac;

    public HMACAuthentication(String header) {
        // The superclass gets type syncml:auth-MAC and null data, with no Base64 encoding.
        super("syncml:auth-MAC", null, false);
        // Example: algorithm=MD5, username="u" gives algorithm MD5 and username u; parts that have
        // no '=' are skipped.
        for (String part : header.split(",")) {
            int i = part.indexOf('=');
            if (i == -1) {
                continue;
            }
            String key = part.substring(0, i).trim();
            String value = part.substring(i + 1).trim();
            // Strips one pair of surrounding double quotes; a lone " is kept because its length is
            // 1.
            if (value.startsWith("\"") && value.endsWith("\"") && value.length() >= 2) {
                value = value.substring(1, value.length() - 1);
            }
            // Keys match case-insensitively, unknown keys are ignored, and a repeated key keeps
            // its last value.
            if ("algorithm".equalsIgnoreCase(key)) {
                algorithm = value;
            } else if ("username".equalsIgnoreCase(key)) {
                setUsername(value);
            } else if ("mac".equalsIgnoreCase(key)) {
                userMac = value;
            }
        }
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public String getUserMac() {
        return userMac;
    }

    public String getCalculatedMac() {
        return calculatedMac;
    }

    public void setCalculatedMac(String calculatedMac) {
        this.calculatedMac = calculatedMac;
    }
}
