package com.talletia.sports.watch.source.device.data;

import com.talletia.sports.ble.Util;

import com.google.gson.Gson;
import com.talletia.sports.utils.Logs;

import com.talletia.sports.ble.tellavio.data.ByteData;

import java.lang.reflect.Field;
import java.time.DateTimeException;
import java.time.LocalDateTime;

/**
 * Common header of device sync replies. Subclasses read their own body after the header.
 */
public abstract class BaseReplyData {
    private static final String TAG = "TimeDataReplyData";

    private ByteData mSyncOperate = new ByteData(1);

    private ByteData mDataType = new ByteData(1);

    public ByteData mIsToday = new ByteData(1);

    public ByteData mDataStartOffset = new ByteData(2);

    public ByteData mItemCount = new ByteData(2);

    private ByteData mHeadSize = new ByteData(2);

    private ByteData mDataSize = new ByteData(4);

    private ByteData mHaveNextData = new ByteData(1);

    /**
     * Date fields are declared here but read only by subclasses, right after the header.
     */
    public ByteData mYear = new ByteData(2);
    public ByteData mMonth = new ByteData(1);
    public ByteData mDay = new ByteData(1);

    public ByteData mHour = new ByteData(1);
    public ByteData mMinute = new ByteData(1);
    public ByteData mSecond = new ByteData(1);

    /**
     * Returns null when the fields do not form a valid date, for example day 31 in April, so
     * callers must check for null.
     */
    public LocalDateTime getDateTime() {
        LocalDateTime dateTime = null;
        try {
            dateTime = LocalDateTime.of(mYear.getInt(),
                    mMonth.getInt(), mDay.getInt(),
                    mHour.getInt(), mMinute.getInt(), mSecond.getInt());
        } catch (DateTimeException e) {
            Logs.e(TAG, "getDateTime Error : " + e);
        }
        return dateTime;
    }

    /**
     * A first byte of 0x01 marks the reply that ends a sync.
     */
    public boolean isSyncEndOperate() {
        return mSyncOperate.getInt() == 0x01;
    }

    /**
     * The read order must match the byte layout. The header is 1+1+1+2+2+2+4+1 = 14 bytes, so this
     * returns index 14.
     */
    protected int parseReplyBytesData(byte[] bytes) {
        int index = 0;
        index = mSyncOperate.setData(bytes, index);
        index = mDataType.setData(bytes, index);
        index = mIsToday.setData(bytes, index);
        index = mDataStartOffset.setData(bytes, index);
        index = mItemCount.setData(bytes, index);
        index = mHeadSize.setData(bytes, index);
        index = mDataSize.setData(bytes, index);
        index = mHaveNextData.setData(bytes, index);
        return index;
    }

    /**
     * The hex string is converted to bytes and then parsed. The returned index is dropped here.
     */
    public void parseReplyData(String data) {
        byte[] bytes = Util.hexStringToByteArray(data);
        parseReplyBytesData(bytes);
    }

    public abstract boolean isCountRight();
    public abstract boolean isNoData();

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        Class<? extends BaseReplyData> aClass = this.getClass();
        // getDeclaredFields returns only the runtime class's own fields, so header fields of this
        // base class are not printed for subclasses.
        Field[] fields = aClass.getDeclaredFields();
        // keeps the previous field's value if reading the current one fails
        Object fieldObject = null;
        for (Field field : fields) {
            field.setAccessible(true);
            String name = field.getName();
            try {
                fieldObject = field.get(this);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            String contentString = "";
            if (fieldObject instanceof ByteData) {
                contentString = String.valueOf(((ByteData) fieldObject).getInt());
            } else {
                contentString = new Gson().toJson(fieldObject);
            }
            stringBuilder.append(name).append(" ").append(contentString).append("\n");
        }
        return stringBuilder.toString();
    }
}
