/*
 * Plain holder for type, format and next nonce, which Meta reads and writes through to.
 */
package com.talletia.zdm.framework.syncml;

/**
 * Fields of the syncml:metinf namespace.
 */
public class MetInf {
    private String type;
    private String format;
    /**
     * Null until set; Chal reads it through its Meta.
     */
    private NextNonce nextNonce;

    public MetInf() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public NextNonce getNextNonce() {
        return nextNonce;
    }

    public void setNextNonce(NextNonce nextNonce) {
        this.nextNonce = nextNonce;
    }
}
