package app.folder.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.hihonor.popularapps.sdk.utils.LogUtil;

/**
 * Reads JSON sent by the popular apps service into beans.
 */
public final class JsonUtil {
    private static final Gson GSON = new Gson();

    private JsonUtil() {
    }

    /**
     * Returns null when the text is not valid JSON for the class.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            LogUtil.e("JsonUtil", "fromJson failed: " + e.getMessage());
            return null;
        }
    }
}
