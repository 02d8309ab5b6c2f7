package com.hihonor.android.launcher.cardstyle.cardfolder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.FolderIcon;
import com.hihonor.android.launcher.FolderInfo;
import com.hihonor.android.launcher.IconBitmapUtils;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.TraceController;
import com.hihonor.android.launcher.card.utils.CardBlurBackgroundUpdateHelper;
import com.hihonor.android.launcher.card.utils.CardUtils;
import com.hihonor.android.launcher.cardstyle.utils.CardstyleUtils;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.layout.LauncherLayoutManager;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.layout.model.BasicCellLayoutInfo;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.launcher.utils.system.RtlUtil;

import java.util.Arrays;
import java.util.Optional;

/**
 * The data calculator for the CardFolder
 *
 */
public class CardFolderCalculator {
    private static final float PARAMETER_TWO_POINT = 2.0f;
    private static final int PARAMETER_TWO = 2;
    private static final int PARAMETER_THR = 3;
    private static final String TAG = "CardFolderCalculator";
    private static final float ICON_SCALE_5X_PHONE = 0.66f;
    private static final float ICON_SCALE_4X6 = 0.75f;
    private static final float ICON_SCALE_5X6_FOLD_PAD = 0.75f;
    private static final float ICON_SCALE_6X4_PAD_PORTRAIT = 0.85f;
    private static final float ICON_SCALE_6X4_PAD_LANDSCAPE = 0.74f;
    private static final float ICON_SCALE_6X5_PAD_PORTRAIT = 0.75f;
    private static final float ICON_SCALE_6X5_PAD_LANDSCAPE = 0.72f;
    private static final float ICON_SCALE_5X5_PAD_PORTRAIT = 0.75f;
    private static final float ICON_SCALE_5X5_PAD_LANDSCAPE = 0.75f;
    private static final float ICON_SCALE_7X5_PAD_PORTRAIT = 0.8f;
    private static final float ICON_SCALE_7X5_PAD_LANDSCAPE = 0.69f;
    private static final float ICON_SCALE_IN_2X2_SHORT_CARD = 1.0f;
    private static final float ICON_SCALE_5X5_FOLD_PAD = 0.8f;
    private static final float ICON_SCALE_5X6_FOLD_TWO_COLUMN = 0.65f;
    private static final float ICON_SCALE_4X6_FOLD_TWO_COLUMN = 0.7f;
    private static final float PARAMETER_ZERO_TWO = 0.2f;
    private static final float PARAMETER_ZERO_EIG = 0.8f;
    private float mBgCornerRadius;
    // the horizontal gap and vertical gap between each icon in the CardFolder
    private int[] mIconWidthAndHeightGaps = new int[PARAMETER_TWO];

    private int mIconSize;
    // the width for each icon that without the edge part
    private int mIconSizeNotEdge;
    private int mFolderIconSizeNotEdge = 0;

    private int mWorkSpaceWidth;
    private int mWorkSpaceHeight;
    // the width that each icon takes up in the workspace
    private int mIconGridWidth;
    // the height that each icon takes up in the workspace
    private int mIconGridHeight;

    // the gap between icons within edges.
    private int mCellSafeGap;

    // icon column count in the card
    private int mMaxColumns;
    // icon row count in the card
    private int mMaxRows;

    private int mGridWidth;
    private int mGridHeight;
    private int mCardFolderStandardMarkExtra;
    // the extra vertical gap for good visual effect
    private int mExtraVer = 0;
    private int mIconSafeGapDesktop;
    // two value for FolderPadding.
    private int mOriPaddingHor;
    private int mOriPaddingVer;

    // the max icon count in the card except the 2x2 small card
    private int mMaxNormalIconCount;
    // the max icon count in the card
    private int mMaxTotalIconCount;

    // card span X
    private int mSpanX;
    // card span Y
    private int mSpanY;

    private int mShortcutCount;
    // whether is short-card
    private boolean mIsShortCard = false;

    /**
     * CardFolderCalculator's constructor function
     *
     * @param spanX card width
     * @param spanY card height
     */
    public CardFolderCalculator(int spanX, int spanY) {
        // -1 means no shortcut count, so the calculator treats the card as a normal card.
        this(spanX, spanY, -1);
    }

    /**
     * CardFolderCalculator's constructor function
     *
     * @param spanX card width
     * @param spanY card height
     * @param shortcutCount the shortcut icon count of the card
     */
    public CardFolderCalculator(int spanX, int spanY, int shortcutCount) {
        initData(spanX, spanY, shortcutCount);
    }

