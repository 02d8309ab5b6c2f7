package com.hihonor.android.launcher.layout.policy;

import android.content.Context;

import com.hihonor.android.launcher.layout.LayoutConfig;
import com.hihonor.android.launcher.layout.model.LauncherLayoutInfo;

/**
 * WideEdgeReactLayoutPolicy 宽边界设备的布局策略
 */
public class WideEdgeReactLayoutPolicy extends ReactLayoutPolicy {
    /**
     * calc workspace padding bottom.
     *
     * 计算WorkerSpace距离屏幕底边的距离
     * @param layoutInfo layoutInfo
     * @param layoutConfig layoutConfig
     * @param context context
     * @return distance
     */
    @Override
    public float calcWorkspacePaddingBottom(LauncherLayoutInfo layoutInfo,
            LayoutConfig layoutConfig, Context context) {
        // Delegates unchanged, so wide-edge devices currently get the same bottom padding as the
        // base policy.
        return super.calcWorkspacePaddingBottom(layoutInfo, layoutConfig, context);
    }

    /**
     * calc workspace padding top.
     *
     * 计算WorkerSpace距离屏幕顶边的距离
     * @param layoutInfo layoutInfo
     * @param layoutConfig layoutConfig
     * @param context context
     * @return distance
     */
    @Override
    public float calcWorkspacePaddingTop(LauncherLayoutInfo layoutInfo, LayoutConfig layoutConfig,
            Context context) {
        // Delegates unchanged as well. The override exists only as a place to change the top
        // padding for wide-edge devices.
        return super.calcWorkspacePaddingTop(layoutInfo, layoutConfig, context);
    }
}
