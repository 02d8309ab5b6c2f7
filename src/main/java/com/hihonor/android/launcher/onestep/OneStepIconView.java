/*
 * Draws one animated one-step target: a filled rounded rectangle with an icon bitmap centred
 * inside it, anchored to the top-left or top-right of a screen-sized view. Animation code drives
 * the public scale, translation and alpha setters. Each draw recomputes both rectangles from those
 * fields, so no geometry carries over between frames. The view size and the split and floating
 * target sizes come from updateLayoutParams. It runs on each rotation callback delivered while the
 * view is attached and reads bounds from a Bundle. Nothing visible is drawn until the scales are
 * raised above zero.
 */
package com.hihonor.android.launcher.onestep;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.utils.DataProcessUtil;

/**
 * View of one step window
 */
public class OneStepIconView extends View {
    public float mDefaultMarginHorizontal;

    public float mAdjustMarginTop;

    public float mInitialBgWidth;

    public float mInitialBgHeight;

    public float mInitialIconRadius;

    /**
     * Multipliers applied on top of mBgScale to stretch the background's width and height
     * separately; both start at 1 so they are neutral by default.
     */
    public float mBgScaleX;

    public float mBgScaleY;

    /**
     * Extra factor for the corner radius, multiplied with mBgInitialRadius and mBgScale in onDraw.
     */
    public float mBgScaleRadius;

    public float mFloatingBgFinalRadius;

    public float mSplitBgFinalRadius;

    public float mBgInitialRadius;

    /**
     * Derived from the mini bounds in updateLayoutParams; stays zero until a bundle carrying those
     * bounds arrives.
     */
    public float mFloatingWidth;

    public float mFloatingHeight;

    public float mSplitWidth;

    public float mSplitHeight;

    public float mMarginLeft;

    public float mMarginRight;

    /**
     * Offsets added to the anchored position in onDraw; the icon is centred on the background, so
     * both move together.
     */
    public float mMarginTransX;

    public float mMarginTransY;

    public float mFloatingMarginRight;

    public float mFloatingMarginTop;

    public float mIconScale;

    public float mBgScale;

    /**
     * Alpha fractions, normally 0 to 1, converted to 0..255 paint alpha on each draw.
     */
    public float mIconPaintAlpha;

    public float mBgPaintAlpha;

    /**
     * View size in pixels, taken from the screen size for the current rotation; onMeasure reports
     * exactly these values.
     */
    public float mWidth;

    public float mHeight;

    /**
     * Reused on every draw so no rectangle is allocated per frame.
     */
    public final RectF mBgRectF = new RectF();

    public final RectF mIconRectF = new RectF();

    public Paint mBgPaint;

    public Paint mIconPaint;

    public Bitmap mIconBitmap;

    /**
     * One of the LayoutType values; it decides whether the background is placed from the left
     * margin or measured in from the right edge.
     */
    public int mLayoutType;

    /**
     * Set in updateLayoutParams when the split bounds reach the view's full width. It is not reset
     * when a later bundle lacks split bounds.
     */
    public boolean mIsSplitScreenLandscape = false;

    /**
     * Held in a final field so that register and unregister receive the same listener object.
     */
    public final RotationChangeListener mRotationChangeListener = this::onRotationChange;

    /**
     * The layout type of float icon view
     */
    public @interface LayoutType {
        /**
         * Top left
         */
        int TOP_LEFT = 1;

        /**
         * Top right
         */
        int TOP_RIGHT = 2;
    }

