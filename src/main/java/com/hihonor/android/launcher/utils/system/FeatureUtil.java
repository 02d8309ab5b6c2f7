package com.hihonor.android.launcher.utils.system;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.hihonor.android.cover.CoverManagerEx;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.os.Build;
import com.hihonor.android.view.WindowManagerEx;
import com.hihonor.android.vrsystem.IVRSystemServiceManagerEx;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * FeatureUtil for common get utils
 *
 *
 */
public class FeatureUtil {
    /**
     * check is the system support immersive
     *
     * @return is supported immersive or not
     */
    public static boolean isSupportImmersive() {
        // Either check alone is enough.
        return Build.VERSION.MAGIC_SDK_INT >= 19 || VersionUtil.ATLEAST_P;
    }

    /**
     * check is the system support system blur
     *
     * @return is supported system blur or not
     */
    public static boolean isSupportSystemBlur() {
        return Build.VERSION.MAGIC_SDK_INT >= 25
            && WindowManagerEx.getBlurFeatureEnabled();
    }

    /**
     * determine if it is a slide phone
     *
     * @return is slide phone or not
     */
    public static boolean isHallSlideDevice() {
        int hallState = CoverManagerEx.getHallState(1);
        Logger.dbg("Feature  hallState:" + hallState);
        // Any state other than -1 counts as a slide device.
        return (hallState != -1);
    }

    /**
     * Get isVRMode
     *
     * @param context the Context object
     * @return Is currently in VR mode or not
     */
    public static boolean getVrModeState(Context context) {
        if (context == null) {
            Logger.warn("Feature ", "getVrModeState with context is null!");
            return false;
        }
        IVRSystemServiceManagerEx vrMgr = IVRSystemServiceManagerEx.create(context);
        if (vrMgr == null) {
            Logger.warn("Feature ", "getVrModeState with vrManager is null!");
            return false;
        }
        return vrMgr.isVRMode();
    }

    @Nullable
    public static <T> T getOverrideObject(Class<T> type, Context context, int res) {
        if (context == null) {
            Logger.warn("Feature ", "getOverrideObject context is null");
            return null;
        }

        String className = context.getString(res);
        if (!TextUtils.isEmpty(className)) {
            try {
                Class<?> cl = Class.forName(className);
                Constructor<?> ctor = cl.getDeclaredConstructor(Context.class);
                return (T) ctor.newInstance(context);
            } catch (ClassNotFoundException | InstantiationException | IllegalAccessException | ClassCastException
                    | NoSuchMethodException | InvocationTargetException e) {
                Logger.err(" Utilities getOverrideObject() " + e.getMessage());
            }
        }
        // With a null type and no usable override, null is returned.
        if (type != null) {
            try {
                return type.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                Logger.err("Feature ", "Get override object failed. class:" + type + " res:" + res);
                return null;
            }
        } else {
            return null;
        }
    }
}
