/*
 * Pairs a file offset with its check code in one mutable value, built either through the
 * two-argument constructor or empty and then filled by the setters.
 */
package com.talbeto.sdk.bean;

/**
 * 文件偏移与校验码
 */
@SuppressWarnings("unused")
public class TGFileOffset {
    private int offset;
    private int checkCode;
    public TGFileOffset(int offset, int checkCode) {
        this.offset = offset;
        this.checkCode = checkCode;
    }

    /**
     * Leaves both offset and check code at zero until they are set.
     */
    public TGFileOffset() {
    }
    /**
     * 文件校验码
     */
    public int getCheckCode() {
        return checkCode;
    }

    /**
     * 文件偏移
     */
    public int getOffset() {
        return offset;
    }

    public void setCheckCode(int checkCode) {
        this.checkCode = checkCode;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    @Override
    public String toString() {
        return "TGFileOffset{" +
                "offset=" + offset +
                ", checkCode=" + checkCode +
                '}';
    }
}
