package com.hihonor.android.launcher.pdk.interf;

import android.content.Context;
import android.graphics.Bitmap;

import com.hihonor.android.launcher.pdk.annotation.PluginDependClass;
import com.hihonor.android.launcher.pdk.view.IAppInfo;

/**
 * mark bitmap interface
 */
@PluginDependClass
public interface IMarkBitmap {
    /**
     * getMarkContainerBitmap
     *
     * @param context context
     * @param bitmaps bitmaps
     * @return getMarkContainerBitmap bitmap
     */
    Bitmap getMarkContainerBitmap(Context context, Bitmap... bitmaps);

    /**
     * getIconForMarkContainer
     *
     * @param context context
     * @param id id
     * @return Bitmap
     */
    Bitmap getIconForMarkContainer(Context context, int id);

    /**
     * getIconForMarkContainer
     *
     * @param context context
     * @param id id
     * @param density density
     * @return Bitmap
     */
    Bitmap getIconForMarkContainer(Context context, int id, float density);

    /**
     * getMarkContainerForMaliciousApp
     *
     * @param context context
     * @param bitmaps bitmaps
     * @return getMarkContainerForMaliciousApp Bitmap
     */
    Bitmap getMarkContainerForMaliciousApp(Context context, Bitmap... bitmaps);

    /**
     * addOrRemoveMarkIconInContainer
     *
     * @param itemInfo itemInfo
     * @param handleType handleType
     */
    void addOrRemoveMarkIconInContainer(IAppInfo itemInfo, String handleType);

    /**
     * compoundMarkContainerBitmap
     *
     * @param itemInfo itemInfo
     */
    void compoundMarkContainerBitmap(IAppInfo itemInfo);
}
