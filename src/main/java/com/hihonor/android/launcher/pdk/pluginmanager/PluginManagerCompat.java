/*
 * Static bridge from the launcher to an optional app-recommendation plugin. Each method looks up
 * one plugin facet through PluginManager and forwards the call only when that facet is present.
 * Most calls also require the app-rec plugin version to be at least 1, but onDragStart and
 * onDragEnd skip that check. When the plugin or facet is absent, the void calls do nothing and the
 * two boolean queries return false. The visible and invisible lifecycle calls share one static
 * last-state field, so a repeat of the same state is dropped until the recycler call clears it.
 */
package com.hihonor.android.launcher.pdk.pluginmanager;

import android.view.View;

import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.pdk.interf.ICardViewCallback;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 插件相关工具类
 */
public class PluginManagerCompat {
    // 正常可见状态
    private static final int COM_CARD_NORMAL_VISIBLE_STATE = -1;
    private static final String TAG = "PluginManagerCompat";
    /**
     * Last visibility forwarded to the plugin. Because it is static, every card shares it. It
     * starts at 1 and is reset to -1, and neither value equals View.VISIBLE (0) or View.INVISIBLE
     * (4), so the first visible or invisible call after start or after a recycle is always
     * forwarded.
     */
    private static int mComCardLastVisibleState = 1;

    /**
     * 加载组合卡片的异步方法
     *
     * @param cardId card id
     * @param data  data
     * @param cardViewCallback 回调
     */
    public static void appRecAsyncCardView(int cardId, Map<String, Object> data,
        ICardViewCallback cardViewCallback) {
        // The version gate and the facet lookup are nested Optionals. If either is empty, or the
        // version is below 1, the card request is dropped and cardViewCallback is not invoked
        // here.
        PluginManager.getAppRecVersion().ifPresent(pluginVersion -> {
            if (pluginVersion.getVersion() >= 1) {
                PluginManager.getCardOperate().ifPresent(cardOperate -> {
                    Logger.info(TAG, "appRecAsyncCardView data:" + data);
                    cardOperate.asyncCardView(cardId, data, cardViewCallback);
                });
            }
        });
    }

    /**
     * 借读卡片onViewCreated
     *
     * @param view 借读卡内部view
     */
    public static void appRecCardLifeOnViewCreated(View view) {
        // A null view returns before any plugin lookup is made.
        if (view == null) {
            return;
        }
        PluginManager.getAppRecVersion().ifPresent(pluginVersion -> {
            if (pluginVersion.getVersion() >= 1) {
                PluginManager.getAppRecCardLifeCycle().ifPresent(cardLifeCycle -> {
                    Logger.info(TAG, "appRecCardLifeOnViewCreated");
                    cardLifeCycle.onViewCreated(view);
                });
            }
        });
    }

    /**
     * 借读卡片onViewRecycler
     *
     * @param view 借读卡内部view
     */
    public static void appRecCardLifeOnViewRecycler(View view) {
        if (view == null) {
            return;
        }
        // The state is cleared before the version check, so the dedupe resets even when no plugin
        // is present. After a recycle, the next visible or invisible event is forwarded again.
        mComCardLastVisibleState = COM_CARD_NORMAL_VISIBLE_STATE;
        PluginManager.getAppRecVersion().ifPresent(pluginVersion -> {
            if (pluginVersion.getVersion() >= 1) {
                PluginManager.getAppRecCardLifeCycle().ifPresent(cardLifeCycle -> {
                    Logger.info(TAG, "appRecCardLifeOnViewRecycler");
                    cardLifeCycle.onViewRecycler(view);
                });
            }
        });
    }

    /**
     * 借读卡片onViewAttached
     *
     * @param view 借读卡内部view
     */
    public static void appRecCardLifeOnViewAttached(View view) {
        if (view == null) {
            return;
        }
        PluginManager.getAppRecVersion().ifPresent(pluginVersion -> {
            if (pluginVersion.getVersion() >= 1) {
                PluginManager.getAppRecCardLifeCycle().ifPresent(cardLifeCycle -> {
                    Logger.info(TAG, "appRecCardLifeOnViewAttached");
                    cardLifeCycle.onViewAttached(view);
                });
            }
        });
    }

    /**
     * 借读卡片onViewVisible
     *
     * @param view 借读卡内部view
     */
    public static void appRecCardLifeOnViewVisible(View view) {
        if (view == null) {
            return;
        }
        // Drops a repeat. For example, the sequence visible, visible, invisible forwards only the
        // first and third calls. The state is updated before the plugin lookup, so it changes even
        // when nothing ends up forwarded.
        if (mComCardLastVisibleState == View.VISIBLE) {
            return;
        }
        mComCardLastVisibleState = View.VISIBLE;
        PluginManager.getAppRecVersion().ifPresent(pluginVersion -> {
            if (pluginVersion.getVersion() >= 1) {
                PluginManager.getAppRecCardLifeCycle().ifPresent(cardLifeCycle -> {
                    Logger.info(TAG, "appRecCardLifeOnViewVisible");
                    cardLifeCycle.onViewVisible(view);
                });
            }
        });
    }

