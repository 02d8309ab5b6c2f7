package com.hihonor.android.launcher.utils.system;

import android.content.BroadcastReceiver;
import android.content.Context;

import com.hihonor.android.launcher.Logger;

/**
 * Receiver helpers that never throw.
 */
public final class BroadcastReceiverUtil {
    private BroadcastReceiverUtil() {
    }

    /**
     * Unregisters the receiver; one that was not registered is only logged.
     */
    public static void unregisterReceiverSafely(Context context, BroadcastReceiver receiver) {
        if (context == null || receiver == null) {
            return;
        }
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            Logger.warn("BroadcastReceiverUtil unregisterReceiverSafely: receiver not registered");
        }
    }
}
