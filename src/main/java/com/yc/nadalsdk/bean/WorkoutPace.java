/*
 * WorkoutPace ties a record id and a packet index to a list of PaceData entries, each holding a
 * distance, unit, pace, point index and distance tail. The unit is an int meant to match
 * PACE_UNIT_KILOMETER or PACE_UNIT_MILE. No field is validated, and the list is stored and
 * returned by reference rather than copied.
 */
package com.yc.nadalsdk.bean;

import java.util.List;

public class WorkoutPace {

    public static final int PACE_UNIT_KILOMETER = 0;// 公里
    public static final int PACE_UNIT_MILE = 1;// 英里

    /**
     * The no-arg constructor leaves unit at 0, which matches PACE_UNIT_KILOMETER, and every other
     * field at 0.
     */
    public static class PaceData {
        private int distance;
        /**
         * Any int is accepted, so values other than 0 and 1 are kept exactly as given.
         */
        private int unit;// 单位：0=公里，1=英里
        private int pace;// 配速
        private int pointIndex;
        private int distanceTail;

        public PaceData(int distance, int unit, int pace, int pointIndex, int distanceTail) {
            this.distance = distance;
            this.unit = unit;
            this.pace = pace;
            this.pointIndex = pointIndex;
            this.distanceTail = distanceTail;
        }

        public PaceData() {
        }

        public int getDistance() {
            return distance;
        }

        public int getDistanceTail() {
            return distanceTail;
        }

        public int getPace() {
            return pace;
        }

        public int getPointIndex() {
            return pointIndex;
        }

        public int getUnit() {
            return unit;
        }

        public void setDistance(int distance) {
            this.distance = distance;
        }

        public void setDistanceTail(int distanceTail) {
            this.distanceTail = distanceTail;
        }

        public void setPace(int pace) {
            this.pace = pace;
        }

        public void setPointIndex(int pointIndex) {
            this.pointIndex = pointIndex;
        }

        public void setUnit(int unit) {
            this.unit = unit;
        }
    }

    private int recordId;
    private int paceIndex;// 当前包数据索引
    /**
     * This stays null until setPaceDataList is called, so callers must check it before iterating.
     */
    private List<PaceData> paceDataList;

    public List<PaceData> getPaceDataList() {
        return paceDataList;
    }

    public int getPaceIndex() {
        return paceIndex;
    }

    public int getRecordId() {
        return recordId;
    }

    public void setPaceDataList(List<PaceData> paceDataList) {
        this.paceDataList = paceDataList;
    }

    public void setPaceIndex(int paceIndex) {
        this.paceIndex = paceIndex;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }
}
