/*
 * Keeps one MMKV-backed key-value wrapper per store id in a static concurrent map, so callers
 * asking for the same id share one underlying MMKV instance. The getInstance overloads all funnel
 * into the three-argument version, which creates the wrapper lazily, and an empty or null id
 * selects the default MMKV store. Typed getters and put overloads delegate straight to MMKV decode
 * and encode calls, while clear wipes the store, drops the wrapper from the map and closes it.
 */
package com.hihonor.hianalytics.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.hianalytics.LogUtil;
import com.tencent.mmkv.MMKV;

import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;
import java.util.Set;

/**
 * 基于 MMKV 的键值存储工具类，按 mmkvId 缓存实例
 */
public class BaseMMKVUtils {
    private static final String TAG = "BaseMMKVUtils";

    /**
     * Map key for the default store; the default MMKV itself is opened without any id.
     */
    private static final String KEY_DEFAULT_MMKV = "HA_DEFAULT_KEY";

    /**
     * Wrappers cached by id; entries are added in getInstance and removed only by clear.
     */
    private static final Map<String, BaseMMKVUtils> MMKV_UTILS_MAP = new ConcurrentHashMap<>();

    private final MMKV mmkv;

    /**
     * 使用默认 MMKV 实例
     *
     * @param mode      单进程:MMKV.SINGLE_PROCESS_MODE  多进程:MMKV.MULTI_PROCESS_MODE
     * @param cryptKey 加密key
     */
    private BaseMMKVUtils(int mode, @Nullable String cryptKey) {
        LogUtil.log(TAG, "construct mode=" + mode);
        mmkv = MMKV.defaultMMKV(mode, cryptKey);
    }

    /**
     * @param mmkvId    ID
     * @param mode      模式
     * @param cryptKey 加密key
     */
    private BaseMMKVUtils(String mmkvId,int mode, @Nullable String cryptKey) {
        LogUtil.log(TAG, "construct mmkvId=" + mmkvId+",mode=" + mode);
        mmkv = MMKV.mmkvWithID(mmkvId,mode, cryptKey);
    }

    /**
     * 默认方法. 实例化所有参数均为默认值
     */
    public static BaseMMKVUtils getInstance() {
        return getInstance(null, MMKV.SINGLE_PROCESS_MODE, null);
    }

    /**
     * 根据ID实例化，模式为单进程
     */
    public static BaseMMKVUtils getInstance(String mmkvId) {
        return getInstance(mmkvId, MMKV.SINGLE_PROCESS_MODE);
    }

    /**
     * 根据ID和模式实例BaseMMKVUtils
     */
    public static BaseMMKVUtils getInstance(String mmkvId, int mode) {
        return getInstance(mmkvId,mode,null);
    }

    /**
     * 根据ID、模式、加密密钥实例BaseMMKVUtils
     */
    public static BaseMMKVUtils getInstance(String mmkvId, int mode, @Nullable String cryptKey) {
        // Null and empty ids both map to the default key, so getInstance(null) and getInstance("")
        // return the same wrapper.
        String key = TextUtils.isEmpty(mmkvId) ? KEY_DEFAULT_MMKV : mmkvId;
        BaseMMKVUtils baseMMKVUtils = MMKV_UTILS_MAP.get(key);
        if (baseMMKVUtils == null) {
            // The lock-free get serves the common hit, and the second get under the class lock
            // stops two threads from both creating a wrapper for one key. Mode and cryptKey only
            // take effect when the wrapper is first created; later calls with other values get the
            // cached one.
            synchronized (BaseMMKVUtils.class) {
                baseMMKVUtils = MMKV_UTILS_MAP.get(key);
                if (baseMMKVUtils == null) {
                    if ( TextUtils.isEmpty(mmkvId)) {
                        baseMMKVUtils = new BaseMMKVUtils(mode, cryptKey);
                    }else {
                        baseMMKVUtils = new BaseMMKVUtils(mmkvId, mode, cryptKey);
                    }
                    MMKV_UTILS_MAP.put(key, baseMMKVUtils);
                }
            }
        }
        return baseMMKVUtils;
    }

    /**
     * 清除所有key将会删除这些key的数据，并关闭实例。
     */
    public boolean clear() {
        mmkv.clearAll();
        mmkv.trim();
        mmkv.clearMemoryCache();
        // Removing under the same lock that getInstance uses means the next getInstance for this
        // id builds a fresh wrapper instead of returning this closed one.
        synchronized (BaseMMKVUtils.class) {
            MMKV_UTILS_MAP.values().remove(this);
        }
        mmkv.close();

        return true;
    }

    public boolean contains(@NonNull String key) {
        return mmkv.contains(key);
    }

    /**
     * The one-argument getters supply fixed defaults for absent keys: false here, -1 for float,
     * int and long, an empty string and an empty set.
     */
    public boolean getBoolean(@NonNull String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(@NonNull String key, boolean defValue) {
        return mmkv.decodeBool(key, defValue);
    }

    public float getFloat(@NonNull String key) {
        return getFloat(key, -1f);
    }

    public float getFloat(@NonNull String key, float defValue) {
        return mmkv.decodeFloat(key, defValue);
    }

    public int getInt(@NonNull String key) {
        return getInt(key, -1);
    }

    public int getInt(@NonNull String key, int defValues) {
        return mmkv.decodeInt(key, defValues);
    }

    public long getLong(@NonNull String key) {
        return getLong(key, -1);
    }

    public long getLong(@NonNull String key, long defValue) {
        return mmkv.decodeLong(key, defValue);
    }

    public String getString(@NonNull String key) {
        return getString(key, "");
    }

    public String getString(@NonNull String key, String defValue) {
        return mmkv.decodeString(key, defValue);
    }

    public Set<String> getStringSet(@NonNull String key) {
        return getStringSet(key, Collections.emptySet());
    }

    public Set<String> getStringSet(@NonNull String key, Set<String> defValue) {
        return mmkv.decodeStringSet(key, defValue);
    }

    /**
     * Every put overload and remove returns true regardless of what the MMKV call did.
     */
    public boolean put(@NonNull String key, float value) {
        mmkv.encode(key, value);
        return true;
    }

    public boolean put(@NonNull String key, int value) {
        mmkv.encode(key, value);
        return true;
    }

    public boolean put(@NonNull String key, long value) {
        mmkv.encode(key, value);
        return true;
    }

    public boolean put(@NonNull String key, String value) {
        mmkv.encode(key, value);
        return true;
    }

    public boolean put(@NonNull String key, Set<String> value) {
        mmkv.encode(key, value);
        return true;
    }

    public boolean put(@NonNull String key, boolean value) {
        mmkv.encode(key, value);
        return true;
    }

    public boolean remove(@NonNull String key) {
        mmkv.removeValueForKey(key);
        return true;
    }
}
