/*
 * Runs two syncs with a watch, exchanging messages as hex-digit strings: one for sport records and
 * one for today's swimming sessions. The sport sync starts with a count request; parseReply then
 * routes each reply by prefix, the count reply sets mActivityCount, and record packets fill the
 * newest SportsRecordData in mSportsRecordList. After the last record the list is saved to
 * WatchDataRepository, and onParseDone or onTimeout clears the shared state. The swim sync sends a
 * framed request with a magic value and CRC. A reply that starts with that magic opens a new
 * Swimming through mSwimming, and trip data from it and from later packets builds up in
 * mTodaySwimRecordList.
 */
package com.talletia.sports.watch.operator;

import android.util.Log;

import androidx.annotation.Nullable;

import com.talletia.sports.SportsApplication;
import com.talletia.sports.ble.Util;
import com.talletia.sports.ble.tellavio.GTDeviceConstants;
import com.talletia.sports.utils.CRC16;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.watch.adapter.WatchAdapter;
import com.talletia.sports.watch.operator.data.SportsRecordData;
import com.talletia.sports.watch.operator.data.Swimming;
import com.talletia.sports.watch.source.WatchDataRepository;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * sendMessageToBLEDevice, isWaitingReply, spiltCmd, concat, generateKey, syncSuccess and syncFail
 * are called unqualified and are not declared here, so they come from BaseOperator or its
 * supertypes.
 */
public class SportsOperator extends BaseOperator {
    private static final String TAG_DEBUG = "SportsOperator";

    /**
     * Records still to be received in the current sport sync. The count reply sets it, each reply
     * beginning with 0904000101 lowers it by one, and resetData sets it back to zero.
     */
    private int mActivityCount;
    /**
     * Records built during one sport sync, in arrival order. Record packets always write to the
     * last element, so a serial-1 packet must append a record before that record's other packets
     * arrive.
     */
    private List<SportsRecordData> mSportsRecordList = new ArrayList<>();

    /**
     * Matches every message whose text begins with 09; parseReply then sorts these replies by
     * longer prefixes.
     */
    public boolean canReceive(String msg) {
        return msg.startsWith("09");
    }

    /**
     * Returns false only when the base class rejects the message. Otherwise it parses the reply,
     * moves the record-by-record exchange forward and returns true.
     */
    @Override
    public boolean parseReply(String msg) {
        // The base check runs first, so a rejected reply never changes mActivityCount or the
        // record list.
        if (!super.parseReply(msg)) {
            return false;
        }

        if (msg.startsWith(GTDeviceConstants.CMD_GET_SPORT_TIMES)) {
            parseSportCountReply(msg);
        } else if (msg.startsWith(GTDeviceConstants.CMD_SYNC_SPORT_RECORD)) {
            parseSportRecordReply(msg);
        }

        // This prefix check runs on every accepted reply, after the parse dispatch above, so a
        // reply can both be parsed and move the exchange forward.
        if (msg.startsWith("0904000100")) {
            sendMessageToBLEDevice("090400");
        } else if (msg.startsWith("0904000101")) {
            // Example: after a count reply of 3, the first two 0904000101 replies leave 2 and then
            // 1, and each sends 090401 again. The third leaves 0 and finishes the sync.
            mActivityCount--;
            if (mActivityCount > 0) {
                sendMessageToBLEDevice("090401");
            } else {
                //存入表中。
                if (mSportsRecordList!= null && mSportsRecordList.size() > 0) {
                    // The save receives the list before onParseDone runs resetData, which clears
                    // this same list. The save must therefore stay ahead of onParseDone.
                    WatchDataRepository.getInstance().saveSportsRecordData(mSportsRecordList);
                }
                onParseDone();
            }
        }
        return true;
    }

    /**
     * Reports failure and drops any partly received records and the remaining count, so the next
     * sync starts from zero.
     */
    @Override
    protected void onTimeout() {
        super.onTimeout();
        Log.d(TAG_DEBUG, "onTimeout");
        syncFail();
        resetData();
    }

    /**
     * Reports success and then clears the count and the list. The parseReply path saves the
     * records before calling this.
     */
    @Override
    protected void onParseDone() {
        super.onParseDone();
        syncSuccess();
        resetData();
        Log.d(TAG_DEBUG, "onParseDone");
    }

