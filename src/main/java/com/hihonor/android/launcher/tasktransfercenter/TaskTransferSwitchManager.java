/*
 * Decides whether the foreground task may be handed off to another device, and reports related
 * user and device state. ifCanTransfer runs device-wide checks first, in a fixed order, then
 * passes to ifCurrentTaskCanTransfer for per-task checks. On several rejections it appends a
 * numeric code to the caller's StringBuilder, so callers should pass an empty builder and read it
 * after a false result. The other methods are independent probes of global settings, a login
 * content provider, a system property and the running task list, and they share no mutable state.
 */
package com.hihonor.android.launcher.tasktransfercenter;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.provider.Settings;

import com.android.systemui.shared.system.ActivityManagerWrapperEx;
import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.quickstep.util.MultiWindow;
import com.hihonor.android.launcher.quickstep.util.RoundCornerProcessUtil;
import com.hihonor.android.launcher.splitscreen.SplitScreenMgr;
import com.hihonor.android.os.SystemPropertiesEx;

import java.util.List;

/**
 * Manager of switch control
 *
 */
public class TaskTransferSwitchManager {
    /**
     * Read once when the class loads, so a later change of the property is not seen until the
     * process restarts. It defaults to "0" when unset, which ifDeviceSupportTransfer treats as
     * unsupported.
     */
    public static final String SUPER_DEVICE_CONFIG =
            SystemPropertiesEx.get("msc.super_device.capability_level", "0");

    /**
     * Matched by exact package name against each task's top activity; a match rejects transfer
     * with code 407.
     */
    public static final String[] DISABLE_CONTROL_CENTER_PACKAGES = new String[]{
            "com.hihonor.hiboard", "com.hihonor.controlcenter", "com.hihonor.search",
            "com.hihonor.servicecenter", "com.hihonor.contacts", "com.android.incallui",
            "com.hihonor.camera", "com.hihonor.hndockbar", "com.android.settings",
            "com.hihonor.assistant", "com.android.stk", "com.hihonor.devicefinder",
            "com.hihonor.android.clone", "com.hihonor.devicemanager", "com.hihonor.mmitest",
            "com.hihonor.backscreenwallpaper", "com.hihonor.hnstartupguide", "com.hihonor.collectcenter"};

    /**
     * Returns true only when both guide-dialog global settings read as 0. A missing setting counts
     * as 0, so when both are absent the result is true. A null context yields false.
     */
    public static boolean shouldStartSlipGuideDialog(Context context) {
        if (context == null) {
            return false;
        }
        int guideDialogState = Settings.Global.getInt(context.getContentResolver(), "GUIDE_DIALOG", 0);
        int slipGuideState = Settings.Global.getInt(context.getContentResolver(), "FINGER_SLIP_GUIDE_DIALOG", 0);
        Logger.info("TaskTransferSwitchManager",
                "guideDialog = " + guideDialogState + ", slipGuideDialog = " + slipGuideState);
        return guideDialogState == 0 && slipGuideState == 0;
    }

    /**
     * Queries the login provider and returns true only if its first row has a hasLogin column
     * equal to 1; loginLevel is read just for the log. A null or empty cursor, a missing hasLogin
     * column, or any of the three caught exceptions all end in false. The try-with-resources
     * closes the cursor on every path.
     */
    public static boolean ifLogin(Context context) {
        if (context == null) {
            return false;
        }
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = Uri.parse("content://com.hihonor.id.api.provider/has_login_with_white_list");
        try (Cursor cursor = contentResolver.query(uri, new String[]{"hasLogin", "loginLevel"},
                null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndexHasLogin = cursor.getColumnIndex("hasLogin");
                int columnIndexLoginLevel = cursor.getColumnIndex("loginLevel");
                int loginLevel = -1;
                if (columnIndexLoginLevel != -1) {
                    loginLevel = cursor.getInt(columnIndexLoginLevel);
                }
                if (columnIndexHasLogin != -1) {
                    int hasLogin = cursor.getInt(columnIndexHasLogin);
                    Logger.ii("TaskTransferSwitchManager",
                            "hasLogin status " + hasLogin + ", loginLevel: " + loginLevel);
                    return hasLogin == 1;
                }
            }
        } catch (IllegalArgumentException e) {
            Logger.err("TaskTransferSwitchManager", "get Login Status error!");
        } catch (SQLException e) {
            Logger.err("TaskTransferSwitchManager", "Failed hasLogged due to SQL_EXCEPTION");
        } catch (SecurityException e) {
            Logger.err("TaskTransferSwitchManager", "Failed hasLogged due to SecurityException.");
        }
        return false;
    }

    public static boolean ifAgreeSuperDevice(Context context) {
        if (context == null) {
            return false;
        }
        // Any non-zero value counts as agreed, and an absent setting reads as 0, which means not
        // agreed.
        return Settings.System.getInt(context.getContentResolver(), "super_device_agree_state", 0) != 0;
    }

    public static boolean ifDeviceSupportTransfer() {
        return !SUPER_DEVICE_CONFIG.equals("0");
    }

