/*
 * Positions the secondary, lower title of a two-title app bar header. It follows the same flow as
 * the primary behavior, but its centring formula adds the primary title height, so when neither is
 * clamped it sits exactly one primary height below the primary title. It keeps its text size and
 * style and changes only wrapping, layout size, translation and visibility. It fades in over the
 * upper half of expansion unless it is configured to stay visible.
 */
package com.talletia.mifavor.androidx.behavior;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

public class SecondaryGroupTitleBehavior extends BaseSinkGroupTitleBehavior {
    /**
     * Below a factor of 0.5 the title is hidden; above it, alpha rises linearly from 0 to 1.
     */
    private static final float TITLE_VISIBILITY_THRESHOLD = 0.5f;

    private boolean mShowSecondaryTitleCollapsed;
    private boolean mIsSearchPage = false;

    public SecondaryGroupTitleBehavior(@NonNull Context context, boolean isList,
                                       boolean showSecondaryTitleCollapsed, boolean isSearchPage, @NonNull String primaryTitle, @NonNull String secondaryTitle) {
        super(context, isList, showSecondaryTitleCollapsed, isSearchPage, primaryTitle, secondaryTitle);
        mShowSecondaryTitleCollapsed = showSecondaryTitleCollapsed;
        mIsSearchPage = isSearchPage;
    }

    /**
     * Centre of the secondary title when it sits beneath the primary: app bar 300, status bar 24,
     * primary 60 and secondary 40 give 148, minus the collapsed secondary offset.
     */
    @Override
    protected float getTitleTotalTranslationRangeY() {
        return ((float)mAppBarHeight - mStatusBarHeight + mMaxPrimaryTitleHeight - mMaxSecondaryTitleHeight) / 2.0f
                - mMinSecondaryTitleTranslationY;
    }

    @Override
    protected boolean onCustomDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency,
                                                   float expansionFactor, int appBarLayoutTop, int appBarLayoutBottom,
                                                   float primaryTitleTextSize, int primaryTitleHeight) {
        int secondaryTitleWidth = mSecondaryTitleWidth;
        int secondaryTitleMaxHeight = mMaxSecondaryTitleHeight;
        final TextView titleView = (TextView) child;
        // Collapsed: one line, a width reduced by the decrement and clamped at 0, and a height cut
        // from the multi-line maximum to mSecondaryTitleHeight.
        if (Math.abs(appBarLayoutTop) == mAppBarTotalScrollRange) {
            titleView.setSingleLine();
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            secondaryTitleWidth = Math.max(mSecondaryTitleWidth - mCollapsedTitleWidthDecrement, 0);
            secondaryTitleMaxHeight = mSecondaryTitleHeight;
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

        int layoutWidthChanged = 0;
        int layoutHeightChanged = 0;
        final CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) titleView.getLayoutParams();
        if (layoutParams.height != secondaryTitleMaxHeight) {
            layoutParams.height = secondaryTitleMaxHeight;
            layoutHeightChanged = 1;
        }
        if (layoutParams.width != secondaryTitleWidth) {
            layoutParams.width = secondaryTitleWidth;
            layoutWidthChanged = 1;
        }
        if (layoutHeightChanged != 0 || layoutWidthChanged != 0) {
            titleView.setLayoutParams(layoutParams);
        }

        final int layoutDirection = ViewCompat.getLayoutDirection(titleView);
        boolean isRtlDirection = (layoutDirection == ViewCompat.LAYOUT_DIRECTION_RTL);
        if (!isRtlDirection) {
            titleView.setTranslationX(-mTitleTotalTranslationRangeX * expansionFactor);
        } else {
            titleView.setTranslationX(mTitleTotalTranslationRangeX * expansionFactor);
        }

        float minSecondaryTitleTranslationY = 0.0f;
        float currentY = mAppBarTotalScrollRange + appBarLayoutTop;
        if (Math.abs(appBarLayoutTop) == mAppBarTotalScrollRange) {
            minSecondaryTitleTranslationY = mMinSecondaryTitleTranslationY;
        } else {
            // With currentY 120, toolbar 56, status bar 24, primary 60 and secondary 40 this gives
            // (120 + 56 - 24 + 20) / 2 = 86, which is 60 below the primary's 26. The result is
            // clamped at the collapsed offset.
            float centeredSecondaryTitleTranslationY = (currentY + mToolbarHeight - mStatusBarHeight + (primaryTitleHeight - mMaxSecondaryTitleHeight)) / 2.0f;
            minSecondaryTitleTranslationY = centeredSecondaryTitleTranslationY > mMinSecondaryTitleTranslationY ? centeredSecondaryTitleTranslationY : mMinSecondaryTitleTranslationY;
        }

        float targetY = minSecondaryTitleTranslationY;
        if (appBarLayoutTop == 0 && appBarLayoutBottom > mMaxAppBarLayoutBottom) {
            targetY += (appBarLayoutBottom - mMaxAppBarLayoutBottom) * TITLE_SPRING_FACTOR;
            titleView.setTranslationY(targetY);
        } else {
            titleView.setTranslationY(targetY);
        }

        // True on search pages, or when the title should not show collapsed. A factor of 0.75
        // gives alpha 0.5. In the other branch alpha is never set, so it keeps its last value.
        if (!(!mIsSearchPage && mShowSecondaryTitleCollapsed)) {
            if (expansionFactor < TITLE_VISIBILITY_THRESHOLD) {
                titleView.setVisibility(View.INVISIBLE);
            } else {
                float alpha = (expansionFactor - TITLE_VISIBILITY_THRESHOLD) / TITLE_VISIBILITY_THRESHOLD;
                titleView.setAlpha(alpha);
                titleView.setVisibility(View.VISIBLE);
            }
        } else {
            titleView.setVisibility(View.VISIBLE);
        }

        // Redraws on the next frame so the new translation and alpha appear.
        ViewCompat.postInvalidateOnAnimation(titleView);

        return true;
    }
}
