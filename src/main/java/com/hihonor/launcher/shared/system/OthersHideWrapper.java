/*
 * Static pass-throughs to hidden or system-only framework calls and constants used by the
 * launcher: custom activity animations, status-bar panels, accessibility system actions, drag
 * events, system properties, task info and surface helpers. Most methods forward their arguments
 * unchanged and return the framework's result. makeCustomAnimation turns the two local listener
 * interfaces into the framework's listener types, so callers implement only the local ones. The
 * status-bar and accessibility helpers do nothing when given a null context.
 */
package com.hihonor.launcher.shared.system;

import android.animation.ArgbEvaluator;
import android.app.ActivityOptions;
import android.app.PendingIntent;
import android.app.RemoteAction;
import android.app.StatusBarManager;
import android.app.TaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.LauncherApps;
import android.content.res.Configuration;
import android.graphics.Insets;
import android.graphics.Rect;
import android.inputmethodservice.InputMethodService;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemProperties;
import android.os.UserHandle;
import android.util.Slog;
import android.view.DragEvent;
import android.view.SurfaceControl;
import android.view.View;
import android.view.ViewRootImpl;
import android.view.accessibility.AccessibilityManager;
import android.window.SurfaceSyncGroup;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.Executor;

public class OthersHideWrapper {
    public static final String TAG = "shared.OthersHideWrapper";
    public static final String NAV_BAR_KIDS_MODE = "nav_bar_kids_mode";
    public static final int MATERIAL_COLOR_SURFACE_BRIGHT = 17957039;
    public static final int DRAG_FLAG_REQUEST_SURFACE_FOR_RETURN_ANIMATION = 2048;
    public static final int INVOCATION_TYPE_HOME_BUTTON_LONG_PRESS = 5;
    public static final String INVOCATION_TYPE_KEY = "invocation_type";
    public static final int INVALID_TASK_ID = -1;
    public static final int FLAG_SUPPRESS_SCRIM = 1;
    public static final String USER_SETUP_COMPLETE = "user_setup_complete";
    public static final String LAUNCHER_TASKBAR_EDUCATION_SHOWING = "launcher_taskbar_education_showing";
    public static final int SPLASH_SCREEN_STYLE_UNDEFINED = -1;
    /**
     * Each CONFIG_ value is a distinct single bit, so several can be OR-ed into one mask. For
     * example, CONFIG_LOCALE | CONFIG_ORIENTATION is 4 + 128 = 132, a mask that
     * configurationDiffToString can render.
     */
    public static final int CONFIG_MCC = 1;
    public static final int CONFIG_MNC = 2;
    public static final int CONFIG_LOCALE = 4;
    public static final int CONFIG_TOUCHSCREEN = 8;
    public static final int CONFIG_KEYBOARD = 16;
    public static final int CONFIG_KEYBOARD_HIDDEN = 32;
    public static final int CONFIG_NAVIGATION = 64;
    public static final int CONFIG_ORIENTATION = 128;
    public static final int CONFIG_SCREEN_LAYOUT = 256;
    public static final int CONFIG_UI_MODE = 512;
    public static final int CONFIG_SCREEN_SIZE = 1024;
    public static final int CONFIG_SMALLEST_SCREEN_SIZE = 2048;
    public static final int CONFIG_DENSITY = 4096;
    public static final int CONFIG_LAYOUT_DIRECTION = 8192;
    public static final int CONFIG_COLOR_MODE = 16384;
    public static final int CONFIG_GRAMMATICAL_GENDER = 32768;
    public static final int CONFIG_FONT_SCALE = 1073741824;
    /**
     * Bit 31 is the int sign bit, so this constant is negative, and any mask that contains it is
     * negative too.
     */
    public static final int CONFIG_ASSETS_PATHS = -2147483648;

