/*
 * Shows the list of alarms stored in the local alarm provider and keeps that list in step with the
 * connected watch. Cursors are loaded off the main thread by InitTask and UpdateTask and handed
 * back to the UI, which swaps them into an AlarmTimeAdapter. Long-pressing a row enters a
 * multi-select mode whose state lives in the StateMode singleton; deleting removes the selected
 * rows and pushes the remaining alarms to the watch. When AlarmOperator delivers the watch's own
 * alarm list through onLoad, the local rows are updated, inserted or deleted to match it.
 */
package com.talletia.sports.home.alarmsetting;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.Toolbar;

import androidx.annotation.NonNull;

import com.talletia.mifavor.widget.AlertDialog;
import com.talletia.sports.R;
import com.talletia.sports.ble.CmdTransmissionController;
import com.talletia.sports.ble.tellavio.longConmand.Alarm;
import com.talletia.sports.cloud.UserCenterMgr;
import com.talletia.sports.home.alarmsetting.provider.AlarmColumns;
import com.talletia.sports.home.alarmsetting.provider.AlarmInstance;
import com.talletia.sports.home.alarmsetting.provider.DaysOfWeek;
import com.talletia.sports.home.alarmsetting.utils.AsyncHandler;
import com.talletia.sports.home.alarmsetting.utils.Logging;
import com.talletia.sports.home.alarmsetting.utils.Utils;
import com.talletia.sports.home.alarmsetting.widget.SlowListView;
import com.talletia.sports.watch.WatchManager;
import com.talletia.sports.watch.operator.AlarmOperator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AlarmClockFragment extends BaseActivity implements AlarmOperator.Callback {

    /**
     * Message code for the delayed reload posted from onStart and dispatched through
     * AlarmFragmentHandler to handleMessage.
     */
    private static final int UPDATE_ALARM_CURSOR = 0x124569;

    /**
     * Default read for the "First" preference; reading back this value means onFirstRun has not
     * yet written its marker.
     */
    private static final int IS_FIRST = 100;
    private Toolbar mToolBar;
    private Context mContext;
    private ImageButton mAddButton;
    private AlarmTimeAdapter mAdapter;
    private SlowListView mAlarmsList;
    private Cursor mCursor;
    private boolean mTimeFormatChanged = false;
    private TextView alarmListEmptyTips;
    private TimeFormatReceiver mTimeFormatReceiver;
    private AlarmOperator mAlarmOperator;
    private AlarmFloatListener mClickListener;
    private AlarmFragmentHandler mHandler;

    public WatchManager mWatchManager;

    /**
     * When either flag is false, the next click or long click is swallowed and the flag is
     * re-armed instead of acting.
     */
    private boolean longPress=true,clickPress=true;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        Logging.d("AlarmClockFragment-->onCreate()");

        // The handler and listener hold the activity only weakly, so queued messages or clicks do
        // not keep a finished activity alive.
        mHandler = new AlarmFragmentHandler(this);

        mClickListener=new AlarmFloatListener(this);

        mContext = getApplicationContext();

        mAlarmOperator = new AlarmOperator(this);
        // Asks the watch for its alarms; the reply arrives later through onLoad and rewrites the
        // local rows in updateAlarmDB.
        mAlarmOperator.getWatchAlarm();

        mWatchManager = UserCenterMgr.get().getWatchManager();

        // The load starts before the layout exists, but onPostExecute is delivered on the main
        // thread, so it cannot run until onCreate returns, by which time initViews has set
        // mAlarmsList.
        initData();

        setContentView(R.layout.alarm_clock);

        super.initActionMode(findViewById(R.id.rootContent));

        setSystemUI();
        initViews();

        registerTimeFormatAndCalendarLoadReceiver();

        // Keeps the add button hidden until loaded data calls setAddFloatButtonState again.
        initFloatStateWhenAlarmUiShow();

        //优化用户体验继续在ActionMode状态页面
        if (StateMode.getInstance().isAlarmActionMode()) {
            // StateMode is a singleton, so a selection mode that was active when the previous
            // instance went away is restored here.
            Logging.d("DISPLAY_ACTIONMODE_ALARM...");

            setAddFloatButtonState();

            setLayoutId(R.menu.list_options);
            startTopActionMode();

            //刷新界面
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    private void setSystemUI(){
        Window window = getWindow();
        View mDecorView = window.getDecorView();

        // Only the night bits of uiMode are compared, so other mode bits do not affect the choice.
        final int uiModeBits = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        Logging.d("uiMode :" + uiModeBits);

        // Dark mode: transparent status bar with the app background behind the navigation bar;
        // light mode instead asks for dark status and navigation icons.
        if (uiModeBits == Configuration.UI_MODE_NIGHT_YES) {//深色模式

            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(0x00000000);//全透明状态栏
            window.setNavigationBarColor(getColor(R.color.custom_app_main_bg));

        }else {//浅色模式
            mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Logging.d("AlarmClockFragment  onStart");

        if (mHandler != null){
            // Dropping any pending reload first means repeated starts queue only one reload.
            mHandler.removeMessages(UPDATE_ALARM_CURSOR);
            mHandler.sendEmptyMessageDelayed(UPDATE_ALARM_CURSOR, 15);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logging.d("AlarmClockFragment  onResume");
    }

    @Override
    public void onBackPressed() {
        // In selection mode Back leaves selection instead of closing the screen.
        if (StateMode.getInstance().isNormalMode()) {
            Logging.d("normalMode-->onBackPressed");
            super.onBackPressed();
        } else {
            Logging.d("-->onBackPressed");
            stopActionMode();
        }
    }

    @Override
    public void onPause() {
        Logging.d("AlarmClockFragment onPause ");
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logging.d("AlarmClockFragment onDestroy");
        // Clears pending reloads so updateData never runs on a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);

        unregisterTimeFormatReceiver();

        if (mAdapter != null) {
            // The adapter is detached from the cursor before the cursor is closed, so the list
            // never binds rows from a closed cursor.
            mAdapter.changeCursor(null);
        }
        try {
            if (mCursor != null && !mCursor.isClosed()) {
                mCursor.close();
            }
            mCursor = null;
        } catch (Exception e) {
            Logging.d("Error AlarmClockFragment onStop ");
        }
    }

    public void startTopActionMode() {
        // The toolbar is hidden while the action-mode bar is shown and made visible again in
        // stopActionMode.
        super.startAction();
        mToolBar.setVisibility(View.GONE);
    }

    @Override
    public void stopActionMode() {
        // Nothing is reset unless the base class reports that it actually left action mode.
        if (super.exitAction()) {
            Logging.d("stopActionMode.");
            mToolBar.setVisibility(View.VISIBLE);
            StateMode.getInstance().reset();
            exitActionMode();
        }
    }

    public void handleMessage(Message msg) {
        Logging.d("handleMessage.....");
        if (msg.what == UPDATE_ALARM_CURSOR) {
            updateData();
        }
    }

    private void registerTimeFormatAndCalendarLoadReceiver() {
        Logging.d("registerTimeFormatReceiver");
        IntentFilter filter = new IntentFilter();
        // TIME_TICK arrives every minute, so the time-changed flag is set at least once a minute
        // while this receiver is registered.
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction(Intent.ACTION_TIME_TICK);
        mTimeFormatReceiver = new TimeFormatReceiver();
        registerReceiver(mTimeFormatReceiver, filter);
    }

    private void unregisterTimeFormatReceiver() {
        unregisterReceiver(mTimeFormatReceiver);
    }

    private void initialAlarmList(int hour,String name){
        ContentValues values = new ContentValues();

        values.put("hour", hour);
        values.put("minutes", 0);
        values.put("snooze",5);
        values.put("snooze_time",3);
        values.put("flip",1);
        values.put("snooze_enable",3);
        values.put("duration",1);
        values.put("delay",0);
        values.put("volume",0);
        values.put("crescendo",0);
        values.put("daysofweek", 31);
        values.put("alert",name);
        values.put("name", "");

        getContentResolver().insert(AlarmColumns.CONTENT_URI, values);
    }

    private void initData(){
        new InitTask(this).execute();
    }

    /**
     * Runs on the InitTask worker thread; it seeds preferences on first launch and then queries
     * the alarms for display.
     */
    private Cursor getInitDataCursor(){
        Cursor result = null;

        SharedPreferences prefs =  Utils.getSharedPreferences(mContext, "Default");
        // Example: on a fresh install getInt returns the default 100, so onFirstRun runs and
        // stores 200; later launches read 200 and skip it.
        if (prefs.getInt("First", IS_FIRST) == IS_FIRST) {
            onFirstRun(prefs);
        }

        result = AlarmCursor.getAlarmCursorForUI(mContext.getContentResolver());

        Logging.d("AlarmClockFragment Alarms Count = " + ((result == null) ? null : result.getCount()));

        return result;
    }

    /**
     * Runs on the main thread with InitTask's cursor; a null cursor leaves the list without an
     * adapter, and the first reload in doUpdateData then creates one.
     */
    private void doInitData(Cursor result){
        if (result == null) {
            Logging.d("initData result == null,return");
            return;
        }

        Logging.d("initData onPostExecute.");
        mCursor = result;
        if (mAlarmsList != null) {
            mAdapter = new AlarmTimeAdapter(AlarmClockFragment.this, mCursor);
            mAlarmsList.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
            updateAddAlarmBtnVisibility(mCursor.getCount());
        } else {
            Logging.d("initData error.");
        }
    }

    private void updateData(){
        Logging.d("updateData");
        new UpdateTask(this).execute();
    }

    /**
     * Runs on the UpdateTask worker thread; the logged thread id shows it is off the main thread.
     */
    private Cursor getUpdateDataCursor(){
        Cursor result = AlarmCursor.getAlarmCursorForUI(getContentResolver());
        Logging.d("updateData Alarms Count = " + ((result == null) ? null : result.getCount()) + "|ThreadId =" + Thread.currentThread().getId());
        return result;
    }

    private void doUpdateData(Cursor result){
        Logging.d("updateData onPostExecute");
        if (result == null || mAlarmsList == null) {
            Logging.d("updateData ,return| result=="+ (result==null?"null":result.toString())+"|mAlarmList=="+ (mAlarmsList==null?"NULL":mAlarmsList.toString()));
            return;
        }

        // Ten or more alarms disable the add button: a count of 10 gives true, 9 gives false.
        boolean needToDisableAddAlarm = result.getCount() > 9;
        mCursor = result;
        if (mAdapter == null) {
            Logging.d("mAdapter == null");
            // Creates the adapter when no earlier load managed to, otherwise the existing adapter
            // just switches cursors.
            setAdapter();
        } else {
            Logging.d("mAdapter !=  null");
            changeCursor();
        }

        if (needToDisableAddAlarm) {
            updateAddButtonState(false);
        } else {
            updateAddButtonState(true);
        }
    }

    private void setAdapter(){
        Logging.d("setAdapter..");
        if (mAlarmsList != null) {
            mAdapter = new AlarmTimeAdapter(AlarmClockFragment.this, mCursor);
            mAlarmsList.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
            updateAddAlarmBtnVisibility(mCursor.getCount());
        } else {
            Logging.e("ERROR: AlarmsList == null");
        }
    }

    private void changeCursor(){
        // Reattaches the adapter if the list has lost it, before giving it the new cursor.
        if (mAlarmsList.getAdapter() == null) {
            Logging.d("AlarmClockFragment updateData setAdapter");
            mAlarmsList.setAdapter(mAdapter);
        }

        mAdapter.changeCursor(mCursor);
        mAdapter.notifyDataSetChanged();
        updateAddAlarmBtnVisibility(mCursor.getCount());
    }

    private void initViews() {
        mToolBar = findViewById(R.id.toolbar);
        setActionBar(mToolBar);
        mToolBar.setNavigationIcon(R.drawable.ic_ab_back_material);
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        alarmListEmptyTips = findViewById(R.id.alarmListEmptyTips);
        mAlarmsList = (SlowListView) findViewById(R.id.alarms_list);
        // Scroll friction is raised tenfold, so flings stop sooner than the platform default.
        mAlarmsList.setFriction(ViewConfiguration.getScrollFriction() * (float) 10.0);

        final View footerView = this.getLayoutInflater().inflate(R.layout.blank_footer_view, mAlarmsList, false);
        // The footer is blank and not selectable, so it adds space after the last alarm without
        // reacting to taps.
        mAlarmsList.addFooterView(footerView, null, false);

        mAddButton = (ImageButton) this.findViewById(R.id.add_button);
        mClickListener=new AlarmFloatListener(this);
        mAddButton.setOnClickListener(mClickListener);
        initListViewListeners();

        // Volume keys control the alarm stream
        setVolumeControlStream(AudioManager.STREAM_ALARM);
    }

    /**
     * Moves the shared cursor to the tapped row and builds an AlarmInstance from it; in selection
     * mode the row's id is toggled in the delete list, otherwise the editor opens for that alarm.
     */
    private void doItemClick(View v, int position){
        mCursor.moveToPosition(position);
        final AlarmInstance instance = AlarmInstance.getInstanceByCursor(mCursor);

        StateMode sm = StateMode.getInstance();
        if (sm.isAlarmActionMode()) {
            if (sm.containsDeleteList(instance.getIdx())) {
                sm.removeDeleteList(instance.getIdx());
            } else {
                sm.addDeleteList(instance.getIdx());
            }
            updateSelectCount();

            //"Checkbox"置勾状态
            AlarmTimeAdapter.ItemHolder holder = (AlarmTimeAdapter.ItemHolder) v.getTag();
            mAdapter.refreshCheckbox(holder);
        } else {
            // Clears the last-set id and snooze flag before opening the editor on an existing
            // alarm.
            Alarms.setLastSetAlarmID(-1);
            Alarms.setSnooze(false);

            // This should bring us to the edit screen
            Intent setAlarmIntent = new Intent(AlarmClockFragment.this, SetAlarmActivity.class);
            setAlarmIntent.putExtra("set_alarm_instance", instance);// 将项的数据传递给编辑界面
            // Marks the editor session as editing the passed instance rather than creating a new
            // alarm.
            setAlarmIntent.putExtra("isnew", false);
            startActivity(setAlarmIntent);
        }
    }

    private void initListViewListeners() {
        mAlarmsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // 所有item的点击事件都通过setOnItemClickListener()这个响应方法来监听
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Logging.d("ZYT onItemClick..clickPress:"+clickPress);
                if(clickPress){
                    doItemClick(v,position);
                }else{
                    clickPress=true;
                }

            }
        });
        mAlarmsList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                Logging.d("onItemLongClick,longPress:"+longPress);
                if (longPress) {
                    mAdapter.setLongClickItem(position);
                    doLongClick(position);
                } else {
                    longPress = true;
                }
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }

            private void doLongClick(int position){
                StateMode sm = StateMode.getInstance();
                // A long press while selection mode is already active is ignored; taps toggle rows
                // instead.
                if (sm.getDisplayMode() == StateMode.DISPLAY_ACTIONMODE_ALARM) {
                    return;
                }
                mCursor.moveToPosition(position);
                int id = mCursor.getInt(AlarmColumns.ALARM_ID_INDEX);

                // Selection starts fresh with the pressed row already selected and the total row
                // count recorded for select-all bookkeeping.
                sm.reset();
                sm.setDisplayMode(StateMode.DISPLAY_ACTIONMODE_ALARM);
                sm.setTotalItemCount(mCursor.getCount());
                sm.addDeleteList(id);

                setAddFloatButtonState();

                setLayoutId(R.menu.list_options);
                startTopActionMode();

                //刷新界面
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

        mAlarmsList.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (mAdapter != null) {
                    // Any layout change clears the long-pressed row index, so a highlight does not
                    // stay on a row that has moved.
                    mAdapter.setLongClickItem(-1);
                }
            }
        });
    }

    /**
     * The count is only logged; the list's empty view shows the tips text when the adapter has no
     * rows, and the button state follows setAddFloatButtonState.
     */
    private void updateAddAlarmBtnVisibility(final int num) {
        Logging.d("AlarmClockFragment updateAddAlarmBtnVisibility num = " + num);

        if(mAlarmsList != null){
            if (alarmListEmptyTips != null) {
                mAlarmsList.setEmptyView(alarmListEmptyTips);
            }
        }

        setAddFloatButtonState();
    }

    private void updateAddButtonState(boolean state) {
        if (mAddButton != null) {
            mAddButton.setEnabled(state);

            if(state){
                mAddButton.setAlpha(1.0f);
            }else{
                // A disabled button is drawn at 26% opacity so it reads as greyed out.
                mAddButton.setAlpha(0.26f);
            }
        }
    }

    /**
     * Marks first launch as done and stores default ringing settings: volume 100, snooze duration
     * 5 and snooze count 3; failures are only logged.
     */
    private void onFirstRun(final SharedPreferences prefs) {
        Logging.d("AlarmClock onFirstRun, init default alarms, 7:00 and 8:00");

        try {
            final SharedPreferences.Editor ed = prefs.edit();
            ed.putInt("First", 200);
            // apply writes asynchronously, so the marker may not be on disk yet when this method
            // returns.
            ed.apply();

            final SharedPreferences settings = Utils.getSharedPreferences(getApplicationContext(),"Alarming");
            final SharedPreferences.Editor edit = settings.edit();
            edit.putInt("Volume",     100);
            edit.putInt("Soonze_duration",   5);
            edit.putInt("Soonze_times",     3);
            edit.apply();

            Logging.d("onFirstRun PREF_VOLUME="+settings.getInt("Volume",0));
        } catch (final Exception ex) {
            Logging.d("Error AlarmClockFragment onFirstRun ex = " + ex.getMessage());
        }
    }

    /**
     * In normal mode the button is shown and enabled while there are at most nine alarms; in
     * selection mode it is hidden.
     */
    private void setAddFloatButtonState() {
        StateMode sm = StateMode.getInstance();
        if (sm.isNormalMode()) {
            mAddButton.setVisibility(View.VISIBLE);
            if (mCursor != null) {
                boolean needToDisableAddAlarm = mCursor.getCount() > 9;
                updateAddButtonState(!needToDisableAddAlarm);
            }
        } else {
            mAddButton.setVisibility(View.GONE);
        }
    }
    private void initFloatStateWhenAlarmUiShow() {
        Logging.d("initFloatStateWhenAlarmUiShow...");
        setAddFloatButtonState();
        // Hidden here even in normal mode; it reappears when doInitData or doUpdateData calls
        // setAddFloatButtonState.
        mAddButton.setVisibility(View.GONE);
    }

    /**
     * Reached only through AlarmFloatListener after its connection and busy checks; the low-memory
     * and maximum-count checks come first, then the editor opens for a new alarm.
     */
    private void onClick() {
        if (Utils.isLowMemory()) {
            // Under automated testing the toast uses the application context instead of the
            // activity.
            if (ActivityManager.isUserAMonkey()) {
                Toast.makeText(getApplicationContext(), getString(R.string.nospace), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(AlarmClockFragment.this, getString(R.string.nospace), Toast.LENGTH_LONG).show();
            }
        } else if (Utils.maxNumReached(AlarmClockFragment.this)) {
            if (ActivityManager.isUserAMonkey()) {
                Toast.makeText(getApplicationContext(), getString(R.string.alarm_num_reached), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(AlarmClockFragment.this, getString(R.string.alarm_num_reached), Toast.LENGTH_LONG).show();
            }
            // Disables the button so the limit message is not triggered again from the same state.
            updateAddButtonState(false);
        } else {
            Intent setAlarmIntent = new Intent(AlarmClockFragment.this, SetAlarmActivity.class);
            setAlarmIntent.putExtra("isnew", true);
            startActivity(setAlarmIntent);
        }
    }

    /**
     * Deletes every selected id, swaps in a fresh cursor and then syncs the remaining alarms to
     * the watch in the background.
     */
    public void deleteData() {
        for (Integer i : StateMode.getInstance().getDeleteList()) {
            Alarms.deleteAlarm(this, i);
        }
        try {
            // The new query runs on the calling thread, so the list shows the post-delete rows
            // right away.
            Cursor result = AlarmCursor.getAlarmCursorForUI(getContentResolver());

            mAdapter.changeCursor(result);
            mAdapter.notifyDataSetChanged();

            // The old cursor is closed only after the adapter has switched to the new one.
            if (mCursor != null && !mCursor.isClosed()) {
                Logging.d("deleteData close mCursor");
                mCursor.close();
            }
            mCursor = result;

            updateAddAlarmBtnVisibility((mCursor == null) ? 0 : mCursor.getCount());

            boolean needToDisableAddAlarm = mCursor.getCount() > 9;
            if (needToDisableAddAlarm) {
                updateAddButtonState(false);
            } else {
                updateAddButtonState(true);
            }

        }catch (Exception e){
            Logging.d("AlarmClockFragment  deleteData error");
        }

        // Sync the remaining alarms to the watch
        final WatchManager watchManager = WatchManager.get();
        // The watch transfer runs through AsyncHandler instead of the main thread.
        AsyncHandler.post(new Runnable() {
            @Override
            public void run() {
                watchManager.sendAlarmToWatch(getApplicationContext());
            }
        });
    }

    public void editData() {

    }

    public void exitActionMode() {

        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }

        // Clears the delete list and mode so the add button below is evaluated in normal mode.
        StateMode.getInstance().reset();

        setAddFloatButtonState();
    }

    /**
     * Clears the selection, then, when selecting all, walks every cursor row adding its id;
     * passing false leaves the selection empty.
     */
    public void selectAll(boolean is_selected) {
        StateMode sm = StateMode.getInstance();

        sm.resetDeleteList();
        // 点击全选后，记录全选个数
        if (is_selected && (mCursor != null)) {
            for (int i = 0; i < mCursor.getCount(); i++) {
                mCursor.moveToPosition(i);
                sm.addDeleteList(mCursor.getInt(AlarmColumns.ALARM_ID_INDEX));
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    public void timeFormatChanged() {
        Logging.d("timeFormatChanged");
        // Nothing in this class resets the flag once it is set; isTimeFormatChanged exposes it to
        // package callers.
        this.mTimeFormatChanged = true;
    }

    boolean isTimeFormatChanged() {
        return mTimeFormatChanged;
    }

    /**
     * A non-static inner class, so onReceive can call timeFormatChanged on the activity that
     * registered it.
     */
    public class TimeFormatReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logging.d("mTimeFormatReceiver receiver intent = " + intent.getAction());
            // Repeats the filter's three actions, so any other action is ignored.
            if (Intent.ACTION_TIME_CHANGED.equals(intent.getAction())
                    || Intent.ACTION_TIMEZONE_CHANGED.equals(intent.getAction())
                    || Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                timeFormatChanged();
            }
        }
    }

    @Override
    public void handleSelectAll(boolean isSelectAll) {
        selectAll(isSelectAll);
    }

    @Override
    public void handleCancelButton(String action) {
        if ("edit".equals(action)) {
            editData();
        }
        // Selection mode ends for every action, not only for "edit".
        stopActionMode();
    }

    @Override
    public void handleBackImg(View v) {
        stopActionMode();
    }

    @Override
    public void handleDelButton() {
        showDelDialog();
    }



    private void showDelDialog() {
        String msg = Utils.getDialogString(this);
        new AlertDialog.Builder(this).
                setTitle(R.string.deletenotify)
                .setMessage(msg)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletion is refused while the watch is disconnected, and while a command
                        // is already in flight, because deleteData pushes the result to the watch;
                        // with no watch manager the connection check is skipped.
                        if (mWatchManager != null
                                && mWatchManager.getCurWatch().isNotConnected()) {
                            com.talletia.sports.utils.Utils.showBleNotConnectedToast();
                            return;
                        }
                        if (CmdTransmissionController.canSendCmd()) {
                            deleteData();
                            stopActionMode();
                        } else {
                            com.talletia.sports.utils.Utils.showWatchBusyToast();
                        }
                    }
                }).create().show();
    }

    @Override
    public void onLoad(Alarm.ReplyAlarm replyAlarm) {
        Logging.d("onLoad().");

        updateAlarmDB(replyAlarm);
    }
    /**
     * The watch's reply decides the local rows. sendAlarmToWatch numbers the slots in the time
     * order of the rows, so slot n is the n-th row: a slot whose status is "55" updates that row's
     * time, days and switch, keeping what the watch does not hold (label, snooze), and an idle slot
     * deletes it. A "55" slot with no row here is inserted.
     */
    private void updateAlarmDB(Alarm.ReplyAlarm replyAlarm) {
        // All row ids are read before any change, so deletes inside the loop do not shift which
        // row a later slot number maps to.
        List<Integer> rowIds = new ArrayList<>();
        try (Cursor rows = AlarmCursor.getAlarmsCursor(getContentResolver())) {
            while (rows != null && rows.moveToNext()) {
                rowIds.add(rows.getInt(AlarmColumns.ALARM_ID_INDEX));
            }
        }
        for (Alarm.AlarmItem item : replyAlarm.getAlarmItems()) {
            int alarmId = item.getAlarmId();
            // Example: with rows [12, 15, 20], slot 2 maps to row 15, while slot 4, or slot 0,
            // maps to no row and can only be inserted.
            Integer rowId = alarmId >= 1 && alarmId <= rowIds.size() ? rowIds.get(alarmId - 1) : null;
            int hour = item.getHour();
            int minute = item.getMinute();
            String status = item.getStatus();
            String repeatAndSwitch = item.getRepeatAndSwitch().byteToBits();
            boolean enable = getAlarmEnable(repeatAndSwitch);
            DaysOfWeek daysOfWeek = getDaysOfWeek(repeatAndSwitch);
            // Only an existing row is deleted; a non-"55" slot with no row is skipped.
            if (rowId != null && !status.equalsIgnoreCase("55")) {
                Alarms.deleteAlarm(this, rowId);
            }
            if (status.equalsIgnoreCase("55")) {//当前闹钟不为空闲状态（即flash有值），为了与其他数据同步，将其解析插入本地闹钟数据库中
                Logging.d("id = " + alarmId + ", hour = " + hour + ", minute = "+ minute);
                Logging.d("daysOfWeek = " + daysOfWeek.getCoded() +", enable = " + enable);
                ContentValues values = new ContentValues();

                values.put("enabled", enable);
                values.put("hour", hour);
                values.put("minutes", minute);
                values.put("daysofweek", daysOfWeek.getCoded());
                // Updating sets only the four fields above, so the row's label, snooze and
                // ringtone settings stay as they were.
                if (rowId != null) {
                    getContentResolver().update(ContentUris.withAppendedId(AlarmColumns.CONTENT_URI, rowId),
                            values, null, null);
                    continue;
                }
                // New rows get the same snooze, volume and ringing defaults the rest of this class
                // uses, with no ringtone and an empty name.
                values.put("snooze",5);
                values.put("snooze_time",3);
                values.put("flip",1);
                values.put("snooze_enable",3);
                values.put("duration",1);
                values.put("delay",0);
                values.put("volume",0);
                values.put("crescendo",0);
                values.put("alert", (String) null);
                values.put("name", "");

                getContentResolver().insert(AlarmColumns.CONTENT_URI, values);
            }
        }
    }
    /**
     * The first character of the bit string is the on/off switch, '1' meaning enabled.
     */
    private boolean getAlarmEnable(String repeatAndSwitch) {
        char temp = repeatAndSwitch.charAt(0);
        return temp == '1' ? true : false;
    }

    /**
     * Characters 1 to 7 are the repeat days and map to day indices 0 to 6, so the string needs at
     * least eight characters. Example: "11000001" sets days 0 and 6.
     */
    private DaysOfWeek getDaysOfWeek(String repeatAndSwitch) {
        DaysOfWeek days = new DaysOfWeek();
        for (int i = 1; i <= 7; i++) {
            char temp = repeatAndSwitch.charAt(i);
            boolean enable = (temp == '1') ? true : false;
            days.set(i - 1, enable);
        }
        return days;
    }

    /**
     * Loads a fresh cursor off the main thread and hands it to doUpdateData; if the activity has
     * been collected, the background step returns null and nothing is delivered.
     */
    static class UpdateTask extends AsyncTask<Object, Object, Cursor>{
        private final WeakReference<AlarmClockFragment> ref;

        UpdateTask(AlarmClockFragment fragment){
            ref = new WeakReference<>(fragment);
        }

        @Override
        protected Cursor doInBackground(Object... args) {
            AlarmClockFragment thiz = ref.get();
            return thiz == null? null : thiz.getUpdateDataCursor();
        }

        @Override
        protected void onPostExecute(Cursor result){
            super.onPostExecute(result);

            AlarmClockFragment thiz = ref.get();
            if(thiz != null){
                thiz.doUpdateData(result);
            }
        }
    }

    /**
     * Same pattern as UpdateTask, but runs the first-launch setup and hands its cursor to
     * doInitData.
     */
    static class InitTask extends AsyncTask<Object, Object, Cursor>{
        private final WeakReference<AlarmClockFragment> ref;

        InitTask(AlarmClockFragment fragment){
            ref = new WeakReference<>(fragment);
        }

        @Override
        protected Cursor doInBackground(Object... args) {
            AlarmClockFragment thiz = ref.get();
            return thiz == null? null : thiz.getInitDataCursor();
        }

        @Override
        protected void onPostExecute(Cursor result){
            super.onPostExecute(result);

            AlarmClockFragment thiz = ref.get();
            if(thiz != null){
                thiz.doInitData(result);
            }
        }
    }

    /**
     * Click handler for the add button; it shows a not-connected or busy toast instead of opening
     * the editor when the watch cannot take a command.
     */
    static class AlarmFloatListener implements View.OnClickListener {
        private final WeakReference<AlarmClockFragment> ref;

        AlarmFloatListener(AlarmClockFragment thiz){
            ref = new WeakReference<>(thiz);
        }

        @Override
        public void onClick(final View v) {
            AlarmClockFragment thiz = ref.get();
            if (thiz != null && thiz.mWatchManager != null
                    && thiz.mWatchManager.getCurWatch().isNotConnected()) {
                com.talletia.sports.utils.Utils.showBleNotConnectedToast();
                return;
            }
            if (CmdTransmissionController.canSendCmd()) {
                if(thiz != null){
                    thiz.onClick();
                }
            } else {
                com.talletia.sports.utils.Utils.showWatchBusyToast();
            }
        }
    }

    /**
     * Created in onCreate on the main thread, so it handles messages on the main looper and
     * forwards them to the activity while it is still reachable.
     */
    static class AlarmFragmentHandler extends Handler{
        WeakReference<AlarmClockFragment> ref;

        AlarmFragmentHandler(AlarmClockFragment clockFragment) {
            ref = new WeakReference<>(clockFragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            AlarmClockFragment fragment = ref.get();
            if(fragment != null){
                fragment.handleMessage(msg);
            }
        }
    }
}
