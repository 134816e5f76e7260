/*
 * Builds the weather on/off command by mapping the boolean constructor argument to WEATHER_ON or
 * WEATHER_OFF and appending that byte after the command and key bytes.
 */
package com.talletia.sports.ble.tellavio.shortConmand;

import com.talletia.sports.ble.tellavio.data.BaseCommandData;
import com.talletia.sports.ble.tellavio.data.ByteData;
import com.talletia.sports.ble.tellavio.data.ByteDataList;

import java.util.Collections;
import java.util.List;

/**
 * 设置天气开关
 */
public class WeatherControl extends BaseCommandData{
    private static final ByteData CMD=new ByteData(1).setData(3);
    private static final ByteData KEY=new ByteData(1).setData(0x2D);

    /**
     * Only these two values reach the switch byte, since the constructor takes a boolean.
     */
    public static final int WEATHER_ON=1;
    public static final int WEATHER_OFF=0;

    private ByteData onOff=new ByteData(1);

    public WeatherControl(boolean on){
        if(on){
            onOff.setData(WEATHER_ON);
        }else {
           onOff.setData(WEATHER_OFF);
        }
    }

    @Override
    public byte[] createCommand(){
        return new ByteDataList.Builder().add(CMD).add(KEY).
                add(onOff).build().getArray();
    }

    @Override
    public List<byte[]> getAllToBleCommand(){
       // Returns an immutable one-element list holding a freshly built frame.
       return Collections.singletonList(createCommand());
    }
}
