package com.hihonor.plugin.launcher.card;

import com.hihonor.plugin.launcher.widget.IAppWidgetInfo;

/**
 * 卡片插件侧的功能抽象
 */
public interface ICardStyle {
    /**
     * 根据width判断应该获取哪一个宽度
     * @param width 宽度
     * @return 返回结果
     */
    default int[] getCardSizeView(int width) {
        // The default is a new {0, 0} array of length 2, so indices 0 and 1 are always readable.
        return new int[2];
    }

    /**
     * 根据列获取左边位置
     * @param cellX 参数
     * @return 返回结果
     */
    default int getCardLocationXByCell(int cellX) {
        // The default returns 0 for every cellX.
        return 0;
    }

    /**
     * To obtain the location coordinates for a card in a double-column scenario
     * @param appWidgetId card info
     * @param isOpenCard whether the card is open
     * @return 返回结果
     */
    default int getCardLocationXByCellOfTwoColumn(IAppWidgetInfo appWidgetId, boolean isOpenCard) {
        return 0;
    }

    /**
     * according to location and width, update the location convert to RTL mode
     * @param x 参数
     * @param cardWidth 宽度
     * @return 返回结果
     */
    default int convertCardXLocationToRtl(int x, int cardWidth) {
        // The default returns 0 regardless of x and cardWidth, so no RTL mirroring is applied.
        return 0;
    }

    /**
     * 启动卡片服务中心
     * @param fromCard 是否从卡片启动
     */
    default void startActivityToService(boolean fromCard) {
    }

    /**
     * 从服务中心删除不需要操作数据库
     * @param cardStyleItemInfo -
     */
    default void removeCardItemInfoNoOperateServiceDb(ICardStyleItemInfo cardStyleItemInfo) {
    }
}
