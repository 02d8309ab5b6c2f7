/*
 * Converts between Java beans, Gson trees and org.json types, and turns parse and mapping failures
 * into logged errors and fallback values such as Optional.empty, empty lists, empty strings or
 * Integer.MIN_VALUE. The Gson-based methods share one lazily built Gson from GsonHolder, which
 * reads and writes Uri values through UriDeserializer. The list, map and jsonToMap helpers build
 * their results with JSONObject and JSONArray instead, so their handling of nulls and key order
 * follows that library.
 */
package com.hihonor.android.launcher.pdk.common;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.hihonor.android.launcher.Logger;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json 工具类
 */
public class JsonUtil {
    private static final String TAG = "JsonUtil";

    /**
     * 把Bean转换成json
     *
     * @param bean 源对象
     * @param <T> 范型对象参数
     * @return Json串
     */
    public static <T> Optional<String> beanToJson(final T bean) {
        Optional<String> result = Optional.empty();
        try {
            // Gson writes a null bean as the text null, so only an exception thrown during
            // serialization leaves the result empty.
            result = Optional.of(getGson().toJson(bean));
        } catch (RuntimeException exception) {
            Logger.err(TAG, "Exception in beanToJson");
        }
        return result;
    }

    /**
     * json数组转换成bean列表
     *
     * @param json json 源对象
     * @param clazz List中bean的类型
     * @param <T> 范型对象参数
     * @return bean列表，如果解析失败，则返回空列表，不会返回null
     */
    public static <T> List<T> fromJsonArray(final JsonElement json, final Class<T> clazz) {
        if (clazz == null || json == null) {
            // This early exit returns an immutable list, while the normal path returns a mutable
            // ArrayList; a non-array element ends with an empty but mutable list.
            return Collections.emptyList();
        }

        final List<T> result = new ArrayList<>();
        if (json.isJsonArray()) {
            for (JsonElement element : json.getAsJsonArray()) {
                try {
                    // An element that cannot be mapped to clazz is skipped, so the result may be
                    // shorter than the array and indices need not line up.
                    result.add(getGson().fromJson(element, clazz));
                } catch (JsonSyntaxException exception) {
                    Logger.err(TAG, "add JsonSyntaxException in fromJsonArray");
                }
            }
        }

        return result;
    }

    /**
     * json数组转换成bean列表
     *
     * @param json json 源对象
     * @param clazz List中bean的类型
     * @param <T> 范型对象参数
     * @return bean列表，如果解析失败，则返回空列表，不会返回null
     */
    public static <T> List<T> fromJsonArray(final String json, final Class<T> clazz) {
        return fromJsonArray(json, clazz, false);
    }

    /**
     * json数组转换成bean列表
     *
     * @param json json 源对象
     * @param clazz List中bean的类型
     * @param nullErrorListAdd 解析异常时是否add null，true-失败时add null, false-失败时不add
     * @param <T> 范型对象参数
     * @return bean列表，如果解析失败，则返回空列表，不会返回null
     */
    public static <T> List<T> fromJsonArray(final String json, final Class<T> clazz, boolean nullErrorListAdd) {
        if (clazz == null || TextUtils.isEmpty(json)) {
            return Collections.emptyList();
        }

        final List<T> result = new ArrayList<>();
        try {
            // Malformed text, or valid JSON that is not an array, is caught below and leaves the
            // list empty.
            for (JsonElement element : new JsonParser().parse(json).getAsJsonArray()) {
                try {
                    result.add(getGson().fromJson(element, clazz));
                } catch (JsonSyntaxException exception) {
                    Logger.err(TAG, "add JsonSyntaxException in fromJsonArray");
                    // With the flag set, a failed element keeps its slot as null: [{"a":1},"x"]
                    // mapped to a bean class gives [bean, null] instead of [bean].
                    if (nullErrorListAdd) {
                        result.add(null);
                    }
                }
            }
        } catch (JsonSyntaxException | NumberFormatException | IllegalStateException e) {
            Logger.err(TAG, "Exception in fromJsonArray");
        }
        return result;
    }

