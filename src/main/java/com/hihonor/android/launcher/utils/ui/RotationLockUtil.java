/*
 * Keeps the launcher's requested screen orientation in step with the system auto-rotate setting,
 * the launcher's own rotation setting and the recents overview. It acts on tablets and, for
 * onRequestedOrientationSet, also on fold devices laid out like a pad. The launcher's last
 * activity orientation is the remembered value: initLauncherOrientation seeds it from system
 * settings, saveOrientation and onRequestedOrientationSet update it, and restoreOrientation
 * derives a target from it, persists it through RotationHelper and applies it. The static flag set
 * by setRecentAnimationHasRequestStart blocks unlock requests during the recents animation.
 */
package com.hihonor.android.launcher.utils.ui;

import android.content.pm.ActivityInfo;
import android.view.Surface;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.graphics.RotationHelper;
import com.hihonor.android.launcher.quickstep.util.RecentsAnimUtils;
import com.hihonor.android.launcher.quickstep.util.rotation.DisplayRotationListener;
import com.hihonor.android.launcher.utils.RoPropConstant;

/**
 *
 * This class used to fix method issue on rotation lock
 *
 */
public class RotationLockUtil {

    /**
     * Set by setRecentAnimationHasRequestStart. While it is true, onRequestedOrientationSet skips
     * any switch to UNSPECIFIED.
     */
    public static boolean sIsDoingRecentAnimation = false;

    /**
     * restore the launcher orientation when the launcher gains focus
     *
     * @param hasFocus has focus
     */
    public static void onLauncherFocused(boolean hasFocus) {
        if (!RoPropConstant.IS_TABLET) {
            return;
        }
        if (!hasFocus) {
            return;
        }
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return;
        }
        // Acts only when system auto-rotate is off and the overview is not showing. The saved
        // orientation is reapplied first; if launcher rotation is enabled, the lock is then lifted
        // to UNSPECIFIED, overriding the request restoreOrientation just made while keeping the
        // value it persisted.
        if (!RotationHelper.isSystemAutoRotatable(launcher.getContentResolver())
            && !RecentsAnimUtils.isOverviewState()) {
            restoreOrientation();
            boolean isLauncherRotate = Settings.getOrientationEnabled();
            if (isLauncherRotate) {
                launcher.setRequestedOrientationForce(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        }
    }

    /**
     * used for recent animation display
     *
     * @param isRecentAnimStart is Recent start
     */
    public static void setRecentAnimationHasRequestStart(boolean isRecentAnimStart) {
        Logger.info("RotationLockUtil setRecentAnimationHasRequestStart isRecentAnimStart = "
            + isRecentAnimStart);
        sIsDoingRecentAnimation = isRecentAnimStart;
    }

    /**
     * Apply a requested orientation to the launcher
     *
     * @param requestedOrientation request orientation
     * @param isSetOrientationBackground is set orientation background
     */
    public static void onRequestedOrientationSet(int requestedOrientation, boolean isSetOrientationBackground) {
        // Unlike the other entry points, this one also runs on fold devices whose display is laid
        // out like a pad.
        if (!RoPropConstant.IS_TABLET && !FoldDeviceManager.isDisplayLikePad()) {
            return;
        }
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return;
        }
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            Logger.info("RotationLockUtil onRequestedOrientationSet sIsDoingRecentAnimation = "
                + sIsDoingRecentAnimation);
            // Skipped while the recents animation runs, and also when UNSPECIFIED is already
            // requested, so no redundant force-set is issued.
            if (!sIsDoingRecentAnimation && launcher.getRequestedOrientation() != requestedOrientation) {
                launcher.setRequestedOrientationForce(requestedOrientation);
            }
            return;
        }
        boolean isLauncherRotate = Settings.getOrientationEnabled();
        Logger.info("RotationLockUtil isLauncherRotate:" + isLauncherRotate);
        // While the overview is showing, a locking request is only logged; it is not applied,
        // saved or recorded.
        if (RecentsAnimUtils.isOverviewState()) {
            Logger.dbg("RotationLockUtilRecents view showing");
        } else {
            Logger.dbg("RotationLockUtilRecents view not showing");
            // A background request is applied as given without being persisted or recorded, so it
            // does not become the value restoreOrientation works from.
            if (isSetOrientationBackground) {
                launcher.setRequestedOrientationForce(requestedOrientation);
            } else if (RotationHelper.isSystemAutoRotatable(launcher.getContentResolver()) && isLauncherRotate) {
                Logger.dbg("RotationLockUtilsetRequestedOrientation to UNSPECIFIED");
                launcher.setLastActivityOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                launcher.setRequestedOrientationForce(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            } else {
                // Locks instead. With launcher rotation enabled, which here implies auto-rotate is
                // off, the display's current orientation is kept; otherwise portrait is used. The
                // choice is persisted and recorded so a later restore reapplies it.
                int rotateOrientation = isLauncherRotate ? DisplayRotationListener.getCurrentActivityInfoOrientation() :
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                Logger.dbg("RotationLockUtilsetRequestedOrientation to " + rotateOrientation);
                RotationHelper.saveLauncherOrientation(launcher, rotateOrientation);
                launcher.setLastActivityOrientation(rotateOrientation);
                launcher.setRequestedOrientationForce(rotateOrientation);
            }
        }
    }

