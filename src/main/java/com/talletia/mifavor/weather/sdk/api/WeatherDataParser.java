/*
 * Converts weather responses from a remote service into the shared Weather and AlertInfo models,
 * with one static method for each kind of response and a separate variant for the abroad data
 * source. Every method follows the same path: return null when the response, its result list or
 * the nested list it needs is missing or empty, take the first result element where the payload is
 * nested, then copy each non-null entry into a fresh model object. Numeric strings are parsed with
 * CommonUtils, and a field whose value fails to parse is left unset rather than failing the whole
 * conversion. Timestamps are kept both as the raw string and as epoch milliseconds, the latter
 * only when TimeTools can parse them. The class keeps no state, so the methods can be called in
 * any order and mix nothing between calls.
 */
package com.talletia.mifavor.weather.sdk.api;

import android.text.TextUtils;
import android.util.Log;

import com.talletia.mifavor.weather.sdk.api.common.AirQualityResponse;
import com.talletia.mifavor.weather.sdk.api.common.CurrentDetailAbroadResponse;
import com.talletia.mifavor.weather.sdk.api.common.CurrentDetailResponse;
import com.talletia.mifavor.weather.sdk.api.common.DialyForecastAbroadResponse;
import com.talletia.mifavor.weather.sdk.api.common.DialyForecastResponse;
import com.talletia.mifavor.weather.sdk.api.common.HourForecastAbroadResponse;
import com.talletia.mifavor.weather.sdk.api.common.HourForecastResponse;
import com.talletia.mifavor.weather.sdk.api.common.Index7TypeAbroadResponse;
import com.talletia.mifavor.weather.sdk.api.common.Index9TypeResponse;
import com.talletia.mifavor.weather.sdk.api.common.SunRiseSetResponse;
import com.talletia.mifavor.weather.sdk.api.common.WarningResponse;
import com.talletia.mifavor.weather.sdk.helpers.CommonUtils;
import com.talletia.mifavor.weather.sdk.helpers.TimeTools;
import com.talletia.mifavor.weather.sdk.logger.LibLogger;
import com.talletia.weather.sdk.model.weather.AirCondition;
import com.talletia.weather.sdk.model.weather.AlertInfo;
import com.talletia.weather.sdk.model.weather.IndexInfoList;
import com.talletia.weather.sdk.model.weather.Measurement;
import com.talletia.weather.sdk.model.weather.Weather;
import com.talletia.weather.sdk.model.weather.WeatherConstants;
import com.talletia.weather.sdk.model.weather.WindInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

class WeatherDataParser {
    /**
     * Shared tag for LibLogger calls and for the android Log calls that report unknown index
     * types.
     */
    private static final String TAG = "WeatherDataParser";

