/*
 * Shows a rounded, auto-sliding image carousel. Its items come from a BannerLoader keyed by the
 * positionId attribute, and it falls back to a single placeholder built from defaultImgRes. After
 * inflation, a one-shot layout listener records the measured size and calls showImages, which
 * builds one image view and one indicator per item, shows the first and starts auto-play; a loader
 * result rebuilds them the same way. Auto-play posts a main-thread runnable that calls
 * startSlideAnimation and reposts itself, moving the current child out and the next one in through
 * scroll offsets. Attaching to a window triggers a load and resumes auto-play, detaching stops it,
 * and a click goes to the item at mCurIndex.
 */
package com.talletia.sports.widget.banner;

import bannerdata.BannerItem;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import com.talletia.sports.R;
import com.talletia.sports.banner.operator.BannerLoadCallback;
import com.talletia.sports.banner.operator.BannerLoader;
import com.talletia.sports.utils.Logs;

import java.util.ArrayList;
import java.util.List;


import bannerwidget.BannerImageView;
import bannerwidget.BannerIndicator;

public class Banner extends FrameLayout implements View.OnClickListener {
    /**
     * Pause between slides; the runnable reposts after this plus TRANSITION_ANIMATION_DURATION, so
     * each slide starts 4600 ms after the previous one started.
     */
    private static final int TRANSITION_ANIMATION_DELAY_TIME = 4000;
    private static final int TRANSITION_ANIMATION_DURATION = 600;
    private int mWidth;
    private int mHeight;
    private List<BannerItem> mItemList = new ArrayList<>();
    private ViewGroup mImageContainer;
    private ViewGroup mIndicatorContainer;
    private Context mContext;
    private float mDensityDpi;
    /**
     * Index of the visible child in both containers and of its item in mItemList; it advances only
     * when a slide ends or is cancelled, and showImages resets it to 0.
     */
    private int mCurIndex = 0;
    /**
     * Set to true only after a non-empty list has been shown; startAutoPlay refuses to run until
     * then.
     */
    private boolean mIsShowReady = false;
    private int mDefaultImgRes;
    private int mCornerRadius;
    private int mSpacing;
    /**
     * Static, so every Banner shares it; it is filled once from DENSITY_DEVICE_STABLE by the first
     * constructor that finds it at 0.
     */
    private static float deviceDensity;
    private Interpolator mInterpolator;
    private String mPositionId;
    /**
     * Loader result handler: on completion with items it replaces mItemList and rebuilds the
     * views; on an empty result or an error it only makes sure a placeholder item exists, leaving
     * the current views untouched.
     */
    BannerLoadCallback mBannerLoadCallback = new BannerLoadCallback() {
        private List<BannerItem> itemList = new ArrayList<>();

        @Override
        public void onComplete() {
            Logs.debug("Banner", "mBannerLoadCallback -> onComplete itemList.size = " + itemList.size());
            if (itemList.isEmpty()) {
                ensureDefaultItem();
            } else {
                mItemList.clear();
                mItemList.addAll(this.itemList);
                showImages();
            }
        }

        @Override
        public void onError() {
            ensureDefaultItem();
        }
    };

