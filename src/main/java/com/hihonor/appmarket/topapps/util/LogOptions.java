package com.hihonor.appmarket.topapps.util;

/**
 * Options of the top apps SDK log (TopAppsLog.options). The log level itself is
 * TopAppsLog.logLevel; no option is read yet.
 */
public final class LogOptions {
}
