/*
 * Stand-in for the device OS framework's interaction display shapes.
 */
package com.hihonor.android.interaction.display;

public enum Shape {
    CARD,
    ICON,
    CAPSULE
}
