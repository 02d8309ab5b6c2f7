package com.hihonor.android.launcher.popup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.hihonor.android.launcher.FastBitmapDrawable;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.widget.effect.engine.HwBlurEngine;

/**
 * The frosted background of popups: a blurred picture of the desktop, taken when the popup
 * opens. Each popup gets the part of it that lies under the popup, so the popup looks like
 * frosted glass over the desktop.
 */
public final class PopupBlurBgHelper {
    private static final String TAG = "PopupBlurBgHelper";

    private static final Object LOCK = new Object();

    private static Bitmap sBlurScreenshot;

    private PopupBlurBgHelper() {
    }

    /**
     * Takes and blurs the picture of the desktop.
     */
    public static void saveAScreenshot(Context context) {
        Launcher launcher = Launcher.getLauncher(context);
        if (launcher == null || launcher.getDragLayer() == null) {
            return;
        }
        Bitmap bitmap = Utilities.getBlurDraglayerCache(launcher);
        synchronized (LOCK) {
            sBlurScreenshot = bitmap;
        }
    }

    /**
     * The whole blurred desktop, for the dimmed layer behind a popup; null before a picture is
     * taken.
     */
    public static Drawable getBlurWithScaledIcon() {
        Launcher launcher = Launcher.getLauncher();
        synchronized (LOCK) {
            if (launcher == null || sBlurScreenshot == null || sBlurScreenshot.isRecycled()) {
                return null;
            }
            return new BitmapDrawable(launcher.getResources(), sBlurScreenshot);
        }
    }

    /**
     * Gives the view the part of the blurred desktop under the screen rect (left, top, width,
     * height) as its background.
     */
    public static void setBlurBgToChild(View child, int left, int top, int width, int height) {
        Launcher launcher = Launcher.getLauncher();
        if (child == null || launcher == null || width <= 0 || height <= 0) {
            return;
        }
        Bitmap crop;
        synchronized (LOCK) {
            if (sBlurScreenshot == null || sBlurScreenshot.isRecycled()) {
                Logger.warn(TAG, "setBlurBgToChild: no screenshot");
                return;
            }
            View dragLayer = launcher.getDragLayer();
            int screenWidth = Math.max(1, dragLayer.getWidth());
            int screenHeight = Math.max(1, dragLayer.getHeight());
            float scaleX = (float) sBlurScreenshot.getWidth() / screenWidth;
            float scaleY = (float) sBlurScreenshot.getHeight() / screenHeight;
            Rect src = new Rect((int) (left * scaleX), (int) (top * scaleY),
                    (int) ((left + width) * scaleX), (int) ((top + height) * scaleY));
            if (!src.intersect(0, 0, sBlurScreenshot.getWidth(), sBlurScreenshot.getHeight()) || src.isEmpty()) {
                return;
            }
            crop = Bitmap.createBitmap(sBlurScreenshot, src.left, src.top, src.width(), src.height());
        }
        child.setBackground(new BitmapDrawable(child.getResources(), Bitmap.createScaledBitmap(crop, width, height,
                true)));
    }

    /**
     * A blurred picture of the desktop at the given alpha (0 to 1), blurred with the radius on a
     * copy downscaled by scale (e.g. 0.1 for a tenth).
     */
    public static Drawable getPopupBlurBg(float alpha, int blurRadius, float scale) {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null || launcher.getDragLayer() == null) {
            return null;
        }
        int downscale = scale <= 0f || scale >= 1f ? 1 : Math.round(1f / scale);
        Bitmap bitmap = HwBlurEngine.blur(launcher.getDragLayer(), blurRadius, downscale);
        if (bitmap == null) {
            return null;
        }
        // The card panel takes it as a FastBitmapDrawable.
        FastBitmapDrawable drawable = new FastBitmapDrawable(bitmap, 1f);
        drawable.setAlpha((int) (Math.max(0f, Math.min(1f, alpha)) * 255));
        return drawable;
    }

    /**
     * Forgets the picture when the popup closes (the blur cache of the drag layer keeps it as
     * long as memory allows).
     */
    public static void recycleBlurCache() {
        synchronized (LOCK) {
            sBlurScreenshot = null;
        }
    }
}
