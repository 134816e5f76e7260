/*
 * Positions the primary, upper title of a two-title app bar header. onCustomDependentViewChanged
 * receives the expansion factor, app bar offsets and primary title height as arguments, and
 * applies wrapping, style, text size, layout size, translation and visibility to the view. Unlike
 * the single-title behavior, its Y position comes from the app bar's currently visible height, so
 * that the primary and secondary titles stay centred as a pair. That position is clamped so it
 * never goes above the collapsed offset.
 */
package com.talletia.mifavor.androidx.behavior;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.talletia.extres.R;

public class PrimaryGroupTitleBehavior extends BaseSinkGroupTitleBehavior {
    private boolean mShowPrimaryTitleCollapsed;
    private boolean mIsSearchPage = false;

    public PrimaryGroupTitleBehavior(@NonNull Context context, boolean isList,
                                     boolean showPrimaryTitleCollapsed, boolean showSecondaryTitleCollapsed,
                                     boolean isSearchPage, @NonNull String primaryTitle, @NonNull String secondaryTitle) {
        // The parent gets the secondary title's collapsed flag; the primary flag is kept here for
        // the visibility rule below.
        super(context, isList, showSecondaryTitleCollapsed, isSearchPage, primaryTitle, secondaryTitle);
        mShowPrimaryTitleCollapsed = showPrimaryTitleCollapsed;
        mIsSearchPage = isSearchPage;
    }

    /**
     * Centres the stacked primary and secondary block below the status bar and subtracts the
     * collapsed offset. App bar 300, status bar 24, primary 60 and secondary 40 give 88 - 15 = 73.
     */
    @Override
    protected float getTitleTotalTranslationRangeY() {
        return ((float)mAppBarHeight - mStatusBarHeight - mMaxPrimaryTitleHeight - mMaxSecondaryTitleHeight) / 2.0f
                - mMinPrimaryTitleTranslationY;
    }

    @Override
    protected boolean onCustomDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency,
                                                   float expansionFactor, int appBarLayoutTop, int appBarLayoutBottom,
                                                   float primaryTitleTextSize, int primaryTitleHeight) {
        int primaryTitleWidth = mPrimaryTitleWidth;
        final TextView titleView = (TextView) child;
        // Collapsed gives a single line and a reduced width. Every other top, including positive
        // overscroll, takes the multi-line branch.
        if (Math.abs(appBarLayoutTop) == mAppBarTotalScrollRange) {
            titleView.setSingleLine();
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            primaryTitleWidth = Math.max(mPrimaryTitleWidth - mCollapsedTitleWidthDecrement, 0);
        } else {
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

        // The style changes only when fully collapsed or fully expanded; in between, the last
        // style set stays.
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

        // The text size is interpolated here, but the layout height is the primaryTitleHeight
        // argument, not a value derived from this size.
        float titleTextSize = mMinPrimaryTitleFontSize + (mMaxPrimaryTitleFontSize - mMinPrimaryTitleFontSize) * expansionFactor;
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);

        int layoutWidthChanged = 0;
        int layoutHeightChanged = 0;
        final CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) titleView.getLayoutParams();
        // Layout params are written back only on a real change, to avoid needless layout passes.
        if (layoutParams.height != primaryTitleHeight) {
            layoutParams.height = primaryTitleHeight;
            layoutHeightChanged = 1;
        }
        if (layoutParams.width != primaryTitleWidth) {
            layoutParams.width = primaryTitleWidth;
            layoutWidthChanged = 1;
        }
        if (layoutHeightChanged != 0 || layoutWidthChanged != 0) {
            titleView.setLayoutParams(layoutParams);
        }

        final int layoutDirection = ViewCompat.getLayoutDirection(titleView);
        boolean isRtlDirection = (layoutDirection == ViewCompat.LAYOUT_DIRECTION_RTL);
        // The title shifts by the X range times the factor, mirrored for RTL.
        if (!isRtlDirection) {
            titleView.setTranslationX(-mTitleTotalTranslationRangeX * expansionFactor);
        } else {
            titleView.setTranslationX(mTitleTotalTranslationRangeX * expansionFactor);
        }

        // currentY is the visible part of the scroll range: range 220 and top -100 give 120. With
        // toolbar 56, status bar 24, primary 60 and secondary 40, the centred value is (120 + 56 -
        // 24 - 100) / 2 = 26, which is above the collapsed offset of 15 and so is kept.
        float minPrimaryTitleTranslationY = 0.0f;
        float currentY = mAppBarTotalScrollRange + appBarLayoutTop;
        if (Math.abs(appBarLayoutTop) == mAppBarTotalScrollRange) {
            minPrimaryTitleTranslationY = mMinPrimaryTitleTranslationY;
        } else {
            float centeredPrimaryTitleTranslationY = (currentY + mToolbarHeight - mStatusBarHeight - (primaryTitleHeight + mMaxSecondaryTitleHeight)) / 2.0f;
            minPrimaryTitleTranslationY = centeredPrimaryTitleTranslationY > mMinPrimaryTitleTranslationY ? centeredPrimaryTitleTranslationY : mMinPrimaryTitleTranslationY;
        }

        float targetY = minPrimaryTitleTranslationY;
        // Adds 20% of any stretch beyond the resting bottom, and only while top is 0.
        if (appBarLayoutTop == 0 && appBarLayoutBottom > mMaxAppBarLayoutBottom) {
            targetY += (appBarLayoutBottom - mMaxAppBarLayoutBottom) * TITLE_SPRING_FACTOR;
            titleView.setTranslationY(targetY);
        } else {
            titleView.setTranslationY(targetY);
        }

        // Same rule as the single title: search pages fade out below a factor of 0.2, and other
        // pages hide the title when collapsed unless it is meant to stay shown.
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

        ViewCompat.postInvalidateOnAnimation(titleView);

        return true;
    }
}