    // init the data for the given card size.
    private void initData(int spanX, int spanY, int shortcutCount) {
        TraceController.traceBegin("initData");
        mSpanX = spanX;
        mSpanY = spanY;
        mShortcutCount = shortcutCount;
        // -1 is the marker for "not a short card"; any other count, including 0, makes this a
        // short card.
        mIsShortCard = (mShortcutCount != -1);
        Launcher launcher = Launcher.getLauncher();
        Point spans = CardFolderUtils.getRowsAndColumns(launcher, spanX, spanY, shortcutCount);
        // Clamped to at least one row and one column, because mMaxColumns and mMaxRows are later
        // used as divisors.
        if (spans.x < 1 || spans.y < 1) {
            spans.set(1, 1);
        }
        mMaxColumns = spans.x;
        mMaxRows = spans.y;
        if (shortcutCount == -1) {
            // A normal card keeps one cell out of the icon count, then allows 3 more icons in
            // total. Example: a 4x4 grid gives 15 normal and 18 total. The first chained
            // assignment's total is replaced on the next line.
            mMaxTotalIconCount = mMaxNormalIconCount = mMaxColumns * mMaxRows - 1;
            mMaxTotalIconCount = mMaxNormalIconCount + 3;
        } else {
            // A short card may fill every cell, so normal and total counts are equal.
            mMaxTotalIconCount = mMaxNormalIconCount = mMaxColumns * mMaxRows;
        }
        // Without a launcher, every size field keeps its previous value, or 0 on first
        // construction; only the spans and icon counts are refreshed.
        if (launcher != null) {
            mFolderIconSizeNotEdge = 0;
            BasicCellLayoutInfo currentLayoutInfo = LauncherLayoutManager.getInstance()
                    .getCurrentLayoutModel()
                    .getWorkspace();
            mGridWidth = (int) currentLayoutInfo.getCellWidth();
            mGridHeight = (int) currentLayoutInfo.getCellHeight();
            Resources resources = launcher.getResources();
            if (launcher.isNeedBigCorner()) {
                mBgCornerRadius = launcher.getNewThemeCornerRadius();
            } else {
                mBgCornerRadius =
                        resources.getDimension(
                                com.hihonor.uikit.hnbubble.R.dimen.magic_corner_radius_large);
            }
            int defaultIconSize = (int) CellNumCalculator.getInstance(launcher).getIconSize(true);
            mFolderIconSizeNotEdge = FolderIcon.calculatePreviewSizeNotEdge(launcher);
            if (RoPropConstant.IS_TABLET) { // pad
                int xPadding = LauncherApplication.isScreenLandscape(launcher)
                        ? resources.getDimensionPixelSize(
                                com.hihonor.android.launcher.R.dimen.mb_cardstyle_landscape_xpadding)
                        : setCardFolderWidth(launcher);
                // The width is (spanX - 1) full cells plus one icon, padded on both sides.
                // Example: grid 200, spanX 4, icon 144, padding 24 gives 600 + 144 + 48 = 792.
                mWorkSpaceWidth = mGridWidth * (mSpanX - 1) + defaultIconSize + xPadding * PARAMETER_TWO;

                mWorkSpaceHeight = mGridHeight * (mSpanY - 1) + defaultIconSize;
                mOriPaddingHor = resources.getDimensionPixelSize(
                        com.hihonor.android.launcher.R.dimen.folder_padding_hor_pad);
                mOriPaddingVer = resources.getDimensionPixelSize(
                        com.hihonor.android.launcher.R.dimen.folder_padding_ver_pad);
                // The offset is removed twice, once for the top and once for the bottom.
                mWorkSpaceHeight -= CardFolderUtils.getOffsetHeightAndPadding() * PARAMETER_TWO;
                // mOriPaddingHor and mOriPaddingVer must be set before this call because its
                // fallback branch reads them. mCellSafeGap there still holds the value from the
                // previous initData run, or 0 on first construction, since calculateIconGap sets
                // it only afterwards.
                calculateIconSizeOnPad(launcher, mWorkSpaceWidth, mWorkSpaceHeight, defaultIconSize);
            } else { // phone
                if (CardstyleUtils.isUnNeedSafetySpace()) {
                    mWorkSpaceWidth = (mGridWidth * (mSpanX - 1) + defaultIconSize);
                } else if (CardstyleUtils.isNeedSafetySpaceLittle()) {
                    int littleSafeSpace =
                            resources.getDimensionPixelSize(
                                    com.hihonor.android.launcher.R.dimen.mb_little_safe_space);
                    mWorkSpaceWidth =
                            (mGridWidth * (mSpanX - 1) + defaultIconSize + littleSafeSpace * PARAMETER_TWO);
                } else if (CardstyleUtils.isNeedSafetySpaceSmall()) {
                    int smallSafeSpace =
                            resources.getDimensionPixelSize(
                                    com.hihonor.android.launcher.R.dimen.mb_small_safe_space);
                    mWorkSpaceWidth =
                            (mGridWidth * (mSpanX - 1) + defaultIconSize + smallSafeSpace * PARAMETER_TWO);
                } else {
                    int normalSafeSpace =
                            resources.getDimensionPixelSize(
                                    com.hihonor.android.launcher.R.dimen.mb_cardstyle_landscape_xpadding);
                    mWorkSpaceWidth =
                            (mGridWidth * (mSpanX - 1)
                                    + defaultIconSize
                                    + normalSafeSpace * PARAMETER_TWO);
                }
                mWorkSpaceHeight = mGridHeight * (mSpanY - 1) + defaultIconSize;
                mOriPaddingHor = resources.getDimensionPixelSize(
                        com.hihonor.android.launcher.R.dimen.folder_padding_hor);
                mOriPaddingVer = resources.getDimensionPixelSize(
                        com.hihonor.android.launcher.R.dimen.folder_padding_ver);
                mWorkSpaceHeight -= CardFolderUtils.getOffsetHeightAndPadding() * PARAMETER_TWO;
                calculateIconSize(launcher, mWorkSpaceWidth, mWorkSpaceHeight, defaultIconSize);
            }
            // Half the difference between the desktop icon and the folder preview's not-edge size,
            // rounded. Example: (144 - 100) / 2 = 22.
            mIconSafeGapDesktop = Math.round((defaultIconSize - mFolderIconSizeNotEdge) / PARAMETER_TWO_POINT);
            // This has to come after the icon size calculation, because calculateIconGap reads
            // mIconSize, mIconSizeNotEdge and mExtraVer. On the phone path, mExtraVer is set by
            // fixExtraVerPadding at the end of calculateIconSize.
            mIconWidthAndHeightGaps = calculateIconGap(defaultIconSize - mFolderIconSizeNotEdge);
            mIconGridWidth = mIconSizeNotEdge + mIconWidthAndHeightGaps[0];
            mIconGridHeight = mIconSizeNotEdge + mIconWidthAndHeightGaps[1];
            mCardFolderStandardMarkExtra = resources.getDimensionPixelSize(
                    com.hihonor.android.launcher.R.dimen.folder_standard_mark_extra);
        }
        Logger.info(
                TAG,
                "initData spans "
                        + spans
                        + " mWorkSpaceWidth "
                        + mWorkSpaceWidth
                        + " mWorkSpaceHeight "
                        + mWorkSpaceHeight);
        TraceController.traceEnd();
    }

