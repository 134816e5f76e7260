/*
 * Gson model for current conditions outside the domestic service: a "result" list of flat entries
 * holding date, temperature, humidity, wind, pressure, visibility and icon values. No field is
 * annotated, so each field name is also its JSON key and must match it exactly, including case.
 * Every value is a String, so callers parse numbers themselves and get null for absent keys.
 */
package com.talletia.mifavor.weather.sdk.api.common;

import java.util.List;

public class CurrentDetailAbroadResponse extends BaseResponse {

    /**
     * Null when the reply has no "result" key.
     */
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    /**
     * Unlike CurrentDetailResponse, entries here carry no city fields from CityInfoBaseResponse;
     * the only identifying field is key.
     */
    public static class ResultBean {

        private String date;
        private String humid;
        private String dewPoint;
        /**
         * Gson reads and writes fields, not accessors, so the getter being named getWDirText does
         * not change the key; the field name wDirText is what must match.
         */
        private String wDirText;
        private String feelsLike;
        private String precip24Amount;
        private String pressure;
        /**
         * tempMax24 and tempMin24 are the only range values here; both are text, so comparing them
         * needs parsing first.
         */
        private String tempMax24;
        private String tempMin24;
        private String wSpeed;
        private String temp;
        private String wxIcon;

        private String visibility;
        private String key;

        public String getTempMax24() {
            return tempMax24;
        }

        public void setTempMax24(String tempMax24) {
            this.tempMax24 = tempMax24;
        }

        public String getTempMin24() {
            return tempMin24;
        }

        public void setTempMin24(String tempMin24) {
            this.tempMin24 = tempMin24;
        }

        public String getPressure() {
            return pressure;
        }

        public void setPressure(String pressure) {
            this.pressure = pressure;
        }

        public String getVisibility() {
            return visibility;
        }

        public void setVisibility(String visibility) {
            this.visibility = visibility;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getHumid() {
            return humid;
        }

        public void setHumid(String humid) {
            this.humid = humid;
        }

        public String getDewPoint() {
            return dewPoint;
        }

        public void setDewPoint(String dewPoint) {
            this.dewPoint = dewPoint;
        }

        public String getWDirText() {
            return wDirText;
        }

        public void setWDirText(String wDirText) {
            this.wDirText = wDirText;
        }

        public String getFeelsLike() {
            return feelsLike;
        }

        public void setFeelsLike(String feelsLike) {
            this.feelsLike = feelsLike;
        }

        public String getPrecip24Amount() {
            return precip24Amount;
        }

        public void setPrecip24Amount(String precip24Amount) {
            this.precip24Amount = precip24Amount;
        }

        public String getTemp() {
            return temp;
        }

        public void setTemp(String temp) {
            this.temp = temp;
        }

        public String getWSpeed() {
            return wSpeed;
        }

        public void setWSpeed(String wSpeed) {
            this.wSpeed = wSpeed;
        }

        public String getWxIcon() {
            return wxIcon;
        }

        public void setWxIcon(String wxIcon) {
            this.wxIcon = wxIcon;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }
    }
}
