/*
 * The caller enables the helper with setActive, then show makes the panel visible, resets the
 * report's scroll to the top and hands a ScrollListener to the callback, which wires it to the
 * scroll view. Any scroll event reported while still active hides the panel and its spacer and
 * shows the title bar again.
 */
package com.talletia.sports.weekly;

import android.view.View;
import android.view.Window;

import com.talletia.sports.databinding.ActivityWeeklyReportBinding;

/**
 * Shows the weekly report as a panel over the screen; the report's next scroll closes the panel
 * and brings the title back.
 */
public class ScrollHelper {

    public interface ScrollListener {
        void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    public interface ScrollListenerCallback {
        void onScrollListenerReady(ScrollListener listener);
    }

    private final Window mWindow;
    private final ActivityWeeklyReportBinding mBinding;
    private final ScrollListenerCallback mCallback;
    private boolean mActive;

    public ScrollHelper(Window window, ActivityWeeklyReportBinding binding, ScrollListenerCallback callback) {
        mWindow = window;
        mBinding = binding;
        mCallback = callback;
    }

    public void setActive(boolean active) {
        mActive = active;
    }

    public void show() {
        // Does nothing unless setActive(true) was called first.
        if (!mActive) {
            return;
        }
        mBinding.mScrollViewPanel.setVisibility(View.VISIBLE);
        // The scroll is reset before the listener is created and handed over, so the new listener
        // does not see this reset.
        mBinding.mNScrollView.scrollTo(0, 0);
        mCallback.onScrollListenerReady((v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // mActive is checked again when the event arrives, so setActive(false) after show
            // keeps the panel up.
            if (mActive) {
                mBinding.mScrollViewPanel.setVisibility(View.GONE);
                mBinding.scrollPanelSpace.setVisibility(View.GONE);
                mBinding.header.titleLayout.setVisibility(View.VISIBLE);
            }
        });
    }
}
