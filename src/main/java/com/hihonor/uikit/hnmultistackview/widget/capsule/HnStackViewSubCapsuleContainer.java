/*
 * Arranges its children as a LinearLayout but clips all of its drawing, children included, to a
 * rounded rectangle that covers the whole view. Each draw takes the current width and height,
 * converts the static corner radius CAPSULE_RECT_REDIAS from dp to pixels with toDensityPixels,
 * applies the clip, and only then calls super.draw. The radius field is public and static and is
 * read at draw time, so one assignment changes every instance on its next draw.
 */
package com.hihonor.uikit.hnmultistackview.widget.capsule;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.uikit.hncurvatureround.widget.HnCurvatureRoundUtils;

/**
 * hnstackview 子堆叠胶囊项容器
 *
 */
public class HnStackViewSubCapsuleContainer extends LinearLayout {

    /**
     * 胶囊项容器的曲率半径
     */
    public static int CAPSULE_RECT_REDIAS = 15;

    /**
     * 无参构造方法
     *
     * @param context context
     */
    public HnStackViewSubCapsuleContainer(Context context) {
        super(context);
    }

    /**
     * 构造方法
     *
     * @param context context
     * @param attrs attrs
     */
    public HnStackViewSubCapsuleContainer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * {@inheritDoc}
     *
     * @param context  context
     * @param attrs    attrs
     * @param defStyle defStyle
     */
    public HnStackViewSubCapsuleContainer(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Truncating dp conversion plus one pixel away from zero. For example, 15 dp at 480 dpi gives
     * 7200 / 160 = 45, plus 1 is 46 px. An input of zero falls into the else branch and yields -1.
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
        // Built from the laid-out size on every draw, so the clip tracks resizing.
        RectF rect = new RectF(0, 0, getWidth(), getHeight());

        // 裁剪画布，使容器呈圆角矩形
        HnCurvatureRoundUtils.clipCanvasWithType(
                getContext(), canvas,
                new Path(), HnCurvatureRoundUtils.getWidgetsRoundType(this),
                rect, toDensityPixels(CAPSULE_RECT_REDIAS));
        super.draw(canvas);
    }
}
