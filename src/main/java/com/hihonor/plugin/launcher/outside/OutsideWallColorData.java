/*
 * Holds the text colour and the shadow settings (radius, x and y offset, colour) used to draw time
 * and date text over a wallpaper. The constructor sets every value and the setters can change any
 * of them later, so an instance is mutable and every holder of it sees the changes. The two
 * factories build white text with the same default shadow: one is fully opaque and the other uses
 * the alpha DEFAULT_DATE_ALPHA. toString joins every field for logging.
 */
package com.hihonor.plugin.launcher.outside;

import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

/**
 * 临屏文字的相关参数，对应上述接口的方法
 */

public class OutsideWallColorData {
    /**
     * Packed ARGB colour int, as produced by android.graphics.Color.
     */
    private int mTextColor;
    private float mShadowRadius;
    private float mShadowDx;
    private float mShadowDy;
    private int mShadowColor;
    /**
     * Alpha from 0 to 255 for the date text in getAlphaColorData; 209 of 255 is about 82% opacity.
     */
    public static final int DEFAULT_DATE_ALPHA = 209;
    private static final float DEFAULT_SHADOW_DX = 2f; // 默认时间日期文字阴影x值
    private static final float DEFAULT_SHADOW_DY = 0f; // 默认时间日期文字阴影y值
    private static final float DEFAULT_SHADOW_RADIUS = 6f; // 默认时间日期文字阴影radius值
    /**
     * ARGB with alpha 0x32 (50 of 255, about 20%) over black, which gives a faint dark shadow.
     */
    private static final int DEFAULT_SHADOW_COLOR = 0x32000000; // 默认时间日期文字阴影color值

    /**
     * 构造函数
     *
     * @param textcolor     文字颜色
     * @param shadowRaddius 阴影半径
     * @param dx            x轴偏移量
     * @param dy            y轴偏移量
     * @param shadowColor   阴影颜色
     */
    public OutsideWallColorData(int textcolor, float shadowRaddius, float dx, float dy, int shadowColor) {
        this.mTextColor = textcolor;
        this.mShadowRadius = shadowRaddius;
        this.mShadowDx = dx;
        this.mShadowDy = dy;
        this.mShadowColor = shadowColor;
    }

    /**
     * 设置文字颜色值
     *
     * @param color 颜色值
     */
    public void setTextColor(int color) {
        this.mTextColor = color;
    }

    /**
     * 设置阴影半径
     *
     * @param radius 阴影半径
     */
    public void setShadowRadius(float radius) {
        this.mShadowRadius = radius;
    }

    /**
     * 设置阴影颜色
     *
     * @param color 颜色值
     */
    public void setShadowColor(int color) {
        this.mShadowColor = color;
    }


    /**
     * 设置x轴偏移量
     *
     * @param dx x轴偏移量
     */
    public void setShadowDx(float dx) {
        this.mShadowDx = dx;
    }

    /**
     * 设置y轴偏移量
     *
     * @param dy y轴偏移量
     */
    public void setShadowDy(float dy) {
        this.mShadowDy = dy;
    }

    /**
     * 获取文字颜色值
     *
     * @return 颜色值
     */
    public int getTextColor() {
        return mTextColor;
    }

    /**
     * 获取阴影半径值
     *
     * @return 值
     */
    public float getShadowRadius() {
        return mShadowRadius;
    }

    /**
     * 获取阴影颜色值
     *
     * @return 值
     */
    public int getShadowColor() {
        return mShadowColor;
    }

    /**
     * 获取x轴阴影偏移值
     *
     * @return 值
     */
    public float getShadowDx() {
        return mShadowDx;
    }

    /**
     * 获取y轴阴影偏移值
     *
     * @return 值
     */
    public float getShadowDy() {
        return mShadowDy;
    }

    /**
     * 返回默认壁纸下文字阴影及其位置数据
     *
     * @return 默认数据
     */
    public static OutsideWallColorData getDefaultColorData() {
        // Each call returns a new instance, so a caller can change it with the setters without
        // affecting other users.
        return new OutsideWallColorData(Color.WHITE, DEFAULT_SHADOW_RADIUS, DEFAULT_SHADOW_DX,
                DEFAULT_SHADOW_DY, DEFAULT_SHADOW_COLOR);
    }

    /**
     * 取默认时间日期文字阴影加上指定的时间日期文字透明度
     *
     * @return 默认数据
     */
    public static OutsideWallColorData getAlphaColorData() {
        // setAlphaComponent replaces only the alpha byte, so white 0xFFFFFFFF with 209 (0xD1)
        // becomes 0xD1FFFFFF.
        int color = ColorUtils.setAlphaComponent(Color.WHITE, DEFAULT_DATE_ALPHA);
        return new OutsideWallColorData(color, DEFAULT_SHADOW_RADIUS, DEFAULT_SHADOW_DX,
                DEFAULT_SHADOW_DY, DEFAULT_SHADOW_COLOR);
    }

    @Override
    public String toString() {
        // Labels and values run together with no separator, so the default white data prints as
        // "textcolor = -1shadowRadius = 6.0dx = 2.0...".
        String dataTostring = "textcolor = " + mTextColor + "shadowRadius = " + mShadowRadius + "dx = "
                + mShadowDx + "dy = " + mShadowDy + "shadowColor = " + mShadowColor;
        return dataTostring;
    }

}
