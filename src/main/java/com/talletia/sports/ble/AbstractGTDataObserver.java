/*
 * A base class for receivers of data strings: onData hands each string to onChanged, posting it to
 * the Handler's thread when one was given and otherwise calling it directly on the caller's
 * thread.
 */
package com.talletia.sports.ble;

import android.os.Handler;

import androidx.annotation.Nullable;

public abstract class AbstractGTDataObserver {
    @Nullable
    private Handler handler = null;
    public AbstractGTDataObserver(){
    }

    public AbstractGTDataObserver(@Nullable Handler handler){
        this.handler = handler;
    }

    public void onData(String data) {
        if(handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onChanged(data);
                }
            });
        } else {
            onChanged(data);
        }
    }

    public abstract void onChanged(@Nullable String data);
}
