package com.talbeto.sdk.bean;

public class TGNFCOpenChannel {
    /**
     * These fields are package-private, so other classes in com.talbeto.sdk.bean can read and
     * change them without the accessors.
     */
    int channelType;
    String aid;
    boolean sessionSwitch;

    public String getAid() {
        return aid;
    }

    public int getChannelType() {
        return channelType;
    }

    public boolean isSessionSwitch() {
        return sessionSwitch;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public void setSessionSwitch(boolean sessionSwitch) {
        this.sessionSwitch = sessionSwitch;
    }
}
