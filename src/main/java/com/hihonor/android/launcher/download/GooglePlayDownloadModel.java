/*
 * Bridges system package-installer sessions to the launcher download model so that apps in an
 * install session show up as download items. A static worker thread receives session callbacks.
 * Each callback turns the event into a DownloadInfo with download type 2 and an operation code,
 * then passes it to handleDownloadUpdated. Two static caches are shared by all instances:
 * sActiveSessions maps session id to package name, and sSessionInfos holds snapshots that
 * isPresetApp and the database helpers search. updateAndGetActiveSessionCache must fill that list
 * first, or those lookups find nothing.
 */
package com.hihonor.android.launcher.download;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageInstaller.SessionInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import com.hihonor.android.launcher.IconCache;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.utils.ActivityUtil;

import java.util.ArrayList;
import java.util.List;

public class GooglePlayDownloadModel extends LauncherDownloadModel {

    public final PackageInstaller mInstaller;
    /**
     * The static block below creates and starts this thread once at class load, so all instances
     * share one looper. sPaiWorker is the handler that installer callbacks are posted to.
     */
    public static HandlerThread sPaiWorkerThread;
    public static Handler sPaiWorker;
    /**
     * Maps session id to package name. The cache refresh and onProgressChanged write it,
     * onProgressChanged and onFinished read it, and each entry is removed when its session
     * finishes.
     */
    public static SparseArray<String> sActiveSessions = new SparseArray<>(16);

    /**
     * Session snapshots in insertion order. getPreloadSessoinInfo returns the first one whose
     * package matches.
     */
    public static List<PackageInstaller.SessionInfo> sSessionInfos = new ArrayList<>(16);

    static {
        sPaiWorkerThread = new HandlerThread("GooglePlayDownloadModel");
        sPaiWorkerThread.start();
        sPaiWorker = new Handler(sPaiWorkerThread.getLooper());
    }

    /**
     * Sessions without a package name are dropped. Nothing checks for an earlier copy, so
     * refreshing twice without clearSessionInfo in between stores the same session twice; lookups
     * still return the first copy.
     */
    public final void pushSessionInfoToCache(SessionInfo sessionInfo) {
        String pkgName = sessionInfo.getAppPackageName();
        if (pkgName != null) {
            Logger.info("GooglePlayDownloadModel  sSessionInfos.add sessionInfo : " + pkgName
                    + " sessionId = " + sessionInfo.getSessionId());
            sSessionInfos.add(sessionInfo);
        }
    }

    /**
     * A null app leaves mInstaller null. The installer-dependent methods then log and return
     * early, or report false or null.
     */
    public GooglePlayDownloadModel(LauncherApplication app, IconCache iconCache) {
        super(app, iconCache);
        if (app != null) {
            mInstaller = app.getPackageManager().getPackageInstaller();
        } else {
            mInstaller = null;
        }
    }

    /**
     * Appends every installer session to sSessionInfos. It also records id-to-package for sessions
     * that have a package name and no existing mapping; existing mappings are kept, not
     * overwritten. getAllSessions is queried twice, once for the logged count and once for the
     * loop.
     */
    public void updateAndGetActiveSessionCache() {
        if (mInstaller == null) {
            Logger.warn("GooglePlayDownloadModel updateAndGetActiveSessionCache installer is null.");
            return;
        }
        Logger.info("GooglePlayDownloadModel updateAndGetActiveSessionCache : size = "
                + mInstaller.getAllSessions().size());
        for (PackageInstaller.SessionInfo sessionInfo : mInstaller.getAllSessions()) {
            Logger.info(
                    "GooglePlayDownloadModel updateAndGetActiveSessionCache : pkgName = " + sessionInfo.getAppPackageName()
                            + " sessionId = " + sessionInfo.getSessionId());
            pushSessionInfoToCache(sessionInfo);
            if (sessionInfo.getAppPackageName() != null && sActiveSessions.get(sessionInfo.getSessionId()) == null) {
                sActiveSessions.put(sessionInfo.getSessionId(), sessionInfo.getAppPackageName());
            }
        }
    }

    /**
     * With DEBUG_PAI on, every name counts as preset. Otherwise the answer comes only from the
     * sSessionInfos cache, so it stays false until a refresh has recorded a session for this
     * package. Matching ignores case.
     */
    public boolean isPresetApp(String packageName) {
        if (DownloadCutManager.DEBUG_PAI) {
            return true;
        }
        if (mInstaller == null || TextUtils.isEmpty(packageName)) {
            Logger.err("GooglePlayDownloadModel isPresetApp return false because pkg name is null.");
            return false;
        }
        if (getPreloadSessoinInfo(packageName) == null) {
            return false;
        }
        return true;
    }

    /**
     * Empties both caches together so the id map and the snapshot list stay in step.
     */
    public void clearSessionInfo() {
        if (null != sSessionInfos) {
            sSessionInfos.clear();
            sActiveSessions.clear();
        }
    }

