package com.hihonor.android.launcher;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;

import java.util.List;

/**
 * The wave of a downloading app icon, shared by BubbleTextView and BubbleImageView. The wave is a
 * list of points a quarter wave width apart, starting one wave width left of the icon: even points
 * lie on the level line, odd points are the control points of the quadratic segments between them,
 * alternately above and below the line. The part of the icon above the wave is covered with a
 * dark tint, so the icon fills up from the bottom as the level line rises.
 */
public class IconViewAnimateHelper {
    /**
     * The wave's height (its amplitude) as a share of the icon's height.
     */
    private static final float WAVE_HEIGHT_RATIO = 0.05f;

    /**
     * The highest level line reached by progress alone, as a share of the icon size: a full
     * download leaves this much of the icon covered until the install is verified.
     */
    private static final float LEVEL_LINE_UP_LIMIT_RATIO = 0.8f;

    private static final int POINTS_PER_WAVE = 4;

    private static final Paint WAVE_PAINT = new Paint(Paint.ANTI_ALIAS_FLAG);

    private static final Path WAVE_PATH = new Path();

    private IconViewAnimateHelper() {
    }

    public static float getNewAppWaveHeight(int viewHeight) {
        return viewHeight * WAVE_HEIGHT_RATIO;
    }

    /**
     * One wave spans the whole icon.
     */
    public static float getNewAppWaveWidth(int viewWidth) {
        return viewWidth;
    }

    public static float getLevelLineUpLimit(int iconSize) {
        return iconSize * LEVEL_LINE_UP_LIMIT_RATIO;
    }

    /**
     * Fills points with a wave from one wave width left of the icon to at least one wave width
     * past its right edge, so the wave can drift right by a full width without leaving a gap.
     */
    public static void createNewAppWavePoints(List<PointF> points, int viewWidth, float waveWidth,
            float waveHeight, float levelLine) {
        points.clear();
        if (waveWidth <= 0) {
            return;
        }
        float step = waveWidth / POINTS_PER_WAVE;
        int count = (int) Math.ceil((viewWidth + waveWidth) / step);
        // The path takes the points in pairs after the first, so the count is odd.
        if (count % 2 != 0) {
            count++;
        }
        count++;
        for (int i = 0; i < count; i++) {
            points.add(new PointF(i * step - waveWidth, getPointY(i, waveHeight, levelLine)));
        }
    }

    /**
     * Moves every point right by step and puts the wave at the given level line and height.
     */
    public static void updateNewAppWavePoints(List<PointF> points, float levelLine, float waveHeight,
            float step) {
        int size = points.size();
        for (int i = 0; i < size; i++) {
            PointF point = points.get(i);
            point.x += step;
            point.y = getPointY(i, waveHeight, levelLine);
        }
    }

    /**
     * Covers the part of the icon above the wave. The icon square is the one the view draws:
     * centred horizontally, below the view's top padding.
     */
    public static void drawWaveAnimate(View view, int iconSize, Canvas canvas, List<PointF> points,
            float leftSide) {
        if (view == null || canvas == null || points == null || points.size() < 3) {
            return;
        }
        canvas.save();
        canvas.translate(view.getScrollX() + (view.getWidth() - iconSize) / 2f,
                view.getScrollY() + view.getPaddingTop());
        canvas.clipRect(0, 0, iconSize, iconSize);
        WAVE_PAINT.setColor(view.getResources().getColor(R.color.bubble_text_view_004b, null));
        // SRC_ATOP keeps the tint inside the icon's own pixels.
        WAVE_PAINT.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        WAVE_PATH.reset();
        WAVE_PATH.moveTo(points.get(0).x, points.get(0).y);
        int maxIndex = points.size() - 2;
        int i = 0;
        for (; i < maxIndex; i += 2) {
            WAVE_PATH.quadTo(points.get(i + 1).x, points.get(i + 1).y, points.get(i + 2).x,
                    points.get(i + 2).y);
        }
        WAVE_PATH.lineTo(points.get(i).x, 0);
        WAVE_PATH.lineTo(leftSide, 0);
        WAVE_PATH.close();
        canvas.drawPath(WAVE_PATH, WAVE_PAINT);
        WAVE_PAINT.setXfermode(null);
        canvas.restore();
    }

    private static float getPointY(int index, float waveHeight, float levelLine) {
        switch (index % POINTS_PER_WAVE) {
            case 1:
                return levelLine - waveHeight;
            case 3:
                return levelLine + waveHeight;
            default:
                return levelLine;
        }
    }
}
