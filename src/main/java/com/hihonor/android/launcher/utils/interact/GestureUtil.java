/*
 * Static helpers for gesture navigation state and related system signals. The navigation switch is
 * read from a secure setting and cached in sIsHorizontalSwitchOn, which updateGestureNav and
 * GestureNevObserver refresh and isGestureNav reads, so the cached value is only as current as the
 * last refresh. A separate counter tracks home gestures. Broadcasts and the reflective
 * notifyLauncherAction call run on background executors and return before the work is done, while
 * the motion-event and animation-target checks are pure computations on their arguments.
 */
package com.hihonor.android.launcher.utils.interact;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.RemoteAnimationTarget;

import com.android.launcher3.util.Executors;
import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherProvider;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.layout.LayoutConfigFactory;
import com.hihonor.android.launcher.utils.ReflectUtils;
import com.hihonor.android.launcher.utils.ThreadPoolManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class GestureUtil {
    public static boolean sIsHorizontalSwitchOn;
    public static int sHomeGestureTimes;

    /**
     * whether gesture navigation is on.
     *
     * @return true if horizontal switch is on or the fold device deco screen is used, otherwise return false
     */
    public static boolean isGestureNav() {
        // A fold device deco screen counts as gesture navigation whatever the cached switch says.
        if (FoldDeviceManager.isFoldDeviceDecoScreen()) {
            return true;
        }
        return sIsHorizontalSwitchOn;
    }

    /**
     * update gesture switch.
     */
    public static void updateGestureNav() { sIsHorizontalSwitchOn = isHorizontalSwitchOn(); }

    public static void setHomeGestureTimes(int times) {
        sHomeGestureTimes = times;
    }

    public static int getHomeGestureTimes() {
        return sHomeGestureTimes;
    }

    public static void increaseHomeGestureTimes() {
        sHomeGestureTimes++;
    }

    /**
     * SendBroadcast of the given category to visualkit.
     *
     * @param category broadcast category
     */
    public static void sendBroadcastToVisual(String category) {
        Intent intent = new Intent();
        // Only the load-finish category uses the load-state action; every other category,
        // including null, gets the motion action, and the category is attached as an extra either
        // way.
        if ("launcher_load_finish".equals(category)) {
            intent.setAction("com.hihonor.launcher.loadstate.change.noification");
        } else {
            intent.setAction("com.hihonor.motion.change.noification");
        }
        intent.putExtra("category", category);
        // The broadcast is sent on the thread pool with a receiver permission, so only receivers
        // holding that permission get the intent.
        Runnable sendBroardCastRunnable = () -> {
            LauncherApplication.getActiveInstance().sendBroadcast(intent,
                    "com.hihonor.android.launcher.permission.HW_MOTION");
            Logger.ii("GestureUtil MOTION_NOTIFICATION " + category + " sendBroadcast");
        };
        ThreadPoolManager.getInstance().executeRunnable(sendBroardCastRunnable);
    }

    /**
     * Function to determine if global gestures must be disabled.
     *
     * @param event the motion event
     * @return true if global gestures must be disabled, false otherwise.
     */
    public static boolean shouldDisableGestures(MotionEvent event) {
        if (event == null) {
            return false;
        }
        // Only the 0x200 bit of the edge flags decides the result; other bits set alongside it do
        // not change it.
        if ((event.getEdgeFlags() & 0x200) == 0x200) {
            return true;
        }
        return false;
    }

    public static void notifyLauncherAction(String actionName, Bundle bundle) {
        Executors.BINDER_HELPER_EXECUTOR.execute(() -> {
            // The method is looked up by reflection on each call, inside the binder helper
            // executor, and invoked as static with a null receiver; a missing method or an
            // invocation failure is logged and dropped.
            Method method = ReflectUtils.getMethod(
                ActivityManagerEx.class, "notifyLauncherAction", new Class[] {String.class, Bundle.class});
            if (null == method) {
                Logger.warn("GestureUtil  notifyLauncherAction method is null.");
                return;
            }
            try {
                method.invoke(null, actionName, bundle);
                Logger.info("GestureUtil  notifyLauncherAction category:" + actionName);
            } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException ex) {
                Logger.warn("GestureUtil  notifyLauncherAction exception:" + ex.getMessage());
            }
        });
    }

    /**
     * whether the content window on multi window display is compression window.
     *
     * @param app current app
     * @return true if compression window, otherwise return false
     */
    public static boolean isCompressionTarget(RemoteAnimationTarget app) {
        if (app == null || app.clipRect == null || app.sourceContainerBounds == null) {
            return false;
        }
        int twoSideWidth = LayoutConfigFactory.getMaterial().getRoConfSideWidth();
        // Matches when the clipped width equals the container width minus one side width on each
        // side; e.g. a side width of 40 and a container 1000 wide match only a clip 920 wide. A
        // side width of zero or less never matches.
        if (twoSideWidth > 0 && app.clipRect.width() == app.sourceContainerBounds.width() - twoSideWidth * 2) {
            return true;
        }

        return false;
    }

    /**
     * 判断当前手势导航开关是否开启。
     *
     * @return boolean
     */
    public static boolean isHorizontalSwitchOn() {
        Context context = LauncherApplication.getActiveInstance();
        if (context == null) {
            // LauncherApplication 尚未生成时使用 provider 的 Context
            context = LauncherProvider.getProviderContext();
        }
        // Only a stored value of exactly 1 means on; a missing setting defaults to 0 and reads as
        // off.
        return Settings.Secure.getInt(
                context.getContentResolver(),
                "secure_gesture_navigation",
                0) == 1;
    }

    /**
     * Content观察者类，主要监听手势导航开关的变化
     */
    public static class GestureNevObserver extends ContentObserver {
        public GestureNevObserver() {
            // The handler is created on the constructing thread, so that thread needs a Looper,
            // and change callbacks are delivered on it.
            super(new Handler());
            // Seeds the cache at construction so it is correct before the first change
            // notification.
            sIsHorizontalSwitchOn = isHorizontalSwitchOn();
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            sIsHorizontalSwitchOn = isHorizontalSwitchOn();
        }
    }
}
