/*
 * Computes 16-bit CRCs. The crc16 overloads run a shift-and-xor byte update starting from 0xFFFF
 * over a whole array, a prefix, or an index range. The crc16_short variants narrow the same result
 * to a signed short. getCRC16CCITT instead works bit by bit with a caller-supplied polynomial and
 * initial register, over either a string's bytes or a hex string, and returns upper-case hex.
 */
package com.talletia.sports.utils;

import java.nio.charset.Charset;

public class CRC16 {

    public static int crc16(byte[] buffer) {
        // Covers the whole array; a count above buffer.length throws
        // ArrayIndexOutOfBoundsException in the loop.
        return crc16(buffer, buffer.length);
    }

    public static int crc16(byte[] buffer, int count) {
        int crc = 0xFFFF;
        for (int j = 0; j < count; j++) {
            int c = buffer[j] & 0xFF;
            // Swaps the register's two bytes, then xors the input byte into the low byte; the
            // three lines below fold that byte back through the register.
            crc = ((crc << 8 | crc >>> 8) & 0xFFFF) ^ c;
            crc ^= (crc & 0xFF) >> 4;
            crc ^= crc << 12 & 0xFFFF;
            crc ^= (crc & 0xFF) << 5 & 0xFFFF;
        }
        return crc & 0xFFFF;
    }

    /**
     * buflen is an exclusive end index, not a length. With offset 2 and buflen 5, bytes 2, 3 and 4
     * are processed; if offset is not below buflen, 0xFFFF is returned.
     */
    public static int crc16(byte[] buffer, int offset, int buflen) {
        int crc = 0xFFFF;
        int i = offset;
        while (i < buflen) {
            int c = buffer[i] & 0xFF;
            crc = ((crc << 8 | crc >>> 8) & 0xFFFF) ^ c;
            crc ^= (crc & 0xFF) >> 4;
            crc ^= crc << 12 & 0xFFFF;
            crc ^= (crc & 0xFF) << 5 & 0xFFFF;
            i += 1;
        }
        return crc & 0xFFFF;
    }

    /**
     * The cast keeps the same 16 bits, so results of 0x8000 and above come out negative; for
     * example 0xFFFF becomes -1.
     */
    public static short crc16_short(byte[] buffer) {
        return crc16_short(buffer, 0, buffer.length);
    }

    public static short crc16_short(byte[] buffer, int count) {
        return (short) crc16(buffer, count);
    }

    public static short crc16_short(byte[] buffer, int offset, int buflen) {
        return (short) crc16(buffer, offset, buflen);
    }

    /**
     * pre16 is the starting register and mBiXian the polynomial xored in. With isBinary false, the
     * string's bytes in the default charset are used. Only the low 8 bits of each sign-extended
     * byte are tested below.
     */
    public static String getCRC16CCITT(String bytes, int mBiXian, int pre16, boolean isBinary) {
        int[] intBytes = null;
        int length = bytes.length();
        if (!isBinary) {
            intBytes = new int[bytes.getBytes(Charset.defaultCharset()).length];
            int num = 0;
            for (byte b : bytes.getBytes(Charset.defaultCharset())) {
                intBytes[num] = b;
                num++;
            }
        } else {
            if (length % 2 != 0) {
                // An odd hex string gets a "0" before its last digit, so "ABC" becomes "AB0C" and
                // parses as 0xAB, 0x0C.
                bytes = bytes.substring(0, length - 1) + "0" + bytes.substring(length - 1, length);
                length++;
            }
            intBytes = new int[length / 2];
            // i moves two characters per pair, one step from the header and one from the i++
            // inside, while num moves one slot.
            for (int i = 0, num = 0; i < length; i++, num++) {
                Integer ti = Integer.valueOf(bytes.substring(i, i + 2), 16);
                intBytes[num] = ti;
                i++;
            }
        }
        for (int ir : intBytes) {
            for (int bit = 0, f; bit < 8; bit++) {
                // f is the register's top bit before the shift. Each message bit is taken most
                // significant first, and the polynomial is xored in when the two bits differ.
                f = (pre16 >> 15 & 1) == 1 ? 1 : 0;
                pre16 <<= 1;
                if ((((ir >> 7 - bit & 1) == 1 ? 1 : 0) ^ f) != 0) {
                    pre16 ^= mBiXian;
                }
            }
        }
        // Bits above 16 that pile up in pre16 are masked off here. Leading zeros are dropped, so
        // 0x00A5 prints as "A5".
        return Integer.toHexString(pre16 & 0xffff).toUpperCase();
    }
}