    /**
     * 获取实时天气数据解析为统一的实体结构
     *
     * @return 实时天气数据的实体结果
     */
    static ArrayList<Weather> transferCurrentWeathersStruct(
            CurrentDetailResponse originalModel) throws Exception {
        // A null response and an empty result list both give null rather than an empty list, so
        // callers must check for null before iterating.
        if (originalModel == null) {
            return null;
        }
        List<CurrentDetailResponse.CurrentDetailResult> currentDetailResults = originalModel.getResult();
        if (currentDetailResults == null || currentDetailResults.size() == 0) {
            return null;
        }
        ArrayList<Weather> weathers = new ArrayList<>();
        LibLogger.i(TAG, "transferWeathersStruct originalModel.size=" + originalModel.getResult());
        Weather weather;
        CurrentDetailResponse.CurrentDetailResult.CurrentDetail currentDetail;
        // Each result element becomes at most one Weather, so several locations in one response
        // give several entries in the same order.
        for (CurrentDetailResponse.CurrentDetailResult currentDetailResult : currentDetailResults) {
            // Null elements, and elements without a current block, are skipped and not counted, so
            // the returned list can be shorter than the result list.
            if (currentDetailResult == null) {
                continue;
            }
            currentDetail = currentDetailResult.getCurrent();
            if (currentDetail == null) {
                continue;
            }
            weather = new Weather();
            // The raw update time is stored as is, so the local date is kept even when the parse
            // below fails.
            weather.setLocalDate(currentDetailResult.getUpdateTime());
            // The epoch date is set only when parsing with the YMD_HM variant succeeds; on a null
            // calendar it keeps whatever default Weather has.
            Calendar calendar = TimeTools.getCalendarFromTimeString_YMD_HM(currentDetailResult.getUpdateTime());
            if (calendar != null) {
                weather.setEpochDate(calendar.getTimeInMillis());
            }
            // The service's weather index string is mapped through WeatherConverter into the icon
            // type the model uses.
            weather.setWeatherTypeIcon(WeatherConverter.getWeatherType(currentDetail.getWeatherIndex()));
            weather.setWeatherDescription(currentDetail.getWeatherContent());
            // When the temperature string does not parse, stringToDouble gives null and the
            // Weather is added with no temperature at all rather than a zero.
            Double temperature = CommonUtils.stringToDouble(currentDetail.getTemperature());
            if (temperature != null) {
                Measurement currentTemperature = new Measurement(temperature,
                        "", WeatherConstants.UNIT_TEMP_CELSIUS);
                weather.setTemperature(currentTemperature);
            }

            // A WindInfo is always attached, even when every wind field from the service is empty.
            WindInfo windInfo = new WindInfo();
            windInfo.setWindpower(currentDetail.getWindpower());
            windInfo.setWindDirectionDegree(currentDetail.getWindDirectionDegree());
            windInfo.setWindir(currentDetail.getWindir());
            weather.setWindInfo(windInfo);
            // Humidity goes through stringToInteger, so a decimal or blank value depends on that
            // helper's rules.
            weather.setHumidity(CommonUtils.stringToInteger(currentDetail.getHumidity()));

            weathers.add(weather);
        }

        LibLogger.i(TAG, "transformCommonWeatherModel weathers.size=" + weathers.size());
        return weathers;
    }

    /**
     * 获取实时天气数据解析为统一的实体结构,海外
     */
    static ArrayList<Weather> transferCurrentWeathersStructAbroad(
            CurrentDetailAbroadResponse abroadModel) throws Exception {
        // Same null and empty guards as the domestic current-weather method, so both sources fail
        // the same way.
        if (abroadModel == null) {
            return null;
        }
        List<CurrentDetailAbroadResponse.ResultBean> results = abroadModel.getResult();
        if (results == null || results.size() == 0) {
            return null;
        }

        ArrayList<Weather> weathers = new ArrayList<>();

        LibLogger.i(TAG, "transferWeathersStruct originalModel.size=" + abroadModel.getResult());
        Weather weather;
        for (CurrentDetailAbroadResponse.ResultBean currentDetailResult : results) {
            if (currentDetailResult == null) {
                continue;
            }

            weather = new Weather();
            weather.setLocalDate(currentDetailResult.getDate());
            // Abroad timestamps are parsed with the YMD_HMS variant, which includes seconds,
            // unlike the domestic current data.
            Calendar calendar = TimeTools.getCalendarFromTimeString_YMD_HMS(currentDetailResult
                    .getDate());
            if (calendar != null) {
                weather.setEpochDate(calendar.getTimeInMillis());
            }
            // The abroad icon code goes through the same WeatherConverter mapping as the domestic
            // weather index.
            weather.setWeatherTypeIcon(WeatherConverter.getWeatherType(currentDetailResult
                    .getWxIcon()));
            Double temperature = CommonUtils.stringToDouble(currentDetailResult.getTemp());
            if (temperature != null) {
                Measurement currentTemperature = new Measurement(temperature,
                        "", WeatherConstants.UNIT_TEMP_CELSIUS);
                weather.setTemperature(currentTemperature);
            }

            // Unlike the domestic source, the abroad current data also carries 24-hour max and
            // min, each set only when its string parses.
            Double tempMax = CommonUtils.stringToDouble(currentDetailResult.getTempMax24());
            if (tempMax != null) {
                Measurement tempMaxline = new Measurement(tempMax,
                        "", WeatherConstants.UNIT_TEMP_CELSIUS);
                weather.setMaxTemperature(tempMaxline);
            }

            Double tempMin = CommonUtils.stringToDouble(currentDetailResult.getTempMin24());
            if (tempMin != null) {
                Measurement tempMinline = new Measurement(tempMin,
                        "", WeatherConstants.UNIT_TEMP_CELSIUS);
                weather.setMinTemperature(tempMinline);
            }

            WindInfo windInfo = new WindInfo();
            // Wind speed is stored as the wind power value; abroad data gives no direction degree,
            // so that field is left unset.
            windInfo.setWindpower(currentDetailResult.getWSpeed());
            // The text direction code is turned into a WindInfo constant and then back into a
            // string, so an unknown code is stored as "-1".
            windInfo.setWindir(String.valueOf(getWindDirection(currentDetailResult.getWDirText())));
            weather.setWindInfo(windInfo);
            weather.setHumidity(CommonUtils.stringToInteger(currentDetailResult.getHumid()));

            weathers.add(weather);
        }

        LibLogger.i(TAG, "transformCommonWeatherModel weathers.size=" + weathers.size());
        return weathers;
    }

