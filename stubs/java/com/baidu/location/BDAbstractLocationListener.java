/*
 * Stand-in for the location SDK's listener (the vendor SDK is not served).
 */
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);

    public void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState) {
    }

    /**
     * Why no fix could be had: locType 62, diagnosticType 3 (network), 4 (permission), 5 (location
     * switch off) or 6 (no means of locating).
     */
    public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage) {
    }
}
