/*
 * Sends exit-animation data to the window manager through WindowManagerEx.setAppWindowExitInfo.
 * setExitInfoWithNull runs setExitInfo on the shared thread pool with no extras and no bitmap, so
 * the decor view pivot is used. setCardExitInfo sends a card-return bundle instead. Both send
 * paths catch every exception and only log it, so a failing window manager call never reaches the
 * caller.
 */
package com.hihonor.android.launcher.exitapp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.hihonor.android.app.WindowManagerEx;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.utils.ThreadPoolManager;

public class AppSwitchUtil {

    /**
     * Does nothing when DISABLE_LAUNCHER_EXIT_ANIM is set. Otherwise it returns at once, and the
     * window manager call runs later on a pool thread, where any failure is only logged.
     */
    public static void setExitInfoWithNull(final Activity activity) {
        if (Utilities.DISABLE_LAUNCHER_EXIT_ANIM) {
            return;
        }
        ThreadPoolManager.getInstance().executeRunnable(() -> setExitInfo(activity, null, null));
    }

    /**
     * When extras is null, a new bundle gets the decor view's pivot, e.g. pivotX 540.0 and pivotY
     * 1170.0 for a view pivoted there. A non-null extras is used as passed and is changed in place
     * by the putString below.
     */
    public static void setExitInfo(Activity activity, Bundle extras, Bitmap appBitmap) {
        try {
            Bundle exitExtras = extras;
            if (exitExtras == null) {
                exitExtras = new Bundle();
                // The chained null checks let a missing activity, window or decor view fall
                // through with no pivot keys rather than throw.
                if (activity != null && activity.getWindow() != null
                        && activity.getWindow().getDecorView() != null) {
                    View decorView = activity.getWindow().getDecorView();
                    exitExtras.putFloat("pivotX", decorView.getPivotX());
                    exitExtras.putFloat("pivotY", decorView.getPivotY());
                }
            }
            // Written on both paths, replacing any launcherPkgName already in the caller's bundle.
            exitExtras.putString("launcherPkgName", "com.hihonor.android.launcher");
            WindowManagerEx.setAppWindowExitInfo(exitExtras, appBitmap);
        } catch (Exception ex) {
            // avoid to make action failed for some exception in setAppWindowExitInfo
            Logger.err("AppSwitch setExitInfo. Unknown error.");
        }
    }

    /**
     * The bundle holds only card_return set to true and the target package, and no bitmap is sent;
     * a null packageName is stored as it is.
     */
    public static void setCardExitInfo(String packageName) {
        try {
            Bundle exitExtras = new Bundle();
            exitExtras.putBoolean("card_return", true);
            exitExtras.putString("targetPackageName", packageName);
            WindowManagerEx.setAppWindowExitInfo(exitExtras, null);
        } catch (Exception ex) {
            // avoid to make action failed for some exception in setAppWindowExitInfo
            Logger.err("AppSwitch setCardExitInfo. Unknown error.");
        }
    }
}
