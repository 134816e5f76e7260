/*
 * Wraps one day of step data as an upload body under the JSON key stepCount. The body holds the
 * date string, the totals cal, dis, dur and step, and a list of index and value pairs from the
 * day's items. A database StepData row is first wrapped in a Step, so both constructors produce
 * the same shape. getTimestamp gives midnight UTC of the date. The history overwrite rules pair
 * the stepCount path with Exist and its date field with Equal.
 */
package com.talletia.sports.iot.request.data;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.talletia.sports.iot.request.OverWriteRule;
import com.talletia.sports.utils.TimeUtils;
import com.talletia.sports.watch.operator.data.Step;
import com.talletia.sports.watch.source.db.entity.daily.StepData;
import com.talletia.sports.watch.source.network.data.BaseBodyData;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StepNetUploadData extends BaseBodyData implements Serializable {

    @SerializedName("stepCount")
    private StepInfo stepInfo;

    public StepNetUploadData(Step stepOfDay) {
        this.stepInfo = new StepInfo(stepOfDay);
    }

    public StepNetUploadData(StepData stepData) {
        this.stepInfo = new StepInfo(new Step(stepData));
    }

    @Override
    public long getTimestamp() {
        // Parses the date with DATE_FORMAT5 and uses 00:00 UTC, so for day D the result is D at
        // midnight UTC in epoch milliseconds. A date that doesn't match the format throws
        // DateTimeParseException.
        return LocalDateTime.of(LocalDate.parse(stepInfo.date, TimeUtils.DATE_FORMAT5),
                LocalTime.MIN).toInstant(ZoneOffset.UTC).toEpochMilli();
    }

    @Override
    @Nullable
    public List<OverWriteRule.RuleItem> getHistoryOverWriteRule() {
        // Each call builds a new list holding the two rule items.
        List<OverWriteRule.RuleItem> list = new ArrayList<>();
        list.add(new OverWriteRule.RuleItem("deviceInfo/health/stepCount", "Exist"));
        list.add(new OverWriteRule.RuleItem("deviceInfo/health/stepCount/date", "Equal"));
        return list;
    }

    @Override
    @Nullable
    public String getCommonHeader(@Nullable Map<String, Object> params) {
        return null;
    }

    /**
     * The outer class reads only the date field directly; the rest reaches the server through Gson
     * serialization.
     */
    public static class StepInfo implements Serializable {

        @SerializedName("date")
        private String date;

        @SerializedName("statistics")
        private Statistics statistics;

        /**
         * The list starts empty, so a day without items serializes as an empty detail array.
         */
        @SerializedName("detail")
        private List<Detail> details = new ArrayList<>();

        public StepInfo(Step stepOfDay) {
            this.date = stepOfDay.mDay.toNetSaveString();
            // The totals are passed in Statistics parameter order (calorie, distance, duration,
            // steps), which also matches the field order.
            this.statistics = new Statistics(stepOfDay.getTotalCalorie(),
                    stepOfDay.getTotalDistance(),
                    stepOfDay.getTotalDuration(),
                    stepOfDay.getTotalSteps());
            List<Step.ItemData> items = stepOfDay.getItemDataList();
            // A null or empty item list leaves details empty.
            if (items != null && items.size() > 0) {
                for (Step.ItemData itemData : items) {
                    // Each detail copies the item's own mIndex rather than its position in the
                    // list, so gaps or reordering in the source list carry through unchanged.
                    details.add(new Detail(itemData.mIndex, itemData.mStepValue));
                }
            }
        }
    }

    public static class Detail implements Serializable {

        @SerializedName("index")
        int index;

        @SerializedName("value")
        int value;

        public Detail(int index, int value) {
            this.index = index;
            this.value = value;
        }

        public int getIndex() {
            return index;
        }

        public int getValue() {
            return value;
        }
    }

    public static class Statistics implements Serializable {

        @SerializedName("cal")
        int cal;

        @SerializedName("dis")
        int dis;

        @SerializedName("dur")
        int dur;

        @SerializedName("step")
        int step;


        /**
         * Every total is an int copied unchanged; no units are converted here.
         */
        public Statistics(int totalCalorie, int totalDistance, int totalDuration, int totalSteps) {
            this.cal = totalCalorie;
            this.dis = totalDistance;
            this.dur = totalDuration;
            this.step = totalSteps;
        }

        public int getCal() {
            return cal;
        }

        public int getDis() {
            return dis;
        }

        public int getDur() {
            return dur;
        }

        public int getStep() {
            return step;
        }
    }
}
