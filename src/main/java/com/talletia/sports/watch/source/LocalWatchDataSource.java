/*
 * Acts as the local, database-backed store for watch health and sport data: steps, heart rate,
 * blood oxygen, sleep, user profiles, device keys, settings, GPS tracks, football-field bounds and
 * pace. Most writes follow one upsert pattern. They read the row for the same key, copy its
 * primary key mId onto the incoming object, then update it, or insert when no row exists, usually
 * inside a database transaction. Reads are queued on TaskScheduler or the database query executor
 * and deliver results later through postValue on a LiveData or through a callback, while a few
 * user and step queries run synchronously on the calling thread. The loadUnSynced methods read
 * pending rows, post them, and push non-empty sets to NetRequestManager as one batch upload.
 */
package com.talletia.sports.watch.source;

import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.talletia.sports.home.settings.user.source.db.SportsDatabase;
import com.talletia.sports.home.settings.user.source.db.entity.DeviceData;
import com.talletia.sports.home.settings.user.source.db.entity.UserData;
import com.talletia.sports.iot.request.NetRequestManager;
import com.talletia.sports.iot.request.data.BatchDataBody;
import com.talletia.sports.iot.request.data.BloodOxygenNetUploadData;
import com.talletia.sports.iot.request.data.DeviceHealthBody;
import com.talletia.sports.iot.request.data.DeviceSportsBody;
import com.talletia.sports.iot.request.data.HeartRateNetUploadData;
import com.talletia.sports.iot.request.data.SleepNetUploadData;
import com.talletia.sports.iot.request.data.StepNetUploadData;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.utils.TimeUtils;
import com.talletia.sports.utils.taskscheduler.TaskScheduler;
import com.talletia.sports.watch.operator.data.BloodOxygenOfDay;
import com.talletia.sports.watch.operator.data.BloodOxygenStatistics;
import com.talletia.sports.watch.operator.data.HeartRateOfDay;
import com.talletia.sports.watch.operator.data.HeartRateStatistics;
import com.talletia.sports.watch.operator.data.SleepDataOfDay;
import com.talletia.sports.watch.operator.data.SleepStatisticsData;
import com.talletia.sports.watch.operator.data.SleepStatisticsDataUI;
import com.talletia.sports.watch.operator.data.Step;
import com.talletia.sports.watch.operator.data.YearlyBloodOxygen;
import com.talletia.sports.watch.operator.data.YearlyHeartRateData;
import com.talletia.sports.watch.operator.data.YearlySleepStatisticsDataUI;
import com.talletia.sports.watch.source.db.dao.BloodOxygenDao;
import com.talletia.sports.watch.source.db.dao.HeartRateDao;
import com.talletia.sports.watch.source.db.dao.SettingsDao;
import com.talletia.sports.watch.source.db.dao.SleepDao;
import com.talletia.sports.watch.source.db.dao.SpeedDao;
import com.talletia.sports.watch.source.db.dao.SportRecordDao;
import com.talletia.sports.watch.source.db.dao.StepDao;
import com.talletia.sports.watch.source.db.dao.UserDao;
import com.talletia.sports.watch.source.db.entity.daily.BloodOxygenData;
import com.talletia.sports.watch.source.db.entity.daily.HeartRateData;
import com.talletia.sports.watch.source.db.entity.daily.SleepData;
import com.talletia.sports.watch.source.db.entity.daily.SpeedDbData;
import com.talletia.sports.watch.source.db.entity.daily.SportRecord;
import com.talletia.sports.watch.source.db.entity.daily.StepData;
import com.talletia.sports.watch.source.db.entity.settings.Settings;
import com.talletia.sports.watch.source.db.entity.settings.SportTarget;
import com.talletia.sports.watch.source.db.entity.sports.FootballFieldGpsData;
import com.talletia.sports.watch.source.db.entity.sports.GpsData;
import com.talletia.sports.watch.source.db.result.BloodOxygenStatisticsData;
import com.talletia.sports.watch.source.db.result.BloodOxygenYearlyData;
import com.talletia.sports.watch.source.db.result.HeartRateStatisticsData;
import com.talletia.sports.watch.source.db.result.HeartRateYearStatisticsData;
import com.talletia.sports.watch.source.db.result.SleepDbStatisticsData;
import com.talletia.sports.watch.source.db.result.SleepStatisticsDataDb;
import com.talletia.sports.watch.source.db.result.StepStatisticsData;
import com.talletia.sports.watch.source.db.result.YearlySleepStatisticsDataDb;
import com.talletia.sports.watch.source.device.data.SpeedReplyData;
import com.talletia.sports.watch.source.device.data.gps.GpsReplyData;
import com.talletia.sports.watch.source.device.data.gps.SoccerGps;
import com.talletia.sports.watch.source.device.data.gps.SoccerGpsReplyData;
import com.talletia.sports.watch.source.network.data.BaseBodyData;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;

/**
 * Every field except the step LiveData is final and set once in the constructor. No method stores
 * per-call results in fields; results travel only through the LiveData or callback a caller passes
 * in, or the LiveData a method returns.
 */
public class LocalWatchDataSource {
    private static final String TAG = "LocalWatchDataSource";
    private MutableLiveData<StepData> mStepInfoLiveData = new MutableLiveData<>();

    /**
     * Single database handle, used both for its query executor and for runInTransaction; each DAO
     * below is taken from it.
     */
    private final SportsDatabase mSportsDatabase;
    private final StepDao mStepDao;
    private final HeartRateDao mHeartRateDao;
    private final BloodOxygenDao mBloodOxygenDao;
    private final SleepDao mSleepDao;
    private final UserDao mUserDao;
    private final SportRecordDao mSportRecordDao;
    private final SettingsDao mSettingsDao;
    private final SpeedDao mSpeedDao;




