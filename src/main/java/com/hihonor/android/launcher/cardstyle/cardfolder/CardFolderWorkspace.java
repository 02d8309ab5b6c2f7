/*
 * Hosts card folder pages at a fixed size taken from a CardFolderCalculator, and draws a
 * rounded-corner blurred background behind them. setCalculator must run before measuring, because
 * onMeasure uses the cached width and height it sets. updateBackGround finds the owning CardFolder
 * two parents up and crops a one-tenth-scale region out of a shared blur bitmap. It may run off
 * the main thread, and the new drawable is then applied through a main-looper handler.
 * replaceBackground switches between that static drawable and dynamic blur and records the choice.
 * The getInDragLayer methods map the folder's cell position to drag-layer coordinates for a given
 * folder scale.
 */
package com.hihonor.android.launcher.cardstyle.cardfolder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.hihonor.android.launcher.FolderInfo;
import com.hihonor.android.launcher.FolderWorkspace;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.WorkspaceCellLayout;
import com.hihonor.android.launcher.ability.IViewRefreshesBlurBackground;
import com.hihonor.android.launcher.card.utils.CardBlurBackgroundUpdateHelper;
import com.hihonor.android.launcher.cardstyle.utils.CardDynamicBlurUtils;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.layout.LauncherLayoutManager;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.layout.model.LauncherLayoutInfo;
import com.hihonor.android.launcher.model.ModelWriter;
import com.hihonor.android.launcher.utils.ViewUtils;
import com.hihonor.android.launcher.utils.io.ResourceUtil;
import com.hihonor.android.launcher.utils.system.RtlUtil;
import com.hihonor.uikit.hnbubble.R;
import com.hihonor.uikit.hncurvatureround.widget.HnCurvatureRoundUtils;

public class CardFolderWorkspace extends FolderWorkspace implements IViewRefreshesBlurBackground {

    private static final String TAG = "CardFolderWorkspace";

    private static final float PARAMETER_TWO = 2.0F;

    /**
     * Bound to the main looper, so background swaps requested from other threads run on the UI
     * thread.
     */
    private Handler mUiHandler = new Handler(Looper.getMainLooper());

    /**
     * Clip bounds for the rounded-corner shape. Created on first draw if needed and rebuilt on
     * every size change.
     */
    private RectF mRectF;

    /**
     * Cached size from the calculator, refreshed only by setCalculator and relayoutSize. onMeasure
     * reports this size whatever the parent allows.
     */
    private int mCardFolderWidth;

    private int mCardFolderHeight;

    private boolean isBackGroundExist = false;

    /**
     * True when the last replaceBackground applied dynamic blur. It lets a later static switch
     * remove that blur.
     */
    private boolean isDynamicBg = false;

    /**
     * The last drawable built by updateBackGround. It is also returned as the static blur
     * background.
     */
    private BitmapDrawable backgroundBitmap;

