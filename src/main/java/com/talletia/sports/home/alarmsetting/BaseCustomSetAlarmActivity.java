/*
 * Base for the custom repeat-days screen. It styles the action bar and wires a cancel button that
 * closes without a result, and a save button that returns the encoded DaysOfWeek value with
 * RESULT_OK. Subclasses call init after setting a layout that contains button1 and button2. They
 * then call updateSaveButtonState whenever the selection changes.
 */
package com.talletia.sports.home.alarmsetting;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;

import com.talletia.mifavor.preference.PreferenceActivity;
import com.talletia.sports.R;
import com.talletia.sports.home.alarmsetting.provider.DaysOfWeek;
import com.talletia.sports.home.alarmsetting.utils.Logging;

public abstract class BaseCustomSetAlarmActivity extends PreferenceActivity {

    /**
     * Action of the result intent. The chosen days travel separately in its "daysOfweek" extra.
     */
    private static final String SET_CUSTOM_DAYS = "set_custom_days";
    private Button saveButton;

    /**
     * The content view must already be set, because initButton looks up both buttons and sets
     * their text without null checks.
     */
    public void init(int days, final DaysOfWeek daysOfWeek) {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.custom_title);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setBackgroundDrawable(new ColorDrawable(getColor(R.color.custom_app_main_bg)));
        }
        setActionBarContentColor(getColor(R.color.clock_theme_color), getColor(R.color.clock_theme_color));
        initButton(days, daysOfWeek);
    }

    private void initButton(int days, final DaysOfWeek daysOfWeek) {

        Button cancelButton = (Button) findViewById(R.id.button1);
        cancelButton.setTextColor(getResources().getColor(R.color.mfv_common_btn_txt_default));
        cancelButton.setText(R.string.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logging.d("cancel");
                finish();
            }
        });
        saveButton = (Button) findViewById(R.id.button2);
        saveButton.setText(R.string.save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The DaysOfWeek object is read at click time, so changes made to it after init
                // are included in the result.
                Logging.d("ok click" + " Code = " + daysOfWeek.getCoded());
                Intent intent = new Intent(SET_CUSTOM_DAYS);
                intent.putExtra("daysOfweek", daysOfWeek.getCoded());
                BaseCustomSetAlarmActivity.this.setResult(RESULT_OK, intent);
                finish();
            }
        });
        updateSaveButtonState(days);
    }

    /**
     * A coded value of 0 disables save, and any other value enables it, even if the selection is
     * unchanged. The method must not be called before initButton has assigned saveButton.
     */
    public void updateSaveButtonState(int days) {
        // set enabled only changed or checked something
        if (days == 0) {
            saveButton.setEnabled(false);
            saveButton.setTextColor(getResources().getColor(R.color.mfv_common_btn_txt_disabled));
        } else {
            saveButton.setEnabled(true);
            saveButton.setTextColor(getResources().getColor(R.color.mfv_common_btn_txt_default));
        }
    }

    @SuppressLint("InflateParams")
    public void setSystemUiVisibility() {
        int nightModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        Logging.d("uiMode ==" + nightModeFlags);

        // Clears one flag bit and keeps the rest of the current decor flags. This happens in every
        // mode, before the night-only adjustment below.
        getFromDecor().setSystemUiVisibility(getFromDecor().getSystemUiVisibility()
                & ~0x20);

        // in night mode, use light status bar and nav bar icons
        if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) {
            getFromDecor().setSystemUiVisibility(getFromDecor().getSystemUiVisibility()
                    & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
    }
}