    private static Gson getGson() {
        // The holder class is initialized only on first use, so the Gson instance is built once,
        // lazily; Gson instances can be shared across threads.
        return GsonHolder.INSTANCE;
    }

    /**
     * 获取json int 返回
     *
     * @param json json对象
     * @param key 对象的key
     * @return json对象的数值
     */
    public static int getIntegerElement(final JsonObject json, final String key) {
        // Integer.MIN_VALUE is the one sentinel for a null object, an empty key, a missing key or
        // an unreadable value, so a stored MIN_VALUE cannot be told apart from failure.
        if (json == null) {
            return Integer.MIN_VALUE;
        }

        if (TextUtils.isEmpty(key)) {
            return Integer.MIN_VALUE;
        }

        final JsonElement uNode = json.get(key);
        if (uNode == null) {
            return Integer.MIN_VALUE;
        }

        try {
            // A numeric string also converts: {"n":"12"} gives 12, while {"n":"x"} throws
            // NumberFormatException and falls through to the sentinel.
            return uNode.getAsInt();
        } catch (ClassCastException | IllegalStateException | UnsupportedOperationException
                | NumberFormatException exception) {
            Logger.err(TAG, "Get json integer element get error.");
        }
        return Integer.MIN_VALUE;
    }

    /**
     * 将string对象转换成jsonArray对象
     *
     * @param json json字符串
     * @return jsonArray对象，发生异常时返回空的json数组
     */
    public static JsonArray getJsonArray(String json) {
        JsonArray defaultValue = new JsonArray();
        try {
            // Valid JSON that is not an array throws IllegalStateException from getAsJsonArray and
            // yields a new empty array, logged only at debug level.
            return new JsonParser().parse(json).getAsJsonArray();
        } catch (JsonSyntaxException | IllegalStateException e) {
            Logger.dbg(TAG, "parse JsonArray fail");
            return defaultValue;
        }
    }

    /**
     * 将String对象转换成jsonObject对象
     *
     * @param json json字符串
     * @return jsonObject对象, 发生异常时返回默认值
     */
    public static Optional<JsonObject> getJsonObject(String json) {
        if (TextUtils.isEmpty(json)) {
            return Optional.empty();
        }

        try {
            // Valid JSON that is not an object, such as an array, fails in getAsJsonObject with
            // IllegalStateException and ends as empty.
            return Optional.ofNullable(new JsonParser().parse(json).getAsJsonObject());
        } catch (JsonSyntaxException | JsonIOException | IllegalStateException e) {
            Logger.err(TAG, "parse JsonObject get error.");
        }
        return Optional.empty();
    }

    /**
     * JsonElement转换为Bean
     *
     * @param json JsonElement数据
     * @param clazz Bean类型的class
     * @param <T> clazz 的类型
     * @return bean对象
     */
    public static <T> Optional<T> jsonToBean(final JsonElement json, final Class<T> clazz) {
        Optional<T> result = Optional.empty();
        try {
            // Gson returns null for a null or JSON-null input, which ofNullable turns into empty;
            // content that does not fit clazz throws JsonSyntaxException and also ends as empty.
            return Optional.ofNullable(getGson().fromJson(json, clazz));
        } catch (JsonSyntaxException exception) {
            Logger.err(TAG, "JsonSyntaxException in jsonToBean for class");
        }
        return result;
    }

    /**
     * json数据转换为Bean
     *
     * @param json json数据
     * @param clazz Bean类型的class
     * @param <T> clazz 的类型
     * @return bean对象
     */
    public static <T> Optional<T> jsonToBean(final String json, final Class<T> clazz) {
        Optional<T> result = Optional.empty();
        try {
            // Gson yields null for empty text, so empty input ends as an empty Optional rather
            // than an error.
            return Optional.ofNullable(getGson().fromJson(json, clazz));
        } catch (JsonSyntaxException exception) {
            Logger.err(TAG, "JsonSyntaxException in jsonToBean for class");
        }
        return result;
    }

