/*
 * Adds a rubber-band effect to a scrolling view: when a drag or fling reaches the end of the
 * content, the view is translated along X or Y and a SpringAnimation pulls it back to its rest
 * position. The host must call initSpringAnimation and then setSpringAnimationProperty. It then
 * forwards touch events to onInterceptTouchEvent and onTouchEvent, fling velocity to fling,
 * scroll-state changes to onScrollStateChanged and the start of each gesture to
 * dispatchTouchEvent. During a drag, ACTION_MOVE sets the translation from the finger distance,
 * and ACTION_UP hands the tracked velocity to the spring. After a fling, onScrollStateChanged
 * turns the fling velocity into an overshoot distance and doFlingAnim starts the spring from it.
 * An optional BaseSinkActivity, found by getActivityByContext, supplies app bar state and a sink
 * switch that decide at which edge a drag may translate the view.
 */
package com.talletia.mifavor.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;
import androidx.dynamicanimation.animation.FloatPropertyCompat;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.talletia.mifavor.androidx.widget.RecyclerView;
import com.talletia.mifavor.androidx.widget.sink.BaseSinkActivity;

/**
 * for spring animation (or springy list animation) on recyclerView.
 * need to set listener:{
 * onInterceptTouchEvent(event);
 * onTouchEvent(event);
 * dispatchTouchEvent();
 * fling(velocity);
 * }
 *
 * @hide
 */
public class SpringAnimationCommon {
    private static final String TAG = "-QW-SpringAnimation";
    /*AppBar expand states*/
    public static final int STATE_EXPANDED = 1;
    /**
     * Together with STATE_EXPANDED, these values are compared with
     * BaseSinkActivity.getAppBarExpandState() in isAppBarExpanded, isAppBarCollapsed and
     * isAppBarIdle.
     */
    public static final int STATE_COLLAPSED = 2;
    public static final int STATE_IDLE = 3;

    /*Common use ViewType*/
    public static final int VIEW_TYPE_RECYCLERVIEW = 1000;
    /**
     * Together with VIEW_TYPE_RECYCLERVIEW, these are the viewType values onScrollStateChanged
     * accepts, and each picks its own scaling of the overshoot distance; any other value starts no
     * animation.
     */
    public static final int VIEW_TYPE_LISTVIEW = 1001;
    public static final int VIEW_TYPE_GRIDVIEW = 1002;
    public static final int VIEW_TYPE_SCROLLVIEW = 1003;
    public static final int VIEW_TYPE_NESTEDSCROLLVIEW = 1004;

    /*Static private parameter, for the spline fling distance*/
    private static float mFlingFriction = ViewConfiguration.getScrollFriction();
    private static final float INFLEXION = 0.35F;
    /**
     * Spline constants read by getSplineDeceleration and getSplineFlingDistance; DECELERATION_RATE
     * works out to about 2.36, so the exponent factor DECELERATION_RATE / (DECELERATION_RATE - 1)
     * is about 1.74.
     */
    private static float DECELERATION_RATE = (float)(Math.log(0.78D) / Math.log(0.9D));
    /**
     * Static and shared by all instances; getSplineDeceleration rewrites it from the view's
     * density on every call, so it must only be read after that call.
     */
    private static float mPhysicalCoeff;
    /**
     * Divisor that shrinks the RecyclerView overshoot in onScrollStateChanged; a remaining
     * distance of 3000 gives a translation of 150.
     */
    private static int CORRECTION_VALUE_FOR_FLING_Y = 20;
    /**
     * Sentinel that getMotionEventXY returns when the active pointer is missing from the event;
     * callers compare against it with a 0.001 tolerance.
     */
    private final float mInvalidValue = -1;

    /**
     * Set by getActivityByContext; while it is null, both app bar checks return true and
     * isDisableSink returns true, so dragging is allowed at both edges.
     */
    @Nullable
    public BaseSinkActivity mBaseSinkActivity;

    /*Spring animation config*/
    private SpringAnimation mSpringAnimation;
    /**
     * Target of all translations and of the spring; most methods dereference it without a null
     * check, so initSpringAnimation must run before them.
     */
    private View mSpingView; //ListView  RecyclerView ScrollView ...
    private FloatPropertyCompat<View> mViewProperty;

    /*for the simulation of release process.*/
    private int EDGE_DRAG_MAX_DISTANCE = 300;
    /**
     * Clamp bounds for doFlingAnim: distances beyond ±1000 are capped, and those strictly between
     * -50 and 50 are ignored.
     */
    private float EDGE_PLUS_FLING_MAX_DISTANCE = 1000F; //fling to down
    private float EDGE_MINUS_FLING_MAX_DISTANCE = -1000F; //fling to up
    private float EDGE_PLUS_FLING_MIN_DISTANCE = 50F; //fling to down
    private float EDGE_MINUS_FLING_MIN_DISTANCE = -50F; //fling to up

    /*Spring config.*/
    private float mStiffness = 200F;
    /**
     * setSpringAnimationProperty copies mStiffness and mDampingRatio into each new spring, so
     * values given to setStiffness or setDampingRatio are kept if the property is bound again.
     */
    private float mDampingRatio = 1.0F;
    /**
     * Multiplier on the remaining fling distance in onScrollStateChanged; changed through
     * setSlipAmplitude.
     */
    private float mSlipAmplitude = 1.5F;

