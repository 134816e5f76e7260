package com.talletia.zdm.framework.syncml;

import com.talletia.zdm.engine.util.Base64;

/**
 * Credential content: the auth type (syncml:auth-basic, -md5, -MAC) and the data. Basic data is
 * "user:password" in Base64.
 */
public class Authentication {
    private String type;
    private String data;
    private Meta meta;
    private NextNonce nextNonce;
    private String username;

    /**
     * As parsed from a Cred: the type comes from the Meta.
     */
    public Authentication(Meta meta, String data) {
        this.meta = meta;
        this.data = data;
        this.type = meta == null ? null : meta.getType();
    }

    /**
     * Built by the client; encode turns the data into Base64, as basic authentication needs.
     */
    public Authentication(String type, String data, boolean encode) {
        this.type = type;
        this.data = encode ? new String(Base64.encode(data.getBytes())) : data;
        this.meta = new Meta();
        this.meta.setType(type);
        if (encode) {
            this.meta.setFormat("b64");
        }
    }

    public String getType() {
        return type;
    }

    public String getData() {
        return data;
    }

    public Meta getMeta() {
        return meta;
    }

    public NextNonce getNextNonce() {
        return nextNonce;
    }

    public void setNextNonce(NextNonce nextNonce) {
        this.nextNonce = nextNonce;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
