package app.util;

import com.google.gson.Gson;

/**
 * Writes request beans as JSON for the popular apps service.
 */
public final class JsonUtil {
    private static final Gson GSON = new Gson();

    private JsonUtil() {
    }

    public static String toJson(Object bean) {
        return GSON.toJson(bean);
    }
}
