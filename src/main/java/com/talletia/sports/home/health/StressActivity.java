/*
 * Shows stress data in a pager of four StressFragments, one each for the day, week, month and year
 * views. Clicking one of the four tab TextViews moves the pager to that tab's index and marks only
 * that tab as selected. Tab indices 0 to 3 must stay in the same order as the fragments added in
 * onCreate, or a tab would open the wrong view.
 */
package com.talletia.sports.home.health;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talletia.sports.R;
import com.talletia.sports.home.health.stress.StressFragment;
import com.talletia.sports.widget.MyViewPager;

import java.util.ArrayList;
import java.util.List;


public class StressActivity extends BaseHealthActivity implements View.OnClickListener {
    private MyViewPager viewPager;
    private TextView tabDay;
    private TextView tabWeek;
    private TextView tabMonth;
    private TextView tabYear;
    private HealthFragmentPagerAdapter pagerAdapter;
    private List fragments;

    /**
     * Left empty; all setup happens in onCreate.
     */
    @Override
    protected void onPrepare(Bundle savedInstanceState) {
    }

    /**
     * Ids other than the four tabs leave the pager and the tab selection unchanged.
     */
    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.tab_day) {
            viewPager.setCurrentItem(0);
            tabDay.setSelected(true);
            tabWeek.setSelected(false);
            tabMonth.setSelected(false);
            tabYear.setSelected(false);
        } else if (id == R.id.tab_week) {
            viewPager.setCurrentItem(1);
            tabDay.setSelected(false);
            tabWeek.setSelected(true);
            tabMonth.setSelected(false);
            tabYear.setSelected(false);
        } else if (id == R.id.tab_month) {
            viewPager.setCurrentItem(2);
            tabDay.setSelected(false);
            tabWeek.setSelected(false);
            tabMonth.setSelected(true);
            tabYear.setSelected(false);
        } else if (id == R.id.tab_year) {
            viewPager.setCurrentItem(3);
            tabDay.setSelected(false);
            tabWeek.setSelected(false);
            tabMonth.setSelected(false);
            tabYear.setSelected(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stress);
        if (getWindow() != null) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getActionBar().setBackgroundDrawable(null);
        }
        // The add order fixes each fragment's pager index: DAY 0, WEEK 1, MONTH 2, YEAR 3, which
        // onClick relies on.
        fragments = new ArrayList();
        fragments.add(new StressFragment().selectViewType(ViewType.DAY));
        fragments.add(new StressFragment().selectViewType(ViewType.WEEK));
        fragments.add(new StressFragment().selectViewType(ViewType.MONTH));
        fragments.add(new StressFragment().selectViewType(ViewType.YEAR));
        pagerAdapter = new HealthFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager = (MyViewPager) findViewById(R.id.view_pager);
        tabDay = (TextView) findViewById(R.id.tab_day);
        tabWeek = (TextView) findViewById(R.id.tab_week);
        tabMonth = (TextView) findViewById(R.id.tab_month);
        tabYear = (TextView) findViewById(R.id.tab_year);
        tabDay.setOnClickListener(this);
        tabWeek.setOnClickListener(this);
        tabMonth.setOnClickListener(this);
        tabYear.setOnClickListener(this);
        this.viewPager.setNoScroll(true);
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setCurrentItem(0);
        // Only the day tab starts selected, matching the pager's initial index 0.
        tabDay.setSelected(true);
    }
}
