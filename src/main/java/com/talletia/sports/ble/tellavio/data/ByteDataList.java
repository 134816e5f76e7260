/*
 * Joins the byte arrays of the ByteData fields, in the order they were added to the Builder, into
 * one new array. That array can then be cut into consecutive chunks of a given size.
 */
package com.talletia.sports.ble.tellavio.data;

import com.google.common.primitives.Bytes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * For DataByte add
 */
public class ByteDataList {

    private byte[] mByteArray;

    /**
     * Bytes are copied out of each field at build time, so later setData calls on those fields do
     * not change this list.
     */
    private ByteDataList(List<ByteData> byteDataList) {
        List<byte[]> list = new ArrayList<>();
        for (ByteData data : byteDataList) {
            list.add(data.getByteArray());
        }

        byte[][] temp = new byte[list.size()][];
        list.toArray(temp);

        this.mByteArray = Bytes.concat(temp);
    }

    public static byte[] contact(byte[]... bytes) {
        return Bytes.concat(bytes);
    }

    public int getSize() {
        return mByteArray.length;
    }

    public byte[] getArray() {
        return mByteArray;
    }

    public byte[] subArray(int from, int to) {
        return Arrays.copyOfRange(mByteArray, from, to);
    }

    /**
     * Every chunk is full-size except possibly the last: 10 bytes in chunks of 4 give chunks of 4,
     * 4 and 2. An array shorter than size is returned itself rather than copied. The size must be
     * positive, since a step of zero never advances startIndex.
     */
    public List<byte[]> splitByteArray(int size) {
        List<byte[]> splitByteArray = new ArrayList<>();

        if (getSize() < size) {
            splitByteArray.add(mByteArray);
        } else {
            int startIndex = 0;
            while (startIndex < getSize()) {
                if (startIndex + size < getSize()) {
                    splitByteArray.add(subArray(startIndex, startIndex + size));
                    startIndex += size;
                } else {
                    splitByteArray.add(subArray(startIndex, getSize()));
                    startIndex += size;
                }
            }
        }
        return splitByteArray;
    }

    public static class Builder {
        private List<ByteData> mByteDataList;

        public Builder() {
            this.mByteDataList = new ArrayList<>();
        }

        public Builder add(ByteData byteData) {
            this.mByteDataList.add(byteData);
            return this;
        }

        public Builder addAll(List<ByteData> byteDataList) {
            this.mByteDataList.addAll(byteDataList);
            return this;
        }

        public ByteDataList build() {
            return new ByteDataList(mByteDataList);
        }
    }
}
