package com.dorbebex.vieweffect.hnvisualeffect;

import android.graphics.Canvas;

/**
 * An effect drawn over a view's area: it follows the view's size and corner radius and draws
 * itself onto the view's canvas.
 */
public interface VisualEffect {
    /**
     * Fits the effect to a new view size.
     *
     * @param width width in pixels
     * @param height height in pixels
     */
    void resize(float width, float height);

    /**
     * Sets the corner radius of the effect's shape.
     *
     * @param radius radius in pixels
     */
    void setRadius(float radius);

    /**
     * Draws the effect.
     *
     * @param canvas canvas of the view
     */
    void draw(Canvas canvas);
}
