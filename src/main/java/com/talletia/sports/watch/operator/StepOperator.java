/*
 * Collects step packets streamed back from the watch over BLE and turns the current day's packets
 * into a stored Step record. startSync sends the today-step request and sets mIsSyncing.
 * parseReply then sorts each reply by its four-character hex prefix into mTodayStepList or
 * HistoryList, and an end-of-sync reply triggers parseData, which decodes each list in upload. For
 * today's data, parseHourStep groups the decoded interval step counts by hour, the result is saved
 * through WatchDataRepository, and onParseDone reports success. mSyncState tracks progress through
 * the NO_SYNC to HISTORY_SYNC_DONE values, and onTimeout discards any partly collected packets.
 */
package com.talletia.sports.watch.operator;

import android.util.Log;

import com.talletia.sports.ble.Util;
import com.talletia.sports.ble.tellavio.GTDeviceConstants;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.watch.operator.data.Step;
import com.talletia.sports.watch.source.WatchDataRepository;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StepOperator extends BaseOperator {
    private static final String TAG = "StepOperator";
    /**
     * Reply prefixes for today packets, history packets and the end-of-sync marker; the request
     * commands reuse the first two with "01" appended.
     */
    private static final String CMD_TODAY_STEP = "0803";
    private static final String CMD_HISTORY_STEP = "0805";
    private static final String CMD_END_SYNC = "08EE";
    /**
     * Values held in mSyncState; KEY_TODAY and KEY_HISTORY instead choose which branch upload
     * takes after decoding.
     */
    public static final int NO_SYNC = 0;
    public static final int SYNC_START = 1;
    public static final int SYNCING = 2;
    public static final int SYNC_DONE = 3;
    public static final int HISTORY_SYNC_START = 4;
    public static final int HISTORY_SYNCING = 5;
    public static final int HISTORY_SYNC_DONE = 6;
    public static final int KEY_TODAY = 1;
    public static final int KEY_HISTORY = 2;
    /**
     * Raw hex replies buffered until the end-of-sync reply; upload clears each list after decoding
     * it, and onTimeout clears both.
     */
    private ArrayList<String> mTodayStepList = new ArrayList<String>();
    private ArrayList<String> HistoryList = new ArrayList<String>();

    public Integer mSyncState = NO_SYNC;
    /**
     * Set from the moment the request is sent until onParseDone, stopHistoryStepInfoSync or
     * onTimeout; while set, onReceive claims every incoming command and parseReply skips the
     * stop-reply checks.
     */
    public boolean mIsSyncing;

    private void addToList(String data) {
        if (mTodayStepList != null) {
            mSyncState = SYNCING;
            mTodayStepList.add(data);
        }
    }

    private void addToHistoryList(String data) {
        if (HistoryList != null) {
            mSyncState = HISTORY_SYNCING;
            HistoryList.add(data);
        }
    }

    /**
     * Today's data is decoded before history data, and each branch runs only if its list holds at
     * least one packet, so an end marker with nothing buffered neither reports success nor sends
     * the history stop command.
     */
    private void parseData() {
        if (mTodayStepList != null && mTodayStepList.size() != 0) {
            upload(mTodayStepList, KEY_TODAY);
            onParseDone();
        }
        if (HistoryList != null && HistoryList.size() != 0) {
            upload(HistoryList, KEY_HISTORY);
            stopHistoryStepInfoSync();
        }
    }

    /**
     * Decodes every packet in order, switching on the packet type in byte 2. Each header or totals
     * packet overwrites the values from any earlier one of its type, so the last one wins. Entry
     * packets append their step counts to listTotalStepCount in arrival order, and parseHourStep
     * relies on that order for timing.
     */
    private void upload(ArrayList<String> list, int type) {
        Logs.d(TAG, "Upload DATA");
        // Defaults used if no header packet arrives: the day stays 0-0-0, the first interval
        // starts at minute 0 and intervals are 15 minutes apart.
        int firstSetpMin = 0, valueOfReportDelay = 15, yyyy = 0, mm = 0, dd = 0;
        int step = 0, calorie = 0, activr_time_all = 0, total_distance = 0;
        List<Integer> listTotalStepCount = new ArrayList<>();
        for (String item : list) {
            byte[] tem = Util.hexStringToByteArray(item);
            // Type 01 header: year from bytes 5 and 4, month and day from bytes 6 and 7, minute of
            // day of the first interval from bytes 9 and 8, and interval length in minutes from
            // byte 10.
            if (Util.byteToHex(tem[2]).equalsIgnoreCase("01")) {
                yyyy = Util.byteToInt(tem[5], tem[4]);
                mm = Util.byteToInt(tem[6]);
                dd = Util.byteToInt(tem[7]);
                firstSetpMin = Util.byteToInt(tem[9], tem[8]);
                valueOfReportDelay = Util.byteToInt(tem[10]);
                int ItemCount = Util.byteToInt(tem[11]);
                int packcount = Util.byteToInt(tem[12]);
                Log.e(TAG, "year " + yyyy + " month " + mm + " day " + dd +
                        " firstStepMin " + firstSetpMin +
                        " perStepMin " + valueOfReportDelay +
                        " ItemCount " + ItemCount + " packcount " + packcount);
            } else if (Util.byteToHex(tem[2]).equalsIgnoreCase("02")) {
                // Type 02 totals: four-byte values for steps, calories, distance and active time,
                // starting at bytes 4, 8, 12 and 16.
                step = Util.byteToInt(tem[7], tem[6], tem[5], tem[4]);
                calorie = Util.byteToInt(tem[11], tem[10], tem[9], tem[8]);
                total_distance = Util.byteToInt(tem[15], tem[14], tem[13], tem[12]);
                activr_time_all = Util.byteToInt(tem[19], tem[18], tem[17], tem[16]);
                Log.e(TAG, "StepCount2 " + step + " cal " + calorie + " total_distance "
                        + total_distance + " activr_time " + activr_time_all);
            } else {
                int count = 0, mode1 = 0, stepcount1 = 0, actvi_time1 = 0;
                int cal1 = 0, distance1 = 0, mode2 = 0, stepcount2 = 0, actvi_time2 = 0;
                int cal2 = 0, distance2 = 0, mode3 = 0, stepcount3 = 0, actvi_time3 = 0;
                int cal3 = 0, distance3 = 0, itemcount = 0;

                // Any other type is an entry packet. Byte 3, read as hex, is the payload length,
                // and each entry takes 5 bytes starting at byte 4, so one packet yields one to
                // three entries.
                count = Integer.parseInt(Util.byteToHex(tem[3]), 16);
                itemcount = count;
                //解析第一个
                mode1 = Util.byteToInt(tem[5], tem[4]) & 0x03;
                stepcount1 = ((Util.byteToInt(tem[5], tem[4]) & 0x3FFC) >> 2) & 0xFFF;
                // Active time joins the first word's top two bits with the low two bits of the
                // second word (bytes 7 and 6) as bits 2-3; calories sit in bits 2-11 of that
                // second word.
                actvi_time1 = ((Util.byteToInt(tem[5], tem[4]) & 0xC000) >> 14) | ((Util.byteToInt(tem[7], tem[6]) & 0x0003) << 2);
                cal1 = (Util.byteToInt(tem[7], tem[6]) & 0xFFC) >> 2;
                distance1 = ((Util.byteToInt(tem[8]) << 4) | ((Util.byteToInt(tem[7], tem[6]) & 0x03) & 0xF000) >> 12);
                // Only the step count is kept; the other decoded fields are logged and dropped.
                listTotalStepCount.add(stepcount1);
                Log.e(TAG, "mode1 " + mode1 + " stepcount1 " + stepcount1 + " actvi_time1 " + actvi_time1 + " cal1 " + cal1 + " distance1 " + distance1);
                //解析第二个
                itemcount -= 5;
                // A second entry at bytes 9-13 is read only when byte 3 exceeds 5, and a third at
                // bytes 14-18 only when it exceeds 10; a length of 10, for example, yields two
                // entries.
                if (itemcount > 0) {
                    mode2 = Util.byteToInt(tem[10], tem[9]) & 0x03;
                    stepcount2 = ((Util.byteToInt(tem[10], tem[9]) & 0x3FFC) >> 2) & 0xFFF;
                    actvi_time2 = ((Util.byteToInt(tem[10], tem[9]) & 0xC000) >> 14) | ((Util.byteToInt(tem[12], tem[11]) & 0x0003) << 2);
                    cal2 = (Util.byteToInt(tem[12], tem[11]) & 0xFFC) >> 2;
                    distance2 = ((Util.byteToInt(tem[13]) << 4) | ((Util.byteToInt(tem[12], tem[11]) & 0x03) & 0xF000) >> 12);

                    listTotalStepCount.add(stepcount2);
                    Log.e(TAG, "mode2 " + mode2 + " stepcount2 " + stepcount2 + " actvi_time2 " + actvi_time2 + " cal2 " + cal2 + " distance2 " + distance2);
                    //解析第三个
                    itemcount -= 5;
                    if (itemcount > 0) {
                        mode3 = Util.byteToInt(tem[15], tem[14]) & 0x03;
                        stepcount3 = ((Util.byteToInt(tem[15], tem[14]) & 0x3FFC) >> 2) & 0xFFF;
                        actvi_time3 = ((Util.byteToInt(tem[15], tem[14]) & 0xC000) >> 14) | ((Util.byteToInt(tem[17], tem[16]) & 0x0003) << 2);
                        cal3 = (Util.byteToInt(tem[17], tem[16]) & 0xFFC) >> 2;
                        distance3 = ((Util.byteToInt(tem[18]) << 4) | ((Util.byteToInt(tem[17], tem[16]) & 0x03) & 0xF000) >> 12);
                        listTotalStepCount.add(stepcount3);
                        Log.e(TAG, "mode3 " +  mode3 + " stepcount3 " + stepcount3 + " actvi_time3 " + actvi_time3 + " cal3 " + cal3 + " distance3 " + distance3);
                    }
                }
            }
        }

        // Only today's data builds and saves a Step; for history, the decoded values are discarded
        // and only the state changes.
        if (type == KEY_TODAY) {
            mSyncState = SYNC_DONE;
            Step step_local = new Step();
            step_local.setDay(yyyy, mm, dd)
                    .setCalorie(calorie)
                    .setTotalSteps(step)
                    .setTotalDistance(total_distance)
                    .setTotalDuration(activr_time_all);

            parseHourStep(step_local, listTotalStepCount, firstSetpMin, valueOfReportDelay);
            Log.d("steps_", "step " + step_local);
            saveStepData(step_local);
        } else if (type == KEY_HISTORY) {
            mSyncState = HISTORY_SYNC_DONE;
        }
        Log.e(TAG, "upload finish");
        // Clears the member list that was passed in, so a later end marker does not decode the
        // same packets again.
        list.clear();
    }

    //按小时统计步数
    private void parseHourStep(Step step, List<Integer> listStepCount, int firstSetpMin, int perStepMin) {
        Map<Integer, Integer> map = new HashMap<>(24);
        if (listStepCount != null) {
            // Entry i is timed at firstSetpMin + i * perStepMin minutes after midnight and added
            // to that hour's bucket. With firstSetpMin 480, perStepMin 15 and six entries,
            // 08:00-08:45 go to hour 8 and 09:00-09:15 to hour 9. LocalTime wraps past midnight,
            // so entries beyond one day fold into the early hours.
            LocalTime localTime = LocalTime.of(0, 0).plusMinutes(firstSetpMin);
            for (int i = 0; i < listStepCount.size(); i++) {
                Integer stepCount = map.get(localTime.getHour());
                map.put(localTime.getHour(), stepCount == null ? listStepCount.get(i) :
                        stepCount + listStepCount.get(i));
                localTime = localTime.plusMinutes(perStepMin);
            }
        }
        // Always emits all 24 hours in order, with 0 for hours that received no entries.
        for (int i = 0; i < 24; i++) {
            Integer stepCount = map.get(i);
            step.addItemData(new Step.ItemData(i, stepCount == null ? 0 : stepCount));
        }
    }

    /**
     * While a sync is running, every command is claimed; otherwise only today or history step
     * packets are.
     */
    public boolean onReceive(String commond) {
        return mIsSyncing || commond.startsWith(CMD_TODAY_STEP) || commond.startsWith(CMD_HISTORY_STEP);
    }

    @Override
    public boolean parseReply(String commondReply) {
        if (super.parseReply(commondReply)) {
            // Stop replies are checked only when no sync is flagged. stopHistoryStepInfoSync
            // clears mIsSyncing before sending its stop command, so a reply starting with that
            // command lands here and finishes through onParseDone.
            if (!mIsSyncing) {
                if (commondReply.startsWith(GTDeviceConstants.CMD_SYNC_TODAY_STEP_DATA_STOP)) {
                    mSyncState = NO_SYNC;
                    Log.e(TAG, "Step SYnc success");
                    return true;
                } else if (commondReply.startsWith(GTDeviceConstants.CMD_SYNC_HISTORY_STEP_DATA_STOP)) {
                    mSyncState = NO_SYNC;
                    onParseDone();
                    Log.e(TAG, "Step sync History success");
                    return true;
                } else {
                    Log.e(TAG, "StepcommondReply = " + commondReply);
                }

            }
            // Packets are buffered whether or not a sync is flagged, and any reply accepted by the
            // base class returns true even when no prefix matches.
            if (commondReply.startsWith(CMD_TODAY_STEP)) {
                addToList(commondReply);
            } else if (commondReply.startsWith(CMD_HISTORY_STEP)) {
                addToHistoryList(commondReply);
            } else if (commondReply.startsWith(CMD_END_SYNC)) {
                parseData();
            }
            return true;
        }
        return false;
    }

    @Override
    protected void onParseDone() {
        super.onParseDone();
        mIsSyncing = false;
        syncSuccess();
        Log.d(TAG, "onParseDone");
    }

    @Override
    protected void onTimeout() {
        super.onTimeout();
        mIsSyncing = false;
        // Dropping partial packets keeps the next sync from mixing them with fresh data.
        mTodayStepList.clear();
        HistoryList.clear();
        Log.w(TAG, "onTimeout");
        syncFail();
    }

    /**
     * 同步当天数据或者历史数据
     *
     * @param todayDataFlag true-当天， false-历史
     */
    private void syncStepData(boolean todayDataFlag) {
        Log.d(TAG, "syncStepData");
        // While an earlier request still awaits its reply, this returns without sending, leaving
        // mIsSyncing and mSyncState unchanged.
        if (isWaitingReply()) {
            return;
        }
        mIsSyncing = true;
        if (todayDataFlag) {
            mSyncState = SYNC_START;
            sendMessageToBLEDevice(CMD_TODAY_STEP + "01");
        } else {
            mSyncState = HISTORY_SYNC_START;
            sendMessageToBLEDevice(CMD_HISTORY_STEP + "01");
        }
    }

    private void stopHistoryStepInfoSync() {
        Logs.d(TAG, "stopHistoryStepInfoSync");
        mIsSyncing = false;
        sendMessageToBLEDevice(GTDeviceConstants.CMD_SYNC_HISTORY_STEP_DATA_STOP);
    }

    private void saveStepData(Step step) {
        // A null or empty Step is not saved.
        if (step != null && !step.isEmpty()) {
            WatchDataRepository.getInstance().saveDailyStepDataDay(step);
        }
    }

    @Override
    public void startSync() {
        super.startSync();
        syncStepData(true);
    }
}
