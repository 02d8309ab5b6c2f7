/*
 * Arranges its children as a RelativeLayout but clips everything it draws, background and children
 * included, to a rounded rectangle the size of the view. On every draw it builds the rectangle
 * from the current width and height, converts the shared corner radius CAPSULE_RECT_REDIAS from dp
 * with toDensityPixels, clips, and only then lets the superclass draw. Because the radius field is
 * public and static, changing it affects every instance from its next draw.
 */
package com.hihonor.uikit.hnmultistackview.widget.capsule;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.uikit.hncurvatureround.widget.HnCurvatureRoundUtils;

/**
 * hnstackview 主堆叠胶囊项容器
 *
 */
public class HnStackViewMasterCapsuleContainer extends RelativeLayout {

    /**
     * 胶囊项容器的曲率半径
     */
    public static int CAPSULE_RECT_REDIAS = 15;

    /**
     * 无参构造方法
     *
     * @param context context
     */
    public HnStackViewMasterCapsuleContainer(Context context) {
        super(context);
    }

    /**
     * 构造方法
     *
     * @param context context
     * @param attrs attrs
     */
    public HnStackViewMasterCapsuleContainer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * {@inheritDoc}
     *
     * @param context  context
     * @param attrs    attrs
     * @param defStyle defStyle
     */
    public HnStackViewMasterCapsuleContainer(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Integer conversion that truncates and then moves one pixel further from zero: 15 dp at 440
     * dpi is 6600 / 160 = 41, plus 1 gives 42 px. Zero takes the else branch and returns -1.
     */
    private int toDensityPixels(int pixels) {
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        int defaultSize = 160;
        if (pixels > 0) {
            return pixels * displayMetrics.densityDpi / defaultSize + 1;
        } else {
            return pixels * displayMetrics.densityDpi / defaultSize - 1;
        }
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Rebuilt on each draw so the clip follows any size change after layout.
        RectF rect = new RectF(0, 0, getWidth(), getHeight());

        // 裁剪画布，使容器呈圆角矩形
        HnCurvatureRoundUtils.clipCanvasWithType(
                getContext(), canvas,
                new Path(), HnCurvatureRoundUtils.getWidgetsRoundType(this),
                rect, toDensityPixels(CAPSULE_RECT_REDIAS));
        super.draw(canvas);
    }
}
