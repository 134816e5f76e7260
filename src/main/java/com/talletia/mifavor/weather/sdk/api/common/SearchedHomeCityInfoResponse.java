/*
 * Holder for a home city search. As in the abroad search, result is a single object whose data
 * list holds the matching stations, and every value is a string that stays null when nothing
 * filled it.
 */
package com.talletia.mifavor.weather.sdk.api.common;

import java.util.List;

/**
 * Home city search (v1/city/searchCityInfo, domestic=1): one result object whose data list holds
 * the matching stations.
 */
public class SearchedHomeCityInfoResponse extends BaseResponse {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private List<HomeCityInfo> data;

        public List<HomeCityInfo> getData() {
            return data;
        }

        public static class HomeCityInfo {
            private String stationid;
            private String nation;
            private String prov;
            private String city;
            /**
             * Only the home search carries a district; the abroad form has a UTC offset and
             * coordinates instead.
             */
            private String district;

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

            public String getDistrict() {
                return district;
            }
        }
    }
}
