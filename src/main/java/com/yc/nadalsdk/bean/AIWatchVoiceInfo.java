/*
 * Pairs a byte array of voice data with a length that is stored separately.
 */
package com.yc.nadalsdk.bean;

public class AIWatchVoiceInfo {

    public AIWatchVoiceInfo(int dataLength, byte[] voiceOpusData) {
        this.dataLength = dataLength;
        this.voiceOpusData = voiceOpusData;
    }

    /**
     * This length is kept apart from the array and is never compared with voiceOpusData.length, so
     * the two can disagree.
     */
    private int dataLength;
    private byte[] voiceOpusData;

    public AIWatchVoiceInfo() {

    }


    public int getDataLength() {
        return dataLength;
    }

    /**
     * Returns the stored array itself, so changes made by the caller show up in this object.
     */
    public byte[] getVoiceOpusData() {
        return voiceOpusData;
    }

    public void setDataLength(int dataLength) {
        this.dataLength = dataLength;
    }

    public void setVoiceOpusData(byte[] voiceOpusData) {
        this.voiceOpusData = voiceOpusData;
    }
}