    /**
     * refresh the calculator data
     *
     * @param spanX card width
     * @param spanY card height
     */
    public void refreshData(int spanX, int spanY) {
        refreshData(spanX, spanY, -1);
    }

    /**
     * refresh the calculator data
     *
     * @param spanX card width
     * @param spanY card height
     * @param shortcutCount shortcut icon count of the card
     */
    public void refreshData(int spanX, int spanY, int shortcutCount) {
        initData(spanX, spanY, shortcutCount);
    }

    /**
     * Portrait horizontal padding for the pad, doubled on a 7x5 grid.
     */
    private int setCardFolderWidth(Launcher launcher) {
        int portXPadding =
                launcher.getResources()
                        .getDimensionPixelSize(
                                com.hihonor.android.launcher.R.dimen.mb_cardstyle_portrait_xpadding);
        int cellNumX = CellNumCalculator.getInstance(launcher).getCellNumX();
        int cellNumY = CellNumCalculator.getInstance(launcher).getCellNumY();
        if (cellNumX == 7 && cellNumY == 5) {
            portXPadding = portXPadding * 2;
        }
        return portXPadding;
    }

    /**
     * Splits leftover space evenly, one gap per icon along each axis. When the workspace is at
     * least as tall as it is wide, the horizontal gap uses mOriPaddingHor. The vertical gap on a
     * phone subtracts extraHeight instead of the vertical padding, plus mExtraVer on both sides.
     * Otherwise the two axes swap roles. A gap is negative when the icons need more than the
     * space.
     */
    private int[] calculateIconGap(int extraHeight) {
        int[] iconGaps = new int[PARAMETER_TWO];
        iconGaps[0] = 0;
        iconGaps[1] = 0;
        // Refreshed on every call; calculateIconSizeOnPad and calculateIconSize read the value
        // left from the previous call.
        mCellSafeGap = mIconSize - mIconSizeNotEdge;
        if (mWorkSpaceWidth <= mWorkSpaceHeight) {
            // Example: (792 - 2 * 24 - 4 * 100) / 4 = 86.
            iconGaps[0] = Math.round(
                    (mWorkSpaceWidth - mOriPaddingHor * PARAMETER_TWO - mIconSizeNotEdge * mMaxColumns)
                            / (float) mMaxColumns);
            iconGaps[1] = Math.round(
                    ((mWorkSpaceHeight - (RoPropConstant.IS_TABLET ? mOriPaddingVer * PARAMETER_TWO : extraHeight))
                            - mIconSizeNotEdge * mMaxRows
                            - mExtraVer * PARAMETER_TWO)
                            / (float) mMaxRows);
        } else {
            iconGaps[1] = Math.round((
                    (mWorkSpaceHeight - mOriPaddingVer * PARAMETER_TWO)
                            - mIconSizeNotEdge * mMaxRows)
                    / (float) mMaxRows);
            iconGaps[0] = Math.round(
                    ((mWorkSpaceWidth - (RoPropConstant.IS_TABLET ? mOriPaddingHor * PARAMETER_TWO : extraHeight))
                            - mIconSizeNotEdge * mMaxColumns
                            - mExtraVer * PARAMETER_TWO)
                            / (float) mMaxColumns);
        }
        return iconGaps;
    }

