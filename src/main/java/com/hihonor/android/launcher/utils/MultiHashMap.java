package com.hihonor.android.launcher.utils;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * MultiHashMap
 *
 * @param <K> Key Type
 * @param <V> Value type
 */
public class MultiHashMap<K, V> extends ConcurrentHashMap<K, ArrayList<V>> {
    private static final int DEFAULT_COUNT = 16;

    /**
     * Default structure
     */
    public MultiHashMap() {
    }

    /**
     * Specifies the initial structure.
     *
     * @param keyCount The initial capacity of the ConcurrentHashMap.
     */
    public MultiHashMap(final int keyCount) {
        super(keyCount);
    }

    /**
     * Adds a single entry.
     *
     * @param key   The key of the list.
     * @param value Item to add to the list of the key.
     */
    public void addToList(final K key, final V value) {
        // A new key gets a list of capacity 16 that starts with the value. An existing list is
        // appended in place, so duplicate values are kept.
        ArrayList<V> ready = get(key);
        if (ready == null) {
            ready = new ArrayList<>(DEFAULT_COUNT);
            ready.add(value);
            put(key, ready);
        } else {
            ready.add(value);
        }
    }

    /**
     * Copies the map with a new list for each key.
     *
     * @return Returns the copy of the original data.
     */
    public MultiHashMap<K, V> copy() {
        // Each key gets a new list, but the values are the same objects, so changing an element
        // shows in both maps.
        final MultiHashMap<K, V> outerMap = new MultiHashMap<>(this.size());
        for (Map.Entry<K, ArrayList<V>> entry : this.entrySet()) {
            outerMap.put(entry.getKey(), new ArrayList<>(entry.getValue()));
        }
        return outerMap;
    }
}
