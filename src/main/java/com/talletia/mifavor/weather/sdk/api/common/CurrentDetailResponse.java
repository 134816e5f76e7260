/*
 * Gson model for current conditions from the domestic service: a "result" list whose entries carry
 * the shared city fields plus a "current" object. The current object holds temperature, weather
 * text and index, pressure, precipitation, visibility, wind, feels-like temperature and humidity,
 * all as Strings. Gson maps each field through its @SerializedName key, and three of those keys
 * differ from the Java field names, so the annotations and not the field names decide the mapping.
 */
package com.talletia.mifavor.weather.sdk.api.common;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CurrentDetailResponse extends BaseResponse {

    /**
     * Null when the reply has no "result" key, empty for an empty array.
     */
    @SerializedName("result")
    private List<CurrentDetailResult> result;

    public List<CurrentDetailResult> getResult() {
        return result;
    }

    public void setResult(List<CurrentDetailResult> result) {
        this.result = result;
    }

    /**
     * Each entry combines the CityInfoBaseResponse fields with a nested "current" object from the
     * same JSON entry.
     */
    public static class CurrentDetailResult extends CityInfoBaseResponse {
        @SerializedName("current")
        private CurrentDetail current;

        /**
         * Null when the entry lacks "current", so every reading below is unreachable in that case.
         */
        public CurrentDetail getCurrent() {
            return current;
        }

        public void setCurrent(CurrentDetail current) {
            this.current = current;
        }

        public static class CurrentDetail {
            @SerializedName("temperature")
            private String temperature;
            /**
             * weatherIndex and weatherContent come from separate keys, "weatherIndex" and
             * "weather", so one can be present while the other is null.
             */
            @SerializedName("weatherIndex")
            private String weatherIndex;
            /**
             * The JSON key is "weather" while the field is weatherContent; the getter and setter
             * follow the field name.
             */
            @SerializedName("weather")
            private String weatherContent;
            @SerializedName("airpressure")
            private String airpressure;
            @SerializedName("precipitation")
            private String precipitation;
            @SerializedName("visibility")
            private String visibility;
            /**
             * windpower, windspeed and windDirectionDegree are separate text values; none is
             * derived from another in this class.
             */
            @SerializedName("windpower")
            private String windpower;
            @SerializedName("windspeed")
            private String windspeed;
            /**
             * The key is "winddir" while the field and accessors use the spelling windir.
             */
            @SerializedName("winddir")
            private String windir;
            @SerializedName("windDirectionDegree")
            private String windDirectionDegree;
            /**
             * Like every other reading here this is text, so callers convert it before doing
             * arithmetic.
             */
            @SerializedName("feelstemperature")
            private String feelstemperature; // 体感温度
            @SerializedName("humidity")
            private String humidity;

            public String getTemperature() {
                return temperature;
            }

            public void setTemperature(String temperature) {
                this.temperature = temperature;
            }

            public String getWeatherContent() {
                return weatherContent;
            }

            public void setWeatherContent(String weatherContent) {
                this.weatherContent = weatherContent;
            }

            public String getWeatherIndex() {
                return weatherIndex;
            }

            public void setWeatherIndex(String weatherIndex) {
                this.weatherIndex = weatherIndex;
            }

            public String getAirpressure() {
                return airpressure;
            }

            public void setAirpressure(String airpressure) {
                this.airpressure = airpressure;
            }

            public String getPrecipitation() {
                return precipitation;
            }

            public void setPrecipitation(String precipitation) {
                this.precipitation = precipitation;
            }

            public String getVisibility() {
                return visibility;
            }

            public void setVisibility(String visibility) {
                this.visibility = visibility;
            }

            public String getWindpower() {
                return windpower;
            }

            public void setWindpower(String windpower) {
                this.windpower = windpower;
            }

            public String getWindspeed() {
                return windspeed;
            }

            public void setWindspeed(String windspeed) {
                this.windspeed = windspeed;
            }

            public String getWindir() {
                return windir;
            }

            public void setWindir(String windir) {
                this.windir = windir;
            }

            public String getWindDirectionDegree() {
                return windDirectionDegree;
            }

            public void setWindDirectionDegree(String windDirectionDegree) {
                this.windDirectionDegree = windDirectionDegree;
            }

            public String getFeelstemperature() {
                return feelstemperature;
            }

            public void setFeelstemperature(String feelstemperature) {
                this.feelstemperature = feelstemperature;
            }

            public String getHumidity() {
                return humidity;
            }

            public void setHumidity(String humidity) {
                this.humidity = humidity;
            }
        }
    }
}
