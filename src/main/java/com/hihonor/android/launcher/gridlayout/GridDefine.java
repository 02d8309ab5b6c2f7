/*
 * Holds the grid debug switch, read once from a system property when the class loads (false by
 * default), and builds log tags prefixed with "Grid.".
 */
package com.hihonor.android.launcher.gridlayout;

import com.hihonor.android.os.SystemPropertiesEx;

/**
 * 宫格系统中的相关定义。
 */
public class GridDefine {
    public static final boolean IS_DEBUG =
        SystemPropertiesEx.getBoolean("msc.config.launcher_grid_log", false);

    public static String subTag(String sub) {
        return "Grid." + sub;
    }
}
