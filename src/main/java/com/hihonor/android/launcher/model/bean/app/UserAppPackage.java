/*
 * Holds a package name, the user it belongs to and a clone-app flag as one value. The fields are
 * public and also read through getters; only the user has a setter.
 */
package com.hihonor.android.launcher.model.bean.app;

import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.utils.PackageNameChangeUtils;

import java.util.Locale;

/**
 * User app package bean.
 *
 */
public class UserAppPackage {

    /**
     * Public and non-final, so callers can reassign it directly without going through the getter.
     */
    public String mPackageName;

    public UserHandleCompat mUser;

    public boolean mIsCloneApp;

    /**
     * Constructor
     *
     * @param packageName package name
     * @param user user
     * @param isCloneApp isCloneApp
     */
    public UserAppPackage(String packageName, UserHandleCompat user, boolean isCloneApp) {
        this.mPackageName = packageName;
        this.mUser = user;
        this.mIsCloneApp = isCloneApp;
    }

    /**
     * Constructor
     *
     * @param packageName package name
     * @param user user
     */
    public UserAppPackage(String packageName, UserHandleCompat user) {
        // Packages built with this constructor always start with the clone flag false.
        this(packageName, user, false);
    }

    public String getPackageName() {
        return mPackageName;
    }

    public UserHandleCompat getUser() {
        return mUser;
    }

    public void setUser(UserHandleCompat user) {
        mUser = user;
    }

    public boolean isCloneApp() {
        return mIsCloneApp;
    }

    @Override
    public String toString() {
        // Before formatting, the package name goes through normalizePkgName. Locale.ROOT keeps the
        // text the same whatever the device locale is.
        return String.format(Locale.ROOT, "Package:%s,User:%s,IsClone:%s",
                PackageNameChangeUtils.normalizePkgName(mPackageName), mUser, mIsCloneApp);
    }
}
