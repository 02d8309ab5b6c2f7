/*
 * Declares the time and date component hook; by default it offers no view and asking for blur does
 * nothing.
 */
package com.hihonor.plugin.launcher.outside;

import android.view.View;

/**
 * 时间日期组件
 */
public interface IOutsideHomeTimeDateContainer {
    /**
     * 临屏高斯模糊返回View用于加入hiboard
     *
     * @return View
     */
    default View getView() {
        return null;
    }

    /**
     * 临屏设置是否需要高斯模糊
     */
    default void setBlurText() {
    }
}
