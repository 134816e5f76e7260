package com.talletia.statisticsjni;

/**
 * Receives the value ZTEStatisticsJni read from the device-info service.
 */
public interface JniCallback {
    void onCallback(String value);
}
