package com.hihonor.uikit.hnblurbasepattern.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import com.hihonor.uikit.hnblurbasepattern.R;
import com.hihonor.uikit.hncurvatureround.widget.HnCurvatureRoundUtils;

/**
 * 用于底部模糊的容器类
 *
 * The type Hn blur bottom container.
 */
public class HnBlurBottomContainer extends FrameLayout {
    private static final int defaultState = 0;
    /**
     * 模糊状态计数
     */
    protected int mCountableBlurState = defaultState;
    /**
     * Specify the radius, manually set the arc of the container
     */
    private float bottomCornerRadius;
    /**
     * 用以设置容器底部圆角的clipPath
     */
    private Path clipPath = new Path();

    /**
     * The Clip rect.
     * 用以设置底部容器圆角
     */
    private RectF clipRect = new RectF();

    /**
     * The Primary blur controller.
     * 底部控制器
     */
    private HnBlurController primaryBlurController;

    /**
     * The Secondary blur controller.
     */
    private HnBlurController secondaryBlurController;

    /**
     * The Default blur mask color.
     * 容器无内容时的mask色值
     */
    private int defaultBlurMaskColor;

    /**
     * The Toolbar blur mask color.
     * 带工具栏的模板mask色值
     */
    private int toolbarBlurMaskColor;

    /**
     * The Divider.
     * 分割线drawable
     */
    private Drawable divider;

    /**
     * The Divider bounds.
     * 分割线的绘制区域
     */
    private Rect dividerBounds = new Rect();

    /**
     * The M original background.
     * 初始设置的drawable
     */
    protected Drawable mOriginalBackground;

    /**
     * The M blurred background.
     * 透明背景drawable
     */
    protected Drawable mBlurredBackground;

    /**
     * Instantiates a new Hn blur bottom container.
     *
     * @param context the context
     */
    public HnBlurBottomContainer(Context context) {
        this(context, null);
    }

    /**
     * Instantiates a new Hn blur bottom container.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public HnBlurBottomContainer(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.hnBlurBasePatternStyle);
    }

    /**
     * Instantiates a new Hn blur bottom container.
     *
     * @param context      the context
     * @param attrs        the attrs
     * @param defStyleAttr the def style attr
     */
    public HnBlurBottomContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Captures the background from XML or style before any fallback is applied.
        mOriginalBackground = getBackground();
        // Color 0 is fully transparent.
        mBlurredBackground = new ColorDrawable(0);
        // With no background supplied, the toolbar color is installed so a background is always
        // present.
        if (null == mOriginalBackground) {
            mOriginalBackground = new ColorDrawable(
                    getResources().getColor(R.color.magic_toolbar_bg));
            setBackground(mOriginalBackground);
        }
        // Clickable, so touches on the container are consumed rather than passed to views behind
        // it.
        setClickable(true);
        defaultBlurMaskColor = getResources().getColor(R.color.magic_color_bg_cardview);
        toolbarBlurMaskColor = getResources().getColor(R.color.magic_toolbar_bg);
    }

    @Override
    @SuppressLint("NewApi")
    public void dispatchDraw(Canvas canvas) {
            // Balanced by restore at the end, so the clip does not reach later drawing.
            canvas.save();
            clipPath.reset();
            // A radius of exactly 0 skips clipping and the outline; clipPath stays empty.
            if (Float.compare(bottomCornerRadius, 0) != 0) {
                // The first four entries take the radius and the last four stay 0. For example,
                // radius 16 gives {16,16,16,16,0,0,0,0}.
                float[] array = new float[8];
                array[0] = bottomCornerRadius;
                array[1] = bottomCornerRadius;
                array[2] = bottomCornerRadius;
                array[3] = bottomCornerRadius;
                array[4] = 0;
                array[5] = 0;
                array[6] = 0;
                array[7] = 0;
                int width = getMeasuredWidth();
                int height = getMeasuredHeight();
                // The clip covers the whole measured view from its own origin.
                clipRect.set(0, 0, width, height);
                HnCurvatureRoundUtils.clipCanvasWithType(getContext(), canvas, clipPath,
                        HnCurvatureRoundUtils.getWidgetsRoundType(this), clipRect, array);
                // The outline uses the same clipPath, so outline clipping matches the canvas clip.
                setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        outline.setPath(HnBlurBottomContainer.this.clipPath);
                    }
                });
                setClipToOutline(true);
            }
            // Children draw inside the clip, and the divider draws after them so it sits on top.
            super.dispatchDraw(canvas);
            // With only a primary controller it alone decides. With two, either one asking is
            // enough to draw the divider.
            if (null == secondaryBlurController) {
                if (primaryBlurController.isDrawBottomDivider()) {
                    drawDivider(canvas);
                }
            } else {
                if (primaryBlurController.isDrawBottomDivider()
                        || secondaryBlurController.isDrawBottomDivider()) {
                    drawDivider(canvas);
                }
            }
            canvas.restore();
    }

    private void drawDivider(Canvas canvas) {
        // With no divider set, nothing is drawn.
        if (null != divider) {
            // The divider is inset by the radius on both sides at the top edge, one intrinsic
            // height tall. For example, width 400 and radius 16 give left 16 and right 384.
            dividerBounds.left = (int) bottomCornerRadius;
            dividerBounds.right = (int) (getRight() - getLeft() - bottomCornerRadius);
            dividerBounds.top = 0;
            dividerBounds.bottom = divider.getIntrinsicHeight();
            divider.setBounds(dividerBounds);
            divider.draw(canvas);
        }
    }

    /**
     * Invalidate divider.
     */
    public void invalidateDivider() {
        if (null != divider) {
            invalidate(0, 0, getMeasuredWidth(), divider.getIntrinsicHeight());
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // With no children, the default mask color is used.
        if (getChildCount() == 0) {
            primaryBlurController.setBottomBlurMaskColor(defaultBlurMaskColor, false);
            return;
        }
        // A height equal to the vertical padding means the children take no space, so this is
        // treated like empty. Otherwise the toolbar mask color applies.
        if (getHeight() == getPaddingBottom() + getPaddingTop()) {
            primaryBlurController.setBottomBlurMaskColor(defaultBlurMaskColor, false);
        } else {
            primaryBlurController.setBottomBlurMaskColor(toolbarBlurMaskColor, false);
        }
    }

    /**
     * Set blur controllers.
     *
     * @param primaryController   the primary controller
     * @param secondaryController the secondary controller
     */
    public void setBlurControllers(HnBlurController primaryController,
                                   HnBlurController secondaryController) {
        // The secondary controller may be null; dispatchDraw then consults only the primary.
        primaryBlurController = primaryController;
        secondaryBlurController = secondaryController;
    }

    /**
     * Sets divider.
     *
     * @param divider the divider
     */
    public void setDivider(Drawable divider) {
        this.divider = divider;
    }

    /**
     * Set bottom corner radius.
     *
     * @param cornerRadius the corner radius
     */
    public void setBottomCornerRadius(float cornerRadius) {
        this.bottomCornerRadius = cornerRadius;
    }

    /**
     * Get clip path path.
     *
     * @param blurBottomContainer the blur bottom container
     * @return the path
     */
    public static Path getClipPath(HnBlurBottomContainer blurBottomContainer) {
        // Returns the live path, which is reset and refilled on every draw.
        return blurBottomContainer.clipPath;
    }
}
