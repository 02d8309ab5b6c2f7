/*
 * Stand-in for the device OS framework's HwCfgFilePolicy: finds customization files by relative
 * name, first in the system etc directory and then in the data cust directory, which overrides it.
 * The platform has no cloud configuration service and no operator customization: those lookups
 * find nothing and keep the caller's default.
 */
package com.hihonor.android.cust;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HwCfgFilePolicy {
    private static final String SYSTEM_ETC = "etc";
    private static final String DATA_CUST = "cust";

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
        return defaultValue;
    }

    public static String getCloudCfgListValue(String cfgDir, String key) {
        return null;
    }

    public static String[] getDownloadCfgFile(String cfgDir, String name) {
        return null;
    }
}
