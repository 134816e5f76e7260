/*
 * Holds only a generic callback interface for reporting load results.
 */
package com.talletia.sports.watch.source.loader;

public class LoaderManager {
    public interface LoaderCallback<T> {
        void onSuccess(T data);
        void doNext();
        void loadFailed();
    }
}
