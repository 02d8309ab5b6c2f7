package com.hihonor.android.launcher.yoyo.constants;

/**
 * YOYO Constant
 *
 */
public interface YOYOConstants {
    /**
     * Used to determine whether the current data is a scene package, or a card of the scene package
     */
    interface CardViewType {
        /**
         * scene package
         */
        int TYPE_SCENE_PACKAGE = 1;
        /**
         * Card of the scene package
         */
        int TYPE_SCENE_PACKAGE_ITEM_CARD = 2;
    }
}
