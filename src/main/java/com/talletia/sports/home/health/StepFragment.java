/*
 * Shows step data for one period type as a child pager with one page per period, from the first
 * recorded day up to today. setType stores the type and counts the pages. createAdapter hands that
 * count to DayDataPagerAdapter, which builds a StepContentFragment for each period and keeps the
 * newest period on the last page. The type is saved with the instance state and passed back
 * through setType in onCreate, so the page count is recomputed against the current date.
 */
package com.talletia.sports.home.health;

import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.talletia.sports.cloud.UserCenterMgr;
import com.talletia.sports.home.health.step.StepContentFragment;
import com.talletia.sports.utils.TimeUtils;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

public class StepFragment extends BasePagerFragment {
	private static final String TAG = StepFragment.class.getSimpleName();
	private static final String KEY_TYPE = "type";
	private ViewType mType;

	private LocalDate mCurLocalDate;

	private long mDataCount;

	/**
	 * Maps each pager position to the date it was last built for; getItem overwrites the entry
	 * when a page is rebuilt.
	 */
	private Map<Integer, LocalDate> mDateMap = new HashMap<>();

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			setType((ViewType) savedInstanceState.getSerializable(KEY_TYPE));
		}
	}

	public Fragment setType(ViewType type) {
		if (type == null) {
			Log.d(TAG, "step fragment type is null");
			return this;
		}
		mType = type;

		// The current date is captured once here, and getItem counts back from it rather than
		// re-reading the clock.
		mCurLocalDate = LocalDate.now();
		long startDay = UserCenterMgr.get().getWatchManager().getHealthDataStartDay();
		// When no health-data start day is known (zero or negative), the pager still shows one
		// page.
		if (startDay <= 0) {
			mDataCount = 1;
			return this;
		}
		switch (mType) {
			case DAY:
				mDataCount = TimeUtils.getDaysBetween(mCurLocalDate, LocalDate.ofEpochDay(startDay));
				break;
			case WEEK:
				mDataCount = TimeUtils.getWeeksBetween(mCurLocalDate, LocalDate.ofEpochDay(startDay));
				break;
			case MONTH:
				mDataCount = TimeUtils.getMonthsBetween(mCurLocalDate, LocalDate.ofEpochDay(startDay));
				break;
			case YEAR:
				mDataCount = TimeUtils.getYearsBetween(mCurLocalDate, LocalDate.ofEpochDay(startDay));
				break;
			default:
				mDataCount = 1;
		}

		return this;
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		// The type is serializable, so onCreate can pass it straight back to setType.
		outState.putSerializable(KEY_TYPE, mType);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected DayDataPagerAdapter createAdapter(long startDay) {
		// The startDay argument is not used. The page count comes from mDataCount, so setType must
		// have run before this adapter is created.
		DayDataPagerAdapter adapter = new DayDataPagerAdapter(mType, getChildFragmentManager(),
				FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
		adapter.setDataNum(mDataCount);
		return adapter;
	}

	class DayDataPagerAdapter extends FragmentStatePagerAdapter {
		private StepContentFragment mCurContentFragment;
		private long mDataCount;
		private ViewType mViewType;

		public DayDataPagerAdapter(ViewType mViewType, @NonNull FragmentManager fm, int behavior) {
			super(fm, behavior);
			this.mViewType = mViewType;
		}

		@Override
		public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
			super.setPrimaryItem(container, position, object);
			if (object instanceof StepContentFragment) {
				mCurContentFragment = (StepContentFragment) object;
				setRangeText(mCurContentFragment.getRangeText());
			}
		}

		@Override
		public int getCount() {
			return (int) mDataCount;
		}

		@NonNull
		@Override
		public Fragment getItem(int position) {
			// Counts back from the last page. With mDataCount 5, position 4 gives 0 (the current
			// period) and position 0 gives 4 periods back.
			int days = (int) (mDataCount - 1 - position);
			LocalDate localDate;
			switch (mViewType) {
				case DAY:
					localDate = LocalDate.ofEpochDay(mCurLocalDate.toEpochDay() - days);
					break;
				case WEEK:
					// Weeks are anchored on Monday, shifted back by days weeks.
					localDate = TimeUtils.getDayOfWeek(mCurLocalDate, -days, DayOfWeek.MONDAY);
					break;
				case MONTH:
					localDate = TimeUtils.getFirstDayOfMonth(mCurLocalDate, -days);
					break;
				case YEAR:
					localDate = TimeUtils.getFirstDayOfYear(mCurLocalDate, -days);
					break;
				default:
					localDate = mCurLocalDate;
			}
			mDateMap.put(position, localDate);
			return new StepContentFragment().setType(mViewType, localDate);
		}

		public void setDataNum(long dataNum) {
			mDataCount = dataNum;
		}
	}
}
