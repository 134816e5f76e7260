package com.talletia.sports.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.Settings;
import android.text.format.DateUtils;

import androidx.fragment.app.Fragment;

import com.talletia.sports.BuildConfig;
import com.talletia.sports.R;
import com.talletia.sports.SportsApplication;
import com.talletia.sports.ble.CmdTransmissionController;
import com.talletia.sports.cloud.UserCenterMgr;
import com.talletia.sports.home.alarmsetting.utils.DateFormat;

import java.io.File;
import java.net.URISyntaxException;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

/**
 * The helpers the newer screens reach under one name: toasts, the watch's state, the build's flags,
 * permissions and formats. Each stands for the older code's way of doing the same (Utils,
 * CmdTransmissionController, UserCenterMgr), named in its comment.
 */
public final class ToastUtils {
    private ToastUtils() {
    }

    private static Context app() {
        return SportsApplication.sAppContext;
    }

    // Toasts

    public static void showToast(Context context, CharSequence text) {
        Utils.showToast(context, text);
    }

    public static void showToast(Context context, int resId) {
        Utils.showToast(context, resId);
    }

    public static void show(Context context, CharSequence text) {
        Utils.showToast(context, text);
    }

    public static void show(Context context, int resId) {
        Utils.showToast(context, resId);
    }

    public static void showToastResId(Context context, int resId) {
        Utils.showToast(context, resId);
    }

    public static void showBusyToast() {
        Utils.showWatchBusyToast();
    }

    public static void showWatchBusyToast() {
        Utils.showWatchBusyToast();
    }

    public static void showDeviceBusy() {
        Utils.showWatchBusyToast();
    }

    public static void showNotConnectedToast() {
        Utils.showBleNotConnectedToast();
    }

    public static void showDisconnectedToast() {
        Utils.showBleNotConnectedToast();
    }

    public static void showDeviceNotConnectedToast() {
        Utils.showBleNotConnectedToast();
    }

    public static void showDeviceDisconnected() {
        Utils.showBleNotConnectedToast();
    }

    public static void showNotSupported() {
        Utils.showToast(app(), R.string.not_support);
    }

    public static void showSettingLockedToast() {
        Utils.showToast(app(), R.string.setting_locked);
    }

    public static void showFastClickToast() {
        Utils.showToast(app(), R.string.click_too_fast);
    }

    // The watch

    /** The watch takes no command now (CmdTransmissionController.canSendCmd). */
    public static boolean isBusy() {
        return !CmdTransmissionController.canSendCmd();
    }

    public static boolean isWatchBusy() {
        return isBusy();
    }

    public static boolean isDeviceBusy() {
        return isBusy();
    }

    /** Settings are locked while a firmware update runs on the watch. */
    public static boolean isSettingLocked() {
        return CmdTransmissionController.isFotaRunning();
    }

    /** Music info goes to the watch only while it is connected and free. */
    public static boolean isSyncAllowed() {
        return ConnectionUtil.isConnected() && CmdTransmissionController.canSendCmd();
    }

    /** Broadcasts asking for a step sync are dropped while no watch is connected. */
    public static boolean isSuppressed() {
        return !ConnectionUtil.isConnected();
    }

    public static boolean isBluetoothEnabled() {
        return Utils.isBluetoothOn();
    }

    /** The watch's family by its name: the app knows no name rule for these, so none matches. */
    public static boolean isWatchA(String deviceName) {
        return false;
    }

    public static boolean isWatchB(String deviceName) {
        return false;
    }

    // Permissions and system state

    /**
     * Notification-listener access, which music control and calendar reminders need (the older
     * screens' Utils.notificationListenersEnabled).
     */
    public static boolean isWatchConnected(Context context) {
        return Utils.notificationListenersEnabled(context);
    }

    public static boolean hasCalendarPermission(Context context) {
        return Utils.notificationListenersEnabled(context);
    }

    /** Notification-policy access, which call reminders need. */
    public static boolean hasCallPermission(Context context) {
        return Utils.checkNotificationPolicyAccessGranted(context);
    }

    /** Opens the notification-access setting; the fragment gets requestCode back. */
    public static void requestPermission(Fragment fragment, int requestCode) {
        Utils.gotoNotificationAccessSetting(fragment, requestCode);
    }

