package com.talletia.sports.home.alarmsetting.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The alarm list. AlarmClockFragment raises its fling friction (setFriction) so that flings stop
 * sooner than on a plain ListView.
 */
public class SlowListView extends ListView {

    public SlowListView(Context context) {
        super(context);
    }

    public SlowListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlowListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
