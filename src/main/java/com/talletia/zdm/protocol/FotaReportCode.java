/*
 * Status codes that FotaDmBridge.triggerUpdate sends as the session status code; UPDATE_NO_NETWORK
 * instead raises a local network error.
 */
package com.talletia.zdm.protocol;

public class FotaReportCode {
    public static final int SUCCESS = 200;
    public static final int UPDATE_CANCELLED = 401;
    public static final int UPDATE_FAILED = 403;
    public static final int UPDATE_NO_NETWORK = 405;
    public static final int START_DOWNLOAD = 114;
    public static final int WAITING_DOWNLOAD = 605;
    public static final int DOWNLOAD_COMPLETE = 115;
    public static final int START_INSTALL = 119;
    public static final int INSTALL_COMPLETE = 120;
}
