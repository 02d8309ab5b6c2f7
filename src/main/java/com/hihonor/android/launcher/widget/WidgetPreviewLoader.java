package com.hihonor.android.launcher.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.hihonor.android.launcher.IconCache;

/**
 * Makes the preview images of widgets for the widget lists: the provider's preview image, or
 * its icon when it has none. Made once by the application.
 */
public class WidgetPreviewLoader {
    private final Context mContext;

    private final IconCache mIconCache;

    public WidgetPreviewLoader(Context context, IconCache iconCache) {
        mContext = context;
        mIconCache = iconCache;
    }

    /**
     * Draws the preview at most maxWidth x maxHeight pixels, keeping its aspect ratio.
     */
    public Bitmap generateWidgetPreview(android.appwidget.AppWidgetProviderInfo info, int maxWidth, int maxHeight) {
        int density = mContext.getResources().getDisplayMetrics().densityDpi;
        Drawable drawable = info.loadPreviewImage(mContext, density);
        if (drawable == null) {
            drawable = info.loadIcon(mContext, density);
        }
        if (drawable == null) {
            return null;
        }
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        float scale = Math.min(1f, Math.min((float) maxWidth / width, (float) maxHeight / height));
        int outWidth = Math.max(1, (int) (width * scale));
        int outHeight = Math.max(1, (int) (height * scale));
        Bitmap bitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, outWidth, outHeight);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }
}
