/*
 * Scroll view that, on each touch-down, tells the parent of a registered view whether to stop
 * intercepting, based on whether the touch lands below that view's top edge on screen. Apart from
 * that single call it defers to the platform's interception logic.
 */
package com.talletia.sports.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class InterceptScrollView extends ScrollView {

    private View mTouchableView;

    public InterceptScrollView(Context context) {
        super(context);
    }

    public InterceptScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchableView(View touchableView) {
        mTouchableView = touchableView;
    }

    private boolean isTouchInHeadView(MotionEvent event, View touchableView){
        Rect rect = new Rect();
        touchableView.getGlobalVisibleRect(rect);
        // Only the top edge is compared with the raw screen Y, so any lower touch counts, even one
        // past the view's bottom or sides.
        return rect.top < event.getRawY();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(mTouchableView != null) {
            int action = ev.getAction() & MotionEvent.ACTION_MASK;
            // On touch down below the top of the touchable view, keep its parent from intercepting
            if (action == MotionEvent.ACTION_DOWN) {
                mTouchableView.getParent().requestDisallowInterceptTouchEvent(isTouchInHeadView(ev, mTouchableView));
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
