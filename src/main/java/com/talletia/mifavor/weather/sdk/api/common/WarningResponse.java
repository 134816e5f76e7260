/*
 * Gson model for the weather warning response. The top-level result list holds one entry per
 * station, each with its update time, station id and a list w of alert entries. Each alert carries
 * publish time, type and level (as text and as number), city, provice, station, isall, alertid and
 * content, all kept as strings. Gson fills the private fields directly through their
 * @SerializedName keys, so the getters and setters exist only for callers.
 */
package com.talletia.mifavor.weather.sdk.api.common;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WarningResponse extends BaseResponse {

    /**
     * Stays null when the JSON has no result key, because Gson does not substitute an empty list;
     * callers should check it before iterating.
     */
    @SerializedName("result")
    private List<WarningBean> result;

    public List<WarningBean> getResult() {
        return result;
    }

    public void setResult(List<WarningBean> result) {
        this.result = result;
    }

    public static class WarningBean {
        /**
         * The annotation, not the field name, fixes the JSON key. A field can be renamed freely,
         * but changing the annotation value stops the field from being filled.
         */
        @SerializedName("updateTime")
        private String updateTime;
        @SerializedName("stationid")
        private String stationId;

        /**
         * Null when the station entry has no w key, in the same way as result.
         */
        @SerializedName("w")
        private List<WBean> w;

        public List<WBean> getW() {
            return w;
        }

        public void setW(List<WBean> w) {
            this.w = w;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public String getStationId() {
            return stationId;
        }

        public void setStationId(String stationId) {
            this.stationId = stationId;
        }

        public static class WBean {

            @SerializedName("publishTime")
            private String publishTime;

            /**
             * Numeric-looking values such as typeNumber and levelNumber are declared as String, so
             * Gson reads either a JSON number or a string into them and callers must parse them
             * themselves.
             */
            @SerializedName("typeNumber")
            private String typeNumber;
            @SerializedName("level")
            private String level;
            @SerializedName("city")
            private String city;
            /**
             * The key is matched exactly as provice; a payload with any other key for this value
             * leaves the field null.
             */
            @SerializedName("provice")
            private String provice;
            @SerializedName("levelNumber")
            private String levelNumber;
            @SerializedName("station")
            private String station;
            @SerializedName("isall")
            private String isall;
            @SerializedName("alertid")
            private String alertid;
            @SerializedName("type")
            private String type;
            @SerializedName("content")
            private String content;

            public String getPublishTime() {
                return publishTime;
            }

            public void setPublishTime(String publishTime) {
                this.publishTime = publishTime;
            }

            public String getTypeNumber() {
                return typeNumber;
            }

            public void setTypeNumber(String typeNumber) {
                this.typeNumber = typeNumber;
            }

            public String getLevel() {
                return level;
            }

            public void setLevel(String level) {
                this.level = level;
            }

            public String getCity() {
                return city;
            }

            public void setCity(String city) {
                this.city = city;
            }

            public String getProvice() {
                return provice;
            }

            public void setProvice(String provice) {
                this.provice = provice;
            }

            public String getLevelNumber() {
                return levelNumber;
            }

            public void setLevelNumber(String levelNumber) {
                this.levelNumber = levelNumber;
            }

            public String getStation() {
                return station;
            }

            public void setStation(String station) {
                this.station = station;
            }

            public String getIsall() {
                return isall;
            }

            public void setIsall(String isall) {
                this.isall = isall;
            }

            public String getAlertid() {
                return alertid;
            }

            public void setAlertid(String alertid) {
                this.alertid = alertid;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }
    }
}
