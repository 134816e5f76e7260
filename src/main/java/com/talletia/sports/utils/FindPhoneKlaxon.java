/*
 * Sounds a find-phone alert through one shared instance per process. startPlayRingTone streams an
 * asset on the alarm stream at full volume, looping, with repeating vibration, through
 * mMediaPlayer. startPlayTone loops a raw resource through mPlayer. During a non-idle call state,
 * both instead play two short DTMF beeps 1.5 s apart. The focus listener pauses and resumes
 * mMediaPlayer, using the shared mIsPlaying flag. stopPlay releases every player, the tone
 * generator, vibration and audio focus.
 */
package com.talletia.sports.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import androidx.annotation.Nullable;

import com.talletia.sports.R;

import java.io.IOException;

public class FindPhoneKlaxon {

    private static final String TAG = "FindPhoneKlaxon";

    private final Context mContext;
    private final TelephonyManager mTelManager;
    private final AudioManager mAudioManager;
    private final Vibrator mVibrator;
    @Nullable
    private MediaPlayer mPlayer;
    /**
     * Set when an alert starts and cleared by stopPlay; pausePlay clears it and resumePlay sets
     * it, so each acts only once per pause.
     */
    private boolean mIsPlaying;
    @Nullable
    private ToneGenerator mToneGenerator;
    private MediaPlayer mMediaPlayer;

    /**
     * Transient and permanent loss both pause playback; ducking loss falls to the default case and
     * changes nothing.
     */
    private final AudioManager.OnAudioFocusChangeListener mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    Logs.d(TAG, "mAudioFocusListener AUDIOFOCUS_GAIN");
                    resumePlay();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    Logs.d(TAG, "mAudioFocusListener AUDIOFOCUS_LOSS_TRANSIENT");
                    pausePlay();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    Logs.d(TAG, "mAudioFocusListener AUDIOFOCUS_LOSS");
                    pausePlay();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                default:
                    break;
            }
        }
    };

    @Nullable
    private static FindPhoneKlaxon sInstance;
    /**
     * Waveform timings alternate off then on: 1000 ms silent, then 1200 ms vibrating. The repeat
     * index 0 used below loops it until cancel.
     */
    private static final long[] VIBRATE_PATTERN = {1000, 1200};

    private FindPhoneKlaxon(Context context) {
        // The application context is kept so the static instance holds no activity.
        mContext = context.getApplicationContext();
        mTelManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        mMediaPlayer = new MediaPlayer();
    }

    /**
     * Synchronized so concurrent first calls build a single instance; the context passed on later
     * calls is ignored.
     */
    public static synchronized FindPhoneKlaxon getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FindPhoneKlaxon(context);
        }
        return sInstance;
    }

    public void startPlayRingTone() {
        mIsPlaying = true;
        // Any call state other than idle, whether ringing or off-hook, gets the beeps with no
        // vibration or media.
        if (mTelManager.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
            playBeep();
        } else {
            AssetFileDescriptor afd = null;
            mVibrator.vibrate(VibrationEffect.createWaveform(VIBRATE_PATTERN, 0 ));
            // mMediaPlayer is null after stopPlay or the error listener has released it, so a
            // fresh player is made.
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
            }
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Releases and nulls the player on error. Returning true marks the error
                    // handled, so no completion callback follows.
                    if (mMediaPlayer != null) {
                        mMediaPlayer.stop();
                        mMediaPlayer.release();
                        mMediaPlayer = null;
                    }
                    return true;
                }
            });
            // Flags 0 raises the alarm stream to its maximum without showing volume UI.
            mAudioManager.setStreamVolume(AudioManager.STREAM_ALARM, mAudioManager
                    .getStreamMaxVolume(AudioManager.STREAM_ALARM), 0);
            try {
                // reset returns a reused player to the idle state, which setDataSource requires.
                mMediaPlayer.reset();
                afd = mContext.getAssets().openFd("find_phone.mp3");
                mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
                        afd.getLength());
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
                mMediaPlayer.setLooping(true);
                // Returns at once; playback starts in onPrepared rather than here.
                mMediaPlayer.prepareAsync();
                mMediaPlayer.setVolume(1.0f, 1.0f);
                mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The asset descriptor is closed whether or not loading succeeded.
                try {
                    if (afd != null) {
                        afd.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void startPlayTone() {
        mIsPlaying = true;
        if (mTelManager.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
            playBeep();
        } else {
            // This path plays through mPlayer. pausePlay and resumePlay act only on
            // mMediaPlayer.
            mPlayer = MediaPlayer.create(mContext, R.raw.find_phone);
            mPlayer.setLooping(true);
            playTone();
            mVibrator.vibrate(VibrationEffect.createWaveform(VIBRATE_PATTERN, 0 ));
        }
    }

    private void playTone() {
        if (mPlayer != null) {
            mPlayer.start();
        }
    }

    private void playBeep() {
        // A new generator is made per call. The second beep fires 1500 ms later on the main
        // looper, but only if stopPlay has not yet nulled the generator.
        mToneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF, ToneGenerator.MAX_VOLUME);
        mToneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP2);
        Logs.e(TAG, "play tone fisrt");
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            public void run() {
                if (mToneGenerator != null) {
                    mToneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP2);
                    Logs.d(TAG, "play tone second");
                }
            }
        }, 1500);
    }

    public void stopPlay() {
        mIsPlaying = false;
        // An IllegalStateException from the players is caught here, so the vibration, focus and
        // tone cleanup below still run.
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
            if (mPlayer != null) {
                mPlayer.stop();
                mPlayer.release();
                mPlayer = null;
            }
        } catch (IllegalStateException e){
            e.printStackTrace();
        }
        mVibrator.cancel();
        mAudioManager.abandonAudioFocus(mAudioFocusListener);
        if (mToneGenerator != null) {
            mToneGenerator.release();
            mToneGenerator = null;
        }
    }

    void pausePlay() {
        try {
            // Acts only while playing, and clears the flag so resumePlay knows to restart.
            if (mIsPlaying && (mMediaPlayer != null)) {
                mMediaPlayer.pause();
                mIsPlaying = false;
                mVibrator.cancel();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    void resumePlay() {
        // Vibration comes back only when no call is in progress; otherwise it is stopped.
        if (mTelManager.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
            mVibrator.vibrate(VibrationEffect.createWaveform(VIBRATE_PATTERN, 0));
        }
        else {
            mVibrator.cancel();
        }
        if (!mIsPlaying && (mMediaPlayer != null)) {
            try {
                mMediaPlayer.start();
                mIsPlaying = true;
            } catch (IllegalStateException e) {
                Logs.d(TAG, e.toString());
            }
        }
    }

    /**
     * True only once mMediaPlayer has been released, by stopPlay or the error listener, since the
     * constructor creates one.
     */
    public boolean toPlayAfterCall() {
        if (mMediaPlayer == null) {
            return true;
        }
        return false;
    }
}
