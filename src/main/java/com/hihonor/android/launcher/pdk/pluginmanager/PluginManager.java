/*
 * Finds, loads and caches plugin entry points that live in APK splits, then hands out their
 * sub-interfaces as Optionals. A split name is turned into an entry class name, which is loaded
 * through the split's own class loader and instantiated; the entry is cached, and its onLoadPlugin
 * hook runs after a successful load. Each IPlugin is built on demand by the cached entry using the
 * Context from PluginEnv, so PluginEnv.setContext must run before any lookup or every result is
 * empty. Split contexts created along the way are kept for later resource access.
 */
package com.hihonor.android.launcher.pdk.pluginmanager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.pdk.IPlugin;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * 插件管理器，用于对外提供插件调用服务。
 */
public class PluginManager {
    /**
     * %s is replaced by the split name; for the yoyo split this gives
     * com.hihonor.android.launcher.yoyo.impl.PluginEntryImpl.
     */
    private static final String PATH_PLUGIN_ENTRY = "com.hihonor.android.launcher.%s.impl.PluginEntryImpl";

    private static final String YOYO_PLUGIN = "yoyo";

    /**
     * Split names walked by the two lifecycle-list builders; the named getters in this class use
     * only the yoyo split.
     */
    private static final String[] PLUGINS = {YOYO_PLUGIN};

    private static final String TAG = "PluginManager";

    /**
     * Splits skipped by getSupportBlockLifeCycles; since yoyo is the only listed plugin and is in
     * this set, that method currently returns an empty list.
     */
    private static final Set<String> BLOCK_PLUGINS = new HashSet<String>() {{ add(YOYO_PLUGIN); }};

    /**
     * One cached entry per split name; a failed load stores nothing, so the next lookup for that
     * split tries again.
     */
    private static final Map<String, PluginEntry> PLUGIN_ENTRY_HASH_MAP = new ConcurrentHashMap<>();

    /**
     * Split contexts, recorded as soon as createContextForSplit succeeds, even when loading the
     * entry class afterwards fails.
     */
    private static final Map<String, Context> PLUGIN_CONTEXT_MAP = new ConcurrentHashMap<>();

    /**
     * Filled lazily by getLifeCycles and emptied by clearLifeCycles; elements may be empty
     * Optionals for plugins that could not be loaded.
     */
    private static final List<Optional<IPlugin.ILifeCycle>> LIFE_CYCLES_LIST = new ArrayList<>();

    /**
     * 私有构造函数
     */
    private PluginManager() {
    }

    /**
     * 获取 iChecker 实例
     *
     * @return Optional(iChecker).
     */
    public static Optional<IPlugin.IChecker> getChecker() {
        return optYoYoPlugin().flatMap(IPlugin::getChecker);
    }

    /**
     * 获取 ILifecycle 实例
     *
     * @return Optional(ILifecycle).
     */
    public static Optional<IPlugin.ILifeCycle> getLifeCycle() {
        return optYoYoPlugin().flatMap(IPlugin::getLifeCycle);
    }

    /**
     * 获取所有 ILifecycle
     *
     * @return Optional(ILifecycles).
     */
    public static Optional<List<Optional<IPlugin.ILifeCycle>>> getLifeCycles() {
        // Built only while empty, so a plugin that was absent on the first call stays absent in
        // this list until clearLifeCycles empties it.
        if (LIFE_CYCLES_LIST.isEmpty()) {
            for (String plugin : PLUGINS) {
                LIFE_CYCLES_LIST.add(optPlugin(plugin).flatMap(IPlugin::getLifeCycle));
            }
        }
        // The shared list itself is handed out rather than a copy, and the wrapping Optional is
        // never empty.
        return Optional.of(LIFE_CYCLES_LIST);
    }