    /**
     * Whether the app may draw over other apps, which the find-phone ringer needs; if not, the
     * overlay setting opens with request code 5005 (as Utils.checkFloatWindowPermission does).
     */
    public static boolean checkPermission(Context context, Activity activity) {
        if (Settings.canDrawOverlays(context)) {
            return true;
        }
        activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName())), 5005);
        return false;
    }

    public static void startCalendarSync(Context context) {
        Utils.toggleMusicNotificationListenerService(context);
    }

    public static void saveMusicSwitch(Context context, boolean enabled) {
        Utils.toggleMusicService(context, enabled);
    }

    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            if (className.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isNetworkConnected(Context context) {
        return Utils.isNetworkAvailable(context);
    }

    /** The system's 12/24-hour setting, else the locale's (the alarm screens' DateFormat.is24HourFormat). */
    public static boolean is24HourFormat(ContentResolver resolver) {
        return DateFormat.is24HourFormat(app());
    }

    public static boolean isNightMode(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    /** Pages are drawn as given, not darkened by the system, while the app is in night mode. */
    public static boolean shouldDisableForceDark(Context context) {
        return isNightMode(context);
    }

    public static boolean isChineseLocale(Context context) {
        return "zh".equals(context.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    public static boolean isTablet() {
        return app().getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isCompact() {
        return app().getResources().getConfiguration().smallestScreenWidthDp < 360;
    }

    /** Whether this tap follows the last one too closely (LoginUtils.isFastClick). */
    public static boolean isFastClick() {
        return LoginUtils.isFastClick();
    }

    // The build's flags (Utils.flavor*, fixed when the app is built)

    public static boolean isDomesticVersion() {
        return Utils.flavorAreaInternal();
    }

    public static boolean isDomesticRegion() {
        return Utils.flavorAreaInternal();
    }

    public static boolean isAbroad() {
        return Utils.flavorAreaAbroad();
    }

    /** Only the domestic build checks for updates, as user.AboutActivity does. */
    public static boolean canCheckUpgrade() {
        return Utils.flavorAreaInternal();
    }

    /** Sharing goes to the domestic apps (WeChat, QQ, Weibo), so only the domestic build offers it. */
    public static boolean isShareSupported() {
        return Utils.flavorAreaInternal();
    }

    public static boolean isPanelEnabled() {
        return Utils.flavorAreaInternal();
    }

    /** The other brand's build shows its own WeChat picture. */
    public static boolean useAlternateWechatImage() {
        return Utils.flavorNubia();
    }

    /** The beta-log entry is there from the start only in a debug build. */
    public static boolean isBetaEnabled() {
        return BuildConfig.DEBUG;
    }

    /** Usage events are kept only in the build that carries the statistics SDK (the ZTE build). */
    public static boolean isAnalyticsEnabled() {
        return Utils.flavorZTE();
    }

    public static boolean isAnalyticsAllowed() {
        return isAnalyticsEnabled();
    }

    public static boolean isStatisticsEnabled() {
        return isAnalyticsEnabled();
    }

    public static boolean isEnabled() {
        return isAnalyticsEnabled();
    }

    public static boolean isSyncEnabled() {
        return isAnalyticsEnabled();
    }

    /** Without a signed-in account there is no avatar or name to show. */
    public static boolean shouldHideUserInfo() {
        UserCenterMgr.LoginData login = UserCenterMgr.get().getLoginUserLiveData().getValue();
        return login == null || !login.isUserLogined();
    }

    public static String getVersionName() {
        try {
            return app().getPackageManager().getPackageInfo(app().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    // Formats

    public static String formatNumber(long value) {
        return NumberFormat.getIntegerInstance().format(value);
    }

    /** A product id as the cloud expects it: trimmed, upper case. */
    public static String formatProductId(String productId) {
        return productId == null ? "" : productId.trim().toUpperCase(Locale.ROOT);
    }

    public static String normalize(String productId) {
        return formatProductId(productId);
    }

    /** A sync time in milliseconds as date and time; never synced (0) gives "". */
    public static String formatTime(Context context, long millis) {
        return millis <= 0 ? "" : DateUtils.formatDateTime(context, millis,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
    }

    public static String formatTimestamp(Context context, long millis) {
        return formatTime(context, millis);
    }

    public static List<String> getStringList(Resources resources, int arrayId) {
        return Utils.loadStringArray(resources, arrayId);
    }

    /** The stress bands: high from 80, medium from 60, normal from 30, relaxed below. */
    public static int getStressColor(int score) {
        int color = score >= 80 ? R.color.histogram_high : score >= 60 ? R.color.histogram_medium
                : score >= 30 ? R.color.histogram_normal : R.color.histogram_relaxed;
        return app().getColor(color);
    }

    public static String getStressLevelText(int score) {
        int text = score >= 80 ? R.string.stress_level_high : score >= 60 ? R.string.stress_level_medium
                : score >= 30 ? R.string.stress_level_normal : R.string.stress_level_relaxed;
        return app().getString(text);
    }

    public static int dpToPx(float dp) {
        return Math.round(DimenUtils.dp(dp));
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    // Links

    public static boolean isWebUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /** The intent a link names (intent: or app scheme), else a plain view of it. */
    public static Intent parseUrlIntent(Context context, String url) {
        Intent intent;
        try {
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException e) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        return intent;
    }

    public static void openUrl(Context context, String url) {
        Intent intent = parseUrlIntent(context, url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logs.w("ToastUtils", "no app opens " + url);
        }
    }

    public static void copyUrl(Context context, String url) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("url", url));
        Utils.showToast(context, R.string.url_copied);
    }

    public static void shareUrl(Context context, String url) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url);
        context.startActivity(Intent.createChooser(send, null));
    }

    // Pictures

    public static Drawable loadDrawable(String path) {
        return Utils.getDrawable(path);
    }

    public static Bitmap decodeBitmap(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /** The middle of the bitmap with the aspect of width x height, scaled to that size. */
    public static Bitmap cropCenter(Bitmap bitmap, int width, int height) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int cropW = Math.min(w, (int) ((long) h * width / height));
        int cropH = Math.min(h, (int) ((long) w * height / width));
        Bitmap cropped = Bitmap.createBitmap(bitmap, (w - cropW) / 2, (h - cropH) / 2, cropW, cropH);
        return Bitmap.createScaledBitmap(cropped, width, height, true);
    }

    public static boolean saveBitmap(File file, Bitmap bitmap) {
        return Utils.saveAsPng(file, bitmap);
    }

    /** Saves the picture as the watch's raw RGB565 dial file in the folder (Utils.saveBitmapAsRGB565Raw). */
    public static void saveCroppedImage(Bitmap bitmap, int width, int height, String folder) {
        Utils.saveBitmapAsRGB565Raw(bitmap, width, height, folder);
    }
}
