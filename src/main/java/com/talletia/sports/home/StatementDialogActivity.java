/*
 * Shows a non-cancelable statement dialog whose message is built from the permission names passed
 * in the launching intent's "dont_ask_permissions" extra, together with the app name. The positive
 * button records acceptance through PermissionHelper.acceptStatement and then closes the activity
 * with the exit animation; the negative button only closes it. If the dialog is dismissed for any
 * reason other than a configuration change, the activity also closes. DialogHolder caches the
 * created dialog, so every buildDialog call after the first returns the same instance.
 * createBuilder must be called before buildDialog.
 */
package com.talletia.sports.home;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talletia.mifavor.widget.ActivityZTE;
import com.talletia.mifavor.widget.MiDialog;
import com.talletia.sports.SportsApplication;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.utils.permission.PermissionHelper;
import com.talletia.zdm.zdmforapp.R;

public class StatementDialogActivity extends ActivityZTE {

    private static final String TAG = "StatementDialogActivity";

    private DialogHolder dialogHolder;

    /**
     * One listener serves both buttons. Any other button value is ignored.
     */
    ClickListenerWrapper clickListener = ClickListenerWrapper.wrap((dialog, which) -> {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            onPositiveClick();
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            Logs.debug(TAG, "click negative button");
            exitWithAnimation();
        }
    });

    private void onPositiveClick() {
        Logs.debug(TAG, "click positive button");
        PermissionHelper.acceptStatement(SportsApplication.instance);
        exitWithAnimation();
    }

    private void exitWithAnimation() {
        finish();
        // The enter animation is 0, so only the dialog exit animation plays while the activity
        // closes.
        overridePendingTransition(0, R.anim.dialog_exit_material);
    }

    private String buildPermissionNames(Context context, String[] deniedPermissions) {
        return PermissionHelper.getPermissionNames(context, deniedPermissions);
    }

    private void showStatementDialog(String[] permissions) {
        String permissionNames = buildPermissionNames(this, permissions);
        String appName = getResources().getString(R.string.app_name);
        // The order matters: the first format placeholder takes the permission names and the
        // second takes the app name.
        Object[] args = new Object[] {permissionNames, appName};
        dialogHolder = new DialogHolder();
        dialogHolder.createBuilder(this)
                .setCancelable(false)
                .setTitle(R.string.statement_dialog_title)
                .setMessage(String.format(getString(R.string.statement_dialog_message), args))
                .setPositiveButton(R.string.statement_positive, clickListener)
                .setNegativeButton(R.string.statement_negative, clickListener);
        // The first buildDialog call creates the dialog from the builder. Later calls return that
        // same instance, so the attach, the title color and the dismiss listener all reach the
        // dialog that is showing.
        dialogHolder.buildDialog().show();
        clickListener.attach(dialogHolder.buildDialog());
        dialogHolder.buildDialog().setTitleColor(getResources().getColor(R.color.mfvc_black_elements_color));
        dialogHolder.buildDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // During a rotation the activity is recreated and onCreate shows a new dialog, so
                // the activity must not finish here.
                if (!isChangingConfigurations()) {
                    exitWithAnimation();
                }
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        setContentView(R.layout.activity_statement_dialog);
        Bundle bundleExtras = getIntent().getExtras();
        // Without extras no dialog is shown, and the activity keeps only its layout.
        if (bundleExtras != null) {
            String[] deniedPermissions = bundleExtras.getStringArray("dont_ask_permissions");
            showStatementDialog(deniedPermissions);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // dialogHolder stays null only when onCreate found no extras.
        if (dialogHolder != null) {
            dialogHolder.buildDialog().cancel();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            exitWithAnimation();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Holds a dialog builder and lazily creates the dialog from it.
     */
    public static class DialogHolder {
        public MiDialog.MiDialogBuilder builder;
        private MiDialog dialog;

        public MiDialog.MiDialogBuilder createBuilder(Context context) {
            builder = new MiDialog.MiDialogBuilder(context);
            // Clearing the cached dialog makes the next buildDialog call create a dialog from the
            // new builder.
            dialog = null;
            return builder;
        }

        public MiDialog buildDialog() {
            // The lock is on the class, so all holders share it.
            synchronized (DialogHolder.class) {
                if (dialog == null) {
                    // If createBuilder was never called, buildDialog returns null.
                    if (builder != null) {
                        dialog = builder.create();
                    }
                }
            }
            return dialog;
        }
    }

}
