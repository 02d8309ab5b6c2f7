package org.brivirel.card.api;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings handed to the card engine, by key. Only boxed primitives and JSONObject values reach
 * the engine (ReflectiveCardService copies mConfigs by reflection, so the field keeps its name).
 */
public class CardConfig {
    private final Map<String, Object> mConfigs = new HashMap<>();

    public CardConfig() {
    }

    /**
     * Sets a value; null removes the key.
     *
     * @param key key
     * @param value boxed primitive or JSONObject
     * @return this config
     */
    public CardConfig set(String key, Object value) {
        if (value == null) {
            mConfigs.remove(key);
        } else {
            mConfigs.put(key, value);
        }
        return this;
    }

    public Object get(String key) {
        return mConfigs.get(key);
    }

    public JSONObject getJson(String key) {
        Object value = mConfigs.get(key);
        return value instanceof JSONObject ? (JSONObject) value : null;
    }
}
