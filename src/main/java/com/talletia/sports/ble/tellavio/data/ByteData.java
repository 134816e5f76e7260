/*
 * Holds one fixed-width field of a device command as a byte array, stored least significant byte
 * first. The setters accept hex text, an int or long, or raw bytes, and the getters return an int,
 * a double, or hex text in either byte order. ByteDataList concatenates these arrays into whole
 * commands.
 */
package com.talletia.sports.ble.tellavio.data;

import android.util.Log;

import com.talletia.sports.ble.Util;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class ByteData {
    /**
     * A shared zero-width field; getInt returns 0 for it.
     */
    public static final ByteData EMPTY = new ByteData(0);
    private static final int VALUE_2 = 2;
    private static final int VALUE_3 = 3;
    private static final int VALUE_4 = 4;

    private final int mByteCount;
    private byte[] mBytes;

    public ByteData(int byteCount) {
        mByteCount = byteCount;
        mBytes = new byte[mByteCount];
    }

    /**
     * Left-pads the text with zeros to two characters per byte, so a 2-byte field given "1A2"
     * converts "01A2". It then keeps only the first mByteCount converted bytes and reverses them
     * when the field is wider than one byte.
     */
    public ByteData setData(String data) {
        int strLength = data.length();
        while (strLength < mByteCount * VALUE_2) {
            data = "0" + data;
            strLength++;
        }
        mBytes = new byte[mByteCount];
        byte[] temp = Util.getHexBytes(data);
        for (int i = 0; i < mByteCount; i++) {
            mBytes[i] = temp[i];
        }
        changeByteDataToLittleEndian();
        return this;
    }

    /**
     * Only widths 1 to 4 are handled; any other width, such as 0 or 8, leaves the previous bytes
     * unchanged.
     */
    public ByteData setData(int data) {
        if (mByteCount == 1) {
            mBytes = Util.intToMin1Bytes(data);
        } else if (mByteCount == VALUE_2) {
            mBytes = Util.intToMin2Bytes(data);
        } else if (mByteCount == VALUE_3) {
            mBytes = Util.intToMin3ByteArray(data);
        } else if (mByteCount == VALUE_4) {
            mBytes = Util.intToMinByteArray(data);
        }
        return this;
    }

    /**
     * Shorter input is copied to the front of a zeroed array of full width. Input of full width or
     * longer is kept by reference, so later changes to the caller's array show here, and the array
     * can be longer than mByteCount.
     */
    public ByteData setData(byte... data) {
        if (mByteCount - data.length > 0) {
            mBytes = new byte[mByteCount];
            Arrays.fill(mBytes, (byte) 0);
            System.arraycopy(data, 0, mBytes, 0, data.length);
        } else
            mBytes = data;
        return this;
    }

    private void changeByteDataToLittleEndian() {
        if (mByteCount > 1) {
            mBytes = Util.reverseBytesEndian(mBytes);
        }
    }

    public int getByteCount() {
        return mByteCount;
    }

    public byte[] getByteArray() {
        return mBytes;
    }

    public static byte[] getStringBytes(String content) {
        byte[] returnBytes = new byte[0];
        try {
            returnBytes = content.getBytes("utf-8");
        } catch (UnsupportedEncodingException uee) {
            android.util.Log.e("AppSports", "msgContent Error ", uee);
        }
        return returnBytes;
    }

    /**
     * Only a 4-byte field takes the long path. Other widths cast to int, which drops the upper 32
     * bits, and log a warning.
     */
    public ByteData setData(long data) {
        if (mByteCount == VALUE_4) {
            mBytes = Util.intToMinByteArray(data);
        } else {
            setData((int) data);
            Log.w("AppSports", "Warming :byteCount is less 4 bytes, when set long value");
        }
        return this;
    }

    /**
     * Switches on the actual array length, since the raw setter can store a longer array; an empty
     * array or one longer than 4 bytes gives 0. Bytes are passed from the last index to the first,
     * to match the least-significant-first storage.
     */
    public int getInt() {
        switch (mBytes.length) {
            case VALUE_4: {
                return Util.byteToInt(mBytes[3], mBytes[2], mBytes[1], mBytes[0]);
            }
            case VALUE_3: {
                return Util.byteToInt(mBytes[2], mBytes[1], mBytes[0]);
            }
            case VALUE_2: {
                return Util.byteToInt(mBytes[1], mBytes[0]);
            }
            case 1: {
                return Util.byteToInt(mBytes[0]);
            }
            default:
                return 0;
        }
    }

    /**
     * Reverses a multi-byte field back before formatting, so text set through setData(String)
     * reads back in the order it was given, after padding.
     */
    public String getHexString() {
        byte[] bytes = mBytes;
        if (mByteCount > 1) {
            bytes = Util.reverseBytesEndian(mBytes);
        }
        return Util.bytesToHexString(bytes);
    }

    public String getHexStringWithLiEndian() {
        return Util.bytesToHexString(mBytes);
    }

    private StringBuffer reverse(String origData) {
        StringBuffer sb = new StringBuffer();
        sb.append(origData);
        return sb.reverse();
    }

    /**
     * Writes bit 7 down to bit 0 and then reverses the string, so character i is bit i; for 0x06
     * the result is "01100000". An empty field throws here.
     */
    public String byteToBits() {
        byte data = mBytes[0];
        StringBuilder builder = new StringBuilder();
        String orig = builder.append((byte) ((data >> 7) & 0x1))
                .append((byte) ((data >> 6) & 0x1))
                .append((byte) ((data >> 5) & 0x1))
                .append((byte) ((data >> 4) & 0x1))
                .append((byte) ((data >> 3) & 0x1))
                .append((byte) ((data >> 2) & 0x1))
                .append((byte) ((data >> 1) & 0x1))
                .append((byte) ((data) & 0x1))
                .toString();
        orig = reverse(orig).toString();
        return orig;
    }

    /**
     * Replaces this object's stored bytes as a side effect, with no padding or reversal before
     * getInt reads them.
     */
    public int hexStringToInt(String data) {
        setData(Util.getHexBytes(data));
        return getInt();
    }

    /**
     * Returns the offset just past the bytes it read, so consecutive fields can be parsed by
     * chaining calls; a 2-byte field read at offset 3 returns 5.
     */
    public int setData(byte[] data, int offset) {
        setData(Util.subArray(data, offset, mByteCount));
        return offset + mByteCount;
    }

    /**
     * ByteBuffer reads big-endian by default, so the stored bytes are reversed first. The field
     * needs at least 8 bytes, or getDouble throws.
     */
    public double getDouble() {
        return ByteBuffer.wrap(Util.reverseBytesEndian(mBytes)).getDouble();
    }
}
