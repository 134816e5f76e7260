/*
 * Turns a stored daily calorie record into a Gson-serialised upload body. The constructor copies
 * the day, the daily total and the per-index detail values into a nested CalorieInfo, whose fields
 * map to the JSON keys date, detail and statistics. getTimestamp derives the upload time from that
 * same date string, and getHistoryOverWriteRule supplies the two path rules sent alongside it.
 * Detail and Statistics are also reused by CalorieResponse when parsing fetched records.
 */
package com.talletia.sports.watch.source.network.data.calorie;

import com.talletia.sports.iot.request.OverWriteRule;
import com.talletia.sports.watch.source.db.entity.daily.CalorieData;
import com.talletia.sports.watch.source.network.Config;
import com.talletia.sports.watch.source.network.data.BaseBodyData;

import com.talletia.sports.utils.DateUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CalorieNetUploadData extends BaseBodyData implements Serializable {
    private static final long serialVersionUID = 5360678535543354559L;

    public CalorieNetUploadData(CalorieData data) {
        // The date is formatted here and each detail is built from int values, so later changes to
        // the source record do not reach this body.
        this.mCalorieInfo = new CalorieInfo(data);
    }

    /* 需要上传的数据体 */
    @SerializedName(value = "calorie")
    private CalorieInfo mCalorieInfo;

    @Override
    public String getCommonHeader(Map<String, Object> paramMap) {
        return null;
    }



    @Override
    public long getTimestamp() {
        // Parses the stored date string back with the same formatter that wrote it, sets the time
        // to 00:00 with LocalTime.MIN and converts that through DateUtils. Every upload of the
        // same day therefore gets the same timestamp, whenever it is sent.
        return  DateUtils.toEpochMillis(
                LocalDateTime.of(
                LocalDate.parse(CalorieInfo.getDate(mCalorieInfo),
                DateUtils.DATE_FORMATTER),
                LocalTime.MIN));
    }

    @Override
    public List<OverWriteRule.RuleItem> getHistoryOverWriteRule() {
        // A new list is built on each call, with the Exist rule on the calorie node first and the
        // Equal rule on its date child second.
        List<OverWriteRule.RuleItem> ruleItemList = new ArrayList<>();
        //calorie/ 节点 exist
        ruleItemList.add(new OverWriteRule.RuleItem(Config.CALORIE_EXIST_PATH, "Exist"));
        //calorie/date 节点 date一致
        ruleItemList.add(new OverWriteRule.RuleItem(Config.CALORIE_EQUAL_PATH, "Equal"));
        return ruleItemList;
    }

    /**
     * Content serialised under the calorie key. mDetails starts as an empty list, so a record with
     * no items still yields an empty detail array rather than null.
     */
    public static  class CalorieInfo implements Serializable {

        private static final long serialVersionUID = 3801723429685108039L;
        @SerializedName(value = "date")
        private String mDate;
        @SerializedName(value = "detail")
        private List<Detail> mDetails = new ArrayList<>();
        @SerializedName(value = "statistics")
        private Statistics mStatistics;

        public CalorieInfo(CalorieData calorieData) {
            // mDate is read as a count of days since 1970-01-01, so 0 becomes 1970-01-01, written
            // in DATE_FORMATTER's pattern.
            mDate = LocalDate.ofEpochDay(calorieData.mDate).format(DateUtils.DATE_FORMATTER);
            mStatistics = new Statistics(calorieData.mDailyCalorie);
            List<CalorieData.CalItemData> itemList = calorieData.mDailyItemList;
            // A null or empty item list leaves mDetails empty; otherwise the items keep their
            // source order.
            if (itemList != null && itemList.size() > 0) {
                for (CalorieData.CalItemData item : itemList) {
                    mDetails.add(new Detail(item.mIndex, item.mValue));
                }
            }
        }

        /**
         * Static accessor that lets the outer class read the private date; a null argument throws
         * NullPointerException.
         */
        static String getDate(CalorieInfo calorieInfo) {
            return calorieInfo.mDate;
        }
    }

    /**
     * One index/value pair of the day's breakdown, serialised as index and value; CalorieResponse
     * also deserialises fetched details into this type.
     */
    public static  class Detail implements Serializable {

        private static final long serialVersionUID = -1894422502165961618L;
        @SerializedName(value = "index")
        int mIndex;
        @SerializedName(value = "value")
        int mValue;

        public Detail(int mIndex, int mValue) {
            this.mIndex = mIndex;
            this.mValue = mValue;
        }

        public int getIndex() {
            return mIndex;
        }

        public int getValue() {
            return mValue;
        }
    }

    /**
     * The daily total, serialised as cal inside the statistics object.
     */
    public static  class Statistics implements Serializable {
        private static final long serialVersionUID = 180108237395648267L;
        @SerializedName(value = "cal")
        int mCal;

        public Statistics(int mCal) {
            this.mCal = mCal;
        }

        public int getCal() {
            return mCal;
        }

    }
}
