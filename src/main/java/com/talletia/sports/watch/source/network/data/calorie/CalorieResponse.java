/*
 * Models the server reply to a calorie fetch and hands each returned record to the watch data
 * repository. Gson fills code, msg and data. Each Parser entry wraps a FetchedCalorie, which has
 * the same date, detail and statistics layout used for uploads, plus a timestamp. The Parser
 * getters convert that JSON shape into an epoch day, a total and CalorieItem objects.
 */
package com.talletia.sports.watch.source.network.data.calorie;

import com.talletia.sports.watch.operator.data.CalorieDataSource;
import com.talletia.sports.watch.source.WatchDataRepository;

import com.talletia.sports.utils.DateUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class CalorieResponse implements Serializable {

    private static final long serialVersionUID = -8909513785127943974L;
    @SerializedName(value = "code")
    private int mCode;
    @SerializedName(value = "msg")
    String mMessage;
    @SerializedName(value = "data")
    List<Parser> mDataList;

    public void saveData() {
        // A missing or empty data array saves nothing; otherwise the entries are saved one at a
        // time in array order.
        if (mDataList != null && mDataList.size() > 0) {
            for (Parser parser : mDataList) {
                WatchDataRepository.getInstance().saveFetchedCalorieData(parser);
            }
        }
    }

    public List<Parser> getDataList() {
        return mDataList;
    }

    /**
     * One fetched record; its getters turn the server's string date and shared Detail type into
     * the local epoch-day and CalorieItem forms.
     */
    public static class Parser implements Serializable {

        private static final long serialVersionUID = 7274359348582492733L;
        @SerializedName(value = "record")
        private FetchedCalorie record;
        @SerializedName(value = "timestamp")
        long timestamp;

        public List<CalorieDataSource.CalorieItem> getItemDataList() {
            List<CalorieDataSource.CalorieItem> calItems = new ArrayList<>();
            // The raw List from getDetails is cast back to Detail, the element type Gson used from
            // the declared field. Null or empty details give an empty list, never null.
            if (FetchedCalorie.getDetails(record) != null
                    && FetchedCalorie.getDetails(record).size() > 0) {
                for (CalorieNetUploadData.Detail detail
                        : (List<CalorieNetUploadData.Detail>) FetchedCalorie.getDetails(record)) {
                    calItems.add(new CalorieDataSource.CalorieItem(
                            detail.getIndex(),
                            detail.getValue()));
                }
            }
            return calItems;
        }

        public long getEpochDay() {
            // Reverses the upload formatting: a date written from epoch day 19000 parses back to
            // 19000, provided the reply uses DATE_FORMATTER's pattern.
            return LocalDate.parse(FetchedCalorie.getDate(record),
                    DateUtils.DATE_FORMATTER).toEpochDay();
        }

        public int getTotalCalorie() {
            // Reads cal from the statistics object, so the reply must contain statistics.
            return FetchedCalorie.getStatistics(record).getCal();
        }

    }

    /**
     * Mirrors the upload's calorie JSON shape, so the same Detail and Statistics classes serve
     * both directions.
     */
    public static class FetchedCalorie implements Serializable {
        @SerializedName(value = "date")
        private String date;
        @SerializedName(value = "detail")
        private List<CalorieNetUploadData.Detail> details;
        @SerializedName(value = "statistics")
        private CalorieNetUploadData.Statistics statistics;

        static String getDate(FetchedCalorie parser) {
            return parser.date;
        }

        static List getDetails(FetchedCalorie parser) {
            return parser.details;
        }

        static CalorieNetUploadData.Statistics getStatistics(FetchedCalorie parser) {
            return parser.statistics;
        }
    }
}