    /**
     * json转换为Bean
     *
     * @param json json数据
     * @param typeToken json中数据的实际类型
     * @param <T> typeToken 的对应的实际类型
     * @return bean对象
     */
    public static <T> Optional<T> jsonToBean(final String json, final Type typeToken) {
        Optional<T> result = Optional.empty();
        try {
            // T is not checked against typeToken; asking for the wrong T gives a
            // ClassCastException where the value is used, not here.
            return Optional.ofNullable(getGson().fromJson(json, typeToken));
        } catch (JsonSyntaxException exception) {
            Logger.err(TAG, "JsonSyntaxException in jsonToBean for typeToken");
        }
        return result;
    }

    /**
     * 将list转换成json字符串
     *
     * @param list 需要转换的List
     * @return json字符串
     */
    public static String listToJson(final List list) {
        if (list == null || list.isEmpty()) {
            // A null or empty list gives an empty string, not "[]".
            return "";
        }

        final JSONArray jsonAry = new JSONArray();
        final int len = list.size();
        String tmp = null;
        for (int i = 0; i < len; ++i) {
            tmp = getGson().toJson(list.get(i));
            try {
                // Each element goes through Gson and is reparsed as a JSONObject, so elements that
                // are not objects fail here; put by index pads skipped slots with null, e.g.
                // [bean, "x", bean] gives [{...},null,{...}], while a failing last element just
                // shortens the array.
                jsonAry.put(i, new JSONObject(tmp));
            } catch (JSONException exception) {
                Logger.err(TAG, "JSONException");
            }
        }
        return jsonAry.toString();
    }

    /**
     * Map 转换成 json
     *
     * @param map 要转换的map数据
     * @return json字符串
     */
    public static String mapToJson(final Map<String, ? extends Object> map) {
        if (map == null || map.isEmpty()) {
            // A null or empty map gives an empty string, not "{}".
            return "";
        }
        final JSONObject jsonObject = new JSONObject();

        for (final Map.Entry<String, ? extends Object> it : map.entrySet()) {
            try {
                // Values are stored as they are, without Gson; putting a null value removes the
                // key, so null entries are left out, and a value JSONObject rejects is logged and
                // skipped.
                jsonObject.put(it.getKey(), it.getValue());
            } catch (JSONException exception) {
                Logger.err(TAG, "JSONException " + it.getKey());
            }
        }
        return jsonObject.toString();
    }

    /**
     * json转换为map, json的raw数据中的js顺序和map中的顺序是一致的
     *
     * @param formatJsonStr 需要转换的json
     * @param args json串格式化数据
     * @return 顺序结构的Map
     */
    public static LinkedHashMap<String, Object> jsonToMap(final String formatJsonStr, final Object... args) {
        if (TextUtils.isEmpty(formatJsonStr)) {
            return new LinkedHashMap<>();
        }

        try {
            // The template is filled with Locale.ENGLISH so numbers format the same under any
            // device locale; e.g. the template {"id":%d} with 5 parses as {"id":5}. A literal
            // percent sign must be written %%, and format errors are not caught here.
            String jsonStr = String.format(Locale.ENGLISH, formatJsonStr, args);
            JSONObject jsonObject = new JSONObject(jsonStr);
            final LinkedHashMap<String, Object> json = new LinkedHashMap<>();

            // The LinkedHashMap keeps the order in which keys() yields the names; nested objects
            // and arrays stay as JSONObject and JSONArray values.
            Iterator<String> keyIt = jsonObject.keys();
            while (keyIt.hasNext()) {
                final String key = keyIt.next();
                final Object value = jsonObject.opt(key);
                if (value != null) {
                    json.put(key, value);
                }
            }
            return json;
        } catch (JSONException exception) {
            Logger.err(TAG, "jsonToMap JSONException " + Arrays.toString(args));
            return new LinkedHashMap<>();
        }
    }

    /**
     * 内部懒加载gson
     */
    public static class GsonHolder {
        /**
         * The Uri adapter lets beans with Uri fields go to and from plain strings.
         */
        private static final Gson INSTANCE = new GsonBuilder()
            .registerTypeAdapter(Uri.class, new UriDeserializer())
            .create();

        private GsonHolder() {
        }
    }
}
