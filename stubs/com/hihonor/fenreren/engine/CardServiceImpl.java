/*
 * Stand-in for the card engine app's card service (com.hihonor.fenreren), which the launcher's
 * card client loads by reflection (CardClientManager). It makes plain EngineCard views for cards
 * and keeps the card packages installed into it. It has no card store: a download fails, and a
 * package installs only from its file, a card package (zip) whose manifest.json names it, with
 * its name, versionName, versionCode and minPlatformVersion. Permission grants stay refused: the
 * stand-in grants nothing.
 */
package com.hihonor.fenreren.engine;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import org.brivirel.card.api.AppInfo;
import org.brivirel.card.api.CardConfig;
import org.brivirel.card.api.DownloadListener;
import org.brivirel.card.api.GetAllAppsListener;
import org.brivirel.card.api.IMonitorJsThreadCallback;
import org.brivirel.card.api.IStartActivityCallback;
import org.brivirel.card.api.InstallListener;
import org.brivirel.card.api.RuntimeErrorListener;
import org.brivirel.card.api.StatisticsListener;
import org.brivirel.card.api.UninstallListener;
import org.brivirel.card.api.debug.CardDebugController;
import org.brivirel.card.api.debug.CardDebugService;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class CardServiceImpl {
    private static final String TAG = "EngineStandIn";

    /**
     * Engine version this stand-in answers with; the client needs at least its own
     * MIN_PLATFORM_VERSION_CODE.
     */
    private static final int PLATFORM_VERSION = 10001400;

    private static final int DOWNLOAD_FAILED = 1;

    private static final int DOWNLOAD_ERROR_NO_STORE = 100;

    private final Map<String, AppInfo> mInstalled = new ConcurrentHashMap<>();

    private final List<EngineCard> mCards = new CopyOnWriteArrayList<>();

    private String mHostPackage;

    private IStartActivityCallback mStartActivityCallback;

    private IMonitorJsThreadCallback mMonitorCallback;

    private StatisticsListener mStatisticsListener;

    private RuntimeErrorListener mRuntimeErrorListener;

    private CardConfig mConfig;

    private String mTheme;

    private boolean mPaused;

    public CardServiceImpl() {
    }

    public void init(Context context, String hostPackage) {
        mHostPackage = hostPackage;
        Log.i(TAG, "init for " + hostPackage);
    }

    public int getPlatformVersion() {
        return PLATFORM_VERSION;
    }

    /**
     * @return the card's package info, or null when its package is not installed
     */
    public EngineCardInfo getCardInfo(String cardId) {
        AppInfo app = cardId == null ? null : mInstalled.get(packageOf(cardId));
        return app == null ? null : new EngineCardInfo(app);
    }

    public AppInfo getAppInfo(String pkg) {
        return pkg == null ? null : mInstalled.get(pkg);
    }

    public EngineCard createCard(Activity activity) {
        return track(new EngineCard(activity, null));
    }

    public EngineCard createCard(Activity activity, String cardId) {
        return track(new EngineCard(activity, cardId));
    }

    public EngineCard createCard(Activity activity, int cardModel) {
        return track(new EngineCard(activity, null));
    }

    public EngineCard createInset(Activity activity) {
        return track(new EngineCard(activity, null));
    }

    public EngineCard createInset(Activity activity, String cardId) {
        return track(new EngineCard(activity, cardId));
    }

    /**
     * The stand-in grants no permissions to card packages.
     */
    public boolean grantPermissions(String pkg) {
        Log.i(TAG, "grantPermissions refused for " + pkg);
        return false;
    }

    /**
     * There is no card store to download from: every download fails.
     */
    public void download(String pkg, int minVersionCode, DownloadListener listener) {
        Log.i(TAG, "download " + pkg + ": no card store");
        if (listener != null) {
            listener.onDownloadResult(pkg, DOWNLOAD_FAILED, DOWNLOAD_ERROR_NO_STORE);
        }
    }

    /**
     * Installs the card package file at path when it is readable and its manifest names pkg.
     */
    public void install(String pkg, String path, InstallListener listener) {
        AppInfo app = pkg == null || path == null ? null : readPackage(pkg, new File(path));
        if (app != null) {
            boolean update = mInstalled.put(pkg, app) != null;
            if (update) {
                for (EngineCard card : mCards) {
                    card.onPackageChanged(pkg, false);
                }
            }
        }
        if (listener != null) {
            listener.onInstallResult(pkg, app != null ? InstallListener.INSTALL_RESULT_OK
                    : InstallListener.INSTALL_RESULT_FAILED);
        }
    }

    /**
     * Without a card store only an installed package of at least minVersionCode is there to use.
     */
    public void install(String pkg, int minVersionCode, InstallListener listener) {
        AppInfo app = pkg == null ? null : mInstalled.get(pkg);
        boolean installed = app != null && app.getVersionCode() >= minVersionCode;
        if (listener != null) {
            listener.onInstallResult(pkg, installed ? InstallListener.INSTALL_RESULT_OK
                    : InstallListener.INSTALL_RESULT_FAILED);
        }
    }

    public void uninstall(String pkg, UninstallListener listener) {
        boolean removed = pkg != null && mInstalled.remove(pkg) != null;
        if (removed) {
            for (EngineCard card : mCards) {
                card.onPackageChanged(pkg, true);
            }
        }
        if (listener != null) {
            listener.onUninstallResult(pkg,
                    removed ? UninstallListener.UNINSTALL_RESULT_OK : UninstallListener.UNINSTALL_RESULT_FAILED,
                    removed ? 0 : UninstallListener.UNINSTALL_ERROR_NOT_EXISTS);
        }
    }

    public void getAllApps(GetAllAppsListener listener) {
        if (listener != null) {
            listener.onAllApps(new ArrayList<>(mInstalled.values()));
        }
    }

    /**
     * The stand-in offers no card debugging.
     */
    public CardDebugService getCardDebugService() {
        return null;
    }

    /**
     * The stand-in offers no card debugging.
     */
    public CardDebugController getCardDebugController() {
        return null;
    }

    public void setTheme(Context context, String theme) {
        mTheme = theme;
    }

    public void setStatisticsListener(StatisticsListener listener) {
        mStatisticsListener = listener;
    }

    public void setConfig(CardConfig config) {
        mConfig = config;
    }

    public void setRuntimeErrorListener(RuntimeErrorListener listener) {
        mRuntimeErrorListener = listener;
    }

    /**
     * The stand-in runs no JS threads, so the monitor never reports.
     */
    public void registerMonitor(Context context, boolean enable, IMonitorJsThreadCallback callback) {
        mMonitorCallback = enable ? callback : null;
    }

    public void destroyForUpgrade() {
        for (EngineCard card : mCards) {
            card.destroy();
        }
        mCards.clear();
    }

    public void registerStartActivityCallback(IStartActivityCallback callback) {
        mStartActivityCallback = callback;
    }

    public void onResumeV8() {
        mPaused = false;
    }

    public void onPauseV8() {
        mPaused = true;
    }

    public void setSdkVersionCode(int versionCode) {
        Log.i(TAG, "client sdk " + versionCode + " of " + mHostPackage);
    }

    public void setAnimationSupported(boolean supported) {
        Log.i(TAG, "animation supported " + supported);
    }

    public void setFrequencyDuration(int frequency, int duration) {
        Log.i(TAG, "frequency " + frequency + " duration " + duration);
    }

    private EngineCard track(EngineCard card) {
        mCards.add(card);
        return card;
    }

    private static AppInfo readPackage(String pkg, File file) {
        if (!file.isFile() || !file.canRead()) {
            Log.w(TAG, "install " + pkg + ": no readable file at " + file);
            return null;
        }
        try (ZipFile zip = new ZipFile(file)) {
            ZipEntry entry = zip.getEntry("manifest.json");
            if (entry == null) {
                Log.w(TAG, "install " + pkg + ": no manifest.json in " + file);
                return null;
            }
            JSONObject manifest;
            try (InputStream in = zip.getInputStream(entry)) {
                manifest = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            if (!pkg.equals(manifest.optString("package"))) {
                Log.w(TAG, "install " + pkg + ": the file holds " + manifest.optString("package"));
                return null;
            }
            return new AppInfo(pkg, manifest.optString("name", pkg), manifest.optString("versionName"),
                    manifest.optInt("versionCode"), manifest.optInt("minPlatformVersion"));
        } catch (IOException | JSONException e) {
            Log.w(TAG, "install " + pkg + ": not a card package: " + e);
            return null;
        }
    }

    private static String packageOf(String cardId) {
        int slash = cardId.indexOf('/');
        return slash > 0 ? cardId.substring(0, slash) : cardId;
    }
}
