package com.talletia.zdm.mo;

/**
 * The read-handler contract: the length of the value from position on, and the bytes copied into
 * buffer when one is given. A missing value reads as empty.
 */
final class ReadValue {

    static int copy(String value, int position, byte[] buffer) {
        byte[] bytes = value == null ? new byte[0] : value.getBytes();
        int length = Math.max(0, bytes.length - position);
        if (buffer != null) {
            System.arraycopy(bytes, position, buffer, 0, Math.min(length, buffer.length));
        }
        return length;
    }
}
