/*
 * Wraps one day of sleep data as an upload body under the JSON key sleep. The body holds the date
 * string, per-stage minute totals with an end time, and a list of duration and status segments. A
 * database SleepData row is first converted to a SleepDataOfDay, so both constructors produce the
 * same shape. getTimestamp gives midnight UTC of the date. The history overwrite rules pair the
 * sleep path with Exist and its date field with Equal.
 */
package com.talletia.sports.iot.request.data;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.talletia.sports.iot.request.OverWriteRule;
import com.talletia.sports.utils.TimeUtils;
import com.talletia.sports.watch.operator.data.SleepDataOfDay;
import com.talletia.sports.watch.source.db.entity.daily.SleepData;
import com.talletia.sports.watch.source.network.data.BaseBodyData;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SleepNetUploadData extends BaseBodyData implements Serializable {

    @SerializedName("sleep")
    private SleepInfo sleep;

    public SleepNetUploadData(SleepDataOfDay data) {
        this.sleep = new SleepInfo(data);
    }

    public SleepNetUploadData(SleepData data) {
        this.sleep = new SleepInfo(new SleepDataOfDay(data));
    }

    @Override
    public long getTimestamp() {
        // As with the other daily uploads, the date is parsed with DATE_FORMAT5 and placed at
        // 00:00 UTC. A date string that doesn't match the format throws DateTimeParseException.
        return LocalDateTime.of(LocalDate.parse(sleep.date, TimeUtils.DATE_FORMAT5),
                LocalTime.MIN).toInstant(ZoneOffset.UTC).toEpochMilli();
    }

    @Override
    @Nullable
    public List<OverWriteRule.RuleItem> getHistoryOverWriteRule() {
        // Each call builds a new list holding the two rule items.
        List<OverWriteRule.RuleItem> list = new ArrayList<>();
        list.add(new OverWriteRule.RuleItem("deviceInfo/health/sleep", "Exist"));
        list.add(new OverWriteRule.RuleItem("deviceInfo/health/sleep/date", "Equal"));
        return list;
    }

    @Override
    @Nullable
    public String getCommonHeader(@Nullable Map<String, Object> params) {
        return null;
    }

    public static class SleepInfo {

        @SerializedName("date")
        private String date;

        @SerializedName("statistics")
        private Statistics statistics;

        /**
         * The list starts empty, so a day without segments serializes as an empty detail array.
         */
        @SerializedName("detail")
        private List<Detail> details = new ArrayList<>();

        public SleepInfo(SleepDataOfDay data) {
            this.date = data.day.toNetSaveString();
            // The arguments follow the Statistics constructor order (awake, deep, eye-move, light,
            // total, end time), not the field declaration order. If either side is reordered, the
            // other must change with it, or minutes land under the wrong JSON key.
            statistics = new SleepNetUploadData.Statistics(data.wakeMinute,
                    data.deepSleepMinute,
                    data.eyeMoveSleepMinute,
                    data.lightSleepMinute,
                    data.totalMinute,
                    data.getEndTimeSecondsOfDay());

            List<SleepDataOfDay.SleepItem> items = data.itemList;
            // A null or empty segment list leaves details empty.
            if (items != null && items.size() > 0) {
                for (SleepDataOfDay.SleepItem itemData : items) {
                    // Segments keep the order of itemList, and each one stores its duration in
                    // minutes and its integer status code.
                    details.add(new SleepNetUploadData.Detail(itemData.getDurationMinutes(), itemData.getSleepStatus()));
                }
            }
        }

        public String getDate() {
            return date;
        }

        public int getAwakeMinutes() {
            return statistics.awake_mnt;
        }

        public int getDeepMinutes() {
            return statistics.deep_mnt;
        }

        public int getEyeMoveMinutes() {
            return statistics.eye_move_mnt;
        }

        public int getLightMinutes() {
            return statistics.light_mnt;
        }

        public int getTotalMinutes() {
            return statistics.total_mnt;
        }

        /**
         * Returns the value from getEndTimeSecondsOfDay, widened to long when stored.
         */
        public long getEndTimeSecond() {
            return statistics.end_time_second;
        }

        /**
         * Returns the live list rather than a copy.
         */
        public List<SleepNetUploadData.Detail> getSleepDetails() {
            return details;
        }

    }

    /**
     * The JSON keys come from SerializedName, so the Java field order doesn't affect the output.
     * SleepInfo's getters read these package-private fields directly.
     */
    public static class Statistics implements Serializable {

        @SerializedName("awake_mnt")
        int awake_mnt;

        @SerializedName("eye_move_mnt")
        int eye_move_mnt;

        @SerializedName("light_mnt")
        int light_mnt;

        @SerializedName("deep_mnt")
        int deep_mnt;

        @SerializedName("total_mnt")
        int total_mnt;

        @SerializedName("end_time_second")
        long end_time_second;


        /**
         * Here, deep comes before eye-move and light, unlike the field declaration order.
         */
        public Statistics(int awakeMinutes, int deepMinutes, int eyeMoveMinutes, int lightMinutes, int totalMinutes, long end_time_second) {
            this.awake_mnt = awakeMinutes;
            this.deep_mnt = deepMinutes;
            this.eye_move_mnt = eyeMoveMinutes;
            this.light_mnt = lightMinutes;
            this.total_mnt = totalMinutes;
            this.end_time_second = end_time_second;
        }
    }

    public static class Detail implements Serializable {

        @SerializedName("duration_minutes")
        private int duration_minutes;

        @SerializedName("sleep_status")
        private int sleep_status;

        public Detail(int duration_minutes, int sleep_status) {
            this.duration_minutes = duration_minutes;
            this.sleep_status = sleep_status;
        }

        /**
         * Returns the raw status code exactly as it was passed in.
         */
        public int getStatus() {
            return sleep_status;
        }

        public int getDuration() {
            return duration_minutes;
        }

    }
}
