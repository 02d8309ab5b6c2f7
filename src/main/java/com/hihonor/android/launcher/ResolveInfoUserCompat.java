/*
 * Pairs a ResolveInfo with the user it belongs to, computing the pair's hash once at construction.
 */
package com.hihonor.android.launcher;

import android.content.pm.ResolveInfo;

import com.hihonor.android.launcher.compat.UserHandleCompat;

import java.util.Arrays;

public class ResolveInfoUserCompat {

    public ResolveInfo info;
    public UserHandleCompat user;
    public final int mHashCode;

    public ResolveInfoUserCompat(ResolveInfo info, UserHandleCompat user) {
        this.info = info;
        this.user = user;
        // The hash is fixed from the constructor arguments, so reassigning the public fields later
        // does not change hashCode.
        mHashCode = Arrays.hashCode(new Object[]{info, user});
    }

    @Override
    public String toString() {
        return info == null ? "" : info.toString();
    }

    @Override
    public int hashCode() {
        return mHashCode;
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }
}
