/*
 * Parses a reply carrying a list of sport records, each wrapped with a timestamp, and saveData
 * hands the whole list to WatchDataRepository for storage. The nested parser exposes each record's
 * values through getters that forward to the wrapped SportDetail, so callers read the values
 * without reaching into that object.
 */
package com.talletia.sports.iot.request.fetched.data;

import com.google.gson.annotations.SerializedName;

import com.talletia.sports.iot.request.data.DeviceSportRecordPkgDataBody;
import com.talletia.sports.watch.source.WatchDataRepository;
import com.talletia.sports.watch.source.db.entity.sports.SwimmingContentDb;

import java.io.Serializable;
import java.util.List;

public class SportsRecordPkgDataResponse implements Serializable {
    @SerializedName("code")
    private int code;

    @SerializedName("data")
    List<SportsRecordPkgDataParser> dataList;

    @SerializedName("msg")
    String message;

    /**
     * Skips the repository call when the list is null or empty, so saving a reply with no records
     * does nothing; otherwise the list is passed to the repository in a single call.
     */
    public void saveData() {
        if (dataList != null && dataList.size()> 0) {
            WatchDataRepository.getInstance().saveFetchedSportsRecordPkgData(dataList);
        }

    }

    /**
     * One element of "data": the "record" object becomes sportDetail and "timestamp" becomes a
     * long kept alongside it.
     */
    public static class SportsRecordPkgDataParser implements Serializable {
        @SerializedName("record")
        DeviceSportRecordPkgDataBody.SportDetail sportDetail;
        /**
         * No getter in this class returns this value; getDate reads the date from the record
         * instead.
         */
        @SerializedName("timestamp")
        long timestamp;

        /**
         * Every getter here forwards to sportDetail without a null check, so it requires an
         * element that had a "record" key; otherwise any call throws NullPointerException.
         */
        public int geRelaxMnt() {
            return sportDetail.getRelaxMnt();
        }

        public int getAerobicMnt() {
            return sportDetail.getAerobicMnt();
        }

        public int getAnaerobicMnt() {
            return sportDetail.getAnaerobicMnt();
        }

        public int getAvgHeartRate() {
            return sportDetail.getAvgHeartRate();
        }

        public int getAvgSpeed() {
            return sportDetail.getAvgSpeed();
        }

        public int getAvgStepFrequency() {
            return sportDetail.getAvgStepFrequency();
        }

        public int getAvgStrideLength() {
            return sportDetail.getAvgStrideLength();
        }

        public int getCal() {
            return sportDetail.getCal();
        }

        public long getDate() {
            return sportDetail.getDate();
        }

        public int getDis() {
            return sportDetail.getDis();
        }

        public int getDur() {
            return sportDetail.getDur();
        }

        public int getExtremeMnt() {
            return sportDetail.getExtremeMnt();
        }

        public int getFatBurningMnt() {
            return sportDetail.getFatBurningMnt();
        }

        public int getMaxHeartRate() {
            return sportDetail.getMaxHeartRate();
        }

        public int getMaxSpeed() {
            return sportDetail.getMaxSpeed();
        }

        public int getMinHeartRate() {
            return sportDetail.getMinHeartRate();
        }

        public int getMinSpeed() {
            return sportDetail.getMinSpeed();
        }

        public List<DeviceSportRecordPkgDataBody.AvgPace> getPaceList() {
            return sportDetail.getPaceList();
        }

        public String getRtIndex() {
            return sportDetail.getRtIndex();
        }

        public String getSportIndex() {
            return sportDetail.getSportIndex();
        }

        public int getStep() {
            return sportDetail.getStep();
        }

        /**
         * Returns the swimming part of the record, typed as the database entity SwimmingContentDb.
         */
        public SwimmingContentDb getSwimmingContentDb() {
            return sportDetail.getSwimmingContentDb();
        }

        public int getType() {
            return sportDetail.getType();
        }

        public int getWarmUpMnt() {
            return sportDetail.getWarmUpMnt();
        }
    }
}
