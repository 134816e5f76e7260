/*
 * Gson model for a list of daily living indexes per city: a "result" list whose entries carry the
 * shared city fields and an "index" list. Each index item gives a type code, a type label, a
 * level, content text and a forecast time, all as Strings.
 */
package com.talletia.mifavor.weather.sdk.api.common;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 9指数
 */
public class Index9TypeResponse extends BaseResponse {

    @SerializedName("result")
    private List<IndexTypeBean> result;

    public List<IndexTypeBean> getResult() {
        return result;
    }

    public void setResult(List<IndexTypeBean> result) {
        this.result = result;
    }


    /**
     * Entries inherit the CityInfoBaseResponse fields; the nested "index" list holds one item per
     * index type and forecast time.
     */
    public static class IndexTypeBean extends CityInfoBaseResponse {
        @SerializedName("index")
        private List<IndexBean> index;

        /**
         * Null when the entry has no "index" key; the code keeps the JSON order and does no
         * grouping by index_type.
         */
        public List<IndexBean> getIndex() {
            return index;
        }

        public void setIndex(List<IndexBean> index) {
            this.index = index;
        }


        public static class IndexBean {
            /**
             * Level, type and time are kept as text; comparing levels numerically needs parsing
             * first.
             */
            @SerializedName("index_level")
            private String index_level;
            @SerializedName("forecasttime")
            private String forecasttime;
            @SerializedName("index_type_ch")
            private String index_type_ch;
            @SerializedName("index_content")
            private String index_content;
            @SerializedName("index_type")
            private String index_type;

            public String getIndex_level() {
                return index_level;
            }

            public void setIndex_level(String index_level) {
                this.index_level = index_level;
            }

            public String getIndex_type_ch() {
                return index_type_ch;
            }

            public void setIndex_type_ch(String index_type_ch) {
                this.index_type_ch = index_type_ch;
            }

            public String getIndex_content() {
                return index_content;
            }

            public void setIndex_content(String index_content) {
                this.index_content = index_content;
            }

            public String getForecasttime() {
                return forecasttime;
            }

            public void setForecasttime(String forecasttime) {
                this.forecasttime = forecasttime;
            }

            public String getIndex_type() {
                return index_type;
            }

            public void setIndex_type(String index_type) {
                this.index_type = index_type;
            }
        }
    }
}
