/*
 * Wraps a music-control switch into a command frame: the constructor stores the caller's value
 * unchecked, and both createCommand and getAllToBleCommand produce the command and key bytes
 * followed by that one-byte value.
 */
package com.talletia.sports.ble.tellavio.shortConmand;

import com.talletia.sports.ble.tellavio.data.BaseCommandData;
import com.talletia.sports.ble.tellavio.data.ByteData;
import com.talletia.sports.ble.tellavio.data.ByteDataList;

import java.util.Collections;
import java.util.List;

/**
 * 音乐播放控制
 */
public class MusicControl extends BaseCommandData{
    private static final ByteData CMD=new ByteData(1).setData(3);
    private static final ByteData KEY=new ByteData(1).setData(0x2A);

    /**
     * Expected values for the constructor argument; nothing in this class enforces them.
     */
    public static final int MUSIC_CONTROL_ON=0xAA;
    public static final int MUSIC_CONTROL_OFF=0x55;

    private ByteData onOff=new ByteData(1);

    public MusicControl(int on){
        onOff.setData(on);
    }

    @Override
    public byte[] createCommand(){
        return new ByteDataList.Builder().add(CMD).add(KEY)
                .add(onOff).build().getArray();
    }

    @Override
    public List<byte[]> getAllToBleCommand(){
        return Collections.singletonList(createCommand());
    }
}
