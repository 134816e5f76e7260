/*
 * Maps the server's reply for fetched step data, saves each entry through the watch data
 * repository and also exposes the raw list through getDataList. Each StepParser wraps a
 * FetchedStep that holds a date string, a statistics block with the totals and a detail list. The
 * parser converts the date to an epoch day, forwards the totals, and rebuilds the details as
 * Step.ItemData pairs of index and value.
 */
package com.talletia.sports.iot.request.fetched.data;

import com.google.gson.annotations.SerializedName;
import com.talletia.sports.iot.request.data.StepNetUploadData;
import com.talletia.sports.utils.TimeUtils;
import com.talletia.sports.watch.operator.data.Step;
import com.talletia.sports.watch.source.WatchDataRepository;

import java.io.Serializable;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * 计步数据的回调对象。
 *
 */
public class StepResponse implements Serializable {

    @SerializedName("code")
    private int code;

    @SerializedName("msg")
    String message;

    @SerializedName("data")
    List<StepParser> dataList;

    /**
     * 解析后保存数据到本地。
     */
    public void saveData() {
        // Nothing is saved when the list is empty or when the data key is absent, since Gson then
        // leaves the field null.
        if (dataList != null && dataList.size() > 0) {
            for (StepParser stepParser : dataList) {
                WatchDataRepository.getInstance().saveFetchedStepData(stepParser);
            }
        }
    }

    public List<StepParser> getDataList() {
        return dataList;
    }

    public static class StepParser implements Serializable {

        @SerializedName("timestamp")
        long timestamp;

        @SerializedName("record")
        private FetchedStep record;

        public long getEpochDay() {
            // Reads FetchedStep's private fields directly, which Java allows because both classes
            // are nested in StepResponse. A date that does not match DATE_FORMAT5 throws
            // DateTimeParseException.
            return LocalDate.parse(record.date, TimeUtils.DATE_FORMAT5).toEpochDay();
        }

        public int getTotalSteps() {
            return record.statistics.getStep();
        }

        public int getTotalCalorie() {
            return record.statistics.getCal();
        }

        public int getTotalDistance() {
            return record.statistics.getDis();
        }

        public int getTotalDuration() {
            return record.statistics.getDur();
        }

        /**
         * 获取明细数据列表
         *
         * @return 每个Item由明细的index和value组成，无明细时返回空列表。
         */
        public List<Step.ItemData> getItemDataList() {
            // A new list is built on each call, so callers can change it without affecting the
            // parsed details.
            List<Step.ItemData> itemDataList = new ArrayList<>();
            if (record.details != null && record.details.size() > 0) {
                for (StepNetUploadData.Detail step : record.details) {
                    Step.ItemData itemData = new Step.ItemData(step.getIndex(), step.getValue());
                    itemDataList.add(itemData);
                }
            }
            return itemDataList;
        }
    }

    public static class FetchedStep implements Serializable {
        @SerializedName("date")
        private String date;

        @SerializedName("statistics")
        private StepNetUploadData.Statistics statistics;

        @SerializedName("detail")
        private List<StepNetUploadData.Detail> details;
    }
}
