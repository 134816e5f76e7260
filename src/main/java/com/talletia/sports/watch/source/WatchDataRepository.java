/*
 * Central repository for the watch's health, sport, GPS and settings data, shared through a lazily
 * created singleton. Save paths take watch or cloud models and convert them to database rows. The
 * watch-fed save paths also post the day to the home-page LiveData, and in the internal flavor
 * they upload it through NetRequestManager. Load paths hand a caller's LiveData to
 * LocalWatchDataSource, or run step aggregation on TaskScheduler and post the result. Every query
 * is keyed on mUserId and UserCenterMgr's watch id, so onUserLoginedIn must run before the loads
 * and saves are meaningful. A per-user map of the earliest day with health data bounds the
 * statistics ranges.
 */
package com.talletia.sports.watch.source;

import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.talletia.sports.aim.SportTargetUI;
import com.talletia.sports.cloud.UserCenterMgr;
import com.talletia.sports.home.settings.user.source.db.entity.DeviceData;
import com.talletia.sports.home.settings.user.source.db.entity.UserData;
import com.talletia.sports.home.settings.user.source.db.SportsDatabase;
import com.talletia.sports.iot.request.FetchType;
import com.talletia.sports.iot.request.NetRequestManager;
import com.talletia.sports.iot.request.data.BatchDataBody;
import com.talletia.sports.iot.request.data.BloodOxygenNetUploadData;
import com.talletia.sports.iot.request.data.DeviceGpsBody;
import com.talletia.sports.iot.request.data.DeviceHealthBody;
import com.talletia.sports.iot.request.data.FetchDataParser;
import com.talletia.sports.iot.request.data.HeartRateNetUploadData;
import com.talletia.sports.iot.request.data.SleepNetUploadData;
import com.talletia.sports.iot.request.data.StepNetUploadData;
import com.talletia.sports.iot.request.data.UserInfoBody;
import com.talletia.sports.iot.request.fetched.data.BloodOxygenResponse;
import com.talletia.sports.iot.request.fetched.data.GpsResponse;
import com.talletia.sports.iot.request.fetched.data.HeartRateResponse;
import com.talletia.sports.iot.request.fetched.data.SleepResponse;
import com.talletia.sports.iot.request.fetched.data.SportsRecordResponse;
import com.talletia.sports.iot.request.fetched.data.StepResponse;
import com.talletia.sports.utils.TimeUtils;
import com.talletia.sports.utils.Utils;
import com.talletia.sports.utils.taskscheduler.TaskScheduler;
import com.talletia.sports.watch.operator.data.BloodOxygen;
import com.talletia.sports.watch.operator.data.BloodOxygenOfDay;
import com.talletia.sports.watch.operator.data.BloodOxygenStatistics;
import com.talletia.sports.watch.operator.data.GPS;
import com.talletia.sports.watch.operator.data.HeartRateOfDay;
import com.talletia.sports.watch.operator.data.HeartRateStatistics;
import com.talletia.sports.watch.operator.data.SleepDataOfDay;
import com.talletia.sports.watch.operator.data.SleepStatisticsData;
import com.talletia.sports.watch.operator.data.SleepStatisticsDataUI;
import com.talletia.sports.watch.operator.data.SportsRecordData;
import com.talletia.sports.watch.operator.data.Step;
import com.talletia.sports.watch.operator.data.YearlyBloodOxygen;
import com.talletia.sports.watch.operator.data.YearlyHeartRateData;
import com.talletia.sports.watch.operator.data.YearlySleepStatisticsDataUI;
import com.talletia.sports.watch.source.db.entity.daily.BloodOxygenData;
import com.talletia.sports.watch.source.db.entity.daily.CalorieData;
import com.talletia.sports.watch.source.db.entity.daily.HeartRateData;
import com.talletia.sports.watch.source.db.entity.daily.SleepData;
import com.talletia.sports.utils.PrefsUtils;
import com.talletia.sports.watch.source.db.entity.daily.SportRecord;
import com.talletia.sports.watch.source.db.entity.daily.StepData;
import com.talletia.sports.watch.source.db.entity.settings.Settings;
import com.talletia.sports.watch.source.db.entity.settings.SportTarget;
import com.talletia.sports.watch.source.db.entity.sports.GpsData;
import com.talletia.sports.watch.source.db.result.HeartRateStatisticsData;
import com.talletia.sports.watch.source.db.result.HeartRateYearStatisticsData;
import com.talletia.sports.watch.source.db.result.StepStatisticsData;
import com.talletia.sports.watch.source.network.data.calorie.CalorieResponse;
import com.talletia.sports.watch.source.device.data.SpeedReplyData;
import com.talletia.sports.watch.source.device.data.gps.GpsReplyData;
import com.talletia.sports.watch.source.device.data.gps.SoccerGpsReplyData;
import com.talletia.sports.watch.source.network.data.BaseBodyData;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.annotation.Nonnull;

/**
 * Keeps in-memory state for one active user at a time; switching users goes through
 * onUserLoginedIn and onUserLoginedOut, which replace mUserId.
 */
public class WatchDataRepository {
    private static final String TAG = "WatchDataRepository";

    /**
     * Rule names paired with the *_EXIST_PATH and *_EQUAL_PATH keys in the header map passed to
     * NetRequestManager.postUploadData for each daily health upload.
     */
    public static final String RULE_EXIST = "Exist";
    public static final String RULE_EQUAL = "Equal";
    public static final String TIME_STAMP = "timestamp";

    public static final String STEP_EXIST_PATH = "deviceInfo/health/stepCount";
    public static final String STEP_EQUAL_PATH = "deviceInfo/health/stepCount/date";
    public static final String HEART_RATE_EXIST_PATH = "deviceInfo/health/heartRate";
    public static final String HEART_RATE_EQUAL_PATH = "deviceInfo/health/heartRate/date";
    public static final String BLOOD_OXYGEN_EXIST_PATH = "deviceInfo/health/bloodOxygan";
    public static final String BLOOD_OXYGEN_EQUAL_PATH = "deviceInfo/health/bloodOxygan/date";
    public static final String SLEEP_EXIST_PATH = "deviceInfo/health/sleep";
    public static final String SLEEP_EQUAL_PATH = "deviceInfo/health/sleep/date";

    public String mToken;

    private volatile static WatchDataRepository sInstance;
    private String mUserId;
    /**
     * Per user id, the epoch day of the earliest known health data. A missing entry or 0 means not
     * known yet, and setFirstHealthDataDay overwrites both.
     */
    private Map<String, Long> mWatchFirstDataDayMap = new HashMap<>(4);
    /**
     * Starts with empty step and calorie targets, so getSportTarget never returns null before
     * loadDailyTargetData has posted the stored target.
     */
    private MutableLiveData<SportTargetUI> mSportTargetLivaData = new MutableLiveData<>(new SportTargetUI("", ""));
    /**
     * The user's sport records, kept newest first by the save paths; saveSportsRecordData extends
     * this list in place.
     */
    private MutableLiveData<List<SportRecord>> mSportRecordLivaData = new MutableLiveData<>();
    private MutableLiveData<Settings> mWatchSettingsLivaData = new MutableLiveData<>();