    /**
     * Clears shared sport-sync state. Both the success path and the timeout path end here.
     */
    private void resetData() {
        mActivityCount = 0;
        mSportsRecordList.clear();
    }

    /**
     * Sends the count request only when no reply is pending, so a second call during a running
     * exchange only logs.
     */
    public void syncSportRecord() {
        Log.d(TAG_DEBUG, "syncSportRecord");
        if (!isWaitingReply()) {
            sendMessageToBLEDevice(GTDeviceConstants.CMD_GET_SPORT_TIMES);
        }
    }

    /**
     * Reads the record count from the count reply and either starts fetching records or finishes
     * at once. If the split does not give exactly four fields, nothing is sent and the sync is
     * left without a next step.
     */
    private void parseSportCountReply(String msg) {
        if (msg.startsWith(GTDeviceConstants.CMD_GET_SPORT_TIMES)) {
            StringBuilder logMsg = new StringBuilder();
            // Field widths in characters of the hex string: four fields, 14 characters in all.
            // Reading starts at index 2, so the first two 2-character fields are skipped. The
            // third is the record count and the 8-character fourth is the packet total, which is
            // only logged.
            int[] arrLengthRate = {2, 2, 2, 8};
            int index = 2;
            List<String> splitData = null;
            splitData = spiltCmd(msg, arrLengthRate, 0);
            if (splitData.size() == arrLengthRate.length) {
                //运动记录条数
                mActivityCount = Util.hexString2Decimal(splitData.get(index++));
                //第1-n条记录的累计有效数据包个数。
                int activityPkgCount = Util.eightByteHexStringToInt(splitData.get(index++));
                logMsg.append("activityCount").append(" = ").append(mActivityCount)
                        .append(" activityPkgCount").append(" = ").append(activityPkgCount);
                Logs.i(TAG_DEBUG, logMsg.toString());
                // The list is cleared only when records are expected, so data from an earlier sync
                // cannot mix with this one.
                if (mActivityCount > 0) {
                    mSportsRecordList.clear();
                    startSyncSportRecord();
                } else {
                    // A count of zero ends the sync right away with success and nothing saved.
                    onParseDone();
                }
            }
        }
    }

    /**
     * Sends the same 090401 message that parseReply sends again for each further record.
     */
    private void startSyncSportRecord() {
        sendMessageToBLEDevice("090401");
    }

