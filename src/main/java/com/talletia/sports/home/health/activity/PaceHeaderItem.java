/*
 * Holds three paces and a visibility, filled through the setters before binding. bind applies the
 * visibility to the whole row and formats each pace with PaceItem.format, which shows the no-value
 * text for a pace of zero or less.
 */
package com.talletia.sports.home.health.activity;

import android.view.View;
import android.widget.TextView;

import com.talletia.sports.R;

/** The head of a record's pace list: the average, fastest and slowest pace (seconds a km). */
public class PaceHeaderItem extends RecordAdapter.Item {
    private long mAvgPace;
    private long mMinPace;
    private long mMaxPace;
    /**
     * A View visibility constant, visible until setVisibility changes it.
     */
    private int mVisibility = View.VISIBLE;

    public PaceHeaderItem(int layoutId) {
        super(layoutId);
    }

    public void setAvgPace(long avgPace) {
        mAvgPace = avgPace;
    }

    public void setMinPace(long minPace) {
        mMinPace = minPace;
    }

    public void setMaxPace(long maxPace) {
        mMaxPace = maxPace;
    }

    public void setVisibility(int visibility) {
        mVisibility = visibility;
    }

    @Override
    protected void bind(View view) {
        // Applied on every bind because RecyclerView reuses row views, so a hidden state left by
        // another header row must not linger.
        view.setVisibility(mVisibility);
        ((TextView) view.findViewById(R.id.avg_pace_text)).setText(PaceItem.format(view, mAvgPace));
        ((TextView) view.findViewById(R.id.min_pace_text)).setText(PaceItem.format(view, mMinPace));
        ((TextView) view.findViewById(R.id.max_pace_text)).setText(PaceItem.format(view, mMaxPace));
    }
}
