/*
 * Screen with four tabs (week, month, year and all), each backed by a HomeSportRecordFragment of
 * the matching ViewType in a view pager. initFragments fixes the page order, and onClick depends
 * on it: each tab click moves the pager to that page index and marks only that tab as selected.
 * The window gets a transparent status bar and a drawable background, and the action bar
 * background is cleared.
 */
package com.talletia.sports.home.sport;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.talletia.sports.R;
import com.talletia.sports.home.device.BaseActivity;
import com.talletia.sports.home.health.ViewType;

import com.talletia.sports.databinding.ActivityHomeSportsRecordBinding;

import com.talletia.sports.home.health.HealthFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class HomeSportsRecordActivity extends BaseActivity implements View.OnClickListener
{
    private ActivityHomeSportsRecordBinding binding;
    private HealthFragmentPagerAdapter pagerAdapter;
    private List<Fragment> fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_home_sports_record);
        if (getWindow() != null)
        {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
                getWindow().getDecorView().setBackgroundResource(R.drawable.sports_record_background);
                getActionBar().setBackgroundDrawable(null);
        }
        // Fragments and the adapter are set up before the listeners are attached, so a tab click
        // always finds the adapter in place.
        initFragments();
        initListeners();
    }


    private void initListeners()
    {
        binding.weekTab.setOnClickListener(this);
        binding.monthTab.setOnClickListener(this);
        binding.yearTab.setOnClickListener(this);
        binding.allTab.setOnClickListener(this);
    }

    private void initFragments()
    {

        // Each setViewType call reads all sport records from the repository and counts its pages
        // right here, before the fragment is attached.
        Fragment weekFragment = new HomeSportRecordFragment().setViewType(ViewType.WEEK);
        Fragment monthFragment = new HomeSportRecordFragment().setViewType(ViewType.MONTH);
        Fragment yearFragment = new HomeSportRecordFragment().setViewType(ViewType.YEAR);
        Fragment allFragment = new HomeSportRecordFragment().setViewType(ViewType.ALL);
        fragments = new ArrayList<>();
        fragments.add(weekFragment);
        fragments.add(monthFragment);
        fragments.add(yearFragment);
        fragments.add(allFragment);

        // The list order sets the page indices: week 0, month 1, year 2, all 3.
        pagerAdapter = new HealthFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        binding.viewPager.setNoScroll(true);
        binding.viewPager.setAdapter(pagerAdapter);
        binding.viewPager.setCurrentItem(0);
        // The week tab starts selected to match page 0 shown above.
        binding.weekTab.setSelected(true);
    }

    /**
     * Dispatches on view id. Each branch selects one page and sets the selected state on all four
     * tabs, so exactly one stays selected.
     */
    @Override
    public void onClick(View v)
    {
        final int id = v.getId();
        if (id == R.id.tab_week)
        {
            binding.viewPager.setCurrentItem(0);
            binding.weekTab.setSelected(true);
            binding.monthTab.setSelected(false);
            binding.yearTab.setSelected(false);
            binding.allTab.setSelected(false);
        }
        else if (id == R.id.tab_month)
        {
            binding.viewPager.setCurrentItem(1);
            binding.weekTab.setSelected(false);
            binding.monthTab.setSelected(true);
            binding.yearTab.setSelected(false);
            binding.allTab.setSelected(false);
        }
        else if (id == R.id.tab_year)
        {
            binding.viewPager.setCurrentItem(2);
            binding.weekTab.setSelected(false);
            binding.monthTab.setSelected(false);
            binding.yearTab.setSelected(true);
            binding.allTab.setSelected(false);
        }
        else if (id == R.id.tab_all)
        {
            binding.viewPager.setCurrentItem(3);
            binding.weekTab.setSelected(false);
            binding.monthTab.setSelected(false);
            binding.yearTab.setSelected(false);
            binding.allTab.setSelected(true);
        }
    }
}
