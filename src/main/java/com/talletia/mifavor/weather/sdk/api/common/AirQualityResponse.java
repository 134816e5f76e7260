/*
 * Gson model for an air-quality reply: a "result" list whose entries carry the shared city fields
 * plus a "p" object with pollutant readings. Gson matches each field through its @SerializedName
 * key, and these keys mix upper and lower case ("AQI" beside "lat"), so they must match the JSON
 * exactly. Every reading is kept as a String, so callers parse numbers themselves; keys missing
 * from the reply leave their fields null.
 */
package com.talletia.mifavor.weather.sdk.api.common;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 空气质量指数
 */
public class AirQualityResponse extends BaseResponse {

    /**
     * Null when the reply has no "result" key, empty when it is an empty array.
     */
    @SerializedName("result")
    private List<AirQualityBean> result;

    public List<AirQualityBean> getResult() {
        return result;
    }

    public void setResult(List<AirQualityBean> result) {
        this.result = result;
    }

    /**
     * Each entry gets districtcn, namecn, updateTime, provcn and stationid from
     * CityInfoBaseResponse, in addition to the "p" object declared here.
     */
    public static class AirQualityBean extends CityInfoBaseResponse {

        /**
         * Null when the entry has no "p" key, so callers check before reading any pollutant value.
         */
        @SerializedName("p")
        private PBean p;

        public PBean getP() {
            return p;
        }

        public void setP(PBean p) {
            this.p = p;
        }


        /**
         * Java field names may be renamed freely because the annotations fix the JSON keys;
         * editing an annotation string changes which key fills the field.
         */
        public static class PBean {
            @SerializedName("AQI")
            private String AQI;//空气污染指数
            @SerializedName("AQILEVEL")
            private String AQILEVEL;
            @SerializedName("CO")
            private String CO; //一氧化碳
            @SerializedName("CityName")
            private String CityName;
            @SerializedName("LevelIndex")
            private String LevelIndex;
            @SerializedName("MaxPoll")
            private String MaxPoll;
            @SerializedName("NO2")
            private String NO2;
            @SerializedName("SO2")
            private String SO2;
            /**
             * Coordinates arrive as text; a caller needing numbers converts them, for example with
             * Double.parseDouble, and must handle null or non-numeric values.
             */
            @SerializedName("lat")
            private String lat;
            @SerializedName("lng")
            private String lng;
            @SerializedName("O3")
            private String O3;//臭氧
            @SerializedName("PM25")
            private String PM25;
            @SerializedName("PM10")
            private String PM10;

            public String getLng() {
                return lng;
            }

            public void setLng(String lng) {
                this.lng = lng;
            }

            public String getO3() {
                return O3;
            }

            public void setO3(String o3) {
                O3 = o3;
            }

            public String getPM25() {
                return PM25;
            }

            public void setPM25(String PM25) {
                this.PM25 = PM25;
            }

            public String getMaxPoll() {
                return MaxPoll;
            }

            public void setMaxPoll(String maxPoll) {
                MaxPoll = maxPoll;
            }

            public String getCityName() {
                return CityName;
            }

            public void setCityName(String cityName) {
                CityName = cityName;
            }

            public String getCO() {
                return CO;
            }

            public void setCO(String CO) {
                this.CO = CO;
            }

            public String getAQILEVEL() {
                return AQILEVEL;
            }

            public void setAQILEVEL(String AQILEVEL) {
                this.AQILEVEL = AQILEVEL;
            }

            public String getNO2() {
                return NO2;
            }

            public void setNO2(String NO2) {
                this.NO2 = NO2;
            }

            public String getSO2() {
                return SO2;
            }

            public void setSO2(String SO2) {
                this.SO2 = SO2;
            }

            public String getPM10() {
                return PM10;
            }

            public void setPM10(String PM10) {
                this.PM10 = PM10;
            }

            public String getAQI() {
                return AQI;
            }

            public void setAQI(String AQI) {
                this.AQI = AQI;
            }

            public String getLat() {
                return lat;
            }

            public void setLat(String lat) {
                this.lat = lat;
            }

            public String getLevelIndex() {
                return LevelIndex;
            }

            public void setLevelIndex(String levelIndex) {
                LevelIndex = levelIndex;
            }
        }
    }
}