    /**
     * Each of these lists is filled only by the matching loadUnSynced* method, which hands it to
     * the local data source together with mUserId.
     */
    private MutableLiveData<List<BloodOxygenData>> mUnSyncedBloodOxygen = new MutableLiveData<>();
    private MutableLiveData<List<HeartRateData>> mUnSyncedHeartRate = new MutableLiveData<>();
    private MutableLiveData<List<SleepData>> mUnSyncedSleep = new MutableLiveData<>();
    private MutableLiveData<List<StepData>> mUnSyncedStep = new MutableLiveData<>();
    private MutableLiveData<List<SportRecord>> mUnSyncedSportRecord = new MutableLiveData<>();
    private MutableLiveData<List<GpsData>> mUnSyncedGps = new MutableLiveData<>();

    //Home Page Watch Health Data
    private MediatorLiveData<Step> mTodayStep = new MediatorLiveData<>();
    /**
     * This field and the three around it are the home-page "today" values: they are filled by the
     * load*Today methods, refreshed by the watch-fed save paths, and cleared by onWatchUnBind.
     */
    private MediatorLiveData<HeartRateOfDay> mTodayHeartRateData = new MediatorLiveData<>();
    private MutableLiveData<BloodOxygenOfDay> mTodayOxygenData = new MutableLiveData<>();
    private MutableLiveData<SleepDataOfDay> mTodaySleepLiveData = new MutableLiveData<>();

    /**
     * Football records by the UTC epoch second of their start time, filled by both sport-record
     * save paths; a later record with the same second replaces the earlier one.
     */
    public HashMap<Long, SportsRecordData> mSoccerRecordMap = new HashMap<>();

    //Data source of local and network
    private LocalWatchDataSource mLocalWatchDataSource = new LocalWatchDataSource();
    private NetworkWatchDataSource mNetworkWatchDataSource = new NetworkWatchDataSource();

    /**
     * Resets today's step value to an empty Step rather than null, while the other three today
     * values go to null; postValue makes this callable from any thread.
     */
    public void onWatchUnBind() {
        mTodayStep.postValue(new Step());
        mTodayHeartRateData.postValue(null);
        mTodayOxygenData.postValue(null);
        mTodaySleepLiveData.postValue(null);
    }

    /**
     * Stored under the current mUserId, with no network upload.
     */
    public void saveSpeedData(SpeedReplyData speedReplyData) {
        mLocalWatchDataSource.saveSpeedData(mUserId, speedReplyData);
    }

    /**
     * Keeps the earliest non-zero day seen for the user. Example: with nothing stored, syncDay 500
     * is stored; a later 480 replaces it; 520 does not; a syncDay of 0 is always ignored.
     */
    public void setFirstHealthDataDay(String userId, long syncDay) {
        Long firstDay = mWatchFirstDataDayMap.get(userId);
        if ((firstDay == null || firstDay == 0L || syncDay < firstDay) && syncDay != 0L) {
            mWatchFirstDataDayMap.put(userId, syncDay);
        }
    }

    /**
     * Returns getHealthDataStartDay, which reads the entry for mUserId and falls back to today.
     */
    public long getFirstHealthDataDay(String userId){
        return getHealthDataStartDay();
    }

    /**
     * Double-checked locking; the volatile field keeps another thread from seeing a reference to a
     * repository that is only partly constructed.
     */
    public static WatchDataRepository getInstance() {
        if (sInstance == null) {
            synchronized (WatchDataRepository.class) {
                if (sInstance == null) {
                    sInstance = new WatchDataRepository();
                }
            }
        }
        return sInstance;
    }

    /**
     * The four load*Today methods take today's date at call time, so a screen left open past
     * midnight keeps showing the previous day until they run again.
     */
    public void loadStepDataToday() {
        loadStepData(mTodayStep, LocalDate.now());
    }

    public void loadOxygenDataToday() {
        loadDailyBloodOxygenData(mTodayOxygenData, LocalDate.now().toEpochDay());
    }

    public void loadHeartRateDataToday() {
        loadDailyHeartRateData(mTodayHeartRateData, LocalDate.now().toEpochDay());
    }

    public void loadSleepDataToday() {
        loadDailySleepLiveData(mTodaySleepLiveData, LocalDate.now().toEpochDay());
    }

    public MediatorLiveData<Step> getTodayStep() {
        return this.mTodayStep;
    }

    public MediatorLiveData<HeartRateOfDay> getTodayHeartRateData() {
        return mTodayHeartRateData;
    }

    public MutableLiveData<BloodOxygenOfDay> getTodayOxygenData() {
        return mTodayOxygenData;
    }

    public MutableLiveData<SleepDataOfDay> getTodaySleepLiveData() {
        return mTodaySleepLiveData;
    }

    /**
     * Converts a watch-reported day of steps into a StepData row for the current user and watch,
     * stores it, and in the internal flavor uploads the original Step.
     */
    public void saveDailyStepDataDay(Step step) {
        // The Step's year, month and day become the epoch-day key of the row; an invalid month or
        // day makes LocalDate.of throw before anything is stored.
        LocalDate localDate = LocalDate.of(step.mDay.year, step.mDay.month, step.mDay.day);
        StepData stepData = new StepData(mUserId,
                UserCenterMgr.get().getWatchId(), localDate.toEpochDay());

        stepData.mDailyStep = step.getTotalSteps();
        stepData.mDailyCalorie = step.getTotalCalorie();
        stepData.mDailyDistance = step.getTotalDistance();
        stepData.mDailyDuration = step.getTotalDuration();

        // The per-interval items go into the row along with the four daily totals.
        stepData.addItem(step.getItemDataList());

        // A day older than the known first day moves the start of the statistics ranges back.
        setFirstHealthDataDay(stepData.mUserId, stepData.mDate);

        // mTodayStep is handed to the data source together with the row.
        mLocalWatchDataSource.saveDailyStepDataDay(mTodayStep, stepData);

        // The header map sends the exist and equal rules for the step paths; the upload body is
        // built from the watch's Step, not from the stored row.
        if (Utils.flavorAreaInternal()){
            Map<String, Object> headerMap = new HashMap<>();
            headerMap.put(STEP_EXIST_PATH, RULE_EXIST);
            headerMap.put(STEP_EQUAL_PATH, RULE_EQUAL);

            StepNetUploadData stepUploadData = new StepNetUploadData(step);

            DeviceHealthBody<StepNetUploadData> stepDeviceHealthBody = new DeviceHealthBody<>(stepUploadData);
            NetRequestManager.getInstance().postUploadData(stepDeviceHealthBody, headerMap);
        }
    }

    public UserData getUserDataFromId(String userId){
        return mLocalWatchDataSource.getUserDataFromId(userId);
    }

    public void saveUserTokenByUserId(String userId, String token){
        mLocalWatchDataSource.saveUserTokenByUserId(userId, token);
    }

    /**
     * saveUserData, saveUserPersonalData and updateUserDataByUserId differ only in the local
     * write; each then uploads the same UserInfoBody in the internal flavor.
     */
    public void saveUserData(UserData userData){
        mLocalWatchDataSource.saveUserData(userData);

        if (Utils.flavorAreaInternal()){
            Map<String, Object> timeStampMap = new HashMap<>();
            // The user's login time is sent under the "timestamp" key alongside the body.
            timeStampMap.put(TIME_STAMP, userData.userLoginTime);

            UserInfoBody userInfoBody = new UserInfoBody(userData);
            NetRequestManager.getInstance().postUploadData(userInfoBody, timeStampMap);
        }
    }

    public void saveUserPersonalData(UserData userData){
        mLocalWatchDataSource.saveUserPersonalData(userData);

        if (Utils.flavorAreaInternal()){
            Map<String, Object> timeStampMap = new HashMap<>();
            timeStampMap.put(TIME_STAMP, userData.userLoginTime);

            UserInfoBody userInfoBody = new UserInfoBody(userData);
            NetRequestManager.getInstance().postUploadData(userInfoBody, timeStampMap);
        }
    }

