/*
 * When a subclass calls init, it clears a fixed system UI visibility bit on the decor view. In
 * night mode it also clears the light status bar and light navigation bar flags.
 */
package zte.aaron.alarmdemo;

import android.content.res.Configuration;
import android.view.View;

import com.talletia.mifavor.preference.PreferenceActivity;

public abstract class BaseSnoozeSetActivity extends PreferenceActivity {

    public void init() {
        int systemUiVisibility = 0x20;
        // Masking keeps only the night bits, so the comparison ignores the rest of uiMode.
        int currentNightMode = getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK;
        getFromDecor().setSystemUiVisibility(getFromDecor().getSystemUiVisibility()
                & ~systemUiVisibility);
        // In night mode the status and navigation bars must not use light styling
        if (Configuration.UI_MODE_NIGHT_YES == currentNightMode) {
            getFromDecor().setSystemUiVisibility(getFromDecor().getSystemUiVisibility()
                    & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
    }
}
