/*
 * Base CoordinatorLayout behavior that moves a page title as an AppBarLayout collapses. The
 * constructor reads dimensions, colors and text widths from resources once and derives title
 * heights, translation ranges and collapsed offsets. On each app bar change,
 * onDependentViewChanged turns the app bar's top into a fraction, interpolates the primary title
 * font size, re-measures its height, and hands the results to the subclass's
 * onCustomDependentViewChanged. Subclasses also supply the vertical translation range through
 * getTitleTotalTranslationRangeY, which runs during construction.
 */
package com.talletia.mifavor.androidx.behavior;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.talletia.extres.R;
import com.talletia.mifavor.utils.SinkUtils;

abstract public class BaseSinkGroupTitleBehavior extends BaseSinkTitleBehavior {
    protected static final boolean DEBUG = true;
    private static final String TAG = "BSGroupTitleBehavior";

    /**
     * -1 means the app bar's scroll range has not been read; the first onDependentViewChanged call
     * fills it and every later call reuses that value.
     */
    protected int mAppBarTotalScrollRange = -1;

    protected int mToolbarHeight = 0;
    protected int mStatusBarHeight = 0;
    protected int mAppBarHeight = 0;
    protected int mMinPrimaryTitleFontSize = 0;
    protected int mMaxPrimaryTitleFontSize = 0;
    protected int mMinPrimaryTitleHeight = 0;
    protected int mMaxPrimaryTitleHeight = 0;
    protected int mSecondaryTitleHeight = 0;
    protected int mMaxSecondaryTitleHeight = 0;
    protected int mPrimaryTitleTextColor;
    protected int mPrimaryTitleSinkTextColor;
    protected float mTitleTotalTranslationRangeY = 0;
    protected float mTitleTotalTranslationRangeX = 0;
    protected float mMinPrimaryTitleTranslationY = 0;
    protected float mMinSecondaryTitleTranslationY = 0;
    /**
     * -1 until the first onDependentViewChanged sets it to scroll range plus toolbar height; a
     * value set before that is kept.
     */
    protected int mMaxAppBarLayoutBottom = -1;
    protected int mPrimaryTitleWidth  = 0;
    protected int mSecondaryTitleWidth  = 0;

    protected String mPrimaryTitleText;
    protected String mSecondaryTitleText;

    public BaseSinkGroupTitleBehavior(@NonNull Context context, boolean hasIconId, boolean hasSecondaryTitle,
                           boolean inAllMode, @NonNull String primaryTitle, @NonNull String secondaryTitle) {
        super(0);

        // The titles are stored before getCommonParameters runs, because it measures their widths
        // to pick one- or two-line heights.
        mPrimaryTitleText = primaryTitle;
        mSecondaryTitleText = secondaryTitle;
        getCommonParameters(context, hasIconId, hasSecondaryTitle, inAllMode);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // A range at or below COMPARE_THRESHOLD returns false, reporting the child unchanged,
        // before any cast or measurement.
        if (mTitleTotalTranslationRangeY <= COMPARE_THRESHOLD) {
            Log.w(TAG, "onDependentViewChanged, Invalid scroll Range of page title !!!");
            return false;
        }
        // Cast without a check, so the dependency must be an AppBarLayout or this throws
        // ClassCastException.
        AppBarLayout appBarLayout = (AppBarLayout) dependency;
        {
            if (mAppBarTotalScrollRange < 0) {
                mAppBarTotalScrollRange = appBarLayout.getTotalScrollRange();
                if (mMaxAppBarLayoutBottom < 0) {
                    mMaxAppBarLayoutBottom = mAppBarTotalScrollRange + mToolbarHeight;
                }
            }
            if (mAppBarTotalScrollRange > 0) {
                int appBarTop = appBarLayout.getTop();
                // With range 300, top 0 gives 1, top -300 gives 0, and top -150 gives 150/300 =
                // 0.5.
                float fractionPrimaryTitle = (float) (mAppBarTotalScrollRange + appBarTop) / (float) mAppBarTotalScrollRange;
                int appBarBottom = appBarLayout.getBottom();
                // Linear interpolation between the two sizes: min 20, max 34 and fraction 0.5 give
                // 20 + 14 × 0.5 = 27.
                float primaryTitleFontSize = (float)mMinPrimaryTitleFontSize +
                        (mMaxPrimaryTitleFontSize - mMinPrimaryTitleFontSize) *  fractionPrimaryTitle;
                int primaryTitleHeight = SinkUtils.calculateTextHeight(primaryTitleFontSize);
                int desiredTextWidth = SinkUtils.calculateDesiredTextWidth(mPrimaryTitleText, primaryTitleFontSize);
                // The title is re-measured at the interpolated size, so its height can switch
                // between one and two lines partway through a scroll.
                if (desiredTextWidth > mPrimaryTitleWidth) {
                    // 两行显示, 文本高度 + Spacing高度
                    primaryTitleHeight = MAX_LINE_NUM * primaryTitleHeight + PADDING_MAGIC;
                }
                return onCustomDependentViewChanged(parent, child, dependency, fractionPrimaryTitle, appBarTop,
                        appBarBottom, primaryTitleFontSize, primaryTitleHeight);
            } else {
                // A zero scroll range is reported as the collapsed state: fraction 0, top and
                // bottom 0, the smallest font and the single-line height.
                if (DEBUG) Log.w(TAG, "onDependentViewChanged, all children of the app bar can not scroll !!!");
                // 无法滚动
                return onCustomDependentViewChanged(parent, child, dependency, 0.0f, 0, 0,
                        mMinPrimaryTitleFontSize, mMinPrimaryTitleHeight);
            }
        }
    }