    /**
     * calculate the icon size on the PAD
     *
     * @param context the system context
     * @param workSpaceWidth the CardFolder workspace width
     * @param workSpaceHeight the CardFolder workspace height
     * @param cellIconSize the original icon size, which is used to calculate the folder icon scale.
     */
    public void calculateIconSizeOnPad(Context context, int workSpaceWidth, int workSpaceHeight,
            int cellIconSize) {
        int cellNumX = CellNumCalculator.getInstance(context).getCellNumX();
        int cellNumY = CellNumCalculator.getInstance(context).getCellNumY();
        // These grid sizes use fixed ratios of the folder preview size, picked by orientation,
        // instead of dividing the workspace.
        if (cellNumX == 6 && cellNumY == 4) { // 6*4 is scale for folder icon size
            calculateSize(context, ICON_SCALE_6X4_PAD_LANDSCAPE, ICON_SCALE_6X4_PAD_PORTRAIT);
        } else if (cellNumX == 6 && cellNumY == 5) { // 6*5 is scale for folder icon size
            calculateSize(context, ICON_SCALE_6X5_PAD_LANDSCAPE, ICON_SCALE_6X5_PAD_PORTRAIT);
        } else if (cellNumX == 5 && cellNumY == 5) { // 5*5 is scale for folder icon size
            calculateSize(context, ICON_SCALE_5X5_PAD_LANDSCAPE, ICON_SCALE_5X5_PAD_PORTRAIT);
        } else if (cellNumX == 7 && cellNumY == 5) { // 7*5 is scale for folder icon size
            calculateSize(context, ICON_SCALE_7X5_PAD_LANDSCAPE, ICON_SCALE_7X5_PAD_PORTRAIT);
        } else { // other cell types: calculate mIconSizeNotEdge.
            // Integer division truncates, and the smaller of the two results is taken so the icons
            // fit in both directions.
            int tempIconSizeW =
                    (workSpaceWidth - mOriPaddingHor * PARAMETER_TWO - mCellSafeGap * (mMaxColumns - 1))
                            / mMaxColumns;
            int tempIconSizeH =
                    (workSpaceHeight - mOriPaddingVer * PARAMETER_TWO - mCellSafeGap * (mMaxRows - 1))
                            / mMaxRows;
            mIconSizeNotEdge = Math.min(tempIconSizeH, tempIconSizeW);
        }
        float iconScale = calculateFolderIconSizeNotEdge();
        // iconScale holds the folder preview's not-edge size in pixels, not a ratio. The not-edge
        // size is scaled back up to a full icon by cellIconSize / iconScale. Example: notEdge 75,
        // preview 100, cell icon 144 gives 75 / (100 / 144) = 108.
        mIconSize = Math.round(mIconSizeNotEdge / (iconScale / cellIconSize));
    }

    private void calculateSize(Context context, float padLandscape, float padPortrait) {
        float iconScale = calculateFolderIconSizeNotEdge();
        // a 2x2 short card uses the full icon scale
        boolean isInShortCard = mIsShortCard && (mSpanX == 2 && mSpanY == 2);
        if (LauncherApplication.isScreenLandscape(context)) {
            mIconSizeNotEdge =
                    isInShortCard
                            ? Math.round(iconScale * ICON_SCALE_IN_2X2_SHORT_CARD)
                            : Math.round(iconScale * padLandscape);
        } else {
            mIconSizeNotEdge =
                    isInShortCard
                            ? Math.round(iconScale * ICON_SCALE_IN_2X2_SHORT_CARD)
                            : Math.round(iconScale * padPortrait);
        }
    }