    public OneStepIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OneStepIconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAnimationAttr();
        initParams();
        initPaint();
    }

    /**
     * 初始化动画相关属性值
     */
    public final void initAnimationAttr() {
        // Zero overall scales give a zero-size background and icon, so the view starts invisible.
        // The per-axis and radius factors start at 1 so they leave the result unchanged.
        mBgScale = 0;
        mIconScale = 0;
        mBgScaleX = 1.0f;
        mBgScaleY = 1.0f;
        mBgScaleRadius = 1.0f;
        mMarginTransX = 0;
        mMarginTransY = 0;
        mBgPaintAlpha = 0.2f;
        mIconPaintAlpha = 1.0f;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on attach and removed on detach with the same object, which ties rotation
        // callbacks to the attached period.
        OneStepWindowMgr.getInstance().registerRotationListener(mRotationChangeListener);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        OneStepWindowMgr.getInstance().unregisterRotationListener(mRotationChangeListener);
    }

    public final void initParams() {
        Resources res = getContext().getResources();
        mDefaultMarginHorizontal = res.getDimensionPixelSize(R.dimen.one_step_margin_horizontal);
        mInitialBgWidth = res.getDimensionPixelSize(R.dimen.one_handled_round_circle_width);
        mInitialBgHeight = res.getDimensionPixelSize(R.dimen.one_handled_round_circle_height);
        mInitialIconRadius = res.getDimensionPixelSize(R.dimen.one_handled_round_icon_radius);
        mFloatingBgFinalRadius = res.getDimensionPixelSize(R.dimen.float_bg_final_radius);
        mSplitBgFinalRadius = res.getDimensionPixelSize(R.dimen.split_bg_final_radius);
        mFloatingMarginRight = res.getDimensionPixelSize(R.dimen.floating_window_margin_right);
        mFloatingMarginTop = res.getDimensionPixelSize(R.dimen.floating_window_margin_top);
        // Example: an initial width of 56 px gives an initial corner radius of 28 px.
        mBgInitialRadius = mInitialBgWidth / 2;
        // Defaults to top-left; HnOneStepWindow sets the type for each of its icons after
        // inflation.
        mLayoutType = LayoutType.TOP_LEFT;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's constraints and reports mWidth by mHeight, which stay zero until
        // updateLayoutParams has run.
        setMeasuredDimension(MeasureSpec.makeMeasureSpec((int) mWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec((int) mHeight, MeasureSpec.EXACTLY));
    }

    public final void initPaint() {
        mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBgPaint.setColor(getResources().getColor(R.color.one_step_one_handle_circle));
        // Both paints start fully transparent, but onDraw overwrites their alpha from the alpha
        // fields on every pass.
        mBgPaint.setAlpha(0);
        mBgPaint.setStyle(Paint.Style.FILL);
        mIconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mIconPaint.setAlpha(0);
    }

    @Override
    public void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        // Size is initial size times per-axis stretch times overall scale. With a 56 px initial
        // width, stretch 1 and scale 0.5, the background is 28 px wide.
        float bgScaleWidth = mBgScaleX * mInitialBgWidth * mBgScale;
        float bgScaleHeight = mBgScaleY * mInitialBgHeight * mBgScale;
        // For TOP_RIGHT, the right edge sits mMarginRight in from the view's right side. With
        // mWidth 1080, a 100 px wide background and a 48 px margin, bgLeft is 932.
        float bgLeft = mLayoutType == LayoutType.TOP_LEFT ? mMarginLeft : mWidth - bgScaleWidth - mMarginRight;
        bgLeft += mMarginTransX;
        float bgTop = mAdjustMarginTop + mMarginTransY;
        mBgRectF.set(bgLeft, bgTop, bgLeft + bgScaleWidth, bgTop + bgScaleHeight);
        float bgCornerRadius = mBgInitialRadius * mBgScale * mBgScaleRadius;
        // Example: an alpha of 0.2 gives 51; fractions above 1 are capped at 255.
        mBgPaint.setAlpha(Math.min((int) (mBgPaintAlpha * 255), 255));
        canvas.drawRoundRect(mBgRectF, bgCornerRadius, bgCornerRadius, mBgPaint);
        if (mIconBitmap != null) {
            // The icon is a square twice the scaled radius on each side, centred on the
            // background. It grows with mIconScale independently of the background's size but
            // follows its position.
            float iconScaleRadius = mInitialIconRadius * mIconScale;
            float iconCenterX = (bgLeft + (bgLeft + bgScaleWidth)) / 2;
            float iconCenterY = (bgTop + (bgTop + bgScaleHeight)) / 2;
            mIconRectF.set(iconCenterX - iconScaleRadius, iconCenterY - iconScaleRadius,
                    iconCenterX + iconScaleRadius, iconCenterY + iconScaleRadius);
            mIconPaint.setAlpha(DataProcessUtil.getMinValue((int) (mIconPaintAlpha * 255), 255));
            canvas.drawBitmap(mIconBitmap, null, mIconRectF, mIconPaint);
        }
    }

    /**
     * Getter of icon scale
     *
     * @return scale of image
     */
    public float getIconScale() {
        return mIconScale;
    }

    /**
     * Setter of icon scale
     *
     * @param iconScale Scale of image
     */
    public void setIconScale(float iconScale) {
        mIconScale = iconScale;
        invalidate();
    }

    /**
     * Getter of bg scale
     *
     * @return scale of background
     */
    public float getBgScale() {
        return mBgScale;
    }

    /**
     * Setter of bg scale
     *
     * @param bgScale Scale of bg
     */
    public void setBgScale(float bgScale) {
        // Skips invalidate when the value is unchanged, so repeated animation frames with the same
        // scale cause no redraw.
        if (mBgScale != bgScale) {
            mBgScale = bgScale;
            invalidate();
        }
    }

    /**
     * Getter of bgScaleX
     *
     * @return Scale X of bg
     */
    public float getBgScaleX() {
        return mBgScaleX;
    }

    /**
     * Setter of bg ScaleX
     *
     * @param bgScaleX Bg ScaleX
     */
    public void setBgScaleX(float bgScaleX) {
        mBgScaleX = bgScaleX;
        invalidate();
    }

    /**
     * Getter of bg scaleY
     *
     * @return Scale Y of bg
     */
    public float getBgScaleY() {
        return mBgScaleY;
    }

    /**
     * Setter of bg scaleY
     *
     * @param bgScaleY Bg scaleY
     */
    public void setBgScaleY(float bgScaleY) {
        mBgScaleY = bgScaleY;
        invalidate();
    }

    /**
     * Getter of bg cornerRadius scale
     *
     * @return Cornerradius scale
     */
    public float getBgScaleRadius() {
        return mBgScaleRadius;
    }

    /**
     * Setter of bg cornerRadius scale
     *
     * @param bgScaleRadius Bg scaleRadius
     */
    public void setBgScaleRadius(float bgScaleRadius) {
        // Unlike the neighbouring setters, this does not request a redraw; the new factor takes
        // effect on the next draw triggered elsewhere.
        mBgScaleRadius = bgScaleRadius;
    }

    public float getInitialBgWidth() {
        return mInitialBgWidth;
    }

    public float getInitialBgHeight() {
        return mInitialBgHeight;
    }

    public float getFloatingBgFinalRadius() {
        return mFloatingBgFinalRadius;
    }

    public float getBgInitialRadius() {
        return mBgInitialRadius;
    }

    /**
     * Setter of icon bitmap
     *
     * @param iconBitmap Icon bitmap
     */
    public void setIconBitmap(Bitmap iconBitmap) {
        mIconBitmap = iconBitmap;
    }

    /**
     * Setter of view layoutType
     *
     * @param layoutType Layout type
     */
    public void setLayoutType(@LayoutType int layoutType) {
        mLayoutType = layoutType;
    }

    public float getFloatingWidth() {
        return mFloatingWidth;
    }

    public float getFloatingHeight() {
        return mFloatingHeight;
    }

    public float getDefaultMarginHorizontal() {
        return mDefaultMarginHorizontal;
    }

    public float getAdjustMarginTop() {
        return mAdjustMarginTop;
    }

    public float getSplitWidth() {
        return mSplitWidth;
    }

    public float getSplitHeight() {
        return mSplitHeight;
    }

    public float getSplitBgFinalRadius() {
        return mSplitBgFinalRadius;
    }

    public float getMarginTransX() {
        return mMarginTransX;
    }

    /**
     * Setter of marginTransX
     *
     * @param marginTransX MarginTransX
     */
    public void setMarginTransX(float marginTransX) {
        mMarginTransX = marginTransX;
        invalidate();
    }

    public float getMarginTransY() {
        return mMarginTransY;
    }

    /**
     * Setter of mMarginTransY
     *
     * @param marginTransY MarginTransY
     */
    public void setMarginTransY(float marginTransY) {
        mMarginTransY = marginTransY;
        invalidate();
    }

    public float getFloatingMarginRight() {
        return mFloatingMarginRight;
    }

    public float getFloatingMarginTop() {
        return mFloatingMarginTop;
    }

    public float getBgPaintAlpha() {
        return mBgPaintAlpha;
    }

    public void setBgPaintAlpha(float bgPaintAlpha) {
        mBgPaintAlpha = bgPaintAlpha;
        invalidate();
    }


    public float getIconPaintAlpha() {
        return mIconPaintAlpha;
    }

    public void setIconPaintAlpha(float iconPaintAlpha) {
        // No redraw is requested; the new alpha is applied on the next draw.
        mIconPaintAlpha = iconPaintAlpha;
    }

    /**
     * 旋转角度变更回调
     *
     * @param rotation 旋转角度
     */
    public void onRotationChange(int rotation) {
        OneStepWindowMgr windowMgr = OneStepWindowMgr.getInstance();
        // Reads the bounds bundle from the manager on each rotation, so the split and floating
        // sizes are recomputed from what it currently holds.
        updateLayoutParams(rotation, windowMgr.getBoundParams());
    }

    /**
     * 更新布局内容
     *
     * @param rotation 旋转角度
     * @param bundle   分屏和悬浮窗bundle
     */
    public void updateLayoutParams(int rotation, Bundle bundle) {
        // Width and height are ordered to match the rotation, so they swap between portrait and
        // landscape.
        Point point = Utils.getScreenSizeByRotation(rotation);
        mWidth = point.x;
        mHeight = point.y;
        // The background's top offset is the status bar height returned by Utils, or -1 when that
        // lookup fails.
        mAdjustMarginTop = Utils.getTitleBarHeight(getContext());
        mMarginLeft = mDefaultMarginHorizontal;
        mMarginRight = mDefaultMarginHorizontal;
        // With no bundle, only the screen-based values change, and the split and floating sizes
        // keep their previous values.
        if (bundle == null) {
            requestLayout();
            return;
        }
        Rect splitStartBounds = bundle.getParcelable("split_screen_bounds");
        if (splitStartBounds != null) {
            mSplitWidth = splitStartBounds.right - splitStartBounds.left;
            mSplitHeight = splitStartBounds.bottom - splitStartBounds.top;
            // Example: in a 2400 px wide view, split bounds ending at x = 2400 set the landscape
            // flag to true.
            mIsSplitScreenLandscape = splitStartBounds.right == mWidth;
        }
        Rect floatingStartBounds = bundle.getParcelable("mini_bounds");
        if (floatingStartBounds != null) {
            // The floating target is the mini bounds enlarged by a factor of 1.06: bounds 600 px
            // wide give 636 px.
            mFloatingWidth = (floatingStartBounds.right - floatingStartBounds.left) * 1.06f;
            mFloatingHeight = (floatingStartBounds.bottom - floatingStartBounds.top) * 1.06f;
        }
        // Needed because mWidth and mHeight may have changed, and onMeasure reports them as the
        // view size.
        requestLayout();
    }

    /**
     * 是否为横屏下左右分分屏
     *
     * @return true or false
     */
    public boolean isSplitScreenLandscape() {
        return mIsSplitScreenLandscape;
    }
}
