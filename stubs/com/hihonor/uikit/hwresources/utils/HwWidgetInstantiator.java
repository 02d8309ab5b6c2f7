/*
 * Stand-in for the UI kit's HwWidgetInstantiator (com.hihonor.uikit.hwresources.utils): makes the
 * device-specific variant of a kit widget (com.hihonor.uikit.phone.* or .tablet.*), falling back
 * to the base widget when the variant does not exist.
 */
package com.hihonor.uikit.hwresources.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;

public final class HwWidgetInstantiator {
    public static final int TYPE_PHONE = 1;
    public static final int TYPE_TABLET = 2;

    private static final String TAG = "HwWidgetInstantiator";
    private static final String KIT_PACKAGE = "com.hihonor.uikit.";
    private static final int TABLET_SMALLEST_WIDTH_DP = 600;

    private HwWidgetInstantiator() {
    }

    /**
     * @param defaultState type used without a context
     * @param defaultMode type used when the screen size is unknown
     * @return TYPE_TABLET on screens at least 600dp wide both ways, else TYPE_PHONE
     */
    public static int getCurrentType(Context context, int defaultState, int defaultMode) {
        if (context == null) {
            return defaultState;
        }
        int smallestWidth = context.getResources().getConfiguration().smallestScreenWidthDp;
        if (smallestWidth == Configuration.SMALLEST_SCREEN_WIDTH_DP_UNDEFINED) {
            return defaultMode;
        }
        return smallestWidth >= TABLET_SMALLEST_WIDTH_DP ? TYPE_TABLET : TYPE_PHONE;
    }

    /**
     * @return the class name of the widget's variant for the device type, e.g.
     *     com.hihonor.uikit.phone.hnbubble.widget.HnBubbleView
     */
    public static String getDeviceClassName(Context context, Class<?> widgetClass, int type) {
        String name = widgetClass.getName();
        if (!name.startsWith(KIT_PACKAGE)) {
            return name;
        }
        String device = type == TYPE_TABLET ? "tablet." : "phone.";
        return KIT_PACKAGE + device + name.substring(KIT_PACKAGE.length());
    }

    /**
     * @return a new instance of the named class made with the context, or of the fallback class
     *     when the named one is missing or cannot be made; null when neither can
     */
    public static Object instantiate(Context context, String className, Class<?> fallbackClass) {
        try {
            return newInstance(Class.forName(className), context);
        } catch (ClassNotFoundException e) {
            Log.i(TAG, className + " not found, using " + fallbackClass.getName());
        } catch (ReflectiveOperationException e) {
            Log.w(TAG, "cannot make " + className + ": " + e);
        }
        try {
            return newInstance(fallbackClass, context);
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "cannot make " + fallbackClass.getName() + ": " + e);
            return null;
        }
    }

    private static Object newInstance(Class<?> cls, Context context)
            throws NoSuchMethodException, InstantiationException, IllegalAccessException, InvocationTargetException {
        return cls.getConstructor(Context.class).newInstance(context);
    }
}
