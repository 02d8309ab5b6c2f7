package com.hihonor.android.launcher.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.android.launcher3.icons.GraphicsUtils;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Settings;

/**
 * GraphicUtil
 * 1. handle rect
 * 2. shape path
 * 3. bitmap/drawable basic operation
 */
public class GraphicUtil {
    private static final String TAG = "GraphicUtil ";

    private static final float CURVE_ORIGIN_CORNER = 1.0f;

    private static final float CURVE_BORDER_PEAK = 1.9f;

    private static final float CURVE_BORDER_STEEP = 1.1f;

    private static final int CURVE_FIRST_POINT = 0;

    private static final int DEFAULT_ROTATE_ANGLE = 45;

    /**
     * insetRect
     * Reduce the rect combination of two rects. This applies to situations where the drawing area is reduced
     * due to oversized shadows or special color blocks
     *
     * @param src   src
     * @param inset inset
     */
    public static void insetRect(Rect src, Rect inset) {
        if (src == null || inset == null) {
            Logger.warn(TAG, "insetRect. Null params.");
            return;
        }
        // Left and top move inward but are clamped at right and bottom, so an inset wider than the
        // rect collapses it. For example, (0,0,10,10) with left inset 15 gives left = 10.
        src.left = src.right < src.left + inset.left ? src.right : src.left + inset.left;
        src.top = src.bottom < src.top + inset.top ? src.bottom : src.top + inset.top;

        // if rect coordinate revered, will notify crash.
        src.right = src.left <= src.right - inset.right ? src.right - inset.right : src.left;
        src.bottom = src.top <= src.bottom - inset.bottom ? src.bottom - inset.bottom : src.top;
    }

    /**
     * scaleRect
     *
     * @param src rect
     * @param proportion ratio
     */
    public static void scaleRect(Rect src, float proportion) {
        if (src == null) {
            Logger.warn(TAG, "scaleRect. Null params.");
            return;
        }
        if (proportion == 1.0f) {
            return;
        }
        // Adding 0.5 before the int cast rounds to nearest only for non-negative values. Negatives
        // round upward: -4.7 becomes -4, not -5. This matters for the centered rects passed in by
        // scaleRectAboutCenter.
        src.left = (int) (src.left * proportion + 0.5f);
        src.top = (int) (src.top * proportion + 0.5f);
        src.right = (int) (src.right * proportion + 0.5f);
        src.bottom = (int) (src.bottom * proportion + 0.5f);
    }

    /**
     * scaleRectAboutCenter
     *
     * @param src src
     * @param scale scale
     */
    public static void scaleRectAboutCenter(Rect src, float scale) {
        if (scale == 1.0f || src == null) {
            return;
        }
        int dx = src.centerX();
        int dy = src.centerY();
        // Moving the integer center to the origin makes scaling keep the center fixed. Odd sizes
        // use the truncated center, so the result can shift by up to one pixel.
        src.offset(-dx, -dy);
        scaleRect(src, scale);
        src.offset(dx, dy);
    }

    /**
     * scaleRectForDirection
     *
     * @param src src
     * @param scale scale
     * @param isHorizontal true scales top and bottom, false scales left and right
     */
    public static void scaleRectForDirection(Rect src, float scale, boolean isHorizontal) {
        if (src == null) {
            return;
        }
        int centerX = src.centerX();
        int centerY = src.centerY();
        // When true, only the vertical extent (top/bottom) is scaled. The int casts truncate
        // rather than round, unlike scaleRect.
        if (isHorizontal) {
            src.top = (int) (centerY - (centerY - src.top) * scale);
            src.bottom = (int) (centerY + (src.bottom - centerY) * scale);
        } else {
            src.left = (int) (centerX - (centerX - src.left) * scale);
            src.right = (int) (centerX + (src.right - centerX) * scale);
        }
    }

    /**
     * scaleRectAboutCenter
     *
     * @param src src
     * @param scale scale
     */
    public static void scaleRectAboutCenter(RectF src, float scale) {
        if (scale == 1.0f || src == null) {
            return;
        }
        float dx = src.centerX();
        float dy = src.centerY();
        src.offset(-dx, -dy);
        src.left *= scale;
        src.top *= scale;
        src.right *= scale;
        src.bottom *= scale;
        src.offset(dx, dy);
    }

