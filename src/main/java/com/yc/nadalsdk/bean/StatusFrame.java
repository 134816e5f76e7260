/*
 * StatusFrame groups a frame index with a list of FrameItem entries, each holding a status, a
 * start time and a duration as ints. The fields are public and also have accessors, so they can be
 * read or changed either way without any checks.
 */
package com.yc.nadalsdk.bean;

import java.util.List;

public class StatusFrame {

    /**
     * The no-arg constructor leaves status, startTime and duration all at 0.
     */
    public static class FrameItem {
        public int status;// 单帧记录状态
        public int startTime; // 开始时间
        public int duration; // 持续时间

        public FrameItem(int status, int startTime, int duration) {
            this.status = status;
            this.startTime = startTime;
            this.duration = duration;
        }

        public FrameItem() {
        }

        public int getDuration() {
            return duration;
        }

        public int getStartTime() {
            return startTime;
        }

        public int getStatus() {
            return status;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public void setStartTime(int startTime) {
            this.startTime = startTime;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }

    /**
     * This is null until assigned. The getter hands back this same list, not a copy.
     */
    public List<FrameItem> frameItems;// 当前传输的单位帧信息
    public int index;// 帧索引

    public List<FrameItem> getFrameItems() {
        return frameItems;
    }

    public int getIndex() {
        return index;
    }

    public void setFrameItems(List<FrameItem> frameItems) {
        this.frameItems = frameItems;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
