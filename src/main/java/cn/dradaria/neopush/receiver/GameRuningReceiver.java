/*
 * Forwards each game-mode broadcast unchanged to the one listener set through setListener.
 */
package cn.dradaria.neopush.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Game-mode broadcasts, handed to its listener.
 */
public class GameRuningReceiver extends BroadcastReceiver {

    public interface GameModeListener {
        void onGameMode(Intent intent);
    }

    private GameModeListener mListener;

    public void setListener(GameModeListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With no listener set, the broadcast is dropped.
        if (mListener != null) {
            mListener.onGameMode(intent);
        }
    }
}
