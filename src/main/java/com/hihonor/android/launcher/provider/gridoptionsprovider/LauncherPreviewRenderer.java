package com.hihonor.android.launcher.provider.gridoptionsprovider;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewParent;

/**
 * Measures and draws off-screen preview views. A view is drawn at its place in its root view,
 * scaled so that the given screen width fills the canvas width.
 */
public class LauncherPreviewRenderer {
    /**
     * Measures the view at exactly the given size and lays it out at the origin.
     */
    public static void measureView(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /**
     * Draws the view onto the canvas.
     *
     * @param canvas      target canvas
     * @param view        view inside a measured root
     * @param screenWidth width of the rendered screen, in pixels
     */
    public static void drawViewToCanvas(Canvas canvas, View view, int screenWidth) {
        drawViewToCanvas(canvas, view, screenWidth, null);
    }

    /**
     * Draws the view onto the canvas through the paint (e.g. with its alpha); a null paint draws
     * plainly.
     */
    public static void drawViewToCanvas(Canvas canvas, View view, int screenWidth, Paint paint) {
        if (canvas == null || view == null) {
            return;
        }
        int saveCount = canvas.save();
        if (screenWidth > 0 && canvas.getWidth() > 0) {
            float scale = (float) canvas.getWidth() / screenWidth;
            canvas.scale(scale, scale);
        }
        float left = view.getLeft();
        float top = view.getTop();
        ViewParent parent = view.getParent();
        while (parent instanceof View) {
            View parentView = (View) parent;
            left += parentView.getLeft();
            top += parentView.getTop();
            parent = parentView.getParent();
        }
        canvas.translate(left, top);
        if (paint != null) {
            canvas.saveLayer(0, 0, view.getWidth(), view.getHeight(), paint);
        }
        view.draw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
