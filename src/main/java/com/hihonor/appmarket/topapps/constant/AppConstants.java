package com.hihonor.appmarket.topapps.constant;

/**
 * Process-wide mutable counters; writes are neither synchronized nor volatile.
 */
public final class AppConstants {
    public static long lastReportTime;

    public static int retryCount;

    /**
     * Exposure rule from the app list response: how long (ms) and how much of an item must show.
     */
    public static long exposureDuration;

    public static int exposureAreaPercent;
}
