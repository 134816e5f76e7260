/*
 * Maps the server's reply for fetched sports records and saves them through the watch data
 * repository. Unlike the other fetched responses, saveData passes the whole list in one call
 * instead of record by record. Each SportsRecordParser forwards the average and maximum heart
 * rate, speed, steps, type, sport index, date and the other numeric fields of the wrapped sport
 * detail.
 */
package com.talletia.sports.iot.request.fetched.data;

import com.google.gson.annotations.SerializedName;
import com.talletia.sports.iot.request.data.DeviceSportsBody;
import com.talletia.sports.watch.source.WatchDataRepository;

import java.io.Serializable;
import java.util.List;

/**
 * 运动记录数据的回调对象。
 *
 */
public class SportsRecordResponse implements Serializable {

    @SerializedName("code")
    private int code;

    @SerializedName("msg")
    String message;

    @SerializedName("data")
    List<SportsRecordParser> dataList;

    /**
     * 解析后保存数据到本地。
     */
    public void saveData() {
        if (dataList != null && dataList.size() > 0) {
            // The repository receives the same list object this response holds, not a copy.
            WatchDataRepository.getInstance().saveFetchedSportsRecord(dataList);
        }
    }


    /**
     * 运动记录数据解析类
     */
    public static class SportsRecordParser implements Serializable {

        @SerializedName("timestamp")
        long timestamp;

        /**
         * Filled from the JSON key record. Every getter dereferences it, so any accessor call on a
         * parser without a record throws.
         */
        @SerializedName("record")
        DeviceSportsBody.SportDetail sportDetail;

        public int getAvgHeartRate() {
            return sportDetail.getAvgHeartRate();
        }

        public int getAvgSpeed() {
            return sportDetail.getAvgSpeed();
        }

        public int getCal() {
            return sportDetail.getCal();
        }

        public int getDis() {
            return sportDetail.getDis();
        }

        public int getDur() {
            return sportDetail.getDur();
        }

        public int getMaxHeartRate() {
            return sportDetail.getMaxHeartRate();
        }

        public int getStep() {
            return sportDetail.getStep();
        }

        public int getType() {
            return sportDetail.getType();
        }

        public String getSportIndex() {
            return sportDetail.getSportIndex();
        }

        public long getDate() {
            return sportDetail.getDate();
        }
    }
}
