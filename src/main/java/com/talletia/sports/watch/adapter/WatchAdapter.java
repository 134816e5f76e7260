/*
 * Routes text commands to the watch through StateRepository and sends each text reply coming back
 * to one registered callback, from a single shared instance. A caller that expects an answer
 * passes an IReply; its key is stored in a map before the command goes out. receiveReplyData
 * matches the reply's first two characters against the stored keys. Registration also starts a
 * 5000 ms self-destruct timer that removes the entry again. The same lock guards the map for
 * adding, removing and matching. Thin wrappers cover camera-control commands, file transfers and
 * an end-of-health-sync command.
 */
package com.talletia.sports.watch.adapter;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.talletia.sports.ble.tellavio.GTDeviceConstants;
import com.talletia.sports.ble.tellavio.shortConmand.DialPlateOperation;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.utils.taskscheduler.TaskScheduler;
import com.talletia.sports.watch.operator.BaseOperator;
import com.talletia.sports.watch.operator.data.BloodOxygen;
import com.talletia.sports.watch.operator.data.GPS;
import com.talletia.sports.watch.operator.data.HeartRateOfDay;
import com.talletia.sports.watch.operator.data.Swimming;
import com.talletia.sports.watch.source.StateRepository;
import com.talletia.sports.watch.watchFileTraManager.TransferFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/*
    负责手表通讯相关的工作
 */
public class WatchAdapter {

    /**
     * Volatile, so the double-checked locking in getInstance never hands out a half-built object;
     * the map methods also use this instance as their lock.
     */
    private static volatile WatchAdapter sWatchAdapter;

    private WatchAdapter() {
        super();
    }

    public static WatchAdapter getInstance() {
        if (sWatchAdapter == null) {
            synchronized (WatchAdapter.class) {
                if (sWatchAdapter == null) {
                    sWatchAdapter = new WatchAdapter();
                }
            }
        }
        return sWatchAdapter;
    }


    /**
     * Registers the callback before sending, so a reply that arrives quickly already finds its
     * entry. Returns whatever StateRepository reports for the send.
     */
    public boolean sendMessageToBLEDevice(String commands,  @Nullable IReply reply) {
        if (reply != null) {
            addCallBack(reply.getKey(), reply);
        }
        return StateRepository.getInstance().sendMessageToBLEDevice(commands);
    }

    public boolean sendMessageToBLEDevice(String commands) {
        return StateRepository.getInstance().sendMessageToBLEDevice(commands);
    }

    /**
     * Base for the anonymous replies built by operators; it only needs reply() supplied. Its
     * self-destruction runs the given task on the UI thread after the delay.
     */
    public abstract static class Reply implements WatchAdapter.IReply {
        String key;

        public Reply(String key) {
            this.key = key;
        }

        @Override
        public String getKey() {
            return key;
        }

        @Override
        public void startSelfDestruction(Runnable runnable, int ms) {
            TaskScheduler.runOnUIThread(runnable, ms);
        }
    }

    public interface IReply {

        String getKey();

        void reply(String replyData);

        void startSelfDestruction(Runnable runnable, int ms);
    }

    /**
     * Keyed by strings such as those from BaseOperator.generateKey, e.g. "33$qwertyui". A later
     * registration with the same key replaces the earlier one.
     */
    private HashMap<String, IReply> mReplyMap = new HashMap<>();

    /**
     * The entry lives at most about five seconds: the scheduled task removes whatever is stored
     * under this key when it fires, whether or not a reply came.
     */
    public void addCallBack(String key,  IReply reply) {
        synchronized (sWatchAdapter) {
            mReplyMap.put(key, reply);
            reply.startSelfDestruction(() -> {
                Logs.i("AppSports", "startSelfDestruction key = " + key);
                removeCallBack(key);
            }, 5000);
            Logs.i("AppSports", "addCallBack = " + key);
        }
    }

    public void removeCallBack(String key) {
        synchronized (sWatchAdapter) {
            mReplyMap.remove(key);
            Logs.i("AppSports", "removed pack key = " + key);
        }
    }