    /*other*/
    private int mTouchSlop;
    /**
     * Set once ACTION_MOVE starts translating the view. animationRestored uses it to tell a drag
     * from a pure fling and to decide whether the release starts the spring.
     */
    private boolean isBeingDragged = false;
    /**
     * Pointer whose coordinate drives the gesture; set on ACTION_DOWN and ACTION_POINTER_DOWN, and
     * handed to another finger by onSecondaryPointerUp.
     */
    private int mActivePointerId;
    private DisplayMetrics mDm;
    /**
     * Set by setSpringAnimationProperty; it is false only for TRANSLATION_X.
     */
    private boolean mIsVertical = true; //default is vertical
    private float mDensity;
    /**
     * Coordinate on the active axis that drag distances and the ViewPager edge checks are measured
     * from; ACTION_MOVE moves it forward while the view still scrolls normally.
     */
    private float mInitialMotionXY = 0; //initial
    /**
     * Raw screen positions where the translated drag begins; 0 means unset, and the drag helpers
     * fill them in from the current event when they find 0.
     */
    private float mStartDragX = 0;
    private float mStartDragY;
    /**
     * Fling direction recorded by fling and consumed by onScrollStateChanged; cleared by
     * dispatchTouchEvent, doFlingAnim and a started release spring in animationRestored.
     */
    private boolean mIsToTopFling = false;
    private boolean mIsToBottomFling = false;
    private boolean mIsUseSpring = true;
    @Nullable
    private VelocityTracker mVelocityTracker;
    /**
     * Last velocity passed to fling; getSplineDeceleration uses only its magnitude.
     */
    private int mFlingVelocity;
    /**
     * Non-negative offset from setScrollOffsetY, subtracted from the spline distance in
     * onScrollStateChanged.
     */
    private int mScrollOffsetY;

    public SpringAnimationCommon() { }

    /**
     * binds the view; need to call before setSpringAnimationProperty method.
     *
     * @param view {@link com.talletia.mifavor.androidx.widget.RecyclerView}
     *             {@link android.widget.ListView}
     *             {@link android.widget.ScrollView}
     *             ...
     */
    public void initSpringAnimation(View view){
        mSpingView = view;
        // The view's own overscroll effect is turned off so it doesn't run alongside the spring
        // translation.
        mSpingView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mTouchSlop = ViewConfiguration.get(mSpingView.getContext()).getScaledTouchSlop();
        mVelocityTracker = VelocityTracker.obtain();
        // Display metrics and density feed the drag scale factor used by getIsDragToBottom,
        // dragToTopOrBottom and dragToLeftOrRight.
        mDm = mSpingView.getResources().getDisplayMetrics();
        mDensity = mSpingView.getResources().getDisplayMetrics().density;
    }

    /**
     * @return {@link SpringAnimation}
     */
    public SpringAnimation getSpringAnimation(){
        return mSpringAnimation;
    }

    /**
     * binds the view and configures the spring animation property.
     *
     * @param view {@link com.talletia.mifavor.androidx.widget.RecyclerView}
     *             {@link android.widget.ListView}
     *             {@link android.widget.ScrollView}
     *             ...
     * @param property {@link SpringAnimation#TRANSLATION_X}
     *                 {@link SpringAnimation#TRANSLATION_Y}
     * @param finalPosition
     */
    public void initSpringAnimation(View view, FloatPropertyCompat<View> property, float finalPosition){
        // Order matters: the view must be bound before setSpringAnimationProperty builds the
        // spring on it.
        initSpringAnimation(view);
        setSpringAnimationProperty(view, property, finalPosition);
    }

    /**
     * must call initSpringAnimation first, then call setSpringAnimationProperty.
     * config the default property of the spring animation, which usually exists in the scene.
     *
     * @param view {@link com.talletia.mifavor.androidx.widget.RecyclerView}
     *             {@link android.widget.ListView}
     *             {@link android.widget.ScrollView}
     *             ...
     * @param property {@link SpringAnimation#TRANSLATION_X}
     *                 {@link SpringAnimation#TRANSLATION_Y}
     * @param finalPosition 0.0F
     */
    public void setSpringAnimationProperty(View view, FloatPropertyCompat<View> property, float finalPosition){
        mViewProperty = property;
        // Only TRANSLATION_X makes the helper horizontal; any other property, TRANSLATION_Y
        // included, is treated as vertical.
        if(SpringAnimation.TRANSLATION_X.equals(mViewProperty)){
            mIsVertical = false;
        }else{
            mIsVertical = true; //default is vertical
        }
        // The spring targets the view bound by initSpringAnimation, so that call must come first;
        // a new spring replaces any earlier one.
        mSpringAnimation =  new SpringAnimation(mSpingView, property, finalPosition);
        mSpringAnimation.getSpring().setStiffness(mStiffness);
        mSpringAnimation.getSpring().setDampingRatio(mDampingRatio);
    }

    /**
     * This method JUST FOCUS ON INTERCEPT the ACTION DOWN.
     * records the initial touch position.
     * interact with onTouchEvent(event).
     * @param event
     * @return always false
     */
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Spring handling is skipped while the system reports a monkey test run, when the spring
        // is switched off, or when it hasn't been built yet.
        if(ActivityManager.isUserAMonkey()){
            return false;
        }

        if(!mIsUseSpring){
            Log.w(TAG,"onInterceptTouchEvent. mIsUseSpring = " + mIsUseSpring);
            return false;
        }

        if(mSpringAnimation == null){
            Log.w(TAG, "onInterceptTouchEvent. mSpringAnimation is null.");
            return false;
        }

