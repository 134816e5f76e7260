/*
 * Builds a page whose title can sink into a collapsing app bar. onCreate inflates a fixed layout
 * with a coordinator root, an app bar, a collapsing toolbar and a toolbar, and swaps an
 * AppBarLayoutSpringBehavior onto the app bar. Subclasses then call an initTitleView or
 * initSearchTitleView variant, which creates the primary TextView and, for a non-empty second
 * text, a secondary one, adds them straight to the coordinator root, and gives each a title
 * behavior that is passed the root, the view and the app bar. After every title set-up, a posted
 * pass reads the toolbar's ActionMenuView width plus the toolbar's end padding and hands that
 * total to the title behaviors as a collapsed width decrement. Sinking can be turned off through
 * scroll flags, or through the drag callback and nested-scroll switches, and the app bar state is
 * worked out from its top and bottom. onCreate must finish before any other method runs, and
 * updateTitleView needs initTitleView first.
 */
package com.talletia.mifavor.androidx.widget.sink;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.AppBarLayoutSpringBehavior;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.talletia.extres.R;
import com.talletia.mifavor.androidx.behavior.BaseSinkSingleTitleBehavior;
import com.talletia.mifavor.androidx.behavior.BaseSinkTitleBehavior;
import com.talletia.mifavor.androidx.behavior.PrimaryGroupTitleBehavior;
import com.talletia.mifavor.androidx.behavior.SecondaryGroupTitleBehavior;
import com.talletia.mifavor.utils.SinkUtils;
import com.talletia.mifavor.widget.ActivityCommon;

/**
 * 该类为默认可下沉的页面基类
 */
public class BaseSinkActivity extends AppCompatActivity {

    /**
     * One tag is shared by every log call in this class, so filtering on it shows the whole title
     * and app bar flow.
     */
    private static final String TAG = "BaseSinkActivity";
    /**
     * This is a compile-time constant set to true, so every DEBUG-guarded Log.d runs. If it were
     * false, the compiler could drop those blocks.
     */
    private static final boolean DEBUG = true;
    /**
     * Appbar折叠态。
     */
    public static final int APPBAR_STATE_COLLAPSED = 2;

    /**
     * Appbar展开态。
     */
    public static final int APPBAR_STATE_EXPANDED = 1;

    /**
     * Appbar展开且底部越过全展开边界的状态。
     */
    public static final int APPBAR_STATE_EXPANDED_ACROSS_BOUNDARY = 4;

    /**
     * Appbar处于展开与折叠之间的状态。
     */
    public static final int APPBAR_STATE_IDLE = 3;

    /**
     * Created in onCreate after the views exist, and told about onCreate and onDestroy in step
     * with the activity. onDestroy dereferences it, so onCreate must have completed.
     */
    private ActivityCommon mActivityCommon;

    /**
     * The title TextViews become direct children of this layout, and it is the parent passed to
     * every title behavior call.
     */
    protected CoordinatorLayout mRootCoordinatorLy;
    /**
     * Its layout params carry the AppBarLayoutSpringBehavior installed in initView.
     * setAppBarDragCallback and setAppBarAcceptNestedScroll cast that behavior back, and the title
     * behaviors receive this view as the dependency.
     */
    protected AppBarLayout mAppBarLy;
    /**
     * Only disableSinking reads this view; it clears the view's scroll flags.
     */
    private CollapsingToolbarLayout mCollapsingToolbarLy;
    /**
     * Serves as the support action bar, so its ActionMenuView child is what
     * getMaxCollapsedTitleViewWidth searches for.
     */
    protected Toolbar mToolbar;
    /**
     * Holds the last value passed to disableSinkingExt. It is set at once, even when the behavior
     * change waits for the first layout. disableSinking does not touch it.
     */
    private boolean mDisableSinkingStatus = false;

    /**
     * 主/副标题控件
     */
    @Nullable
    protected TextView mPrimaryTitle;
    /**
     * Created lazily, and only when a non-empty secondary text arrives. After that it is reused
     * and never cleared back to null.
     */
    @Nullable
    protected TextView mSecondaryTitle;

