package com.hihonor.android.launcher.layout;

import java.util.Objects;

/**
 * Screen size in pixels that a layout config was computed for. Layout configs compare equal only
 * when their display info does.
 */
public class LauncherDisplayInfo {
    private int mScreenWidth;

    private int mScreenHeight;

    public int getScreenWidth() {
        return mScreenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        mScreenWidth = screenWidth;
    }

    public int getScreenHeight() {
        return mScreenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        mScreenHeight = screenHeight;
    }

    /**
     * The shorter side, the same in portrait and landscape.
     */
    public int getSmallSideLength() {
        return Math.min(mScreenWidth, mScreenHeight);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LauncherDisplayInfo)) {
            return false;
        }
        LauncherDisplayInfo other = (LauncherDisplayInfo) obj;
        return mScreenWidth == other.mScreenWidth && mScreenHeight == other.mScreenHeight;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mScreenWidth, mScreenHeight);
    }

    @Override
    public String toString() {
        return "LauncherDisplayInfo{" + mScreenWidth + "x" + mScreenHeight + "}";
    }
}