    /**
     * calculate the icon size
     *
     * @param context the system context
     * @param workSpaceWidth the CardFolder workspace width
     * @param workSpaceHeight the CardFolder workspace height
     * @param cellIconSize the original icon size, which is used to calculate the folder icon scale.
     */
    public void calculateIconSize(Context context, int workSpaceWidth, int workSpaceHeight,
            int cellIconSize) {
        int cellNumX = CellNumCalculator.getInstance(context).getCellNumX();
        int cellNumY = CellNumCalculator.getInstance(context).getCellNumY();
        float iconScale = calculateFolderIconSizeNotEdge();
        // a 2x2 short card uses the full icon scale
        boolean isInShortCard = mIsShortCard && (mSpanX == 2 && mSpanY == 2);
        switch (cellNumX) {
            case 4: // 4x6 is scale for folder icon size
                mIconSizeNotEdge =
                        isInShortCard
                                ? Math.round(iconScale * ICON_SCALE_IN_2X2_SHORT_CARD)
                                : Math.round(iconScale * ICON_SCALE_4X6);
                break;
            case 5: // 5x6 5x5 is scale for folder icon size
                // In full screen mode, 5 columns with 6 or 5 rows take the fold/pad ratios; every
                // other 5-column case uses the phone ratio.
                if ((cellNumY == 6 || cellNumY == 5) && CardUtils.isFullScreenMode()) {
                    float ratio =
                            isInShortCard ? ICON_SCALE_IN_2X2_SHORT_CARD
                                    : (cellNumY == 6 ? ICON_SCALE_5X6_FOLD_PAD : ICON_SCALE_5X5_FOLD_PAD);
                    mIconSizeNotEdge = Math.round(iconScale * ratio);
                } else {
                    mIconSizeNotEdge =
                            isInShortCard
                                    ? Math.round(iconScale * ICON_SCALE_IN_2X2_SHORT_CARD)
                                    : Math.round(iconScale * ICON_SCALE_5X_PHONE);
                }
                break;
            default: // only 4 and 5 columns have scale for folder icon size. Other cell types calculate
                // mIconSizeNotEdge.
                int tempIconSizeW =
                        (workSpaceWidth - mOriPaddingHor * PARAMETER_TWO - mCellSafeGap * (mMaxColumns - 1))
                                / mMaxColumns;
                int tempIconSizeH =
                        (workSpaceHeight - mOriPaddingVer * PARAMETER_TWO - mCellSafeGap * (mMaxRows - 1))
                                / mMaxRows;
                mIconSizeNotEdge = Math.min(tempIconSizeH, tempIconSizeW);
                break;
        }
        // The two-column layout overrides the switch result for 4 and 5 columns. Any other column
        // count keeps the switch result and only logs an error.
        if (LayoutUtil.isTwoColumnLayout()) {
            if (cellNumX == 4) {
                mIconSizeNotEdge = (isInShortCard ? Math.round(iconScale * ICON_SCALE_IN_2X2_SHORT_CARD)
                        : Math.round(iconScale * ICON_SCALE_4X6_FOLD_TWO_COLUMN));
            } else if (cellNumX == 5) { // 5x6
                mIconSizeNotEdge = (isInShortCard ? Math.round(iconScale * ICON_SCALE_IN_2X2_SHORT_CARD)
                        : Math.round(iconScale * ICON_SCALE_5X6_FOLD_TWO_COLUMN));
            } else {
                Logger.err(TAG, "two column layout calculateIconSize error.");
            }
        }
        // Converts the not-edge size into a full icon size. For example, 66 / (100 / 144) rounds
        // to 95.
        mIconSize = Math.round(mIconSizeNotEdge / (iconScale / cellIconSize));
        // Must run after the sizes are known, because it compares mWorkSpaceHeight with
        // mWorkSpaceWidth. The pad path never calls it, so mExtraVer keeps its previous value
        // there.
        fixExtraVerPadding(cellNumX, cellNumY);
    }

    /**
     * Extra vertical padding applies only on a foldable not displayed like a pad, with a workspace
     * taller than wide and a 5x6 grid; in every other case it is reset to 0.
     */
    private void fixExtraVerPadding(int cellNumX, int cellNumY) {
        if (FoldDeviceManager.isFoldable() && !FoldDeviceManager.isDisplayLikePad()) {
            if (mWorkSpaceHeight > mWorkSpaceWidth && (cellNumX == 5 && cellNumY == 6)) {
                mExtraVer =
                        Launcher.getLauncher()
                                .getResources()
                                .getDimensionPixelSize(
                                        com.hihonor.android.launcher.R.dimen.mb_fold_extra_ver_padding);
                return;
            }
        }
        mExtraVer = 0;
    }

    /**
     * get the real width for each icon that without the edge part.
     *
     * @return the real width for each icon that without the edge part
     */
    public int getCardFolderIconSizeNotEdge() {
        return mIconSizeNotEdge;
    }

    /**
     * get the work space width.
     *
     * @return the work space width
     */
    public int getCardFolderWorkSpaceWidth() {
        return mWorkSpaceWidth;
    }

    /**
     * get the work space height.
     *
     * @return the work space height
     */
    public int getCardFolderWorkSpaceHeight() {
        return mWorkSpaceHeight;
    }

    /**
     * get the gap between features part to fix the top for each icon.
     *
     * @return the gap between features part to fix the top for each icon
     */
    public int getCardFolderIconPaddingTop() {
        // Adds 20% of the not-edge size below the grid padding. Example: 75 * 0.2 gives 15 extra.
        return getIconGridPaddingVer() + Math.round(mIconSizeNotEdge * PARAMETER_ZERO_TWO);
    }

    /**
     * get the preview gap between features part to fix the top for each icon.
     *
     * @return the preview gap between features part to fix the top for each icon
     */
    public int getIconGridPaddingVer() {
        // Centers the full icon in its grid cell. Integer division drops the odd pixel, and the
        // result is negative when the icon is larger than the cell.
        return (mIconGridHeight - mIconSize) / PARAMETER_TWO;
    }

