package com.hihonor.android.launcher.cardstyle.utils;

public class MathUtils {
    private static final float KEY_EPSILON = 0.00000001f;

    /**
     * check two float value numerically equal.
     *
     * @param floatA float A
     * @param floatB float B
     * @return true if the two float value numerically equal
     */
    public static boolean compareFloat(float floatA, float floatB) {
        // Uses an absolute tolerance of 1e-8, so only values that are nearly identical compare
        // equal.
        return Math.abs(floatA - floatB) < KEY_EPSILON;
    }

    /**
     * parse float to int.
     *
     * @param floatNum the number need to be parsed
     * @return the int value of parsed number
     */
    public static int parseToInt(float floatNum) {
        // Rounds half up for non-negative input: 2.5→3, 2.4→2. Negative input truncates toward
        // zero after adding 0.5: -2.6→-2.1→-2.
        return (int) (floatNum + 0.5);
    }
}
