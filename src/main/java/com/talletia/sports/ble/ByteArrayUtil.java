/*
 * Cuts a byte array into fixed-size chunks and joins chunk lists back into one array, and converts
 * between byte[] and Byte[]. Null entries are skipped when joining.
 */
package com.talletia.sports.ble;

import java.util.ArrayList;
import java.util.List;

public class ByteArrayUtil {
    /**
     * For example, 10 bytes with size 4 give chunks of 4, 4 and 2, and 8 bytes give two chunks of
     * 4. When src is shorter than size, the list holds src itself. size 0 throws
     * ArithmeticException.
     */
    public static List<byte[]> split(byte[] src, int size) {
        List<byte[]> list = new ArrayList<byte[]>();

        if (src.length < size) {
            list.add(src);
            return list;
        }

        int remainder = src.length % size;
        int div = src.length / size;
        int i = 0;
        while (i < div) {
            byte[] byteArray = new byte[size];
            System.arraycopy(src, i * size, byteArray, 0, size);
            ++i;
            list.add(byteArray);
        }
        if (remainder > 0) {
            byte[] byteArray = new byte[remainder];
            System.arraycopy(src, i * size, byteArray, 0, remainder);
            list.add(byteArray);
        }
        return list;
    }

    /**
     * Sums the lengths of the non-null entries, then copies the entries in list order.
     */
    public static byte[] merge(List<byte[]> list) {
        if (list == null || list.isEmpty()) {
            return new byte[0];
        }
        int len = 0;
        for (byte[] element : list) {
            if (element == null) {
               continue;
            }
            len += element.length;
        }
        return merge(list, len);
    }

    /**
     * length must be at least the total of the entries, or arraycopy throws
     * IndexOutOfBoundsException. Any extra bytes at the end stay zero.
     */
    public static byte[] merge(List<byte[]> list, int length) {
        if (list == null || list.isEmpty()) {
            return new byte[0];
        }

        byte[] byteArray = new byte[length];
        int off = 0;
        for (byte[] element : list) {
            if (element == null) {
                continue;
            }
            System.arraycopy(element, 0, byteArray, off, element.length);
            off += element.length;
        }
        return byteArray;
    }

    /**
     * Each element is unboxed, so a null element throws NullPointerException.
     */
    public static byte[] toByteArray(Byte[] bytes) {
        if (bytes == null) {
            return new byte[0];
        }
        int length = bytes.length;
        byte[] byteArray = new byte[length];
        for (int i = 0; i < length; i++) {
            byteArray[i] = bytes[i];
        }
        return byteArray;
    }

    public static Byte[] toByteObjectArray(byte[] byteArray) {
        if (byteArray == null) {
            return new Byte[0];
        }
        int length = byteArray.length;
        Byte[] byteObjectArray = new Byte[length];
        for (int i = 0; i < length; i++) {
            byteObjectArray[i] = byteArray[i];
        }
        return byteObjectArray;
    }
}
