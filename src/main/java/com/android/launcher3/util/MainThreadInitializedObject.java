package com.android.launcher3.util;

import android.content.Context;
import android.os.Looper;

import java.util.concurrent.ExecutionException;

/**
 * Utility class for defining singletons which are initiated on main thread. The object is made
 * with the application context the first time it is asked for.
 *
 * @param <T> the singleton type
 */
public class MainThreadInitializedObject<T> {
    private final ObjectProvider<T> mProvider;
    private T mValue;

    public MainThreadInitializedObject(ObjectProvider<T> provider) {
        mProvider = provider;
    }

    /**
     * Returns the object, making it on the main thread on first use.
     *
     * @param context any context; the application context is kept
     * @return the object
     */
    public T get(Context context) {
        if (mValue == null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                mValue = mProvider.get(context.getApplicationContext());
            } else {
                try {
                    return Executors.MAIN_EXECUTOR.submit(() -> get(context)).get();
                } catch (InterruptedException | ExecutionException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return mValue;
    }

    /**
     * Returns the object if it was made already, without making it.
     *
     * @return the object or null
     */
    public T getNoCreate() {
        return mValue;
    }

    /**
     * Makes the object for the given context and each later call for the same
     *
     * @param <T> the object type
     */
    public interface ObjectProvider<T> {
        /**
         * Makes the object.
         *
         * @param context the application context
         * @return the object
         */
        T get(Context context);
    }
}
