/*
 * Maps the server's reply for fetched heart-rate records and saves them one at a time through the
 * watch data repository. Each HeartRateParser turns its record's date string into an epoch day and
 * a month number. It also forwards the average, maximum, minimum and silent heart rates and the
 * per-point list from the wrapped upload record.
 */
package com.talletia.sports.iot.request.fetched.data;

import com.google.gson.annotations.SerializedName;
import com.talletia.sports.iot.request.data.HeartRateNetUploadData;
import com.talletia.sports.utils.TimeUtils;
import com.talletia.sports.watch.source.WatchDataRepository;

import java.io.Serializable;
import java.time.LocalDate;
import java.util.List;

/**
 * 心率数据的回调对象。
 *
 */
public class HeartRateResponse implements Serializable {

    @SerializedName("code")
    private int code;

    @SerializedName("msg")
    String message;

    @SerializedName("data")
    List<HeartRateParser> dataList;

    /**
     * 解析后保存数据到本地。
     */
    public void saveData() {
        // Nothing is saved when the list is empty or when the data key is absent, since Gson then
        // leaves the field null.
        if (dataList != null && dataList.size() > 0) {
            for (HeartRateParser heartRateParser : dataList) {
                WatchDataRepository.getInstance().saveFetchedHeartRate(heartRateParser);
            }
        }
    }

    /**
     * 心率数据解析类
     */
    public static class HeartRateParser implements Serializable {

        @SerializedName("timestamp")
        long timestamp;

        @SerializedName("record")
        HeartRateNetUploadData.HeartRateInfo record;

        public long getEpochDay() {
            // Parses with DATE_FORMAT5 on every call, and getMonthNum repeats the parse. A null
            // record or a date string that does not match the pattern throws.
            return LocalDate.parse(record.getDate(), TimeUtils.DATE_FORMAT5).toEpochDay();
        }

        public int getMonthNum() {
            return LocalDate.parse(record.getDate(), TimeUtils.DATE_FORMAT5).getMonthValue();
        }

        public int getAvgHeartRate() {
            return record.getAvgHeartRate();
        }

        public int getMaxHeartRate() {
            return record.getMaxHeartRate();
        }

        public int getMinHeartRate() {
            return record.getMinHeartRate();
        }

        public int getSilentHeartRate() {
            return record.getSilentHeartRate();
        }

        public List<HeartRateNetUploadData.Detail> getHeartRateList() {
            return record.getHeartRateList();
        }

    }
}
