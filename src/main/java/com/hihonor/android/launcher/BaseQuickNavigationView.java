/*
 * Draws the workspace page indicator: one dot per screen, in a horizontal row, on a canvas that
 * may be rotated. setLauncher binds the workspace that onDraw reads; each frame computes normal
 * and edit-mode dot positions and blends them into mEquidistantPointPosMap. It then picks the
 * white or black bitmap set from the wallpaper text color and paints an optional two-page
 * background followed by the dots. setCurrentScreen starts a NavigationAlphaAnimate whose
 * callbacks feed mAlphaValue and mBackgroundDiffStartPosX back into later draws. Nothing is drawn
 * until setLauncher has supplied a non-null launcher.
 */
package com.hihonor.android.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Trace;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.animutils.NavigationAlphaAnimate;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.graphics.RotationHelper;
import com.hihonor.android.launcher.graphics.RotationMode;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.android.launcher.utils.GraphicUtil;
import com.hihonor.android.launcher.utils.system.RtlUtil;
import com.hihonor.android.launcher.wallpaper.WallpaperResolver;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

/**
 * BaseQuickNavigationView
 */
public class BaseQuickNavigationView extends HwImageView {
    private static final String TAG = "BaseQuickNavigationView";

    private static final String QUICK_NAVIGATION_ANIM_TAG = "quickNavAnim";
    /**
     * Alpha for unselected dots, about 30% opacity: 0.3 * 255 truncates to 76.
     */
    private static final int NORMAL_PAINT_ALPHA = (int) (0.3f * 255);

    private static final int HALF_COE = 2;
    private static final float SAFE_DEFAULT_FONT_SCALE = 1.0F;

    public Launcher mLauncher;
    public Workspace mWorkspace;
    /**
     * Index of the highlighted dot, never negative (setCurrentScreen clamps it); mLastScreen holds
     * the previous value for the switch animation.
     */
    public int mCurrentScreen;
    public int mLastScreen;
    /**
     * When true and not adding a screen in edit mode, dot positions come from mFishEyePointPosMap
     * instead of the equidistant map.
     */
    public boolean mIsDragIn = false;
    /**
     * While true, the two-column background pill is not drawn.
     */
    public boolean mIsDragging = false;

    /**
     * Animation progress last delivered by NavigationAlphaAnimate; passed through to it again in
     * setPaintAlpha.
     */
    public float mAlphaValue;
    /**
     * Blend factor between normal spacing (0) and edit-mode spacing (1) used by recordPos.
     */
    public float mPosValue;
    public Paint mPaint;

    public int mIdcSpaceWidth;
    public int mIdcSpaceEditWidth;

    /**
     * Left x of the most recently drawn dot, after any landscape mirroring; read back by
     * getPosXLen.
     */
    public float left;
    public Paint mBackgroundPaint;
    /**
     * Horizontal offset added to the background pill while it slides from the previous page to the
     * current one; zero when idle.
     */
    public float mBackgroundDiffStartPosX;
    public SparseIntArray mEquidistantPointPosMap = new SparseIntArray();
    public SparseIntArray mFishEyePointPosMap = new SparseIntArray();
    public RotationMode mRotationMode = RotationMode.NORMAL;
    public Bitmap mNormalWhiteBitmap;
    public Bitmap mNormalBlackBitmap;
    public Bitmap mNormalPoint;
    public Bitmap mSelectWhiteBitmap;
    public Bitmap mSelectBlackBitmap;
    public Bitmap mSelectPoint;
    public Bitmap mReadScreenWhiteBitmap;
    public Bitmap mReadScreenBlackBitmap;
    public Bitmap mReadScreenPoint;

    public Bitmap mAddWhiteBitmap;
    public Bitmap mAddBlackBitmap;
    public Bitmap mAddPoint;
    /**
     * Tallest intrinsic height among the dot drawables; the view's measured height is this or
     * twice this.
     */
    public int mHeight;
    public int mPointWidth;
    public Bitmap mPointBackgroundSingle;
    public Bitmap mPointBackgroundDouble;
    public Bitmap mPointBackgroundBitmapLightDouble;
    public Bitmap mPointBackgroundBitmapLightSingle;
    public Bitmap mPointBackgroundBitmapDarkDouble;
    public Bitmap mPointBackgroundBitmapDarkSingle;
    public int mPointBackgroundRadius;
    public boolean mIsForwardSwitchPage;
    public NavigationAlphaAnimate mAlphaAnimate;

