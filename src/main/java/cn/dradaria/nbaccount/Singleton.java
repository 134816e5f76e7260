package cn.dradaria.nbaccount;

/**
 * Creates its instance once, on the first get().
 */
public abstract class Singleton<T> {

    private T mInstance;

    protected abstract T crate();

    public final T get() {
        synchronized (this) {
            if (mInstance == null) {
                mInstance = crate();
            }
            return mInstance;
        }
    }
}
