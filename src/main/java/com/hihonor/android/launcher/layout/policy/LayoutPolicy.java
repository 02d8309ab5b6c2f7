package com.hihonor.android.launcher.layout.policy;

import android.content.Context;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.layout.LayoutConfig;
import com.hihonor.android.launcher.layout.model.LauncherLayoutInfo;

/**
 * 布局定义策略接口
 */
public interface LayoutPolicy {
    /**
     * Interface fields are implicitly public static final, so every implementation sees this same
     * value.
     */
    boolean IS_UX_REVIEW_ON = false;

    /**
     * 布局策略名字
     * @return String
     */
    String getName();

    /**
     * 构建当前配置下的布局
     * @param config 配置
     * @param context 屏幕环境管理
     * @return 布局
     */
    LauncherLayoutInfo calcLayoutModel(@NonNull LayoutConfig config, Context context);

    /**
     * 基于configuration变化后刷新目前已存在的布局信息，刷新参数
     *  -> 欲刷新的布局信息
     *  -> 代表变化的LayoutConfiguration信息
     *  -> Application环境
     *  @param layoutInfo 欲刷新的布局信息
     *  @param config 代表变化的LayoutConfiguration信息
     *  @param context Application环境
     */
    void refreshHotseatModel(LauncherLayoutInfo layoutInfo, @NonNull LayoutConfig config,
            Context context);
}
