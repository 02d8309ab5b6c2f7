/*
 * Holds four static switches for card stack, card folder, swipe-to-remove card and dynamic icon,
 * each starting as true and read through the static getters. Calling init on the shared instance
 * overwrites every switch with LauncherFeaturesManager's own-feature result, using true as the
 * fallback for names it has not loaded. A switch therefore only turns false once the manager has
 * parsed its XML and marked that feature unavailable.
 */
package com.hihonor.android.launcher.feature;

import android.content.Context;

/**
 * Features.
 */
public class Features {
    public static boolean mIsSupportCardStack = true;

    public static boolean mIsSupportCardFolder = true;

    public static boolean mIsSupportSwipeCard = true;

    public static boolean mIsSupportDynamicIcon = true;

    /**
     * 是否支持卡片功能
     *
     * @return boolean 是否支持根据xml文件中Card对应的判断条件
     */
    public static boolean isSupportCardStack() {
        return mIsSupportCardStack;
    }

    /**
     * 是否支持卡片文件夹功能
     *
     * @return boolean 根据xml文件中CardFolder对应的判断条件
     */
    public static boolean isSupportCardFolder() {
        return mIsSupportCardFolder;
    }

    /**
     * 是否支持卡片wiget下滑移除功能
     *
     * @return boolean 根据xml文件中SwipeCard对应的判断条件
     */
    public static boolean isSupportSwipeCard() {
        return mIsSupportSwipeCard;
    }

    /**
     * 是否支持卡片wiget活图标功能
     *
     * @return boolean 根据xml文件中DynamicIcon对应的判断条件
     */
    public static boolean isSupportDynamicIcon() {
        return mIsSupportDynamicIcon;
    }

    /**
     * init feature
     *
     * @param context context
     */
    public void init(Context context) {
        // The context argument is not used. If this runs before the manager's background load has
        // stored these names, every lookup misses and all four flags stay true.
        mIsSupportCardStack =
                LauncherFeaturesManager.getInstance()
                        .checkOwn("Card", true);
        mIsSupportCardFolder =
                LauncherFeaturesManager.getInstance()
                        .checkOwn("CardFolder", true);
        mIsSupportSwipeCard =
                LauncherFeaturesManager.getInstance()
                        .checkOwn("SwipeCard", true);
        mIsSupportDynamicIcon =
                LauncherFeaturesManager.getInstance()
                        .checkOwn("DynamicIcon", true);
    }

    /**
     * Get Feature Instance.
     *
     * @return Feature
     */
    public static Features getInstance() {
        return SingletonHelper.INSTANCE;
    }

    /**
     * Holder idiom: the JVM creates INSTANCE when getInstance first touches this class.
     */
    public static final class SingletonHelper {
        public static final Features INSTANCE = new Features();
    }
}
