package com.talletia.mifavor.androidx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.dynamicanimation.animation.SpringAnimation;

import com.talletia.mifavor.utils.SpringAnimationCommon;
import com.talletia.mifavor.widget.Util;

/**
 * Spring handling is active only when the caller allows it and the system motion-effect option is
 * on.
 */
public class ViewPager extends androidx.viewpager.widget.ViewPager {

    private static final String TAG = "-QW-View-SpringVP";


    //supports the spring effect
    private boolean mIsUseSpring = true;
    //the option of the display of motion effect
    private boolean mIsDispalyMotion = true;
    //the object of the spring effect
    SpringAnimationCommon mSpringAnimationCommon;

    /**
     * This constructor never creates mSpringAnimationCommon, so the touch handlers skip the spring
     * path and page normally.
     */
    public ViewPager(@NonNull Context context) {
        super(context);
    }

    public ViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        Log.d(TAG, "ViewPager in, context = " + context);

        mSpringAnimationCommon = new SpringAnimationCommon();
        mSpringAnimationCommon.initSpringAnimation(this, SpringAnimation.TRANSLATION_X, 0);

        //check the option of the display of motion effect.
        mIsDispalyMotion = Util.getDispalyMotionEffect(context);
        // The display option can only switch the spring off. If motion display is off, true &&
        // false gives false.
        mIsUseSpring = mIsUseSpring && mIsDispalyMotion;
        mSpringAnimationCommon.setIsUseSpring(mIsUseSpring);

        Log.d(TAG, "ViewPager out. mIsDispalyMotion = " + mIsDispalyMotion + ", mIsUseSpring = " + mIsUseSpring);
    }

    /**
     * real judge if intercept the event
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        //record the event to use spring. remember to set mIsUseSpring to true.
        //real judge if intercept the event
        int action = event.getAction();
        Log.d(TAG, "++++++++onInterceptTouchEvent in, action = " + action + ", mIsUseSpring = " + mIsUseSpring);
        if (mIsUseSpring && mSpringAnimationCommon != null) {
            // The spring helper sees the event first. If it returns true, the || skips
            // super.onInterceptTouchEvent for that event.
            boolean ret = mSpringAnimationCommon.onInterceptTouchEvent(event) || super.onInterceptTouchEvent(event);
            Log.d(TAG, "++++++++onInterceptTouchEvent out, return ret=" + ret + ",action=" + action);
            return ret;
        } else {
            Log.w(TAG, "onInterceptTouchEvent, mIsUseSpring = " + mIsUseSpring);
        }

        return super.onInterceptTouchEvent(event);
    }

    /**
     * deal with the event
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        ///record the event to use spring. remember to set mIsUseSpring to true.
        //deal with the event
        if (mIsUseSpring && mSpringAnimationCommon != null) {
            // The helper gets every event, but its result is ignored. The return value always
            // comes from the pager.
            mSpringAnimationCommon.onTouchEvent(event);
        }

        return super.onTouchEvent(event);
    }

    /**
     * set mIsUseSpring,the final value of mIsUseSpring = mIsUseSpring && mIsDispalyMotion
     */
    public void setUseSpring(boolean isUseSpring) {

        mIsUseSpring = isUseSpring;
        // Passing true cannot enable the spring while motion display is off.
        mIsUseSpring = mIsUseSpring && mIsDispalyMotion;
        if (mSpringAnimationCommon != null) {
            mSpringAnimationCommon.setIsUseSpring(mIsUseSpring);
        }

        Log.d(TAG, "setUseSpring mIsUseSpring = " + mIsUseSpring);
    }


}
