package com.hihonor.appmarket.topapps.constant;

/**
 * Process-wide mutable counters; writes are neither synchronized nor volatile.
 */
public final class AppConstants {
    public static long lastReportTime;

    public static int retryCount;
}