    /**
     * @return 风向
     */
    static int getWindDirection(String text) {
        // Maps the abroad text direction codes to WindInfo direction constants, returning -1 for
        // null, empty or any unknown code. Calling equalsIgnoreCase on the literal keeps null
        // input from throwing, so null simply falls through to -1. For example, "ws" matches "WS"
        // and gives DIRECTION_SOUTHWEST, while "NE" matches no branch because this source writes
        // that direction as "EN", so it gives -1.
        int windDir = -1;
        if ("C".equalsIgnoreCase(text)) {
            windDir = WindInfo.DIRECTION_NO_WIND;
        } else if ("EN".equalsIgnoreCase(text)) {
            windDir = WindInfo.DIRECTION_NORTHEAST;
        } else if ("E".equalsIgnoreCase(text)) {
            windDir = WindInfo.DIRECTION_EAST;
        } else if ("ES".equalsIgnoreCase(text)) {
            windDir = WindInfo.DIRECTION_SOUTHEAST;
        } else if ("S".equalsIgnoreCase(text)) {
            windDir = WindInfo.DIRECTION_SOUTH;
        } else if ("WS".equalsIgnoreCase(text)) {
            windDir = WindInfo.DIRECTION_SOUTHWEST;
        } else if ("W".equalsIgnoreCase(text)) {
            windDir = WindInfo.DIRECTION_WEST;
        } else if ("WN".equalsIgnoreCase(text)) {
            windDir = WindInfo.DIRECTION_NORTHWEST;
        } else if ("N".equalsIgnoreCase(text)) {
            windDir = WindInfo.DIRECTION_NORTH;
        }
        return windDir;
    }

    /**
     * 根据返回的小时信息，解析为统一的实体结构
     */

    static ArrayList<Weather> transferHourlyWeathersStruct(
            HourForecastResponse originalModel) throws Exception {
        if (originalModel == null) {
            return null;
        }
        List<HourForecastResponse.HourForecastBean> originalHours = originalModel.getResult();
        if (originalHours == null || originalHours.size() == 0) {
            return null;
        }
        // Only the first result element is read; any later elements are ignored.
        HourForecastResponse.HourForecastBean weatherBean = originalHours.get(0);
        if (weatherBean == null) {
            return null;
        }
        List<HourForecastResponse.HourForecastBean.JhBean> jhBeans = weatherBean.getJh();
        // A missing hour list gives null, but an empty one gives an empty list, because there is
        // no size check here.
        if (jhBeans == null) {
            return null;
        }
        LibLogger.i(TAG, "transferHourlyWeathersStruct originalModel.size=" + jhBeans.size());
        ArrayList<Weather> weathers = new ArrayList<>();
        Weather weather;
        for (HourForecastResponse.HourForecastBean.JhBean jhBean : jhBeans) {
            if (jhBean == null) {
                continue;
            }
            try {
                weather = new Weather();
                String temp = jhBean.getJf();
                weather.setLocalDate(temp);
                // Hourly times use the YMDHM variant, with no separators, unlike the other
                // parsers.
                Calendar calendar = TimeTools.getCalendarFromTimeString_YMDHM(temp);
                if (calendar != null) {
                    weather.setEpochDate(calendar.getTimeInMillis());
                }
                String hourWeatherIndex = jhBean.getJa();
                weather.setWeatherTypeIcon(WeatherConverter.getWeatherType(hourWeatherIndex));
                String hourTemperature = jhBean.getJb();
                if (!TextUtils.isEmpty(hourTemperature)) {
                    if (hourTemperature.endsWith("\u2103")) {
                        // The sign is stripped before parsing because stringToDouble is given the
                        // plain number.
                        Double hourHigh = CommonUtils.stringToDouble(hourTemperature.replace(
                                "\u2103", ""));
                        if (hourHigh != null) {
                            Measurement value = new Measurement(hourHigh, "",
                                    WeatherConstants.UNIT_TEMP_CELSIUS);
                            weather.setTemperature(value);
                        }
                    }
                }

                weathers.add(weather);
            } catch (Exception e) {
                throw new Exception(e);
            }
        }
        LibLogger.i(TAG, "transferHourlyWeathersStruct weathers.size=" + weathers.size());

        return weathers;
    }

