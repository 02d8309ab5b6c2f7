/*
 * Tracks apps that HsmSecurityProxy reports as malicious and marks their launcher icons with a
 * warning badge. addMaliciousMarkIfNeeded queries the proxy for one shortcut on the single worker
 * thread of MaliciousAppThreadPool. It stores the result in mIsMaliciousApp, refreshes the mark
 * and records the package in the shared sMaliciousApps list. updateMaliciousStatusWithPkgName
 * instead applies a known status to each matching model item without querying. The badge bitmap is
 * built lazily and cached in a static field until clearMaliciousBitmapData recycles it.
 */
package com.hihonor.android.launcher;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hihonor.android.hnsystemmanager.HsmSecurityProxy;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.model.PackageUpdatedTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * MaliciousAppHelper
 * 恶意应用工具类
 *
 */
public class MaliciousAppHelper {
    /**
     * Copy-on-write, so readers can iterate without locking. Writers are synchronized so the
     * contains-then-modify pairs below cannot interleave and add a package twice.
     */
    public static List<String> sMaliciousApps = new CopyOnWriteArrayList<>();
    public static volatile Bitmap sMaliciousBadge;
    public static volatile Bitmap sMaliciousBadgeWith;

    /**
     *  获取恶意应用列表
     *
     * @return 恶意应用包名列表
     */
    public static List<String> getMaliciousApps() {
        // Returns the live shared list, so callers see later additions and removals and can modify
        // it directly.
        return sMaliciousApps;
    }

    /**
     *  添加恶意应用包名
     *
     * @param pkgName 包名
     */
    public static synchronized void addMaliciousApp(String pkgName) {
        if (!sMaliciousApps.contains(pkgName)) {
            sMaliciousApps.add(pkgName);
        }
    }

    /**
     *  移除恶意应用包名
     *
     * @param pkgName 包名
     */
    public static synchronized void removeMaliciousApp(String pkgName) {
        if (sMaliciousApps.contains(pkgName)) {
            sMaliciousApps.remove(pkgName);
        }
    }

    /**
     *  获取应用包名
     *
     * @param shortcutInfo 快捷图标信息
     * @return 包名
     */
    public static String getPackageName(ShortcutInfo shortcutInfo) {
        // Tries three sources in order: the shortcut's own package name, then its component, then
        // its intent's component. A null shortcut gives "", but the result can still be null or
        // empty if none of the three is set.
        if (shortcutInfo == null) {
            return "";
        }
        String pkgName = shortcutInfo.getPackageName();
        if (TextUtils.isEmpty(pkgName) && shortcutInfo.getComponent() != null) {
            pkgName = shortcutInfo.getComponent().getPackageName();
        }
        if (TextUtils.isEmpty(pkgName) && shortcutInfo.getIntent() != null
                && shortcutInfo.getIntent().getComponent() != null) {
            pkgName = shortcutInfo.getIntent().getComponent().getPackageName();
        }
        return pkgName;
    }

    /**
     *  是否为恶意应用
     *
     * @param packageName 包名
     * @return true或false
     */
    public static boolean isMaliciousApp(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }

