/*
 * Runs the screen that creates or edits one alarm and sends the saved alarm list to the connected
 * watch. onCreate decides between new and edit mode from the snooze state, the IS_NEW extra or the
 * add-alarm action, then fills the working m* fields and a matching ori* snapshot. The time
 * picker, repeat list, snooze entry and type list each write into the m* fields and queue a header
 * refresh through SetHandler. Back and home compare m* against ori* to decide whether to show the
 * save prompt. Saving builds an AlarmInstance on AsyncHandler, stores it through
 * SetAlarmActivityUtils and asks WatchManager to push alarms to the watch 50 ms later.
 */
package com.talletia.sports.home.alarmsetting;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.ListPreference;
import android.preference.Preference;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talletia.mifavor.widget.TimePickerZTE;
import com.talletia.sports.R;
import com.talletia.sports.ble.CmdTransmissionController;
import com.talletia.sports.cloud.UserCenterMgr;
import com.talletia.sports.home.alarmsetting.provider.AlarmInstance;
import com.talletia.sports.home.alarmsetting.provider.DaysOfWeek;
import com.talletia.sports.home.alarmsetting.utils.AsyncHandler;
import com.talletia.sports.home.alarmsetting.utils.LeakTools;
import com.talletia.sports.home.alarmsetting.utils.Logging;
import com.talletia.sports.home.alarmsetting.utils.SetAlarmActivityUtils;
import com.talletia.sports.home.alarmsetting.utils.TimeStrUtils;
import com.talletia.sports.home.alarmsetting.utils.Utils;
import com.talletia.sports.watch.WatchManager;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Locale;

/**
 * Keeps two copies of every editable setting: the m* fields that the UI changes and the ori*
 * fields that saveOriSet captures once at startup. isAlarmChanged compares the two copies.
 */
public class SetAlarmActivity extends BaseSetAlarmActivity {
    //New Messages
    private static final int SET_CUSTOMALARM = 1193046;
    /**
     * Handler message code that handleMessage routes to showAlarmTimer.
     */
    private static final int ALARM_TIMER_CHANGE = 562257;

    //Opertions List
    private static final int WAKEUP = 0;
    /**
     * Alarm type codes 0 to 7 kept in mAlarmType and written into AlarmInstance; the type list
     * listener and updateAlarmType map each code to exactly one list value.
     */
    private static final int SLEEP = 1;
    private static final int EXERCISE = 2;
    private static final int MEDICINE = 3;
    private static final int DATE = 4;
    private static final int MEETING = 5;
    private static final int CONFERENCE = 6;
    private static final int OTHER = 7;

    /**
     * Intent action that forces new-alarm mode in onCreate even when the IS_NEW extra is false or
     * absent.
     */
    private static final String ZTE_MFV_ADD_ALARM = "zte.mfv.intent.action.addalarm";

    /**
     * Extra key for the serialized AlarmInstance to edit; onCreate reads it only when not in new
     * mode.
     */
    public static final String SET_ALARM_INSTANCE = "set_alarm_instance";
    /**
     * Boolean extra key; when it is missing, onCreate treats the screen as editing an existing
     * alarm.
     */
    public static final String IS_NEW = "isnew";


    /**
     * Repeat list whose value and summary updateRepeat rewrites from mDaysOfWeek after every
     * change.
     */
    private ListPreference mRepeatPref;
    private ListPreference mNamePrefs;
    /**
     * Preferences file named "Alarming", holding the snooze duration and count handed back and
     * forth with the snooze screen, and the default vibrate flag.
     */
    private SharedPreferences mSharedPrefs;
    /**
     * True when saving must insert a new row before writing the alarm; it also decides which init
     * method runs.
     */
    private boolean misNew;
    private Preference mSnoozePrefs;
    private int mSnoozeTime;
    private WatchManager mWatchManager;
    /**
     * Save prompt currently on screen, or null. A non-null value makes isShowDialog refuse a
     * second prompt; the field is cleared on dismiss, on state save and in onDestroy.
     */
    private AlertDialog mDialog;

    private int mAlarmType;
    /**
     * Alarm type captured at startup; isAlarmNameChanged compares only this against mAlarmType.
     */
    private int mOrigAlarmType;