    /**
     * 海外
     */
    static ArrayList<Weather> transferHourlyWeathersStructAbroad(
            HourForecastAbroadResponse via24hourResult) throws Exception {
        if (via24hourResult == null) {
            return null;
        }
        List<HourForecastAbroadResponse.ResultBean> originalHours = via24hourResult.getResult();
        if (originalHours == null || originalHours.isEmpty()) {
            return null;
        }
        HourForecastAbroadResponse.ResultBean weatherBean = originalHours.get(0);
        if (weatherBean == null) {
            return null;
        }
        List<HourForecastAbroadResponse.ResultBean.ValueBean> jhBeans = weatherBean.getValue();
        // As in the domestic hourly method, an empty value list gives an empty result, and only a
        // null list gives null.
        if (jhBeans == null) {
            return null;
        }
        LibLogger.i(TAG, "transferHourlyWeathersStruct abroad originalModel.size=" + jhBeans.size());
        ArrayList<Weather> weathers = new ArrayList<>();
        Weather weather;
        for (HourForecastAbroadResponse.ResultBean.ValueBean jhBean : jhBeans) {
            if (jhBean == null) {
                continue;
            }
            try {
                weather = new Weather();
                String temp = jhBean.getDateTime_db();
                weather.setLocalDate(temp);
                // Abroad hourly times carry seconds and are parsed with the YMD_HMS variant.
                Calendar calendar = TimeTools.getCalendarFromTimeString_YMD_HMS(temp);
                if (calendar != null) {
                    weather.setEpochDate(calendar.getTimeInMillis());
                }
                String hourWeatherIndex = jhBean.getIcon();
                weather.setWeatherTypeIcon(WeatherConverter.getWeatherType(hourWeatherIndex));
                String hourTemperature = jhBean.getTemp();
                // The abroad temperature is a bare number with no unit suffix, so it is parsed
                // directly.
                Double hourHigh = CommonUtils.stringToDouble(hourTemperature);
                if (hourHigh != null) {
                    Measurement value = new Measurement(hourHigh, "",
                            WeatherConstants.UNIT_TEMP_CELSIUS);
                    weather.setTemperature(value);
                }

                weathers.add(weather);
            } catch (Exception e) {
                throw new Exception(e);
            }
        }
        LibLogger.i(TAG, "transferHourlyWeathersStruct abroad weathers.size=" + weathers.size());
        return weathers;
    }

