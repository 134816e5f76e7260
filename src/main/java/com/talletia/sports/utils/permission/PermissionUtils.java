package com.talletia.sports.utils.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks and requests runtime permissions several at a time, and sorts a request's outcome into
 * granted, denied, and denied with "don't ask again".
 */
public final class PermissionUtils {
    private PermissionUtils() {
    }

    public interface PermissionCheckCallBack {
        void onHasPermission();

        void onUserHasAlreadyTurnedDown(String... permission);

        void onUserHasAlreadyTurnedDownAndDontAsk(String... permission);
    }

    /** The permissions of the list that are not granted yet, in list order; empty when all are. */
    public static List<String> checkMorePermissions(Context context, String[] permissions) {
        List<String> notGranted = new ArrayList<>();
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                notGranted.add(permission);
            }
        }
        return notGranted;
    }

    public static void requestMorePermissions(Activity activity, List<String> permissions, int requestCode) {
        activity.requestPermissions(permissions.toArray(new String[0]), requestCode);
    }

    /**
     * After a request: all granted, or some denied that may be asked again, or denied for good
     * (the system no longer shows the prompt, so only the app's settings page can grant them).
     */
    public static void onRequestMorePermissionsResult(Activity activity, String[] permissions,
                                                      PermissionCheckCallBack callBack) {
        List<String> denied = checkMorePermissions(activity, permissions);
        if (denied.isEmpty()) {
            callBack.onHasPermission();
            return;
        }
        List<String> askAgain = new ArrayList<>();
        for (String permission : denied) {
            if (activity.shouldShowRequestPermissionRationale(permission)) {
                askAgain.add(permission);
            }
        }
        if (askAgain.isEmpty()) {
            callBack.onUserHasAlreadyTurnedDownAndDontAsk(denied.toArray(new String[0]));
        } else {
            callBack.onUserHasAlreadyTurnedDown(askAgain.toArray(new String[0]));
        }
    }

    /** Opens this app's page in the system settings, where the user can grant what was refused. */
    public static void toAppSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
