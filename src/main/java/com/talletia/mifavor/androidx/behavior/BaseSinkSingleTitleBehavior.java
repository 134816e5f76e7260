/*
 * Animates a single page title TextView as the AppBarLayout it depends on scrolls between expanded
 * and collapsed. The constructor reads dimensions, font sizes and colours once through
 * getCommonParameters. Each onDependentViewChanged call then turns the app bar's top offset into
 * an expansion factor, 0 when collapsed and 1 when expanded, and uses it to interpolate text size,
 * X and Y translation, and alpha or visibility. The app bar scroll range is cached on the first
 * call and reused. Layout params are written back only when the computed size differs from the
 * current one.
 */
package com.talletia.mifavor.androidx.behavior;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.talletia.extres.R;
import com.talletia.mifavor.utils.SinkUtils;

public class BaseSinkSingleTitleBehavior extends BaseSinkTitleBehavior {
    /**
     * DEBUG is a compile-time true, so getCommonParameters always logs every value it computes.
     */
    private static final String TAG = "BSSingleTitleBehavior";
    private static final boolean DEBUG = true;

    /*
     *
     * |---mStatusBarHeight---|
     * |----------------------|----------------------|----------------------|----------------------| ---
     * |----------------------|----------------------|----------------------|----------------------|   |
     * |----------------------|----------------------|----------------------|----------------------|   |
     * |----------------------|----------------------|----------------------|----------------------|   |
     * |----------------------|----------------------|----------------------|----------------------|   |
     * |----------------------|----------------------|----------------------|----------------------|   |
     * |----------------------|----------------------|----------------------|----------------------|   |
     * |----------------------|----------------------|----------------------|----------------------|    ---  ---
     * |----------------------|----------------------|----------------------|----------------------|   |  mTitleTotalTranslationRangeY
     * |----------------------|----------------------|----------------------|----------------------|   |       |
     * |----------------------|----------------------|----------------------|----------------------|   |      ---
     * |----------------------|----------------------|----------------------|----------------------|   |   | mToolbarHeight
     * |----------------------|----------------------|----------------------|----------------------|   |   |
     * |----------------------|----------------------|----------------------|----------------------|   |  ---
     * |                                                                                            |  |
     * |                                                                                            |  |
     * |                                           A                                                 |  |
     * |                                           | Total Scroll Range                             |  | mAppBarHeight
     * |                                           V                                                |  |
     * |																							|  |
     * |																							 ---
     *
     */

    private int mAppBarTotalScrollRange = -1;
    private int mToolbarHeight = 0;         // height of toolbar
    private int mStatusBarHeight = 0;   // height of status bar
    private int mAppBarHeight = 0;      // height of app bar
    private int mMinPrimaryTitleFontSize = 0;   // minimum font size of primary title
    private int mMaxPrimaryTitleFontSize = 0;   // maximum font size of primary title
    private int mMinPrimaryTitleHeight = 0;   // minimum line height of the text view of primary title
    private int mMaxPrimaryTitleHeight = 0;   // maximum line height of the text view of primary title
    private float mTitleTotalTranslationRangeY = 0.0f;  // moved distance along the Y-axis when the primary title is scrolled
    private float mTitleTotalTranslationRangeX = 0.0f;  // moved distance along the X-axis when the primary title is scrolled
    private float mMinPrimaryTitleTranslationY = 0.0f;  // displacement along the Y-axis after primary title is collapsed
    /**
     * Stays -1 until the first dependent change, then holds total scroll range plus toolbar
     * height; any app bar bottom beyond it while fully expanded is treated as overscroll and pulls
     * the title down.
     */
    private int mMaxAppBarLayoutBottom = -1;
    private String mPrimaryTitleText;
    private int mPrimaryTitleTextColor;
    private int mPrimaryTitleSinkTextColor;
    /**
     * When false, and only on non-search pages, the title is made INVISIBLE whenever the app bar
     * is fully collapsed.
     */
    private boolean mShowPrimaryTitleCollapsed;
    private boolean mIsSearchPage = false;
    /**
     * Width from SinkUtils.calculateTitleViewWidth; used as the default layout width and as the
     * limit above which the title is given room for two lines.
     */
    private int mPrimaryTitleWidth = 0;

