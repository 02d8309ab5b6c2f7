/*
 * Contract for a card host client: creating cards on a window or activity, looking up card and app
 * info, and installing, preloading and uninstalling packages. It also covers registering callbacks
 * and removing cards.
 */
package org.brivirel.card.api;

import android.app.Activity;
import android.content.Context;
import android.view.Window;

import java.util.List;

public interface ICardClient {

    Card createCardOnWindow(Context context);

    Card createCardOnWindow(Context context, String cardId, Window window);

    Card createCardOnActivity(Activity activity);

    Card createCardOnActivity(Activity activity, int frameLayoutId);

    Card createCardOnActivity(Activity activity, String fragmentTag);

    CardInfo getCardInfo(String cardId);

    /**
     * 获取宿主环境中已安装的所有HAP
     */
    void getAllApps(GetAllAppsListener listener);

    AppInfo getAppInfo(String pkg);

    /**
     * The three overloads take progressively more arguments: the package, then a minimum version
     * code, then a replaceSelf flag.
     */
    void installOrUpdate(String configuredPkg);

    void installOrUpdate(String configuredPkg, int minVersionCode);

    void installOrUpdate(String configuredPkg, int minVersionCode, boolean replaceSelf);

    void preload(String configuredPkg);

    void preload(String configuredPkg, int minVersionCode);

    void preload(String configuredPkg, int minVersionCode, boolean replaceSelf);

    /**
     * The batch form takes a list of package names with no version requirement.
     */
    void preload(List<String> packages);

    void registerStartActivityCallback(IStartActivityCallback callback);

    void unregisterStartActivityCallback();

    void registerMonitor(IMonitorCallback monitorCallback);

    void unregisterMonitor();

    void onResumeV8();

    void onPauseV8();

    void setFrequencyDuration(int frequency, int duration);

    void setAnimationSupported(boolean supported);

    /**
     * The outcome is reported through the listener's result and error codes rather than returned.
     */
    void uninstall(String pkg, UninstallListener listener);

    boolean grantPermissions(String pkg);

    void removeAllCard();

    void removeCard(Card card);
}
