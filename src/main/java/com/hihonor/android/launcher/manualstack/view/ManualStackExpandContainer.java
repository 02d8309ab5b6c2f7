/*
 * Container around an expanded stack that can paint a rounded outline, sized to the stack's open
 * state, on top of its own content and fade it in and out with an animator. initDragOutlines must
 * run first: it reads the corner radius, stroke width, colour and animation values from resources
 * and builds the animator that the show, hide and clear methods use. createPagedOutline renders
 * the outline bitmap into mOutline, and visualizeManualStackDropLocation tags the animator with
 * that bitmap and fades it in. onDraw paints whatever bitmap the animator is tagged with at the
 * current alpha. locationAnimateOut fades the outline out and can run a callback when the fade
 * ends; clearOutline fades it out and also recycles the bitmap.
 */
package com.hihonor.android.launcher.manualstack.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.animutils.ScrollInOutAnimator;

/**
 * ManualStackExpandContainer
 *
 */
public class ManualStackExpandContainer extends LinearLayout {
    /**
     * ManualStackExpandContainer构造方法
     *
     * @param context 上下文对象
     */
    public ManualStackExpandContainer(Context context) {
        super(context);
        // ViewGroups skip onDraw by default; without this call the outline would never be painted.
        setWillNotDraw(false);
    }

    /**
     * custom
     *
     * @param context Context
     * @param attrs AttributeSet
     */
    public ManualStackExpandContainer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    /**
     * custom
     *
     * @param context Context
     * @param attrs AttributeSet
     * @param defStyleAttr defStyleAttr
     */
    public ManualStackExpandContainer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    /**
     * 创建outline
     */
    public void createPagedOutline(ManualStack manualStack) {
        onDragStartedWithItem(manualStack);
    }

    public final void onDragStartedWithItem(ManualStack manualStack) {
        final Canvas canvas = new Canvas();
        // The new Canvas only serves as a drawing surface for the bitmap; if createOutline rejects
        // the stack, mOutline keeps its previous bitmap.
        mOutline = createOutline(manualStack, canvas, mDragBitmapPadding);
    }

    /**
     * 构建点阵图的方法
     *
     * @param manualStack 叠加视图
     * @param canvas 画布
     * @param background 描边宽度
     * @return bitmap 返回点阵图
     */
    public final Bitmap createOutline(ManualStack manualStack, Canvas canvas, int background) {
        // The current size is checked here, but the bitmap is sized by the open-state dimensions.
        if (manualStack == null || manualStack.getWidth() <= 0 || manualStack.getHeight() <= 0) {
            Logger.err("ManualStackExpandContainer", "createOutline params error");
            return mOutline;
        }

        // A new ARGB_8888 bitmap starts fully transparent, so only the stroke ends up visible.
        Bitmap bitmap = Bitmap.createBitmap(manualStack.getStackOpenStateWidth(),
                manualStack.getStackOpenStateHeight(), Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);
        Paint paintSmooth = new Paint();
        paintSmooth.setAntiAlias(true);
        paintSmooth.setStrokeWidth(background);
        paintSmooth.setStyle(Paint.Style.STROKE);
        paintSmooth.setColor(mOutlineColor);
        // The rectangle is inset by half the stroke width so the centred stroke stays inside the
        // bitmap; for example, a stroke of 4 on a 200x100 bitmap gives rect (2, 2, 198, 98), and
        // the stroke covers pixels 0 to 4 at each edge.
        int inner = background / 2;
        int outer = inner;
        Rect dest = new Rect(inner, inner, manualStack.getStackOpenStateWidth() - outer, manualStack.getStackOpenStateHeight() - outer);
        canvas.drawRoundRect(new RectF(dest), mRoundCorner, mRoundCorner, paintSmooth);
        canvas.drawBitmap(bitmap, dest, dest, paintSmooth);
        // Detaches the bitmap so the canvas no longer draws into it after it is returned.
        canvas.setBitmap(null);
        return bitmap;
    }

