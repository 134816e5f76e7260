package com.talletia.sports.home;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.PowerManager;
import android.os.Vibrator;

import androidx.test.core.app.ApplicationProvider;

import com.talletia.host.watch.WatchStandIn;
import com.talletia.sports.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The find-phone ringer: the watch starts it; it rings and vibrates until the stop broadcast or its button. */
@RunWith(RobolectricTestRunner.class)
public class FindPhoneActivityTest {

    @Test
    public void theWatchRingsThePhoneUntilItsStopBroadcastAndTheButtonStopsIt() throws Exception {
        WatchStandIn.freshApp();
        WatchStandIn watch = WatchStandIn.plugIn().connectFromApp();
        Context app = ApplicationProvider.getApplicationContext();
        // The media framework of the phone: any sound lasts a second; the players the app makes are kept.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // With the phone's screen off, the watch's call brings the ringer up full screen.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        watch.findPhone();
        WatchStandIn.settle();
        Intent ring = shadowOf((Application) app).getNextStartedActivity();
        assertEquals(FindPhoneActivity.class.getName(), ring.getComponent().getClassName());
        ActivityController<FindPhoneActivity> controller = Robolectric.buildActivity(FindPhoneActivity.class, ring).setup();
        settle();
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        MediaPlayer ringer = players.get(players.size() - 1);
        assertTrue(ringer.isPlaying());
        assertTrue(ringer.isLooping());
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_ALARM), audio.getStreamVolume(AudioManager.STREAM_ALARM));

        // Found: the watch says stop, and the app passes it on as its stop broadcast.
        watch.stopFindPhone();
        WatchStandIn.settle();
        settle();
        assertTrue(controller.get().isFinishing());
        controller.destroy();
        assertFalse(shadowOf(vibrator).isVibrating());
        assertFalse(shadowOf(ringer).getState() == ShadowMediaPlayer.State.STARTED);

        // Found on the phone: its button stops the ringer and tells the watch.
        FindPhoneActivity again = Robolectric.buildActivity(FindPhoneActivity.class, ring).setup().get();
        settle();
        int told = Collections.frequency(watch.commands(), "0607");
        again.findViewById(R.id.stop_find_button).performClick();
        WatchStandIn.settle();
        assertTrue(again.isFinishing());
        assertEquals(told + 1, Collections.frequency(watch.commands(), "0607"));
    }

    private static void settle() throws InterruptedException {
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
    }
}
