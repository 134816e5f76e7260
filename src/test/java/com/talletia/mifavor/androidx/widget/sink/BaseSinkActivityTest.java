package com.talletia.mifavor.androidx.widget.sink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayoutSpringBehavior;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h720dp")
public class BaseSinkActivityTest {

    @Test
    public void opensWithTheAppBarSunkUnderTheSpringBehavior() {
        BaseSinkActivity activity = Robolectric.buildActivity(BaseSinkActivity.class).setup().get();

        assertTrue(((CoordinatorLayout.LayoutParams) activity.mAppBarLy.getLayoutParams()).getBehavior()
                instanceof AppBarLayoutSpringBehavior);
        assertTrue(activity.isAppBarLyFullyExpanded());
        assertEquals(BaseSinkActivity.APPBAR_STATE_EXPANDED, activity.getAppBarExpandState());
    }
}
