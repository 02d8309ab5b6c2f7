/*
 * Lazily creates one shared HnMonitor through getInstance, using double-checked locking on the
 * class so that concurrent first calls build only one instance.
 */
package com.dorbebex.monitor;

import androidx.annotation.NonNull;

public class HnMonitor {
    public volatile static HnMonitor sInstance = null;

    public HnMonitor() {
    }

    public static HnMonitor getInstance() {
        // The unlocked first check skips the lock once the instance exists, and the volatile field
        // makes other threads see a fully built object.
        if (sInstance == null) {
            synchronized (HnMonitor.class) {
                if (sInstance == null) {
                    sInstance = new HnMonitor();
                }
            }
        }

        return sInstance;
    }

    public void startMonitor(@NonNull String name, long duration) {

    }

    public void stopMonitor() {

    }
}
