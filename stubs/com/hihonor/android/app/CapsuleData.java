/*
 * Stand-in for the device OS framework's capsule data, sent by the interaction service. The
 * platform has no such service, so nothing carries it; a capsule holds its main and sub texts, its
 * brand colour and its icon for light and dark mode.
 */
package com.hihonor.android.app;

public class CapsuleData {
    private final String[] mMainContent;
    private final String[] mSubContent;
    private final int mBrandColor;
    private final String mLightIcon;
    private final String mDarkIcon;

    public CapsuleData(String[] mainContent, String[] subContent, int brandColor, String lightIcon,
            String darkIcon) {
        mMainContent = mainContent;
        mSubContent = subContent;
        mBrandColor = brandColor;
        mLightIcon = lightIcon;
        mDarkIcon = darkIcon;
    }

    public String[] getMainContent() {
        return mMainContent;
    }

    public String[] getSubContent() {
        return mSubContent;
    }

    public int getBrandColor() {
        return mBrandColor;
    }

    /**
     * The icon for light mode (true) or dark mode (false).
     */
    public String getIcon(boolean isLightMode) {
        return isLightMode ? mLightIcon : mDarkIcon;
    }
}