    /**
     * drawG2Round
     *
     * @param canvas canvas
     * @param paint paint
     * @param w w
     * @param h h
     * @param r r
     */
    public static void drawG2Round(Canvas canvas, Paint paint, final int w, final int h, float r) {
        if (canvas == null || paint == null) {
            return;
        }
        // On devices where G2 is disabled, a plain circular rounded rect with radius r is drawn
        // instead.
        if (isG2Disable()) {
            canvas.drawRoundRect(0, 0, w, h, r, r, paint);
            return;
        }
        Path round = new Path();
        round.reset();
        createFirstCurve(w, h, round, r);
        canvas.drawPath(round, paint);
    }

    /**
     * drawG2Round
     *
     * @param canvas canvas
     * @param paint paint
     * @param rectf rectf
     * @param r r
     */
    public static void drawG2Round(Canvas canvas, Paint paint, RectF rectf, float r) {
        if (canvas == null || rectf == null || paint == null) {
            return;
        }
        try {
            if (isG2Disable()) {
                canvas.drawRoundRect(rectf, r, r, paint);
                return;
            }
            Path round = new Path();
            round.reset();
            // The size is truncated to int. The path is built at the origin and then translated to
            // the rect's top-left corner.
            createFirstCurve((int) rectf.width(), (int) rectf.height(), round, r);
            Matrix matrix = new Matrix();
            matrix.preTranslate(rectf.left, rectf.top);
            round.transform(matrix);
            canvas.drawPath(round, paint);
        } catch (IllegalArgumentException e) {
            Logger.warn(TAG, "drawG2Round IllegalArgumentException, Software rendering doesn't support hardware bitmaps.");
        } catch (Exception e) {
            Logger.warn(TAG, "drawG2Round exception.");
        }
    }

    /**
     * is bitmap legal
     *
     * @param bitmap bitmap
     * @return boolean
     */
    public static boolean isBitmapLegal(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }

    /**
     * Flattens the source bitmap into a byte streams.
     *
     * @param source The bitmap to flatten.
     * @return A byte array containing the raw bitmap data.
     */
    public static byte[] flattenBitmap(Bitmap source) {
        return GraphicsUtils.flattenBitmap(source);
    }

    /**
     * Use drawable info to get bitmap. If drawable is null, it can not be converted to bitmap.
     *
     * @param drawable drawable
     * @return bitmap
     */
    @Nullable
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // Drawables without an intrinsic size report -1, so this returns null for them.
        return drawableToBitmap(drawable, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    /**
     * Use specified info and drawable to get bitmap. If drawable is null, bitmap can not be obtained.
     *
     * @param drawable drawable
     * @param width width
     * @param height height
     * @return bitmap
     */
    @Nullable
    public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        if (drawable == null || width <= 0 || height <= 0) {
            return null;
        }
        // Only fully opaque drawables get RGB_565, which has no alpha channel. Anything
        // translucent or transparent keeps ARGB_8888.
        Bitmap.Config config = (drawable.getOpacity() != PixelFormat.OPAQUE) ?
            Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        canvas.setBitmap(null);

        return bitmap;
    }

    /**
     * Render diff size drawable into a bitmap.
     *
     * @param drawable drawable
     * @param bitmap bitmap
     * @param scale scale
     * @param newBounds newBounds
     * @param tint -1 is normal
     */
    public static void renderDrawableOnBitmap(
            Drawable drawable, Bitmap bitmap, float scale, Rect newBounds, int tint) {
        if (bitmap == null || drawable == null || newBounds == null) {
            return;
        }
        Canvas canvas = new Canvas(bitmap);
        // The canvas scale also applies to newBounds. Bounds 0..50 with scale 2 fill 0..100 bitmap
        // pixels.
        canvas.scale(scale, scale);
        Rect oldBounds = drawable.copyBounds();
        drawable.setBounds(newBounds);
        drawable.draw(canvas);
        // Restores the caller's bounds, so the drawable is left as it was found.
        drawable.setBounds(oldBounds);
        // MULTIPLY covers the whole bitmap, not just the drawn area. The -1 sentinel is opaque
        // white, which would leave pixels unchanged anyway.
        if (tint != -1 ) {
            canvas.drawColor(tint, PorterDuff.Mode.MULTIPLY);
        }
        canvas.setBitmap(null);
    }

    /**
     * isG2Disable
     *
     * @return boolean
     */
    public static boolean isG2Disable() {
        return RoPropConstant.IS_G2_DISABLE || Settings.isLiteDevice();
    }

