/*
 * Bundles a location's current condition, hourly and daily forecast lists, and an alert, along
 * with a bit-flag int that records which sections have been saved. Each section has one bit.
 * Instance checks read this object's flag, and the static checks take a raw flag so callers can
 * test a stored value without a Weathers object. Parcel transport carries only the location key,
 * the flag, the last-modified time and the current condition; the forecast lists and the alert are
 * not included.
 */
package com.talletia.weather.sdk.model.weather;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.talletia.mifavor.weather.sdk.logger.LibLogger;

import java.util.ArrayList;

@Keep
public class Weathers implements Parcelable {

	/**
	 * Bit values: current 1, daily 2, hourly 4, alerts 8, sunrise/sunset 16, AQI 32, index 64,
	 * yesterday 128.
	 */
	public static final int TYPE_CURRENT_CONDITION = 1 << 0;
	public static final int TYPE_DAILY_FORECASTS = 1 << 1;
	/**
	 * Combines the current and daily bits into 3, and has4x2WidgetData requires both.
	 */
	public static final int TYPE_LAUNCHER_WIDGET = TYPE_CURRENT_CONDITION
			| TYPE_DAILY_FORECASTS;
	public static final int TYPE_HOURLY_FORECASTS = 1 << 2;
	public static final int TYPE_SUN_RISE_SET = 1 << 4;
	public static final int TYPE_ALERTS = 1 << 3;
	public static final int TYPE_AQI = 1 << 5;
	public static final int TYPE_INDEX = 1 << 6;
	public static final int TYPE_YESTERDAY = 1 << 7;
	/**
	 * 1 | 2 | 32 | 128 = 163.
	 */
	public static final int TYPE_EXTERNAL = TYPE_CURRENT_CONDITION | TYPE_DAILY_FORECASTS | TYPE_AQI | TYPE_YESTERDAY;
	/**
	 * 0xFF (255) sets all eight section bits.
	 */
	public static final int TYPE_ALL = 0xFF;


	private Weather currentCondition;
	private ArrayList<Weather> twentyFourHoursForecasts;
	private ArrayList<Weather> fiveDaysForecasts;
	private AlertInfo alertInfo;
	/**
	 * Only addDataSavedFlag changes it after construction, and that method only adds bits.
	 */
	private int dataSavedFlag;
	private String locationKey;
	private long lastModified;

	public Weathers() {

	}


	/**
	 * All four bits must be set: current, hourly, daily and index, 71 together.
	 */
	public static boolean hasNecessaryInfo(int dataSavedFlag){
		return hasCurrentConditionType(dataSavedFlag)
				&& hasHourlyForecastsType(dataSavedFlag)
				&& hasDailyForecastsType(dataSavedFlag)
				&& hasIndexType(dataSavedFlag);
	}

	public Weather getCurrentCondition() {
		return currentCondition;
	}

	public void setCurrentCondition(Weather currentCondition) {
		this.currentCondition = currentCondition;
	}

	public ArrayList<Weather> getTwentyFourHoursForecasts() {
		return twentyFourHoursForecasts;
	}

	public void setTwentyFourHoursForecasts(
			ArrayList<Weather> twentyFourHoursForecasts) {
		this.twentyFourHoursForecasts = twentyFourHoursForecasts;
	}

	public ArrayList<Weather> getFiveDaysForecasts() {
		return fiveDaysForecasts;
	}

	public void setFiveDaysForecasts(ArrayList<Weather> fiveDaysForecasts) {
		this.fiveDaysForecasts = fiveDaysForecasts;
	}

	public int getDataSavedFlag() {
		return dataSavedFlag;
	}

