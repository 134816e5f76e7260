/*
 * Extends AppBarLayout.Behavior with an overscroll spring. When content is pulled down while the
 * bar is fully expanded, the bar's layout height grows past its measured expanded height
 * (mPreHeadHeight) by mOffsetSpring. When the scroll stops, an animation returns that extra height
 * to zero. The nested-scroll callbacks and every base-class offset change pass through
 * setHeaderTopBottomOffsetInternal, which either shrinks the spring, grows it by four fifths of
 * the scroll, or moves the offset normally. onStopNestedScroll first snaps the offset to the
 * nearest child edge and then starts the spring recovery. Two ValueAnimators, one for snapping and
 * one for the spring, are created lazily, reused, and cancelled when an accepted nested scroll
 * starts.
 */
package com.google.android.material.appbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.math.MathUtils;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;

import com.talletia.extres.R;

public class AppBarLayoutSpringBehavior extends AppBarLayout.Behavior{
    /**
     * Compile-time switch; because it is true, the custom paths in onNestedScroll,
     * onStopNestedScroll and onMeasureChild always run.
     */
    private static final boolean CUSTOM_SNAP = true;

    private static final String TAG = "AppBarLySpringBehavior";
    private static final boolean DEBUG = false;

    /**
     * Extra height in pixels above mPreHeadHeight; it is changed only in setAppBarLayoutHeight,
     * and 0 means the bar is not stretched.
     */
    private int mOffsetSpring = 0;
    /**
     * Expanded height measured once; 0 means it is not known yet.
     */
    private int mPreHeadHeight = 0;

    @Nullable
    private ValueAnimator mOffsetAnimator;
    @Nullable
    private ValueAnimator mSpringRecoverAnimator = null;
    /**
     * The type of the scroll that started most recently, read in onStopNestedScroll to decide
     * whether to snap.
     */
    private int mLastStartedType;
    /**
     * True from the moment spring recovery starts until the next nested scroll starts; while it is
     * true, upward pre-scroll is not passed through unhandled (see onNestedPreScroll).
     */
    private boolean mSpringRecoverAnimatorStarted = false;
    /**
     * Set when the content itself consumed a downward scroll in this gesture, and cleared only on
     * stop; while it is set, unconsumed downward scroll does not move the bar.
     */
    private boolean mFirstDownScroll = false;

    private boolean mAcceptNestedScroll = true;

    private int mLastNestedScrollDy = 0;
    /**
     * Set when one pre-scroll reverses from upward (dy > 0) to downward (dy < 0) within a single
     * nested scroll.
     */
    private boolean mAppBarLyVibrateFlag = false; // flag to handle bounces(AppbarLayout & Target Tiwlt)

    private static final int TYPE_DEFAULT = -1;
    private static final int SPRING_ANIMATION_DURATION = 250;
    private static final int MAX_OFFSET_ANIMATION_DURATION = 250;

    public AppBarLayoutSpringBehavior() {
        super();
    }

