/*
 * Ties a permission list to a lifecycle through a single object. Construction registers an
 * observer that re-checks and requests the permissions on each resume, and the other methods here
 * forward to that observer.
 */
package com.talletia.sports.utils.permission;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;

import com.talletia.sports.SportsApplication;

public class PermissionsChecker {
    public String[] mPermissions;
    PermissionLifecycleObserver mPermissionObserver;

    public PermissionsChecker(Lifecycle lifecycle, String... permissions) {
        mPermissions = permissions;
        mPermissionObserver = new PermissionLifecycleObserver(permissions);
        // Registration is what lets the observer run on resume and dismiss its dialog on destroy.
        lifecycle.addObserver(mPermissionObserver);
    }

    public boolean isPermissionsGranted(String... permissions) {
        // A null or empty array falls back to the constructor list. A call with no arguments passes
        // an empty array.
        if (permissions == null || permissions.length == 0) {
            permissions = this.mPermissions;
        }
        // Checks against the application context, so no activity is needed.
        return PermissionUtils.checkMorePermissions(SportsApplication.sAppContext, permissions).isEmpty();
    }

    public boolean checkAndRequestPermissions(Activity activity, String... permissions) {
        return mPermissionObserver.checkAndRequestPermissions(activity, permissions);
    }

    /**
     * The host forwards its permission results here; without this call the observer's refusal
     * handling and dialog never run.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        mPermissionObserver.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

}
