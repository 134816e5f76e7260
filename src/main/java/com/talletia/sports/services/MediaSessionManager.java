package com.talletia.sports.services;

import android.content.Context;
import android.media.AudioManager;
import android.support.v4.media.session.MediaControllerCompat;

/**
 * The media sessions that MyMediaControllerCallback follows: the audio manager it reads the music
 * volume from, and the one controller whose song goes to the watch (the last one that played).
 */
public class MediaSessionManager {
    private static MediaControllerCompat sActiveController;
    private final AudioManager mAudioManager;

    public MediaSessionManager(Context context) {
        mAudioManager = context.getSystemService(AudioManager.class);
    }

    public AudioManager getAudioManager() {
        return mAudioManager;
    }

    public static MediaControllerCompat getActiveController() {
        return sActiveController;
    }

    public static void setActiveController(MediaControllerCompat controller) {
        sActiveController = controller;
    }

    /** A released session's controller is no longer the active one. */
    public void removeController(MediaControllerCompat controller) {
        if (sActiveController == controller) {
            sActiveController = null;
        }
    }

    public void clearSessions() {
        sActiveController = null;
    }
}
