/*
 * loadRecords queries every PeriodData of the current user on TaskScheduler and posts the list,
 * exactly as the DAO returns it, to the LiveData that getRecords exposes. The user id is read when
 * the task runs, not when loadRecords is called.
 */
package com.talletia.sports.home.health.model;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.talletia.sports.home.settings.user.source.db.SportsDatabase;
import com.talletia.sports.utils.taskscheduler.TaskScheduler;
import com.talletia.sports.watch.source.WatchDataRepository;
import com.talletia.sports.watch.source.db.entity.health.PeriodData;

import java.util.List;

/** Loads the current user's recorded periods from the database, off the main thread. */
public class MenstrualViewModel extends ViewModel {
    private final MutableLiveData<List<PeriodData>> mRecords = new MutableLiveData<>();

    public MutableLiveData<List<PeriodData>> getRecords() {
        return mRecords;
    }

    public void loadRecords() {
        TaskScheduler.execute(() -> mRecords.postValue(SportsDatabase.getInstance().menstrualDao()
                .getAllData(WatchDataRepository.getInstance().getUserId())));
    }
}