    /**
     * Working hour (0 to 23, from the picker or Calendar.HOUR_OF_DAY) that goes into the saved
     * AlarmInstance.
     */
    private int mHour;
    private int mMinutes;
    private DaysOfWeek mDaysOfWeek = new DaysOfWeek();
    private boolean mVibrate;
    private int mSnooze;
    /**
     * Set to 1 by every repeating choice and by a custom-days result, and to 0 by "once"; it is
     * also passed to DaysOfWeek.toString for the repeat summary.
     */
    private int mFlip;
    private int mSnoozeEnable;
    private int mVoiceEnable;
    private boolean mVibrateOnly;
    /**
     * Set to 1 only by the StatutoryWorkingDays choice and by the new-alarm default, and to 0 by
     * every other repeat choice.
     */
    private int mCrescendo;
    private boolean mSilentMode;
    /**
     * Alarm row id, -1 while no stored alarm is known; saveAlarm replaces it with the id parsed
     * from the insert Uri.
     */
    private int mId;
    private String mName;
    // original alarm setting
    private int oriHour;
    private int oriMinutes;
    /**
     * Kept as a separate object from mDaysOfWeek so that repeat edits do not also change the
     * snapshot; isTimeChanged compares the two coded values.
     */
    private DaysOfWeek oriDaysOfWeek = new DaysOfWeek();
    private int oriFlip;
    private boolean oriVibrate;
    private int oriSnooze;
    private int oriSnoozeTime;
    private String oriName;
    private int oriSnoozeEnable;
    private int oriVoiceEnable;
    private boolean oriVibrateOnly;
    private int oriCrescendo;
    private TextView nextAlarmText;
    /**
     * Application context, used for formatting text, for preferences and for the snooze screen
     * intent.
     */
    private Context context;
    private SetHandler handler;

    /**
     * Holds the activity through a weak reference so that a queued message does not keep a closed
     * screen reachable; a message that arrives after the activity has been collected is dropped.
     */
    static class SetHandler extends Handler {

        private final WeakReference<SetAlarmActivity> ref;
        SetHandler(SetAlarmActivity activity){
            ref = new WeakReference<SetAlarmActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SetAlarmActivity activity = ref.get();
            if (activity != null){
                activity.handleMessage(msg);
            }
        }
    }

    /**
     * Only ALARM_TIMER_CHANGE is acted on; any other code is ignored.
     */
    private void handleMessage(Message msg) {
        switch (msg.what){
            case ALARM_TIMER_CHANGE:
                showAlarmTimer();
                break;
            default:break;
        }
    }

    /**
     * Builds the header line with the alarm_set_2 text from the current hour, minutes and days.
     * Marquee mode lets a long result scroll on one line instead of being cut off.
     */
    private void showAlarmTimer() {
        String alarmTimer =
                TimeStrUtils.formatToastByStringId(R.string.alarm_set_2,
                        context, mHour, mMinutes, mDaysOfWeek, false);
        if (nextAlarmText != null) {
            nextAlarmText.setText(alarmTimer);
            setTextMarquee(nextAlarmText);
        }
    }

    /**
     * Removing any pending copy before posting a new one collapses a burst of picker or list
     * changes into a single header refresh.
     */
    private void sendAlarmTimerChangeEvent() {
        handler.removeMessages(ALARM_TIMER_CHANGE);
        handler.sendEmptyMessage(ALARM_TIMER_CHANGE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_settings);
        setSystemUiVisibility();
        context = getApplicationContext();
        handler = new SetHandler(this);
        mSharedPrefs = Utils.getSharedPreferences(context, "Alarming");
        mWatchManager = UserCenterMgr.get().getWatchManager();
        //init the alarm instance
        AlarmInstance instance = null;
        // On the snooze path the id comes from Alarms, and -1 means new. Because instance stays
        // null on this path, the check further down always falls through to initNewAlarm.
        if (Alarms.isSnooze()) {
            mId = Alarms.getLastSetAlarmID();
            misNew = mId == -1 ? true : false;
        } else {
            Intent intent = getIntent();
            misNew = intent.getBooleanExtra(IS_NEW, false);
            // The add-alarm action overrides the extra, so both ways of entering new mode behave
            // the same.
            if (ZTE_MFV_ADD_ALARM.equals(intent.getAction())) {
                misNew = true;
            }
            // In edit mode a missing extra gives a null instance and mId -1, which later leads
            // into initNewAlarm.
            instance = (AlarmInstance) (misNew ? null :
                    intent.getSerializableExtra(SET_ALARM_INSTANCE));
            mId = (instance == null) ? -1 : instance.getIdx();
        }
        Logging.d("misNew = " + misNew);
        // Blocks a new alarm once Utils reports that the limit is reached. Under the monkey test
        // tool the toast is built on the application context rather than on the activity.
        if (misNew && Utils.maxNumReached(context)) {
            if (ActivityManager.isUserAMonkey()) {
                Toast.makeText(getApplicationContext(),
                        getString(R.string.alarm_num_reached), Toast.LENGTH_LONG)
                        .show();
            } else {
                Toast.makeText(this, getString(R.string.alarm_num_reached),
                        Toast.LENGTH_LONG).show();
            }
            finish();
        }

        Logging.d(" In SetAlarm, alarm id = " + mId + ","
                + Alarms.isSnooze());
        setActionBar(misNew);
        addHeaderAndFooter();
        initSetAlarmPrefs();

        // Edit mode needs both the flag and an actual instance; any other combination starts from
        // new-alarm defaults.
        if (!misNew && instance != null) {
            initAlarmByInstance(instance);
        } else {
            initNewAlarm();
        }
        // Fills the header text once at startup, because no picker or list change has fired yet.
        sendAlarmTimerChangeEvent();
    }

