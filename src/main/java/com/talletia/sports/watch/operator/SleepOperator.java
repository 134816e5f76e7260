/*
 * Pulls sleep records from the watch over BLE and stores them as daily sleep summaries. startSync
 * requests today's sleep, and onHandle then sorts each reply: today (0804) and history (0806)
 * packets go into separate buffers, and an 08EE packet triggers parseData. Upload merges one
 * buffer's header, summary and item packets into a single SleepDataOfDay. If the summary gave no
 * stage minutes, it fills in the stage totals from the items. It then saves the day through
 * WatchDataRepository and sets caseFinishCommand, so a later 080402 or 080602 reply resets
 * SyncState. A timeout empties both buffers and reports failure.
 */
package com.talletia.sports.watch.operator;

import android.util.Log;

import com.talletia.sports.ble.Util;
import com.talletia.sports.ble.tellavio.GTDeviceConstants;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.utils.SharedPreferencesManager;
import com.talletia.sports.watch.operator.data.Day;
import com.talletia.sports.watch.operator.data.SleepDataOfDay;
import com.talletia.sports.watch.source.WatchDataRepository;

import java.util.ArrayList;

public class SleepOperator extends BaseOperator {

    public static final String    CMD_SYNC_TODAY_SLEEP = "0804";
    public static final String   CMD_SYNC_HISTORY_SLEEP = "0806";

    private static final String TAG_DEBUG           = "SleepOperator";

    /**
     * Set once an Upload has run. From then on, onHandle checks the first three bytes of each
     * reply for a finish acknowledgement before buffering it.
     */
    private boolean                 caseFinishCommand;
    /**
     * Progress marker: 4 after today's start command is sent, 2 while today's packets arrive, 3
     * after today's upload, 5 while history packets arrive, 6 after the history upload, and 0 once
     * an acknowledgement comes back.
     */
    private int                     SyncState;
    private boolean                 IsCanSync;
    /**
     * Holds raw packets per command until an 08EE reply uploads them or a timeout clears them.
     */
    private ArrayList<byte[]> mTodaySleepList = new ArrayList<>();
    private ArrayList<byte[]> HistoryList = new ArrayList<>();

    /**
     * Throttles requests: the start command goes out only if more than 300 ms have passed since
     * the LastSyncTime stored in preferences, and otherwise the sync fails at once. The key is
     * shared with syncHistorySleepData, so a request of either kind holds off the other for that
     * window.
     */
    private void syncTodaySleepData() {
        Log.d(TAG_DEBUG, "syncTodaySleepData");
        long diff = System.currentTimeMillis() - SharedPreferencesManager.getLong("LastSyncTime", 0L);
        Logs.e(TAG_DEBUG, "getSleepInfoStart  time = " + diff);
        if (diff > 300L) {
            SharedPreferencesManager.putLong("LastSyncTime", System.currentTimeMillis());
            SyncState = 4;
            sendMessageToBLEDevice(GTDeviceConstants.CMD_SYNC_TODAY_SLEEP_DATA_START);
        } else {
            syncFail();
        }
    }

    /**
     * Uses the same 300 ms throttle and LastSyncTime key as today's sync. Inside the window,
     * however, it returns without sending anything or reporting failure.
     */
    public void syncHistorySleepData() {
        long diff = System.currentTimeMillis() - SharedPreferencesManager.getLong("LastSyncTime", 0L);
        Logs.e(TAG_DEBUG, "getHistorySleepInfoStart  time = " + diff);
        if (diff > 300L) {
            SharedPreferencesManager.putLong("LastSyncTime", System.currentTimeMillis());
            sendMessageToBLEDevice(GTDeviceConstants.CMD_SYNC_THISTORY_SLEEP_DATA_START);
        }
    }

    /**
     * Claims replies whose hex begins with the today prefix, the history prefix or 08EE. The
     * startsWith test is case-sensitive.
     */
    public boolean onReceive(String replyData) {
        return replyData.startsWith(CMD_SYNC_TODAY_SLEEP) ||
               replyData.startsWith(CMD_SYNC_HISTORY_SLEEP) ||
               replyData.startsWith("08EE");
    }

