/*
 * Holds the one process-wide MoreShowStateObservable that callers subscribe to.
 */
package com.hihonor.appmarket.topapps.state;

public final class MoreShowStateHolder {

    public static final MoreShowStateObservable observable = new MoreShowStateObservable();
}