    /**
     * Once registered, this callback runs on sPaiWorker and turns installer events into
     * DownloadInfo updates.
     */
    public final PackageInstaller.SessionCallback mCallback =
            new PackageInstaller.SessionCallback() {
        @Override
        public void onCreated(int sessionId) {
            Logger.info("GooglePlayDownloadModel onCreated: sessionId: " + sessionId);
            pushSessionDisplayToLauncher(sessionId);
        }

        @Override
        public void onBadgingChanged(int sessionId) {
            Logger.info("GooglePlayDownloadModel onBadgingChanged: sessionId: " + sessionId);
            pushSessionDisplayToLauncher(sessionId);
        }

        // Serves both creation and badging events. It reads the live session and skips it if the
        // session is gone or has no package name. Otherwise it sends operation 23 with the package
        // as id, plus the label and icon when present; the icon-changed flag is set only when an
        // icon exists.
        public final void pushSessionDisplayToLauncher(int sessionId) {
            if (mInstaller == null) {
                Logger.warn("GooglePlayDownloadModel onProgressChanged installer is null.");
                return;
            }
            SessionInfo sessionInfo = mInstaller.getSessionInfo(sessionId);
            if (sessionInfo == null || sessionInfo.getAppPackageName() == null) {
                return;
            }
            Logger.info("GooglePlayDownloadModel  pushSessionDisplayToLauncher: sessionId: " + sessionId + " packageName: "
                    + sessionInfo.getAppPackageName());
            DownloadInfo downloadInfo = new DownloadInfo().buildDownloadId(sessionInfo.getAppPackageName())
                    .buildDownloadType(2);
            if (sessionInfo.getAppLabel() != null) {
                downloadInfo.buildDownloadTitle(sessionInfo.getAppLabel().toString());
            }
            if (sessionInfo.getAppIcon() != null) {
                downloadInfo.setDownloadIcon(sessionInfo.getAppIcon());
                downloadInfo.setIsDownloadIconChanged(true);
            }
            downloadInfo.setOper(23);
            handleDownloadUpdated(downloadInfo);
        }

        // Active-state changes produce no update.
        @Override
        public void onActiveChanged(int sessionId, boolean active) {
        }

        @Override
        public void onProgressChanged(int sessionId, float progress) {
            Logger.info("GooglePlayDownloadModel onProgressChanged: sessionId: " + sessionId + " progress: " + progress);
            if (mInstaller == null) {
                Logger.warn("GooglePlayDownloadModel onProgressChanged installer is null.");
                return;
            }

            SessionInfo sessionInfo = mInstaller.getSessionInfo(sessionId);
            if (sessionInfo == null) {
                Logger.info("GooglePlayDownloadModel onProgressChanged: session info is null, maybe it's not pai info, return.");
                return;
            }
            String pkgName = sessionInfo.getAppPackageName();
            // The first progress event for an unknown id records its package. Later events use the
            // stored name instead of the session's current one. With no stored entry and no
            // package name, the event is ignored.
            if (sActiveSessions.get(sessionInfo.getSessionId()) == null) {
                if (TextUtils.isEmpty(pkgName)) {
                    return;
                }
                sActiveSessions.put(sessionInfo.getSessionId(), pkgName);
                Logger.info("GooglePlayDownloadModel onProgressChanged: save packages: " + pkgName
                        + " in session, sessionId: " + sessionInfo.getSessionId());
            } else {
                pkgName = sActiveSessions.get(sessionId);
            }
            // Progress is rescaled so that a raw 0.9 counts as complete. Raw 0.45 becomes 0.5 and
            // is sent with operation 1. Raw 0.9 becomes 1.0 and is sent as operation 2 with
            // progress pinned to 1. Raw values above 0.9 also take that second branch.
            float maxProgress = 0.9f;
            progress = progress / maxProgress;
            Logger.info("GooglePlayDownloadModel onProgressChanged: sessionId: " + sessionId + " packageName: " + pkgName
                    + " progress: " + progress);
            DownloadInfo downloadInfo = new DownloadInfo().buildDownloadId(pkgName)
                    .buildDownloadType(2);
            if (progress < 1f) {
                downloadInfo.buildOper(1).setProgress(progress);
            } else {
                downloadInfo.buildOper(2).setProgress(1f);
            }
            handleDownloadUpdated(downloadInfo);
        }

        // Uses only the stored package name. Success sends operation 11; failure sends 13 with
        // progress reset to 0. Unknown ids send nothing, but the removal at the end runs in every
        // case.
        @Override
        public void onFinished(int sessionId, boolean success) {
            String pkgName = sActiveSessions.get(sessionId);
            Logger.info("GooglePlayDownloadModel onFinished: sessionId: " + sessionId + " packageName: " + pkgName
                    + " success: " + success);
            if (pkgName != null) {
                DownloadInfo downloadInfo = new DownloadInfo().buildDownloadId(pkgName)
                        .buildDownloadType(2);
                if (success) {
                    downloadInfo.buildOper(11);
                    handleDownloadUpdated(downloadInfo);
                } else {
                    downloadInfo.buildOper(13).setProgress(0f);
                    handleDownloadUpdated(downloadInfo);
                }
            }
            sActiveSessions.remove(sessionId);
        }
    };

