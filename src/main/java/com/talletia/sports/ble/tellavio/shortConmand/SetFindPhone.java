/*
 * Builds the find-phone command: the constructor turns a boolean into one of two private switch
 * codes and stores the timeout unchanged, and createCommand appends both after the command and key
 * bytes.
 */
package com.talletia.sports.ble.tellavio.shortConmand;

import com.talletia.sports.ble.tellavio.data.BaseCommandData;
import com.talletia.sports.ble.tellavio.data.ByteData;
import com.talletia.sports.ble.tellavio.data.ByteDataList;

import java.util.Collections;
import java.util.List;

/**
 * 寻找手机
 */
public class SetFindPhone extends BaseCommandData{

    private static final ByteData CMD=new ByteData(1).setData(3);
    private static final ByteData KEY=new ByteData(1).setData(0x26);

    /**
     * Private, so callers choose through the boolean constructor argument rather than these codes.
     */
    private static final int FIND_PHONE_OPEN=0xAA;
    private static final int FIND_PHONE_OFF=0x55;

    //默认寻机上问60秒
    public static final int FIND_PHONE_DEFAULT_TIME_OUT = 60;

    private ByteData onOff=new ByteData(1);
    private ByteData timeOut=new ByteData(1);


    public SetFindPhone(boolean onOff,int timeOutSeconds){

        if(onOff){
            this.onOff.setData(FIND_PHONE_OPEN);
        }else {
            this.onOff.setData(FIND_PHONE_OFF);
        }

        // The timeout goes into a single byte; FIND_PHONE_DEFAULT_TIME_OUT of 60 is one value
        // callers can pass.
        this.timeOut.setData(timeOutSeconds);

    }

    @Override
    public byte[] createCommand(){
        return new ByteDataList.Builder().add(CMD).add(KEY).
                add(onOff).add(timeOut).build().getArray();
    }

    @Override
    public List<byte[]> getAllToBleCommand(){
        return Collections.singletonList(createCommand());

    }
}
