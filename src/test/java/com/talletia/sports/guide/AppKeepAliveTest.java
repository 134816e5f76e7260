/*
 * Opens the keep-alive settings list, clicks its battery entry and follows the started intent to
 * the guide screen. The guide's title and body are checked against the app's resources and its
 * label. The test runs with the plain Application class instead of the one the manifest names.
 */
package com.talletia.sports.guide;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.talletia.sports.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The keep-alive list opens the guide of the setting tapped, which explains it with the app's name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppKeepAliveTest {

    @Test
    public void tappedSettingOpensItsGuide() {
        AppKeepAliveActivity list = Robolectric.setupActivity(AppKeepAliveActivity.class);
        // The list's preference fragment is looked up by the tag AppKeepAliveActivity, so the
        // activity must add it under that tag.
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) list.getSupportFragmentManager()
                .findFragmentByTag("AppKeepAliveActivity");
        Preference battery = fragment.findPreference("preference_keep_alive_battery");
        // onPreferenceTreeClick is called directly; it is the same path a tap on the row goes
        // through.
        fragment.onPreferenceTreeClick(battery);

        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(AppKeepAliveGuideActivity.class.getName(), intent.getComponent().getClassName());
        AppKeepAliveGuideActivity guide = Robolectric.buildActivity(AppKeepAliveGuideActivity.class, intent).setup().get();
        assertEquals(guide.getString(R.string.keep_alive_battery_title),
                ((TextView) guide.findViewById(R.id.keep_alive_guide_title)).getText().toString());
        String appName = guide.getApplicationInfo().loadLabel(guide.getPackageManager()).toString();
        String content = ((TextView) guide.findViewById(R.id.keep_alive_guide_content)).getText().toString();
        // The body must name the app twice, using its label from the package manager. Passing
        // content as the message shows the actual text if the check fails.
        assertTrue(content, content.contains("for " + appName + ", so that the system does not stop " + appName));
    }
}
