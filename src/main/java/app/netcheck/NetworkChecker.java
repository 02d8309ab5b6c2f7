/*
 * Answers whether the device has a usable network by going from a Context to the connectivity
 * service, then to its active network, then to that network's capabilities. It does this through
 * one shared instance that holds no state of its own.
 */
package app.netcheck;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.util.Log;

import util.LogBuilder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NetworkChecker {
    @NotNull
    public static final NetworkChecker INSTANCE = new NetworkChecker();

    /**
     * Connected when the active network is validated (16) or has internet (12).
     * On any error the network is assumed to be connected.
     */
    @SuppressLint({"MissingPermission"})
    public final boolean isNetworkConnected(@Nullable Context context) {
        // Starts true and is cleared only after every lookup has finished, so an exception thrown
        // at any step leaves the result true.
        boolean connected = true;
        try {
            NetworkCapabilities networkCapabilities;
            boolean validated;
            boolean hasConnection;
            Object systemService;
            // A null context is not an error: each later step falls back to null or false, so the
            // method returns false rather than the catch default.
            if (context != null) {
                systemService = context.getSystemService(Context.CONNECTIVITY_SERVICE);
            } else {
                systemService = null;
            }
            ConnectivityManager manager;
            // instanceof also rejects null, so a missing service leads down the same path that
            // returns false.
            if ((systemService instanceof ConnectivityManager)) {
                manager = (ConnectivityManager) systemService;
            } else {
                manager = null;
            }
            Network network;
            if (manager != null) {
                network = manager.getActiveNetwork();
            } else {
                network = null;
            }
            if (manager != null) {
                networkCapabilities = manager.getNetworkCapabilities(network);
            } else {
                networkCapabilities = null;
            }
            if (networkCapabilities != null) {
                validated = networkCapabilities.hasCapability(16);
            } else {
                validated = false;
            }
            // Either capability alone is enough; with null capabilities both checks fail and the
            // result is false.
            if ((validated) || ((networkCapabilities != null) && (networkCapabilities.hasCapability(12)))) {
                hasConnection = true;
            } else {
                hasConnection = false;
            }
            if (!hasConnection) {
                connected = false;
            }
        } catch (Exception e) {
            StringBuilder sb = LogBuilder.startWith("isNetworkConnected is ").append(e.getMessage()).append(",context is ");
            // Stays null without a context, and StringBuilder appends it as the text null.
            String packageName = null;
            if (context != null) {
                packageName = context.getPackageName();
            }
            Log.e("hoswrapper_optResMessage", sb.append(packageName).toString());
        }
        return connected;
    }
}