    public BaseQuickNavigationView(Context context) {
        super(context);
        initialize(context);
    }

    public BaseQuickNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public BaseQuickNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    /**
     * With a null context the method returns before any bitmap is loaded, so a later draw would
     * find null bitmaps.
     */
    public final void initialize(Context context) {
        if (context == null) {
            return;
        }
        resourceResolution(context);
        // Reads the font scale recorded in a string resource, passing 1.0 as the fallback; at
        // exactly 1.0 the bitmaps keep their loaded size.
        float recordFontScale = DataProcessUtil.string2Float(
                getContext().getResources().getString(R.string.font_scale_when_start_service),
                SAFE_DEFAULT_FONT_SCALE);
        if (Float.compare(recordFontScale, SAFE_DEFAULT_FONT_SCALE) == 0) {
            return;
        }
        // 基于原图的点圆点图块做缩放
        int oldNormalBitmapHeight = mNormalWhiteBitmap.getHeight();
        // Each scaled set keeps its aspect ratio: height = old height * scale, width = old width *
        // new height / old height. For example, a 12x12 dot at scale 1.3 becomes 15x15 after int
        // truncation. The positive-height check keeps the width division from dividing by zero.
        if (oldNormalBitmapHeight > 0) {
            int oldNormalBitmapWidth = mNormalWhiteBitmap.getWidth();
            int oldSelectedBitmapWidth = mSelectWhiteBitmap.getWidth();
            int oldSelectedBitmapHeight = mSelectWhiteBitmap.getHeight();
            int normalBitmapHeight = (int) (oldNormalBitmapHeight * recordFontScale);
            int normalBitmapWidth = oldNormalBitmapWidth * normalBitmapHeight / oldNormalBitmapHeight;
            int selectedBitmapHeight = (int) (oldSelectedBitmapHeight * recordFontScale);
            mNormalWhiteBitmap = Bitmap.createScaledBitmap(mNormalWhiteBitmap, normalBitmapWidth, normalBitmapHeight,
                    true);
            mNormalBlackBitmap = Bitmap.createScaledBitmap(mNormalBlackBitmap, normalBitmapWidth, normalBitmapHeight,
                    true);
            int selectedBitmapWidth = oldSelectedBitmapWidth * selectedBitmapHeight / oldSelectedBitmapHeight;
            mSelectWhiteBitmap = Bitmap.createScaledBitmap(mSelectWhiteBitmap, selectedBitmapWidth, selectedBitmapHeight,
                    true);
            int oldReadbaleScreenBitmapWidth = mReadScreenWhiteBitmap.getWidth();
            int oldReadbaleScreenBitmapHeight = mReadScreenWhiteBitmap.getHeight();
            int readbaleScreenBitmapHeight = (int) (oldReadbaleScreenBitmapHeight * recordFontScale);
            mSelectBlackBitmap = Bitmap.createScaledBitmap(mSelectBlackBitmap, selectedBitmapWidth, selectedBitmapHeight,
                    true);
            int readbaleScreenBitmapWidth = oldReadbaleScreenBitmapWidth * readbaleScreenBitmapHeight
                    / oldReadbaleScreenBitmapHeight;
            mReadScreenWhiteBitmap = Bitmap.createScaledBitmap(mReadScreenWhiteBitmap, readbaleScreenBitmapWidth,
                    readbaleScreenBitmapHeight, true);
            mReadScreenBlackBitmap = Bitmap.createScaledBitmap(mReadScreenBlackBitmap, readbaleScreenBitmapWidth,
                    readbaleScreenBitmapHeight, true);
        }
    }

