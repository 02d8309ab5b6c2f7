/*
 * Holds the one process-wide PackageStateObservable shared by its subscribers.
 */
package com.hihonor.appmarket.topapps.state;

public final class PackageStateHolder {
    public static final PackageStateObservable observable = new PackageStateObservable();
}