        // ACTION_MASK strips the pointer-index bits so multi-touch actions match their base
        // constants.
        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (!mSpingView.isEnabled()) {
            return false;
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // Records the start position here as well as in onTouchEvent, so it is set even if
                // onTouchEvent never sees the down event.
                mActivePointerId = event.getPointerId(0);
                isBeingDragged = false;

                final float initialMotionXY = getMotionEventXY(event);
                // If the active pointer can't be found, the previous start position is kept.
                if(Math.abs(initialMotionXY - mInvalidValue) < 0.001f){
                    return false;
                }
                mInitialMotionXY = initialMotionXY;
                Log.d(TAG, "onInterceptTouchEvent. mInitialMotionXY = " + mInitialMotionXY);
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
            default:
                break;
        }
        // Never intercepts, so children keep receiving the whole gesture.
        return false;
    }

    /**
     * start the animation to restore the elastic effect.
     * @param event
     */
    public void onTouchEvent(MotionEvent event) {
        final int action = event.getAction();

        if(ActivityManager.isUserAMonkey()){
            return;
        }

        if(!mIsUseSpring){
            Log.w(TAG,"onTouchEvent abort. mIsUseSpring = " + mIsUseSpring);
            return;
        }

        if(mSpringAnimation == null){
            Log.w(TAG, "onTouchEvent abort. mSpringAnimation is null.");
            return;
        }

        // After animationRestored has recycled the tracker, the field is null, so a fresh tracker
        // is obtained for the next gesture.
        if(null == mVelocityTracker){
            mVelocityTracker = VelocityTracker.obtain();
            Log.d(TAG, "onTouchEvent. obtain mVelocityTracker and addMovement.");
        }
        // Every event, the down included, is added so the release velocity covers the whole drag.
        mVelocityTracker.addMovement(event);

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                mActivePointerId = event.getPointerId(0);
                isBeingDragged = false;

                final float initialMotionXY = getMotionEventXY(event);
                if(Math.abs(initialMotionXY - mInvalidValue) < 0.001f){
                    Log.w(TAG, "onTouchEvent action down error.");
                    return;
                }
                mInitialMotionXY = initialMotionXY;
                Log.d(TAG, "onTouchEvent action down, mInitialMotionXY = " + mInitialMotionXY);
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                //stop animation when new moving event happens.
                if (mSpringAnimation != null) {
                    mSpringAnimation.cancel();
                }

                final float touchXY = getMotionEventXY(event);
                // Despite their names, these are true when the view can no longer scroll toward
                // top/left or toward bottom/right, that is, when it rests at that end.
                final boolean isCanScrollToL = isScrollToTopOrLeft(event);
                final boolean isCanScrollToR = isScrollToBottomOrRight(event);
                // Called before any branch so that mStartDragY is taken from this event when it is
                // still 0.
                final boolean isDragToBottom = getIsDragToBottom(event);
                final boolean isCollapsed = isAppBarCollapsed();
                final boolean isExpanded = isAppBarExpanded();
                final boolean isDisablePublicSink = isDisableSink();

                Log.d(TAG, "onTouchEvent, action move. touchXY = " + touchXY + ", isScrollTL = " + isCanScrollToL
                        + ", isScrollBR = " + isCanScrollToR + ", isBeingDragged = " + isBeingDragged
                        + ", isDragToB = " + isDragToBottom + ", isCollapsed = " + isCollapsed
                        + ", isExpanded = " + isExpanded + ", isDisableSink = " + isDisablePublicSink);

                // Branch 1 needs the view to rest at the bottom/right end only, with either a
                // collapsed app bar and a finger not below its start, or sinking disabled. For
                // example, mInitialMotionXY 800 and touchXY 700 give a distance of 100, so the
                // drag translates the view.
                if (isCanScrollToR && !isCanScrollToL
                        && ((isCollapsed && !isDragToBottom) || isDisablePublicSink )) {
                    final float bottomRightDistance = mInitialMotionXY - touchXY;
                    Log.d(TAG, "onTouchEvent, tag 1, bottomRightDistance = " + bottomRightDistance + ", mInitialMotionXY = "
                            + mInitialMotionXY + ", touchXY = " + touchXY);
                    if (bottomRightDistance > 0) {
                        isBeingDragged = true;
                        dragToTopBottomOrLeftRight(event, -1);
                    } else {
                        // A non-positive distance leaves the translation as it is and keeps the
                        // old start point.
                        Log.e(TAG, "onTouchEvent move abort, bottomRightDistance < 0, ");
                        return;
                    }
                } else if (isCanScrollToL && !isCanScrollToR
                        && ((isExpanded && isDragToBottom) || isDisablePublicSink)) {
                    // Branch 2 mirrors branch 1 for the top/left end: it needs an expanded app bar
                    // with the finger at or below its start, or sinking disabled, plus a positive
                    // distance, such as touchXY 900 from a start of 800.
                    final float topLeftDistance = touchXY - mInitialMotionXY;
                    Log.d(TAG, "onTouchEvent, tag 2, topLeftDistance = " + topLeftDistance + ", mInitialMotionXY = "
                            + mInitialMotionXY + ", touchXY = " + touchXY);
                    if (topLeftDistance > 0) {
                        isBeingDragged = true;
                        dragToTopBottomOrLeftRight(event, 1);
                    } else {
                        Log.w(TAG, "onTouchEvent move abort, topLeftDistance < 0.");
                        return;
                    }
                } else if (isLessOneScreen() && !mSpingView.canScrollVertically(-1) && !mSpingView.canScrollVertically(1)
                        && ((isCollapsed && !isDragToBottom) || (isCollapsed && isExpanded && isDragToBottom) || (isDisablePublicSink))){
                    // Branch 3 handles content that fits on screen and can't scroll either way.
                    // The middle app bar term can only hold without a BaseSinkActivity, where both
                    // app bar checks default to true. Direction 0 lets the translation follow the
                    // finger both ways.
                    Log.d(TAG, "onTouchEvent, tag 3");
                    isBeingDragged = true;
                    dragToTopBottomOrLeftRight(event, 0);
                } else {
                    // The view is still scrolling normally, so the velocity samples are dropped
                    // and the start points move to this event. A later edge drag is then measured
                    // from where the end was reached: if the top is reached at y 500 and the
                    // finger goes on to 560, the translation reflects 60 px.
                    if(null != mVelocityTracker){
                        mVelocityTracker.clear();
                    }
                    mInitialMotionXY = touchXY;
                    mStartDragX = event.getRawX();
                    mStartDragY = event.getRawY();
                    Log.i(TAG, "onTouchEvent, action move abort, please check isScrollTL and isScrollBR. " +
                            "mInitialMotionXY = " + mInitialMotionXY + ", mStartDragX = "+ mStartDragX
                            + ", mStartDragY = " + mStartDragY);
                }
                break;
            }

            case MotionEvent.ACTION_POINTER_DOWN: {
                // The new finger takes over as the active pointer.
                final int index = event.getActionIndex();
                mActivePointerId = event.getPointerId(index);
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(event);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:{
                Log.d(TAG, "+++++++++++++++++++ onTouchEvent action up or cancel.+++++++++++++++++++++++++++++ action = " + action);
                // On release, the tracked velocity decides how the spring returns the view.
                animationRestored();
                break;
            }
            default:
                break;
        }
    }

    /**
     * start the animation to restore the elastic effect.
     * calculate the velocityY and pass it to the animation.
     */
    public void animationRestored(){
        Log.d(TAG, "animation Restored in.");
        // skipToEnd and cancel stop any spring still running before a new one may start.
        if (mSpringAnimation != null) {
            mSpringAnimation.skipToEnd();
            mSpringAnimation.cancel();
        }

        // A null tracker means this gesture's state was already cleared, so nothing is restored.
        if(null == mVelocityTracker){
            Log.w(TAG, "animation Restored abort, mVelocityTracker is null.");
            return;
        }

        // Skipped when a fling is pending and the finger never translated the view;
        // onScrollStateChanged makes the overshoot from the fling instead, and only the samples
        // are cleared here.
        if(!((mIsToTopFling || mIsToBottomFling) && !isBeingDragged) ) {
            boolean isCanScrollUp = mSpingView.canScrollVertically(-1);
            boolean isCanScrollDown = mSpingView.canScrollVertically(1);
            if((isCanScrollDown && !isCanScrollUp) || (!isCanScrollDown && isCanScrollUp)){
                Log.w(TAG, "animationRestored warning. isCanScrollUp = " + isCanScrollDown
                        + ", isCanScrollDown = " + isCanScrollUp);
            }

            float velocity;
            float translationX = mSpingView.getTranslationX();
            float translationY = mSpingView.getTranslationY();
            // The view counts as displaced only along the configured axis.
            boolean isTranslationXY = (!mIsVertical && translationX != 0) || (mIsVertical && translationY != 0);
            Log.d(TAG, "animation Restored. isTranslationXY = " + isTranslationXY + ", translationY = " + translationY + ", mIsVertical = "
                    + mIsVertical + ", isBeingDragged = " + isBeingDragged);
            if (isTranslationXY && isBeingDragged) {
                // Units of 1000 give the velocity in pixels per second.
                mVelocityTracker.computeCurrentVelocity(1000);
                if (!mIsVertical) {
                    velocity = mVelocityTracker.getXVelocity();
                } else {
                    velocity = mVelocityTracker.getYVelocity();
                }

                Log.d(TAG, "animation Restored. setStartVelocity velocity = " + velocity + ", translationX = " + translationX + "," +
                        " translationY = " + translationY);
                //when velocity and translation have opposite signs, start from the translation instead
                if( ((int)translationY ^ (int)velocity) < 0 && ((int)translationX ^ (int)velocity) < 0){
                    Log.w(TAG, "animation Restored+++++++++++++++++++ warning, use the translationY" +
                            " or translationX, velocity = " + velocity + ", mIsVertical = " + mIsVertical);
                    if(!mIsVertical){
                        mSpringAnimation.setStartVelocity(translationX);
                    }else{
                        mSpringAnimation.setStartVelocity(translationY);
                    }
                    mVelocityTracker.clear();
                }else{
                    // Only positive velocities are capped: 12000 becomes 8000, while -12000 passes
                    // unchanged.
                    if(velocity > 8000.0f){
                        Log.w(TAG, "animation Restored. adjust velocity = " + velocity + " to 8000. ");
                        velocity = 8000.0f;
                    }
                    mSpringAnimation.setStartVelocity(velocity);
                }
                // start() reads the current translation as the spring's start value and moves it
                // toward the final position given to setSpringAnimationProperty.
                mSpringAnimation.start();
                // A started release spring consumes any pending fling, so onScrollStateChanged
                // won't add a second overshoot.
                mIsToBottomFling = false;
                mIsToTopFling = false;
            } else {
                Log.w(TAG, "animation Restored. ++++++ don't setStartVelocity do nothing and clear.");
            }
            // The tracker is recycled and nulled here; onTouchEvent obtains a fresh one on its
            // next event.
            mVelocityTracker.clear();
            mVelocityTracker.recycle();
            Log.d(TAG, "animation Restored. clear and recycle mVelocityTracker. getYVelocity = " + mVelocityTracker.getYVelocity());
            mVelocityTracker = null;
            // The start points return to 0, the unset value, so the next drag takes them from its
            // first move.
            mStartDragX = 0;
            mStartDragY = 0;
            isBeingDragged = false;
            mSpingView.setTranslationY(0f);
            mSpingView.setTranslationX(0f);
            Log.d(TAG, "animation Restored out. +++++++++ isBeingDragged = " + isBeingDragged + ", mIsToTopFling = " + mIsToTopFling + ", mIsToBottomFling = " + mIsToBottomFling);
        } else{
            Log.w(TAG, "animation Restored abort, mIsToTopFling = " + mIsToTopFling + ", mIsToBottomFling = " + mIsToBottomFling +
                    ", isBeingDragged = " + isBeingDragged);
            mVelocityTracker.clear();
        }
    }

    /**
     * True when the view can't scroll further toward top/left; for a horizontal ViewPager it
     * instead asks whether the first page is showing and the finger has moved right.
     */
    private boolean isScrollToTopOrLeft(MotionEvent event){
        if (!mIsVertical) {
            if (mSpingView instanceof ViewPager) {
                return isViewPagerScrollToLeft(getMotionEventXY(event));
            }
            return !mSpingView.canScrollHorizontally(-1);
        } else {
            return !mSpingView.canScrollVertically(-1);
        }
    }

    private boolean isScrollToBottomOrRight(MotionEvent event) {
        if (!mIsVertical) {
            if (mSpingView instanceof ViewPager) {
                return isViewPagerScrollToRight(getMotionEventXY(event));
            }
            return !mSpingView.canScrollHorizontally(1);
        } else {
            return !mSpingView.canScrollVertically(1);
        }
    }

    /**
     * For example, on page 0 with mInitialMotionXY 100 and touchX 160, the distance is 60, so the
     * left edge counts as reached.
     */
    private boolean isViewPagerScrollToLeft(final float touchX){
        if(!(mSpingView instanceof  ViewPager)) return false;

        final int curItem = ((ViewPager)mSpingView).getCurrentItem();
        final float leftDistance = touchX - mInitialMotionXY;
        return (0 == curItem && leftDistance > 0);
    }

    /**
     * for ViewPager, to judge scroll distance, the direction must be right.
     * @param touchX
     * @return boolean
     */
    private boolean isViewPagerScrollToRight(final float touchX){
        // Requires the last page, count - 1, and a finger left of its start; for example, with 5
        // pages, current item 4, start 300 and touch 250, the result is true.
        if(!(mSpingView instanceof  ViewPager)) return false;

        final int curItem = ((ViewPager)mSpingView).getCurrentItem();
        final int totalItemCount = ((ViewPager) mSpingView).getAdapter().getCount();
        final float rightDistance = mInitialMotionXY - touchX;
        return ((totalItemCount - 1) == curItem && rightDistance > 0);
    }

    /**
     * Horizontal drags pass the branch direction on; vertical drags always pass 0, so
     * dragToTopOrBottom accepts movement in either direction.
     */
    private void dragToTopBottomOrLeftRight(MotionEvent event, int isDragToBottomOrRight){
        Log.d(TAG, "dragToTopBottomOrLeftRight in. mIsVertical = " + mIsVertical);
        if(!mIsVertical){
            dragToLeftOrRight(event, isDragToBottomOrRight);
        }else{
            dragToTopOrBottom(event, 0);
        }
    }

    /**
     * judge the sink of animations.
     * @param event
     * @return boolean
     */
    public boolean getIsDragToBottom(MotionEvent event){
        // When mStartDragY is 0, it is taken from this event, so the first call gets desY 0 and
        // reports a drag toward the bottom. The scale factor is density × EDGE_DRAG_MAX_DISTANCE /
        // screen height, for example 3 × 300 / 2400 = 0.375, but only the sign of desY matters
        // here.
        float desY;
        if (mStartDragY == 0) {
            mStartDragY = event.getRawY();
        }
        desY = (event.getRawY() - mStartDragY) * (mDensity * EDGE_DRAG_MAX_DISTANCE / mDm.heightPixels);
        if(desY >= 0){
            Log.d(TAG, "+++++++++++++++++++++ need to drag To Bottom. desY = " + desY + ", mStartDragY = " + mStartDragY);
            return true;
        }else{
            Log.d(TAG, "+++++++++++++++++++++ need to drag To Top.... desY = " + desY);
            return false;
        }
    }

    /**
     * The translation is the raw finger distance times the factor from getIsDragToBottom; 100 px
     * down at 0.375 gives translationY 37.5. A positive direction needs a positive desY, a
     * negative one a negative desY, and 0 accepts both. Nothing moves unless isBeingDragged is
     * already set.
     */
    private void dragToTopOrBottom(MotionEvent event, int isDragToBottom){
        float desY;
        if (mStartDragY == 0) {
            mStartDragY = event.getRawY();
        }
        desY = (event.getRawY() - mStartDragY) * (mDensity * EDGE_DRAG_MAX_DISTANCE / mDm.heightPixels);
        Log.d(TAG, "++++++++++++drag To Top Or Bottom. setTranslationY  desY = " + desY
                + ", isBeingDragged = " + isBeingDragged + ", isDragToBottom = " + isDragToBottom + ", mStartDragY = " + mStartDragY);
        if (isBeingDragged && ((isDragToBottom > 0 && desY > 0) || (isDragToBottom < 0 && desY < 0) || isDragToBottom == 0)){
            mSpingView.setTranslationY(desY);
        } else {
            Log.w(TAG, "++++++++++++drag To Top Or Bottom warning. ");
        }
    }

    /**
     * Uses the screen width for the factor: density 3, 300 and 1080 px give about 0.83, so a 60 px
     * move becomes a 50 px translation. Unlike the vertical path, it sets isBeingDragged itself.
     */
    private void dragToLeftOrRight(MotionEvent event, int isDragToRight){
        float desX;
        if (mStartDragX == 0) {
            mStartDragX = event.getRawX();
        }
        desX = (event.getRawX() - mStartDragX) * (mDensity * EDGE_DRAG_MAX_DISTANCE / mDm.widthPixels);
        isBeingDragged = true;
        Log.d(TAG, "+++++++++++++++++++++drag To Left Or Right. desX = " + desX + ", isBeingDragged = " + isBeingDragged
                + ", isDragToRight = " + isDragToRight +", mStartDragX = " + mStartDragX);
        if((isDragToRight > 0 && desX > 0) || (isDragToRight < 0 && desX < 0 ) || isDragToRight == 0){
            mSpingView.setTranslationX(desX);
        }else{
            Log.w(TAG, "++++++++++++drag To Left Or Right warning. ");
        }
    }

    /**
     * Reads X for horizontal and Y for vertical, from the active pointer only.
     */
    private float getMotionEventXY(MotionEvent event){
        final int index = event.findPointerIndex(mActivePointerId);
        final float motionEventXY;
        if(!mIsVertical){
            motionEventXY = (index >= 0 ? event.getX(index): mInvalidValue);
        }else{
            motionEventXY = (index >= 0 ? event.getY(index): mInvalidValue);
        }
        return motionEventXY;
    }

    /**
     * If the lifted finger was the active one, the gesture continues with index 1 when index 0
     * lifted, and with index 0 otherwise.
     */
    private void onSecondaryPointerUp(MotionEvent event) {
        final int pointerIndex = event.getActionIndex();
        final int pointerId = event.getPointerId(pointerIndex);
        if (pointerId == mActivePointerId) {
            // This was our active pointer going up. Choose a new
            // active pointer and adjust accordingly.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            mActivePointerId = event.getPointerId(newPointerIndex);
        }
    }

    /**
     * set damping ratio of the elastic effect.
     * @param dampingRatio damping ratio of the spring, default 1.0F
     */
    public void setDampingRatio(float dampingRatio){
        // Needs the spring from setSpringAnimationProperty; the stored value is also applied to
        // any spring built later.
        mDampingRatio = dampingRatio;
        mSpringAnimation.getSpring().setDampingRatio(mDampingRatio);
        Log.d(TAG, "setDampingRatio dampingRatio = " + dampingRatio);
    }

    /**
     * set stiffness of spring.
     * @param stiffness stiffness of the spring, default 200F
     */
    public void setStiffness(float stiffness){
        // Same rule as setDampingRatio: the spring must already exist, and the value carries over
        // to springs built later.
        mStiffness = stiffness;
        mSpringAnimation.getSpring().setStiffness(mStiffness);
        Log.d(TAG, "setStiffness mStiffness = " + mStiffness);
    }

    public void setIsUseSpring(boolean isUseSpring){
        mIsUseSpring = isUseSpring;
        // Enabling the spring turns the overscroll effect off again; disabling it leaves the
        // overscroll mode unchanged.
        if(null != mSpingView && mIsUseSpring){
            mSpingView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        Log.d(TAG, "setmIsUseSpring mIsUseSpring = " + mIsUseSpring);
    }

    public void setSlipAmplitude(float slipAmplitude){
        // Takes effect on the next onScrollStateChanged, where it multiplies the remaining
        // distance.
        mSlipAmplitude = slipAmplitude;
        Log.d(TAG, "setSlipAmplitude slipAmplitude = " + slipAmplitude);
    }

    public void setDragAmplitude(int dragAmplitude){
        // Changes the drag scale factor for later moves; 600 doubles every translation compared
        // with the default 300.
        EDGE_DRAG_MAX_DISTANCE = dragAmplitude;
        Log.d(TAG, "setDragAmplitude EDGE_DRAG_MAX_DISTANCE = " + EDGE_DRAG_MAX_DISTANCE);
    }

    private double getSplineDeceleration(int velocity) {
        // Coefficient = density × 160 × 386.0878 × 0.84, recomputed on every call and stored in
        // the static field that getSplineFlingDistance reads next.
        mPhysicalCoeff = mSpingView.getResources().getDisplayMetrics().density * 160.0f * 386.0878f
                * 0.84f;
        // Returns ln(0.35 × |velocity| / (friction × coefficient)); the sign of the velocity is
        // ignored.
        return Math.log(INFLEXION * Math.abs(velocity) / (mFlingFriction * mPhysicalCoeff));
    }

    private double getSplineFlingDistance(int velocity) {
        // Must run first because it refreshes mPhysicalCoeff; the distance is then friction ×
        // coefficient × exp(about 1.74 × l), which is positive for any non-zero velocity.
        final double l = getSplineDeceleration(velocity);
        final double decelMinusOne = DECELERATION_RATE - 1.0;
        return mFlingFriction * mPhysicalCoeff * Math.exp(DECELERATION_RATE
                / decelMinusOne * l);
    }

    /**
     * View flings to a given position.
     * The distance is clamped and applied as translationY before the spring animation starts;
     * distances too small are ignored.
     * @param dis
     */
    public void doFlingAnim(float dis) {
        // Clamp examples: 1500 becomes 1000, -2000 becomes -1000, 200 is kept as it is, and 30 is
        // ignored below.
        float ajustDis = 0F;

        if (dis > EDGE_PLUS_FLING_MAX_DISTANCE) {
            ajustDis = EDGE_PLUS_FLING_MAX_DISTANCE;
        }
        else {
            ajustDis = dis;
        }
        if (dis < EDGE_MINUS_FLING_MAX_DISTANCE) {
            ajustDis = EDGE_MINUS_FLING_MAX_DISTANCE;
        }

        // The ignore test uses the raw dis; nothing starts for -50 < dis < 50, yet the fling flags
        // are still reset.
        if(dis < EDGE_PLUS_FLING_MIN_DISTANCE && dis > EDGE_MINUS_FLING_MIN_DISTANCE){
            Log.w(TAG, "ignore doFlingAnim, set mIsToBottomFling and mIsToTopFling to false. dis = " + dis);
        }else{
            Log.d(TAG, "doFlingAnim setTranslationY +++++ adjustDis_TranslationY=" + ajustDis + ", dis=" + dis
                    + ", translationY=" + mSpingView.getTranslationY() + ", set mIsToBottomFling and mIsToTopFling to false.");
            // The translation is set first so that start() picks up this offset as the spring's
            // starting value.
            mSpingView.setTranslationY(ajustDis);
            getSpringAnimation().start();
        }
        // Clears the pending fling whether or not the spring started.
        mIsToBottomFling = false;
        mIsToTopFling = false;
        mSpingView.setTranslationY(0f);
    }

    /**
     * pass the velocity, from RecyclerView's fling | NestedScrollView's fling.
     * use this velocity to calculate the fling distance.
     * @param velocityY
     */
    public void fling(int velocityY){

        if(!mIsUseSpring){
            Log.w(TAG, "fling. mIsUseSpring = " + mIsUseSpring);
            return;
        }

        // A positive velocity means a fling toward the bottom; zero leaves the direction flags as
        // they were but still stores 0.
        if(velocityY > 0){
            mIsToBottomFling = true;
            mIsToTopFling = false;
        }else if(velocityY < 0){
            mIsToTopFling = true;
            mIsToBottomFling = false;
        }
        mFlingVelocity = velocityY;
        Log.d(TAG, "fling+++++++++ mIsToBottomFling = " + mIsToBottomFling
                + ", mIsToTopFling = " + mIsToTopFling + ", mFlingVelocity = " + mFlingVelocity);
    }

    public void setScrollOffsetY(int scrollOffsetY){
        // Stored as a magnitude so it can be subtracted from the positive spline distance.
        mScrollOffsetY = Math.abs(scrollOffsetY);
    }

    public void onScrollStateChanged(View childView, int viewType) {
        float disY;

        if(!mIsUseSpring){
            Log.w(TAG, "onScrollStateChanged abort, mIsUseSpring = " + mIsUseSpring);
            return;
        }

        // Without a pending fling there is nothing to animate, and the stored velocity is dropped.
        if(!(mIsToBottomFling || mIsToTopFling)){
            Log.w(TAG, "onScrollStateChanged abort, drag and the fling is not available. mIsToBottomFling = "
                    + mIsToBottomFling + ", mIsToTopFling = " + mIsToTopFling);
            mFlingVelocity = 0;
            return;
        }

        boolean canToBottom = mSpingView.canScrollVertically(1);
        boolean canToTop = mSpingView.canScrollVertically(-1);
        // Goes on only when the view rests at exactly one end: scrolling both ways means the fling
        // stopped short of an end, and neither means there is no end to hit.
        if((!canToTop && !canToBottom) || (canToTop && canToBottom)){
            Log.w(TAG, "onScrollStateChanged abort, didn't slide to the end. canToTop = " + canToTop
                    + ", canToBottom = " + canToBottom);
            mIsToBottomFling = false;
            mIsToTopFling = false;
            return;
        }

        Log.d(TAG, "onScrollStateChanged ++++, translationY = " + mSpingView.getTranslationY());
        // Any leftover translation is cleared before the new overshoot is applied.
        mSpingView.setTranslationY(0);

        Log.d(TAG, "onScrollStateChanged ++++, canToBottom=" + canToBottom + ",canToTop=" + canToTop
                + ",mIsToBottomFling=" + mIsToBottomFling + ",mIsToTopFling=" + mIsToTopFling
                + ",mFlingVelocity=" + mFlingVelocity);
        // An overshoot runs only when the fling direction matches the end reached: a fling toward
        // the bottom that can't scroll down, or a fling toward the top that can't scroll up.
        if (childView != null &&  ( (!canToBottom && mIsToBottomFling) || (!canToTop && mIsToTopFling))) {
            double dis = getSplineFlingDistance(mFlingVelocity); //return positive
            Log.i(TAG, "onScrollStateChanged++++++++++++++++ dis = " + dis + ", mScrollOffsetY = " + mScrollOffsetY);

            if(VIEW_TYPE_RECYCLERVIEW == viewType){
                // Only the distance beyond the offset counts. For example, dis 3000, offset 1000
                // and slip 1.5 give 3000; divided by 20 that is 150, applied as -150 for a fling
                // toward the bottom.
                if(dis > mScrollOffsetY){
                    float rDis = (float) Math.max(0, (dis-mScrollOffsetY)) * mSlipAmplitude;
                    Log.d(TAG, "onScrollStateChanged+++++ RecyclerView ++++++++++++++++++++++++++ remainingDis = " + rDis);

                    if (mIsToBottomFling) {
                        doFlingAnim(-rDis / CORRECTION_VALUE_FOR_FLING_Y);
                    } else {
                        doFlingAnim(rDis / CORRECTION_VALUE_FOR_FLING_Y);
                    }
                }
            }else if(VIEW_TYPE_LISTVIEW == viewType || VIEW_TYPE_GRIDVIEW == viewType){
                // Uses the absolute difference: dis 800 and offset 1000 give 200 × 1.5 = 300, and
                // 300 / 30 = 10, which doFlingAnim ignores because it is below 50.
                disY = (float) (dis - mScrollOffsetY);
                float rDis = Math.abs(disY) * mSlipAmplitude;
                Log.d(TAG, "onScrollStateChanged+++++ ListView ++++++++++++++++++++++++++ remainingDis = " + rDis + ", disEx = " + disY);

                if(mIsToBottomFling){
                    doFlingAnim(-rDis / 30.0F);
                }else{
                    doFlingAnim(rDis / 30.0F);
                }
            }else if(VIEW_TYPE_SCROLLVIEW == viewType || VIEW_TYPE_NESTEDSCROLLVIEW == viewType){
                // Bands for ScrollView types: above 1000 divide by 30, below 200 double, otherwise
                // keep as is; so 3000 gives 100, 150 gives 300 and 600 stays 600, with the sign
                // negative for a fling toward the bottom.
                disY = (float) (dis - mScrollOffsetY);
                float rDis = Math.abs(disY) * mSlipAmplitude;
                Log.d(TAG, "onScrollStateChanged+++++ ScrollView or NestedScrollView ++++++++++++++++++++++++++ remainingDis = " + rDis + ", disEx = " + disY);
                //scale the remaining distance depending on its size.
                if (rDis > EDGE_PLUS_FLING_MAX_DISTANCE)
                {
                    if (mIsToBottomFling) {
                        doFlingAnim(-rDis / 30.0F);
                    } else {
                        doFlingAnim(rDis / 30.0F);
                    }
                }else if (rDis < 200.0F) {
                    if (mIsToBottomFling) {
                        doFlingAnim(-rDis * 2.0F);
                    } else {
                        doFlingAnim(rDis * 2.0F);
                    }
                } else {
                    if (mIsToBottomFling) {
                        doFlingAnim(-rDis);
                    } else {
                        doFlingAnim(rDis);
                    }
                }
            }
        } else{
            Log.w(TAG, "onScrollStateChanged+++++ error. childView = " + childView);
        }

        // Samples are cleared so the next release doesn't reuse movement from the fling.
        if(null != mVelocityTracker){
            mVelocityTracker.clear();
        }
        Log.d(TAG, " ++ onScrollStateChanged out. ++");
    }

    /**
     * Call at the start of each gesture so that a fling left over from the last one can't trigger
     * an overshoot, and the scroll offset starts again from 0.
     */
    public void dispatchTouchEvent(){
        Log.d(TAG, "dispatchTouchEvent++++++++++ mIsToBottomFling is false, mIsToTopFling is false.");
        mIsToBottomFling = false;
        mIsToTopFling = false;
        mScrollOffsetY = 0;
    }

    /**
     * Lets the host check whether the current gesture is translating the view.
     */
    public boolean getIsBeingDragged(){
        return isBeingDragged;
    }

    /**
     * get baseSinkActivity
     * @param context
     */
    @Nullable
    public void getActivityByContext(Context context){
        // Unwraps ContextWrapper layers until an Activity appears; a context that isn't a wrapper
        // ends the loop as it is.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                Log.d(TAG, "getActivityByContext, context=" + context + ", isBaseSinkActivity=" + (context instanceof BaseSinkActivity));
                break;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        // Any other result, a plain Activity included, clears the reference so the sink checks
        // fall back to their defaults.
        if(context instanceof BaseSinkActivity){
            Log.d(TAG, "getActivityByContext is BaseSinkActivity. ");
            mBaseSinkActivity = (BaseSinkActivity) context;
        }else{
            Log.d(TAG, "getActivityByContext isn't BaseSinkActivity. context = " + context);
            mBaseSinkActivity = null;
        }
     }

    /**
     * returns the disable sinking status of the BaseSinkActivity,
     * or true when there is no BaseSinkActivity.
     */
    public boolean isDisableSink(){
        // Defaults to true without a BaseSinkActivity, which lets the drag branches in
        // onTouchEvent pass on the sink term alone.
        boolean disableSinkStatus = true;
        if(null != mBaseSinkActivity){
            disableSinkStatus = mBaseSinkActivity.getDisableSinkingStatus();
        }
        return disableSinkStatus;
    }

    /**
     * allow sinking when the Appbar is Expanded.
     * @return boolean
     */
    public boolean isAppBarExpanded(){
        // Defaults to true without a BaseSinkActivity, as isAppBarCollapsed does, so both checks
        // pass at once in that case.
        boolean isExpanded = true;
        if(null != mBaseSinkActivity){
            isExpanded = STATE_EXPANDED == mBaseSinkActivity.getAppBarExpandState();
        }
        return isExpanded;
    }

    /**
     * allow sinking when the Appbar is Collapsed.
     * @return boolean
     */
    public boolean isAppBarCollapsed(){
        boolean isCollapsed = true;
        if(null != mBaseSinkActivity){
            isCollapsed = STATE_COLLAPSED == mBaseSinkActivity.getAppBarExpandState();
        }
        return isCollapsed;
    }

    public boolean isAppBarIdle(){
        // Unlike the expanded and collapsed checks, this one defaults to false without a
        // BaseSinkActivity.
        boolean isIdle = false;
        if(null != mBaseSinkActivity){
            isIdle = STATE_IDLE == mBaseSinkActivity.getAppBarExpandState();
        }
        return isIdle;
    }

    /**
     * Is the recyclerView less than one screen?
     * @return true or false
     */
    private boolean isLessOneScreen(){
        int lastVisibleItemPosition, totalItemCount;
        int visibleItemCount;
        boolean result;
        // True only for a vertical RecyclerView whose adapter items are all laid out as children
        // with the last item visible: 5 items, 5 children and last visible position 4 give true,
        // while 20 items with 8 children give false. Other views and horizontal layouts return
        // false.
        if(mSpingView instanceof RecyclerView){

            if(!mIsVertical){
                Log.d(TAG, "isLessOneScreen layoutManager mIsVertical is false, return false.");
                return false;
            }
            RecyclerView recyclerView = (RecyclerView)mSpingView;
            if(recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                Log.d(TAG, "isLessOneScreen, visibleItemCount = " + visibleItemCount + ", lastVisibleItemPosition = " + lastVisibleItemPosition + ", totalItemCount = " + totalItemCount);
                if (visibleItemCount > 0 && (lastVisibleItemPosition == totalItemCount - 1) && (visibleItemCount == totalItemCount)) {
                    Log.d(TAG, "isLessOneScreen RecyclerView, true.");
                    result =  true;
                }else{
                    Log.d(TAG, "isLessOneScreen RecyclerView, false.");
                    result =  false;
                }
            }else if(recyclerView.getLayoutManager() instanceof GridLayoutManager){
                if(!mIsVertical){
                    Log.d(TAG, "isLessOneScreen GridLayoutManager mIsVertical is false, return false.");
                    return false;
                }
                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                Log.d(TAG, "isLessOneScreen, visibleItemCount = " + visibleItemCount + ", lastVisibleItemPosition = " + lastVisibleItemPosition + ", totalItemCount = " + totalItemCount);
                if (visibleItemCount > 0 && (lastVisibleItemPosition == totalItemCount - 1) && (visibleItemCount == totalItemCount)) {
                    Log.d(TAG, "isLessOneScreen RecyclerView GridLayoutManager, true.");
                    result =  true;
                }else{
                    Log.d(TAG, "isLessOneScreen RecyclerView GridLayoutManager, false.");
                    result =  false;
                }
            }else{
                // Any other layout manager, or none, reports false.
                Log.w(TAG, "isLessOneScreen RecyclerView layoutManager is " + recyclerView.getLayoutManager());
                result = false;
            }
        }else{
            Log.d(TAG, "isLessOneScreen mSpingView = " + mSpingView );
            result = false;
        }
        return result;
    }
}