    /**
     * Loads every bitmap variant up front: white ones for light text and "navigation" ones for
     * dark text, plus the light and night background pills. changeBitmapAccordingTextColor later
     * picks a set from these.
     */
    public final void resourceResolution(Context context) {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        Drawable msNormalBitmap = context.getDrawable(R.drawable.dock_point_icon);
        // mHeight only grows: it keeps the larger of its current value and each drawable's
        // intrinsic height, so it ends up as the tallest of the four.
        mHeight = mHeight > msNormalBitmap.getIntrinsicHeight() ? mHeight : msNormalBitmap.getIntrinsicHeight();
        Drawable mSelectDrawable = context.getDrawable(R.drawable.dock_point_icon);
        mHeight = mHeight > mSelectDrawable.getIntrinsicHeight() ? mHeight : mSelectDrawable.getIntrinsicHeight();
        Drawable mReadScreenBitmapDrawable = context.getDrawable(R.drawable.point_read_screen_icon);
        mHeight = mHeight > mReadScreenBitmapDrawable.getIntrinsicHeight() ? mHeight
            : mReadScreenBitmapDrawable.getIntrinsicHeight();
        Drawable mAddDrawable = context.getDrawable(R.drawable.add_screen_point_icon);
        mHeight = mHeight > mAddDrawable.getIntrinsicHeight() ? mHeight : mAddDrawable.getIntrinsicHeight();
        mIdcSpaceWidth = getResources().getDimensionPixelSize(R.dimen.space_size);
        mIdcSpaceEditWidth = getResources().getDimensionPixelSize(R.dimen.edit_space_size);
        mNormalWhiteBitmap = GraphicUtil.drawableToBitmap(msNormalBitmap);
        mNormalBlackBitmap = GraphicUtil.drawableToBitmap(context.getDrawable(R.drawable.dock_point_icon_navigation));
        mSelectWhiteBitmap = GraphicUtil.drawableToBitmap(mSelectDrawable);
        mSelectBlackBitmap = GraphicUtil.drawableToBitmap(context.getDrawable(R.drawable.dock_point_icon_navigation));
        // Read-screen bitmaps are rotated for mRotationMode at load time; at construction that
        // mode is still NORMAL.
        mReadScreenWhiteBitmap = RotationHelper.reCreateBitmapByRotation(
            GraphicUtil.drawableToBitmap(mReadScreenBitmapDrawable), mRotationMode);
        mReadScreenBlackBitmap = RotationHelper.reCreateBitmapByRotation(GraphicUtil.drawableToBitmap(
            context.getDrawable(R.drawable.point_read_screen_icon_navigation)), mRotationMode);
        mAddWhiteBitmap = GraphicUtil.drawableToBitmap(mAddDrawable);
        mAddBlackBitmap = GraphicUtil.drawableToBitmap(context.getDrawable(R.drawable.add_screen_point_icon_navigation));
        mPointBackgroundBitmapLightDouble = GraphicUtil.drawableToBitmap(
            context.getDrawable(R.drawable.bg_pivas_navigation_double));
        mPointBackgroundBitmapLightSingle = GraphicUtil.drawableToBitmap(
            context.getDrawable(R.drawable.bg_pivas_navigation_single));
        mPointBackgroundBitmapDarkDouble = GraphicUtil.drawableToBitmap(
            context.getDrawable(R.drawable.bg_pivas_navigation_night_double));
        mPointBackgroundBitmapDarkSingle = GraphicUtil.drawableToBitmap(
            context.getDrawable(R.drawable.bg_pivas_navigation_night_single));
        mPointWidth = getResources().getDimensionPixelSize(R.dimen.quick_navigation_poin_width);
        mPointBackgroundRadius = getResources().getDimensionPixelSize(R.dimen.quick_navigation_background_radius);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height doubles when there is no launcher, when not in landscape, or when the rotation is
        // transposed; in plain landscape it is a single dot height, which is why onDraw then uses
        // y = 0.
        float widthCoe = mLauncher == null || !mLauncher.isLand() || mRotationMode.isTransposed ? HALF_COE : 1.0F;
        setMeasuredDimension(width, (int) (mHeight * widthCoe));
    }

