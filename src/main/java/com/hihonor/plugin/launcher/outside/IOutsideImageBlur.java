package com.hihonor.plugin.launcher.outside;

import android.view.View;
import android.widget.TextView;

/**
 * 设置临屏高斯模糊的相关属性
 */
public interface IOutsideImageBlur {
    /**
     * 临屏高斯模糊返回壁纸的亮度，light or dark
     *
     * @return Mode
     */
    default int getWallpaperColorType() {
        // Defaults to 0; implementations decide which values mean light or dark.
        return 0;
    }

    /**
     * 获取壁纸背景色文字的透明度
     *
     * @return color
     */
    default OutsideWallColorData getTextAlphaColor() {
        // Defaults to null, so callers of setTextViewColor need a fallback such as
        // OutsideWallColorData.getDefaultColorData().
        return null;
    }

    /**
     * 设置文字颜色，和文字阴影
     *
     * @param textView      相关内容的view
     * @param colorData     相关属性值
     */
    default void setTextViewColor(TextView textView, OutsideWallColorData colorData) {
    }

    /**
     * 设置表层卡片的相关参数
     *
     * @param overlayView       包含相关属性的view
     */
    default void setBlurBackgroundPara(View overlayView) {
    }
}
