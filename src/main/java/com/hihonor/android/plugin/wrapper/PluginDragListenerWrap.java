/*
 * Broadcasts drag events to every loaded plugin. Unlike the sibling wrappers, it tests whether the
 * plugin object itself implements IDragListener instead of asking an ILauncherPlugin for an
 * optional listener.
 */
package com.hihonor.android.plugin.wrapper;

import androidx.core.util.Consumer;

import com.hihonor.android.plugin.LauncherPluginManager;
import com.hihonor.plugin.launcher.longpress.IDragListener;

public class PluginDragListenerWrap implements IDragListener {
    @Override
    public void onDragAnimationEnd() {
        foreachEveryDraggableLauncherPlugin(IDragListener::onDragAnimationEnd);
    }

    @Override
    public void onDragStart(Object o, boolean b) {
        // The dragged object and the flag are passed through untouched, so every listener receives
        // the same references.
        foreachEveryDraggableLauncherPlugin(iDragListener -> iDragListener.onDragStart(o,b));
    }

    @Override
    public void onDragEnd(Object o) {
        foreachEveryDraggableLauncherPlugin(iDragListener -> iDragListener.onDragEnd(o));
    }

    @Override
    public void preDoConfigChangeIfDragging() {
        foreachEveryDraggableLauncherPlugin(IDragListener::preDoConfigChangeIfDragging);
    }

    /**
     * A plugin that does not implement IDragListener gets no drag events, even if it is an
     * ILauncherPlugin.
     */
    public final void foreachEveryDraggableLauncherPlugin(Consumer<IDragListener> consumer) {
        LauncherPluginManager.getInstance().getLoadedPlugins().forEach((name,plugin) -> {
            if (plugin instanceof IDragListener) {
                consumer.accept((IDragListener) plugin);
            }
        });
    }
}
