/*
 * Shared helpers for the dial tests. waitFor polls a condition while it drains the main looper,
 * texts gathers every label in a view tree, and boundWatch starts each test from a fresh app with
 * a bound watch.
 */
package com.talletia.sports.home.dialplate;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talletia.host.watch.WatchStandIn;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Waits for the app's background work, reads the texts a screen shows, binds the watch stand-in. */
final class DialTestSupport {
    private DialTestSupport() {
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The loop runs up to 800 rounds with 25 ms sleeps, about 20 seconds in all, before the
        // test fails. Idling the main looper first runs the callbacks that are posted, and the
        // sleep gives background threads time to progress.
        for (int i = 0; i < 800; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(25);
        }
        fail("timed out");
    }

    /** A new app process with the watch in range, connected and bound. */
    static WatchStandIn boundWatch() {
        WatchStandIn.freshApp();
        WatchStandIn watch = WatchStandIn.plugIn().connectFromApp();
        if (!watch.isBound()) {
            fail("the watch did not bind");
        }
        return watch;
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Buttons are TextViews, so their labels are collected too, whether or not they are
        // visible.
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
