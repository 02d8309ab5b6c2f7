/*
 * Holds the SDK's own statistics as seven groups of named long counters, each of which can be
 * written to JSON text with serialize and rebuilt from that text with load. A counter name exists
 * only after its first add, so serialized output lists only names that were counted, in the order
 * they were first counted. Two groups are keyed: they keep a separate counter set for each
 * composite key joined with '|' and serialize as an object of objects.
 */
package com.hihonor.hianalytics.event.tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The SDK's own statistics, in seven groups kept as JSON in storage: events recorded (est),
 * reports (rst), uploads (bst), network sends (nst), storage operations (ost), events per track
 * (esst) and event totals per event (ttst).
 */
public class StatCounters {
    /**
     * Each group is created once with its holder and never replaced; callers update it in place.
     */
    public final EstStat estStat = new EstStat();

    public final RstStat rstStat = new RstStat();

    public final BstStat bstStat = new BstStat();

    public final NstStat nstStat = new NstStat();

    public final OstStat ostStat = new OstStat();

    public final EsstStat esstStat = new EsstStat();

    public final TtstStat ttstStat = new TtstStat();

    /**
     * Named counters that serialize to a JSON object.
     */
    public static class Counters {
        /**
         * LinkedHashMap keeps the JSON key order equal to the order in which names were first
         * counted.
         */
        final Map<String, Long> values = new LinkedHashMap<>();

        /**
         * A missing name starts from 0, so add("total", 3) then add("total", 2) leaves total at 5;
         * a negative delta lowers the counter.
         */
        void add(String name, long delta) {
            Long old = values.get(name);
            values.put(name, (old == null ? 0L : old) + delta);
        }

        void increment(String name) {
            add(name, 1L);
        }

        /**
         * Builds a new JSONObject on each call, so later changes to the counters do not alter JSON
         * already handed out.
         */
        JSONObject toJson() {
            JSONObject json = new JSONObject();
            for (Map.Entry<String, Long> entry : values.entrySet()) {
                try {
                    json.put(entry.getKey(), entry.getValue().longValue());
                } catch (JSONException e) {
                    // A name is never null, so put cannot fail here.
                    throw new IllegalStateException(e);
                }
            }
            return json;
        }

        /**
         * Replaces every counter with the stored ones. optLong turns a value that is not a number
         * into 0 instead of failing.
         */
        void fromJson(JSONObject json) {
            values.clear();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                values.put(key, json.optLong(key));
            }
        }

        /**
         * Restores the counters from storage; unreadable or missing text leaves them empty.
         *
         * @param text stored JSON
         */
        public void load(String text) {
            // Clearing first means empty or unreadable text yields empty counters, never the
            // previous numbers.
            values.clear();
            if (text == null || text.isEmpty()) {
                return;
            }
            try {
                fromJson(new JSONObject(text));
            } catch (JSONException e) {
                // The parse fails before fromJson runs, so this leaves the counters empty, as the
                // contract above states.
                values.clear();
            }
        }

        public String serialize() {
            return toJson().toString();
        }

        /**
         * Brings counters stored by an older version up to date. Version 1 stored the same names,
         * so only the numbers are kept.
         *
         * @param from stored version
         * @param to current version
         * @return true if the stored data must be written again
         */
        public boolean upgrade(int from, int to) {
            // Only the version numbers are compared and the counters stay untouched: 1 to 2 gives
            // true, 2 to 2 gives false.
            return from < to;
        }

        /**
         * Adds events counted while storage was locked.
         *
         * @param count number of events
         */
        public void addPending(int count) {
            // Zero or negative counts are ignored, so this path never lowers "total".
            if (count > 0) {
                add("total", count);
            }
        }

        public void reset() {
            values.clear();
        }

        public void incrementTotal() {
            increment("total");
        }

        /**
         * Unlike addPending this has no guard, so a negative count reduces "count".
         */
        public void addCount(int count) {
            add("count", count);
        }

        public void incrementSuccess() {
            increment("success");
        }

        public void incrementFailure() {
            increment("failure");
        }

        public void incrementRealTime() {
            increment("realTime");
        }

        public void incrementLogBanned() {
            increment("logBanned");
        }

        public void incrementTsSuccess() {
            increment("tsSuccess");
        }

        public void incrementTsText() {
            increment("tsText");
        }

        public void incrementNonTsSuccess() {
            increment("nonTsSuccess");
        }

        public void incrementNonTsText() {
            increment("nonTsText");
        }

        public void incrementDeleted() {
            increment("deleted");
        }

        public void incrementDropped() {
            increment("dropped");
        }

        public void incrementRemoved() {
            increment("removed");
        }

        public void incrementRemovalRecord() {
            increment("removalRecord");
        }

