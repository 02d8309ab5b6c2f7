/*
 * Immutable pair of a component name and a user, used as a key in maps and sets. The hash is
 * computed once in the constructor from both fields. Equality compares both fields with
 * null-tolerant checks, so two keys built from equal parts are interchangeable.
 */
package com.hihonor.android.launcher.drawer;

import android.content.ComponentName;

import com.hihonor.android.launcher.compat.UserHandleCompat;

import java.util.Arrays;

/**
 * A component of one user: the key of per-app data such as the deep shortcut ids.
 */
public class ComponentKey {
    public final ComponentName componentName;

    public final UserHandleCompat user;

    /**
     * Cached because both fields are final, so it can never go stale; Arrays.hashCode also accepts
     * null parts.
     */
    private final int mHashCode;

    public ComponentKey(ComponentName componentName, UserHandleCompat user) {
        this.componentName = componentName;
        this.user = user;
        mHashCode = Arrays.hashCode(new Object[] {componentName, user});
    }

    public ComponentName getComponentName() {
        return componentName;
    }

    public UserHandleCompat getUser() {
        return user;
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
        // An exact class check rather than instanceof, so a subclass key never equals a base key
        // and equals stays symmetric.
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        ComponentKey other = (ComponentKey) obj;
        return java.util.Objects.equals(componentName, other.componentName)
            && java.util.Objects.equals(user, other.user);
    }

    @Override
    public String toString() {
        // Gives text like "pkg/.Activity#" followed by the user's own text, or "null#..." without
        // a component.
        return (componentName == null ? "null" : componentName.flattenToString()) + "#" + user;
    }
}
