/*
 * Draws one sleep session as a horizontal strip of colored segments between a start-time label and
 * an end-time label. setSleepData stores the session's sleep items. When totalMinutes is positive,
 * it also sets the labels and the axis span, then invalidates. At each draw, buildSegments turns
 * every item's duration into a pixel width, and drawSegments lays the segments out from the right
 * edge leftwards inside a rounded clip. Without data, a rounded empty background is drawn instead.
 */
package com.talletia.sports.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.talletia.mifavor.widget.DensityUtils;
import com.talletia.sports.R;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.watch.operator.data.CalendarDate;
import com.talletia.sports.watch.operator.data.DaySleepData;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HomeSleepView extends FrameLayout {
	private String startLabel;
	private String endLabel;
	private Path path = new Path();

	private int colorSleepType1;
	private int colorSleepType2;
	private int colorSleepType3;
	private int colorSleepType4;
	private int colorSleepType5;
	private int colorSleepType6;
	private int cornerRadius;

	private boolean hasData = false;

	/**
	 * Holds SleepItem entries in the order given; buildSegments reads them from last to first.
	 */
	private List items = new ArrayList();

	private ArrayList segments = new ArrayList();

	/**
	 * Minutes covered by the strip width; the start label is the end time minus this value.
	 */
	private int dailyTotalMinute = 0;

	private Paint paint;
	private int textColor;
	private int textSize;
	private int textHeight;

	private float minuteWidth;
	private int topOffset;

	/**
	 * Only bottom is ever set, as the label margin; the other sides stay 0.
	 */
	private Rect labelPadding = new Rect();
	private RectF formRect = new RectF();

	public HomeSleepView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HomeSleepView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setWillNotDraw(false);

		Resources res = getResources();
		loadColors(res);
		resetLabels();
		loadDimens(res);
	}

	private void resetLabels() {
		startLabel = "";
		endLabel = "";
	}

	private void loadColors(Resources res) {
		colorSleepType3 = res.getColor(R.color.sleepType3);
		colorSleepType2 = res.getColor(R.color.sleepType2);
		colorSleepType4 = res.getColor(R.color.sleepType4);
		colorSleepType1 = res.getColor(R.color.sleepType1);
		textColor = res.getColor(R.color.axisLabel);
		colorSleepType5 = res.getColor(R.color.sleepType5);
		colorSleepType6 = res.getColor(R.color.sleepType6);
	}

	private void loadDimens(Resources res) {
		// The chart height; onMeasure adds the label row and paddings to it.
		topOffset = res.getDimensionPixelSize(R.dimen.sleepChartHeight);
		labelPadding.bottom = res.getDimensionPixelSize(R.dimen.axisLabelMargin);
		textSize = res.getDimensionPixelSize(R.dimen.axisLabelTextSize);
		cornerRadius = DensityUtils.dp2px(getContext(), 2);

		Rect bounds = new Rect();
		paint = new Paint();
		paint.setTextSize(textSize);
		paint.getTextBounds("00:00", 0, 5, bounds);
		textHeight = bounds.height();
	}

	private void buildSegments() {
		// Without a positive total there is nothing to scale by, and segments keep their previous
		// content.
		if (dailyTotalMinute > 0) {
			minuteWidth = formRect.width() / (dailyTotalMinute * 1.0f);
			Logs.debug("HomeSleepView", "mFormRect.width() = " + formRect.width() + ", mMinuteWidth = " + minuteWidth);
			segments.clear();

			// Walking from the last item puts the latest item first in segments, so drawSegments
			// places it against the right edge. Example: a 960 px width and 480 minutes give 2 px
			// per minute, so a 45-minute item becomes 90 px wide.
			for (int i = items.size() - 1; i >= 0; i--) {
				DaySleepData.SleepItem item = (DaySleepData.SleepItem) items.get(i);
				segments.add(new SleepSegment(item.getDuration() * minuteWidth, getSleepColor(item.getType())));
			}
			Logs.debug("HomeSleepView", "mSleepUiItemList.size() = " + segments.size());
		}
	}

	public void setSleepData(List sleepData, int totalMinutes, CalendarDate date, int endHour, int endMinute) {
		resetLabels();
		this.items.clear();
		this.hasData = false;
		if (sleepData != null && sleepData.size() > 0) {
			items.addAll(sleepData);
			Logs.debug("HomeSleepView", "mItemList.size() = " + items.size());
			// A chart needs both a non-empty list and a positive totalMinutes. Otherwise the empty
			// background is shown, even though the items were stored.
			if (totalMinutes > 0 && items != null && items.size() > 0) {
				this.hasData = true;
				this.endLabel = String.format(Locale.getDefault(), "%02d:%02d", Integer.valueOf(endHour),
						Integer.valueOf(endMinute));
				this.startLabel = formatTime(date, endHour, endMinute, totalMinutes);
				dailyTotalMinute = totalMinutes;
			}
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawAxisLabels(canvas);
		if (hasData) {
			drawSegments(canvas);
		} else {
			drawEmptyBackground(canvas);
		}
	}

	private void drawAxisLabels(Canvas canvas) {
		paint.reset();
		paint.setColor(textColor);
		paint.setTextSize(textSize);

		paint.setTextAlign(Paint.Align.LEFT);
		float textMove = labelPadding.bottom - paint.getFontMetrics().ascent;
		canvas.drawText(this.startLabel, formRect.left, formRect.bottom + textMove, paint);

		paint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(this.endLabel, formRect.right, formRect.bottom + textMove, paint);
		Logs.debug("HomeSleepView", "mXAxisStartLabel = " + this.startLabel + ", mXAxisEndLabel = " + this.endLabel);
	}

	private void drawEmptyBackground(Canvas canvas) {
		paint.reset();
		paint.setColor(getContext().getColor(R.color.emptyBackground));
		paint.setAntiAlias(true);
		canvas.drawRoundRect(formRect.left, formRect.top, formRect.right, formRect.bottom,
				cornerRadius, cornerRadius, paint);
	}

	/**
	 * If the durations add up to dailyTotalMinute, the segments exactly fill formRect; a smaller
	 * sum leaves the left part undrawn.
	 */
	private void drawSegments(Canvas canvas) {
		buildSegments();

		float right = formRect.right;
		float top = formRect.top;
		float bottom = formRect.bottom;

		// set clip area
		canvas.save();

		path.reset();
		path.addRoundRect(formRect.left, formRect.top, formRect.right, formRect.bottom, cornerRadius,
				cornerRadius, Path.Direction.CW);
		canvas.clipPath(path);

		// segments are laid out from right to left
		for (int i = 0; i < segments.size(); i++) {
			SleepSegment segment = (SleepSegment) segments.get(i);
			float left = right - segment.width;
			drawRect(left, top, right, bottom, segment.color, canvas);
			// Each segment's left edge becomes the next segment's right edge.
			right = left;
		}

		canvas.restore();
	}

	private void drawRect(float left, float top, float right, float bottom, int color,
						  Canvas canvas) {
		path.reset();
		paint.reset();
		paint.setAntiAlias(true);
		paint.setColor(color);
		path.addRect(left, top, right, bottom, Path.Direction.CW);
		canvas.drawPath(path, paint);
	}

	/**
	 * Only types 1 to 4 have cases; types 5, 6 and any other value get the type 1 color.
	 */
	private int getSleepColor(int type) {
		int color = colorSleepType1;
		switch (type) {
			case 1:
				color = colorSleepType1;
				break;
			case 2:
				color = colorSleepType2;
				break;
			case 3:
				color = colorSleepType3;
				break;
			case 4:
				color = colorSleepType4;
				break;
			default:
				break;
		}
		return color;
	}

	/**
	 * Subtracting from a full date-time lets the start fall on the previous day. For example, end
	 * 07:00 with 480 minutes gives "23:00".
	 */
	private String formatTime(CalendarDate date, int endHour, int endMinute, int totalMinutes) {
		LocalDateTime endTime = LocalDateTime.of(
				date.getYear(), date.getMonth(), date.getDay(), endHour, endMinute);
		LocalDateTime startTime = endTime.minusMinutes(totalMinutes);

		return String.format(Locale.getDefault(), "%02d:%02d", startTime.getHour(),
				startTime.getMinute());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int heightAll = topOffset + textHeight + this.labelPadding.top
				+ this.labelPadding.bottom + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(widthMeasureSpec, resolveSizeAndState(heightAll, heightMeasureSpec, 0));

		formRect.left = labelPadding.left + getPaddingLeft();
		formRect.top = labelPadding.top + getPaddingTop();
		formRect.right = getMeasuredWidth() - labelPadding.right - getPaddingRight();
		formRect.bottom = getMeasuredHeight() - textHeight - labelPadding.bottom - getPaddingBottom();
	}

	/**
	 * Holds the pixel width and fill color of one item. Its position comes from the running right
	 * edge in drawSegments.
	 */
	static class SleepSegment {
		float width;
		int color;

		public SleepSegment(float width, int color) {
			this.width = width;
			this.color = color;
		}
	}

}
