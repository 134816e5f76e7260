/*
 * Shows the cycle tracker as a single-page health view. It reuses the base activity's pager and
 * binding but fills the pager with one MenstrualFragment, so the tab strip is hidden and swiping
 * is turned off; start() is how callers open it.
 */
package com.talletia.sports.home.health.menstrual;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.talletia.sports.R;
import com.talletia.sports.home.health.BaseHealthActivity;

import java.util.ArrayList;

import com.talletia.sports.home.health.HealthFragmentPagerAdapter;

public class MenstrualActivity extends BaseHealthActivity {

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        fragments = new ArrayList<>();
        Fragment fragment = new MenstrualFragment();
        fragments.add(fragment);
        binding.tabLayout.setVisibility(View.GONE);
        binding.iconView.setImageTintList(
                ColorStateList.valueOf(getColor(R.color.icon_tint)));

        pagerAdapter = new HealthFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        // With only one page, locking scrolling keeps the pager on index 0, which setCurrentItem
        // below also selects.
        binding.viewPager.setNoScroll(true);
        binding.viewPager.addOnPageChangeListener(new PageChangeListener());
        binding.viewPager.setAdapter(pagerAdapter);
        binding.viewPager.setCurrentItem(0);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, MenstrualActivity.class));
    }
}
