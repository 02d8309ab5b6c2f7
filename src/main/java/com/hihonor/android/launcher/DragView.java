/*
 * A floating bitmap that follows the finger on the launcher's drag layer. The constructor works
 * out a target scale and builds mAnim, which grows the view from initialScale to mScaleFactor and
 * slides it by the drag offset resources. show adds the view and sets its layout params, then
 * starts mAnim, after an optional vertical slide of transY. move repositions it from touch points,
 * adding the offset mAnim has built up. Removal is posted, and with a dynamic blur background it
 * can be held back until remove(true).
 */
package com.hihonor.android.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

import com.hihonor.android.launcher.ability.IDynamicBlurBackground;
import com.hihonor.android.launcher.animutils.Curves;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.cardstyle.view.AppCardRootView;
import com.hihonor.android.launcher.manualstack.ManualStackManager;
import com.hihonor.android.launcher.views.ActivityContext;
import com.hihonor.plugin.launcher.dynamicblur.IPluginDynamicBg;
import com.hihonor.plugin.launcher.view.IDragView;
import com.hihonor.uikit.hnmanualstackview.widget.bean.HnStackInfo;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

/**
 * Various methods for drawing a DragView.
 */
public class DragView extends View implements IDragView {

    public final View mContent;

    /**
     * Touch point within the bitmap, subtracted from touch coordinates so the grabbed spot stays
     * under the finger.
     */
    public int mRegistrationX;

    public int mRegistrationY;

    /**
     * Offset built up by mAnim; move adds it so the view keeps its shift after the animation.
     */
    public float mOffsetX = 0F;

    public float mOffsetY = 0F;

    public int mInitWidth;

    public int mInitHeight;

    /**
     * What onDraw paints and what onMeasure reports as this view's size.
     */
    public Bitmap mBitmap;

    /**
     * Set only in show; getCurrentLocation returns null and the animations must not move the view
     * before then.
     */
    public DragLayer.LayoutParams mLayoutParams;

    public DragLayer mDragLayer = null;

    public ValueAnimator mAnim;

    public boolean mHasDrawn = false;

    public float mTouchX = 0F;

    public float mScaleFactor = 1.0F;

    public View mOriginalView;

    public Paint mPaint;

    public ValueAnimator transYyAnim;

    public Point mDragVisualizeOffset = null;

    public Rect mDragRegion = null;

    /**
     * Non-zero while show's vertical slide applies; mAnim then stops moving the layout params but
     * still builds up the offsets.
     */
    public int mTransY = 0;

    /**
     * While true, move ignores touch updates so the vertical slide is not overridden.
     */
    public boolean mIsTransYyAniming = false;

    /**
     * 背景是否为动效模糊
     */
    public boolean mIsBackgroundDynamicBlur = false;

    /**
     * 结合{@code mIsBackgroundDynamicBlur}使用，
     * 用控制桌面拖拽组件拖拽动画结束时是否删除自己
     */
    public boolean mRemoveTillAnimationForDynamicBlur = false;

    /**
     * the dragObject is twoScreenMode;
     */
    public boolean mIsTwoScreen = false;

