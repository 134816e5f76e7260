/*
 * Formats byte counts for display and turns pairs of hex digits into characters.
 */
package com.talletia.zdm.util;

import android.content.Context;

import com.talletia.zdm.zdmforapp.R;

public class Util {
    public static String convertSizeToString(Context context, long totalSize) {

        String total_size = null;
        // Units step by 1000, not 1024, and each test is strict, so 1,500,000 becomes "1.50" plus
        // the MB string while exactly 1000 stays in bytes. String.format uses the default locale,
        // so the decimal separator may differ.
        if (totalSize > (1000 * 1000 * 1000)) {
            total_size = String.format("%.2f", ((float) totalSize / (1000 * 1000 * 1000))) +
                    " " + context.getString(R.string.dm_GB);
        } else if (totalSize > (1000 * 1000)) {
            total_size = String.format("%.2f", ((float) totalSize / (1000 * 1000))) +
                    " " + context.getString(R.string.dm_MB);
        } else if (totalSize > 1000) {
            total_size = String.format("%.2f", ((float) totalSize / 1000)) +
                    " " + context.getString(R.string.dm_KB);
        } else {
            total_size = totalSize + " " + context.getString(R.string.dm_BYTE);
        }
        return total_size;
    }

    public static String hexString2String(String hex){

        String str = "";
        // Reads two digits at a time and stops at the first "00" pair, and a trailing odd digit is
        // ignored; for example, "414200" yields the chars 0x41 and 0x42.
        for (int i = 0; i < hex.length()/2; i++) {

            if (hex.substring(i * 2, i * 2 + 2).equals("00"))
                break;
            str = str + (char)Integer.valueOf(hex.substring(i * 2, i * 2 + 2), 16).byteValue();
        }

        return str;
    }
}
