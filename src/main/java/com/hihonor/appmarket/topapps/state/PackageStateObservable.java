/*
 * Turns package broadcasts into PackageStateInfo events for its observers. On the first
 * addObserver, the receiver is registered with ContextCache.context for the data-cleared action on
 * the hard-coded package. Without a context nothing is registered, and later observers don't
 * retry. onReceive maps the intent action through PackageAction to a state label, takes the
 * package name from the intent's package: URI, and notifies observers such as
 * MoreShowStateObservable's listener.
 */
package com.hihonor.appmarket.topapps.state;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.hihonor.appmarket.topapps.impl.ContextCache;
import com.hihonor.appmarket.topapps.util.Observable;
import com.hihonor.appmarket.topapps.util.TopAppsLog;

import java.util.Objects;

public class PackageStateObservable extends Observable {

    public final PackageReceiver receiver = new PackageReceiver();

    @Override
    public void onFirstObserverAdded() {
        Context context = ContextCache.context;
        if (context == null) {
            TopAppsLog.warn("PackageStateObservable", "onFirstObserverAdded: context is null");
            return;
        }
        receiver.register(context);
    }

    /**
     * Maps each platform package broadcast action to the state label placed in
     * PackageStateInfo.packageState; observers compare against these labels, for example
     * "dataCleared".
     */
    public enum PackageAction {

        DataClean(Intent.ACTION_PACKAGE_DATA_CLEARED, "dataCleared"),
        Added(Intent.ACTION_PACKAGE_ADDED, "added"),
        Changed(Intent.ACTION_PACKAGE_CHANGED, "changed"),
        Replaced(Intent.ACTION_PACKAGE_REPLACED, "replaced"),
        FullRemoved(Intent.ACTION_PACKAGE_FULLY_REMOVED, "fullRemoved"),
        Removed(Intent.ACTION_PACKAGE_REMOVED, "removed");

        private final String action;
        private final String state;

        PackageAction(String action, String state) {
            this.action = action;
            this.state = state;
        }

        @Nullable
        public static PackageAction find(String action) {
            for (PackageAction packageAction : PackageAction.values()) {
                if (Objects.equals(packageAction.action, action)) {
                    return packageAction;
                }
            }
            return null;
        }

    }

    public class PackageReceiver extends BroadcastReceiver {

        void register(Context context) {
            try {
                IntentFilter filter = new IntentFilter();
                // An IntentFilter with no data scheme matches only intents without data, so the
                // package scheme is needed for these broadcasts; the literal part (pattern type 0)
                // narrows matches to one package.
                filter.addDataScheme("package");
                filter.addDataSchemeSpecificPart("com.hihonor.appmarket", 0);
                // Only the data-cleared action is added, so of the six actions onReceive can map,
                // this registration delivers just that one.
                filter.addAction(PackageAction.DataClean.action);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // The flags overload exists from API 33; the receiver is registered as
                    // exported.
                    context.registerReceiver(this, filter, Context.RECEIVER_EXPORTED);
                } else {
                    context.registerReceiver(this, filter);
                }
            } catch (Throwable throwable) {
                TopAppsLog.error("PackageStateObservable", "registerReceiver: throw throwable: ", throwable);
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent becomes an empty one, whose null action makes find return null and
            // ends the method.
            if (intent == null) {
                intent = new Intent();
            }
            String action;
            try {
                action = intent.getAction();
            } catch (Throwable throwable) {
                TopAppsLog.error("SafeIntent", "getAction() error=", throwable);
                action = null;
            }
            TopAppsLog.info("PackageStateObservable", "onReceive: " + action);
            PackageAction packageAction = PackageAction.find(action);
            // Unmapped actions are dropped without notifying anyone.
            if (packageAction == null) {
                return;
            }
            String packageName = null;
            try {
                Uri data = intent.getData();
                if (data != null) {
                    // For the data URI package:com.example.app, the scheme-specific part is
                    // com.example.app.
                    packageName = data.getSchemeSpecificPart();
                }
            } catch (Throwable throwable) {
                TopAppsLog.error("SafeIntent", "getSchemeSpecificPart: throw throwable: ", throwable);
            }
            // Covers both a missing data URI and an empty part, so no event is sent without a
            // package name.
            if (TextUtils.isEmpty(packageName)) {
                TopAppsLog.warn("PackageStateObservable", "onReceive: package name is empty");
                return;
            }
            PackageStateInfo info = new PackageStateInfo(packageAction.state, packageName);
            notifyObservers(info);
        }

    }

}
