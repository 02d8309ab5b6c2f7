/*
 * Immutable pairing of a package name with a minimum version, with a bracketed toString for
 * logging.
 */
package org.brivirel.card.api;

public class AppDependency {
    private final String mPackageName;
    private final int mMinVersion;

    public AppDependency(String packageName, int minVersion) {
        mPackageName = packageName;
        mMinVersion = minVersion;
    }

    public String getPackage() {
        return mPackageName;
    }

    public int getMinVersion() {
        return mMinVersion;
    }

    @Override
    public String toString() {
        // A null package name prints as null rather than throwing.
        return "[mPkg: " + mPackageName + ", mMinVersion: " + mMinVersion + "]";
    }
}
