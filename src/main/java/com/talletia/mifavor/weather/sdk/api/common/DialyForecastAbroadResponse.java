/*
 * Gson model for a daily forecast outside the domestic service: a "result" list of entries, each
 * with a publish time, a station id and a list of per-day forecasts. Each forecast carries text
 * fields (validDate, rise, set), integer highs and lows, and nested day and night parts. No field
 * is annotated, so field names are the JSON keys. The int fields default to 0 when a key is
 * missing, and a value that is not a whole number makes Gson fail the whole parse.
 */
package com.talletia.mifavor.weather.sdk.api.common;

import java.util.List;

public class DialyForecastAbroadResponse extends BaseResponse {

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
     * Unlike DialyForecastResponse, entries here do not extend CityInfoBaseResponse; stationid is
     * declared directly.
     */
    public static class ResultBean {

        private String publishTime;
        private String stationid;

        /**
         * One element per forecast day, in the order the JSON array gives them; the code does no
         * sorting.
         */
        private List<ForecastBean> forecast;

        public String getPublishTime() {
            return publishTime;
        }

        public void setPublishTime(String publishTime) {
            this.publishTime = publishTime;
        }

        public String getStationid() {
            return stationid;
        }

        public void setStationid(String stationid) {
            this.stationid = stationid;
        }

        public List<ForecastBean> getForecast() {
            return forecast;
        }

        public void setForecast(List<ForecastBean> forecast) {
            this.forecast = forecast;
        }

        public static class ForecastBean {

            /**
             * A primitive int, so an absent "maxTemp" reads as 0 and cannot be told apart from a
             * real 0.
             */
            private int maxTemp;
            private DayBean day;
            private String validDate;
            private String set;
            private NightBean night;
            private String rise;
            /**
             * Same rule as maxTemp: missing means 0, and a fractional or non-numeric value fails
             * parsing.
             */
            private int minTemp;

            public String getSet() {
                return set;
            }

            public void setSet(String set) {
                this.set = set;
            }

            public String getValidDate() {
                return validDate;
            }

            public void setValidDate(String validDate) {
                this.validDate = validDate;
            }

            public NightBean getNight() {
                return night;
            }

            public void setNight(NightBean night) {
                this.night = night;
            }

            public int getMaxTemp() {
                return maxTemp;
            }

            public void setMaxTemp(int maxTemp) {
                this.maxTemp = maxTemp;
            }

            public String getRise() {
                return rise;
            }

            public void setRise(String rise) {
                this.rise = rise;
            }

            public DayBean getDay() {
                return day;
            }

            public void setDay(DayBean day) {
                this.day = day;
            }

            public int getMinTemp() {
                return minTemp;
            }

            public void setMinTemp(int minTemp) {
                this.minTemp = minTemp;
            }



            /**
             * Gson fills all six fields, but only icon has accessors; pop, wSpeed, wDirText, wDir
             * and humid cannot be read from outside.
             */
            public static class DayBean {
                private int pop;
                private String icon;
                private int wSpeed;
                private String wDirText;
                private int wDir;
                private int humid;

                public String getIcon() {
                    return icon;
                }

                public void setIcon(String icon) {
                    this.icon = icon;
                }
            }

            /**
             * Same shape as DayBean and filled from the "night" key; again only icon is exposed.
             */
            public static class NightBean {

                private int pop;
                private String icon;
                private int wSpeed;
                private String wDirText;
                private int wDir;
                private int humid;

                public String getIcon() {
                    return icon;
                }

                public void setIcon(String icon) {
                    this.icon = icon;
                }
            }
        }
    }
}
