/*
 * Adds a spring bounce to the AndroidX NestedScrollView by forwarding touch, fling and overscroll
 * events to a SpringAnimationCommon helper that animates this view's TRANSLATION_Y.
 * dispatchTouchEvent resets the helper and the accumulated offset on each ACTION_DOWN. The
 * intercept and touch hooks then pass the gesture to the helper, and onOverScrolled feeds it a
 * scaled running offset. The spring is used only when both the per-view flag and the
 * display-motion setting read at construction allow it. During a move, the helper's own flag is
 * switched off or on depending on the app bar state. String setters tune the helper and ignore
 * values that fail to parse.
 */
package com.talletia.mifavor.androidx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.dynamicanimation.animation.SpringAnimation;

import com.talletia.mifavor.utils.SpringAnimationCommon;
import com.talletia.mifavor.widget.Util;

public class NestedScrollView extends androidx.core.widget.NestedScrollView {
    private static final String TAG = "-QW-View-SpringNSV";
    /**
     * Running offset handed to the helper, zeroed on ACTION_DOWN and lowered by scrollY / 20 on
     * each overscroll callback.
     */
    private int mTotalyDy = 0;
    /**
     * Requested spring use, always stored ANDed with mIsDispalyMotion, so it can never be true
     * while the motion setting is off.
     */
    private boolean mIsUseSpring = true;
    SpringAnimationCommon mSpringAnimationCommon;
    /**
     * Edge flags written only by onOverScrolled; at most one of the two is true after each call.
     */
    private boolean isScrolledToTop = true;
    private boolean isScrolledToBottom = false;
    private boolean mIsDispalyMotion = true;

    public NestedScrollView(@NonNull Context context) {
        this(context, null);
    }

    public NestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Log.d(TAG, "NestedScrollView in, context = " + context);
        mSpringAnimationCommon = new SpringAnimationCommon();
        mSpringAnimationCommon.initSpringAnimation(this, SpringAnimation.TRANSLATION_Y, 0.0f);
        mSpringAnimationCommon.getActivityByContext(getContext());

        // The motion setting is read once here; a later change to it is not picked up until the
        // view is recreated.
        mIsDispalyMotion = Util.getDispalyMotionEffect(context);
        // Example: with the motion setting off, mIsUseSpring becomes false here and
        // setUseSpring(true) cannot turn it back on.
        mIsUseSpring = mIsUseSpring && mIsDispalyMotion;
        mSpringAnimationCommon.setIsUseSpring(mIsUseSpring);
        Log.d(TAG, "NestedScrollView out. mIsDispalyMotion = " + mIsDispalyMotion + ", mIsUseSpring = " + mIsUseSpring);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        Log.d(TAG, "++++++++onInterceptTouchEvent in, action = " + action + ", mIsUseSpring = " + mIsUseSpring);
        if (mIsUseSpring && mSpringAnimationCommon != null) {
            // Short-circuit: when the helper claims the event, super.onInterceptTouchEvent is not
            // called for it.
            boolean ret = mSpringAnimationCommon.onInterceptTouchEvent(ev) || super.onInterceptTouchEvent(ev);
            Log.d(TAG, "++++++++onInterceptTouchEvent out, return ret=" + ret + ",action=" + action);
            return ret;
        } else {
            Log.w(TAG, "onInterceptTouchEvent, mIsUseSpring = " + mIsUseSpring);
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int action = event.getAction();
        // Calls super first, so the canScrollVertically checks below see the scroll position after
        // this event.
        boolean result = super.onTouchEvent(event);
        boolean canScrollUp = canScrollVertically(-1);
        boolean canScollDown = canScrollVertically(1);

        Log.d(TAG, "++++++++++++++++++++++++onTouchEvent in. action=" + action + ", canScrollUp=" + canScrollUp + ", canScollDown=" + canScollDown);
        if (mSpringAnimationCommon != null && mIsUseSpring) {
            if (MotionEvent.ACTION_MOVE == action) {
                // On a move the spring is off when the app bar is not collapsed, or when it is
                // expanded and the content can still scroll both ways. Otherwise the configured
                // value is restored. Every non-move event restores the configured value as well.
                if (!mSpringAnimationCommon.isAppBarCollapsed() || (mSpringAnimationCommon.isAppBarExpanded() && canScrollUp && canScollDown)) {
                    mSpringAnimationCommon.setIsUseSpring(false);
                } else {
                    mSpringAnimationCommon.setIsUseSpring(mIsUseSpring);
                }
            } else {
                mSpringAnimationCommon.setIsUseSpring(mIsUseSpring);
            }
            mSpringAnimationCommon.onTouchEvent(event);
        } else {
            Log.e(TAG, "onTouchEvent, not call Spring Animation. mIsUseSpring = " + mIsUseSpring);
        }

        Log.d(TAG, "++++++++++++++++++++++++onTouchEvent out. return result=" + result + ", action=" + action);
        // Returns only the scroll view's own result; the helper's handling does not change it.
        return result;
    }


