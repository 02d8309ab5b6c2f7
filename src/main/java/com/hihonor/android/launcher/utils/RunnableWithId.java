package com.hihonor.android.launcher.utils;

/**
 * A runnable that equals every other runnable of the same class and id, so that a queue can
 * replace an earlier request by a later one.
 */
public abstract class RunnableWithId implements Runnable {
    public final int mId;

    public RunnableWithId(int id) {
        mId = id;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return obj instanceof RunnableWithId && ((RunnableWithId) obj).mId == mId;
    }

    @Override
    public int hashCode() {
        return mId;
    }
}
