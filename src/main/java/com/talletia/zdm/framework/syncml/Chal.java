package com.talletia.zdm.framework.syncml;

/**
 * Challenge: the Meta names the auth type the other side must use, and for md5 and MAC the next
 * nonce.
 */
public class Chal {
    private Meta meta;

    public Chal(Meta meta) {
        this.meta = meta;
    }

    public Meta getMeta() {
        return meta;
    }

    public String getType() {
        return meta == null ? null : meta.getType();
    }

    public NextNonce getNextNonce() {
        return meta == null ? null : meta.getNextNonce();
    }

    public void setNextNonce(NextNonce nextNonce) {
        meta.setNextNonce(nextNonce);
    }

    public static Chal getBasicChal() {
        return create("syncml:auth-basic");
    }

    public static Chal getMD5Chal() {
        return create("syncml:auth-md5");
    }

    public static Chal getHMACChal() {
        return create("syncml:auth-MAC");
    }

    private static Chal create(String type) {
        Meta meta = new Meta();
        meta.setType(type);
        meta.setFormat("b64");
        return new Chal(meta);
    }
}