    @Override
    public void fling(int velocityY) {
        Log.e(TAG, "fling+++++++++++++++++++++, velocityY = " + velocityY + ", canScrollUp = " + canScrollVertically(-1) + ", canScollDown = " + canScrollVertically(1)
                + ", IsBeingDragged = " + mSpringAnimationCommon.getIsBeingDragged());
        // While the helper reports a drag, the fling is dropped completely: neither the spring
        // fling nor the normal fling runs.
        if (!mSpringAnimationCommon.getIsBeingDragged()) {
            if (mIsUseSpring && mSpringAnimationCommon != null) {
                mSpringAnimationCommon.fling(velocityY);
            }
            super.fling(velocityY);
        } else {
            Log.w(TAG, "fling+++++++++++++++++++++, ignore fling, velocityY = " + velocityY);
        }
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // Integer division: scrollY 45 gives dy 2, and any scrollY below 20 gives 0, which leaves
        // mTotalyDy unchanged.
        int dy = scrollY / 20;

        // scrollY 0 is the top, so a clamp there marks the top edge; any other clamped position is
        // taken as the bottom.
        if (scrollY == 0) {
            isScrolledToTop = clampedY;
            isScrolledToBottom = false;
        } else {
            isScrolledToTop = false;
            isScrolledToBottom = clampedY;
        }

        Log.w(TAG, "onOverScrolled ++ scrollX=" + scrollX + ", scrollY=" + scrollY + ", dy=" + dy + ", clampedX="
                + clampedX + ", clampedY=" + clampedY + ", isScrolledToTop=" + isScrolledToTop
                + ", isScrolledToBottom=" + isScrolledToBottom);

        // Example: starting from 0, overscrolls at scrollY 45 and then 60 give -2 and then -5.
        mTotalyDy = mTotalyDy - dy;

        mSpringAnimationCommon.setScrollOffsetY(mTotalyDy);
        // The helper is told about the first child with code 1003 only when the view is clamped at
        // an edge and the app bar is collapsed.
        if ((isScrolledToBottom || isScrolledToTop) && mSpringAnimationCommon.isAppBarCollapsed()) {
            View childAt = getChildAt(0);
            if (childAt != null) {
                mSpringAnimationCommon.onScrollStateChanged(childAt, 1003);
            } else {
                Log.w(TAG, "onOverScrolled============= childView is null.");
            }

        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // The helper state and offset are reset before super dispatches, so each gesture starts
        // from offset 0.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            mSpringAnimationCommon.dispatchTouchEvent();
            mTotalyDy = 0;
        }

        return super.dispatchTouchEvent(event);
    }


    public void setDampingRatio(String dampingRatio) {

        try {
            Log.d(TAG, "setDampingRatio dampingRatio = " + dampingRatio);
            // A string that does not parse as a float leaves the helper's current damping ratio
            // unchanged. The three setters below follow the same pattern.
            float dR = Float.parseFloat(dampingRatio);

            mSpringAnimationCommon.setDampingRatio(dR);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    public void setStiffness(String stiffness) {

        try {
            Log.d(TAG, "setStiffness stiffness = " + stiffness);
            float stiff = Float.parseFloat(stiffness);

            mSpringAnimationCommon.setStiffness(stiff);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    public void setSlipAmplitude(String slipAmplitude) {

        try {
            Log.d(TAG, "setSlipAmplitude slipAmplitude = " + slipAmplitude);
            float slipAmplit = Float.parseFloat(slipAmplitude);

            mSpringAnimationCommon.setSlipAmplitude(slipAmplit);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

    }

    public void setUseSpring(boolean isUse) {
        // Example: setUseSpring(true) while the motion setting is off stores false.
        mIsUseSpring = isUse && mIsDispalyMotion;
        mSpringAnimationCommon.setIsUseSpring(mIsUseSpring);

        Log.d(TAG, "setUseSpring mIsUseSpring = " + mIsUseSpring);
    }


    public void setDragAmplitude(String dragAmplitude) {

        try {
            Log.d(TAG, "setDragAmplitude dragAmplitude = " + dragAmplitude);
            // Parses a decimal integer only, so "1.5" throws NumberFormatException and the drag
            // amplitude stays as it was.
            int dragAmplit = Integer.valueOf(dragAmplitude);

            mSpringAnimationCommon.setDragAmplitude(dragAmplit);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }
}