    public void onHandle(String replyData) {
        startTimeout();
        String commandCode;
        byte[] byteArray = Util.hexStringToByteArray(replyData);
        Logs.d(TAG_DEBUG, "replyData = " + replyData);

        if (caseFinishCommand) {
            // After an upload, a reply starting 08 04 02 or 08 06 02 acknowledges the finished
            // transfer: state resets and the packet is not buffered, while anything else falls
            // through to normal handling. The reply must be at least three bytes long, both here
            // and in the closing log line.
            commandCode = Util.byteToHex(byteArray[0]) + Util.byteToHex(byteArray[1]) + Util.byteToHex(byteArray[2]);
            if (commandCode.equals(CMD_SYNC_TODAY_SLEEP + "02")) {
                SyncState = 0;
                IsCanSync = true;
                Log.e(TAG_DEBUG, "Sleep SYnc success = " + commandCode);
                return;
            } else if (commandCode.equals(CMD_SYNC_HISTORY_SLEEP + "02")) {
                SyncState = 0;
                IsCanSync = true;
                Log.e(TAG_DEBUG, "Sleep sync History success = " + commandCode);
                return;
            } else {
                Log.d(TAG_DEBUG, "Sleep commandReply = " + commandCode);
            }
        }

        // Byte 1 picks the destination: 04 buffers a today packet, 06 buffers a history packet,
        // and EE (in either case) ends the transfer and uploads the buffers. Replies whose first
        // byte is not 08 are only logged.
        if (Util.byteToHex(byteArray[0]).equals("08")) {
            switch (Util.byteToHex(byteArray[1])) {
                case "04":
                    this.addToList(byteArray);
                    break;
                case "06":
                    this.addToHistoryList(byteArray);
                    break;
                case "ee":
                case "EE":
                    this.parseData();
                    break;
            }
        }
        Log.d(TAG_DEBUG, "byte.length = " + byteArray.length + " content = " + Util.byteToHex
            (byteArray[0]) + Util.byteToHex(byteArray[1]) + Util.byteToHex(byteArray[2]));
    }

    private void addToList(byte[] value) {
        if (mTodaySleepList != null) {
            SyncState = 2;
            mTodaySleepList.add(value);
        }
    }

    private void addToHistoryList(byte[] value) {
        if (HistoryList != null) {
            SyncState = 5;
            HistoryList.add(value);
        }
    }

    private void parseData() {
        Logs.d(TAG_DEBUG, "UploadData");
        // Each non-empty buffer is uploaded separately and reports success on its own, so when
        // both are filled syncSuccess is called twice.
        if (mTodaySleepList != null && mTodaySleepList.size() != 0) {
            this.Upload(mTodaySleepList, 1);
            this.syncSuccess();
        }
        if (HistoryList != null && HistoryList.size() != 0) {
            this.Upload(HistoryList, 2);
            this.syncSuccess();
        }
    }

    /**
     * Writes each byte as two uppercase hex digits followed by a space; for example, bytes 0x08
     * and 0x04 log as "08 04 ".
     */
    private void printSleepReply(byte[] rawValue) {
        StringBuilder stringBuilder = new StringBuilder(rawValue.length);
        for (byte byteChar : rawValue)
            stringBuilder.append(String.format("%02X ", byteChar));
        Logs.i(TAG_DEBUG, String.format("Sleep Reply :  %s", stringBuilder.toString()));
    }

