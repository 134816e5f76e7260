/*
 * Shows one single-button dialog whose kind is picked by an int extra, so other code can raise an
 * alert from a plain Context without owning a window. The static showDialog builds the launching
 * intent, and onResume reads the extra and dispatches to one show method. Each show method pairs
 * its confirm button with a runnable that finishes the activity. The transfer-detail dialog is the
 * exception: it keeps updating its message on the handler until the confirm button or onDestroy
 * clears refreshDiag.
 */
package com.talletia.zdm.zdmforapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.talletia.zdm.util.BatteryUtil;
import com.talletia.zdm.util.DialogUtil;

public class DialogActivity extends Activity {
    /**
     * Extra key that showDialog writes and onResume reads; a missing extra gives -1, which falls
     * to the default branch and shows nothing.
     */
    private static final String TYPE = "type";
    /**
     * True while the transfer-detail dialog keeps refreshing; the confirm button or onDestroy clears
     * it so the self-reposting refresh chain stops.
     */
    private boolean refreshDiag = false;
    /**
     * Created in onCreate on the main thread, so the refresh runnables it posts run on the UI
     * thread and may touch the dialog.
     */
    private Handler handler;

    /**
     * Values a caller passes as diagType to showDialog and that onResume matches; any value
     * outside 0 to 6 opens the activity with no dialog.
     */
    public static final int DIAG_NET_ERROR = 0;

    public static final int DIAG_LOW_POWER = 1;
    public static final int DIAG_LOW_SPACE = 2;
    public static final int DIAG_BLUETOOTH_ERROR = 3;
    public static final int DIAG_TRANS_DETIAL = 4;
    public static final int DIAG_ERR_ZIP = 5;
    public static final int DIAG_NO_BLUETOOTH = 6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
    }

    @Override
    protected void onDestroy() {
        refreshDiag = false;
        // A null token removes every pending callback, so a queued refresh cannot run against a
        // dialog whose activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        if(intent != null) {
            // This runs in onResume, so the dialog is built again each time the activity comes
            // back to the foreground, not only on first launch.
            int type = intent.getIntExtra(TYPE, -1);
            switch (type) {
                case DIAG_NET_ERROR:
                    showNetError();
                    break;
                case DIAG_LOW_POWER:
                    showLowBattery();
                    break;
                case DIAG_LOW_SPACE:
                    showLowSpace();
                    break;
                case DIAG_BLUETOOTH_ERROR:
                    showBluetoothError(R.string.dialog_bluetooth_err);
                    break;
                case DIAG_TRANS_DETIAL:
                    showPresentTransFileInfo();
                    break;
                case DIAG_ERR_ZIP:
                    showZipError();
                break;
                case DIAG_NO_BLUETOOTH: {
                    showBluetoothError(R.string.dialog_no_bluetooth);
                    break;
                }
                default:
                    break;
            }
        }
    }

    private void showLowSpace() {
        String[] buttons = new String[] {
                getString(R.string.confirm)
        };
        // One runnable for the one confirm button; finishing here stops the dialog-less activity
        // from staying in the task after the user confirms.
        Runnable[] runnables = new Runnable[] {
                new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }
        };
        String tips = getString(R.string.dialog_low_space);
        DialogUtil.createDialog(DialogActivity.this, getString(R.string.tips), tips, buttons, runnables).show();
    }

    private void showLowBattery() {
        String[] buttons = new String[] {
                getString(R.string.confirm)
        };
        Runnable[] runnables = new Runnable[] {
                new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }
        };
        // Concatenating with an empty string turns the BatteryUtil threshold into text for the
        // format placeholder in dialog_low_battery.
        String battery = "" + BatteryUtil.NEED_POWER;
        String tips = String.format(getString(R.string.dialog_low_battery), battery);
        DialogUtil.createDialog(DialogActivity.this, getString(R.string.tips), tips, buttons, runnables).show();
    }

    /**
     * The string id lets one method serve both the bluetooth-error and the no-bluetooth cases with
     * different text.
     */
    private void showBluetoothError(int strId) {
        String[] buttons = new String[] {
                getString(R.string.confirm)
        };
        Runnable[] runnables = new Runnable[] {
                new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }
        };
        String tips = getString(strId);
        DialogUtil.createDialog(DialogActivity.this, getString(R.string.tips), tips, buttons, runnables).show();
    }

    private void showNetError() {
        String[] buttons = new String[] {
                getString(R.string.confirm)
        };
        Runnable[] runnables = new Runnable[] {
                new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }
        };
        String tips = getString(R.string.dialog_net_error);
        DialogUtil.createDialog(DialogActivity.this, getString(R.string.tips), tips, buttons, runnables).show();
    }

    private void showPresentTransFileInfo() {
        String[] buttons = new String[] {
                getString(R.string.confirm)
        };
        Runnable[] runnables = new Runnable[] {
                new Runnable() {
                    @Override
                    public void run() {
                        // Clears the flag before finishing, so a refresh runnable that is already
                        // queued returns without updating the message.
                        refreshDiag = false;
                        finish();
                    }
                }
        };
        // No message text is passed here; refresh supplies the content, and its first update comes
        // only after the 1000 ms delay.
        final Dialog dialog = DialogUtil.createRefreshableDialog(DialogActivity.this, getString(R.string.tips), buttons, runnables);
        dialog.show();
        refresh(dialog);
    }

    // Refreshes the dialog message every second until the dialog is confirmed or the activity is destroyed
    private void refresh(final Dialog dialog) {
        // Each run calls refresh again, which sets the flag and posts the next run. Starting from
        // show, updates fall at about 1 s, 2 s, 3 s and so on until the flag is false.
        refreshDiag = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!refreshDiag) {
                    return;
                }
                // Relies on createRefreshableDialog returning an AlertDialog; any other Dialog
                // type would throw ClassCastException here.
                DialogUtil.refreshDialogMsg(getApplicationContext(), (AlertDialog) dialog);
                refresh(dialog);
            }
        }, 1000);
    }

    public static void showDialog(Context context, int diagType) {
        Intent intent = new Intent(context, DialogActivity.class);
        // NEW_TASK is required because callers pass the application context, and a non-Activity
        // context cannot start an activity without it.
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT|Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(TYPE, diagType);
        context.startActivity(intent);
    }

    private void showZipError() {
        String[] buttons = new String[] {
                getString(R.string.confirm)
        };
        Runnable[] runnables = new Runnable[] {
                new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }
        };
        // The zip error reuses the update_file_error string rather than a dialog-specific one.
        String tips = getString(R.string.update_file_error);
        DialogUtil.createDialog(DialogActivity.this, getString(R.string.tips), tips, buttons, runnables).show();
    }
}
