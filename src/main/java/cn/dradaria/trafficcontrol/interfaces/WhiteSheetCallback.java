package cn.dradaria.trafficcontrol.interfaces;

/**
 * Whether traffic control intercepts this app's reports (true: not on the white sheet).
 */
public interface WhiteSheetCallback {
    void onResult(boolean isIntercept, String trafficUUID);
}
