package com.talletia.sports.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Delivers each value set through setValue only once; a pending flag is cleared on delivery.
 */

public class SingleLiveEventCommon<T> extends MutableLiveData<T> {
    private static final String TAG = "SingleLiveEvent";

    private final AtomicBoolean mPending = new AtomicBoolean(false);

    /**
     * This is named observer, not observe, so calling observe() directly skips the pending check.
     * When several observers are registered, compareAndSet lets only the first one to run receive
     * each value.
     */
    public void observer(@NonNull LifecycleOwner owner, @NonNull final Observer<T> observer) {
        if (hasActiveObservers()) {
            Logs.w(TAG, "Multiple observers registered but only one will be notified of changes.");
        }

        super.observe(owner, t -> {
            if (mPending.compareAndSet(true, false)) {
                observer.onChanged(t);
            }
        });
    }

    @Override
    public void setValue(@Nullable T t) {
        // The flag must be set before super.setValue, because observers are dispatched inside that
        // call.
        mPending.set(true);
        super.setValue(t);
    }

    /**
     * Used for cases where T is Void, to make calls cleaner.
     */
    public void call() {
        // Delivers null once through the same pending flag.
        setValue(null);
    }

    /** observer under the newer screens' name. */
    public void observeEvent(@NonNull LifecycleOwner owner, @NonNull final Observer<T> observer) {
        observer(owner, observer);
    }
}