    public void updateUserDataByUserId(UserData userData){
        mLocalWatchDataSource.updateUserDataByUserId(userData);

        if (Utils.flavorAreaInternal()){
            Map<String, Object> timeStampMap = new HashMap<>();
            timeStampMap.put(TIME_STAMP, userData.userLoginTime);

            UserInfoBody userInfoBody = new UserInfoBody(userData);
            NetRequestManager.getInstance().postUploadData(userInfoBody, timeStampMap);
        }
    }

    public void saveGuideForUserInfoSData(UserData userData){
        mLocalWatchDataSource.saveGuideForUserInfoSData(userData);
    }

    public MutableLiveData<HeartRateData> getDailyHeartRateData(LocalDate day) {
        return mLocalWatchDataSource.getDailyHeartRateData(mUserId,
                UserCenterMgr.get().getWatchId(), day);
    }

    public MutableLiveData<List<HeartRateStatisticsData>> getStatisticsHeartRate(LocalDate startDay, LocalDate endDay) {
        return mLocalWatchDataSource.getStatisticsHeartRate(mUserId,
                UserCenterMgr.get().getWatchId(), startDay, endDay);
    }

    public MutableLiveData<List<HeartRateYearStatisticsData>> getYearStatisticsHeartRate(LocalDate startDay, LocalDate endDay) {
        return mLocalWatchDataSource.getYearStatisticsHeartRate(mUserId,
                UserCenterMgr.get().getWatchId(), startDay, endDay);
    }

    /**
     * dayOfYear is read as an epoch day (LocalDate.ofEpochDay), as loadHeartRateDataToday passes
     * it.
     */
    public void loadDailyHeartRateData(final MutableLiveData<HeartRateOfDay> dailyHeartRateData,
                                       long dayOfYear) {
        mLocalWatchDataSource.loadDailyHeartRateData(dailyHeartRateData,
                mUserId, UserCenterMgr.get().getWatchId(), LocalDate.ofEpochDay(dayOfYear));
    }

    public void loadStatisticsHeartRateData(final MutableLiveData<List<HeartRateStatistics>> statisticsHeartRates,
                                            long startDay, long endDay) {
        mLocalWatchDataSource.loadStatisticsHeartRate(statisticsHeartRates,
                mUserId, UserCenterMgr.get().getWatchId(),
                startDay, endDay);
    }

    public void loadYearlyHeartRateData(final MutableLiveData<List<YearlyHeartRateData>> yearlyHeartRateData,
                                        long startDay, long endDay) {
        mLocalWatchDataSource.loadYearlyHeartRate(yearlyHeartRateData,
                mUserId, UserCenterMgr.get().getWatchId(), startDay, endDay);
    }

    /**
     * Publishes the watch's heart-rate day to the home page, then stores it as a HeartRateData row
     * and uploads it in the internal flavor. A null day only clears the home-page value.
     */
    public void saveDailyHearRateData(HeartRateOfDay dailyHeart) {
        // The LiveData is posted before the high and low rates are recalculated below, so
        // observers may read this object before or after that update.
        mTodayHeartRateData.postValue(dailyHeart);

        if (dailyHeart != null) {
            //重新计算最高和最低心率
            dailyHeart.calculateHighAndLowRate();
            // The row is keyed by the epoch day of mDay, while mMonthNum keeps the bare month (1
            // to 12) for the yearly queries.
            LocalDate localDate = LocalDate.of(dailyHeart.mDay.year, dailyHeart.mDay.month, dailyHeart.mDay.day);

            HeartRateData heartRateData = new HeartRateData(mUserId,
                    UserCenterMgr.get().getWatchId(), localDate.toEpochDay());
            heartRateData.mDailySilentHeartRate = dailyHeart.mSilentHeartRateOfDay;
            heartRateData.mDailyMaxHeartRate = dailyHeart.getHighestRate();
            heartRateData.mDailyMinHeartRate = dailyHeart.getLowestRate();
            heartRateData.mDailyAverageHeartRate = dailyHeart.getAverageRate();
            heartRateData.mMonthNum = dailyHeart.mDay.month;

            // Each reading becomes an item with its time and value; a null or empty list stores
            // only the daily figures.
            if (dailyHeart.heartRateList != null && dailyHeart.heartRateList.size() > 0) {
                dailyHeart.heartRateList.forEach(new Consumer<HeartRateOfDay.ItemData>() {
                    @Override
                    public void accept(HeartRateOfDay.ItemData itemData) {
                        heartRateData.addItemRecord(new HeartRateData.ItemData(itemData.mTime, itemData.mHeartValue));
                    }
                });
            }

            mLocalWatchDataSource.saveDailyHearRateData(heartRateData);

            // The upload is built from the HeartRateOfDay after the recalculation, not from the
            // stored row.
            if (Utils.flavorAreaInternal()){
                Map<String, Object> headerMap = new HashMap<>();
                headerMap.put(HEART_RATE_EXIST_PATH, RULE_EXIST);
                headerMap.put(HEART_RATE_EQUAL_PATH, RULE_EQUAL);

                HeartRateNetUploadData heartRateUploadData = new HeartRateNetUploadData(dailyHeart);

                DeviceHealthBody<HeartRateNetUploadData> heartRateDeviceHealthBody = new DeviceHealthBody<>(heartRateUploadData);
                NetRequestManager.getInstance().postUploadData(heartRateDeviceHealthBody, headerMap);
            }
        }
    }

    /**
     * Same flow as the heart-rate save, but with no null check, so bloodOxygen must not be null;
     * getDay() supplies the date key.
     */
    public void saveDailyBloodOxygenData(final BloodOxygenOfDay bloodOxygen) {

        // Posted before the conversion, so the home page shows the new day even if the local write
        // fails.
        mTodayOxygenData.postValue(bloodOxygen);

        LocalDate localDate = LocalDate.of(bloodOxygen.getDay().year,
                bloodOxygen.getDay().month, bloodOxygen.getDay().getDay());

        BloodOxygenData bloodOxygenData = new BloodOxygenData(mUserId,
                UserCenterMgr.get().getWatchId(), localDate.toEpochDay());
        bloodOxygenData.mMonthNum = localDate.getMonthValue();
        bloodOxygenData.mDailyMaxBloodOxygen = bloodOxygen.getOxygenMax();
        bloodOxygenData.mDailyMinBloodOxygen = bloodOxygen.getOxygenMin();
        bloodOxygenData.mDailyAverageBloodOxygen = bloodOxygen.getAverageOxygen();

        // The count is the number of readings, and each reading keeps its measure time, oxygen
        // value and heart rate.
        if (bloodOxygen.getOxygenList() != null
                && bloodOxygen.getOxygenList().size() > 0) {
            bloodOxygenData.mDailyBloodOxygenCount = bloodOxygen.getOxygenList().size();
            for (BloodOxygen oxygen : bloodOxygen.getOxygenList()) {
                bloodOxygenData.addItemRecord(new BloodOxygenData.ItemData(oxygen.measureTime, oxygen.bloodOxygen, oxygen.heartRate));
            }
        } else {
            // With no readings, the stored average is forced to 0 whatever getAverageOxygen
            // returned, so an empty day never shows an average; max and min keep the getter
            // values.
            bloodOxygenData.mDailyAverageBloodOxygen = 0;
            bloodOxygenData.mDailyBloodOxygenCount = 0;
        }

        mLocalWatchDataSource.saveDailyBloodOxygenData(bloodOxygenData);

        if (Utils.flavorAreaInternal()){
            Map<String, Object> headerMap = new HashMap<>();
            headerMap.put(BLOOD_OXYGEN_EXIST_PATH, RULE_EXIST);
            headerMap.put(BLOOD_OXYGEN_EQUAL_PATH, RULE_EQUAL);

            BloodOxygenNetUploadData bloodOxygenUploadData = new BloodOxygenNetUploadData(bloodOxygen);

            DeviceHealthBody<BloodOxygenNetUploadData> bloodOxygenDeviceHealthBody = new DeviceHealthBody<>(bloodOxygenUploadData);
            NetRequestManager.getInstance().postUploadData(bloodOxygenDeviceHealthBody, headerMap);
        }
    }

