package com.hihonor.android.launcher.foldable;

/**
 * Each method takes an original width or height and returns the value to use on a foldable screen.
 */
public interface FoldableDevice {
    /**
     * 得到逻辑宽度.
     * @param origWidth 宽度
     * @return 宽度
     */
    int getLogicalFoldWidth(int origWidth);

    /**
     * 得到逻辑高度.
     * @param origHeight 高度
     * @return 高度
     */
    int getLogicalFoldHeight(int origHeight);

    /**
     * 得到宽度.
     * @param origWidth 宽度
     * @return 宽度
     */
    int getFoldWidth(int origWidth);


    /**
     * 得到高度.
     * @param origHeight 高度
     * @return 高度
     */
    int getFoldHeight(int origHeight);
}
