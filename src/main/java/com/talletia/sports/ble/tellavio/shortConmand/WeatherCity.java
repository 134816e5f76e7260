/*
 * Encodes a city name for the weather frame as UTF-8, with a length byte followed by a 17-byte
 * name field, after the command and key bytes. A name longer than 17 encoded bytes is only logged,
 * leaving the length and name fields as constructed.
 */
package com.talletia.sports.ble.tellavio.shortConmand;

import com.talletia.sports.ble.Util;
import com.talletia.sports.ble.tellavio.data.BaseCommandData;
import com.talletia.sports.ble.tellavio.data.ByteData;
import com.talletia.sports.ble.tellavio.data.ByteDataList;
import com.talletia.sports.utils.Logs;

import java.util.List;

import kotlin.text.Charsets;

public class WeatherCity extends BaseCommandData {

    private static String TAG="WeatherCity";
    private static ByteData CMD=new ByteData(1).setData(10);
    private static ByteData KEY=new ByteData(1).setData(2);

    private ByteData nameLength=new ByteData(1);
    private ByteData cityName=new ByteData(17).setData(new byte[17]);

    public WeatherCity(String name){

        byte[] nameBytes=name.getBytes(Charsets.UTF_8);
        Logs.d(TAG,"nameBytes = "+ Util.bytesToHexString(nameBytes)+
                "  nameBytes length = "+nameBytes.length);
        // The limit counts bytes, not characters: six ASCII letters take 6 bytes, but a CJK
        // character takes 3 in UTF-8, so six of them need 18 and are rejected.
        if(nameBytes.length>17){
            Logs.e(TAG,"city name out of range name = "+name);
        }else {
            System.arraycopy(nameBytes,0,cityName.getByteArray(),0,nameBytes.length);
            cityName.setData(nameBytes);
            nameLength.setData(nameBytes.length);
        }


    }
    
    @Override
    public byte[] createCommand(){
        return new ByteDataList.Builder().add(CMD).add(KEY).
                add(nameLength).add(cityName).build().getArray();
    }

    @Override
    public List<byte[]> getAllToBleCommand(){
        return null;
    }
}
