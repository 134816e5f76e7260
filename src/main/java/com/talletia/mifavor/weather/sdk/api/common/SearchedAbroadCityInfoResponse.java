/*
 * Holder for an abroad city search. Unlike the forecast responses, result is a single object, and
 * its data list holds the matching stations. Each station's values are strings, including the UTC
 * offset and the coordinates, so readers parse them and get null for any value that was never
 * filled.
 */
package com.talletia.mifavor.weather.sdk.api.common;

import java.util.List;

/**
 * Abroad city search (v1/city/searchCityInfo, domestic=0): one result object whose data list holds
 * the matching stations, with their UTC offset (such as "+09:00") and coordinates.
 */
public class SearchedAbroadCityInfoResponse extends BaseResponse {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private List<AbroadCityInfo> data;

        public List<AbroadCityInfo> getData() {
            return data;
        }

        public static class AbroadCityInfo {
            private String stationid;
            private String nation;
            private String prov;
            private String city;
            /**
             * Offset as text such as "+09:00", not as a number of minutes.
             */
            private String utc;
            /**
             * The coordinates are kept as strings, like the other values.
             */
            private String lat;
            private String lon;

            public String getStationid() {
                return stationid;
            }

            public String getNation() {
                return nation;
            }

            public String getProv() {
                return prov;
            }

            public String getCity() {
                return city;
            }

            public String getUtc() {
                return utc;
            }

            public String getLat() {
                return lat;
            }

            public String getLon() {
                return lon;
            }
        }
    }
}
