/*
 * Holds static switches that pick lighter animation paths on low-end devices. The blur and card
 * flags default to the inverse of the lite-device setting, and the break-sink flag defaults to
 * false. Each update method overwrites its flag from an AnimScene parameter and keeps the old
 * value if the lookup throws. needLowPerfAnimation also decides whether the container singleton
 * gets its handler thread.
 */
package com.hihonor.android.launcher.quickstep;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.hnanimscene.AnimScene;
import com.hihonor.hnanimscene.ParameterInvalidException;

public class LowPerfAnimationHelper {
    /**
     * Defaults to true on non-lite devices and is replaced by updateLightWeightBlurParams;
     * isCutBlurEffect and isLightWeightBlurEffectEnabled both return its inverse.
     */
    public static boolean sEnableBlurEffect

            = !Settings.isLiteDevice();

    public static boolean sEnableCardAnim

            = !Settings.isLiteDevice();

    public static boolean sEnableBreakSinkAnim = false;

    /**
     * True only on a lite device whose read-only property constant also enables it.
     */
    public static boolean needLowPerfAnimation() {
        return Settings.isLiteDevice() && RoPropConstant.LOW_PERF_ANIM;
    }

    /**
     * On other devices the container's flag is left at whatever value it last held.
     */
    public static void setClearSnapshotActionInterrupt(boolean isInterrupt) {
        if (needLowPerfAnimation()) {
            LowPerfAnimationContainer.getInstance().setClearSnapshotActionInterrupt(isInterrupt);
        }
    }

    /**
     * Acts only when blur is cut. A black mask passes false. Otherwise the secure setting is read
     * with a default of 2 and passes true only when it equals 1; for example, a missing setting
     * yields 2 and therefore false.
     */
    public static void setSystemUiStateForBlackMask(Launcher home, boolean blackMask) {
        if (home == null) {
            return;
        }
        if (!isCutBlurEffect()) {
            return;
        }
        if (blackMask) {
            home.getSystemUiController().updateUiState(0, false);
        } else {
            boolean isWallpaperDark = android.provider.Settings.Secure.getInt(home.getContentResolver(), "launcher_background_color", 2) == 1;
            home.getSystemUiController().updateUiState(0, isWallpaperDark);
        }
    }

    /**
     * The cast unboxes the returned object, so a null or non-Boolean result throws and is caught
     * by the generic handler, leaving sEnableBlurEffect unchanged.
     */
    public static void updateLightWeightBlurParams() {
        try {
            AnimScene scene = new AnimScene(LauncherApplication.getActiveInstance(), "anim_app_blur_effect");
            sEnableBlurEffect = (boolean) scene.getParameter("launcher", "anim_blur_effect", "enable_anim_blur_effect", AnimScene.TypeValue.TYPE_BOOLEAN);
            Logger.info(TAG, "updateLightWeightBlurParams: EnableBlurEffect = " + sEnableBlurEffect);
        } catch (ParameterInvalidException e) {
            Logger.err(TAG, " ParameterInvalidException when attain parameters.");
        } catch (Exception e) {
            Logger.err(TAG, " Other exception when attain parameters.");
        }
    }

    public static void updateLightWeightCardAnimParams() {
        try {
            AnimScene scene = new AnimScene(LauncherApplication.getActiveInstance(), "launcher_card_anim");
            sEnableCardAnim = (boolean) scene.getParameter("launcher", "card_anim", "enable_card_anim", AnimScene.TypeValue.TYPE_BOOLEAN);
            Logger.info(TAG, "updateLightWeightCardAnimParams: EnableCardAnim = " + sEnableCardAnim);
        } catch (ParameterInvalidException e) {
            Logger.err(TAG, " ParameterInvalidException when attain parameters.");
        } catch (Exception e) {
            Logger.err(TAG, " Other exception when attain parameters.");
        }
    }

    /**
     * Refreshes blur and then card flags, and each failure is caught separately, so one failing
     * lookup does not block the other.
     */
    public static void updateLightWeightParams() {
        updateLightWeightBlurParams();
        updateLightWeightCardAnimParams();
    }

    public static boolean isCardAnimEnabled() {
        return sEnableCardAnim;
    }

    /**
     * Returns the same value as isCutBlurEffect: true when the blur effect is disabled.
     */
    public static boolean isLightWeightBlurEffectEnabled() {
        return !sEnableBlurEffect;
    }

    public static void updateBreakSinkAnimParams() {
        updateBreakSinkAnimParamsInProduct();
    }

    public static boolean isBreakSinkAnimEnabled() {
        return sEnableBreakSinkAnim;
    }

    /**
     * Failure behaves as in the blur update: the flag keeps its previous value, false unless an
     * earlier call succeeded.
     */
    public static void updateBreakSinkAnimParamsInProduct() {
        try {
            AnimScene scene = new AnimScene(LauncherApplication.getActiveInstance(), "break_return_home_and_start_activity_anim");
            sEnableBreakSinkAnim = (boolean) scene.getParameter("launcher", "break_sink_anim", "enable_break_sink_anim", AnimScene.TypeValue.TYPE_BOOLEAN);
            Logger.info(TAG, "updateBreakSurfaceAnimParamsInProduct: sEnableSinkSurfaceAnim = " + sEnableBreakSinkAnim);
        } catch (ParameterInvalidException e) {
            Logger.err(TAG, " ParameterInvalidException when attain sEnableBreakSinkAnim parameters.");
        } catch (Exception e) {
            Logger.err(TAG, " Other exception when attain sEnableBreakSinkAnim parameters.");
        }
    }

    public static boolean isCutBlurEffect() {
        return !sEnableBlurEffect;
    }

    private static final String TAG = "LowPerfAnimationHelper ";
}
