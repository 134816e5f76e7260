/*
 * Holds shared constants for the alarm settings code: small numeric literals, durations in
 * milliseconds, the maximum alpha value, the package and receiver class names of the alarm
 * broadcast component, and the two values of a disable-once flag.
 */
package com.talletia.sports.home.alarmsetting.utils;

public final class ConstantUtils {

    private ConstantUtils() {

    }

    public static final String STRING_CONSTANT_1 = "1";

    /**
     * Given in milliseconds, the same unit as the minute constants below.
     */
    public static final int ONE_SECOND = 1000;

    /**
     * the alpha base value
     */
    public static final int BASE_ALPHA = 255;
    public static final int CONSTANT_1 = 1;
    public static final int CONSTANT_2 = 2;
    public static final int CONSTANT_3 = 3;
    public static final int CONSTANT_10 = 10;
    public static final int CONSTANT_100 = 100;
    public static final float TWENTY_FIFTH_NUMBER = 25f;
    /**
     * 60 * 1000 = 60000 ms, which makes TWO_MINUTES 120000 ms.
     */
    public static final int ONE_MINUTE_IN_MILLI = 60 * 1000;
    public static final int TWO_MINUTES = 2 * ONE_MINUTE_IN_MILLI;
    public static final int SEVENTEEN_NUMBER = 17;
    public static final int NINE_NUMBER = 9;

    public static final String ALARM_PACKAGE = "com.talletia.sports";
    public static final String ALARM_RECEIVER_CLASS_NAME = "com.talletia.sports.receiver.AlarmReceiver";
    /**
     * disable once disable
     */
    public static final int DISABLEONCE_DISABLE = 0;
    /**
     * disable once enable
     */
    public static final int DISABLEONCE_ENABLE = 1;
}
