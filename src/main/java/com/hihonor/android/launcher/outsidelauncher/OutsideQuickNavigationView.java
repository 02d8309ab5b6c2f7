/*
 * Draws the page indicator dots for the outside workspace, one bitmap per page. Construction loads
 * the dot bitmaps and may rescale them; setOutSideWorkspace must be called before anything is
 * drawn. Each onDraw reads the workspace page count, centers the row inside the home app region,
 * caches each dot's x position, and picks black or white dots to match the wallpaper text color.
 * setCurrentScreen starts an alpha animation whose listener stores the animated value and redraws,
 * and setPaintAlpha then uses that value to fade the dots.
 */
package com.hihonor.android.launcher.outsidelauncher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseIntArray;

import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.animutils.NavigationAlphaAnimate;
import com.hihonor.android.launcher.graphics.RotationMode;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.android.launcher.utils.GraphicUtil;
import com.hihonor.android.launcher.wallpaper.WallpaperResolver;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

/**
 * Outside workspace quick navigation view
 *
 */
public class OutsideQuickNavigationView extends HwImageView {
    private static final String TAG = "OutsideQuickNavigationView";

    public int mCurrentScreen;

    /**
     * Maps a dot index to its left x coordinate; recordPos fills it on each draw and getStartPosX
     * reads it back.
     */
    public SparseIntArray mEquidistantPointPosMap = new SparseIntArray();

    /**
     * Taller of the two indicator drawables' intrinsic heights, kept from the largest value seen.
     */
    public int mHeight;

    public Paint mPaint;

    public Bitmap mSelectPoint;

    public Bitmap mNormalPoint;

    public Bitmap mSelectWhiteBitmap;

    public Bitmap mSelectBlackBitmap;

    public Bitmap mNormalWhiteBitmap;

    public Bitmap mNormalBlackBitmap;

    public OutsideWorkspace mOutsideWorkspace;

    public int mIdcSpaceWidth;

    /**
     * Latest value from the alpha animation listener; releaseAlphaAnimate resets it to 0.
     */
    public float mAlphaValue;

    /**
     * True when the last page switch moved to a higher index; passed to the animation when the
     * paint alpha is set.
     */
    public boolean mIsForwardSwitchPage;

    public NavigationAlphaAnimate mAlphaAnimate;

    /**
     * Most dots ever drawn: the widget page limit plus one, matching the page check in
     * OutsideWidgetUtils.addAppWidgetToWorkspace.
     */
    public final int TOTAL_OUTSIDE_PAGES_LIMIT = OutsideLayoutConfig.OUTSIDE_WIDGET_MAX_COUNT + 1;

    public RotationMode mRotationMode = RotationMode.NORMAL;

    /**
     * Constructor
     *
     * @param context
     *            context
     */
    public OutsideQuickNavigationView(Context context) {
        super(context);
        initialize(context);
    }

    /**
     * Construction method
     *
     * @param context
     *            context object
     * @param attrs
     *            attribute collection
     */
    public OutsideQuickNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    /**
     * Construction method
     *
     * @param context
     *            context object
     * @param attrs
     *            attribute collection
     * @param defStyleAttr
     *            styleattr
     */
    public OutsideQuickNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    /**
     * Returns early on a null context, so no bitmaps are loaded. A ratio of exactly 1.0 (also the
     * fallback when parsing fails) keeps the native bitmap sizes.
     */
    public final void initialize(Context context) {
        if (context == null) {
            return;
        }
        resourceResolution(context);
        float resScale = DataProcessUtil.string2Float(
                getContext().getResources().getString(R.dimen.navigation_point_size_ratio), 1.0f);
        if (Float.compare(resScale, 1.0f) == 0) {
            return;
        }
        int height = mNormalWhiteBitmap.getHeight();
        if (height > 0) {
            int normalWhiteWidth = mNormalWhiteBitmap.getWidth();
            int selectWhiteWidth = mSelectWhiteBitmap.getWidth();
            int selectWhiteHeight = mSelectWhiteBitmap.getHeight();

            // Each height is scaled by the ratio and each width follows it to keep the aspect
            // ratio. For example, a 20x20 dot with ratio 0.8 gives height (int) 16.0 = 16 and
            // width 20*16/20 = 16.
            int normalScaleHeight = (int) (height * resScale);
            int normalScaleWidth = (normalWhiteWidth * normalScaleHeight) / height;
            int selectScaleHeight = (int) (selectWhiteHeight * resScale);
            int selectScaleWidht = (selectWhiteWidth * selectScaleHeight) / selectWhiteHeight;

            // All four variants are replaced, so the white and black dots always share the same
            // size.
            mNormalWhiteBitmap = Bitmap.createScaledBitmap(mNormalWhiteBitmap, normalScaleWidth, normalScaleHeight,
                    true);
            mNormalBlackBitmap = Bitmap.createScaledBitmap(mNormalBlackBitmap, normalScaleWidth, normalScaleHeight,
                    true);
            mSelectWhiteBitmap = Bitmap.createScaledBitmap(mSelectWhiteBitmap, selectScaleWidht, selectScaleHeight,
                    true);
            mSelectBlackBitmap = Bitmap.createScaledBitmap(mSelectBlackBitmap, selectScaleWidht, selectScaleHeight,
                    true);
        }
    }

