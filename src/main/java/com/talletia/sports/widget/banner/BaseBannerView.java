/*
 * Base class for an endlessly swipeable banner on a ViewPager whose adapter reports
 * Integer.MAX_VALUE pages and maps each position onto the data list by modulo. Subclasses build
 * page views in createItemView. setData copies the list, rebuilds the dot indicators, rebinds the
 * adapter and jumps to 100 times the item count so swiping works in both directions. A Handler
 * message with what 10 moves the pager every 3600 ms while more than one item exists and auto-play
 * is on; a touch-down stops it and a touch-up or cancel restarts it. The adapter also listens for
 * page changes to highlight the matching dot.
 */
package com.talletia.sports.widget.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.view.animation.PathInterpolatorCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.talletia.sports.R;
import com.talletia.sports.utils.Logs;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;


public abstract class BaseBannerView<T> extends RelativeLayout {
    /**
     * Raw list holding the elements copied in by setData; each element is cast to T when its page
     * is built.
     */
    private List mDataList = new ArrayList();

    private ViewPager mViewPager;
    private LinearLayout mIndicatorLayout;
    private BannerPagerAdapter mAdapter;
    private boolean mAutoPlay = true;
    private BannerPageScroller mPageScroller;

    public BaseBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BaseBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 总条数
     */
    public int getRealCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    private int getRealCurrentItem() {
        if (getRealCount() == 0) {
            return 0;
        }
        // Example: 3 items and pager item 302 give real index 2; with no items it returns 0, which
        // avoids a modulo by zero.
        return mViewPager.getCurrentItem() % getRealCount();
    }

    private int getStartSelectItem() {
        // With 3 items the pager starts at 300, which maps to real index 0 with many pages
        // available on each side; with no items it starts at 0.
        return 100 * getRealCount();
    }

    private int toRealPosition(int pos) {
        if (getRealCount() == 0) {
            return 0;
        }
        return pos % getRealCount();
    }

    private void initView(Context context) {
        inflate(context, R.layout.base_banner_view, this);
        mViewPager = findViewById(R.id.viewpager);
        mIndicatorLayout = findViewById(R.id.bannerview_indicator_ll);
        mPageScroller = new BannerPageScroller(getContext(), PathInterpolatorCompat.create(0.3f, 0.1f, 0.3f, 1.0f));
        // The scroller is attached before the adapter is set.
        mPageScroller.attachToViewPager(mViewPager);
        mAdapter = new BannerPagerAdapter();
        initIndicators();
        // Keeps two pages alive on each side of the current one.
        mViewPager.setOffscreenPageLimit(2);
        // The adapter is also the page-change listener, so selecting a page refreshes the dots.
        mViewPager.addOnPageChangeListener(mAdapter);
        mViewPager.setAdapter(mAdapter);

        mAdapter.notifyDataSetChanged();

        // The data list is still empty at construction, so this selects position 0.
        mViewPager.setCurrentItem(getStartSelectItem());
    }

    @SuppressWarnings("unchecked")
    private void initIndicators() {
        mIndicatorLayout.removeAllViews();
        int count = getRealCount();
        // An empty or one-item list gets no dots.
        if (count <= 1) {
            return;
        }
        for (int i = 0; i < count; i++) {
            ImageView mTipIconView = new ImageView(getContext());
            mTipIconView.setImageResource(R.drawable.banner_point_bg_light);
            mIndicatorLayout.addView(mTipIconView);
        }
        updateIndicatorSelection();
    }

    @SuppressWarnings("unchecked")
    private void notifyDataChanged() {
        Logs.debug("BaseBannerView", "notify!");
        // Setting the adapter again makes the ViewPager drop its pages; together with
        // POSITION_NONE, every page is rebuilt from the new data.
        mViewPager.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        mViewPager.setCurrentItem(getStartSelectItem());
    }

