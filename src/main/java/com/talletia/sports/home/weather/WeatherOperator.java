/*
 * Turns the phone's location into weather data for a connected watch. It starts a Baidu
 * LocationClient and waits for a location or diagnostic callback. It then asks GetWeatherWorker
 * for weather, using coordinates plus an address when all four address parts are known and the
 * worker's own located-city fetch otherwise. doGetWeatherData turns the WeatherInfo into a
 * WeatherData with three FutureWeather days, reports the city or an error message to the listener,
 * saves the city and data to SharedPreferences and pushes both to the watch. The location client
 * is static, so all instances share it, and each call registers this instance's listener.
 */
package com.talletia.sports.home.weather;

import android.location.Address;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talletia.sports.R;
import com.talletia.sports.SportsApplication;
import com.talletia.sports.ble.CmdTransmissionController;
import com.talletia.sports.ble.GTDeviceFunProxy;
import com.talletia.sports.ble.tellavio.shortConmand.FutureWeather;
import com.talletia.sports.ble.tellavio.shortConmand.WeatherData;
import com.talletia.sports.utils.SharedPreferencesManager;
import com.talletia.sports.watch.WatchManager;
import com.talletia.weather.sdk.model.api.GetWeatherWorker;
import com.talletia.weather.sdk.model.api.WeatherDetail;
import com.talletia.weather.sdk.model.api.WeatherInfo;
import com.talletia.weather.sdk.model.city.City;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WeatherOperator {
    private static final String TAG = "WeatherOperator";

    /**
     * 30 * 60 * 1000 = 1,800,000 ms, i.e. thirty minutes; only the located-city fetch passes it,
     * the coordinate fetch does not.
     */
    private static final long INTERVAL = 30 * 60 * 1000L;

    /**
     * Diagnostic codes read by onLocDiagnosticMessage and getLocErrMsg; code 8 also triggers the
     * fallback located-city fetch when locType is 167.
     */
    public static final int LOC_DIAGNOSTIC_TYPE_NEED_CHECK_NET = 3;
    public static final int LOC_DIAGNOSTIC_TYPE_NEED_CHECK_LOC_PERMISSION = 4;
    public static final int LOC_DIAGNOSTIC_TYPE_NEED_OPEN_PHONE_LOC_SWITCH = 5;
    public static final int LOC_DIAGNOSTIC_TYPE_NEED_INSERT_SIMCARD_OR_OPEN_WIFI = 6;
    public static final int LOC_DIAGNOSTIC_TYPE_SERVER_FAIL = 8;
    /**
     * SDK weather codes that fall outside WEATHER_LIST's index range, so getWeatherType maps each
     * one by hand.
     */
    private static final int ORG_WEATHER_STRONG_FOG = 49;
    private static final int ORG_WEATHER_RAIN = 301;
    private static final int ORG_WEATHER_SNOW = 302;
    private static final int ORG_WEATHER_DENSE_FOG = 57;
    private static final int ORG_WEATHER_EXTRA_HEAVY_FOG = 58;
    private static final int ORG_WEATHER_HAZE = 53;
    private static final int ORG_WEATHER_MODERATE_HAZE = 54;
    private static final int ORG_WEATHER_SEVERE_HAZE = 55;
    private static final int ORG_WEATHER_EXTRA_SEVERE_HAZE = 56;
    /** The weather types list */
    private final static int[] WEATHER_LIST = { 0x0001, 0x0002, 0x0003, 0x0012,
                                                0x0006, 0x0014, 0x0008, 0x0015,
                                                0x0016, 0x0017, 0x0005, 0x0018,
                                                0x0019, 0x0020, 0x0021, 0x0022,
                                                0x0023, 0x0024, 0x0025, 0x0026,
                                                0x000A, 0x0027, 0x0028, 0x0029,
                                                0x0030, 0x0031, 0x0032, 0x0033,
                                                0x0034, 0x0035, 0x0036, 0x0037,
                                                0x0039
                                                };

    /**
     * Last city and weather built by doGetWeatherData; getCityName and getWeatherData fall back to
     * the saved preferences while these are empty.
     */
    private String mCityName;
    private OnGetWeatherDataListener mOnGetWeatherDataListener;
    private WeatherData mWeatherData;
    /**
     * Static, so it outlives each WeatherOperator and is reused by initLocationOption rather than
     * created again.
     */
    private static LocationClient mLocationClient;
    /**
     * Handles one result, then stops the client and removes itself, so a new fix needs another
     * startGetWeatherData call.
     */
    private BDAbstractLocationListener mBDLocationListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            //此处的BDLocation为定位结果信息类，通过它的各种get方法可获取定位相关的结果

            if ((bdLocation == null)  || (167 == bdLocation.getLocType())) {
                return;//不处理服务端定位失败的结果
            }

            //获取纬度信息
            double latitude = bdLocation.getLatitude();
            //获取经度信息
            double longitude = bdLocation.getLongitude();

            String country = bdLocation.getCountry();
            String province = bdLocation.getProvince();
            String city = bdLocation.getCity();
            String district = bdLocation.getDistrict();
            Log.d(TAG, "latitude = " + latitude + "longitude = " + longitude + "country = " + country + "province = " + province + "city = " + city + "district = " + district);
            // The coordinate fetch is used only when all four parts are non-null; if, for example,
            // district is null, the worker's own located-city fetch runs instead.
            if (country!= null && province != null && city != null && district != null) {
                // Province goes to admin area, city to sub-admin area and district to locality of
                // the one-entry list handed to the worker.
                Address currentLocAddress = new Address(Locale.getDefault());
                currentLocAddress.setLatitude(latitude);
                currentLocAddress.setLongitude(longitude);
                currentLocAddress.setCountryName(country);
                currentLocAddress.setAdminArea(province);
                currentLocAddress.setSubAdminArea(city);
                currentLocAddress.setLocality(district);
                Log.d(TAG, "address = " + currentLocAddress.toString());

                List<Address> list = new ArrayList<>();
                list.add(currentLocAddress);
                getWeatherDataFromServer(latitude, longitude, list);
            } else {
                getWeatherDataFromServer();
            }

            // Cleanup runs after the fetch call has been issued; the fetch result arrives through
            // its own callback.
            if (mLocationClient != null) {
                if ( mLocationClient.isStarted() ) {
                    mLocationClient.stop();
                }
                mLocationClient.unRegisterLocationListener(mBDLocationListener);
            }
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {
            super.onConnectHotSpotMessage(s, i);
        }

        @Override
        public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage) {
            super.onLocDiagnosticMessage(locType, diagnosticType, diagnosticMessage);
            Log.d(TAG, "locType = " + locType + "diagnosticType = " + diagnosticType + "diagnosticMessage = " + diagnosticMessage);
            // A network fix needs no action. Type 167 falls back to the located-city fetch only
            // with diagnostic 8 and otherwise does nothing. Any other type reports a mapped error
            // with a null city. Every branch then reaches the cleanup below.
            switch (locType) {
                case BDLocation.TypeNetWorkLocation: // network location succeeded
                    break;
                case 167: // server error
                    if (LOC_DIAGNOSTIC_TYPE_SERVER_FAIL == diagnosticType) {
                        getWeatherDataFromServer();
                    }
                    break;
                default:
                    if (mOnGetWeatherDataListener != null) {
                        mOnGetWeatherDataListener.OnWeatherDataCompletion(getLocErrMsg(diagnosticType), null);
                    }
                    break;
            }
            if (mLocationClient != null) {
                if ( mLocationClient.isStarted() ) {
                    mLocationClient.stop();
                }
                mLocationClient.unRegisterLocationListener(mBDLocationListener);
            }
        }
    };


    /**
     * errMsg is null on success and currentCity then carries the city; on failure errMsg is set
     * and city is null; both are null when the worker returned no WeatherInfo.
     */
    public interface OnGetWeatherDataListener {
        void OnWeatherDataCompletion(@Nullable String errMsg, @Nullable String currentCity);
    }

    public void setOnGetWeatherDataListener(OnGetWeatherDataListener onGetWeatherDataListener) {
        mOnGetWeatherDataListener = onGetWeatherDataListener;
    }

    /**
     * Each construction initializes the worker singleton with the application context before any
     * fetch can run.
     */
    public WeatherOperator() {
        GetWeatherWorker.self().init(SportsApplication.sAppContext);
    }

    /**
     * Only starts location; the weather fetch begins from a location-listener callback.
     */
    public void startGetWeatherData() {
        Log.d(TAG, "startGetWeatherData");
        initLocationOption();
    }

    /**
     * The listener is registered before start or requestLocation so the first result reaches it;
     * the address option is needed because the callback reads country, province, city and
     * district.
     */
    private void initLocationOption() {
        if (null == mLocationClient) {
            mLocationClient = new LocationClient(SportsApplication.sAppContext);
        }

        LocationClientOption option = new LocationClientOption();
        //设置定位条件
        mLocationClient.registerLocationListener(mBDLocationListener);
        option.setIsNeedAddress(true); //需要获得当前点的地址信息
        option.setOpenGps(true); //是否打开gps进行定位
        option.setLocationNotify(false);
        mLocationClient.setLocOption(option);

        // When an earlier call left the shared client running, requestLocation asks for a new fix
        // instead of starting it again.
        if (mLocationClient != null) {
            if (!mLocationClient.isStarted()) {
                mLocationClient.start();
                Log.d(TAG, "start");
            } else {
                mLocationClient.requestLocation();
                Log.d(TAG, "requestLocation");
            }
        }
    }

    /**
     * Turns a diagnostic code into a localized message; any code not listed, such as 7, gets the
     * unknown-failure text.
     */
    private String getLocErrMsg(int locErrType) {
        if (LOC_DIAGNOSTIC_TYPE_NEED_CHECK_NET == locErrType) {
            return SportsApplication.sAppContext.getString(R.string.location_failed_need_check_net);
        } else if (LOC_DIAGNOSTIC_TYPE_NEED_CHECK_LOC_PERMISSION == locErrType) {
            return SportsApplication.sAppContext.getString(R.string.location_failed_need_check_loc_premission);
        } else if (LOC_DIAGNOSTIC_TYPE_NEED_OPEN_PHONE_LOC_SWITCH == locErrType) {
            return SportsApplication.sAppContext.getString(R.string.location_failed_need_open_loc_switch);
        } else if (LOC_DIAGNOSTIC_TYPE_NEED_INSERT_SIMCARD_OR_OPEN_WIFI == locErrType) {
            return SportsApplication.sAppContext.getString(R.string.location_failed_need_simcard_wifi);
        } else if (LOC_DIAGNOSTIC_TYPE_SERVER_FAIL == locErrType) {
            return SportsApplication.sAppContext.getString(R.string.location_failed_server_fail);
        } else {
            return SportsApplication.sAppContext.getString(R.string.location_failed_unkown);
        }
    }

    /**
     * Fallback that lets the weather SDK work out the city itself; the callback treats codes 0 and
     * 11 as data and any other code as an error message.
     */
    private void getWeatherDataFromServer() {
        Log.d(TAG, "fetchCurrentLocatedCityWeather");
        GetWeatherWorker.self().fetchCurrentLocatedCityWeather(INTERVAL, new GetWeatherWorker.WeatherDataCallback() {

            @Override
            public void onResult(int resultCode, final WeatherInfo weatherInfo) {
                Log.i(TAG, " resultCode=" + resultCode + " WeatherInfo=" + weatherInfo);
                // 0: request succeeded, 11: last successful data is shown
                if (resultCode == 0 || 11 == resultCode) {
                    doGetWeatherData(weatherInfo);
                }  else {
                    if (mOnGetWeatherDataListener != null) {
                        mOnGetWeatherDataListener.OnWeatherDataCompletion(getWeatherErrMsg(resultCode), null);
                    }
                }
            }
        });
    }

    /**
     * The primitive coordinates are boxed into Double here and sent as decimal strings together
     * with the address list.
     */
    private void getWeatherDataFromServer(final Double lat, final Double lon, final List<Address> list) {
        Log.d(TAG, "fetchWeatherByLatitudeAndLongitude");
        GetWeatherWorker.self().fetchWeatherByLatitudeAndLongitude(Double.toString(lat), Double.toString(lon), list, null, true, new GetWeatherWorker.WeatherDataCallback() {

            @Override
            public void onResult(int resultCode, final WeatherInfo weatherInfo) {
                Log.i(TAG, " resultCode=" + resultCode + " WeatherInfo=" + weatherInfo);
                // 0: request succeeded, 11: last successful data is shown
                if (resultCode == 0 || 11 == resultCode) {
                    doGetWeatherData(weatherInfo);
                } else {
                    if (mOnGetWeatherDataListener != null) {
                        mOnGetWeatherDataListener.OnWeatherDataCompletion(getWeatherErrMsg(resultCode), null);
                    }
                }
            }
        });
    }

    /**
     * These result codes are not the location diagnostic codes: 4 here means location failed,
     * while 4 in getLocErrMsg means permission; codes other than 1 to 4 get the generic weather
     * error.
     */
    private String getWeatherErrMsg(int resultCode) {
        if (1 == resultCode) {
            return SportsApplication.sAppContext.getString(R.string.location_failed_need_check_loc_premission);
        } else if (2 == resultCode) {
            return SportsApplication.sAppContext.getString(R.string.location_failed_need_open_loc_switch);
        } else if (4 == resultCode) {
            return SportsApplication.sAppContext.getString(R.string.location_failed);
        } else if (3 == resultCode) {
            return SportsApplication.sAppContext.getString(R.string.upgrade_no_network);
        }else {
            return SportsApplication.sAppContext.getString(R.string.error_qr_weather_result);
        }
    }

    /**
     * Order matters: the listener hears the city before the WeatherData is built, so it fires
     * before saving and before the watch push.
     */
    void doGetWeatherData(WeatherInfo weatherInfo) {
        Log.d(TAG, "doGetWeatherData");
        if (null == weatherInfo) {
            Log.d(TAG, "weatherInfo is null");
            if (mOnGetWeatherDataListener != null) {
                mOnGetWeatherDataListener.OnWeatherDataCompletion(null,null);
            }
            return;
        }

        mCityName = weatherInfo.getCity();
        if (mOnGetWeatherDataListener != null) {
            mOnGetWeatherDataListener.OnWeatherDataCompletion(null,mCityName);
        }

        WeatherDetail nowWeatherDetail = weatherInfo.getCurrent();
        int weatherType = getWeatherType (nowWeatherDetail.getWeatherType());
        Log.d(TAG, "getWeatherType = " + weatherType);
        // Math.round rounds half up, so 23.5 becomes 24 and -2.5 becomes -2.
        int nowTemp = Math.round(nowWeatherDetail.getCurrentTemp().floatValue());
        int maxTemp = Math.round(nowWeatherDetail.getMaxTemp().floatValue());
        int minTemp = Math.round(nowWeatherDetail.getMinTemp().floatValue());
        // A city without air quality (abroad) sends 0, as humidity and UV below are sent.
        int aqi = TextUtils.isEmpty(nowWeatherDetail.getAqiValue()) ? 0 : Integer.valueOf(nowWeatherDetail.getAqiValue());

        // A home city reads indexes 2 to 4.
        FutureWeather tomorrow;
        FutureWeather afterTomorrow;
        FutureWeather afterTwoDays;
        // Abroad cities read indexes 1 to 3, so their forecast list needs at least four entries;
        // home cities need at least five.
        if (!City.isHomeCityId(weatherInfo.getCityId())) {//国外城市
            Log.d(TAG, "is abroad city");
            tomorrow = getFutureWeather(weatherInfo.getDaysForecast().get(1));
            afterTomorrow = getFutureWeather(weatherInfo.getDaysForecast().get(2));
            afterTwoDays = getFutureWeather(weatherInfo.getDaysForecast().get(3));
        } else {
            tomorrow = getFutureWeather(weatherInfo.getDaysForecast().get(2));
            afterTomorrow = getFutureWeather(weatherInfo.getDaysForecast().get(3));
            afterTwoDays = getFutureWeather(weatherInfo.getDaysForecast().get(4));
        }

        // Arguments by position: weather type, current, max and min temperature, two zero fields,
        // AQI, then the three forecast days.
        mWeatherData = new WeatherData(weatherType,
                nowTemp,
                maxTemp,
                minTemp,
                0,
                0,
                aqi,
                tomorrow,
                afterTomorrow,
                afterTwoDays);

        Log.d(TAG, "mWeatherData = " + mWeatherData + "  mCityName = " + mCityName);
        // Saving comes before the connection check, so getCityName and getWeatherData return this
        // result even when no watch is connected.
        saveCityName();
        saveWeatherData();
        // The watch gets the data only while connected and while commands may be sent; otherwise
        // the saved copy is all that remains.
        if ( WatchManager.get().isWatchConnected() &&  CmdTransmissionController.canSendCmd()) {
            GTDeviceFunProxy.setWeather(mWeatherData);
            GTDeviceFunProxy.setWeatherCity(mCityName);
        }
    }

    /**
     * Forecast days carry only type, max and min; Math.round applies as for today, e.g. 17.4
     * becomes 17.
     */
    private FutureWeather getFutureWeather(WeatherDetail futureWeatherDetail ) {
        int weatherType = getWeatherType(futureWeatherDetail.getWeatherType());
        Log.d(TAG, "getWeatherType = " + weatherType);
        int maxTemp = Math.round(futureWeatherDetail.getMaxTemp().floatValue());
        int minTemp = Math.round(futureWeatherDetail.getMinTemp().floatValue());
        return new FutureWeather(weatherType, maxTemp, minTemp);
    }

    // Maps the SDK weather type to the watch weather type
    private int getWeatherType(int orgWeatherType) {
        Log.d(TAG, "org weather type = " + orgWeatherType);
        // Codes 0 to 32 index the 33-entry table directly. Rain, snow and the fog and haze codes
        // 49 and 53 to 58 each get their own value. Any other code, e.g. 100, becomes 0x00ff.
        if (orgWeatherType < WEATHER_LIST.length) {
            return WEATHER_LIST[orgWeatherType];
        }else if (orgWeatherType == ORG_WEATHER_RAIN) {
            return 4;
        } else if (orgWeatherType == ORG_WEATHER_SNOW) {
            return 7;
        } else if (orgWeatherType == ORG_WEATHER_STRONG_FOG) {
            return 0x0040;
        } else if (orgWeatherType == ORG_WEATHER_DENSE_FOG) {
            return 0x0044;
        } else if (orgWeatherType == ORG_WEATHER_EXTRA_HEAVY_FOG) {
            return 0x0045;
        } else if (orgWeatherType == ORG_WEATHER_HAZE) {
            return 0x0038;
        } else if (orgWeatherType == ORG_WEATHER_MODERATE_HAZE) {
            return 0x0041;
        } else if (orgWeatherType == ORG_WEATHER_SEVERE_HAZE) {
            return 0x0042;
        } else if (orgWeatherType == ORG_WEATHER_EXTRA_SEVERE_HAZE) {
            return 0x0043;
        } else
            return 0x00ff;
    }

    private void saveCityName() {
        // An empty name is not saved, so the last good city stays stored.
        if (!TextUtils.isEmpty(mCityName)) {
            SharedPreferencesManager.putString("local_city_saved", mCityName);
        }
    }

    private void saveWeatherData() {
        if (mWeatherData != null) {
            // Serialized with Gson so getWeatherData can rebuild the object from the same key.
            Gson gson = new Gson();
            String weatherDataString = gson.toJson(mWeatherData);
            SharedPreferencesManager.putString("local_weather_data_saved", weatherDataString);
        }
    }

    public WeatherData getWeatherData() {
        // Saved JSON is parsed on every call without being cached in mWeatherData; null comes back
        // when nothing was saved.
        if (mWeatherData == null) {
            Gson gson = new Gson();
            String weatherDataStr = SharedPreferencesManager.getString("local_weather_data_saved", null);
            if (!TextUtils.isEmpty(weatherDataStr)) {
                return gson.fromJson(weatherDataStr, new TypeToken<WeatherData>() {}.getType());
            }
        }
        return mWeatherData;
    }

    public String getCityName() {
        // An empty or null in-memory name falls back to the value stored by saveCityName.
        if (TextUtils.isEmpty(mCityName)) {
            return SharedPreferencesManager.getString("local_city_saved");
        }else {
            return mCityName;
        }
    }
}