    /**
     * An IllegalStateException while loading the preference XML is only logged. The name and
     * snooze paths later check their preferences for null, so those checks are what keep startup
     * going.
     */
    private void initSetAlarmPrefs() {
        try {
            addPreferencesFromResource(R.xml.setalarm_prefs);
            initRepeatPreference();
            initSnoozePreference();
            initNamePreference();
        } catch (IllegalStateException e) {
            Logging.d(e.toString());
        }
    }

    /**
     * Uses the "abroad" arrays for both the entries and their stored values, so the listener below
     * must match exactly these value strings.
     */
    private void initRepeatPreference() {
        mRepeatPref = (ListPreference) findPreference("set_alarm_repeat");

        mRepeatPref.setEntries(R.array.alarm_repeat_array_abroad);
        mRepeatPref.setEntryValues(R.array.alarm_repeat_array_values_abroad);

        // Maps the chosen value to a day code and flags. For example, "everyday" gives code 127
        // with mFlip 1 and mCrescendo 0, and updateRepeat then shows the "everyday" summary. Any
        // unmatched value, such as custom, opens the custom-days screen and leaves the days
        // unchanged until its result arrives.
        mRepeatPref.setOnPreferenceChangeListener(
                new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object obj) {
                        String value = (String) obj;
                        Logging.d("onPreferenceChange type :" + value);
                        if ("once".equals(value)) {
                            mDaysOfWeek.setCoded(0);
                            mFlip = 0;
                            mCrescendo = 0;
                        } else if ("mondayToFriday".equals(value)) {
                            mDaysOfWeek.setCoded(31);
                            mFlip = 1;
                            mCrescendo = 0;
                        } else if ("StatutoryWorkingDays".equals(value)) {
                            // Uses the same day code as mondayToFriday and differs only by
                            // mCrescendo = 1, so updateRepeat shows it under the mondayToFriday
                            // value and summary.
                            mDaysOfWeek.setCoded(31);
                            mFlip = 1;
                            mCrescendo = 1;
                        } else if ("everyday".equals(value)) {
                            mDaysOfWeek.setCoded(127);
                            mFlip = 1;
                            mCrescendo = 0;
                        } else {
                            showMoreActivity();
                        }
                        updateRepeat();
                        sendAlarmTimerChangeEvent();
                        // Returning true lets the list store the picked value after updateRepeat
                        // has run.
                        return true;
                    }
                });
    }

    /**
     * Tapping the entry opens SnoozeSetAlarmActivity. Its choices come back through the shared
     * preferences, which onResume reads again.
     */
    private void initSnoozePreference() {
        mSnoozePrefs = findPreference("snoozeLayout");
        if (mSnoozePrefs == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, SnoozeSetAlarmActivity.class);
        mSnoozePrefs.setIntent(intent);
    }

    private void initNamePreference() {
        mNamePrefs = (ListPreference) findPreference("alarm_type");
        if (mNamePrefs == null) {
            return;
        }
        // Entry values must match the strings tested in the listener below and written back by
        // updateAlarmType.
        mNamePrefs.setEntries(R.array.alarm_type_array_abroad);
        mNamePrefs.setEntryValues(R.array.alarm_type_array_values_abroad);

        mNamePrefs.setOnPreferenceChangeListener(
                new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object obj){
                        String value = (String) obj;
                        Logging.d("onPreferenceChange type :" + value);
                        // Each value maps to one type code. An unknown value leaves mAlarmType as
                        // it was, while updateAlarmType still rewrites the list from that
                        // unchanged code.
                        if ("wakeUp".equals(value)) {
                            mAlarmType = WAKEUP;
                        } else if ("goToSleep".equals(value)) {
                            mAlarmType = SLEEP;
                        } else if ("physicalTraining".equals(value)) {
                            mAlarmType = EXERCISE;
                        } else if ("takeMedicine".equals(value)) {
                            mAlarmType = MEDICINE;
                        }
                        // A separate chain for the remaining four values; no value appears in both
                        // chains, so at most one assignment happens.
                        if ("date".equals(value)) {
                            mAlarmType = DATE;
                        } else if ("meeting".equals(value)) {
                            mAlarmType = MEETING;
                        } else if ("conference".equals(value)) {
                            mAlarmType = CONFERENCE;
                        } else if ("others".equals(value)) {
                            mAlarmType = OTHER;
                        }
                        updateAlarmType();
                        return true;
                    }
                });
    }


    /**
     * Passes the current day code so that the custom screen can start from the present selection.
     */
    private void showMoreActivity() {
        Intent showMore = new Intent(this, CustomSetAlarmActivity.class);
        showMore.putExtra("daysOfweek", mDaysOfWeek.getCoded());
        startActivityForResult(showMore, SET_CUSTOMALARM);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logging.d("requestCode = " + requestCode + "|data = "
                + (data == null ? "null" : data.toString()));
        if (requestCode == SET_CUSTOMALARM && data != null) {
            if (resultCode == RESULT_OK) {
                int retCode = data.getIntExtra("daysOfweek", 0);
                Logging.d("RESULT_OK : retCode :" + retCode);
                mDaysOfWeek.setCoded(retCode);
                mFlip = 1;
                mCrescendo = 0;
            }
            updateRepeat();
            sendAlarmTimerChangeEvent();
        } else if (data != null) {
            Uri uri = (Uri) data.getParcelableExtra(
                    RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
        }
    }

    /**
     * Follows the system 12/24-hour setting. Leaving the picker out of the parent's state save
     * while keeping its own save enabled means that its time is set by the init methods through
     * setTimePicker(int, int). The final call hands the picker to the base class.
     */
    private void initTimePicker(View header) {
        Logging.d("initTimePicker");
        mTimePicker = (TimePickerZTE) header.findViewById(R.id.time_picker);
        mTimePicker.setIs24HourView(DateFormat.is24HourFormat(this));
        mTimePicker.setSaveFromParentEnabled(false);
        mTimePicker.setSaveEnabled(true);
        setTimePicker(mTimePicker);
    }

    @Override
    public void setTime(int hour,int minute){
        mHour = hour;
        mMinutes= minute;
        sendAlarmTimerChangeEvent();
    }

    /**
     * The header comes from initHeadView and contains both the time picker and the next-alarm
     * text. The footer is inflated without a parent and attached as a list footer.
     */
    private void addHeaderAndFooter() {
        ListView mLayout = (ListView) findViewById(android.R.id.list);
        View header = initHeadView(mLayout);
        nextAlarmText = (TextView) header.findViewById(R.id.next_alarm);
        initTimePicker(header);
        View footer = LayoutInflater.from(this).inflate(R.layout.set_alarm, null);
        mLayout.addFooterView(footer);
    }

    /**
     * setSelected(true) is what starts the marquee scrolling; single-line mode and focusability
     * are set with it.
     */
    private void setTextMarquee(TextView view) {
        if (view != null) {
            view.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            view.setSingleLine(true);
            view.setSelected(true);
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logging.d("onDestroy !..isFinish():" + isFinishing());
        handler.removeMessages(ALARM_TIMER_CHANGE);
        if (mDialog != null) {
            Logging.d("do  dismiss...");
            mDialog.dismiss();
        }
        mDialog = null;
        LeakTools.fixInputMethodManagerLeak(this);
    }

    /**
     * Boxes the values for TimePickerZTE's Integer setters; both init methods call this to show
     * the loaded or default time.
     */
    private void setTimePicker(int hour, int minute) {
        Logging.d("mHour:" + hour + "|mMinutes:" + minute);
        mTimePicker.setCurrentHour(Integer.valueOf(hour));
        mTimePicker.setCurrentMinute(Integer.valueOf(minute));
    }

    /**
     * Writes under the keys "Soonze_duration" and "Soonze_times" exactly as spelled, the same keys
     * that updateSnoozeSetPref reads with defaults 5 and 3.
     */
    private void updateSnoozeSet(int soonze, int soonzetimes) {
        SharedPreferences.Editor editor = mSharedPrefs.edit();
        editor.putInt("Soonze_duration", soonze);
        editor.putInt("Soonze_times", soonzetimes);
        editor.apply();
    }

    /**
     * Copies every stored field into both the working and the snapshot copies. Days reach
     * mDaysOfWeek through set, so it stays a separate object. mSilentMode has no snapshot and so
     * never counts as a change.
     */
    private void initAlarmByInstance(AlarmInstance instance) {
        Logging.d("initAlarmByInstance.");
        mHour = oriHour = instance.getHour();
        mMinutes = oriMinutes = instance.getMinutes();
        oriDaysOfWeek = instance.getDaysOfWeek();
        mDaysOfWeek.set(oriDaysOfWeek);
        mVibrate = oriVibrate = instance.isVibrate();
        mSnooze = oriSnooze = instance.getSnooze();
        mSnoozeTime = oriSnoozeTime = instance.getSnoozeTime();
        mFlip = oriFlip = instance.getFlip();
        mSnoozeEnable = oriSnoozeEnable = instance.getSnoozeEnable();
        mVoiceEnable = oriVoiceEnable = instance.getVoiceEnable();
        mVibrateOnly = oriVibrateOnly = instance.isVibrateOnly();
        mCrescendo = oriCrescendo = instance.getCrescendo();
        mSilentMode = instance.isSilentModeAlarm();
        mName = oriName = instance.getName();

        mAlarmType = mOrigAlarmType = instance.getAlarmType();
        Logging.d("initAlarmByInstance, mAlarmType = " + mAlarmType);
        // saveOriSet also sets mName and oriName from the type list's current summary, which is
        // read before updateAlarmType refreshes it.
        saveOriSet();
        // Seeds the preferences with this alarm's snooze values, so updateSnoozeSetPref reads back
        // the same numbers and no false change is reported.
        updateSnoozeSet(mSnooze, mSnoozeTime);
        Logging.d("initAlarmByInstance, curHourAndMin: " + mHour + ", "
                + mMinutes);
        updateSnoozeSetPref();
        updateRepeat();
        updateAlarmType();
        setTimePicker(mHour, mMinutes);
    }

    /**
     * Starts from the current local time, the vibrate flag stored in preferences (default true),
     * snooze 5 with count 3, mCrescendo 1, an empty name and the EXERCISE type. The picker is set
     * before the list summaries are refreshed.
     */
    private void initNewAlarm() {
        Logging.d("initNewAlarm.");
        Calendar c = Calendar.getInstance(Locale.getDefault());
        mHour = oriHour = c.get(Calendar.HOUR_OF_DAY);
        mMinutes = oriMinutes = c.get(Calendar.MINUTE);

        // separate objects so that repeat changes are detected against the original
        mDaysOfWeek = new DaysOfWeek();
        // Replaces both day objects with fresh instances, so later edits to mDaysOfWeek never
        // reach oriDaysOfWeek.
        oriDaysOfWeek = new DaysOfWeek();
        mVibrate = oriVibrate = mSharedPrefs.getBoolean("Vibrate", true);

        oriSnooze = mSnooze = 5;
        oriSnoozeTime = mSnoozeTime = 3;
        oriFlip = mFlip = 0;
        oriSnoozeEnable = mSnoozeEnable = 1;
        oriVoiceEnable = mVoiceEnable = 1;
        oriVibrateOnly = mVibrateOnly = false;
        oriCrescendo = mCrescendo = 1;
        oriName = mName = "";
        if (mNamePrefs != null) {
            mNamePrefs.setSummary(mName);
        }

        mAlarmType = mOrigAlarmType = EXERCISE;
        saveOriSet();
        updateSnoozeSet(mSnooze, mSnoozeTime);
        Logging.d("initNewAlarm, mHour = " + mHour + ", mMinutes = "
                + mMinutes);
        Logging.d("initNewAlarm, mAlarmType = " + mAlarmType + ", mSnooze = "
                + mSnooze);

        setTimePicker(mHour, mMinutes);
        updateSnoozeSetPref();
        updateRepeat();
        updateAlarmType();
    }

    /**
     * Re-captures every working value except the alarm type and mSilentMode; mName is taken from
     * the type list summary, or is empty when the list or its summary is missing.
     */
    private void saveOriSet() {
        oriHour = mHour;
        oriMinutes = mMinutes;
        oriDaysOfWeek.set(mDaysOfWeek);
        oriVibrate = mVibrate;
        oriSnooze = mSnooze;
        oriSnoozeTime = mSnoozeTime;
        oriSnoozeEnable = mSnoozeEnable;
        oriVoiceEnable = mVoiceEnable;
        oriFlip = mFlip;
        oriVibrateOnly = mVibrateOnly;
        oriCrescendo = mCrescendo;
        if (mNamePrefs != null && mNamePrefs.getSummary() != null) {
            mName = mNamePrefs.getSummary().toString();
        } else {
            mName = "";
        }
        oriName = mName;
    }

    /**
     * Runs on the AsyncHandler thread. In new mode it first inserts a row and reads the id from
     * the second path segment; for example, a path of /alarm/7 gives mId 7. A null Uri stops the
     * method before anything is stored or sent.
     */
    private void saveAlarm() {
        Logging.d("saveAlarm() mHour = " + mHour + ", mMinutes = " + mMinutes);
        if (misNew) {
            Uri uri = Alarms.addAlarm(getContentResolver(), this);
            if (uri == null) {
                Logging.d("error,addAlarm return uri == null,return");
                return;
            }
            // get the id of new update
            mId = Integer.parseInt(uri.getPathSegments().get(1));
            Logging.d("new alarm: id = " + mId);
        }

        // The name saved is the type list's display summary, not mName as set during startup.
        mName = (mNamePrefs != null) ? mNamePrefs.getSummary().toString() : "";
        AlarmInstance newInstance = new AlarmInstance();
        newInstance.setIdx(mId);
        newInstance.setEnabled(true);
        newInstance.setHour(mHour);
        newInstance.setMinutes(mMinutes);
        newInstance.setDaysOfWeek(mDaysOfWeek);
        newInstance.setVibrate(mVibrate);
        newInstance.setSnooze(mSnooze);
        newInstance.setSnoozeTime(mSnoozeTime);
        newInstance.setFlip(mFlip);
        newInstance.setSnoozeEnable(mSnoozeEnable);
        // A freshly saved alarm is always enabled, with delay 0, disable-once 0 and an empty
        // message.
        newInstance.setDelay(0);
        newInstance.setVoiceEnable(mVoiceEnable);
        newInstance.setVibrateOnly(mVibrateOnly);
        newInstance.setCrescendo(mCrescendo);
        newInstance.setSilentModeAlarm(mSilentMode);
        newInstance.setName(mName);
        newInstance.setAlarmType(mAlarmType);
        newInstance.setMessage(""); // just keep ""
        newInstance.setDisableOnce(0);

        SetAlarmActivityUtils.saveAlarm(this, true, newInstance, misNew);
        WatchManager watchManager = WatchManager.get();
        // Posting with a 50 ms delay queues the send to the watch behind the save on AsyncHandler;
        // it uses WatchManager.get() rather than the field set in onCreate.
        AsyncHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                watchManager.sendAlarmToWatch(getApplicationContext());
            }
        },50);
    }

    /**
     * Stores the vibrate flag under the "Vibrate" key that initNewAlarm reads as its default,
     * together with the given ringtone string.
     */
    private void saveRingtoneAndVibrate(String url) {
        SharedPreferences.Editor editor = mSharedPrefs.edit();
        editor.putBoolean("Vibrate", mVibrate);
        Logging.d("saveRingtone to sharedPreferences:" + url);
        editor.putString("Ringtone", url);
        editor.apply();
    }

    /**
     * Turns the day code back into a list value. 127 is everyday, 31 is mondayToFriday, 0 is once
     * with the only_ring_once text, and any other code becomes custom, with a summary built by
     * DaysOfWeek using mFlip.
     */
    private void updateRepeat() {
        Logging.d("Aaron: updateRepeat(), mDaysOfWeek = "
                + mDaysOfWeek.getCoded());
        if (mRepeatPref != null) {
            int coded = mDaysOfWeek.getCoded();
            switch (coded) {
                case 127:
                    mRepeatPref.setValue("everyday");
                    mRepeatPref.setSummary(mDaysOfWeek.toString(this, false, false, mFlip));
                    break;
                case 31:
                    mRepeatPref.setValue("mondayToFriday");
                    mRepeatPref.setSummary(mDaysOfWeek.toString(context, false, false, mFlip));
                    break;
                case 0:
                    mRepeatPref.setValue("once");
                    mRepeatPref.setSummary(getString(R.string.only_ring_once));
                    break;
                default:
                    mRepeatPref.setValue("custom");
                    mRepeatPref.setSummary(mDaysOfWeek.toString(this, false, false, mFlip));
                    break;
            }
        }
    }

    /**
     * Reloads snooze duration and count from preferences into the working fields. For example, if
     * the snooze screen stored 10, mSnooze becomes 10, which no longer equals the snapshot of 5
     * and so counts as a change. Nothing happens when the snooze entry is missing.
     */
    private void updateSnoozeSetPref() {
        if (mSnoozePrefs != null) {
            mSnooze = mSharedPrefs.getInt("Soonze_duration", 5);
            mSnoozeTime = mSharedPrefs.getInt("Soonze_times", 3);
            Logging.d("Aaron: updateSnooze, mSnooze = " + mSnooze
                    + ", mSnoozeTime = " + mSnoozeTime + ", mSnoozeEnable = "
                    + mSnoozeEnable);
            String setSnooze = getString(R.string.snooze_set_snooze, mSnooze);
            mSnoozePrefs.setSummary(setSnooze);
        }
    }

    /**
     * An unknown type code leaves the list value and summary unchanged.
     */
    private void updateAlarmType() {
        Logging.d("updateAlarmType, mAlarmType = " + mAlarmType);
        if (mNamePrefs != null) {
            switch (mAlarmType) {
                case WAKEUP:
                    mNamePrefs.setValue("wakeUp");
                    mNamePrefs.setSummary(getString(R.string.wakeup));
                    break;
                case SLEEP:
                    mNamePrefs.setValue("goToSleep");
                    mNamePrefs.setSummary(getString(R.string.goToSleep));
                    break;
                case EXERCISE:
                    mNamePrefs.setValue("physicalTraining");
                    mNamePrefs.setSummary(getString(R.string.physicalTraining));
                    break;
                case MEDICINE:
                    mNamePrefs.setValue("takeMedicine");
                    mNamePrefs.setSummary(getString(R.string.takeMedicine));
                    break;
                case DATE:
                    mNamePrefs.setValue("date");
                    mNamePrefs.setSummary(getString(R.string.date));
                    break;
                case MEETING:
                    mNamePrefs.setValue("meeting");
                    mNamePrefs.setSummary(getString(R.string.meeting));
                    break;
                case CONFERENCE:
                    mNamePrefs.setValue("conference");
                    mNamePrefs.setSummary(getString(R.string.conference));
                    break;
                case OTHER:
                    mNamePrefs.setValue("others");
                    mNamePrefs.setSummary(getString(R.string.others));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateSnoozeSetPref();
        updateRepeat();
        Logging.d("onResume ");
    }

    @Override
    public void onBackPressed() {
        Logging.d("onBackPressed...");
        mTimePicker.clearFocus();
        if (isAlarmChanged()) {
            showNoteDialog();
        } else {
            finish();
        }
    }

    @Override
    public void  clickToSave(){
        Logging.d("SetAlarm-->onClick(alarm_ok)");
        mTimePicker.clearFocus();
        AsyncHandler.post(new Runnable() {
            @Override
            public void run() {
                saveAlarm();
            }
        });
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        menuItemClick(item);
        return super.onOptionsItemSelected(item);
    }

    /**
     * Saving requires a connected watch and a free command channel. Disabling the item stops
     * repeated taps from posting a second save. Home behaves the same way as back.
     */
    private void menuItemClick(MenuItem item) {
        int itemId = item.getItemId();
        if(itemId == R.id.action_done){
            if (mWatchManager.getCurWatch().isNotConnected()) {
                com.talletia.sports.utils.Utils.showBleNotConnectedToast();
                return;
            }else if (CmdTransmissionController.canSendCmd()) {
                item.setEnabled(false);
                clickToSave();
            } else {
                com.talletia.sports.utils.Utils.showWatchBusyToast();
            }
        }else if (itemId == android.R.id.home) {
            Logging.d("SetAlarm-->onClick( home )");
            mTimePicker.clearFocus();
            if (isAlarmChanged()) {
                showNoteDialog();
            } else {
                finish();
            }
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logging.d("onSaveInstanceState...");
        if (mDialog != null) {
            Logging.d("do  dismiss...");
            mDialog.dismiss();
        }
        mDialog = null;
    }

    /**
     * Refuses when the activity is finishing or when a prompt is already shown.
     */
    private boolean isShowDialog() {
        boolean isShowDialog = true;
        if (isFinishing()) {
            Logging.d("isFinishing() == true");
            isShowDialog = false;
        }

        if (mDialog != null) {
            Logging.d("mDialog != null");
            isShowDialog = false;
        }
        return isShowDialog;
    }

    /**
     * Each listener holds only a weak reference to the activity, so the dialog does not keep the
     * activity reachable.
     */
    private void showNoteDialog() {
        if (!isShowDialog()) {
            Logging.d("don't ShowDialog, return");
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setOnDismissListener(new SettingsDialogDismissListener(this))
                .setTitle(R.string.saveAlarm).setMessage(R.string.saveMessage)
                .setPositiveButton(R.string.save,
                        new SettingsDialogPositiveButton(this))
                .setNegativeButton(R.string.edit_to_abandon,
                        new SettingsDialogNegativeButton(this));
        Logging.d("show Dialog.....");
        mDialog = builder.show();
    }

    /**
     * Discards the edits by closing the screen without saving.
     */
    private static class SettingsDialogNegativeButton implements
            DialogInterface.OnClickListener {
        WeakReference<SetAlarmActivity> ref;

        SettingsDialogNegativeButton(SetAlarmActivity activity) {
            ref = new WeakReference<SetAlarmActivity>(activity);
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            SetAlarmActivity activity = ref.get();
            if (activity != null) {
                activity.doOnNegativeButton();
            }
        }

    }

    /**
     * Clears the field so that a later back press can show the prompt again.
     */
    public void doOnDismiss() {
        Logging.d("DismissListener onDismiss...");
        mDialog = null;
    }

    /**
     * Queues the save on AsyncHandler and closes the screen, the same way as the done action.
     */
    public void doOnPositiveButton() {
        Logging.d("PositiveButton onClick....");
        AsyncHandler.post(new Runnable() {
            @Override
            public void run() {
                saveAlarm();
            }
        });
        finish();
    }

    public void doOnNegativeButton() {
        Logging.d("negativeButton onClick....");
        finish();
    }

    /**
     * Repeats the done action's checks before saving. The dialog closes on any button click, so
     * after a not-connected or busy toast the screen stays open and back shows the prompt again.
     */
    private static class SettingsDialogPositiveButton implements
            DialogInterface.OnClickListener {
        WeakReference<SetAlarmActivity> ref;

        SettingsDialogPositiveButton(SetAlarmActivity activity) {
            ref = new WeakReference<SetAlarmActivity>(activity);
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            SetAlarmActivity activity = ref.get();
            if (activity != null && activity.mWatchManager != null
                    && activity.mWatchManager.getCurWatch().isNotConnected()) {
                com.talletia.sports.utils.Utils.showBleNotConnectedToast();
                return;
            }
            else if (CmdTransmissionController.canSendCmd()) {
                if (activity != null) {
                    activity.doOnPositiveButton();
                }
            } else {
                com.talletia.sports.utils.Utils.showWatchBusyToast();
            }
        }
    }

    /**
     * Clears the activity's dialog field whenever the prompt closes, whether by a button or by
     * cancel.
     */
    private static class SettingsDialogDismissListener implements
            DialogInterface.OnDismissListener {
        WeakReference<SetAlarmActivity> ref;

        SettingsDialogDismissListener(SetAlarmActivity activity) {
            ref = new WeakReference<SetAlarmActivity>(activity);
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            SetAlarmActivity activity = ref.get();
            if (activity != null) {
                activity.doOnDismiss();
            }
        }

    }

    /**
     * Changes to time, days, vibrate, snooze, mFlip, voice, mCrescendo or type count; the name and
     * mSilentMode are not compared.
     */
    private boolean isAlarmChanged() {
        return isTimeChanged() || isSettingChanged() || isAlarmNameChanged();
    }

    /**
     * Only the type code is compared, so the name alone never triggers the prompt.
     */
    private boolean isAlarmNameChanged() {
        return mOrigAlarmType != mAlarmType;
    }

    private boolean isSettingChanged() {
        return isVibrateSettingChanged() || isSnoozeSettingChanged()
                || mFlip != oriFlip || mVoiceEnable != oriVoiceEnable
                || mCrescendo != oriCrescendo;
    }

    private boolean isSnoozeSettingChanged() {
        return (mSnooze != oriSnooze) || (mSnoozeTime != oriSnoozeTime)
                || (mSnoozeEnable != oriSnoozeEnable);
    }

    private boolean isVibrateSettingChanged() {
        return mVibrate != oriVibrate || mVibrateOnly != oriVibrateOnly;
    }

    /**
     * Days are compared by coded value, so separate objects that hold the same code count as
     * unchanged.
     */
    private boolean isTimeChanged() {
        return (mHour != oriHour || mMinutes != oriMinutes
                || mDaysOfWeek.getCoded() != oriDaysOfWeek.getCoded());
    }

}
