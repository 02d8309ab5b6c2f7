/*
 * Declares the engine's entry points: setup and version, card and inset creation, package
 * download, install and uninstall, debugging, listeners, JS thread monitoring and pause or resume.
 * CardClientManager reaches an implementation from the engine app through ReflectiveCardService
 * and uses it only after init and a version check.
 */
package org.brivirel.card.api;

import android.app.Activity;
import android.content.Context;

import org.brivirel.card.api.debug.CardDebugController;
import org.brivirel.card.api.debug.CardDebugService;

/**
 * The card engine's service: it makes cards, installs and removes card packages and reports on
 * them. ReflectiveCardService forwards these calls to the engine app.
 */
public interface CardService {
    /**
     * CardClientManager calls init with the engine's own context and the host's package name
     * before it reads getPlatformVersion.
     */
    void init(Context context, String hostPackage);

    int getPlatformVersion();

    CardInfo getCardInfo(String cardId);

    AppInfo getAppInfo(String pkg);

    Card createCard(Activity activity);

    Card createCard(Activity activity, String cardId);

    Card createCard(Activity activity, int cardModel);

    Inset createInset(Activity activity);

    Inset createInset(Activity activity, String cardId);

    boolean grantPermissions(String pkg);

    void download(String pkg, int minVersionCode, DownloadListener listener);

    void install(String pkg, String path, InstallListener listener);

    void install(String pkg, int minVersionCode, InstallListener listener);

    CardDebugService getCardDebugService();

    CardDebugController getCardDebugController();

    void setTheme(Context context, String theme);

    void setStatisticsListener(StatisticsListener listener);

    void setConfig(CardConfig config);

    void setRuntimeErrorListener(RuntimeErrorListener listener);

    void uninstall(String pkg, UninstallListener listener);

    void getAllApps(GetAllAppsListener listener);

    /**
     * The client turns monitoring off by passing false with a null callback.
     */
    void registerMonitor(Context context, boolean enable, IMonitorJsThreadCallback callback);

    /**
     * Called on the old service when the engine package is replaced, before a new service is
     * loaded.
     */
    void destroyForUpgrade();

    /**
     * The client passes null to clear the callback.
     */
    void registerStartActivityCallback(IStartActivityCallback callback);

    void onResumeV8();

    void onPauseV8();

    /**
     * The client passes its own VERSION_CODE only after the platform version has passed its check.
     */
    void setSdkVersionCode(int versionCode);

    void setAnimationSupported(boolean supported);

    void setFrequencyDuration(int frequency, int duration);
}