	public long getLastModified() {
		return lastModified;
	}

	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}

	public AlertInfo getAlertInfo() {
		return alertInfo;
	}

	public void setAlertInfo(AlertInfo alertInfo) {
		this.alertInfo = alertInfo;
	}

	public String getLocationKey() {
		return locationKey;
	}

	public void setLocationKey(String locationKey) {
		this.locationKey = locationKey;
	}

	/**
	 * ORs bits in; for example, a flag of 3 plus TYPE_AQI (32) becomes 35. No method here clears a
	 * bit.
	 */
	public void addDataSavedFlag(int dataType) {
		this.dataSavedFlag = dataSavedFlag | dataType;
	}

	public boolean hasCurrentConditiondata(){
		return (this.dataSavedFlag & TYPE_CURRENT_CONDITION) == TYPE_CURRENT_CONDITION;
	}

	public boolean hasHourlyForecastsData(){
		return (this.dataSavedFlag & TYPE_HOURLY_FORECASTS) == TYPE_HOURLY_FORECASTS;
	}

	public boolean hasDailyForecastsData(){
		return (this.dataSavedFlag & TYPE_DAILY_FORECASTS) == TYPE_DAILY_FORECASTS;
	}

	public boolean hasAlertsData(){
		return (this.dataSavedFlag & TYPE_ALERTS) == TYPE_ALERTS;
	}

	public boolean hasYesterdayData(){
		return (this.dataSavedFlag & TYPE_YESTERDAY) == TYPE_YESTERDAY;
	}

	/**
	 * Both bits must be set: a flag of 1 or 2 alone returns false, while 3 returns true.
	 */
	public boolean has4x2WidgetData(){
		return (this.dataSavedFlag & TYPE_LAUNCHER_WIDGET) == TYPE_LAUNCHER_WIDGET;
	}
	@NonNull
	@Override
	public String toString() {
		// With debug logging off this prints only "WEATHERS", so weather details stay out of logs.
		if (!LibLogger.LOGGABLE_DBG) {
			return "WEATHERS";
		}
		return "Weathers{" +
				"dataSavedFlag=" + dataSavedFlag +
				" CURRENT=" + getCurrentCondition() +
				" 24_HOURS=" + getTwentyFourHoursForecasts() +
				" 5_DAYS=" + getFiveDaysForecasts() +
				'}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<Weathers> CREATOR = new Creator<Weathers>() {
		@Override
		public Weathers createFromParcel(Parcel in) {
			return new Weathers(in);
		}

		@Override
		public Weathers[] newArray(int size) {
			return new Weathers[size];
		}
	};

	/**
	 * Reads in writeToParcel's order: key, flag, time, current condition. The forecast lists and
	 * the alert come back null.
	 */
	protected Weathers(Parcel in) {
		locationKey = in.readString();
		dataSavedFlag = in.readInt();
		lastModified = in.readLong();
		currentCondition = in.readParcelable(Weather.class.getClassLoader());
	}

	/**
	 * Writes the current condition through Weather's own parceling, which carries only its icon,
	 * description and local date.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(locationKey);
		dest.writeInt(dataSavedFlag);
		dest.writeLong(lastModified);
		dest.writeParcelable(currentCondition, flags);
	}

	/**
	 * The static checks take a raw flag, such as the value from getDataSavedFlag, and each one
	 * tests a single bit.
	 */
	public static boolean hasAQI(int dataSavedFlag){
		return (dataSavedFlag & TYPE_AQI) == TYPE_AQI;
	}

	public static boolean hasAlerts(int dataSavedFlag){
		return (dataSavedFlag & TYPE_ALERTS) == TYPE_ALERTS;
	}

	public static boolean hasCurrentConditionType(int dataSavedFlag){
		return (dataSavedFlag & TYPE_CURRENT_CONDITION) == TYPE_CURRENT_CONDITION;
	}

	public static boolean hasDailyForecastsType(int dataSavedFlag){
		return (dataSavedFlag & TYPE_DAILY_FORECASTS) == TYPE_DAILY_FORECASTS;
	}

	public static boolean hasHourlyForecastsType(int dataSavedFlag){
		return (dataSavedFlag & TYPE_HOURLY_FORECASTS) == TYPE_HOURLY_FORECASTS;
	}

	public static boolean hasIndexType(int dataSavedFlag){
		return (dataSavedFlag & TYPE_INDEX) == TYPE_INDEX;
	}

	public static boolean hasSunriseAndSunset(int dataSavedFlag){
		return (dataSavedFlag & TYPE_SUN_RISE_SET) == TYPE_SUN_RISE_SET;
	}

	public static boolean hasYesterday(int dataSavedFlag){
		return (dataSavedFlag & TYPE_YESTERDAY) == TYPE_YESTERDAY;
	}
}