    /**
     * The order is fixed: super, then the content view, then the toolbar, then the other views,
     * then ActivityCommon. Calling super.setContentView uses AppCompatActivity's version even if a
     * subclass overrides setContentView.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        if (DEBUG) {
            Log.d(TAG, "onCreate in");
        }
        super.onCreate(savedInstanceState);

        // set content view
        super.setContentView(R.layout.activity_base_sink_layout);

        // This must follow setContentView, because findViewById only sees views from the inflated
        // layout.
        initActionBar();
        // Installs the spring behavior on the app bar before any title behavior or sinking switch
        // looks it up.
        initView();

        // Constructed only after the views exist, so it is created with a fully inflated activity.
        mActivityCommon = new ActivityCommon(this);
        mActivityCommon.onCreate();

        if (DEBUG) {
            Log.d(TAG, "onCreate out");
        }
    }

    private void initActionBar() {
        // init toolbar
        mToolbar = findViewById(R.id.base_sink_toolbar);
        // With the toolbar as the support action bar, the options menu items end up inside an
        // ActionMenuView child of mToolbar, which the width pass later measures.
        setSupportActionBar(mToolbar);
        // The built-in title is turned off because the page draws its titles with separate
        // TextViews placed in the coordinator root.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        if (DEBUG) {
            Log.d(TAG, "initActionBar out");
        }
    }

    private void initView() {
        // RootCoordinatorLy
        mRootCoordinatorLy = findViewById(R.id.base_sink_root_coordinator_layout);
        // AppBarLy
        mAppBarLy = findViewById(R.id.base_sink_app_bar_layout);
        // Modify own Behavior for setDragCallback
        CoordinatorLayout.LayoutParams appBarLyParams =
                (CoordinatorLayout.LayoutParams) mAppBarLy.getLayoutParams();
        // This replaces whatever behavior the layout declared. The later casts to
        // AppBarLayoutSpringBehavior and AppBarLayout.Behavior depend on it being this type.
        appBarLyParams.setBehavior(new AppBarLayoutSpringBehavior());
        // The modified params are set back on the view so the coordinator picks up the new
        // behavior.
        mAppBarLy.setLayoutParams(appBarLyParams);

        // CollapsingToolbarLy
        mCollapsingToolbarLy = findViewById(R.id.base_sink_collapsing_toolbar_layout);

        if (DEBUG) {
            Log.d(TAG, "initView out");
        }
    }

    @Override
    protected void onDestroy() {
        // Runs after super.onDestroy, so ActivityCommon is told last. It needs mActivityCommon,
        // which is set only when onCreate has run.
        super.onDestroy();
        mActivityCommon.onDestroy();
        if (DEBUG) {
            Log.d(TAG, "onDestroy out");
        }
    }

    /**
     * 初始化标题
     *
     * @param primaryTitleResId 主标题资源ID
     */
    protected void initTitleView(@StringRes int primaryTitleResId) {
        // Resolves the resource to text and passes a null second title, which leads to the
        // single-title behavior.
        initTitleView(getString(primaryTitleResId), null);
    }

    /**
     * 初始化标题
     *
     * @param primaryTitle 主标题
     */
    protected void initTitleView(@NonNull String primaryTitle) {
        // Selects the two-string overload with no second title. All three flags then default to
        // true.
        initTitleView(primaryTitle, (String) null);
    }

    /**
     * 初始化标题
     *
     * @param  primaryTitleResId  主标题资源ID
     * @param secondaryTitleResId 副标题资源ID
     */
    protected void initTitleView(@StringRes int primaryTitleResId,
            @StringRes int secondaryTitleResId) {
        // Both ids must be valid string resources. If the second one resolves to an empty string,
        // it is treated as absent further down.
        initTitleView(getString(primaryTitleResId), getString(secondaryTitleResId));
    }

    /**
     * 初始化标题
     *
     * @param primaryTitle   主标题
     * @param secondaryTitle 副标题
     */
    protected void initTitleView(@NonNull String primaryTitle, @Nullable String secondaryTitle) {
        // Defaults hasLeftIcon, isCollapsedVisible and isExpandedVisible to true.
        initTitleView(primaryTitle, secondaryTitle, true, true, true);
    }

    /**
     * 初始化页面标题控件
     * <br>
     * <li>本方法需要在主线程执行
     *
     * @param primaryTitle          主标题
     * @param secondaryTitle        副标题
     * @param hasLeftIcon           是否包含左侧图标
     * @param isCollapsedVisible    主/副标题在toolbar的状态下是否可见
     * @param isExpandedVisible 主/副标题在appbar的状态下是否可见
     */
    @MainThread
    protected void initTitleView(@NonNull String primaryTitle, @Nullable String secondaryTitle,
            boolean hasLeftIcon, boolean isCollapsedVisible, boolean isExpandedVisible) {
        // Marks the call as not a search page (isSearch false), so the margin depends on
        // hasLeftIcon.
        initTitleViewInternal(primaryTitle, secondaryTitle, hasLeftIcon,
                isCollapsedVisible, isExpandedVisible, false);
    }

    /**
     * 初始化搜索Item页面标题
     * <br>
     * <li>本方法需要在主线程执行
     *
     * @param primaryTitle          主标题资源
     * @param secondaryTitle        副标题资源
     * @param hasLeftIcon           是否包含左侧图标
     * @param isCollapsedVisible    主/副标题在toolbar的状态下是否可见
     * @param isExpandedVisible 主/副标题在appbar的状态下是否可见
     */
    @MainThread
    protected void initSearchTitleView(@NonNull String primaryTitle, @Nullable String secondaryTitle,
            boolean hasLeftIcon, boolean isCollapsedVisible, boolean isExpandedVisible) {
        // Marks the call as a search page (isSearch true). The start margin is then always the
        // xlarge padding, whatever hasLeftIcon is.
        initTitleViewInternal(primaryTitle, secondaryTitle, hasLeftIcon,
                isCollapsedVisible, isExpandedVisible, true);
    }

    /**
     * 将本页面取消下沉效果，即完全展开后不可下沉
     * <br>
     * <li>本方法需要在主线程执行
     */
    @MainThread
    protected void disableSinking() {
        // The cast assumes the collapsing toolbar's parent is an AppBarLayout, as it is in the
        // inflated layout.
        AppBarLayout.LayoutParams collapseToolbarLyParams =
                (AppBarLayout.LayoutParams) mCollapsingToolbarLy.getLayoutParams();
        // 置0即不滚动
        collapseToolbarLyParams.setScrollFlags(0);
        // Setting the params back makes the new scroll flags take effect in the app bar's next
        // layout.
        mCollapsingToolbarLy.setLayoutParams(collapseToolbarLyParams);

        // 锁定全展开的高度
        CoordinatorLayout.LayoutParams appBarLyParams =
                (CoordinatorLayout.LayoutParams) mAppBarLy.getLayoutParams();
        // Writes the mfvc_appbar_height pixel size into the app bar's existing params object, the
        // same dimension getAppBarExpandState uses as the toolbar height.
        appBarLyParams.height = getResources().getDimensionPixelSize(R.dimen.mfvc_appbar_height);

        // The one-argument setExpanded call collapses the app bar with AppBarLayout's default
        // animation.
        mAppBarLy.setExpanded(false);

        if (DEBUG) {
            Log.d(TAG, "disableSinking out");
        }
    }

