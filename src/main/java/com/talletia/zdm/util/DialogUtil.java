/*
 * Builds AlertDialogs that cannot be cancelled and whose buttons run caller-supplied Runnables,
 * pairing each label with the action at the same index. createDialog shows a plain message.
 * createRefreshableDialog instead inflates a layout showing the current transfer file name, file
 * size and transferred length taken from UpdateInstall. refreshDialogMsg rewrites those same three
 * views later, so it only has an effect on a dialog built by createRefreshableDialog.
 */
package com.talletia.zdm.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.talletia.zdm.watch.UpdateInstall;
import com.talletia.zdm.zdmforapp.R;

/**
 * Handle dialog box.
 *
 */
public class DialogUtil {

    /**
     * Create dialog box.
     * @param activity Host activity.
     * @param title Dialog box title.
     * @param dialogMessage Dialog box message.
     * @param buttonLabels Button title.
     * @param clickActions Click event after tap the button.
     * @return dialog box object.
     */
    public static Dialog createDialog(Activity activity,
            String title,
            String dialogMessage,
            String[] buttonLabels,
            final Runnable[] clickActions){
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setTitle(title);
        dialogBuilder.setMessage(dialogMessage);
        // Back presses and outside taps do not dismiss the dialog; only its buttons can close it.
        dialogBuilder.setCancelable(false);
        int buttonNum;
        // Null arrays mean no buttons; otherwise the count is the shorter array's length, e.g. 3
        // labels with 2 actions gives 2 buttons.
        if (null == buttonLabels || null == clickActions) {
            buttonNum = 0;
        } else {
            buttonNum = (buttonLabels.length < clickActions.length) ? buttonLabels.length : clickActions.length;
        }
        // Only counts of 1, 2 or 3 add buttons; a count of 0 or more than 3 produces a dialog with
        // no buttons.
        if (1 == buttonNum) {
            dialogBuilder.setPositiveButton(buttonLabels[0], new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // The listener calls the caller's Runnable directly, so a null entry in
                    // clickActions fails only when its button is tapped.
                    clickActions[0].run();
                }
            });
        } else if (2 == buttonNum) {
            // With two buttons the first is positive and the second negative; with three, the
            // middle label becomes the neutral button.
            dialogBuilder.setPositiveButton(buttonLabels[0], new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    clickActions[0].run();
                }
            });
            dialogBuilder.setNegativeButton(buttonLabels[1], new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    clickActions[1].run();
                }
            });
        } else if (3 == buttonNum) {
            dialogBuilder.setPositiveButton(buttonLabels[0], new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    clickActions[0].run();
                }
            });
            dialogBuilder.setNeutralButton(buttonLabels[1], new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    clickActions[1].run();
                }
            });
            dialogBuilder.setNegativeButton(buttonLabels[2], new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    clickActions[2].run();
                }
            });
        }

        return dialogBuilder.create();

    }

    public static Dialog createRefreshableDialog(Activity activity,
            String title,
            String[] buttonLabels,
            final Runnable[] clickActions) {

        // Inflated with the application context rather than the activity, then set as the dialog's
        // whole body, in place of a message.
        View dialogLayout = android.view.View.inflate(activity.getApplicationContext(),
                R.layout.zdm_alert_dialog, null);

        TextView tvTranFileTitle = (TextView) dialogLayout.findViewById(com.talletia.zdm.zdmforapp.R.id.file_title_info);
        // The texts are snapshots taken at creation; they stay fixed until refreshDialogMsg
        // rewrites them.
        tvTranFileTitle.setText(UpdateInstall.getInstance(activity).getPresentTransFile());
        TextView tvTranFileSize = (TextView) dialogLayout.findViewById(com.talletia.zdm.zdmforapp.R.id.file_size_info);
        // A "B" unit is appended to the raw number, e.g. a size of 1024 shows as "1024B".
        tvTranFileSize.setText(UpdateInstall.getInstance(activity).getPresentTransFileSize()+"B");
        TextView tvTranFileProgress = (TextView) dialogLayout.findViewById(com.talletia.zdm.zdmforapp.R.id.file_trans_size_info);
        tvTranFileProgress.setText(UpdateInstall.getInstance(activity).getPresentTransLen()+"B");
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setTitle(title);
        dialogBuilder.setView(dialogLayout);

        dialogBuilder.setCancelable(false);
        int buttonNum;
        if (null == buttonLabels || null == clickActions) {
            buttonNum = 0;
        } else {
            // Same pairing rule as createDialog: the shorter of the label and action arrays sets
            // the button count.
            buttonNum = (buttonLabels.length < clickActions.length) ? buttonLabels.length : clickActions.length;
        }
        if (1 == buttonNum) {
            dialogBuilder.setPositiveButton(buttonLabels[0], new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    clickActions[0].run();
                }
            });
        } else if (2 == buttonNum) {
            dialogBuilder.setPositiveButton(buttonLabels[0], new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    clickActions[0].run();
                }
            });
            dialogBuilder.setNegativeButton(buttonLabels[1], new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    clickActions[1].run();
                }
            });
        } else if (3 == buttonNum) {
            dialogBuilder.setPositiveButton(buttonLabels[0], new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    clickActions[0].run();
                }
            });
            dialogBuilder.setNeutralButton(buttonLabels[1], new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    clickActions[1].run();
                }
            });
            dialogBuilder.setNegativeButton(buttonLabels[2], new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    clickActions[2].run();
                }
            });
        }

        return dialogBuilder.create();

    }

    public static void refreshDialogMsg(Context context, AlertDialog dialog) {
        // Each view is null-checked, so calling this on a dialog that lacks these views changes
        // nothing instead of throwing.
        TextView tvTranFileTitle =(TextView) dialog.findViewById(com.talletia.zdm.zdmforapp.R.id.file_title_info);
        if (null != tvTranFileTitle) {
            // Values are re-read from UpdateInstall on every call, so the caller decides how often
            // the progress refreshes.
            tvTranFileTitle.setText(UpdateInstall.getInstance(context).getPresentTransFile());
        }
        TextView tvTranFileSize =(TextView) dialog.findViewById(R.id.file_size_info);
        if (null != tvTranFileSize) {
            tvTranFileSize.setText(UpdateInstall.getInstance(context).getPresentTransFileSize()+"B");
        }
        TextView tvTranFileProgress =(TextView) dialog.findViewById(R.id.file_trans_size_info);
        if (null != tvTranFileProgress) {
            tvTranFileProgress.setText(UpdateInstall.getInstance(context).getPresentTransLen()+"B");
        }
    }
}
