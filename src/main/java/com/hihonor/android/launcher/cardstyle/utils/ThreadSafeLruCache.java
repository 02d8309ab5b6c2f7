/*
 * Wraps android.util.LruCache so that every access goes through methods synchronized on the
 * wrapper. Subclasses supply the factory used on a cache miss and the callback run when an entry
 * is removed.
 */
package com.hihonor.android.launcher.cardstyle.utils;

import android.util.LruCache;

import androidx.annotation.Nullable;

public abstract class ThreadSafeLruCache<K, V> {

    private final LruCache<K, V> mCache;

    public ThreadSafeLruCache(int maxSize) {
        mCache = new LruCache<K, V>(maxSize) {
            @Override
            protected void entryRemoved(boolean evicted, K key, V oldValue, V newValue) {
                onEntryRemoved(evicted, key, oldValue, newValue);
            }

            @Override
            protected V create(K key) {
                // LruCache.get calls this on a miss. Because get runs while holding the wrapper's
                // lock, createEntry runs under that lock too.
                return createEntry(key);
            }
        };
    }

    public abstract V createEntry(K key);

    public abstract void onEntryRemoved(boolean evicted, K key, V oldValue, V newValue);

    public @Nullable V get(K key) {
        synchronized (this) {
            // A null key returns null here, because LruCache itself rejects null keys with an
            // exception.
            if (key != null) {
                return mCache.get(key);
            }
        }
        return null;
    }

    public synchronized void evictAll() {
        mCache.evictAll();
    }

    public synchronized void remove(K key) {
        if (key == null) {
            return;
        }
        mCache.remove(key);
    }

    public synchronized int size() {
        return mCache.size();
    }
}
