/*
 * Stand-in for the device OS framework's interaction display card view types.
 */
package com.hihonor.android.interaction.display;

public enum CardViewType {
    WIDGET,
    DYNAMIC_CARD
}
