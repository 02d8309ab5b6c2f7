/*
 * Static entry point that forwards initialization, client lookup and listener setup to
 * CardClientManager. It also compares the platform version reported by CardUtils against a fixed
 * threshold.
 */
package org.brivirel.card.sdk;

import android.content.Context;

import com.fenreren.sdk.CardUtils;

import org.brivirel.card.api.EngineStatusListener;
import org.brivirel.card.api.ICardClient;
import org.brivirel.card.api.ICardViewConfig;
import org.brivirel.card.api.IClientInitCallback;

public class CardClient {
    private static final int NEW_LOADING_MODE_VERSION = 60004301;

    public static void initCardClient(Context context, IClientInitCallback callback) {
        CardClientManager.init(context, null, callback);
    }

    public static void initCardClient(Context context, ICardViewConfig iCardViewConfig,
                                      IClientInitCallback callback) {
        CardClientManager.init(context, iCardViewConfig, callback);
    }

    public static ICardClient getCardClient() {
        return CardClientManager.getInstance();
    }

    public static void setEngineStatusListener(EngineStatusListener listener) {
        CardClientManager cardClientManager = CardClientManager.getInstance();
        // Because of this null check, a listener set while no manager instance exists is ignored
        // without an error.
        if (cardClientManager != null) {
            cardClientManager.setEngineStatusListener(listener);
        }
    }

    public static boolean isUsedNewPluginLoadingMode(Context context) {
        // True when the reported platform version is at or above the threshold, with equality
        // counting: 60004301 returns true and 60004300 returns false.
        return CardUtils.getPlatformVersion(context) >= NEW_LOADING_MODE_VERSION;
    }
}
