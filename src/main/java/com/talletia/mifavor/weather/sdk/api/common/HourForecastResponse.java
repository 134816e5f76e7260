package com.talletia.mifavor.weather.sdk.api.common;

import java.util.List;

/**
 * Domestic 24-hour forecast (type forecast24h): result[].jh[] with ja (weather code), jb
 * (temperature such as "21℃") and jf (time yyyyMMddHHmm).
 */
public class HourForecastResponse extends BaseResponse {

    private List<HourForecastBean> result;

    public List<HourForecastBean> getResult() {
        return result;
    }

    public static class HourForecastBean extends CityInfoBaseResponse {

        private List<JhBean> jh;

        public List<JhBean> getJh() {
            return jh;
        }

        public static class JhBean {
            private String ja;
            private String jb;
            private String jf;

            public String getJa() {
                return ja;
            }

            public String getJb() {
                return jb;
            }

            public String getJf() {
                return jf;
            }
        }
    }
}