    /**
     * 获取支持的 ILifecycle
     *
     * @return Optional(ILifecycles).
     */
    public static Optional<List<Optional<IPlugin.ILifeCycle>>> getSupportBlockLifeCycles() {
        // A fresh list on each call, unlike getLifeCycles, so nothing is cached or needs clearing.
        final List<Optional<IPlugin.ILifeCycle>> lifeCycleList = new ArrayList<>();
        for (String plugin : PLUGINS) {
            if (BLOCK_PLUGINS.contains(plugin)) {
                continue;
            }
            lifeCycleList.add(optPlugin(plugin).flatMap(IPlugin::getLifeCycle));
        }
        return Optional.of(lifeCycleList);
    }

    /**
     * 清空生命周期方法
     */
    public static void clearLifeCycles() {
        LIFE_CYCLES_LIST.clear();
    }

    /**
     * 获取 IUiOperate 实例
     *
     * @return Optional(IUiOperate).
     */
    public static Optional<IPlugin.IUiOperate> getUiOperate() {
        return optYoYoPlugin().flatMap(IPlugin::getStateAndOperate);
    }

    /**
     * 获取 ICardOperate 实例
     *
     * @return Optional(ICardOperate).
     */
    public static Optional<IPlugin.ICardOperate> getCardOperate() {
        return optYoYoPlugin().flatMap(IPlugin::getCardOperate);
    }

    /**
     * 获取 IAction 实例
     *
     * @return Optional(IAction).
     */
    public static Optional<IPlugin.IAction> getAction() {
        return optYoYoPlugin().flatMap(IPlugin::getAction);
    }

    /**
     * 获取 IPlugin 实例
     *
     * @param splitName 业务组件的包名
     * @return Optional plugin with name.
     */
    public static Optional<IPlugin> optPlugin(String splitName) {
        // Null or empty names give an empty result without touching the entry cache.
        if (TextUtils.isEmpty(splitName)) {
            return Optional.empty();
        }
        // The entry is cached, but its loadPlugin runs again on every call with PluginEnv's
        // Context; the default PluginEntry.loadPlugin returns null, which map turns into an empty
        // Optional.
        return Optional.ofNullable(loadPlugin(splitName))
                .map(pluginEntry -> pluginEntry.loadPlugin(PluginEnv.getContext()));
    }

    private static Optional<IPlugin> optYoYoPlugin() {
        return optPlugin(YOYO_PLUGIN);
    }

    /**
     * 获取 PluginEntry 实例
     *
     * @param splitName 业务组件的包名
     * @return 业务组件的入口类
     */
    private static PluginEntry loadPlugin(String splitName) {
        // The loader runs only when no entry is cached for the key, so onLoadPlugin fires once per
        // successfully loaded split; a null result leaves the key unmapped.
        return PLUGIN_ENTRY_HASH_MAP.computeIfAbsent(splitName, key -> {
            final PluginEntry entry = getPluginEntry(splitName).orElse(null);
            if (entry != null) {
                Logger.info(TAG, "onLoadPlugin business:" + splitName);
                entry.onLoadPlugin();
            }
            return entry;
        });
    }

    /**
     * 获取 PluginEntry 实现方式
     *
     * @param splitName 业务组件的包名
     * @return PluginEntry.
     */
    private static Optional<PluginEntry> getPluginEntry(String splitName) {
        return getPluginClass(splitName, String.format(PATH_PLUGIN_ENTRY, splitName));
    }