        HsmSecurityProxy.MaliciousAppInfo maliciousAppInfo = null;
        try {
            // Any exception from the proxy leaves the info null, so a failed lookup is treated as
            // not malicious.
            maliciousAppInfo = HsmSecurityProxy.getMaliciousAppInfo(packageName, -1);
        } catch (IllegalStateException e) {
            Logger.warn("MaliciousAppHelper getMaliciousAppInfo "
                    + "IllegalStateException. " + e.getMessage());
        } catch (Exception e) {
            Logger.warn("MaliciousAppHelper getMaliciousAppInfo Exception.");
        }
        if (maliciousAppInfo == null) {
            return false;
        }
        // Returns true only when the app is flagged malicious and not also marked restricted.
        return maliciousAppInfo.isMalicious && !maliciousAppInfo.isRestricted;
    }

    /**
     *  增加恶意标识
     *
     * @param shortcutInfo 信息
     */
    public static void addMaliciousMarkIfNeeded(ShortcutInfo shortcutInfo) {
        // Nothing is queried or marked when risk badges are turned off.
        if (shortcutInfo == null || !HnLauncher.isNeedShowRiskBadge()) {
            return;
        }
        // The lookup runs off the caller's thread. The pool discards tasks once its queue is full,
        // so under load a shortcut may never get its mark.
        MaliciousAppThreadPool.getInstance().executeRunnable(() -> {
            // 获取应用包名
            String pkgName = getPackageName(shortcutInfo);
            // 是否为恶意应用
            shortcutInfo.mIsMaliciousApp = isMaliciousApp(pkgName);
            // 根据ShortcutInfo属性，标记或取消标记恶意应用
            MarkBitmapUtils.addOrRemoveMarkIconInContainer(shortcutInfo, "add_malicious_mark_flag");
            // A clean result only clears the icon mark; it never removes the package from
            // sMaliciousApps here.
            if (shortcutInfo.mIsMaliciousApp) {
                addMaliciousApp(pkgName);
            }
        });
    }

    /**
     *  判断恶意应用状态
     *
     * @param shortcutInfo 属性
     * @param packageName 包名
     * @return true或false
     */
    public static boolean checkMaliciousApp(@NonNull ShortcutInfo shortcutInfo,
                                            @NonNull String packageName) {
        // 该类型的条目不执行标记恶意操作
        if (shortcutInfo.mItemType == 6) {
            // Items whose mItemType is 6 never match.
            return false;
        }
        // An item matches only if its package equals packageName, its intent is an app icon, and
        // the launcher policy accepts it as app icon info or it is a clone app.
        return packageName.equals(getPackageName(shortcutInfo))
                && Utilities.isAppIcon(shortcutInfo.intent)
                && (LauncherApplication.getLauncherPolicy()
                .isAppIconInfo(shortcutInfo, false) || shortcutInfo.isCloneApp);
    }

    /**
     * get Malicious Badge
     */
    public static Bitmap getMaliciousBadge() {
        // Built on first use at scale 0.22F from the active application instance, then reused
        // until cleared.
        if (sMaliciousBadge == null) {
            sMaliciousBadge = MarkBitmapUtils.getIconForMarkContainer(
                    LauncherApplication.getActiveInstance(),
                    R.drawable.warn_mal_applacation_bottom_layer,
                    0.22F);
        }
        return sMaliciousBadge;
    }

    /**
     * get Malicious BadgeBitmap
     */
    public static Bitmap getMaliciousBadgeBitmap(boolean currentVer) {
        return getMaliciousBadge();
    }

    /**
     * 释放恶意应用角标位图
     */
    public static void clearMaliciousBitmapData() {
        if (sMaliciousBadge != null) {
            Logger.info("MaliciousAppHelper " + " clearMaliciousBitmapData sMaliciousBadge recycle()");
            // The field is recycled and then set to null, so the next getMaliciousBadge call
            // builds a fresh bitmap instead of returning a recycled one.
            sMaliciousBadge.recycle();
            sMaliciousBadge = null;
        }
        if (sMaliciousBadgeWith != null) {
            Logger.info("MaliciousAppHelper " + " clearMaliciousBitmapData sMaliciousBadgeWith recycle()");
            sMaliciousBadgeWith.recycle();
            sMaliciousBadgeWith = null;
        }
    }

    /**
     * 按包名更新恶意应用状态并刷新标记
     */
    public static void updateMaliciousStatusWithPkgName(LauncherModel model,
                                                        String pkgName, boolean isRestrict) {
        if (model == null || TextUtils.isEmpty(pkgName)) {
            return;
        }
        List<ShortcutInfo> list = new ArrayList<>(8);
        // Items are copied into a new list, so the lists the model returns are never modified
        // here.
        list.addAll(model.getAllAppData());
        // 根据不同launcher实例添加特有信息
        if (LauncherApplication.getLauncherPolicy().getLauncherType() == 4) {
            list.addAll(model.getAllShortcutInfos());
        }
        for (ShortcutInfo shortcutInfo : list) {
            if (checkMaliciousApp(shortcutInfo, pkgName)) {
                // The given status is written directly; the security proxy is not queried on this
                // path.
                shortcutInfo.mIsMaliciousApp = isRestrict;
                MarkBitmapUtils.addOrRemoveMarkIconInContainer(shortcutInfo, "add_malicious_mark_flag");
            }
        }
        // The shared list is updated even when no model item matched the package.
        if (isRestrict) {
            addMaliciousApp(pkgName);
        } else {
            removeMaliciousApp(pkgName);
        }
    }

    /**
     *  更新恶意应用图标
     *
     * @param packageName 包名
     */
    public static void refreshMaliAppIcon(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            Logger.info("MaliciousAppHelper  empty packageName.");
            return;
        }
        // 获取launcher实例
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.info("MaliciousAppHelper Launcher is null, Skip refresh.");
            return;
        }
        // 获取LauncherModel实例
        LauncherModel model = launcher.getModel();
        // The queued PackageUpdatedTask names only this package and only the current user's
        // handle.
        if (model == null) {
            Logger.info("MaliciousAppHelper LauncherModel is null, Skip refresh.");
            return;
        }
        // 提交指定包名的包更新任务
        model.enqueueModelUpdateTask(new PackageUpdatedTask(
                2,
                UserHandleCompat.myUserHandle(), new String[]{packageName}));
    }
}
