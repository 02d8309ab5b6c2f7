package com.hihonor.hwfabengine;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.animation.PathInterpolator;

/**
 * Face of a floating action button: a filled circle with an icon that shrinks a little while
 * pressed and springs back on release. Each frame of the press animation goes to the animation
 * listener (as the current scale), so the button can move its shadow with it.
 */
public class FloatingActionButtonDrawable extends Drawable {
    private static final float PRESSED_SCALE = 0.9f;

    private static final long DOWN_DURATION = 100L;

    private static final long UP_DURATION = 250L;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Drawable mIcon;

    private FloatingActionButtonAnimationListener mAnimationListener;

    private ValueAnimator mAnimator;

    private float mScale = 1.0f;

    /**
     * @param icon icon in the middle, may be null
     * @param color fill colour of the circle
     */
    public FloatingActionButtonDrawable(Drawable icon, int color) {
        mIcon = icon;
        mPaint.setColor(color);
    }

    public FloatingActionButtonAnimationListener getAnimationListener() {
        return mAnimationListener;
    }

    public void setAnimationListener(FloatingActionButtonAnimationListener listener) {
        mAnimationListener = listener;
    }

    /**
     * Shrinks the face for a press.
     */
    public void startAnimatorDown() {
        animateTo(PRESSED_SCALE, DOWN_DURATION);
    }

    /**
     * Brings the face back after a press.
     */
    public void startAnimatorUp() {
        animateTo(1.0f, UP_DURATION);
    }

    private void animateTo(float target, long duration) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(mScale, target);
        mAnimator.setDuration(duration);
        mAnimator.setInterpolator(new PathInterpolator(0.2f, 0f, 0.2f, 1f));
        mAnimator.addUpdateListener(animation -> {
            mScale = (float) animation.getAnimatedValue();
            invalidateSelf();
            if (mAnimationListener != null) {
                mAnimationListener.onAnimationUpdate(mScale);
            }
            if (animation.getAnimatedFraction() >= 1f && mAnimationListener != null) {
                mAnimationListener.onAnimationEnd();
            }
        });
        mAnimator.start();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int save = canvas.save();
        canvas.scale(mScale, mScale, bounds.exactCenterX(), bounds.exactCenterY());
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(),
                Math.min(bounds.width(), bounds.height()) / 2f, mPaint);
        if (mIcon != null) {
            int iconWidth = Math.min(mIcon.getIntrinsicWidth() > 0 ? mIcon.getIntrinsicWidth() : bounds.width() / 2,
                    bounds.width());
            int iconHeight = Math.min(mIcon.getIntrinsicHeight() > 0 ? mIcon.getIntrinsicHeight() : bounds.height() / 2,
                    bounds.height());
            int left = bounds.centerX() - iconWidth / 2;
            int top = bounds.centerY() - iconHeight / 2;
            mIcon.setBounds(left, top, left + iconWidth, top + iconHeight);
            mIcon.draw(canvas);
        }
        canvas.restoreToCount(save);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        if (mIcon != null) {
            mIcon.setAlpha(alpha);
        }
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
