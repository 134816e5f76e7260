package com.talletia.sports.home;

import android.app.ActionBar;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.talletia.mifavor.widget.FragmentActivityZTE;
import com.talletia.sports.R;
import com.talletia.sports.utils.Logs;

/**
 * Screen unlock, opened from the device tab: the phone stays unlocked near a trusted watch through
 * the system's Smart Lock, so this screen tells how and opens the security settings.
 */
public class ScreenUnlockActivity extends FragmentActivityZTE {
    private static final String TAG = "ScreenUnlockActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_unlock);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        findViewById(R.id.screen_unlock_settings).setOnClickListener(v -> {
            try {
                startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
            } catch (ActivityNotFoundException e) {
                Logs.e(TAG, "no security settings: " + e);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
