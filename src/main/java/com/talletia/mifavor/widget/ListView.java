/*
 * A framework ListView subclass that feeds its touch, fling and scroll events to a
 * SpringAnimationCommon bound to its TRANSLATION_Y. The constructor creates the helper and the
 * gesture detector, and enables spring only if a display-motion setting from Util also allows it.
 * dispatchTouchEvent resets the accumulated offset and notifies the helper on every ACTION_DOWN.
 * The intercept and touch handlers then forward events while spring is on, and onTouchEvent
 * re-decides the helper's spring flag for each event. For inflated lists a scroll listener
 * estimates the scroll offset from recorded row heights. String setters parse tuning values and
 * drop unparsable ones.
 */
package com.talletia.mifavor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.dynamicanimation.animation.SpringAnimation;

import com.talletia.mifavor.utils.SpringAnimationCommon;

/**
 * ListView with spring
 */
public class ListView extends android.widget.ListView {
    private static final String TAG = "-QW-View-SpringLV";
    /**
     * Running offset pushed to setScrollOffsetY; reset to 0 on each ACTION_DOWN and lowered by
     * each onScroll callback with a measured first row.
     */
    private int mTotalyDy = 0;
    /**
     * True by default, but the constructor and setUseSpring always AND it with mIsDispalyMotion,
     * so it stays false while that setting is off.
     */
    private boolean mIsUseSpring = true;
    private boolean mIsDispalyMotion = true;
    SpringAnimationCommon mSpringAnimationCommon;
    @Nullable
    private GestureDetector mGestureDetector = null;

    public ListView(@NonNull Context context) {
        this(context, null);
    }

    public ListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public ListView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ListView(@NonNull Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        Log.d(TAG, "ListView in, context = " + context);
        mSpringAnimationCommon = new SpringAnimationCommon();
        // Binds the helper to this view's vertical translation property.
        mSpringAnimationCommon.initSpringAnimation(this, SpringAnimation.TRANSLATION_Y, 0);
        mSpringAnimationCommon.getActivityByContext(getContext());
        mIsDispalyMotion = Util.getDispalyMotionEffect(context);
        // Example: with the motion effect off this becomes false, and a later setUseSpring(true)
        // still yields false.
        mIsUseSpring = mIsUseSpring && mIsDispalyMotion;
        mSpringAnimationCommon.setIsUseSpring(mIsUseSpring);

        // Created after the helper because TouchGesture reads mSpringAnimationCommon.
        mGestureDetector = new GestureDetector(getContext(), new TouchGesture());
        Log.d(TAG, "ListView out. mIsDispalyMotion = " + mIsDispalyMotion +
                ", mIsUseSpring = " + mIsUseSpring);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        Log.d(TAG, "++++++++onInterceptTouchEvent in, action = "
                + action + ", mIsUseSpring = " +mIsUseSpring);
        if (mIsUseSpring && (mSpringAnimationCommon != null)) {
            // Because of ||, when the helper claims the event the framework's own intercept logic
            // is not run for it.
            boolean ret = (mSpringAnimationCommon.onInterceptTouchEvent(ev) ||
                    super.onInterceptTouchEvent(ev));
            Log.d(TAG, "++++++++onInterceptTouchEvent out, return ret="
                    + ret + ",action=" + action);
            return ret;
        }
        Log.w(TAG, "onInterceptTouchEvent, mIsUseSpring = " + mIsUseSpring);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // The framework handles the event first, so the canScrollVertically checks below see the
        // position after this event.
        boolean ret = super.onTouchEvent(ev);

        boolean canScrollUp = canScrollVertically(-1);
        boolean canScollDown = canScrollVertically(1);
        Log.d(TAG, "++++++++++++++++++++++++onTouchEvent in. action="
                + action +", canScrollUp=" +canScrollUp+ ", canScollDown=" +canScollDown);

        if((mSpringAnimationCommon != null) && mIsUseSpring) {
            if (MotionEvent.ACTION_MOVE == action) {
                // On a move, spring stays allowed only if the app bar is collapsed and is either
                // not expanded or expanded with the list at one end. Example: collapsed and
                // expanded both true and the list scrollable both ways gives false, so spring is
                // off for that move.
                if (mSpringAnimationCommon.isAppBarCollapsed() && (!mSpringAnimationCommon.isAppBarExpanded()
                                || (mSpringAnimationCommon.isAppBarExpanded() && (!canScrollUp || !canScollDown)))
                  ) {
                    mSpringAnimationCommon.setIsUseSpring(mIsUseSpring);
                } else {
                    mSpringAnimationCommon.setIsUseSpring(false);
                }
            } else {
                // Any non-move action restores the stored flag, so a move-time disable lasts only
                // until the next such action.
                mSpringAnimationCommon.setIsUseSpring(mIsUseSpring);
            }
            // The helper receives every event while spring is enabled, with its flag set just
            // before.
            mSpringAnimationCommon.onTouchEvent(ev);
        } else {
            Log.e(TAG, "onTouchEvent, not call Spring Animation. mIsUseSpring = " + mIsUseSpring);
        }
        if (mGestureDetector != null) {
            mGestureDetector.onTouchEvent(ev);
        }

        Log.d(TAG, "++++++++++++++++++++++++onTouchEvent out. return result="
                +ret+", action="+action);
        return ret;
    }