    /**
     * Takes the shared SportsDatabase singleton, so separate instances of this class read and
     * write the same tables and DAOs rather than separate copies.
     */
    public LocalWatchDataSource() {
         mSportsDatabase = SportsDatabase.getInstance();
         mStepDao = mSportsDatabase.stepDataDao();
         mHeartRateDao = mSportsDatabase.heartRateDao();
         mBloodOxygenDao = mSportsDatabase.bloodOxygenDao();
         mSleepDao = mSportsDatabase.sleepDao();
         mUserDao = mSportsDatabase.userDataDao();
         mSportRecordDao = mSportsDatabase.sportRecordDao();
         mSettingsDao = mSportsDatabase.settingsDao();
         mSpeedDao = mSportsDatabase.speedDao();
    }

    /**
     * Upserts one user's step row for one day on TaskScheduler. Inside the transaction the stored
     * row is read, written and, for today, posted, so the read and write are not split by another
     * transaction.
     */
    public void saveDailyStepDataDay(MediatorLiveData<Step> todayStepLiveData, StepData newDayStep) {
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                mSportsDatabase.runInTransaction(new Runnable() {
                    @Override
                    public void run() {
                        // Lookup is by user and day, so this path keeps at most one row per user
                        // per day. Copying the stored mId onto the caller's object is what makes
                        // updateStepDataDay hit that row instead of adding a second one.
                        StepData stepDataDay = mStepDao.getStepDataDay(newDayStep.mUserId, newDayStep.mDate);
                        if (stepDataDay != null) {
                            newDayStep.mId = stepDataDay.mId;
                            //更新
                            mStepDao.updateStepDataDay(newDayStep);
                        } else {
                            //保存
                            mStepDao.saveStepDataDay(newDayStep);
                        }
                        // Only today's record reaches todayStepLiveData. Saving a past day writes
                        // the row but leaves observers of today's steps untouched, and the post
                        // happens after the write inside the transaction.
                        if (TimeUtils.isTodayLocalDate(newDayStep.mDate)){
                            todayStepLiveData.postValue(new Step(newDayStep));
                        }
                    }
                });

            }
        });
    }



    /**
     * Returns a new LiveData at once, with its value posted later. The value is null when no
     * heart-rate row exists for that user, device and day. localDate becomes an epoch-day count,
     * so the epoch's own day is 0 and the next day is 1.
     */
    public MutableLiveData<HeartRateData> getDailyHeartRateData(String userId, String devId, LocalDate localDate) {
        MutableLiveData<HeartRateData> liveData = new MutableLiveData<>();
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                liveData.postValue(mHeartRateDao.getDataDay(userId, devId, localDate.toEpochDay()));
            }
        });
        return liveData;
    }

    /**
     * Same pattern over a range. Both ends become epoch days and go to the DAO unchanged, so
     * whether the end day is included is decided by getDataMonthAndWeek.
     */
    public MutableLiveData<List<HeartRateStatisticsData>> getStatisticsHeartRate(String userId, String devId, LocalDate localDateStart, LocalDate localDateEnd) {
        MutableLiveData<List<HeartRateStatisticsData>> liveData = new MutableLiveData<>();
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                liveData.postValue(mHeartRateDao.getDataMonthAndWeek(userId, devId, localDateStart.toEpochDay(), localDateEnd.toEpochDay()));
            }
        });
        return liveData;
    }
    /**
     * Yearly variant of the range query; the returned LiveData is the only place the result
     * appears, so observers must attach to this instance.
     */
    public MutableLiveData<List<HeartRateYearStatisticsData>> getYearStatisticsHeartRate(String userId, String deviceId, LocalDate localDateStart, LocalDate localDateEnd) {
        MutableLiveData<List<HeartRateYearStatisticsData>> liveData = new MutableLiveData<>();
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                liveData.postValue(mHeartRateDao.getYearlyHeartRateData(userId, deviceId, localDateStart.toEpochDay(), localDateEnd.toEpochDay()));
            }
        });
        return liveData;
    }


    /**
     * A row whose item list is null or empty counts as no data and posts null, just like a missing
     * row. HeartRateOfDay is only built when the day has at least one item.
     */
    public void loadDailyHeartRateData(MutableLiveData<HeartRateOfDay> heartRateOfDayLiveData, String userId, String deviceId, LocalDate localDate) {
        MutableLiveData<HeartRateData> liveData = new MutableLiveData<>();
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                HeartRateData dataDay = mHeartRateDao.getDataDay(userId, deviceId, localDate.toEpochDay());
                if (dataDay == null || dataDay.mDailyItemList == null || dataDay.mDailyItemList.size() <= 0) {
                    heartRateOfDayLiveData.postValue(null);
                    Log.d(TAG, "load heart rate daily data null");
                } else {
                    heartRateOfDayLiveData.postValue(new HeartRateOfDay(dataDay));
                }
            }
        });
    }

    /**
     * Takes epoch-day bounds directly, unlike getStatisticsHeartRate. Each DAO row maps one-to-one
     * to a HeartRateStatistics in query order. A null result and an empty result both post null,
     * so observers never receive an empty list.
     */
    public void loadStatisticsHeartRate(MutableLiveData<List<HeartRateStatistics>> heartRateStatisticsLiveData, String userId, String deviceId, long startDay, long endDay) {
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                List<HeartRateStatisticsData> dataMonthAndWeek = mHeartRateDao.getDataMonthAndWeek(userId, deviceId, startDay, endDay);
                if (dataMonthAndWeek != null && dataMonthAndWeek.size() > 0) {
                    List<HeartRateStatistics> finalHeartRateStatisticsDataList = new ArrayList<>();
                    for (HeartRateStatisticsData oneMonth : dataMonthAndWeek) {
                        HeartRateStatistics heartRateStatistics = new HeartRateStatistics(oneMonth);
                        finalHeartRateStatisticsDataList.add(heartRateStatistics);
                    }
                    heartRateStatisticsLiveData.postValue(finalHeartRateStatisticsDataList);
                } else {
                    heartRateStatisticsLiveData.postValue(null);
                    Log.d(TAG, "load heart rate Statistics data null");
                }
            }
        });
    }

    /**
     * Same mapping as loadStatisticsHeartRate, over the yearly DAO query. The null and empty cases
     * also collapse to a posted null.
     */
    public void loadYearlyHeartRate(MutableLiveData<List<YearlyHeartRateData>> heartRateYearlyLiveData, String userId, String deviceId, long startDay, long endDay) {
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                List<HeartRateYearStatisticsData> yearlyHeartRateDataList = mHeartRateDao.getYearlyHeartRateData(userId, deviceId, startDay, endDay);
                if (yearlyHeartRateDataList != null && yearlyHeartRateDataList.size() > 0) {
                    List<YearlyHeartRateData> finalhHeartRateYearStatisticsDataList = new ArrayList<>();
                    for (HeartRateYearStatisticsData oneMonth : yearlyHeartRateDataList) {
                        YearlyHeartRateData yearlyHeartRateData = new YearlyHeartRateData(oneMonth);
                        finalhHeartRateYearStatisticsDataList.add(yearlyHeartRateData);
                    }
                    heartRateYearlyLiveData.postValue(finalhHeartRateYearStatisticsDataList);
                } else {
                    heartRateYearlyLiveData.postValue(null);
                    Log.d(TAG, "load heart rate yearly data null");
                }
            }
        });
    }

    /**
     * Runs on the database query executor rather than TaskScheduler. The key is user, device and
     * mDate, so a second save for the same day replaces the first, and the caller's object has its
     * mId overwritten with the stored row's id.
     */
    public void saveDailyHearRateData(HeartRateData heartRateData) {
        mSportsDatabase.getQueryExecutor().execute(new Runnable() {
            @Override
            public void run() {
                mSportsDatabase.runInTransaction(new Runnable() {
                    @Override
                    public void run() {
                        HeartRateData dataDay = mHeartRateDao.getDataDay(heartRateData.mUserId, heartRateData.mDeviceId, heartRateData.mDate);
                        if (dataDay != null) {
                            heartRateData.mId = dataDay.mId;
                            //更新
                            mHeartRateDao.updateDataDay(heartRateData);
                        } else {
                            //保存
                            mHeartRateDao.saveDataDay(heartRateData);
                        }
                    }
                });
            }
        });
    }

    /**
     * Upsert keyed by user, device and mDate on the query executor. When a row exists, the
     * caller's SleepData takes its mId before updateDataDay runs.
     */
    public void saveDailySleepData(SleepData sleepData) {
        mSportsDatabase.getQueryExecutor().execute(new Runnable() {
            @Override
            public void run() {
                SleepData dataDay = mSleepDao.getDataDay(sleepData.mUserId, sleepData.mDeviceId, sleepData.mDate);
                if (dataDay != null) {
                    sleepData.mId = dataDay.mId;
                    //更新
                    mSleepDao.updateDataDay(sleepData);
                } else {
                    //保存
                    mSleepDao.saveDataDay(sleepData);
                }
            }
        });
    }

    /**
     * currentDate goes straight to getDataDay, the same DAO call saveDailySleepData uses with
     * SleepData.mDate, so it must be in that unit. Posts null when the day has no row.
     */
    public void loadDailySleepLiveData(MutableLiveData<SleepDataOfDay> dailySleepLiveData, String userId, String deviceId, long currentDate) {
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                SleepData dataDay = mSleepDao.getDataDay(userId, deviceId, currentDate);
                if (dataDay != null) {
                    dailySleepLiveData.postValue(new SleepDataOfDay(dataDay));
                } else {
                    dailySleepLiveData.postValue(null);
                }
            }
        });
    }

    /**
     * Builds one SleepStatisticsData from a single DAO result for the reference day and range, and
     * posts null when the DAO returns null. Unlike the list loaders, there is no empty-list case.
     */
    public void loadStatisticsSleepLiveData(MutableLiveData<SleepStatisticsData> sleepStatisticsLiveData, String userId, String deviceId, long currentDate, long startDay, long endDay) {
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                SleepDbStatisticsData sleepStatisticsDataList = mSleepDao.getSleepStatisticsDataList(userId, deviceId, currentDate, startDay, endDay);
                if (sleepStatisticsDataList != null) {
                    sleepStatisticsLiveData.postValue(new SleepStatisticsData(sleepStatisticsDataList));
                } else {
                    sleepStatisticsLiveData.postValue(null);
                }
            }
        });
    }


    /**
     * Maps each week or month DAO row to a SleepStatisticsDataUI in query order. Posts null for
     * both a null and an empty result.
     */
    public void loadStatisticsSleepData(MutableLiveData<List<SleepStatisticsDataUI>> sleepStatisticsLiveData, String userId, String deviceId, long startDay, long endDay) {
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                List<SleepStatisticsDataDb> sleepStatisticsDataDbList = mSleepDao.getDataMonthOrWeek(userId, deviceId, startDay, endDay);
                if (sleepStatisticsDataDbList != null && sleepStatisticsDataDbList.size() > 0) {
                    List<SleepStatisticsDataUI> finalSleepStatisticsDataUIList = new ArrayList<>();
                    for (SleepStatisticsDataDb sleepStatisticsDataDb : sleepStatisticsDataDbList) {
                        SleepStatisticsDataUI sleepStatisticsDataUI = new SleepStatisticsDataUI(sleepStatisticsDataDb);
                        finalSleepStatisticsDataUIList.add(sleepStatisticsDataUI);
                    }
                    sleepStatisticsLiveData.postValue(finalSleepStatisticsDataUIList);
                } else {
                    sleepStatisticsLiveData.postValue(null);
                    Log.d(TAG, "load Statistics sleep data null");
                }
            }
        });
    }

    /**
     * Yearly counterpart of loadStatisticsSleepData, with the same one-to-one mapping and the same
     * null posting for missing or empty data.
     */
    public void loadYearlyStatisticsSleepData(MutableLiveData<List<YearlySleepStatisticsDataUI>> sleepStatisticsLiveData, String userId, String deviceId, long startDay, long endDay) {
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                List<YearlySleepStatisticsDataDb> yearlySleepStatisticsDataDbList = mSleepDao.getYearlySleepData(userId, deviceId, startDay, endDay);
                if (yearlySleepStatisticsDataDbList != null && yearlySleepStatisticsDataDbList.size() > 0) {
                    List<YearlySleepStatisticsDataUI> finalYearlySleepStatisticsDataUIList = new ArrayList<>();
                    for (YearlySleepStatisticsDataDb sleepStatisticsDataDb : yearlySleepStatisticsDataDbList) {
                        YearlySleepStatisticsDataUI yearlySleepStatisticsDataUI = new YearlySleepStatisticsDataUI(sleepStatisticsDataDb);
                        finalYearlySleepStatisticsDataUIList.add(yearlySleepStatisticsDataUI);
                    }
                    sleepStatisticsLiveData.postValue(finalYearlySleepStatisticsDataUIList);
                } else {
                    sleepStatisticsLiveData.postValue(null);
                    Log.d(TAG, "load Statistics sleep data null");
                }
            }
        });
    }

    /**
     * Unlike the other day loaders, this posts nothing when the day has no row, so stepLiveData
     * keeps whatever value it held before. Callers that need to clear a display must do so
     * themselves. Note that the date comes before userId in the arguments.
     */
    public void getStepDataDay(MutableLiveData<Step> stepLiveData, LocalDate localDate, String userId) {
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                StepData stepDataDay = mStepDao.getStepDataDay(userId, localDate.toEpochDay());
                if (stepDataDay != null) {
                    stepLiveData.postValue(new Step(stepDataDay));
                } else {
                    Log.d(TAG, "get step day data  null");
                }
            }
        });
    }

    /**
     * Upserts blood oxygen keyed by user, device and mDate, copying the stored mId onto the
     * caller's object so the update targets the existing row.
     */
    public void saveDailyBloodOxygenData(BloodOxygenData bloodOxygenData) {
        mSportsDatabase.getQueryExecutor().execute(new Runnable() {
            @Override
            public void run() {
                BloodOxygenData dataDay = mBloodOxygenDao.getDataDay(bloodOxygenData.mUserId, bloodOxygenData.mDeviceId, bloodOxygenData.mDate);
                if (dataDay != null) {
                    bloodOxygenData.mId = dataDay.mId;
                    //更新
                    mBloodOxygenDao.updateDataDay(bloodOxygenData);
                } else {
                    //保存
                    mBloodOxygenDao.saveDataDay(bloodOxygenData);
                }
            }
        });
    }

    /**
     * Converts the date to an epoch day for the lookup and posts a BloodOxygenOfDay, or null when
     * nothing is stored.
     */
    public void getDailyBloodOxygenData(MutableLiveData<BloodOxygenOfDay> liveData, String userId, String deviceId, LocalDate currentDate) {
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                BloodOxygenData dataDay = mBloodOxygenDao.getDataDay(userId, deviceId, currentDate.toEpochDay());
                if (dataDay != null) {
                    liveData.postValue(new BloodOxygenOfDay(dataDay));
                } else {
                    liveData.postValue(null);
                    Log.d(TAG, "get blood oxygen day data  null");
                }
            }
        });
    }

    /**
     * Bounds are already epoch days. Each statistics row becomes one BloodOxygenStatistics, and a
     * null or empty result posts null.
     */
    public void getBloodOxygenStatisticsData(MutableLiveData<List<BloodOxygenStatistics>> bloodOxygenListLiveData, String userId, String deviceId, long epochDataStart, long epochDataEnd) {
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                List<BloodOxygenStatisticsData> bloodOxygenDataStatistics = mBloodOxygenDao.getBloodOxygenDataStatistics(userId, deviceId, epochDataStart, epochDataEnd);
                if (bloodOxygenDataStatistics != null && bloodOxygenDataStatistics.size() > 0) {
                    List<BloodOxygenStatistics> finalBloodOxygenStatisticsDataList = new ArrayList<>();
                    for (BloodOxygenStatisticsData bloodOxygenStatisticsData : bloodOxygenDataStatistics) {
                        BloodOxygenStatistics bloodOxygenStatistics = new BloodOxygenStatistics(bloodOxygenStatisticsData);
                        finalBloodOxygenStatisticsDataList.add(bloodOxygenStatistics);
                    }
                    bloodOxygenListLiveData.postValue(finalBloodOxygenStatisticsDataList);
                } else {
                    bloodOxygenListLiveData.postValue(null);
                    Log.d(TAG, "get blood oxygen statistics data null");
                }
            }
        });
    }

    /**
     * Same flow for yearly rows, each wrapped in a YearlyBloodOxygen. A null or empty result posts
     * null.
     */
    public void getBloodOxygenYearlyData(MutableLiveData<List<YearlyBloodOxygen>> bloodOxygenYearlyListLiveData, String userId, String deviceId, long epochDataStart, long epochDataEnd) {
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                List<BloodOxygenYearlyData> yearlyBloodOxygenDataList = mBloodOxygenDao.getYearlyBloodOxygenData(userId, deviceId, epochDataStart, epochDataEnd);
                if (yearlyBloodOxygenDataList != null && yearlyBloodOxygenDataList.size() > 0) {
                    List<YearlyBloodOxygen> finalYearlyBloodOxygenList = new ArrayList<>();
                    for (BloodOxygenYearlyData yearlyBloodOxygenData : yearlyBloodOxygenDataList) {
                        finalYearlyBloodOxygenList.add(new YearlyBloodOxygen(yearlyBloodOxygenData));
                    }
                    bloodOxygenYearlyListLiveData.postValue(finalYearlyBloodOxygenList);
                } else {
                    bloodOxygenYearlyListLiveData.postValue(null);
                    Log.d(TAG, "get blood oxygen yearly data null");
                }
            }
        });
    }


    /**
     * Runs the DAO query on the calling thread with no executor, so the caller chooses the thread
     * and gets back whatever the DAO returns.
     */
    public UserData getUserDataFromToken(String token) {
        return mUserDao.getUserDataByToken(token);
    }
    /**
     * Synchronous like getUserDataFromToken, with the lookup done by user id.
     */
    public UserData getUserDataFromId(String id) {
        return mUserDao.getUserDataById(id);
    }

    /**
     * Only changes the token of a user already stored. When getUserInfoData finds no row, nothing
     * is written, so a token for an unknown user is dropped.
     */
    public void saveUserTokenByUserId(String userId, String userToken) {
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                mSportsDatabase.runInTransaction(new Runnable() {
                    @Override
                    public void run() {
                        UserData oldData = mUserDao.getUserInfoData(userId);
                        if (oldData != null) {
                            mUserDao.saveUserTokenByUserId(userId, userToken);
                        }
                    }
                });
            }
        });
    }

    /**
     * Full upsert of a user record on TaskScheduler, inside one transaction.
     */
    public void saveUserData(UserData userData) {
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                mSportsDatabase.runInTransaction(new Runnable() {
                    @Override
                    public void run() {
                        Logs.d(TAG,"saveUserDataToDB --->");
                         // Both guards run inside the transaction and simply return, leaving it
                         // with no writes. A null object or an empty user id is never saved.
                         if(userData == null) {
                             Logs.d(TAG,"saveUserData userdata is null");
                             return;
                         }
                         if(TextUtils.isEmpty(userData.getUserId())){
                             Logs.d(TAG,"saveUserData userData id is null ") ;
                             return;
                         }

                        // The row is looked up by user id, and its primary key is then copied so
                        // updateUserData targets that row instead of inserting a duplicate.
                        UserData oldData = mUserDao.getUserDataById(userData.getUserId());

                         if(oldData != null) {
                             Logs.d(TAG,"saveUserDataFromRemote --->");
                             userData.mId = oldData.mId;
                             mUserDao.updateUserData(userData);
                         }else{
                             Logs.d(TAG,"updateUserData --->");
                             mUserDao.saveUserDataFromRemote(userData);
                         }
                    }
                });
            }
        });
    }

    /**
     * Writes only gender, birthday, height and weight for an existing user and leaves every other
     * stored column as it was. When no local row exists, it inserts nothing.
     */
    public void saveUserPersonalData(UserData userData) {
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                mSportsDatabase.runInTransaction(new Runnable() {
                    @Override
                    public void run() {
                        Logs.d(TAG,"saveUserPersonalDataToDB --->");
                        if(userData == null) {
                            Logs.d(TAG,"saveUserData userdata is null");
                            return;
                        }
                        if(TextUtils.isEmpty(userData.getUserId())){
                            Logs.d(TAG,"saveUserData userData id is null ") ;
                            return;
                        }

                        UserData localData = mUserDao.getUserDataById(userData.getUserId());

                        if(localData != null) {
                            Logs.d(TAG,"saveUserPersonalData --->");
                            mUserDao.saveUserPersonalData(userData.userId,userData.gender,userData.birthday,userData.height,userData.weight);
                        }
                    }
                });
            }
        });
    }

    /**
     * Upsert keyed by userData.userId through getUserInfoData. The stored row's mId is copied onto
     * userData before the full update; otherwise the record is inserted.
     */
    public void updateUserDataByUserId(UserData userData) {
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                mSportsDatabase.runInTransaction(new Runnable() {
                    @Override
                    public void run() {
                        UserData oldData = mUserDao.getUserInfoData(userData.userId);
                        if (oldData != null) {
                            Logs.d(TAG, "userData.userId != null");
                            userData.mId = mUserDao.getUserInfoData(userData.userId).mId;
                            mUserDao.updateUserData(userData);
                        } else {
                            mUserDao.saveUserDataFromRemote(userData);
                        }
                    }
                });
            }
        });
    }


    /**
     * Synchronous; returns the DAO's getMinDay value for this user's step rows.
     */
    public long getHealthDataStartDay(String userId)
    {
        return mStepDao.getMinDay(userId);
    }

    /**
     * Synchronous query of step totals for a week or month range in epoch days, returned unchanged
     * from the DAO.
     */
    public List<StepStatisticsData> loadStepData(String userId, long startDay, long endDay)
    {
        return mStepDao.loadWeekOrMonthStepData(userId, startDay, endDay);
    }

    /**
     * Synchronous yearly step query, returned unchanged from the DAO.
     */
    public List<StepStatisticsData> loadStepYearData(String userId, long startDay, long endDay)
    {
        return mStepDao.loadStepYearData(userId, startDay, endDay);
    }


    /**
     * A null target is ignored. Each user keeps one daily target: the stored row for
     * target.mUserId lends its mId so the update replaces that row.
     */
    public void saveDailySportTarget(SportTarget target) {
        mSportsDatabase.getQueryExecutor().execute(new Runnable() {
            @Override
            public void run() {
                mSportsDatabase.runInTransaction(new Runnable() {
                    @Override
                    public void run() {
                        if (target != null) {
                            SportTarget dailySportTarget = mUserDao.getDailySportTarget(target.mUserId);
                            if (dailySportTarget != null) {
                                target.mId = dailySportTarget.mId;
                                mUserDao.updateDailySportTarget(target);
                            } else {
                                mUserDao.insertDailySportTarget(target);
                            }
                        }
                    }
                });
            }
        });

    }

    /**
     * Same upsert as updateUserDataByUserId, keyed by userId, with the incoming record logged
     * before an insert.
     */
    public void saveGuideForUserInfoSData(UserData userData) {
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                mSportsDatabase.runInTransaction(new Runnable() {
                    @Override
                    public void run() {
                        UserData old = mUserDao.getUserInfoData(userData.userId);
                        if (old != null) {
                            userData.mId = old.mId;
                            mUserDao.updateUserData(userData);
                        } else {
                            Log.e("WWW","userData "+userData);
                            mUserDao.saveUserDataFromRemote(userData);
                        }
                    }
                });
            }
        });
    }

    /**
     * Synchronous read of the user's daily target on the calling thread.
     */
    public SportTarget getDailySportTarget(String userId) {
        return mUserDao.getDailySportTarget(userId);
    }


    /**
     * The whole list is written by one DAO call inside one transaction, so if that call throws,
     * the transaction is rolled back and none of the records are kept.
     */
    public void saveSportsRecordData(List<SportRecord> sportsRecordList) {
        Runnable runnable = () -> mSportRecordDao.saveSportRecordDay(sportsRecordList);
        runAsyncInTransaction(runnable);

    }

    // Runs the given work on the database query executor inside a transaction.
    private void runAsyncInTransaction(Runnable runnable) {
        mSportsDatabase.getQueryExecutor().execute(new Runnable() {
            @Override
            public void run() {
                mSportsDatabase.runInTransaction(new Runnable() {
                    @Override
                    public void run() {
                        runnable.run();
                    }
                });
            }
        });
    }

    /**
     * The callback runs on the query executor thread while the transaction is still open, not on
     * the main thread, and it receives the DAO's list as-is.
     */
    public void loadSportRecordData(String userId, Callback<List<SportRecord>> callback) {
        Runnable runnable = () -> callback.onLoad(mSportRecordDao.getSportRecordData(userId));
        runAsyncInTransaction(runnable);
    }

    /**
     * Reads the user's Settings or creates them, sets only the wearing-habit option and keeps the
     * other stored values. The new value is posted before saveSettings runs, so an observer can
     * see it a moment before it is committed, and sees it even if the save then throws.
     */
    public void saveWearHabit(String userId, int habitOption, MutableLiveData<Settings> watchSettingsLivaData) {
        Runnable runnable = () -> {
            Settings settings = mSettingsDao.getDataDay(userId);
            if (settings == null) {
                // With no stored row, a fresh Settings is made for the user, so the habit is saved
                // even on first use.
                settings = new Settings(userId, "");
            }
            settings.mWearingHabits = habitOption;
            watchSettingsLivaData.postValue(settings);
            mSettingsDao.saveSettings(settings);
        };
        runAsyncInTransaction(runnable);
    }

    /**
     * Posts the stored Settings, or null when the user has none.
     */
    public void loadWatchSettings(String userId, MutableLiveData<Settings> settingsLivaData) {
        Runnable runnable = () -> {
            settingsLivaData.postValue(mSettingsDao.getDataDay(userId));
        };
        runAsyncInTransaction(runnable);
    }

    /**
     * The callback gets the DAO's DeviceData for this user and device address, on the executor
     * thread inside the transaction.
     */
    public void loadWatchSecretKey(String userId, String deviceId, WatchDataRepository.LoadCallback<DeviceData> callback) {
        Runnable runnable = () -> callback.onLoad(mUserDao.getDeviceByAdress(userId, deviceId));
        runAsyncInTransaction(runnable);
    }

    /**
     * Stores a key per user and device address, creating the device row when it is missing.
     */
    public void saveWatchSecretKey(String userId, String deviceId, String secretKey) {
        Runnable runnable = () -> {
            DeviceData deviceData = mUserDao.getDeviceByAdress(userId, deviceId);
            if (deviceData != null) {
                deviceData.mSecretKey = secretKey;
            } else {
                // A device not yet stored is created holding only its user, address and key.
                deviceData = new DeviceData();
                deviceData.deviceUser = userId;
                deviceData.mSecretKey = secretKey;
                deviceData.deviceAddress = deviceId;
                Logs.d("AppSports", "saveWatchSecretKey");
            }
            // Both branches share one saveDeviceData call. For an existing row, the loaded object
            // is written back with only its key changed.
            mUserDao.saveDeviceData(deviceData);
        };
        runAsyncInTransaction(runnable);
    }

    /**
     * Writes one session's track, keyed by user and start epoch second, reusing stored ids where
     * they exist.
     */
    public void saveGpsData(String userId, List<GpsData> gpsDataList, long epochSecond) {

        Runnable runnable = () -> {
            // Stored points are matched to incoming points by list position, not by content. With
            // stored ids 7, 8 and 9 and two new points, the new points take ids 7 and 8, and the
            // third stored row is not in the list written. With four new points, the last two keep
            // the ids they were built with.
            List<GpsData> dbGpsDataList = mSportRecordDao.getGpsData(userId, epochSecond);
            if (dbGpsDataList != null) {
                for (int i = 0; i < dbGpsDataList.size(); i++) {
                    if (i < gpsDataList.size()) {
                        gpsDataList.get(i).mId = dbGpsDataList.get(i).mId;
                    }
                }
            }
            mSportRecordDao.saveGpsData(gpsDataList);
        };

        runAsyncInTransaction(runnable);
    }
    /**
     * Builds the track from a device reply on the caller's thread, then saves it with the same id
     * reuse as the list overload.
     */
    public void saveGpsData(String userId, GpsReplyData gpsReplyData) {
        // The six date-time fields are read as UTC, so the epoch second is the watch's wall-clock
        // reading with no zone conversion. For example, 00:01:05 on epoch day 0 gives 65.
        // Out-of-range fields make LocalDateTime.of throw here, before anything is queued.
        long epochSecond = LocalDateTime.of(
                gpsReplyData.mYear.getInt(), gpsReplyData.mMonth.getInt(), gpsReplyData.mDay.getInt(),
                gpsReplyData.mHour.getInt(), gpsReplyData.mMinute.getInt(), gpsReplyData.mSecond.getInt())
                .toEpochSecond(ZoneOffset.UTC);

        List<GpsData> gpsDataList = new ArrayList<>();
        // Each point keeps its list position both as the constructor's index and as mSportIndex,
        // and its device id is left empty.
        for (int i = 0; i < gpsReplyData.mGpsList.size(); i++) {
            GpsData gpsData  = new GpsData(userId,"",epochSecond,i);
            gpsData.mLongitude = gpsReplyData.mGpsList.get(i).longitude;
            gpsData.mLatitude = gpsReplyData.mGpsList.get(i).latitude;
            gpsData.mSportIndex = i;
            gpsDataList.add(gpsData);
        }

        // Same position-based id reuse as the list overload, so a resent track takes the stored
        // ids in order.
        Runnable runnable = () -> {
            List<GpsData> dbGpsDataList = mSportRecordDao.getGpsData(userId, epochSecond);
            if (dbGpsDataList != null) {
                for (int i = 0; i < dbGpsDataList.size(); i++) {
                    if (i < gpsDataList.size()) {
                        gpsDataList.get(i).mId = dbGpsDataList.get(i).mId;
                    }
                }
            }
            mSportRecordDao.saveGpsData(gpsDataList);
        };

        runAsyncInTransaction(runnable);
    }

    /**
     * A null callback is allowed: the query still runs but its result is dropped. The callback
     * runs on the executor thread inside the transaction.
     */
    public void loadGpsData(String userId, long epochSecond, Callback<List<GpsData>> callback) {
        Runnable runnable = () -> {
          List<GpsData> gpsDataLists = mSportRecordDao.getGpsData(userId, epochSecond);
            if (callback != null) {
                callback.onLoad(gpsDataLists);
            }
        };
        runAsyncInTransaction(runnable);
    }

    /**
     * Keeps the key already stored for this device. Any mSecretKey on the incoming object is
     * replaced by the stored one, so refreshing device info does not lose a key set by
     * saveWatchSecretKey. For a new device, the incoming key is kept.
     */
    public void saveWatchData(String userId, DeviceData deviceData) {
        Runnable runnable = () -> {
            DeviceData dbDeviceData = mUserDao.getDeviceByAdress(userId, deviceData.deviceAddress);
            if (dbDeviceData != null) {
                deviceData.mSecretKey = dbDeviceData.mSecretKey;
            }
            mUserDao.saveDeviceData(deviceData);
        };
        runAsyncInTransaction(runnable);
    }

    /**
     * A reply with no date-time is dropped on the caller's thread. The time is taken as UTC, and
     * the row is keyed by user and that epoch second, so a resend for the same session reuses the
     * stored mId.
     */
    public void saveFootballFieldGps(String userId, SoccerGpsReplyData soccerGpsReplyData) {
        LocalDateTime dateTime = soccerGpsReplyData.getDateTime();
        if (dateTime == null) {
            return;
        }
        long epochSecond = dateTime.toEpochSecond(ZoneOffset.UTC);
        FootballFieldGpsData footballFieldGpsData = new FootballFieldGpsData(userId, "", epochSecond,
                soccerGpsReplyData.mStartGps.mLatitude, soccerGpsReplyData.mStartGps.mLongitude,
                soccerGpsReplyData.mEndGps.mLatitude, soccerGpsReplyData.mEndGps.mLongitude);
        runAsyncInTransaction(() -> {
            FootballFieldGpsData dbGps = mSportRecordDao.getFootballFieldGps(userId, epochSecond);
            if (dbGps != null) {
                footballFieldGpsData.mId = dbGps.mId;
            }
            mSportRecordDao.saveFootballFieldGps(footballFieldGpsData);
        });
    }

    /**
     * Always posts a SoccerGpsReplyData, never null. When nothing is stored for that user and
     * second, its start and end points are left as its no-argument constructor sets them, so
     * observers must check those points rather than the value itself.
     */
    public void loadFootballFieldGps(MutableLiveData<SoccerGpsReplyData> footballFieldLivaData, String userId, long epochSecond) {

        runAsyncInTransaction(() -> {
            FootballFieldGpsData footballFieldGpsData = mSportRecordDao.getFootballFieldGps(userId, epochSecond);
            SoccerGpsReplyData soccerGpsReplyData = new SoccerGpsReplyData();
            if (footballFieldGpsData != null) {
                soccerGpsReplyData.mStartGps = new SoccerGps(1, footballFieldGpsData.mLongitude, footballFieldGpsData.mLatitude);
                soccerGpsReplyData.mEndGps = new SoccerGps(2, footballFieldGpsData.mLongitudeEnd, footballFieldGpsData.mLatitudeEnd);
            }
            footballFieldLivaData.postValue(soccerGpsReplyData);
        });
    }

    /**
     * Posts the unsynced rows first, null or empty included. Only when there is at least one row
     * does it wrap each in a DeviceHealthBody and send them all in a single batch upload. The
     * request is issued from inside the open transaction on the executor thread.
     */
    public void loadUnSyncedBloodOxygen(String userId, MutableLiveData<List<BloodOxygenData>> unSyncedBloodOxygenLiveData) {

        runAsyncInTransaction(() -> {
            List<BloodOxygenData> bloodOxygenDataList = mBloodOxygenDao.getUnSyncedData(userId);
            unSyncedBloodOxygenLiveData.postValue(bloodOxygenDataList);
            if (bloodOxygenDataList != null && bloodOxygenDataList.size() > 0) {
                List<BaseBodyData> uploadBodyList = new ArrayList<>();
                for (BloodOxygenData bloodOxygenData : bloodOxygenDataList) {
                    uploadBodyList.add(new DeviceHealthBody(new BloodOxygenNetUploadData(bloodOxygenData)));
                }
                // Uses the two-argument postBatchUpload with null. No completion action is given,
                // unlike in loadUnSyncedSportRecord, so this method writes nothing back after the
                // upload.
                NetRequestManager.getInstance().postBatchUpload(new BatchDataBody(uploadBodyList), null);
            }
        });



    }

    /**
     * Same post-then-batch-upload flow as for blood oxygen, with each HeartRateData sent through a
     * HeartRateNetUploadData.
     */
    public void loadUnSyncedHeartRate(String userId, MutableLiveData<List<HeartRateData>> unSyncedHeartRateLiveData) {
        runAsyncInTransaction(() -> {
            List<HeartRateData> heartRateData = mHeartRateDao.getUnSyncedData(userId);
            unSyncedHeartRateLiveData.postValue(heartRateData);
            if (heartRateData != null && heartRateData.size() > 0) {
                List<BaseBodyData> uploadBodyList = new ArrayList<>();
                for (HeartRateData data : heartRateData) {
                    uploadBodyList.add(new DeviceHealthBody(new HeartRateNetUploadData(data)));
                }
                NetRequestManager.getInstance().postBatchUpload(new BatchDataBody(uploadBodyList), null);
            }
        });
    }

    /**
     * Same flow for sleep rows, each wrapped through a SleepNetUploadData, with a log line before
     * the upload.
     */
    public void loadUnSyncedSleep(String userId, MutableLiveData<List<SleepData>> unSyncedSleepLiveData) {
        runAsyncInTransaction(() -> {
            List<SleepData> sleepData = mSleepDao.getUnSyncedData(userId);
            unSyncedSleepLiveData.postValue(sleepData);
            if (sleepData != null && sleepData.size() > 0) {
                List<BaseBodyData> uploadBodyList = new ArrayList<>();
                for (SleepData data : sleepData) {
                    uploadBodyList.add(new DeviceHealthBody(new SleepNetUploadData(data)));
                }
                Logs.d(TAG,"loadUnSyncedSleep ");

                NetRequestManager.getInstance().postBatchUpload(new BatchDataBody(uploadBodyList), null);
            }
        });
    }

    /**
     * Same flow for step rows, each wrapped through a StepNetUploadData. An empty or null result
     * sends no request.
     */
    public void loadUnSyncedStepData(String userId, MutableLiveData<List<StepData>> unSyncedStepLiveData) {
        runAsyncInTransaction(() -> {
            List<StepData> stepData = mStepDao.getUnSyncedData(userId);
            unSyncedStepLiveData.postValue(stepData);
            if (stepData != null && stepData.size() > 0) {
                List<BaseBodyData> uploadBodyList = new ArrayList<>();
                for (StepData data : stepData) {
                    uploadBodyList.add(new DeviceHealthBody(new StepNetUploadData(data)));
                }
                NetRequestManager.getInstance().postBatchUpload(new BatchDataBody(uploadBodyList), null);
            }
        });
    }

    /**
     * Sport records are wrapped as DeviceSportsBody rather than DeviceHealthBody. Otherwise they
     * follow the same post-then-upload pattern, and the rows sent are marked uploaded once the
     * data service has taken them, so each workout is sent until it is taken, then no more.
     */
    public void loadUnSyncedSportRecord(String userId, MutableLiveData<List<SportRecord>> unSyncedSportRecordLiveData) {
        runAsyncInTransaction(() -> {
            List<SportRecord> sportRecords = mSportRecordDao.getUnSyncedData(userId);
            unSyncedSportRecordLiveData.postValue(sportRecords);
            if (sportRecords != null && sportRecords.size() > 0) {
                List<BaseBodyData> uploadBodyList = new ArrayList<>();
                for (SportRecord data : sportRecords) {
                    uploadBodyList.add(new DeviceSportsBody(data));
                }
                // The completion is scheduled as a new transaction on the query executor rather
                // than run in place. By then the outer transaction may have ended, and the
                // completion's thread is decided by NetRequestManager.
                NetRequestManager.getInstance().postBatchUpload(new BatchDataBody(uploadBodyList), null,
                        () -> runAsyncInTransaction(() -> {
                            for (SportRecord data : sportRecords) {
                                // These are the same objects that were posted and sent, so an
                                // observer holding the posted list also sees uploaded change to 1.
                                data.uploaded = 1;
                            }
                            // Written back through the same save call used for new records, with
                            // every other field kept as read.
                            mSportRecordDao.saveSportRecordDay(sportRecords);
                        }));
            }
        });
    }

    /**
     * Only posts the pending GPS rows; unlike the other unsynced loaders, it starts no upload.
     */
    public void loadUnSyncedGpsData(String userId, MutableLiveData<List<GpsData>> unSyncedGpsLiveData) {
        runAsyncInTransaction(() -> {
            List<GpsData> unSyncedGps = mSportRecordDao.getUnSyncedGps(userId);
            unSyncedGpsLiveData.postValue(unSyncedGps);
        });
    }

    /**
     * The date-time is read inside the queued task, so a reply without one is skipped there and
     * the transaction ends with no writes.
     */
    public void saveSpeedData(String userId, SpeedReplyData speedReplyData) {
        runAsyncInTransaction(() -> {
            LocalDateTime dateTime = speedReplyData.getDateTime();
            if (dateTime == null) {
                return;
            }
            long epochSecond = dateTime.toEpochSecond(ZoneOffset.UTC);
            // Pace data for one session collects in one row keyed by user and UTC epoch second.
            // The stored row is loaded, or a new one made with an empty device id, and
            // updatePaceData then applies this reply to it.
            SpeedDbData speedDbData = mSpeedDao.getSportSpeed(userId, epochSecond);
            if (speedDbData == null) {
                speedDbData = new SpeedDbData(userId, "", epochSecond);
            }
            speedDbData.updatePaceData(speedReplyData);
            // insert receives the loaded object whenever one existed, so it carries that row's own
            // key.
            mSpeedDao.insert(speedDbData);
        });
    }

}
