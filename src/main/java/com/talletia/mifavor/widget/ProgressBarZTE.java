/*
 * A ProgressBar with no added behaviour: each of its three constructors hands its arguments
 * unchanged to the matching ProgressBar constructor, so it draws and styles like the platform bar.
 */
package com.talletia.mifavor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** The library's progress bar. */
public class ProgressBarZTE extends ProgressBar {

    public ProgressBarZTE(Context context) {
        super(context);
    }

    public ProgressBarZTE(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressBarZTE(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
