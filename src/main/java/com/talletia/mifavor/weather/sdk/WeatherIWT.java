/*
 * Gathers package, device, screen and OS details when the SDK is attached. attachSDK installs the
 * shared LibLogger sink, then builds the details into a StringBuilder and logs them at verbose
 * level; detachSDK clears that sink. The same details, framed by dashed lines and a timestamp, can
 * also be written to a caller's OutputStreamWriter. One lazily created instance is shared.
 */
package com.talletia.mifavor.weather.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.talletia.mifavor.weather.sdk.logger.LibLog;
import com.talletia.mifavor.weather.sdk.logger.LibLogger;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WeatherIWT {
    private static final String TAG = "WeatherIWT";

    private static WeatherIWT weatherIWT;

    /**
     * Synchronized so that threads calling this for the first time at once still share a single
     * instance.
     */
    public static synchronized WeatherIWT self() {
        if (weatherIWT == null) {
            weatherIWT = new WeatherIWT();
        }
        return weatherIWT;
    }

    public static WeatherIWT attachSDK(Context context, LibLog _log) {
        WeatherIWT instance = WeatherIWT.self();
        // The sink is set before logging the startup details so that the verbose log call below
        // reaches it.
        LibLogger._log = _log;
        instance.logStartupInformation(context);
        return instance;
    }

    public static void detachSDK() {
        LibLogger._log = null;
    }

    private void logStartupInformation(Context context) {
        StringBuilder builder = new StringBuilder();
        logStartupInformation(context, builder);
        LibLogger.v(TAG, builder.toString());
        builder = new StringBuilder();
        LibLogger.v(TAG, builder.toString());
    }

    public void logStartupInformation(Context context, OutputStreamWriter osw) {
        if (osw != null) {
            // Sets the number of dashes in each separator line, here 40.
            int w = 40;
            StringBuilder builder = new StringBuilder();
            StringBuilder leader = new StringBuilder();

            builder.append("\n");
            for (int i = 0; i < w; i++) {
                builder.append("-");
                leader.append("-");
            }
            builder.append("\n");

            // Locale.ROOT keeps the digits ASCII, and ZZZZZ prints the offset with a colon, such
            // as +05:30.
            builder.append(new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss 'GMT'ZZZZZ", Locale.ROOT).format(new Date()));

            builder.append("\n");
            builder.append(leader);
            // The device details land between the two dashed lines.
            logStartupInformation(context, builder);
            builder.append(leader);
            builder.append("\n\n");

            // Write failures are only printed. The writer is neither flushed nor closed here, so
            // the caller keeps that duty.
            try {
                osw.write(builder.toString());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void logStartupInformation(Context context, StringBuilder builder) {
        if (builder == null) builder = new StringBuilder();

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String pkgName = packageInfo.packageName;
            String versionName = packageInfo.versionName;

            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            // With no window manager the metrics stay zero, so the line reads 0 x 0, 0 dpi.
            if (windowManager != null) {
                windowManager.getDefaultDisplay().getMetrics(metrics);
            }

            builder.append(String.format(Locale.getDefault(),
                    "\n \nPackage Name : %s\nVersion Name : %s\nDevice Info  : %s-%s\nScreen Info  : %d x %d, %d dpi (x%.1f)\nOS Info      : Android %s (API %d)\n \n",
                    pkgName, versionName, Build.MANUFACTURER, Build.MODEL,
                    metrics.widthPixels, metrics.heightPixels, metrics.densityDpi, metrics.scaledDensity,
                    Build.VERSION.RELEASE, Build.VERSION.SDK_INT
            ));
        } catch (Exception e) {
            // Any failure, such as a missing package, logs an error and appends nothing to the
            // builder.
            LibLogger.e(TAG, "... ", e);
        }
    }

}
