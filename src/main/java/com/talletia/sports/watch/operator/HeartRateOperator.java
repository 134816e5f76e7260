/*
 * Pulls heart rate records from the watch over BLE and turns the hex reply packets into
 * HeartRateOfDay objects. Each sync sends a start command, and its reply handler passes every
 * packet to a parser that switches on the packet serial: serial 1 builds the day record, serial 2
 * carries zone summaries that are only logged, and any other serial appends timed readings.
 * mTodayHeartRate and mTimeInMillisecond are shared between these calls, so a header packet must
 * arrive before its data packets. Today's sync ends in the repository with syncSuccess or
 * syncFail. The history sync ends by sending a closing command and handing the collected list to
 * the caller's callback.
 */
package com.talletia.sports.watch.operator;

import android.util.Log;

import androidx.annotation.Nullable;

import com.talletia.sports.ble.Util;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.watch.adapter.WatchAdapter;
import com.talletia.sports.watch.operator.data.Day;
import com.talletia.sports.watch.operator.data.HeartRateOfDay;
import com.talletia.sports.watch.source.WatchDataRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HeartRateOperator extends BaseOperator {

    private static final String TAG_DEBUG = "HeartRateOperator";
    /**
     * Filled by syncHistoryHeartRate. It is cleared when each history sync starts and passed whole
     * to that sync's callback.
     */
    private ArrayList<HeartRateOfDay> mHeartRateHistoryList = new ArrayList<>();

    /**
     * Day record currently being built by either parser. It is null until a serial-1 header is
     * parsed, and it is reset to null when today's sync starts.
     */
    @Nullable
    private HeartRateOfDay mTodayHeartRate;
    /**
     * Running timestamp of the last reading. A header sets it to day start plus the first-reading
     * offset, and each interval in a data packet moves it forward.
     */
    private long mTimeInMillisecond;

    public void syncTodayHeartRate() {
        Logs.e(TAG_DEBUG, "syncTodayHeartRate");
        mTodayHeartRate = null;
        // The reply key is built from both "0807" and "08EE", and the handler accepts only
        // messages starting with one of them.
        sendMessageToBLEDevice("080701", new WatchAdapter.Reply(generateKey(
                "0807", "08EE")) {

            @Override
            public void reply(String msg) {

                // startTimeout is called for every accepted packet before it is parsed; onTimeout
                // below ends the sync with syncFail.
                if (msg.startsWith("0807") || msg.startsWith("08EE")) {
                    startTimeout();
                    syncTodayHeartRateDataReply(msg);
                }
            }
        });
    }

    /**
     * Parses one packet of today's heart rate data: serial 1 is the header,
     * serial 2 the threshold summary, any other serial a block of interval/value pairs.
     */
    private void syncTodayHeartRateDataReply(String msg) {
        // Four head fields starting at offset 0: index 2 is the serial and index 3 the data
        // length. Their widths add up to 8, which is why every payload split below starts at
        // offset 8. If the split does not give four fields, serial stays 0 and the packet goes to
        // the data branch with length 0, so no readings are added.
        int[] r1 = new int[]{2, 2, 2, 2};
        List<String> packetHeadList = spiltCmd(msg, r1, 0);
        int serial = 0;
        int length = 0;
        if (packetHeadList.size() == r1.length) {
            serial = Util.hexString2Decimal(packetHeadList.get(2));//serial
            length = Util.hexString2Decimal(packetHeadList.get(3));
        }

        Logs.i(TAG_DEBUG, "serial = " + serial + " length = " + length + " msg = " + msg);
        if (serial == 1) {
            // Header payload holds year, month, day, minuteOffset, silentHeartRate, itemsCount and
            // pkgCount. The 4-wide fields are read with fourByteHexStringToInt and the 2-wide ones
            // with hexString2Decimal.
            int[] h1 = new int[]{4, 2, 2, 4, 2, 4, 2};
            List<String> headList = spiltCmd(msg, h1, 8);//head
            if (headList.size() == h1.length) {
                int year = Util.fourByteHexStringToInt(headList.get(0));
                int month = Util.hexString2Decimal(headList.get(1));
                int day = Util.hexString2Decimal(headList.get(2));
                int minuteOffset = Util.fourByteHexStringToInt(headList.get(3));
                int silentHeartRate = Util.hexString2Decimal(headList.get(4));
                int itemsCount = Util.fourByteHexStringToInt(headList.get(5));
                int pkgCount = Util.hexString2Decimal(headList.get(6));
                // A header with zero items leaves mTodayHeartRate null. Any later data packet then
                // calls syncFail, and the closing "08EE" check fails too.
                if (itemsCount > 0) {
                    mTodayHeartRate = new HeartRateOfDay(new Day(year, month, day));
                    // Converts minutes to milliseconds; for example, minuteOffset 90 gives 90 * 60
                    // * 1000 = 5,400,000. The L suffix makes the final multiplication a long.
                    mTodayHeartRate.mFirstHeartRateOfDay = minuteOffset * 60 * 1000L;
                    mTodayHeartRate.mHeartRateCountOfDay = itemsCount;
                    mTodayHeartRate.mSilentHeartRateOfDay = silentHeartRate;
                    // Starting point for the data packets, since the first interval is added on
                    // top of this value.
                    mTimeInMillisecond = mTodayHeartRate.mDay.millisecond + mTodayHeartRate.mFirstHeartRateOfDay;


                    Logs.i(TAG_DEBUG, "year = " + year + " month = " + month +" day = " +day +" minuteOffset = " + minuteOffset + " silentHeartRate = " + silentHeartRate + " itemsCount = " + itemsCount + " pkgCount = " + pkgCount);
                }

            }
        } else if (serial == 2) {
            // Ten summary fields: thresholds are 2 wide and minute counts 4 wide. They are parsed
            // and logged but not stored in mTodayHeartRate.
            int[] r1End = new int[]{2, 2, 2, 4, 4, 4, 2, 4, 2, 4};

            List<String> summaryList = spiltCmd(msg, r1End, 8);
            if (summaryList.size() == r1End.length) {
                int burnFatThreshold = Util.hexString2Decimal(summaryList.get(0));
                int aerobicThreshold = Util.hexString2Decimal(summaryList.get(1));
                int limitThreshold = Util.hexString2Decimal(summaryList.get(2));
                int burnFatMinutes = Util.fourByteHexStringToInt(summaryList.get(3));
                int aerobicMinutes = Util.fourByteHexStringToInt(summaryList.get(4));
                int limitMinutes = Util.fourByteHexStringToInt(summaryList.get(5));
                int warmUpThreshold = Util.hexString2Decimal(summaryList.get(6));
                int warmUpMinutes = Util.fourByteHexStringToInt(summaryList.get(7));
                int anaerobicThreshold = Util.hexString2Decimal(summaryList.get(8));
                int anaerobicMinutes = Util.fourByteHexStringToInt(summaryList.get(9));
                Logs.i(TAG_DEBUG, "burnFatThreshold = " + burnFatThreshold +
                        " aerobicThreshold = " + aerobicThreshold +
                        " limitThreshold = " + limitThreshold +
                        " burnFatMinutes = " + burnFatMinutes
                        + "aerobicMinutes = " + aerobicMinutes);

                Logs.i(TAG_DEBUG, " limitMinutes = " + limitMinutes + " warmUpThreshold = " + warmUpThreshold + " warmUpMinutes = " + warmUpMinutes);

                Logs.i(TAG_DEBUG, "anaerobicThreshold = " + anaerobicThreshold + " anaerobicMinutes = " + anaerobicMinutes);
            }
        } else {
            // One 2-wide field for each unit of the announced length, read as (interval in
            // minutes, heart rate) pairs.
            int[] rn = new int[length];
            Arrays.fill(rn, 2);
            List<String> dataList = spiltCmd(msg, rn, 8);//r1~rn
            // Readings without a preceding header have no start time, so today's sync fails at
            // once.
            if (mTodayHeartRate == null) {
                Logs.e(TAG_DEBUG, "mTodayHeartRate is null");
                syncFail();
                return;
            }

            // Reads length / 2 pairs, so length 6 gives 3 pairs and an odd length leaves the last
            // field unread. Example: with mTimeInMillisecond at day start + 5,400,000, a pair of
            // interval 5 and value 72 stores a reading at day start + 5,700,000 and leaves the
            // clock there.
            for (int i=0; i < length / 2; i ++) {
                int j = i * 2;
                long intervalInMillisecond = Util.hexString2Decimal(dataList.get(j)) * 60 * 1000L;
                int heartRate = Util.hexString2Decimal(dataList.get(j+1));
                mTimeInMillisecond += intervalInMillisecond;

                mTodayHeartRate.heartRateList.add(new HeartRateOfDay.ItemData(mTimeInMillisecond, heartRate));

            }

            for (HeartRateOfDay.ItemData item: mTodayHeartRate.heartRateList) {
            }


        }



        // The packet starting with "08EE" closes the transfer. It is still parsed above first, and
        // the record is saved only if it has a non-empty day and at least one reading.
        if (msg.startsWith("08EE")) {
            if (mTodayHeartRate != null && !mTodayHeartRate.mDay.isEmpty() &&
                    mTodayHeartRate.heartRateList != null && mTodayHeartRate.heartRateList.size() > 0) {
                WatchDataRepository.getInstance().saveDailyHearRateData(mTodayHeartRate);
                syncSuccess();
            } else {
                Log.w(TAG_DEBUG, "syncTodayHeartRateDataReply fail : mTodayHeartRate.mDay is empty");
                syncFail();
            }

        }
    }

    /**
     * Sends the closing command for today's sync; the reply is only logged.
     */
    private void endSyncTodayHeartRate() {
        sendMessageToBLEDevice("080702", new WatchAdapter.Reply(generateKey(
                "08EE")) {

            @Override
            public void reply(String msg) {
                Logs.d(TAG_DEBUG, "endSyncTodayHeartRate reply " + msg);
            }
        });
    }


    /**
     * Starts a history transfer with command "080801" and parses each reply into mTodayHeartRate.
     * On the reply starting with "08EE", that record is appended and the closing command is sent.
     */
    public void syncHistoryHeartRate(ReplyCallback<List<HeartRateOfDay>> callback) {
        mHeartRateHistoryList.clear();
        syncOneDayHeartRate(new WatchAdapter.Reply(generateKey("0808",
                "08EE")) {

            @Override
            public void reply(String msg) {
                // Unlike today's handler, every reply is parsed here with no prefix check.
                syncHistoryHeartRateDataReply(msg);
                if (msg.startsWith("08EE")) {
                    mHeartRateHistoryList.add(mTodayHeartRate);
                    // The callback runs only after the closing command's reply, not when "08EE"
                    // arrives.
                    endSyncHistoryHeartRate(new WatchAdapter.IEndSyncCurrentDayHeartRateEvent() {
                        @Override
                        public void onFinished() {
                            callback.onFinished(mHeartRateHistoryList);
                        }
                    });
                }
            }
        });
    }

    private void syncOneDayHeartRate(WatchAdapter.Reply reply) {
        sendMessageToBLEDevice("080801", reply);
    }

    /**
     * Sends "080802"; any reply is logged through endSyncHistoryHeartRateConfirm, then the event
     * fires.
     */
    private void endSyncHistoryHeartRate(WatchAdapter.IEndSyncCurrentDayHeartRateEvent event) {
        sendMessageToBLEDevice("080802", new WatchAdapter.Reply(generateKey(
                "0808")) {

            @Override
            public void reply(String msg) {
                endSyncHistoryHeartRateConfirm(msg);
                event.onFinished();
            }
        });
    }

    /**
     * Splits five head fields and logs only the serial. A reply too short to give five fields logs
     * nothing.
     */
    private void endSyncHistoryHeartRateConfirm(String msg) {
        int[] r1 = new int[]{2, 2, 2, 2, 2};
        List<String> packetHeadList = spiltCmd(msg, r1, 0);
        if (packetHeadList.size() == r1.length) {
            int serial = Util.hexString2Decimal(packetHeadList.get(2));//serial
            Logs.i(TAG_DEBUG, "serial = " + serial);
        }
    }

    private void syncHistoryHeartRateDataReply(String msg) {
        // Five head fields are required here, one more than in today's parser, though only the
        // serial and length are read.
        int[] r1 = new int[]{2, 2, 2, 2, 2};
        List<String> packetHeadList = spiltCmd(msg, r1, 0);
        int serial = 0;
        int length = 0;
        if (packetHeadList.size() == r1.length) {
            serial = Util.hexString2Decimal(packetHeadList.get(2));//serial
            length = Util.hexString2Decimal(packetHeadList.get(3));
        }

        Logs.i(TAG_DEBUG, "serial = " + serial + " length = " + length );
        if (serial == 1) {
            int[] h1 = new int[]{4, 2, 2, 4, 2, 4, 2};
            List<String> headList = spiltCmd(msg, h1, 8);//head
            if (headList.size() == h1.length) {
                int year = Util.fourByteHexStringToInt(headList.get(0));
                int month = Util.hexString2Decimal(headList.get(1));
                int day = Util.hexString2Decimal(headList.get(2));
                int minuteOffset = Util.fourByteHexStringToInt(headList.get(3));
                int silentHeartRate = Util.hexString2Decimal(headList.get(4));
                int itemsCount = Util.fourByteHexStringToInt(headList.get(5));
                int pkgCount = Util.hexString2Decimal(headList.get(6));
                // Unlike today's parser, the record is created even when itemsCount is 0.
                mTodayHeartRate = new HeartRateOfDay(new Day(year, month, day));
                mTodayHeartRate.mFirstHeartRateOfDay = minuteOffset * 60 * 1000L;
                mTodayHeartRate.mHeartRateCountOfDay = itemsCount;
                mTodayHeartRate.mSilentHeartRateOfDay = silentHeartRate;
                mTimeInMillisecond = mTodayHeartRate.mDay.millisecond + mTodayHeartRate.mFirstHeartRateOfDay;

                Logs.i(TAG_DEBUG, "year = " + year + " month = " + month +" day = " +day +" minuteOffset = " + minuteOffset + " silentHeartRate = " + silentHeartRate + " itemsCount = " + itemsCount + " pkgCount = " + pkgCount);
            }
        } else if (serial == 2) {
            int[] r1End = new int[]{2, 2, 2, 4, 4, 4, 2, 4, 2, 4};

            List<String> summaryList = spiltCmd(msg, r1End, 8);
            if (summaryList.size() == r1End.length) {
                int burnFatThreshold = Util.hexString2Decimal(summaryList.get(0));
                int aerobicThreshold = Util.hexString2Decimal(summaryList.get(1));
                int limitThreshold = Util.hexString2Decimal(summaryList.get(2));
                int burnFatMinutes = Util.fourByteHexStringToInt(summaryList.get(3));
                int aerobicMinutes = Util.fourByteHexStringToInt(summaryList.get(4));
                int limitMinutes = Util.fourByteHexStringToInt(summaryList.get(5));
                int warmUpThreshold = Util.hexString2Decimal(summaryList.get(6));
                int warmUpMinutes = Util.fourByteHexStringToInt(summaryList.get(7));
                int anaerobicThreshold = Util.hexString2Decimal(summaryList.get(8));
                int anaerobicMinutes = Util.fourByteHexStringToInt(summaryList.get(9));
                Logs.i(TAG_DEBUG, "burnFatThreshold = " + burnFatThreshold +
                        " aerobicThreshold = " + aerobicThreshold +
                        " limitThreshold = " + limitThreshold +
                        " burnFatMinutes = " + burnFatMinutes +
                        " aerobicMinutes = " + aerobicMinutes);

                Logs.i(TAG_DEBUG, "limitMinutes = " + limitMinutes + " warmUpThreshold = " + warmUpThreshold + " warmUpMinutes = " + warmUpMinutes);

                Logs.i(TAG_DEBUG, "anaerobicThreshold = " + anaerobicThreshold + " anaerobicMinutes = " + anaerobicMinutes);
            }
        } else {
            int[] rn = new int[length];
            Arrays.fill(rn, 2);
            List<String> dataList = spiltCmd(msg, rn, 8);//r1~rn
            // Readings that arrive before any header are skipped without failing the sync, unlike
            // in today's parser.
            if (mTodayHeartRate == null) {
                Logs.e(TAG_DEBUG, "mTodayHeartRate is null");
                return;
            }
            // The running time is a field set by the header, so each data packet continues
            // from the last reading of the previous packet.
            long timeInMillisecond = mTimeInMillisecond;
            for (int i=0; i < length / 2; i ++) {
                int j = i * 2;
                long intervalInMillisecond = Util.hexString2Decimal(dataList.get(j)) * 60 * 1000L;
                int heartRate = Util.hexString2Decimal(dataList.get(j+1));
                timeInMillisecond += intervalInMillisecond;

                mTodayHeartRate.heartRateList.add(new HeartRateOfDay.ItemData(timeInMillisecond, heartRate));
                mTimeInMillisecond = timeInMillisecond;

            }

            for (HeartRateOfDay.ItemData item: mTodayHeartRate.heartRateList) {
            }


        }
    }

    /**
     * A timeout is handled as a failed sync.
     */
    @Override
    protected void onTimeout() {
        super.onTimeout();
        Log.d(TAG_DEBUG, "onTimeout");
        syncFail();
    }

    /**
     * After the base failure handling, the repository is asked to load today's heart rate data.
     */
    @Override
    protected void syncFail() {
        super.syncFail();
        WatchDataRepository.getInstance().loadHeartRateDataToday();
    }

    /**
     * Only today's sync is started here; the history sync begins only through
     * syncHistoryHeartRate.
     */
    @Override
    public void startSync() {
        super.startSync();
        syncTodayHeartRate();
    }
}
