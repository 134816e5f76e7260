/*
 * Holds a SegmentSelector and an image behind its selected item, and moves that image when the
 * selection changes. Both children are found by id on each layout. showItemBg sizes the image to
 * an item and sets its start margin to the widths of the items before it. animateToPosition first
 * slides the image by translationX over the items in between, then calls showItemBg, which zeroes
 * the translation. mItemBgAnimating keeps the post-construction placement from cutting into a
 * slide, and dropping MOVE events blocks horizontal drags.
 */
package com.talletia.sports.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.talletia.sports.R;
import com.talletia.sports.utils.Logs;

/**
 *  This class add a layer of the the segmentSelector.
 *  * Add a layer of background, some operation for the background.
 *  * Cause the limit animation of the frameLayout.
 *  *It may need to use the view size translation animation.
 *
 */
public class SegmentScrollView extends HorizontalScrollView {
    private final static String TAG = "SegmentScrollView";

    @Nullable
    private SegmentSelector mSegment = null;
    @Nullable
    private ImageView mSegmentItemBg = null;
    /**
     * True from the start of a slide until its end listener has placed the background.
     */
    boolean mItemBgAnimating = false;

    /**
     * The running slide, ended before a new one starts.
     */
    @Nullable
    private AnimatorSet mLastAnimator = null;

    public SegmentScrollView(Context context) {
        this(context, null);
    }

    public SegmentScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SegmentScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Runs after construction on the UI thread, once a layout may have found the children;
        // skipped during a slide or if the selector is still missing.
        post(new Runnable() {
            @Override
            public void run() {
                if (!mItemBgAnimating && null != mSegment) {
                    showItemBg(mSegment.mSelectedPosition);
                }
            }
        });
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {

        super.onLayout(changed, l, t, r, b);
        // Re-read on every layout; both stay null before the first one, and the public methods
        // return early until then.
        mSegment = (SegmentSelector) findViewById(R.id.segment_selector);
        mSegmentItemBg = (ImageView) findViewById(R.id.segment_selected_item_bg);
    }

    /**
     * Sizes the background to the item at position and sets its margin to the summed widths of
     * items before the index in that item's tag, which must parse as an int; widths 100, 120, 80
     * and tag 2 give 220.
     */
    public void showItemBg(int position) {
        Logs.d(TAG, "position = " + position);
        if (mSegmentItemBg == null || mSegment == null) {
            return;
        }

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)
                mSegmentItemBg.getLayoutParams();

        if (params != null) {
            View view = mSegment.getChildAt(position);
            params.width = view.getWidth();
            params.height = view.getHeight();
            int l = 0;
            for (int i = 0; i < Integer.parseInt(view.getTag().toString())
                    && i < mSegment.getChildCount(); i++) {
                l += mSegment.getChildAt(i).getWidth();
            }
            params.setMarginStart(l);
            // Cleared because a finished slide leaves its offset in translationX while the margin
            // now carries the position.
            mSegmentItemBg.setTranslationX(0.0f);
            mSegment.setSelectedItemPosition(position);
            mSegmentItemBg.setLayoutParams(params);

            mSegmentItemBg.setImageDrawable(getContext().getDrawable(
                    R.drawable.selector_item_bg));
        }
    }

    @Override
    public boolean dispatchTouchEvent(@Nullable MotionEvent ev) {
        // Dropping every MOVE means neither this view nor its children see drags, so it cannot be
        // scrolled by hand; DOWN and UP still pass, so taps work.
        if (null != ev && ev.getAction() == MotionEvent.ACTION_MOVE) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void animateToPosition(int position) {
        if (null == mSegmentItemBg || null == mSegment) {
            return;
        }

        // -1 means nothing is selected yet; then, or for the current position, the background is
        // placed directly without sliding.
        if (mSegment.mSelectedPosition != -1 && mSegment.mSelectedPosition != position) {
            float deltaX = 0;
            // Example: from 0 to 2 with widths 100 and 120 the slide is +220; from 2 back to 0 it
            // is -220.
            if (position > mSegment.mSelectedPosition) {
                for (int i = mSegment.mSelectedPosition; i < position; i++){
                    deltaX = deltaX + mSegment.getChildAt(i).getWidth();
                }
            } else {
                for (int i = mSegment.mSelectedPosition - 1; i >= position; i--){
                    deltaX = deltaX - mSegment.getChildAt(i).getWidth();
                }
            }

            Logs.d(TAG, "before animation  left = " + mSegmentItemBg.getLeft()
                    + "  right = " + mSegmentItemBg.getRight() + "   translationX = " + deltaX);

            if (mLastAnimator != null){
                // end() runs the previous slide's end listener, which places the background at
                // that slide's target and clears mLastAnimator.
                mLastAnimator.end();
            }

            AnimatorSet animatorSet = new AnimatorSet();

            ObjectAnimator objectAnimatorMove = ObjectAnimator.ofFloat(mSegmentItemBg,
                    "translationX", 0f, deltaX);
            objectAnimatorMove.setDuration(250);

            animatorSet.play(objectAnimatorMove);
            Interpolator interpolator =
                    AnimationUtils.loadInterpolator(getContext(), R.interpolator.easy_ease);
            animatorSet.setInterpolator(interpolator);

            animatorSet.setDuration(250);
            animatorSet.start();
            mItemBgAnimating = true;
            mLastAnimator = animatorSet;

            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mLastAnimator = null;
                    mSegmentItemBg.clearAnimation();
                    // showItemBg moves the final place into the margin and zeroes translationX, so
                    // the slide ends without a jump.
                    showItemBg(position);
                    mItemBgAnimating = false;
                    Logs.d(TAG, "nAnimationEnd  left = " + mSegmentItemBg.getLeft()
                            + "  right = " + mSegmentItemBg.getRight());
                }
            });
        } else if (position != -1) {
            showItemBg(position);
        }
    }
}
