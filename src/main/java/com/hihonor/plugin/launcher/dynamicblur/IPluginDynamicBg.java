package com.hihonor.plugin.launcher.dynamicblur;

import android.graphics.Canvas;

import com.hihonor.plugin.launcher.view.IDragView;

/**
 * 卡片动态模糊
 */
public interface IPluginDynamicBg {
    /**
     * 更新模糊背景
     */
    default void updateBlurBackground() {
    }

    /**
     * 尝试设置拖动视图动态模糊处理
     */
    default void trySettingDragViewBackgroundDynamicBlur(IDragView iDragView) {
    }

    /**
     * 刷新视图位图
     */
    default void refreshViewBitmap(Canvas canvas) {
    }
}
