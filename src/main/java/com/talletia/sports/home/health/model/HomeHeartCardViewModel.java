/*
 * Backs the home heart-rate card by passing calls through to two singletons. WatchManager.get()
 * supplies the LiveData for today's heart rate, and the WatchDataRepository instance is asked to
 * load today's heart-rate data.
 */
package com.talletia.sports.home.health.model;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.talletia.sports.watch.WatchManager;
import com.talletia.sports.watch.operator.data.HeartRateOfDay;
import com.talletia.sports.watch.source.WatchDataRepository;

public class HomeHeartCardViewModel extends AndroidViewModel {
    public HomeHeartCardViewModel(Application application) {
        super(application);
    }

    public MutableLiveData<HeartRateOfDay> getTodayHeartRateData() {
        // Reaches the manager through WatchManager.get(), whereas the blood-oxygen and sleep cards
        // go through UserCenterMgr.
        return WatchManager.get().getTodayHeartRateData();
    }

    public void loadTodayHeartRate() {
        WatchDataRepository.getInstance().loadHeartRateDataToday();
    }
}
