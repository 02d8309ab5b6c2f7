/*
 * Builds an insertion-ordered string map: call build first, then put entries, then create.
 */
package com.hihonor.popularapps.sdk.api.common;

import java.util.LinkedHashMap;
import java.util.Map;

public class EventMapBuilder {
    public LinkedHashMap<String, String> eventMap;

    /**
     * Each call replaces the map, dropping any entries added earlier.
     */
    public EventMapBuilder build() {
        this.eventMap = new LinkedHashMap<>();
        return this;
    }

    public Map<String, String> create() {
        return this.eventMap;
    }

    /**
     * Before build, eventMap is null, so put silently drops the pair and create returns null.
     */
    public EventMapBuilder put(String key, String value) {
        LinkedHashMap<String, String> linkedHashMap = this.eventMap;
        if (linkedHashMap != null) {
            linkedHashMap.put(key, value);
        }
        return this;
    }
}
