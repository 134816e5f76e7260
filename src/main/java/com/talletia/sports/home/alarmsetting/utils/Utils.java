/*
 * Static helpers for the alarm-setting screens: locale checks, status-bar and display sizes, color
 * blending, swipe direction tests, preference access, and device-state checks such as network,
 * free storage and the next alarm clock. Most methods read only from the passed Context and keep
 * no state of their own, and the class cannot be instantiated. When an alarm changes,
 * notifyOldService builds a pipe-separated record and broadcasts it; it uses getMatchWeek to
 * encode the repeat days and the ADD/EDIT/DELETE codes to pick the leading letter. The two
 * preference getters call VersionUtils to decide whether to move preferences into device-protected
 * storage before opening them.
 */
package com.talletia.sports.home.alarmsetting.utils;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.AlarmManager.AlarmClockInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.annotation.Nullable;

import com.talletia.sports.R;
import com.talletia.sports.home.alarmsetting.AlarmCursor;
import com.talletia.sports.home.alarmsetting.StateMode;
import com.talletia.sports.home.alarmsetting.provider.AlarmInstance;
import com.talletia.sports.home.alarmsetting.provider.DaysOfWeek;

import java.util.Calendar;
import java.util.Locale;

/** Utils. */
public final class Utils {
    /**
     * Operation codes for notifyOldService, which turns ADD, EDIT and DELETE into the letters A, E
     * and D at the start of the broadcast record.
     */
    public static final int ADD = 1;
    public static final int EDIT = 2;
    public static final int DELETE = 3;

    /**
     * Lowest Halo package version code that isExpectedHaloVersion accepts; the comparison is
     * inclusive.
     */
    private static final long HALO_VERSION_NO_OFFLINE_SPEAK = 10220000;

    /**
     * Resource id resolved by getStatusBarHeightResId, which also returns it as the fallback when
     * resolving gives no id.
     */
    private static final int DIMEN_STATUS_BAR_HEIGHT = 0x6080008;
    /**
     * Height limit in pixels used by isSmallHeightDisplay; the check is strict, so exactly 1000
     * does not count as small.
     */
    private static final int SMALL_DISPLAY_HEIGHT = 1000;
    // Holster type
    public enum HolsterType { UNKNOWN, NORMAL, CIRCLE, SQUARE, STRIP, STRIP_WIDE }

    /**
     * Package whose installed version code isExpectedHaloVersion reads.
     */
    static final String HALO_SERVER_PACKAGE_NAME = "com.talletia.halo.app";
    static final String ZGESTURE_PACKAGE_NAME = "com.talletia.zgesture";

    private Utils() {}

    public static String getContextLanguage(Context context) {
        Configuration config = context.getResources().getConfiguration();
        // Reads only the language part of the configuration's primary locale, so zh_CN and zh_TW
        // both give "zh".
        return config.locale.getLanguage();
    }

    public static boolean isZhCnLanguage(Context context) {
        Configuration config = context.getResources().getConfiguration();
        Locale locale = config.locale;
        String language = locale.getLanguage();
        String country = locale.getCountry();
        // Both parts must match exactly, so a locale of zh with no country, or zh_TW, returns
        // false.
        return "zh".equals(language) && "CN".equals(country);
    }

    /**
     * Utility method to get the status bar height resource id
     */
    public static int getStatusBarHeightResId(Context context) {
        TypedValue output = new TypedValue();
        Resources res = context.getResources();
        // The final true asks for references to be followed, so output.resourceId holds the id the
        // value finally came from.
        res.getValue(DIMEN_STATUS_BAR_HEIGHT, output, true);
        // A positive resourceId means resolving ended at another resource, and that id is
        // returned; otherwise the constant itself is returned.
        return output.resourceId > 0 ? output.resourceId
                : DIMEN_STATUS_BAR_HEIGHT;
    }

