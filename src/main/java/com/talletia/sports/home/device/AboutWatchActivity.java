/*
 * Inflates the about-watch layout into the base screen's container and fills five text fields from
 * the watch WatchManager reports as current. When there is no current watch, or a value is null or
 * empty, the field shows the watch_unknown string instead.
 */
package com.talletia.sports.home.device;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talletia.sports.R;
import com.talletia.sports.watch.Watch;
import com.talletia.sports.watch.WatchManager;

/**
 * What the app knows of the current watch: its name, model, Bluetooth address, firmware version
 * and serial number.
 */
public class AboutWatchActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = findViewById(R.id.fragment_container);
        // Attaching to the container here is what lets the findViewById calls in show find these
        // fields.
        getLayoutInflater().inflate(R.layout.activity_about_watch, container, true);
        Watch watch = WatchManager.get().getCurWatch();
        show(R.id.about_watch_name, watch == null ? null : watch.getNameString());
        show(R.id.about_watch_model, watch == null ? null : watch.getModel());
        show(R.id.about_watch_address, watch == null ? null : watch.getId());
        show(R.id.about_watch_version, watch == null ? null : watch.getVersionDetail());
        show(R.id.about_watch_serial, watch == null ? null : watch.getSerialNumber());
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so both a missing watch and a blank value fall
     * back to the same text.
     */
    private void show(int id, String value) {
        ((TextView) findViewById(id)).setText(TextUtils.isEmpty(value) ? getString(R.string.watch_unknown) : value);
    }
}