    /**
     * 借读卡片onViewInvisible
     *
     * @param view 借读卡内部view
     */
    public static void appRecCardLifeOnViewInvisible(View view) {
        if (view == null) {
            return;
        }
        // This is the mirror of the visible check. An invisible event is forwarded only if the
        // last recorded state was not View.INVISIBLE.
        if (mComCardLastVisibleState == View.INVISIBLE) {
            return;
        }
        mComCardLastVisibleState = View.INVISIBLE;
        PluginManager.getAppRecVersion().ifPresent(pluginVersion -> {
            if (pluginVersion.getVersion() >= 1) {
                PluginManager.getAppRecCardLifeCycle().ifPresent(cardLifeCycle -> {
                    Logger.info(TAG, "appRecCardLifeOnViewInvisible");
                    cardLifeCycle.onViewInvisible(view);
                });
            }
        });
    }

    /**
     * 更新组合卡片背景View
     *
     * @param map data
     */
    public static void updateComBackground(Map<String, Object> map) {
        PluginManager.getAppRecVersion().ifPresent(pluginVersion -> {
            if (pluginVersion.getVersion() >= 1) {
                PluginManager.getCardOperate().ifPresent(cardOperate -> {
                    Logger.info(TAG, "updateComBackground extras:" + map);
                    cardOperate.updateComBackground(map);
                });
            }
        });
    }

    /**
     * 启动拖拽
     *
     * @param data data
     */
    public static void onDragStart(Object data) {
        // Unlike the app-rec calls, drag start and drag end are forwarded whenever the action
        // facet exists, with no plugin version check.
        PluginManager.getAction().ifPresent(pluginAction -> {
            Logger.info(TAG, "onDragStart");
            pluginAction.onDragStart(data);
        });
    }

    /**
     * 拖拽结束
     *
     * @param data data
     */
    public static void onDragEnd(Object data) {
        PluginManager.getAction().ifPresent(pluginAction -> {
            Logger.info(TAG, "onDragEnd");
            pluginAction.onDragEnd(data);
        });
    }

    /**
     * 更新路径
     *
     * @param map map
     * @return boolean
     */
    public static boolean updatePath(Map<String, Object> map) {
        // The AtomicBoolean holds the plugin's answer, because a lambda can only capture
        // effectively final locals. It stays false when the plugin, its version or the action
        // facet is missing.
        AtomicBoolean atomicBoolean = new AtomicBoolean(false);
        PluginManager.getAppRecVersion().ifPresent(pluginVersion -> {
            if (pluginVersion.getVersion() >= 1) {
                PluginManager.getAction().ifPresent(pluginAction -> {
                    Logger.info(TAG, "updatePath map:" + map);
                    atomicBoolean.set(pluginAction.updatePath(map));
                });
            }
        });
        return atomicBoolean.get();
    }

    /**
     * 拖拽进入app宿主
     *
     * @param map data
     */
    public static void onDragSnapOver(Map<String, Object> map) {
        // Drag snap-over goes to the same action facet as onDragStart, but here it is gated on the
        // app-rec version.
        PluginManager.getAppRecVersion().ifPresent(pluginVersion -> {
            if (pluginVersion.getVersion() >= 1) {
                PluginManager.getAction().ifPresent(pluginAction -> {
                    Logger.info(TAG, "onDragSnapOver map:" + map);
                    pluginAction.onDragSnapOver(map);
                });
            }
        });
    }

    /**
     * 组合卡滚动状态变化
     *
     * @param map data的extra
     */
    public static void onStackCardScrollChange(Map<String, Object> map) {
        PluginManager.getAppRecVersion().ifPresent(pluginVersion -> {
            if (pluginVersion.getVersion() >= 1) {
                PluginManager.getAction().ifPresent(pluginAction -> {
                    Logger.info(TAG, "onStackCardScrollChange map:" + map);
                    pluginAction.onStackCardScrollChange(map);
                });
            }
        });
    }

    /**
     * 获取是否可以删除健康卡
     *
     * @param map cardData
     * @return true/false
     */
    public static boolean isDeleteHealthFormComCard(Map<String, Object> map) {
        // This uses the same holder pattern as updatePath, but the answer comes from the checker
        // facet. False is returned whenever the checker cannot be asked.
        AtomicBoolean atomicBoolean = new AtomicBoolean(false);
        PluginManager.getAppRecVersion().ifPresent(pluginVersion -> {
            if (pluginVersion.getVersion() >= 1) {
                PluginManager.getChecker().ifPresent(checker -> {
                    Logger.info(TAG, "onDragSnapOver map:" + map);
                    atomicBoolean.set(checker.isDeleteHealthFormComCard(map));
                });
            }
        });
        return atomicBoolean.get();
    }
}
