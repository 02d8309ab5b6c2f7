package com.hihonor.android.launcher;

import java.lang.reflect.AccessibleObject;
import java.security.PrivilegedAction;

/**
 * Makes a reflected field or method accessible (or not) when run as a privileged action.
 */
public class AccessibleAction implements PrivilegedAction<Object> {
    private final AccessibleObject mAccessibleObject;

    private final boolean mIsAccessible;

    public AccessibleAction(AccessibleObject accessibleObject, boolean isAccessible) {
        mAccessibleObject = accessibleObject;
        mIsAccessible = isAccessible;
    }

    @Override
    public Object run() {
        mAccessibleObject.setAccessible(mIsAccessible);
        return null;
    }
}
