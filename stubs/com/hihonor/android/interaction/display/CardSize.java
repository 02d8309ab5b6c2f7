/*
 * Stand-in for the device OS framework's interaction display card sizes.
 */
package com.hihonor.android.interaction.display;

public enum CardSize {
    SIZE_AUTO
}