    /**
     * Reads the serial number from a record packet and fills in the newest record in
     * mSportsRecordList according to that number. It returns the record it touched, or null when
     * the list is empty and no new record was made.
     */
    private SportsRecordData parseSportRecordReply(String msg) {
        StringBuilder logMsg = new StringBuilder();
        int[] arrLengthRate = {2,2,2,2};
        int index = 2;//serialNum=1表示一次运动记录的第一块数据包，serialNum=2表示以此运动记录的第二块数据包，serialNum>2时表示运动记录的心频数据包；
        int serialNum = 0;
        int length = 0;
        SportsRecordData sportsRecordData = null;
        // Each packet begins with four 2-character fields. The third is the serial number and the
        // fourth is the length, which is only logged. If this split fails, serialNum stays 0, no
        // branch below matches, and the packet only logs.
        List<String> splitData = spiltCmd(msg, arrLengthRate, 0);
        if (splitData.size() == arrLengthRate.length) {
            serialNum = Util.hexString2Decimal(splitData.get(index++));
            length = Util.hexString2Decimal(splitData.get(index++));

        }
        // Packets with serial 2, 3 or above write to whichever record is last in the list. If the
        // list is empty they change nothing.
        if (mSportsRecordList.size()>0){
            sportsRecordData = mSportsRecordList.get(mSportsRecordList.size()-1);
        }
        logMsg.append("serial").append(" = ").append(serialNum)
                .append(" length").append(" = ").append(length);
        Logs.i(TAG_DEBUG, logMsg.toString());
        // Only serial 1 creates and appends a record, so it decides which record the later packets
        // of the same activity update.
        if (serialNum == 1) {
            sportsRecordData = new SportsRecordData();
            mSportsRecordList.add(sportsRecordData);
            logMsg.delete(0, logMsg.length());
            arrLengthRate = new int[]{2,2,2,2,2,2,2,4,4,4};
            index = 0;
            // Offset 8 skips the four header fields (2+2+2+2 characters), so the start time is
            // read from the field that follows the length.
            splitData = spiltCmd(msg, arrLengthRate, 8);
            if (splitData.size() == arrLengthRate.length) {
                //开始时间(年)
                int year = Util.hexString2Decimal(splitData.get(index++)) + 2000;
                //开始时间(月)
                int month = Util.hexString2Decimal(splitData.get(index++));
                //开始时间(日)
                int day = Util.hexString2Decimal(splitData.get(index++));
                //开始时间(时)
                int hour = Util.hexString2Decimal(splitData.get(index++));
                //开始时间(分)
                int minute = Util.hexString2Decimal(splitData.get(index++));
                //开始时间(秒)
                int second = Util.hexString2Decimal(splitData.get(index++));
                //保留
                int reserved = Util.hexString2Decimal(splitData.get(index++));
                //平均配速
                int avgPaceSecs = Util.fourByteHexStringToInt(splitData.get(index++));
                //心频数据条目数
                int hrItemCount = Util.fourByteHexStringToInt(splitData.get(index++));
                //心率数据包数
                int pkgCount = Util.fourByteHexStringToInt(splitData.get(index++));
                // LocalDateTime.of throws DateTimeException for out-of-range parts such as month 0
                // or hour 24. The year is the field plus 2000, so a field value of 24 gives 2024.
                sportsRecordData.setDateTime(LocalDateTime.of(year, month, day, hour, minute, second));
                sportsRecordData.setAvgSpeed(avgPaceSecs);
                sportsRecordData.setHeartCount(hrItemCount);
                sportsRecordData.setHeartDataPkgCount(pkgCount);
                logMsg.append("year").append(" = ").append(year)
                        .append(" month").append(" = ").append(month)
                        .append(" day").append(" = ").append(day)
                        .append(" hour").append(" = ").append(hour)
                        .append(" minute").append(" = ").append(minute)
                        .append(" second").append(" = ").append(second)
                        .append(" reserved").append(" = ").append(reserved);
                Logs.i(TAG_DEBUG, logMsg.toString());
                logMsg.delete(0, logMsg.length());
                logMsg.append("avgPaceSecs").append(" = ").append(avgPaceSecs)
                        .append(" hrItemCount").append(" = ").append(hrItemCount)
                        .append(" pkgCount").append(" = ").append(pkgCount);
                Logs.i(TAG_DEBUG, logMsg.toString());
            }
        } else if (serialNum == 2) {
            logMsg.delete(0, logMsg.length());
            // Split from offset 0 so the header is included again. index stays 0, and fields are
            // read by fixed position: 4 type, 5 steps (8 chars), 6 duration, 7 calories, 8
            // distance (8 chars).
            arrLengthRate = new int[]{2, 2, 2, 2, 2, 8, 4, 4, 8};
            index = 0;
            splitData = spiltCmd(msg, arrLengthRate, 0);
            if (splitData.size() == arrLengthRate.length) {
                //运动类型
                int type = Util.hexString2Decimal(splitData.get(index + 4));
                //累计运动记步计数
                int setp = Util.eightByteHexStringToInt(splitData.get(index + 5));
                //持续时间
                int duration = Util.fourByteHexStringToInt(splitData.get(index + 6));
                //卡路里消耗（单位：卡）
                int calories = Util.fourByteHexStringToInt(splitData.get(index + 7));
                //运动距离
                int distance = Util.eightByteHexStringToInt(splitData.get(index + 8));
                // SPORT_TYPE maps the type number to a string resource id. An unknown type only
                // skips this log line; the type number is still stored below.
                Integer sportType = GTDeviceConstants.SPORT_TYPE.get(type);
                if(sportType != null) {
                    logMsg.append("type").append(" = ").append(SportsApplication.sAppContext.getString(sportType))
                            .append(" step").append(" = ").append(setp)
                            .append(" duration").append(" = ").append(duration);
                    Logs.i(TAG_DEBUG, logMsg.toString());
                }
                // The null check keeps a serial-2 packet that arrives with an empty list from
                // throwing; its values are then only logged.
                if(sportsRecordData != null) {
                    sportsRecordData.setSportType(type);
                    sportsRecordData.setStep(setp);
                    sportsRecordData.setDuration(duration);
                    sportsRecordData.setCalories(calories);
                    sportsRecordData.setDistance(distance);
                }
                logMsg.delete(0, logMsg.length());
                logMsg.append("calories").append(" = ").append(calories)
                        .append(" distance").append(" = ").append(distance);
                Logs.i(TAG_DEBUG, logMsg.toString());
            }
        } else if (serialNum == 3) {
            // Sixteen fields from offset 0, the first four being the shared header. Positions 4 to
            // 12 are read in order, position 13 is never read, and the two speeds sit at 14 and
            // 15.
            arrLengthRate = new int[]{2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 4, 2, 4, 4, 4};
            index = 0;
            splitData = spiltCmd(msg, arrLengthRate, 0);
            if (splitData.size() == arrLengthRate.length) {
                int avgHr = Util.hexString2Decimal(splitData.get(index + 4));//平均心率
                int maxHr = Util.hexString2Decimal(splitData.get(index + 5));//最大心率
                int warmUp = Util.hexString2Decimal(splitData.get(index + 6));//热身时间（单位：分钟）
                int fatBurning = Util.hexString2Decimal(splitData.get(index + 7));//燃脂时间（单位：分钟）
                int aerobicExercise = Util.hexString2Decimal(splitData.get(index + 8));//有氧运动时间（单位：分钟）
                int anaerobicExercise = Util.hexString2Decimal(splitData.get(index + 9));//无氧运动时间（单位：分钟）
                int extremeExercise = Util.hexString2Decimal(splitData.get(index + 10));//极限运动时间（单位：分钟）
                int avgStepFrequency = Util.fourByteHexStringToInt(splitData.get(index + 11));//平均步频（单位：步/分钟）
                int avgStrideLength = Util.hexString2Decimal(splitData.get(index + 12));//平均步长（单位：厘米）
                // The minimum speed comes from the last field (15) and the maximum from the one
                // before it (14), the reverse of the order they are stored in.
                int minSpeed = Util.fourByteHexStringToInt(splitData.get(index + 15));//最小速度
                int maxSpeed = Util.fourByteHexStringToInt(splitData.get(index + 14));//最大速度
                if (sportsRecordData != null) {
                    sportsRecordData.setAvgHeartRate(avgHr);
                    sportsRecordData.setMaxHeartRate(maxHr);
                    sportsRecordData.setWarmUpMin(warmUp);
                    sportsRecordData.setFatBurningMin(fatBurning);
                    sportsRecordData.setAerobicMin(aerobicExercise);
                    sportsRecordData.setAnaerobicMin(anaerobicExercise);
                    sportsRecordData.setExtremeMin(extremeExercise);
                    sportsRecordData.setAvgStepFrequency(avgStepFrequency);
                    sportsRecordData.setAvgStrideLength(avgStrideLength);
                    sportsRecordData.setMinSpeed(minSpeed);
                    sportsRecordData.setMaxSpeed(maxSpeed);
                }
                logMsg.delete(0, logMsg.length());
                logMsg.append("avgHr").append(" = ").append(avgHr)
                        .append(" maxHr").append(" = ").append(maxHr)
                        .append(" warmUp").append(" = ").append(warmUp)
                        .append(" fatBurning").append(" = ").append(fatBurning)
                        .append(" aerobicExercise").append(" = ").append(aerobicExercise)
                        .append("anaerobicExercise").append(" = ").append(anaerobicExercise)
                        .append(" extremeExercise").append(" = ").append(extremeExercise)
                        .append(" avgStrideLength").append(" = ").append(avgStrideLength)
                        .append(" minSpeed").append(" = ").append(minSpeed)
                        .append(" maxSpeed").append(" ").append(maxSpeed);
                Logs.i(TAG_DEBUG, logMsg.toString());
            }
        }else if(serialNum > 3){
            // Every heart-rate packet lowers the record's remaining heart-rate packet count by
            // one. Example: a record whose serial-1 packet gave 4 reaches 1 after three such
            // packets.
            if(sportsRecordData != null) {
                sportsRecordData.setHeartDataPkgCount(sportsRecordData.getHeartDataPackageCount() - 1);
            }
        }

        // parseReply ignores this return value; the real result is the change to the list.
        return sportsRecordData;
    }