    private boolean mIsAnimating = false;
    /**
     * Prevents posting mTransRunnable twice, because both showImages and onAttachedToWindow call
     * startAutoPlay.
     */
    private boolean mIsTransAnimRunning = false;
    /**
     * Bound to the main looper, so the slide runnable and the animators it starts run on the UI
     * thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mTransRunnable = new Runnable() {
        @Override
        public void run() {
            startSlideAnimation(true);
            mHandler.postDelayed(this, TRANSITION_ANIMATION_DURATION + TRANSITION_ANIMATION_DELAY_TIME);
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Missing attributes give defaultImgRes 0 and a null positionId.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MagicBanner, defStyleAttr, 0);
        mDefaultImgRes = typedArray.getResourceId(R.styleable.MagicBanner_defaultImgRes, 0);
        mPositionId = typedArray.getString(R.styleable.MagicBanner_positionId);
        typedArray.recycle();
        mCornerRadius = getResources().getDimensionPixelSize(R.dimen.magic_top_notice_corner_radius);
        mSpacing = getResources().getDimensionPixelSize(R.dimen.magic_top_notice_spacing);
        mInterpolator = AnimationUtils.loadInterpolator(context, R.anim.fast_out_slow_in);
        LayoutInflater.from(context).inflate(R.layout.banner, this, true);
        // Seeds the list with a placeholder so it is not empty before the loader answers.
        ensureDefaultItem();

        mDensityDpi = context.getResources().getDisplayMetrics().densityDpi;
        if (deviceDensity == 0) {
            deviceDensity = DisplayMetrics.DENSITY_DEVICE_STABLE;
        }
    }

    private BannerItem getCurShowBannerItem() {
        // The list can be replaced while mCurIndex is stale, so an out-of-range index yields null
        // instead of throwing.
        if (mCurIndex < mItemList.size()) {
            return mItemList.get(mCurIndex);
        }
        return null;
    }

    private void startSlideAnimation(boolean needAnim) {
        final int distance = mWidth + mSpacing;
        // The next index wraps around; with 3 children and mCurIndex 2, nextIndex is (2+1)%3 = 0.
        final int nextIndex = (mCurIndex + 1) % mImageContainer.getChildCount();
        final View currentView = mImageContainer.getChildAt(mCurIndex);
        final View nextView = mImageContainer.getChildAt(nextIndex);
        final BannerIndicator currentIndicator = (BannerIndicator) mIndicatorContainer.getChildAt(mCurIndex);
        final BannerIndicator nextIndicator = (BannerIndicator) mIndicatorContainer.getChildAt(nextIndex);
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        // Without animation the duration is 0, but the listener still runs, so the index and
        // visibility update the same way.
        animator.setDuration(needAnim ? TRANSITION_ANIMATION_DURATION : 0);
        animator.setInterpolator(mInterpolator);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                mIsAnimating = true;
                currentView.setVisibility(VISIBLE);
                nextView.setVisibility(VISIBLE);
                currentIndicator.setIsSelected(false);
                nextIndicator.setIsSelected(true);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                Logs.debug("Banner", "onAnimationEnd mCurIndex= " + mCurIndex);
                mCurIndex = nextIndex;
                currentView.setVisibility(GONE);
                nextView.setVisibility(VISIBLE);
                mIsAnimating = false;
                BannerItem bannerItem = getCurShowBannerItem();
                if (bannerItem != null) {
                    Logs.debug("Banner", "onCurTopAdShow onAnimationEnd, imgPath = " + bannerItem.getImgPath());
                    List onShowList = new ArrayList();
                    onShowList.add(bannerItem);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                // Cancellation is routed to the end handler, so the index still advances and the
                // outgoing view is hidden.
                onAnimationEnd(animator);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                if (valueAnimator != null && valueAnimator.getAnimatedValue() != null) {
                    // Example with width 1000 and spacing 20, so distance 1020: at fraction 0.5,
                    // animDx is 510, the current view scrolls its content 510 px left and the next
                    // view sits at -510; at 1 the current view is fully out and the next is at -0.
                    int animDx = (int) ((float) valueAnimator.getAnimatedValue() * distance);
                    currentView.setScrollX(animDx);
                    nextView.setScrollX(-(distance - animDx));
                }
            }
        });
        animator.start();
    }

    private void ensureDefaultItem() {
        // Adds only when the list is empty, so repeated calls never stack placeholders.
        if (mItemList.isEmpty()) {
            mItemList.add(new BannerItem(null, mDefaultImgRes));
        }
    }

    private boolean hasMultipleItems() {
        // The indicator row and auto-play both need at least two items.
        return mItemList.size() >= 2;
    }

    // Rescales the height when the current density differs from the device's stable density.
    private boolean scaleHeightForDensity(ViewGroup.LayoutParams params) {
        if (params == null) {
            return false;
        }
        // Unknown densities leave params unchanged.
        if (mDensityDpi == 0 || deviceDensity == 0) {
            return false;
        }
        // Differences of 1 dpi or less are ignored; otherwise params are changed in place, for
        // example stable 440 against current 480 turns height 300 into 300*440/480 = 275, and true
        // tells the caller to relayout.
        if (Math.abs(deviceDensity - mDensityDpi) > 1) {
            params.height = (int) (params.height * deviceDensity / mDensityDpi);
            return true;
        }
        return false;
    }

    private void showImages() {
        // Stops first so a pending slide cannot run against children that are about to be removed.
        stopAutoPlay();
        mCurIndex = 0;
        mImageContainer.removeAllViews();
        mIndicatorContainer.removeAllViews();
        Logs.debug("Banner", "showImgsAfterGetWidthAndHeight -> mImgList size = " + mItemList.size());
        // An empty list gets a lone placeholder view without setting mIsShowReady, so auto-play
        // stays off.
        if (mItemList.isEmpty()) {
            Logs.warn("Banner", "showImgsAfterGetWidthAndHeight return, empty list");
            BannerImageView v = new BannerImageView(mContext, mWidth, mHeight, null, mDefaultImgRes);
            mImageContainer.addView(v);
            BannerIndicator bannerIndicator = new BannerIndicator(mContext);
            mIndicatorContainer.addView(bannerIndicator);
        } else {
            for (int i = 0; i < mItemList.size(); i++) {
                String path = mItemList.get(i).getImgPath();
                Logs.debug("Banner", "showImgsAfterGetWidthAndHeight -> path = " + path);
                // An image path takes priority; the item's resource id is used only when the path
                // is null.
                BannerImageView v = path != null ? new BannerImageView(mContext, mWidth, mHeight, path, 0)
                        : new BannerImageView(mContext, mWidth, mHeight, null, mItemList.get(i).getImgRes());
                // Each view carries its item as a tag; onClick still resolves the item through
                // mCurIndex.
                v.setTag(mItemList.get(i));
                v.setOnClickListener(this);
                // Every child starts hidden; outside a slide, only the child at mCurIndex is
                // visible.
                v.setVisibility(GONE);
                mImageContainer.addView(v);
                BannerIndicator bannerIndicator = new BannerIndicator(mContext);
                mIndicatorContainer.addView(bannerIndicator);
            }
            mCurIndex = 0;
            mImageContainer.getChildAt(0).setVisibility(VISIBLE);
            ((BannerIndicator) mIndicatorContainer.getChildAt(mCurIndex)).setIsSelected(true);
            // A single item hides the indicator row.
            mIndicatorContainer.setVisibility(hasMultipleItems() ? VISIBLE : GONE);

            mIsShowReady = true;
            startAutoPlay();
        }
    }
    private void startAutoPlay() {
        // No auto-play until a non-empty list is shown, nor with fewer than two items.
        if (!isShowReady() || !hasMultipleItems()) {
            Logs.debug("Banner", "startBannerTransAnim no need mIsShowReady= " + mIsShowReady);
            return;
        }
        if (!mIsTransAnimRunning) {
            Logs.debug("Banner", "startBannerTransAnim");
            mIsTransAnimRunning = true;
            // The first slide comes after one full delay; after that, the runnable reschedules
            // itself.
            mHandler.postDelayed(mTransRunnable, TRANSITION_ANIMATION_DELAY_TIME);
        }
    }

    private void stopAutoPlay() {
        Logs.debug("Banner", "stopBannerTransAnim");
        // Clearing the flag lets a later startAutoPlay post again.
        mIsTransAnimRunning = false;
        mHandler.removeCallbacks(mTransRunnable);
    }

    protected boolean isShowReady() {
        return mIsShowReady;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach creates a new loader and starts a new load; its result comes back through
        // mBannerLoadCallback.
        BannerLoader bannerLoader = new BannerLoader();
        bannerLoader.loadBanners(mBannerLoadCallback, mPositionId);
        // Resumes sliding only if images were already shown before this attach.
        startAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoPlay();
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        // Only the child at mCurIndex is visible outside a slide, so the click goes to that item
        // rather than to the view's tag.
        if (mCurIndex < mItemList.size()) {
            mItemList.get(mCurIndex).handleClick(getContext());
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The new density is stored before scaling, so the ratio uses it.
        mDensityDpi = newConfig.densityDpi;
        if (scaleHeightForDensity(getLayoutParams())) {
            requestLayout();
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        // Clips the canvas to a rounded rectangle of mCornerRadius before the inherited drawing.
        path.addRoundRect(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), mCornerRadius, mCornerRadius, Path.Direction.CW);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mImageContainer = findViewById(R.id.banner_img_container);
        mIndicatorContainer = findViewById(R.id.banner_indicator_container);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so only the first layout builds the images
                // with a measured size.
                Banner.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mWidth = getMeasuredWidth();
                mHeight = getMeasuredHeight();
                showImages();
            }
        });
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // The requested height is scaled for density before the parent stores the params.
        if (params != null) {
            scaleHeightForDensity(params);
        }
        super.setLayoutParams(params);
    }
}