    private boolean canAutoNext() {
        return getRealCount() > 1 && mAutoPlay;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the view.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 10) {
                // Returns without rescheduling, so turning auto-play off or dropping to one item
                // ends the cycle.
                if (!canAutoNext()) {
                    return;
                }
                mPageScroller.setTouching(false);
                int nextItem = mViewPager.getCurrentItem();
                // Moves ahead by getRealCount() positions when isLooped reports true, otherwise by
                // one position.
                if (isLooped()) {
                    nextItem += getRealCount();
                } else {
                    nextItem++;
                }
                mViewPager.setCurrentItem(nextItem);
                sendEmptyMessageDelayed(10, 3600);
            }
        }
    };

    private void startAutoNext() {
        if (mHandler != null) {
            // Posts only when no message is queued, so repeated calls never schedule more than
            // one.
            if (!mHandler.hasMessages(10)) {
                Logs.debug("BaseBannerView", "startNext  start message");
                mHandler.sendEmptyMessageDelayed(10, 3600);
            } else {
                Logs.debug("BaseBannerView", "startNext  has message");
            }
        }
    }

    private void stopAutoNext() {
        if (mHandler != null) {
            if (mHandler.hasMessages(10)) {
                Logs.debug("BaseBannerView", "stopNext  remove message");
                mHandler.removeMessages(10);
            } else {
                Logs.debug("BaseBannerView", "stopNext  no this message");
            }
        }
    }

    class BannerPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @SuppressWarnings("unchecked")
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int realPosition = toRealPosition(position);
            // With no data, createItemView receives null at real position 0.
            Object dataBean = mDataList != null && mDataList.size() > 0 ? mDataList
                    .get(realPosition) : null;
            View view = createItemView(container, realPosition, (T) dataBean);
            // A view returned again by the subclass is detached from its old parent first, because
            // addView rejects a view that already has one.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);

            return view;
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as changed makes notifyDataSetChanged recreate them all.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                      int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            updateIndicatorSelection();
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    }

    private void updateIndicatorSelection() {
        int realPosition = getRealCurrentItem();
        // The dot at the current real index turns dark and the others turn light.
        for (int i = 0; i < mIndicatorLayout.getChildCount(); ++i) {
            if (i == realPosition) {
                ((ImageView) mIndicatorLayout.getChildAt(i))
                        .setImageResource(R.drawable.banner_point_bg_dark);
            } else {
                ((ImageView) mIndicatorLayout.getChildAt(i))
                        .setImageResource(R.drawable.banner_point_bg_light);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // A finger-down cancels the pending auto-advance and tells the scroller a touch is
                // under way.
                stopAutoNext();
                mPageScroller.setTouching(true);
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Re-arms auto-play with the current flag once the gesture ends.
                setAutoPlay(mAutoPlay);
                break;
            }
        }

        // Exceptions from the inherited dispatch are swallowed, and the event is then reported as
        // unhandled.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void onDataChanged() {

    }

    public void onAutoPlayChanged(boolean autoPlay) {

    }

    protected abstract View createItemView(ViewGroup container, int position,
                                           T itemData);

    public void setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
        // Turning auto-play off does not remove a queued message; the handler checks canAutoNext
        // when the message arrives.
        if (canAutoNext()) {
            startAutoNext();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        Logs.debug("BaseBannerView", "onAttachedToWindow");
        super.onAttachedToWindow();
        setAutoPlay(mAutoPlay);
    }

    @Override
    protected void onDetachedFromWindow() {
        Logs.debug("BaseBannerView", "onDetachedFromWindow");
        stopAutoNext();
        // Clears all remaining messages and callbacks so nothing fires after detach.
        mHandler.removeCallbacksAndMessages(null);

        super.onDetachedFromWindow();
    }

    public boolean isLooped() {
        try {
            // Reads the private boolean field named Q from the ViewPager by reflection; if the
            // field is missing or not accessible, the method returns true.
            Field field = ViewPager.class.getDeclaredField("Q");
            field.setAccessible(true);
            return field.getBoolean(mViewPager);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return true;
    }

    public void onResume() {

    }

    public void setIndicatorVisibility(int vis) {
        mIndicatorLayout.setVisibility(vis);
    }
    @SuppressWarnings("unchecked")
    public void setData(List resDataList) {
        Logs.debug("BaseBannerView", "updateData: " + resDataList);
        // Both branches clear the list; a null or empty input leaves it empty, so there are no
        // dots and pages receive null data.
        if (resDataList == null || resDataList.size() == 0) {
            mDataList.clear();
            initIndicators();
            notifyDataChanged();
        } else {
            mDataList.clear();
            mDataList.addAll(resDataList);
            initIndicators();
            notifyDataChanged();
        }
        // Restarts the auto-advance, which stays off unless more than one item arrived.
        setAutoPlay(mAutoPlay);
    }
}
