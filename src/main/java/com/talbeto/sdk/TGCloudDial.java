/*
 * Deprecated mutable holder of cloud dial parameters, passed wherever a TGDialOptions is expected.
 * The public fields and the plain getters and setters read and write the same values.
 */
package com.talbeto.sdk;

/**
 * 云表盘参数
 *
 */
@Deprecated
@SuppressWarnings("unused")
public final class TGCloudDial extends TGDialOptions {
    /**
     * 表盘ID
     */
    public int dialId;
    /**
     * 表盘文件路径
     */
    public String filePath;
    /**
     * 需要替换的表盘ID
     */
    public int replacedDialId = 0;
    /**
     * 是动态表盘
     */
    public boolean dynamicDial = false;

    /**
     * Constructor
     *
     * @param dialId   表盘ID
     * @param filePath 表盘文件路径
     */
    public TGCloudDial(int dialId, String filePath) {
        // replacedDialId stays 0 and dynamicDial stays false unless their setters are called or
        // the public fields are written.
        this.dialId = dialId;
        this.filePath = filePath;
    }

    public int getDialId() {
        return dialId;
    }

    public void setDialId(int dialId) {
        this.dialId = dialId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }


    public int getReplacedDialId() {
        return replacedDialId;
    }

    /**
     * 设置要替换的云表盘ID
     *
     * @param replacedDialId 云表盘ID
     */
    public void setReplacedDialId(int replacedDialId) {
        this.replacedDialId = replacedDialId;
    }

    public boolean isDynamicDial() {
        return dynamicDial;
    }

    /**
     * 设置是动态表盘
     *
     * @param dynamicDial 是动态表盘
     */
    public void setDynamicDial(boolean dynamicDial) {
        this.dynamicDial = dynamicDial;
    }
}
