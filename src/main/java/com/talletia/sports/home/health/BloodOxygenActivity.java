/*
 * Opens a blood oxygen screen with four BloodOxygenFragment pages, typed DAY, WEEK, MONTH and
 * YEAR, held in the base activity's mList. They are shown in its view pager with setNoScroll(true)
 * and a page change listener, and the screen starts on the DAY page.
 */
package com.talletia.sports.home.health;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talletia.sports.home.health.blood.BloodOxygenFragment;

import java.util.ArrayList;

public class BloodOxygenActivity extends BaseHealthActivity {

    @Override
    protected void initFragment(Bundle savedInstanceState) {
        // List order fixes the page index: 0 DAY, 1 WEEK, 2 MONTH, 3 YEAR.
        mList = new ArrayList<>();
        mList.add(new BloodOxygenFragment().setType(ViewType.DAY));
        mList.add(new BloodOxygenFragment().setType(ViewType.WEEK));
        mList.add(new BloodOxygenFragment().setType(ViewType.MONTH));
        mList.add(new BloodOxygenFragment().setType(ViewType.YEAR));
        mHealthFragmentAdapter = new HealthFragmentPagerAdapter(
                getSupportFragmentManager(), mList);
        mBinding.mainHealthViewpager.setNoScroll(true);
        // The listener is attached before the adapter is set, so it is already registered for the
        // setCurrentItem call below.
        mBinding.mainHealthViewpager.addOnPageChangeListener(new MyPagerChangeListener());
        mBinding.mainHealthViewpager.setAdapter(mHealthFragmentAdapter);
        mBinding.mainHealthViewpager.setCurrentItem(0);
    }

    /**
     * Starts the activity with no extras; the page set is built entirely in initFragment.
     */
    public static void startThisActivity(Context context) {
        Intent intent = new Intent(context, BloodOxygenActivity.class);
        context.startActivity(intent);
    }
}
