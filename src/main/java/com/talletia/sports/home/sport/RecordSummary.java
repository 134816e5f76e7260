package com.talletia.sports.home.sport;

/** One sport type's share of a period: its total (as shown) and its part of the whole in percent. */
public class RecordSummary {
    private int mType;
    private String mValue;
    private int mProgress;

    public void setType(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }

    public void setValue(String value) {
        mValue = value;
    }

    public String getValue() {
        return mValue;
    }

    public void setProgress(int progress) {
        mProgress = progress;
    }

    public int getProgress() {
        return mProgress;
    }

    /** The sport tab's names: the total is a duration, the share a percent. */
    public void setDuration(String duration) {
        setValue(duration);
    }

    public void setPercent(int percent) {
        setProgress(percent);
    }
}
