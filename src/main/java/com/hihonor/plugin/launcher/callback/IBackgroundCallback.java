package com.hihonor.plugin.launcher.callback;

/**
 * Card background refresh hooks; all defaults do nothing. The mode arguments are int values even
 * where the parameter is named isDarkMode.
 */
public interface IBackgroundCallback {
    /**
     * 设置是否停止更新卡片背景
     * @param stop - true表示停止更新,false表示为开启更新
     */
    default void setCardBackgroundStopUpdate(boolean stop){}

    /**
     * 刷新关闭之前更新背景的卡片数据
     */
    default void refreshCardBackgroundOffLoad() {}

    /**
     * To update the background of the card be required
     * @param isDarkMode : The mode of the background
     */
    default void updateAllCardStackBackgroundIfNeeded(final int isDarkMode) {}

    /**
     * To update the background of the card.
     * @param dstMode : The mode of the background that needs to be updated
     */
    default void updateBackground(final int dstMode) {}
}
