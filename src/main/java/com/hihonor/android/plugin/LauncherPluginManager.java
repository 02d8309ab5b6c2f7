/*
 * Loads a fixed list of named plugins at startup, keeps them by name and exposes them, together
 * with one callback wrapper per callback type, as a feature service. init first records the
 * installed split versions, then initializes PluginManager, loads the plugins and logs their info.
 * The cloud query callback compares remote version codes with the recorded split versions and
 * installs newer plugins on a background thread. A successful install registers a date-change
 * receiver that ends the launcher process the first time the date changes while user 0 is current
 * and the keyguard is locked.
 */
package com.hihonor.android.plugin;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Process;

import com.android.launcher3.util.Executors;
import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.app.pluginmanager.CloudPluginInfo;
import com.hihonor.android.app.pluginmanager.IPlugin;
import com.hihonor.android.app.pluginmanager.IPluginQueryCallback;
import com.hihonor.android.app.pluginmanager.IPluginUpdateStateListener;
import com.hihonor.android.app.pluginmanager.PluginLoader;
import com.hihonor.android.app.pluginmanager.PluginManager;
import com.hihonor.android.app.pluginmanager.PluginUpdateManager;
import com.hihonor.android.content.pm.ApplicationInfoEx;
import com.hihonor.android.feature.FeatureService;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.report.DfxReporter;
import com.hihonor.android.plugin.compat.CardStackPluginCompat;
import com.hihonor.android.plugin.service.LauncherServiceImpl;
import com.hihonor.android.plugin.wrapper.PluginAnimationCallbackWrap;
import com.hihonor.android.plugin.wrapper.PluginBackgroundWrap;
import com.hihonor.android.plugin.wrapper.PluginDragListenerWrap;
import com.hihonor.android.plugin.wrapper.PluginILifeCycleWrap;
import com.hihonor.android.plugin.wrapper.PluginJsCardCallbackWrap;
import com.hihonor.android.plugin.wrapper.PluginLauncherCallbackWrap;
import com.hihonor.android.plugin.wrapper.PluginPackageCallbackWrap;
import com.hihonor.plugin.launcher.ILauncherPlugin;
import com.hihonor.plugin.launcher.callback.IAnimationCallback;
import com.hihonor.plugin.launcher.callback.IBackgroundCallback;
import com.hihonor.plugin.launcher.callback.IJsCardCallback;
import com.hihonor.plugin.launcher.callback.ILauncherCallback;
import com.hihonor.plugin.launcher.callback.ILifeCycle;
import com.hihonor.plugin.launcher.callback.IPackageCallback;
import com.hihonor.plugin.launcher.cardstack.CardStackPlugin;
import com.hihonor.plugin.launcher.longpress.IDragListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class LauncherPluginManager implements FeatureService {
    private final String TAG = "LauncherPluginManager";

    private final String YOYO_CARD_STACK_PLUGIN_NAME = "yoyocardstack";

    /**
     * loadPlugins tries these names in order; the first is also the key getCardStackPlugin looks
     * up.
     */
    private final String[] PLUGS = new String[] {YOYO_CARD_STACK_PLUGIN_NAME, "yoyo"};

    /**
     * Holds only plugins that loaded successfully; reloading a name replaces its entry, and the
     * concurrent map lets the loops below iterate while entries are added without
     * ConcurrentModificationException.
     */
    private final ConcurrentHashMap<String, IPlugin> sLoadedPlugins = new ConcurrentHashMap<>();

    private long mLastCheckUpdateTime = 0L;

    /**
     * Split name to installed version code, filled by checkAllPlug; a cloud plugin whose name is
     * absent here gets -1 from getOrDefault and is never updated.
     */
    private final Map<String,Integer> allPlugVersion = new HashMap<>();

    private final long CHECK_UPDATE_TIME = 24 * 60 * 60 * 1000L;


    final PluginILifeCycleWrap mLifeCycleWrap = new PluginILifeCycleWrap();

    final PluginLauncherCallbackWrap mLauncherCallbackWrap = new PluginLauncherCallbackWrap();

    final PluginPackageCallbackWrap mPackageCallbackWrap = new PluginPackageCallbackWrap();

    final PluginAnimationCallbackWrap mAnimationCallbackWrap = new PluginAnimationCallbackWrap();

    final PluginJsCardCallbackWrap mJsCardCallbackWrap = new PluginJsCardCallbackWrap();

    final PluginBackgroundWrap mBackgroundCallbackWrap = new PluginBackgroundWrap();

    final PluginDragListenerWrap mDragListenerWrap = new PluginDragListenerWrap();

    /**
     * Local versions are recorded before loading so later update checks have something to compare
     * against, and PluginManager is initialized before any plugin is loaded.
     */
    public void init(Context context) {
        checkAllPlug(context);
        PluginManager.init(context);
        loadPlugins(context);
        checkPlugInfo();
    }

    private void checkAllPlug(Context context) {
        // A null context or ApplicationInfo leaves the map empty and only the log runs.
        Optional.ofNullable(context)
                .map(Context::getApplicationInfo)
                .ifPresent(applicationInfo -> {
                    String[] splitName = applicationInfo.splitNames;
                    int[] splitVersions = ApplicationInfoEx.getSplitVersionCodes(applicationInfo);
                    if (splitName != null && splitVersions != null) {
                        // Pairs names and versions by index: splitNames {"yoyo"} with versions
                        // {12} gives {yoyo=12}.
                        for (int i = 0; i < splitName.length; i++) {
                            allPlugVersion.put(splitName[i], splitVersions[i]);
                        }
                    }
                });
        Logger.info(TAG,"checkAllPlug : " + allPlugVersion);
    }

    private void checkPlugInfo() {
        for (String pluginName : sLoadedPlugins.keySet()) {
            Logger.info(TAG, "loaded pluginInfo:" + PluginLoader.getPluginInfo(pluginName));
        }
    }

    /**
     * Each name is tried on its own; a failure is logged and reported and the loop moves on. Only
     * ILauncherPlugin instances receive a new LauncherServiceImpl; other plugins are stored
     * without a service. The total time is logged in milliseconds.
     */
    public void loadPlugins(Context context) {
        long startLoadTime = System.currentTimeMillis();
        for (String pluginName : PLUGS) {
            IPlugin plugin;
            plugin = loadPlugin(context, pluginName);
            if (plugin != null) {
                sLoadedPlugins.put(pluginName, plugin);
                if (plugin instanceof ILauncherPlugin) {
                    ILauncherPlugin mLauncherPlugin = (ILauncherPlugin) plugin;
                    CardStackPluginCompat.baseInvokePluginTest();
                    mLauncherPlugin.setService(new LauncherServiceImpl());
                    Logger.info(TAG, "plugin loaded " + "pluginName=" + pluginName);
                }
            } else {
                Logger.err(TAG, "loadPluginFailed " + "pluginName=" + pluginName);
                reporterLoadFail(pluginName);
            }
        }
        long loadTime = System.currentTimeMillis() - startLoadTime;
        Logger.ii(TAG, "loadPlugins Time-consuming:" + loadTime + "ms");
    }

    private void reporterLoadFail(String pluginName) {
        // The plugin name fills the %s, so a failed "yoyo" load reports {"PLUGIN_NAME":"yoyo"}
        // under the given event id.
        DfxReporter.reportDfxData(
                907024032, "{\"PLUGIN_NAME\":\"%s\"}",
                pluginName);
    }

    /**
     * Returns the live map rather than a copy, so callers see later loads and their own changes
     * affect this manager.
     */
    public Map<String, IPlugin> getLoadedPlugins() {
        return sLoadedPlugins;
    }

    private IPlugin loadPlugin(Context context, String pluginName) {
        return PluginLoader.loadPlugin(context, pluginName);
    }

    /**
     * Returns null when the card-stack plugin failed to load or the stored instance is not a
     * CardStackPlugin.
     */
    public CardStackPlugin getCardStackPlugin() {
        IPlugin plugin = getPluginByName(YOYO_CARD_STACK_PLUGIN_NAME);
        if (plugin instanceof CardStackPlugin) {
            return (CardStackPlugin) plugin;
        }
        return null;
    }

    public IPlugin getPluginByName(String pluginName) {
        return sLoadedPlugins.get(pluginName);
    }

    /**
     * Checks whether the keyguard is currently locked.
     *
     * @return isKeyguardLocked
     */
    public boolean checkIsKeyguardLocked() {
        // With no active application instance the keyguard is reported as unlocked, which keeps
        // the date-change receiver from ending the process.
        if (LauncherApplication.getActiveInstance() == null) {
            return false;
        }
        KeyguardManager keyguardManager = (KeyguardManager) LauncherApplication.getActiveInstance().
            getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager != null && keyguardManager.isKeyguardLocked();
    }

    private boolean checkIsOwnerUser() {
        // user 0 is the device owner
        return ActivityManagerEx.getCurrentUser() == 0;
    }

    private void startInstallPlug(Context context, List<String> updatePlugName) {
        // Runs on the offload executor; a null context or name list makes it do nothing. State 0
        // from onStatus counts as a finished install, and the restart is deferred to the
        // date-change receiver instead of happening at once.
        Executors.OFFLOAD_EXECUTOR.execute(() -> {
            if (context == null || updatePlugName == null) {
                return;
            }
            Logger.info(TAG, "startInstallPlug list:" + updatePlugName);
            PluginUpdateManager pluginUpdateManager = PluginUpdateManager.getInstance(context);
            pluginUpdateManager.startInstall(updatePlugName, 1, new IPluginUpdateStateListener.Stub() {
                @Override
                public void onProgress(int id, int processing) {
                    Logger.info(TAG, "onProgress taskId:" + id + ",percent:" + processing);
                }

                @Override
                public void onStatus(int id, int state, String errorMsg) {
                    Logger.info(TAG, "onStatus taskId:" + id + ",status:" + state + ",message:" + errorMsg);
                    if (state == 0) {
                        Logger.info(TAG,"startInstall onStatus success , need rest launcher");
                        registerDateChangeReceiver();
                    }
                }
            });
        });
    }

    /**
     * Ends the process only when user 0 is current and the keyguard is locked; otherwise it stays
     * registered and checks again at the next date change. It unregisters itself before killing
     * the process.
     */
    private final BroadcastReceiver dateChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (checkIsOwnerUser() && checkIsKeyguardLocked()) {
                Logger.info(TAG, "dateChangeReceiver rest launcher");
                unRegisterDateChangeReceiver();
                Process.killProcess(Process.myPid());
            } else {
                Logger.info(TAG, "dateChangeReceiver is unlock");
            }
        }
    };


    private void registerDateChangeReceiver() {
        Context activeInstance = LauncherApplication.getActiveInstance();
        if (activeInstance != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_DATE_CHANGED);
            activeInstance.registerReceiver(dateChangeReceiver, filter, Context.RECEIVER_EXPORTED);
        }
    }

    private void unRegisterDateChangeReceiver() {
        Context activeInstance = LauncherApplication.getActiveInstance();
        if (activeInstance != null) {
            activeInstance.unregisterReceiver(dateChangeReceiver);
        }
    }

    private final IPluginQueryCallback mPluginQueryCallback = new IPluginQueryCallback.Stub() {

        @Override
        public void onResult(int statusCode, List<CloudPluginInfo> list) {
            // A null list returns before the timestamp is updated, so only answers with a list
            // count as a completed check.
            if (list == null) {
                Logger.info(TAG, "onResult list is null");
                return;
            }
            Logger.info(TAG, "onResult list size:" + list.size());
            // Recorded for every non-null answer, even one that leads to no install.
            mLastCheckUpdateTime = System.currentTimeMillis();
            List<String> needUpdatePlugName =new ArrayList<>();
            for (CloudPluginInfo plugInfo : list) {
                String pluginName = plugInfo.getPluginName();
                int versionCode = plugInfo.getVersionCode();
                Logger.info(TAG, "queryPluginBasicInfoByName pluginName:" + pluginName + ",versionCode:" + versionCode);
                // With yoyo recorded as 12, a cloud version 13 is added, while 12, a lower version
                // or an unknown name is skipped.
                int localVersion = allPlugVersion.getOrDefault(pluginName,-1);
                if (localVersion != -1 && localVersion < versionCode) {
                    needUpdatePlugName.add(pluginName);
                }
            }
            if(needUpdatePlugName.isEmpty()) {
                Logger.info(TAG, "not need update plugs");
            } else {
                // If no application instance is active, startInstallPlug receives null and
                // installs nothing.
                startInstallPlug(LauncherApplication.getActiveInstance(),needUpdatePlugName);
            }

        }

        @Override
        public void onStatus(int taskId, int state, String statusMsg) {
            Logger.info(TAG, "onStatus taskId:" + taskId + ",status:" + state + ",message:" + statusMsg);
        }
    };

    /**
     * Holder class: the instance is created on the first getInstance call, and the JVM's class
     * initialization makes that creation happen once across threads.
     */
    private static final class Singleton {
        private static final LauncherPluginManager INSTANCE = new LauncherPluginManager();
    }

    public static LauncherPluginManager getInstance() {
        return LauncherPluginManager.Singleton.INSTANCE;
    }

    public boolean isAnyAnimationDoing() {
        // Returns true at the first ILauncherPlugin that reports an animation in progress; other
        // plugin types are ignored, and an empty map gives false.
        for (Map.Entry<String, IPlugin> entry : sLoadedPlugins.entrySet()) {
            if (entry == null) {
                continue;
            }
            IPlugin plugin = entry.getValue();
            if (plugin instanceof ILauncherPlugin && ((ILauncherPlugin) plugin).isAnimationDoing()) {
                return true;
            }
        }
        return false;
    }

    public Set<Integer> getPluginWidgetIds() {
        // A new set on every call, holding the union of widget ids from all loaded
        // ILauncherPlugins, with duplicates across plugins collapsed.
        Set<Integer> widgetIds = new HashSet<>();
        for (Map.Entry<String, IPlugin> entry : sLoadedPlugins.entrySet()) {
            if (entry == null) {
                    continue;
            }
            IPlugin plugin = entry.getValue();
            if (plugin instanceof ILauncherPlugin) {
                widgetIds.addAll(((ILauncherPlugin) plugin).getWidgetIds());
            }
        }
        return widgetIds;
    }

    /**
     * Each wrapper is created once with the manager, so every call returns the same instance.
     */
    @Override
    public ILifeCycle getLifeCycleWrap() {
        return mLifeCycleWrap;
    }

    @Override
    public ILauncherCallback getLauncherCallbackWrap() {
        return mLauncherCallbackWrap;
    }

    @Override
    public IPackageCallback getPackageCallbackWrap() {
        return mPackageCallbackWrap;
    }

    @Override
    public IAnimationCallback getAnimationCallbackWrap() {
        return mAnimationCallbackWrap;
    }

    @Override
    public IJsCardCallback getJsCardCallbackWrap() {
        return mJsCardCallbackWrap;
    }

    @Override
    public IBackgroundCallback getBackgroundCallbackWrap() {
        return mBackgroundCallbackWrap;
    }

    @Override
    public IDragListener getDragEventCallbackWrap() {
        return mDragListenerWrap;
    }

    /**
     * The feature name is the same string as the log tag.
     */
    @Override
    public String getFeatureName() {
        return TAG;
    }
}
