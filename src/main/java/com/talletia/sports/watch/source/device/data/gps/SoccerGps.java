/*
 * Holds a soccer GPS point whose coordinates can become a running mean of several fixes.
 */
package com.talletia.sports.watch.source.device.data.gps;

public class SoccerGps {
    public int mState;
    public double mLongitude;
    public double mLatitude;

    private int count = 1;

    public SoccerGps(int state, double longitude, double latitude) {
        this.mState = state;
        this.mLatitude = latitude;
        this.mLongitude = longitude;
    }

    /**
     * count already includes the first fix, so fixes 10 then 20 give (10*1+20)/2 = 15, and a third
     * fix of 30 gives (15*2+30)/3 = 20.
     */
    public void avgGps(double longitude, double latitude) {
        this.mLongitude = (mLongitude * count + longitude) / (count + 1);
        this.mLatitude = (mLatitude * count + latitude) / (count + 1);
        count++;
    }
}
