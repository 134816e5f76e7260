/*
 * A header label driven by a PullRefreshRecyclerView through PullRefreshListener callbacks once
 * setView registers it. During a pull, onRefreshTime fades it in with a tinted down arrow and last
 * refresh time, and onRefreshTips compares the pull with a dimension threshold to switch tip text
 * and arrow angle and tell the list, through setShouldRefreshData, whether release should refresh.
 * On release onRefreshData either holds the list at the threshold with a spinning icon for two
 * seconds, notifying a RefreshListener, or fades out at once. Two flags stop animations repeating
 * and are cleared on each release.
 */
package com.talletia.sports.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.talletia.sports.R;

public class RefreshLabel extends LinearLayout implements
        PullRefreshRecyclerView.PullRefreshListener {
    private static final String TAG = "RefreshLabel";

    private static final long SHOW_REFRESH_LABEL_DURATION = 200;
    private static final long ARROW_ROTATE_DURATION = 200;

    private static final long REFRESH_ICON_ROTATION_DURATION = 1000;
    /**
     * Milliseconds the list is held at the threshold during a refresh before the label fades and
     * the list returns to 0.
     */
    private static final int REFRESH_DELAYED = 2000;
    private static final long RESET_TRANSLATION_Y_DURATION = 200;

    /**
     * Duration of the move that lowers the list to the threshold when a refresh starts.
     */
    private static final long RESET_TRANSLATION_Y_CANCEL_DURATION = 200;
    private static final long HIDE_REFRESH_LABEL_DURATION = 200;

    private ImageView mRefreshIcon;
    private TextView mRefreshTips;
    private TextView mLastRefreshTime;

    @Nullable
    private PullRefreshRecyclerView mRecyclerView;
    private Context mContext;

    // when drag over this value, should show the refresh label
    private int mRefreshTranslationYThreshHold;
    /**
     * True while the arrow is turned to 180 degrees, so onRefreshTips rotates it only when the
     * pull crosses the threshold.
     */
    private boolean mHadDoRotatAnim = false;
    /**
     * True while the label is shown for the current pull, so onRefreshTime fades it in once and
     * out once.
     */
    private boolean mHadUpdateRefreshTime  = false;
    @Nullable
    private RefreshListener mRefreshListener;

    /**
     * Tint for each icon drawable set afterwards; 0 until setRefreshIconColor is called.
     */
    private int mColorTint;

    private LinearLayout mRefreshLabel;

    public RefreshLabel(Context context) {
        this(context, null);
    }

    public RefreshLabel(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshLabel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initValues();
    }

    /**
     * Registers this label as the list's listener; until then mRecyclerView is null and the
     * animations that move the list are skipped.
     */
    public void setView(PullRefreshRecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mRecyclerView.setPullRefreshListener(this);
    }

    private void initValues() {
        mContext = getContext();
        // The dimension in pixels, truncated to an int.
        mRefreshTranslationYThreshHold = (int) getResources().
                getDimension(R.dimen.refresh_label_height_thresh_hold);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mRefreshLabel = this;
        // Looked up after inflation, so these children must exist in the layout; the text color
        // setters below act on them.
        mRefreshIcon = findViewById(R.id.refresh_icon);
        mRefreshTips = findViewById(R.id.refresh_tips);
        mLastRefreshTime = findViewById(R.id.refresh_time);
    }

    /**
     * Only stored; it tints the next drawable set in onRefreshTime or onRefreshData, not the
     * current icon.
     */
    public void setRefreshIconColor(int color) {
        mColorTint = color;
    }

    public void setRefreshTipsTextColor(int color) {
        mRefreshTips.setTextColor(color);
    }

    public void setLastRefreshTimeTextColor(int color) {
        mLastRefreshTime.setTextColor(color);
    }

    /**
     * Starts an animator moving the list to translationY and starts the icon if it is an animated
     * vector drawable; neither animation is added to the new set that is returned.
     */
    private AnimatorSet doRefreshAndResetTranslationYAnim(long duration,
                                                          int translationY) {
        ObjectAnimator resetRecyclerViewYAnim;
        AnimatorSet refreshAndResetTranslationYAnimSet = new AnimatorSet();
        if (null != mRecyclerView) {
            resetRecyclerViewYAnim = ObjectAnimator.ofFloat(mRecyclerView,
                    "translationY", translationY);
            resetRecyclerViewYAnim.setDuration(duration);
            resetRecyclerViewYAnim.start();
        }

        // Only an animated vector drawable spins, and one already running is not restarted.
        if (mRefreshIcon.getDrawable() instanceof AnimatedVectorDrawable) {
            final AnimatedVectorDrawable drawable =
                    (AnimatedVectorDrawable) mRefreshIcon.getDrawable();
            if (!drawable.isRunning()) {
                drawable.start();
            }
        }

        return refreshAndResetTranslationYAnimSet;
    }

    /**
     * Fades the label to 0 while turning the icon from its angle to 360, and moves the list to
     * translationY only if asked and not already at 0; with no list attached nothing runs.
     */
    private void doAlphaAndResetTranslationYAnim(long duration, int translationY,
                                                 boolean resetRecyclerViewY) {
        if (null == mRecyclerView) {
            return;
        }
        float curTranslationY = mRecyclerView.getTranslationY();
        ObjectAnimator resetRecyclerViewYAnim;
        ObjectAnimator refreshLabelAlphaAnim;
        ObjectAnimator rotatRefreshIconAnim;
        AnimatorSet refreshLabelAnim = new AnimatorSet();
        AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();

        resetRecyclerViewYAnim = ObjectAnimator.ofFloat(mRecyclerView,
                "translationY", translationY);
        refreshLabelAlphaAnim = ObjectAnimator.ofFloat(mRefreshLabel,"alpha",0f);
        // Delays only the fade, by 2 ms.
        refreshLabelAlphaAnim.setStartDelay(2);
        rotatRefreshIconAnim = ObjectAnimator.ofFloat(mRefreshIcon,"rotation",
                mRefreshIcon.getRotation(), 360);
        // move the RecyclerView back only when asked and it is not already in place
        if (resetRecyclerViewY) {
            if (curTranslationY != 0) {
                refreshLabelAnim.playTogether(resetRecyclerViewYAnim,
                        refreshLabelAlphaAnim, rotatRefreshIconAnim);
            } else {
                refreshLabelAnim.playTogether(refreshLabelAlphaAnim, rotatRefreshIconAnim);
            }
        } else {
            refreshLabelAnim.playTogether(refreshLabelAlphaAnim, rotatRefreshIconAnim);
        }
        refreshLabelAnim.setInterpolator(interpolator);
        // The set's duration applies to each animator in it.
        refreshLabelAnim.setDuration(duration);
        refreshLabelAnim.start();
    }

    @Override
    public void onRefreshData(boolean shouldRefresh) {
        // Refresh only when asked and the tip shows the release text, which onRefreshTips sets
        // past the threshold; otherwise the label fades and the list returns to 0.
        if (shouldRefresh && getResources().getString(R.string.refresh_tip_release).
                equals(mRefreshTips.getText().toString())) {
            mRefreshTips.setText(getResources().getString(R.string.refresh_tip_refreshing));
            Drawable drawable =
                    mContext.getDrawable(R.drawable.refresh_animation);

            if (drawable != null) {
                drawable.setTintMode(PorterDuff.Mode.SRC_ATOP);
                drawable.setTint(mColorTint);
                mRefreshIcon.setImageDrawable(drawable);
            }

            // Keeps the list lowered by the threshold height while the refresh icon plays.
            final AnimatorSet animatorSet = doRefreshAndResetTranslationYAnim(
                    RESET_TRANSLATION_Y_CANCEL_DURATION, mRefreshTranslationYThreshHold);

            // After 2000 ms the label fades out and the list moves back to 0.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (shouldRefresh) {
                        doAlphaAndResetTranslationYAnim(RESET_TRANSLATION_Y_DURATION, 0,
                                true);
                    }
                    animatorSet.cancel();
                }
            }, REFRESH_DELAYED);

            // The outer callback fires right away, not after the delay.
            if (mRefreshListener != null) {
                mRefreshListener.onRefreshData();
            }
        } else {
           doAlphaAndResetTranslationYAnim(RESET_TRANSLATION_Y_DURATION, 0,
                   true);
        }
        // Cleared on every release so the next pull starts fresh.
        mHadDoRotatAnim = false;
        mHadUpdateRefreshTime = false;
    }

    /**
     * Showing only fades the label in; hiding also spins the icon from its current angle to 360.
     */
    private void doRefreshLabelAnim(long duration, boolean shouldShow) {
        ObjectAnimator doRefreshLabelAlphaAnim;
        ObjectAnimator rotatRefreshIconAnim;
        AnimatorSet doDoRefreshAlphaAnimSet = new AnimatorSet();
        if (shouldShow) {
            doRefreshLabelAlphaAnim = ObjectAnimator.ofFloat(mRefreshLabel,"alpha",1f);
            doDoRefreshAlphaAnimSet.play(doRefreshLabelAlphaAnim);
        } else {
            doRefreshLabelAlphaAnim = ObjectAnimator.ofFloat(mRefreshLabel,"alpha",0f);
            rotatRefreshIconAnim = ObjectAnimator.ofFloat(mRefreshIcon,"rotation",
                    mRefreshIcon.getRotation(), 360);
            doDoRefreshAlphaAnimSet.playTogether(doRefreshLabelAlphaAnim, rotatRefreshIconAnim);
        }
        doDoRefreshAlphaAnimSet.setDuration(duration);
        doDoRefreshAlphaAnimSet.start();
    }

    @Override
    public void onRefreshTime(String refreshTime, boolean shouldUpdate) {
        // The first true call of a pull sets the time text, installs a tinted down arrow and fades
        // the label in; later true calls return at once.
        if (shouldUpdate){
            if (mHadUpdateRefreshTime) {
                return;
            }

            // Before any refresh the time is empty, so the previous text is kept.
            if (!"".equals(refreshTime)) {
                mLastRefreshTime.setText(getResources().
                        getText(R.string.last_refresh_time) + refreshTime);
            }

            Drawable drawable = mContext.getDrawable(R.drawable.arrow_down_img);
            if (drawable != null) {
                drawable.setTintMode(PorterDuff.Mode.SRC_ATOP);
                drawable.setTint(mColorTint);
                mRefreshIcon.setImageDrawable(drawable);
            }
            doRefreshLabelAnim(SHOW_REFRESH_LABEL_DURATION, true);
            mHadUpdateRefreshTime = true;
        } else if (mHadUpdateRefreshTime) {
            doRefreshLabelAnim(HIDE_REFRESH_LABEL_DURATION, false);
            mHadUpdateRefreshTime = false;
        }
    }

    @Override
    public void onRefreshTips(float distance) {
        if (mRecyclerView == null) {
            return;
        }

        // Example with a 60 px threshold: a pull of 50 keeps the pull text with the arrow at 0,
        // while 70 turns the arrow to 180 and shows the release text; the list's refresh flag
        // changes only when the text does.
        if (distance < mRefreshTranslationYThreshHold) {
            if (mHadDoRotatAnim) {
                doRotateAnimation(180, 0);
                mHadDoRotatAnim = false;
            }
            if(!getResources().getString(R.string.refresh_tip_pull).
                    equals(mRefreshTips.getText().toString())) {
                mRefreshTips.setText(getResources().getString(R.string.refresh_tip_pull));
                mRecyclerView.setShouldRefreshData(false);
            }
        } else {
            if (!mHadDoRotatAnim){
                doRotateAnimation(0, 180);
                mHadDoRotatAnim = true;
            }
            if(!getResources().getString(R.string.refresh_tip_release).equals(
                    mRefreshTips.getText().toString())) {
                mRefreshTips.setText(getResources().getString(R.string.refresh_tip_release));
                mRecyclerView.setShouldRefreshData(true);
            }
        }
    }

    @Override
    public void hideRefreshLabel(boolean refreshRecyclerViewY) {
        // Acts only when fully shown, so a label still fading in is left alone.
        if (mRefreshLabel.getAlpha() == 1) {
            doAlphaAndResetTranslationYAnim(HIDE_REFRESH_LABEL_DURATION, 0, refreshRecyclerViewY);
        }
    }

    /**
     * Turns the icon between the two given angles over 200 ms.
     */
    private void doRotateAnimation(float from, float to) {
        ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(mRefreshIcon, "rotation", from, to);
        rotateAnim.setDuration(ARROW_ROTATE_DURATION);
        rotateAnim.start();
    }

    public void setRefreshListener(@Nullable RefreshListener refreshListener) {
        mRefreshListener = refreshListener;
    }

    // local callback for RecyclerView so, other place can ignore about the refresh operation
    public interface RefreshListener {
        /**
         * Called once when a refresh starts, at release.
         */
        void onRefreshData();
    }
}
