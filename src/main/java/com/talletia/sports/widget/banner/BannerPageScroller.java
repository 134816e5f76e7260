package com.talletia.sports.widget.banner;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * The scroller of a banner's pager: automatic page changes glide slowly along the given curve,
 * while a page the user drags settles at the normal speed.
 */
public class BannerPageScroller extends Scroller {
    private static final int AUTO_SCROLL_DURATION = 800;
    private boolean mTouching;

    public BannerPageScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    /** Makes this the scroller of the pager (ViewPager keeps it in a private field). */
    public void attachToViewPager(ViewPager pager) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(pager, this);
        } catch (ReflectiveOperationException e) {
            // The pager keeps its own scroller, which changes pages at the normal speed.
        }
    }

    public void setTouching(boolean touching) {
        mTouching = touching;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, mTouching ? duration : AUTO_SCROLL_DURATION);
    }
}
