package com.talletia.sports.watch.operator;

import android.util.Log;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import com.talletia.sports.ble.Util;
import com.talletia.sports.utils.taskscheduler.TaskScheduler;
import com.talletia.sports.watch.adapter.WatchAdapter;
import com.talletia.sports.watch.sync.WatchDataSyncController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

/*
 * 手表功能操作基类，用来处理基本命令下发收发的共有功能
 * */
public abstract class BaseOperator implements WatchDataSyncController.WatchDataSyncProxy {
    private static final int DELAY_TIME_MS = 2000;

    private WatchDataSyncController.WatchDataSyncListener mSyncListener;

    private int mTimeoutNum = DELAY_TIME_MS;

    private AtomicBoolean mSyncCanceled = new AtomicBoolean(false);

    protected WatchAdapter mWatchAdapter = WatchAdapter.getInstance();

    private Runnable mTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            onTimeout();
        }
    };

    public interface ReplyCallback<T> {
        void onFinished(T data);
    }


    // log tag
    private String mTAG = this.getClass().getSimpleName();

    protected void setTimeoutNum(int timeoutNum) {
        // Zero or negative values are ignored, and the default of 2000 ms stays.
        if (timeoutNum > 0) {
            mTimeoutNum = timeoutNum;
        }
    }

    /**
     * 命令响应超时处理
     */
    @CallSuper
    protected void onTimeout() {
        Log.d(mTAG, "may timeout");
        // The runnable has already run by now. Subclasses must call super.
        removeTimeout();
    }

    /**
     * 命令响应处理完成
     */
    @CallSuper
    protected void onParseDone() {
        removeTimeout();
    }

    /**
     * 处理命令响应内容
     */

    @CallSuper
    public boolean parseReply(String observeData) {
        // Each reply that arrives while waiting restarts the timeout window. false means no reply
        // was expected.
        if (isWaitingReply()) {
            startTimeout();
            return true;
        }
        return false;
    }

    public void sendMessageToBLEDevice(byte[] commands) {
        sendMessageToBLEDevice(bytesToHexString(commands));
    }

    public boolean sendMessageToBLEDevice(String commands, boolean waitReply) {
        boolean result = sendMessageToBLEDevice(commands, null);
        // Sending always starts a timeout, so a command that needs no reply cancels it straight
        // after.
        if (!waitReply) {
            removeTimeout();
        }
        return result;
    }

    public boolean sendMessageToBLEDevice(String commands) {
        return sendMessageToBLEDevice(commands, null);
    }

    public boolean sendMessageToBLEDevice(String commands, @Nullable WatchAdapter.IReply iReply) {
        startTimeout();
        return mWatchAdapter.sendMessageToBLEDevice(commands, iReply);
    }

    /**
     * generateKey("08", "02") gives "08$02$" plus eight lowercase letters. With no arguments, the
     * key is just the eight letters.
     */
    public static String generateKey(String... start) {
        StringBuilder stringBuilder = new StringBuilder();
        for (String s : start) {
            stringBuilder.append(s).append("$");
        }
        return stringBuilder.append(generateRandomIdentifier()).toString();
    }

    public static String generateRandomIdentifier() {
        String characters = "abcdefghijklmnopqrstuvwxyz";
        int length = 8;
        StringBuilder builder = new StringBuilder(length);
        Random random = new Random();
        while (builder.length() < length) {
            builder.append(characters.charAt(random.nextInt(characters.length())));
        }
        return builder.toString();
    }

    public static <T> T[] concat(T[] first, T[] second) {
        // The result keeps the runtime array type of first.
        T[] result = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    public List<String> spiltCmd(String str, int[] intervals, int start) {
        List<String> result = new ArrayList<>();
        for (int interval : intervals) {
            int end = start + interval;
            // Intervals count characters. For "A1B2C3" with start 0 and intervals {2, 4}, the
            // result is ["A1", "B2C3"]. Fields past the end are left out: the callers check the
            // count, as a reply routed here by its prefix may be another, shorter one.
            if (end > str.length()) {
                break;
            }
            result.add(str.substring(start, end));
            start = end;
        }
        return result;
    }

    public List<String> spiltCmdByByte(String str, int[] intervals, int start) {
        List<String> result = new ArrayList<>();
        for (int interval : intervals) {
            int end = start + interval;
            // start and intervals count bytes, two hex characters each. For "00A1B2C3" with start
            // 1 and intervals {1, 2}, the result is ["A1", "B2C3"].
            result.add(str.substring(2 * start, 2 * end));
            start = end;
        }
        return result;
    }

    protected String bytesToHexString(byte[] src) {
        return Util.bytesToHexString(src);
    }

    protected boolean isWaitingReply() {
        if (mSyncCanceled.get()) {
            return false;
        } else {
            // A pending timeout runnable on the main handler is what marks this operator as
            // waiting for a reply.
            return TaskScheduler.mainHandler().hasCallbacks(mTimeoutRunnable);
        }
    }

    protected void startTimeout() {
        // Removing first keeps at most one timeout pending. Nothing is posted after a cancel.
        removeTimeout();
        if (!mSyncCanceled.get()) {
            TaskScheduler.mainHandler().postDelayed(mTimeoutRunnable, mTimeoutNum);
        }
    }

    protected void removeTimeout() {
        TaskScheduler.mainHandler().removeCallbacks(mTimeoutRunnable);
    }

    @Override
    public void setSyncListener(WatchDataSyncController.WatchDataSyncListener l) {
        mSyncListener = l;
    }

    @CallSuper
    protected void syncFail() {
        removeTimeout();
        if (!mSyncCanceled.get()) {
            TaskScheduler.mainHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Checked again when the post runs because cancelSync may happen between post
                    // and run. The listener is always called on the main thread.
                    if (!mSyncCanceled.get() && mSyncListener != null) {
                        mSyncListener.onSyncFail();
                    }
                }
            });
        }
    }

    @CallSuper
    protected void syncSuccess() {
        removeTimeout();
        if (!mSyncCanceled.get()) {
            TaskScheduler.mainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (!mSyncCanceled.get() && mSyncListener != null) {
                        mSyncListener.onSyncSuccess();
                    }
                }
            });
        }
    }

    @CallSuper
    @Override
    public void startSync() {
        // Clears the cancel flag so timeouts and results are delivered again.
        mSyncCanceled.set(false);
    }

    @CallSuper
    @Override
    public void cancelSync() {
        mSyncCanceled.set(true);
        removeTimeout();
        Log.d(mTAG, "cancelSync");
    }
}
