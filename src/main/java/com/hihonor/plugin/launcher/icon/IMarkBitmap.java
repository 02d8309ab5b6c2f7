package com.hihonor.plugin.launcher.icon;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 业务角标
 */
public interface IMarkBitmap {
    /**
     * 获取底座，杂图标，角标绘制之后的Bitmap对象
     *
     * @param context     Context
     * @param layers      Bitmap
     * @return Bitmap
     */
    default Bitmap getMarkContainerBitmap(Context context, Bitmap... layers) {
        // With no layers passed, the varargs array is empty, not null. Both builders return null
        // by default.
        return null;
    }

    /**
     * 获取底座，杂图标，角标绘制之后的Bitmap对象
     *
     * @param context     Context
     * @param layers      Bitmap
     * @return Bitmap
     */
    default Bitmap getMarkContainerForMaliciousApp(Context context, Bitmap... layers) {
        return null;
    }

    /**
     * 抖动视图，获取新容器（白色容器）对象，用于处理标记动画
     *
     * @return Bitmap
     */
    default Bitmap getIconForMarkContainer(Context context, int iconShape) {
        return null;
    }

    /**
     * This overload takes an explicit maximum icon size and also returns null by default.
     */
    default Bitmap getIconForMarkContainer(Context context, int iconShape, float maxIconSize) {
        return null;
    }
}
