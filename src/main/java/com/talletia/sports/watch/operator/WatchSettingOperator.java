/*
 * Pushes the app's watch settings to the device as one sequential sync. startSync builds a pending
 * list of commands and sends only its head: clock time, find-phone, sedentary alert,
 * raise-to-light screen, step goal and calorie goal, then the weather city and weather data when
 * the weather operator has them. parseReply matches each successful reply by type to a pending
 * command, removes it from the list, clears its field and sends the next head. The sync ends in
 * syncSuccess once the list and all command fields are empty. It ends in syncFail on timeout, or
 * when the list is empty but a field is still set.
 */
package com.talletia.sports.watch.operator;

import android.content.res.Resources;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.talletia.sports.R;
import com.talletia.sports.SportsApplication;
import com.talletia.sports.aim.SportTargetUI;
import com.talletia.sports.ble.tellavio.ReplyDataParser;
import com.talletia.sports.ble.tellavio.data.BaseCommandData;
import com.talletia.sports.ble.tellavio.shortConmand.RaiseHandLightScreen;
import com.talletia.sports.ble.tellavio.shortConmand.SedentaryAlert;
import com.talletia.sports.ble.tellavio.shortConmand.SetFindPhone;
import com.talletia.sports.ble.tellavio.shortConmand.SingleDailyGoal;
import com.talletia.sports.ble.tellavio.shortConmand.Time;
import com.talletia.sports.ble.tellavio.shortConmand.WeatherCity;
import com.talletia.sports.ble.tellavio.shortConmand.WeatherData;
import com.talletia.sports.home.RaiseHandFragment;
import com.talletia.sports.home.weather.WeatherOperator;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.utils.SharedPreferencesManager;
import com.talletia.sports.watch.WatchManager;
import com.talletia.sports.watch.source.WatchDataRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * 手表设置操作
 */
public class WatchSettingOperator extends BaseOperator {

    private static final String TAG = WatchSettingOperator.class.getSimpleName();

    /**
     * Each of these fields holds a command built in startSync while it waits for its reply;
     * parseReply clears it on acceptance, so a non-null field means that command is still
     * outstanding.
     */
    @Nullable
    private Time mWatchTime;
    @Nullable
    private SetFindPhone mSetFindPhone;
    @Nullable
    SedentaryAlert mSedentaryAlert;
    @Nullable
    RaiseHandLightScreen mRaiseLight;
    @Nullable
    SingleDailyGoal mStepGoal;
    @Nullable
    SingleDailyGoal mCalorieGoal;
    @Nullable
    private WeatherCity mWeatherCity;
    @Nullable
    private WeatherData mWeatherData;

    /**
     * Commands not yet acknowledged, in send order; the head is the one most recently sent.
     */
    private List<BaseCommandData> mPendingCmdList = new ArrayList<>();

    @Override
    public void startSync() {
        super.startSync();
        // Clearing first drops anything left from an earlier sync on the same operator; the order
        // of the adds below is the send order.
        mPendingCmdList.clear();

        mWatchTime = new Time();
        mPendingCmdList.add(mWatchTime);

        // The find-phone state comes from the stored preference and is false when it was never
        // set.
        boolean enableFindPhone = SharedPreferencesManager.getBoolean(
                "preference_find_phone", false);
        mSetFindPhone = new SetFindPhone(enableFindPhone, 60);
        mPendingCmdList.add(mSetFindPhone);

        boolean sedentaryAlert = SharedPreferencesManager.getBoolean(
                "preference_sedentary", false);
        // The sedentary preference only switches this value between 0x00FF and 0x0000; the other
        // arguments are fixed.
        int sedentaryValue = sedentaryAlert ? 0x00FF : 0x0000;
        mSedentaryAlert = new SedentaryAlert(7, 0, 22, 59, 60, sedentaryValue,
                0, 12, 0, 13, 30);
        mPendingCmdList.add(mSedentaryAlert);

        Resources r = SportsApplication.sAppContext.getResources();
        boolean raiseSwitch = SharedPreferencesManager.getBoolean(
                "preference_raise_hand_switch", false);
        // Missing start and end strings fall back to the string resources, and a string that fails
        // to parse gives null.
        String raiseStartStr = SharedPreferencesManager.getString(
                "preference_raise_start", r.getString(R.string.raise_light_default_start));
        String raiseEndStr = SharedPreferencesManager.getString(
                "preference_raise_end", r.getString(R.string.raise_light_default_end));
        RaiseHandFragment.SimpleTime raiseStart = RaiseHandFragment.SimpleTime.parseSimpleTime(raiseStartStr, null);
        RaiseHandFragment.SimpleTime raiseEnd = RaiseHandFragment.SimpleTime.parseSimpleTime(raiseEndStr, null);
        // This is false when either time fails to parse or when the end is before the start; equal
        // times still count. A null start is sent as 0:00 and a null end as 23:59, and the switch
        // preference picks 170 or 85 for the first argument.
        boolean isInPeriod = raiseStart != null && raiseEnd != null && !raiseEnd.before(raiseStart);
        // 时间 raiseStart 小于等于 raiseEnd 才使用，否则不生效
        mRaiseLight = new RaiseHandLightScreen(raiseSwitch ? 170 : 85,
                30, isInPeriod ? 1 : 0,
                raiseStart == null ? 0 : raiseStart.getHour(),
                raiseStart == null ? 0 : raiseStart.getMinute(),
                raiseEnd == null ? 23 : raiseEnd.getHour(),
                raiseEnd == null ? 59 : raiseEnd.getMinute());
        mPendingCmdList.add(mRaiseLight);

        // Both goals come from one sport target and are told apart only by type 0 (steps) and type
        // 1 (calories).
        SportTargetUI sportTarget = WatchDataRepository.getInstance().getSportTarget();
        mStepGoal = new SingleDailyGoal()
                .setType(0)
                .setStepGoal(sportTarget.mDailySteps);
        mPendingCmdList.add(mStepGoal);

        mCalorieGoal = new SingleDailyGoal()
                .setType(1)
                .setCalorieGoal(sportTarget.mDailyCal);
        mPendingCmdList.add(mCalorieGoal);

        initWeatherCmd();

        sendFirstCmdInList();
    }

