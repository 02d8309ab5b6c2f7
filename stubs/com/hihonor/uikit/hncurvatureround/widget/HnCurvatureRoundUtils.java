/*
 * Stand-in for the UI kit's HnCurvatureRoundUtils (com.hihonor.uikit.hncurvatureround.widget):
 * rounded-rectangle paths and canvas clips. Type 0 gives circular corners; type 1 (the kit's
 * "curvature" corners) starts each corner earlier on the edges and bends it more gently, so the
 * edges flow into the corners without the visible kink of a circular arc.
 */
package com.hihonor.uikit.hncurvatureround.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import java.util.Arrays;

public final class HnCurvatureRoundUtils {
    public static final int TYPE_CIRCULAR = 0;
    public static final int TYPE_CURVATURE = 1;

    /** A curvature corner spans this many radii of each edge. */
    private static final float CURVATURE_EXTENT = 1.28f;
    /** Control points sit this share of the corner span from the corner point. */
    private static final float CURVATURE_CONTROL = 0.2f;
    /** Control share that makes a cubic match a quarter circle. */
    private static final float CIRCLE_CONTROL = 1.0f - 0.5523f;
    private static final int RADII_COUNT = 8;

    private HnCurvatureRoundUtils() {
    }

    /**
     * @return the corner type the kit draws widgets with: its curvature corners
     */
    public static int getWidgetsRoundType(View view) {
        return TYPE_CURVATURE;
    }

    public static Path getRoundPathWithType(Context context, Path path, int type, RectF rect, float radius) {
        float[] radii = new float[RADII_COUNT];
        Arrays.fill(radii, radius);
        return getRoundPathWithType(context, path, type, rect, radii);
    }

    /**
     * @param radii x/y radius pairs of the top-left, top-right, bottom-right and bottom-left corners
     */
    public static Path getRoundPathWithType(Context context, Path path, int type, RectF rect, float[] radii) {
        Path result = path == null ? new Path() : path;
        result.reset();
        if (rect == null || rect.isEmpty()) {
            return result;
        }
        float extent = type == TYPE_CURVATURE ? CURVATURE_EXTENT : 1.0f;
        float control = type == TYPE_CURVATURE ? CURVATURE_CONTROL : CIRCLE_CONTROL;
        float maxSpan = Math.min(rect.width(), rect.height()) / 2.0f;
        float tl = span(radii, 0, extent, maxSpan);
        float tr = span(radii, 2, extent, maxSpan);
        float br = span(radii, 4, extent, maxSpan);
        float bl = span(radii, 6, extent, maxSpan);
        result.moveTo(rect.left, rect.top + tl);
        result.cubicTo(rect.left, rect.top + tl * control, rect.left + tl * control, rect.top, rect.left + tl, rect.top);
        result.lineTo(rect.right - tr, rect.top);
        result.cubicTo(rect.right - tr * control, rect.top, rect.right, rect.top + tr * control, rect.right, rect.top + tr);
        result.lineTo(rect.right, rect.bottom - br);
        result.cubicTo(rect.right, rect.bottom - br * control, rect.right - br * control, rect.bottom,
                rect.right - br, rect.bottom);
        result.lineTo(rect.left + bl, rect.bottom);
        result.cubicTo(rect.left + bl * control, rect.bottom, rect.left, rect.bottom - bl * control,
                rect.left, rect.bottom - bl);
        result.close();
        return result;
    }

    private static float span(float[] radii, int index, float extent, float maxSpan) {
        float radius = radii != null && radii.length > index + 1 ? Math.max(radii[index], radii[index + 1]) : 0.0f;
        return Math.max(0.0f, Math.min(radius * extent, maxSpan));
    }

    public static void clipCanvasWithType(Context context, Canvas canvas, Path path, int type, RectF rect,
            float radius) {
        canvas.clipPath(getRoundPathWithType(context, path, type, rect, radius));
    }

    public static void clipCanvasWithType(Context context, Canvas canvas, Path path, int type, RectF rect,
            float[] radii) {
        canvas.clipPath(getRoundPathWithType(context, path, type, rect, radii));
    }
}
