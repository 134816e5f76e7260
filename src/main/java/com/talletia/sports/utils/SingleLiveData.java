/*
 * Wraps every observer so it sees only non-null values and then resets the stored value, so
 * observers that attach later do not receive the same value again.
 */
package com.talletia.sports.utils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

/**
 * Delivers each non-null value once, then clears it by posting null.
 */
public class SingleLiveData<T> extends MutableLiveData<T> {
    private static final String TAG = "SingleLiveData";

    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        super.observe(owner, t -> {
            if (t != null) {
                observer.onChanged(t);
                // postValue queues the null for later on the main thread, so all observers active
                // during this dispatch still receive the value; the wrapper ignores the null when
                // it arrives.
                postValue(null);
            }
        });
    }
}