    /**
     * Swim sessions gathered during the current swim sync. The public syncTodaySwimRecord empties
     * it, and parseSwimData adds each session once.
     */
    @Nullable
    private ArrayList<Swimming> mTodaySwimRecordList = new ArrayList<>();
    /**
     * The session that trip data is currently added to. It stays null until a packet starting with
     * the magic value has been seen, and parseSwimData does nothing while it is null.
     */
    @Nullable
    private Swimming mSwimming;
    /**
     * The HaveNextData byte from the latest header packet, kept as a raw number.
     */
    private int mHaveNextSwimmingData;
    /**
     * Empties the collected sessions so this sync starts from nothing, then starts the request.
     * The callback it builds logs whatever list it is given through printSwimmingData.
     */
    public void syncTodaySwimRecord() {
        mTodaySwimRecordList.clear();
        syncTodaySwimRecord(new WatchAdapter.IEndSyncTodaySwimRecord() {
            @Override
            public void onFinished(ArrayList<Swimming> swimmingList) {
                printSwimmingData(swimmingList);
            }

        });
    }

    /**
     * Every reply to the request, whether a header or a continuation packet, goes to
     * syncTodaySwimRecordReply through a Reply keyed with generateKey("33").
     */
    private void syncTodaySwimRecord(WatchAdapter.IEndSyncTodaySwimRecord callBack){
        syncOneTimeSwimRecord(new WatchAdapter.Reply(generateKey("33")) {
            @Override
            public void reply(String msg) {
                syncTodaySwimRecordReply(msg);
            }
        });
    }

