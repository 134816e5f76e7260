package com.talletia.weather.sdk.model.weather;

import java.util.ArrayList;

/**
 * Life indices of a day (clothing, UV, car wash ...). type is the numeric code that
 * WeatherDataParser maps from the server's type string.
 */
public class IndexInfoList extends ArrayList<IndexInfoList.IndexInfo> {

    public static class IndexInfo {
        private int type;
        private String typeString;
        private String level;

        public void setType(int type) {
            this.type = type;
        }

        public void setTypeString(String typeString) {
            this.typeString = typeString;
        }

        public void setLevel(String level) {
            this.level = level;
        }
    }
}
