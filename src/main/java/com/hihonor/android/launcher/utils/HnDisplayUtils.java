/*
 * Reads status bar, navigation bar and screen sizes, and sets how an activity's window lays out
 * around the display cutout and curved sides. Sizes come from framework dimension resources and
 * the default display's metrics, and every getter returns 0 when its context or activity is null.
 * Side mode and the always-cutout setting go through reflection on a vendor LayoutParams
 * extension. Reflection failures are only logged, so on devices without that class the window
 * keeps its earlier settings. configDisplayCutoutAndSide runs the cutout, side and translucent
 * status steps in a fixed order.
 */
package com.hihonor.android.launcher.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.hihonor.android.launcher.Logger;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * HnDisplayUtils: display utils
 *
 */
public class HnDisplayUtils {
    private static final String TAG = "HnDisplayUtils";
    /**
     * Value 1 matches the platform's short-edges cutout mode, which lets content extend into the
     * cutout on the short edges.
     */
    private static final int LAYOUT_IN_DISPLAYCUTOUT_MODE_SHORT_EDGES = 1;
    /**
     * Side mode value passed to the vendor setDisplaySideMode call.
     */
    private static final int LAYOUT_IN_SIDE_MODE_SHORT_EDGES = 1;

    public static int getStaticStatusBarHeight(Context context) {
        if (context != null) {
            int statusBarHeight = 0;
            // Looks up the framework dimen by name. An id of 0 means the resource is absent, and
            // the height stays 0.
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId != 0) {
                statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
            }
            return statusBarHeight;
        } else {
            return 0;
        }
    }

    public static int getNavigationHeight(Context context) {
        if (context == null) {
            return 0;
        }
        String navigationBar = "navigation_bar_frame_height";
        // Looks up the framework navigation bar frame height dimen by name and returns its pixel
        // size.
        int resourceId = context.getResources().getIdentifier(navigationBar, "dimen", "android");
        return context.getResources().getDimensionPixelSize(resourceId);
    }

    public static void setDisplayCutMode(Activity activity, int mode) {
        if (activity != null) {
            // The window's attributes are edited and then written back with setAttributes, so the
            // change reaches the window.
            WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
            layoutParams.layoutInDisplayCutoutMode = mode;
            activity.getWindow().setAttributes(layoutParams);
        }
    }

    public static void setDisplaySideMode(WindowManager.LayoutParams params, int mode) {
        try {
            Class<?> hwLayoutParams = Class.forName("com.hihonor.android.view.WindowManagerEx$LayoutParamsEx");
            // Takes the first declared constructor and passes params to it, so that constructor
            // must accept a single LayoutParams.
            Constructor<?> constructor = hwLayoutParams.getDeclaredConstructors()[0];
            Object hwParams = constructor.newInstance(params);
            Method setDisplaySideMode = hwLayoutParams.getDeclaredMethod("setDisplaySideMode", int.class);
            setDisplaySideMode.invoke(hwParams, mode);
            // Runs only after setDisplaySideMode has succeeded, because any reflective failure
            // above jumps past it.
            setDisplayCutoutModeAlways(params);
        } catch (ClassNotFoundException e) {
            Logger.warn("HnDisplayUtils", "setDisplaySideMode ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Logger.warn("HnDisplayUtils", "setDisplaySideMode NoSuchMethodException");
        } catch (IllegalAccessException e) {
            Logger.warn("HnDisplayUtils", "setDisplaySideMode IllegalAccessException");
        } catch (InvocationTargetException e) {
            Logger.warn("HnDisplayUtils", "setDisplaySideMode InvocationTargetException");
        } catch (InstantiationException e) {
            Logger.warn("HnDisplayUtils", "setDisplaySideMode InstantiationException");
        }
    }

    public static void setDisplayCutoutModeAlways(WindowManager.LayoutParams params) {
        try {
            Class<?> hwLayoutParams = Class.forName("com.hihonor.android.view.WindowManagerEx$LayoutParamsEx");
            Method setDisplayCutoutModeAlways = hwLayoutParams
                .getDeclaredMethod("setDisplayCutoutModeAlways", WindowManager.LayoutParams.class);
            // The null receiver makes this a static call that takes the params to change.
            setDisplayCutoutModeAlways.invoke(null, params);
        } catch (ClassNotFoundException e) {
            Logger.warn(TAG, "setDisplayCutoutModeAlways ClassNotFoundException info");
        } catch (NoSuchMethodException e) {
            Logger.warn(TAG, "setDisplayCutoutModeAlways NoSuchMethodException info");
        } catch (IllegalAccessException e) {
            Logger.warn(TAG, "setDisplayCutoutModeAlways IllegalAccessException info");
        } catch (InvocationTargetException e) {
            Logger.warn(TAG, "setDisplayCutoutModeAlways InvocationTargetException info");
        }
    }

    public static int getDisplayWidth(Activity activity) {
        if (activity == null) {
            return 0;
        }
        int width = 0;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = activity.getWindowManager();
        // A missing window manager or display leaves the width at 0 instead of throwing.
        Display display = windowManager != null ? windowManager.getDefaultDisplay() : null;
        if (display != null) {
            display.getMetrics(displayMetrics);
            width = displayMetrics.widthPixels;
        }
        return width;
    }

    public static int getDisplayHeight(Activity activity) {
        if (activity == null) {
            return 0;
        }
        int height = 0;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = activity.getWindowManager();
        // Uses the same fallbacks as getDisplayWidth, with heightPixels read from the default
        // display's metrics.
        Display display = windowManager != null ? windowManager.getDefaultDisplay() : null;
        if (display != null) {
            display.getMetrics(displayMetrics);
            height = displayMetrics.heightPixels;
        }
        return height;
    }

    public static void configDisplayCutoutAndSide(Activity activity) {
        if (activity != null) {
            // Cutout mode is written back first. Side mode then edits the attributes object
            // returned by getAttributes, and the translucent status flag is added last.
            setDisplayCutMode(activity, LAYOUT_IN_DISPLAYCUTOUT_MODE_SHORT_EDGES);
            setDisplaySideMode(activity.getWindow().getAttributes(), LAYOUT_IN_SIDE_MODE_SHORT_EDGES);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
