/*
 * Broadcasts launcher UI events to the optional ILauncherCallback of each loaded ILauncherPlugin.
 * These include page movement, HiBoard entry and exit, long clicks, and layout and display-mode
 * changes. Every override is a one-line delegation: events without arguments pass a method
 * reference, and events with a value capture it in a lambda. The wrapper keeps no state between
 * calls.
 */
package com.hihonor.android.plugin.wrapper;

import android.view.View;

import androidx.core.util.Consumer;

import com.hihonor.android.plugin.LauncherPluginManager;
import com.hihonor.plugin.launcher.ILauncherPlugin;
import com.hihonor.plugin.launcher.callback.ILauncherCallback;

import java.util.Optional;

public class PluginLauncherCallbackWrap implements ILauncherCallback {
    @Override
    public void onPageBeginMoving() {
        foreachLauncherCallbackOnLoadedLauncherPlugin(ILauncherCallback::onPageBeginMoving);
    }

    @Override
    public void onPageEndMoving() {
        foreachLauncherCallbackOnLoadedLauncherPlugin(ILauncherCallback::onPageEndMoving);
    }

    @Override
    public void onEnterHiBoard() {
        foreachLauncherCallbackOnLoadedLauncherPlugin(ILauncherCallback::onEnterHiBoard);
    }

    @Override
    public void onExitHiBoard() {
        foreachLauncherCallbackOnLoadedLauncherPlugin(ILauncherCallback::onExitHiBoard);
    }

    @Override
    public void onLongClicked(View v) {
        // The same View instance goes to every callback, so a change one plugin makes to it is
        // visible to the plugins called after it.
        foreachLauncherCallbackOnLoadedLauncherPlugin(iLauncherCallback -> iLauncherCallback.onLongClicked(v));
    }

    @Override
    public void dismissDialogs() {
        foreachLauncherCallbackOnLoadedLauncherPlugin(ILauncherCallback::dismissDialogs);
    }

    @Override
    public void onSwitchLayout() {
        foreachLauncherCallbackOnLoadedLauncherPlugin(ILauncherCallback::onSwitchLayout);
    }

    @Override
    public void onUiModeChanged(int newUiMode) {
        // newUiMode is passed on as received. The wrapper does not compare it with any earlier
        // mode.
        foreachLauncherCallbackOnLoadedLauncherPlugin(iLauncherCallback -> iLauncherCallback.onUiModeChanged(newUiMode));
    }

    @Override
    public void onScreenDisplayModeChange() {
        foreachLauncherCallbackOnLoadedLauncherPlugin(ILauncherCallback::onScreenDisplayModeChange);
    }

    @Override
    public void reapplyUi() {
        foreachLauncherCallbackOnLoadedLauncherPlugin(ILauncherCallback::reapplyUi);
    }

    @Override
    public void onRefreshNavigationBar(boolean isDrawBg) {
        // isDrawBg, like isBlur and isInEditMode below, is captured per call and given unchanged
        // to each callback.
        foreachLauncherCallbackOnLoadedLauncherPlugin(iLauncherCallback -> iLauncherCallback.onRefreshNavigationBar(isDrawBg));
    }

    @Override
    public void onSetCellLayerBlur(boolean isBlur) {
        foreachLauncherCallbackOnLoadedLauncherPlugin(iLauncherCallback -> iLauncherCallback.onSetCellLayerBlur(isBlur));
    }

    @Override
    public void onEditModeChanged(boolean isInEditMode) {
        foreachLauncherCallbackOnLoadedLauncherPlugin(iLauncherCallback -> iLauncherCallback.onEditModeChanged(isInEditMode));
    }

    /**
     * A plugin that is not ILauncherPlugin, or whose getLauncherCallback is empty, is skipped. A
     * callback that throws stops delivery to the rest.
     */
    public final void foreachLauncherCallbackOnLoadedLauncherPlugin(Consumer<ILauncherCallback> iLauncherCallbackConsumer) {
        LauncherPluginManager.getInstance().getLoadedPlugins().forEach((name,plugin) ->{
            if (plugin instanceof ILauncherPlugin) {
                Optional<ILauncherCallback> launchCallback = ((ILauncherPlugin) plugin).getLauncherCallback();
                launchCallback.ifPresent(iLauncherCallbackConsumer::accept);
            }
        });
    }

}
