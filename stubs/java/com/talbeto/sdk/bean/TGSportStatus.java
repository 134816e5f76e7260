package com.talbeto.sdk.bean;

/**
 * Stand-in for the third watch family's SDK bean (not to be had): called members only. The state
 * of the workout running on the watch; whether it wants the phone's GPS fixes.
 */
public class TGSportStatus {
    private boolean needAppGpsData;

    public boolean isNeedAppGpsData() {
        return needAppGpsData;
    }

    public void setNeedAppGpsData(boolean needAppGpsData) {
        this.needAppGpsData = needAppGpsData;
    }

    @Override
    public String toString() {
        return "TGSportStatus{needAppGpsData=" + needAppGpsData + "}";
    }
}
