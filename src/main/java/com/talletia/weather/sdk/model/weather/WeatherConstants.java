/*
 * Defines integer codes for temperature units (17 and 18) and for life-index types (0 to 10), plus
 * the Celsius symbol string. The two sets of codes do not overlap.
 */
package com.talletia.weather.sdk.model.weather;

public class WeatherConstants {
	/** 温度单位：摄氏度 */
	public static final int UNIT_TEMP_CELSIUS = 17;
	/** 温度单位：摄氏度 */
	public static final String SYMBOL_TEMP_CELSIUS = "℃";
	/** 温度单位：华氏度 */
	public static final int UNIT_TEMP_FAHRENHEIT = 18;

	/** 生活指数类型：穿衣指数 **/
	public static final int INDEX_TYPE_CLOTH = 0;
	/** 生活指数类型：汽车洗车指数 **/
	public static final int INDEX_TYPE_CAR = 1;
	/** 生活指数类型：运动指数 **/
	public static final int INDEX_TYPE_SPORTS = 2;
	/** 生活指数类型：紫外线指数 **/
	public static final int INDEX_TYPE_UV = 3;
	/** 生活指数类型：感冒指数 **/
	public static final int INDEX_TYPE_MEDICINE = 4;
	/**
	 * Index type 5 sits between the medicine (4) and travel (6) types, so the index codes run
	 * without gaps from 0 to 10.
	 */
	public static final int INDEX_TYPE_FACE = 5;
	/** 生活指数类型：旅游指数 **/
	public static final int INDEX_TYPE_TRAVEL = 6;
	/** 生活指数类型：垂钓指数 **/
	public static final int INDEX_TYPE_FISHING = 7;
	/** 生活指数类型：骑车指数 **/
	public static final int INDEX_TYPE_BIKE = 8;
        /** 生活指数类型：晨练指数 **/
	public static final int INDEX_TYPE_MORNING_EXERCISE = 9;
        /** 生活指数类型：跑步指数 **/
	public static final int INDEX_TYPE_RUNNING = 10;

}