        /**
         * Exactly one of the two counters moves per call, so enabled plus disabled equals the
         * number of calls.
         */
        public void addEnableState(boolean isEnable) {
            increment(isEnable ? "enabled" : "disabled");
        }
    }

    /**
     * Events recorded.
     */
    public static class EstStat extends Counters {
        public void incrementEvent() {
            increment("event");
        }

        public void incrementFlagged() {
            increment("flagged");
        }

        public void incrementFlagsRemoval() {
            increment("flagsRemoval");
        }

        public void incrementForbidden() {
            increment("forbidden");
        }

        public void incrementLogAllowed() {
            increment("logAllowed");
        }

        public void incrementLogBanRemoval() {
            increment("logBanRemoval");
        }

        public void incrementOper() {
            increment("oper");
        }

        public void incrementRealTimeRemoval() {
            increment("realTimeRemoval");
        }

        public void incrementStatus() {
            increment("status");
        }
    }

    /**
     * Reports.
     */
    public static class RstStat extends Counters {
        public void incrementEmptyEvent() {
            increment("emptyEvent");
        }

        public void incrementPairBoth() {
            increment("pairBoth");
        }

        public void incrementPairNone() {
            increment("pairNone");
        }

        public void incrementPairPartial() {
            increment("pairPartial");
        }

        public void incrementRecord() {
            increment("record");
        }

        /**
         * The flag picks netTrigger when true and timeTrigger otherwise.
         */
        public void incrementTrigger(boolean fromNetwork) {
            increment(fromNetwork ? "netTrigger" : "timeTrigger");
        }
    }

    /**
     * Uploads.
     */
    public static class BstStat extends Counters {
        public void incrementFailedOther() {
            increment("failedOther");
        }

        public void incrementFailedText() {
            increment("failedText");
        }

        public void incrementPairTotal() {
            increment("pairTotal");
        }
    }

    /**
     * Network sends.
     */
    public static class NstStat extends Counters {
    }

    /**
     * Storage operations.
     */
    public static class OstStat extends Counters {
        public void incrementClear() {
            increment("clear");
        }

        public void incrementCounterReset() {
            increment("counterReset");
        }

        public void incrementFlush() {
            increment("flush");
        }

        public void incrementFully() {
            increment("fully");
        }

        public void incrementOtherTotal() {
            increment("otherTotal");
        }

        public void incrementTimer() {
            increment("timer");
        }
    }

    /**
     * Counters per key, stored as one JSON object of objects.
     */
    abstract static class Keyed<E extends Counters> extends Counters {
        /**
         * One counter set per key; this map, not the inherited values map, is what toJson writes
         * and fromJson fills.
         */
        final Map<String, E> entries = new LinkedHashMap<>();

        abstract E newEntry();

        /**
         * Entries are created on first lookup, so asking for a key adds it to the output as an
         * empty object even if nothing is ever counted.
         */
        E entry(String key) {
            E entry = entries.get(key);
            if (entry == null) {
                entry = newEntry();
                entries.put(key, entry);
            }
            return entry;
        }

        /**
         * Output has the form {"click|main": {"count": 5, "lastTime": 900}}, one nested object per
         * key.
         */
        @Override
        JSONObject toJson() {
            JSONObject json = new JSONObject();
            for (Map.Entry<String, E> entry : entries.entrySet()) {
                try {
                    json.put(entry.getKey(), entry.getValue().toJson());
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
            return json;
        }

        /**
         * A stored value that is not a JSON object is skipped, so that key is absent after
         * loading.
         */
        @Override
        void fromJson(JSONObject json) {
            entries.clear();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                JSONObject value = json.optJSONObject(key);
                if (value != null) {
                    entry(key).fromJson(value);
                }
            }
        }

        /**
         * super.load clears the values map and then calls this class's fromJson, so the stored
         * text rebuilds the entries.
         */
        @Override
        public void load(String text) {
            entries.clear();
            super.load(text);
        }

        /**
         * After reset, serialization gives an empty object until new keys are counted.
         */
        @Override
        public void reset() {
            entries.clear();
        }
    }

    /**
     * Events per event id, tag and track.
     */
    public static class EsstStat extends Keyed<EsstStat.Entry> {
        /**
         * For event "click", tag "main" and track "t1" the key is "click|main|t1"; the same three
         * parts always return the same entry.
         */
        public Entry getEntry(String eventId, String eventTag, String trackTag) {
            return entry(eventId + "|" + eventTag + "|" + trackTag);
        }

        @Override
        Entry newEntry() {
            return new Entry();
        }

        /**
         * Counters of one event id, tag and track.
         */
        public static class Entry extends Counters {
            public void incrementRecorded() {
                increment("recorded");
            }
        }
    }

    /**
     * Totals per event id and tag.
     */
    public static class TtstStat extends Keyed<TtstStat.Entry> {
        /**
         * The key joins only event id and tag, e.g. "click|main", so counts from all tracks of
         * that event and tag share one entry.
         */
        public Entry getEntry(String eventId, String eventTag) {
            return entry(eventId + "|" + eventTag);
        }

        @Override
        Entry newEntry() {
            return new Entry();
        }

        /**
         * Counters of one event id and tag, with the time of the last count.
         */
        public static class Entry extends Counters {
            /**
             * lastTime is overwritten on every call and lives in the same map as the counts:
             * addCount(3, 1000) then addCount(2, 900) leaves count at 5 and lastTime at 900, the
             * time of the most recent call rather than the largest.
             */
            public void addCount(int count, long time) {
                addCount(count);
                values.put("lastTime", time);
            }
        }
    }
}