    /**
     * Both weather fields are cleared before deciding, so weather commands from a previous sync
     * are never taken as pending. Each command is queued only when the weather operator has a
     * non-empty city name or weather data.
     */
    private void initWeatherCmd() {
        WeatherOperator weatherOperator = WatchManager.get().getWeatherOperator();
        mWeatherCity = null;
        mWeatherData = null;

        String cityName = weatherOperator.getCityName();
        if (!TextUtils.isEmpty(cityName)) {
            mWeatherCity = new WeatherCity(cityName);
            mPendingCmdList.add(mWeatherCity);
        }

        if (weatherOperator.getWeatherData() != null) {
            mWeatherData = weatherOperator.getWeatherData();
            mPendingCmdList.add(mWeatherData);
        }
    }

    /**
     * Returns false, and sends nothing more, when the base check fails, the reply type is not
     * recognised or its command is not pending. On true, the matched command leaves the list and
     * the new head is sent.
     */
    @Override
    public boolean parseReply(String reply) {
        boolean isSuccess = super.parseReply(reply);
        if (isSuccess) {
            if (ReplyDataParser.isSetTimeCmd(reply)) {
                if (null == mWatchTime || !mPendingCmdList.remove(mWatchTime)) {
                    isSuccess = false;
                } else {
                    mWatchTime = null;
                    Logs.d(TAG, "parseReply -> remove mWatchTime");
                }
            } else if (ReplyDataParser.isSetFindPhoneCmd(reply)) {
                if (null == mSetFindPhone || !mPendingCmdList.remove(mSetFindPhone)) {
                    isSuccess = false;
                } else {
                    mSetFindPhone = null;
                    Logs.d(TAG, "parseReply -> remove mSetFindPhone");
                }
            } else if (ReplyDataParser.isSedentaryReminderCmd(reply)) {
                if (null == mSedentaryAlert || !mPendingCmdList.remove(mSedentaryAlert)) {
                    isSuccess = false;
                } else {
                    mSedentaryAlert = null;
                    Logs.d(TAG, "parseReply -> remove mSedentaryAlert");
                }
            } else if (RaiseHandLightScreen.isRaiseLightCmd(reply)) {
                if (null == mRaiseLight || !mPendingCmdList.remove(mRaiseLight)) {
                    isSuccess = false;
                } else {
                    mRaiseLight = null;
                    Logs.d(TAG, "parseReply -> remove mRaiseLight");
                }
            } else if (ReplyDataParser.isSportsGoalCmd(reply)) {
                // The step and calorie goals share one reply type, so the step goal is cleared
                // first and the calorie goal only after it, matching their send order.
                if (null != mStepGoal && mPendingCmdList.remove(mStepGoal)) {
                    mStepGoal = null;
                    Logs.d(TAG, "parseReply -> remove mStepGoal");
                } else if (null != mCalorieGoal && mPendingCmdList.remove(mCalorieGoal)) {
                    mCalorieGoal = null;
                    Logs.d(TAG, "parseReply -> remove mCalorieGoal");
                } else {
                    isSuccess = false;
                }
            } else if (ReplyDataParser.isWeatherCityCmd(reply)) {
                if (null == mWeatherCity || !mPendingCmdList.remove(mWeatherCity)) {
                    isSuccess = false;
                } else {
                    mWeatherCity = null;
                    Logs.d(TAG, "parseReply -> weather city");
                }
            } else if (ReplyDataParser.isWeatherDataCmd(reply)) {
                if (null == mWeatherData || !mPendingCmdList.remove(mWeatherData)) {
                    isSuccess = false;
                } else {
                    mWeatherData = null;
                    Logs.d(TAG, "parseReply -> weather date");
                }
            } else {
                isSuccess = false;
            }
        }
        if (isSuccess) {
            sendFirstCmdInList();
        }
        return isSuccess;
    }

    /**
     * Sends a fresh time command outside the pending list and does not set mWatchTime, so while
     * mWatchTime is null its reply makes parseReply return false.
     */
    public void sendOnlyOneCmd() {
        sendMessageToBLEDevice(new Time().createCommand());
    }

    /**
     * An empty list with any command field still set counts as failure, an empty list with all
     * fields null is success, and otherwise the list head is sent.
     */
    private void sendFirstCmdInList() {
        if (mPendingCmdList.isEmpty()) {
            if (null != mWatchTime || null != mSetFindPhone || null != mSedentaryAlert
                    || null != mRaiseLight || null != mStepGoal || null != mCalorieGoal
                    || null != mWeatherData || null != mWeatherCity) {
                syncFail();
            } else {
                Logs.d(TAG, "syncSuccess");
                syncSuccess();
            }
        } else {
            Logs.d(TAG, "sendFirstCmdInList cmd class = "
                    + mPendingCmdList.get(0).getClass().getSimpleName());
            sendMessageToBLEDevice(mPendingCmdList.get(0).createCommand());
        }
    }

    /**
     * Any timeout fails the whole sync, whatever is still pending.
     */
    @Override
    protected void onTimeout() {
        super.onTimeout();
        syncFail();
    }

}
