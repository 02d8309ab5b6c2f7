package com.hihonor.android.launcher.utils;

import android.content.ComponentName;
import android.os.UserHandle;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.os.UserHandleEx;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Identifies an app of one user: the key of the notification badges. Two keys are equal when
 * package and user match; the class name only narrows which launcher entry shows the badge.
 */
public class PackageUserKey {
    /**
     * Packages holding several launcher entries, of which only the entry named by the key's
     * class name carries the badge.
     */
    private static final List<String> LIST_PACKAGE = Collections.unmodifiableList(
        Arrays.asList("com.android.contacts"));

    private String mPackageName;

    private String mClassName;

    private UserHandle mUser;

    private int mHashCode;

    public PackageUserKey(String packageName, String className, UserHandle user) {
        update(packageName, className, user);
    }

    /**
     * The key of the item's app, null when the item has no target package.
     */
    public static PackageUserKey fromItemInfo(ItemInfo info) {
        if (info == null) {
            return null;
        }
        ComponentName component = info.getTargetComponent();
        if (component == null || info.getUser() == null) {
            return null;
        }
        String className = LIST_PACKAGE.contains(component.getPackageName()) ? component.getClassName() : null;
        return new PackageUserKey(component.getPackageName(), className, info.getUser().getUser());
    }

    /**
     * The key of the app that posted the notification.
     */
    public static PackageUserKey fromNotification(StatusBarNotification notification) {
        return new PackageUserKey(notification.getPackageName(), null, notification.getUser());
    }

    /**
     * Whether the key names an app of a user.
     */
    public static boolean isValidPackageUser(PackageUserKey key) {
        return key != null && key.isValidPackageUser();
    }

    private void update(String packageName, String className, UserHandle user) {
        mPackageName = packageName;
        mClassName = className;
        mUser = user;
        mHashCode = Objects.hash(packageName, user);
    }

    /**
     * Refills this key from the item, so that one key can be reused in loops.
     *
     * @return whether the item has a target package
     */
    public boolean updateFromItemInfo(ItemInfo info) {
        PackageUserKey key = fromItemInfo(info);
        if (key == null) {
            return false;
        }
        update(key.mPackageName, key.mClassName, key.mUser);
        return true;
    }

    public boolean isValidPackageUser() {
        return !TextUtils.isEmpty(mPackageName) && mUser != null;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getClassName() {
        return mClassName;
    }

    public List<String> getListPackage() {
        return LIST_PACKAGE;
    }

    /**
     * The user id, -1 without a user.
     */
    public int getUserId() {
        return mUser == null ? -1 : UserHandleEx.getIdentifier(mUser);
    }

    @Override
    public int hashCode() {
        return mHashCode;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PackageUserKey)) {
            return false;
        }
        PackageUserKey other = (PackageUserKey) obj;
        return TextUtils.equals(mPackageName, other.mPackageName) && Objects.equals(mUser, other.mUser);
    }

    @Override
    public String toString() {
        return mPackageName + "#" + mUser;
    }
}
