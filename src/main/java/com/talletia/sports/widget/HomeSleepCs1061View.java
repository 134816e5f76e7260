/*
 * Draws a sleep chart in a FrameLayout, with a start label under the left edge and an end label
 * under the right edge. setSleepData stores the days, sets the axis span (dailyTotalMinute) and
 * the time at the right edge (endTime), then invalidates. onDraw then picks one of three
 * renderings from hasData and dayMode. In day mode each day becomes a stacked vertical bar on a
 * 24-hour axis ending at 20:00. Otherwise each day's sleep items become colored horizontal
 * segments, which buildSegments rebuilds on every draw. Every x position comes from minuteWidth
 * and formRect, so onMeasure must run before drawing gives sensible geometry.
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
import android.util.Log;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.talletia.mifavor.widget.DensityUtils;
import com.talletia.sports.R;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.watch.operator.data.CalendarDate;
import com.talletia.sports.watch.operator.data.DaySleepData;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class HomeSleepCs1061View extends FrameLayout {
	private static final String TAG = "HomeSleepCs1061View";
	private String startLabel;
	private String endLabel;
	/**
	 * Shared by drawBar, drawSleepBarWithSegments and drawRect, and each of them resets it before
	 * use. drawRect reusing it after clipPath does not change the clip, because the canvas applies
	 * the clip when clipPath is called.
	 */
	private Path path = new Path();

	/**
	 * Colors for sleep types 1 to 6, chosen by getSleepColor; they are read once from resources at
	 * construction.
	 */
	private int colorSleepType1;
	private int colorSleepType2;
	private int colorSleepType3;
	private int colorSleepType4;
	private int colorSleepType5;
	private int colorSleepType6;
	/**
	 * Set to 2 dp converted to pixels; used for the empty background and the segment clip.
	 */
	private int cornerRadius;

	/**
	 * Becomes true only when setSleepData gets a non-empty list; it selects between drawing the
	 * chart and drawing the empty background.
	 */
	private boolean hasData = false;

	/**
	 * Holds the DaySleepData objects passed to setSleepData. The list itself is new, but the
	 * objects are the caller's, and their sleepItems lists get reversed in place.
	 */
	List items = new ArrayList();

	/**
	 * Holds the SleepBar entries built by buildSegments; it is cleared and refilled on each
	 * segment-mode draw.
	 */
	private ArrayList segments = new ArrayList();

	/**
	 * Minutes covered by the chart width: 1440 in day mode, otherwise the span from the first
	 * day's start to the last day's end. It keeps its previous value when setSleepData gets an
	 * empty list.
	 */
	private long dailyTotalMinute = 0;

	private Paint paint;
	private int textColor;
	private int textSize;
	private int textHeight;

	/**
	 * Pixels per minute along the x axis, computed as formRect width divided by dailyTotalMinute;
	 * it is recomputed at each draw.
	 */
	private float minuteWidth;
	/**
	 * Chart height taken from the cs1061ChartHeight dimension; onMeasure adds the label row and
	 * paddings to it.
	 */
	private int topOffset;

	/**
	 * Only bottom is ever set, as the gap between the chart and the labels; the other sides stay
	 * 0.
	 */
	private Rect labelPadding = new Rect();
	private RectF formRect = new RectF();
	/**
	 * Wall-clock time at the right edge of the chart. Every x position is formRect.right minus the
	 * minutes before this time.
	 */
	private LocalDateTime endTime; //记录结束时间

	private boolean dayMode = false;
	/**
	 * Set in onMeasure to the formRect height; in day mode the largest totalSleepMinutes value is
	 * scaled to it.
	 */
	private int chartHeight; //图表高度

	public HomeSleepCs1061View(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HomeSleepCs1061View(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// A ViewGroup skips onDraw by default, so this flag is needed for the chart to be drawn at
		// all.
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
		topOffset = res.getDimensionPixelOffset(R.dimen.cs1061ChartHeight);
		labelPadding.bottom = res.getDimensionPixelSize(R.dimen.axisLabelMargin);
		textSize = res.getDimensionPixelSize(R.dimen.axisLabelTextSize);
		cornerRadius = DensityUtils.dp2px(getContext(), 2);

		Rect bounds = new Rect();
		paint = new Paint();
		paint.setTextSize(textSize);
		// The pixel height of "00:00" at the label size. onMeasure uses it to reserve a row for
		// the axis labels.
		paint.getTextBounds("00:00", 0, 5, bounds);
		textHeight = bounds.height();
	}

	/**
	 * Lays out each day's sleep items right to left, starting at the x where that day ended.
	 * Example: endTime 07:00, dailyTotalMinute 600 and formRect 0..600 give 1 px per minute. A day
	 * ending at 07:00 has diffMinute 0, so right starts at 600. A 30-minute item then gets startX
	 * 570, width 30 and labels "07:00" and "06:30".
	 */
	private void buildSegments() {
		Logs.debug(TAG, "setSleepUiItemList mDailyTotalMinute= " + dailyTotalMinute);
		// Guards the division below. With 0 minutes the segment list keeps whatever it held
		// before.
		if (dailyTotalMinute > 0) {
			minuteWidth = formRect.width() / (dailyTotalMinute * 1.0f);
			Logs.debug(TAG, "mFormRect.width() = " + formRect.width() + "mFormRect.height() = " + formRect.height() + ", mMinuteWidth = " + minuteWidth);
			segments.clear();
			for (int dayIndex = 0; dayIndex < items.size(); dayIndex++) {
				DaySleepData data = (DaySleepData) items.get(dayIndex);
				Calendar calendar = Calendar.getInstance();
				// endTimestamp is in seconds, so it is scaled to milliseconds, and Calendar reads
				// it in the default time zone. The start* variables hold the day's end time, which
				// is the cursor the items walk back from.
				calendar.setTimeInMillis(((long) data.endTimestamp) * 1000);
				int startYear = calendar.get(Calendar.YEAR);
				int startMonth = calendar.get(Calendar.MONTH) + 1;
				int startDay = calendar.get(Calendar.DAY_OF_MONTH);
				int startHour = calendar.get(Calendar.HOUR_OF_DAY);
				int startMinute = calendar.get(Calendar.MINUTE);
				LocalDateTime startTime = LocalDateTime.of(startYear,startMonth,startDay,startHour,startMinute);
				Log.i(TAG, "setSleepUiItemList start time 1:" + startTime.getYear() + "年:" + startTime.getMonth() + "月:" + startTime.getDayOfMonth() + "日" + startTime.getHour() + "时" + startTime.getMinute() + "分");
				Log.i(TAG, "setSleepUiItemList end time 1:" + endTime.getYear() + "年:" + endTime.getMonth() + "月:" + endTime.getDayOfMonth() + "日" + endTime.getHour() + "时" + endTime.getMinute() + "分");
				// Both times use the same UTC offset only to get their wall-clock difference; the
				// offset cancels out, and dividing by 60 turns seconds into minutes.
				long diffMinute = (endTime.toEpochSecond(ZoneOffset.UTC) - startTime.toEpochSecond(ZoneOffset.UTC))/60;
				// The x of this day's end: the right edge moved left by the minutes between the
				// day's end and endTime.
				float right = formRect.right - minuteWidth * diffMinute;
				Log.i(TAG, "diffMinute:"+diffMinute+"  right:" +right);
				List sleepUiItems = data.sleepItems;
				if (sleepUiItems != null && sleepUiItems.size() > 0) {
					// setSleepData reversed this list, so items are visited from the last stored
					// to the first, and each one is placed left of the previous one.
					for (DaySleepData.SleepItem uiItem : (List<DaySleepData.SleepItem>) sleepUiItems) {
						right -= uiItem.getDuration() * minuteWidth;
						// startTimeLabel is the item's later edge, the current cursor.
						// endTimeLabel is the cursor after stepping back by the item's duration.
						String startTimeLabel = String.format(Locale.getDefault(), "%02d:%02d", startHour, startMinute);
						// data.date supplies a calendar day so that minusMinutes can cross
						// midnight; only the hour and minute are kept afterwards.
						startTime = LocalDateTime.of(data.date.getYear(), data.date.getMonth(), data.date.getDay(), startHour, startMinute);
						// This local endTime shadows the field, which keeps the chart's right-edge
						// time.
						LocalDateTime endTime = startTime.minusMinutes(uiItem.getDuration());
						startHour = endTime.getHour();
						startMinute = endTime.getMinute();
						String endTimeLabel = String.format(Locale.getDefault(), "%02d:%02d", startHour, startMinute);

						segments.add(new SleepBar(right, uiItem.getDuration() * minuteWidth, getSleepColor(uiItem.getType()),uiItem.getType(), data.date, startTimeLabel, endTimeLabel, dayIndex));
					}
				}
			}
			Logs.debug(TAG, "setSleepUiItemList = " + new Gson().toJson(segments));
		}
	}

	/**
	 * Replaces the displayed days; sleepData entries are DaySleepData. startDate is an epoch day
	 * and is read only in day mode. Outside day mode the span runs from entry 0's start to the
	 * last entry's end.
	 */
	public void setSleepData(List sleepData, long startDate, boolean day) {
		resetLabels();
		this.items.clear();
		this.hasData = false;
		if (sleepData != null && sleepData.size() > 0) {
			items.addAll(sleepData);
			for (DaySleepData data : (List<DaySleepData>) items) {
				List uiItems = data.sleepItems;
				if (uiItems != null && uiItems.size() > 0) {
					// Reverses each day's items in place on the caller's objects, so buildSegments
					// can walk them backwards from the day's end.
					Collections.reverse(uiItems);
				}
			}
			this.hasData = true;
			dayMode = day;
			// In day mode both labels read 20:00, and the axis covers the 24 hours that end at
			// 20:00 on startDate.
			if (day){
				this.startLabel = String.format(Locale.getDefault(), "%02d:%02d", Integer.valueOf(20),
						0);
				this.endLabel = String.format(Locale.getDefault(), "%02d:%02d", Integer.valueOf(20),
						0);
				LocalDate startTime = LocalDate.ofEpochDay(startDate);
				endTime = LocalDateTime.of(startTime.getYear(),startTime.getMonth(),startTime.getDayOfMonth(),20,0);
				dailyTotalMinute = 24*60;
			}else{
				DaySleepData firstDayData = (DaySleepData) sleepData.get(0);
				DaySleepData lastDayData = (DaySleepData) sleepData.get(sleepData.size() - 1);
				int startYear,startMonth,startDay,startHour,startMinute;
				{
					Calendar calendar = Calendar.getInstance();
					calendar.setTimeInMillis(((long) firstDayData.startTimestamp) * 1000);
					startHour = calendar.get(Calendar.HOUR_OF_DAY);
					startMinute = calendar.get(Calendar.MINUTE);
				}
				int endHour,endMinute;
				{
					Calendar calendar = Calendar.getInstance();
					calendar.setTimeInMillis(((long) lastDayData.endTimestamp) * 1000);
					startYear = calendar.get(Calendar.YEAR);
					startMonth = calendar.get(Calendar.MONTH) + 1;
					startDay = calendar.get(Calendar.DAY_OF_MONTH);
					endHour = calendar.get(Calendar.HOUR_OF_DAY);
					endMinute = calendar.get(Calendar.MINUTE);
				}
				endLabel = String.format(Locale.getDefault(),
						"%02d:%02d", Integer.valueOf(endHour), Integer.valueOf(endMinute));
				startLabel = String.format(Locale.getDefault(),
						"%02d:%02d", Integer.valueOf(startHour), Integer.valueOf(startMinute));

				endTime = LocalDateTime.of(startYear,startMonth,startDay,endHour,endMinute);
				Log.i(TAG, "xxxxxxxx=>data1===>:" + new Gson().toJson(firstDayData));
				Log.i(TAG, "xxxxxxxx=>data2===>:" + new Gson().toJson(lastDayData));
				Log.i(TAG, "xxxxxxxx=>data3===>:" + firstDayData.startTimestamp + "   " + lastDayData.endTimestamp);
				// Timestamps are seconds, so integer division by 60 gives minutes. For example,
				// 23:00 to 07:00 the next day is 28800 s, which gives 480.
				dailyTotalMinute = (lastDayData.endTimestamp  - firstDayData.startTimestamp)/60;
			}
			Log.i(TAG, "xxxxxxxx=>mDailyTotalMinute:" + dailyTotalMinute);
		}
		// Invalidates even for an empty list, so the empty background replaces any old chart.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Labels are drawn in every state; with no data they are empty strings.
		drawAxisLabels(canvas);
		if (hasData) {
			if (dayMode)
				drawSleepBar(canvas);
			else drawSleepBarWithSegments(canvas);
		} else {
			drawEmptyBackground(canvas);
		}
	}

	private void drawAxisLabels(Canvas canvas) {
		paint.reset();
		paint.setColor(textColor);
		paint.setTextSize(textSize);

		paint.setTextAlign(Paint.Align.LEFT);
		// ascent is negative, so subtracting it places the baseline low enough that the top of the
		// glyphs sits labelPadding.bottom below the chart.
		float textMove = labelPadding.bottom - paint.getFontMetrics().ascent;
		canvas.drawText(this.startLabel, formRect.left, formRect.bottom + textMove, paint);

		paint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(this.endLabel, formRect.right, formRect.bottom + textMove, paint);
		Logs.debug(TAG, "mXAxisStartLabel = " + this.startLabel + ", mXAxisEndLabel = " + this.endLabel);
	}

	private void drawEmptyBackground(Canvas canvas) {
		paint.reset();
		paint.setColor(getContext().getColor(R.color.emptyBackground));
		paint.setAntiAlias(true);
		canvas.drawRoundRect(formRect.left, formRect.top, formRect.right, formRect.bottom,
				cornerRadius, cornerRadius, paint);
	}

	//draw days sleep bars
	private void drawSleepBar(Canvas canvas) {
		// Recomputed here because buildSegments is not run in day mode; dailyTotalMinute is 1440
		// at this point.
		minuteWidth = formRect.width() / (dailyTotalMinute * 1.0f);
		List<DaySleepData> dayDataList = items;
		// Ends up as the largest totalSleepMinutes among the days, in minutes; yRatio maps that
		// value to chartHeight.
		int maxHours = 0;
		//筛选当前睡眠周期最大一天的睡眠时长
		for (DaySleepData data : dayDataList) {
			if (maxHours < data.totalSleepMinutes) {
				maxHours = data.totalSleepMinutes;
			}
		}
		// When every day reports 0 minutes, nothing is drawn, which also avoids a division by
		// zero.
		if (maxHours > 0) {
			yRatio = chartHeight *1.0f / (maxHours*1.0f);
			for (int i = 0; i < dayDataList.size(); i++) {
				DaySleepData data = dayDataList.get(i);
				// A day with no minutes in any stage gets no bar.
				if (data.deepSleepMinutes > 0 || data.lightSleepMinutes>0 || data.eyeMoveMinutes>0 || data.awakeMinutes>0) {
					int startYear, startMonth, startDay, startHour, startMinute;
					Calendar calendar = Calendar.getInstance();
					calendar.setTimeInMillis(((long) data.startTimestamp) * 1000);
					startYear= calendar.get(Calendar.YEAR);
					startMonth = calendar.get(Calendar.MONTH) + 1; // January is 0 (not 1).
					startDay = calendar.get(Calendar.DAY_OF_MONTH);
					startHour = calendar.get(Calendar.HOUR_OF_DAY);
					startMinute = calendar.get(Calendar.MINUTE);
					LocalDateTime startTime = LocalDateTime.of(startYear,startMonth,startDay,startHour,startMinute);
					Log.i(TAG, "drawRoundRectBar start time 1:" + startTime.getYear() + "年:" + startTime.getMonth() + "月:" + startTime.getDayOfMonth() + "日" + startTime.getHour() + "时" + startTime.getMinute() + "分");
					Log.i(TAG, "drawRoundRectBar end time:" + endTime.getYear() + "年:" + endTime.getMonth() + "月:" + endTime.getDayOfMonth() + "日" + endTime.getHour() + "时" + endTime.getMinute() + "分");
					long diffMinute = (endTime.toEpochSecond(ZoneOffset.UTC) - startTime.toEpochSecond(ZoneOffset.UTC))/60;
					// The bar's right edge sits at the x of the day's sleep start. Example: a 1000
					// px width, start 08:00 and endTime 20:00 give diffMinute 720 and an offset of
					// 500. With barWidth 100 the bar spans 400 to 500.
					float left = formRect.right - minuteWidth * diffMinute - barWidth;
					Log.i(TAG, "drawRoundRectBar:"+left + "  mMinuteWidth:" + minuteWidth + " diffMinute:"+diffMinute);
					drawBar(left,data.deepSleepMinutes,data.lightSleepMinutes,data.eyeMoveMinutes,data.awakeMinutes,canvas);
				}
			}
		}
	}

	/**
	 * One tenth of the chart width, set in onMeasure; it is 0 until the view is measured.
	 */
	private float barWidth = 0;
	//不同睡眠当量高度
	private float yRatio;
	//画图
	private void drawBar(float left,float deepSleep,float lightSleep,float eyeMoved,float wakeTimes,Canvas canvas){
		float deepSleepHeight = deepSleep*yRatio;
		float lightSleepHeight=lightSleep*yRatio;
		float eyeMovedHeight = eyeMoved*yRatio;
		float awakeHeight = wakeTimes*yRatio;
		Log.d(TAG, "drawRoundRectBar deepSleepHeight:"+deepSleepHeight + "  lightSleepHeight:" + lightSleepHeight+" eyeMoveMinutes:"+eyeMoved + " awakeHeight:"+awakeHeight+ " yRatio:" + yRatio);
		//深睡眠
		float top = formRect.bottom-deepSleepHeight;
		float right = left + barWidth;
		float bottom = formRect.bottom;
		Log.d(TAG, "drawRoundRectBar top:"+top + "  mBarWidth:" + barWidth+ " bottom:"+bottom);

		float archTop = formRect.bottom - deepSleepHeight-lightSleepHeight-eyeMovedHeight-awakeHeight;
		float arcBottom = archTop+ barWidth;
		RectF mBlockBorder = new RectF(left,archTop,right,arcBottom);
		// save and restore confine the clip to this one bar.
		canvas.save();
		path.reset();
		// Sweeping 180° clockwise from 180° traces the upper half of mBlockBorder, whose top
		// touches archTop. The two lineTo calls close the shape down to the chart bottom.
		path.addArc(mBlockBorder, 180f,180f);
		path.lineTo(right,bottom);
		path.lineTo(left,bottom);
		canvas.clipPath(path);
		// A zero-height layer is skipped, but its top coordinate is still computed, so the next
		// layer starts at the right height.
		if (deepSleepHeight>0){
			drawRect(left, top, right, bottom, getSleepColor(3), canvas);
			Log.d(TAG, "drawRoundRectBar deep left:"+left +"  top:"+top+ " right:"+right + " bottom:"+bottom);
		}

		//浅睡眠
		float topLight = formRect.bottom - deepSleepHeight-lightSleepHeight ;
		if (lightSleepHeight>0) {
			drawRect(left, topLight, right, top, getSleepColor(2), canvas);
			Log.d(TAG, "drawRoundRectBar light left:"+left +"  top:"+topLight+ " right:"+right + " bottom:"+top);
		}
		//眼动时间
		float topEye =formRect.bottom-deepSleepHeight-lightSleepHeight-eyeMovedHeight;
		if (eyeMovedHeight>0){
			drawRect(left, topEye, right, topLight, getSleepColor(4), canvas);
			Log.d(TAG, "drawRoundRectBar eyemove left:"+left +"  top:"+topEye+ " right:"+right + " bottom:"+topLight);
		}
		//醒来时间
		float topWake = formRect.bottom-deepSleepHeight-lightSleepHeight-eyeMovedHeight-awakeHeight;
		if (awakeHeight>0) {
			drawRect(left, topWake, right, topEye, getSleepColor(1), canvas);
			Log.d(TAG, "drawRoundRectBar wake left:"+left +"  top:"+topWake+ " right:"+right + " bottom:"+topEye);
		}

		canvas.restore();
	}

	//draw sleep bars with segments
	private void drawSleepBarWithSegments(Canvas canvas) {
		// Segments are rebuilt on every draw, so a new size or new data is picked up.
		buildSegments();

		float top = formRect.top;
		float bottom = formRect.bottom;
		// Segments fill only the lower half of formRect; the upper half stays blank.
		top = (top + bottom) / 2.0f;

		// set clip area
		canvas.save();

		path.reset();
		// The clip rounds the corners of the lower half only, from the midpoint down.
		path.addRoundRect(formRect.left, top, formRect.right, formRect.bottom, cornerRadius,
				cornerRadius, Path.Direction.CW);
		canvas.clipPath(path);

		for (int i = 0; i < segments.size(); i++) {
			SleepBar segment = (SleepBar) segments.get(i);
			float left = segment.startX;
			drawRect(left, top, left + segment.width, bottom, segment.color, canvas);
		}

		canvas.restore();
	}


	/**
	 * Fills an axis-aligned rectangle through the shared path and paint. Resetting both clears
	 * earlier settings such as text size and alignment.
	 */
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
	 * Maps types 1 to 6 to their colors; any other type falls back to the type 1 color.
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
			case 5:
				color = colorSleepType5;
				break;
			case 6:
				color = colorSleepType6;
				break;
			default:
				break;
		}
		return color;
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

		barWidth = formRect.width()/10;
		chartHeight = (int)formRect.height();
	}

	/**
	 * One horizontal segment, where startX is its left edge and width its length in pixels.
	 * Drawing reads only startX, width and color; the other fields go along into the debug JSON.
	 */
	static class SleepBar {
		float startX;
		float width;
		int color;
		int sleepType;
		CalendarDate date;
		String startLabel;
		String endLabel;
		int dayIndex;

		public SleepBar(float startX, float width, int color, int sleepType, CalendarDate date,
						String startTime, String endLabel, int dayIndex) {
			this.startX = startX;
			this.width = width;
			this.color = color;
			this.sleepType = sleepType;
			this.startLabel = startTime;
			this.endLabel = endLabel;
			this.date = date;
			this.dayIndex = dayIndex;
		}

	}
}