    /**
     * The subclass applies the computed values to the child; its return value is returned directly
     * to CoordinatorLayout.
     */
    abstract protected boolean onCustomDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency,
                                                            float fractionPrimaryTitle, int appBarTop, int appBarBottom,
                                                            float primaryTitleFontSize, int primaryTitleHeight);

    /**
     * Called from this class's constructor after every other metric is set, so subclass fields
     * still hold their default values when it runs.
     */
    abstract protected float getTitleTotalTranslationRangeY();

    /**
     * Each failed check logs a warning and returns early, leaving later fields at 0, including
     * mTitleTotalTranslationRangeY.
     */
    private void getCommonParameters(Context context, boolean hasIconId, boolean hasSecondaryTitle, boolean inAllMode) {
        Resources resources = context.getResources();

        // getIdentifier returns 0 when the platform has no such dimension, so ids of 0 or below
        // abort.
        final int statusBarId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (statusBarId <= 0) {
            Log.w(TAG, "getCommonParameters, status_bar_height not found !!!");
            return;
        }
        mStatusBarHeight = resources.getDimensionPixelSize(statusBarId);

        mToolbarHeight = resources.getDimensionPixelSize(R.dimen.mfvc_appbar_height);
        mAppBarHeight = resources.getDimensionPixelSize(R.dimen.mfvc_appbar_sink_expanded_height);
        // The expanded app bar must be strictly taller than toolbar plus status bar; equal heights
        // abort too.
        if (mAppBarHeight <= (mToolbarHeight + mStatusBarHeight)) {
            Log.w(TAG, "getCommonParameters, Invalid Height of App Bar !!!");
            return;
        }
        mMinPrimaryTitleFontSize = resources.getDimensionPixelSize(R.dimen.mfvc_appbar_primary_font_size_dp);
        mMaxPrimaryTitleFontSize = resources.getDimensionPixelSize(R.dimen.mfvc_appbar_sink_primary_font_size_dp);
        final int secondaryTitleFontSize = resources.getDimensionPixelSize(R.dimen.mfvc_secondary_font02_size_dp);
        // All three sizes must be positive, and the expanded primary size may equal but not
        // undercut the collapsed one.
        if (mMinPrimaryTitleFontSize <= 0 || mMaxPrimaryTitleFontSize <= 0 ||
            mMaxPrimaryTitleFontSize < mMinPrimaryTitleFontSize || secondaryTitleFontSize <= 0) {
            Log.w(TAG, "getCommonParameters, Invalid font size of title !!!");
            return;
        }
        // 字体高度
        mMinPrimaryTitleHeight = SinkUtils.calculateTextHeight(mMinPrimaryTitleFontSize);
        mMaxPrimaryTitleHeight = SinkUtils.calculateTextHeight(mMaxPrimaryTitleFontSize);
        mPrimaryTitleWidth = SinkUtils.calculateTitleViewWidth(context); // 全宽
        mSecondaryTitleWidth = mPrimaryTitleWidth;
        // Only the largest primary size is checked for wrapping here; mMinPrimaryTitleHeight stays
        // single-line.
        int desiredPrimaryTitleWidth = SinkUtils.calculateDesiredTextWidth(mPrimaryTitleText, mMaxPrimaryTitleFontSize);
        if (desiredPrimaryTitleWidth > mPrimaryTitleWidth) {
            // 两行显示, 文本高度 + Spacing高度
            mMaxPrimaryTitleHeight = MAX_LINE_NUM * mMaxPrimaryTitleHeight + PADDING_MAGIC;
        }
        // The secondary title has one size, so its collapsed height is single-line and only its
        // maximum may double.
        mSecondaryTitleHeight = SinkUtils.calculateTextHeight(secondaryTitleFontSize);
        mMaxSecondaryTitleHeight = mSecondaryTitleHeight;
        int desiredSecondaryTitleWidth = SinkUtils.calculateDesiredTextWidth(mSecondaryTitleText, secondaryTitleFontSize);
        if (desiredSecondaryTitleWidth > mSecondaryTitleWidth) {
            // 两行显示, 文本高度 + Spacing高度
            mMaxSecondaryTitleHeight = MAX_LINE_NUM * mMaxSecondaryTitleHeight + PADDING_MAGIC;
        }

        final int collapsedPaddingX;
        // All mode and the no-icon case both use the extra-large padding; only an icon outside all
        // mode uses the icon-text padding.
        if (inAllMode) {
            collapsedPaddingX = resources.getDimensionPixelSize(R.dimen.mfvc_xlarge_padding);
        } else if (hasIconId) {
            collapsedPaddingX = resources.getDimensionPixelSize(R.dimen.mfvc_list_ic_txt_left_padding);
        } else {
            collapsedPaddingX = resources.getDimensionPixelSize(R.dimen.mfvc_xlarge_padding);
        }
        final int expandedPaddingX = resources.getDimensionPixelSize(R.dimen.mfvc_sink_expanded_title_padding);
        // The horizontal shift between the expanded and collapsed positions; it is negative when
        // the expanded padding is larger.
        mTitleTotalTranslationRangeX = collapsedPaddingX - expandedPaddingX;
        // Centers the primary title in the toolbar, or the stacked pair when a secondary title
        // shows: toolbar 56 and primary 24 give 16 alone; adding secondary 16 gives (56 − 40) / 2
        // = 8.
        if (inAllMode || !hasSecondaryTitle) {
            mMinPrimaryTitleTranslationY = (float) (mToolbarHeight - mMinPrimaryTitleHeight) / 2.0f;
        } else {
            mMinPrimaryTitleTranslationY = (float) (mToolbarHeight - (mMinPrimaryTitleHeight + mSecondaryTitleHeight)) / 2.0f;
        }
        // (T + P − S) / 2 equals (T − P − S) / 2 + P, so the secondary sits right under a stacked
        // primary; 56, 24 and 16 give 32 = 8 + 24. It is computed this way in both cases.
        mMinSecondaryTitleTranslationY = ((float) mToolbarHeight + (float) mMinPrimaryTitleHeight -
                (float) mSecondaryTitleHeight) / 2.0f;
        // Runs last so the subclass can use every metric set above.
        mTitleTotalTranslationRangeY = getTitleTotalTranslationRangeY();

        mPrimaryTitleTextColor = resources.getColor(R.color.mfv_common_acb_txt);
        mPrimaryTitleSinkTextColor = resources.getColor(R.color.mfv_common_acb_sink_txt);

        // Reached only when every check passed, so a missing log line points to an early return.
        if (DEBUG) Log.d(TAG, "getCommonParameters, context=" + context +
                ", mToolbarHeight=" + mToolbarHeight + ", mAppBarHeight=" + mAppBarHeight +
                ", mStatusBarHeight=" + mStatusBarHeight + ", mMinPrimaryTitleFontSize=" + mMinPrimaryTitleFontSize +
                ", mMaxPrimaryTitleFontSize=" + mMaxPrimaryTitleFontSize + ", mMinPrimaryTitleHeight=" + mMinPrimaryTitleHeight +
                ", mMaxPrimaryTitleHeight=" + mMaxPrimaryTitleHeight + ", mPrimaryTitleWidth=" + mPrimaryTitleWidth +
                ", desiredPrimaryTitleWidth=" + desiredPrimaryTitleWidth + ", secondaryTitleFontSize=" + secondaryTitleFontSize +
                ", mSecondaryTitleWidth=" + mSecondaryTitleWidth + ", desiredSecondaryTitleWidth=" + desiredSecondaryTitleWidth +
                ", mSecondaryTitleHeight=" + mSecondaryTitleHeight + ", mMaxSecondaryTitleHeight=" + mMaxSecondaryTitleHeight +
                ", collapsedPaddingX=" + collapsedPaddingX + ", expandedPaddingX=" + expandedPaddingX +
                ", mMinPrimaryTitleTranslationY=" + mMinPrimaryTitleTranslationY +
                ", mMinSecondaryTitleTranslationY=" + mMinSecondaryTitleTranslationY +
                ", mTitleTotalTranslationRangeY=" + mTitleTotalTranslationRangeY +
                ", mPrimaryTitleTextColor=0x" + Integer.toHexString(mPrimaryTitleTextColor) +
                ", mPrimaryTitleSinkTextColor=0x" + Integer.toHexString(mPrimaryTitleSinkTextColor));
    }
}
