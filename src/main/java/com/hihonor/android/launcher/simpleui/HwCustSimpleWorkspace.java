/*
 * Holds simple-UI workspace constants and process-wide static flags with getters and setters,
 * while its instance hooks do nothing and return fixed defaults. HwCustSimpleUILauncher also ORs
 * NSD_SHOULD_SAVE into its reset-save flags on a minute tick within the same day.
 */
package com.hihonor.android.launcher.simpleui;

import android.content.Context;

public class HwCustSimpleWorkspace {
    public static final int NSD_SHOULD_SAVE = 1;

    public static final int NSD_SHOULD_NOT_SAVE = 0;

    /**
     * Has every bit set except the lowest two, so ANDing with it clears both; for example 0x7 &
     * mask gives 0x4.
     */
    public static final int NSD_SUPPORT_NONE_MASK = ~(1 << 0 | 1 << 1);

    public static final int NSD_SUPPORT_NOTHING = 0;

    public static final int NSD_SUPPORT_LAUNCHER = 1;

    private static boolean mIsSupportNsd = false;

    private static boolean mIsInTouchMode = false;

    /**
     * Defaults to true, so the animation counts as finished until something sets it false;
     * mIsBubbleViewEndRemoved below starts the same way.
     */
    private static boolean mIsNsdAnimationFinish = true;

    private static boolean mIsBubbleViewEndRemoved = true;

    public HwCustSimpleWorkspace(Context context) {
    }

    public int nsdSaveProcess() {
        // Always reports no save; isInSimpleUiLauncherMode likewise always reports false.
        return NSD_SHOULD_NOT_SAVE;
    }

    public static boolean isNsdAnimationFinish() {
        return mIsNsdAnimationFinish;
    }

    public static void setIsNsdAnimationFinish(boolean isNsdAnimationFinish) {
        mIsNsdAnimationFinish = isNsdAnimationFinish;
    }

    /**
     * This hook and the others below ignore their arguments and have no effect.
     */
    public void checkNsd(Object launcher) {
    }

    public void enableNsdScrollSave(Object launcher) {
    }

    public void startScrollNsd(Object launcher) {
    }

    public void adjScrollNsd(Object launcher, int delta) {
    }

    public void resetNsdSavePage(Object launcher, int resetSavePage) {
    }

    public void releaseNsdFunction(Object launcher) {
    }

    public void stopScrollNsd(Object launcher) {
    }

    /**
     * @return Returns the mIsSupportNsd.
     */
    public static boolean isSupportNsd() {
        return mIsSupportNsd;
    }

    /**
     * @param isSupportNsd The mIsSupportNsd to set.
     */
    public static void setIsSupportNsd(boolean isSupportNsd) {
        mIsSupportNsd = isSupportNsd;
    }

    public boolean isInSimpleUiLauncherMode() {
        return false;
    }

    public static void setIsInTouchMode(boolean isInTouchMode) {
        mIsInTouchMode = isInTouchMode;
    }

    public static boolean isInTouchMode() {
        return mIsInTouchMode;
    }

    public static boolean isBubbleViewEndRemoved() {
        return mIsBubbleViewEndRemoved;
    }

    public static void setIsBubbleViewEndRemoved(boolean isBubbleViewEndRemoved) {
        mIsBubbleViewEndRemoved = isBubbleViewEndRemoved;
    }
} // class end HwCustSimpleWorkspace