    public CardFolderWorkspace(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A null calculator is stored but leaves the cached size unchanged.
     */
    public void setCalculator(CardFolderCalculator calculator) {
        mCalculator = calculator;
        if (mCalculator == null) {
            Logger.err(TAG, "setCalculator, mCalculator is null");
            return;
        }
        mCardFolderWidth = mCalculator.getCardFolderWorkSpaceWidth();
        mCardFolderHeight = mCalculator.getCardFolderWorkSpaceHeight();
    }

    public CardFolderCalculator getCalculator() {
        return mCalculator;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(mCardFolderWidth, mCardFolderHeight);
        super.onMeasure(mCardFolderWidth, mCardFolderHeight);
    }

    @Override
    public void layoutChild(final int offsetX) {
        // Visible pages are placed left to right and GONE pages add no space. Each page is raised
        // by mCellLayoutExtraMargin. Example: two visible pages 300 wide with spacing 20 get left
        // edges 0 and 320.
        int childCount = getChildCount();
        int moveChildLeft = 0;
        for (int i = 0; i < childCount; i++) {
            View layout = getPageAt(i);
            if (layout.getVisibility() == GONE) {
                continue;
            }
            int width = layout.getMeasuredWidth();
            layout.layout(moveChildLeft, -mCellLayoutExtraMargin, moveChildLeft + layout.getMeasuredWidth(),
                layout.getMeasuredHeight() - mCellLayoutExtraMargin);
            moveChildLeft = moveChildLeft + width + mPageSpacing;
        }
    }

    @Override
    public void scrollLeft() {
        // Scrolling goes to the launcher's main workspace rather than paging this view.
        Launcher launcher = Launcher.getLauncher();
        if (launcher != null && launcher.getWorkspace() != null) {
            launcher.getWorkspace().scrollLeft();
        }
    }

    @Override
    public void scrollRight() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher != null && launcher.getWorkspace() != null) {
            launcher.getWorkspace().scrollRight();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (mRectF == null) {
            mRectF = new RectF(0, 0, getWidth(), getHeight());
        }
        // Clipping to the rounded shape before super.draw means the background and all children
        // are cut to the calculator's corner radius.
        HnCurvatureRoundUtils.clipCanvasWithType(
            getContext(), canvas, new Path(), 1, mRectF,
                mCalculator.getBgCornerRadius());
        super.draw(canvas);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (canvas != null) {
            // Sets the canvas density to the display density so bitmap drawing on it is scaled for
            // the screen.
            canvas.setDensity(getResources().getDisplayMetrics().densityDpi);
        }
        super.onDraw(canvas);
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        mRectF = new RectF(0, 0, width, height);
    }

    /**
     * update background
     */
    public void updateBackGround() {
        // The expected hierarchy has this view's grandparent as the CardFolder. Any other parent
        // chain leaves the background untouched.
        ViewParent viewParent = getParent();
        if (viewParent == null) {
            Logger.warn(TAG, "updateBackGround,viewParent is null");
            return;
        }
        if (!(viewParent.getParent() instanceof CardFolder)) {
            Logger.warn(TAG, "updateBackGround,viewParent is not card folder");
            return;
        }
        FolderInfo folderInfo = ((CardFolder) viewParent.getParent()).getFolderInfo();
        if (folderInfo == null) {
            Logger.warn(TAG, "updateBackGround,folderInfo is null");
            return;
        }
        // During a full refresh, a folder that already has a background is skipped. Only the first
        // call that finds none builds one, and the flag is set once that build succeeds. A call
        // outside a full refresh clears the flag.
        boolean isAllRefreshing = CardBlurBackgroundUpdateHelper.instance().isCardBackgroundAllRefreshing();
        if (isAllRefreshing) {
            if (isBackGroundExist) {
                Logger.info(TAG, "updateBackGround,is all refreshing,return. title=" + folderInfo.getTitle()
                    + ",id" + folderInfo.getId());
                return;
            } else {
                Logger.info(TAG, "updateBackGround,is all refreshing,but background not exist. title="
                    + folderInfo.getTitle() + ",id" + folderInfo.getId());
            }
        }
        Bitmap bitmap = createBgBitmap(folderInfo);
        isBackGroundExist = isAllRefreshing && bitmap != null && !bitmap.isRecycled();
        // Covers a missing calculator, a scaled size that rounds to zero and unavailable
        // resources. The current background stays and the failure is reported.
        if (bitmap == null || bitmap.isRecycled()) {
            Logger.info(TAG, "createBgBitmap is null or recycled");
            CardFolderReportUtils.reportBlurBackgroundNull(folderInfo);
            return;
        }
        // The field is assigned before the swap, so the getters return the new drawable even while
        // the posted swap is still pending.
        backgroundBitmap = new BitmapDrawable(getContext().getResources(), bitmap);
        if (Thread.currentThread() == mUiHandler.getLooper().getThread()) {
            replaceBackground(backgroundBitmap);
        } else {
            // The lambda reads the field when it runs, so if a later update replaces the field
            // first, the newer drawable is applied.
            mUiHandler.post(() -> replaceBackground(backgroundBitmap));
        }
    }