    /**
     * The request body is fixed: it differs from the one in endSyncTodayGpsRecord only in the
     * Reserved byte (0 here), the box version (06) and IsThisTime (1).
     */
    private void syncOneTimeSwimRecord(WatchAdapter.Reply reply) {
        String syncBox="DAADDAAD" + //Magic
                "01" + //SyncOperate (0, 1)
                Util.twoByteIntToHexString(16) + //DataType
                Util.twoByteIntToHexString(4) + //Version
                Util.twoByteIntToHexString(1) + //IsToday
                Util.oneByteIntToHexString(0) + //Reserved
                "06" + //BoxSync ---Version
                Util.oneByteIntToHexString(1) + //IsThisTime (0, 1)
                Util.twoByteIntToHexString(0); //Reserved
        // The CRC-16-CCITT (polynomial 0x1021, initial value 0xFFFF) is computed over syncBox
        // only. The leading 33 is outside the checksum, and the result passes through Util.change
        // before it is appended.
        String msg = "33" + syncBox + Util.change(CRC16.getCRC16CCITT(syncBox, 0x1021, 0xFFFF, true));
        sendMessageToBLEDevice(msg, reply);
    }

    /**
     * Tells header packets from continuation packets by the 8-character field after the first
     * byte. A header starts a new session and parses its summary; either kind then passes its trip
     * part to parseSwimData.
     */
    private void syncTodaySwimRecordReply(String msg){
        Logs.i(TAG_DEBUG, "msg = " + msg);
        // Widths 2+8+2+4+4+4 cover the first 24 characters: a lead byte, the magic, a byte, then
        // total length, command id and packet number, which are only logged.
        int[] arrLengthRate = {2, 8, 2, 4, 4, 4};
        int index = 0;
        List<String> splitData = spiltCmd(msg, arrLengthRate, 0);
        if (splitData.size() == arrLengthRate.length) {
            int length = Util.fourByteHexStringToInt(splitData.get(3));//总长度
            int cmdId = Util.fourByteHexStringToInt(splitData.get(4));//命令ID
            int pkgNo = Util.fourByteHexStringToInt(splitData.get(5));
            Logs.i(TAG_DEBUG, "length = " + length + " cmdId = " + cmdId + " pkgNo = " + pkgNo);
        }
        // The toUpperCase call makes the magic comparison ignore letter case, so daaddaad also
        // matches.
        String magic = splitData.get(1);
        if (magic.toUpperCase().equals("DAADDAAD")) {
            // A header packet always replaces mSwimming. A session only reaches the list once
            // parseSwimData has split its trip data successfully.
            mSwimming = new Swimming();
            arrLengthRate = new int[]{2, 2, 2, 4, 4, 4, 8, 2};
            index = 0;
            // The sync block sits at characters 24 to 52 (2+2+2+4+4+4+8+2 = 28). Only HaveNextData
            // is kept; the other fields are logged.
            splitData = spiltCmd(msg, arrLengthRate, 24);
            if (splitData.size() == arrLengthRate.length) {
                int syncOperate = Util.hexString2Decimal(splitData.get(index++));//Sync；
                int dataType = Util.hexString2Decimal(splitData.get(index++));//DataType；
                int isToday = Util.hexString2Decimal(splitData.get(index++));//IsToday；
                int dataStartOffset = Util.fourByteHexStringToInt(splitData.get(index++));//DataStartOffset；
                int itemCount = Util.fourByteHexStringToInt(splitData.get(index++));//ItemCount；
                int headSize = Util.fourByteHexStringToInt(splitData.get(index++));//HeadSize；
                int dataSize = Util.eightByteHexStringToInt(splitData.get(index++));//DataSize；
                mHaveNextSwimmingData = Util.hexString2Decimal(splitData.get(index++));//HaveNextData；
                mSwimming.trips.clear();
                Logs.i(TAG_DEBUG, "syncOperate = " + syncOperate + " dataType = " + dataType + " isToday = " + isToday);
                Logs.i(TAG_DEBUG, "dataStartOffset = " + dataStartOffset + " itemCount = " + itemCount + " headSize = " + headSize);
                Logs.i(TAG_DEBUG, "dataSize = " + dataSize + " mHaveNextSwimmingData = " + mHaveNextSwimmingData);
            }

            Logs.i(TAG_DEBUG, "Swimming data msg = " + msg);

            // The session summary starts at character 52, and these widths add up to 64
            // characters, so it ends at 116. That is why the trip data below is taken from
            // character 116.
            arrLengthRate = new int[]{4, 2, 2, 2, 2, 2, 4, 2, 2, 4, 4, 4, 4, 4, 4, 4, 2, 4, 8};
            index = 0;
            Logs.i(TAG_DEBUG, "Swimming data header submsg = " + msg.substring(52, 72));
            splitData = spiltCmd(msg, arrLengthRate, 52);
            if (splitData.size() == arrLengthRate.length) {
                int year = Util.fourByteHexStringToInt(splitData.get(index++));//StartYear；
                int month = Util.hexString2Decimal(splitData.get(index++));//StartMonth；
                int day = Util.hexString2Decimal(splitData.get(index++));//StartDay；
                int hour = Util.hexString2Decimal(splitData.get(index++));//StartHour；
                int minute = Util.hexString2Decimal(splitData.get(index++));//StartMinute；
                int second = Util.hexString2Decimal(splitData.get(index++));//StartSecond；
                int itemCount = Util.fourByteHexStringToInt(splitData.get(index++));//ItemCount；
                int version = Util.hexString2Decimal(splitData.get(index++));//MsgVersion；
                int type = Util.hexString2Decimal(splitData.get(index++));//Type；
                int calories = Util.fourByteHexStringToInt(splitData.get(index++));//Calories；
                int distance = Util.fourByteHexStringToInt(splitData.get(index++));//Distance；
                int confirmDistance = Util.fourByteHexStringToInt(splitData.get(index++));//ConfirmDistance；
                int tripCount = Util.fourByteHexStringToInt(splitData.get(index++));//TripCount；
                int duration = Util.fourByteHexStringToInt(splitData.get(index++));//Duration；
                int averageSwolf = Util.fourByteHexStringToInt(splitData.get(index++));//AverageSwolf；
                int totalStrokes = Util.fourByteHexStringToInt(splitData.get(index++));//TotalStrokes；
                int mainPosture = Util.hexString2Decimal(splitData.get(index++));//MainPosture；
                int poolDistance = Util.fourByteHexStringToInt(splitData.get(index++));//PoolDistance；
                int size = Util.eightByteHexStringToInt(splitData.get(index++));//Size；
                mSwimming.year = year;
                mSwimming.month = month;
                mSwimming.day = day;
                mSwimming.hour = hour;
                mSwimming.minute = minute;
                mSwimming.second = second;
                mSwimming.itemCount = itemCount;
                mSwimming.version = version;
                mSwimming.type = type;
                mSwimming.calories = calories;
                mSwimming.distance = distance;
                mSwimming.confirmDistance = confirmDistance;
                mSwimming.tripCount = tripCount;
                mSwimming.duration = duration;
                mSwimming.averageSwolf = averageSwolf;
                mSwimming.totalStrokes = totalStrokes;
                mSwimming.mainPosture = mainPosture;
                mSwimming.poolDistance = poolDistance;
                mSwimming.size = size;
            }
            Logs.i(TAG_DEBUG, "Swimming data submsg = " + msg.substring(116));
            // In a header packet, the trip data follows the 116-character prefix.
            parseSwimData(msg.substring(116));
        } else {
            // In a continuation packet, only the first 2 characters come before the trip data, and
            // the trips are added to the session opened by the last header.
            parseSwimData(msg.substring(2));
        }
    }

