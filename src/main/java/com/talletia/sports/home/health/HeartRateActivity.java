/*
 * Shows heart-rate data as four HeartRateFragment pages, for day, week, month and year, in the
 * initFragment hook of BaseHealthActivity, which owns mList, mBinding and the adapter field filled
 * here. startThisActivity opens the screen from a given context.
 */
package com.talletia.sports.home.health;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talletia.sports.home.health.heart.HeartRateFragment;

import java.time.LocalDate;
import java.util.ArrayList;

public class HeartRateActivity extends BaseHealthActivity {
    @Override
    protected void initFragment(Bundle savedInstanceState) {
        mList = new ArrayList<>();
        LocalDate.now().toEpochDay();
        // List order sets the page positions 0 to 3, so setCurrentItem(0) below opens the day
        // page.
        mList.add(new HeartRateFragment().setType(ViewType.DAY));
        mList.add(new HeartRateFragment().setType(ViewType.WEEK));
        mList.add(new HeartRateFragment().setType(ViewType.MONTH));
        mList.add(new HeartRateFragment().setType(ViewType.YEAR));

        mHealthFragmentAdapter = new HealthFragmentPagerAdapter(getSupportFragmentManager(), mList);
        mBinding.mainHealthViewpager.setNoScroll(true);
        mBinding.mainHealthViewpager.addOnPageChangeListener(new MyPagerChangeListener());
        mBinding.mainHealthViewpager.setAdapter(mHealthFragmentAdapter);
        mBinding.mainHealthViewpager.setCurrentItem(0);
    }

    public static void startThisActivity(Context context) {
        Intent i = new Intent(context, HeartRateActivity.class);
        context.startActivity(i);
    }
}
