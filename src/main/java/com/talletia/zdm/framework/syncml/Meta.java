/*
 * Meta element: the size limits and mark are stored here directly, while type, format and next
 * nonce are passed through to a MetInf.
 */
package com.talletia.zdm.framework.syncml;

/**
 * Meta element. Type, format and next nonce live in its MetInf, which the parser always sets.
 */
public class Meta {
    private MetInf metInf;
    /**
     * Boxed, so each stays null until its setter is called.
     */
    private Long size;
    private Long maxMsgSize;
    private Long maxObjSize;
    private String mark;

    public Meta() {
    }

    /**
     * Creates the MetInf on first use, so a new Meta has none until setType, setFormat or
     * setNextNonce runs.
     */
    private MetInf metInf() {
        if (metInf == null) {
            metInf = new MetInf();
        }
        return metInf;
    }

    /**
     * Replaces any existing MetInf, discarding values set earlier through setType, setFormat or
     * setNextNonce.
     */
    public void setMetInf(MetInf metInf) {
        this.metInf = metInf;
    }

    /**
     * Getters never create the MetInf; each gives null when there is none.
     */
    public String getType() {
        return metInf == null ? null : metInf.getType();
    }

    public void setType(String type) {
        metInf().setType(type);
    }

    public String getFormat() {
        return metInf == null ? null : metInf.getFormat();
    }

    public void setFormat(String format) {
        metInf().setFormat(format);
    }

    public NextNonce getNextNonce() {
        return metInf == null ? null : metInf.getNextNonce();
    }

    public void setNextNonce(NextNonce nextNonce) {
        metInf().setNextNonce(nextNonce);
    }

    public String getMark() {
        return mark;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public Long getMaxMsgSize() {
        return maxMsgSize;
    }

    public void setMaxMsgSize(Long maxMsgSize) {
        this.maxMsgSize = maxMsgSize;
    }

    public Long getMaxObjSize() {
        return maxObjSize;
    }

    public void setMaxObjSize(Long maxObjSize) {
        this.maxObjSize = maxObjSize;
    }
}
