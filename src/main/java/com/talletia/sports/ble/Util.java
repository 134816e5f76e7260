/*
 * Converts between integers, byte arrays and hexadecimal strings for building and parsing BLE
 * payloads, and adds a CRC-16 checksum and a few string helpers. The fixed-width integer encoders
 * write the least significant byte first. Several string encoders pair one of those encoders with
 * bytesToHexString, which emits uppercase pairs with no separators. The fixed-width hex decoders
 * reverse the byte pairs before parsing, which undoes that little-endian layout. The byteToInt
 * overloads instead treat their first argument as the most significant byte. Every member is
 * static, and the only shared state is the precompiled digit pattern.
 */
package com.talletia.sports.ble;

import android.util.Log;

import com.talletia.sports.ble.tellavio.data.ByteData;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Util {

    private static final int LENGTH_4 = 4;
    private static final int LENGTH_2 = 2;
    private static final int RADIX_16 = 16;

    /**
     * Compiled once and reused by isNumeric; because of the star quantifier it also matches the
     * empty string.
     */
    private static Pattern NUMBER_PATTERN = Pattern.compile("[0-9]*");

    public static String hexString2String(String hexString) {
        String result = "";
        int max = hexString.length() / 2;
        for (int i = 0; i < max; i++) {
            // Each pair is parsed as a number and narrowed to a signed byte before the cast to
            // char, so pairs 80 to FF become chars U+FF80 to U+FFFF rather than U+0080 to U+00FF.
            // A trailing odd character is ignored because max rounds down.
            char c = (char) Integer.valueOf(hexString.substring(i * 2, i * 2 + 2), 16).byteValue();
            result += c;
        }
        return result;
    }

    // 将字节转换为16进制的字符串
    public static String bytesToHexString(byte[] src) {
        String str = "";
        String tmp;
        for (int i = 0; i < src.length; i++) {
            // Masking with 0xFF stops sign extension, so byte -1 gives "ff" and not "ffffffff";
            // single-digit results are zero-padded, so {0x0A, 0xFF} gives "0AFF".
            tmp = Integer.toHexString(0xFF & src[i]);
            if (tmp.length() == 1) {
                str += "0" + tmp;
            } else {
                str += tmp;
            }
            str = str.toUpperCase();
        }
        return str;
    }

    // 将字节转换为16进制的字符串
    public static String bytesToHexStringWithSpace(byte[] src) {
        String str = "";
        String tmp;
        for (int i = 0; i < src.length; i++) {
            tmp = Integer.toHexString(0xFF & src[i]);
            if (tmp.length() == 1) {
                str += "0" + tmp;
            } else {
                str += tmp;
            }
            str = str.toUpperCase();
            // Every pair, including the last, is followed by a space, so {0x0A, 0xFF} gives "0A FF
            // " with a trailing space.
            str += " ";
        }
        return str;
    }

    public static byte[] hexStringToByteArray(String s) {

        // For odd-length input, a "0" is inserted before the last character, so "ABC" becomes
        // "AB0C" and yields {0xAB, 0x0C}.
        if (s.length() % 2 != 0) {
            StringBuilder stringBuilder = new StringBuilder(s);
            stringBuilder.insert(s.length() - 1, "0");
            s = stringBuilder.toString();
        }

        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }

    public static int hexString2Decimal(String content) {
        int result = 0;

        try {
            // Returns 0 both for the input "0" and after a parse failure, so callers cannot tell
            // the two apart; values above 7FFFFFFF also fail here.
            result = Integer.parseInt(content, 16);
        } catch (NumberFormatException e) {
            Log.e("AppSports", "hexString2Decimal Error " + content);
            return result;
        }

        return result;
    }

    // 从字符串中生成字节数组
    public static byte[] getString2HexBytes(String str) {
        byte[] src = new byte[str.length() / 2];
        // The characters are read through the platform default charset, so the pairing matches the
        // string only while every character is a single byte.
        byte[] tmp = str.getBytes();
        for (int i = 0; i < str.length() / 2; i++) {
            src[i] = uniteBytes(tmp[i * 2], tmp[i * 2 + 1]);
        }
        return src;
    }

    //半字节转字节
    public static byte uniteBytes(byte src0, byte src1) {
        byte b0, b1;
        try {
            // Byte.decode on "0x" plus one character gives a nibble of 0 to 15; any character that
            // is not a hex digit throws, and the whole byte becomes 0.
            b0 = Byte.decode("0x" + new String(new byte[]{src0})).byteValue();
            b0 = (byte) (b0 << 4);
            b1 = Byte.decode("0x" + new String(new byte[]{src1})).byteValue();
        } catch (Exception e) {
            Log.i("Tag", e.getMessage());
            return 0;
        }

        // The shifted high nibble and the low nibble do not overlap, so XOR acts as OR; '4' and
        // '1' give 0x41.
        return (byte) (b0 ^ b1);
    }

    // 将16进制的字符串转换为字节数组
    public static byte[] getHexBytes(String content) {
        int max = content.length() / 2;

        char[] chars = content.toCharArray();
        String[] cc = new String[max];
        byte b = 0;
        byte[] cv = new byte[max];
        for (int i = 0; i < max; i++) {
            try {
                cc[i] = String.valueOf(chars[i * 2]) + String.valueOf(chars[i * 2 + 1]);
                b = (byte) Integer.parseInt(cc[i], 16);
                cv[i] = b;
            } catch (Exception e) {
                e.printStackTrace();
                // On the first bad pair the loop stops, and the remaining slots of the already
                // sized array stay 0.
                break;
            }
        }
        return cv;
    }

    public static boolean isRightHexStr(String inputStr) {
        // Unlike isNumeric, this requires at least one character, so the empty string is rejected.
        return inputStr.matches("^[0-9a-fA-F]+$");
    }

    // 返回数值低两个字节的小端16进制字符串
    public static String change(String s) {
        // Parses s as hex, lays the value out little-endian, and keeps the first two bytes; "1234"
        // becomes bytes 34 12 00 00 and returns "3412".
        return Util.bytesToHexString(Util.intToMinByteArray(Integer.parseInt(s, 16))).substring(0, 4);
    }

    // 整数转为byte数组,位数为4
    public static byte[] intToMinByteArray(int i1) {
        byte[] a = new byte[4];

        // Least significant byte goes to index 0; 0x12345678 gives {0x78, 0x56, 0x34, 0x12}.
        a[3] = (byte) ((i1 >> 24) & 0xFF);
        a[2] = (byte) ((i1 >> 16) & 0xFF);
        a[1] = (byte) ((i1 >> 8) & 0xFF);
        a[0] = (byte) (i1 & 0xFF);

        return a;
    }

    // 整数转为byte数组,位数为3
    public static byte[] intToMin3ByteArray(int i1) {
        byte[] a = new byte[3];

        // Only the low three bytes are kept, so anything above 0xFFFFFF is dropped.
        a[2] = (byte) ((i1 >> 16) & 0xFF);
        a[1] = (byte) ((i1 >> 8) & 0xFF);
        a[0] = (byte) (i1 & 0xFF);

        return a;
    }

    /**
     * Only the low 32 bits of the long are written; higher bits are lost.
     */
    public static byte[] intToMinByteArray(long i1) {
        byte[] a = new byte[4];

        a[3] = (byte) ((i1 >> 24) & 0xFF);
        a[2] = (byte) ((i1 >> 16) & 0xFF);
        a[1] = (byte) ((i1 >> 8) & 0xFF);
        a[0] = (byte) (i1 & 0xFF);

        return a;
    }

    // 整数转为byte数组,位数为2
    public static byte[] intToMin2Bytes(int i1) {
        byte[] a = new byte[2];

        a[1] = (byte) ((i1 >> 8) & 0xFF);
        a[0] = (byte) (i1 & 0xFF);
        return a;
    }

    // 整数转为byte数组,位数为1
    public static byte[] intToMin1Bytes(int i1) {
        byte[] a = new byte[1];

        a[0] = (byte) (i1 & 0xFF);

        return a;
    }

    public static String str2HexStr(String str) {
        char[] chars = "0123456789ABCDEF".toCharArray();
        StringBuilder sb = new StringBuilder("");
        byte[] bs = str.getBytes();
        int bit;

        for (int i = 0; i < bs.length; i++) {
            // Each byte of the platform-default encoding is split into high and low nibbles that
            // index the uppercase digit table, so "A" gives "41".
            bit = (bs[i] & 0x0f0) >> 4;
            sb.append(chars[bit]);
            bit = bs[i] & 0x0f;
            sb.append(chars[bit]);
        }

        return sb.toString().trim();
    }

    // 1byte 使用该方法
    public static String oneByteIntToHexString(int intNum) {
        // Produces lowercase digits; values above 0xFF, or negative values, give more than two
        // digits.
        String hexString = String.format("%02x", intNum);

        return hexString;
    }

    // 2byte 使用该方法
    public static String twoByteIntToHexString(int intNum) {
        // Swaps the two byte pairs to get little-endian order, so 0x1234 gives "3412" in
        // lowercase. Values outside 0 to 65535 format to more than four digits, and the split then
        // no longer gives two whole bytes.
        String hexString = String.format("%04x", intNum);
        String hexLeft2 = hexString.substring(0, 2);
        String hexRight2 = hexString.substring(2);
        String bottomHexString = hexRight2 + hexLeft2;

        return bottomHexString;
    }

    public static String fourByteIntToHexString(int intNum) {
        byte[] intNumByteArray = intToMinByteArray(intNum);
        String hexString = bytesToHexString(intNumByteArray);

        return hexString;
    }

    public static String fourByteIntToHexString(long intNum) {
        byte[] intNumByteArray = intToMinByteArray(intNum);
        String hexString = bytesToHexString(intNumByteArray);

        return hexString;
    }

    public static boolean isNumeric(String str) {
        Matcher isNum = NUMBER_PATTERN.matcher(str);
        // Returns true for the empty string, because the pattern allows zero digits.
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }


    public static String intToMinByteArray(String content) {
        // Throws NumberFormatException for non-hex input or values above 7FFFFFFF; "1234" yields
        // "34120000".
        int intValue = Integer.parseInt(content, RADIX_16);

        byte[] byteArray = new byte[LENGTH_4];

        byteArray[3] = (byte) ((intValue >> 24) & 0xFF);
        byteArray[2] = (byte) ((intValue >> 16) & 0xFF);
        byteArray[1] = (byte) ((intValue >> 8) & 0xFF);
        byteArray[0] = (byte) (intValue & 0xFF);

        String result = bytesToHexString(byteArray);

        Log.i("Tag", "intToMinByteArray: " + result);

        return result;
    }

    public static String hex2Float(String hex, int size) {
        byte[] a = new byte[size];
        int p;
        // A little-endian hex float is reversed into big-endian bit order and then reinterpreted.
        // For example, "0000803F" gives bytes 3F 80 00 00, then "3F800000", then "1.0".
        if (size == 4) {
            // Long.parseLong accepts eight hex digits above 7FFFFFFF, which Integer.parseInt would
            // reject; the cast keeps the raw 32 bits.
            p = (int) Long.parseLong(hex, RADIX_16);
            a[3] = (byte) ((p >> 24) & 0xFF);
            a[2] = (byte) ((p >> 16) & 0xFF);
            a[1] = (byte) ((p >> 8) & 0xFF);
            a[0] = (byte) (p & 0xFF);
            String hexResult = bytesToHexString(a);
            try {
                Float f = Float.intBitsToFloat((int) Long.parseLong(hexResult.replaceAll(" ", ""), 16));
                return String.valueOf(f);
            } catch (Exception e1) {
                Log.e("AppSports", "hex2Float Error : ", e1);
                return "0.00";
            }
        } else if (size == LENGTH_2) {
            // The two-byte case returns an unsigned integer, not a float: "3412" becomes "1234"
            // and returns "4660".
            p = Integer.parseInt(hex, RADIX_16);
            a[1] = (byte) ((p >> 8) & 0xFF);
            a[0] = (byte) (p & 0xFF);
            String s = bytesToHexString(a);
            Integer i = Integer.parseInt(s, RADIX_16);
            return String.valueOf(i);
        } else {
            // Any size other than 2 or 4 returns the same text as a failed float parse.
            return "0.00";
        }

    }

    //把byte数组里面的内容用小端字节序对应位置传输
    public static byte[] reverseBytesEndian(byte[] byteArray) {

        int length = byteArray.length;

        byte[] bytes = new byte[length];

        for (int i = 0; i < length; i++) {
            // Writes element i to the mirrored position, so {1, 2, 3} becomes {3, 2, 1}; the input
            // array is left unchanged.
            bytes[length - i - 1] = byteArray[i];
        }

        return bytes;
    }

    //把8bit合二为一
    public static byte bitsToByte(byte[] bitArray) {

        byte byteValue = 0;

        for (int i = 0; i < 8; i++) {
            // Element i becomes bit i, so {1,0,1,0,0,0,0,0} gives 5. The array needs at least
            // eight elements, and each should be 0 or 1 because other values OR extra bits in.
            byteValue = (byte) (byteValue | bitArray[i] << i);
        }

        return byteValue;
    }

    /**
     * This is the byte-wise form of CRC-16 with polynomial 0x1021 and initial value 0xFFFF, and no
     * final XOR. Only the first length bytes are processed, and length must not exceed
     * bytes.length.
     */
    public static int getCrc16CcittFalseShortResult(byte[] bytes, int length) {

        int reg = 0xFFFF;

        for (int i = 0; i < length; i++) {
            // Swaps the two register bytes so the next data byte can be folded into the low half.
            reg = ((reg & 0xFFFF) << 8 | (reg & 0xFFFF) >>> 8) & 0xFFFF;
            reg = reg ^ (bytes[i] & 0x00FF);
            // These three shift-and-XOR steps apply the polynomial for all eight bits of the byte
            // at once, with no lookup table.
            reg = reg ^ (reg & 0xFF) >> 4;
            reg = reg ^ ((reg & 0xFFFF) << 12) & 0xFFFF;
            reg = reg ^ ((reg & 0xFF) << 5) & 0xFFFF;
        }

        reg = reg & 0xFFFF;

        return reg;
    }

    public static byte[] getByteArray(ArrayList<ByteData> arrayList, int length) {

        byte[] result = new byte[length];
        int index = 0;

        for (ByteData tempByteData : arrayList) {
            // Appends each element's first getByteCount bytes in list order. length must be at
            // least the sum of those counts, or arraycopy throws; any surplus slots stay 0.
            System.arraycopy(tempByteData.getByteArray(), 0, result, index, tempByteData.getByteCount());
            index += tempByteData.getByteCount();
        }

        return result;
    }

    public static String toUTF8(String content) {

        String result = "";

        try {
            // Encodes and decodes through UTF-8. Unpaired surrogates come back as replacement
            // characters, and an empty string is returned if the charset is unsupported.
            result = new String(content.getBytes("UTF-8"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return result;
    }

    //向十六进制串的右边补'0',只用于十六进制字符串
    public static String addRightZeroPadding(String source, int length) {
        // A source that is already length characters or longer is returned unchanged, never
        // truncated; "1A" with 4 gives "1A00".
        int zeroNum = length - source.length();
        StringBuilder stringBuilder = new StringBuilder(source);
        while (zeroNum-- > 0) {
            stringBuilder.append("0");
        }
        return stringBuilder.toString();
    }

    public static String fourByteLongToHexString(long intNum) {
        byte[] intNumByteArray = intToMinByteArray(intNum);
        String hexString = bytesToHexString(intNumByteArray);

        return hexString;
    }

    public static String eightByteLongToHexString(long intNum) {
        byte[] intNumByteArray = longToMinByteArray(intNum);
        String hexString = bytesToHexString(intNumByteArray);

        return hexString;
    }

    public static byte[] longToMinByteArray(long i1) {
        byte[] a = new byte[8];

        // Same least-significant-first layout as the four-byte encoders, widened to all 64 bits.
        a[7] = (byte) ((i1 >> 56) & 0xFF);
        a[6] = (byte) ((i1 >> 48) & 0xFF);
        a[5] = (byte) ((i1 >> 40) & 0xFF);
        a[4] = (byte) ((i1 >> 32) & 0xFF);
        a[3] = (byte) ((i1 >> 24) & 0xFF);
        a[2] = (byte) ((i1 >> 16) & 0xFF);
        a[1] = (byte) ((i1 >> 8) & 0xFF);
        a[0] = (byte) (i1 & 0xFF);

        return a;
    }

    public static int eightByteHexStringToInt(String content) {

        String subString1 = content.substring(0, 2);
        String subString2 = content.substring(2, 4);
        String subString3 = content.substring(4, 6);
        String subString4 = content.substring(6);
        // Reverses four little-endian bytes given as eight hex characters: "78563412" becomes
        // "12345678", which is 305419896. Results above 7FFFFFFF parse as 0.
        String finalString = subString4 + subString3 + subString2 + subString1;

        return hexString2Decimal(finalString);
    }

    public static int fourByteHexStringToInt(String content) {

        String subString1 = content.substring(0, 2);
        String subString2 = content.substring(2);
        // Swaps the first byte pair behind the rest, so "3412" becomes "1234", which is 4660.
        String finalString = subString2 + subString1;

        return hexString2Decimal(finalString);
    }

    public static String byteToHex(byte b) {
        String hex = Integer.toHexString(b & 0xFF);
        if (hex.length() < 2) {
            hex = "0" + hex;
        }
        return hex;
    }

    public static double sixteenByteHexStringToDouble(String content) {

        String subString1 = content.substring(0, 2);
        String subString2 = content.substring(2, 4);
        String subString3 = content.substring(4, 6);
        String subString4 = content.substring(6, 8);
        String subString5 = content.substring(8, 10);
        String subString6 = content.substring(10, 12);
        String subString7 = content.substring(12, 14);
        String subString8 = content.substring(14);

        // Reverses eight little-endian bytes before the big-endian read below, so
        // "000000000000F03F" becomes "3FF0000000000000", which is 1.0.
        String finalString = subString8 + subString7 + subString6 + subString5 + subString4 + subString3 + subString2 + subString1;

        return hexString2Double(finalString);
    }

    public static double hexString2Double(String content) {

        ByteBuffer wrapped = ByteBuffer.wrap(hexStringToByteArray(content));

        // ByteBuffer reads big-endian by default and throws BufferUnderflowException if fewer than
        // eight bytes are present.
        return wrapped.getDouble();
    }

    public static String removeAllSuffix(String str, String suffix) {

        String result = str;

        // 连续删除后缀字符
        while (!suffix.isEmpty() && result.endsWith(suffix)) {
            result = result.substring(0, result.length() - suffix.length());
        }

        return result;
    }

    public static byte[] subArray(byte[] array, int offset, int length) {
        // Arrays.copyOfRange pads with zeros past the end of the source and throws if offset is
        // beyond its length.
        return Arrays.copyOfRange(array, offset, offset + length);
    }

    public static int byteToInt(byte b) {

        // 大端字节序转换
        int a = 0;
        a = (b & 0xFF) << 0;

        return a;
    }

    public static int byteToInt(byte b1, byte b2) {

        // 大端字节序转换
        int a = 0;
        // b1 is the most significant byte and each byte is masked as unsigned, so 0x12 and 0x34
        // give 4660.
        a += (b1 & 0xFF) << 8;
        a += (b2 & 0xFF) << 0;

        return a;
    }

    public static int byteToInt(byte b1, byte b2, byte b3) {

        // 大端字节序转换
        int a = 0;
        a += (b1 & 0xFF) << 16;
        a += (b2 & 0xFF) << 8;
        a += (b3 & 0xFF) << 0;

        return a;
    }

    public static int byteToInt(byte b1, byte b2, byte b3, byte b4) {

        // 大端字节序转换
        int a = 0;
        // A first byte of 0x80 or more sets the sign bit, so the result is negative.
        a += (b1 & 0xFF) << 24;
        a += (b2 & 0xFF) << 16;
        a += (b3 & 0xFF) << 8;
        a += (b4 & 0xFF) << 0;

        return a;
    }

    public static String getImei() {

        // Returns the same fixed fifteen-digit string on every call.
        String tempImei = "123123123123123";

        return tempImei;
    }

    public static byte getIntLastByte(int srcNum){
        // Keeps the low eight bits, so 0x1234 gives 0x34 and 256 gives 0.
        return (byte) (srcNum & 0x000000FF);
    }
}
