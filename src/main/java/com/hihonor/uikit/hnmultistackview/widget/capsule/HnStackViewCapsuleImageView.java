/*
 * Draws a small capsule image that is clipped to a rounded rectangle of fixed dp size and, unless
 * marked as master, overlaid with a thin translucent circular outline. Each constructor creates
 * the stroke paint and then calls initCapsule, which converts the sizes from getSubCapsuleWidth
 * and getSubCapsuleHeight to pixels once and caches the radius and the clip rectangle. draw clips
 * the canvas, lets ImageView paint, then strokes the circle on top, so the cached rectangle, not
 * the laid-out size, fixes the visible shape.
 */
package com.hihonor.uikit.hnmultistackview.widget.capsule;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.uikit.hncurvatureround.widget.HnCurvatureRoundUtils;
import com.hihonor.uikit.hnmultistackview.R;

/**
 * hnstackview 子卡片胶囊项
 *
 */
public class HnStackViewCapsuleImageView extends ImageView {
    /**
     * 胶囊项默认宽度
     */
    private static final int defaultCapsuleWidth = 26;

    /**
     * 胶囊项默认高度
     */
    private static final int defaultCapsuleHeight = 26;

    /**
     * 胶囊项宽度
     */
    private int capsuleWidth = 0;

    /**
     * 胶囊项高度
     */
    private int capsuleHeight = 0;

    /**
     * 胶囊项圆形半径
     */
    private int radius = 0;

    /**
     * 胶囊项描边画笔
     */
    private Paint paint;

    /**
     * 胶囊项矩形边界
     */
    private RectF capsuleRect;

    /**
     * 胶囊项描边画笔宽度
     */
    private static float strokeWidthDp = 1;

    /**
     * 胶囊项图片的曲率半径
     */
    public static int CAPSULE_IMAGE_RECT_REDIAS = 13;

    /**
     * 是否是主堆叠胶囊，如果是，不需要绘制圆形描边
     */
    private boolean masterFlag = false;

    /**
     * 无参构造方法
     *
     * @param context context
     */
    public HnStackViewCapsuleImageView(Context context) {
        super(context);
        paint = new Paint();
        initCapsule();
    }

    /**
     * 构造方法
     *
     * @param context context
     * @param attrs attrs
     */
    public HnStackViewCapsuleImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        initCapsule();
    }

    /**
     * {@inheritDoc}
     * 构造方法
     *
     * @param context  context
     * @param attrs    attrs
     * @param defStyle defStyle
     */
    public HnStackViewCapsuleImageView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();
        initCapsule();
    }

    /**
     * Must run after paint is created, because it configures that paint. The size getters are
     * called during construction, so a subclass override must not rely on its own instance fields,
     * which are not yet assigned here.
     */
    private void initCapsule() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(dpToPx(strokeWidthDp));
        capsuleWidth = dpToPx(getSubCapsuleWidth());
        capsuleHeight = dpToPx(getSubCapsuleHeight());
        // The radius comes from the width alone: 26 dp at density 3 gives 78 px and a radius of 39
        // px.
        radius = capsuleWidth / 2;
        capsuleRect = new RectF(0, 0, capsuleWidth, capsuleHeight);
    }

    /**
     * 子类重新实现此方法，自行设置相关胶囊尺寸
     *
     * @return 相关胶囊高
     */
    public int getSubCapsuleHeight() {
        return defaultCapsuleHeight;
    }

    /**
     * 子类重新实现此方法，自行设置相关胶囊尺寸
     *
     * @return 相关胶囊宽
     */
    public int getSubCapsuleWidth() {
        return defaultCapsuleWidth;
    }

    private boolean isNightMode() {
        return (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * 是否是主堆叠胶囊
     *
     * @param masterFlag 是否是
     */
    public void setMasterFlag(boolean masterFlag) {
        this.masterFlag = masterFlag;
    }

    private void drawCircleBackground(Canvas canvas) {
        if (masterFlag) {
            return;
        }
        // Night mode uses the smaller alpha byte 0x33 and day mode 0x4C, so the outline is more
        // transparent at night.
        int color = getResources().getColor(R.color.magic_card_bg);
        // 保留颜色的 RGB，替换透明度
        int colorTemp = isNightMode() ? 0x33000000 : 0x4C000000;
        // The mask clears the resource color's own alpha before the chosen one is OR-ed in; for
        // example, 0xFF112233 in day mode becomes 0x4C112233.
        paint.setColor((color & 0x00ffffff) | colorTemp);
        canvas.drawCircle(radius, radius, radius, paint);
    }

    /**
     * The clip has to be set before super.draw so the image pixels are cut to the rounded
     * rectangle. The outline is drawn afterwards, so it sits above the image and inside the same
     * clip.
     */
    @Override
    public void draw(@NonNull Canvas canvas) {
        // 裁剪画布，使图片呈圆角矩形
        HnCurvatureRoundUtils.clipCanvasWithType(
                getContext(), canvas,
                new Path(), HnCurvatureRoundUtils.getWidgetsRoundType(this),
                capsuleRect, dpToPx(CAPSULE_IMAGE_RECT_REDIAS));
        super.draw(canvas);
        drawCircleBackground(canvas);
    }

    /**
     * Rounds half away from zero: 26 dp at density 2.75 gives 71.5 + 0.5 = 72 px, and -1.5 dp at
     * density 1 gives -2 px.
     */
    private int dpToPx(float dip) {
        final float densityDpi = getResources().getDisplayMetrics().density;
        int ret;
        if (Float.compare(dip, 0.0f) >= 0) {
            ret = (int) (dip * densityDpi + 0.5);
        } else {
            ret = (int) (dip * densityDpi - 0.5);
        }
        return ret;
    }
}
