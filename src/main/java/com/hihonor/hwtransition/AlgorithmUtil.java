package com.hihonor.hwtransition;

import android.graphics.Rect;
import android.view.View;

/**
 * Algorithm Util.
 *
 */
public class AlgorithmUtil {
    private AlgorithmUtil(){}

    /**
     * The function is used to calculate the x-coordinate after scaling around the view's pivot.
     *
     * @param view scaled view
     * @param oldX x-coordinate before scaling
     * @return x-coordinate after scaling
     */
    public static float transformPivotX(View view, float oldX){
        // A null view yields 0, not oldX.
        if (view == null){
            return 0;
        }

        float apx = view.getPivotX();
        float apsx = view.getScaleX();

        // Scales the distance from the pivot. For pivot 50, scale 2 and oldX 0 the result is 50 +
        // (0 - 50) * 2 = -50. Translation is not added here.
        return apx + (oldX - apx) * apsx;
    }

    /**
     * The function is used to calculate the y-coordinate after scaling around the view's pivot.
     *
     * @param view scaled view
     * @param oldY y-coordinate before scaling
     * @return y-coordinate after scaling
     */
    public static float transformPivotY(View view, float oldY){
        if (view == null){
            return 0;
        }

        float apy = view.getPivotY();
        float apsy = view.getScaleY();

        // The same mapping as transformPivotX, on the vertical axis.
        return apy + (oldY - apy) * apsy;
    }

    /**
     * Calculates the view's bounds after its scale and translation are applied.
     *
     * @param view The currently focused view
     * @param transRect The target rectangle
     */
    public static void setTransformRect(View view, Rect transRect){
        if (view == null || transRect == null){
            return;
        }

        // Maps the local corners (0,0) and (width,height) through the pivot scale and then adds
        // translation. Rotation and the view's left/top are not applied. The int cast truncates
        // toward zero.
        int x1 = (int)(transformPivotX(view,0) + view.getTranslationX());
        int y1 = (int)(transformPivotY(view,0) + view.getTranslationY());
        int x2 = (int)(transformPivotX(view,view.getWidth()) + view.getTranslationX());
        int y2 = (int)(transformPivotY(view,view.getHeight()) + view.getTranslationY());
        transRect.set(x1, y1, x2, y2);
    }
}
