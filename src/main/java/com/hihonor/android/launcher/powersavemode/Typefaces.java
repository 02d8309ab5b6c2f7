package com.hihonor.android.launcher.powersavemode;

import android.graphics.Typeface;

import com.hihonor.android.launcher.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * use the cache for the specified font
 *
 */
public class Typefaces {
    /**
     * SLIM_FONT_FILE
     */
    public static final String SLIM_FONT_FILE = "/system/fonts/slim.ttf";
    /**
     * TAG
     */
    private static final String TAG = "Typefaces ";

    /**
     * cache of font type
     */
    private static final Map<String, Typeface> CACHE =
            new ConcurrentHashMap<>(8);

    private Typefaces() {
    }

    /**
     * get the cache for the specified font
     *
     * @param path the path of the cached asset，such as "/system/fonts/slim.ttf"
     * @return the typeface, or null if it could not be created
     */
    public static synchronized Typeface get(String path) {
        // The check and the put both run under the class lock, so each font file is loaded at most
        // once. A failed load caches nothing, so the next call tries again.
        if (!CACHE.containsKey(path)) {
            try {
                CACHE.put(path, Typeface.createFromFile(path));
            } catch (Exception e) {
                Logger.err(TAG + "Could not get typeface " + path);
                return null;
            }
        }
        return CACHE.get(path);
    }
}
