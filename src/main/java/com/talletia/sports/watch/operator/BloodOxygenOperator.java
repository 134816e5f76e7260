/*
 * Drives the watch's blood-oxygen sync over BLE: it builds hex-string request frames, sends each
 * as "33" + body + CRC16-CCITT of the body, and parses the hex replies into BloodOxygen records.
 * startSync runs the today path, which sends one start request and parses its reply into the today
 * list. If the reply's item count matches the parsed records, the day is saved to
 * WatchDataRepository as a BloodOxygenOfDay before syncSuccess; otherwise syncFail reloads today's
 * stored data. The history path repeats start request, parse and end request while the reply flags
 * another package, appends every package to one list, and finally hands that list to a callback.
 * Replies are fixed-width hex fields cut by spiltCmd at character offsets 0, 24, 52 and 78.
 */
package com.talletia.sports.watch.operator;

import android.util.Log;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.talletia.sports.ble.Util;
import com.talletia.sports.utils.CRC16;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.utils.TimeUtils;
import com.talletia.sports.watch.adapter.WatchAdapter;
import com.talletia.sports.watch.operator.data.BloodOxygen;
import com.talletia.sports.watch.operator.data.BloodOxygenOfDay;
import com.talletia.sports.watch.source.WatchDataRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BloodOxygenOperator extends BaseOperator {
    private static final String TAG_DEBUG = "BloodOxygenOperator";
    /**
     * Records of the today sync; cleared at each today request and filled by parseOxygen before
     * postDayOxygen checks its size.
     */
    private ArrayList<BloodOxygen> mTodayBloodOxygenList = new ArrayList<>();
    /**
     * Records of a history run, accumulated across all packages; only the public
     * syncHistoryBloodOxygen clears it.
     */
    private ArrayList<BloodOxygen> mHistoryBloodOxygenList = new ArrayList<>();
    /**
     * Receives mHistoryBloodOxygenList through postHistoryData.
     */
    private MutableLiveData<ArrayList<BloodOxygen>> mHistoryOxygenData = new MutableLiveData<>();
    /**
     * Date of the today data, taken from the reply's per-day head; it keeps its last value if that
     * head isn't parsed, and postDayOxygen builds the day object from it.
     */
    private int mOxygenYear;
    private int mOxygenMonth;
    private int mOxygenDay;
    /**
     * Record count announced in the today reply's title; while it is 0, postDayOxygen fails.
     */
    private int mSyncDayItemCount = 0;
    /**
     * Expected ending of a history record string; postHistoryData posts only on a match and then
     * sets this back to null.
     */
    @Nullable
    private String mSyncHistoryCrc = null;
    /**
     * haveNextData from the latest parsed history reply; 1 makes the history loop request another
     * package.
     */
    private int mHaveNextData;

    /**
     * 获取当天血氧数据
     */
    private void syncTodayBloodOxygen() {
        Log.d(TAG_DEBUG, "syncTodayBloodOxygen");
        // Reset before sending so that a count left from an earlier sync can't satisfy
        // postDayOxygen's check.
        mSyncDayItemCount = 0;
        mTodayBloodOxygenList.clear();
        // Start-sync body in hex: header, sync command, length 16, category 4, data type 1, sync
        // flag 0 (start) and today flag 1; the CRC below covers only this body, not the leading
        // "33".
        String lMessage = "DAADDAAD" +
                "01" + // 请求同步命令
                Util.twoByteIntToHexString(16) + // 请求长度
                Util.twoByteIntToHexString(4) + // 命令类别，4=血氧
                Util.twoByteIntToHexString(1) + // 数据类型，1=血氧
                Util.oneByteIntToHexString(0) + // 0=开始同步，1=结束同步
                "01" +
                Util.oneByteIntToHexString(1) +  // 1=今天，0=历史
                Util.twoByteIntToHexString(0); // 保留位
        // Util.change is applied to the CRC string before it is appended to the frame.
        sendMessageToBLEDevice("33" + lMessage + Util.change(CRC16.getCRC16CCITT(lMessage, 0x1021, 0xFFFF, true)),
                new WatchAdapter.Reply(generateKey("33")) {
                    @Override
                    public void reply(String msg) {
                        // The timeout is started when the reply arrives, before parsing; onTimeout
                        // below routes to syncFail.
                        startTimeout();
                        syncTodayBloodOxygenReply(msg);
                    }
                });
    }

    private void syncTodayBloodOxygenReply(String msg) {
        Logs.d(TAG_DEBUG, "msg = " + msg);
        // Widths are in hex characters, two per byte: 2+8+2+4+4+4 = 24, which is why the title
        // below is cut from offset 24.
        int[] lMessageHead = {
                2, // cmd
                8, // header "DAADDAAD"
                2, // sync command
                4, // length
                4, // cmd ID
                4  // pkg no
        };
        List<String> bcon = spiltCmd(msg, lMessageHead, 0);
        // These header values are only logged and drive nothing.
        if (bcon.size() == lMessageHead.length) {
            int length = Util.fourByteHexStringToInt(bcon.get(3));
            int cmdId = Util.fourByteHexStringToInt(bcon.get(4));
            int pkgNo = Util.fourByteHexStringToInt(bcon.get(5));
            Logs.i(TAG_DEBUG, "length = " + length + " cmdId = " + cmdId + " pkgNo = " + pkgNo);
        }
        // Only a reply carrying the header marker is read through the title and per-day head.
        if (bcon.get(1).toUpperCase().equals("DAADDAAD")) { // new spo2 msg
            int[] bconTitle = {
                    2, // sync operate
                    2, // data type, 1:SpO2
                    2, // isToday, 1:only today
                    4, // dataStartOffset
                    4, // itemCount
                    4, // headSize
                    8, // dataSize
                    2, // haveNextData
            };
            // Title widths add to 2+2+2+4+4+4+8+2 = 28, so the per-day head that follows starts at
            // 24 + 28 = 52.
            List<String> bconTitle1 = spiltCmd(msg, bconTitle, 24);
            if (bconTitle1.size() == bconTitle.length) {
                int syncOperate = Util.hexString2Decimal(bconTitle1.get(0));
                int dataType = Util.hexString2Decimal(bconTitle1.get(1));
                int isToday = Util.hexString2Decimal(bconTitle1.get(2));
                int dataStartOffset = Util.fourByteHexStringToInt(bconTitle1.get(3));
                // The item count is the only title field that is kept; haveNextData is read but
                // not acted on in the today path.
                mSyncDayItemCount = Util.fourByteHexStringToInt(bconTitle1.get(4));
                int headSize = Util.fourByteHexStringToInt(bconTitle1.get(5));
                long dataSize = Util.eightByteHexStringToInt(bconTitle1.get(6));
                int haveNextData = Util.hexString2Decimal(bconTitle1.get(7));
                Logs.i(TAG_DEBUG, "syncOperate = " + syncOperate + " dataType = " + dataType +
                        " isToday = " + isToday);
                Logs.i(TAG_DEBUG, "dataStartOffset = " + dataStartOffset +
                        " itemCount = " + mSyncDayItemCount + " headSize = " + headSize);
                Logs.i(TAG_DEBUG, "dataSize = " + dataSize +
                        " haveNextData = " + haveNextData);
            }

            // 52 + (4+2+2+8+2+8) = 78 characters of headers; a reply shorter than that has no room
            // for records and fails the sync here.
            if (msg.length() < 78) {
                syncFail();
                return;
            }
            int[] oxygenMsgHead = {
                    4, // year
                    2, // month, 1-12
                    2, // day, 1-31
                    8, // startTime, s
                    2, // data type
                    8, // data size
            };
            // Cut from offset 52, right after the title.
            List<String> bconOxygenMsgHead = spiltCmd(msg, oxygenMsgHead, 52);
            if (bconOxygenMsgHead.size() == oxygenMsgHead.length) {
                // Year, month and day are kept in fields for postDayOxygen; startTime is in
                // seconds, hence the *1000 for the formatter.
                mOxygenYear = Util.fourByteHexStringToInt(bconOxygenMsgHead.get(0));
                mOxygenMonth = Util.hexString2Decimal(bconOxygenMsgHead.get(1));
                mOxygenDay = Util.hexString2Decimal(bconOxygenMsgHead.get(2));
                long startTime = Util.eightByteHexStringToInt(bconOxygenMsgHead.get(3));
                int dataType = Util.hexString2Decimal(bconOxygenMsgHead.get(4));
                long dataSize = Util.eightByteHexStringToInt(bconOxygenMsgHead.get(5));
                Logs.i(TAG_DEBUG, "year = " + mOxygenYear + " month = " + mOxygenMonth + " day = "
                        + mOxygenDay + " startTime = " + TimeUtils.formatDate2(startTime*1000L) +
                        " dataType = " + dataType + " dataSize = " + dataSize);
            }

            Logs.i(TAG_DEBUG, "SpO2 data submsg = " + msg.substring(78));
            // Records begin right after the 78 header characters.
            parseOxygen(msg.substring(78), mTodayBloodOxygenList);
        }else {
            // A reply without the header marker is read as bare records after the 2-character
            // command, and mSyncDayItemCount is not set from it.
            parseOxygen(msg.substring(2), mTodayBloodOxygenList);
        }

        postDayOxygen();
    }

    private void postDayOxygen() {
        Logs.d(TAG_DEBUG, "postDayOxygen mSyncDayItemCount = " + mSyncDayItemCount);
        // Both checks must pass: a header count of 3 with 3 parsed records saves, while a count of
        // 0, or of 2 with 3 records, fails.
        if (mSyncDayItemCount != mTodayBloodOxygenList.size() || mSyncDayItemCount <= 0) {
            syncFail();
            return;
        }
        // Saved to the repository before syncSuccess, so the data is stored by the time success is
        // reported.
        BloodOxygenOfDay data = new BloodOxygenOfDay(mOxygenYear, mOxygenMonth, mOxygenDay, mTodayBloodOxygenList);
        WatchDataRepository.getInstance().saveDailyBloodOxygenData(data);
        syncSuccess();
    }

    private void parseOxygen(String msg, ArrayList<BloodOxygen> oxygenList) {
        // 每条记录：测量时间(8) + 血氧(2) + 心率(2)
        int bloodOxygenNumber = msg.length() / 12;
        Integer[] bloodOxygenPart = new Integer[]{8, 2, 2};
        Integer[] bloodOxygenListPart = new Integer[0];
        // Builds the widths by repeating {8, 2, 2} once per record; for example, 2 records give
        // {8,2,2,8,2,2}.
        for (int i = 0; i < bloodOxygenNumber; i++) {
            bloodOxygenListPart = concat(bloodOxygenListPart, bloodOxygenPart);
        }
        int bloodOxygenIntPart[] = Arrays.stream(bloodOxygenListPart).mapToInt(Integer::valueOf).toArray();
        List<String> boPartString = spiltCmd(msg, bloodOxygenIntPart, 0);
        // Records are added only when spiltCmd returns exactly one piece per width; piece i*3 is
        // the time, i*3+1 the oxygen value and i*3+2 the heart rate.
        if (boPartString.size() == bloodOxygenIntPart.length) {
            for (int i = 0; i < bloodOxygenNumber; i++) {
                oxygenList.add(new BloodOxygen(
                        Util.eightByteHexStringToInt(boPartString.get(i * 3)),
                        Util.hexString2Decimal(boPartString.get(i * 3 + 1)),
                        Util.hexString2Decimal(boPartString.get(i * 3 + 2))
                ));
            }
            // Logs the whole list, including records added by earlier calls when the history list
            // is being accumulated.
            for (BloodOxygen data : oxygenList) {
                Logs.i(TAG_DEBUG, "bloodOxygen measureTime = " +
                        TimeUtils.formatDate2(data.measureTime*1000L) +
                        " bloodOxygen = " + data.bloodOxygen + " heartRate = " + data.heartRate);
            }
        }
    }

    public void endSyncTodayBloodOxygen() {
        // Same frame as the today start request except that the sync flag is 1, meaning end.
        String lMessage = "DAADDAAD" +
                "01" + // 请求同步命令
                Util.twoByteIntToHexString(16) + // 请求长度
                Util.twoByteIntToHexString(4) + // 命令类别，4=血氧
                Util.twoByteIntToHexString(1) + // 数据类型，1=血氧
                Util.oneByteIntToHexString(1) + // 0=开始同步，1=结束同步
                "01" +
                Util.oneByteIntToHexString(1) +  // 1=今天，0=历史
                Util.twoByteIntToHexString(0); // 保留位
        sendMessageToBLEDevice("33" + lMessage + Util.change(CRC16.getCRC16CCITT(lMessage, 0x1021, 0xFFFF, true)),
                new WatchAdapter.Reply(generateKey("33")) {
                    @Override
                    public void reply(String msg) {
                        // The end-sync reply is only logged; no state changes.
                        endSyncTodayBloodOxygenConfirm(msg);
                    }
                });
    }

    /**
     * Parses the same header and title layout as the start reply, at offsets 0 and 24, purely for
     * logging.
     */
    private void endSyncTodayBloodOxygenConfirm(String msg) {
        int[] lMessageHead = {
                2, // cmd
                8, // header "DAADDAAD"
                2, // sync command
                4, // length
                4, // cmd ID
                4  // pkg no
        };
        List<String> bcon = spiltCmd(msg, lMessageHead, 0);
        if (bcon.size() == lMessageHead.length) {
            int length = Util.fourByteHexStringToInt(bcon.get(3));
            int cmdId = Util.fourByteHexStringToInt(bcon.get(4));
            int pkgNo = Util.fourByteHexStringToInt(bcon.get(5));
            Logs.i(TAG_DEBUG, "length = " + length + " cmdId = " + cmdId + " pkgNo = " + pkgNo);
        }
        int[] bconTitle = {
                2, // sync operate
                2, // data type, 1:SpO2
                2, // isToday, 1:only today
                4, // dataStartOffset
                4, // itemCount
                4, // headSize
                8, // dataSize
                2, // haveNextData
        };
        List<String> bconTitle1 = spiltCmd(msg, bconTitle, 24);
        if (bconTitle1.size() == bconTitle.length) {
            int syncOperate = Util.hexString2Decimal(bconTitle1.get(0));
            int dataType = Util.hexString2Decimal(bconTitle1.get(1));
            int isToday = Util.hexString2Decimal(bconTitle1.get(2));
            int dataStartOffset = Util.fourByteHexStringToInt(bconTitle1.get(3));
            int itemCount = Util.fourByteHexStringToInt(bconTitle1.get(4));
            int headSize = Util.fourByteHexStringToInt(bconTitle1.get(5));
            long dataSize = Util.eightByteHexStringToInt(bconTitle1.get(6));
            int haveNextData = Util.hexString2Decimal(bconTitle1.get(7));
            Logs.i(TAG_DEBUG, "syncOperate = " + syncOperate + " dataType = " + dataType +
                    " isToday = " + isToday);
            Logs.i(TAG_DEBUG, "dataStartOffset = " + dataStartOffset +
                    " itemCount = " + itemCount + " headSize = " + headSize);
            Logs.i(TAG_DEBUG, "dataSize = " + dataSize +
                    " haveNextData = " + haveNextData);
        }
    }

    public void syncHistoryBloodOxygen() {
        // Clearing here, not in the private overload, keeps every package of one run in one list,
        // because the overload's loop re-enters the same reply handler.
        mHistoryBloodOxygenList.clear();
        syncHistoryBloodOxygen(new ReplyCallback<List<BloodOxygen>>() {
            @Override
            public void onFinished(List<BloodOxygen> data) {
               for (BloodOxygen lData : data) {
                    Logs.i(TAG_DEBUG, "bloodOxygen measureTime = " +
                            TimeUtils.formatDate2(lData.measureTime*1000L) +
                            " bloodOxygen = " + lData.bloodOxygen + " heartRate = " + lData.heartRate);
               }

               // Reached only after the last package, when mHaveNextData is no longer 1.
               syncSuccess();
            }
        });
    }

    private void syncHistoryBloodOxygen(ReplyCallback<List<BloodOxygen>> replyCallback) {
        // The Reply is keyed by "33" like every request here; the same object is resent for later
        // packages, so its handler runs once per package.
        syncOneTimeBloodOxygen(new WatchAdapter.Reply(generateKey("33")) {
            @Override
            public void reply(String msg) {
                // Order per package: parse the reply, which sets mHaveNextData, then send the
                // end-sync request, and only in that request's reply decide whether to fetch the
                // next package.
                syncHistoryBloodOxygenReply(msg);
                WatchAdapter.Reply innerReply = this;
                endSyncHistoryBloodOxygen(new WatchAdapter.IEndSyncCurrentTimeBloodOxygen() {
                    @Override
                    public void onFinished() {
                        // 还有下一包时继续用同一个回复请求
                        if (mHaveNextData == 1) {
                            syncOneTimeBloodOxygen(innerReply);
                        } else {
                            // Hands over the live mHistoryBloodOxygenList itself.
                            replyCallback.onFinished(mHistoryBloodOxygenList);
                        }
                    }
                });
            }
        });
    }

    private void syncOneTimeBloodOxygen(WatchAdapter.Reply reply) {
        // Differs from the today start frame only in the today flag, 0 here, which asks for
        // history.
        String lMessage = "DAADDAAD" +
                "01" + // 请求同步命令
                Util.twoByteIntToHexString(16) + // 请求长度
                Util.twoByteIntToHexString(4) + // 命令类别，4=血氧
                Util.twoByteIntToHexString(1) + // 数据类型，1=血氧
                Util.oneByteIntToHexString(0) + // 0=开始同步，1=结束同步
                "01" +
                Util.oneByteIntToHexString(0) +  // 1=今天，0=历史
                Util.twoByteIntToHexString(0); // 保留位
        sendMessageToBLEDevice("33" + lMessage + Util.change(CRC16.getCRC16CCITT(lMessage, 0x1021, 0xFFFF, true)),
                reply);
    }

    private void syncHistoryBloodOxygenReply(String msg) {
        int[] lMessageHead = {
                2, // cmd
                8, // header "DAADDAAD"
                2, // sync command
                4, // length
                4, // cmd ID
                4  // pkg no
        };
        List<String> bcon = spiltCmd(msg, lMessageHead, 0);
        if (bcon.size() == lMessageHead.length) {
            int length = Util.fourByteHexStringToInt(bcon.get(3));
            int cmdId = Util.fourByteHexStringToInt(bcon.get(4));
            int pkgNo = Util.fourByteHexStringToInt(bcon.get(5));
            Logs.i(TAG_DEBUG, "length = " + length + " cmdId = " + cmdId + " pkgNo = " + pkgNo);
        }
        // Same layout as the today reply, but here the date fields are only logged and the title's
        // haveNextData is kept.
        if (bcon.get(1).toUpperCase().equals("DAADDAAD")) {
            int[] bconTitle = {
                    2, // sync operate
                    2, // data type, 1:SpO2
                    2, // isToday, 1:only today
                    4, // dataStartOffset
                    4, // itemCount
                    4, // headSize
                    8, // dataSize
                    2, // haveNextData
            };
            List<String> bconTitle1 = spiltCmd(msg, bconTitle, 24);
            if (bconTitle1.size() == bconTitle.length) {
                int syncOperate = Util.hexString2Decimal(bconTitle1.get(0));
                int dataType = Util.hexString2Decimal(bconTitle1.get(1));
                int isToday = Util.hexString2Decimal(bconTitle1.get(2));
                int dataStartOffset = Util.fourByteHexStringToInt(bconTitle1.get(3));
                int itemCount = Util.fourByteHexStringToInt(bconTitle1.get(4));
                int headSize = Util.fourByteHexStringToInt(bconTitle1.get(5));
                long dataSize = Util.eightByteHexStringToInt(bconTitle1.get(6));
                // Written only when the title parses; otherwise the previous package's value stays
                // and drives the loop in syncHistoryBloodOxygen.
                mHaveNextData = Util.hexString2Decimal(bconTitle1.get(7));
                Logs.i(TAG_DEBUG, "syncOperate = " + syncOperate + " dataType = " + dataType +
                        " isToday = " + isToday);
                Logs.i(TAG_DEBUG, "dataStartOffset = " + dataStartOffset +
                        " itemCount = " + itemCount + " headSize = " + headSize);
                Logs.i(TAG_DEBUG, "dataSize = " + dataSize +
                        " haveNextData = " + mHaveNextData);
            }

            // Unlike the today path, a reply too short for records returns without syncFail, and
            // postHistoryData is skipped.
            if (msg.length() < 78) {
                return;
            }
            int[] oxygenMsgHead = {
                    4, // year
                    2, // month, 1-12
                    2, // day, 1-31
                    8, // startTime, s
                    2, // data type
                    8, // data size
            };
            List<String> bconOxygenMsgHead = spiltCmd(msg, oxygenMsgHead, 52);
            if (bconOxygenMsgHead.size() == oxygenMsgHead.length) {
                int year = Util.fourByteHexStringToInt(bconOxygenMsgHead.get(0));
                int month = Util.hexString2Decimal(bconOxygenMsgHead.get(1));
                int day = Util.hexString2Decimal(bconOxygenMsgHead.get(2));
                long startTime = Util.eightByteHexStringToInt(bconOxygenMsgHead.get(3));
                int dataType = Util.hexString2Decimal(bconOxygenMsgHead.get(4));
                long dataSize = Util.eightByteHexStringToInt(bconOxygenMsgHead.get(5));
                Logs.i(TAG_DEBUG, "year = " + year + " month = " + month + " day = "
                        + day + " startTime = " + TimeUtils.formatDate2(startTime*1000L) +
                        " dataType = " + dataType + " dataSize = " + dataSize);
            }

            Logs.i(TAG_DEBUG, "SpO2 data submsg = " + msg.substring(78));
            String subMsg = msg.substring(78);
            // Appends to the list that is shared across packages.
            parseOxygen(subMsg, mHistoryBloodOxygenList);

            postHistoryData(subMsg);
        }else {
            // Bare records after the 2-character command, handled like the today path.
            String subMsg = msg.substring(2);
            parseOxygen(subMsg, mHistoryBloodOxygenList);

            postHistoryData(subMsg);
        }
    }

    private void postHistoryData(String msg) {
        // Nothing is posted while mSyncHistoryCrc is null, its starting value.
        if (mSyncHistoryCrc == null) {
            return;
        }

        // The list is posted only when this package's record string ends with the expected tail.
        if (!msg.endsWith(mSyncHistoryCrc)) {
            return;
        }
        // postValue can be called off the main thread; observers get the same mutable list object.
        mHistoryOxygenData.postValue(mHistoryBloodOxygenList);
        // Cleared so that one expected tail triggers at most one post.
        mSyncHistoryCrc = null;
    }

    public void endSyncHistoryBloodOxygen(WatchAdapter.IEndSyncCurrentTimeBloodOxygen callBack) {
        // End-sync for history: sync flag 1, today flag 0.
        String lMessage = "DAADDAAD" +
                "01" + // 请求同步命令
                Util.twoByteIntToHexString(16) + // 请求长度
                Util.twoByteIntToHexString(4) + // 命令类别，4=血氧
                Util.twoByteIntToHexString(1) + // 数据类型，1=血氧
                Util.oneByteIntToHexString(1) + // 0=开始同步，1=结束同步
                "01" +
                Util.oneByteIntToHexString(0) +  // 1=今天，0=历史
                Util.twoByteIntToHexString(0); // 保留位
        sendMessageToBLEDevice("33" + lMessage + Util.change(CRC16.getCRC16CCITT(lMessage, 0x1021, 0xFFFF, true)),
                new WatchAdapter.Reply(generateKey("33")) {
                    @Override
                    public void reply(String msg) {
                        // The confirm only logs, so callBack runs for every end-sync reply,
                        // whatever it holds.
                        endSyncHistoryBloodOxygenConfirm(msg);
                        callBack.onFinished();
                    }
                });
    }

    /**
     * Logs the end-sync reply's header and title; nothing else reads these values.
     */
    private void endSyncHistoryBloodOxygenConfirm(String msg) {
        int[] lMessageHead = {
                2, // cmd
                8, // header "DAADDAAD"
                2, // sync command
                4, // length
                4, // cmd ID
                4  // pkg no
        };
        List<String> bcon = spiltCmd(msg, lMessageHead, 0);
        if (bcon.size() == lMessageHead.length) {
            int length = Util.fourByteHexStringToInt(bcon.get(3));
            int cmdId = Util.fourByteHexStringToInt(bcon.get(4));
            int pkgNo = Util.fourByteHexStringToInt(bcon.get(5));
            Logs.i(TAG_DEBUG, "length = " + length + " cmdId = " + cmdId + " pkgNo = " + pkgNo);
        }
        int[] bconTitle = {
                2, // sync operate
                2, // data type, 1:SpO2
                2, // isToday, 1:only today
                4, // dataStartOffset
                4, // itemCount
                4, // headSize
                8, // dataSize
                2, // haveNextData
        };
        List<String> bconTitle1 = spiltCmd(msg, bconTitle, 24);
        if (bconTitle1.size() == bconTitle.length) {
            int syncOperate = Util.hexString2Decimal(bconTitle1.get(0));
            int dataType = Util.hexString2Decimal(bconTitle1.get(1));
            int isToday = Util.hexString2Decimal(bconTitle1.get(2));
            int dataStartOffset = Util.fourByteHexStringToInt(bconTitle1.get(3));
            int itemCount = Util.fourByteHexStringToInt(bconTitle1.get(4));
            int headSize = Util.fourByteHexStringToInt(bconTitle1.get(5));
            long dataSize = Util.eightByteHexStringToInt(bconTitle1.get(6));
            int haveNextData = Util.hexString2Decimal(bconTitle1.get(7));
            Logs.i(TAG_DEBUG, "syncOperate = " + syncOperate + " dataType = " + dataType +
                    " isToday = " + isToday);
            Logs.i(TAG_DEBUG, "dataStartOffset = " + dataStartOffset +
                    " itemCount = " + itemCount + " headSize = " + headSize);
            Logs.i(TAG_DEBUG, "dataSize = " + dataSize +
                    " haveNextData = " + haveNextData);
        }
    }

    @Override
    public void startSync() {
        // The base start-sync work runs first, then the today request; the history path is not
        // started from here.
        super.startSync();
        syncTodayBloodOxygen();
    }

    @Override
    protected void onTimeout() {
        super.onTimeout();
        Log.d(TAG_DEBUG, "onTimeout");
        // A timeout ends the sync as failed, which also reloads today's stored data.
        syncFail();
    }

    @Override
    protected void syncFail() {
        // The base failure handling runs first.
        super.syncFail();
        // The short-reply, count-mismatch and timeout failures all end here, so each falls back to
        // today's oxygen data already held by the repository.
        WatchDataRepository.getInstance().loadOxygenDataToday();
    }
}
