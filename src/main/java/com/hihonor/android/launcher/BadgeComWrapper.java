/*
 * Immutable key that identifies a badge by component and user id. It has value-based equality and
 * a hash computed once at construction, so it works as a map or set key.
 */
package com.hihonor.android.launcher;

import android.content.ComponentName;

import java.util.Arrays;

public class BadgeComWrapper {

    public final ComponentName mComponentName;

    public final int mUserId;

    public final int mHashCode;

    public BadgeComWrapper(ComponentName componentName, int userId) {
        mComponentName = componentName;
        mUserId = userId;
        // Hashes the component and user id together, so the same component under user 0 and user
        // 10 gives distinct keys.
        mHashCode = Arrays.hashCode(new Object[]{componentName, userId});
    }

    public ComponentName getComponentName() {
        return mComponentName;
    }

    public int getUserId() {
        return mUserId;
    }

    @Override
    public String toString() {
        // Otherwise produces package/class/user, such as com.a/com.a.Main/0. A null component
        // yields an empty string.
        if (mComponentName == null) {
            return "";
        }
        return mComponentName.getPackageName() + "/" + mComponentName.getClassName() + "/" + mUserId;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof BadgeComWrapper)) {
            return false;
        }
        BadgeComWrapper badgeComWrapper = (BadgeComWrapper) obj;
        // The argument's component must be non-null, so a wrapper with a null component never
        // equals another wrapper, not even itself.
        return (badgeComWrapper.mComponentName != null) && (badgeComWrapper.mComponentName.equals(
            mComponentName)) && (badgeComWrapper.mUserId == mUserId);
    }

    @Override
    public int hashCode() {
        return mHashCode;
    }

}