    /**
     * get the preview gap between features part to fix the left for each icon.
     *
     * @return the preview gap between features part to fix the left for each icon
     */
    public int getIconGridPaddingHor() {
        return (mIconGridWidth - mIconSize) / PARAMETER_TWO;
    }

    /**
     * get the origin icon actual size without any scale.
     *
     * @return the origin icon actual size without any scale
     */
    public int getCardFolderCellIconSize() {
        return mIconSize;
    }

    /**
     * get the actual icon width that takes up in the workspace.
     *
     * @return the actual icon width that takes up in the workspace
     */
    public int getCardFolderIconGridWidth() {
        return mIconGridWidth;
    }

    /**
     * get the actual icon height that takes up in the workspace.
     *
     * @return the actual icon height that takes up in the workspace
     */
    public int getCardFolderIconGridHeight() {
        return mIconGridHeight;
    }

    /**
     * get the workSpace padding for the hor.
     *
     * @return the workSpace padding for the hor
     */
    public int getCardFolderCellLayoutPaddingHor() {
        int res = 0;
        if (RoPropConstant.IS_TABLET) {
            res = mOriPaddingHor;
        } else {
            // On a phone, a workspace that is at least as tall as wide uses the folder padding
            // horizontally; a wider workspace uses the desktop safe gap.
            res = ((mWorkSpaceWidth <= mWorkSpaceHeight) ? mOriPaddingHor : mIconSafeGapDesktop);
        }
        return res;
    }

    /**
     * get the workSpace padding for the vertical(ver).
     *
     * @return the workSpace padding for the vertical(ver)
     */
    public int getCardFolderCellLayoutPaddingVer() {
        int res = 0;
        if (RoPropConstant.IS_TABLET) {
            res = mOriPaddingVer;
        } else {
            // This mirrors the horizontal rule with the axes swapped, plus the fold extra vertical
            // padding.
            res = (mExtraVer + (mWorkSpaceWidth <= mWorkSpaceHeight ? mIconSafeGapDesktop : mOriPaddingVer));
        }
        return res;
    }

    /**
     * get the width and height gaps.
     *
     * @return the width and height gaps, both zero
     */
    public int[] getWidthAndHeightGapsData() {
        // Always zeros, because the gaps are already folded into the icon grid width and height.
        int[] size = new int[PARAMETER_TWO];
        size[0] = 0;
        size[1] = 0;
        return size;
    }

    /**
     * get the gap that between features part to fix the top for each icon.
     *
     * @return the gap that between features part to fix the top for each icon
     */
    public float getTopGapForCardFolderIcon() {
        // Centers the not-edge icon in its grid cell; the float keeps the half pixel.
        return (mIconGridHeight - mIconSizeNotEdge) / PARAMETER_TWO_POINT;
    }

    /**
     * get the gap that between features part to fix the left for each icon.
     *
     * @return the gap that between features part to fix the left for each icon
     */
    public float getLeftGapForCardFolderIcon() {
        return (mIconGridWidth - mIconSizeNotEdge) / PARAMETER_TWO_POINT;
    }

    /**
     * get the extra vertical padding.
     *
     * @return the extra vertical padding
     */
    public int getExtraVer() {
        return mExtraVer;
    }

    /**
     * get the preview icon real size.
     *
     * @param launcher System execution object
     * @return the preview icon real size
     */
    public int calculatePreviewItemSize(Launcher launcher) {
        // Despite its name, this is the ratio of the folder preview not-edge size to the desktop
        // icon size.
        float defaultIconSize =
                calculateFolderIconSizeNotEdge()
                        / (CellNumCalculator.getInstance(launcher).getIconSize(true));
        // 80% of the not-edge size, scaled back up by that ratio. Example: 75 * 0.8 / (100 / 144)
        // gives 86.
        return (int) ((mIconSizeNotEdge * PARAMETER_ZERO_EIG) / defaultIconSize);
    }

    /**
     * get the top of the preview icon.
     *
     * @return the top of the preview icon
     */
    public float getFolderIconItemTop() {
        // The remaining 20% of the not-edge size, so item and top add up to the full size.
        float icTop = mIconSizeNotEdge * (1 - PARAMETER_ZERO_EIG);
        return icTop;
    }

    /**
     * get the max column for the card.
     *
     * @return the max column for the card
     */
    public int getCardFolderMaxColumns() {
        return mMaxColumns;
    }

    /**
     * get the max row for the card.
     *
     * @return the max row for the card
     */
    public int getCardFolderMaxRows() {
        return mMaxRows;
    }

    /**
     * get the card width with cell num.
     *
     * @return the card width
     */
    public int getCardFolderSpanX() {
        return mSpanX;
    }

    /**
     * get the card height with cell num.
     *
     * @return the card height
     */
    public int getCardFolderSpanY() {
        return mSpanY;
    }

