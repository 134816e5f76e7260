/*
 * Turns one day of blood-oxygen readings into the upload form: a date string, one Detail per
 * reading and summary Statistics, all serialized under "bloodOxygan". The day's timestamp is
 * midnight UTC of that date. Its overwrite rules name the bloodOxygan node with Exist and its date
 * with Equal.
 */
package com.talletia.sports.iot.request.data;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.talletia.sports.iot.request.OverWriteRule;
import com.talletia.sports.utils.TimeUtils;
import com.talletia.sports.watch.operator.data.BloodOxygen;
import com.talletia.sports.watch.operator.data.BloodOxygenOfDay;
import com.talletia.sports.watch.source.db.entity.daily.BloodOxygenData;
import com.talletia.sports.watch.source.network.data.BaseBodyData;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BloodOxygenNetUploadData extends BaseBodyData implements Serializable {
    /**
     * One reading; the reading's measureTime is stored under epoch_second.
     */
    static public class Detail implements Serializable {
        @SerializedName(value = "heart_rate")
        private int heartRate;
        @SerializedName(value = "epoch_second")
        private long epochSecond;

        @SerializedName(value = "oxygen")
        private int oxygen;

        public Detail(int heartRate, long second, int bloodOxygen) {
            this.heartRate = heartRate;
            this.epochSecond = second;
            this.oxygen = bloodOxygen;
        }

        public int getHeartRate() {
            return heartRate;
        }

        public long getEpochSecond() {
            return epochSecond;
        }

        public int getOxygen() {
            return oxygen;
        }
    }

    /**
     * The JSON key is spelled "bloodOxygan", and the overwrite-rule paths below use the same
     * spelling, so both must change together.
     */
    @SerializedName("bloodOxygan")
    private BloodOxygenInfo bloodOxygen;

    /**
     * Daily summary; count is the number of readings, or 0 when the list is null.
     */
    public static class Statistics implements Serializable {
        @SerializedName("avg")
        private int avg;
        @SerializedName("max")
        private int max;
        @SerializedName("min")
        private int min;
        @SerializedName("count")
        private int count;

        public Statistics(int avg, int max, int min, int count) {
            this.avg = avg;
            this.max = max;
            this.min = min;
            this.count = count;
        }
    }

    public BloodOxygenNetUploadData(BloodOxygenOfDay bloodOxygenOfDay) {
        bloodOxygen = new BloodOxygenInfo(bloodOxygenOfDay);
    }

    /**
     * Goes through a BloodOxygenOfDay, so both constructors share one conversion path.
     */
    public BloodOxygenNetUploadData(BloodOxygenData data) {
        bloodOxygen = new BloodOxygenInfo(new BloodOxygenOfDay(data));
    }

    public static class BloodOxygenInfo implements Serializable {
        @SerializedName("date")
        private String date;

        @SerializedName("detail")
        private List<Detail> detail = new ArrayList<>();

        @SerializedName("statistics")
        private Statistics statistics;

        /**
         * Leaves statistics null, so the statistic getters below depend on the BloodOxygenOfDay
         * constructor having run.
         */
        public BloodOxygenInfo() {
        }

        public BloodOxygenInfo(BloodOxygenOfDay bloodOxygenOfDay) {
            // The date string must parse with TimeUtils.DATE_FORMAT5, because getTimestamp reads
            // it back that way.
            setDate(bloodOxygenOfDay.getDay().toNetSaveString());
            List<BloodOxygen> list = bloodOxygenOfDay.getOxygenList();
            // A null or empty reading list leaves detail empty, while statistics are still built
            // from the day's own values.
            if (list != null && list.size() > 0) {
                for (BloodOxygen oxygen : list) {
                    detail.add(new Detail(oxygen.heartRate, oxygen.measureTime, oxygen.bloodOxygen));
                }
            }

            statistics = new Statistics(
                    bloodOxygenOfDay.getAverageOxygen(),
                    bloodOxygenOfDay.getOxygenMax(),
                    bloodOxygenOfDay.getOxygenMin(),
                    bloodOxygenOfDay.getOxygenList() == null ? 0 : bloodOxygenOfDay.getOxygenList().size());
        }

        public BloodOxygenInfo setDate(String date) {
            this.date = date;
            return this;
        }

        public String getDate() {
            return date;
        }

        /**
         * Reads from statistics, which only the BloodOxygenOfDay constructor sets.
         */
        public int getOxygenMax() {
            return statistics.max;
        }

        public int getOxygenMin() {
            return statistics.min;
        }

        public int getOxygenAvg() {
            return statistics.avg;
        }

        public List<Detail> getOxygenDetailList() {
            return detail;
        }
    }

    /**
     * Parses the date and takes its start in UTC; a date one day after the epoch gives 86400000
     * milliseconds.
     */
    @Override
    public long getTimestamp() {
        return LocalDateTime.of(
                LocalDate.parse(bloodOxygen.getDate(), TimeUtils.DATE_FORMAT5),
                LocalTime.MIN)
                .toInstant(ZoneOffset.UTC).toEpochMilli();
    }

    /**
     * Builds a fresh list on each call. The paths follow the deviceInfo/health nesting that
     * DeviceHealthBody produces, with Exist on the node and Equal on its date.
     */
    @Nullable
    @Override
    public List<OverWriteRule.RuleItem> getHistoryOverWriteRule() {
        List<OverWriteRule.RuleItem> ruleList = new ArrayList<>();
        ruleList.add(new OverWriteRule.RuleItem("deviceInfo/health/bloodOxygan", "Exist"));
        ruleList.add(new OverWriteRule.RuleItem("deviceInfo/health/bloodOxygan/date", "Equal"));
        return ruleList;
    }

    /**
     * Returns no header of its own.
     */
    @Nullable
    @Override
    public String getCommonHeader(@Nullable Map<String, Object> historyOverwriteRuleMap) {
        return null;
    }

}