    /**
     * Utility method to get status bar height
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // Looks up the framework's own status_bar_height dimension by name in the android package,
        // not in this app's resources.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        // Converts the dimension to whole pixels for the current display density.
        int result = resources.getDimensionPixelSize(resourceId);
        Logging.d("Status height:" + result);
        return result;
    }

    public static boolean maxNumReached(Context context) {
        boolean maxNum = false;
        // Counts the rows returned by the cursor that the alarm list uses, so the limit applies to
        // what the UI shows.
        Cursor cursor = AlarmCursor.getAlarmCursorForUI(context.getContentResolver());
        try {
            // More than 9 rows means 10 or more alarms reach the limit; a null cursor counts as
            // not reached.
            if (null != cursor && cursor.getCount() > 9) {
                maxNum = true;
            }
        } catch (Exception e) {
            Logging.e("AlarmClockFragment  maxNumReached  error");
        } finally {
            // The finally block closes the cursor even when counting throws, and an error leaves
            // the result at false.
            if (cursor != null) {
                cursor.close();
            }
        }
        Logging.e("maxNumReached:" + maxNum);
        return maxNum;
    }

    public static int getCurrentDaysOfWeek() {
        // Calendar.DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so subtracting 1 gives Sunday
        // = 0 and Monday to Saturday = 1 to 6.
        int currentDayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        if (currentDayOfWeek == 0) {
            // Sunday is moved to 7, so the result runs Monday = 1 to Sunday = 7; for example, a
            // Sunday gives 1 - 1 = 0, which becomes 7.
            currentDayOfWeek = 7;
        } else {
            currentDayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        }
        return currentDayOfWeek;
    }

    public static String getDialogString(Context context) {
        StateMode mode = StateMode.getInstance();
        String message = "";
        // The string depends on the current display mode of the shared StateMode and on whether
        // more than one item is selected; a selection of zero or one gets the singular text.
        switch (mode.getDisplayMode()) {
            case StateMode.DISPLAY_ACTIONMODE_CITY:
                if (isMoreThanOneItemSelected(mode)) {
                    message = context.getResources().getString(R.string.message_GT);
                } else {
                    message = context.getResources().getString(R.string.message_GT_one);
                }
                break;
            case StateMode.DISPLAY_ACTIONMODE_COUNTDOWN:
                if (isMoreThanOneItemSelected(mode)) {
                    message = context.getResources().getString(R.string.delete_pretime_message);
                } else {
                    message = context.getResources().getString(R.string.delete_pretime_message_one);
                }
                break;
            default:
                // Any mode other than city or countdown gets the alarm deletion text.
                if (isMoreThanOneItemSelected(mode)) {
                    message = context.getResources().getString(R.string.delete_alarm_message);
                } else {
                    message = context.getResources().getString(R.string.delete_alarm_message_one);
                }
                break;
        }
        return message;
    }

    private static boolean isMoreThanOneItemSelected(StateMode mode) {
        return mode.getSelectItemCount() > 1;
    }

    /**
     * Given a starting color, interpolate fractionally to a destination color.
     */
    public static int calculateColor(float fraction, int startValue, int endValue) {
        // The fraction weights the start color and 1 - fraction weights the end color, so 1 gives
        // startValue and 0 gives endValue.
        float oneMinE = 1 - fraction;
        float aspectR = getR(startValue) * fraction;
        float aspectR1 = getR(endValue);
        float aspectG = getG(startValue) * fraction;
        float aspectG1 = getG(endValue);
        float aspectB = getB(startValue) * fraction;
        float aspectB1 = getB(endValue);
        // Example: fraction 0.25 with start red 255 and end red 0 gives 63.75 + 0, which is cut to
        // 63 when shifted back in.
        aspectR = aspectR + aspectR1 * oneMinE;
        aspectG = aspectG + aspectG1 * oneMinE;
        aspectB = aspectB + aspectB1 * oneMinE;
        // Alpha is always forced to fully opaque, whatever alpha the inputs carry.
        return 0xff000000 | ((int) aspectR << 16) | ((int) aspectG << 8) | (int) aspectB;
    }

    private static int getR(int color) {
        // Masks the channel first and then shifts, so the result is 0 to 255 whatever the alpha
        // bits hold.
        return (0x00ff0000 & color) >> 16;
    }

    private static int getG(int color) {
        return (0x0000ff00 & color) >> 8;
    }

    private static int getB(int color) {
        return (0x000000ff & color);
    }

