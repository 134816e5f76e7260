package com.talletia.sports.home;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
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
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The find-phone ringer: it rings and vibrates until its button or the stop broadcast. */
@RunWith(RobolectricTestRunner.class)
public class FindPhoneActivityTest {

    @Test
    public void ringsUntilTheStopBroadcastAndStopsOnItsButton() throws Exception {
        WatchStandIn.freshApp();
        Context app = ApplicationProvider.getApplicationContext();
        // The media framework of the phone: any sound lasts a second; the players the app makes are kept.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ActivityController<FindPhoneActivity> controller = Robolectric.buildActivity(FindPhoneActivity.class).setup();
        settle();
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        MediaPlayer ringer = players.get(players.size() - 1);
        assertTrue(ringer.isPlaying());
        assertTrue(ringer.isLooping());
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_ALARM), audio.getStreamVolume(AudioManager.STREAM_ALARM));

        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.talletia.sports.action.ACTION_STOP_FIND_PHONE"));
        settle();
        assertTrue(controller.get().isFinishing());
        controller.destroy();
        assertFalse(shadowOf(vibrator).isVibrating());
        assertFalse(shadowOf(ringer).getState() == ShadowMediaPlayer.State.STARTED);

        FindPhoneActivity again = Robolectric.buildActivity(FindPhoneActivity.class).setup().get();
        settle();
        again.findViewById(R.id.stop_find_button).performClick();
        assertTrue(again.isFinishing());
    }

    private static void settle() throws InterruptedException {
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
    }
}
