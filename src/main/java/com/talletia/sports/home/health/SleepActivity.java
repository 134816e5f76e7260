/*
 * Shows sleep data as four SleepFragment pages, for day, week, month and year, built in the
 * initFragment hook of BaseHealthActivity, which owns mList and mBinding; startThisActivity opens
 * the screen.
 */
package com.talletia.sports.home.health;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talletia.sports.home.health.sleep.SleepFragment;

import java.util.ArrayList;

public class SleepActivity extends BaseHealthActivity {
    @Override
    protected void initFragment(Bundle savedInstanceState) {
        mList = new ArrayList<>();
        mList.add(new SleepFragment().setType(ViewType.DAY));
        mList.add(new SleepFragment().setType(ViewType.WEEK));
        mList.add(new SleepFragment().setType(ViewType.MONTH));
        mList.add(new SleepFragment().setType(ViewType.YEAR));

        // The list order fixes the page positions, and item 0, the day page, is selected after the
        // adapter is attached.
        mHealthFragmentAdapter = new HealthFragmentPagerAdapter(getSupportFragmentManager(), mList);
        mBinding.mainHealthViewpager.setNoScroll(true);
        mBinding.mainHealthViewpager.addOnPageChangeListener(new MyPagerChangeListener());
        mBinding.mainHealthViewpager.setAdapter(mHealthFragmentAdapter);
        mBinding.mainHealthViewpager.setCurrentItem(0);
    }

    public static void startThisActivity(Context context) {
        Intent i = new Intent(context, SleepActivity.class);
        context.startActivity(i);
    }
}
