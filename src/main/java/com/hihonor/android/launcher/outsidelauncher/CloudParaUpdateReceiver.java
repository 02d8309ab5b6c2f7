/*
 * Handles config-updated broadcasts, but only on vertical inward foldable devices. It parses the
 * card white list from the directory in the intent on a pool thread, stores it in
 * OutsideLauncherCardManager and works out which cards are pending to show. That list is then
 * passed to every registered listener on the LauncherModel handler. Listeners sit in a static map
 * keyed by string, shared by all receiver instances.
 */
package com.hihonor.android.launcher.outsidelauncher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.foldable.FoldableState;
import com.hihonor.android.launcher.outsidelauncher.model.CardWidgetModel;
import com.hihonor.android.launcher.utils.ThreadPoolManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Receives cloud config updates and notifies listeners of the updated card white list
 */
public class CloudParaUpdateReceiver extends BroadcastReceiver {
    /**
     * Keys are unique: the first listener registered under a key stays until removeNotify drops
     * it.
     */
    public static Map<String, OnWhiteCardUpdateListener> mMapNotifies = new HashMap<String, OnWhiteCardUpdateListener>();

    public interface OnWhiteCardUpdateListener {
        /**
         * onOucUpdate
         */
        void onOucUpdate(List<CardWidgetModel> cardWidgetModelList);
    }

    /**
     * A second register under an existing key is ignored; it does not replace the listener.
     */
    public static void registerNotify(String key, OnWhiteCardUpdateListener callback) {
        if (!mMapNotifies.containsKey(key)) {
            mMapNotifies.put(key, callback);
        }
    }

    public static void removeNotify(String key) {
        mMapNotifies.remove(key);
    }

    public final void notifyWhiteCardUpdate(List<CardWidgetModel> cardWidgetModelList) {
        // Each listener receives the same list instance, in the map's iteration order.
        mMapNotifies.forEach((key, value) -> value.onOucUpdate(cardWidgetModelList));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            Logger.err("CloudParaUpdateReceiver", "CloudCfgUpdatedReceiver onReceive action is null");
            return;
        }
        if (!FoldableState.isVerticalInwardDevice()) {
            //not vertical interior type device
            return;
        }
        if ("hihonor.android.hnouc.intent.action.CFG_UPDATED".equals(action)) {
            final String cfgDir = intent.getStringExtra("cfgDir");
            Logger.info("CloudParaUpdateReceiver", "onReceive: cfgDir " + cfgDir);
            // Parsing runs off the broadcast thread. On a JSONException nothing is stored and no
            // listener is called, so the previous white list stays in place.
            ThreadPoolManager.getInstance().executeRunnable(() -> {
                List<CardWidgetModel> cardWidgetList;
                try {
                    cardWidgetList = OutsideLauncherCardManager.getInstance().parseWhiteCardList(cfgDir);
                } catch (JSONException e) {
                    Logger.err("CloudParaUpdateReceiver", e.getMessage());
                    return;
                }
                OutsideLauncherCardManager.getInstance().setCardWhiteList(cardWidgetList);
                List<CardWidgetModel> needAddCardWidget =
                        OutsideLauncherCardManager.getInstance().getPendingShowCardList(cardWidgetList);
                // Posting to the handler runs the listeners on that handler's thread, not the pool
                // thread.
                LauncherModel.getHandler().post(() -> notifyWhiteCardUpdate(needAddCardWidget));
            });
        }
    }
}