    /**
     * get the max icon count in one card except the 2*2 small card.
     *
     * @return the max icon count in one card except the 2*2 small card
     */
    public int getCardFolderMaxNormalIconCount() {
        return mMaxNormalIconCount;
    }

    /**
     * get the max icon count in one card.
     *
     * @return the max icon count in one card
     */
    public int getCardFolderMaxTotalIconCount() {
        return mMaxTotalIconCount;
    }

    /**
     * get the gap between two icons.
     *
     * @return the gap between two icons
     */
    public float calculatePreviewGap() {
        // Half of the 20% margin, for example 75 * 0.2 / 2 = 7.5.
        return (mIconSizeNotEdge * PARAMETER_ZERO_TWO) / PARAMETER_TWO;
    }

    /**
     * reCalculate data when cellsize change.
     */
    public void reCalculateData() {
        BasicCellLayoutInfo currentLayoutInfo =
                LauncherLayoutManager.getInstance().getCurrentLayoutModel().getWorkspace();
        // Rebuilds only when the workspace cell size differs from the one captured in initData.
        if (!((mGridWidth == currentLayoutInfo.getCellWidth()) && (mGridHeight
                == currentLayoutInfo.getCellHeight()))) {
            initData(mSpanX, mSpanY, mShortcutCount);
        }
    }

    /**
     * get the mark's extra size.
     *
     * @return the mark's extra size
     */
    public int getCardFolderMarkExtra() {
        // Capped by the standard extra and by the smaller of the two centering gaps, so the mark
        // stays inside the cell; the result is truncated to int.
        return (int) Math.min(
                Math.min(getTopGapForCardFolderIcon(), getLeftGapForCardFolderIcon()),
                mCardFolderStandardMarkExtra);
    }