    /**
     * 获取七天数据
     *
     * @param dialyForecastResult 原始数据
     * @return 七天解析后的结果
     */
    static ArrayList<Weather> transferDailyWeathersStruct(
            DialyForecastResponse dialyForecastResult) throws Exception {
        if (dialyForecastResult == null) {
            return null;
        }

        List<DialyForecastResponse.DailyForecastBean> dailyForecast = dialyForecastResult
                .getResult();
        if (dailyForecast == null || dailyForecast.size() == 0) {
            return null;
        }
        // Only the first result element's forecast list is converted.
        DialyForecastResponse.DailyForecastBean dailyForecastBean = dailyForecast.get(0);
        if (dailyForecastBean == null) {
            return null;
        }
        List<DialyForecastResponse.DailyForecastBean.ForecastBean> dailyForecasts =
                dailyForecastBean.getForecast();
        // Unlike the hourly methods, an empty forecast list here also gives null.
        if (dailyForecasts == null || dailyForecasts.size() == 0) {
            return null;
        }
        LibLogger.i(TAG, "transferDailyWeathersStruct dailyForecasts.size=" + dailyForecasts.size());

        ArrayList<Weather> weathers = new ArrayList<>();
        Weather weather;
        for (DialyForecastResponse.DailyForecastBean.ForecastBean forecastBean : dailyForecasts) {
            if (forecastBean == null) {
                continue;
            }
            try {
                weather = new Weather();
                String forecastTime = forecastBean.getForecasttime();
                weather.setLocalDate(forecastTime);

                Calendar calendarFromTimeString_YMD =
                        TimeTools.getCalendarFromTimeString_YMD(forecastTime);
                if (calendarFromTimeString_YMD != null) {
                    weather.setEpochDate(calendarFromTimeString_YMD.getTimeInMillis());
                }
                // The am weather index sets the day icon and the day description, and the pm index
                // sets the night icon; the pm description is not copied.
                weather.setWeatherTypeIcon(WeatherConverter.getWeatherType(forecastBean
                        .getWeather_index_am()));
                weather.setWeatherDescription(forecastBean.getWeather_am());
                weather.setWeatherTypeIconNight(WeatherConverter.getWeatherType(forecastBean
                        .getWeather_index_pm()));
                // The am temperature becomes the maximum and the pm temperature the minimum, each
                // set only when it parses.
                Double maxTemperatureLine =
                        CommonUtils.stringToDouble(forecastBean.getTemperature_am());
                if (maxTemperatureLine != null) {
                    Measurement maxLine = new Measurement(maxTemperatureLine, "",
                            WeatherConstants.UNIT_TEMP_CELSIUS);
                    weather.setMaxTemperature(maxLine);
                }
                Double minTemperatureLine =
                        CommonUtils.stringToDouble(forecastBean.getTemperature_pm());
                if (minTemperatureLine != null) {
                    Measurement minLine = new Measurement(minTemperatureLine, "",
                            WeatherConstants.UNIT_TEMP_CELSIUS);
                    weather.setMinTemperature(minLine);
                }

                weathers.add(weather);
            } catch (Exception e) {
                throw new Exception(e);
            }
        }
        LibLogger.i(TAG, "transferDailyWeathersStruct weathers.size=" + weathers.size());
        return weathers;
    }

    /**
     * 获取七天数据
     *
     * @param dialyForecastResult 原始数据
     * @return 七天解析后的结果
     */
    static ArrayList<Weather> transferDailyWeathersStructAbroad(
            DialyForecastAbroadResponse dialyForecastResult) throws Exception {
        if (dialyForecastResult == null) {
            return null;
        }

        List<DialyForecastAbroadResponse.ResultBean> dailyForecast = dialyForecastResult
                .getResult();
        // Same guard order as the domestic daily method: null response, empty result, null first
        // element, and empty forecast all give null.
        if (dailyForecast == null || dailyForecast.isEmpty()) {
            return null;
        }
        DialyForecastAbroadResponse.ResultBean dailyForecastBean = dailyForecast.get(0);
        if (dailyForecastBean == null) {
            return null;
        }
        List<DialyForecastAbroadResponse.ResultBean.ForecastBean> forecastBeans =
                dailyForecastBean.getForecast();
        if (forecastBeans == null || forecastBeans.isEmpty()) {
            return null;
        }

        LibLogger.i(TAG, "transferDailyWeathersStruct abroad forecastBeans.size=" + forecastBeans
                .size());
        ArrayList<Weather> weathers = new ArrayList<>();
        Weather weather;
        // Null entries are skipped before the limit check, so they do not use up any of the seven
        // slots.
        for (DialyForecastAbroadResponse.ResultBean.ForecastBean bean : forecastBeans) {
            if (bean == null) {
                continue;
            }
            // The list stops at seven days; for a source sending ten valid days, only the first
            // seven are converted and the rest are dropped.
            if (weathers.size() == 7) {
                break;
            }
            try {
                weather = new Weather();
                String date = bean.getValidDate();
                weather.setLocalDate(date);

                Calendar calendarFromTimeString_YMD =
                        TimeTools.getCalendarFromTimeString_YMD(date);
                if (calendarFromTimeString_YMD != null) {
                    weather.setEpochDate(calendarFromTimeString_YMD.getTimeInMillis());
                }
                DialyForecastAbroadResponse.ResultBean.ForecastBean.DayBean day = bean
                        .getDay();
                // Day and night icons are set only when their block exists and has a non-empty
                // icon code, so a missing night block leaves only the day icon.
                if (day != null && !TextUtils.isEmpty(day.getIcon())) {
                    weather.setWeatherTypeIcon(WeatherConverter.getWeatherType(day.getIcon()));
                }
                DialyForecastAbroadResponse.ResultBean.ForecastBean.NightBean night = bean
                        .getNight();
                if (night != null && !TextUtils.isEmpty(night.getIcon())) {
                    weather.setWeatherTypeIconNight(WeatherConverter.getWeatherType(night
                            .getIcon()));
                }
                // Max and min temperatures come as ints from the bean, so each is always set and
                // there is no parse-failure branch as in the string-based parsers.
                int maxTemp = bean.getMaxTemp();
                Measurement maxLine = new Measurement(Double.valueOf(maxTemp), "",
                        WeatherConstants.UNIT_TEMP_CELSIUS);
                weather.setMaxTemperature(maxLine);

                int minTemp = bean.getMinTemp();
                Measurement minLine = new Measurement(Double.valueOf(minTemp), "",
                        WeatherConstants.UNIT_TEMP_CELSIUS);
                weather.setMinTemperature(minLine);

                // 日出日落
                weather.setSunRise(TimeTools.generateHourAndMinuteString(bean.getRise()));
                weather.setSunSet(TimeTools.generateHourAndMinuteString(bean.getSet()));

                weathers.add(weather);
            } catch (Exception e) {
                throw new Exception(e);
            }
        }
        LibLogger.i(TAG, "transferDailyWeathersStruct weathers.size=" + weathers.size());
        return weathers;
    }

