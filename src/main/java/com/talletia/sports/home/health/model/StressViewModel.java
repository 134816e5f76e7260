/*
 * Each load runs a stress DAO query on TaskScheduler and posts to the LiveData for its period. A
 * day gives a DailyStressData built from the day's row, a week or month gives a StressRecord per
 * row, and a year gives a StressYearData per row. No data is posted as null, not as an empty list,
 * so observers must check for null before reading.
 */
package com.talletia.sports.home.health.model;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.talletia.sports.home.settings.user.source.db.SportsDatabase;
import com.talletia.sports.utils.taskscheduler.TaskScheduler;
import com.talletia.sports.watch.operator.data.DailyStressData;
import com.talletia.sports.watch.operator.data.StressRecord;
import com.talletia.sports.watch.operator.data.StressYearData;
import com.talletia.sports.watch.source.WatchDataRepository;
import com.talletia.sports.watch.source.db.dao.StressDao;
import com.talletia.sports.watch.source.db.entity.daily.StressData;
import com.talletia.sports.watch.source.db.result.StressStatisticsData;
import com.talletia.sports.watch.source.db.result.StressYearlyData;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the current user's stress for a day, a week, a month or a year from the database, off the
 * main thread. A period without data posts null.
 */
public class StressViewModel extends ViewModel {
    private final MutableLiveData<DailyStressData> mDayData = new MutableLiveData<>();
    private final MutableLiveData<List<StressRecord>> mWeekData = new MutableLiveData<>();
    private final MutableLiveData<List<StressRecord>> mMonthData = new MutableLiveData<>();
    /**
     * One LiveData per period, so results of different periods never overwrite each other.
     */
    private final MutableLiveData<List<StressYearData>> mYearData = new MutableLiveData<>();

    public MutableLiveData<DailyStressData> getDayData() {
        return mDayData;
    }

    public MutableLiveData<List<StressRecord>> getWeekData() {
        return mWeekData;
    }

    public MutableLiveData<List<StressRecord>> getMonthData() {
        return mMonthData;
    }

    public MutableLiveData<List<StressYearData>> getYearData() {
        return mYearData;
    }

    public void loadDayData(LocalDate date) {
        TaskScheduler.execute(() -> {
            StressData data = dao().getDataDay(userId(), date.toEpochDay());
            // A missing row, a null item list and an empty one all post null, so a DailyStressData
            // is built only when the day has at least one item.
            mDayData.postValue(data == null || data.mDailyItemList == null || data.mDailyItemList.isEmpty()
                    ? null : new DailyStressData(data));
        });
    }

    public void loadWeekData(LocalDate date) {
        // Monday through Sunday of the date's week, both ends inside the range given to the DAO.
        loadDays(mWeekData, date.with(DayOfWeek.MONDAY), date.with(DayOfWeek.SUNDAY));
    }

    public void loadMonthData(LocalDate date) {
        // The 1st to the last day of the date's month, so 28 to 31 days.
        loadDays(mMonthData, date.withDayOfMonth(1), date.withDayOfMonth(date.lengthOfMonth()));
    }

    /**
     * Takes a year number, unlike the other loads. The range runs from January 1st to December
     * 31st of that year, as epoch days.
     */
    public void loadYearData(int year) {
        TaskScheduler.execute(() -> {
            List<StressYearlyData> rows = dao().getYearlyStressData(userId(),
                    LocalDate.of(year, 1, 1).toEpochDay(), LocalDate.of(year, 12, 31).toEpochDay());
            List<StressYearData> months = new ArrayList<>();
            for (StressYearlyData row : rows) {
                months.add(new StressYearData(row));
            }
            // An empty result becomes null, matching the other loads.
            mYearData.postValue(months.isEmpty() ? null : months);
        });
    }

    /**
     * Shared by the week and month loads; it posts to whichever LiveData it is given.
     */
    private void loadDays(MutableLiveData<List<StressRecord>> target, LocalDate from, LocalDate to) {
        TaskScheduler.execute(() -> {
            List<StressStatisticsData> rows = dao().getStressDataStatistics(userId(), from.toEpochDay(),
                    to.toEpochDay());
            List<StressRecord> days = new ArrayList<>();
            for (StressStatisticsData row : rows) {
                days.add(new StressRecord(row));
            }
            // An empty result posts null as well, so a period without rows looks the same to week
            // and month observers.
            target.postValue(days.isEmpty() ? null : days);
        });
    }

    private static StressDao dao() {
        return SportsDatabase.getInstance().stressDao();
    }

    /**
     * Read inside each task, so a user change between calls is picked up by the next load.
     */
    private static String userId() {
        return WatchDataRepository.getInstance().getUserId();
    }
}