    /**
     * Builds one closed clockwise contour inside (0,0,w,h): top-left, top-right, bottom-right,
     * bottom-left corner. Each corner starts where the straight edge from the previous corner
     * ends, so the order is fixed. Straight edges have positive length only while 2*r ≤ w and 2*r
     * ≤ h.
     */
    public static void createFirstCurve(int w, int h, Path round, float r) {
        float corner = r * CURVE_ORIGIN_CORNER;
        float steep = corner / CURVE_BORDER_STEEP;
        float peak = corner / CURVE_BORDER_PEAK;
        // With r = 19: corner 19, steep ≈ 17.27, peak 10, middle 5. The two segments meet at
        // (middle, middle).
        float middle = peak / 2;

        // start point followed by the control and end points of two cubic segments
        float[] addBasePoints = new float[]{
            0f, corner, 0f, steep, 0f, peak, middle, middle, peak, 0f, steep, 0f, corner, 0f
        };
        Matrix matrix = new Matrix();
        drawG2Curve(addBasePoints, CURVE_FIRST_POINT, round);

        matrix.reset();
        // Rotating 45°, mirroring x and rotating back reflects across y = x. Mirroring about w/2
        // then places the arc from (w-corner,0) to (w,corner).
        matrix.setRotate(DEFAULT_ROTATE_ANGLE);
        matrix.postScale(-1, 1);
        matrix.postRotate(-DEFAULT_ROTATE_ANGLE);
        matrix.postTranslate(-w / 2f, 0);
        matrix.postScale(-1, 1);
        matrix.postTranslate(w / 2f, 0);
        float[] pointsLeft = new float[addBasePoints.length];
        matrix.mapPoints(pointsLeft, addBasePoints);
        drawG2Curve(pointsLeft, CURVE_FIRST_POINT + 1, round);

        matrix.reset();
        // Mirroring about both w/2 and h/2 gives the bottom-right arc, from (w,h-corner) to
        // (w-corner,h).
        matrix.postTranslate(-w / 2f, 0);
        matrix.postScale(-1, 1);
        matrix.postTranslate(w / 2f, 0);
        matrix.postTranslate(0, -h / 2f);
        matrix.postScale(1, -1);
        matrix.postTranslate(0, h / 2f);
        float[] pointsBottom = new float[addBasePoints.length];
        matrix.mapPoints(pointsBottom, addBasePoints);
        drawG2Curve(pointsBottom, CURVE_FIRST_POINT + 2, round);

        matrix.reset();
        // Reflecting across y = x, then mirroring about h/2, gives the bottom-left arc, from
        // (corner,h) to (0,h-corner). The close() call then draws the left edge.
        matrix.setRotate(DEFAULT_ROTATE_ANGLE);
        matrix.postScale(-1, 1);
        matrix.postRotate(-DEFAULT_ROTATE_ANGLE);
        matrix.postTranslate(0, -h / 2f);
        matrix.postScale(1, -1);
        matrix.postTranslate(0, h / 2f);
        float[] pointsLeftBottom = new float[addBasePoints.length];
        matrix.mapPoints(pointsLeftBottom, addBasePoints);
        drawG2Curve(pointsLeftBottom, CURVE_FIRST_POINT + 2, round);
        round.close();
    }

    public static void drawG2Curve(float[] pointsLeft, int step, Path round) {
        // Needs at least 14 floats: a start point plus two cubic segments of three points each.
        // Only step 0 starts a new contour; any other value joins the arc to the current point
        // with a straight line.
        if (step == CURVE_FIRST_POINT) {
            round.moveTo(pointsLeft[0], pointsLeft[1]);
        } else {
            round.lineTo(pointsLeft[0], pointsLeft[1]);
        }
        round.cubicTo(pointsLeft[2], pointsLeft[3], pointsLeft[4], pointsLeft[5], pointsLeft[6], pointsLeft[7]);
        round.cubicTo(pointsLeft[8], pointsLeft[9], pointsLeft[10], pointsLeft[11], pointsLeft[12], pointsLeft[13]);
    }

    public static void offsetPoints(float[] xys, float dx, float dy) {
        if (xys == null) {
            return;
        }
        // Values are read as x,y pairs; a trailing odd value is left unchanged.
        for (int i = 0; i < xys.length - 1; i += 2) {
            xys[i] += dx;
            xys[i + 1] += dy;
        }
    }
}