    /**
     * Splits the text into 16-character trips and adds them to mSwimming. A trip is added only
     * when the whole split succeeds.
     */
    private void parseSwimData(String msg){
        if(mSwimming == null){
            return;
        }
        List<String> splitData = null;
        // Each trip takes 2+2+4+4+4 = 16 characters, and integer division drops any remainder.
        // Example: 40 characters give 2 trips, and the last 8 are not given a width.
        int count = msg.length()/16;
        Logs.i(TAG_DEBUG, "swim data data.length = "+msg.length()+" count = "+count);
        Integer[] temps = {2,2,4,4,4};
        Integer[] lengths = new Integer[0];
        // Repeats the five trip widths once per trip, so 2 trips give ten widths.
        for(int i = 0; i < count; i++) {
            lengths = concat(lengths, temps);
        }
        // spiltCmd takes an int array, so the boxed Integer widths are unboxed here.
        int[] arrLengthRate = Arrays.stream(lengths).mapToInt(Integer::valueOf).toArray();
        splitData = spiltCmd(msg, arrLengthRate, 0);
        if (splitData.size() == arrLengthRate.length) {
            for(int i = 0; i < count; i++) {
                // Trip i uses split fields i*5 to i*5+4. Example: the second trip reads fields 5
                // to 9.
                Swimming.Trip trip = new Swimming.Trip(
                        Util.hexString2Decimal(splitData.get(i * 5 + 0)),//SwolfIndex
                        Util.hexString2Decimal(splitData.get(i * 5 + 1)),//Posture
                        Util.fourByteHexStringToInt(splitData.get(i * 5 + 2)),//StrokesNumber
                        Util.fourByteHexStringToInt(splitData.get(i * 5 + 3)),//Trip Duration
                        Util.fourByteHexStringToInt(splitData.get(i * 5 + 4))//Trip Distance
                );
                mSwimming.trips.add(trip);
            }
            // Compares by identity, so a session whose trips come over several packets is added
            // once, when its first batch is parsed, and later batches only extend it.
            if (mTodaySwimRecordList.isEmpty() || mTodaySwimRecordList.get(mTodaySwimRecordList.size() - 1) != mSwimming) {
                mTodaySwimRecordList.add(mSwimming);
            }
        }
    }

