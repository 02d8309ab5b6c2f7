package com.hihonor.iaware;

import android.util.Log;

import java.lang.reflect.Field;

/**
 * Reads the resource manager's event constants by name from the platform (android.rms.iaware),
 * so the app does not build the values in.
 */
public class IAwareConstantAL {
    private static final String TAG = "IAwareConstantAL";

    private static final String CONSTANT_CLASS = "android.rms.iaware.IAwareSdkCore";

    /**
     * Returned when the platform has no such constant.
     */
    public static final int INVALID_CONSTANT = -1;

    private IAwareConstantAL() {
    }

    /**
     * @param name name of a static int constant of the platform
     * @return its value, or INVALID_CONSTANT when the platform has none
     */
    public static int getIntConstant(String name) {
        try {
            Field field = Class.forName(CONSTANT_CLASS).getField(name);
            return field.getInt(null);
        } catch (ReflectiveOperationException | IllegalArgumentException e) {
            Log.w(TAG, "no constant " + name);
            return INVALID_CONSTANT;
        }
    }
}
