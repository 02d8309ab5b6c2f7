package com.hihonor.android.launcher.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Draws an icon again over its own soft shadows: an ambient one all around and a key one a little
 * below, both blurred from the icon's alpha. The sizes follow the icon's size, so a shadow looks
 * the same at every icon size.
 */
public class ShadowGenerator {
    private static final float BLUR_FACTOR = 0.5f / 48;

    private static final float KEY_SHADOW_DISTANCE = 1f / 48;

    private static final int KEY_SHADOW_ALPHA = 61;

    private static final int AMBIENT_SHADOW_ALPHA = 30;

    private static ShadowGenerator sInstance;

    private final Paint mBlurPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    private final Paint mDrawPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    private ShadowGenerator() {
    }

    public static synchronized ShadowGenerator getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ShadowGenerator();
        }
        return sInstance;
    }

    /**
     * A new bitmap of the same size holding the icon over its shadows.
     *
     * @param icon the icon
     * @return the icon with shadows, or the icon itself when it is empty
     */
    public synchronized Bitmap recreateIcon(Bitmap icon) {
        if (icon == null || icon.getWidth() <= 0 || icon.getHeight() <= 0) {
            return icon;
        }
        int size = Math.max(icon.getWidth(), icon.getHeight());
        float blurRadius = Math.max(1f, size * BLUR_FACTOR);
        mBlurPaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
        int[] offset = new int[2];
        Bitmap shadow = icon.extractAlpha(mBlurPaint, offset);

        Bitmap result = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        mDrawPaint.setColor(Color.argb(AMBIENT_SHADOW_ALPHA, 0, 0, 0));
        canvas.drawBitmap(shadow, offset[0], offset[1], mDrawPaint);
        mDrawPaint.setColor(Color.argb(KEY_SHADOW_ALPHA, 0, 0, 0));
        canvas.drawBitmap(shadow, offset[0], offset[1] + size * KEY_SHADOW_DISTANCE, mDrawPaint);
        mDrawPaint.setColor(Color.BLACK);
        canvas.drawBitmap(icon, 0, 0, mDrawPaint);
        shadow.recycle();
        canvas.setBitmap(null);
        return result;
    }
}
