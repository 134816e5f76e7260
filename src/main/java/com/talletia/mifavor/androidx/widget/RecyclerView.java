/*
 * Adds a spring bounce to the AndroidX RecyclerView through a SpringAnimationCommon helper. The
 * animated axis comes from the layout manager: a manager that scrolls only horizontally uses
 * TRANSLATION_X, and any other uses TRANSLATION_Y. A scroll listener added after inflation
 * accumulates the negated scroll deltas into an offset that is reset on each ACTION_DOWN. Touch
 * and fling events go to the helper. On an idle scroll state with a collapsed app bar, the first
 * child is passed to the helper. The spring flag is always the per-view setting ANDed with the
 * display-motion setting read at construction, and string setters tune the helper.
 */
package com.talletia.mifavor.androidx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;

import com.talletia.mifavor.utils.SpringAnimationCommon;
import com.talletia.mifavor.widget.Util;

public class RecyclerView extends androidx.recyclerview.widget.RecyclerView {
    private static final String TAG = "-QW-View-SpringRV";
    /**
     * Sum of negated onScrolled dy values since the last ACTION_DOWN; example: scrolls of dy 10
     * and then 5 leave -15.
     */
    private int mTotalyDy = 0;
    private boolean mIsUseSpring = true;

    SpringAnimationCommon mSpringAnimationCommon;
    private boolean mIsDispalyMotion = true;

    public RecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public RecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Log.d(TAG, "RecyclerView in, context = " + context);
        mSpringAnimationCommon = new SpringAnimationCommon();
        DynamicAnimation.ViewProperty axis = SpringAnimation.TRANSLATION_Y;
        // A layout manager set from XML attributes already exists here; otherwise this is null and
        // the axis defaults to TRANSLATION_Y.
        LayoutManager layout = getLayoutManager();
        // A manager that can scroll vertically, even if it can also scroll horizontally, keeps
        // TRANSLATION_Y.
        if (null != layout && layout.canScrollHorizontally() && !layout.canScrollVertically()) {
            axis = SpringAnimation.TRANSLATION_X;
        }
        // Starts with 3.0f as the third argument, while a later setLayoutManager call re-targets
        // the helper with 0.0f.
        mSpringAnimationCommon.initSpringAnimation(this, axis, 3.0f);
        mSpringAnimationCommon.getActivityByContext(getContext());

