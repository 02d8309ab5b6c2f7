package com.hihonor.appmarket.topapps.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

@Keep
public interface IconWrapper {

    /**
     * @param context   context
     * @param src       src bitmap
     * @param packageName package name of the icon
     * @param isDefault is default icon
     * @param isCycle   is cycle icon
     */
    @Nullable
    Bitmap wrap(Context context, Bitmap src, String packageName, boolean isDefault, boolean isCycle);

    /**
     * @return 默认图标
     */
    int getDefaultIconResId();

    /**
     * @return 默认图标
     */
    @Nullable
    Drawable getDefaultIcon(Context context);
}
