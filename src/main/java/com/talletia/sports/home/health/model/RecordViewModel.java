package com.talletia.sports.home.health.model;

import android.os.Bundle;

import androidx.lifecycle.MutableLiveData;

import com.talletia.sports.home.health.step.SportsRecordViewModel;
import com.talletia.sports.home.settings.user.source.db.SportsDatabase;
import com.talletia.sports.utils.taskscheduler.TaskScheduler;
import com.talletia.sports.watch.source.WatchDataRepository;
import com.talletia.sports.watch.source.db.entity.daily.SpeedDbData;
import com.talletia.sports.watch.source.db.entity.sports.RealTimeDbData;
import com.talletia.sports.watch.source.db.entity.sports.SwimmingDbData;
import com.talletia.sports.watch.source.device.data.gps.GpsReplyData;
import com.talletia.sports.watch.source.device.data.gps.SoccerGpsReplyData;

import java.util.ArrayList;
import java.util.List;

/**
 * The data of one sport record's detail (BaseRecordActivity): its track and the field's ends
 * (the record list's GPS loads), its pace per kilometre, its laps and swim, and the texts of its
 * share picture. The database keeps no laps or swims (no table holds them), so those come empty.
 */
public class RecordViewModel extends SportsRecordViewModel {
    private final Bundle mBundle = new Bundle();
    private final MutableLiveData<SpeedDbData> mSpeedData = new MutableLiveData<>();
    private final MutableLiveData<List<RealTimeDbData>> mLapRecords = new MutableLiveData<>();
    private final MutableLiveData<SwimmingDbData> mSwimmingData = new MutableLiveData<>();

    /** The record's texts for the share picture (type, distance, date and time). */
    public Bundle getBundle() {
        return mBundle;
    }

    public Bundle getRecordData() {
        return mBundle;
    }

    public void requestGpsData(long epochSecond) {
        loadGpsData(epochSecond);
    }

    public MutableLiveData<GpsReplyData> getGpsData() {
        return getGpsReplyLiveData();
    }

    public void requestSoccerGps(long epochSecond) {
        loadFootballFieldGps(epochSecond);
    }

    public MutableLiveData<SoccerGpsReplyData> getSoccerGps() {
        return getFootballFieldGpsLiveData();
    }

    /** The paces the watch gave for the record (SpeedOperator), stored under the user. */
    public void requestSpeedData(long epochSecond) {
        TaskScheduler.execute(() -> mSpeedData.postValue(SportsDatabase.getInstance().speedDao()
                .getSportSpeed(WatchDataRepository.getInstance().getUserId(), epochSecond)));
    }

    public MutableLiveData<SpeedDbData> getSpeedData() {
        return mSpeedData;
    }

    public void requestLapRecords(long epochSecond) {
        mLapRecords.setValue(new ArrayList<>());
    }

    public MutableLiveData<List<RealTimeDbData>> getLapRecords() {
        return mLapRecords;
    }

    public void requestSwimmingData(long epochSecond) {
        mSwimmingData.setValue(null);
    }

    public MutableLiveData<SwimmingDbData> getSwimmingData() {
        return mSwimmingData;
    }
}
