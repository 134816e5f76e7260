package com.talletia.sports.utils.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;

import androidx.fragment.app.FragmentActivity;

import com.talletia.sports.home.StatementDialogActivity;
import com.talletia.sports.utils.PrefsUtils;

import java.util.List;

/**
 * The permission sets the newer screens ask for, and what they do with refused ones: a permission
 * refused for good is explained by StatementDialogActivity, whose confirm button opens the app's
 * settings page.
 */
public final class PermissionHelper {
    private PermissionHelper() {
    }

    /** Request code of requests made without one. */
    public static final int REQUEST_CODE = 3100;
    /** The extra of StatementDialogActivity that names the refused permissions. */
    static final String EXTRA_DENIED = "dont_ask_permissions";
    /** Stored once the abroad guide has been confirmed. */
    static final String KEY_ABROAD_GUIDE = "abroad_guide_setted";

    public static final String[] BLUETOOTH = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
            ? new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT}
            : new String[]{Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN};
    public static final String[] LOCATION = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    public static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};
    public static final String[] GALLERY_PERMISSIONS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            ? new String[]{Manifest.permission.READ_MEDIA_IMAGES}
            : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    public static final String[] STORAGE_PERMISSIONS = GALLERY_PERMISSIONS;
    public static final String[] SMS_PERMISSIONS = {Manifest.permission.SEND_SMS};
    /** What call reminders need: the caller's name, the call log and answering from the watch. */
    public static final String[] callPermissions = {Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_CALL_LOG, Manifest.permission.ANSWER_PHONE_CALLS};

    /** The permissions of the set not granted yet. */
    public static List<String> getDeniedPermissions(Context context, String[] permissions) {
        return PermissionUtils.checkMorePermissions(context, permissions);
    }

    public static List<String> getDenied(Context context, String[] permissions) {
        return PermissionUtils.checkMorePermissions(context, permissions);
    }

    public static List<String> getMissingPermissions(Context context, String[] permissions) {
        return PermissionUtils.checkMorePermissions(context, permissions);
    }

    public static boolean checkAllCallNotificationPermissions(Context context) {
        return PermissionUtils.checkMorePermissions(context, callPermissions).isEmpty();
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    public static void requestPermissions(Activity activity, List<String> permissions, int requestCode) {
        PermissionUtils.requestMorePermissions(activity, permissions, requestCode);
    }

    public static void requestPermissions(Activity activity, String[] permissions) {
        requestPermissions(activity, permissions, REQUEST_CODE);
    }

    /** Makes the activity ready to ask for permissions through PermissionRequester. */
    public static void prepare(FragmentActivity activity) {
        PermissionRequester.attach(activity);
    }

    /** Explains the refused permissions; confirming opens the app's settings page. */
    public static void showDenied(Context context, String[] permissions) {
        Intent intent = new Intent(context, StatementDialogActivity.class)
                .putExtra(EXTRA_DENIED, permissions);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void handleDeniedPermissions(Context context, String[] permissions) {
        showDenied(context, permissions);
    }

    public static void showPermissionDeniedDialog(Context context, String[] permissions) {
        showDenied(context, permissions);
    }

    /** The user agreed to grant the refused permissions: the app's settings page opens. */
    public static void acceptStatement(Context context) {
        PermissionUtils.toAppSetting(context);
    }

    public static void openSettings(Context context) {
        PermissionUtils.toAppSetting(context);
    }

    /** The permissions' names as the system labels them, for the statement's text. */
    public static String getPermissionNames(Context context, String[] permissions) {
        PackageManager pm = context.getPackageManager();
        StringBuilder names = new StringBuilder();
        for (String permission : permissions == null ? new String[0] : permissions) {
            CharSequence label;
            try {
                PermissionInfo info = pm.getPermissionInfo(permission, 0);
                label = info.loadLabel(pm);
            } catch (PackageManager.NameNotFoundException e) {
                label = permission.substring(permission.lastIndexOf('.') + 1);
            }
            if (names.length() > 0) {
                names.append(", ");
            }
            names.append(label);
        }
        return names.toString();
    }

    /** Abroad, opens the guide once, as PermissionLifecycleObserver does; the flag keeps it from opening again. */
    public static void showAbroadGuide(Context context) {
        new PermissionLifecycleObserver().gotoGuide(context);
        PrefsUtils.putBoolean(KEY_ABROAD_GUIDE, true);
    }
}
