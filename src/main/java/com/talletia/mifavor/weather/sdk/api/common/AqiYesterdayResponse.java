/*
 * Gson model for the previous day's air quality: a "result" list of entries, each with a station
 * id, a forecast time and the day's highest and lowest AQI values. All values are Strings, so
 * callers parse numbers themselves and get null for absent keys.
 */
package com.talletia.mifavor.weather.sdk.api.common;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AqiYesterdayResponse extends BaseResponse {
    @SerializedName("result")
    private List<AqiYesterdayBean> result;

    public List<AqiYesterdayBean> getResult() {
        return result;
    }

    public void setResult(List<AqiYesterdayBean> result) {
        this.result = result;
    }

    /**
     * Unlike the other result entries in this package, this one does not extend
     * CityInfoBaseResponse, so it declares its own stationid field.
     */
    public static class AqiYesterdayBean {
        @SerializedName("aqiMax")
        private String aqiMax;
        @SerializedName("forecasttime")
        private String forecasttime;
        @SerializedName("aqiMin")
        private String aqiMin;
        @SerializedName("stationid")
        private String stationid;

        public String getAqiMax() {
            return aqiMax;
        }

        public void setAqiMax(String aqiMax) {
            this.aqiMax = aqiMax;
        }

        public String getForecasttime() {
            return forecasttime;
        }

        public void setForecasttime(String forecasttime) {
            this.forecasttime = forecasttime;
        }

        public String getAqiMin() {
            return aqiMin;
        }

        public void setAqiMin(String aqiMin) {
            this.aqiMin = aqiMin;
        }

        public String getStationid() {
            return stationid;
        }

        public void setStationid(String stationid) {
            this.stationid = stationid;
        }
    }
}
