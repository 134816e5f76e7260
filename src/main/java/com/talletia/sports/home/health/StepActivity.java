/*
 * Hosts four step-count pages (day, week, month and year) in one pager and switches between them
 * with four label buttons. onCreate builds the fragments in a fixed order and wires the buttons,
 * and onClick keeps the shown page and the selected label in step.
 */
package com.talletia.sports.home.health;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talletia.sports.R;
import com.talletia.sports.widget.MyViewPager;

import java.util.ArrayList;
import java.util.List;

public class StepActivity extends BaseHealthActivity implements View.OnClickListener {

	private TextView mDayViewPagerTv;
	private TextView mWeekViewPagerTv;
	private TextView mMonthViewPagerTv;
	private TextView mYearViewPagerTv;
	private MyViewPager mViewPager;
	private HealthFragmentPagerAdapter mHealthFragmentAdpter;
	private List<Fragment> mList;

	/**
	 * Left empty because this screen builds its pages in onCreate.
	 */
	@Override
	protected void initFragment(Bundle savedInstanceState) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_health_activity_layout);
		// The list order is the page index that onClick relies on: 0 is day, 1 is week, 2 is month
		// and 3 is year.
		mList = new ArrayList<>();
		mList.add(new StepFragment().setType(ViewType.DAY));
		mList.add(new StepFragment().setType(ViewType.WEEK));
		mList.add(new StepFragment().setType(ViewType.MONTH));
		mList.add(new StepFragment().setType(ViewType.YEAR));
		mHealthFragmentAdpter = new HealthFragmentPagerAdapter(getSupportFragmentManager(), mList);
		mViewPager = findViewById(R.id.main_health_viewpager);
		mDayViewPagerTv = findViewById(R.id.day_button);
		mWeekViewPagerTv = findViewById(R.id.week_button);
		mMonthViewPagerTv = findViewById(R.id.month_button);
		mYearViewPagerTv = findViewById(R.id.year_button);
		mDayViewPagerTv.setOnClickListener(this);
		mWeekViewPagerTv.setOnClickListener(this);
		mMonthViewPagerTv.setOnClickListener(this);
		mYearViewPagerTv.setOnClickListener(this);
		// The pager is set to no-scroll, so the buttons are the intended way to change page.
		mViewPager.setNoScroll(true);
		mViewPager.setAdapter(mHealthFragmentAdpter);
		// The starting state matches the day case in onClick: page 0 with only the day label
		// selected.
		mViewPager.setCurrentItem(0);
		mDayViewPagerTv.setSelected(true);
	}

	@Override
	public void onClick(View v) {
		// Each case moves the pager to its page and marks only that button selected. A view id not
		// listed here leaves both the page and the selection unchanged.
		switch (v.getId()) {
			case R.id.day_button:
				mViewPager.setCurrentItem(0);
				mDayViewPagerTv.setSelected(true);
				mWeekViewPagerTv.setSelected(false);
				mMonthViewPagerTv.setSelected(false);
				mYearViewPagerTv.setSelected(false);
				break;
			case R.id.month_button:
				mViewPager.setCurrentItem(2);
				mDayViewPagerTv.setSelected(false);
				mWeekViewPagerTv.setSelected(false);
				mMonthViewPagerTv.setSelected(true);
				mYearViewPagerTv.setSelected(false);
				break;
			case R.id.week_button:
				mViewPager.setCurrentItem(1);
				mDayViewPagerTv.setSelected(false);
				mWeekViewPagerTv.setSelected(true);
				mMonthViewPagerTv.setSelected(false);
				mYearViewPagerTv.setSelected(false);
				break;
			case R.id.year_button:
				mViewPager.setCurrentItem(3);
				mDayViewPagerTv.setSelected(false);
				mWeekViewPagerTv.setSelected(false);
				mMonthViewPagerTv.setSelected(false);
				mYearViewPagerTv.setSelected(true);
				break;
		}
	}
}
