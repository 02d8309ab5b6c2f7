/*
 * Reads each constant from a system property through SystemPropertiesEx when the class is
 * initialized, so a property that changes later is not seen by this process. With the defaults
 * passed here, every boolean flag is false when its property is unset, except
 * ENABLE_APP_LAUNCH_ANIMATION, which is true. Nothing in the class writes these values afterwards.
 */
package com.hihonor.android.launcher.utils;

import com.hihonor.android.os.SystemPropertiesEx;

/**
 * Read-only system properties the launcher reads once at class load.
 */
public final class RoPropConstant {
    /** Device characteristics hold "tablet" on a pad. */
    public static final boolean IS_TABLET = SystemPropertiesEx.get("ro.build.characteristics", "").contains("tablet");

    /** The device runs in factory mode. */
    public static final boolean IS_FACTORY_MODE = "factory".equals(SystemPropertiesEx.get("ro.runmode", "normal"));

    /** Comma separated side display configs, e.g. "0,0,0,0". */
    public static final String SIDE_DISPLAY = SystemPropertiesEx.get("ro.config.hw_display_side", "");

    /**
     * This flag and the getBoolean flags after it take only the default given in the call when
     * their property is absent.
     */
    public static final boolean IS_SUPPORT_RIGHT_SECOND_SCREEN =
        SystemPropertiesEx.getBoolean("ro.config.launcher.right_second_screen", false);

    /**
     * A separate property from LOW_LOAD_ANIMATION; each is read on its own and neither sets the
     * other.
     */
    public static final boolean LOW_LOAD_RECENT_ANIM =
        SystemPropertiesEx.getBoolean("ro.config.launcher.low_load_recent_anim", false);

    public static final boolean LOW_PERF_ANIM = SystemPropertiesEx.getBoolean("ro.config.launcher.low_perf_anim", false);

    public static final boolean LOW_LOAD_ANIMATION =
        SystemPropertiesEx.getBoolean("ro.config.launcher.low_load_animation", false);

    /**
     * Only a rate config above zero counts, so the default 0 or any negative value leaves this
     * false.
     */
    public static final boolean IS_LOCAL_ANIM_ENABLE =
        SystemPropertiesEx.getInt("ro.vendor.display.local_anim.rate_config", 0) > 0;

    public static final boolean APP_LAUNCH_RETURN_ANIM_MAGIC5 =
        SystemPropertiesEx.getBoolean("ro.config.launcher.return_anim_magic5", false);

    public static final boolean IS_SUPPORT_INSTALL_IN_SD =
        SystemPropertiesEx.getBoolean("ro.config.hw_install_in_sd", false);

    /**
     * This is the only flag here that defaults to true, so it stays on unless the property turns
     * it off.
     */
    public static final boolean ENABLE_APP_LAUNCH_ANIMATION =
        SystemPropertiesEx.getBoolean("ro.config.enable_app_launch_anim", true);

    /**
     * Read from its own property, apart from ENABLE_APP_LAUNCH_ANIMATION; nothing in this class
     * combines the two.
     */
    public static final boolean FORCE_ENABLE_APP_LAUNCH_ANIMATION =
        SystemPropertiesEx.getBoolean("ro.config.force_enable_app_launch_anim", false);

    public static final boolean ENABLE_APP_LAUNCH_ANIM_RIGHT_ANGLE =
        SystemPropertiesEx.getBoolean("ro.config.app_launch_anim_right_angle", false);

    public static final boolean LAUNCHER_SETTING_CYCLE_KEEP =
        SystemPropertiesEx.getBoolean("ro.config.launcher.cycle_slide_keep", false);

    public static final boolean IS_FORCE_FULL_ANIM_ENABLE =
        SystemPropertiesEx.getBoolean("ro.config.launcher.force_full_anim", false);

    /**
     * Read from its own property, apart from IS_HW_MULTIWINDOW_SUPPORTED below; the two values are
     * not tied together here.
     */
    public static final boolean IS_DISABLE_MULTIWINDOW = SystemPropertiesEx.getBoolean("ro.config.disable_multiwindow", false);

    public static final boolean IS_HW_MULTIWINDOW_SUPPORTED =
        SystemPropertiesEx.getBoolean("ro.config.hw_multiwindow_optimization", false);

    public static final boolean HIDE_MEMORY_INFO = SystemPropertiesEx.getBoolean("ro.config.hide_memory_info", false);

    /** The vendor display pauses the app's vsync while the launcher animates. */
    public static final boolean PAUSE_APP_VSYNC_CONFIG =
        SystemPropertiesEx.getInt("ro.vendor.display.anim_pauseRender.config", 0) == 1;

    public static final boolean IS_SUPPORT_LIGHT_STRAP_CASE =
        SystemPropertiesEx.getBoolean("ro.config.support_light_strap_case", false);

    public static final boolean IS_QUICK_SWITCH_FORCE_ENABLE =
        SystemPropertiesEx.getBoolean("ro.config.launcher.quick_switch_force", false);

    public static final boolean IS_NEW_SIMPLE_LAUNCHER_ENABLED =
        SystemPropertiesEx.getBoolean("ro.config.launcher.new_simple_ui", false);

    public static final boolean IS_MULTI_TOUCH_UPGLIDE_IGNORE_SWITCH =
        SystemPropertiesEx.getBoolean("ro.config.multi_touch_upglide_ignore", false);

    public static final boolean IS_LAUNCHER_FORCE_HIDE_SOFT =
        SystemPropertiesEx.getBoolean("ro.config.launcher.force_hide_soft", false);

    /** The GPU-heavy (G2) effects are switched off. */
    public static final boolean IS_G2_DISABLE = SystemPropertiesEx.getBoolean("ro.config.launcher.g2_disable", false);

    public static final boolean IS_APP_PRELOAD_ENABLE = SystemPropertiesEx.getBoolean("ro.config.app_preload_enable", false);

    /**
     * Private, so the class only holds static constants and is never instantiated.
     */
    private RoPropConstant() {
    }
}
