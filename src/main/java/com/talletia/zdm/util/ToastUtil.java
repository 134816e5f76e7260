/*
 * Shows a short or long toast with the given text; Toast.makeText needs a Looper on the calling
 * thread, normally the main thread.
 */
package com.talletia.zdm.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void showText(Context context, String content) {

        Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
    }

    public static void showTextLong(Context context, String content) {

        Toast.makeText(context, content, Toast.LENGTH_LONG).show();
    }
}
