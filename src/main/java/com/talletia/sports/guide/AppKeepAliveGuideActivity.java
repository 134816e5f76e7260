/*
 * Shows the guide for one keep-alive setting. onCreate reads the "key" extra sent by
 * AppKeepAliveFragment and picks the matching title and content strings. It fills the two text
 * views and uses the title for the action bar. The content strings are formatted with the app's
 * label, twice for the battery and gps keys and once for the others.
 */
package com.talletia.sports.guide;

import android.app.ActionBar;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.talletia.sports.R;

public class AppKeepAliveGuideActivity extends FragmentActivity {

    /**
     * Called once the title is chosen; the up arrow it shows is handled by onOptionsItemSelected,
     * which finishes the activity.
     */
    public void setActionBarTitle(final String title) {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(com.talletia.sports.R.drawable.ic_back);
            actionBar.setTitle(title);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.talletia.sports.R.layout.activity_app_keep_alive_guide);

        // These empty defaults stay in place when the key matches no case, leaving both text views
        // and the action bar title blank.
        String title = "";
        String content = "";
        TextView titleTextView = (TextView) this.findViewById(com.talletia.sports.R.id.keep_alive_guide_title);
        TextView contentTextView = (TextView) this.findViewById(com.talletia.sports.R.id.keep_alive_guide_content);
        Intent intent = getIntent();

        // The label comes from the package manager, so the guide text names the installed app. If
        // the lookup throws, appName stays empty and the format arguments are empty strings.
        String appName = "";
        try {
            appName = (String) getPackageManager().getApplicationInfo(getPackageName(), 0).loadLabel(getPackageManager());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (intent != null) {

            String key = intent.getStringExtra("key");
            switch (key) {
                case "preference_keep_alive_notify":
                    title = this.getString(com.talletia.sports.R.string.keep_alive_notify_title);
                    content = this.getString(com.talletia.sports.R.string.keep_alive_notify_content, appName);
                    break;
                case "preference_keep_alive_battery":
                    title = this.getString(com.talletia.sports.R.string.keep_alive_battery_title);
                    content = this.getString(com.talletia.sports.R.string.keep_alive_battery_content, appName, appName);
                    break;
                case "preference_keep_alive_background":
                    title = this.getString(com.talletia.sports.R.string.keep_alive_background_title);
                    content = this.getString(com.talletia.sports.R.string.keep_alive_background_content, appName);
                    break;
                case "preference_keep_alive_gps":
                    title = this.getString(com.talletia.sports.R.string.keep_alive_gps_title);
                    content = this.getString(com.talletia.sports.R.string.keep_alive_gps_content, appName, appName);
                    break;
                case "preference_keep_alive_lock":
                    title = this.getString(com.talletia.sports.R.string.keep_alive_lock_title);
                    content = this.getString(com.talletia.sports.R.string.keep_alive_lock_content, appName);
                    break;
            }
        }

        titleTextView.setText(title);
        contentTextView.setText(content);

        this.setActionBarTitle(title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes this activity and returns to whatever started it; other items go
        // to the default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