    public AppBarLayoutSpringBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout parent, @NonNull AppBarLayout child,
                                       @NonNull View directTargetChild, View target, int nestedScrollAxes, int type) {
        // The type is recorded and the flags are reset even when the scroll is refused, but the
        // animators are cancelled only when the base class accepted the scroll.
        boolean started = super.onStartNestedScroll(parent, child, directTargetChild, target,
                nestedScrollAxes, type);
        mLastStartedType = type;
        mSpringRecoverAnimatorStarted = false;

        if (started && mOffsetAnimator != null) {
            mOffsetAnimator.cancel();
        }

        if (started && mSpringRecoverAnimator != null && mSpringRecoverAnimator.isRunning()) {
            mSpringRecoverAnimator.cancel();
        }

        mAppBarLyVibrateFlag = false;
        mLastNestedScrollDy = 0;

        // setAcceptNestedScroll(false) refuses every nested scroll here, even one the base class
        // would accept.
        return started && mAcceptNestedScroll;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout child,
                                  View target, int dx, int dy, int[] consumed, int type) {
        if (dy != 0) {
            int min, max;
            // Downward scroll may move the offset from fully collapsed up by the down pre-scroll
            // range; upward scroll may move it from 0 down to minus the up pre-scroll range. When
            // min equals max, there is nothing to move in that direction.
            if (dy < 0) {
                min = -child.getTotalScrollRange();
                max = min + child.getDownNestedPreScrollRange();
            } else {
                min = -child.getUpNestedPreScrollRange();
                max = 0;
            }
            mAppBarLyVibrateFlag = false;

            // Detects a change of direction between two consecutive pre-scrolls; onNestedScroll
            // uses this to avoid pulling a fully collapsed bar back on the bounce.
            if (mLastNestedScrollDy > 0 && dy < 0) {
                mAppBarLyVibrateFlag = true;
            }
            mLastNestedScrollDy = dy;

            if (min != max) {
                // While the bar is stretched and recovery has not started, upward pre-scroll
                // toward a NestedScrollView is left unconsumed, so the target scrolls instead of
                // the spring shrinking here.
                if (dy > 0 && (mOffsetSpring > 0) &&
                        child.getHeight() > mPreHeadHeight &&
                        !mSpringRecoverAnimatorStarted && target instanceof NestedScrollView) {
                    // ignore
                } else {
                    consumed[1] = scroll(coordinatorLayout, child, dy, min, max);
                }

            }
        }

        // Lift state is refreshed on every pre-scroll, including when dy is 0.
        if (child.isLiftOnScroll()) {
            child.setLiftedState(child.shouldLift(target));
        }
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout child,
                               View target, int dxConsumed, int dyConsumed, int dxUnconsumed,
                               int dyUnconsumed, int type, @NonNull int[] consumed) {
        if (CUSTOM_SNAP) {
            if (dyUnconsumed < 0) {
                // If the scrolling view is scrolling down but not consuming, it's probably be at
                // the top of it's content
                if(dyConsumed < 0 && mOffsetSpring<=0){
                    mFirstDownScroll = true;
                }

                if (!mFirstDownScroll) {
                    int appBarLayoutTop = child.getTop();
                    boolean isAppBarLayoutMax = Math.abs(appBarLayoutTop) >= child.getTotalScrollRange();
                    boolean isScrollingViewNSV = target instanceof NestedScrollView;

                    // The unconsumed amount is applied unless the bar is fully collapsed, the
                    // target is not a NestedScrollView and the direction just reversed. The new
                    // offset is the current offset minus dyUnconsumed, so dyUnconsumed = -50 at
                    // offset 0 asks for +50, which the internal setter turns into spring.
                    if (isScrollingViewNSV || !isAppBarLayoutMax || !mAppBarLyVibrateFlag) {
                        consumed[1] = setHeaderTopBottomOffsetInternal(coordinatorLayout, child,
                                getTopBottomOffsetForScrollingSibling() - dyUnconsumed,
                                -child.getDownNestedScrollRange(), 0, type);
                    }
                }
            }

            // The base class runs only when nothing was left unconsumed; a positive dyUnconsumed
            // reaches neither the custom path nor the base class.
            if (dyUnconsumed == 0) {
                super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed,
                        dxUnconsumed, dyUnconsumed, type, consumed);
            }
        } else {
            super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed,
                    dxUnconsumed, dyUnconsumed, type, consumed);
        }

    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout abl,
                                   View target, int type) {
        super.onStopNestedScroll(coordinatorLayout, abl, target, type);

        if (CUSTOM_SNAP) {
            // Snapping and recovery run after a scroll that a touch started, or when a fling
            // (non-touch) scroll stops.
            if (mLastStartedType == ViewCompat.TYPE_TOUCH || type == ViewCompat.TYPE_NON_TOUCH) {
                snapToChildIfNeeded(coordinatorLayout, abl);
                checkShouldSpringRecover(coordinatorLayout, abl);
            }

            if (mFirstDownScroll) {
                mFirstDownScroll = false;
            }
        }
    }

    @Override
    void onFlingFinished(@NonNull CoordinatorLayout parent, @NonNull AppBarLayout layout) {
        super.onFlingFinished(parent, layout);
        // A fling the base class finished also ends snapped to a child edge.
        snapToChildIfNeeded(parent, layout);
    }

    @Override
    public boolean onMeasureChild(CoordinatorLayout parent, AppBarLayout child,
                                  int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        boolean didMeasure = super.onMeasureChild(parent, child, parentWidthMeasureSpec,
                widthUsed, parentHeightMeasureSpec, heightUsed);

        if (CUSTOM_SNAP) {
            // Captured only while it is still 0 and the bar already has a nonzero height, so an
            // early measure pass with height 0 is skipped and later passes never recompute it.
            boolean shouldUpdatePreHeight = mPreHeadHeight == 0 && child.getHeight() != 0;
            if (shouldUpdatePreHeight) {
                mPreHeadHeight = getHeaderExpandedHeight(child);
            }
        }

        return didMeasure;
    }

    @Override
    int setHeaderTopBottomOffset(CoordinatorLayout parent, AppBarLayout header,
                                 int newOffset, int minOffset, int maxOffset) {
        // Every base-class offset change, including each frame of mOffsetAnimator, uses
        // TYPE_DEFAULT, which is neither touch nor non-touch and so follows its own spring rules
        // below.
        return setHeaderTopBottomOffsetInternal(parent,header,newOffset,minOffset
                ,maxOffset, TYPE_DEFAULT);
    }

    private int getHeaderExpandedHeight(AppBarLayout appBarLayout) {
        // The sum of each child's measured height plus its top and bottom margins, which is the
        // bar height without any spring.
        int expandedHeight = 0;
        final int childCount = appBarLayout.getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View appBarLyChild = appBarLayout.getChildAt(i);
            final AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) appBarLyChild.getLayoutParams();
            expandedHeight += appBarLyChild.getMeasuredHeight() +
                    (layoutParams.topMargin + layoutParams.bottomMargin);
        }
        return expandedHeight;
    }

    private void animateRecoverBySpring(final CoordinatorLayout coordinatorLayout,final AppBarLayout abl) {
        // Always animates from the current spring down to 0; if an earlier recovery is still
        // running it is cancelled and restarted from the current value.
        int start = mOffsetSpring;
        int end = 0;
        if (mSpringRecoverAnimator == null) {
            mSpringRecoverAnimator = new ValueAnimator();
            mSpringRecoverAnimator.setDuration(SPRING_ANIMATION_DURATION);
            mSpringRecoverAnimator.setInterpolator(new DecelerateInterpolator());
            mSpringRecoverAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int spring = (int)animation.getAnimatedValue();
                    updateSpringHeaderHeight(coordinatorLayout, abl, spring);
                }
            });
        } else if (mSpringRecoverAnimator.isRunning()) {
            mSpringRecoverAnimator.cancel();
        }
        mSpringRecoverAnimator.setIntValues(start, end);
        mSpringRecoverAnimator.start();
    }

    private void checkShouldSpringRecover(CoordinatorLayout coordinatorLayout,AppBarLayout abl) {
        if(mOffsetSpring>0){
            mSpringRecoverAnimatorStarted = true;
            animateRecoverBySpring(coordinatorLayout, abl);
        }
    }
    private void updateSpringHeaderHeight(CoordinatorLayout coordinatorLayout,AppBarLayout abl,int newOffset){
        // Heights below the expanded height and negative offsets are ignored, so the spring can
        // never make the bar shorter than mPreHeadHeight.
        if(abl.getHeight() >= mPreHeadHeight && newOffset >= 0) {
            setAppBarLayoutHeight(coordinatorLayout, abl, newOffset);
        }

    }

    private void updateSpringHeaderHeightWithType(CoordinatorLayout coordinatorLayout,AppBarLayout abl,int newOffset,int type){
        // Until mPreHeadHeight is known, setting the height would use 0 as its base, so nothing is
        // done.
        if (mPreHeadHeight <= 0) {
            return;
        }
        int currentHeaderHeight = abl.getHeight();
        if(currentHeaderHeight >= mPreHeadHeight && newOffset >= 0) {
            // A base-class (TYPE_DEFAULT) change never grows a bar that is already stretched; only
            // touch and non-touch nested scrolls can grow it further.
            if (!(mOffsetSpring > 0 && type == TYPE_DEFAULT && currentHeaderHeight > mPreHeadHeight)){
                setAppBarLayoutHeight(coordinatorLayout, abl, newOffset);
            }

        }
    }

    private void setAppBarLayoutHeight(CoordinatorLayout coordinatorLayout,AppBarLayout abl,int newOffset){
        // Skipping an unchanged value avoids a relayout and a dependents notification on every
        // animation frame.
        if (newOffset == mOffsetSpring) {
            return;
        }
        mOffsetSpring = newOffset;
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) abl.getLayoutParams();
        // For example, an expanded height of 600 with an offset of 40 sets the layout height to
        // 640.
        params.height = mPreHeadHeight + newOffset;
        abl.setLayoutParams(params);
        //notify the dependent layout for the modification
        coordinatorLayout.dispatchDependentViewsChanged(abl);
    }

    private int setHeaderTopBottomOffsetInternal(CoordinatorLayout coordinatorLayout,
                                                 AppBarLayout appBarLayout,
                                                 int newOffset, int minOffset, int maxOffset, int type) {
        // Three cases. A stretched bar asked to move up loses spring first. A stretched bar at
        // full height asked to move down gains spring. Otherwise the offset moves normally, and
        // only an offset already pinned at maxOffset turns the excess into spring.
        final int curOffset = getTopBottomOffsetForScrollingSibling();
        int consumed = 0;
        if ((mOffsetSpring != 0) && newOffset < 0) {
            int newSpring = mOffsetSpring + newOffset;
            if (newSpring < 0) {
                newSpring = 0;
            }

            updateSpringOffsetByScroll(coordinatorLayout, appBarLayout, newSpring);
            // Example: spring 40, offset 0, newOffset -30 gives a spring of 10, and 0 - (-30) = 30
            // is reported as consumed.
            consumed = getTopBottomOffsetForScrollingSibling() - newOffset;
        } else if ((mOffsetSpring > 0) &&
                appBarLayout.getHeight() >= mPreHeadHeight &&
                newOffset > 0) {
            consumed = updateSpringByScroll(coordinatorLayout, appBarLayout, type, newOffset);

        } else {
            // With no range (minOffset 0) or a current offset outside the range, the base class
            // handles the move unchanged.
            if ((minOffset == 0) || (curOffset < minOffset) || (curOffset > maxOffset)) {
                consumed = super.setHeaderTopBottomOffset(coordinatorLayout, appBarLayout, newOffset, minOffset, maxOffset);
            } else {
                final int clampedOffset = MathUtils.clamp(newOffset, minOffset, maxOffset);
                if (curOffset != clampedOffset) {
                    consumed = super.setHeaderTopBottomOffset(coordinatorLayout, appBarLayout, newOffset, minOffset, maxOffset);
                } else if (curOffset != minOffset) {
                    consumed = updateSpringByScroll(coordinatorLayout, appBarLayout, type, newOffset);
                }
            }
        }

        return consumed;
    }

    private int updateSpringByScroll(CoordinatorLayout coordinatorLayout, AppBarLayout appBarLayout, int type, int newOffset) {
        int targetOffset;
        // A non-touch scroll on a bar at full height changes no spring and returns newOffset
        // itself as the consumed value.
        if(appBarLayout.getHeight() >= mPreHeadHeight && type == ViewCompat.TYPE_NON_TOUCH) {
            targetOffset = newOffset;
        } else {
            // Four fifths of the scroll goes into the spring, with integer division: newOffset 50
            // adds 40 and newOffset 3 adds 2. The return value of 0 - 50 = -50 then cancels the
            // whole dyUnconsumed of -50.
            int newOffsetSpring = mOffsetSpring + newOffset * 4 / 5;
            updateSpringOffsetByScrollWithType(coordinatorLayout, appBarLayout, newOffsetSpring, type);
            targetOffset = getTopBottomOffsetForScrollingSibling() - newOffset;
        }
        return targetOffset;
    }

    private void updateSpringOffsetByScroll(CoordinatorLayout coordinatorLayout, AppBarLayout appBarLayout, int newOffsetSpring) {
        // A scroll that shrinks the spring stops any recovery in progress, so the two do not fight
        // over the height.
        if (mSpringRecoverAnimator != null && mSpringRecoverAnimator.isRunning()) {
            mSpringRecoverAnimator.cancel();
        }
        updateSpringHeaderHeight(coordinatorLayout, appBarLayout, newOffsetSpring);
    }

    private void updateSpringOffsetByScrollWithType(CoordinatorLayout coordinatorLayout, AppBarLayout appBarLayout, int newOffsetSpring, int type) {
        if (mSpringRecoverAnimator != null && mSpringRecoverAnimator.isRunning()) {
            mSpringRecoverAnimator.cancel();
        }
        updateSpringHeaderHeightWithType(coordinatorLayout, appBarLayout, newOffsetSpring, type);
    }

    private void snapToChildIfNeeded(CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout abl) {
        // Finds the child under the offset and animates to whichever of its edges is nearer.
        // Example: a child spanning 0 to 200 at offset -120 gives snapTop 0 and snapBottom -200;
        // the midpoint is -100 and -120 < -100, so it snaps to -200. Any child found is snapped,
        // and its flags only move the edges.
        final int offset = getTopBottomOffsetForScrollingSibling();
        final int offsetChildIndex = getChildIndexOnOffset(abl, offset);

        if (offsetChildIndex >= 0) {
            final View offsetChild = abl.getChildAt(offsetChildIndex);
            final AppBarLayout.LayoutParams lp = (AppBarLayout.LayoutParams) offsetChild.getLayoutParams();
            final int flags = lp.getScrollFlags();

            // Animate the offset to the nearest edge
            int snapTop = -offsetChild.getTop();
            int snapBottom = -offsetChild.getBottom();

            if (offsetChildIndex == abl.getChildCount() - 1) {
                // If this is the last child, we need to take the top inset into account
                snapBottom += abl.getTopInset();
            }

            if (checkFlag(flags, AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED)) {
                // If the view is set only exit until it is fully collapsed, we'll
                // we need to also offset for it's collapsed height
                snapBottom += ViewCompat.getMinimumHeight(offsetChild);
            } else if (checkFlag(flags, AppBarLayout.LayoutParams.FLAG_QUICK_RETURN)) {
                // With quick return the child has two states. We select the state
                // and then snap within the state
                final int seam = snapBottom + ViewCompat.getMinimumHeight(offsetChild);
                // The seam splits the quick-return child into its collapsed and hidden parts, and
                // the snap then happens within whichever part holds the offset.
                if (offset < seam) {
                    snapTop = seam;
                } else {
                    snapBottom = seam;
                }
            }

            if (checkFlag(flags, AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP_MARGINS)) {
                // Update the snap top/bottom to take into account margins
                snapTop += lp.topMargin;
                snapBottom -= lp.bottomMargin;
            }

            // Clamped to [-totalScrollRange, 0], so the snap can never ask for a stretched or
            // over-collapsed offset.
            final int newOffset = offset < (snapBottom + snapTop) / 2 ? snapBottom : snapTop;
            animateOffsetTo(coordinatorLayout, abl,
                    MathUtils.clamp(newOffset, -abl.getTotalScrollRange(), 0), 0);
        }
    }

    /**
     * Based on the current offset and the scrolling view's top and bottom coordinates, determine
     * the index of the appbar child which is close under the offset.
     */
    private int getChildIndexOnOffset(@NonNull AppBarLayout abl, final int offset) {
        // The first child whose span, widened by margins when SNAP_MARGINS is set, contains
        // -offset wins; -1 means no child covers it and no snap happens.
        for (int i = 0, count = abl.getChildCount(); i < count; i++) {
            final View child = abl.getChildAt(i);
            final int top = child.getTop();
            final int bottom = child.getBottom();

            final AppBarLayout.LayoutParams lp = (AppBarLayout.LayoutParams) child.getLayoutParams();
            if (checkFlag(lp.getScrollFlags(), AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP_MARGINS)) {
                // The view wants to take the margins into account as well as the bounds
                if (top - lp.topMargin <= -offset && bottom + lp.bottomMargin >= -offset) {
                    return i;
                }
            } else if (top <= -offset && bottom >= -offset) {
                return i;
            }
        }
        return -1;
    }

    private void animateOffsetTo(CoordinatorLayout coordinatorLayout,
                                 @NonNull AppBarLayout child, final int offset, float velocity) {
        // snapToChildIfNeeded always passes a velocity of 0, which selects the distance rule: 200
        // pixels on a bar 400 high gives (0.5 + 1) * 150 = 225 ms, and the 250 ms cap applies
        // later.
        final int distance = Math.abs(getTopBottomOffsetForScrollingSibling() - offset);

        final int duration;
        velocity = Math.abs(velocity);
        if (velocity > 0) {
            duration = 3 * Math.round(1000 * (distance / velocity));
        } else {
            final float distanceRatio = distance / (float) child.getHeight();
            duration = (int) ((distanceRatio + 1) * 150);
        }

        animateOffsetWithDuration(coordinatorLayout, child, offset, duration);
    }

    private void animateOffsetWithDuration(final CoordinatorLayout coordinatorLayout,
                                           @NonNull final AppBarLayout child, final int offset, final int duration) {
        final int currentOffset = getTopBottomOffsetForScrollingSibling();
        // Already at the target, so any running snap is stopped instead of restarted.
        if (currentOffset == offset) {
            if (mOffsetAnimator != null && mOffsetAnimator.isRunning()) {
                mOffsetAnimator.cancel();
            }

            return;
        }
        if (mOffsetAnimator == null) {
            mOffsetAnimator = new ValueAnimator();
            // The interpolator comes from the app's own resources, and each frame goes through the
            // setHeaderTopBottomOffset override, so spring rules apply during snapping.
            mOffsetAnimator.setInterpolator(AnimationUtils.loadInterpolator(child.getContext(),R.interpolator.easy_ease));
            mOffsetAnimator.addUpdateListener(
                    new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                            setHeaderTopBottomOffset(coordinatorLayout, child, (Integer) animation.getAnimatedValue());
                        }
                    });
        } else {
            mOffsetAnimator.cancel();
        }

        // Durations are capped at MAX_OFFSET_ANIMATION_DURATION, so the distance rule yields 150
        // to 250 ms.
        mOffsetAnimator.setDuration(Math.min(duration, MAX_OFFSET_ANIMATION_DURATION));
        mOffsetAnimator.setIntValues(currentOffset, offset);
        mOffsetAnimator.start();
    }

    public void setAcceptNestedScroll(boolean acceptNestedScroll) {
        // When this is false, onStartNestedScroll still resets state and cancels animators but
        // returns false.
        mAcceptNestedScroll = acceptNestedScroll;
    }

    private static boolean checkFlag(final int flags, final int check) {
        // True only when every bit of check is set in flags.
        return (flags & check) == check;
    }
}
