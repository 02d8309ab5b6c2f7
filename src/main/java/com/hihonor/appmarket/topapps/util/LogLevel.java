/*
 * Four logging severities, declared in order from Debug to Error.
 */
package com.hihonor.appmarket.topapps.util;

public enum LogLevel {
    Debug,
    Info,
    Warn,
    Error
}