    /**
     * On the first call, this creates the primary view and its behavior. On later calls, it only
     * sets texts: the primary view keeps the behavior and flags it was created with. A secondary
     * view is created the first time a non-empty second text appears. Every call ends by
     * scheduling the menu-width pass.
     */
    private void initTitleViewInternal(@NonNull String primaryTitle,
            @Nullable String secondaryTitle, boolean hasLeftIcon, boolean isCollapsedVisible,
            boolean isExpandedVisible, boolean isSearch) {
        // An empty primary title stops the call before any view is created or changed, so
        // mPrimaryTitle may still be null afterwards.
        if (primaryTitle.isEmpty()) {
            Log.w(TAG, "initTitleViewInternal, input primary title is Empty !!!");
            return;
        }

        // 设置title容器的宽度
        int screenWidth = SinkUtils.calculateTitleViewWidth(this);

        // 设置marginStart
        int marginStart;
        // Search pages take the xlarge padding first. Only non-search pages use the icon padding,
        // when hasLeftIcon is true. For example, isSearch true with hasLeftIcon true still gives
        // the xlarge padding.
        if (isSearch){
            marginStart = getResources().getDimensionPixelSize(R.dimen.mfvc_xlarge_padding);
        } else if (hasLeftIcon) {
            marginStart = getResources().
                    getDimensionPixelSize(R.dimen.mfvc_list_ic_txt_left_padding);
        } else {
            marginStart = getResources().getDimensionPixelSize(R.dimen.mfvc_xlarge_padding);
        }

        // initTitle
        if (mPrimaryTitle == null) {
            // init mPrimaryTitle
            mPrimaryTitle = new TextView(this);
            // The fixed id separates the primary view from the secondary one when both sit in the
            // coordinator root.
            mPrimaryTitle.setId(R.id.base_sink_page_primary_title);
            mPrimaryTitle.setVerticalScrollBarEnabled(false);
            mPrimaryTitle.setText(primaryTitle);
            // setTextAlignment(5): TEXT_ALIGNMENT_VIEW_START
            mPrimaryTitle.setTextAlignment(5);
            // The width is fixed to the value from SinkUtils, while the height wraps the text. The
            // secondary view gets the same width, so the two line up.
            CoordinatorLayout.LayoutParams primaryTitleParams =
                    new CoordinatorLayout.LayoutParams(screenWidth,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            primaryTitleParams.setMarginStart(marginStart);
            // A null or empty second text counts as no secondary title. In that case only the
            // primary view is added, with the single-title behavior.
            if (secondaryTitle == null || secondaryTitle.isEmpty()) {
                // secondary title not specified
                BaseSinkSingleTitleBehavior baseSinkSingleTitleBehavior =
                        new BaseSinkSingleTitleBehavior(this, hasLeftIcon, isCollapsedVisible,
                                isSearch, primaryTitle);
                // The single-title behavior is not given isExpandedVisible, so that flag has no
                // effect on this path.
                primaryTitleParams.setBehavior(baseSinkSingleTitleBehavior);
                // A failure during addView is logged inside addToRootCoordinatorLy rather than
                // thrown, so the call still reaches the width pass.
                addToRootCoordinatorLy(mPrimaryTitle, primaryTitleParams);
                if (DEBUG) {
                    Log.d(TAG, "initTitleViewInternal, secondary title not specified !!!");
                }
            } else {
                // secondary title specified
                // add PrimaryGroupTitleBehavior to mPrimaryTitle
                PrimaryGroupTitleBehavior primaryGroupTitleBehavior =
                        new PrimaryGroupTitleBehavior(this, hasLeftIcon,
                                isCollapsedVisible, isExpandedVisible, isSearch, primaryTitle,
                                secondaryTitle);
                // The group behavior is given both texts and both visibility flags, unlike the
                // single-title behavior.
                primaryTitleParams.setBehavior(primaryGroupTitleBehavior);
                addToRootCoordinatorLy(mPrimaryTitle, primaryTitleParams);
                // Creates the secondary view only if none exists yet. Otherwise it only refreshes
                // that view's text and keeps its existing behavior.
                if (mSecondaryTitle == null) {
                    initSecondaryTitleInternal(secondaryTitle, hasLeftIcon,
                            isExpandedVisible, isSearch, marginStart, primaryTitle, screenWidth);
                } else {
                    // Only the text changes here. The secondary view's params and behavior stay as
                    // they were.
                    updateSecondaryTitleInternal(secondaryTitle);
                }
            }
        } else {
            // mPrimaryTitle is not null
            // update text
            mPrimaryTitle.setText(primaryTitle);
            // On a repeat call with no second text, any existing secondary view stays attached and
            // keeps its old text.
            if (secondaryTitle == null || secondaryTitle.isEmpty()) {
                if (DEBUG) {
                    Log.d(TAG, "initTitleViewInternal, update, secondary title not specified !!!");
                }
            } else {
                // update text
                if (mSecondaryTitle == null) {
                    // A secondary title that first appears on a repeat call gets a new behavior
                    // built from the current flags. The primary view keeps its original
                    // single-title behavior.
                    initSecondaryTitleInternal(secondaryTitle, hasLeftIcon,
                            isExpandedVisible, isSearch, marginStart, primaryTitle, screenWidth);
                } else {
                    updateSecondaryTitleInternal(secondaryTitle);
                }
            }
        }

        // getMaxCollapsedTitleViewWidth
        getMaxCollapsedTitleViewWidth();

        if (DEBUG) {
            Log.d(TAG, "initTitleViewInternal out");
        }
    }

    /**
     * Builds, styles and attaches the secondary view with its own behavior. It returns at once if
     * the view already exists, so a second call cannot add a duplicate view.
     */
    private void initSecondaryTitleInternal(@NonNull String secondaryTitle, boolean hasLeftIcon,
            boolean isExpandedVisible, boolean isSearch, int marginStart,
            @NonNull String primaryTitle, int screenWidth) {
        if (mSecondaryTitle != null) {
            Log.w(TAG, "initSecondaryTitleInternal, mSecondaryTitle is not null !");
            return;
        }

        // init mSecondaryTitle
        mSecondaryTitle = new TextView(this);
        mSecondaryTitle.setId(R.id.base_sink_page_secondary_title);
        mSecondaryTitle.setVerticalScrollBarEnabled(false);
        mSecondaryTitle.setText(secondaryTitle);
        // setTextAlignment(5): TEXT_ALIGNMENT_VIEW_START
        mSecondaryTitle.setTextAlignment(5);

        // set secondary title style
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and above, the whole text appearance comes from the style resource. Below
            // that, only the color is applied, and the size is set separately just after.
            mSecondaryTitle.setTextAppearance(R.style.mfvc_appbar_secondary_font);
        } else {
            // The single-argument getColor is only reached below API 23, where the theme-aware
            // overload does not exist.
            int secondaryColor = getResources().getColor(R.color.mfv_common_acb_secondary_txt);
            mSecondaryTitle.setTextColor(secondaryColor);
        }

        // This value is a text size. getDimensionPixelSize has already converted it to whole
        // pixels.
        float secondaryTitleWidth = getResources().
                getDimensionPixelSize(R.dimen.mfvc_secondary_font02_size_dp);
        // COMPLEX_UNIT_PX keeps the pixel value from being scaled a second time. For example, a
        // resolved 36 then stays 36 px.
        mSecondaryTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, secondaryTitleWidth);

