package com.talletia.sports.utils.permission;

/** Told whether all permissions of a PermissionRequester request were granted. */
public interface PermissionCallback {
    void onGranted();

    void onDenied();
}
