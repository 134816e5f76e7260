/*
 * Packs current and forecast weather into one command byte array. The constructor loads seven
 * single-slot ByteData fields and keeps three FutureWeather objects. createCommand then joins them
 * through a ByteDataList builder in this order: two fixed leading bytes, the seven fields, then
 * the byte lists of the three forecasts. The integer constants are the weather type codes a caller
 * passes as weatherType.
 */
package com.talletia.sports.ble.tellavio.shortConmand;

import com.talletia.sports.ble.tellavio.data.BaseCommandData;
import com.talletia.sports.ble.tellavio.data.ByteData;
import com.talletia.sports.ble.tellavio.data.ByteDataList;

import java.util.List;

public class WeatherData extends BaseCommandData {
    private static String TAG = "WeatherData";
    /**
     * Weather type codes for the weatherType argument. The trailing notes name each condition;
     * codes 0x14 to 0x45 carry only their hex value in the name.
     */
    public static final int WEATHER_TYPE_SUNNY = 0x01;//晴
    public static final int WEATHER_TYPE_CLOUDY = 0x02;//多云
    public static final int WEATHER_TYPE_OVERCAST = 0x03;//阴
    public static final int WEATHER_TYPE_RAINY = 0x04;//雨
    public static final int WEATHER_TYPE_SHOWER = 0x05;//阵雨
    public static final int WEATHER_TYPE_THUNDER_SHOWER = 0x06;//雷阵雨
    public static final int WEATHER_TYPE_SNOW = 0x07;//雪
    public static final int WEATHER_TYPE_FREEZING_RAIN = 0x08;//雨夹雪
    public static final int WEATHER_TYPE_TYPHOON = 0x09;//台风
    public static final int WEATHER_TYPE_SANDSTORM = 0x0A;//沙尘暴
    public static final int WEATHER_TYPE_NIGHT_SUNNY = 0x0B;//晚上晴
    public static final int WEATHER_TYPE_NIGHT_CLOUDY = 0x0C;//晚上多云
    public static final int WEATHER_TYPE_HOT = 0x0D;//热
    public static final int WEATHER_TYPE_COLD = 0x0E;//冷
    public static final int WEATHER_TYPE_COOL_BREEZE = 0x0F;//微风
    public static final int WEATHER_TYPE_HIGH_WIND = 0x10;//大风
    public static final int WEATHER_TYPE_FOG = 0x11;//雾
    public static final int WEATHER_TYPE_RAINSTORM = 0x12;//暴雨
    public static final int WEATHER_TYPE_CLOUDY_TO_SUNNY = 0x13;//阴转晴
    public static final int WEATHER_TYPE_0X14 = 0x14;
    public static final int WEATHER_TYPE_0X15 = 0x15;
    public static final int WEATHER_TYPE_0X16 = 0x16;
    public static final int WEATHER_TYPE_0X17 = 0x17;
    public static final int WEATHER_TYPE_0X18 = 0x18;
    public static final int WEATHER_TYPE_0X19 = 0x19;
    public static final int WEATHER_TYPE_0X20 = 0x20;
    public static final int WEATHER_TYPE_0X21 = 0x21;
    public static final int WEATHER_TYPE_0X22 = 0x22;
    public static final int WEATHER_TYPE_0X23 = 0x23;
    public static final int WEATHER_TYPE_0X24 = 0x24;
    public static final int WEATHER_TYPE_0X25 = 0x25;
    public static final int WEATHER_TYPE_0X26 = 0x26;
    public static final int WEATHER_TYPE_0X27 = 0x27;
    public static final int WEATHER_TYPE_0X28 = 0x28;
    public static final int WEATHER_TYPE_0X29 = 0x29;
    public static final int WEATHER_TYPE_0X30 = 0x30;
    public static final int WEATHER_TYPE_0X31 = 0x31;
    public static final int WEATHER_TYPE_0X32 = 0x32;
    public static final int WEATHER_TYPE_0X33 = 0x33;
    public static final int WEATHER_TYPE_0X34 = 0x34;
    public static final int WEATHER_TYPE_0X35 = 0x35;
    public static final int WEATHER_TYPE_0X36 = 0x36;
    public static final int WEATHER_TYPE_0X37 = 0x37;
    public static final int WEATHER_TYPE_0X38 = 0x38;
    public static final int WEATHER_TYPE_0X39 = 0x39;
    public static final int WEATHER_TYPE_0X40 = 0x40;
    public static final int WEATHER_TYPE_0X41 = 0x41;
    public static final int WEATHER_TYPE_0X42 = 0x42;
    public static final int WEATHER_TYPE_0X43 = 0x43;
    public static final int WEATHER_TYPE_0X44 = 0x44;
    public static final int WEATHER_TYPE_0X45 = 0x45;
    /**
     * Catch-all type code, set apart from the numbered run above.
     */
    public static final int WEATHER_TYPE_OTHER = 0xFF;//其他
    /**
     * Static leading bytes shared by every instance and written at the front of each frame, CMD
     * first and then KEY.
     */
    private static ByteData CMD = new ByteData(1).setData(0x0A);
    private static ByteData KEY = new ByteData(1).setData(0x01);

    /**
     * Per-instance readings, each created with length 1, so each current value takes one slot in
     * the frame. They are written only by the constructor and read only in createCommand.
     */
    private ByteData weatherType = new ByteData(1);
    private ByteData currentTemp = new ByteData(1);
    private ByteData maxTemp = new ByteData(1);
    private ByteData minTemp = new ByteData(1);
    private ByteData humidity = new ByteData(1);
    private ByteData uv = new ByteData(1);
    private ByteData pm = new ByteData(1);
    /**
     * Forecast entries appended in order 1, 2, 3. Each must be non-null by the time createCommand
     * runs, because its getByteDataList is called with no check.
     */
    private FutureWeather futureWeather1;
    private FutureWeather futureWeather2 ;
    private FutureWeather futureWeather3 ;
    /**
     * Copies each int into its ByteData slot and stores the forecasts as given. No range check is
     * made here, so any handling of values that do not fit a slot happens in ByteData.setData.
     */
    public WeatherData(int weatherType, int currentTemp, int maxTemp,int minTemp,int humidity,int uv,int pm,
                       FutureWeather futureWeather1,FutureWeather futureWeather2,FutureWeather futureWeather3){
        this.weatherType.setData(weatherType);
        this.currentTemp.setData(currentTemp);
        this.maxTemp.setData(maxTemp);
        this.minTemp.setData(minTemp);
        this.humidity.setData(humidity);
        this.uv.setData(uv);
        this.pm.setData(pm);
        this.futureWeather1 =futureWeather1;
        this.futureWeather2 =futureWeather2;
        this.futureWeather3 =futureWeather3;
    }

    /**
     * Frame layout is CMD, KEY, weatherType, currentTemp, maxTemp, minTemp, humidity, uv, pm, then
     * forecasts 1 to 3. That gives nine leading slots before the forecast data. Each call builds a
     * fresh array from the current field values, so repeated calls give the same bytes unless the
     * forecasts change.
     */
    @Override
    public byte[] createCommand() {
        return new ByteDataList.Builder().
                add(CMD).add(KEY).
                add(weatherType).add(currentTemp).add(maxTemp).add(minTemp).
                add(humidity).add(uv).add(pm).
                addAll(futureWeather1.getByteDataList()).addAll(futureWeather2.getByteDataList()).addAll(futureWeather3.getByteDataList()).
                build().getArray();
    }

    @Override
    public List<byte[]> getAllToBleCommand() {
        return null;
    }
}
