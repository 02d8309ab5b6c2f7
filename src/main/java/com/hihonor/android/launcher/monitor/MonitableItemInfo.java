/*
 * Adapts an ItemInfo to the monitor message interface, using its toString text, or an empty string
 * when no item is held.
 */
package com.hihonor.android.launcher.monitor;

import com.hihonor.android.launcher.ItemInfo;

/**
 * monitor工具类
 */
public class MonitableItemInfo implements IMonitorMsg {

    public ItemInfo mItem;

    public MonitableItemInfo(final ItemInfo item) {
        mItem = item;
    }

    /**
     * 转换格式
     *
     * @return 转换后的数据
     */
    @Override
    public String getMonitorMsg() {
        if (null == mItem) {
            return "";
        }
        return mItem.toString();
    }
}