    /**
     * 加载插件入口类
     *
     * @param splitName 业务组件的包名
     * @param clazz 插件入口类名
     * @return Optional plugin with {@code clazz}
     */
    private static <T extends PluginEntry> Optional<T> getPluginClass(String splitName, String clazz) {
        Optional<T> entry = Optional.empty();
        final Context context = PluginEnv.getContext();
        // Without a Context set in PluginEnv no split can be resolved.
        if (context == null) {
            return entry;
        }

        try {
            // Throws NameNotFoundException when the split is not available; that is caught below
            // and yields an empty result.
            final Context splitContext = context.createContextForSplit(splitName);
            if (splitContext == null) {
                return entry;
            }

            PLUGIN_CONTEXT_MAP.put(splitName, splitContext);
            final ClassLoader classLoader = splitContext.getClassLoader();
            if (classLoader == null) {
                Logger.warn(TAG, "getPluginEntry classLoader empty");
                return entry;
            }

            final Class<?> impl = classLoader.loadClass(clazz);
            if (impl == null) {
                Logger.err(TAG, "getPluginEntry not exist plugin:" + splitName);
                return entry;
            }
            // newInstance needs an accessible no-argument constructor; if it fails, the caught
            // exceptions return empty.
            entry = Optional.of((T) impl.newInstance());
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException
                 | ClassCastException | PackageManager.NameNotFoundException e) {
            return entry;
        }
        return entry;
    }

    /**
     * 获取 ICardLifecycle 实例
     *
     * @return Optional(ICardLifecycle).
     */
    public static Optional<IPlugin.ICardLifecycle> getAppRecCardLifeCycle() {
        return optYoYoPlugin().flatMap(IPlugin::getCardLifecycle);
    }

    /**
     * 获取 IVersion 实例
     *
     * @return Optional(IVersion).
     */
    public static Optional<IPlugin.IVersion> getAppRecVersion() {
        return optYoYoPlugin().flatMap(IPlugin::getVersion);
    }

    /**
     * 获取插件 Context 实例
     *
     * @return Context.
     */
    public static Context getContext(String plugin) {
        // Null until a load attempt for that split has created its context.
        return PLUGIN_CONTEXT_MAP.get(plugin);
    }

    /**
     * 获取 YoYo Context 实例
     *
     * @return Context.
     */
    public static Context getYoYoContext() {
        return getContext(YOYO_PLUGIN);
    }

    /**
     * 获取 YoYo Resources 实例
     *
     * @return Resources of yoyo.
     */
    public static Resources getYoYoResources() {
        // The yoyo context exists only after a load attempt has reached createContextForSplit, so
        // callers must handle null.
        final Context context = getYoYoContext();
        if (context == null) {
            return null;
        }
        return context.getResources();
    }

    /**
     * 从插件查询数据实例
     *
     * @return Optional {@link PluginQueryResult}.
     */
    public static Optional<PluginQueryResult> query(@NonNull PluginRequest params) {
        final Set<String> splitNames = params.getSplitNames();
        if (splitNames == null || splitNames.isEmpty()) {
            return Optional.empty();
        }

        // Only the first name the set's iterator yields is used; for example, a request naming two
        // splits is answered by just one of them, and if that plugin cannot be loaded the result
        // is empty.
        return splitNames.stream().findFirst().flatMap(PluginManager::optPlugin)
                .flatMap(new Function<IPlugin, Optional<PluginQueryResult>>() {
                    @Override
                    public Optional<PluginQueryResult> apply(IPlugin plugin) {
                        return plugin.query(params);
                    }
                });
    }

    /**
     * 执行命令下发给插件<br>
     * 从PluginRequest获取插件name，没有插件会忽略当前请求继续执行下一条命令
     *
     * @param params   请求内容
     * @param consumer 结果回调
     */
    public static void execute(@NonNull PluginRequest params, Consumer<PluginQueryResult> consumer) {
        final Set<String> splitNames = params.getSplitNames();
        // Unlike query, an empty set just runs no loop; only null returns early.
        if (splitNames == null) {
            return;
        }

        // Every named split receives the same request and consumer; splits whose plugin cannot be
        // loaded are skipped and the remaining ones still run.
        for (String splitName: splitNames) {
            optPlugin(splitName).ifPresent(new Consumer<IPlugin>() {
                @Override
                public void accept(IPlugin plugin) {
                    plugin.execute(params, consumer);
                }
            });
        }
    }
}
