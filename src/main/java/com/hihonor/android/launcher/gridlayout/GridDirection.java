/*
 * Names the eight neighbour directions plus ORIGIN in the grid's logical coordinates, where x
 * grows to the right and y grows downward. getDirSpans turns a direction into a unit step, and
 * fromSpans turns any offset back into a direction using only the signs of its components, so the
 * two round-trip for unit steps.
 */
package com.hihonor.android.launcher.gridlayout;

import com.hihonor.android.launcher.layout.model.Spans;

import java.util.Locale;

/**
 * 描述逻辑坐标系中的方向。
 */
public enum GridDirection {
    TOP,
    LEFT,
    BOTTOM,
    RIGHT,
    TOP_LEFT,
    TOP_RIGHT,
    BOTTOM_LEFT,
    BOTTOM_RIGHT,
    ORIGIN;

    /**
     * 获取各个方向应该对应的spans。
     *
     * @return spans
     */
    public Spans getDirSpans() {
        // Each component is -1, 0 or 1; TOP is (0, -1) because rows count downward.
        switch (this) {
            case TOP:
                return new Spans(0, -1);
            case LEFT:
                return new Spans(-1, 0);
            case BOTTOM:
                return new Spans(0, 1);
            case RIGHT:
                return new Spans(1, 0);
            case TOP_LEFT:
                return new Spans(-1, -1);
            case TOP_RIGHT:
                return new Spans(1, -1);
            case BOTTOM_LEFT:
                return new Spans(-1, 1);
            case BOTTOM_RIGHT:
                return new Spans(1, 1);
            case ORIGIN:
                return new Spans(0, 0);
            default:
                return new Spans();
        }
    }

    /**
     * 根据spanX和spanY得到对应的方向。
     *
     * @param spanX SpanX
     * @param spanY SpanY
     * @return GridDirection
     */
    public static GridDirection fromSpans(int spanX, int spanY) {
        // Only signs matter: fromSpans(3, -2) gives TOP_RIGHT and (0, 0) gives ORIGIN.
        if (spanX == 0) {
            if (spanY > 0) {
                return BOTTOM;
            } else if (spanY < 0) {
                return TOP;
            } else {
                return ORIGIN;
            }
        } else if (spanX > 0) {
            if (spanY > 0) {
                return BOTTOM_RIGHT;
            } else if (spanY < 0) {
                return TOP_RIGHT;
            } else {
                return RIGHT;
            }
        } else {
            if (spanY > 0) {
                return BOTTOM_LEFT;
            } else if (spanY < 0) {
                return TOP_LEFT;
            } else {
                return LEFT;
            }
        }
    }

    @Override
    public String toString() {
        // Prints the step vector instead of the constant name.
        return String.format(Locale.ENGLISH, "Dir:%s", getDirSpans());
    }
}
