/*
 * Holds the outcome of an update check: a result code plus the metadata of the offered APK, filled
 * in through setters. doResult maps the result code onto one of three ResultHandler callbacks, and
 * getApkSizeMB turns the byte count into the text the download dialog shows. The string constants
 * are key names for the response fields and the text forms of the result codes.
 */
package com.talletia.mifavor.upgrade;

public class CheckResult {
    /**
     * Text forms of the result codes; resultCode itself is an int, and doResult also treats 2 as
     * an update.
     */
    public static final String RES_RESULT_CODE_ERROR = "-1";
    public static final String RES_RESULT_CODE_HAVE_NEW_VERSION = "1";
    public static final String RES_RESULT_CODE_HAVE_NO_VERSION = "0";

    /**
     * Response key names; most match a field name below, but isNotificationInstall and result have
     * no field of their own, and isForceUpdate has no key.
     */
    public static final String RES_UPDATE_RESULT_CODE = "resultCode";
    public static final String RES_UPDATE_RESULT_MSG = "resultMsg";
    public static final String RES_UPDATE_ID = "id";
    public static final String RES_UPDATE_ICON_URL = "iconURL";
    public static final String RES_UPDATE_APK_SIZE = "apkSize";
    public static final String RES_UPDATE_VERSION_NAME = "version";
    public static final String RES_UPDATE_VERSION_CODE = "versionCode";
    public static final String RES_UPDATE_DOWN_LOAD_URL = "downloadURL";
    public static final String RES_UPDATE_PCK_NAME = "pkgName";
    public static final String RES_UPDATE_APP_NAME = "appName";
    public static final String RES_UPDATE_APK_MD5 = "apkMD5";
    public static final String RES_UPDATE_IS_NEW_INSTALL = "isNewInstall";
    public static final String RES_UPDATE_NOTIFICATION = "isNotificationInstall";
    public static final String RES_UPDATE_IS_NOTIFICATION = "isNotification";
    public static final String RES_UPDATE_WORDS_DESC = "oneWordsAppDesc";
    public static final String RES_UPDATE_RELEASE_NOTE = "releaseNotes";
    public static final String RES_UPDATE_STATUS = "status";
    public static final String RES_UPDATE_RESULT = "result";

    /**
     * Decides which ResultHandler callback doResult fires; it is 0 until set, which maps to
     * onNoUpdate.
     */
    private int resultCode;
    private String resultMsg;

    private int id;
    private String iconURL;
    /**
     * APK size in bytes: getApkSizeMB divides it by 1024*1024, and the downloader requires the
     * saved file's length to equal it exactly.
     */
    private int apkSize;
    private String version;
    private int versionCode;
    private String downloadURL;
    private String pkgName;
    private String appName;
    /**
     * Expected MD5 of the APK as hex text; the downloader compares it case-insensitively after
     * trimming, and rejects the file when this is empty.
     */
    private String apkMD5;
    private boolean isNewInstall;
    private boolean isNotification;
    private String oneWordsAppDesc;
    private String releaseNotes;
    private int status;
    /**
     * Set only through setIsForceUpdate; the downloader uses it to make its dialog non-cancelable
     * and to call exitApp after a reset or an error.
     */
    private boolean isForceUpdate;

    /**
     * Chooses a callback from resultCode: 1 or 2 gives onUpdate, 0 gives onNoUpdate, and every
     * other value, -1 included, gives onError. Exactly one callback runs per call, and handler
     * must not be null.
     */
    public void doResult(ResultHandler handler) {
        if (resultCode == 1 || resultCode == 2) {//1:表示有新版本
            handler.onUpdate();
        } else if (resultCode == 0) {//无需升级
            handler.onNoUpdate();
        } else {//-1，网络返回数据错误
            handler.onError();
        }
    }


    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIconURL() {
        return iconURL;
    }

    public void setIconURL(String iconURL) {
        this.iconURL = iconURL;
    }

    public int getApkSize() {
        return apkSize;
    }

    /**
     * Formats the size to one decimal place in units of 1024*1024 bytes: 5242880 gives 5.0MB and
     * 1500000 gives 1.4MB. The float cast keeps the fraction that integer division would drop.
     */
    public String getApkSizeMB() {
        return String.format("%.1fMB", (float) apkSize / (1024 * 1024));
    }

    public void setApkSize(int apkSize) {
        this.apkSize = apkSize;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getDownloadURL() {
        return downloadURL;
    }

    public void setDownloadURL(String downloadURL) {
        this.downloadURL = downloadURL;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getApkMD5() {
        return apkMD5;
    }

    public void setApkMD5(String apkMD5) {
        this.apkMD5 = apkMD5;
    }

    public boolean isNewInstall() {
        return isNewInstall;
    }

    public void setNewInstall(boolean newInstall) {
        isNewInstall = newInstall;
    }

    public boolean isNotification() {
        return isNotification;
    }

    public void setNotification(boolean notification) {
        isNotification = notification;
    }

    public String getOneWordsAppDesc() {
        return oneWordsAppDesc;
    }

    public void setOneWordsAppDesc(String oneWordsAppDesc) {
        this.oneWordsAppDesc = oneWordsAppDesc;
    }

    public String getReleaseNotes() {
        return releaseNotes;
    }

    public void setReleaseNotes(String releaseNotes) {
        this.releaseNotes = releaseNotes;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setIsForceUpdate(boolean isForceUpdate) {
        this.isForceUpdate = isForceUpdate;
    }

    public boolean isForceUpdate() {
        return isForceUpdate;
    }

    @Override
    public String toString() {
        return "CheckResult{" +
               "resultCode=" + resultCode +
               ", resultMsg='" + resultMsg + '\'' +
               ", id=" + id +
               ", iconURL='" + iconURL + '\'' +
               ", apkSize=" + apkSize +
               ", version='" + version + '\'' +
               ", versionCode=" + versionCode +
               ", downloadURL='" + downloadURL + '\'' +
               ", pkgName='" + pkgName + '\'' +
               ", appName='" + appName + '\'' +
               ", apkMD5='" + apkMD5 + '\'' +
               ", isNewInstall=" + isNewInstall +
               ", isNotification=" + isNotification +
               ", oneWordsAppDesc='" + oneWordsAppDesc + '\'' +
               ", releaseNotes='" + releaseNotes + '\'' +
               ", status=" + status +
               ", isForceUpdate=" + isForceUpdate +
               '}';
    }

    /**
     * Receives the single outcome chosen by doResult.
     */
    public interface ResultHandler {
        void onUpdate();

        void onNoUpdate();

        void onError();
    }
}
