/*
 * Draws a floating copy of an icon, surrounded by a blurred shadow, inside the DragLayer. As
 * animRatio rises, the copy scales up and shifts toward a follow offset. show adds the view at a
 * location and starts the enter animation. move updates the follow offset directly, or animates it
 * when toCenter has set mShouldDoMoveAnim. toCenter animates the offset back to zero. move and
 * toCenter each re-arm a 3-second timer whose mCallback starts the exit animation, and the exit's
 * end removes the view and restores the original icon. Public entry points ignore calls for any
 * view other than mOriginalIconView. mDuration carries an interrupted animation's elapsed time
 * into the next one.
 */
package com.hihonor.android.launcher.productivity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.DragLayer;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.productivity.utilities.ProductivityFocusUtilities;
import com.hihonor.hwtransition.interpolator.CubicBezierInterpolator;

public class HoverView extends View {

    /**
     * One easing curve shared by the enter, exit and move animations.
     */
    public final static Interpolator INTERPOLATOR = new CubicBezierInterpolator(0.4F, 0.0F, 0.2F, 1.0F);

    public Paint mPaint;

    public Bitmap mShadowBitmap;

    public Bitmap mIconBitmap;

    public Paint mShadowPaint;

    public DragLayer mDragLayer = null;

    /**
     * Offset added to the draw position, scaled by animRatio, so the shift is 0 at ratio 0 and
     * complete at ratio 1.
     */
    public float[] mFollowXY = new float[2];

    // offset between the new and the previous follow position, used by the move animation
    public float[] mMoveOffset = new float[2];

    /**
     * Starts true. It is cleared by remove and resetFollow, and onDraw applies the follow offset
     * only while it is true.
     */
    public boolean mIsHovering = true;

    // animator
    public ValueAnimator mEnterAnim;

    public ValueAnimator mExitAnim;

    public ValueAnimator mMoveAnim;

    /**
     * Progress from 0 to 1 of the enter and exit animations, which drives scale, shadow alpha and
     * follow shift.
     */
    public float animRatio = 0f;

    public boolean isExitAniming = false;

    public boolean isMoveAniming = false;

    //hover view offset, use it to draw not at the (0,0) point
    public int[] mShadowOffset = new int[2];

    // alpha value for drawing shadow hover view
    public int mShadowAlpha = 0;

    /**
     * Set when the enter or exit animation starts. startEnterAnim and updateDuration measure
     * elapsed time from it.
     */
    public long mStartTime;

    public long mDuration = 250L; // ms, defalut value

    /**
     * Runs from 1 to 0 during the move animation and scales the mMoveOffset that onDraw subtracts.
     */
    public float mMoveRatio = 1.0f;

    /**
     * Set by toCenter and consumed by the next move, which then animates instead of jumping.
     */
    public boolean mShouldDoMoveAnim = false;

    // initial scale of the hover view
    public float mInitialScale;

    public ValueAnimator.AnimatorUpdateListener mUpdateListener = animation -> updateHover(animation);

    /**
     * Fires 3 s after the last move or toCenter. It starts the animated exit and notifies the
     * motion listener of hover exit.
     */
    public Runnable mCallback = new Runnable() {
        @Override
        public void run() {
            cancelAnimation(true, mOriginalIconView, false);
            LauncherGenericMotionListener.getInstance(Launcher.getLauncher()).onHoverExit();
        }
    };

    // whether set icon null when original view show icon.
    public boolean mIsLeaveBitmap;

    public int mHonorShadowColor;

    public int mHonorShadowRadius;

    /**
     * Margin added on every side of the shadow bitmap in the layout size and in the draw origin.
     */
    public int padding;

    /**
     * Main-looper handler that holds the auto-hide timer.
     */
    public Handler mHandler;

    public View mOriginalIconView;

