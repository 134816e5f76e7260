/*
 * Watches one media session controller and forwards the current track, play state and volume to
 * the connected watch. Session callbacks rebuild or update a shared MusicInfo and call
 * scheduleSend, which posts a single message to a private HandlerThread. The handler then sends
 * through the watch's sync path, a music info command, or MediaHelper. Only the controller that
 * MediaSessionManager marks as active forwards metadata, and a non-active controller takes over
 * only while it is playing. release stops the worker thread.
 */
package com.talletia.sports.services;

import android.media.AudioManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.talletia.sports.ble.MediaHelper;

import com.talletia.sports.utils.Logs;
import com.talletia.sports.watch.WatchManager;

import com.talletia.sports.ble.tellavio.longConmand.MusicInfo;

import com.talletia.sports.utils.ToastUtils;

public class MyMediaControllerCallback extends MediaControllerCompat.Callback {
    private MediaSessionManager sessionManager;
    private MediaControllerCompat controller;
    private static final int MESSAGE_SEND_MUSIC_INFO = 1;
    private static final int UPDATE_DELAY_MS = 50;
    private Handler handler;
    private HandlerThread workerThread;
    /**
     * Null until the first metadata update; until then, changes to play state, title and progress
     * are dropped. The callbacks write it and the worker thread's handler reads it.
     */
    private MusicInfo musicInfo = null;
    /**
     * Last state seen, as a PlaybackStateCompat constant; a repeated state is skipped so it
     * triggers no send.
     */
    private int playState = PlaybackStateCompat.STATE_NONE;

