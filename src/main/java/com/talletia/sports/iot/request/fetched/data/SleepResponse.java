/*
 * Maps the server's reply for fetched sleep records and hands each one to the watch data
 * repository. Each SleepParser derives an epoch day and a month number from its record's date
 * string. It also forwards the awake, deep, eye-move, light and total minutes, the end time in
 * seconds and the detail list from the wrapped upload record.
 */
package com.talletia.sports.iot.request.fetched.data;

import com.google.gson.annotations.SerializedName;
import com.talletia.sports.iot.request.data.SleepNetUploadData;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.utils.TimeUtils;
import com.talletia.sports.watch.source.WatchDataRepository;

import java.io.Serializable;
import java.time.LocalDate;
import java.util.List;

/**
 * 睡眠数据的回调对象。
 *
 */
public class SleepResponse implements Serializable {

    @SerializedName("code")
    private int code;

    @SerializedName("msg")
    String message;

    @SerializedName("data")
    List<SleepParser> dataList;

    /**
     * 解析后保存数据到本地。
     */
    public void saveData() {
        // Nothing is saved when the list is empty or when the data key is absent, since Gson then
        // leaves the field null.
        if (dataList != null && dataList.size() > 0) {
            for (SleepParser sleepParser : dataList) {
                WatchDataRepository.getInstance().saveFetchedSleep(sleepParser);
            }
        }
    }

    /**
     * 睡眠数据解析类
     */
    public static class SleepParser implements Serializable {

        @SerializedName("timestamp")
        long timestamp;

        @SerializedName("record")
        SleepNetUploadData.SleepInfo record;

        public long getEpochDay() {
            // The raw date is logged before parsing, so a string that fails DATE_FORMAT5 and
            // throws DateTimeParseException still appears in the log.
            Logs.d("SleepResponse", "getEpochDay -> record.getDate() = " + record.getDate());
            return LocalDate.parse(record.getDate(), TimeUtils.DATE_FORMAT5).toEpochDay();
        }

        public int getMonthNum() {
            return LocalDate.parse(record.getDate(), TimeUtils.DATE_FORMAT5).getMonthValue();
        }

        public int getAwakeMinutes() {
            return record.getAwakeMinutes();
        }

        public int getDeepMinutes() {
            return record.getDeepMinutes();
        }

        public int getEyeMoveMinutes() {
            return record.getEyeMoveMinutes();
        }

        public int getLightMinutes() {
            return record.getLightMinutes();
        }

        public int getTotalMinutes() {
            return record.getTotalMinutes();
        }

        public long getEndTimeSecond() {
            return record.getEndTimeSecond();
        }

        public List<SleepNetUploadData.Detail> getSleepDetails() {
            return record.getSleepDetails();
        }

    }
}
