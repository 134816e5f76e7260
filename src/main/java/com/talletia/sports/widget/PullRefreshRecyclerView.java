/*
 * A RecyclerView that moves itself vertically when it is dragged or flung past its top or bottom
 * edge, and reports pull progress to a PullRefreshListener. dispatchTouchEvent resets per-gesture
 * state on ACTION_DOWN, and onTouchEvent passes touches to handleRowTouch while refreshing is
 * allowed. There, MOVE events set translationY to a damped drag distance, and UP or CANCEL either
 * springs back or asks the listener to refresh. Separately, fling records direction and velocity,
 * and onScrollChanged turns leftover fling distance at an edge into a short translation the spring
 * returns to 0. The listener feeds back through setShouldRefreshData.
 */
package com.talletia.sports.widget;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Date;

/**
 *  This class extends from RecyclerView, and implements pull operation of
 *  the RecyclerView.
 */
public class PullRefreshRecyclerView extends RecyclerView {
    // physical value used to calculate the fling distance.
    private static final float INFLEXION = 0.35f;

    /**
     * Shared by all instances and read once when the class loads, from the platform's default
     * scroll friction.
     */
    private static float mFlingFriction = ViewConfiguration.getScrollFriction();
    /**
     * Recomputed from the display density on each getSplineDeceleration call;
     * getSplineFlingDistance calls that first, so the value it reads matches the current screen.
     */
    private static float mPhysicalCoeff;

    // divisors that damp the drag and fling distances into a translation.
    private static int CORRECTION_VALUE_FOR_DRAG_Y = 3;
    /**
     * Example: an estimated fling distance of 400 px with 100 px already scrolled in the gesture
     * gives (400 - 100) / 20 = 15 px of translation.
     */
    private static int CORRECTION_VALUE_FOR_FLING_Y = 20;
    // drag translation above which the refresh tips are shown.
    private static int SHOW_REFRESH_TIPS_TRANSLATION_Y = 33;
    /**
     * About 2.358; getSplineFlingDistance scales the deceleration term by 2.358 / 1.358, roughly
     * 1.74.
     */
    private static float DECELERATION_RATE = (float)(Math.log(0.78) / Math.log(0.9));
    /**
     * Animates translationY toward a final position of 0, so every start() pulls the view back to
     * rest from wherever it was moved.
     */
    private SpringAnimation mSpringAnim;

    /**
     * Set by fling from the sign of the velocity and cleared by doFlingAnim or the next
     * ACTION_DOWN; onScrollChanged applies fling overshoot only while one of them is set.
     */
    private boolean mIsTopFling = false; // does top fling
    private boolean mIsBottomFling = false; // does bottom fling
    /**
     * Written by the listener through setShouldRefreshData; while true, onScrollChanged applies no
     * fling overshoot, and ACTION_UP passes it to onRefreshData.
     */
    private boolean mShouldRefresh; // does fresh data
    /**
     * Velocity as last passed to fling; the distance estimate ignores its sign.
     */
    private int mFlingVelocity;
    /**
     * Raw screen Y of the first MOVE of a drag; 0 means not yet anchored, so it is cleared on
     * ACTION_DOWN and whenever the list can scroll both ways.
     */
    private float mStartDragY; // drag y

    @Nullable
    private PullRefreshListener mRefreshListener; // pull refresh listener

    /**
     * Set by getCurrentTime after a refresh; empty until the first one, and sent to the listener
     * with each pull.
     */
    private String mLastRefreshTime = ""; // last update time
    /**
     * While true, pulling up at the bottom and bottom flings leave translationY unchanged.
     */
    private boolean mNewsCardOpen = true; // news card open
    private boolean mCanRefresh = true; // can refresh
    /**
     * Sum of negated scroll deltas since the last ACTION_DOWN, e.g. scrolling 30 px down then 10
     * px up gives -20.
     */
    private int mTotalyDy = 0; // dy count value
    /**
     * Absolute value of mTotalyDy, 20 in that example; onScrollChanged subtracts it from the
     * estimated fling distance.
     */
    private int mScrollOffsetY; // dy value when scroll

    public PullRefreshRecyclerView(Context context) {
        this(context, null);
    }

