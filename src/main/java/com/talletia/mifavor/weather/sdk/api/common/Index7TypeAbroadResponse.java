/*
 * Holder for abroad life indices: a list of results, each with entries that carry a level and a
 * type, both as strings.
 */
package com.talletia.mifavor.weather.sdk.api.common;

import java.util.List;

/**
 * Abroad life indices (type index7Abroad): result[].i[] with index_level and index_type.
 */
public class Index7TypeAbroadResponse extends BaseResponse {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {

        /**
         * Named after the response's i key, as the class comment shows.
         */
        private List<IBean> i;

        public List<IBean> getI() {
            return i;
        }

        public static class IBean {
            private String index_level;
            private String index_type;

            public String getIndex_level() {
                return index_level;
            }

            public String getIndex_type() {
                return index_type;
            }
        }
    }
}
