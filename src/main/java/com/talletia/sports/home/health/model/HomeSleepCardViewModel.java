/*
 * Backs the home sleep card and keeps no state. Today's sleep LiveData comes from the watch
 * manager, reached through UserCenterMgr. Loading is handed to the WatchDataRepository singleton's
 * load of today's sleep data.
 */
package com.talletia.sports.home.health.model;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.talletia.sports.cloud.UserCenterMgr;
import com.talletia.sports.watch.operator.data.SleepDataOfDay;
import com.talletia.sports.watch.source.WatchDataRepository;

public class HomeSleepCardViewModel extends AndroidViewModel {
    public HomeSleepCardViewModel(Application application) {
        super(application);
    }

    public MutableLiveData<SleepDataOfDay> getTodaySleepLiveData() {
      // The holder is fetched from the watch manager on each call and is not stored in this class.
      return UserCenterMgr.get().getWatchManager().getTodaySleepLiveData();
    }

    public void loadTodaySleepLiveData() {
        WatchDataRepository.getInstance().loadSleepDataToday();
    }
}
