package com.yc.nadalsdk.bean;

/**
 * Stand-in for the second watch family's SDK bean (not to be had): a contact the watch calls in an
 * emergency.
 */
public class SosCallInfo {
    private String name;
    private String phone;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
