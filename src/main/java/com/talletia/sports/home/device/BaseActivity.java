package com.talletia.sports.home.device;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.talletia.mifavor.widget.FragmentActivityZTE;
import com.talletia.sports.R;

/**
 * Base of the device tab's setting screens: a fragment container under the action bar (the
 * subclass puts its fragment into R.id.fragment_container), whose home arrow goes back.
 */
public class BaseActivity extends FragmentActivityZTE {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_base);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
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
