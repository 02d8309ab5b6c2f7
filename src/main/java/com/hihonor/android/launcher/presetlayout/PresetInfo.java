/*
 * Immutable holder of an element's tag, launcher type, container and screen, used to choose and
 * set up a parser. Only the first three have getters.
 */
package com.hihonor.android.launcher.presetlayout;

/**
 * preload a app
 */
public class PresetInfo {
    public final String mTag;
    public final int mLauncherType;
    public final long mContainer;
    public final long mScreen;

    public PresetInfo(String tag, int launcherType, long container, long screen) {
        mTag = tag;
        mLauncherType = launcherType;
        mContainer = container;
        mScreen = screen;
    }

    public int getLauncherType() {
        return mLauncherType;
    }

    public String getTag() {
        return mTag;
    }

    public long getContainer() {
        return mContainer;
    }
}