    /**
     * Writes one log line per session and then one per trip, reusing a single builder that is
     * emptied before each line.
     */
    private void printSwimmingData(ArrayList<Swimming> swimmingArrayList){
        StringBuilder logMsg = new StringBuilder();
        for(Swimming swimming : swimmingArrayList) {
            logMsg.delete(0, logMsg.length());
            logMsg.append("Swimming").append("  ")
                    .append("year = ").append(swimming.year).append(" ")
                    .append("month = ").append(swimming.month).append(" ")
                    .append("day = ").append(swimming.day).append(" ")
                    .append("hour = ").append(swimming.hour).append(" ")
                    .append("minute = ").append(swimming.minute).append(" ")
                    .append("second = ").append(swimming.second).append(" ")
                    .append("itemCount = ").append(swimming.itemCount).append(" ")
                    .append("version = ").append(swimming.version).append(" ")
                    .append("type = ").append(swimming.type).append(" ")
                    .append("calories = ").append(swimming.calories).append(" ")
                    .append("distance = ").append(swimming.distance).append(" ")
                    .append("confirmDistance = ").append(swimming.confirmDistance).append(" ")
                    .append("tripCount = ").append(swimming.tripCount).append(" ")
                    .append("duration = ").append(swimming.duration).append(" ")
                    .append("averageSwolf = ").append(swimming.averageSwolf).append(" ")
                    .append("totalStrokes = ").append(swimming.totalStrokes).append(" ")
                    .append("mainPosture = ").append(swimming.mainPosture).append(" ")
                    .append("poolDistance = ").append(swimming.poolDistance).append(" ")
                    .append("size = ").append(swimming.size);
            Logs.i(TAG_DEBUG, logMsg.toString());
            for(Swimming.Trip trip : swimming.trips) {
                logMsg.delete(0, logMsg.length());
                logMsg.append("trip").append(" ")
                        .append("swolf = ").append(trip.swolf).append(" ")
                        .append("posture = ").append(trip.posture).append(" ")
                        .append("strokesNumber = ").append(trip.strokesNumber).append(" ")
                        .append("duration = ").append(trip.duration).append(" ")
                        .append("distance = ").append(trip.distance);
                Logs.i(TAG_DEBUG, logMsg.toString());
            }
        }
    }

