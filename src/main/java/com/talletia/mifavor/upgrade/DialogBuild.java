/*
 * Static helpers that build and show the update dialogs: a two-button confirm dialog, and a
 * one-button error dialog with a custom message view. Both are non-cancelable and report the
 * chosen button through DialogOnClick. Both run initDialogType before show(), so the window type
 * fits the context they were given.
 */
package com.talletia.mifavor.upgrade;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.talletia.mifavor.widget.AlertDialog;

public class DialogBuild {
    public static void buildDialog(Context context, String msg, DialogOnClick clickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.update_alert_title);
        // With cancel disabled, the back key does not dismiss the dialog, so a button press is the
        // only way out.
        builder.setCancelable(false);
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.update_alert_ok, (dialog, which) -> {
            if (clickListener != null) {
                clickListener.onClickButton(true);
            }
        });
        builder.setNegativeButton(R.string.update_alert_cancel, (dialog, which) -> {
            if (clickListener != null) {
                clickListener.onClickButton(false);
            }
        });
        AlertDialog dialog = builder.create();
        initDialogType(dialog, context);
        dialog.show();
    }

    public static void buildErrorDialog(Context context, String msg
            , boolean isPositiveButton, DialogOnClick clickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.update_alert_title);
        builder.setCancelable(false);
        // The message goes into the error_info text view of the inflated layout instead of through
        // setMessage.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_error_layout, null);
        TextView textView = view.findViewById(R.id.error_info);
        textView.setText(msg);
        builder.setView(view);
        // Exactly one button is added: OK, which reports true, when isPositiveButton is set, and
        // otherwise Cancel, which reports false.
        if (isPositiveButton) {
            builder.setPositiveButton(R.string.update_alert_ok
                    , (dialog, which) -> {
                        if (clickListener != null) {
                            clickListener.onClickButton(true);
                        }
                    });
        } else {
            builder.setNegativeButton(R.string.update_alert_cancel
                    , (dialog, which) -> {
                        if (clickListener != null) {
                            clickListener.onClickButton(false);
                        }
                    });
        }
        AlertDialog dialog = builder.create();
        initDialogType(dialog, context);
        dialog.show();
    }

    /**
     * Must run before show(). An Application context gets the application overlay window type,
     * other non-Activity contexts such as a Service get the keyguard dialog type, and Activity
     * contexts keep the default type.
     */
    protected static void initDialogType(Dialog dialog, Context context) {
        if (context instanceof Application) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else if (!(context instanceof Activity)) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);
        }
    }

    public interface DialogOnClick {
        void onClickButton(boolean isPositiveButton);
    }
}