    /**
     * Restore the state after closing the recent interface
     */
    public static void onRecentsViewDismiss() {
        if (!RoPropConstant.IS_TABLET) {
            return;
        }
        // Same restore-then-unlock sequence as onLauncherFocused, but applied regardless of the
        // auto-rotate setting and overview state.
        restoreOrientation();
        boolean isLauncherRotate = Settings.getOrientationEnabled();
        if (isLauncherRotate) {
            Launcher.getLauncher().setRequestedOrientationForce(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    /**
     * Save screen orientation information
     *
     * @param orientation Orientation information
     */
    public static void saveOrientation(int orientation) {
        if (!RoPropConstant.IS_TABLET) {
            return;
        }
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return;
        }
        // Persists and records the orientation without requesting it. It takes effect only when a
        // later restoreOrientation keeps the last value, which happens with launcher rotation on
        // and auto-rotate off.
        RotationHelper.saveLauncherOrientation(launcher, orientation);
        launcher.setLastActivityOrientation(orientation);
    }

    /**
     * Restore the saved launcher orientation
     */
    public static void restoreOrientation() {
        if (!RoPropConstant.IS_TABLET) {
            return;
        }
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return;
        }
        boolean isLauncherRotate = Settings.getOrientationEnabled();
        // Chooses the target. Launcher rotation off forces portrait. Rotation on with auto-rotate
        // unlocks to UNSPECIFIED. Rotation on without auto-rotate keeps the last orientation
        // recorded earlier.
        if (!isLauncherRotate) {
            launcher.setLastActivityOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            if (RotationHelper.isSystemAutoRotatable(launcher.getContentResolver())) {
                launcher.setLastActivityOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        }
        int previousState = launcher.getLastActivityOrientation();
        Logger.info("RotationLockUtil Restore orientation " + previousState);
        RotationHelper.saveLauncherOrientation(launcher, previousState);
        launcher.setRequestedOrientationForce(previousState);
    }

    /**
     * Init launcher orientation
     */
    public static void initLauncherOrientation() {
        if (!RoPropConstant.IS_TABLET) {
            return;
        }
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return;
        }
        // Both settings read -1 when unset, and the >= ROTATION_0 checks below treat any negative
        // value as unknown.
        int launcherRotate = android.provider.Settings.Global.getInt(launcher.getContentResolver(),
                "launcher_rotation", -1);
        int userRotation = android.provider.Settings.System.getInt(launcher.getContentResolver(),
                android.provider.Settings.System.USER_ROTATION, -1);
        boolean isSysRotatable = RotationHelper.isSystemAutoRotatable(launcher.getContentResolver());
        Logger.info("RotationLockUtil initLauncherOrientation isSysRotatable = " + isSysRotatable
                + ", rotation = " + launcherRotate + ", userRotation = " + userRotation);
        // With auto-rotate off, the user's fixed rotation wins. For example, launcher_rotation -1
        // with USER_ROTATION Surface.ROTATION_90 gives launcherRotate ROTATION_90, which is
        // converted and recorded. If both settings read -1, nothing is recorded.
        if (!isSysRotatable && userRotation >= Surface.ROTATION_0) {
            launcherRotate = userRotation;
        }
        if (launcherRotate >= Surface.ROTATION_0) {
            int lastOrientation = RotationHelper.rotationToActivityOrientation(launcherRotate);
            launcher.setLastActivityOrientation(lastOrientation);
            // The orientation is also pushed to DisplayRotationListener only when the system will
            // not auto-rotate and the launcher rotate setting is on.
            if (!isSysRotatable && Settings.getLauncherRotate()) {
                DisplayRotationListener.setActivityInfoOrientation(lastOrientation);
            }
        }
    }
}
