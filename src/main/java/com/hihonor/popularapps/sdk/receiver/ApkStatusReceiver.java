/*
 * Registers one receiver per process, through the static register call, for the data-cleared,
 * removed and replaced broadcasts of a single package. onReceive checks the package again. It
 * passes a data clear to RemoteConnectManager and hands the other two actions to the manager's
 * listeners. It walks the listener list while holding the list's lock, so other threads cannot
 * change the list during the walk.
 */
package com.hihonor.popularapps.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.hihonor.popularapps.sdk.api.CFConfig;
import com.hihonor.popularapps.sdk.utils.LogUtil;

import app.remote.ConnectionListener;
import app.remote.RemoteConnectManager;

/**
 * Watches the popular apps service's package: its data being cleared, its removal and its
 * upgrade, and tells the connection listeners.
 */
public class ApkStatusReceiver extends BroadcastReceiver {
    private static final String TAG = "ApkStatusReceiver";

    private static final String SERVER_PACKAGE = "com.hihonor.popularapps";

    /**
     * Never reset here, so after the first successful call register does nothing.
     */
    private static ApkStatusReceiver sReceiver;

    /**
     * Registers the receiver once, on the configured context.
     *
     * @param config SDK config
     */
    public static synchronized void register(CFConfig config) {
        if (sReceiver != null || config == null || config.getContext() == null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_DATA_CLEARED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addDataScheme("package");
        // Type 0 is PatternMatcher.PATTERN_LITERAL, so only the exact package name matches.
        filter.addDataSchemeSpecificPart(SERVER_PACKAGE, 0);
        sReceiver = new ApkStatusReceiver();
        // RECEIVER_EXPORTED lets the system's package broadcasts reach a receiver registered at
        // runtime.
        config.getContext().registerReceiver(sReceiver, filter, Context.RECEIVER_EXPORTED);
        LogUtil.i(TAG, "register");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        Uri data = intent.getData();
        if (data == null || !SERVER_PACKAGE.equals(data.getSchemeSpecificPart())) {
            return;
        }
        String action = intent.getAction();
        LogUtil.i(TAG, "onReceive " + action);
        RemoteConnectManager manager = RemoteConnectManager.getInstance();
        // A data clear goes only to the manager and never reaches the listener loop.
        if (Intent.ACTION_PACKAGE_DATA_CLEARED.equals(action)) {
            manager.notifyApkDataClear();
            return;
        }
        // Read once before the loop. A removal broadcast without the extra counts as a real
        // removal, because the default is false.
        boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        synchronized (manager.listeners) {
            for (ConnectionListener listener : manager.listeners) {
                if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
                    listener.onApkUpgrade();
                } else if (!replacing) {
                    // A removal that is part of an upgrade is followed by ACTION_PACKAGE_REPLACED.
                    listener.onApkRemove();
                }
            }
        }
    }
}
