package com.hihonor.android.launcher.utils.io;

import android.database.Cursor;

import com.hihonor.android.launcher.model.bean.ColumnIndexContainer;

public class SqlUtil {
    /**
     * sql条件，用于查找某一容器的所有图标
     *
     * @return "container=?"
     */
    public static String getContainerQueryString() {
        // Needs one selection argument, the container.
        return "container=?";
    }

    /**
     * sql条件，用于查找某一容器内某一页的所有图标
     *
     * @return "container=? and screen=?"
     */
    public static String getScreenQueryString() {
        // Needs two selection arguments, in order: container, then screen.
        return "container=? and screen=?";
    }

    /**
     * sql条件，用于查找某一容器内的所有插件
     *
     * @return "container=? and appWidgetId>?"
     */
    public static String getWidgetQueryString() {
        // Needs two arguments: the container, then an exclusive lower bound for appWidgetId.
        return "container=? and appWidgetId>?";
    }

    /**
     * 数据库更新时拼接的id，用于定位数据库项
     *
     * @return "_id=?"
     */
    public static String getWidgetUpdateString() {
        return "_id=?";
    }

    /**
     * 快速查找数据库项目的所有index
     *
     * @param container index容器
     * @param cursor    数据库cursor
     * @param fieldName 需要获取index的字段（不能大小写混用）
     */
    public static void fetchOneIndexOfCursor(ColumnIndexContainer container,
                                             Cursor cursor, String fieldName) {
        // If any argument is null, nothing is stored. A missing column throws
        // IllegalArgumentException instead of storing -1.
        if (container != null && cursor != null && fieldName != null) {
            container.putFieldIndex(fieldName, cursor.getColumnIndexOrThrow(fieldName));
        }
    }
}