    public BaseSinkSingleTitleBehavior(@NonNull Context context, boolean isList, boolean showPrimaryTitleCollapsed,
                                    boolean isSearchPage, @NonNull String primaryTitle) {
        // Passing 0 means the collapsed title keeps its full width unless
        // setCollapsedTitleWidthDecrement is called later.
        super(0);
        mPrimaryTitleText = primaryTitle;
        mShowPrimaryTitleCollapsed = showPrimaryTitleCollapsed;
        mIsSearchPage = isSearchPage;

        // Must run after the title text and search-page flag are stored, because it measures the
        // text and picks the collapsed padding from that flag.
        getCommonParameters(context, isList);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child,
                                          View dependency) {
        // Every early return in getCommonParameters leaves this range at 0, and a computed range
        // of 1 px or less is rejected too; in both cases the behavior reports no change and leaves
        // the view alone.
        if (mTitleTotalTranslationRangeY <= COMPARE_THRESHOLD) {
            Log.w(TAG, "onDependentViewChanged, Invalid scroll Range of page title !!!");
            return false;
        }

        // The casts throw ClassCastException unless the child is a TextView; layoutDependsOn
        // already limits the dependency to AppBarLayout.
        final AppBarLayout appBarLayout = (AppBarLayout) dependency;
        final TextView titleView = (TextView) child;

        boolean hasScrollableChildren = false;
        float expansionFactor = 0.0f;

        // mAppBarTotalScrollRange starts at -1 and is read only once, so later changes to the app
        // bar's scrollable content are not picked up; mMaxAppBarLayoutBottom is derived at the
        // same moment.
        if (mAppBarTotalScrollRange < 0) {
            mAppBarTotalScrollRange = appBarLayout.getTotalScrollRange();
            if (mMaxAppBarLayoutBottom < 0) {
                mMaxAppBarLayoutBottom = mAppBarTotalScrollRange + mToolbarHeight;
            }
        }

        // With a range of 0 the factor stays 0, and top 0 equals the range, so the title is drawn
        // in its collapsed size, position and style.
        hasScrollableChildren = mAppBarTotalScrollRange > 0;
        if (!hasScrollableChildren) {
            Log.w(TAG, "onDependentViewChanged, all children of the app bar can not scroll !!!");
        }

        final int appBarLayoutTop = appBarLayout.getTop();
        if (hasScrollableChildren) {
            // Example with range 300: top -300 gives 0, top -150 gives 0.5, top 0 gives 1. A top
            // outside [-range, 0] gives a factor outside [0, 1].
            expansionFactor = (float)(appBarLayoutTop + mAppBarTotalScrollRange) / mAppBarTotalScrollRange;
        }

        int defaultWidth = mPrimaryTitleWidth;
        // Fully collapsed: one line with an end ellipsis, and the width is reduced by the
        // decrement but clamped at 0.
        if (Math.abs(appBarLayoutTop) == mAppBarTotalScrollRange) {
            titleView.setSingleLine();
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            defaultWidth = Math.max(mPrimaryTitleWidth - mCollapsedTitleWidthDecrement, 0);
        } else if (Math.abs(appBarLayoutTop) < mAppBarTotalScrollRange) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (titleView.isSingleLine()) {
                    titleView.setSingleLine(false);
                    titleView.setMaxLines(MAX_LINE_NUM);
                    titleView.setEllipsize(TextUtils.TruncateAt.END);
                }
            } else {
                titleView.setSingleLine(false);
                titleView.setMaxLines(MAX_LINE_NUM);
                titleView.setEllipsize(TextUtils.TruncateAt.END);
            }
        }

        // The style changes only at the two ends of the scroll; positions in between keep
        // whichever style was set last. Any text size the style carries is overwritten by the
        // setTextSize call below.
        if (Math.abs(appBarLayoutTop) == mAppBarTotalScrollRange) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                titleView.setTextAppearance(R.style.mfvc_appbar_primary_font);
            } else {
                titleView.setTextColor(mPrimaryTitleTextColor);
            }
        } else if (appBarLayoutTop == 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                titleView.setTextAppearance(R.style.mfvc_appbar_sink_primary_font);
            } else {
                titleView.setTextColor(mPrimaryTitleSinkTextColor);
            }
        }

        // Linear interpolation: min 40 px, max 60 px and factor 0.5 give 50 px.
        float titleTextSize = mMinPrimaryTitleFontSize + (mMaxPrimaryTitleFontSize - mMinPrimaryTitleFontSize) * expansionFactor;
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        // Height is one line at the current size; if the text at that size is wider than
        // mPrimaryTitleWidth, it becomes two lines plus PADDING_MAGIC, so a 60 px line gives 126
        // px.
        int titleHeight = SinkUtils.calculateTextHeight(titleTextSize);
        int desiredTitleWidth = SinkUtils.calculateDesiredTextWidth(mPrimaryTitleText, titleTextSize);

        if (desiredTitleWidth > mPrimaryTitleWidth) {
            titleHeight = titleHeight * MAX_LINE_NUM + PADDING_MAGIC;
        }

        int layoutWidthChanged = 0;
        int layoutHeightChanged = 0;
        final CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) titleView.getLayoutParams();
        // setLayoutParams requests a new layout, so it is called only when height or width
        // actually changed.
        if (layoutParams.height != titleHeight) {
            layoutParams.height = titleHeight;
            layoutHeightChanged = 1;
        }
        if (layoutParams.width != defaultWidth) {
            layoutParams.width = defaultWidth;
            layoutWidthChanged = 1;
        }
        if (layoutHeightChanged != 0 || layoutWidthChanged != 0) {
            titleView.setLayoutParams(layoutParams);
        }

        // Expanded, the title is offset by the whole X range, and collapsed by none. The range is
        // collapsed padding minus expanded padding, so 48 and 16 give -32 px in LTR and +32 px in
        // RTL when fully expanded.
        final int layoutDirection = ViewCompat.getLayoutDirection(titleView);
        boolean isRtlDirection = (layoutDirection == ViewCompat.LAYOUT_DIRECTION_RTL);
        if (!isRtlDirection) {
            titleView.setTranslationX(-mTitleTotalTranslationRangeX * expansionFactor);
        } else {
            titleView.setTranslationX(mTitleTotalTranslationRangeX * expansionFactor);
        }

        // Collapsed, the title sits at the toolbar-centred offset; fully expanded, the whole Y
        // range is added to that offset.
        float targetY = mMinPrimaryTitleTranslationY + mTitleTotalTranslationRangeY * expansionFactor;
        int appBarLayoutBottom = appBarLayout.getBottom();
        // When fully expanded and the bar is stretched below its resting bottom, the title follows
        // at 20% of the excess, so 50 px of overscroll moves it 10 px further down.
        if (appBarLayoutTop == 0 && appBarLayoutBottom > mMaxAppBarLayoutBottom) {
            targetY += (appBarLayoutBottom - mMaxAppBarLayoutBottom) * TITLE_SPRING_FACTOR;
            titleView.setTranslationY(targetY);
        } else {
            titleView.setTranslationY(targetY);
        }

        // On search pages alpha follows the factor but snaps to 0 below 0.2, and visibility is not
        // touched. With mShowPrimaryTitleCollapsed true on other pages, neither alpha nor
        // visibility is changed.
        if (mIsSearchPage) {
            float alpha = expansionFactor;
            if (expansionFactor < SEARCH_TITLE_ALPHA_THRESHOLD) {
                alpha = 0.0f;
            }
            titleView.setAlpha(alpha);
        } else if (!mShowPrimaryTitleCollapsed) {
            if (Math.abs(appBarLayoutTop) == mAppBarTotalScrollRange) {
                titleView.setVisibility(View.INVISIBLE);
            } else {
                titleView.setVisibility(View.VISIBLE);
            }
        }

        // Schedules a redraw on the next animation frame so the new translation and alpha are
        // shown.
        ViewCompat.postInvalidateOnAnimation(titleView);

        return true;
    }

    /**
     * Reads resources in a fixed order. Each validation failure logs and returns, leaving every
     * later field at its default of 0, which then disables onDependentViewChanged through the
     * range check.
     */
    private void getCommonParameters(@NonNull Context context, boolean isList) {
        final Resources resources = context.getResources();
        // The status bar height is looked up by name in the platform "android" package; a missing
        // id gives 0 here.
        final int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId <= 0) {
            Log.w(TAG, "getCommonParameters, status_bar_height not found !!!");
            return;
        }

        mStatusBarHeight = resources.getDimensionPixelSize(resourceId);
        mToolbarHeight = resources.getDimensionPixelSize(R.dimen.mfvc_appbar_height);
        mAppBarHeight = resources.getDimensionPixelSize(R.dimen.mfvc_appbar_sink_expanded_height);
        // The expanded app bar must be taller than toolbar plus status bar, or there is no room
        // for the title to move.
        if (mAppBarHeight <= mToolbarHeight + mStatusBarHeight) {
            Log.w(TAG, "getCommonParameters, Invalid Height of App Bar !!!");
            return;
        }

        mMinPrimaryTitleFontSize = resources.getDimensionPixelSize(R.dimen.mfvc_appbar_primary_font_size_dp);
        mMaxPrimaryTitleFontSize = resources.getDimensionPixelSize(R.dimen.mfvc_appbar_sink_primary_font_size_dp);

        if (mMinPrimaryTitleFontSize <= 0 || mMaxPrimaryTitleFontSize <= 0 || mMaxPrimaryTitleFontSize < mMinPrimaryTitleFontSize) {
            Log.w(TAG, "getCommonParameters, Invalid font size of title !!!");
            return;
        }

        mMinPrimaryTitleHeight = SinkUtils.calculateTextHeight(mMinPrimaryTitleFontSize);
        mMaxPrimaryTitleHeight = SinkUtils.calculateTextHeight(mMaxPrimaryTitleFontSize);
        // The expanded title height is one line at the largest font, or two lines plus
        // PADDING_MAGIC when the text at that font is wider than the title view.
        int desiredTitleWidth = SinkUtils.calculateDesiredTextWidth(mPrimaryTitleText, mMaxPrimaryTitleFontSize);
        mPrimaryTitleWidth = SinkUtils.calculateTitleViewWidth(context);

        if (desiredTitleWidth > mPrimaryTitleWidth) {
            mMaxPrimaryTitleHeight = mMaxPrimaryTitleHeight * MAX_LINE_NUM + PADDING_MAGIC;
        }

        // Search pages and non-list pages use the xlarge padding when collapsed; list pages use
        // the list icon-text padding.
        int collapsedPaddingX = 0;
        if (mIsSearchPage) {
            collapsedPaddingX = resources.getDimensionPixelSize(R.dimen.mfvc_xlarge_padding);
        } else {
            if (isList) {
                collapsedPaddingX = resources.getDimensionPixelSize(R.dimen.mfvc_list_ic_txt_left_padding);
            } else {
                collapsedPaddingX = resources.getDimensionPixelSize(R.dimen.mfvc_xlarge_padding);
            }
        }

        final int expandedPaddingX = resources.getDimensionPixelSize(R.dimen.mfvc_sink_expanded_title_padding);
        // May be negative if the expanded padding is larger, which reverses the direction of the X
        // shift.
        mTitleTotalTranslationRangeX = collapsedPaddingX - expandedPaddingX;
        // Centres the collapsed one-line title in the toolbar: toolbar 56 and title 26 give 15.
        mMinPrimaryTitleTranslationY = ((float)mToolbarHeight - mMinPrimaryTitleHeight) / 2.0f;
        // Centres the expanded title in the app bar below the status bar and subtracts the
        // collapsed offset. App bar 300, status bar 24 and title 60 give 108 - 15 = 93, so the
        // expanded title sits at 108.
        mTitleTotalTranslationRangeY = ((float)mAppBarHeight - mStatusBarHeight - mMaxPrimaryTitleHeight) / 2.0f - mMinPrimaryTitleTranslationY;
        mPrimaryTitleTextColor = resources.getColor(R.color.mfv_common_acb_txt);
        mPrimaryTitleSinkTextColor = resources.getColor(R.color.mfv_common_acb_sink_txt);

        if (DEBUG) {
            Log.d(TAG, "getCommonParameters, context=" + context
                    + ", mToolbarHeight=" + mToolbarHeight
                    + ", mAppBarHeight=" + mAppBarHeight
                    + ", mStatusBarHeight=" + mStatusBarHeight
                    + ", mMinPrimaryTitleFontSize=" + mMinPrimaryTitleFontSize
                    + ", mMaxPrimaryTitleFontSize=" + mMaxPrimaryTitleFontSize
                    + ", mMinPrimaryTitleHeight=" + mMinPrimaryTitleHeight
                    + ", mMaxPrimaryTitleHeight=" + mMaxPrimaryTitleHeight
                    + ", collapsedPaddingX=" + collapsedPaddingX
                    + ", expandedPaddingX=" + expandedPaddingX
                    + ", mMinPrimaryTitleTranslationY=" + mMinPrimaryTitleTranslationY
                    + ", mTitleTotalTranslationRangeY=" + mTitleTotalTranslationRangeY
                    + ", mPrimaryTitleTextColor=0x" + Integer.toHexString(mPrimaryTitleTextColor)
                    + ", mPrimaryTitleSinkTextColor=0x" + Integer.toHexString(mPrimaryTitleSinkTextColor)
                    + ", mPrimaryTitleWidth=" + mPrimaryTitleWidth
                    + ", desiredWidth=" + desiredTitleWidth);
        }
    }
}
