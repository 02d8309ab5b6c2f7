/*
 * Stand-in for the device OS framework's entry of the cover (external) screen app config: one
 * activity the system offers for the cover screen. The launcher reads it by reflection
 * (isExtSupported, isDeletable, getPackageName, getClassName).
 */
package com.hihonor.android.fsm;

public class ExtScreenAppInfo {
    private final String mPackageName;

    private final String mClassName;

    private final boolean mIsExtSupported;

    private final boolean mIsDeletable;

    public ExtScreenAppInfo(String packageName, String className, boolean isExtSupported, boolean isDeletable) {
        mPackageName = packageName;
        mClassName = className;
        mIsExtSupported = isExtSupported;
        mIsDeletable = isDeletable;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getClassName() {
        return mClassName;
    }

    public boolean isExtSupported() {
        return mIsExtSupported;
    }

    public boolean isDeletable() {
        return mIsDeletable;
    }

    @Override
    public String toString() {
        return mPackageName + "/" + mClassName;
    }
}
