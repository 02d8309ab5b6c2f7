/*
 * Stand-in for the device OS framework's cover.CoverManagerEx (hall sensors of covers and slide
 * phones). This device has no hall sensor: every state is -1 (absent).
 */
package com.hihonor.android.cover;

public class CoverManagerEx {
    private static final int HALL_STATE_ABSENT = -1;

    public static int getHallState(int hallType) {
        return HALL_STATE_ABSENT;
    }
}
