package com.talletia.sports.services;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

/**
 * The state of the phone's GPS for the watch's workout (SportsGpsService), for whoever shows it:
 * STOPPED, NO_BACKGROUND_LOCATION (the service can't locate while the app is in the background)
 * or RUNNING.
 */
public class GpsLocationManager {
    public static final int STOPPED = 0;
    public static final int NO_BACKGROUND_LOCATION = 1;
    public static final int RUNNING = 2;

    private final MutableLiveData<Integer> mState = new MutableLiveData<>(STOPPED);

    public void setState(int state) {
        mState.postValue(state);
    }

    public LiveData<Integer> getState() {
        return mState;
    }
}
