package com.talletia.sports.home.health.activity;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talletia.sports.R;

/** One kilometre of a record's pace list, its bar as long as its share of the slowest pace. */
public class PaceItem extends RecordAdapter.Item {
    private int mIndex;
    private long mPace;
    private long mMaxPace;

    public PaceItem(int layoutId) {
        super(layoutId);
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public void setPace(long pace) {
        mPace = pace;
    }

    public void setMaxPace(long maxPace) {
        mMaxPace = maxPace;
    }

    @Override
    protected void bind(View view) {
        ((TextView) view.findViewById(R.id.index_text)).setText(String.valueOf(mIndex));
        ((TextView) view.findViewById(R.id.pace_text)).setText(format(view, mPace));
        ProgressBar bar = view.findViewById(R.id.pace_bar);
        bar.setMax((int) Math.max(1, mMaxPace));
        bar.setProgress((int) mPace);
    }

    /** Seconds a kilometre as minutes'seconds", e.g. 330 as 5'30"; none as the no-value text. */
    static String format(View view, long pace) {
        if (pace <= 0) {
            return view.getContext().getString(R.string.record_no_value);
        }
        return view.getContext().getString(R.string.pace_format, (int) (pace / 60), (int) (pace % 60));
    }
}