    public MyMediaControllerCallback(MediaSessionManager sessionManager, MediaControllerCompat controller) {
        super();
        this.controller = controller;
        this.sessionManager = sessionManager;

        // Sends run on this dedicated thread, not on the thread that delivers session callbacks.
        workerThread = new HandlerThread("MusicService");
        workerThread.start();
        handler = new Handler(workerThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    case MESSAGE_SEND_MUSIC_INFO:
                        Logs.debug("MyMediaControllerCallback", "handleMessage sendMusicInfo");
                        // When sync is not allowed, the queued message is consumed and nothing is
                        // sent.
                        if (ToastUtils.isSyncAllowed()) {
                        // Routes are tried in order of preference: a direct sync, then a music
                        // info command, then MediaHelper for any other device.
                        if (WatchManager.getInstance().getConnectedDevice().supportsMusicInfoSync()) {
                            WatchManager.getInstance().syncMusicInfo(musicInfo.getTitle(),
                                    musicInfo.getPlayState(),
                                    musicInfo.getProgress(),
                                    musicInfo.getCurrentVolume());
                        } else if (WatchManager.getInstance().getConnectedDevice().supportsMusicInfoCommand()) {
                            if (musicInfo != null) {
                                WatchManager.getInstance().sendMusicInfoCommand(musicInfo.getTitle(),
                                        musicInfo.getPlayState(),
                                        musicInfo.getProgress(),
                                        musicInfo.getCurrentVolume());
                            }
                        } else {
                            MediaHelper.sendMusicInfo(musicInfo);
                        }
                        }
                        break;
                    default:
                        break;
                }
            }
        };


    }

    /**
     * Used when no controller is known. Any state other than STATE_PLAYING maps to 0, so paused
     * and stopped both send 0. A repeated state returns before musicInfo is touched.
     */
    private void updatePlayState(int state) {

        if (playState == state) {
            return;
        }

        playState = state;

        if (musicInfo != null) {
            boolean playing = (state == PlaybackStateCompat.STATE_PLAYING);
            musicInfo.setPlayState(playing ? 1 : 0);
            scheduleSend(0);
        }
    }

    /**
     * Takes the whole state object, and a null state counts as STATE_NONE. For example,
     * STATE_PAUSED (2) arriving after STATE_PLAYING (3) sets play state 0 and schedules a send.
     */
    private void updatePlaybackState(PlaybackStateCompat state) {
        int playState = PlaybackStateCompat.STATE_NONE;
        if (state != null) {
            playState = state.getState();
        }

        if (this.playState == playState) {
            return;
        }

        this.playState = playState;

        if (musicInfo != null) {
            boolean playing = (playState == PlaybackStateCompat.STATE_PLAYING);
            musicInfo.setPlayState(playing ? 1 : 0);
            scheduleSend(0);
        }
    }

    /**
     * Any message still queued is removed before a new one is posted. A burst of updates therefore
     * tends to yield one send, which reads the latest musicInfo when it runs.
     */
    private void scheduleSend(int delay) {
        if (handler.hasMessages(MESSAGE_SEND_MUSIC_INFO)) {
            handler.removeMessages(MESSAGE_SEND_MUSIC_INFO);
        }
        handler.sendMessageDelayed(handler.obtainMessage(MESSAGE_SEND_MUSIC_INFO), delay);
    }

    private void updateMetadata(MediaMetadataCompat metadata, PlaybackStateCompat state) {
        if (metadata == null) {
            Logs.info("MyMediaControllerCallback", "null metadata!");
            return;
        }
        String artist = metadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST);
        String album = metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM);
        String title = metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE);
        long duration = metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION);
        Logs.debug("MyMediaControllerCallback", "updateMetadata artist:" + artist + "album:" + album + "title:" + title + "duration:" + duration);
        boolean playing = state != null && state.getState() == PlaybackStateCompat.STATE_PLAYING;
        int maxv = sessionManager.getAudioManager().getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int curv = sessionManager.getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
        // Progress starts at 0, and duration goes from milliseconds to whole seconds, so 215500
        // becomes 215. The title joins artist and track, so a missing artist appears as the text
        // null before the dash.
        musicInfo = new MusicInfo(playing ? 1 : 0, 0, (int) (duration / 1000), artist + "——" + title, maxv, curv);
        Logs.debug("MyMediaControllerCallback", "updateMetadata playState:" + (playing ? 1 : 0)+", maxVol = "+maxv +", curVol = "+curv);
        scheduleSend(0);
    }

    /**
     * Builds the info without reading session metadata. An existing title is kept in place of the
     * argument, and both duration and progress are sent as 0.
     */
    private void updateQQMetadata(String title, PlaybackStateCompat state) {
        boolean playing = state != null && state.getState() == PlaybackStateCompat.STATE_PLAYING;
        int maxv = sessionManager.getAudioManager().getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int curv = sessionManager.getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
        if(musicInfo!=null){
            title = musicInfo.getTitle();
        }
        musicInfo = new MusicInfo(playing ? 1 : 0, 0, 0, title, maxv, curv);
        Logs.debug("MyMediaControllerCallback", "updateQQMetadata playState:" + (playing ? 1 : 0)+", maxVol = "+maxv +", curVol = "+curv);
        scheduleSend(0);
    }

    @Override
    public void onMetadataChanged(MediaMetadataCompat metadata) {
        Logs.debug("MyMediaControllerCallback", "onMetadataChanged, metadata=" + metadata);
        if (controller != null) {
            Logs.debug("MyMediaControllerCallback", "onMetadataChanged, app=" + controller.getPackageName());
            if (controller.getPlaybackState() != null) {
                // Metadata changes from a controller that is not the active one are ignored.
                if (controller == MediaSessionManager.getActiveController()) {
                    updateMetadata(controller.getMetadata(), controller.getPlaybackState());
                }
            }
        }
    }

    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat state) {
        Logs.info("MyMediaControllerCallback", "onPlaybackStateChanged, state=" + state);
        if (state == null) {
            return;
        }
        Logs.info("MyMediaControllerCallback", "onPlaybackStateChanged, extra=" + state.getExtras());

        if (controller != null) {
            Logs.info("MyMediaControllerCallback", "onPlaybackStateChanged, app=" + controller.getPackageName());

            if (controller.getPlaybackState() != null) {
                // Another session is active: only take over when this one is playing
                if (controller != MediaSessionManager.getActiveController()
                        && MediaSessionManager.getActiveController() != null) {
                    PlaybackStateCompat activeState = controller.getPlaybackState();
                    if (activeState == null || activeState.getState() != PlaybackStateCompat.STATE_PLAYING) {
                        return;
                    }
                }
                // From here on this controller is the active one, so its later metadata changes
                // are forwarded too.
                MediaSessionManager.setActiveController(controller);
                updatePlaybackState(controller.getPlaybackState());
                // For this one package the title comes from the stored info rather than from
                // session metadata. When nothing is stored yet, the literal package label is used.
                if ("com.tencent.qqmusic".equals(controller.getPackageName())) {
                    if(musicInfo != null){
                        updateQQMetadata(musicInfo.getTitle(), controller.getPlaybackState());
                    }else{
                        updateQQMetadata("qqmusic",controller.getPlaybackState());
                    }
                } else {
                    updateMetadata(controller.getMetadata(), controller.getPlaybackState());
                }
            }
        } else {
            // Without a controller only the play state flag changes; the metadata stays as it is.
            int playState = state.getState();
            updatePlayState(playState);
            Logs.info("MyMediaControllerCallback", "unknown controller, so update playstate=" + playState);
        }

    }

    @Override
    public void onSessionDestroyed() {
        Logs.info("MyMediaControllerCallback", "MediaSession has been released");
        // Removes this controller, then clears every session the manager holds.
        sessionManager.removeController(controller);
        sessionManager.clearSessions();
    }

    public void release() {
        Logs.debug("MyMediaControllerCallback","MyMediaControllerCallback release:"+ (controller != null ? controller.getPackageName() : "null"));
        // quit discards messages still queued, so a pending send is lost.
        workerThread.quit();
    }

    /**
     * The title and progress setters change only an existing info. Before the first metadata
     * update they do nothing.
     */
    public void setTitle(String title) {
        if (musicInfo != null) {
            musicInfo.setTitle(title);
            scheduleSend(0);
        }
    }

    public void setProgress(int progress) {
        if (musicInfo != null) {
            musicInfo.setProgress(progress);
            scheduleSend(0);
        }
    }
}