    /**
     * Sends a fixed sync box, built and checksummed like the swim request but with Reserved 1, box
     * version 05 and IsThisTime 0. The reply is logged, and then the callback's onFinished runs.
     */
    private void endSyncTodayGpsRecord(IEndSyncCurrentTimeGpsRecord callBack){
        String syncBox="DAADDAAD" + //Magic
                "01" + //SyncOperate (0, 1)
                Util.twoByteIntToHexString(16) + //DataType
                Util.twoByteIntToHexString(4) + //Version
                Util.twoByteIntToHexString(1) + //IsToday
                Util.oneByteIntToHexString(1) + //Reserved
                "05" + //BoxSync ---Version
                Util.oneByteIntToHexString(0) + //IsThisTime (0, 1)
                Util.twoByteIntToHexString(0); //Reserved
        // As in the swim request, the checksum covers syncBox only and not the leading 33.
        String msg = "33" + syncBox + Util.change(CRC16.getCRC16CCITT(syncBox, 0x1021, 0xFFFF, true));
        sendMessageToBLEDevice(msg, new WatchAdapter.Reply(generateKey("33")) {
            @Override
            public void reply(String msg) {
                // onFinished runs after the confirm parse whether or not that parse read any
                // fields.
                endSyncTodayGpsRecordConfirm(msg);
                callBack.onFinished();
            }

        });
    }

    /**
     * Reads the same 24-character prefix and 28-character sync block layout as
     * syncTodaySwimRecordReply, but only logs them; nothing is stored.
     */
    private void endSyncTodayGpsRecordConfirm(String msg){
        int[] arrLengthRate = {2, 8, 2, 4, 4, 4};
        int index = 0;
        List<String> splitData = spiltCmd(msg, arrLengthRate, 0);
        if (splitData.size() == arrLengthRate.length) {
            int length = Util.fourByteHexStringToInt(splitData.get(3));//总长度
            int cmdId = Util.fourByteHexStringToInt(splitData.get(4));//命令ID
            int pkgNo = Util.fourByteHexStringToInt(splitData.get(5));
            Logs.i(TAG_DEBUG, "length = " + length + " cmdId = " + cmdId + " pkgNo = " + pkgNo);
        }

        arrLengthRate = new int[]{2, 2, 2, 4, 4, 4, 8, 2};
        index = 0;
        splitData = spiltCmd(msg, arrLengthRate, 24);
        if (splitData.size() == arrLengthRate.length) {
            int syncOperate = Util.hexString2Decimal(splitData.get(index++));//Sync；
            int dataType = Util.hexString2Decimal(splitData.get(index++));//DataType；
            int isToday = Util.hexString2Decimal(splitData.get(index++));//IsToday；
            int dataStartOffset = Util.fourByteHexStringToInt(splitData.get(index++));//DataStartOffset；
            int itemCount = Util.fourByteHexStringToInt(splitData.get(index++));//ItemCount；
            int headSize = Util.fourByteHexStringToInt(splitData.get(index++));//HeadSize；
            int dataSize = Util.eightByteHexStringToInt(splitData.get(index++));//DataSize；
            int haveNextData = Util.hexString2Decimal(splitData.get(index++));//HaveNextData；
            Logs.i(TAG_DEBUG, "syncOperate = " + syncOperate + " dataType = " + dataType + " isToday = " + isToday);
            Logs.i(TAG_DEBUG, "dataStartOffset = " + dataStartOffset + " itemCount = " + itemCount + " headSize = " + headSize);
            Logs.i(TAG_DEBUG, "dataSize = " + dataSize + " haveNextData = " + haveNextData);
        }
    }

    /**
     * Runs the base start logic first, then begins the sport-record sync. The count request is
     * still skipped if a reply is pending.
     */
    @Override
    public void startSync() {
        super.startSync();
        syncSportRecord();
    }

    /**
     * Callback for endSyncTodayGpsRecord, called once when its reply has been handled.
     */
    interface IEndSyncCurrentTimeGpsRecord {
        public void onFinished();
    }
}
