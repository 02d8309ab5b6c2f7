/*
 * Immutable pair of a state label, such as "dataCleared", and a package name, built by
 * PackageStateObservable and read by observers like MoreShowStateObservable.
 */
package com.hihonor.appmarket.topapps.state;

public class PackageStateInfo {

    public final String packageState;
    public final String packageName;

    public PackageStateInfo(String packageState, String packageName) {
        this.packageState = packageState;
        this.packageName = packageName;
    }

    @Override
    public String
        toString() {
            return "PackageStateInfo{" + "packageState='" + packageState + '\''
                + ", packageName='" + packageName + '\'' + '}';
    }
}
