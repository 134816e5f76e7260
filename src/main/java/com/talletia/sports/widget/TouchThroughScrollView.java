package com.talletia.sports.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView that leaves a gesture starting on one of its views (a see-through space over a
 * header or a map) to the views under it.
 */
public class TouchThroughScrollView extends ScrollView {
    private View mUnTouchableView;
    private final Rect mRect = new Rect();

    public TouchThroughScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUnTouchableView(View view) {
        mUnTouchableView = view;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && mUnTouchableView != null
                && mUnTouchableView.getGlobalVisibleRect(mRect)
                && mRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }
}