    /**
     * Rebuilds stage counts and minutes from the item list only when three things hold: the day
     * has a positive total, the four stage-minute fields add up to zero, and items exist. For
     * example, items with statuses 3, 2, 3 lasting 30, 45 and 20 minutes give deepSleepCount 2,
     * deepSleepMinute 50, lightSleepCount 1 and lightSleepMinute 45. Statuses other than 1 to 4
     * are skipped.
     */
    private void checkSleepData(SleepDataOfDay sleepDataOfDay) {
        if (sleepDataOfDay.totalMinute > 0) {
            int sleepStaticsTime = sleepDataOfDay.deepSleepMinute + sleepDataOfDay.lightSleepMinute + sleepDataOfDay.eyeMoveSleepMinute + sleepDataOfDay.wakeMinute;
            if (sleepStaticsTime == 0 && sleepDataOfDay.itemList != null && sleepDataOfDay.itemList.size() > 0) {
                sleepDataOfDay.wakeCount = 0;
                sleepDataOfDay.eyeMoveSleepCount = 0;
                sleepDataOfDay.lightSleepCount = 0;
                sleepDataOfDay.deepSleepCount = 0;
                for (SleepDataOfDay.SleepItem item : sleepDataOfDay.itemList) {
                    switch (item.getSleepStatus()) {
                        case 4:
                            sleepDataOfDay.eyeMoveSleepCount++;
                            sleepDataOfDay.eyeMoveSleepMinute += item.getDurationMinutes();
                            break;
                        case 3:
                            sleepDataOfDay.deepSleepCount++;
                            sleepDataOfDay.deepSleepMinute += item.getDurationMinutes();
                            break;
                        case 2:
                            sleepDataOfDay.lightSleepCount++;
                            sleepDataOfDay.lightSleepMinute += item.getDurationMinutes();
                            break;
                        case 1:
                            sleepDataOfDay.wakeCount++;
                            sleepDataOfDay.wakeMinute += item.getDurationMinutes();
                            break;
                    }
                }
            }
        }
    }