    public void loadDailyBloodOxygenData(final MutableLiveData<BloodOxygenOfDay> bloodOxygenData,
                                         long dayOfYear) {
        mLocalWatchDataSource.getDailyBloodOxygenData(bloodOxygenData,
                mUserId, UserCenterMgr.get().getWatchId(), LocalDate.ofEpochDay(dayOfYear));
    }

    public void loadStatisticsBloodOxygenData(final MutableLiveData<List<BloodOxygenStatistics>> statisticsOxygen,
                                              long startDay, long endDay) {
        mLocalWatchDataSource.getBloodOxygenStatisticsData(statisticsOxygen,
                mUserId, UserCenterMgr.get().getWatchId(), startDay, endDay);
    }

    public void loadYearlyBloodOxygenData(MutableLiveData<List<YearlyBloodOxygen>> yearlyOxygen,
                                          long startDay, long endDay) {
        mLocalWatchDataSource.getBloodOxygenYearlyData(yearlyOxygen,
                mUserId, UserCenterMgr.get().getWatchId(), startDay, endDay);
    }

    /**
     * Publishes the sleep day, then, when it is non-null, stores it as a SleepData row keyed by
     * epoch day and uploads the stored row in the internal flavor.
     */
    public void saveDailySleepData(SleepDataOfDay sleepDataOfDay) {
        mTodaySleepLiveData.postValue(sleepDataOfDay);

        if (sleepDataOfDay != null) {
            LocalDate localDate = LocalDate.of(sleepDataOfDay.day.getYear(),
                    sleepDataOfDay.day.getMonth(), sleepDataOfDay.day.getDay());

            SleepData sleepData = new SleepData(mUserId,
                    UserCenterMgr.get().getWatchId(), localDate.toEpochDay());

            // mMonthNum is 1 to 12, taken from the LocalDate so it matches the date key.
            sleepData.mMonthNum = localDate.getMonthValue();
            sleepData.mDailyLightSleepMinutes = sleepDataOfDay.lightSleepMinute;
            sleepData.mDailyTotalMinutes = sleepDataOfDay.totalMinute;
            // The end of the sleep period as seconds within the day, as SleepDataOfDay reports it.
            sleepData.mSecondOfDay = sleepDataOfDay.getEndTimeSecondsOfDay();

            sleepData.mDailyLightSleepMinutes = sleepDataOfDay.lightSleepMinute;
            sleepData.mDailyDeepSleepMinutes = sleepDataOfDay.deepSleepMinute;
            // The watch's stage summary gives no awake minutes: they are the rest of the night, as
            // SleepDataOfDay(SleepData) reads them back.
            sleepData.mDailyAwakeSleepMinutes = sleepDataOfDay.wakeMinute != 0 ? sleepDataOfDay.wakeMinute
                    : sleepDataOfDay.totalMinute - sleepDataOfDay.deepSleepMinute
                    - sleepDataOfDay.lightSleepMinute - sleepDataOfDay.eyeMoveSleepMinute;
            sleepData.mDailyEyeMoveMinutes = sleepDataOfDay.eyeMoveSleepMinute;

            // Each stage item keeps its status and duration in minutes; stage order follows
            // itemList.
            if (sleepDataOfDay.itemList != null && sleepDataOfDay.itemList.size() > 0) {
                for (SleepDataOfDay.SleepItem itemData : sleepDataOfDay.itemList) {
                    sleepData.addItemRecord(new SleepData.ItemData(itemData.getSleepStatus(),
                            itemData.getDurationMinutes()));
                }
            }

            mLocalWatchDataSource.saveDailySleepData(sleepData);

            if (Utils.flavorAreaInternal()){
                Map<String, Object> headerMap = new HashMap<>();
                headerMap.put(SLEEP_EXIST_PATH, RULE_EXIST);
                headerMap.put(SLEEP_EQUAL_PATH, RULE_EQUAL);

                SleepNetUploadData sleepNetUploadData = new SleepNetUploadData(sleepData);

                DeviceHealthBody<SleepNetUploadData> sleepDeviceHealthBody = new DeviceHealthBody<>(sleepNetUploadData);
                NetRequestManager.getInstance().postUploadData(sleepDeviceHealthBody, headerMap);
            }
        }
    }

    /**
     * sleepDay is an epoch day.
     */
    public void loadDailySleepLiveData(final MutableLiveData<SleepDataOfDay> sleepDataOfDays, long sleepDay) {
        mLocalWatchDataSource.loadDailySleepLiveData(sleepDataOfDays,
                mUserId, UserCenterMgr.get().getWatchId(), sleepDay);
    }

    public void loadStatisticsSleepLiveData(MutableLiveData<SleepStatisticsData> sleepWeekData,
                                            long firstDay, long lastDay, long firstDayInWeekSameYear) {
        mLocalWatchDataSource.loadStatisticsSleepLiveData(sleepWeekData,
                mUserId, UserCenterMgr.get().getWatchId(),
                firstDay, lastDay, firstDayInWeekSameYear);
    }

    public void loadStatisticsSleepData(MutableLiveData<List<SleepStatisticsDataUI>> sleepData,
                                        long firstDay, long lastDay) {
        mLocalWatchDataSource.loadStatisticsSleepData(sleepData,
                mUserId, UserCenterMgr.get().getWatchId(), firstDay, lastDay);
    }

    public void loadYearlyStatisticsSleepData(MutableLiveData<List<YearlySleepStatisticsDataUI>> sleepDatas,
                                              long firstDayInYear, long lastDayInYear) {
        mLocalWatchDataSource.loadYearlyStatisticsSleepData(sleepDatas, mUserId, UserCenterMgr.get().getWatchId(),
                firstDayInYear, lastDayInYear);
    }