    public int getCurrentScreen() {
        return mCurrentScreen;
    }

    /**
     * setCurrentScreen
     *
     * @param currentScreenParam currentScreenParam
     */
    public void setCurrentScreen(int currentScreenParam) {
        // Negative indices are clamped to 0. Re-setting the same page only repaints; a real change
        // records the previous page and the direction, then starts the alpha animation.
        int currentScreen = Math.max(0, currentScreenParam);
        if (currentScreen == this.mCurrentScreen) {
            invalidate();
        } else {
            this.mLastScreen = this.mCurrentScreen;
            mIsForwardSwitchPage = currentScreen > this.mCurrentScreen;
            this.mCurrentScreen = currentScreen;
            animateAlphaWithPageSwitched();
        }
    }

    /**
     * Shifts only mLastScreen by one, up when entering edit mode and down when leaving;
     * mCurrentScreen is left unchanged.
     */
    public void setScreenWhenChangeEditMode(boolean isEnterEditMode) {
        if (isEnterEditMode) {
            mLastScreen++;
        } else {
            mLastScreen--;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (mWorkspace == null) {
            return;
        }
        int screenCount = getScreenCount();
        // In normal mode a single page shows no indicator at all; even the super class does not
        // draw.
        if (mWorkspace.getState() == GridPagedWorkspace.State.NORMAL_MODE && screenCount == 1) {
            return;
        }
        super.onDraw(canvas);

        // Both layouts are computed on every frame so recordPos can blend them by mPosValue.
        int normalXPos = calculatePos(screenCount, false);
        int editXPos = calculatePos(screenCount, true);
        recordPos(screenCount, normalXPos, editXPos);

        // In plain landscape the view is one dot tall, so dots sit at the top; otherwise y starts
        // at half of mHeight inside the doubled height.
        float yPos = (mLauncher.isLand() && !mLauncher.getRotationMode().isTransposed)
                ? 0.0F : (mHeight * 0.5F);
        int currentIndex = mCurrentScreen;
        // When an extra leading page is counted (see getScreenCount) and the layout is not
        // right-to-left, that page takes dot 0, so the highlight moves one slot right.
        if ((mWorkspace.isMovingOutPiflow() || needShowPiflowNavigation())
                && !shouldHiboardRightEdage()) {
            currentIndex = mCurrentScreen + 1;
        }
        changeBitmapAccordingTextColor();
        // 仅适用于双排模式，draw diff layer background
        drawPointBackground(canvas, currentIndex);
        // 绘制所有的iDC圆点
        drawPoints(canvas, screenCount, currentIndex, yPos);
    }

    public final void changeBitmapAccordingTextColor() {
        if (WallpaperResolver.isTextBlack()) {
            mSelectPoint = mSelectBlackBitmap;
            mReadScreenPoint = mReadScreenBlackBitmap;
            mNormalPoint = mNormalBlackBitmap;
            mAddPoint = mAddBlackBitmap;
            mPointBackgroundDouble = mPointBackgroundBitmapDarkDouble;
            mPointBackgroundSingle = mPointBackgroundBitmapDarkSingle;
        } else {
            mSelectPoint = mSelectWhiteBitmap;
            mReadScreenPoint = mReadScreenWhiteBitmap;
            mNormalPoint = mNormalWhiteBitmap;
            mAddPoint = mAddWhiteBitmap;
            mPointBackgroundDouble = mPointBackgroundBitmapLightDouble;
            mPointBackgroundSingle = mPointBackgroundBitmapLightSingle;
        }
    }

    /**
     * drawPoints
     *
     * @param canvas       canvas
     * @param screenCount  screenCount
     * @param currentIndex currentIndex
     * @param yPos         yPos
     */
    public final void drawPoints(Canvas canvas, int screenCount, int currentIndex, float yPos) {
        // Adding a screen in edit mode is detected as edit state, screen added and touch state 4.
        // In that case the first and last dots are skipped by looping from 1 to count - 1.
        boolean isEditAddingScreen = mWorkspace.getState() == GridPagedWorkspace.State.EDIT_MODE
                && mWorkspace.isScreenAdded()
                && mWorkspace.getTouState() == 4;
        int min = isEditAddingScreen ? 1 : 0;
        int max = isEditAddingScreen ? screenCount - 1 : screenCount;
        // A landscape rotation draws the row mirrored, so the selected index is reflected: with 5
        // screens, index 1 becomes 3.
        if (mRotationMode == RotationMode.ROTATION_LANDSCAPE) {
            currentIndex = screenCount - 1 - currentIndex;
        }
        int basicLength = DataProcessUtil.getMinValue(mLauncher.getDeviceProfile().getNavigationWidth(),
                                                      mLauncher.getDeviceProfile().getNavigationHeight());
        for (int i = min; i < max; i++) {
            float startPos = getStartPosX(min != 0,
                mRotationMode == RotationMode.ROTATION_LANDSCAPE ? (max - i - 1) : i);
            // The read-screen dot goes at the last index when exactly one of right-to-left or
            // landscape rotation holds, otherwise at index 0.
            int readbaleScreenIndex = (shouldHiboardRightEdage() && mRotationMode != RotationMode.ROTATION_LANDSCAPE)
                    || (!shouldHiboardRightEdage() && mRotationMode == RotationMode.ROTATION_LANDSCAPE)
                    ? (screenCount - 1) : 0;
            Bitmap point;
            // Bitmap priority is selected (the current dot and, in two-column layout, the one
            // after it), then read-screen, then add (at either end once a screen is added), then
            // normal.
            if (i == currentIndex || (LayoutUtil.isTwoColumnLayout() && i == currentIndex + 1)) {
                point = mSelectPoint;
            } else if ((mWorkspace.isMovingOutPiflow() || needShowPiflowNavigation())
                    && i == readbaleScreenIndex) {
                point = mReadScreenPoint;
            } else if (mWorkspace.isScreenAdded() && (i == 0 || i == screenCount - 1)) {
                point = mAddPoint;
            } else {
                point = mNormalPoint;
            }
            // Alpha is set per dot right before its bitmap is drawn, because all dots share
            // mPaint.
            setPaintAlpha(currentIndex, i);
            drawPointBitmap(canvas, point, startPos, yPos, basicLength);
        }
    }

    /**
     * drawPointBitmap
     *
     * @param canvas  canvas
     * @param point   point
     * @param startX  startX
     * @param startY  startY
     * @param basicLength basicLength
     */
    public final void drawPointBitmap(Canvas canvas, Bitmap point, float startX, float startY,
                                 int basicLength) {
        // A null bitmap is logged and skipped, so that one dot is missing from the frame.
        if (point == null) {
            Logger.err(TAG, "drawPointBitmap#point is null");
            return;
        }
        // Centers any bitmap over the slot of a normal dot: startX 100, normal width 12 and
        // selected width 20 give left = 96.
        left = startX + mNormalPoint.getWidth() / 2.0f - point.getWidth() / 2.0f;
        // In this branch the dot is centered vertically in the measured height and the rotation
        // handling below is bypassed.
        if (Settings.isProductivityShowMoreEnable() && !mLauncher.isLand()) {
            float top = getMeasuredHeight() / 2.0f - point.getHeight() / 2.0f;
            canvas.drawBitmap(point, left, top, mPaint);
        } else {
            // Bitmaps other than read-screen are shifted down to share the vertical center of the
            // selected dot.
            if (!point.equals(mReadScreenPoint)) {
                startY += (mSelectPoint.getHeight() - point.getHeight()) / 2.0f;
            }
            // Rotated modes swap the axes: the computed y becomes the canvas x and left becomes
            // the canvas y. Landscape also mirrors left across the device width; seascape reflects
            // y across the shorter navigation side.
            if (mRotationMode == RotationMode.ROTATION_LANDSCAPE) {
                int widthPx = mLauncher.getDeviceProfile().getWidthPx();
                left = widthPx - left - point.getWidth();
                canvas.drawBitmap(point, startY, left, mPaint);
            } else if (mRotationMode == RotationMode.ROTATION_SEASCAPE) {
                canvas.drawBitmap(point, basicLength - startY - point.getWidth(), left, mPaint);
            } else {
                canvas.drawBitmap(point, left, startY, mPaint);
            }
        }
    }

    /**
     * 双排布局且未拖拽时，绘制圆点背景图
     *
     * @param canvas       canvas
     * @param currentIndex currentIndex
     */
    public final void drawPointBackground(Canvas canvas, int currentIndex) {
        // The background pill marks the visible page pair and is only drawn in two-column layout
        // on a pad-like display while no drag is in progress.
        if (LayoutUtil.isTwoColumnLayout() && FoldDeviceManager.isDisplayLikePad() && !mIsDragging) {
            boolean isEditAddingScreen = mWorkspace.getState() == GridPagedWorkspace.State.EDIT_MODE
                    && mWorkspace.isScreenAdded()
                    && mWorkspace.getTouState() == 4;
            float posXStart = getBackgroundStartPosX(isEditAddingScreen, currentIndex);
            // On the final index only one page is left, so the single-width pill is used;
            // otherwise the double-width one.
            boolean isSinglePage = isLastSinglePage(currentIndex);
            Bitmap background = isSinglePage ? mPointBackgroundSingle : mPointBackgroundDouble;
            drawBackgroundBitmap(canvas, background, (int) posXStart);
        }
    }

    /**
     * drawPointBackgroundBitmap
     *
     * @param canvas  canvas
     * @param point   point
     * @param startX  startX
     */
    public final void drawBackgroundBitmap(Canvas canvas, Bitmap point, int startX) {
        if (point == null) {
            Logger.err(TAG, "drawPointBackgroundBitmap#background is null");
            return;
        }
        // The pill is vertically centered by placing its top one radius above the middle of the
        // view.
        canvas.drawBitmap(point, (int) (startX + mBackgroundDiffStartPosX), getMeasuredHeight() / 2.0f - mPointBackgroundRadius, mBackgroundPaint);
    }

    public final boolean isLastSinglePage(int currentIndex) {
        return currentIndex == getScreenCount() - 1;
    }

    /**
     * Fish-eye positions are used only while a drag is in and not editing; otherwise equidistant
     * positions are used. RotationHelper may supply a rotated map, and a null result falls back to
     * the stored map. A missing key in SparseIntArray yields 0.
     */
    public final float getStartPosX(boolean isEditing, int currentIndex) {
        int startPos;
        if (mIsDragIn && !isEditing) {
            SparseIntArray fishEyePointPosMapForNav = RotationHelper.getFishEyePointPosMapForNav(mRotationMode, mFishEyePointPosMap);
            startPos = fishEyePointPosMapForNav != null ?
                    fishEyePointPosMapForNav.get(currentIndex) :
                    mFishEyePointPosMap.get(currentIndex);
        } else {
            SparseIntArray equidistantPointPosMapForNav = RotationHelper.getEquidistantPointPosMapForNav(mRotationMode, mEquidistantPointPosMap);
            startPos = equidistantPointPosMapForNav != null ?
                    equidistantPointPosMapForNav.get(currentIndex) : mEquidistantPointPosMap.get(currentIndex);
        }
        return startPos;
    }

    public final float getBackgroundStartPosX(boolean isEditing, int currentIndex) {
        // Starts half a point width left of the dot, so the pill is offset from the dot's left x
        // by that amount.
        float startPosX = getStartPosX(isEditing, currentIndex) - (float) mPointWidth / HALF_COE;
        return startPosX;
    }

    public final boolean shouldHiboardRightEdage() {
        return RtlUtil.isRtl(getResources());
    }

    /**
     * Normal mode and landscape use the plain spacing. In edit mode, more than 9 screens shrink
     * the gap so the row spans what 10 gaps would: edit gap 40 with 12 screens gives 40 * 10 / 12
     * = 33.
     */
    public final int getSpaceWidth(int screenCount, boolean isEditing) {
        int orgIdcSpaceWidth = mIdcSpaceWidth;
        if (!isEditing || mLauncher.isLand()) {
            return orgIdcSpaceWidth;
        } else {
            return screenCount > 9 ?
                (mIdcSpaceEditWidth * 10 / screenCount) : mIdcSpaceEditWidth;
        }
    }

    /**
     * calculatePos
     *
     * @param screenCount  screenCount
     * @param isEditing    isEditing
     * @return int
     */
    public final int calculatePos(int screenCount, boolean isEditing) {
        // Centers the row: its width is (count - 1) gaps plus one dot. For example, a 1080 px bar,
        // 5 screens, 40 px gaps and a 12 px dot give a row of 172 and a start of 454.
        int spaceWidth = getSpaceWidth(screenCount, isEditing);
        int startX = (screenCount - 1) * spaceWidth + mNormalWhiteBitmap.getWidth();
        return (getViewWidthByOrientation() - startX) / HALF_COE;
    }

    /**
     * recordPos
     *
     * @param length        length
     * @param startNormalX  startNormalX
     * @param startEditX    startEditX
     */
    public final void recordPos(int length, int startNormalX, int startEditX) {
        // Each dot is linearly interpolated between its normal and edit x: normal 534, edit 500
        // and mPosValue 0.5 give 517.
        for (int i = 0; i < length; i++) {
            int posIncreaseX = startNormalX + mIdcSpaceWidth * i;
            int posEditIncreaseX = getSpaceWidth(length,true) * i + startEditX;
            int posMaxIncreaseX = (int) (posIncreaseX + (mPosValue * (posEditIncreaseX - posIncreaseX)));
            mEquidistantPointPosMap.put(i, posMaxIncreaseX);
        }
        // Only non-transposed layouts publish the positions to the device profile.
        if (!mRotationMode.isTransposed) {
            mLauncher.getDeviceProfile().setEquidistantPointPosMap(mEquidistantPointPosMap);
        }
    }

    private int getViewWidthByOrientation() {
        // Starts from the LayoutUtil screen width. In landscape, when the workspace has margin
        // params, the bar length is the Launcher screen width minus the workspace right margin.
        int drawBarXLength = LayoutUtil.getScreenSize(mLauncher, true, false, true, true).x;
        if (mLauncher.isLand()) {
            ViewGroup.LayoutParams workspaceParams = mWorkspace.getLayoutParams();
            if (workspaceParams instanceof ViewGroup.MarginLayoutParams) {
                int rightMargin = ((ViewGroup.MarginLayoutParams) workspaceParams).rightMargin;
                drawBarXLength = Launcher.getScreenSize(mLauncher).x - rightMargin;
            }
        }
        return drawBarXLength;
    }

    /***
     * setLauncher
     *
     * @param launcher launcher
     */
    public void setLauncher(Launcher launcher) {
        // A null launcher also clears mWorkspace, which makes onDraw return early. Otherwise both
        // page indices start at the workspace's current page, so no switch animation is pending.
        mLauncher = launcher;
        if (mLauncher == null) {
            mWorkspace = null;
            return;
        }
        mWorkspace = mLauncher.getWorkspace();
        mCurrentScreen = mWorkspace.getCurrentPage();
        mLastScreen = mWorkspace.getCurrentPage();
    }

    /**
     * The child count plus one extra slot whenever piflow is moving out or
     * needShowPiflowNavigation reports true.
     */
    private int getScreenCount() {
        int screenCount = mWorkspace.getChildCount();
        if (mWorkspace.isMovingOutPiflow() || needShowPiflowNavigation()) {
            screenCount++;
        }
        return screenCount;
    }

    /**
     * Base behavior never adds the extra page; the method is public and non-final, so a subclass
     * can change that.
     */
    public boolean needShowPiflowNavigation() {
        return false;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseAlphaAnimate();
    }

    /**
     * Drops the animator so the next page switch builds a fresh one, and resets progress and
     * direction so later static draws use the plain alpha path.
     */
    public final void releaseAlphaAnimate() {
        if (mAlphaAnimate != null) {
            mAlphaAnimate.animationRelease();
            mAlphaAnimate = null;
        }
        mAlphaValue = 0.0F;
        mIsForwardSwitchPage = false;
    }

    public final void animateAlphaWithPageSwitched() {
        // Any leftover slide offset is cleared before the new animation starts.
        mBackgroundDiffStartPosX = 0;
        // Created lazily on the first page switch or after a release, with alpha, background-slide
        // and end listeners attached together.
        if (mAlphaAnimate == null) {
            mAlphaAnimate = new NavigationAlphaAnimate(false);
            mAlphaAnimate.setOnAlphaUpdateListener(new NavigationAlphaAnimate.IAlphaUpdateListener() {
                @Override
                public void onAlphaUpdate(float alphaValue) {
                    // 更新当前的透明度
                    mAlphaValue = alphaValue;
                    // 通知重绘
                    invalidate();
                }
            });
            mAlphaAnimate.setBackgroundAnimUpdateListener(backgroundUpdateListener);
            mAlphaAnimate.setBackgroundAnimListener(mAlphaAnimatorListener);
        }
        mAlphaAnimate.animationStart();
        // Opens an async trace section with cookie 0; mAlphaAnimatorListener closes it when the
        // animation ends.
        Trace.beginAsyncSection(QUICK_NAVIGATION_ANIM_TAG, 0);
    }

    public final void setPaintAlpha(int currentScreen, int screenIndex) {
        // Every dot starts at the dim base alpha. Without an animator, only the selected dot (and
        // its two-column partner) is raised to full 255; with one, NavigationAlphaAnimate sets the
        // final alpha from the direction, indices and progress.
        mPaint.setAlpha(NORMAL_PAINT_ALPHA);
        if (mAlphaAnimate == null) {
            // 直接设置当前点的透明度
            if (screenIndex == currentScreen || (LayoutUtil.isTwoColumnLayout() && screenIndex == currentScreen + 1)) {
                mPaint.setAlpha(255);
            }
        } else {
            // 通知动画控制器
            mAlphaAnimate.setPaintAlpha(mPaint, mIsForwardSwitchPage, currentScreen, screenIndex, mAlphaValue);
        }
    }

    public final ValueAnimator.AnimatorUpdateListener backgroundUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(@NonNull ValueAnimator animator) {
            boolean isEditing = mWorkspace.getState() == GridPagedWorkspace.State.EDIT_MODE
                    && mWorkspace.isScreenAdded()
                    && mWorkspace.getTouState() == 4;
            // The offset is the gap between the previous and current pill starts, scaled by the
            // remaining fraction. For example, a last start of 300 and a current start of 340 give
            // -40, which is -30 at a quarter played, so the pill is drawn at 310 and slides toward
            // 340. A zero duration sets the offset to 0, avoiding division by zero.
            float startPosDiff = getBackgroundStartPosX(isEditing, mLastScreen) - getBackgroundStartPosX(isEditing, mCurrentScreen);
            if (animator.getDuration() != 0) {
                mBackgroundDiffStartPosX = startPosDiff * (1 - Math.min(1f,
                        ((float) animator.getCurrentPlayTime()) / animator.getDuration()));
            } else {
                mBackgroundDiffStartPosX = 0;
            }
        }
    };

    public final Animator.AnimatorListener mAlphaAnimatorListener = new AnimatorListenerAdapter() {

        @Override
        public void onAnimationEnd(@NonNull Animator animation) {
            // Ensures the pill rests exactly at the current page once the animation finishes.
            mBackgroundDiffStartPosX = 0;
            Trace.endAsyncSection(QUICK_NAVIGATION_ANIM_TAG, 0);
        }
    };

    /**
     * @return int
     * 最后绘制的圆点左边界加上普通圆点宽度
     */
    public int getPosXLen() {
        // Uses the normal dot width even when the last drawn bitmap was wider or narrower.
        return (int) (left + mNormalWhiteBitmap.getWidth());
    }

    /**
     * @return int
     * 获取第一个点的x轴左边的点
     */
    public int getPosXLeft() {
        // Uses the non-editing path, so fish-eye positions apply while a drag is in.
        return (int) getStartPosX(false, 0);
    }
}