    /**
     * Empty or null replies are dropped before any lookup. For example, a reply "33AB..." takes
     * "33" as its prefix and matches a key "33$qwertyui".
     */
    public void receiveReplyData(String replyData) {
        if (TextUtils.isEmpty(replyData)) {
            return;
        }
        synchronized (sWatchAdapter) {
            for (Map.Entry<String, IReply> entry : mReplyMap.entrySet()) {
                String key = entry.getKey();
                IReply callBack = entry.getValue();
                // Only the first two characters of the reply pick the callback. Any key that
                // starts with them matches, and HashMap order decides which one runs. A non-empty
                // reply must be at least two characters long.
                if (key.startsWith(replyData.substring(0, 2))) {
                    callBack.reply(replyData);
                    Logs.d("AppSports", "receiveReplyData replyData = " + replyData);
                    // Replies with the dial-plate header are single-shot, so their callback is
                    // removed at once instead of waiting for the timer. The break right after
                    // keeps the loop from going on over the map it just changed.
                    if(replyData.startsWith(DialPlateOperation.REPLY_HEADER)) {
                        removeCallBack(callBack.getKey());
                    }
                    break;
                }
            }
        }
    }

    /*
         获取当前时间心率
     */
    public interface IEndSyncCurrentDayHeartRateEvent {
        void onFinished();
    }

    /*
        获取当前时间运动数据
    */
    public interface IEndSyncCurrentTimeSportRecord {
        void onFinished();
    }

    /*
        获取当前时间血氧相关数据
    */
    public interface IEndSyncCurrentTimeBloodOxygen {
        void onFinished();
    }

    /*
        获取手表储存的历史血氧数据
    */
    public interface IEndSyncHistoryBloodOxygen {
        void onFinished(ArrayList<BloodOxygen> bloodOxygens);
    }

    /*
        获取当天所有心率数据
    */
    public interface IEndSyncSportRecord {
        void onFinished(HeartRateOfDay heartRateOfDay);
    }

    /*
        今日GPS数据
     */
    public interface IEndSyncTodayGpsRecord {
        void onFinished(ArrayList<GPS> gps);
    }

    /*
      今日游泳数据
   */
    public interface IEndSyncTodaySwimRecord {
        void onFinished(ArrayList<Swimming> swimming);
    }

    /**
     * Sends a fixed command with no callback, so any reply finds no entry unless another caller
     * registered a matching key.
     */
    public void openCameraControl() {
        StateRepository.getInstance().sendMessageToBLEDevice(GTDeviceConstants.CMD_SET_CAMERA_SWITCH_OPEN);
    }

    public void closeCameraControl() {
        StateRepository.getInstance().sendMessageToBLEDevice(GTDeviceConstants.CMD_SET_CAMERA_SWITCH_CLOSE);
    }

    /**
     * Both transfer methods hand the work and the observer straight to StateRepository.
     */
    public void transferFile(String relativePath, String fileName, String fileType,
            StateRepository.FileTransferRelatedObserver l) {
        StateRepository.getInstance().transferFileToWatch(relativePath, fileName, fileType, l);
    }

    public void transferMultFile(ArrayList<TransferFile> fdEntryList,
            StateRepository.MultiFileTransferRelatedObserver l) {
        StateRepository.getInstance().transferMultiFileToWatch(fdEntryList, l);
    }


    /**
     * The reply key is built from the end-of-sync command constant plus a random suffix. Any reply
     * whose first two characters match the start of that constant is passed to
     * endSyncHealthDataReply.
     */
    public void endSyncHealthData() {
        sendMessageToBLEDevice("080202", new Reply(BaseOperator.generateKey(GTDeviceConstants.CMD_SYNC_HEALTH_DATA_END)) {
            @Override
            public void reply(String replyData) {
                endSyncHealthDataReply(replyData);
            }
        });
    }

    private void endSyncHealthDataReply(String replyData) {
    }

}