    /**
     * 绘制一个outline点阵图
     *
     * @param context 上下文
     */
    public void initDragOutlines(Context context) {
        if (context == null) {
            return;
        }

        Resources res = context.getResources();
        if (res == null) {
            return;
        }

        Resources.Theme theme = context.getTheme();
        TypedValue roundedCornerRadius = new TypedValue();
        if (theme != null) {
            theme.resolveAttribute(33620250, roundedCornerRadius, true);
        }
        // The radius is read from a theme attribute as a complex dimension and converted to pixels
        // with this view's display metrics.
        mRoundCorner = TypedValue
                .complexToDimensionPixelSize(roundedCornerRadius.data,
                        getResources().getDisplayMetrics());
        // This value is later passed to createOutline as the stroke width.
        mDragBitmapPadding = res
                .getDimensionPixelSize(2131165828);
        mOutlineColor = res.getColor(2131099710);
        // (-1, -1) holds until visualizeManualStackDropLocation stores this view's position.
        mDragOutline = new Point(-1, -1);

        // Initialize animation controllers for dragging outlines
        final int clearIndicatorAnimDuration =
                res.getInteger(2131361835);
        float clearIndicatorAnimAlpha =
                res.getInteger(2131361836);
        // Alpha uses the paint's 0 to 255 scale; nothing is painted at this starting value until
        // the animator is tagged with a bitmap.
        mDragOutlineAlpha = DRAG_OUTLINE_INITIAL_ALPHA;
        ScrollInOutAnimator anim =
                new ScrollInOutAnimator(clearIndicatorAnimDuration, 0.0f,
                        clearIndicatorAnimAlpha);
        // Each frame copies the animated value into the alpha and redraws; if the tag is no longer
        // a bitmap, the animation is cancelled instead.
        anim.getAnimator().addUpdateListener(animation -> {
            if (!(anim.getTag() instanceof Bitmap)) {
                animation.cancel();
                return;
            }

            Object animatedValue = animation.getAnimatedValue();
            if (!(animatedValue instanceof Float)) {
                return;
            }

            mDragOutlineAlpha = (Float) animatedValue;
            invalidate();
        });
        anim.getAnimator().addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (animation instanceof ValueAnimator) {
                    Object animatedValue = ((ValueAnimator) animation).getAnimatedValue();
                    if (animatedValue instanceof Float &&
                            Float.compare((Float) animatedValue, 0) == 0) {
                        anim.setTag(null);
                    }
                }

                invalidate();
            }
        });
        mDragOutlineAnim = anim;
    }

    /**
     * Drag outline bitmap
     *
     */
    public void visualizeManualStackDropLocation() {
        // Does nothing until an outline bitmap exists and initDragOutlines has created the
        // position point.
        if (mOutline == null || mDragOutline == null) {
            return;
        }
        mDragOutline.set((int) getX(), (int) getY());
        mDragOutlineAnim.setTag(mOutline);
        mDragOutlineAnim.animateIn();
    }

    /**
     * Animates the outline out and runs the given callback once the animation ends.
     */
    public void locationAnimateOut(Runnable runnableAfterAnimation) {
        ValueAnimator animator = mDragOutlineAnim.getAnimator();
        if (animator != null) {
            // Ending a running animation first fires its end listeners now, before the new
            // callback is attached, so the new runnable waits for the fade-out started below.
            if (animator.isStarted()) {
                animator.end();
            }
            // Only one pending callback is kept; a previous one is dropped without running, also
            // when runnableAfterAnimation is null.
            if (mCallbackAfterAnimation != null) {
                animator.removeListener(mCallbackAfterAnimation);
            }

            if (runnableAfterAnimation != null) {
                mCallbackAfterAnimation = new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        runnableAfterAnimation.run();
                        // The listener removes itself after running, so the runnable fires once
                        // per call.
                        animator.removeListener(mCallbackAfterAnimation);
                        mCallbackAfterAnimation = null;
                    }
                };
                animator.addListener(mCallbackAfterAnimation);
            }
        }
        mDragOutlineAnim.animateOut();
    }

    /**
     * Clear out outline bitmap
     */
    public void clearOutline() {
        mDragOutlineAnim.animateOut();
        // The bitmap is recycled at once while the fade-out may still run; drawOutlines checks the
        // tagged bitmap with isRecycled, so a recycled one is skipped rather than drawn.
        if (isOutlineValid(mOutline)) {
            mOutline.recycle();
            mOutline = null;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawOutlines(canvas);
    }

    /**
     * Draws the drag outline onto the canvas.
     * @param canvas the canvas to draw on
     */
    public final void drawOutlines(Canvas canvas) {
        Paint paint = mDragOutlinePaint;
        float alpha = mDragOutlineAlpha;
        // At alpha 0 or below it returns before touching mDragOutline or the animator, so onDraw
        // also works before initDragOutlines has run.
        if (alpha <= 0) {
            return;
        }
        // The position is reset to (0, 0) here, so the outline is drawn at this view's top-left
        // corner.
        mDragOutline.set(0, 0);
        Point outlinePos = mDragOutline;
        Object tag = mDragOutlineAnim.getTag();
        if (!(tag instanceof Bitmap)) {
            return;
        }
        Bitmap outline = (Bitmap) tag;
        if (outline.isRecycled()) {
            return;
        }
        if (isOutlineValid(outline)) {
            // Adding 0.5 before the cast rounds to the nearest integer; for example, 127.6 becomes
            // 128.
            paint.setAlpha((int) (alpha + .5f));
            canvas.drawBitmap(outline,
                    outlinePos.x,
                    outlinePos.y,
                    paint);
        }
    }

    /**
     * 判断点阵图是否有效
     *
     * @param outline 点阵图
     * @return boolean
     */
    public final boolean isOutlineValid(Bitmap outline) {
        return outline != null && !outline.isRecycled();
    }

    /**
     * 设置容器的宽度
     *
     * @param width 宽度
     */
    public void setWidth(int width) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Works only when the parent supplied LinearLayout.LayoutParams; any other params leave
        // the width unchanged.
        if (!(params instanceof LayoutParams)) {
            Logger.err("ManualStackExpandContainer", "setWidth, "
                    + "!(layoutParams instanceof LinearLayout.LayoutParams)");
            return;
        }
        ((LayoutParams) params).width = width;
        requestLayout();
    }

    /**
     * One paint is shared by all draws, and its alpha is overwritten on each one.
     */
    public final Paint mDragOutlinePaint = new Paint();

    /**
     * Fade alpha on the 0 to 255 scale, written by the animator's update listener and read by
     * drawOutlines.
     */
    public float mDragOutlineAlpha;

    private static final float DRAG_OUTLINE_INITIAL_ALPHA = 128.0f;

    public Point mDragOutline; // in canvas view

    /**
     * 绘制点阵图
     */
    public Bitmap mOutline;

    /**
     * Created by initDragOutlines; its tag holds the bitmap to paint, and becomes null once a fade
     * ends at 0.
     */
    public ScrollInOutAnimator mDragOutlineAnim;

    /**
     * Set from a dimension resource and used as the outline's stroke width.
     */
    public int mDragBitmapPadding;

    public int mOutlineColor;

    public int mRoundCorner;

    /**
     * 动画结束后的回调监听
     */
    public AnimatorListenerAdapter mCallbackAfterAnimation;
}
