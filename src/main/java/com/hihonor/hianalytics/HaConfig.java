package com.hihonor.hianalytics;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SDK's settings: app id and versions, the collect URL and app id of each tag, and the report
 * intervals. The collect URL is whatever the app configures (the launcher reads it from a
 * setting); no address is built in.
 */
public final class HaConfig {
    /**
     * Tag whose collect URL serves tags without their own.
     */
    public static final String DEFAULT_TAG = "_default_config_tag";

    /**
     * Seconds between two reports of the SDK's own statistics.
     */
    private static final long STAT_REPORT_INTERVAL = 24 * 60 * 60;

    /**
     * Seconds between two reports of events stored in the old mode.
     */
    private static final long OLD_REPORT_INTERVAL = 10 * 60;

    private static final Map<String, String> COLLECT_URLS = new ConcurrentHashMap<>();

    private static final Map<String, String> APP_IDS = new ConcurrentHashMap<>();

    private static volatile String appVersion = "";

    private static volatile String oldAppVersion = "";

    private static volatile String appId = "";

    private static volatile boolean enableOwnDataReport;

    private static volatile String udid = "";

    private static volatile boolean enableUuid = true;

    private HaConfig() {
    }

    /**
     * The SDK draws its random numbers from the platform (no separate random source).
     *
     * @return whether the separate random source is used
     */
    public static boolean isOpenAegisRandom() {
        return false;
    }

    public static String getAppVersion() {
        return appVersion;
    }

    public static void setAppVersion(String version) {
        appVersion = version == null ? "" : version;
    }

    public static String getOldAppVersion() {
        return oldAppVersion;
    }

    public static void setOldAppVersion(String version) {
        oldAppVersion = version == null ? "" : version;
    }

    public static String getAppId() {
        return appId;
    }

    public static void setAppId(String id) {
        appId = id == null ? "" : id;
    }

    /**
     * @param tag tag of an instance
     * @param id the app id of its uploads
     */
    public static void setAppId(String tag, String id) {
        APP_IDS.put(tag, id == null ? "" : id);
    }

    /**
     * @param tag tag of an instance
     * @return the app id of its uploads, else the global one
     */
    public static String getAppId(String tag) {
        String id = tag == null ? null : APP_IDS.get(tag);
        return id != null ? id : appId;
    }

    /**
     * @return the device id sent with uploads, "" for none
     */
    public static String getUdid() {
        return udid;
    }

    public static void setUdid(String value) {
        udid = value == null ? "" : value;
    }

    /**
     * @return whether uploads carry the app's install UUID
     */
    public static boolean isEnableUuid() {
        return enableUuid;
    }

    public static void setEnableUuid(boolean enable) {
        enableUuid = enable;
    }

    public static long getStatReportInterval() {
        return STAT_REPORT_INTERVAL;
    }

    public static long getOldReportInterval() {
        return OLD_REPORT_INTERVAL;
    }

    public static boolean isEnableOwnDataReport() {
        return enableOwnDataReport;
    }

    public static void setEnableOwnDataReport(boolean enable) {
        enableOwnDataReport = enable;
    }

    /**
     * @param tag tag of an instance
     * @param url its collect URL; null or empty removes it
     */
    public static void setCollectUrl(String tag, String url) {
        if (url == null || url.isEmpty()) {
            COLLECT_URLS.remove(tag);
        } else {
            COLLECT_URLS.put(tag, url);
        }
    }

    /**
     * @param tag tag of an instance
     * @return its collect URL, else the default tag's, else null
     */
    public static String getCollectUrl(String tag) {
        String url = tag == null ? null : COLLECT_URLS.get(tag);
        return url != null ? url : COLLECT_URLS.get(DEFAULT_TAG);
    }
}
