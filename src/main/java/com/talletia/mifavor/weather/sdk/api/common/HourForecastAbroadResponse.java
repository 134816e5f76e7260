/*
 * Holder for the abroad hourly forecast: a list of results, each holding entries with a time, an
 * icon and a temperature. Every value is a String that readers must parse themselves. Fields have
 * only getters, and any list that was never filled is null.
 */
package com.talletia.mifavor.weather.sdk.api.common;

import java.util.List;

/**
 * Abroad 24-hour forecast (type fforecast24h): result[].value[] with dateTime_db
 * (yyyy-MM-dd HH:mm:ss), icon and temp.
 */
public class HourForecastAbroadResponse extends BaseResponse {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {

        private List<ValueBean> value;

        public List<ValueBean> getValue() {
            return value;
        }

        public static class ValueBean {
            private String dateTime_db;
            private String icon;
            private String temp;

            public String getDateTime_db() {
                return dateTime_db;
            }

            public String getIcon() {
                return icon;
            }

            public String getTemp() {
                return temp;
            }
        }
    }
}
