/*
 * Contract for objects that render themselves as a monitor report fragment.
 */
package com.hihonor.android.launcher.monitor;

public interface IMonitorMsg {
    int MSG_LENTH = 512;

    String getMonitorMsg();
}
