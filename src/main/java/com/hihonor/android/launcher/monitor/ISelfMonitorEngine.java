/*
 * Contract for monitors, where monitor gathers data and reportResult sends it.
 */
package com.hihonor.android.launcher.monitor;

public interface ISelfMonitorEngine {
    // Log masks passed to MonitorManager.logMsg
    int MASK_MAIN = 1;

    int MASK_SYSTEM = 2;

    int MASK_EVENTS = 4;

    int MASK_RADIO = 8;

    int MASK_KMSG = 16;

    int MASK_MODEM = 32;

    int MASK_TCPDUMP = 64;

    /**
     * Masks are distinct bits combined with OR; levels are separate codes.
     */
    int LEVEL_A = 65;

    int LEVEL_B = 66;

    public static final String APP_METRIC_ID = "launcher";

    void monitor();

    void reportResult();
}
