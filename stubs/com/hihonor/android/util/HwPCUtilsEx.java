/*
 * Stand-in for the device OS framework's util.HwPCUtilsEx. This device casts to no PC, car or
 * other screen in desktop mode: none of the cast modes is on.
 */
package com.hihonor.android.util;

public class HwPCUtilsEx {
    public static boolean isPcCastMode() {
        return false;
    }

    public static boolean isHiCarCastMode() {
        return false;
    }

    public static boolean isHonorAutoCastingMode() {
        return false;
    }
}