    /**
     * 指数信息（9种）
     *
     * @return 指数信息解析后的结果
     */
    static Weather transferIndexData(Index9TypeResponse originalModel) throws Exception {
        if (originalModel == null) {
            return null;
        }
        List<Index9TypeResponse.IndexTypeBean> weatherBeans = originalModel.getResult();
        if (weatherBeans == null || weatherBeans.size() == 0) {
            return null;
        }
        // Only the first result element's index list is used.
        Index9TypeResponse.IndexTypeBean weatherBean = weatherBeans.get(0);
        if (weatherBean == null) {
            return null;
        }
        List<Index9TypeResponse.IndexTypeBean.IndexBean> indexBeans = weatherBean.getIndex();
        if (indexBeans == null || indexBeans.size() == 0) {
            return null;
        }
        LibLogger.i(TAG, "transferIndexData indexBeans.size=" + indexBeans.size());
        // The result is a Weather that carries only index information; its other fields stay at
        // their defaults.
        Weather indexData = new Weather();
        IndexInfoList indices = new IndexInfoList();
        // Each recognized index type code adds one IndexInfo, with the raw code kept as the type
        // string next to the mapped constant.
        for (Index9TypeResponse.IndexTypeBean.IndexBean indexBean : indexBeans) {
            if (indexBean == null) {
                continue;
            }
            try {
                IndexInfoList.IndexInfo indexInfo = new IndexInfoList.IndexInfo();
                indexInfo.setLevel(indexBean.getIndex_level());
                String type = indexBean.getIndex_type();
                indexInfo.setTypeString(type);
                // Eight codes are recognized here, each compared without regard to case.
                if ("co".equalsIgnoreCase(type)) {
                    indexInfo.setType(WeatherConstants.INDEX_TYPE_FACE);
                } else if ("ct".equalsIgnoreCase(type)) {
                    indexInfo.setType(WeatherConstants.INDEX_TYPE_CLOTH);
                } else if ("dy".equalsIgnoreCase(type)) {
                    indexInfo.setType(WeatherConstants.INDEX_TYPE_FISHING);
                } else if ("tr".equalsIgnoreCase(type)) {
                    indexInfo.setType(WeatherConstants.INDEX_TYPE_TRAVEL);
                } else if ("gm".equalsIgnoreCase(type)) {
                    indexInfo.setType(WeatherConstants.INDEX_TYPE_MEDICINE);
                } else if ("uv".equalsIgnoreCase(type)) {
                    indexInfo.setType(WeatherConstants.INDEX_TYPE_UV);
                } else if ("xc".equalsIgnoreCase(type)) {
                    indexInfo.setType(WeatherConstants.INDEX_TYPE_CAR);
                } else if ("yd".equalsIgnoreCase(type)) {
                    indexInfo.setType(WeatherConstants.INDEX_TYPE_SPORTS);
                } else {
                    // An unknown code is logged and skipped through continue, so no IndexInfo is
                    // added for it. A list of nothing but unknown codes still returns a Weather
                    // with an empty index list, not null.
                    Log.i(TAG, "no such index type:" + type);
                    continue;
                }
                indices.add(indexInfo);
            } catch (Exception e) {
                throw new Exception(e);
            }
        }
        // The index list is attached even when empty, so callers can tell "no recognized indices"
        // apart from a null return.
        indexData.setIndexInfos(indices);
        LibLogger.i(TAG, "transferIndexData indexInfos.size=" + indices.size());
        return indexData;
    }

