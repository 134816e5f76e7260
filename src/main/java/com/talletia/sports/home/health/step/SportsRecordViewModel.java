/*
 * Holds the GPS track results for a sports record screen. Each load method hands one of its two
 * LiveData holders and a record time to the shared WatchDataRepository, which delivers the reply
 * into that holder. The screen reads the reply by observing the holder through the matching
 * getter.
 */
package com.talletia.sports.home.health.step;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.talletia.sports.watch.source.WatchDataRepository;
import com.talletia.sports.watch.source.device.data.gps.GpsReplyData;
import com.talletia.sports.watch.source.device.data.gps.SoccerGpsReplyData;

/**
 * 运动GPS数据
 */
public class SportsRecordViewModel extends ViewModel {
    private final WatchDataRepository mWatchDataRepository;
    private MutableLiveData<GpsReplyData> mGpsReplyLiveData = new MutableLiveData<>();
    private MutableLiveData<SoccerGpsReplyData> mGpsSoccerReplyLiveData = new MutableLiveData<>();

    public SportsRecordViewModel() {
        mWatchDataRepository = WatchDataRepository.getInstance();
    }

    public MutableLiveData<GpsReplyData> getGpsReplyLiveData() {
        return mGpsReplyLiveData;
    }

    /**
     * Every call reuses the same holder, so observers of getGpsReplyLiveData see each reply as it
     * arrives instead of a new stream per load.
     */
    public void loadGpsData(long epochTime) {
        mWatchDataRepository.loadGpsData(mGpsReplyLiveData, epochTime);
    }

    public void loadFootballFieldGps(long epochTime) {
        mWatchDataRepository.loadFootballFieldGps(mGpsSoccerReplyLiveData, epochTime);
    }

    public MutableLiveData<SoccerGpsReplyData> getFootballFieldGpsLiveData() {
        return mGpsSoccerReplyLiveData;
    }
}
