package com.talletia.sports.home.health;

import com.talletia.sports.R;

public enum ViewType {
	/**
	 * 天、周、月、年的显示类型.
	 */
	DAY(0, R.string.day_label),
	WEEK(1, R.string.week_label),
	MONTH(2, R.string.month_label),
	YEAR(3, R.string.year_label),
	/**
	 * All records, and the two charts of the weekly report (steps and sport minutes by day).
	 */
	ALL(4, R.string.all_label),
	WEEKLY_STEP(5, R.string.health_steps),
	WEEKLY_DURATION(6, R.string.health_duration_minutes);

	private int index;
	private int nameStrId;

	ViewType(int index, int nameStrId) {
		this.index = index;
		this.nameStrId = nameStrId;
	}

	/**
	 * An unknown index falls back to DAY rather than returning null.
	 */
	public static ViewType getViewType(int index) {
		for (ViewType tabType : values()) {
			if (tabType.getIndex() == index) {
				return tabType;
			}
		}
		return DAY;
	}

	public int getIndex() {
		return index;
	}

	public int getNameStrId() {
		return nameStrId;
	}
}
