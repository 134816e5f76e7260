/*
 * Base for the title behaviors: it attaches the child to any AppBarLayout dependency and holds the
 * constants and the collapsed-width decrement that subclasses read when laying out titles.
 */
package com.talletia.mifavor.androidx.behavior;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public abstract class BaseSinkTitleBehavior extends CoordinatorLayout.Behavior<View> {
    private static final String TAG = "BSTitleBehavior4";

    /**
     * Extra pixels added to a title height when it is given two lines.
     */
    protected static final int PADDING_MAGIC = 6;
    protected static final int MAX_LINE_NUM = 2;
    protected static final float COMPARE_THRESHOLD = 1.0f;
    protected static final float SEARCH_TITLE_ALPHA_THRESHOLD = 0.2f;
    protected static final float TITLE_SPRING_FACTOR = 0.2f;

    protected int mCollapsedTitleWidthDecrement = 0;    // decrement of title width in collapsed state

    public BaseSinkTitleBehavior(int collapsedTitleWidthDecrement) {
        this.mCollapsedTitleWidthDecrement = collapsedTitleWidthDecrement;
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof AppBarLayout;
    }

    /**
     * Takes effect on the next dependent-view change, when subclasses read the field again.
     */
    public void setCollapsedTitleWidthDecrement(int decrement) {
        mCollapsedTitleWidthDecrement = decrement;
    }
}
