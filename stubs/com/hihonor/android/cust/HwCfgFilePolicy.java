/*
 * Stand-in for the device OS framework's HwCfgFilePolicy: finds customization files by relative
 * name, first in the system etc directory and then in the data cust directory, which overrides it.
 * The cloud configuration of a directory is found the same way: the files downloaded for it by
 * their relative name, and its parameters as the top-level keys of the JSON file config.json in it
 * (with none placed, each lookup keeps the caller's default). The platform has no operator
 * customization and no parser for other configuration files: those lookups find nothing.
 */
package com.hihonor.android.cust;

import android.os.Environment;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HwCfgFilePolicy {
    private static final String SYSTEM_ETC = "etc";
    private static final String DATA_CUST = "cust";
    private static final String CLOUD_PARAMS = "config.json";
    private static final String TAG = "HwCfgFilePolicy";

    /**
     * Existing files of that name, lowest priority first.
     */
    public static ArrayList<File> getCfgFileList(String name, int type) {
        ArrayList<File> files = new ArrayList<>();
        File[] candidates = {
            new File(new File(Environment.getRootDirectory(), SYSTEM_ETC), name),
            new File(new File(Environment.getDataDirectory(), DATA_CUST), name)
        };
        for (File file : candidates) {
            if (file.isFile()) {
                files.add(file);
            }
        }
        return files;
    }

    /**
     * The existing file of that name with the highest priority, or null.
     */
    public static File getCfgFile(String name, int type) {
        ArrayList<File> files = getCfgFileList(name, type);
        return files.isEmpty() ? null : files.get(files.size() - 1);
    }

    /**
     * Parsed entries of a configuration file; this platform has no parser for them, so none.
     */
    public static Map<String, Object> getFileConfig(String name) {
        return new HashMap<>();
    }

    public static String getOpKey(int slotId) {
        return null;
    }

    public static boolean getCloudCfgBoolValue(String cfgDir, String key, boolean defaultValue) {
        JSONObject params = getCloudParams(cfgDir);
        return params == null ? defaultValue : params.optBoolean(key, defaultValue);
    }

    /**
     * The parameter as a JSON object holding only that key, or null when the directory's
     * configuration has none.
     */
    public static String getCloudCfgListValue(String cfgDir, String key) {
        JSONObject params = getCloudParams(cfgDir);
        if (params == null || !params.has(key)) {
            return null;
        }
        try {
            return new JSONObject().put(key, params.get(key)).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The path of the file downloaded under that relative name, or null.
     */
    public static String[] getDownloadCfgFile(String cfgDir, String name) {
        File file = getCfgFile(name, 0);
        return file == null ? null : new String[] {file.getPath()};
    }

    private static JSONObject getCloudParams(String cfgDir) {
        File file = cfgDir == null ? null : getCfgFile(new File(cfgDir, CLOUD_PARAMS).getPath(), 0);
        if (file == null) {
            return null;
        }
        try {
            return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            Log.w(TAG, "cloud configuration not readable: " + file);
            return null;
        }
    }
}
