package com.hihonor.hianalytics;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Event types: 0 operation events, 1 maintenance events, 2 privacy-protected events (sent once
 * a day), 3 preinstall events.
 */
public final class EventTypeUtils {
    private static final String[] TYPE_NAMES = {"oper", "maint", "diffprivacy", "preins"};

    private EventTypeUtils() {
    }

    /**
     * @param type event type
     * @return its name; unknown types count as operation events
     */
    public static String getTypeName(int type) {
        return type >= 0 && type < TYPE_NAMES.length ? TYPE_NAMES[type] : TYPE_NAMES[0];
    }

    /**
     * @param type event type
     * @return the tag its records are kept under
     */
    public static String getTypeTag(int type) {
        return getTypeName(type);
    }

    /**
     * Cuts a time down to what a date pattern keeps, e.g. "yyyy-MM-dd" gives the start of the day.
     *
     * @param pattern date pattern
     * @param time time in milliseconds
     * @return the cut time, or the time itself if the pattern cannot be applied
     */
    public static long truncateTime(String pattern, long time) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ROOT);
        try {
            Date date = format.parse(format.format(new Date(time)));
            return date == null ? time : date.getTime();
        } catch (ParseException | IllegalArgumentException e) {
            return time;
        }
    }

    /**
     * @return the common and header extensions as JSON text, or "" when both are empty
     * @throws JSONException when a value cannot be put in JSON
     */
    public static String buildCommonHeaderExStr(Map<String, String> commonEx, Map<String, String> headerEx)
            throws JSONException {
        boolean noCommon = commonEx == null || commonEx.isEmpty();
        boolean noHeader = headerEx == null || headerEx.isEmpty();
        if (noCommon && noHeader) {
            return "";
        }
        JSONObject json = new JSONObject();
        if (!noCommon) {
            json.put("commonEx", new JSONObject(commonEx));
        }
        if (!noHeader) {
            json.put("headerEx", new JSONObject(headerEx));
        }
        return json.toString();
    }
}
