/*
 * Stand-in for the device OS framework's interaction display system entrances.
 */
package com.hihonor.android.interaction.display;

public enum SystemEntrance {
    AOD,
    GLOBAL,
    STANDBY,
    LAUNCHER,
    MAGIC_GATE,
    LOCK_SCREEN,
    CONTROL_CENTER,
    MULTIPLE_DEVICE,
    NEGATIVE_SCREEN,
    NOTIFICATION_CENTER
}
