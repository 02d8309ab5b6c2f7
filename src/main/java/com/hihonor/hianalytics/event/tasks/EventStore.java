package com.hihonor.hianalytics.event.tasks;

import android.content.SharedPreferences;

import com.hihonor.hianalytics.AnalyticsLogger;
import com.hihonor.hianalytics.util.NewModeRecordStore;
import com.hihonor.hianalytics.util.OldModeRecordStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Events waiting for their upload, in the SDK's "events" file. Keys start with the tag and type,
 * so a report takes the events of one tag and type; each new event also counts in the sign file
 * of its mode.
 */
final class EventStore {
    static final String SIGN = "sign_v2_1";

    private static final String TAG = "EventStore";

    private static final String FILE = "events";

    private static final AtomicInteger SEQUENCE = new AtomicInteger();

    private EventStore() {
    }

    private static String prefix(String tag, String type) {
        return tag + "|" + type + "|";
    }

    /**
     * Stores an event.
     */
    static void add(String tag, String type, String eventId, String content, long time, String commonHeaderExKey,
            boolean newMode) {
        JSONObject event = new JSONObject();
        try {
            event.put("event", eventId);
            event.put("properties", content);
            event.put("time", time);
            if (commonHeaderExKey != null) {
                event.put("ex_key", commonHeaderExKey);
            }
        } catch (JSONException e) {
            AnalyticsLogger.warn(TAG, "add: bad event " + eventId);
            return;
        }
        OldModeRecordStore.putString(FILE, prefix(tag, type) + time + "|" + SEQUENCE.incrementAndGet(),
                event.toString());
        if (newMode) {
            NewModeRecordStore.addRecord(SIGN);
        } else {
            OldModeRecordStore.addRecord(SIGN);
        }
    }

    /**
     * @return the keys of the stored events of a tag and type
     */
    static List<String> keys(String tag, String type) {
        List<String> keys = new ArrayList<>();
        SharedPreferences sp = OldModeRecordStore.getSharedPreferences(FILE);
        if (sp == null) {
            return keys;
        }
        String prefix = prefix(tag, type);
        for (String key : sp.getAll().keySet()) {
            if (key.startsWith(prefix)) {
                keys.add(key);
            }
        }
        return keys;
    }

    /**
     * @return the distinct tag and type pairs of the stored events
     */
    static List<String[]> tagTypes() {
        List<String[]> pairs = new ArrayList<>();
        SharedPreferences sp = OldModeRecordStore.getSharedPreferences(FILE);
        if (sp == null) {
            return pairs;
        }
        Set<String> seen = new HashSet<>();
        for (String key : sp.getAll().keySet()) {
            // key: tag|type|time|sequence; the tag may itself hold '|', so cut from the end
            int seqCut = key.lastIndexOf('|');
            int timeCut = seqCut > 0 ? key.lastIndexOf('|', seqCut - 1) : -1;
            int typeCut = timeCut > 0 ? key.lastIndexOf('|', timeCut - 1) : -1;
            if (typeCut < 0 || !seen.add(key.substring(0, timeCut))) {
                continue;
            }
            pairs.add(new String[] {key.substring(0, typeCut), key.substring(typeCut + 1, timeCut)});
        }
        return pairs;
    }

    /**
     * @return the stored events of the keys, as a JSON array
     */
    static JSONArray events(List<String> keys) {
        JSONArray array = new JSONArray();
        SharedPreferences sp = OldModeRecordStore.getSharedPreferences(FILE);
        if (sp == null) {
            return array;
        }
        Map<String, ?> all = sp.getAll();
        for (String key : keys) {
            Object value = all.get(key);
            if (!(value instanceof String)) {
                continue;
            }
            try {
                array.put(new JSONObject((String) value));
            } catch (JSONException e) {
                AnalyticsLogger.warn(TAG, "events: drops unreadable " + key);
            }
        }
        return array;
    }

    static void remove(List<String> keys) {
        SharedPreferences sp = OldModeRecordStore.getSharedPreferences(FILE);
        if (sp == null) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }

    /**
     * @return the number of stored events of all tags
     */
    static int size() {
        SharedPreferences sp = OldModeRecordStore.getSharedPreferences(FILE);
        return sp == null ? 0 : sp.getAll().size();
    }
}
