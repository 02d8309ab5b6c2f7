/*
 * Triggers haptic feedback for launcher interactions, preferring named fine-grained effects and
 * falling back to a plain vibration. doVibrateEx first checks, when asked, the system haptic
 * feedback setting, then asks VibratorEx whether the named effect is supported, caching each
 * answer per name in sTypeSupportedCache so later calls skip the query. doVibrateSmartly uses that
 * result and calls Vibrator.vibrate with the given milliseconds only when no effect was played.
 * The per-interaction methods choose the effect name and whether the system setting is checked,
 * partly depending on a system property read once into IS_VIBRATE_RESERVE; sNeedDoVibrate is a
 * separate flag that callers set and read.
 */
package com.hihonor.android.launcher.utils.interact;

import android.content.Context;
import android.os.Vibrator;
import android.provider.Settings;

import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.os.VibratorEx;

import java.util.HashMap;
import java.util.Map;

/**
 * VibratorUtil
 */
public final class VibratorUtil {
    public static volatile VibratorEx sVibratorEx = new VibratorEx();
    public static boolean sNeedDoVibrate = false;

    /**
     * 判断系统震动反馈是否开启
     *
     * @param context 上下文
     * @return 开启返回true
     */
    public static boolean isSystemVibrateEnabled(Context context) {
        if (context == null) {
            Logger.warn("VibratorUtil isSystemVibrateEnabled: context is null.");
            return false;
        }

        // A missing setting defaults to 1 and so reads as enabled; any nonzero value counts as on.
        return Settings.System.getInt(context.getContentResolver(),
                Settings.System.HAPTIC_FEEDBACK_ENABLED,
                1) != 0;
    }

    /**
     * 是否支持精细化震动
     *
     * @param name               震动的名称
     * @param needCheckSystemFlg 是否需要检查系统震动总开关
     * @return 精细化震动开关，true开启，false关闭
     */
    public static boolean isVibrateExEnabled(String name, boolean needCheckSystemFlg) {
        // This early return happens before the cache is touched, so a disabled system setting
        // neither reads nor fills it.
        if (needCheckSystemFlg && !isSystemVibrateEnabled(LauncherApplication.getActiveInstance().getApplicationContext())) {
            // 系统开关开启，并且精细化震动开关开启才需要震动。
            return false;
        }
        Boolean isSupported = VibratorExType.sTypeSupportedCache.get(name);
        // Support is queried once per name; after that the cached answer is returned without
        // asking VibratorEx again.
        if (isSupported != null) {
            return isSupported;
        } else {
            isSupported = sVibratorEx.isSupportHwVibrator(name);
            VibratorExType.sTypeSupportedCache.put(name, isSupported);
            return isSupported;
        }
    }

    /**
     * 设置是否需要触发震动, 没设置时默认为false
     *
     * @param needDoVibrate true need vibrate, false otherwise
     */
    public static void setNeedDoGestureVibrate(boolean needDoVibrate) {
        // Only stores the flag; nothing in this class reads it apart from needDoGestureVibrate.
        sNeedDoVibrate = needDoVibrate;
    }

    /**
     * 是否需要触发震动效果
     *
     * @return true need vibrate, false otherwise
     */
    public static boolean needDoGestureVibrate() {
        return sNeedDoVibrate;
    }

    /**
     * 使用精细化震动
     *
     * @param name 震动名称
     * @return true 分细化震动接口成功调用, false 否则
     */
    public static boolean doVibrateEx(String name, boolean needCheckSystemFlg) {
        if (isVibrateExEnabled(name, needCheckSystemFlg)) {
            sVibratorEx.setHwVibrator(name);
            Logger.info("VibratorUtil Invoke vibrate ex, type: " + name);
            return true;
        }
        return false;
    }

    public static void doVibrateSmartly(String typeEx, Vibrator vibrator, int alternativeMs, boolean needCheckSystemFlg) {
        // Falls back only when the named effect was not played; the vibrator must then be
        // non-null, since it is called directly.
        if (!doVibrateEx(typeEx, needCheckSystemFlg)) {
            vibrator.vibrate(alternativeMs);
        }
    }