    private int getHour(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public String getToken() {
        return mToken;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Step
    ///////////////////////////////////////////////////////////////////////////
    public void loadStepData(final MutableLiveData<Step> stepLiveData, LocalDate day) {
        mLocalWatchDataSource.getStepDataDay(stepLiveData, day, mUserId);
    }

    /**
     * Reads the entry for mUserId only. A missing entry means today, so day-count and range
     * callers see at most one day until onUserLoginedIn's background lookup has filled the map.
     */
    public long getHealthDataStartDay() {
        if (mWatchFirstDataDayMap.get(mUserId) == null) {
            return LocalDate.now().toEpochDay();
        }

        return mWatchFirstDataDayMap.get(mUserId);
    }

    /**
     * Days between the first data day and endDate, measured by TimeUtils.getDaysBetween.
     */
    public long getDaysFromFirstDay(LocalDate endDate) {
        return TimeUtils.getDaysBetween(endDate, LocalDate.ofEpochDay(getHealthDataStartDay()));
    }

    /**
     * 根据起始与结束时间 查询 运动步数数据
     *
     * @param stepLiveData
     * @param startDay
     * @param endDay
     */
    public void loadStatisticsStepData(final MutableLiveData<Step> stepLiveData, long startDay, long endDay) {
        // Runs on TaskScheduler and posts the result; if the query returns nothing, nothing is
        // posted and the LiveData keeps its previous value.
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                // The Step is stamped with startDay, so item positions below are counted from it.
                Step stepWeekData = new Step(startDay);

                List<StepStatisticsData> weekStepDatas = mLocalWatchDataSource.loadStepData(mUserId, startDay, endDay);
                if (weekStepDatas != null && weekStepDatas.size() > 0) {
                    // The averages over the range are read from the first row; the code reads avg
                    // fields from row 0 only.
                    StepStatisticsData stepAvgData = weekStepDatas.get(0);
                    stepWeekData.setTotalDistance((int) stepAvgData.disAvg);
                    stepWeekData.setTotalSteps((int) stepAvgData.stepsAvg);
                    stepWeekData.setCalorie((int) stepAvgData.calAvg);

                    weekStepDatas.forEach(new Consumer<StepStatisticsData>() {
                        @Override
                        public void accept(StepStatisticsData stepStatisticsData) {
                            // Each row becomes an item at its 1-based position in the range.
                            // Example: startDay 100 and a row dated 102 give position 3. Days
                            // without a row get no item.
                            stepWeekData.addItemData(
                                    new Step.ItemData((int) (stepStatisticsData.mDate - startDay + 1),
                                            stepStatisticsData.mDailyStep));
                        }
                    });
                    stepLiveData.postValue(stepWeekData);
                } else {
                    Log.w("AppSports", "Week Step is null");
                }
            }
        });
    }

    /**
     * 按月度 获取年度统计
     *
     * @param stepYearLiveData
     * @param firstDayInYear
     */
    public void loadYearStepData(final MutableLiveData<Step> stepYearLiveData, LocalDate firstDayInYear) {
        // Builds a per-month step total for one year on TaskScheduler and posts it; an empty query
        // leaves the LiveData unchanged.
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                // The range covers the whole year from firstDayInYear to the last day of that
                // year.
                long startDay = firstDayInYear.toEpochDay();
                long endDay = firstDayInYear.with(TemporalAdjusters.lastDayOfYear()).toEpochDay();
                long firstDataDay = getFirstHealthDataDay(mUserId);

                // When data begins after the year's first day, the query starts at the first data
                // day. Example: the year starts on day D and the first data is on D+40, so the
                // query runs from D+40 to the year's end.
                if (getFirstHealthDataDay(mUserId) > firstDayInYear.toEpochDay()) {
                    startDay = firstDataDay;
                }

                // The monthly grouping below assumes the rows come back in ascending date order.
                List<StepStatisticsData> yearStepDatas = mLocalWatchDataSource.loadStepYearData(mUserId, startDay, endDay);
                if (yearStepDatas == null || yearStepDatas.size() == 0) {
                    Log.w("AppSports", "Year Step is null");
                    return;
                }

                Step stepYearData = new Step(startDay);

                // As in the weekly load, the first row supplies the averages for the year.
                StepStatisticsData avgStepData = yearStepDatas.get(0);
                stepYearData.setCalorie((int) avgStepData.calAvg);
                stepYearData.setTotalSteps((int) avgStepData.stepsAvg);
                stepYearData.setTotalDistance((int) avgStepData.disAvg);

                if (yearStepDatas != null && yearStepDatas.size() > 0) {
                    // The month span runs from the first row's month to the last row's month, so
                    // months before or after the data get no item at all.
                    LocalDate localFisrtDate = LocalDate.ofEpochDay(yearStepDatas.get(0).mDate);
                    int firstMonth = localFisrtDate.getMonthValue();
                    LocalDate localLastDate = LocalDate.ofEpochDay(yearStepDatas.get(yearStepDatas.size() - 1).mDate);

                    int lastMonth = localLastDate.getMonthValue();
                    int dataIndex = 0;
                    // Walks the months once while dataIndex moves forward through the rows.
                    // Example: two rows in March and one in May give March the sum of the first
                    // two, April 0 (the May row stops the inner loop) and May the third.
                    for (int month = firstMonth; month <= lastMonth; month++) {
                        localFisrtDate = localFisrtDate.withMonth(month);
                        LocalDate firstDayInMonth = localFisrtDate.with(TemporalAdjusters.firstDayOfMonth());
                        LocalDate lastDayInMonth = localFisrtDate.with(TemporalAdjusters.lastDayOfMonth());

                        int monthTotalSteps = 0;
                        // Stops adding months once every row has been consumed.
                        if (dataIndex >= yearStepDatas.size()) {
                            break;
                        }

                        // Consecutive rows falling inside the current month are summed; the first
                        // row outside it ends the month and is left for a later month.
                        long date = yearStepDatas.get(dataIndex).mDate;
                        while (dataIndex < yearStepDatas.size()
                                && date >= firstDayInMonth.toEpochDay()
                                && date <= lastDayInMonth.toEpochDay()) {
                            monthTotalSteps += yearStepDatas.get(dataIndex).mDailyStep;
                            dataIndex++;
                            if (dataIndex < yearStepDatas.size()) {
                                date = yearStepDatas.get(dataIndex).mDate;
                            }
                        }

                        // Months inside the span that have no rows still get an item with 0 steps,
                        // keyed by month number 1 to 12.
                        stepYearData.addItemData(new Step.ItemData(month, monthTotalSteps));
                    }
                }
                stepYearLiveData.postValue(stepYearData);
            }
        });
    }

    ///////////////////////////////////////////////////////////////////////////
