/*
 * Models one weather reading: current conditions, an hourly point or a daily forecast, depending
 * on which of its fields the caller fills. Its constructors set different subsets of fields, and
 * all other fields stay null, apart from the icon, which defaults to unknown. copyFrom and clear
 * cover the same ten fields: epoch date, icon, description, temperature, apparent temperature,
 * humidity, visibility, max and min temperature, and mobile link. Parcel transport carries only
 * the icon, the description and the local date, so any other field is null on the receiving side.
 * toString prints field values only when debug logging is enabled.
 */
package com.talletia.weather.sdk.model.weather;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.talletia.mifavor.weather.sdk.logger.LibLogger;

@Keep
public class Weather implements Parcelable {
    /**
     * Starts as WeatherType.ICON_UNKNOWN (99), so an object built by the no-argument constructor
     * reports unknown rather than null until a setter or parser assigns an icon.
     */
    private Integer weatherTypeIcon = WeatherType.ICON_UNKNOWN;
    private Integer weatherTypeIconNight;
    private String weatherDescription;
    private Measurement temperature;
    private Measurement apparentTemperature;
    private Integer humidity;
    private String sunRise;
    private String sunSet;
    private WindInfo windInfo;
    private Measurement visibility;
    private Measurement maxTemperature;
    private Measurement minTemperature;
    private AirCondition airCondition;
    private IndexInfoList indexInfos;
    private String mobileLink;

    private String localDate;
    /**
     * Boxed so that "not set" stays distinct from 0; clear() resets it to null.
     */
    private Long epochDate;
    private Boolean isDayTime;

    public String getLocalDate() {
        return localDate;
    }

    public void setLocalDate(String dateTime) {
        localDate = dateTime;
    }

    public Long getEpochDate() {
        return epochDate;
    }

    public void setEpochDate(Long date) {
        epochDate = date;
    }

    public Integer getWeatherTypeIcon() {
        return weatherTypeIcon;
    }

    public void setWeatherTypeIcon(Integer weatherTypeIcon) {
        this.weatherTypeIcon = weatherTypeIcon;
    }

    public Weather() {

    }

    /**
     * Suits forecast entries that carry no date, humidity or visibility.
     */
    public Weather(int weatherTypeIcon, String weatherDescription, Measurement temperature, Measurement maxTemperature,
                   Measurement minTemperature) {
        this.weatherTypeIcon = weatherTypeIcon;
        this.weatherDescription = weatherDescription;
        this.temperature = temperature;
        this.maxTemperature = maxTemperature;
        this.minTemperature = minTemperature;
    }

    /**
     * Sets a daily forecast entry with its epoch date and link; temperature and apparent
     * temperature remain null.
     */
    public Weather(long epochDate, int weatherTypeIcon, String weatherDescription, Measurement maxTemperature, Measurement minTemperature, String mobileLink) {
        this.epochDate = epochDate;
        this.weatherTypeIcon = weatherTypeIcon;
        this.weatherDescription = weatherDescription;
        this.maxTemperature = maxTemperature;
        this.minTemperature = minTemperature;
        this.mobileLink = mobileLink;
    }

    /**
     * Reads the three values in the same order writeToParcel writes them: icon, description, local
     * date. Changing either method without the other shifts every value read after the change.
     */
    protected Weather(Parcel in) {
        weatherTypeIcon = in.readInt();
        weatherDescription = in.readString();
        localDate = in.readString();
    }

    public static final Creator<Weather> CREATOR = new Creator<Weather>() {
        @Override
        public Weather createFromParcel(Parcel in) {
            return new Weather(in);
        }

        @Override
        public Weather[] newArray(int size) {
            return new Weather[size];
        }
    };

    /**
     * Fills only the detail measurements; the icon keeps its ICON_UNKNOWN default.
     */
    public Weather(Measurement apparentTemperature, Integer humidity, Measurement visibility) {
       this.apparentTemperature = apparentTemperature;
       this.humidity = humidity;
       this.visibility = visibility;
    }


    /**
     * Copies only what copyFrom copies, so the night icon, sunrise, sunset, wind, air condition,
     * indices, local date and day-time flag start as null. A null argument throws
     * NullPointerException inside copyFrom.
     */
    public Weather(Weather weather) {
        copyFrom(weather);
    }

    public String getWeatherDescription() {
        return this.weatherDescription;
    }

    public void setWeatherDescription(String weatherDescription) {
        this.weatherDescription = weatherDescription;
    }

    public void setWeatherTypeIconNight(Integer weatherTypeIconNight) {
        this.weatherTypeIconNight = weatherTypeIconNight;
    }

    public Integer getWeatherTypeIconNight() {
        return this.weatherTypeIconNight;
    }

