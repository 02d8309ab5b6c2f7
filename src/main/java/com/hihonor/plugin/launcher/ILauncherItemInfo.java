package com.hihonor.plugin.launcher;

import android.content.Intent;

/**
 * 桌面ItemInfo抽象
 *
 */
public interface ILauncherItemInfo {

    /**
     * 获取当前ItemInfo的Id
     *
     * @return Id
     */
    default long getId() {
        // -1 is the default for the id, screen id and container alike, so a caller can't tell
        // which of these was actually set.
        return -1;
    }

    /**
     * 获取当前Item所属的Screen的Id
     *
     * @return Id
     */
    default long getScreenId() {
        return -1;
    }

    /**
     * 获取当前Item所属容器的Id
     *
     * @return 容器Id
     */
    default long getContainer() {
        return -1;
    }

    /**
     * 获取当前Item的横向跨度
     *
     * @return x Span
     */
    default int getSpanX() {
        // Span defaults to 1x1 and position to 0,0, the same defaults IGridCell uses.
        return 1;
    }

    /**
     * 获取当前Item的纵向跨度
     *
     * @return y Span
     */
    default int getSpanY() {
        return 1;
    }

    /**
     * 获取当前Item的x的位置
     *
     * @return x
     */
    default int getCellX() {
        return 0;
    }

    /**
     * 获取当前Item的y的位置
     *
     * @return y
     */
    default int getCellY() {
        return 0;
    }

    /**
     * 获取当前Item的GridCell
     *
     * @return gridcell
     */
    default IGridCell getGridCell() {
        // Unlike the primitive getters above, this and getIntent return null by default.
        return null;
    }

    /**
     * 获取Item的intent
     *
     * @return Intent
     */
    default Intent getIntent() {
        return null;
    }


}