    /**
     * Folds every packet in the list into one SleepDataOfDay, using byte 2 as the packet type.
     * Type 01 is the header with date, end time, total minutes and counts; 02 is the summary with
     * per-stage counts, minutes and score; any other value carries sleep items. An index of 1
     * marks today's buffer and 2 the history buffer.
     */
    private void Upload(ArrayList<byte[]> byteArrayList, int index) {
        int packageCount;
        SleepDataOfDay sleepDataOfDay = new SleepDataOfDay();
        Logs.d(TAG_DEBUG, "Upload data");


        for (byte[] value : byteArrayList) {
            printSleepReply(value);
        }

        int year = 0;
        int month = 0;
        int dayOfMouth = 0;
        for (byte[] value : byteArrayList) {
            if (!Util.byteToHex(value[2]).equalsIgnoreCase("01")) {
                if (Util.byteToHex(value[2]).equalsIgnoreCase("02")) {
                    sleepDataOfDay.lightSleepCount = Util.byteToInt(value[4]);
                    sleepDataOfDay.deepSleepCount = Util.byteToInt(value[5]);
                    sleepDataOfDay.wakeCount = Util.byteToInt(value[6]);
                    sleepDataOfDay.eyeMoveSleepCount = Util.byteToInt(value[12]);
                    sleepDataOfDay.lightSleepMinute = Util.byteToInt(value[8], value[7]);
                    sleepDataOfDay.deepSleepMinute = Util.byteToInt(value[10], value[9]);
                    sleepDataOfDay.eyeMoveSleepMinute = Util.byteToInt(value[14], value[13]);
                    sleepDataOfDay.sleepScore = Util.byteToInt(value[11]);
                    Log.e("SleepTrace", "lightSleepCount " + sleepDataOfDay.lightSleepCount + " deepSleepCount "
                        + sleepDataOfDay.deepSleepCount + " weakCount " + sleepDataOfDay.wakeCount
                        + " eyeMoveCount " + sleepDataOfDay.eyeMoveSleepCount
                        + " lightSleepMin " + sleepDataOfDay.lightSleepMinute
                        + " deepSleepMin " + sleepDataOfDay.deepSleepMinute
                        + " eyeMoveMin " + sleepDataOfDay.eyeMoveSleepMinute
                        + " sleepSocre " + sleepDataOfDay.sleepScore);
                } else {
                    // Byte 3 gives the item payload length, and each item is built from the next
                    // byte pair starting at byte 4. A length of 6 yields three items from bytes 4
                    // to 9, and an odd length leaves its last byte unread.
                    packageCount = Util.byteToInt(value[3]) / 2;
                    for (int i = 0; i < packageCount; ++i) {
                        SleepDataOfDay.SleepItem sleepItem = new SleepDataOfDay.SleepItem(Util.byteToInt(value[i * 2 + 4]), Util.byteToInt(value[i * 2 + 5]));
                        sleepDataOfDay.addSleepItem(sleepItem);
                    }
                }
            } else {
                year = Util.byteToInt(value[5], value[4]);
                month = Util.byteToInt(value[6]);
                dayOfMouth = Util.byteToInt(value[7]);
                // A header with a zero year or month ends the loop, so every packet after it in
                // the list is ignored.
                if (year == 0 || month == 0) {
                    break;
                }
                sleepDataOfDay.day = new Day(year, month, dayOfMouth);
                sleepDataOfDay.endHour = Util.byteToInt(value[8]);
                sleepDataOfDay.endMinute = Util.byteToInt(value[9]);
                sleepDataOfDay.totalMinute = Util.byteToInt(value[11], value[10]);
                sleepDataOfDay.sleepItemCount = Util.byteToInt(value[12]);
                sleepDataOfDay.packetCount = Util.byteToInt(value[13]);
                Log.e("SleepTrace", "year " + year + " month " + month + " day " + dayOfMouth
                    + " endtimeHour " + sleepDataOfDay.endHour + " endtimeMin " + sleepDataOfDay.endMinute
                    + " tootlTimeMin " + sleepDataOfDay.totalMinute + " sleepCount " + sleepDataOfDay.sleepItemCount
                    + " packageCount " + sleepDataOfDay.packetCount);
            }
        }

        this.checkSleepData(sleepDataOfDay);
        // For today's data, a valid day (positive total and at least one item) is saved, and the
        // method returns early after clearing the buffer, skipping the reload below. An invalid
        // day falls through, so the repository reloads today's stored data instead.
        if (index == 1) {
            this.caseFinishCommand = true;
            SyncState = 3;
            if (sleepDataOfDay.totalMinute > 0 && sleepDataOfDay.itemList != null && sleepDataOfDay.itemList.size() > 0) {
                WatchDataRepository.getInstance().saveDailySleepData(sleepDataOfDay);
                byteArrayList.clear();
                return;
            }
        } else if (index == 2) {
            // History is saved under the same validity test. The stop command is then sent whether
            // or not anything was saved, and the buffer is cleared and today's data reloaded.
            this.caseFinishCommand = true;
            SyncState = 6;
            if (sleepDataOfDay.totalMinute > 0 && sleepDataOfDay.itemList != null && sleepDataOfDay.itemList.size() > 0) {
                WatchDataRepository.getInstance().saveDailySleepData(sleepDataOfDay);
            }
            this.stopSyncHistorySleepData();
        }

        Log.e(TAG_DEBUG, "upload finish");
        byteArrayList.clear();
        WatchDataRepository.getInstance().loadSleepDataToday();
    }

    private void stopSyncSleepData() {
        sendMessageToBLEDevice(GTDeviceConstants.CMD_SYNC_TODAY_SLEEP_DATA_STOP);
    }

    private void stopSyncHistorySleepData() {
        sendMessageToBLEDevice(GTDeviceConstants.CMD_SYNC_THISTORY_SLEEP_DATA_STOP);
    }

    @Override
    protected void onTimeout() {
        super.onTimeout();
        // Drops any partly received packets from both buffers so that a later sync does not merge
        // them with new ones.
        mTodaySleepList.clear();
        HistoryList.clear();
        Log.d(TAG_DEBUG, "onTimeout");
        this.syncFail();
    }

    @Override
    protected void syncFail() {
        super.syncFail();
        // Every failure, including the throttled start and the timeout, also reloads today's
        // stored sleep from the repository.
        WatchDataRepository.getInstance().loadSleepDataToday();
    }

    @Override
    public void startSync() {
        super.startSync();
        syncTodaySleepData();
    }
}
