package com.talletia.sports;

import com.talletia.host.StandIns;

/**
 * The application under Robolectric (which takes "Test" + the manifest's application class when there is one):
 * the app itself, with the stand-ins started first, as on the program's start, because the app reads the
 * settings that point at them (cloud.url ...) while it starts.
 */
public class TestSportsApplication extends SportsApplication {
    @Override
    public void onCreate() {
        try {
            StandIns.startAll();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