    /**
     * Checks every task in the list and stops at the first rejection; an empty list passes. A null
     * entry, a null top activity or a showing hiboard fail without appending a code. A listed
     * package appends 407 and an app type of 9 appends 408. For example, a list whose only top
     * activity is in com.android.settings appends "407" and returns false.
     */
    public static boolean ifCurrentTaskCanTransfer(List<ActivityManagerWrapperEx.RunningTaskInfo> runningTaskInfoList,
                                                   StringBuilder retCodeStr) {
        Launcher.getLauncher();
        for (ActivityManagerWrapperEx.RunningTaskInfo taskInfo : runningTaskInfoList) {
            if (taskInfo == null) {
                Logger.info("TaskTransferSwitchManager", "taskInfo == null");
                return false;
            }
            if (taskInfo.topActivity == null) {
                Logger.info("TaskTransferSwitchManager", "taskInfo.topActivity == null");
                return false;
            }
            // Evaluated inside the loop, so it can only reject when the list has at least one
            // entry.
            if (Launcher.getLauncher() != null && Launcher.getLauncher().isHiboardShowing()) {
                Logger.info("TaskTransferSwitchManager", "hiboard is showing, can not transfer");
                return false;
            }
            String pkgName = taskInfo.topActivity.getPackageName();
            for (String controlCenterPackage : DISABLE_CONTROL_CENTER_PACKAGES) {
                if (controlCenterPackage.equals(pkgName)) {
                    Logger.info("TaskTransferSwitchManager", pkgName + " can not transfer!");
                    retCodeStr.append("407");
                    return false;
                }
            }
            int type = GameTypeUtil.getInstance().getAppType(pkgName);
            // Type 9 is the value logged as a game; any other type falls through to the
            // informational log and the next task.
            if (type == 9) {
                Logger.info("TaskTransferSwitchManager", pkgName + " app is game, can not transfer!");
                retCodeStr.append("408");
                return false;
            }
            Logger.info("TaskTransferSwitchManager", "current task pkg is " + pkgName + " type = " + type);
        }
        return true;
    }

    /**
     * True if any of three conditions holds: a multi-window task in the list, a foldable double or
     * auxiliary display mode, or the round-corner constant. The last is a fixed flag, so when it
     * is set the result is true whatever the tasks are.
     */
    public static boolean ifInMultiWindowMode(List<ActivityManagerWrapperEx.RunningTaskInfo> runningTaskInfoList) {
        boolean isInMultiWindow = MultiWindow.isRunningTaskMultiWindow(runningTaskInfoList);

        boolean isInFoldDouble =
                FoldDeviceManager.isDoubleScreenMode() || FoldDeviceManager.isAuxiliaryDisplayMode();

        boolean isInRoundCornerMode = RoundCornerProcessUtil.IS_MAGIC_ROUNDER_SOLUTION;

        return isInMultiWindow || isInFoldDouble || isInRoundCornerMode;
    }

    /**
     * Returns on the first failed check, in this order: launcher animation (403), device support
     * (404), non-zero current user (409), split screen (no code), then the per-task checks.
     * Example: with the property at "0" and no animation running, the builder receives "404" and
     * the user and task checks are never reached.
     */
    public static boolean ifCanTransfer(List<ActivityManagerWrapperEx.RunningTaskInfo> runningTaskInfoList,
                                        StringBuilder retCodeStr) {
        if (LauncherAnimUtils.getBackHomeAnimatioStatus()
                || (Launcher.getLauncher() != null && Launcher.getLauncher().mAppLaunchAnimState)) {
            Logger.info("TaskTransferSwitchManager", "launcher is doing anim, can not transfer! BackHomeAnimatioStatus = "
                + LauncherAnimUtils.getBackHomeAnimatioStatus());
            retCodeStr.append("403");
            return false;
        }
        if (!ifDeviceSupportTransfer()) {
            Logger.info("TaskTransferSwitchManager", "device not support super controller, can not transfer!");
            retCodeStr.append("404");
            return false;
        }
        if (ActivityManagerEx.getCurrentUser() != 0) {
            Logger.info("TaskTransferSwitchManager", "other users do not support transfer!");
            retCodeStr.append("409");
            return false;
        }
        // This rejection appends no code, so the builder can stay empty on a false result.
        if (SplitScreenMgr.getInstance().isInSplitScreenState()) {
            Logger.info("TaskTransferSwitchManager", "in split status, do not support transfer!");
            return false;
        }
        if (!ifCurrentTaskCanTransfer(runningTaskInfoList, retCodeStr)) {
            return false;
        }
        return true;
    }

    /**
     * Returns true as soon as any task's top activity belongs to the launcher package. A null
     * entry or null top activity seen before that ends the scan with false, and an empty list
     * returns false.
     */
    public static boolean isRunningTaskLauncher(List<ActivityManagerWrapperEx.RunningTaskInfo> runningTaskInfoList) {
        for (ActivityManagerWrapperEx.RunningTaskInfo taskInfo : runningTaskInfoList) {
            if (taskInfo == null) {
                Logger.info("TaskTransferSwitchManager", "taskInfo == null");
                return false;
            }
            ComponentName topActivity = taskInfo.topActivity;
            if (topActivity == null) {
                Logger.info("TaskTransferSwitchManager", "taskInfo.topActivity == null");
                return false;
            }
            String pkgName = topActivity.getPackageName();
            if ("com.hihonor.android.launcher".equals(pkgName)) {
                return true;
            }
        }
        return false;
    }
}