    @TargetApi(Build.VERSION_CODES.N)
    public static SharedPreferences getDefaultSharedPreferences(Context context) {
        // On Android N and later, preferences live in device-protected storage; each call first
        // tries to move the default file there from the normal context.
        if (VersionUtils.isNOrLater()) {
            String name = PreferenceManager.getDefaultSharedPreferencesName(context);
            final Context deviceContext = context.createDeviceProtectedStorageContext();
            if (!deviceContext.moveSharedPreferencesFrom(context, name)) {
                // A failed move is only logged; the method still opens the preferences in the
                // device-protected context.
                Logging.e("Failed to migrate shared preferences, name:" + name);
            }

            // Reassigning context makes the default-preferences call below open the file in
            // device-protected storage.
            context = deviceContext;
        }

        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    @TargetApi(Build.VERSION_CODES.N)
    public static SharedPreferences getSharedPreferences(Context context, String name) {
        // Same migration as getDefaultSharedPreferences, but for the named file passed in.
        if (VersionUtils.isNOrLater()) {
            final Context deviceContext = context.createDeviceProtectedStorageContext();
            if (!deviceContext.moveSharedPreferencesFrom(context, name)) {
                Logging.e("Failed to migrate shared preferences, name:" + name);
            }

            context = deviceContext;
        }

        int mode = Context.MODE_PRIVATE;
        return context.getSharedPreferences(name, mode);
    }

    private static boolean getApplicationInfo(PackageManager packageManager,
            String packageName)
            throws PackageManager.NameNotFoundException {
        // True when the package manager knows the package, including uninstalled packages whose
        // data was kept; an unknown name throws NameNotFoundException instead of returning false.
        return packageManager != null
                && packageManager.getApplicationInfo(packageName,
                        PackageManager.MATCH_UNINSTALLED_PACKAGES) != null;
    }

    public static boolean isHasPermission(Context context, String packageName,
            String request) {
        boolean ret = false;
        PackageManager pkgManager = context.getPackageManager();
        if (pkgManager != null) {
            // Asks whether packageName holds the permission named by request; a missing package
            // manager yields false with nothing logged.
            int result = pkgManager.checkPermission(request, packageName);
            ret = result == PackageManager.PERMISSION_GRANTED;
            Logging.d(packageName + "|" + request + "|" + ret);
        }

        return ret;
    }

    public static boolean isUp(float x, float y) {
        // True when x is positive and larger in size than y, for example (5, -2); (3, 4) is
        // neither up nor down.
        return (x > 0) && isVerticalSliding(x, y);
    }

    public static boolean isDown(float x, float y) {
        return (x < 0) && isVerticalSliding(x, y);
    }

    static boolean isVerticalSliding(float x, float y) {
        // Ties are not counted, so (3, 3) or (-3, 3) returns false.
        if (Math.abs(x) > Math.abs(y)) {
            return true;
        }

        return false;
    }

    public static String captureName(String name) {
        StringBuilder newName = new StringBuilder(name);
        // Only the first character is changed; an empty string throws
        // StringIndexOutOfBoundsException.
        newName.setCharAt(0, Character.toUpperCase(newName.charAt(0)));

        return newName.toString();
    }

    public static boolean isSmallHeightDisplay(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Uses the current height in pixels, so the result can change with orientation.
        if (metrics.heightPixels < SMALL_DISPLAY_HEIGHT) {
            return true;
        }
        return false;
    }

    static String getMatchWeek(AlarmInstance instance) {
        String matchingWeek = "";
        DaysOfWeek days = instance.getDaysOfWeek();
        if (days.isRepeatSet()) {
            // A coded value of 0x7f, with all seven low bits set, is written as "*".
            if (days.getCoded() == 0x7f) {
                matchingWeek = "*";
                return matchingWeek;
            }

            StringBuilder weekString = new StringBuilder();
            // The loop checks index 6 first and then 0 to 5, writing each set index plus one.
            for (int i = 0; i < 7; i++) {
                int day = i - 1;
                if (i == 0) {
                    day = 6;
                }

                if (days.isSet(day)) {
                    weekString.append(String.valueOf(day + 1));
                }
            }

            matchingWeek = weekString.toString();
            if ((matchingWeek.length() >= 2)
                    && (matchingWeek.startsWith("7"))) {
                matchingWeek = matchingWeek.substring(1) + "7";
            }
        } else {
            // A non-repeating alarm is written as "@".
            matchingWeek = "@";
        }

        return matchingWeek;
    }

    /**
     * Notify old version service.
     */
    public static void notifyOldService(Context context, int operation, AlarmInstance instance) {
        Logging.d("JDProduct, notifyOldService, type = " + operation);

        try {
            // Builds the record "op|idx|enabled|HHmm|week|name" and sends it as the alarm_data
            // extra of an implicit broadcast.
            Intent intent = new Intent();
            intent.setAction("com.care.alarm.terminal_to_remote");
            StringBuilder value = new StringBuilder();
            // An operation other than the three codes adds no letter, so the record then begins
            // with "|".
            if (operation == ADD) {
                value.append("A");
            } else if (operation == EDIT) {
                value.append("E");
            } else if (operation == DELETE) {
                value.append("D");
            }

            value.append("|");
            value.append(Integer.toString(instance.getIdx()));
            value.append("|");
            value.append(Integer.toString(instance.isEnabled() ? 1 : 0));
            value.append("|");
            // Hour and minute are zero-padded to two digits each, so 7:05 becomes "0705".
            value.append(String.format(Locale.getDefault(), "%02d", instance.getHour())
                    + String.format(Locale.getDefault(), "%02d", instance.getMinutes()));
            value.append("|");
            value.append(getMatchWeek(instance));
            value.append("|");
            String name = instance.getName();
            // An empty name is sent as "-1"; for example, a new enabled alarm with idx 3 at 07:30,
            // repeating Monday to Friday, gives "A|3|1|0730|12345|-1".
            if (name.isEmpty()) {
                value.append("-1");
            } else {
                value.append(name);
            }

            intent.putExtra("alarm_data", value.toString());
            context.sendBroadcast(intent);
        } catch (Exception e) {
            // Any failure while building or sending, including a null name, is printed and
            // dropped; the caller never sees it.
            e.printStackTrace();
        }
    }

    public static boolean isExpectedHaloVersion(Context context) {
        Logging.d("Aaron: enter isExpectedHaloVersion().");

        PackageManager packageManager = context.getPackageManager();
        // Without a package manager, or when the Halo package is not installed, the answer is
        // false.
        if (null == packageManager) {
            return false;
        }

        long versionCode = 0;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(Utils.HALO_SERVER_PACKAGE_NAME, 0);
            versionCode = packageInfo.getLongVersionCode();
            Logging.d("Aaron: versionCode = " + versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }

        // The full long version code is compared with the threshold, and equal counts as expected.
        boolean isExpectedVersion = versionCode >= HALO_VERSION_NO_OFFLINE_SPEAK;
        Logging.d("Aaron: exit isExpectedHaloVersion(), isExpectedVersion = " + isExpectedVersion);

        return isExpectedVersion;
    }

    public static boolean isNetworkActive(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (null == connectivityManager) {
                return false;
            }

            // With no active network the result is false; otherwise it follows
            // NetworkInfo.isConnected, and any exception also gives false.
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            boolean isNetworkActive = false;
            if (null != networkInfo) {
                String typeName = networkInfo.getTypeName();
                isNetworkActive = networkInfo.isConnected();
                Logging.d("Aaron: name = " + typeName);
            }

            Logging.d("Aaron: isNetworkActive = " + isNetworkActive);
            return isNetworkActive;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Nullable
    public static String getNextAlarmLOrLater(Context context) {
        final AlarmManager alarmMgr =
                (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Returns null when AlarmManager has no alarm clock scheduled; otherwise the trigger time
        // in epoch milliseconds is formatted with the alarm_set_circle string.
        final AlarmClockInfo info = getNextAlarmClock(alarmMgr);
        if (info != null) {
            final long time = info.getTriggerTime();
            String dateTimeStr = TimeStrUtils.getNextAlarmTextByTime(context,
                    R.string.alarm_set_circle,
                    time);
            return dateTimeStr;
        } else {
            return null;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static AlarmClockInfo getNextAlarmClock(AlarmManager manager) {
        return manager.getNextAlarmClock();
    }

    public static String getFormattedTime(Context context, Calendar time) {
        // Get the formatted time string
        String skeleton = DateFormat.is24HourFormat(context) ? "EHm" : "Ehma";
        // getBestDateTimePattern reorders the fields and adds separators as the default locale
        // expects.
        String pattern = DateFormat.getBestDateTimePattern(Locale.getDefault(), skeleton);
        String dateTimeString = (String) DateFormat.format(pattern, time);
        return context.getResources().getString(R.string.next_alarm_text,
                dateTimeString);
    }

    /**
     * check memory situation.
     *
     * @return boolean
     */
    public static boolean isLowMemory() {
        // check memory situation
        StatFs localStatFs = new StatFs(Environment.getDataDirectory().getPath());
        // Bytes
        long blockSize = localStatFs.getBlockSize();

        // available blocks
        long availableBlocks = localStatFs.getAvailableBlocks();
        // Free space in bytes is block size times available blocks, turned into a float.
        float availableMemory = Math.abs(blockSize * availableBlocks / 1.00f);
        // available memory
        Logging.d("AlarmClockFragment isLowMemory, " + availableMemory);

        boolean ret = false;
        // The value is in bytes, so this is true only when fewer than 3 bytes remain free.
        if (availableMemory < 3) {
            // less than 3Bytes
            ret = true;
        }

        // The result is computed again on each call from the data directory's current free space.
        return ret;
    }
}
