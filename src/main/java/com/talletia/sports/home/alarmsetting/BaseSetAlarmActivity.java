/*
 * Base for the add and edit alarm screens. It colours a time picker and forwards every change to
 * the abstract setTime, and it builds the list header by inflating it in portrait or finding it in
 * the landscape layout. It also adds the save item to the options menu and titles the action bar
 * for adding or editing. clickToSave is declared for subclasses, and nothing here calls it.
 */
package com.talletia.sports.home.alarmsetting;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;

import com.talletia.mifavor.preference.PreferenceActivity;
import com.talletia.mifavor.widget.TimePickerZTE;
import com.talletia.sports.R;

public abstract class BaseSetAlarmActivity extends PreferenceActivity {
    /**
     * Not assigned here; setTimePicker configures the picker it is given without storing it in
     * this field.
     */
    public TimePickerZTE mTimePicker;

    public abstract void clickToSave();

    public abstract void setTime(int hour, int minute);

    /**
     * Each hour or minute change on the picker is passed straight to setTime, so subclasses hold
     * the chosen time.
     */
    public void setTimePicker(TimePickerZTE timePicker) {
        timePicker.setColor(getColor(R.color.custom_timepicker_evencolor),
                getColor(R.color.clock_theme_color), getColor(R.color.custom_timepicker_oddcolor));
        timePicker.setOnTimeChangedListener(new TimePickerZTE.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePickerZTE view, int hourOfDay, int minute) {
                setTime(hourOfDay, minute);
            }
        });
    }


    /**
     * Portrait inflates a fresh header and adds it as a non-selectable list header, so calling
     * this twice adds two headers. Landscape expects header_view in the content layout and returns
     * null if it is absent.
     */
    public View initHeadView(ListView listview) {
        View header;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            header = View.inflate(this, R.layout.set_alarm_header, null);
            listview.addHeaderView(header, null, false);
        } else {
            header = findViewById(R.id.header_view);
        }
        return header;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.actionbar_save, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * A true isAdd gives the add-alarm title, and false gives the edit-alarm title. Nothing is
     * done when the activity has no action bar.
     */
    public void setActionBar(boolean isAdd) {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setBackgroundDrawable(new ColorDrawable(getColor(R.color.custom_app_main_bg)));
            if (isAdd) {
                actionBar.setTitle(getResources().getString(R.string.add_alarm));
            } else {
                actionBar.setTitle(getResources().getString(R.string.edit_alarm));
            }
        }
    }

    @SuppressLint("InflateParams")
    public void setSystemUiVisibility() {
        int nightModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;

        // Same flag handling as the custom-days screen: one bit is cleared unconditionally, and
        // the light icon flags are cleared only in night mode.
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