    /**
     * get the icon scale.
     *
     * @return 0.0f - icon scale
     */
    public float getCardFolderIconScale() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            // 0 when there is no launcher.
            return 0.0f;
        }
        float defaultIconSize = CellNumCalculator.getInstance(launcher).getIconSize(true);
        return mIconSize / defaultIconSize;
    }

    /**
     * calculate folderIconSizeNotEdge when mFolderIconSizeNotEdge is zero.
     *
     *  @return the icon size not include edge
     */
    public int calculateFolderIconSizeNotEdge() {
        Launcher launcher = Launcher.getLauncher();
        // Lazy and cached: computed once it can be, then reused while positive. It stays 0 when
        // there is no launcher.
        if (mFolderIconSizeNotEdge <= 0 && launcher != null) {
            mFolderIconSizeNotEdge = FolderIcon.calculatePreviewSizeNotEdge(launcher);
        }
        return mFolderIconSizeNotEdge;
    }

    /**
     * Calculate the specific location of the card in the workspace based
     * on the specific position of the Cell in the workspace.
     *
     * @param folderInfo The folderInfo for the card
     * @return The specific position of the Cell in the workspace.
     */
    public int[] getCardFolderWorkSpaceLocation(FolderInfo folderInfo) {
        int[] location = new int[2];
        if (folderInfo == null) {
            // Returns {0, 0} when folderInfo is null or there is no launcher.
            return location;
        }
        int cellOfX = folderInfo.getCellX();
        int cellOfY = folderInfo.getCellY();
        int idleHeight =
                (int) (CellNumCalculator.getInstance(LauncherApplication.getActiveInstance())
                        .getTitleHeight());
        Context context = Launcher.getLauncher();
        if (context == null) {
            Logger.err(TAG, "getCardFolderWorkSpaceLocation launcher is null.");
            return location;
        }
        boolean isRtl = RtlUtil.isRtl(context.getResources());
        if (LayoutUtil.isTwoColumnLayout()) {
            // The two-column helper takes isRtl, so the RTL mirroring below is skipped for this
            // layout.
            location[0] = CardstyleUtils.getCardLocationXByCellOfTwoColumn(folderInfo, isRtl)
                    + (mGridWidth * mSpanX - mWorkSpaceWidth) / PARAMETER_TWO;
        } else {
            // Centers the workspace within the card's cell span. Example: (200 * 4 - 792) / 2 = 4
            // pixels in from the cell's left.
            location[0] = CardstyleUtils.getCardLocationXByCell(cellOfX)
                    + (mGridWidth * mSpanX - mWorkSpaceWidth) / PARAMETER_TWO;
        }
        // Bottom-aligns the workspace in the span, above the title: cell top, plus span height,
        // minus workspace height, minus title height.
        location[1] = (int) CellNumCalculator.getInstance(context).getCellTop(cellOfY)
                + mGridHeight * mSpanY - mWorkSpaceHeight - idleHeight;

        int curScreenIndex = CardBlurBackgroundUpdateHelper.instance().getScreenIndexById(
                folderInfo.getScreenId());
        int wallpaperOffset = CardBlurBackgroundUpdateHelper.instance().getWallpaperOffset(
                curScreenIndex);
        // RTL mirrors the x position before the wallpaper offset is added; in every other case the
        // offset is simply added.
        if (isRtl && !LayoutUtil.isTwoColumnLayout()) {
            location[0] = CardstyleUtils.convertCardXLocationToRtl(mWorkSpaceWidth, location[0])
                    + wallpaperOffset;
        } else {
            location[0] += wallpaperOffset;
        }
        Logger.info(TAG, "getCardFolderWorkSpaceLocation folderInfo.getCellX() : " + cellOfX
                + ", folderInfo.getCellY() : " + cellOfY + ", mSpanX : " + mSpanX
                + ", mSpanY : " + mSpanY + ", mWorkSpaceWidth : " + mWorkSpaceWidth
                + ", mWorkSpaceHeight : " + mWorkSpaceHeight + ", mGridWidth : " + mGridWidth
                + ", mGridHeight : " + mGridHeight + ", titleHeight : " + idleHeight
                + ", CardLocationXByCell : " + CardstyleUtils.getCardLocationXByCell(cellOfX));
        Logger.info(TAG, "getCardFolderWorkSpaceLocation,location=" + Arrays.toString(location)
                + ",title=" + folderInfo.getTitle() + ",id" + folderInfo.getId() + ",wallpaperOffset="
                + wallpaperOffset);
        return location;
    }

    /**
     * get the preview background corner's radius.
     *
     * @return the preview background corner's radius
     */
    public float getBgCornerRadius() {
        return mBgCornerRadius;
    }

    /**
     * calculate preview item's transparency offset.
     *
     * @return the transparency offset of the preview item
     */
    public float calculatePreviewTransparentOffset() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return 0;
        }
        int folderIconSize = calculateFolderIconSizeNotEdge();
        int cellSize = (int) CellNumCalculator.getInstance(launcher).getIconSize(true);
        int realSize = folderIconSize;
        int previewItemSize = (int) (mIconSizeNotEdge * PARAMETER_ZERO_EIG);
        // Ratio of the preview item to the folder preview's not-edge size; the result is half the
        // icon edge, scaled by that ratio.
        float scale = previewItemSize / (float) realSize;
        return (cellSize - realSize) * scale / PARAMETER_TWO;
    }

    /**
     * Create card folder bg.
     *
     * @param cardFolderBg card folder bg
     * @return Optional
     */
    public Optional<Drawable> createCardFolderBg(@NonNull Drawable cardFolderBg) {
        Context context = Launcher.getLauncher();
        Optional<Bitmap> optional =
                IconBitmapUtils.createBitmap(
                        mWorkSpaceWidth, mWorkSpaceHeight, Bitmap.Config.ARGB_8888);
        if (optional.isPresent()) {
            Bitmap folderBgBitmap = optional.get();
            Canvas canvas = new Canvas(folderBgBitmap);
            // The background is stretched to the full workspace size before the corners are cut.
            cardFolderBg.setBounds(0, 0, mWorkSpaceWidth, mWorkSpaceHeight);
            cardFolderBg.draw(canvas);
            // Clipping runs after drawing so the corner pixels of the drawn background are
            // cleared.
            clipRadius(canvas);
            // Detaches the bitmap so this canvas no longer draws into it.
            canvas.setBitmap(null);
            return Optional.of(
                    RoundedBitmapDrawableFactory.create(context.getResources(), folderBgBitmap));
        } else {
            return Optional.empty();
        }
    }

    /**
     * Builds a path for the rectangle minus its rounded rectangle, leaving only the four corner
     * areas. CLEAR mode then makes those corners transparent, which depends on the bitmap having
     * alpha (ARGB_8888).
     */
    private void clipRadius(Canvas canvas) {
        RectF traceRectF = new RectF(0F, 0F, mWorkSpaceWidth, mWorkSpaceHeight);
        Path roundRectPath = new Path();
        roundRectPath.addRoundRect(traceRectF, mBgCornerRadius, mBgCornerRadius, Path.Direction.CW);
        Path rectPath = new Path();
        rectPath.addRect(traceRectF, Path.Direction.CW);
        rectPath.op(roundRectPath, Path.Op.DIFFERENCE);
        Paint p = new Paint();
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawPath(rectPath, p);
        p.setXfermode(null);
    }

    /**
     * set the size to big folder app icon.
     *
     * @param itemIcon the app icon
     */
    public void setCardFolderAppIconSize(BubbleTextView itemIcon) {
        // Without a launcher, the icon size is left unchanged.
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.info(TAG, "setCardFolderAppIconSize, return");
            return;
        }
        CellNumCalculator.getInstance(launcher).setFolderAppIconSize(itemIcon);
    }

    /**
     * set the span and shortcutCount.
     *
     * @param spanX the Span X
     * @param spanY the Span Y
     * @param shortcutCount the total count of short cut icons
     */
    public void reCalculateData(int spanX, int spanY, int shortcutCount) {
        // Rebuilds all data for a new span and shortcut count; -1 for shortcutCount means a normal
        // card.
        initData(spanX, spanY, shortcutCount);
    }
}