    private void replaceBackground(Drawable backgroundBitmap) {
        // Returns whether dynamic blur was applied over this view's rect with the calculator's
        // corner radius.
        boolean isDynamic = CardDynamicBlurUtils.viewDynamicBlur(this, getRect(),
            mCalculator.getBgCornerRadius());
        // Dynamic blur is removed only on a switch from dynamic to static.
        if (isDynamicBg && !isDynamic) {
            CardDynamicBlurUtils.removeViewDynamicBlur(this);
        }
        isDynamicBg = isDynamic;
        // While dynamic blur is active and not in temporary static mode, the static drawable
        // becomes fully transparent. The drawable kept in the field and returned by the getters
        // carries that alpha.
        if (isDynamic && !CardDynamicBlurUtils.isTempStatic()) {
            backgroundBitmap.setAlpha(0);
        }
        this.setBackground(backgroundBitmap);
    }

    /**
     * getRect
     * @return Rect
     */
    public Rect getRect() {
        // Reads the calculator's current size, not the cached fields, so it can differ from the
        // measured size until relayoutSize runs.
        return new Rect(0, 0, mCalculator.getCardFolderWorkSpaceWidth(),
                mCalculator.getCardFolderWorkSpaceHeight());
    }

    private Bitmap createBgBitmap(FolderInfo folderInfo) {
        if (mCalculator == null) {
            return null;
        }
        // The background is built at one tenth scale. Example: a 1000x500 workspace gives a 100x50
        // bitmap, and a width of 4 rounds to 0, which returns null.
        int calculatorWidth = Math.round(mCalculator.getCardFolderWorkSpaceWidth() * 0.1f);
        int calculatorHeight = Math.round(mCalculator.getCardFolderWorkSpaceHeight() * 0.1f);

        if (calculatorWidth <= 0 || calculatorHeight <= 0) {
            return null;
        }

        // Only when not pad or full screen, in landscape, with a launcher present and no UI mode
        // change, is the folder info flagged.
        final boolean isChangeLandAndPortrait = !Utilities.isPadOrFullScreen()
                && ResourceUtil.isLandscape(getContext())
                && Launcher.getLauncher() != null
                && !Launcher.getLauncher().isUiModeChanged();
        if (isChangeLandAndPortrait) {
            folderInfo.setUpdateBgBitmapForLand(true);
        }
        // The ARGB_4444 bitmap is cleared to fully transparent before the blur is drawn into it.
        Bitmap cacheBitmap = Bitmap.createBitmap(calculatorWidth, calculatorHeight, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(cacheBitmap);
        canvas.drawColor(0);

        RectF rectF = new RectF(0, 0, calculatorWidth, calculatorHeight);
        Path path = new Path();
        path.addRect(rectF, Path.Direction.CCW);
        canvas.clipPath(path);

        Paint innerPaint = new Paint();
        innerPaint.setAntiAlias(true);
        Bitmap blurBitmap = CardBlurBackgroundUpdateHelper.instance()
                            .getUnsureBlurBitmap(true);
        // With no usable blur source, a solid color fill is returned instead. That result is
        // non-null, so updateBackGround still applies it, and the helper is told the wallpaper
        // changed.
        if (blurBitmap == null || blurBitmap.isRecycled()) {
            Logger.warn(TAG, "createBgBitmap,blurBitmap is null or recycled,all refresh:");
            canvas.drawColor(getResources().getColor(R.color.magic_card_bg_2));
            CardBlurBackgroundUpdateHelper.instance().onWallpaperChanged();
            return cacheBitmap;
        }
        int[] topLeftOnScreen = mCalculator.getCardFolderWorkSpaceLocation(folderInfo);
        // The screen location is scaled by the same 0.1 so the source rect uses the blur bitmap's
        // reduced coordinates. Example: location (240, 800) with a 100x50 target gives source rect
        // (24, 80, 124, 130).
        topLeftOnScreen[0] = Math.round(topLeftOnScreen[0] * 0.1f);
        topLeftOnScreen[1] = Math.round(topLeftOnScreen[1] * 0.1f);
        Rect topRect = new Rect(topLeftOnScreen[0], topLeftOnScreen[1],
            calculatorWidth + topLeftOnScreen[0], calculatorHeight + topLeftOnScreen[1]);
        checkRect(blurBitmap, topRect);
        // If checkRect shrank the source, drawBitmap stretches it to fill the whole target rect.
        canvas.drawBitmap(blurBitmap, topRect, rectF, innerPaint);
        Resources resources = LauncherApplication.getActiveInstance().getResources();
        // When application resources are unavailable, null is returned and the drawn bitmap is
        // discarded.
        if (resources == null) {
            Logger.err(TAG, "createBgBitmap,resources is null.");
            return null;
        }
        return cacheBitmap;
    }

    /**
     * Shifts the rect left or up so it ends inside the bitmap, keeping its size. If the bitmap is
     * smaller than the rect, the start is then clamped at 0 and the rect shrinks. Example: with a
     * bitmap 108 wide, 24..124 becomes 8..108, but with a bitmap 80 wide, 24..124 becomes 0..80.
     */
    private void checkRect(Bitmap blurBitmap, Rect rect) {
        int bitmapWidth = blurBitmap.getWidth();
        int bitmapHeight = blurBitmap.getHeight();
        int right = rect.right;
        int bottom = rect.bottom;
        if (right > bitmapWidth) {
            rect.left = rect.left - (right - bitmapWidth);
            rect.right = bitmapWidth;
        }

        if (bottom > bitmapHeight) {
            rect.top = rect.top - (bottom - bitmapHeight);
            rect.bottom = bitmapHeight;
        }

        if (rect.left < 0) {
            rect.left = 0;
        }
        if (rect.top < 0) {
            rect.top = 0;
        }
    }

    /**
     * Re-reads the size from the calculator and requests a new layout.
     */
    public void relayoutSize() {
        mCardFolderWidth = mCalculator.getCardFolderWorkSpaceWidth();
        mCardFolderHeight = mCalculator.getCardFolderWorkSpaceHeight();
        // The new cached size only reaches onMeasure through this layout request.
        requestLayout();
    }

    public Drawable getBackgroundBitmap() {
        return backgroundBitmap;
    }

    public boolean isDynamicBg() {
        return isDynamicBg;
    }

    /**
     * Resets the background bounds and clears its color filter.
     */
    public void resetBgBounds() {
        if (backgroundBitmap != null) {
            Logger.info(TAG, "resetBgBounds");
            // Restores the drawable's bounds to the calculator's current size and removes any
            // color filter set on it.
            backgroundBitmap.setBounds(0, 0, mCalculator.getCardFolderWorkSpaceWidth(),
                mCalculator.getCardFolderWorkSpaceHeight());
            backgroundBitmap.setColorFilter(null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Never consumes touches, so this view handles no gestures itself and parent views remain
        // responsible for them.
        return false;
    }

    /**
     * The size is the cached size times the scale. Example: scale 0.8 on 500x300 gives a 400x240
     * rect at the computed left and top.
     */
    public RectF getRectInDragLayer(float folderScale) {
        float offsetX = getLeftInDragLayer(folderScale);
        float offsetY = getTopInDragLayer(folderScale);
        return new RectF(offsetX, offsetY,
            offsetX + folderScale * mCardFolderWidth,
            offsetY + folderScale * mCardFolderHeight);
    }

    /**
     * Returns 0 when the launcher, layout model, CardFolder grandparent or folder info is missing.
     * Otherwise the result is half the width freed by scaling, plus a scaled sum. That sum is the
     * screen padding, the folder's column times cell width plus gap, and half the difference
     * between the spanned cell width and the folder width. Example: scale 1, padding 20, column 1,
     * cell 100, gap 10, span 2 and width 180 give 20 + 110 + 10 = 140.
     */
    public float getLeftInDragLayer(float folderScale) {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.err(TAG, "getLeftInDragLayer launcher is null.");
            return 0.0f;
        }
        boolean isRtl = RtlUtil.isRtl(launcher.getResources());
        LauncherLayoutInfo layoutInfo = LauncherLayoutManager.getInstance().getCurrentLayoutModel();
        if (layoutInfo == null || getParent() == null
            || !(getParent().getParent() instanceof CardFolder)) {
            return 0.0f;
        }

        ItemInfo item = ((CardFolder) getParent().getParent()).getFolderInfo();
        if (item == null) {
            return 0.0f;
        }

        // Any scale other than exactly 1 counts as scaled and selects the edit-mode padding and
        // extra space in two-column layouts.
        boolean isScaled = Float.compare(folderScale, 1.0f) != 0;
        CellNumCalculator cellNumCalculator = CellNumCalculator.getInstance(launcher);
        float foldLeftPadding = getResources().getDimension(
            com.hihonor.android.launcher.R.dimen.card_folder_layout_padding);
        float screenLeftPadding;
        if (LayoutUtil.isTwoColumnLayout() && isScaled) {
            screenLeftPadding = cellNumCalculator.getCellLayoutEditModePadding();
        } else {
            screenLeftPadding = cellNumCalculator.getCellLayoutHorizonPadding();
        }
        float rawCellWidth = layoutInfo.getWorkspace().getCellWidth();
        float cellGap = layoutInfo.getWorkspace().getWidthGap();
        int folderWidth = mCalculator.getCardFolderWorkSpaceWidth();

        float folderExtraSpaceLeft;
        if (LayoutUtil.isTwoColumnLayout() && isScaled) {
            folderExtraSpaceLeft = (launcher.getWindowWidth() * (1 - folderScale) - foldLeftPadding) / 2;
        } else {
            folderExtraSpaceLeft = launcher.getWindowWidth() * (1 - folderScale) / 2;
        }

        int folderSpanX = mCalculator.getCardFolderSpanX();
        // In RTL the column is mirrored from the right edge. Example: 4 columns with cellX 0 and
        // spanX 2 give column 2.
        int cellX = isRtl ? (ModelWriter.getCellCountX() - (item.getCellX() + item.getSpanX())) : item.getCellX();
        long screenId = item.getScreenId();
        float offsetX = 0.0f;
        // On the right screen of a two-column layout, an unscaled folder adds half the screen
        // width plus fixed padding inside the scaled term. A scaled folder instead adds half the
        // window width times the scale, plus the folder padding, to the unscaled extra space.
        if (LayoutUtil.isTwoColumnLayout() && LayoutUtil.isCurrentRightScreen(screenId, isRtl)) {
            if (!isScaled) {
                offsetX = ViewUtils.getScreenWidth() / PARAMETER_TWO + cellNumCalculator.getCellLayoutHorizonFixPadding();
            } else {
                folderExtraSpaceLeft += (launcher.getWindowWidth() / PARAMETER_TWO * folderScale + foldLeftPadding);
            }
        }
        return folderExtraSpaceLeft
            + (screenLeftPadding + cellX * (rawCellWidth + cellGap)
            + ((folderSpanX * rawCellWidth) - folderWidth) / PARAMETER_TWO + offsetX)
            * folderScale;
    }

    public float getTopInDragLayer(float folderScale) {
        float offsetY = 0.0f;
        View child = this;
        Workspace workspace = Launcher.getLauncher().getWorkspace();
        if (workspace != null && Launcher.getLauncher().getWorkspace().getCurrentDropLayout() != null) {
            // Sums each view's top up the parent chain, stopping before the WorkspaceCellLayout,
            // so the cell layout's own top is left out. Its Y is added after scaling. It returns 0
            // when there is no workspace or drop layout.
            while (child != null && !(child instanceof WorkspaceCellLayout)) {
                offsetY += child.getTop();
                child = (View) child.getParent();
            }
            offsetY = offsetY * folderScale
                + Launcher.getLauncher().getWorkspace().getCurrentDropLayout().getY();
        }
        return offsetY;
    }

    @Override
    public Drawable getStaticBlurBackground() {
        return backgroundBitmap;
    }

    @Override
    public boolean isDynamicBlurBackground() {
        return isDynamicBg;
    }

    @Override
    public void setBlurBackgroundType(int type) {
        // Passes the current drawable and dynamic flag so the helper can apply the requested type
        // to this view.
        CardDynamicBlurUtils.setBlurBackgroundType(this, backgroundBitmap, isDynamicBg, type);
    }
}
