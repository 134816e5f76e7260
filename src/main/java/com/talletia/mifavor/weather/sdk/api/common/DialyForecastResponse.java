/*
 * Gson model for the domestic daily forecast: a "result" list whose entries carry the shared city
 * fields and a "forecast" list of days. Each day splits into morning and afternoon pairs of
 * temperature, weather text, weather index, wind direction and wind power, plus a forecast time
 * and a combined sunrise/sunset string. All values are Strings mapped through @SerializedName
 * keys, so callers parse numbers and get null for absent keys.
 */
package com.talletia.mifavor.weather.sdk.api.common;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DialyForecastResponse extends BaseResponse {

    @SerializedName("result")
    private List<DailyForecastBean> result;

    public List<DailyForecastBean> getResult() {
        return result;
    }

    public void setResult(List<DailyForecastBean> result) {
        this.result = result;
    }

    /**
     * Each entry holds the CityInfoBaseResponse fields and its own forecast list, so a reply
     * covering several stations yields several entries.
     */
    public static class DailyForecastBean extends CityInfoBaseResponse {

        /**
         * Null when the entry has no "forecast" key; the code keeps the JSON order and does no
         * sorting.
         */
        @SerializedName("forecast")
        private List<ForecastBean> forecast;

        public List<ForecastBean> getForecast() {
            return forecast;
        }

        public void setForecast(List<ForecastBean> forecast) {
            this.forecast = forecast;
        }


        /**
         * Fields come in _am/_pm pairs that are filled independently, so one half of a pair may be
         * null while the other is set.
         */
        public static class ForecastBean {

            @SerializedName("temperature_am")
            private String temperature_am;
            @SerializedName("winddir_am")
            private String winddir_am;
            @SerializedName("winddir_pm")
            private String winddir_pm;
            @SerializedName("weather_am")
            private String weather_am;
            /**
             * forecasttime is the only per-day identifier; any date parsing is left to callers.
             */
            @SerializedName("forecasttime")
            private String forecasttime;
            /**
             * Sunrise and sunset arrive together in one string; this class does not split them.
             */
            @SerializedName("sunrise_sunset")
            private String sunrise_sunset;
            @SerializedName("windpower_pm")
            private String windpower_pm;
            @SerializedName("windpower_am")
            private String windpower_am;
            @SerializedName("weather_pm")
            private String weather_pm;
            /**
             * weather_index_pm and weather_index_am sit beside the weather_pm and weather_am text
             * but come from separate keys.
             */
            @SerializedName("weather_index_pm")
            private String weather_index_pm;
            @SerializedName("temperature_pm")
            private String temperature_pm;
            @SerializedName("weather_index_am")
            private String weather_index_am;

            public String getWinddir_pm() {
                return winddir_pm;
            }

            public void setWinddir_pm(String winddir_pm) {
                this.winddir_pm = winddir_pm;
            }

            public String getTemperature_am() {
                return temperature_am;
            }

            public void setTemperature_am(String temperature_am) {
                this.temperature_am = temperature_am;
            }

            public String getWinddir_am() {
                return winddir_am;
            }

            public void setWinddir_am(String winddir_am) {
                this.winddir_am = winddir_am;
            }

            public String getWeather_am() {
                return weather_am;
            }

            public void setWeather_am(String weather_am) {
                this.weather_am = weather_am;
            }

            public String getForecasttime() {
                return forecasttime;
            }

            public void setForecasttime(String forecasttime) {
                this.forecasttime = forecasttime;
            }

            public String getSunrise_sunset() {
                return sunrise_sunset;
            }

            public void setSunrise_sunset(String sunrise_sunset) {
                this.sunrise_sunset = sunrise_sunset;
            }

            public String getWindpower_pm() {
                return windpower_pm;
            }

            public void setWindpower_pm(String windpower_pm) {
                this.windpower_pm = windpower_pm;
            }

            public String getWindpower_am() {
                return windpower_am;
            }

            public void setWindpower_am(String windpower_am) {
                this.windpower_am = windpower_am;
            }

            public String getWeather_pm() {
                return weather_pm;
            }

            public void setWeather_pm(String weather_pm) {
                this.weather_pm = weather_pm;
            }

            public String getWeather_index_pm() {
                return weather_index_pm;
            }

            public void setWeather_index_pm(String weather_index_pm) {
                this.weather_index_pm = weather_index_pm;
            }

            public String getTemperature_pm() {
                return temperature_pm;
            }

            public void setTemperature_pm(String temperature_pm) {
                this.temperature_pm = temperature_pm;
            }

            public String getWeather_index_am() {
                return weather_index_am;
            }

            public void setWeather_index_am(String weather_index_am) {
                this.weather_index_am = weather_index_am;
            }
        }
    }
}