    public Measurement getTemperature() {
        return this.temperature;
    }

    public void setTemperature(Measurement temperature) {
        this.temperature = temperature;
    }

    public Measurement getApparentTemperature() {
        return this.apparentTemperature;
    }

    public void setApparentTemperature(Measurement apparentTemperature) {
        this.apparentTemperature = apparentTemperature;
    }

    public Integer getHumidity() {
        return this.humidity;
    }

    public void setHumidity(Integer humidity) {
        this.humidity = humidity;
    }

    public WindInfo getWindInfo() {
        return this.windInfo;
    }
    
    public void setWindInfo(WindInfo windInfo) {
    	this.windInfo = windInfo;
    }

    public Measurement getVisibility() {
        return this.visibility;
    }

    public void setVisibility(Measurement visibility) {
        this.visibility = visibility;
    }

    public String getSunRise() {
        return this.sunRise;
    }

    public void setSunRise(String sunRise) {
        this.sunRise = sunRise;
    }

    public String getSunSet() {
        return this.sunSet;
    }

    public void setSunSet(String sunSet) {
        this.sunSet = sunSet;
    }
    
    public Measurement getMaxTemperature() {
    	return maxTemperature;
    }
    
    public void setMaxTemperature(Measurement maxTemperature) {
    	this.maxTemperature = maxTemperature;
    }
    
    public Measurement getMinTemperature() {
    	return minTemperature;
    }
    
    public void setMinTemperature(Measurement minTemperature) {
    	this.minTemperature = minTemperature;
    }
    
    public AirCondition getAirCondition() {
    	return airCondition;
    }
    
    public void setAirCondition(AirCondition airCondition) {
    	this.airCondition = airCondition;
    }
    
    public IndexInfoList getIndexInfos() {
    	return indexInfos;
    }
    
    public void setIndexInfos(IndexInfoList indexInfos) {
    	this.indexInfos = indexInfos;
    }

    public String getMobileLink() {
        return mobileLink;
    }

    public void setMobileLink(String mobileLink) {
        this.mobileLink = mobileLink;
    }

    public Boolean getIsDayTime() {
        return isDayTime;
    }

    public void setIsDayTime(Boolean isDayTime) {
        this.isDayTime = isDayTime;
    }

    /**
     * Primitive-like fields and strings are assigned directly. The five measurements go through
     * Measurement.newMeasurement. Fields outside this list keep whatever this object already held.
     * Returns this so the call can be chained.
     */
    public Weather copyFrom(Weather weather) {
        this.epochDate = weather.epochDate;
        this.weatherTypeIcon = weather.weatherTypeIcon;
        this.weatherDescription = weather.weatherDescription;
        this.temperature = Measurement.newMeasurement(weather.temperature);
        this.apparentTemperature =  Measurement.newMeasurement(weather.apparentTemperature);
        this.humidity = weather.humidity;
        this.visibility = Measurement.newMeasurement(weather.visibility);
        this.maxTemperature = Measurement.newMeasurement(weather.maxTemperature);
        this.minTemperature = Measurement.newMeasurement(weather.minTemperature);
        this.mobileLink = weather.mobileLink;

        return this;
    }

    /**
     * Unboxes the icon and falls back to 0 when it is null, for example after clear().
     */
    public int getWeatherIcon() {
        return weatherTypeIcon != null ? weatherTypeIcon : 0;
    }

    /**
     * Nulls the same ten fields that copyFrom sets. It also nulls the icon, so getWeatherTypeIcon
     * returns null afterwards, not ICON_UNKNOWN.
     */
    public void clear() {
        epochDate = null;
        weatherTypeIcon = null;
        weatherDescription = null;
        temperature = null;
        apparentTemperature = null;
        humidity = null;
        visibility = null;
        maxTemperature = null;
		minTemperature = null;
		mobileLink = null;
    }

    @NonNull
    @Override
    public String toString() {
        // With debug logging off, every instance prints as the fixed word "WEATHER", so field
        // values stay out of logs.
        if (!LibLogger.LOGGABLE_DBG) {
            return "WEATHER";
        }
        return "Weather{" +
                "localDate='" + localDate + '\'' +
                ", weatherTypeIcon=" + weatherTypeIcon +
                ", weatherDescription='" + weatherDescription + '\'' +
                ", temperature=" + temperature +
                ", sunRise=" + sunRise +
                ", sunSet=" + sunSet +
                '}';
    }

    /**
     * 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor. The icon is written as a primitive int,
     * so it is unboxed at this point.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(weatherTypeIcon);
        dest.writeString(weatherDescription);
        dest.writeString(localDate);
    }
}