    /**
     * Builds an anti-aliased, bitmap-filtering paint and turns each drawable into a bitmap once,
     * so drawing only has to blit bitmaps.
     */
    public final void resourceResolution(Context context) {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        Drawable selectDrawable = context.getDrawable(R.drawable.outside_page_indicator_current);
        mHeight = mHeight > selectDrawable.getIntrinsicHeight() ? mHeight : selectDrawable.getIntrinsicHeight();
        Drawable normalDrawable = context.getDrawable(R.drawable.outside_page_indicator_current);
        mHeight = mHeight > normalDrawable.getIntrinsicHeight() ? mHeight : normalDrawable.getIntrinsicHeight();
        mIdcSpaceWidth = getResources().getDimensionPixelSize(R.dimen.navigation_idc_space_width);
        mNormalWhiteBitmap = GraphicUtil.drawableToBitmap(selectDrawable);
        mNormalBlackBitmap = GraphicUtil.drawableToBitmap(context.getDrawable(R.drawable.outside_page_indicator_current_bf));
        mSelectWhiteBitmap = GraphicUtil.drawableToBitmap(normalDrawable);
        mSelectBlackBitmap = GraphicUtil.drawableToBitmap(context.getDrawable(R.drawable.outside_page_indicator_current_bf));
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Obtain the display page number
     *
     * @return current page index
     */
    public int getCurrentScreen() {
        return mCurrentScreen;
    }

    /**
     * Display page numbers
     *
     * @param screenIndex
     *            Page number to be displayed
     */
    public void setCurrentScreen(int screenIndex) {
        // Negative indexes are clamped to 0. Setting the same page only redraws and starts no
        // animation.
        screenIndex = Math.max(0, screenIndex);
        if (screenIndex == mCurrentScreen) {
            invalidate();
            return;
        }

        // The direction is recorded before the index changes so the animation knows which way the
        // dots fade.
        mIsForwardSwitchPage = screenIndex > mCurrentScreen;
        mCurrentScreen = screenIndex;
        animateAlphaWithPageSwitched();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Nothing is drawn until a workspace is attached.
        if (mOutsideWorkspace == null) {
            return;
        }

        int count = mOutsideWorkspace.getChildCount();
        Logger.info(TAG, "OutsideQuickNavigationView, count: " + count);
        // With a single page no indicator is shown. Zero pages passes this check but draws no
        // dots.
        if (count == 1) {
            return;// no need to display
        }

        // Caps the dot count at TOTAL_OUTSIDE_PAGES_LIMIT, so pages beyond it get no dot.
        int pointCount = count > TOTAL_OUTSIDE_PAGES_LIMIT ? TOTAL_OUTSIDE_PAGES_LIMIT : count;
        super.onDraw(canvas);
        // Positions are recomputed on every draw, so a change in page count or container width
        // shows up on the next invalidate.
        int offsetIcon = calculatePos(pointCount);
        recordPos(pointCount, offsetIcon);
        changeBitmapAccordingTextColor();
        // Dots are drawn with their top edge at y = 0 of this view.
        float offsetPoint = 0f;
        drawPoints(canvas, pointCount, mCurrentScreen, offsetPoint);
    }

    /**
     * Picks black dots when the wallpaper text is black and white dots otherwise, checked on every
     * draw.
     */
    public final void changeBitmapAccordingTextColor() {
        if (WallpaperResolver.isTextBlack()) {
            mSelectPoint = mSelectBlackBitmap;
            mNormalPoint = mNormalBlackBitmap;
        } else {
            mSelectPoint = mSelectWhiteBitmap;
            mNormalPoint = mNormalWhiteBitmap;
        }
    }

    /**
     * Only the dot at currentScreen uses the selected bitmap. Its alpha can still come from the
     * animation, not a fixed value.
     */
    public final void drawPoints(Canvas canvas, int count, int currentScreen, float offsetPoint) {
        Bitmap bitmap;
        for (int i = 0; i < count; i++) {
            float startPosX = getStartPosX(i);
            bitmap = i == currentScreen ? mSelectPoint : mNormalPoint;
            setPaintAlpha(currentScreen, i);
            drawPointBitmap(canvas, bitmap, startPosX, offsetPoint);
        }
    }

    public final void drawPointBitmap(Canvas canvas, Bitmap point, float startPosX, float offsetPoint) {
        if (point == null) {
            Logger.err(TAG, "drawPointBitmap#point is null");
            return;
        }

        canvas.drawBitmap(point, startPosX, offsetPoint, mPaint);
    }

    /**
     * An index that recordPos never stored returns 0 from the SparseIntArray.
     */
    public final float getStartPosX(int i) {
        return mEquidistantPointPosMap.get(i);
    }

    /**
     * Returns the left offset that centers the row in the home app region. The row width is one
     * dot width plus (count - 1) spacings. For example, with a 12 px dot, 30 px spacing, 3 dots
     * and a 400 px region: 12 + 2*30 = 72, and (400 - 72) / 2 = 164.
     */
    public final int calculatePos(int count) {
        int idc_height = mNormalWhiteBitmap.getWidth();
        int totalWidth = idc_height + (count - 1) * mIdcSpaceWidth;
        int outsideContainerWidth = getOutsideHomeAppsContainerWidth();
        return (outsideContainerWidth - totalWidth) / 2;
    }

    /**
     * Places dot i at offsetIcon + i * mIdcSpaceWidth. With the numbers above that gives 164, 194
     * and 224.
     */
    public final void recordPos(int count, int offsetIcon) {
        int offset;
        for (int i = 0; i < count; i++) {
            offset = offsetIcon + i * mIdcSpaceWidth;
            mEquidistantPointPosMap.put(i, offset);
        }
    }

    private int getOutsideHomeAppsContainerWidth() {
        // home container width
        return (int) OutsideLauncherLayoutManager.getInstance().getOutsideLauncherLayoutInfo().getHomePage()
                .getAppRegionWidth();
    }

    /**
     * Set the outsideWorkspace
     *
     * @param outsideWorkspace
     *            Multiple desktop spaces
     */
    public void setOutSideWorkspace(OutsideWorkspace outsideWorkspace) {
        mOutsideWorkspace = outsideWorkspace;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseAlphaAnimate();
    }

    /**
     * Releases the animator and resets the alpha and direction, so the next page switch builds a
     * fresh animator.
     */
    public final void releaseAlphaAnimate() {
        if (mAlphaAnimate != null) {
            mAlphaAnimate.animationRelease();
            mAlphaAnimate = null;
        }
        mAlphaValue = 0.0f;
        mIsForwardSwitchPage = false;
    }

    /**
     * The animator is created lazily on the first page switch and then reused. Each alpha update
     * stores the value and triggers onDraw.
     */
    public final void animateAlphaWithPageSwitched() {
        if (mAlphaAnimate == null) {
            mAlphaAnimate = new NavigationAlphaAnimate(false);
            NavigationAlphaAnimate.IAlphaUpdateListener updateListener = new NavigationAlphaAnimate.IAlphaUpdateListener() {
                @Override
                public void onAlphaUpdate(float value) {
                    mAlphaValue = value;
                    invalidate();
                }
            };
            mAlphaAnimate.setOnAlphaUpdateListener(updateListener);
        }
        mAlphaAnimate.animationStart();
    }

    /**
     * Every dot starts at alpha 76. Before the first page switch, or after detaching, the current
     * dot (and in a two-column layout the dot after it) is drawn at 255. Once an animator exists,
     * it decides each dot's alpha from the direction, index and animated value.
     */
    public final void setPaintAlpha(int currentScreen, int index) {
        mPaint.setAlpha(76);// set the default transparent to 76
        if (mAlphaAnimate == null) {
            if (index == currentScreen || (LayoutUtil.isTwoColumnLayout() && index == currentScreen + 1)) {
                mPaint.setAlpha(255);
            }
        } else {
            mAlphaAnimate.setPaintAlpha(mPaint, mIsForwardSwitchPage, currentScreen, index, mAlphaValue);
        }
    }
}
