/*
 * A ProgressBar fixed to the platform's horizontal style with a 0 to 100 range; the one- and
 * two-argument constructors chain down to the three-argument one, which sets the maximum.
 */
package com.talletia.zdm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Horizontal progress bar of the update screen (0 to 100).
 */
public class DmHorizontalProgressBar extends ProgressBar {

    public DmHorizontalProgressBar(Context context) {
        this(context, null);
    }

    public DmHorizontalProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public DmHorizontalProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Fixes the range so a percentage maps straight to progress; ProgressBar clamps values
        // outside 0..100.
        setMax(100);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
    }
}
