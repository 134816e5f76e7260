/*
 * Named codes 1100 to 1104 and a range test over them.
 */
package com.talletia.zdm.framework.syncml;

/**
 * Alert codes of the SyncML DM user interaction alerts.
 */
public class AlertCode {
    public static final int DISPLAY = 1100;
    public static final int CONFIRM_OR_REJECT = 1101;
    public static final int TEXT_INPUT = 1102;
    public static final int SINGLE_CHOICE = 1103;
    public static final int MULTIPLE_CHOICE = 1104;

    public static boolean isUserAlertCode(int code) {
        // Inclusive bounds: 1100 and 1104 pass, while 1099 and 1105 fail.
        return code >= DISPLAY && code <= MULTIPLE_CHOICE;
    }
}