// Sport Record
///////////////////////////////////////////////////////////////////////////
    public void saveDailySportTarget(SportTargetUI sportTargetUI) {
        // A null target is ignored; otherwise the UI value is posted at once and only the step and
        // calorie targets are stored for the current user.
        if (sportTargetUI != null) {
            this.mSportTargetLivaData.postValue(sportTargetUI);

            SportTarget target = new SportTarget(mUserId);
            target.mDailySteps = sportTargetUI.mDailySteps;
            target.mDailyCal = sportTargetUI.mDailyCal;
            mLocalWatchDataSource.saveDailySportTarget(target);
        }
    }

    public SportTargetUI getSportTarget() {
        return mSportTargetLivaData.getValue();
    }

    public MutableLiveData<SportTargetUI> getSportTargetLiveData() {
        return mSportTargetLivaData;
    }

    /**
     * Reads the stored target off the main thread and posts it; with nothing stored, the empty
     * target is posted again.
     */
    private void loadDailyTargetData() {
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                //target初始为""，读取到保存的target后再填入
                SportTarget target = mLocalWatchDataSource.getDailySportTarget(mUserId);
                SportTargetUI sportTargetUI = new SportTargetUI("", "");
                if (target != null) {
                    sportTargetUI.mDailySteps = target.mDailySteps;
                    sportTargetUI.mDailyCal = target.mDailyCal;
                }
                mSportTargetLivaData.postValue(sportTargetUI);
            }
        });
    }

    /**
     * Call order matters: mUserId is set first because every load below and the background lookup
     * read it.
     */
    public void onUserLoginedIn(String userId) {
        mUserId = userId;
        Long firstDay = mWatchFirstDataDayMap.get(mUserId);
        // Only a missing or zero first day triggers the database lookup, so a known value survives
        // repeated logins of the same user.
        if (firstDay == null || firstDay.longValue() == 0L) {
            // The lookup reads mUserId when the task runs, not when it is queued, so a user switch
            // in between stores the day under the new user.
            TaskScheduler.execute(new Runnable() {
                @Override
                public void run() {
                    long firstDay = mLocalWatchDataSource.getHealthDataStartDay(mUserId);
                    mWatchFirstDataDayMap.put(mUserId, firstDay);
                }
            });
        }

        // The three loads refill the target, sport record and settings LiveData for the new user.
        loadDailyTargetData();
        loadSportRecordData();
        loadWatchSettings();
    }

    /**
     * Switches to the default user id; the userId argument is not read and LiveData values stay
     * until the next load.
     */
    public void onUserLoginedOut(String userId) {
        mUserId = UserCenterMgr.get().getDefaultUserId();
    }

    public String getUserId() {
        return mUserId;
    }

    /**
     * Merges watch-sent records into the cached list, stores only the new ones, and remembers
     * football records. It calls setValue, so it must run on the main thread.
     */
    public void saveSportsRecordData(List<SportsRecordData> recordDataList) {
        if (recordDataList != null && recordDataList.size() > 0) {
            // The cached list is extended in place, so holders of the earlier value see the new
            // records too.
            List<SportRecord> knownRecords = mSportRecordLivaData.getValue();
            List<SportRecord> newRecords = new ArrayList<>();
            Map<Long, Object> idMaps = new HashMap<>(recordDataList.size());

            if (knownRecords != null) {
                for (SportRecord appData : knownRecords) {
                    // Records already shown are keyed by their epoch second; equal start seconds
                    // count as the same record.
                    idMaps.put(appData.mEpochSecond, new Object());
                }
            }

            List<BaseBodyData> list = new ArrayList<>();
            for (SportsRecordData recordData : recordDataList) {
                // The record's local date-time is read as UTC to get the key, which must match how
                // SportRecord fills mEpochSecond.
                long epochSecond = recordData.getDateTime().toEpochSecond(ZoneOffset.UTC);
                Object id = idMaps.get(epochSecond);
                if (id == null) {
                    newRecords.add(new SportRecord(mUserId, "").parse(recordData));
                }

                // Adding the key after the check also drops duplicates within the same batch: two
                // records with the same second produce one new record.
                idMaps.put(epochSecond, new Object());

                // Football records are remembered even when they are duplicates, replacing any
                // earlier entry with the same second.
                if (recordData.isFootball()) {
                    mSoccerRecordMap.put(epochSecond, recordData);
                }
            }

            List<SportRecord> allData;

            if (knownRecords != null) {
                knownRecords.addAll(newRecords);
                allData = knownRecords;
            } else {
                allData = newRecords;
            }

            // Newest first, by descending epoch second.
            allData.sort(new Comparator<SportRecord>() {
                @Override
                public int compare(SportRecord o1, SportRecord o2) {
                    return (int) (o2.mEpochSecond - o1.mEpochSecond);
                }
            });

            mSportRecordLivaData.setValue(allData);

            // Only records not seen before are written, so the database receives no duplicate rows
            // from this batch.
            mLocalWatchDataSource.saveSportsRecordData(newRecords);

            if (Utils.flavorAreaInternal() && list.size() > 0){
                NetRequestManager.getInstance().postBatchUpload(new BatchDataBody(list),null);
            }
        }
    }

    /**
     * Asynchronous through the local data source's callback; a null result leaves the LiveData
     * untouched.
     */
    private void loadSportRecordData() {
        Log.d("WatchDataRepository", "loadSportRecordData");
        mLocalWatchDataSource.loadSportRecordData(mUserId, new Callback<List<SportRecord>>() {
            @Override
            public void onLoad(List<SportRecord> list) {
                if (list != null) {
                    mSportRecordLivaData.postValue(list);
                    List<SportRecord> ps = new ArrayList<>();
                    for (SportRecord p : list) {
                        ps.add(p);
                    }

                    // The copy is posted after the original list; as postValue delivers only the
                    // latest pending value, observers may receive just the copy.
                    mSportRecordLivaData.postValue(ps);
                }
            }
        });
    }

    /**
     * The user's sport records from the day starting at startSecond to the day starting at
     * endSecond, both whole, read from the database (callers run it off the main thread).
     */
    public List<SportRecord> loadQuerySportRecordData(long startSecond, long endSecond) {
        // Reads every record of the user through the DAO and filters in memory, so it must not run
        // on the main thread.
        List<SportRecord> records = new ArrayList<>();
        for (SportRecord record : SportsDatabase.getInstance().sportRecordDao().getSportRecordData(getUserId())) {
            // The end bound adds a day so the day starting at endSecond is whole. Example:
            // startSecond 0 and endSecond 172800 keep records from 0 up to, but not including,
            // 259200.
            if (record.mEpochSecond >= startSecond && record.mEpochSecond < endSecond + 24 * 60 * 60) {
                records.add(record);
            }
        }
        return records;
    }

    public MutableLiveData<List<SportRecord>> getSportRecordLiveData() {
        return mSportRecordLivaData;
    }


    ///////////////////////////////////////////////////////////////////////////