    /**
     * Construct the drag view.
     *
     * param launcher The Launcher instance
     * param bitmap The bitmap that we're dragging around.
     * param registrationX x位置
     * param registrationY y位置
     * param initialScale 初始化的缩放比例
     * param scaleDragView whether the target scale is multiplied by the initial scale
     * param originalView the view the drag started from
     */
    public DragView(Launcher launcher, Bitmap bitmap, int registrationX, int registrationY, float initialScale,
            boolean scaleDragView, View originalView) {
        super(launcher);
        mDragLayer = launcher.getDragLayer();
        mInitWidth = bitmap.getWidth();
        mInitHeight = bitmap.getHeight();
        mContent = getViewFromDrawable(launcher, bitmap);
        mOriginalView = originalView;

        Resources res = getResources();
        float dragScale = res.getInteger(R.integer.config_dragOutlineScaleIncrease);
        int xOffset = res.getDimensionPixelSize(R.dimen.drag_view_offset_x);
        int yOffset = res.getDimensionPixelSize(R.dimen.drag_view_offset_y);
        float maxScaledWidth = Math.max(mInitWidth, mInitHeight);
        // Grows the longer side by dragScale pixels; for example a 100x80 bitmap with dragScale 10
        // gives 110/100 = 1.1 for both axes.
        float scaleFactor = (maxScaledWidth + dragScale) / maxScaledWidth;
        if (originalView instanceof AppCardRootView) {
            HnStackInfo openedStackInfo = ManualStackManager.getInstance().getOpenedStackInfo();
            if (((AppCardRootView) originalView).isInManualStack() && openedStackInfo != null) {
                // A card inside an opened manual stack scales from the stack's open card width
                // plus dragScale, relative to the bitmap width.
                scaleFactor = (openedStackInfo.getOpenStateCardWidth() + dragScale) / mInitWidth;
            }
        }
        if (scaleDragView) {
            mScaleFactor = scaleFactor * initialScale;
        } else {
            // Without scaleDragView, initialScale is not multiplied in and the edit-mode factor
            // from getAppWidgetScaleFactor is used instead.
            mScaleFactor = getAppWidgetScaleFactor(scaleFactor, res);
        }
        setScaleX(initialScale);
        setScaleY(initialScale);

        mAnim = LauncherAnimUtils.ofFloat(new float[] {0.0F, 1.0F});
        mAnim.setDuration(200L);
        mAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        mAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float value = (Float) animation.getAnimatedValue();
                // Each frame computes the offset wanted for this value and moves only by the
                // difference: with xOffset 10, value 0.5 gives xPos 5 and mOffsetX 5, then value 1
                // gives xPos 5 and mOffsetX 10.
                int xPos = (int) (xOffset * value - mOffsetX);
                int yPos = (int) (yOffset * value - mOffsetY);
                mOffsetX += xPos;
                mOffsetY += yPos;

                float initialScaleFactor = initialScale;
                // Scale goes linearly from initialScale at value 0 to mScaleFactor at value 1.
                float scale = initialScaleFactor + value * (mScaleFactor - initialScaleFactor);
                setScaleX(scale);
                setScaleY(scale);

                // Animate the position
                if (getParent() == null) {
                    // A view already removed from the drag layer stops animating.
                    animation.cancel();
                } else {
                    if (mTransY == 0) {
                        mLayoutParams.x += xPos;
                        mLayoutParams.y += yPos;
                        mDragLayer.requestLayout();
                    }
                }
            }
        });

        mBitmap = Bitmap.createBitmap(bitmap, 0, 0, mInitWidth, mInitHeight);
        mDragRegion = new Rect(0, 0, mInitWidth, mInitHeight);

        mRegistrationX = registrationX;
        mRegistrationY = registrationY;

        // Measuring once here with an unspecified spec gives a measured size (the bitmap size)
        // before any layout pass, which getCurrentLocation uses.
        int ms = View.MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        measure(ms, ms);

        // Hardware layer during the drag; removeSelf drops it again.
        setLayerType(LAYER_TYPE_HARDWARE, null);

        // Lets an original view with a dynamic blur background set up blur on this view through
        // its own callback.
        setDynamicBlur(originalView);
    }

    private void setDynamicBlur(View originalView) {
        if (originalView instanceof IDynamicBlurBackground) {
            IDynamicBlurBackground hwBlur = ((IDynamicBlurBackground) originalView);
            hwBlur.trySettingDragViewBackgroundDynamicBlur(this);
        } else if (originalView instanceof IPluginDynamicBg) {
            IPluginDynamicBg hwBlur = ((IPluginDynamicBg) originalView);
            hwBlur.trySettingDragViewBackgroundDynamicBlur(this);
        } else {
            Logger.info("DragView", "the view is not DynamicBlur, view = " + originalView);
        }
    }

    public View getOriginalView() {
        return mOriginalView;
    }

    /**
     * In edit mode the factor is a percentage resource applied to scaleFactor, e.g. 120 turns 1.1
     * into 1.32; the percentage has its own resource when multi-window is present.
     */
    public final float getAppWidgetScaleFactor(float scaleFactor, Resources res) {
        if (CheckLongPressHelper.inEditMode()) {
            int scalePercent;
            LauncherApplication homeInstance = LauncherApplication.getActiveInstance();
            if (homeInstance.isMultiWindowExist()) {
                scalePercent = res.getInteger(R.integer.config_appwidgetHolographicOutlineScaleFactor_multi_window);
            } else {
                scalePercent = res.getInteger(R.integer.config_appwidgetHolographicOutlineScaleFactor);
            }
            return scalePercent / 100.0F * scaleFactor;
        } else {
            return scaleFactor;
        }
    }

    /**
     * Construct the drag view.
     */
    public DragView(Launcher launcher, Bitmap bitmap, int registrationX, int registrationY, float initialScale,
            View originalView) {
        this(launcher, bitmap, registrationX, registrationY, initialScale, true, originalView);
    }

    public float getScaleFactor() {
        return mScaleFactor;
    }

    public float getOffsetY() {
        return mOffsetY;
    }

    public void setDragVisualizeOffset(Point p) {
        mDragVisualizeOffset = p;
    }

    public Point getDragVisualizeOffset() {
        return mDragVisualizeOffset;
    }

    public void setDragRegion(Rect r) {
        mDragRegion = r;
    }

    public Rect getDragRegion() {
        return mDragRegion;
    }

    public boolean isTwoScreen() {
        return mIsTwoScreen;
    }

    public void setIsTwoScreen(boolean value) {
        mIsTwoScreen = value;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Always the bitmap size whatever the parent asks; scaling is done through scaleX and
        // scaleY, not through the measured size.
        setMeasuredDimension(mBitmap.getWidth(), mBitmap.getHeight());
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Set on the first draw, so hasDrawn reports whether the view has been rendered at least
        // once.
        mHasDrawn = true;
        if (mPaint == null) {
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setFilterBitmap(true);
        }
        canvas.drawBitmap(mBitmap, 0.0F, 0.0F, mPaint);
    }

    public void setPaint(Paint paint) {
        mPaint = paint;
        invalidate();
    }

    public boolean hasDrawn() {
        return mHasDrawn;
    }

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
        if (mPaint == null) {
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setFilterBitmap(true);
        }
        // Converts view alpha 0..1 to paint alpha 0..255, e.g. 0.5 gives 127.
        mPaint.setAlpha((int) (alpha * 255F));
        invalidate();
    }

    public void show(int touchX, int touchY, int transY) {
        mDragLayer.addView(this);
        int w = mBitmap.getWidth();
        int h = mBitmap.getHeight();
        DragLayer.LayoutParams lp = new DragLayer.LayoutParams(0, 0);
        lp.width = w;
        lp.height = h;
        lp.x = touchX - mRegistrationX;
        // Starts transY above the touch-aligned spot; transYyAnim then slides it down into place,
        // e.g. touchY 500, registration 50 and transY 100 start at 350 and end at 450.
        lp.y = touchY - mRegistrationY - transY;
        lp.isCustomPosition = true;
        setLayoutParams(lp);
        mLayoutParams = lp;
        final int lpy = lp.y;
        mTransY = transY;
        mIsTransYyAniming = transY != 0;
        // Starting in a post runs the animations after the view has been added and laid out.
        post(new Runnable() {
            @Override
            public void run() {
                if (transY != 0) {
                    transYyAnim(lpy, transY);
                    // Longer scale animation so it lasts as long as the 350 ms vertical slide.
                    mAnim.setDuration(350L);
                } else {
                    mIsTransYyAniming = false;
                    mAnim.setDuration(200L);
                }
                mAnim.start();
            }
        });
    }

    public final void transYyAnim(final int lpy, final int transY) {
        Logger.warn("DragView", "show transY " + transY);
        transYyAnim = LauncherAnimUtils.ofFloat(new float[] {0.0F, 1.0F});
        transYyAnim.setDuration(350L);
        transYyAnim.setInterpolator(Curves.STANDARD);
        transYyAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float value = (Float) animation.getAnimatedValue();
                // Sets y absolutely from the start position, so the end of the slide is always lpy
                // + transY.
                mLayoutParams.y = (int) (lpy + value * transY);
                mDragLayer.requestLayout();
            }
        });

        transYyAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
                // Re-enables move once the slide has finished.
                mIsTransYyAniming = false;
            }
        });
        transYyAnim.start();
    }

    public void move(int touchX, int touchY) {
        if (mIsTransYyAniming) {
            Logger.warn("DragView", "transYy Animing can not Move, return");
            return;
        }
        DragLayer.LayoutParams lp = mLayoutParams;
        // Registration point plus animation offset, e.g. touch 300, registration 40 and mOffsetX
        // 10 give x 270.
        lp.x = touchX - mRegistrationX + (int) mOffsetX;
        lp.y = touchY - mRegistrationY + (int) mOffsetY;
        mTouchX = touchX;
        mDragLayer.requestLayout();
    }

    /**
     * DragView will remove itself from DragLayer.
     *
     * param removeTillAnimation when removal is set to wait for the animation,
     * true means dragView will be removed now, false means it stays.
     */
    public void remove(boolean removeTillAnimation) {
        // Without dynamic blur, removal is always posted right away.
        if (mIsBackgroundDynamicBlur) {
            // cancel动画，保证每个情况都一定会调用
            post(this::cancelAnimation);
            if (mRemoveTillAnimationForDynamicBlur) {
                // When the blur flag is set, only remove(true) removes the view and clears the
                // flag; remove(false) leaves it on the drag layer.
                if (removeTillAnimation) {
                    post(this::removeSelf);
                    mRemoveTillAnimationForDynamicBlur = false;
                }
            } else {
                post(this::removeSelf);
            }
        } else {
            post(this::removeSelf);
        }
    }

    public void removeSelf() {
        if (transYyAnim != null) {
            // Stops the vertical slide so it does not keep changing layout params of a detached
            // view.
            transYyAnim.cancel();
        }
        setLayerType(LAYER_TYPE_NONE, null);
        mDragLayer.removeView(this);
    }

    public boolean isDynamic() {
        return mIsBackgroundDynamicBlur;
    }

    public void cancelAnimation() {
        if (mAnim != null && mAnim.isRunning()) {
            mAnim.cancel();
        }
    }

    public void resetLayoutParams() {
        // Clears the animation offset so later move calls place the view at the registration point
        // alone.
        mOffsetX = mOffsetY = 0.0F;
        requestLayout();
    }

    public float getTouchX() {
        return mTouchX;
    }

    /**
     * Create an image view showing the given bitmap.
     *
     * param launcher context of the view
     * param bitmap bitmap to show in the view
     */
    public static View getViewFromDrawable(Context launcher, Bitmap bitmap) {
        AppCompatImageView image = new HwImageView(launcher);
        image.setImageBitmap(bitmap);
        return image;
    }

    /**
     * Sets the color filter used to draw the bitmap, 0 clears it.
     *
     * param color The color to draw with.
     */
    public void setColor(int color) {
        if (mPaint == null) {
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setFilterBitmap(true);
        }
        if (color != 0) {
            // SRC_ATOP tints only where the bitmap has pixels, so transparent parts stay clear.
            mPaint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        } else {
            mPaint.setColorFilter(null);
        }
        invalidate();
    }

    public Rect getCurrentLocation() {
        if (mLayoutParams == null) {
            return null;
        }
        int x = mLayoutParams.x;
        DragLayer.LayoutParams lp = mLayoutParams;
        // Uses the unscaled measured size at the layout position, so scaleX and scaleY do not
        // change the reported rect.
        return new Rect(x, lp.y, x + getMeasuredWidth(), lp.y + getMeasuredHeight());
    }

    @Override
    public int getInitWidth() {
        return mInitWidth;
    }

    @Override
    public int getInitHeight() {
        return mInitHeight;
    }

    public View getContentView() {
        return mContent;
    }

    /**
     * Remove all DragViews from the drag layer, 含空指针校验
     *
     * param activityContext Launcher的实例对象.
     */
    public static void removeAllViews(ActivityContext activityContext) {
        if (activityContext == null) {
            Logger.err("DragView removeAllViews activity is null.");
            return;
        }
        ViewGroup dragLayer = activityContext.getDragLayer();
        // Walks backwards so removing a child does not shift the indices still to be visited.
        for (int i = dragLayer.getChildCount() - 1; i >= 0; i--) {
            View view = dragLayer.getChildAt(i);
            if (view instanceof DragView) {
                dragLayer.removeView(view);
            }
        }
    }

    /**
     * 从拖拽层移除自己.
     */
    public void remove() {
        // Removes only while attached; remove(boolean), by contrast, posts removeSelf.
        if (getParent() != null) {
            mDragLayer.removeView(this);
        }
    }

    /**
     * 设置背景是否为动效模糊
     *
     * param isBackgroundDynamicBlur 背景是否动效的
     */
    @Override
    public void setIsBackgroundDynamicBlur(boolean isBackgroundDynamicBlur) {
        this.mIsBackgroundDynamicBlur = isBackgroundDynamicBlur;
    }

    /**
     * 设置拖拽组件是否等到动画结束再移除
     *
     * param valueFlag true 表示只在 remove(true) 时移除自己
     */
    @Override
    public void setRemoveTillAnimation4DynamicBlur(boolean valueFlag) {
        // Read by remove(boolean): when true, removal waits for a call with removeTillAnimation
        // true.
        this.mRemoveTillAnimationForDynamicBlur = valueFlag;
    }

    @Override
    public View getDragView() {
        return this;
    }
}
