/*
 * Single-method listener through which a loaded value of type T is handed back.
 */
package com.talletia.sports.watch.source;

public interface Callback<T> {
    void onLoad(T t);
}
