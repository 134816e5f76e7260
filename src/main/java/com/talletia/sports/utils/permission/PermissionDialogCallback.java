package com.talletia.sports.utils.permission;

/** The answer to PermissionRequester.showRequestDialog: go on and ask, or leave it. */
public interface PermissionDialogCallback {
    void onCancel();

    void onConfirm();
}
