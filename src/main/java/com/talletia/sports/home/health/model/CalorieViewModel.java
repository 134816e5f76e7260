/*
 * Each load method runs a DAO query on TaskScheduler and posts a CalorieDataSource to the LiveData
 * for its period length, so day, week, month and year results never overwrite each other. Each
 * item pairs a slot index with a value. For a day the slot is the stored item index, for a week or
 * month the offset from the first day, and for a year the month number minus one.
 */
package com.talletia.sports.home.health.model;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.talletia.sports.home.settings.user.source.db.SportsDatabase;
import com.talletia.sports.utils.taskscheduler.TaskScheduler;
import com.talletia.sports.watch.operator.data.CalorieDataSource;
import com.talletia.sports.watch.source.WatchDataRepository;
import com.talletia.sports.watch.source.db.dao.CalorieDao;
import com.talletia.sports.watch.source.db.entity.daily.CalorieData;
import com.talletia.sports.watch.source.db.result.CalorieStatisticsData;
import com.talletia.sports.watch.source.db.result.CalorieYearStatisticsData;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the current user's calories of a day (by the watch's slots), a week or a month (by day)
 * or a year (by month) from the database, off the main thread. A period without data gives a
 * source without items.
 */
public class CalorieViewModel extends ViewModel {
    /**
     * Filled by loadDay through postValue, so observers are called on the main thread.
     */
    private final MutableLiveData<CalorieDataSource> mDayData = new MutableLiveData<>();
    private final MutableLiveData<CalorieDataSource> mWeekData = new MutableLiveData<>();
    private final MutableLiveData<CalorieDataSource> mMonthData = new MutableLiveData<>();
    private final MutableLiveData<CalorieDataSource> mYearData = new MutableLiveData<>();

    public MutableLiveData<CalorieDataSource> getDayData() {
        return mDayData;
    }

    public MutableLiveData<CalorieDataSource> getWeekData() {
        return mWeekData;
    }

    public MutableLiveData<CalorieDataSource> getMonthData() {
        return mMonthData;
    }

    public MutableLiveData<CalorieDataSource> getYearData() {
        return mYearData;
    }

    /**
     * The date becomes an epoch day, the key the DAO takes for one day's row.
     */
    public void loadDay(LocalDate date) {
        TaskScheduler.execute(() -> {
            List<CalorieDataSource.CalorieItem> items = new ArrayList<>();
            CalorieData data = dao().getDataDay(userId(), date.toEpochDay());
            // A missing row, or one without items, still posts an empty source, so observers learn
            // the day has no data rather than keeping an older one.
            if (data != null && data.mDailyItemList != null) {
                for (CalorieData.CalItemData item : data.mDailyItemList) {
                    items.add(new CalorieDataSource.CalorieItem(item.mIndex, item.mValue));
                }
            }
            mDayData.postValue(new CalorieDataSource(items));
        });
    }

    public void loadWeek(LocalDate date) {
        // Both adjusters stay within the date's Monday-to-Sunday week: a Wednesday loads from two
        // days before it to four days after it, and both ends are passed to the DAO.
        loadDays(mWeekData, date.with(DayOfWeek.MONDAY), date.with(DayOfWeek.SUNDAY));
    }

    public void loadMonth(LocalDate date) {
        // Runs from the 1st to the month's own last day, so a leap-year February ends on the 29th.
        loadDays(mMonthData, date.withDayOfMonth(1), date.withDayOfMonth(date.lengthOfMonth()));
    }

    public void loadYear(LocalDate date) {
        TaskScheduler.execute(() -> {
            List<CalorieDataSource.CalorieItem> items = new ArrayList<>();
            // The bounds are the first and last days of the date's year, as epoch days.
            for (CalorieYearStatisticsData month : dao().loadCalorieYearData(userId(),
                    date.withDayOfYear(1).toEpochDay(), date.withDayOfYear(date.lengthOfYear()).toEpochDay())) {
                // Month numbers are shifted down by one, so month 1 lands in slot 0 and month 12
                // in slot 11.
                items.add(new CalorieDataSource.CalorieItem(month.mMonthNum - 1, month.mCalSum));
            }
            mYearData.postValue(new CalorieDataSource(items));
        });
    }

    /** Slot i is the i-th day from the first. */
    private void loadDays(MutableLiveData<CalorieDataSource> target, LocalDate from, LocalDate to) {
        TaskScheduler.execute(() -> {
            List<CalorieDataSource.CalorieItem> items = new ArrayList<>();
            for (CalorieStatisticsData day : dao().loadCalorieData(userId(), from.toEpochDay(), to.toEpochDay())) {
                // The offset in days from the range's first day: a row two days after from gets
                // slot 2. In a week or a month the offset is at most 30, so the int cast keeps it
                // exact.
                items.add(new CalorieDataSource.CalorieItem((int) (day.mDate - from.toEpochDay()),
                        day.mDailyCalorie));
            }
            target.postValue(new CalorieDataSource(items));
        });
    }

    /**
     * Looked up on every call, inside each task on the worker thread.
     */
    private static CalorieDao dao() {
        return SportsDatabase.getInstance().calorieDao();
    }

    private static String userId() {
        return WatchDataRepository.getInstance().getUserId();
    }
}
