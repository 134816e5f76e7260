package com.talletia.zdm.framework.syncml;

import com.talletia.zdm.engine.util.Base64;

/**
 * A nonce. Built from bytes it holds the raw nonce; parsed from XML it holds the Base64 text as
 * bytes, which callers decode.
 */
public class NextNonce {
    private byte[] value;

    public NextNonce(byte[] value) {
        this.value = value;
    }

    public NextNonce(String value) {
        this.value = value == null ? null : value.getBytes();
    }

    public byte[] getValue() {
        return value;
    }

    public String getValueAsBase64() {
        return value == null ? null : new String(Base64.encode(value));
    }
}
