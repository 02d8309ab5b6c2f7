/*
 * Converts between JSON text, Gson trees and Java beans, and every bean conversion goes through
 * the one Gson built lazily by GsonHolder. Parsing helpers turn text into JsonObject or JsonArray
 * trees, and the field getters then read single values from such trees. Most methods catch parse
 * and conversion errors, log them through LogUtil.err and hand back a fallback instead: null,
 * Optional.empty(), an empty string or collection, Integer.MIN_VALUE or a caller's default. No
 * mutable state is kept, so calls need no particular order.
 */
package com.hihonor.assistant.cardmgr.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
    private static final String TAG = "JsonUtil";
    public JsonUtil() {
    }

    /**
     * Returns null for empty text, for malformed JSON, or for a root that is not an object, such
     * as an array, where getAsJsonObject throws the caught IllegalStateException.
     */
    public static JsonObject parseJson(String param) {
        if (TextUtils.isEmpty(param)) {
            return null;
        }
        JsonObject jsonObject = null;
        try {
            jsonObject = new JsonParser().parse(param).getAsJsonObject();
        } catch (JsonSyntaxException | IllegalStateException e) {
            LogUtil.err(TAG, "parseJson err.");
        }
        return jsonObject;
    }

    /**
     * INSTANCE is built only when getGson first touches this class, and class initialisation runs
     * once even across threads.
     */
    public static class GsonHolder {
        /**
         * Transient and static fields are skipped both when reading and when writing beans.
         */
        private static final Gson INSTANCE = new GsonBuilder()
            .excludeFieldsWithModifiers(Modifier.TRANSIENT, Modifier.STATIC).create();

        private GsonHolder() {
        }
    }

    public static Gson getGson() {
        return GsonHolder.INSTANCE;
    }

    /**
     * Gson yields null for null or empty text, and ofNullable turns that into the same
     * Optional.empty() a syntax error gives.
     */
    public static <T> Optional<T> jsonToBean(String json, Class<T> cls) {
        Optional<T> result = Optional.empty();
        try {
            result = Optional.ofNullable(getGson().fromJson(json, cls));
        } catch (JsonSyntaxException e) {
            LogUtil.err(TAG, "JsonSyntaxException in jsonToBean for class");
        }
        return result;
    }

    public static <T> Optional<T> jsonToBean(JsonElement json, Class<T> cls) {
        Optional<T> result = Optional.empty();
        try {
            result = Optional.ofNullable(getGson().fromJson(json, cls));
        } catch (JsonSyntaxException e) {
            LogUtil.err(TAG, "JsonSyntaxException in jsonToBean for class");
        }
        return result;
    }

    /**
     * T is inferred from the call site and is not checked against typeCls, so a mismatch shows up
     * as a ClassCastException where the caller uses the value.
     */
    public static <T> Optional<T> jsonToBeanByType(String json, Type typeCls) {
        Optional<T> result = Optional.empty();
        try {
            result = Optional.ofNullable(getGson().fromJson(json, typeCls));
        } catch (JsonSyntaxException e) {
            LogUtil.err(TAG, "JsonSyntaxException in jsonToBean for typeToken");
        }
        return result;
    }

    public static <T> String beanToJson(T t) {
        return getGson().toJson(t);
    }

    /**
     * Null or empty input gives "", not []. Each element goes through Gson and back into a
     * JSONObject; one that is not a JSON object, such as a String, throws JSONException and is
     * skipped. Because put(i, ...) pads with nulls, [a, "x", b] gives [{...},null,{...}], while a
     * failing last element is simply left out.
     */
    public static String listToJson(List cardList) {
        if (cardList == null || cardList.isEmpty()) {
            return "";
        }

        JSONArray jsonArray = new JSONArray();
        int size = cardList.size();
        for (int i = 0; i < size; i++) {
            String json = getGson().toJson(cardList.get(i));
            try {
                jsonArray.put(i, new JSONObject(json));
            } catch (JSONException e) {
                LogUtil.err(TAG, "JSONException");
            }
        }
        return jsonArray.toString();
    }

    /**
     * Null or empty input gives "" rather than [].
     */
    public static String stringListToJson(List<String> strListJson) {
        if (strListJson == null || strListJson.isEmpty()) {
            return "";
        }
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < strListJson.size(); i++) {
            try {
                jsonArray.put(i, strListJson.get(i));
            } catch (JSONException e) {
                LogUtil.err(TAG, "JSONException");
            }
        }
        return jsonArray.toString();
    }

    /**
     * Never returns null: empty text, malformed JSON or a non-array root all leave the empty array
     * created first.
     */
    public static JsonArray getJsonArray(String jsonArrayStr) {
        JsonArray arrayResult = new JsonArray();
        if (TextUtils.isEmpty(jsonArrayStr)) {
            return arrayResult;
        }
        try {
            arrayResult = new JsonParser().parse(jsonArrayStr).getAsJsonArray();
        } catch (JsonSyntaxException | IllegalStateException e) {
            LogUtil.err(TAG, "parse JsonArray fail");
        }
        return arrayResult;
    }

    /**
     * Returns an empty list for a null class, empty text, malformed text or a non-array root.
     * Elements that fail to convert are skipped one at a time, so [{...},5,{...}] read as a bean
     * class gives two items, and a JSON null element adds null.
     */
    public static <T> List<T> fromJsonArray(String jsonArrayStr, Class<T> tClass) {
        List<T> dataList = new ArrayList<>();
        if (tClass == null || TextUtils.isEmpty(jsonArrayStr)) {
            return dataList;
        }
        try {
            JsonElement jsonElement = new JsonParser().parse(jsonArrayStr);
            JsonArray jsonArray = jsonElement.getAsJsonArray();
            for (JsonElement element : jsonArray) {
                try {
                    dataList.add(JsonUtil.getGson().fromJson(element, tClass));
                } catch (JsonSyntaxException exception) {
                    LogUtil.err(TAG, "add JsonSyntaxException in fromJsonArray");
                }
            }
        } catch (JsonSyntaxException | NumberFormatException | IllegalStateException exception) {
            LogUtil.err(TAG, "Exception in fromJsonArray");
        }
        return dataList;
    }

    /**
     * Null arguments give the immutable Collections.emptyList(), while a non-array element gives a
     * new, mutable empty list.
     */
    public static <T> List<T> fromJsonArray(JsonElement jsonElement, Class<T> tClass) {
        if (tClass == null || jsonElement == null) {
            return Collections.emptyList();
        }

        List<T> dataList = new ArrayList<>();
        if (jsonElement.isJsonArray()) {
            for (JsonElement element : jsonElement.getAsJsonArray()) {
                try {
                    dataList.add(JsonUtil.getGson().fromJson(element, tClass));
                } catch (JsonSyntaxException exception) {
                    LogUtil.err(TAG, "add JsonSyntaxException in fromJsonArray");
                }
            }
        }
        return dataList;
    }

    /**
     * Integer.MIN_VALUE is the sentinel for every failure, so a stored MIN_VALUE looks the same as
     * a missing key. Numeric text converts, e.g. {"n":"7"} gives 7, while {"n":"x"} gives the
     * sentinel.
     */
    public static int getIntegerElement(JsonObject jsonObject, String elementName) {
        if (jsonObject == null) {
            return Integer.MIN_VALUE;
        }

        if (TextUtils.isEmpty(elementName)) {
            return Integer.MIN_VALUE;
        }

        JsonElement jsonElement = jsonObject.get(elementName);
        if (jsonElement == null) {
            return Integer.MIN_VALUE;
        }

        int errorElement = Integer.MIN_VALUE;
        try {
            errorElement = jsonElement.getAsInt();
        } catch (ClassCastException | IllegalStateException | UnsupportedOperationException
                | NumberFormatException e) {
            LogUtil.err(TAG, "Get json integer element get error.");
        }
        return errorElement;
    }

    /**
     * Optional form of parseJson, with the same empty cases.
     */
    public static Optional<JsonObject> getJsonObject(String jsonObjectStr) {
        if (TextUtils.isEmpty(jsonObjectStr)) {
            return Optional.empty();
        }
        try {
            return Optional.ofNullable(new JsonParser().parse(jsonObjectStr).getAsJsonObject());
        } catch (JsonSyntaxException | JsonIOException | IllegalStateException e) {
            LogUtil.err(TAG, "parse JsonObject get error.");
            return Optional.empty();
        }
    }

    /**
     * Returns "" for a null object, a missing key or a JSON null. Numbers and booleans come back
     * as text, e.g. 5 gives "5", and a nested object also gives "" through the caught exception.
     */
    public static String getString(JsonObject object, String key) {
        if (object == null) {
            return "";
        }
        JsonElement element = object.get(key);
        if (element == null || element.isJsonNull()) {
            return "";
        }
        String value = "";
        try {
            value = element.getAsString();
        } catch (UnsupportedOperationException | IllegalStateException e) {
            LogUtil.err(TAG, "get string exception");
        }
        return value;
    }

    /**
     * Returns defValue for a null object or a missing key. A JSON null or object value, text that
     * is not a number, or an array not of one element also falls back to defValue through the
     * caught exception.
     */
    public static int getInt(JsonObject object, String key, int defValue) {
        if (object == null) {
            return defValue;
        }
        JsonElement element = object.get(key);
        if (element == null) {
            return defValue;
        }
        int result = defValue;
        try {
            result = element.getAsInt();
        } catch (UnsupportedOperationException | NumberFormatException | IllegalStateException e) {
            LogUtil.err(TAG, "get int exception");
        }
        return result;
    }

    /**
     * Same fallback rules as getInt, but the value is read as a long.
     */
    public static long getLong(JsonObject object, String key, long defValue) {
        if (object == null) {
            return defValue;
        }
        JsonElement element = object.get(key);
        if (element == null) {
            return defValue;
        }
        long result = defValue;
        try {
            result = element.getAsLong();
        } catch (UnsupportedOperationException | NumberFormatException | IllegalStateException e) {
            LogUtil.err(TAG, "get long exception");
        }
        return result;
    }
}
