/*
 * Tells the card pages whether the device is online, what kind of link is active, and when the
 * network comes or goes. A single instance, holding the application context and
 * ConnectivityManager, answers the queries. It also carries one listener that is told of changes
 * from whichever source is registered: the connectivity broadcast or the default-network callback.
 * Each source is registered and unregistered in pairs, and a repeated register call does nothing.
 */
package com.hihonor.android.launcher.cardstyle.cardpreview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.hihonor.android.launcher.Logger;

/**
 * Network state for the card pages: whether the device is online, the kind of link for reports,
 * and one listener told when the network comes or goes, either through the connectivity broadcast
 * (registerReceiver) or a default-network callback (registerNetwork).
 */
public class NetWorkHelper {
    private static final String TAG = "NetWorkHelper";

    private static final String NET_TYPE_WIFI = "wifi";

    private static final String NET_TYPE_MOBILE = "mobile";

    private static final String NET_TYPE_OTHER = "other";

    private static final String NET_TYPE_NONE = "none";

    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile NetWorkHelper sInstance;

    private final Context mContext;

    private final ConnectivityManager mConnectivityManager;

    /**
     * Only one listener is held: setting another replaces it, and setting null silences the
     * notifications.
     */
    private OnNetworkChangeListener mListener;

    private BroadcastReceiver mReceiver;

    private ConnectivityManager.NetworkCallback mNetworkCallback;

    /**
     * Told whether the network is available after each change.
     */
    public interface OnNetworkChangeListener {
        void onChanged(boolean isNetWorkAvailable);
    }

    private NetWorkHelper(Context context) {
        // The singleton outlives any single screen, so it keeps the application context rather
        // than whichever context first asked for it.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // This can be null, so every method that uses it checks for null first.
        mConnectivityManager = mContext.getSystemService(ConnectivityManager.class);
    }

    /**
     * Only the first call's context is used; the context passed on later calls is ignored.
     */
    public static NetWorkHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (NetWorkHelper.class) {
                if (sInstance == null) {
                    sInstance = new NetWorkHelper(context);
                }
            }
        }
        return sInstance;
    }

    public void setOnNetworkChangeListener(OnNetworkChangeListener listener) {
        mListener = listener;
    }

    private NetworkCapabilities getActiveCapabilities() {
        // A null result here means offline to every caller, whether the manager or the active
        // network is missing.
        if (mConnectivityManager == null) {
            return null;
        }
        Network network = mConnectivityManager.getActiveNetwork();
        return network == null ? null : mConnectivityManager.getNetworkCapabilities(network);
    }

    public boolean isNetworkConnected() {
        NetworkCapabilities capabilities = getActiveCapabilities();
        // A network counts as online as soon as it claims internet capability, even if that access
        // has not been validated.
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    /**
     * The kind of the active link, for reports: wifi, mobile, other, or none when offline.
     */
    public String getNetType() {
        NetworkCapabilities capabilities = getActiveCapabilities();
        if (capabilities == null) {
            return NET_TYPE_NONE;
        }
        // Wi-Fi is tested before cellular, so a network with both transports is reported as wifi.
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return NET_TYPE_WIFI;
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return NET_TYPE_MOBILE;
        }
        return NET_TYPE_OTHER;
    }

    /**
     * A device without telephony reaches the network by Wi-Fi only.
     */
    public boolean isWifiOnly() {
        PackageManager pm = mContext.getPackageManager();
        return pm != null && !pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    private void notifyChanged(boolean isAvailable) {
        // Reads the field once, so a listener cleared on another thread between the check and the
        // call cannot cause a null call.
        OnNetworkChangeListener listener = mListener;
        if (listener != null) {
            listener.onChanged(isAvailable);
        }
    }

    /**
     * Listens for the connectivity broadcast until unRegisterReceiver.
     */
    @SuppressWarnings("deprecation")
    public synchronized void registerReceiver() {
        // Keeps one receiver at most, so repeated calls never register twice.
        if (mReceiver != null) {
            return;
        }
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null && ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                    // The broadcast's own extras are not read; the state is queried again at the
                    // moment the broadcast arrives.
                    notifyChanged(isNetworkConnected());
                }
            }
        };
        mContext.registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION),
                Context.RECEIVER_NOT_EXPORTED);
    }

    public synchronized void unRegisterReceiver() {
        if (mReceiver == null) {
            return;
        }
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. The error is logged, and the field is still cleared so registerReceiver can
        // register again.
        try {
            mContext.unregisterReceiver(mReceiver);
        } catch (IllegalArgumentException e) {
            Logger.err(TAG, "unRegisterReceiver failed.", e);
        }
        mReceiver = null;
    }

    /**
     * Follows the default network through a callback until unRegisterNetwork.
     */
    public synchronized void registerNetwork() {
        // Does nothing when a callback is already registered or there is no connectivity manager.
        if (mNetworkCallback != null || mConnectivityManager == null) {
            return;
        }
        mNetworkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                // The callback follows the default network, so switching from one network to
                // another reports the new network's arrival as true.
                notifyChanged(true);
            }

            @Override
            public void onLost(Network network) {
                notifyChanged(false);
            }
        };
        mConnectivityManager.registerDefaultNetworkCallback(mNetworkCallback);
    }

    public synchronized void unRegisterNetwork() {
        if (mNetworkCallback == null || mConnectivityManager == null) {
            return;
        }
        try {
            // As with the receiver, a failed unregister is logged and the field is still cleared.
            mConnectivityManager.unregisterNetworkCallback(mNetworkCallback);
        } catch (IllegalArgumentException e) {
            Logger.err(TAG, "unRegisterNetwork failed.", e);
        }
        mNetworkCallback = null;
    }
}