// Settings
///////////////////////////////////////////////////////////////////////////
    public void saveWearHabit(int hand) {
        // Skips the write when the cached settings already hold this hand; with no settings loaded
        // yet, it always writes.
        Settings settings = mWatchSettingsLivaData.getValue();
        if (settings == null || settings.mWearingHabits != hand) {
            mLocalWatchDataSource.saveWearHabit(mUserId, hand, this.mWatchSettingsLivaData);
        }
    }

    /**
     * The data source fills mWatchSettingsLivaData for the current user.
     */
    public void loadWatchSettings() {
        mLocalWatchDataSource.loadWatchSettings(mUserId, this.mWatchSettingsLivaData);
    }

    public MutableLiveData<Settings> getWatchSettings() {
        return mWatchSettingsLivaData;
    }


    /**
     * The key is looked up for the current user and the given device, and the result is delivered
     * through the callback.
     */
    public void loadWatchSecretKey(String deviceId, LoadCallback<DeviceData> callback) {
        mLocalWatchDataSource.loadWatchSecretKey(mUserId, deviceId, callback);
    }

    public void saveWatchSecretKey(String deviceId, String secretKey) {
        mLocalWatchDataSource.saveWatchSecretKey(mUserId, deviceId, secretKey);
    }

    public void saveWatchData(DeviceData deviceData) {
        mLocalWatchDataSource.saveWatchData(mUserId, deviceData);
    }

    /**
     * Stores the track for the current user and, in the internal flavor, uploads it as a
     * DeviceGpsBody with no extra headers.
     */
    public void saveGpsData(GpsReplyData gpsReplyData) {
        mLocalWatchDataSource.saveGpsData(mUserId, gpsReplyData);

        if (Utils.flavorAreaInternal()){
            NetRequestManager.getInstance().postGpsUpload(new DeviceGpsBody(gpsReplyData), null);
        }
    }

    /**
     * Loads the points recorded from startTime and posts them as one GpsReplyData, keeping only
     * the first point for each mSportIndex.
     */
    public void loadGpsData(MutableLiveData<GpsReplyData> gpsReplyLiveData, long startTime) {
        mLocalWatchDataSource.loadGpsData(mUserId, startTime, new Callback<List<GpsData>>() {
            @Override
            public void onLoad(List<GpsData> gpsList) {
                Map<Object, Boolean> idMap = new HashMap<>(16);
                GpsReplyData gpsDataTemp = new GpsReplyData();
                for (int i = 0; i < gpsList.size(); i++) {
                    GpsData gpsDateFromDB = gpsList.get(i);
                    // Example: rows with indices 1, 1, 2 give two points, the first row of index 1
                    // and the row of index 2; later duplicates are skipped.
                    if (idMap.get(gpsDateFromDB.mSportIndex) == null) {
                        gpsDataTemp.addGps(new GPS(gpsDateFromDB));
                    }
                    idMap.put(gpsDateFromDB.mSportIndex, true);
                }

                gpsReplyLiveData.postValue(gpsDataTemp);
            }
        });
    }

    /**
     * Field GPS is stored only locally, with no upload.
     */
    public void saveFootballFieldGps(SoccerGpsReplyData soccerGpsReplyData) {
        mLocalWatchDataSource.saveFootballFieldGps(mUserId, soccerGpsReplyData);
    }

    public void loadFootballFieldGps(MutableLiveData<SoccerGpsReplyData> footballFieldGpsLiveData, long startTime) {
        mLocalWatchDataSource.loadFootballFieldGps(footballFieldGpsLiveData, mUserId, startTime);
    }

    /**
     * Each loadUnSynced* method hands the current user and its LiveData to the local data source,
     * which fills it.
     */
    public void loadUnSyncedBloodOxygen() {

        mLocalWatchDataSource.loadUnSyncedBloodOxygen(mUserId, mUnSyncedBloodOxygen);
    }

    public void loadUnSyncedHeartRate() {

        mLocalWatchDataSource.loadUnSyncedHeartRate(mUserId,mUnSyncedHeartRate);
    }

    public void loadUnSyncedSleep() {

        mLocalWatchDataSource.loadUnSyncedSleep(mUserId, mUnSyncedSleep);
    }

    public void loadUnSyncedStep() {

        mLocalWatchDataSource.loadUnSyncedStepData(mUserId, mUnSyncedStep);
    }

    public void loadUnSyncedSportRecord() {

        mLocalWatchDataSource.loadUnSyncedSportRecord(mUserId, mUnSyncedSportRecord);
    }

    public void loadUnSyncedGps() {

        mLocalWatchDataSource.loadUnSyncedGpsData(mUserId, mUnSyncedGps);
    }

    /**
     * Fetches the user's step records from the cloud and stores them (WeeklySyncWorker).
     */
    public void loadAllStepData() {
        TaskScheduler.execute(() -> FetchDataParser.parseStep(NetRequestManager.getInstance().fetchDataResult(FetchType.STEP)));
    }

    public void fetchHeartRateData() {
    }

    /**
     * Stores a day of steps fetched from the cloud. It mirrors saveDailyStepDataDay but marks the
     * row as uploaded and makes no upload of its own.
     */
    public void saveFetchedStepData(@Nonnull StepResponse.StepParser stepParser) {

        StepData stepData = new StepData(mUserId,
                UserCenterMgr.get().getWatchId(), stepParser.getEpochDay());
        // Set to 1 so the row counts as already on the cloud; the watch-fed save paths do not set
        // this field.
        stepData.uploaded = 1;
        stepData.mDailyStep = stepParser.getTotalSteps();
        stepData.mDailyCalorie = stepParser.getTotalCalorie();
        stepData.mDailyDistance = stepParser.getTotalDistance();
        stepData.mDailyDuration = stepParser.getTotalDuration();

        stepData.addItem(stepParser.getItemDataList());

        // Fetched history can also move the first data day earlier.
        setFirstHealthDataDay(stepData.mUserId, stepData.mDate);

        Log.d(TAG, "saveFetchedStepData mDailyStep = " + stepData.mDailyStep);

        // Uses the same write path as the watch-fed save, including the mTodayStep hand-off.
        mLocalWatchDataSource.saveDailyStepDataDay(mTodayStep, stepData);
    }

    /**
     * A day of calories fetched from the cloud (CalorieResponse), stored as uploaded; it replaces
     * the user's row of that day.
     */
    public void saveFetchedCalorieData(@Nonnull CalorieResponse.Parser parser) {
        // Written straight through the calorie DAO on the calling thread, so callers must be off
        // the main thread.
        CalorieData calorieData = new CalorieData(mUserId,
                UserCenterMgr.get().getWatchId(), parser.getEpochDay());
        calorieData.uploaded = 1;
        calorieData.setDailyCalorie(parser.getTotalCalorie());
        calorieData.addCalorieItem(parser.getItemDataList());
        SportsDatabase.getInstance().calorieDao().insert(calorieData);
    }

    /**
     * Builds the same BloodOxygenData row as saveDailyBloodOxygenData, but from the cloud parser,
     * marked uploaded, and without posting to the home-page LiveData.
     */
    public void saveFetchedBloodOxygenData(@Nonnull BloodOxygenResponse.BloodOxygenParser bloodOxygenParser) {

        BloodOxygenData bloodOxygenData = new BloodOxygenData(mUserId,
                UserCenterMgr.get().getWatchId(), bloodOxygenParser.getEpochDay());
        bloodOxygenData.uploaded = 1;
        bloodOxygenData.mMonthNum = bloodOxygenParser.getMonthNum();
        bloodOxygenData.mDailyMaxBloodOxygen = bloodOxygenParser.getOxygenMax();
        bloodOxygenData.mDailyMinBloodOxygen = bloodOxygenParser.getOxygenMin();
        bloodOxygenData.mDailyAverageBloodOxygen = bloodOxygenParser.getAverageOxygen();

        // As in the watch path, an empty list forces the average and the count to 0.
        if (bloodOxygenParser.getOxygenList() != null
                && bloodOxygenParser.getOxygenList().size() > 0) {
            bloodOxygenData.mDailyBloodOxygenCount = bloodOxygenParser.getOxygenList().size();
            for (BloodOxygenNetUploadData.Detail oxygen : bloodOxygenParser.getOxygenList()) {
                bloodOxygenData.addItemRecord(new BloodOxygenData.ItemData(oxygen.getEpochSecond(), oxygen.getOxygen(), oxygen.getHeartRate()));
            }
        } else {
            bloodOxygenData.mDailyAverageBloodOxygen = 0;
            bloodOxygenData.mDailyBloodOxygenCount = 0;
        }

        mLocalWatchDataSource.saveDailyBloodOxygenData(bloodOxygenData);
    }

    /**
     * Fetched heart-rate day stored as an uploaded row; unlike the watch path, max and min come
     * from the parser as given, with no recalculation.
     */
    public void saveFetchedHeartRate(@Nonnull HeartRateResponse.HeartRateParser heartRateParser) {

        HeartRateData heartRateData = new HeartRateData(mUserId,
                UserCenterMgr.get().getWatchId(), heartRateParser.getEpochDay());
        heartRateData.uploaded = 1;
        heartRateData.mDailySilentHeartRate = heartRateParser.getSilentHeartRate();
        heartRateData.mDailyMaxHeartRate = heartRateParser.getMaxHeartRate();
        heartRateData.mDailyMinHeartRate = heartRateParser.getMinHeartRate();
        heartRateData.mDailyAverageHeartRate = heartRateParser.getAvgHeartRate();
        heartRateData.mMonthNum = heartRateParser.getMonthNum();

        if (heartRateParser.getHeartRateList() != null && heartRateParser.getHeartRateList().size() > 0) {
            heartRateParser.getHeartRateList().forEach(new Consumer<HeartRateNetUploadData.Detail>() {
                @Override
                public void accept(HeartRateNetUploadData.Detail detailData) {
                    heartRateData.addItemRecord(new HeartRateData.ItemData(detailData.getEpochMs(), detailData.getRate()));
                }
            });
        }

        mLocalWatchDataSource.saveDailyHearRateData(heartRateData);
    }

    /**
     * Fetched sleep day stored through the same path as the watch data; the awake minutes come
     * from the parser as given.
     */
    public void saveFetchedSleep(SleepResponse.SleepParser sleepParser) {

        SleepData sleepData = new SleepData(mUserId,
                UserCenterMgr.get().getWatchId(), sleepParser.getEpochDay());

        sleepData.mMonthNum = sleepParser.getMonthNum();
        sleepData.mDailyLightSleepMinutes = sleepParser.getLightMinutes();
        sleepData.mDailyTotalMinutes = sleepParser.getTotalMinutes();
        sleepData.mSecondOfDay = sleepParser.getEndTimeSecond();

        sleepData.mDailyDeepSleepMinutes = sleepParser.getDeepMinutes();
        sleepData.mDailyAwakeSleepMinutes = sleepParser.getAwakeMinutes();
        sleepData.mDailyEyeMoveMinutes = sleepParser.getEyeMoveMinutes();

        if (sleepParser.getSleepDetails() != null && sleepParser.getSleepDetails().size() > 0) {
            for (SleepNetUploadData.Detail itemData : sleepParser.getSleepDetails()) {
                sleepData.addItemRecord(new SleepData.ItemData(itemData.getStatus(),
                        itemData.getDuration()));
            }
        }

        mLocalWatchDataSource.saveDailySleepData(sleepData);
    }

    /**
     * Cloud counterpart of saveSportsRecordData: it also asks for each record's GPS track, works
     * on a copy of the cached list and posts it, so it may run off the main thread.
     */
    public void saveFetchedSportsRecord(List<SportsRecordResponse.SportsRecordParser> appDataList) {

        if (appDataList != null && appDataList.size() > 0) {
            // Only the cached list's keys are read; the list is copied before merging, so the
            // object already held by observers is not changed.
            List<SportRecord> knownRecords = mSportRecordLivaData.getValue();
            List<SportRecord> newRecords = new ArrayList<>();
            Map<Long, Object> idMaps = new HashMap<>(appDataList.size());

            if (knownRecords != null) {
                knownRecords.forEach(new Consumer<SportRecord>() {
                    @Override
                    public void accept(SportRecord appData) {
                        idMaps.put(appData.mEpochSecond, new Object());
                    }
                });
            }

            Log.d(TAG, "saveFetchedSportsRecord start parse");

            for (SportsRecordResponse.SportsRecordParser recordData : appDataList) {
                SportsRecordData sportsRecordData = new SportsRecordData(recordData);
                Log.d(TAG,"saveFetchedSportsRecord -> sportsRecordData -> dateTime = " + sportsRecordData.getDateTime());

                // getDate() is used directly as the epoch-second key, so duplicates are detected
                // against mEpochSecond of the cached records.
                long epochSecond = recordData.getDate();

                String sportIndex = recordData.getSportIndex();
                // A track is requested only when the record has a sport index; the second is
                // converted to milliseconds for fetchGps. The request is made even for records
                // already cached.
                if (!TextUtils.isEmpty(sportIndex)) {
                    Instant instant = Instant.ofEpochSecond(epochSecond);
                    NetRequestManager.getInstance().fetchGps(instant.toEpochMilli(), sportIndex);
                }

                // The first record with a given second becomes an uploaded SportRecord; later ones
                // in the cache or the batch are skipped.
                Object id = idMaps.get(epochSecond);
                if (id == null) {
                    SportRecord sportRecord = new SportRecord(mUserId, "");
                    sportRecord.uploaded = 1;
                    newRecords.add(sportRecord.parse(sportsRecordData));
                }

                idMaps.put(epochSecond, new Object());

                if (sportsRecordData.isFootball()) {
                    mSoccerRecordMap.put(epochSecond, sportsRecordData);
                }
            }

            Log.d(TAG, "saveFetchedSportsRecord end parse");

            List<SportRecord> allData;

            if (knownRecords != null) {
                // New records are appended to a copy, then the copy is sorted newest first.
                allData = new ArrayList<>(knownRecords);
                allData.addAll(newRecords);
            } else {
                allData = newRecords;
            }

            allData.sort(new Comparator<SportRecord>() {
                @Override
                public int compare(SportRecord o1, SportRecord o2) {
                    return (int) (o2.mEpochSecond - o1.mEpochSecond);
                }
            });

            // Unlike saveSportsRecordData, postValue does not tie this method to the main thread.
            mSportRecordLivaData.postValue(allData);

            Log.d(TAG, "saveFetchedSportsRecord -> saveSportsRecordData");
            mLocalWatchDataSource.saveSportsRecordData(newRecords);
            Log.d(TAG, "saveFetchedSportsRecord -> saveSportsRecordData end");
        }
    }

    /**
     * Turns one fetched track into GpsData rows and stores them under the track's first point
     * time.
     */
    public void saveFetchedGps(GpsResponse.GpsResponseDeviceInfo gpsResponseDeviceInfo) {

        DeviceGpsBody.Header header = gpsResponseDeviceInfo.getHeader();
        List<DeviceGpsBody.GpsItem> gpsItemList = gpsResponseDeviceInfo.getGpsItemList();

        // A missing header or an empty item list stores nothing.
        if (header == null || gpsItemList.size() <=0 ){
            return;
        }

        // Every row of the track shares this start time, which is also the key passed to the data
        // source.
        long startTime = header.getFirstPointTime();
        List<GpsData> mGpsItemDatas = new ArrayList<>();
        for (DeviceGpsBody.GpsItem gpsItem : gpsItemList) {

            // Each row is identified by start time plus point index; mSportIndex repeats the
            // index, which loadGpsData later uses to drop duplicate points.
            GpsData gpsData = new GpsData(mUserId,
                    UserCenterMgr.get().getWatchId(), startTime, gpsItem.getIndex());
            gpsData.mLongitude = gpsItem.getLongitude();
            gpsData.mLatitude = gpsItem.getLatitude();
            gpsData.mSportIndex = gpsItem.getIndex();
            gpsData.uploaded = 1;
            mGpsItemDatas.add(gpsData);
        }

        mLocalWatchDataSource.saveGpsData(mUserId, mGpsItemDatas, startTime);
    }

    /**
     * Single-method callback used for results delivered asynchronously, such as the watch secret
     * key.
     */
    public interface LoadCallback<T> {
        void onLoad(T data);
    }

    /** All sport records of the user as last loaded, newest first; null before the first load. */
    public List<SportRecord> getAllSportData() {
        return mSportRecordLivaData.getValue();
    }

    /**
     * Starts as false until updateHasNewWeekly runs.
     */
    private final MutableLiveData<Boolean> mHasNewWeekly = new MutableLiveData<>(false);

    /** Whether last week's report is still unread (the report marks itself read when shown). */
    public MutableLiveData<Boolean> getHasNewWeekly() {
        return mHasNewWeekly;
    }

    /**
     * Works out the Monday of last week and posts whether that week's read flag is still unset.
     */
    public void updateHasNewWeekly() {
        // Going back one week and then to Monday stays within that ISO week. Example: on a
        // Wednesday, minus a week gives last Wednesday, then its Monday, two days earlier.
        long lastMonday = LocalDate.now().minusWeeks(1).with(java.time.DayOfWeek.MONDAY).toEpochDay();
        // The preference key carries that Monday's epoch day, so each week has its own flag; an
        // unset flag defaults to false, which posts true.
        mHasNewWeekly.postValue(!PrefsUtils.getBoolean("CURRENT_WEEKLY_DATA" + lastMonday, false));
    }
}
