/*
 * Fans card rendering and card-client events out to the optional IJsCardCallback of every loaded
 * ILauncherPlugin. Each override wraps its arguments in a lambda and hands it to one shared loop,
 * so every plugin with a callback sees the same event and values. The wrapper keeps no state
 * between calls.
 */
package com.hihonor.android.plugin.wrapper;

import androidx.core.util.Consumer;

import com.hihonor.android.plugin.LauncherPluginManager;
import com.hihonor.plugin.launcher.ILauncherPlugin;
import com.hihonor.plugin.launcher.callback.IJsCardCallback;
import com.hihonor.plugin.launcher.card.ICardStyleItemInfo;
import com.hihonor.plugin.launcher.widget.IAppWidgetInfo;

import org.brivirel.card.api.Card;

import java.util.Optional;

public class PluginJsCardCallbackWrap implements IJsCardCallback {

    @Override
    public void onMessageCallback(int i, String s, IAppWidgetInfo iAppWidgetInfo) {
        // The int, string and widget info are forwarded unchanged. None of them is checked here,
        // so a null reaches each callback as it is.
        foreachEveryIJsInterfOnLoadedLauncherPlugin(iJsCardCallback -> iJsCardCallback.onMessageCallback(i, s, iAppWidgetInfo));
    }

    @Override
    public void onRenderFailed(ICardStyleItemInfo iCardStyleItemInfo, int i, String s) {
        // onRenderFailed, onRenderFailedEx and onRenderException each forward the same three
        // values to the callback method of the same name. The wrapper never maps one onto another.
        foreachEveryIJsInterfOnLoadedLauncherPlugin(iJsCardCallback -> iJsCardCallback.onRenderFailed(iCardStyleItemInfo, i, s));
    }

    @Override
    public void onRenderFailedEx(ICardStyleItemInfo iCardStyleItemInfo, int i, String s) {
        foreachEveryIJsInterfOnLoadedLauncherPlugin(iJsCardCallback -> iJsCardCallback.onRenderFailedEx(iCardStyleItemInfo, i, s));
    }

    @Override
    public void onRenderProgress(ICardStyleItemInfo iCardStyleItemInfo) {
        foreachEveryIJsInterfOnLoadedLauncherPlugin(iJsCardCallback -> iJsCardCallback.onRenderProgress(iCardStyleItemInfo));
    }

    @Override
    public void onRenderException(ICardStyleItemInfo iCardStyleItemInfo, int i, String s) {
        foreachEveryIJsInterfOnLoadedLauncherPlugin(iJsCardCallback -> iJsCardCallback.onRenderException(iCardStyleItemInfo, i, s));
    }

    @Override
    public void onRenderSuccess(ICardStyleItemInfo iCardStyleItemInfo) {
        foreachEveryIJsInterfOnLoadedLauncherPlugin(iJsCardCallback -> iJsCardCallback.onRenderSuccess(iCardStyleItemInfo));
    }

    @Override
    public void onCardClientEngineUpgraded() {
        // This event takes no arguments, so a method reference is used instead of a capturing
        // lambda.
        foreachEveryIJsInterfOnLoadedLauncherPlugin(IJsCardCallback::onCardClientEngineUpgraded);
    }

    @Override
    public void onCardClientCardException(Card card, int i) {
        // The Card and the code go to every callback. One that throws ends the loop for plugins
        // not yet reached.
        foreachEveryIJsInterfOnLoadedLauncherPlugin(iCardCallback -> iCardCallback.onCardClientCardException(card, i));
    }

    /**
     * Plugins that are not ILauncherPlugin, or whose getJsCardCallback is empty, receive nothing.
     */
    public final void foreachEveryIJsInterfOnLoadedLauncherPlugin(Consumer<IJsCardCallback> iJsCardCallbackConsumer) {
        LauncherPluginManager.getInstance().getLoadedPlugins().forEach((name, plugin) -> {
            if (plugin instanceof ILauncherPlugin){
                Optional<IJsCardCallback> jsCallback = ((ILauncherPlugin) plugin).getJsCardCallback();
                jsCallback.ifPresent(iJsCardCallbackConsumer::accept);
            }
        });
    }
}
