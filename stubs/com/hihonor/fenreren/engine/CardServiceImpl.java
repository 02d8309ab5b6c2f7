/*
 * Stand-in for the card engine app's card service (com.hihonor.fenreren), which the launcher's
 * card client loads by reflection (CardClientManager). It keeps a list of installed card
 * packages, makes plain EngineCard views for cards, and answers installs, downloads and
 * uninstalls at once. Permission grants stay refused: the stand-in grants nothing.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class CardServiceImpl {
    private static final String TAG = "EngineStandIn";

    /**
     * Engine version this stand-in answers with; the client needs at least its own
     * MIN_PLATFORM_VERSION_CODE.
     */
    private static final int PLATFORM_VERSION = 10001400;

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

    public void download(String pkg, int minVersionCode, DownloadListener listener) {
        if (listener != null) {
            listener.onDownloadResult(pkg, 0, 0);
        }
    }

    public void install(String pkg, String path, InstallListener listener) {
        install(pkg, 1, listener);
    }

    public void install(String pkg, int minVersionCode, InstallListener listener) {
        boolean update = mInstalled.containsKey(pkg);
        mInstalled.put(pkg, new AppInfo(pkg, pkg, "1.0", Math.max(1, minVersionCode), PLATFORM_VERSION));
        if (update) {
            for (EngineCard card : mCards) {
                card.onPackageChanged(pkg, false);
            }
        }
        if (listener != null) {
            listener.onInstallResult(pkg, InstallListener.INSTALL_RESULT_OK);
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

    private static String packageOf(String cardId) {
        int slash = cardId.indexOf('/');
        return slash > 0 ? cardId.substring(0, slash) : cardId;
    }
}
