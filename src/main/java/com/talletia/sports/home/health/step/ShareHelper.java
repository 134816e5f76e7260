package com.talletia.sports.home.health.step;

import android.content.Intent;
import android.view.View;
import android.view.Window;

import com.talletia.sports.databinding.ActivitySportRecordBinding;
import com.talletia.sports.home.health.AppInstallUtils;
import com.talletia.sports.home.health.ShareSportsRecordActivity;
import com.talletia.sports.map.Lifecycles;

/**
 * Makes the share picture of a record detail (SportRecordActivity) and opens the share screen
 * with it. The picture starts at the top of the record, with the header and map in place: a
 * scrolled screen first scrolls back, and the picture is taken on that scroll.
 */
public class ShareHelper {
    private final Window mWindow;
    private final ActivitySportRecordBinding mBinding;
    private final PathCallback mPathCallback;
    private final Lifecycles.LifecycleDelegate mMap;

    /** Hears the next scroll of the record's scroll view (the screen hands it on once). */
    public interface PathListener {
        void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    /** Takes the listener that the next scroll goes to. */
    public interface PathCallback {
        void setNextScrollListener(PathListener listener);
    }

    public ShareHelper(Window window, ActivitySportRecordBinding binding, PathCallback pathCallback,
                       Lifecycles.LifecycleDelegate map) {
        mWindow = window;
        mBinding = binding;
        mPathCallback = pathCallback;
        mMap = map;
    }

    public void share() {
        if (mBinding.scrollView.getScrollY() != 0) {
            mPathCallback.setNextScrollListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> capture());
            mBinding.scrollView.scrollTo(0, 0);
        } else {
            capture();
        }
    }

    private void capture() {
        boolean withMap = mMap != null && AppInstallUtils.hasMapSnapshot(mMap);
        if (AppInstallUtils.prepareShare(mBinding.shareContent, withMap, null)) {
            mWindow.getContext().startActivity(new Intent(mWindow.getContext(), ShareSportsRecordActivity.class));
        }
    }
}
