/*
 * Describes one IoT device by its type code, MAC, name, icon name and the list of functions it
 * offers, all stored as plain fields behind getters and setters with no checks.
 */
package com.talbeto.sdk.bean;

import java.util.List;

@SuppressWarnings("unused")
public class TGIotDevice {
    /**
     * 设备类型
     */
    private int deviceType;
    private String mac;
    private String name;
    /**
     * 图标名
     */
    private String iconName;

    /**
     * Held by reference as given, so the list stays null until setFunctions is called.
     */
    private List<TGIotFunction> functions;

    public int getDeviceType() {
        return deviceType;
    }

    public List<TGIotFunction> getFunctions() {
        return functions;
    }

    public String getIconName() {
        return iconName;
    }

    public String getMac() {
        return mac;
    }

    public String getName() {
        return name;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setFunctions(List<TGIotFunction> functions) {
        this.functions = functions;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setName(String name) {
        this.name = name;
    }
}
