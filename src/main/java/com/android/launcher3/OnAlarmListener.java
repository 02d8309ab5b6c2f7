package com.android.launcher3;

/**
 * Told when an {@link Alarm} goes off.
 */
public interface OnAlarmListener {
    /**
     * Called on the main thread when the alarm goes off.
     *
     * @param alarm the alarm
     */
    void onAlarm(Alarm alarm);
}