    /**
     * 指数信息（7种，海外）
     *
     * @return 指数信息解析后的结果
     */
    static Weather transferIndexDataAbraod(Index7TypeAbroadResponse originalModel)
            throws Exception {
        if (originalModel == null) {
            return null;
        }
        List<Index7TypeAbroadResponse.ResultBean> weatherBeans = originalModel.getResult();
        if (weatherBeans == null || weatherBeans.size() == 0) {
            return null;
        }
        Index7TypeAbroadResponse.ResultBean weatherBean = weatherBeans.get(0);
        if (weatherBean == null) {
            return null;
        }
        List<Index7TypeAbroadResponse.ResultBean.IBean> indexBeans = weatherBean.getI();
        if (indexBeans == null || indexBeans.size() == 0) {
            return null;
        }
        LibLogger.i(TAG, "transferIndexDataAbraod indexBeans.size=" + indexBeans.size());
        Weather indexData = new Weather();
        IndexInfoList indices = new IndexInfoList();
        for (Index7TypeAbroadResponse.ResultBean.IBean indexBean : indexBeans) {
            if (indexBean == null) {
                continue;
            }
            try {
                IndexInfoList.IndexInfo indexInfo = new IndexInfoList.IndexInfo();
                indexInfo.setLevel(indexBean.getIndex_level());
                String type = indexBean.getIndex_type();
                indexInfo.setTypeString(type);

                // The abroad source uses its own set of seven codes; "dy", "gm", "uv" and "xc" map
                // to the same constants as in the domestic method, and the other three map to
                // constants found only here.
                if ("dy".equalsIgnoreCase(type)) {
                    indexInfo.setType(WeatherConstants.INDEX_TYPE_FISHING);
                } else if ("gm".equalsIgnoreCase(type)) {
                    indexInfo.setType(WeatherConstants.INDEX_TYPE_MEDICINE);
                } else if ("uv".equalsIgnoreCase(type)) {
                    indexInfo.setType(WeatherConstants.INDEX_TYPE_UV);
                } else if ("xc".equalsIgnoreCase(type)) {
                    indexInfo.setType(WeatherConstants.INDEX_TYPE_CAR);
                } else if ("pb".equalsIgnoreCase(type)) {
                    indexInfo.setType(WeatherConstants.INDEX_TYPE_RUNNING);
                } else if ("cl".equalsIgnoreCase(type)) {
                    indexInfo.setType(WeatherConstants.INDEX_TYPE_MORNING_EXERCISE);
                } else if ("qc".equalsIgnoreCase(type)) {
                    indexInfo.setType(WeatherConstants.INDEX_TYPE_BIKE);
                } else {
                    // As in the domestic method, unknown codes are logged and dropped rather than
                    // failing the conversion.
                    Log.i(TAG, "no such index type:" + type);
                    continue;
                }

                indices.add(indexInfo);
            } catch (Exception e) {
                throw new Exception(e);
            }
        }
        indexData.setIndexInfos(indices);
        LibLogger.i(TAG, "transferIndexData indexInfos.size=" + indices.size());
        return indexData;
    }