    /**
     * Callbacks are delivered on sPaiWorker's thread, not the caller's. mCallback is a single
     * final instance, so unregistering removes exactly what was registered.
     */
    public void registerInstallerSessionCallback() {
        if (mInstaller == null) {
            Logger.err("GooglePlayDownloadModel registerInstallerSessionCallback failed, installer is null");
            return;
        }
        Logger.info("GooglePlayDownloadModel register installer session callback");
        mInstaller.registerSessionCallback(mCallback, sPaiWorker);
    }

    public void unregisterInstallerSessionCallback() {
        if (mInstaller == null) {
            Logger.err("GooglePlayDownloadModel unregisterInstallerSessionCallback failed, installer is null");
            return;
        }
        Logger.info("GooglePlayDownloadModel unregister installer session callback");
        mInstaller.unregisterSessionCallback(mCallback);
    }

    /**
     * Searches the cache linearly, comparing package names without regard to case and skipping
     * null entries. An empty or null name returns null without searching.
     */
    public final SessionInfo getPreloadSessoinInfo(String pkgName) {
        if (null == sSessionInfos || TextUtils.isEmpty(pkgName)) {
            return null;
        }
        int size = sSessionInfos.size();
        for (int i = 0; i < size; i++) {
            if (sSessionInfos.get(i) != null && pkgName.equalsIgnoreCase(sSessionInfos.get(i).getAppPackageName())) {
                return sSessionInfos.get(i);
            }
        }
        return null;
    }

    /**
     * Does nothing unless isPresetApp accepts the package. When the call is not from the provider,
     * the title comes from the cached session label, with a string resource as fallback if the
     * label is empty and a context exists. Once past the first check, the download columns are
     * always written with status 0 and app type 2, the same type the session callbacks use.
     */
    public void savePresetAppInfoToDb(Context context, ContentValues values, String packageName, boolean fromProvider) {
        if (values == null || !isPresetApp(packageName)) {
            return;
        }
        if (!fromProvider) {
            SessionInfo sessionInfo = getPreloadSessoinInfo(packageName);
            if (sessionInfo != null && !TextUtils.isEmpty(sessionInfo.getAppLabel())) {
                values.put("title", sessionInfo.getAppLabel().toString());
            } else if (context != null) {
                values.put("title", context.getResources().getString(
                        2131821020));
            }
        }
        values.put("downloadAppType", 2);
        values.put("downloadAppId", packageName);
        values.put("downloadStatus", 0);
    }

    /**
     * Writes an icon only when a cached session for the package has one, and then sets iconType 3
     * as well. Otherwise values are left unchanged.
     */
    public void savePresetAppIconToDb(ContentValues values, String packageName) {
        if (!isPresetApp(packageName) || values == null) {
            return;
        }
        BitmapDrawable icon = null;
        SessionInfo sessionInfo = getPreloadSessoinInfo(packageName);
        if (sessionInfo != null && sessionInfo.getAppIcon() != null) {
            icon = new BitmapDrawable(sessionInfo.getAppIcon());
            values.put("iconType", 3);
        }
        // This test is true only when icon was assigned above, since instanceof is false for null.
        if (icon instanceof BitmapDrawable) {
            Bitmap iconBg  = icon.getBitmap();
            Logger.info("GooglePlayDownloadModel ", "savePresetAppIconToDb writeDownloadBitmap " + sessionInfo);
            ItemInfo.writeDownloadBitmap(values, iconBg);
        }
    }

    /**
     * Unlike the cached lookups, this queries the installer's current sessions directly and
     * compares package names exactly, case included. It returns the first match's icon, which may
     * itself be null.
     */
    public Bitmap getPresetAppIcon(String pkgName) {
        if (mInstaller != null && !TextUtils.isEmpty(pkgName)) {
            List<SessionInfo> info = mInstaller.getAllSessions();
            SessionInfo sessionInfo;
            int nSize = info.size();
            for (int i = 0; i < nSize; ++i) {
                sessionInfo = info.get(i);
                if (sessionInfo != null && pkgName.equals(sessionInfo.getAppPackageName())) {
                    return sessionInfo.getAppIcon();
                }
            }
            return null;
        } else {
            Logger.err("GooglePlayDownloadModel getPresetAppIcon failed, install is null or packageName is null");
            return null;
        }
    }

    /**
     * Any null argument makes this a no-op. The view's tag is cast to ItemInfo and passed on with
     * the intent, so the tag must be an ItemInfo or null.
     */
    public static void startMarketIntentForPackage(Context context, View v, String packageName) {
        if (context == null || v == null || packageName == null) {
            return;
        }
        ItemInfo item = (ItemInfo) v.getTag();
        Intent intent = getMarketIntent(packageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Restricting the intent to the com.android.vending package keeps other apps that handle
        // market links from receiving it.
        intent.setPackage("com.android.vending");
        ActivityUtil.startActivitySafely(context, v, intent, item);
    }

    public static Intent getMarketIntent(String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW).setData(
                new Uri.Builder().scheme("market").authority("details").appendQueryParameter("id",
                        packageName).build());
        return intent;
    }
}
