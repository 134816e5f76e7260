package com.talbeto.sdk.bean;

/**
 * Stand-in for the third watch family's SDK bean (not to be had): called members only. A
 * frequent contact kept on the watch.
 */
public class TGContacts {
    private String name;
    private String phoneNum;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }
}
