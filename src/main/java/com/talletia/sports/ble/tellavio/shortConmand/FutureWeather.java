/*
 * Holds one day of forecast as three one-byte fields: weather type, maximum and minimum
 * temperature. It builds no command itself; getByteDataList hands the fields out in that order.
 */
package com.talletia.sports.ble.tellavio.shortConmand;

import com.talletia.sports.ble.tellavio.data.ByteData;

import java.util.ArrayList;

/**
 * 该类为 天气预告 数据发送类
 */
public class FutureWeather {

    private ByteData weatherType = new ByteData(1); // 1 byte

    private ByteData maxTemp = new ByteData(1); // 1 byte

    private ByteData minTemp = new ByteData(1); // 1 byte
    /**
     * Starts at 0 and grows by the three fields' byte counts on every getByteDataList call, so it
     * is only meaningful after that call.
     */
    private int totalByteCount =0;

    public FutureWeather(int weatherType, int maxTemp, int minTemp) {
        this.weatherType.setData(weatherType);
        this.maxTemp.setData(maxTemp);
        this.minTemp.setData(minTemp);
    }
    public ArrayList<ByteData> getByteDataList(){
        ArrayList<ByteData> byteDataList = new ArrayList<>(); // 3 byte
        byteDataList.add(this.weatherType);
        totalByteCount+=this.weatherType.getByteCount();
        byteDataList.add(this.maxTemp);
        totalByteCount+=this.maxTemp.getByteCount();
        byteDataList.add(this.minTemp);
        totalByteCount+=this.minTemp.getByteCount();
        return byteDataList;
    }
    public int getTotalByteCount(){
        return this.totalByteCount;
    }
}