    /**
     * long press期望触发精细化震动
     *
     * @return true 分细化震动接口成功调用, false 否则
     */
    public static boolean doVibrateExLongPress() {
        // The system setting is checked only when the reserve property is false; when it is true
        // the effect plays regardless of that setting.
        if (!VibratorExType.IS_VIBRATE_RESERVE) {
            return doVibrateEx(VibratorExType.LONG_PRESS_CONTEXT_MENU, true);
        } else {
            return doVibrateEx(VibratorExType.LONG_PRESS_CONTEXT_MENU, false);
        }
    }


    /**
     * 多指上滑手势触发震动
     *
     * @param vibrator 震动器实例化对象
     * @param ms       时长
     */
    public static void doVibrateExMutiUpSmartly(Vibrator vibrator, int ms) {
        // The system setting is checked here, or skipped by the multi-touch constant, and false is
        // passed on so it is not checked twice.
        if (RoPropConstant.IS_MULTI_TOUCH_UPGLIDE_IGNORE_SWITCH || isSystemVibrateEnabled(LauncherApplication.getActiveInstance().getApplicationContext())) {
            doVibrateSmartly(VibratorExType.SLIDE_EDGE_GESTURE, vibrator, ms, false);
        }
    }

    /**
     * 拖动底边栏更新触发震动
     *
     * @param vibrator 震动器实例化对象
     */
    public static void doVibrateExWhenDragDockLine(Vibrator vibrator) {
        // 生产力 Dock 开启时才进行震动
        if (com.hihonor.android.launcher.Settings.isProductivityDockEnable() && vibrator != null) {
            // Falls back to a 35 ms plain vibration when the edge-gesture effect is unavailable.
            doVibrateSmartly(VibratorExType.SLIDE_EDGE_GESTURE, vibrator, 35, false);
        }
    }

    /**
     * page长按触发震动
     *
     * @return true 分细化震动接口成功调用, false 否则
     */
    public static boolean doVibrateExPageLongPress() {
        return doVibrateEx(VibratorExType.PAGE_LONG_PRESS, true);
    }

    /**
     * page编辑按钮点击触发震动
     *
     * @return true 分细化震动接口成功调用, false 否则
     */
    public static boolean doVibrateExPageEditClick() {
        if (!VibratorExType.IS_VIBRATE_RESERVE) {
            // The page edit click effect is used only when the reserve property is set.
            return false;
        }
        return doVibrateEx(VibratorExType.PAGE_EDIT_CLICK, true);
    }

    /**
     * widget长按触发震动
     *
     * @return true 分细化震动接口成功调用, false 否则
     */
    public static boolean doVibrateExWidgetLongPress() {
        return doVibrateEx(VibratorExType.LONG_PRESS, true);
    }

    /**
     * 进入编辑模式时震动触发震动
     *
     * @return true 分细化震动接口成功调用, false 否则
     */
    public static boolean doVibrateExEnterEditMode() {
        return doVibrateEx(VibratorExType.PINCH, true);
    }

    /**
     * 精细化震动类型
     */
    public static class VibratorExType {
        /**
         * 是否使用预留震动接口
         */
        public static final boolean IS_VIBRATE_RESERVE = SystemPropertiesEx.getBoolean("msc.vibrate.reserve", false);

        /**
         * Keys are effect names and values the cached support answers, in a HashMap with initial
         * capacity 8.
         */
        public static final Map<String, Boolean> sTypeSupportedCache = new HashMap<>(8);

        /**
         * 长按弹出菜单时
         */
        public static final String LONG_PRESS_CONTEXT_MENU = "haptic.common.long_press_context_menu";

        /**
         * 边缘滑动手势
         */
        public static final String SLIDE_EDGE_GESTURE = "haptic.common.slide_edge_gesture";

        /**
         * page长按触发
         */
        public static final String PAGE_LONG_PRESS = "haptic.desktop.page_long_press";

        /**
         * page编辑按钮点击触发
         */
        public static final String PAGE_EDIT_CLICK = "haptic.desktop.page_edit_click";

        /**
         * widget长按触发
         */
        public static final String LONG_PRESS = "haptic.common.long_press";

        /**
         * 进入编辑模式
         */
        public static final String PINCH = "haptic.common.pinch";
    }
}
