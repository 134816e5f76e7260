/*
 * Decodes the common header of a device data reply from a hex string into fixed-width ByteFields,
 * and provides a date getter, an end-of-sync check and a reflective dump for concrete reply types.
 * parseReplyData turns the hex into bytes and calls parseReplyBytesData. Subclasses override that
 * method: they read the header through super, then their own date, body and items. The date fields
 * are declared here but only subclasses fill them. Subclasses also decide, through isCountRight
 * and isNoData, whether a parsed reply is complete or empty.
 */
package com.talletia.sports.watch.source.device.data;

import com.talletia.sports.ble.HexUtils;

import com.google.gson.Gson;
import com.talletia.sports.utils.Logs;

import com.talletia.sports.ble.tellavio.data.ByteField;

import java.lang.reflect.Field;
import java.time.DateTimeException;
import java.time.LocalDateTime;

public abstract class BaseReplyData {
    /**
     * The tag is the same string TimeDataReplyData uses, so log lines from getDateTime carry that
     * name.
     */
    private static final String TAG = "TimeDataReplyData";

    /**
     * The eight header fields take 1+1+1+2+2+2+4+1 = 14 bytes, and parseReplyBytesData reads them
     * in declaration order.
     */
    private ByteField mSyncOperate = new ByteField(1);

    private ByteField mDataType = new ByteField(1);

    public ByteField mIsToday = new ByteField(1);

    public ByteField mDataStartOffset = new ByteField(2);

    public ByteField mItemCount = new ByteField(2);

    private ByteField mHeadSize = new ByteField(2);

    private ByteField mDataSize = new ByteField(4);

    private ByteField mHaveNextData = new ByteField(1);

    /**
     * The date and time parts are read only by subclass parsers, right after the 14-byte header.
     */
    public ByteField mYear = new ByteField(2);
    public ByteField mMonth = new ByteField(1);
    public ByteField mDay = new ByteField(1);

    public ByteField mHour = new ByteField(1);
    public ByteField mMinute = new ByteField(1);
    public ByteField mSecond = new ByteField(1);

    /**
     * Logs the error and returns null, rather than throwing, when the parts form no valid date
     * (for example month 0 or February 30), so callers must handle null.
     */
    public LocalDateTime getDateTime() {
        LocalDateTime dateTime = null;
        try {
            dateTime = LocalDateTime.of(mYear.getValue(),
                    mMonth.getValue(), mDay.getValue(),
                    mHour.getValue(), mMinute.getValue(), mSecond.getValue());
        } catch (DateTimeException e) {
            Logs.e(TAG, "getDateTime Error : " + e);
        }
        return dateTime;
    }

    /**
     * True only when the first header byte read is 1.
     */
    public boolean isSyncEndOperate() {
        return mSyncOperate.getValue() == 0x01;
    }

    /**
     * Each readFrom returns the position after the field it read, so this order fixes the byte
     * layout. The returned index, just past the header, is where subclasses start reading their
     * own data.
     */
    protected int parseReplyBytesData(byte[] bytes) {
        int index = 0;
        index = mSyncOperate.readFrom(bytes, index);
        index = mDataType.readFrom(bytes, index);
        index = mIsToday.readFrom(bytes, index);
        index = mDataStartOffset.readFrom(bytes, index);
        index = mItemCount.readFrom(bytes, index);
        index = mHeadSize.readFrom(bytes, index);
        index = mDataSize.readFrom(bytes, index);
        index = mHaveNextData.readFrom(bytes, index);
        return index;
    }

    /**
     * Calls the overridable parser, so a subclass instance gets its whole body decoded. The
     * returned index is discarded.
     */
    public void parseReplyData(String data) {
        byte[] bytes = HexUtils.toBytes(data);
        parseReplyBytesData(bytes);
    }

    public abstract boolean isCountRight();
    public abstract boolean isNoData();

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        Class<? extends BaseReplyData> aClass = this.getClass();
        // Only fields declared by the runtime class are listed, not those inherited from
        // BaseReplyData, and static fields such as TAG are included. Each line holds a name, a
        // space and a value: a ByteField prints its numeric value, and anything else goes through
        // Gson.
        Field[] fields = aClass.getDeclaredFields();
        // keeps the previous field's value if reading the current one fails
        Object fieldObject = null;
        for (Field field : fields) {
            // setAccessible lets private fields such as a subclass's mVersion be read.
            field.setAccessible(true);
            String name = field.getName();
            try {
                fieldObject = field.get(this);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            String contentString = "";
            if (fieldObject instanceof ByteField) {
                contentString = String.valueOf(((ByteField) fieldObject).getValue());
            } else {
                contentString = new Gson().toJson(fieldObject);
            }
            stringBuilder.append(name).append(" ").append(contentString).append("\n");
        }
        return stringBuilder.toString();
    }
}
