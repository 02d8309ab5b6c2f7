/*
 * Stand-in for the device OS framework's widget.effect.engine.HwBlurEngine (static blur of
 * pictures and views). The picture is scaled down, box blurred (two passes each way) and scaled
 * back to its size. The blur type of the static parameters (the light or dark blur material of the
 * device) is not known here, so both blur alike.
 */
package com.hihonor.android.widget.effect.engine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.hihonor.android.view.HnStaticBlurParamsEx;

public class HwBlurEngine {
    private static final int STATIC_BLUR_RADIUS = 60;
    private static final int STATIC_BLUR_DOWNSCALE = 8;

    public static Bitmap blur(Bitmap bitmap, int width, int height, HnStaticBlurParamsEx params) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return null;
        }
        Bitmap sized = Bitmap.createScaledBitmap(bitmap, width, height, true);
        Bitmap result = blur(sized, STATIC_BLUR_RADIUS, STATIC_BLUR_DOWNSCALE);
        if (sized != bitmap) {
            sized.recycle();
        }
        return result;
    }

    /**
     * Blurs what the view draws now; null when it has no size yet.
     */
    public static Bitmap blur(View view, int radius, int downscale) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        Bitmap result = blur(shot, radius, downscale);
        shot.recycle();
        return result;
    }

    /**
     * A new blurred bitmap of the source's size; radius in source pixels.
     */
    public static Bitmap blur(Bitmap bitmap, int radius, int downscale) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        int scale = Math.max(1, downscale);
        int width = Math.max(1, bitmap.getWidth() / scale);
        int height = Math.max(1, bitmap.getHeight() / scale);
        Bitmap small = Bitmap.createScaledBitmap(bitmap, width, height, true);
        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        if (small != bitmap) {
            small.recycle();
        }
        int smallRadius = Math.max(1, radius / scale);
        int[] tmp = new int[pixels.length];
        for (int pass = 0; pass < 2; pass++) {
            boxBlur(pixels, tmp, width, height, smallRadius, true);
            boxBlur(tmp, pixels, width, height, smallRadius, false);
        }
        Bitmap blurred = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        Bitmap result = Bitmap.createScaledBitmap(blurred, bitmap.getWidth(), bitmap.getHeight(), true);
        if (result != blurred) {
            blurred.recycle();
        }
        return result;
    }

    /**
     * One box pass along rows (horizontal) or columns, edges clamped.
     */
    private static void boxBlur(int[] in, int[] out, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int window = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            long a = 0;
            long r = 0;
            long g = 0;
            long b = 0;
            for (int i = -radius; i <= radius; i++) {
                int c = in[index(line, clamp(i, length), width, horizontal)];
                a += c >>> 24;
                r += (c >> 16) & 0xFF;
                g += (c >> 8) & 0xFF;
                b += c & 0xFF;
            }
            for (int i = 0; i < length; i++) {
                out[index(line, i, width, horizontal)] = (int) (((a / window) << 24) | ((r / window) << 16)
                        | ((g / window) << 8) | (b / window));
                int leaving = in[index(line, clamp(i - radius, length), width, horizontal)];
                int entering = in[index(line, clamp(i + radius + 1, length), width, horizontal)];
                a += (entering >>> 24) - (leaving >>> 24);
                r += ((entering >> 16) & 0xFF) - ((leaving >> 16) & 0xFF);
                g += ((entering >> 8) & 0xFF) - ((leaving >> 8) & 0xFF);
                b += (entering & 0xFF) - (leaving & 0xFF);
            }
        }
    }

    private static int index(int line, int pos, int width, boolean horizontal) {
        return horizontal ? line * width + pos : pos * width + line;
    }

    private static int clamp(int pos, int length) {
        return Math.max(0, Math.min(length - 1, pos));
    }
}
