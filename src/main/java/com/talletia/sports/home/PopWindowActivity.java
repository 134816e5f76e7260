/*
 * Shows a window-styled screen reporting a failed FOTA update, with a cancel button that just
 * closes it and an OK button that tries to open the update screen.
 */
package com.talletia.sports.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.talletia.mifavor.widget.FragmentActivityZTE;
import com.talletia.sports.R;
import com.talletia.sports.ble.CmdTransmissionController;
import com.talletia.sports.utils.Utils;

public class PopWindowActivity extends FragmentActivityZTE {

    private static final String TAG = "PopWindowActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pop_window);
        setSystemUI();
        initView();
    }

    private void initView() {
        TextView title = findViewById(R.id.custom_window_title);
        title.setText(R.string.fota_update_failed_dialog_title);
        TextView message = findViewById(R.id.custom_window_message);
        message.setText(R.string.fota_update_failed_dialog_message);
        TextView btnCancel = findViewById(R.id.btn_custom_window_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView btnOK = findViewById(R.id.btn_custom_window_ok);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startUpdateActivity();
            }
        });
    }

    private void startUpdateActivity() {
        // Opens the update screen when the command channel is free or a FOTA run is already in
        // progress; otherwise shows the busy toast and stays open.
        if (CmdTransmissionController.canSendCmd() || CmdTransmissionController.isFotaRunning()) {
            Intent intent = new Intent(PopWindowActivity.this, com.talletia.zdm.zdmforapp.MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            // This screen closes right after launching, so only the update screen remains.
            finish();
        } else {
            Utils.showWatchBusyToast();
        }
    }

    private void setSystemUI() {
        // Full width with the height fitted to the content, so the window sits like a dialog over
        // the previous screen.
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