        CoordinatorLayout.LayoutParams secondaryTitleParams =
                new CoordinatorLayout.LayoutParams(screenWidth,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        // Uses the same start margin as the primary view, so both titles share one left edge.
        secondaryTitleParams.setMarginStart(marginStart);

        // add SecondaryGroupTitleBehavior to mSecondaryTitle
        SecondaryGroupTitleBehavior secondaryGroupTitleBehavior =
                new SecondaryGroupTitleBehavior(this, hasLeftIcon,
                        isExpandedVisible,
                        isSearch,
                        primaryTitle,
                        secondaryTitle);
        // The secondary behavior is given both texts and isExpandedVisible, but not
        // isCollapsedVisible.
        secondaryTitleParams.setBehavior(secondaryGroupTitleBehavior);
        addToRootCoordinatorLy(mSecondaryTitle, secondaryTitleParams);
    }

    /**
     * Changes only the text. It logs and does nothing if the secondary view was never created.
     */
    private void updateSecondaryTitleInternal(@NonNull String secondaryText) {
        if (mSecondaryTitle == null) {
            Log.w(TAG, "updateSecondaryTitleInternal, mSecondaryTitle is null !");
            return;
        }
        mSecondaryTitle.setText(secondaryText);
    }

    /**
     * addView throws IllegalStateException when the child already has a parent. This method
     * catches any such exception and only logs it, so callers continue as if the add succeeded.
     */
    private void addToRootCoordinatorLy(@NonNull View view,
            @NonNull CoordinatorLayout.LayoutParams params) {
        try {
            mRootCoordinatorLy.addView(view, params);
        } catch (Exception e) {
            Log.e(TAG, "addToRootCoordinatorLy, Exception", e);
        }
    }

    /**
     * 刷新标题文字
     * <br>
     * <li>本方法需要在主线程执行
     *
     * @param primaryText   主标题文字
     * @param secondaryText 副标题文字
     */
    @MainThread
    protected void updateTitleText(@Nullable String primaryText, @Nullable String secondaryText) {
        // Each title is handled on its own: a null text or a missing view skips only that title.
        // An empty string is applied as given, unlike in the init paths, which reject an empty
        // primary title.
        if (primaryText != null && mPrimaryTitle != null) {
            mPrimaryTitle.setText(primaryText);
        }
        if (secondaryText != null && mSecondaryTitle != null) {
            mSecondaryTitle.setText(secondaryText);
        }

        if (DEBUG) {
            Log.d(TAG, "updateTitleText out");
        }
    }

    /**
     * 设置页面的下沉状态
     *
     * @param isSink 是否下沉
     */
    protected void initPageSinkStatus(boolean isSink) {
        // The app bar moves to the expanded or collapsed position with no animation. The behaviors
        // are then run again on a posted task, so the titles match the new position.
        mAppBarLy.setExpanded(isSink, false);
        // 手动再计算一遍主/副标题的具体位置。
        callDependentViewChangedOfTitleView(mPrimaryTitle);
        // If no secondary view exists, this call only logs a warning.
        callDependentViewChangedOfTitleView(mSecondaryTitle);
        if (DEBUG) Log.d(TAG, "initPageSinkStatus out, isSink=" + isSink);
    }

