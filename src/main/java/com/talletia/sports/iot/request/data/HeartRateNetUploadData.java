/*
 * Wraps one day of heart-rate data as an upload body under the JSON key heartRate. The body holds
 * the date string, average, max, min and silent statistics, and a list of per-sample rate and
 * epoch_ms pairs. A database HeartRateData row is first converted to a HeartRateOfDay, so both
 * constructors produce the same shape. getTimestamp ties the upload to midnight UTC of its date.
 * The history overwrite rules pair the heartRate path with Exist and its date field with Equal.
 */
package com.talletia.sports.iot.request.data;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.talletia.sports.iot.request.OverWriteRule;
import com.talletia.sports.utils.TimeUtils;
import com.talletia.sports.watch.operator.data.HeartRateOfDay;
import com.talletia.sports.watch.source.db.entity.daily.HeartRateData;
import com.talletia.sports.watch.source.network.data.BaseBodyData;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

public class HeartRateNetUploadData extends BaseBodyData implements Serializable {

    @SerializedName("heartRate")
    private HeartRateInfo heartRate;

    public HeartRateNetUploadData(@Nonnull HeartRateOfDay data) {
        this.heartRate = new HeartRateInfo(data);
    }

    public HeartRateNetUploadData(@Nonnull HeartRateData data) {
        this.heartRate = new HeartRateInfo(new HeartRateOfDay(data));
    }

    @Override
    public long getTimestamp() {
        // Parses the date with DATE_FORMAT5 and reads midnight as UTC rather than local time, so
        // the result is the same on every device. For day D, the result is D at 00:00 UTC in epoch
        // milliseconds. A date string that doesn't match the format throws DateTimeParseException.
        return LocalDateTime.of(LocalDate.parse(heartRate.getDate(), TimeUtils.DATE_FORMAT5),
                LocalTime.MIN).toInstant(ZoneOffset.UTC).toEpochMilli();
    }

    @Override
    @Nullable
    public List<OverWriteRule.RuleItem> getHistoryOverWriteRule() {
        // Each call builds a new list, so a caller can change it without affecting later calls.
        List<OverWriteRule.RuleItem> list = new ArrayList<>();
        list.add(new OverWriteRule.RuleItem("deviceInfo/health/heartRate", "Exist"));
        list.add(new OverWriteRule.RuleItem("deviceInfo/health/heartRate/date", "Equal"));
        return list;
    }

    @Override
    @Nullable
    public String getCommonHeader(@Nullable Map<String, Object> params) {
        return null;
    }

    public static class HeartRateInfo implements Serializable {

        @SerializedName("date")
        private String date;

        @SerializedName("statistics")
        private Statistics statistics;

        /**
         * The list starts empty and is filled only by the constructor, so a day without samples
         * serializes as an empty detail array rather than null.
         */
        @SerializedName("detail")
        private List<Detail> details = new ArrayList<>();

        public HeartRateInfo(@Nonnull HeartRateOfDay data) {
            this.date = data.mDay.toNetSaveString();
            statistics = new Statistics(data.getAverageRate(), data.getHighestRate(), data.getLowestRate(), data.mSilentHeartRateOfDay);
            ArrayList<HeartRateOfDay.ItemData> items = data.heartRateList;
            // A null or empty sample list leaves details empty instead of failing.
            if (items != null && items.size() > 0) {
                for (HeartRateOfDay.ItemData itemData : items) {
                    // Samples keep their source order, and each time value is written unchanged as
                    // epoch_ms.
                    details.add(new Detail(itemData.mHeartValue, itemData.mTime));
                }
            }
        }

        public String getDate() {
            return date;
        }

        /**
         * statistics is always set in the constructor, so the statistics getters never meet a
         * null.
         */
        public int getAvgHeartRate() {
            return statistics.avg;
        }
        public int getMaxHeartRate() {
            return statistics.max;
        }
        public int getMinHeartRate() {
            return statistics.min;
        }

        public int getSilentHeartRate() {
            return statistics.silent;
        }


        /**
         * Returns the live list rather than a copy, so a caller's changes appear in the serialized
         * body.
         */
        public List<HeartRateNetUploadData.Detail> getHeartRateList() {
            return details;
        }
    }

    /**
     * The field names become the JSON keys avg, max, min and silent, filled in constructor
     * argument order.
     */
    public static class Statistics implements Serializable {

        @SerializedName("avg")
        private int avg;

        @SerializedName("max")
        private int max;

        @SerializedName("min")
        private int min;

        @SerializedName("silent")
        private int silent;

        public Statistics(int avg, int max, int min, int silent) {
            this.avg = avg;
            this.max = max;
            this.min = min;
            this.silent = silent;
        }
    }

    public static class Detail implements Serializable {

        @SerializedName("rate")
        private int rate;

        @SerializedName("epoch_ms")
        private long epoch_ms;

        public Detail(int rate, long epoch_ms) {
            this.rate = rate;
            this.epoch_ms = epoch_ms;
        }

        public int getRate() {
            return rate;
        }

        public long getEpochMs() {
            return epoch_ms;
        }
    }
}