    /**
     * initIcon must run before measure, because onMeasure takes its size from the shadow bitmap
     * built there.
     */
    public HoverView(@NonNull Launcher launcher, @NonNull Bitmap iconBitmap, float initialScale,
            View originalView) {
        super(launcher);
        mHandler = new Handler(Looper.getMainLooper());
        mDragLayer = launcher.getDragLayer();
        mInitialScale = initialScale;
        setScaleX(initialScale);
        setScaleY(initialScale);
        initIcon(iconBitmap);
        int spec = MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        measure(spec, spec);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        padding = Launcher.getLauncher().getResources().getDimensionPixelSize(2131166269);
        mOriginalIconView = originalView;
    }

    /**
     * A null or recycled bitmap leaves the current state unchanged. Otherwise the previous bitmaps
     * are released before new ones are created.
     */
    public void initIcon(Bitmap iconBitmap) {
        if (iconBitmap == null || iconBitmap.isRecycled()) {
            Logger.warn("HoverView ", "bitmap is null or recycled");
            return;
        }

        releaseBitmap();

        mIconBitmap = Bitmap.createBitmap(iconBitmap, 0, 0, iconBitmap.getWidth(), iconBitmap.getHeight());
        initShadow();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Once the bitmaps are released, measurement falls back to the default View size.
        if (mShadowBitmap != null) {
            setMeasuredDimension(mShadowBitmap.getWidth(), mShadowBitmap.getHeight());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Removes the view at once without an exit animation, then asks the listener to show the icon
     * again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        cancelAnimation(false);
        remove(true);
        LauncherGenericMotionListener.getInstance(getContext()).showIcon();
    }

    /**
     * Example: padding 10, follow (20, -8) and animRatio 0.5 give left 20 and top 6. During a move
     * back to (0,0), mMoveOffset is (-20, 8), so at mMoveRatio 1 and animRatio 1 the left edge is
     * 10+0+20=30, the old spot. It then slides to 10 as the ratio reaches 0.
     */
    @Override
    public void onDraw(Canvas canvas) {
        if (mShadowBitmap == null || mIconBitmap == null) {
            Logger.warn("HoverView ", "bitmap is null");
            return;
        }

        if (mPaint == null) {
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setFilterBitmap(true);
        }

        float left = padding;
        float top = padding;

        if (mIsHovering) {
            left += mFollowXY[0] * animRatio;
            top += mFollowXY[1] * animRatio;

            if (isMoveAniming) {
                left -= mMoveOffset[0] * mMoveRatio;
                top -= mMoveOffset[1] * mMoveRatio;
            }
        }

        // Alpha is applied on each draw because updateHover changes mShadowAlpha every frame.
        mShadowPaint.setAlpha(mShadowAlpha);
        // draw shadow
        canvas.drawBitmap(mShadowBitmap, left, top, mShadowPaint);
        // draw icon
        canvas.drawBitmap(mIconBitmap, left + mShadowOffset[0], top + mShadowOffset[1], mPaint);
    }

    /**
     * extractAlpha with an outer blur returns a halo bitmap larger than the icon and reports its
     * position relative to the icon. Negating that offset gives where the icon sits inside the
     * shadow bitmap.
     */
    public final void initShadow() {
        mHonorShadowColor = getContext().getColor(2131099994);
        mHonorShadowRadius = getContext().getResources().getDimensionPixelOffset(2131166270);
        BlurMaskFilter maskFilter = new BlurMaskFilter(mHonorShadowRadius, BlurMaskFilter.Blur.OUTER);
        Paint shadowPaint = new Paint();
        shadowPaint.setMaskFilter(maskFilter);
        int[] offset = new int[2];
        mShadowBitmap = mIconBitmap.extractAlpha(shadowPaint, offset);
        mShadowPaint = new Paint();
        mShadowPaint.setColor(mHonorShadowColor);
        mShadowOffset[0] = -offset[0];
        mShadowOffset[1] = -offset[1];
    }

    /**
     * show Honor Hover View.
     *
     * @param censorLocation point location
     */
    public void show(int[] censorLocation, float[] followXY, View v) {
        if (!isOriginalView(v)) {
            return;
        }
        if (censorLocation == null) {
            Logger.warn("HoverView ", "Null location when show.");
            return;
        }

        // Listeners are removed before cancelling so that the exit's end handler does not remove
        // the view this call is about to re-add.
        if (mExitAnim != null) {
            mExitAnim.removeAllListeners();
            mExitAnim.cancel();
        }

        mShadowAlpha = 0;
        isExitAniming = false;
        // The view is detached before addView, because adding a view that already has a parent
        // throws.
        if (getParent() != null) {
            mDragLayer.removeView(this);
        }

        mDragLayer.addView(this);
        DragLayer.LayoutParams layoutParams = new DragLayer.LayoutParams(0, 0);

        //need consider shadow size.
        layoutParams.width = mShadowBitmap.getWidth() + (padding << 1);
        layoutParams.height = mShadowBitmap.getHeight() + (padding << 1);
        // The view is shifted left by the padding and the shadow offset. onDraw adds both back, so
        // the icon itself lands exactly at censorLocation.
        layoutParams.x = censorLocation[0] - padding - mShadowOffset[0];
        layoutParams.y = censorLocation[1] - padding - mShadowOffset[1];
        layoutParams.isCustomPosition = true;
        setLayoutParams(layoutParams);
        mIsHovering = true;
        mFollowXY[0] = followXY[0];
        mFollowXY[1] = followXY[1];
        startEnterAnim();
    }

    /**
     * about Honor Hover View follow current finger location.
     *
     * @param followXY location value.
     * @param v view of the hover point view.
     */
    public void move(float[] followXY, View v) {
        if (!isOriginalView(v)) {
            return;
        }
        if (followXY == null) {
            return;
        }
        isExitAniming = false;
        // After toCenter, the first move animates to the new offset; later moves jump straight to
        // it.
        if (mShouldDoMoveAnim) {
            mShouldDoMoveAnim = false;
            startMoveAnimation(followXY);
        } else {
            mFollowXY[0] = followXY[0];
            mFollowXY[1] = followXY[1];
            // A layout pass on the drag layer is requested so the new offset gets drawn.
            mDragLayer.requestLayout();
        }
        // Re-arms the timer, so the hover disappears 3 s after the last movement.
        delayToHideHoverView(mCallback);
    }

    public void toCenter(View v) {
        if (!isOriginalView(v)) {
            return;
        }

        mShouldDoMoveAnim = true;
        // A new float array is zero-filled, so the target is (0,0): the icon returns to where show
        // placed it.
        float[] endFollowXY = new float[mFollowXY.length];
        startMoveAnimation(endFollowXY);
        delayToHideHoverView(mCallback);
    }

    /**
     * Remove the Hover View
     *
     * @param immediately judge the animation duration
     */
    public void remove(boolean immediately) {
        // A non-immediate call does nothing; the animated path goes through cancelAnimation
        // instead.
        if (!immediately) {
            return;
        }
        cancelAnimation(mExitAnim);
        showOriginalIcon(mOriginalIconView, mIsLeaveBitmap);
        setLayerType(View.LAYER_TYPE_NONE, null);
        // Removal is posted so that it runs after the current call returns. onDraw skips drawing
        // once releaseBitmap has nulled the bitmaps.
        post(() -> {
            mDragLayer.removeView(HoverView.this);
        });
        mIsHovering = false;
        releaseBitmap();
    }

    public final void cancelAnimation(ValueAnimator mtargetAnim) {
        if (mtargetAnim != null) {
            mtargetAnim.cancel();
        }
    }

    /**
     * cancel hover effect when move
     */
    public void cancelAnimation(boolean animation) {
        // false stops the enter animation and clears the hover state without an exit. true also
        // stops any move and starts the exit only once, guarded by isExitAniming.
        mShouldDoMoveAnim = false;
        cancelAnimation(mEnterAnim);
        if (!animation) {
            ProductivityFocusUtilities.setHoverState(false);
            return;
        }

        if (isMoveAniming) {
            isMoveAniming = false;
            cancelAnimation(mMoveAnim);
        }
        if (isExitAniming) {
            return;
        }

        isExitAniming = true;
        startExitAnim();
    }

    public boolean cancelAnimation(boolean animation, View originalView, boolean isLeaveBitmap) {
        // The timer is removed even when the view does not match. A mismatched view returns false
        // and leaves the animations untouched.
        removeHandlerCallbacks(mCallback);
        if (!isOriginalView(originalView)) {
            return false;
        }
        cancelAnimation(animation);
        // Stored for later use by remove and by resetFollow at the end of the exit.
        mIsLeaveBitmap = isLeaveBitmap;
        return true;
    }

    public final void startEnterAnim() {
        // When 250 ms or more has passed since the last start, the animation restarts from 0 over
        // the full 250 ms. Otherwise it continues from the current ratio with the carried
        // mDuration.
        if (System.currentTimeMillis() - mStartTime >= 250L) {
            mDuration = 250;
            animRatio = 0;
        }
        mEnterAnim = LauncherAnimUtils.ofFloat(new float[] {animRatio, 1f});
        mEnterAnim.setDuration(mDuration);
        mEnterAnim.setInterpolator(HoverView.INTERPOLATOR);
        mEnterAnim.addUpdateListener(mUpdateListener);
        addAnimationListener(mEnterAnim, false);
        mEnterAnim.start();
    }

    public final void startExitAnim() {
        mExitAnim = LauncherAnimUtils.ofFloat(new float[] {animRatio, 0f});
        mExitAnim.setDuration(mDuration);
        mExitAnim.setInterpolator(HoverView.INTERPOLATOR);
        mExitAnim.addUpdateListener(mUpdateListener);
        addAnimationListener(mExitAnim, true);
        mExitAnim.start();
    }

    public final void updateHover(ValueAnimator animation) {
        if (animation == null) {
            Logger.warn("HoverView ", "onAnimationUpdate animation is null");
            return;
        }
        animRatio = (Float)animation.getAnimatedValue();
        // Example: initial scale 1.0 and ratio 0.5 give scale 1.05 and alpha (int)(0.5*56)=28.
        float scale = mInitialScale + (1.1f - mInitialScale) * animRatio;
        mShadowAlpha = (int)((animRatio) * 56);

        setScaleX(scale);
        setScaleY(scale);
        // If the view has been detached, the animation is stopped instead of requesting layout.
        if (getParent() == null) {
            animation.cancel();
            return;
        }
        mDragLayer.requestLayout();
    }

    public final void addAnimationListener(ValueAnimator valueAnimator, boolean isExitAnim) {
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mStartTime = System.currentTimeMillis();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs at the end of either animation. Only the exit also resets the listener's
                // hover state, clears the follow offset, restores the icon and removes the view.
                updateDuration();
                if (isExitAnim) {
                    LauncherGenericMotionListener.getInstance(HoverView.this.getContext()).resetHoverState(
                        HoverView.this);
                    resetFollow();
                    setLayerType(View.LAYER_TYPE_NONE, null);
                    mDragLayer.removeView(HoverView.this);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    public final void updateDuration() {
        mDuration = 250L;
        // Example: an enter animation cancelled 100 ms in at ratio 0.6 sets mDuration to 100. The
        // exit then runs from 0.6 to 0 in 100 ms. A finished animation at ratio 0 or 1 restores
        // 250.
        if (animRatio > 0 && animRatio < 1) {
            long passTime = System.currentTimeMillis() - mStartTime;
            if (passTime >= 0 && passTime < mDuration) {
                mDuration = passTime;
            }
        }
    }

    public final void showOriginalIcon(View originalView, boolean isLeaveBitmap) {
        if (originalView == null) {
            return;
        }
        LauncherGenericMotionListener.getInstance(Launcher.getLauncher()).showOriginalIcon(originalView, isLeaveBitmap);
    }

    public final void resetFollow() {
        mIsHovering = false;
        mFollowXY[0] = 0f;
        mFollowXY[1] = 0f;
        if (mOriginalIconView != null) {
            showOriginalIcon(mOriginalIconView, mIsLeaveBitmap);
        }
        isExitAniming = false;
    }

    /**
     * Hover detection.
     *
     * @return true if it is on hover.
     */
    public boolean isHovering() {
        return mIsHovering;
    }

    /**
     * Each bitmap is recycled and nulled only when it is non-null and not already recycled.
     */
    public final void releaseBitmap() {
        if (mIconBitmap != null && !mIconBitmap.isRecycled()) {
            mIconBitmap.recycle();
            mIconBitmap = null;
        }

        if (mShadowBitmap != null && !mShadowBitmap.isRecycled()) {
            mShadowBitmap.recycle();
            mShadowBitmap = null;
        }
    }

    /**
     * judge the view is match to original view of hover view
     *
     * @param v hover view
     * @return return false if the hover view isn't match to original view ortherwise return true.
     */
    public boolean isOriginalView(View v) {
        // Compares by identity. A null mOriginalIconView never matches, so every guarded call
        // becomes a no-op.
        return mOriginalIconView != null && mOriginalIconView == v;
    }

    /**
     * start to follow user's finger with hover view to the center of screen.
     *
     * @param endFollowXY end point:the center point of the origin view.
     */
    public final void startMoveAnimation(float[] endFollowXY) {
        cancelAnimation(mMoveAnim);

        // mFollowXY jumps to the target at once. onDraw subtracts mMoveOffset scaled by
        // mMoveRatio, so the drawn position starts at the old spot and slides to the new one as
        // the ratio falls from 1 to 0.
        mMoveOffset[0] = endFollowXY[0] - mFollowXY[0];
        mMoveOffset[1] = endFollowXY[1] - mFollowXY[1];
        mFollowXY[0] = endFollowXY[0];
        mFollowXY[1] = endFollowXY[1];
        mMoveRatio = 1.0f;

        mMoveAnim = LauncherAnimUtils.ofFloat(new float[] {1.0f, 0.0f});
        mMoveAnim.setDuration(getMoveAnimDuration());
        mMoveAnim.setInterpolator(INTERPOLATOR);
        mMoveAnim.addUpdateListener(animation -> {
            mMoveRatio = (Float)animation.getAnimatedValue();
            mDragLayer.requestLayout();
        });
        mMoveAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isMoveAniming = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isMoveAniming = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        mMoveAnim.start();
    }

    private long getMoveAnimDuration() {
        float moveXDistance = abs(mMoveOffset[0]);
        float moveYDistance = abs(mMoveOffset[1]);
        float maxScrollDistance = getMaxOffset(moveXDistance, moveYDistance);
        // Takes 50 ms per dp of the larger axis distance, capped at 250. For example, 2 dp gives
        // 100 ms, and 5 dp or more gives 250.
        long duration = (long) (LayoutUtil.dpFromPx(getContext(), maxScrollDistance) * 50f);
        if (duration > 250) {
            duration = 250L;
        }
        return duration;
    }

    public final void delayToHideHoverView(Runnable classRunnable) {
        // Any pending copy is removed first, so at most one hide is ever queued.
        removeHandlerCallbacks(classRunnable);
        mHandler.postDelayed(classRunnable, 3000L);
    }

    public final void removeHandlerCallbacks(Runnable classRunnable) {
        if (mHandler.hasCallbacks(classRunnable)) {
            mHandler.removeCallbacks(classRunnable);
        }
    }

    public final float abs(float value) {
        return value < 0f ? -value : value;
    }

    public final float getMaxOffset(float key1, float key2) {
        return key1 > key2? key1: key2;
    }
}
