package com.talletia.host;

import android.content.Context;
import android.media.MediaMetadata;
import android.media.session.ISessionController;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Process;
import android.view.KeyEvent;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaController;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for another app on the phone: a music player with a playlist of songs (artist/title/seconds). It
 * plays through a media session as such an app does: on the first play its session becomes active (it handles
 * transport controls), and each change of song or play state goes to the session's controllers, which is what
 * apps that follow media sessions see. The user presses its play, pause, next and previous buttons; a media key
 * that Android hands to its session does the same (play/pause toggles).
 */
public final class MusicPlayer {
    private static final String PACKAGE = "com.android.music";
    private final Context context;
    private final List<String[]> songs = new ArrayList<>();
    private ShadowMediaController session;
    private int current;
    private boolean playing;

    public MusicPlayer(Context context, String playlist) {
        this.context = context;
        for (String song : playlist.split(";")) {
            if (!song.isBlank()) {
                songs.add(song.split("/", 3));
            }
        }
    }

    /** A button of the player: play, pause, next or previous. */
    public void press(String button) {
        if (songs.isEmpty()) {
            throw new IllegalStateException("The music player has no songs (-Dsongs)");
        }
        int songBefore = current;
        boolean playingBefore = playing;
        if ("next".equals(button) || "previous".equals(button)) {
            current = Math.floorMod(current + ("next".equals(button) ? 1 : -1), songs.size());
        } else if ("play".equals(button) || "pause".equals(button)) {
            playing = "play".equals(button);
        } else {
            throw new IllegalArgumentException("The music player has no button \"" + button + "\"");
        }
        String[] song = songs.get(current);
        boolean started = session == null;
        if (started) {
            // The session's controller as the session service hands it out: it tells the session's flags.
            MediaController controller = new MediaController(context, new MediaSession.Token(Process.myUid(),
                    new ISessionController.Default() {
                        @Override
                        public long getFlags() {
                            return MediaSession.FLAG_HANDLES_MEDIA_BUTTONS | MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS;
                        }
                    }));
            session = Shadow.extract(controller);
            session.setPackageName(PACKAGE);
            shadowOf((MediaSessionManager) context.getSystemService(Context.MEDIA_SESSION_SERVICE)).addController(controller);
        }
        PlaybackState state = new PlaybackState.Builder()
                .setState(playing ? PlaybackState.STATE_PLAYING : PlaybackState.STATE_PAUSED, 0, playing ? 1 : 0).build();
        MediaMetadata metadata = new MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_ARTIST, song[0])
                .putString(MediaMetadata.METADATA_KEY_TITLE, song.length > 1 ? song[1] : "")
                .putLong(MediaMetadata.METADATA_KEY_DURATION, song.length > 2 ? Long.parseLong(song[2]) * 1000 : 0).build();
        // The session tells its controllers what changed.
        session.setPlaybackState(state);
        if (started || playing != playingBefore) {
            session.executeOnPlaybackStateChanged(state);
        }
        session.setMetadata(metadata);
        if (started || current != songBefore) {
            session.executeOnMetadataChanged(metadata);
        }
        System.out.println("Music player: " + (playing ? "playing " : "paused ") + String.join(" / ", song));
    }

    /** A media key that Android hands to the player's session: the key's down event acts. */
    public void mediaKey(KeyEvent key) {
        if (key.getAction() != KeyEvent.ACTION_DOWN || session == null) {
            return;
        }
        switch (key.getKeyCode()) {
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                press(playing ? "pause" : "play");
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                press("play");
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_STOP:
                press("pause");
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                press("next");
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                press("previous");
                break;
            default:
                break;
        }
    }
}
