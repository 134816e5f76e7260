/*
 * Wraps a week's data as one list row, tagged either as a month header or as a week entry; both
 * kinds point at the same WeeklyData.
 */
package com.talletia.sports.weekly;

import java.io.Serializable;

public class WeeklyDetail implements Serializable {
    public static final int WEEKLY_TYPE = 0;
    public static final int MONTH_TYPE = 1;

    public int mType;
    public WeeklyData mData;

    public WeeklyDetail(int type, WeeklyData data) {
        this.mType = type;
        this.mData = data;
    }

    @Override
    public String toString() {
        // A null data object prints empty start, end and month fields.
        return "WeeklyDetail:type=" + mType + ",start=" + (mData != null ? mData.monday : "") +
                ",end=" + (mData != null ? mData.sunday : "") +
                ",month=" + (mData != null ? mData.monthType : "");
    }
}