    /**
     * 更新页面标题控件
     * <br>
     * <li>本方法需要在主线程执行
     *
     * @param primaryText           主标题
     * @param secondaryText         副标题
     * @param hasLeftIcon           是否包含左侧图标
     * @param isCollapsedVisible    主/副标题在toolbar的状态下是否可见
     * @param isExpandedVisible     主/副标题在appbar的状态下是否可见
     */
    @MainThread
    protected void updateTitleView(@NonNull String primaryText, @Nullable String secondaryText,
            boolean hasLeftIcon, boolean isCollapsedVisible, boolean isExpandedVisible) {
        updateTitleViewInternal(primaryText, secondaryText, hasLeftIcon, isCollapsedVisible,
                isExpandedVisible, false);
    }

    /**
     * 更新搜索Item页面标题
     * <br>
     * <li>本方法需要在主线程执行
     *
     * @param primaryText           主标题
     * @param secondaryText         副标题
     * @param hasLeftIcon           是否包含左侧图标
     * @param isCollapsedVisible    主/副标题在toolbar的状态下是否可见
     * @param isExpandedVisible     主/副标题在appbar的状态下是否可见
     */
    @MainThread
    protected void updateSearchTitleView(@NonNull String primaryText, @Nullable String secondaryText,
            boolean hasLeftIcon, boolean isCollapsedVisible, boolean isExpandedVisible) {
        updateTitleViewInternal(primaryText, secondaryText, hasLeftIcon, isCollapsedVisible,
                isExpandedVisible, true);
    }

