package com.talletia.sports.weekly;

import androidx.lifecycle.MutableLiveData;

import com.talletia.sports.home.settings.user.source.db.SportsDatabase;
import com.talletia.sports.utils.taskscheduler.TaskScheduler;
import com.talletia.sports.watch.source.WatchDataRepository;
import com.talletia.sports.watch.source.db.entity.daily.SportRecord;
import com.talletia.sports.watch.source.db.entity.daily.StepData;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

/**
 * The weekly reports of the current user: for every week from the first day with step data to
 * this week, the steps, distance, calories and sport minutes of each day, read from the daily step
 * table. Weeks are keyed by their Monday's epoch day, newest first.
 */
public class SportsDataManager {
    private static final SportsDataManager INSTANCE = new SportsDataManager();
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy.MM.dd");
    private static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("yyyy.MM");

    private final Map<Long, WeeklyData> mWeeks = Collections.synchronizedMap(new TreeMap<>(Collections.reverseOrder()));
    private final MutableLiveData<Map<Long, WeeklyData>> mWeeklyLiveData = new MutableLiveData<>();

    public static SportsDataManager getInstance() {
        return INSTANCE;
    }

    /** Loads the weeks again; the map arrives through the LiveData. */
    public MutableLiveData<Map<Long, WeeklyData>> getWeeklyLiveData() {
        TaskScheduler.execute(this::loadWeeks);
        return mWeeklyLiveData;
    }

    /** The week that starts on the Monday of this epoch day, once the weeks are loaded. */
    public WeeklyData getWeekly(long mondayEpochDay) {
        return mWeeks.get(mondayEpochDay);
    }

    /** Takes the sport minutes of the week from the sport records, for a week whose step rows have none. */
    public void updateWeekly(WeeklyData weekly) {
        TaskScheduler.execute(() -> {
            String userId = WatchDataRepository.getInstance().getUserId();
            for (SportRecord record : SportsDatabase.getInstance().sportRecordDao().getSportRecordData(userId)) {
                long day = LocalDate.ofEpochDay(Math.floorDiv(record.mEpochSecond, 86400L)).toEpochDay();
                int index = (int) (day - weekly.startTime);
                if (index >= 0 && index < WeeklyData.WEEK_DAYS) {
                    weekly.sportDurations[index] += record.mDuration / 60;
                }
            }
        });
    }

    private void loadWeeks() {
        String userId = WatchDataRepository.getInstance().getUserId();
        LocalDate today = LocalDate.now();
        long first = SportsDatabase.getInstance().stepDataDao().getMinDay(userId);
        if (first <= 0) {
            first = today.toEpochDay();
        }
        LocalDate monday = LocalDate.ofEpochDay(first).with(DayOfWeek.MONDAY);
        Map<Long, WeeklyData> weeks = new TreeMap<>(Collections.reverseOrder());
        for (; !monday.isAfter(today); monday = monday.plusWeeks(1)) {
            LocalDate sunday = monday.plusDays(WeeklyData.WEEK_DAYS - 1);
            WeeklyData week = new WeeklyData(monday.format(DAY), sunday.format(DAY), monday.format(MONTH),
                    monday.toEpochDay());
            for (int i = 0; i < WeeklyData.WEEK_DAYS; i++) {
                StepData day = SportsDatabase.getInstance().stepDataDao().getStepDataDay(userId,
                        monday.toEpochDay() + i);
                if (day != null) {
                    week.putStepData(i, day.mDailyStep, day.mDailyDistance, day.mDailyCalorie, day.mDailyDuration);
                }
            }
            weeks.put(week.startTime, week);
        }
        mWeeks.clear();
        mWeeks.putAll(weeks);
        mWeeklyLiveData.postValue(weeks);
    }
}
