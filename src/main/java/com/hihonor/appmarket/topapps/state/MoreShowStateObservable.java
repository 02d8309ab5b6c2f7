/*
 * Publishes a boolean show state to its observers from two sources: a permission-protected
 * broadcast that carries a show_state extra, and PackageStateObservable's data-cleared events for
 * the hard-coded package, which always publish false. Nothing is registered until the first
 * observer is added. At that point onFirstObserverAdded registers the receiver on the application
 * context and subscribes listener to the shared package observable. ContextCache.context must be
 * set before that first addObserver call: a null context skips registration, and later observers
 * do not trigger it again.
 */
package com.hihonor.appmarket.topapps.state;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.hihonor.appmarket.topapps.impl.ContextCache;
import com.hihonor.appmarket.topapps.util.Observable;
import com.hihonor.appmarket.topapps.util.ResultCallback;
import com.hihonor.appmarket.topapps.util.TopAppsLog;

public class MoreShowStateObservable extends Observable<Boolean> {

    /**
     * Registered only from onFirstObserverAdded; its callbacks publish through this enclosing
     * instance's notifyObservers.
     */
    public final MoreShowStateReceiver receiver = new MoreShowStateReceiver();
    /**
     * Acts only on a "dataCleared" event for the hard-coded package and publishes false for it;
     * any other state or package is ignored.
     */
    public final ResultCallback<PackageStateInfo> listener = packageStateInfo -> {
        TopAppsLog.debug("StateObservable", "onChanged() called with: packageStateInfo = [" + packageStateInfo + "]");
        if (!"dataCleared".equals(packageStateInfo.packageState)) {
            return;
        }
        if (!"com.hihonor.appmarket".equals(packageStateInfo.packageName)) {
            return;
        }
        notifyObservers(false);
    };

    @Override
    public void onFirstObserverAdded() {
        Context context = ContextCache.context;
        if (context == null) {
            TopAppsLog.warn("StateObservable", "onFirstObserverAdded: context is null");
            return;
        }
        receiver.register(context.getApplicationContext());
        // If this is the package observable's first observer, this call makes it register its own
        // receiver.
        PackageStateHolder.observable.addObserver(listener);
    }

    public class MoreShowStateReceiver extends BroadcastReceiver {
        void register(Context context) {
            try {
                IntentFilter filter = new IntentFilter();
                filter.addAction("com.hihonor.appmarket.action.topapps.MoreShowStateChange");
                // The flags overload exists from API 33; the receiver is marked exported, and the
                // permission argument limits senders to apps holding that permission.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    context.registerReceiver(this, filter, "com.hihonor.appmarket.permission.ACCESS_SECURITY_API",
                        null, Context.RECEIVER_EXPORTED);
                } else {
                    context.registerReceiver(this, filter, "com.hihonor.appmarket.permission.ACCESS_SECURITY_API",
                        null);
                }
            } catch (Throwable throwable) {
                // A failure is only logged, so observers stay subscribed but never receive
                // broadcast updates.
                TopAppsLog.error("StateObservable", "register: throw throwable: ", throwable);
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                TopAppsLog.warn("StateObservable", "onReceive: intent is null");
                return;
            }
            String loggedAction;
            try {
                loggedAction = intent.getAction();
            } catch (Throwable throwable) {
                TopAppsLog.error("SafeIntent", "getAction() error=", throwable);
                loggedAction = null;
            }
            TopAppsLog.info("StateObservable", "onReceive: action = " + loggedAction);
            String action = null;
            try {
                action = intent.getAction();
            } catch (Throwable throwable) {
                TopAppsLog.error("SafeIntent", "getAction() error=", throwable);
            }
            if ("com.hihonor.appmarket.action.topapps.MoreShowStateChange".equals(action)) {
                // -1 marks a missing or unreadable extra.
                int state = -1;
                try {
                    state = intent.getIntExtra("show_state", -1);
                } catch (Throwable throwable) {
                    TopAppsLog.error("SafeIntent", "getIntExtra() error=", throwable);
                }
                TopAppsLog.info("StateObservable", "onReceive: state = " + state);
                // Only 0 maps to true: show_state 0 gives true, 1 gives false, and a missing extra
                // (-1) also gives false.
                notifyObservers(state == 0);
            }
        }

    }

}
