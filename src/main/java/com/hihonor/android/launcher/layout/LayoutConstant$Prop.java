/*
 * Icon-size values read once from system properties when the class loads, each -1 if its property
 * is absent. LayoutConfigFactory passes all four to LayoutConfig.setIconSize, where a fold or
 * more-column value that is not positive falls back to another size.
 */
package com.hihonor.android.launcher.layout;

import com.hihonor.android.os.SystemPropertiesEx;

/**
 * Home screen properties read from system properties.
 */
public final class LayoutConstant$Prop {

    public static final int VALUE_CONFIG_APP_BIG_ICON_SIZE = SystemPropertiesEx.getInt("ro.config.app_big_icon_size", -1);

    public static final int VALUE_CONFIG_ICON_SIZE_FOLD_INWARD = SystemPropertiesEx.getInt("msc.launcher.fold_inside_icon_size", -1);

    public static final int VALUE_CONFIG_APP_BIG_ICON_SIZE_MORECOLUMN = SystemPropertiesEx.getInt("ro.launcher.icon_size_narrow", -1);

    public static final int VALUE_CONFIG_APP_ICON_UNFOLD_SIZE_MORECOLUMN = SystemPropertiesEx.getInt("msc.launcher.icon_size_narrow_unfold", -1);
}