    public PullRefreshRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        mShouldRefresh = false;
        // Stiffness 400 with no-bounce damping makes the return a quick slide that does not
        // overshoot 0.
        mSpringAnim = new SpringAnimation(this, SpringAnimation.TRANSLATION_Y, 0);
        mSpringAnim.getSpring().setStiffness(400.0f);
        mSpringAnim.getSpring().setDampingRatio(SpringForce.DAMPING_RATIO_NO_BOUNCY);
    }

    /**
     * canRefresh decides whether onTouchEvent routes touches through handleRowTouch; newsCardOpen
     * blocks the upward overscroll.
     */
    public void setCardState(boolean canRefresh, boolean newsCardOpen) {
        mNewsCardOpen = newsCardOpen;
        mCanRefresh = canRefresh;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // get scroll dy value
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Keeps accumulating after the finger lifts, including scrolling from a fling,
                // because only ACTION_DOWN resets it.
                mTotalyDy -= dy;
                setScrollOffsetY(mTotalyDy);
            }
        });
    }

    private void setScrollOffsetY(int dy) {
       mScrollOffsetY = Math.abs(dy);
    }

    /**
     * Returns ln(0.35 * |v| / (friction * coefficient)); a velocity of 0 gives negative infinity,
     * which makes the fling distance 0.
     */
    private double getSplineDeceleration(int velocity) {
        mPhysicalCoeff = getResources().getDisplayMetrics().density * 160.0f * 386.0878f * 0.84f;
        return Math.log(INFLEXION * Math.abs(velocity) / (mFlingFriction * mPhysicalCoeff));
    }

    /**
     * Distance = friction * coefficient * exp(1.74 * l), which works out to grow with |velocity|
     * raised to about 1.74.
     */
    private double getSplineFlingDistance(int velocity) {
        final double l = getSplineDeceleration(velocity);
        final double decelMinusOne = DECELERATION_RATE - 1.0;
        return mFlingFriction * mPhysicalCoeff * Math.exp(DECELERATION_RATE / decelMinusOne * l);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {

        // A zero vertical velocity sets neither flag but is still stored below.
        if (velocityY > 0) {
            // fling bottom
            mIsBottomFling = true;
        } else if (velocityY < 0) {
            // fling top
            mIsTopFling = true;
        }

        this.mFlingVelocity = velocityY;
        return super.fling(velocityX, velocityY);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (mSpringAnim.isRunning() || mShouldRefresh) {
            // ignore that spring animation is running. Because if
            // user scroll too quick, it may need certain time for spring's
            // translation return to 0.
            // should ignore that current status should display refresh label.
            return;
        }

        // With no children there is nothing at the edge to overshoot.
        if (getChildAt(0) == null) {
            return;
        }

        // && binds tighter than ||, so this reads: at the bottom after a positive-velocity fling,
        // or at the top after a negative one.
        if (!canScrollVertically(1) && mIsBottomFling
                || !canScrollVertically(-1) && mIsTopFling) {
            // calculate value via quick fling operation
            double splineFlingDistance = getSplineFlingDistance(mFlingVelocity);
            // Only the part of the estimate beyond what the gesture already scrolled becomes
            // overshoot; if the list scrolled farther than the estimate, nothing moves.
            if (splineFlingDistance >  mScrollOffsetY) {
                float value = (float) Math.max(0,splineFlingDistance -  mScrollOffsetY);
                // A bottom fling moves the list up (negative translation), a top fling moves it
                // down.
                if (mIsBottomFling) {
                    // when open news card, we can't do fling operation forward.
                    if (!mNewsCardOpen){
                        doFlingAnim((- value / CORRECTION_VALUE_FOR_FLING_Y));
                    }
                } else {
                    doFlingAnim((value / CORRECTION_VALUE_FOR_FLING_Y));
                }
            }
        }
    }

    // do fling animation impl
    public void doFlingAnim(float value) {
        setTranslationY(value);
        mSpringAnim.start();
        mIsBottomFling = false;
        mIsTopFling = false;
    }

    // get current refresh time
    private String getCurrentTime(){
        // Formats the current time using the device's 12- or 24-hour setting.
        return DateFormat.getTimeFormat(getContext()).format(new Date());
    }

    public void scrollToTop() {
        scrollToPosition(0);
    }

    public void setShouldRefreshData(boolean shouldRefresh) {
        mShouldRefresh = shouldRefresh;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Runs before onTouchEvent and any child, so every gesture starts with a fresh anchor,
        // fling flags and scroll offset.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // reset initial y, fling condition and scroll offset value
                mStartDragY = 0;
                mIsBottomFling = false;
                mIsTopFling = false;
                mScrollOffsetY = 0;
                mTotalyDy = 0;
                break;
            default:
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Turns MOVE events at a list edge into translationY and listener calls, and release into a
     * spring back or a refresh decision; without a listener it behaves as a plain RecyclerView.
     */
    public boolean handleRowTouch(MotionEvent event) {
        if (mRefreshListener == null) {
            // do regular operation
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // The first MOVE anchors the drag; any running spring is cancelled and translation
                // zeroed so the drag is measured from rest.
                if (mStartDragY == 0) {
                    mStartDragY = event.getRawY();
                    if (mSpringAnim.isRunning()) {
                        mSpringAnim.cancel();
                        setTranslationY(0);
                    }
                }

                // Mid-list there is no overscroll: the anchor is cleared so it is taken again at
                // an edge, and the label is hidden with the translation reset.
                if (canScrollVertically(-1) && canScrollVertically(1)) {
                    mStartDragY = 0;
                    mSpringAnim.cancel();
                    mRefreshListener.hideRefreshLabel(true);
                    break;
                }

                // recyclerView can't scroll vertical
                if (!canScrollVertically(-1)) {
                    // Pulling down at the top divides the drag by 3, e.g. 150 px gives 50, above
                    // 33, so tips are shown; 90 px gives 30 and only onRefreshTime with false.
                    if (event.getRawY() - mStartDragY > 0){
                        final float translationY = (event.getRawY() - mStartDragY)
                                / CORRECTION_VALUE_FOR_DRAG_Y;

                        if (translationY > SHOW_REFRESH_TIPS_TRANSLATION_Y) {
                            mRefreshListener.onRefreshTime(mLastRefreshTime, true);
                            mRefreshListener.onRefreshTips(translationY);
                        } else {
                            mRefreshListener.onRefreshTime(mLastRefreshTime, false);
                        }

                        setTranslationY(translationY);
                        // Consuming the MOVE keeps RecyclerView from scrolling while the view
                        // itself moves.
                        return true;
                    } else {
                        // Dragged back above the anchor: drop the refresh request and hide the
                        // label without moving the list.
                        setShouldRefreshData(false);
                        mRefreshListener.hideRefreshLabel(false);
                    }
                }

                // Pulling up at the bottom: the view follows only with the news card closed, but
                // the MOVE is consumed either way.
                if (!canScrollVertically(1)) {
                    if (event.getRawY() - mStartDragY < 0 ){
                        if (!mNewsCardOpen) {
                            setTranslationY((event.getRawY() - mStartDragY)
                                    / CORRECTION_VALUE_FOR_DRAG_Y);
                        }
                        return true;
                    } else {
                        // cancel spring animation when slide up, can't slide too much forward
                        mSpringAnim.cancel();
                        setTranslationY(0);
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // An upward offset springs back unless the news card is open; an offset of 0 or
                // more lets the listener decide using the flag set during the drag, and a refresh
                // stamps the time shown on the next pull.
                if (getTranslationY() < 0 && !mNewsCardOpen) {
                    // spring back after the view was pulled up
                     mSpringAnim.start();
                } else if (getTranslationY() >= 0){
                    // recyclerView's translationY >= 0
                    if (mShouldRefresh) {
                        mRefreshListener.onRefreshData(true);
                        mLastRefreshTime = getCurrentTime();
                    } else {
                        mRefreshListener.onRefreshData(false);
                    }
                }
                break;

                default:
        }
        // UP, CANCEL and unconsumed MOVE events still reach RecyclerView so its normal scroll and
        // fling handling runs.
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With refreshing disabled, touches skip pull handling entirely.
        if (mCanRefresh) {
            return handleRowTouch(event);
        }
        return super.onTouchEvent(event);
    }

    public void setPullRefreshListener(PullRefreshListener refreshListener) {
        mRefreshListener = refreshListener;
    }

    // recyclerview callback to refreshlabel
    public interface PullRefreshListener {
        /**
         * Called on release with a non-negative translation; true when the drag was flagged for
         * refresh.
         */
        void onRefreshData(boolean shouldRefresh);

        /**
         * shouldUpdate is true while the damped pull exceeds 33 px and false at or below it.
         */
        void onRefreshTime(String refreshTime, boolean shouldUpdate);

        /**
         * Receives the damped pull translation, only once it exceeds 33 px.
         */
        void onRefreshTips(float distance);

        /**
         * True when the list left the edge mid-drag and should return to 0; false when only the
         * label should go.
         */
        void hideRefreshLabel(boolean resetTranslationY);
    }
}