        mIsDispalyMotion = Util.getDispalyMotionEffect(context);
        mIsUseSpring = mIsUseSpring && mIsDispalyMotion;
        mSpringAnimationCommon.setIsUseSpring(mIsUseSpring);
        Log.d(TAG, "RecyclerView out. mIsDispalyMotion = " + mIsDispalyMotion + ", mIsUseSpring = " + mIsUseSpring);
    }

    @Override
    public void setLayoutManager(@Nullable LayoutManager layout) {
        super.setLayoutManager(layout);
        // The RecyclerView super constructor can call setLayoutManager for an XML-declared manager
        // before mSpringAnimationCommon is assigned; this guard covers that call.
        if (mSpringAnimationCommon == null) {
            return;
        }

        // Passing null removes the manager but leaves the helper on its previous axis.
        if (null != layout) {
            DynamicAnimation.ViewProperty axis = SpringAnimation.TRANSLATION_Y;
            if (layout.canScrollHorizontally() && !layout.canScrollVertically()) {
                axis = SpringAnimation.TRANSLATION_X;
            }

            mSpringAnimationCommon.setSpringAnimationProperty(this, axis, 0.0f);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getAction();
        Log.d(TAG, "++++++++onInterceptTouchEvent in, action = " + action + ", mIsUseSpring = " + mIsUseSpring);
        if (mIsUseSpring && mSpringAnimationCommon != null) {
            // Short-circuit: when the helper claims the event, RecyclerView's own intercept logic
            // is skipped for it.
            boolean ret = mSpringAnimationCommon.onInterceptTouchEvent(event) || super.onInterceptTouchEvent(event);
            Log.d(TAG, "++++++++onInterceptTouchEvent out, return ret=" + ret + ",action=" + action);
            return ret;
        } else {
            Log.w(TAG, "onInterceptTouchEvent, mIsUseSpring = " + mIsUseSpring);
            return super.onInterceptTouchEvent(event);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();

        // Calls super first, so the app bar and scroll checks reflect this event's scroll.
        boolean result = super.onTouchEvent(event);
        boolean canScrollUp = canScrollVertically(-1);
        boolean canScollDown = canScrollVertically(1);
        boolean isCollapsed = mSpringAnimationCommon.isAppBarCollapsed();
        Log.d(TAG, "+++++++++++onTouchEvent in. action=" + action + ", canScrollUp=" + canScrollUp + ", canScollDown=" + canScollDown
                + ", isCollapsed=" + isCollapsed + ", isExpanded=" + mSpringAnimationCommon.isAppBarExpanded());

        if (mSpringAnimationCommon != null && mIsUseSpring) {
            if (MotionEvent.ACTION_MOVE == action) {

                // Unlike the scroll view, only the app bar state decides here: a move keeps the
                // spring while the bar is collapsed and disables it otherwise. Every non-move
                // event restores the configured value.
                if (isCollapsed) {
                    mSpringAnimationCommon.setIsUseSpring(mIsUseSpring);
                } else {
                    mSpringAnimationCommon.setIsUseSpring(false);
                }
            } else {
                mSpringAnimationCommon.setIsUseSpring(mIsUseSpring);
            }

            mSpringAnimationCommon.onTouchEvent(event);

        } else {
            Log.e(TAG, "onTouchEvent, not call Spring Animation. mIsUseSpring = " + mIsUseSpring);
        }

        Log.d(TAG, "+++++++++++onTouchEvent out. return result=" + result + ", action=" + action);
        return result;
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        Log.d(TAG, "fling+++++++++++++++++++++, velocityY = " + velocityY + ", canScrollUp = " + canScrollVertically(-1) + ", canScollDown = " + canScrollVertically(1)
                + ", IsBeingDragged = " + mSpringAnimationCommon.getIsBeingDragged());
        // Returning false while the helper reports a drag tells callers that no fling was started.
        if (!mSpringAnimationCommon.getIsBeingDragged()) {
            if (mIsUseSpring && mSpringAnimationCommon != null) {
                mSpringAnimationCommon.fling(velocityY);
            }
            return super.fling(velocityX, velocityY);
        } else {
            Log.i(TAG, "fling+++++++++++++++++++++, ignore fling, velocityY = " + velocityY);
            return false;
        }
    }

    @Override
    public void onScrollStateChanged(int state) {

        super.onScrollStateChanged(state);
        Log.d(TAG, "onScrollStateChanged in, state = " + state);
        if (mIsUseSpring && mSpringAnimationCommon != null) {
            // Only an idle state with a collapsed app bar reaches the helper, with code 1000. If
            // the list has no children, getChildAt(0) yields null and that is what the helper
            // receives.
            if (state == SCROLL_STATE_IDLE) {

                if (mSpringAnimationCommon.isAppBarCollapsed()) {
                    Log.d(TAG, "onScrollStateChanged, state = " + state + ", canScrollUp = " + canScrollVertically(-1) + ", canScollDown = " + canScrollVertically(1));
                    View childAt = getChildAt(0);
                    mSpringAnimationCommon.onScrollStateChanged(childAt, 1000);
                }
            }

            Log.d(TAG, "onScrollStateChanged out, state = " + state);
        } else {
            Log.w(TAG, "onScrollStateChanged don't use animation, mIsUseSpring = " + mIsUseSpring);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Log.d(TAG, "onFinishInflate in. +++++ add On Scroll Listener onScrolled. mIsUseSpring = " + mIsUseSpring);
        // The listener is added only if the spring is enabled when inflation finishes, so a later
        // setUseSpring(true) does not start offset tracking.
        if (mIsUseSpring) {
            addOnScrollListener(new OnScrollListener() {
                @Override
                public void onScrolled(@NonNull androidx.recyclerview.widget.RecyclerView recyclerView, int dx, int dy) {
                    // A scroll toward later items (positive dy) makes the offset more negative.
                    mTotalyDy = mTotalyDy - dy;
                    mSpringAnimationCommon.setScrollOffsetY(mTotalyDy);

                }
            });
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // Resets the helper and the offset before super dispatches, so each gesture measures from
        // 0.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            mSpringAnimationCommon.dispatchTouchEvent();
            mTotalyDy = 0;
        }

        return super.dispatchTouchEvent(event);
    }


    public void setDampingRatio(String dampingRatio) {

        try {
            Log.d(TAG, "setDampingRatio dampingRatio = " + dampingRatio);
            // A string that does not parse as a float leaves the helper's damping ratio unchanged;
            // the stiffness and slip setters behave the same way.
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
        // Example: with the motion setting off, any argument stores false.
        mIsUseSpring = isUse && mIsDispalyMotion;
        mSpringAnimationCommon.setIsUseSpring(mIsUseSpring);

        Log.d(TAG, "setUseSpring mIsUseSpring = " + mIsUseSpring);
    }


    public void setDragAmplitude(String dragAmplitude) {

        try {
            Log.d(TAG, "setDragAmplitude dragAmplitude = " + dragAmplitude);
            // Accepts only a decimal integer string; anything else is caught and the drag
            // amplitude stays as it was.
            int dragAmplit = Integer.valueOf(dragAmplitude);

            mSpringAnimationCommon.setDragAmplitude(dragAmplit);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }
}
