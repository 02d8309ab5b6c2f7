/*
 * Forwards plugin requests for mark-container icons and bitmaps to MarkBitmapUtils, with no state
 * of its own. The two getIconForMarkContainer overloads differ only in whether an icon scale is
 * passed. The container methods accept any number of confirm icons as varargs and hand that array
 * on as is.
 */
package com.hihonor.android.plugin.service.Impl;

import android.content.Context;
import android.graphics.Bitmap;

import com.hihonor.android.launcher.MarkBitmapUtils;
import com.hihonor.plugin.launcher.icon.IMarkBitmap;

public class PluginMarkBitmapImpl implements IMarkBitmap {

    @Override
    public Bitmap getIconForMarkContainer(Context context, int iconSize, float iconScale) {
        return MarkBitmapUtils.getIconForMarkContainer(context, iconSize, iconScale);
    }

    @Override
    public Bitmap getIconForMarkContainer(Context context, int iconSize) {
        return MarkBitmapUtils.getIconForMarkContainer(context, iconSize);
    }

    @Override
    public Bitmap getMarkContainerBitmap(Context context, Bitmap... confirmIcon) {
        return MarkBitmapUtils.getMarkContainerBitmap(context, confirmIcon);
    }

    @Override
    public Bitmap getMarkContainerForMaliciousApp(Context context, Bitmap... confirmIcon) {
        return MarkBitmapUtils.getMarkContainerForMaliciousApp(context, confirmIcon);
    }
}
