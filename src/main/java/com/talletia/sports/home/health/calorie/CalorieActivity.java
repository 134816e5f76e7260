/*
 * Shows calorie history in four tabs (day, week, month and year), each backed by a CalorieFragment
 * page in a ViewPager. onCreate builds the four pages in that order, wires the tabs to this
 * activity as click listener, and starts on page 0 with the day tab selected. onClick then keeps
 * the pager page and the tab selection in step, so the list order of the pages must match the tab
 * indices 0 to 3.
 */
package com.talletia.sports.home.health.calorie;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talletia.sports.R;
import com.talletia.sports.home.health.BaseHealthActivity;
import com.talletia.sports.home.health.ViewType;
import com.talletia.sports.widget.MyViewPager;
import com.talletia.sports.home.health.HealthFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 卡路里详情界面
 */
public class CalorieActivity extends BaseHealthActivity implements View.OnClickListener{

    /**
     * Tab labels whose selected state marks the visible page; exactly one is selected after each
     * click.
     */
    private TextView tabDay;
    private TextView tabWeek;
    private TextView tabMonth;
    private TextView tabYear;

    /**
     * Pager holding the four CalorieFragment pages; its index is set only by tab clicks and by
     * onCreate.
     */
    private MyViewPager viewPager;
    private HealthFragmentPagerAdapter adapter;
    private List fragments;

    /**
     * Each tab id maps to a fixed page index (day 0, week 1, month 2, year 3), and the other three
     * tabs are deselected so only one tab shows as selected; a click from any other view changes
     * nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txt_tab_day) {
            viewPager.setCurrentItem(0);
            tabDay.setSelected(true);
            tabWeek.setSelected(false);
            tabMonth.setSelected(false);
            tabYear.setSelected(false);
        } else if(v.getId() == R.id.txt_tab_week) {
            viewPager.setCurrentItem(1);
            tabDay.setSelected(false);
            tabWeek.setSelected(true);
            tabMonth.setSelected(false);
            tabYear.setSelected(false);
        } else if(v.getId() == R.id.txt_tab_month) {
            viewPager.setCurrentItem(2);
            tabDay.setSelected(false);
            tabWeek.setSelected(false);
            tabMonth.setSelected(true);
            tabYear.setSelected(false);
        } else if(v.getId() == R.id.txt_tab_year) {
            viewPager.setCurrentItem(3);
            tabDay.setSelected(false);
            tabWeek.setSelected(false);
            tabMonth.setSelected(false);
            tabYear.setSelected(true);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calorie);
        // The window and action bar are restyled before any fragment is created.
        if (getWindow() != null) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getActionBar().setBackgroundDrawable(null);
        }
        // Insertion order fixes the page index of each view type and must stay in line with the
        // indices used in onClick.
        fragments = new ArrayList();
        fragments.add(new CalorieFragment().setViewType(ViewType.DAY));
        fragments.add(new CalorieFragment().setViewType(ViewType.WEEK));
        fragments.add(new CalorieFragment().setViewType(ViewType.MONTH));
        fragments.add(new CalorieFragment().setViewType(ViewType.YEAR));
        // The adapter uses the support fragment manager, so the pages belong to this activity.
        adapter = new HealthFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager = findViewById(R.id.vp_container);
        tabDay = findViewById(R.id.txt_tab_day);
        tabWeek = findViewById(R.id.txt_tab_week);
        tabMonth = findViewById(R.id.txt_tab_month);
        tabYear = findViewById(R.id.txt_tab_year);

        tabDay.setOnClickListener(this);
        tabWeek.setOnClickListener(this);
        tabMonth.setOnClickListener(this);
        tabYear.setOnClickListener(this);

        viewPager.setNoScroll(true);
        viewPager.setAdapter(adapter);
        // The initial page and the selected day tab are set together, matching what a click on the
        // day tab would do.
        viewPager.setCurrentItem(0);
        tabDay.setSelected(true);
    }
}
