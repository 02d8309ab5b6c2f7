/*
 * Decides whether one-handed mode may be triggered, by running checks in a fixed order, and
 * reports whether it is on. The first failing check returns false. Vertical inward folding devices
 * and other foldables return their own display test at once, skipping any later checks.
 */
package com.hihonor.android.launcher.quickstep.singlehand;

import android.content.Context;

import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.foldable.FoldableState;
import com.hihonor.android.launcher.splitscreen.SplitScreenMgr;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.util.HwPCUtilsEx;

public class SingleHandVerified {
    /**
     * Read once at class load; defaults to true when the property is absent.
     */
    public static final boolean IS_SUPPORT_SINGLEMODE = SystemPropertiesEx.getBoolean("ro.feature.wms.singlemode",
            true);
    public static final String IS_FACTORY_MODE = SystemPropertiesEx.get("ro.runmode", "normal");

    /**
     * 判断系统是否支持单手模式功能
     *
     * @param context context
     * @return true:系统单手模式功能支持 false:系统单手模式功能不支持
     */
    public static boolean isLazyModeEnable(Context context) {

        //判断系统是否支持
        if (!IS_SUPPORT_SINGLEMODE) {
            Logger.info("SingleHandVerifed  not support");
            return false;
        }
        //系统单手模式是否可用
        if (!SingleHandManager.INSTANCE.get(context).isSingleHandAvailable()) {
            Logger.info("SingleHandVerifed  not available");
            return false;
        }

        //是否已进入工程模式
        if ("factory".equals(IS_FACTORY_MODE)) {
            Logger.info("SingleHandVerifed  factory mode");
            return false;
        }

        //是否是pc、pad、竖版折叠屏等不支持场景
        if (HwPCUtilsEx.isPcCastMode()) {
            Logger.info("SingleHandVerifed  is pc mode");
            return false;
        }

        if (Utilities.isPurePad()) {
            Logger.info("SingleHandVerifed  isPurePad");
            return false;
        }

        if (Utilities.isVerticalDock(context)) {
            Logger.info("SingleHandVerifed  isVerticalDock");
            return false;
        }

        //竖版内折设备取决于是否为内屏
        if (FoldableState.isVerticalInwardDevice()) {
            Logger.info("SingleHandVerifed ", "isVerticalInwardFoldDevice, depends on isInnerScreen");
            return FoldDeviceManager.isVerticalFoldDeviceInnerScreen();
        }

        //已经进入分屏后，均不能触发单手模式
        if (SplitScreenMgr.getInstance().isInSplitScreenState()) {
            Logger.info("SingleHandVerifed ", "in split state, can not touch to lazy mode");
            return false;
        }

        //折叠屏在辅屏时，不进入单手模式
        if (FoldDeviceManager.isFoldable()) {
            Logger.info("SingleHandVerifed ", "In not main display mode, canot touch to lazy mode ");
            // Returns here, so foldables never reach the final true.
            return FoldDeviceManager.isMainDisplayMode();
        }

        return true;
    }

    /**
     * 告诉开发者系统是否处于单手模式
     *
     * @param  context
     * @return true:系统处于单手模式 false:系统未处于单手模式
     */
    public static boolean isLazyMode(Context context) {
        // Reflects the value last read by SingleHandModeObserver, not a fresh settings query.
        return SingleHandManager.INSTANCE.get(context).isSingleHandMode();
    }
}