    /**
     * SOURCE retention means the annotation leaves nothing in the class files and cannot be read
     * at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ConfigWrapper {}

    /**
     * Each framework callback forwards its elapsedRealtime to the matching wrapper listener. The
     * listeners are captured without null checks, so a null listener fails only when its callback
     * fires.
     */
    public static ActivityOptions makeCustomAnimation(Context context, int enterResId, int exitResId,
            int backgroundColor, Handler handler, OnAnimationStartedListenerWrapper startedListener,
            OnAnimationFinishedListenerWrapper finishedListener) {
        return ActivityOptions.makeCustomAnimation(context, enterResId, exitResId, backgroundColor, handler,
                new ActivityOptions.OnAnimationStartedListener() {
                    @Override
                    public void onAnimationStarted(long elapsedRealtime) {
                        startedListener.onAnimationStarted(elapsedRealtime);
                    }
                },
                new ActivityOptions.OnAnimationFinishedListener() {
                    @Override
                    public void onAnimationFinished(long elapsedRealtime) {
                        finishedListener.onAnimationFinished(elapsedRealtime);
                    }
                });
    }

    /**
     * The finally block logs the debug line whether or not expandSettingsPanel throws, and any
     * exception still reaches the caller.
     */
    public static void expandSettingsPanel(Context context) {
        if (context != null) {
            try {
                ((StatusBarManager) context.getSystemService("statusbar")).expandSettingsPanel();
            } finally {
                Slog.d(TAG, "expandSettingsPanel");
            }
        }
    }

    /**
     * Looks the manager up by class and also skips the call when that lookup returns null.
     */
    public static void collapsePanels(Context context) {
        if (context != null) {
            StatusBarManager statusBarManager = context.getSystemService(StatusBarManager.class);
            if (statusBarManager != null) {
                statusBarManager.collapsePanels();
            }
        }
    }

    /**
     * actionId is the key for the registration; unregisterSystemAction needs the same id to remove
     * it.
     */
    public static void registerSystemAction(Context context, RemoteAction action, int actionId) {
        if (context != null) {
            context.getSystemService(AccessibilityManager.class).registerSystemAction(action, actionId);
        }
    }

    public static void unregisterSystemAction(Context context, int actionId) {
        if (context != null) {
            context.getSystemService(AccessibilityManager.class).unregisterSystemAction(actionId);
        }
    }

    public static PendingIntent getMainActivityLaunchIntent(LauncherApps la, ComponentName name, Bundle bundle,
            UserHandle user) {
        return la.getMainActivityLaunchIntent(name, bundle, user);
    }

    public static SurfaceControl getDragSurface(DragEvent dragEvent) {
        return dragEvent.getDragSurface();
    }

    public static float getOffsetX(DragEvent dragEvent) {
        return dragEvent.getOffsetX();
    }

    public static float getOffsetY(DragEvent dragEvent) {
        return dragEvent.getOffsetY();
    }

    public static ViewRootImpl getViewRootImpl(View view) {
        return view.getViewRootImpl();
    }

    /**
     * Returns defaultValue when the property is missing or cannot be read as a boolean.
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        return SystemProperties.getBoolean(key, defaultValue);
    }

    public static Rect toRect(Insets insets) {
        return insets.toRect();
    }

    /**
     * Implemented by callers of makeCustomAnimation; it receives the elapsedRealtime that the
     * framework reports when the animation starts.
     */
    public interface OnAnimationStartedListenerWrapper {
        void onAnimationStarted(long elapsedRealtime);
    }

    public interface OnAnimationFinishedListenerWrapper {
        void onAnimationFinished(long elapsedRealtime);
    }

    public static ComponentName getRealActivity(TaskInfo taskInfo) {
        return taskInfo.realActivity;
    }

    public static ArgbEvaluator getArgbEvaluatorInstance() {
        return ArgbEvaluator.getInstance();
    }

    public static boolean canImeRenderGesturalNavButtons() {
        return InputMethodService.canImeRenderGesturalNavButtons();
    }

    public static String configurationDiffToString(int configChanges) {
        return Configuration.configurationDiffToString(configChanges);
    }

    /**
     * Returns the same transaction so calls can be chained. The surface is removed only when the
     * transaction is applied.
     */
    public static SurfaceControl.Transaction remove(SurfaceControl.Transaction transaction, SurfaceControl sc) {
        return transaction.remove(sc);
    }

    /**
     * onComplete runs on the given executor once every surface in the sync group has completed.
     */
    public static void addSyncCompleteCallback(SurfaceSyncGroup ssg,
            Executor executor, Runnable onComplete) {
        ssg.addSyncCompleteCallback(executor, onComplete);
    }
}