    /**
     * Unlike the init path, this rebuilds the behaviors. The views are detached, their existing
     * params are reused with a new margin and behavior, and they are reattached.
     * onDependentViewChanged is then called directly, so the titles match the current app bar
     * position without waiting for scrolling.
     */
    private void updateTitleViewInternal(@NonNull String inputPrimaryText,
            @Nullable String inputSecondaryText,
            boolean hasLeftIcon, boolean isCollapsedVisible, boolean isExpandedVisible,
            boolean isSearch) {
        if (inputPrimaryText.isEmpty()) {
            Log.w(TAG, "updateTitleViewInternal, input primary title text is Empty !!!");
            return;
        }

        // updateTitleView does nothing until initTitleView has created the primary view.
        if (mPrimaryTitle == null) {
            Log.w(TAG, "updateTitleViewInternal, primary title is null, has not been initialized !!!");
            return;
        }

        // remove primary title and secondary title from mRootCoordinatorLy

        mRootCoordinatorLy.removeView(mPrimaryTitle);
        // Detaching first lets the later addView calls succeed, because addView rejects a view
        // that still has a parent.
        if (mSecondaryTitle != null) {
            mRootCoordinatorLy.removeView(mSecondaryTitle);
        }

        // 设置title容器的宽度
        int screenWidth = SinkUtils.calculateTitleViewWidth(this);

        // This text is set before the new behavior is built, and the behavior receives the same
        // string.
        mPrimaryTitle.setText(inputPrimaryText);

        // 获取主标题原有的params，然后设置behavior
        CoordinatorLayout.LayoutParams primaryTitleParams =
                (CoordinatorLayout.LayoutParams) mPrimaryTitle.getLayoutParams();
        // After removeView the view keeps its old params, so this branch runs only for a view that
        // was never attached. Reused params keep their original width, so screenWidth applies only
        // to newly built params.
        if (primaryTitleParams == null) {
            primaryTitleParams =
                    new CoordinatorLayout.LayoutParams(screenWidth,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // 设置marginStart
        int marginStart;
        // Uses the same margin rule as initTitleViewInternal: search first, then the left icon,
        // then the xlarge padding.
        if (isSearch){
            marginStart = getResources().getDimensionPixelSize(R.dimen.mfvc_xlarge_padding);
        } else if (hasLeftIcon) {
            marginStart = getResources().
                    getDimensionPixelSize(R.dimen.mfvc_list_ic_txt_left_padding);
        } else {
            marginStart = getResources().getDimensionPixelSize(R.dimen.mfvc_xlarge_padding);
        }
        primaryTitleParams.setMarginStart(marginStart);

        // In the single-title case, a secondary view detached above is not re-added, so it leaves
        // the page.
        if (inputSecondaryText == null || inputSecondaryText.isEmpty()) {
            // secondary title not specified
            BaseSinkSingleTitleBehavior baseSinkSingleTitleBehavior =
                    new BaseSinkSingleTitleBehavior(this, hasLeftIcon, isCollapsedVisible,
                            isSearch, inputPrimaryText);
            // The new single-title behavior replaces whatever behavior the reused params held
            // before.
            primaryTitleParams.setBehavior(baseSinkSingleTitleBehavior);
            addToRootCoordinatorLy(mPrimaryTitle, primaryTitleParams);
            // 手动再执行一次
            baseSinkSingleTitleBehavior.onDependentViewChanged
                    (mRootCoordinatorLy, mPrimaryTitle, mAppBarLy);
            if (DEBUG) {
                Log.d(TAG, "updateTitleViewInternal, secondary title not specified !!!");
            }
        } else {
            // secondary title specified
            if (mSecondaryTitle == null) {
                // init mSecondaryTitle
                mSecondaryTitle = new TextView(this);
                // Mirrors initSecondaryTitleInternal's view setup. Params and behavior are
                // attached further down, for new and reused views alike.
                mSecondaryTitle.setId(R.id.base_sink_page_secondary_title);
                mSecondaryTitle.setVerticalScrollBarEnabled(false);
                mSecondaryTitle.setText(inputSecondaryText);
                // setTextAlignment(5): TEXT_ALIGNMENT_VIEW_START
                mSecondaryTitle.setTextAlignment(5);

                // set secondary title style
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mSecondaryTitle.setTextAppearance(R.style.mfvc_appbar_secondary_font);
                } else {
                    int secondaryColor =
                            getResources().getColor(R.color.mfv_common_acb_secondary_txt);
                    mSecondaryTitle.setTextColor(secondaryColor);
                }

                float secondaryTitleWidth = getResources().
                        getDimensionPixelSize(R.dimen.mfvc_secondary_font02_size_dp);
                mSecondaryTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, secondaryTitleWidth);

                if (DEBUG) {
                    Log.d(TAG, "updateTitleViewInternal, secondary title is specified, "
                            + "created");
                }
            }

            // add PrimaryGroupTitleBehavior to mPrimaryTitle
            PrimaryGroupTitleBehavior primaryGroupTitleBehavior =
                    new PrimaryGroupTitleBehavior(this, hasLeftIcon,
                            isCollapsedVisible,
                            isExpandedVisible,
                            isSearch,
                            inputPrimaryText,
                            inputSecondaryText);
            // The primary view now gets a group behavior, even if it had a single-title behavior
            // before.
            primaryTitleParams.setBehavior(primaryGroupTitleBehavior);
            addToRootCoordinatorLy(mPrimaryTitle, primaryTitleParams);
            // 手动再执行一次
            primaryGroupTitleBehavior.onDependentViewChanged
                    (mRootCoordinatorLy, mPrimaryTitle, mAppBarLy);

            // update secondary title text
            mSecondaryTitle.setText(inputSecondaryText);
            // modify mSecondaryTitle params behavior
            CoordinatorLayout.LayoutParams secondaryTitleParams =
                    (CoordinatorLayout.LayoutParams) mSecondaryTitle.getLayoutParams();
            // A secondary view created just above has no params yet. It gets screenWidth by
            // wrap_content.
            if (secondaryTitleParams == null) {
                secondaryTitleParams =
                        new CoordinatorLayout.LayoutParams(screenWidth,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // Applies the same start margin as the primary view, whether the params are new or
            // reused.
            secondaryTitleParams.setMarginStart(marginStart);

            // add SecondaryGroupTitleBehavior to mSecondaryTitle
            SecondaryGroupTitleBehavior secondaryGroupTitleBehavior =
                    new SecondaryGroupTitleBehavior(this, hasLeftIcon,
                            isExpandedVisible,
                            isSearch,
                            inputPrimaryText,
                            inputSecondaryText);
            secondaryTitleParams.setBehavior(secondaryGroupTitleBehavior);
            // The secondary view is re-added after the primary one, so it ends up later in the
            // root's child order.
            addToRootCoordinatorLy(mSecondaryTitle, secondaryTitleParams);
            // 手动再执行一次
            secondaryGroupTitleBehavior.onDependentViewChanged
                    (mRootCoordinatorLy, mSecondaryTitle, mAppBarLy);
        }

        // getMaxCollapsedTitleViewWidth
        getMaxCollapsedTitleViewWidth();

        if (DEBUG) {
            Log.d(TAG, "updateTitleViewInternal out");
        }
    }

    /**
     * 取消/恢复页面的自身的下沉效果
     * <br>
     * <li>本方法需要在主线程执行
     *
     * @param disable true-全展开后不可下沉，false-全展开后可下沉
     */
    @MainThread
    protected void disableSinkingExt(boolean disable) {
        // Asking for the current state again does nothing. Because the field starts false, a first
        // call with false is also a no-op.
        if (disable == mDisableSinkingStatus) {
            return;
        }

        if (disable) {
            mDisableSinkingStatus = true;
            // isLaidOut is false before the first layout pass. In that case the change is put off
            // to a one-shot global layout listener that removes itself before applying anything.
            if (ViewCompat.isLaidOut(mAppBarLy)) {
                // A drag callback that always returns false stops the user dragging the app bar
                // directly.
                setAppBarDragCallback(new AppBarLayout.Behavior.DragCallback() {
                    @Override
                    public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                        return false;
                    }
                });
                // Turning off nested scroll acceptance stops the scrolling content from moving the
                // app bar.
                setAppBarAcceptNestedScroll(false);
            } else {
                // wait for the appbar to be laid out
                mAppBarLy.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // removeOnGlobalLayoutListener exists from API 16. Older versions
                                // only have the deprecated removeGlobalOnLayoutListener name.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    mAppBarLy.getViewTreeObserver()
                                            .removeOnGlobalLayoutListener
                                                    (this);
                                } else {
                                    mAppBarLy.getViewTreeObserver().removeGlobalOnLayoutListener
                                            (this);
                                }
                                setAppBarDragCallback(new AppBarLayout.Behavior.DragCallback() {
                                    @Override
                                    public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                                        return false;
                                    }
                                });
                                setAppBarAcceptNestedScroll(false);
                            }
                        });
            }
        } else {
            // The flag changes right away. The behavior changes apply now, or after the first
            // layout if the app bar is not yet laid out.
            mDisableSinkingStatus = false;
            if (ViewCompat.isLaidOut(mAppBarLy)) {
                // A null callback brings back AppBarLayout's default drag handling.
                setAppBarDragCallback(null);
                setAppBarAcceptNestedScroll(true);
            } else {
                // wait for the appbar to be laid out
                mAppBarLy.getViewTreeObserver().addOnGlobalLayoutListener
                        (new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    mAppBarLy.getViewTreeObserver().
                                            removeOnGlobalLayoutListener(this);
                                } else {
                                    mAppBarLy.getViewTreeObserver().
                                            removeGlobalOnLayoutListener(this);
                                }
                                setAppBarDragCallback(null);
                                setAppBarAcceptNestedScroll(true);
                            }
                        });
            }
        }

        if (DEBUG) {
            Log.d(TAG, "disableSinkingExt out, disable=" + disable);
        }
    }

    /**
     * The behavior is cast to AppBarLayout.Behavior, the type that owns setDragCallback. If the
     * params or the behavior is missing, it logs and changes nothing.
     */
    private void setAppBarDragCallback(@Nullable AppBarLayout.Behavior.DragCallback dragCallback) {
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)
                mAppBarLy.getLayoutParams();
        if (params == null) {
            Log.w(TAG, "setAppBarDragCallback, params is null !!!");
            return;
        }

        AppBarLayout.Behavior appBarLyBehavior = (AppBarLayout.Behavior) params.getBehavior();
        if (appBarLyBehavior == null) {
            Log.w(TAG, "setAppBarDragCallback, behavior is null !!!");
            return;
        }

        appBarLyBehavior.setDragCallback(dragCallback);
    }

    /**
     * The cast matches the AppBarLayoutSpringBehavior that initView installed. If the params or
     * the behavior is missing, it logs and leaves things as they are.
     */
    private void setAppBarAcceptNestedScroll(boolean accept) {
        CoordinatorLayout.LayoutParams params =
                (CoordinatorLayout.LayoutParams) mAppBarLy.getLayoutParams();
        if (params == null) {
            Log.w(TAG, "setAppBarAcceptNestedScroll, params is null !!!");
            return;
        }

        AppBarLayoutSpringBehavior appBarLyBehavior =
                (AppBarLayoutSpringBehavior) params.getBehavior();
        if (appBarLyBehavior == null) {
            Log.w(TAG, "setAppBarDragCallback, behavior is null !!!");
            return;
        }

        appBarLyBehavior.setAcceptNestedScroll(accept);
    }

    /**
     * The view must currently be a child of the root, or the call only logs. The behavior runs in
     * a task posted to the view, after pending layout work, so it sees the app bar's updated
     * offsets.
     */
    private void callDependentViewChangedOfTitleView(@Nullable TextView titleView) {
        if (titleView == null) {
            Log.w(TAG, "callDependentViewChangedOfTitleView, titleView is null !!!");
            return;
        }

        // indexOfChild returns -1 when the view is not a child of the root, for example a
        // secondary view dropped by updateTitleViewInternal.
        final int titleIndex = mRootCoordinatorLy.indexOfChild(titleView);
        if (titleIndex < 0) {
            Log.w(TAG, "callDependentViewChangedOfTitleView, titleIndex < 0 !!!");
            return;
        }

        titleView.post(new Runnable() {
            @Override
            public void run() {
                // Params are read again inside the task, because they can change between posting
                // and running.
                ViewGroup.LayoutParams params = titleView.getLayoutParams();
                if (params == null || !(params instanceof CoordinatorLayout.LayoutParams)) {
                    Log.w(TAG, "callDependentViewChangedOfTitleView, params is null or not "
                            + "CoordinatorLayout.LayoutParams !!!");
                    return;
                }

                CoordinatorLayout.Behavior behavior =
                        ((CoordinatorLayout.LayoutParams) params).getBehavior();
                if (behavior != null) {
                    behavior.onDependentViewChanged
                            (mRootCoordinatorLy, titleView, mAppBarLy);
                }
            }
        });
    }

    private void getMaxCollapsedTitleViewWidth() {
        // Posting to the toolbar delays the search until queued layout has run. Only the first
        // ActionMenuView child is used. If the toolbar has none, no title width is changed.
        mToolbar.post(new Runnable() {
            @Override
            public void run() {
                // Code that needs to wait till view is fully rendered.
                int menuItemCount = mToolbar.getChildCount();
                for (int i = 0; i < menuItemCount; i++) {
                    View childView = mToolbar.getChildAt(i);
                    if (childView != null && childView instanceof ActionMenuView) {
                        updateWidthDecrementOfTitleView(childView);
                        break;
                    }
                }
            }
        });
    }

    /**
     * The decrement is taken from the menu view only after it has been laid out, because its width
     * is 0 before that.
     */
    private void updateWidthDecrementOfTitleView(@NonNull final View actionMenuView) {
        if (ViewCompat.isLaidOut(actionMenuView)) {
            int paddingEnd = mToolbar.getPaddingEnd();
            int width = actionMenuView.getWidth();
            // The decrement is the menu width plus the toolbar's end padding. For example, a 144
            // px menu with 16 px padding gives 160.
            int widthDecrement = width + paddingEnd;
            updateWidthDecrementOfTitleViewInternal(mPrimaryTitle, widthDecrement);
            updateWidthDecrementOfTitleViewInternal(mSecondaryTitle, widthDecrement);
            if (DEBUG) {
                Log.d(TAG, "updateWidthDecrementOfTitleView, isLaidOut, actionMenuViewWidth="
                        + width + ", paddingEnd=" + paddingEnd);
            }
        } else {
            // wait for the menu view to be laid out to get its width
            actionMenuView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                actionMenuView.getViewTreeObserver().
                                        removeOnGlobalLayoutListener(this);
                            } else {
                                actionMenuView.getViewTreeObserver().
                                        removeGlobalOnLayoutListener(this);
                            }
                            int paddingEnd = mToolbar.getPaddingEnd();
                            int width = actionMenuView.getWidth();
                            int widthDecrement = width + paddingEnd;
                            updateWidthDecrementOfTitleViewInternal(mPrimaryTitle, widthDecrement);
                            updateWidthDecrementOfTitleViewInternal(mSecondaryTitle,
                                    widthDecrement);
                            if (DEBUG) {
                                Log.d(TAG, "updateWidthDecrementOfTitleView, onGlobalLayout,"
                                        + " actionMenuViewWidth="
                                        + width + ", paddingEnd=" + paddingEnd);
                            }
                        }
                    });
        }
    }

    /**
     * Only titles attached to the root and holding a BaseSinkTitleBehavior get the decrement. The
     * behavior is then run again right away so the new width is applied.
     */
    private void updateWidthDecrementOfTitleViewInternal(@Nullable TextView titleView,
            int widthDecrement) {
        if (titleView == null) {
            Log.w(TAG, "updateWidthDecrementOfTitleViewInternal, titleView is null !!!");
            return;
        }

        // A title that is not in the root, such as a detached secondary view, is skipped with a
        // warning.
        final int titleIndex = mRootCoordinatorLy.indexOfChild(titleView);
        if (titleIndex < 0) {
            Log.w(TAG, "updateWidthDecrementOfTitleViewInternal, titleIndex < 0 !!!");
            return;
        }

        titleView.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = titleView.getLayoutParams();
                if (params == null || !(params instanceof CoordinatorLayout.LayoutParams)) {
                    Log.w(TAG, "updateWidthDecrementOfTitleViewInternal, params is null or not "
                            + "CoordinatorLayout.LayoutParams !!!");
                    return;
                }

                CoordinatorLayout.Behavior behavior =
                        ((CoordinatorLayout.LayoutParams) params).getBehavior();
                if (behavior == null || !(behavior instanceof BaseSinkTitleBehavior)) {
                    Log.w(TAG, "updateWidthDecrementOfTitleViewInternal, behavior is null or "
                            + "not "
                            + "BaseSinkTitleBehavior4 !!!");
                    return;
                }

                ((BaseSinkTitleBehavior) behavior).setCollapsedTitleWidthDecrement(widthDecrement);
                // The behavior runs here with the new decrement, without waiting for the next
                // scroll.
                behavior.onDependentViewChanged(mRootCoordinatorLy, titleView, mAppBarLy);
            }
        });
    }

    /**
     * 判断appBarLy是否已经完全展开
     *
     * @return true-完全展开；false-折叠或展开中
     */
    public boolean isAppBarLyFullyExpanded() {
        // Fully expanded means the app bar's top is at 0. Any collapsing moves the top above 0,
        // into negative values.
        return mAppBarLy.getTop() == 0;
    }

    /**
     * 返回当前的appbar状态
     *
     * @return 状态值（APPBAR_STATE_EXPANDED 展开态，APPBAR_STATE_COLLAPSED 折叠态，
     * APPBAR_STATE_EXPANDED_ACROSS_BOUNDARY 展开越界态，APPBAR_STATE_IDLE 展开与折叠之间）
     */
    public int getAppBarExpandState() {
        // At top 0, the state is decided by the bottom. For example, with a total scroll range of
        // 300 and an mfvc_appbar_height of 160, a bottom of 460 gives EXPANDED and 480 gives
        // EXPANDED_ACROSS_BOUNDARY. Away from 0, a top of -300 gives COLLAPSED and -120 gives
        // IDLE.
        int currentAppBarTop = mAppBarLy.getTop();
        int currentState;
        if (currentAppBarTop == 0) {
            int appBarTotalRange = mAppBarLy.getTotalScrollRange();
            int toolbarHeight = getResources().getDimensionPixelSize(R.dimen.mfvc_appbar_height);
            if (mAppBarLy.getBottom() > appBarTotalRange + toolbarHeight) {
                // mAppBarLy bottom location check
                currentState = APPBAR_STATE_EXPANDED_ACROSS_BOUNDARY;
            } else {
                currentState = APPBAR_STATE_EXPANDED;
            }
        } else {
            // The top is zero or negative while the app bar scrolls up, so its absolute value is
            // compared with the scroll range.
            if (Math.abs(currentAppBarTop) == mAppBarLy.getTotalScrollRange()) {
                currentState = APPBAR_STATE_COLLAPSED;
            } else {
                currentState = APPBAR_STATE_IDLE;
            }
        }
        // This log is not behind DEBUG, so it is written on every call.
        Log.d(TAG, "getAppBarExpandState-Spring, state = " + currentState);
        return currentState;
    }

    /**
     * Reports only what disableSinkingExt last set. disableSinking does not change this value.
     */
    public boolean getDisableSinkingStatus() {
        return mDisableSinkingStatus;
    }
}