    /**
     * 天气质量参数
     *
     * @return 天气质量参数解析后的结果
     */
    static Weather transferAirData(AirQualityResponse originalModel) throws Exception {
        if (originalModel == null) {
            return null;
        }
        List<AirQualityResponse.AirQualityBean> airQualityBeans = originalModel.getResult();
        if (airQualityBeans == null || airQualityBeans.size() == 0) {
            return null;
        }
        LibLogger.i(TAG, "transferAirData airQualityBeans.size=" + airQualityBeans.size());
        // Only the first air-quality element is read.
        AirQualityResponse.AirQualityBean airQuality = airQualityBeans.get(0);
        if (airQuality == null) {
            return null;
        }
        // A Weather is returned whenever the first element is present, even when it has no P
        // block; in that case it has no air condition set.
        Weather conditionData = new Weather();
        AirQualityResponse.AirQualityBean.PBean pBean = airQuality.getP();
        if (pBean != null) {
            AirCondition airCondition = new AirCondition();
            // The AQI value and level are copied as given, with no parsing or range check here.
            airCondition.setAqi(pBean.getAQI());
            airCondition.setAqiLevel(pBean.getAQILEVEL());
            conditionData.setAirCondition(airCondition);
            LibLogger.i(TAG, "transferAirData" + airCondition);

        }
        return conditionData;
    }

    /**
     * 获取日出日落
     */
    static Weather transferSunriseAndSunset(SunRiseSetResponse originalModel)
            throws Exception {
        if (originalModel == null) {
            return null;
        }
        List<SunRiseSetResponse.SunRiseSetBean> sunRiseSetBeans = originalModel.getResult();
        if (sunRiseSetBeans == null || sunRiseSetBeans.size() == 0) {
            return null;
        }
        LibLogger.i(TAG, "transferSunriseAndSunset.size=" + sunRiseSetBeans.size());
        // Only the first element's combined sunrise and sunset string is used.
        SunRiseSetResponse.SunRiseSetBean sunRiseSetBean = sunRiseSetBeans.get(0);
        if (sunRiseSetBean == null) {
            return null;
        }
        Weather sunDatas = new Weather();
        String sunriseAndSetStr = sunRiseSetBean.getSunrise_sunset();
        LibLogger.i(TAG, "transferSunriseAndSunset:" + sunriseAndSetStr);
        // An empty or null string gives null, even though a Weather was already created above.
        if (TextUtils.isEmpty(sunriseAndSetStr)) {
            return null;
        }
        // The pipe is escaped because String.split takes a regular expression, and an unescaped
        // pipe would match the empty string and split between every character.
        String splitStr = "\\|";
        String[] sunArray = sunriseAndSetStr.split(splitStr);
        if (sunArray != null) {
            LibLogger.i(TAG, "transferSunriseAndSunset split= " + Arrays.toString
                    (sunArray));
        }

        // Exactly two parts are needed: "06:12|18:40" sets sunrise "06:12" and sunset "18:40". Any
        // other count returns a Weather with neither value set.
        if (sunArray != null && sunArray.length == 2) {
            sunDatas.setSunRise(sunArray[0]);
            sunDatas.setSunSet(sunArray[1]);
        }
        return sunDatas;
    }

    /***
     * 获取预警信息
     */

    static AlertInfo transferAlertsStruct(WarningResponse originalModel) throws Exception {
        // Returns an AlertInfo for only the first warning of the first result element; any further
        // warnings are ignored.
        if (originalModel == null) {
            return null;
        }
        List<WarningResponse.WarningBean> warningBeans = originalModel.getResult();
        if (warningBeans == null || warningBeans.size() == 0) {
            return null;
        }
        LibLogger.i(TAG, "transferAlertsStruct.size=" + warningBeans.size());
        WarningResponse.WarningBean warningBean = warningBeans.get(0);
        if (warningBean == null) {
            return null;
        }

        // A missing or empty warning list gives null, which callers can read as no active alert.
        List<WarningResponse.WarningBean.WBean> wBeans = warningBean.getW();
        if (wBeans == null || wBeans.size() == 0) {
            return null;
        }

        WarningResponse.WarningBean.WBean alertBean = wBeans.get(0);
        if (alertBean == null) {
            return null;
        }
        AlertInfo alertInfo = new AlertInfo();
        // Only the alert id and content text are copied into AlertInfo; other warning fields are
        // not carried over.
        alertInfo.setAlertid(alertBean.getAlertid());
        alertInfo.setText(alertBean.getContent());
        LibLogger.i(TAG, "transferAlertsStruct alertInfo=" + alertInfo);
        return alertInfo;
    }
}