    private class TouchGesture extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                float velocityY) {
            Log.e(TAG, "onFling+++++++++++++++++++++, velocityY = " + velocityY +
                    ", canScrollUp = " + canScrollVertically(-1) +
                    ", canScollDown = " + canScrollVertically(1) +
                    ", IsBeingDragged = " + mSpringAnimationCommon.getIsBeingDragged());
            // Flings are ignored while the helper reports a drag in progress, and then false is
            // returned. Otherwise the velocity is negated and passed on: velocityY -3000 becomes
            // fling(3000). True is returned in that case even when spring is off.
            if (!mSpringAnimationCommon.getIsBeingDragged()) {
                if (mIsUseSpring && (mSpringAnimationCommon != null)) {
                    mSpringAnimationCommon.fling((int) -velocityY);
                }
            } else {
                Log.w(TAG, "fling+++++++++++++++++++++, ignore fling, velocityY = " + velocityY);
                return false;
            }
            return true;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Log.d(TAG, "onFinishInflate in. mIsUseSpring = " + mIsUseSpring);
        // The listener is installed only if spring is on at inflation; setUseSpring later neither
        // adds nor removes it. A later setOnScrollListener call replaces it.
        if (mIsUseSpring) {
            setOnScrollListener(new OnScrollListener() {
                // Maps an adapter position to the height and top last measured while that row was
                // first visible.
                private SparseArray recordSp = new SparseArray(0);
                private int currentFirstVisibleItem = 0;

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    Log.d(TAG, "onScrollStateChanged in, state = " + scrollState);
                    if (mIsUseSpring && (mSpringAnimationCommon != null)) {
                        // When scrolling settles to idle with the app bar collapsed, the helper
                        // gets the first visible child and the code 1001.
                        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE &&
                                (mSpringAnimationCommon.isAppBarCollapsed())) {
                            Log.w(TAG, "onScrollStateChanged, state = " + scrollState +
                                    ", canScrollUp = " + canScrollVertically(-1) +
                                    ", canScollDown = " + canScrollVertically(1));
                            // getChildAt returns null when the list has no children, and that null
                            // is passed on as is.
                            View child = getChildAt(0);
                            mSpringAnimationCommon.onScrollStateChanged(child, 1001);
                        } else {
                            Log.d(TAG, "onScrollStateChanged out, state = " + scrollState);
                        }
                    } else {
                        Log.w(TAG, "onScrollStateChanged don't use animation, " +
                                "mIsUseSpring = " +mIsUseSpring);
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                        int totalItemCount) {
                    currentFirstVisibleItem = firstVisibleItem;
                    View firstView = view.getChildAt(0);// 获取第一行的View
                    if (null != firstView) {
                        ItemRecod itemRecod = (ItemRecod) recordSp.get(firstVisibleItem);
                        if (null == itemRecod) {
                            itemRecod = new ItemRecod();
                        }
                        itemRecod.height = firstView.getHeight(); // 记录第一行的高度
                        itemRecod.top = firstView.getTop(); // 记录第一行的顶部的坐标
                        // append replaces an existing entry for this position, so each row keeps
                        // only its latest measurement.
                        recordSp.append(firstVisibleItem, itemRecod);// 存储到SparseArray中

                        // An unmeasured row of height 0 is skipped, which also avoids dividing by
                        // zero below.
                        if (itemRecod.height != 0) {
                            int scrollY = getScrollY();
                            // Example: rows 0 to 2 recorded at 100px each and row 3 first visible
                            // with top -40 gives scrollY 340, so dy is 3 after integer division
                            // and mTotalyDy drops by 3 on this callback.
                            int dy = scrollY / firstView.getHeight();
                            mTotalyDy = mTotalyDy - dy;
                            mSpringAnimationCommon.setScrollOffsetY(mTotalyDy);
                        }
                    }
                }

                // Estimates pixels scrolled by summing recorded heights of rows above the first
                // visible one. Rows never recorded add 0, so the estimate can fall short.
                private int getScrollY() {
                    int height = 0;
                    for (int i = 0; i < currentFirstVisibleItem; i++) {
                        ItemRecod itemRecod = (ItemRecod) recordSp.get(i);
                        if (null != itemRecod) {
                            height += itemRecod.height; // 如果这个View管理过了，累加这个View的高度
                        }
                    }

                    ItemRecod itemRecod = (ItemRecod) recordSp.get(currentFirstVisibleItem);
                    if (null == itemRecod) {
                        itemRecod = new ItemRecod();
                    }
                    // A partly hidden first row has a negative top, so subtracting it adds the
                    // hidden part; an unrecorded row counts as top 0.
                    return height - itemRecod.top; // 减去没有完全显示的View的顶部的坐标
                }

                class ItemRecod {
                    int height = 0;// 记录某行的高度
                    int top = 0; // 记录某行的顶部坐标
                }
            });
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The reset runs before the framework dispatch, so each gesture's scroll offset starts
        // from zero.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mSpringAnimationCommon.dispatchTouchEvent();
            mTotalyDy = 0;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * On a NumberFormatException the stack trace is printed and the helper keeps its value. A null
     * string makes Float.parseFloat throw NullPointerException, which this catch does not handle.
     */
    public void setDampingRatio(String dampingRatio) {
        try {
            Log.d(TAG, "setDampingRatio dampingRatio = " + dampingRatio);
            float dr = Float.parseFloat(dampingRatio);
            mSpringAnimationCommon.setDampingRatio(dr);
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }
    }

    public void setStiffness(String stiffness) {
        try {
            Log.d(TAG, "setStiffness stiffness = " + stiffness);
            float s = Float.parseFloat(stiffness);
            mSpringAnimationCommon.setStiffness(s);
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }
    }

    public void setSlipAmplitude(String slipAmplitude) {
        try {
            Log.d(TAG, "setSlipAmplitude slipAmplitude = " + slipAmplitude);
            float sa = Float.parseFloat(slipAmplitude);
            mSpringAnimationCommon.setSlipAmplitude(sa);
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }
    }

    /**
     * The requested value is ANDed with the motion setting, so spring cannot be enabled while that
     * setting is off.
     */
    public void setUseSpring(boolean isUseSpring) {
        mIsUseSpring = (isUseSpring && mIsDispalyMotion);
        mSpringAnimationCommon.setIsUseSpring(mIsUseSpring);
        Log.d(TAG, "setUseSpring mIsUseSpring = " + mIsUseSpring);
    }

    public void setDragAmplitude(String dragAmplitude) {
        try {
            Log.d(TAG, "setDragAmplitude dragAmplitude = " + dragAmplitude);
            // Only whole numbers parse here: "1.5" throws NumberFormatException and is ignored,
            // and so is null.
            int da = Integer.valueOf(dragAmplitude);
            mSpringAnimationCommon.setDragAmplitude(da);
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }
    }
}
