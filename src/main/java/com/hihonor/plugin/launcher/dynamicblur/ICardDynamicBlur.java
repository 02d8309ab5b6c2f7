/*
 * Gathers the dynamic-blur controls a card view uses: a temporary-static flag, blur parameters
 * passed through IBlurParamsWrapper, layer-blur switches and background bitmap creation. The
 * default setters store nothing. So setIsTempStatic and setLayerBlur have no effect on
 * isTempStatic and getLayerBlur, which stay false unless each pair is overridden together.
 */
package com.hihonor.plugin.launcher.dynamicblur;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.Optional;

/**
 * 卡片动态模糊
 */
public interface ICardDynamicBlur {
    /**
     * 是否临时静态
     */
    default boolean isTempStatic() {
        return false;
    }

    /**
     * 设置临时静态
     */
    default void setIsTempStatic(boolean isTempStatic) {
    }

    /**
     * setCardOutlineProvider
     */
    default void setCardOutlineProvider(View view, Rect previewRect, float alpha) {
    }

    /**
     * 设置模糊背景类型
     */
    default void setBlurBackgroundType(View view, Drawable dragOutlineDrawable, boolean isTempBlackCardStyle,
            int blurScale) {
    }

    /**
     * setBlurParams
     */
    default void setBlurParams(View view, IBlurParamsWrapper blurParamsWrapper) {
    }

    /**
     * getParametersEx
     */
    default IBlurParamsWrapper getParametersEx(boolean isTempStatic) {
        // Returns null by default, so passing this result straight to setBlurParams hands that
        // method a null wrapper.
        return null;
    }

    /**
     * 动态模糊
     */
    default boolean viewDynamicBlur(View childView, Rect textPreviewRect, float blurCornerRadius) {
        // The false default reports that no blur was applied to the child view.
        return false;
    }

    /**
     * 支持动态模糊
     */
    default boolean isSupportDynamicBlur() {
        return false;
    }

    /**
     * 设置分层模糊
     */
    default void setLayerBlur(boolean isLayerBlur) {
    }

    /**
     * 为视图设置分层模糊
     */
    default void setLayerBlur(View view, boolean isLayerBlur) {
    }

    /**
     * removeViewDynamicBlur
     */
    default void removeViewDynamicBlur(View view) {
    }

    /**
     * 切换背景类型
     */
    default void switchBackgroundType(int blurScale) {
    }

    /**
     * getLayerBlur
     */
    default boolean getLayerBlur() {
        return false;
    }

    /**
     * 创建背景位图
     */
    default Optional<Bitmap> createBackgroundBitmap(Rect dragViewVisualCenter) {
        // Returns an empty Optional rather than null, so callers unwrap it with isPresent or
        // orElse instead of a null check.
        return Optional.empty();
    }

    /**
     * verifyAndCorrectBackgroundRect
     */
    default void verifyAndCorrectBackgroundRect(Bitmap mBackgroundBitmap, Rect mBackgroundBitmapRect) {
    }

    /**
     * 支持文件夹动态模糊
     */
    default boolean isSupportSmallFolderDynamicBlur() {
        return false;
    }
}
