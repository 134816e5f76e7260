package com.talletia.sports.ble.tellavio.data;

/** ByteData under the names the reply-data classes read it with. */
public class ByteField extends ByteData {

    public ByteField(int byteCount) {
        super(byteCount);
    }

    /** Reads this field from bytes at index and returns the index just past it. */
    public int readFrom(byte[] bytes, int index) {
        return setData(bytes, index);
    }

    public int getValue() {
        return getInt();
    }
}
