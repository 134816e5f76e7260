/*
 * Shows the user guide with an up arrow in the action bar, and treats that arrow like the back
 * key.
 */
package com.talletia.sports.guide;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.talletia.sports.user.BaseAppUserGuideActivity;

/**
 * The user guide, opened from the device tab.
 */
public class AppUserGuideActivity extends BaseAppUserGuideActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This no-argument setContentView belongs to BaseAppUserGuideActivity, not the framework,
        // and runs after super.onCreate.
        setContentView();
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // android.R.id.home is the up arrow; any other item goes to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
