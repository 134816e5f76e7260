/*
 * Backs the home-screen blood-oxygen card and keeps no state of its own. The getter returns a
 * LiveData held by the watch manager, which it reaches through UserCenterMgr. The load call asks
 * the WatchDataRepository singleton to load today's oxygen data.
 */
package com.talletia.sports.home.health.model;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.talletia.sports.cloud.UserCenterMgr;
import com.talletia.sports.watch.operator.data.BloodOxygenOfDay;
import com.talletia.sports.watch.source.WatchDataRepository;

public class HomeBloodOxygenCardViewModel extends AndroidViewModel {
    public HomeBloodOxygenCardViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<BloodOxygenOfDay> getTodayOxygenData() {
        // The holder is fetched from the watch manager on every call rather than cached in a
        // field.
        return UserCenterMgr.get().getWatchManager().getTodayOxygenData();

    }

    public void loadTodayBloodOxygenData() {
        WatchDataRepository.getInstance().loadOxygenDataToday();
    }
}
