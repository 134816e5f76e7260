/*
 * Holds one user's calorie record for one day: a month number taken from the epoch day, a daily
 * total, and a list of indexed per-item values. Gson annotations give each field its JSON key.
 * Items can come from either calorie or stress source items, and both are mapped to the same index
 * and value pair.
 */
package com.talletia.sports.watch.source.db.entity.daily;

import com.google.gson.annotations.SerializedName;

import com.talletia.sports.watch.operator.data.CalorieDataSource;
import com.talletia.sports.watch.operator.data.StressDataSource;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class CalorieData extends DailyBaseData {
    @SerializedName("month")
    public int mMonthNum;
    @SerializedName("cal")
    public int mDailyCalorie;
    @SerializedName("item_cal")
    public List<CalItemData> mDailyItemList = new ArrayList<>();

    public CalorieData(String type, String userId, long date) {
        super(type, userId, date);
        // The date is read as an epoch day, so 0 maps to 1970-01-01 and sets mMonthNum to 1.
        LocalDate localDate = LocalDate.ofEpochDay(date);
        mMonthNum = localDate.getMonthValue();
    }
    /**
     * Appends one item per source entry after any items already present. A null list is ignored,
     * and calling this twice with the same list duplicates the entries.
     */
    public void addCalorieItem(List<CalorieDataSource.CalorieItem> datas) {
        if (datas != null) {
            datas.forEach(new Consumer<CalorieDataSource.CalorieItem>() {
                @Override
                public void accept(CalorieDataSource.CalorieItem s) {
                    mDailyItemList.add(new CalItemData(s.index, s.value));
                }
            });
        }
    }

    /**
     * Uses the same mapping as addCalorieItem but reads stress items, whose index and value go
     * into the calorie item list unchanged.
     */
    public void addItem(List<StressDataSource.StressItem> datas) {
        if (datas != null) {
            datas.forEach(new Consumer<StressDataSource.StressItem>() {
                @Override
                public void accept(StressDataSource.StressItem s) {
                    mDailyItemList.add(new CalItemData(s.index, s.value));
                }
            });
        }
    }

    public void setDailyCalorie(int calorie) {
        mDailyCalorie = calorie;
    }

    /**
     * One indexed value within the day, serialized under the keys index and cal.
     */
    public static class CalItemData{
        @SerializedName("index")
        public int mIndex;
        @SerializedName("cal")
        public int mValue;

        public CalItemData(int index, int value) {
            this.mIndex = index;
            this.mValue = value;
        }
    }
}
