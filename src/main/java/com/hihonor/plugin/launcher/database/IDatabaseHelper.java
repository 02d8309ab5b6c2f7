package com.hihonor.plugin.launcher.database;

import com.hihonor.plugin.launcher.ILauncherItemInfo;

/**
 * 数据库操作接口
 */
public interface IDatabaseHelper {

    /**
     * 更新数据库
     */
    default void updateItemInDatabase(ILauncherItemInfo container) {
    }
}
