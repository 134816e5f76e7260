package com.talletia.sports.utils.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Asks for permissions and reports the answer to a callback, through a view-less fragment that it
 * adds to the activity, so that the asking screen needs no result handling of its own.
 */
public final class PermissionRequester {
    private static final String TAG = "PermissionRequester";
    /** For the callers that reach the static members through an instance. */
    public static final PermissionRequester INSTANCE = new PermissionRequester();

    private PermissionRequester() {
    }

    /** Granted at once when nothing is missing; without an activity to ask from, denied. */
    public static void request(Context context, String[] permissions, PermissionCallback callback) {
        if (PermissionUtils.checkMorePermissions(context, permissions).isEmpty()) {
            callback.onGranted();
        } else if (context instanceof FragmentActivity) {
            attach((FragmentActivity) context).ask(permissions, callback);
        } else {
            callback.onDenied();
        }
    }

    /** Asks the user before the permissions are requested; the answer goes to the callback. */
    public static void showRequestDialog(Context context, String[] permissions, PermissionDialogCallback callback) {
        new android.app.AlertDialog.Builder(context)
                .setTitle(com.talletia.sports.R.string.permission_title)
                .setMessage(com.talletia.sports.R.string.permission_request_message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> callback.onConfirm())
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> callback.onCancel())
                .show();
    }

    /** The request fragment of the activity, added if it has none yet. */
    static RequestFragment attach(FragmentActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(TAG);
        if (fragment instanceof RequestFragment) {
            return (RequestFragment) fragment;
        }
        RequestFragment added = new RequestFragment();
        fm.beginTransaction().add(added, TAG).commitNowAllowingStateLoss();
        return added;
    }

    /** Holds the callbacks of the open requests, by request code. */
    public static class RequestFragment extends Fragment {
        private final SparseArray<PermissionCallback> mCallbacks = new SparseArray<>();
        private int mNextCode = 1;

        @SuppressWarnings("deprecation")
        void ask(String[] permissions, PermissionCallback callback) {
            int code = mNextCode++;
            mCallbacks.put(code, callback);
            requestPermissions(permissions, code);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                               @NonNull int[] grantResults) {
            PermissionCallback callback = mCallbacks.get(requestCode);
            mCallbacks.remove(requestCode);
            if (callback == null) {
                return;
            }
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            if (granted) {
                callback.onGranted();
            } else {
                callback.onDenied();
            }
        }
    }
}
