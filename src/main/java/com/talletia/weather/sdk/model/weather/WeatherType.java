package com.talletia.weather.sdk.model.weather;

/**
 * Weather icon codes. 0 to 32 are contiguous, but haze uses 53 to 55, strong fog 49, extra heavy
 * fog 58, and generic rain and snow 301 and 302. The codes therefore cannot serve as a dense range
 * or as an array index.
 */
public class WeatherType {
	/**
	 * Default value of Weather.weatherTypeIcon, outside every other code. Weather.getWeatherIcon
	 * maps a null icon to 0 (ICON_SUNNY), not to this value.
	 */
	public static final int ICON_UNKNOWN = 99;
	/** weather type：Sunny **/
	public static final int ICON_SUNNY = 0;
	/** weather type：Cloudy **/
	public static final int ICON_CLOUDY = 1;
	/** weather type：Overcast **/
	public static final int ICON_OVERCAST = 2;
	/** weather type：Showers **/
	public static final int ICON_SHOWERS = 3;
	/** weather type：Thunderstorm **/
	public static final int ICON_THUNDERSTORM = 4;
	/** weather type：Thunderstorm with Hail **/
	public static final int ICON_THUNDERSTORM_HAIL = 5;
	/** weather type：rain and snow **/
	public static final int ICON_RAIN_AND_SNOW = 6;
	/** weather type：light rain **/
	public static final int ICON_RAIN_LIGHT = 7;
	/** weather type：moderate rain **/
	public static final int ICON_RAIN_MODERATE = 8;
	/** weather type：heavy rain **/
	public static final int ICON_RAIN_HEAVY = 9;
	/** weather type：rain storm **/
	public static final int ICON_RAIN_STORM = 10;
	/** weather type：heavy rain storm **/
	public static final int ICON_RAIN_STORM_HEAVY = 11;
	/** weather type：extremely rain storm **/
	public static final int ICON_RAIN_STORM_SEVERE = 12;
	/** weather type：snow flurry **/
	public static final int ICON_SNOW_FLURRY = 13;
	/** weather type：light snow **/
	public static final int ICON_SNOW_LIGHT = 14;
	/** weather type：moderate snow **/
	public static final int ICON_SNOW_MODERATE = 15;
	/** weather type：heavy snow **/
	public static final int ICON_SNOW_HEAVY = 16;
	/** weather type：snow storm **/
	public static final int ICON_SNOW_STORM = 17;
	/** weather type：fog **/
	public static final int ICON_FOG = 18;
	/** weather type：freezing rain **/
	public static final int ICON_FREEZING_RAIN = 19;
	/** weather type：dust storm **/
	public static final int ICON_DUST_STORM = 20;
	/** weather type：rain from light rain to moderate rain **/
	public static final int ICON_RAIN_FROM_LIGHT_TO_MODERATE = 21;
	/** weather type：rain from moderate rain to heavy rain **/
	public static final int ICON_RAIN_FROM_MODERATE_TO_HEAVY = 22;
	/** weather type：rain from heavy rain to storm **/
	public static final int ICON_RAIN_FROM_HEAVY_TO_STORM = 23;
	/** weather type：rain from storm to heavy storm **/
	public static final int ICON_RAIN_FROM_STORM_TO_HEAVY = 24;
	/** weather type：rain from heavy storm to severe storm **/
	public static final int ICON_RAIN_FROM_HEAVY_TO_SEVERE_STORM = 25;
	/** weather type：snow from light snow to moderate snow **/
	public static final int ICON_SNOW_FROM_LIGHT_TO_MODERATE = 26;
	/** weather type：snow from moderate snow to heavy snow **/
	public static final int ICON_SNOW_FROM_MODERATE_TO_HEAVY = 27;
	/** weather type：snow from heavy snow to snow storm **/
	public static final int ICON_SNOW_FROM_HEAVY_TO_SNOWSTORM = 28;
	/** weather type：dust floating **/
	public static final int ICON_DUST = 29;
	/** weather type：sand floating **/
	public static final int ICON_SAND = 30;
	/** weather type：sandstorm **/
	public static final int ICON_SANDSTORM = 31;
	/** weather type：dense fog **/
	public static final int ICON_FOG_DENSE = 32;
	/** weather type：haze **/
	public static final int ICON_HAZE = 53;
	/** weather type：moderate haze **/
	public static final int ICON_HAZE_MODERATE = 54;
	/** weather type：severe haze **/
	public static final int ICON_HAZE_SEVERE = 55;
	/** weather type：strong fog **/
	public static final int ICON_FOG_STRONG = 49;
	/** weather type：extra heavy fog **/
	public static final int ICON_FOG_EXTRA_HEAVY = 58;

	/** weather type：rain **/
	public static final int ICON_RAIN = 301;
	/** weather type：snow **/
	public static final int ICON_SNOW = 302;

}
