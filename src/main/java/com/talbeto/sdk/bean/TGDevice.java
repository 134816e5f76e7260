/*
 * A mutable record of one wearable's name, address, battery level, pairing state, forced-upgrade
 * flag, firmware version code and resource flag. It holds no logic: each value is read and written
 * through a plain getter and setter pair, and nothing is filled in until a caller sets it.
 */
package com.talbeto.sdk.bean;

/**
 * 表示一台手环/手表设备的基础信息及状态。
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class TGDevice {
    /** 设备显示名。 */
    private String name;
    /** 设备 MAC 地址。 */
    private String address;
    /** 电池电量（百分比）。 */
    private int battery;
    /** 是否已配对系统蓝牙。 */
    private boolean paired = false;
    /** 是否强制 OTA 升级。 */
    private boolean forceOTA;
    /** 固件版本号。 */
    private int versionCode;
    /** 表盘 / 资源标记。 */
    private int resFlag;

    // Leaves name and address null and every number and flag at zero or false until the setters
    // run.
    public TGDevice() {
    }

    /**
     * 获取设备的MAC地址
     */
    public String getAddress() {
        return address;
    }

    /**
     * 获取设备当前的电量（百分制）
     */
    public int getBattery() {
        return battery;
    }

    /**
     * 获取设备当前的名字
     */
    public String getName() {
        return name;
    }

    /**
     * 获取设备当前的表盘Flag
     */
    public int getResFlag() {
        return resFlag;
    }

    /**
     * 获取设备当前的版本Code
     */
    public int getVersionCode() {
        return versionCode;
    }

    /**
     * 是否强制升级
     */
    public boolean isForceOTA() {
        return forceOTA;
    }

    /**
     * 标记该设备是否和手机系统配对
     */
    public boolean isPaired() {
        return paired;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBattery(int battery) {
        // Stores the value as given, with no check that keeps it between 0 and 100.
        this.battery = battery;
    }

    public void setForceOTA(boolean forceOTA) {
        this.forceOTA = forceOTA;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPaired(boolean paired) {
        this.paired = paired;
    }

    public void setResFlag(int resFlag) {
        this.resFlag = resFlag;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
