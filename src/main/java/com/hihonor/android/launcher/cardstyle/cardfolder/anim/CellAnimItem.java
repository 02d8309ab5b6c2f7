/*
 * Animates one folder item image between its spot in a closed folder icon and its cell in the
 * opened folder. Given an ItemAnimParam, the constructor computes two drag-layer rectangles: one
 * inside the closed icon (a card-folder grid or an ordinary folder preview) and one in the open
 * folder page. It then hands the image to the drag layer at the first rectangle; with a null
 * param, neither rectangle is computed. addItemAnimation fills a caller's AnimatorSet with scale,
 * translation and alpha animators, and their update listeners are also appended to the caller's
 * list. Durations, alpha ends and the movement curve are static, shared by every instance, and can
 * be reloaded from AnimScene by the two static update methods.
 */
package com.hihonor.android.launcher.cardstyle.cardfolder.anim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;

import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.CubicBezierInterpolator;
import com.hihonor.android.launcher.DeviceProfile;
import com.hihonor.android.launcher.Folder;
import com.hihonor.android.launcher.FolderAddButton;
import com.hihonor.android.launcher.FolderIcon;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.animutils.Curves;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolder;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderCalculator;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderIcon;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderUtils;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.res.DeviceResource;
import com.hihonor.android.launcher.utils.system.RtlUtil;
import com.hihonor.hnanimscene.AnimScene;
import com.hihonor.hnanimscene.ParameterInvalidException;

import java.util.List;
import java.util.Optional;

/**
 * Scale and translation animators always run from 0 to 1, and their listeners reverse the mapping
 * for a close run; the direction comes from ItemAnimParam.mIsOpenFolder.
 */
public class CellAnimItem {
    private static final String TAG = "CellAnimItem";

    // add button show alpha from value
    private static final float ADD_BUTTON_START_VALUE = 0.1f;

    // Animator properties
    private static final String CELL_ANIM = "cellAnim";
    /**
     * Path segments that the update methods pass, in order, as the first three arguments of
     * AnimScene.getParameter.
     */
    private static final String ICON = "icon";
    private static final String PREVIEWICON = "previewIcon";
    private static final String TEXT = "text";
    private static final String FRAME = "frame";
    private static final String SCALE = "scale";
    private static final String TRANSLATE = "translate";
    private static final String DURATION = "duration";
    private static final String SHOW_ALPHA = "showalpha";
    private static final String HIDE_ALPHA = "hidealpha";
    private static final String ALPHA = "alpha";
    private static final String TO_ALPHA = "toAlpha";
    private static final String FROME_ALPHA = "fromAlpha";
    private static final String INTERPOLATOR = "interpolator";
    private static final String BACKDURATION = "folderIconBackDuration";
    /**
     * Scene names given to the AnimScene constructor, one for the close-run parameters and one for
     * the open-run parameters.
     */
    private static final String CLOSE_CARDFOLDER = "anim_launcher_close_cardfolder";
    private static final String OPEN_CARDFOLDER = "anim_launcher_open_cardfolder";
    private static final String OPEN_SCALE_TRANSLATE_INTERPOLATOR =
            "open_scale_translate_interpolator";
    private static final int INT_TWO = 2;
    /**
     * Length of the cycle that picks the overlapped slot for card-folder items beyond the normal
     * icon count.
     */
    private static final int PARAMETER_THREE = 3;
    private static final float PARAMETER_TWO = 2f;

    // OPEN_CARDFOLDER
    private static float folderIconScaleBackDuration = 400; // 自缩小动画
    private static float folderIconShowAlphaBackDuration = 400; // 自透明度动画-显示
    private static float folderIconTransBackDuration = 400; // 位移动画
    /**
     * Durations are floats in milliseconds so AnimScene float values can be stored directly; each
     * is cast to long when set on an animator.
     */
    private static float frameOpenAlphaDuration = 400;
    /**
     * Used for the fade out in both open and close runs, unlike the show and move durations, which
     * have separate back values.
     */
    private static float iconHideAlphaDuration = 150; // 自透明度动画-隐藏
    private static float iconScaleDuration = 500; // 自缩小动画
    private static float iconShowAlphaDuration = 500; // 自透明度动画-显示
    private static float iconTransDuration = 500; // 位移动画
    /**
     * Fade-to-zero time for the empty-preview case in addAlphaAnimation, used in either direction.
     */
    private static float previewIconAlphaDuration = 100;
    /**
     * Curve for the close-run fade-in of items beyond the current page count; neither update
     * method reloads it.
     */
    private static TimeInterpolator frameOpenAlphaInterpolar = Curves.FRICTION_CURVES;

    // CLOSE_CARDFOLDER
    private static float textAlphaDuration = 100;
    /**
     * Close-run fade time for the add button; textAlphaDuration is the close-run fade for other
     * open-folder views.
     */
    private static float frameAlphaDuration = 5;

    /**
     * Both cellAnimItem overloads read this field on every frame, so replacing it in
     * updateOpenCardFolderAniParas also changes animations already running.
     */
    public static TimeInterpolator cellAnimItemInterpolar =
            new ReverseableFrictionCurseInterpolator();

    /**
     * Set on the show and hide alpha animators when they are built; unlike the movement curve, it
     * is never rebuilt from AnimScene.
     */
    public static TimeInterpolator cellAlphaAnimInterpolar =
            new ReverseableFrictionCurseInterpolator();
    /**
     * Start and end alpha of the show (fade-in) and hide (fade-out) animators; both pairs can be
     * overridden from the open scene.
     */
    private static float showFromAlpha = 0;
    private static float showToAlpha = 1;
    private static float hideFromAlpha = 1;
    private static float hideToAlpha = 0;

    // cubic bezier control points of cellAnimItemInterpolar
    private static float cellAnimItemX1 = 0.2f;
    private static float cellAnimItemY1 = 0;
    private static float cellAnimItemX2 = 0.2f;
    private static float cellAnimItemY2 = 1;

    /**
     * Fade-out time used when CardFolderAnimUtils reports the card folder as being removed; it is
     * fixed and not loaded from AnimScene.
     */
    private static final long REMOVE_CARD_ALPHA_ANIM_DURATION = 200;
    /**
     * Workspace edit-mode shrink factor, captured once at construction; it multiplies offsets and
     * sizes in the card-folder rect and is 1 outside edit mode.
     */
    private float mScale;
    //图标的落点的矩形区域（真实参数 计算时要乘缩放比例）
    private RectF mFolderIconIconRectF;

    // 文件夹open时图标区域大小
    private RectF mOpenFolderIconRectF;
    /**
     * Null when the constructor got no param; then no rect is computed and the scale and
     * translation animators carry no listeners.
     */
    private ItemAnimParam mItemAnimParam;
    /**
     * Smaller of the x and y target scales, so the image scales uniformly; a zero value disables
     * the scale listener.
     */
    private float mFolderIconMinScale;

    // 文件夹图标位移
    private float mFolderIconTargetTransX;
    private float mFolderIconTargetTransY;

    /**
     * Counted once at construction; in a close run, items whose index reaches this count get a
     * fade-in from 0.
     */
    private int mItemCountOfCurrentFolderPage;

    /**
     * 构造函数，ItemAnimParam 为NULL 时不计算图标区域
     *
     * @param paramLauncher    launcher
     * @param itemAnimParamArg ItemAnimParam
     */
    public CellAnimItem(Launcher paramLauncher, ItemAnimParam itemAnimParamArg) {
        // Taken before the param check, so it is set even when the param is null.
        mScale = getScale(paramLauncher);
        if (itemAnimParamArg != null) {
            mItemAnimParam = itemAnimParamArg;
            mFolderIconMinScale =
                    Math.min(
                            mItemAnimParam.mFolderIconTargetScalePoint.x,
                            mItemAnimParam.mFolderIconTargetScalePoint.y);
            mFolderIconTargetTransX = mItemAnimParam.mFolderIconTargetTransPoint.x;
            mFolderIconTargetTransY = mItemAnimParam.mFolderIconTargetTransPoint.y;
            // Changes to the folder page after construction do not affect which close-run fade is
            // chosen.
            mItemCountOfCurrentFolderPage =
                    getOpenFolderCurChildCount(mItemAnimParam.getFolderIcon().getFolder());
        }
        if (mItemAnimParam != null) {
            FolderIcon folderIcon = mItemAnimParam.getFolderIcon();
            // Card folders place items in their own grid; any other folder icon uses the preview
            // grid sized from the device profile.
            if (folderIcon instanceof CardFolder) {
                mFolderIconIconRectF = calculatorIconRectInCardFolder((CardFolder) folderIcon);
            } else {
                mFolderIconIconRectF = calculatorIconRectInFolderIcon(paramLauncher, folderIcon);
            }
            // The image is handed to the drag layer with the folder-icon rect, which is also the
            // origin that the translation gap and the scale ratio are measured from.
            mOpenFolderIconRectF = calculatorIconRectInOpenFolder();
            CardFolderAnimUtils.addItemViewToGroup(mFolderIconIconRectF, mItemAnimParam.mItemImageView,
                    Launcher.getLauncher().getDragLayer());
        }
    }

    /**
     * getScale(launcher)
     *
     * @param launcher launcher
     * @return scale
     */
    public static float getScale(Launcher launcher) {
        float scale = 1f;
        if (launcher != null
                && launcher.isInEditMode()
                && launcher.getWorkspace() != null) {
            scale = launcher.getWorkspace().getEditModeShrinkFactor();
        }
        return scale;
    }

    /**
     * A null set logs and returns with the list untouched. Otherwise scale and translation play
     * together, and the alpha animators are added with play() and no ordering, so every one of
     * them starts with the set.
     */
    public void addItemAnimation(
            AnimatorSet animatorSet, List<ValueAnimator.AnimatorUpdateListener> viewListeners) {
        if (animatorSet == null) {
            Logger.warn(TAG, "addItemAnimation param is null");
            return;
        }
        animatorSet.playTogether(
                getScaleAnimation(viewListeners), getTransAnimation(viewListeners));
        animatorSet.play(getAlphaAnimation(viewListeners));
        addAlphaAnimation(animatorSet, viewListeners);
    }

    /**
     * Adds the close-only fades first, then, in either direction, a 1-to-0 fade when the preview
     * is empty.
     */
    private void addAlphaAnimation(
            AnimatorSet animatorSet, List<ValueAnimator.AnimatorUpdateListener> viewListeners) {
        if (!mItemAnimParam.mIsOpenFolder) {
            processAlphaAnimForCloseFolder(animatorSet, viewListeners);
        }
        // 预览到0
        if (mItemAnimParam.isEmptyPreView()) {
            animatorSet.play(
                    CardFolderAnimUtils.getAlphaAnimation(
                            mItemAnimParam.mItemImageView,
                            0,
                            (long) previewIconAlphaDuration,
                            null,
                            viewListeners,
                            1f,
                            0));
        }
    }

    /**
     * An open-folder view fades out: the add button from 0.1 over frameAlphaDuration, and any
     * other view from 1 over textAlphaDuration, or over frameOpenAlphaDuration while a drag into a
     * folder is in progress. Other items get a 200 ms fade-out if the card folder is being
     * removed, a fade-in if they lie past the current page count, or no fade.
     */
    private void processAlphaAnimForCloseFolder(
            AnimatorSet animatorSet, List<ValueAnimator.AnimatorUpdateListener> viewListeners) {
        if (mItemAnimParam.mIsOpenFolderView) {
            if (mItemAnimParam.mTargetView instanceof FolderAddButton) {
                animatorSet.play(
                        CardFolderAnimUtils.getAlphaAnimation(
                                mItemAnimParam.mItemImageView,
                                0,
                                (long) frameAlphaDuration,
                                null,
                                viewListeners,
                                ADD_BUTTON_START_VALUE,
                                0));
            } else {
                float duration = textAlphaDuration;
                // The launcher is checked for null before its drag state is read, so a missing
                // launcher keeps the short text fade.
                if (Launcher.getLauncher() != null
                        && Launcher.getLauncher().isDragInFolderProgress()) {
                    duration = frameOpenAlphaDuration;
                }
                animatorSet.play(
                        CardFolderAnimUtils.getAlphaAnimation(
                                mItemAnimParam.mItemImageView,
                                0,
                                (long) duration,
                                null,
                                viewListeners,
                                1f,
                                0));
            }
        }
        // Open-folder views stop here; the removal and page-count checks below apply only to other
        // items.
        if (mItemAnimParam.mIsOpenFolderView) {
            return;
        }
        // Without a folder icon there is no folder to test, so no fade is added.
        if (mItemAnimParam.getFolderIcon() == null) {
            return;
        }
        Folder folder = mItemAnimParam.getFolderIcon().getFolder();
        if (CardFolderAnimUtils.isCardFolderRemove(Launcher.getLauncher(), folder)) {
            animatorSet.play(
                    CardFolderAnimUtils.getAlphaAnimation(
                            mItemAnimParam.mItemImageView,
                            0,
                            REMOVE_CARD_ALPHA_ANIM_DURATION,
                            Curves.FRICTION_CURVES,
                            viewListeners,
                            1f,
                            0));
        } else if (mItemAnimParam.mChildIndex >= mItemCountOfCurrentFolderPage) {
            // Example: with 6 items on the current page, a child index of 6 or more fades from 0
            // to 1 over frameOpenAlphaDuration with the friction curve.
            animatorSet.play(
                    CardFolderAnimUtils.getAlphaAnimation(
                            mItemAnimParam.mItemImageView,
                            0,
                            (long) frameOpenAlphaDuration,
                            frameOpenAlphaInterpolar,
                            viewListeners,
                            0f,
                            1));
        } else {
            Logger.warn(TAG, "processAlphaAnimForCloseFolder anim not play");
        }
    }

    /**
     * Returns the size of the folder's current-page item list (passing false through), or 0 for a
     * null folder.
     */
    private int getOpenFolderCurChildCount(Folder folder) {
        if (folder != null) {
            return folder.getItemsOfCurrentPage(false).size();
        } else {
            return 0;
        }
    }

    /**
     * Builds a square, scaled by mScale, centred on the item's slot in the card-folder grid,
     * offset by the shortcut container's top-left from CardFolderUtils.
     */
    private RectF calculatorIconRectInCardFolder(CardFolder folderIcon) {
        RectF rectF;
        CardFolderCalculator calculator = folderIcon.getCalculator();
        int cardFolderCellIconSize = calculator.getCardFolderCellIconSize();
        int cardCurrentNodeMaxColumn = calculator.getCardFolderMaxColumns();
        int cardFolderRowCountCurrent = calculator.getCardFolderMaxRows();
        int maxIconNum = calculator.getCardFolderMaxNormalIconCount();
        // 获取子视图下标
        int childViewIndex = mItemAnimParam.mChildIndex % cardCurrentNodeMaxColumn;
        int rowIndex = mItemAnimParam.mChildIndex / cardCurrentNodeMaxColumn;
        int cardFolderIconSize = cardFolderCellIconSize;
        // Items at or beyond the normal icon count share the last cell (column 3, row 1 for a 4 by
        // 2 grid) and use the preview item size.
        if (mItemAnimParam.mChildIndex >= maxIconNum) {
            cardFolderIconSize = calculator.calculatePreviewItemSize(Launcher.getLauncher());
            childViewIndex = cardCurrentNodeMaxColumn - 1;
            rowIndex = cardFolderRowCountCurrent - 1;
        }
        // The view found in that cell decides below whether the overlapped position is used
        // instead.
        View cellAtView = folderIcon.getCurrentEditContent().getChildAt(childViewIndex, rowIndex);
        PointF point = CardFolderUtils.getCardCellShortcutContainerLeftAndTop(folderIcon);
        float left = point.x;
        float top = point.y;

        int[] ints = calculator.getWidthAndHeightGapsData();
        int cellWidth = calculator.getCardFolderIconGridWidth();
        int cellHeight = calculator.getCardFolderIconGridHeight();
        int paddingTop = calculator.getIconGridPaddingVer();

        // The column for x is recomputed from the child index, so items past the normal count
        // still take x from their own column unless the overlapped branch replaces it. RTL mirrors
        // the column: with 4 columns, 0 becomes 3.
        int xIndexForWidth = mItemAnimParam.mChildIndex % cardCurrentNodeMaxColumn;
        if (RtlUtil.isRtl(Launcher.getLauncher().getResources())) {
            xIndexForWidth = cardCurrentNodeMaxColumn - 1 - xIndexForWidth;
        }
        // Example: cell width 100, width gap 10, icon size 80, column 1: 1 * 110 + 10 = 120 to the
        // icon's left edge, so its centre is at 160 before mScale and left are applied.
        float xWithoutSlop =
                xIndexForWidth * (cellWidth + ints[0]) + ((float) (cellWidth - cardFolderIconSize)) / INT_TWO;

        PointF foc =
                new PointF(
                        (mScale * (xWithoutSlop + (cardFolderIconSize / PARAMETER_TWO))) + left,
                        (mScale
                                * (paddingTop
                                        + (cellHeight + ints[1]) * rowIndex
                                        + (cardFolderIconSize / PARAMETER_TWO)))
                                + top);
        // When the cell holds a CardFolderIcon, CardFolderUtils supplies the centre, with a slot
        // that cycles 2, 1, 0 for items past maxIconNum: index maxIconNum gives 2, the next gives
        // 1, then 0, then 2 again.
        if (cellAtView instanceof CardFolderIcon) {
            float[] focPoint =
                    CardFolderUtils.calcOverlappedIconPositionInCardFolderIcon(
                            PARAMETER_THREE
                                    - 1
                                    - ((mItemAnimParam.mChildIndex - maxIconNum)
                                    % PARAMETER_THREE),
                            cardFolderIconSize,
                            new float[]{left, top},
                            new int[]{childViewIndex, rowIndex},
                            calculator);
            foc.x = focPoint[0];
            foc.y = focPoint[1];
        }
        // A square of side cardFolderIconSize * mScale around the computed centre.
        rectF =
                new RectF(
                        foc.x - ((cardFolderIconSize * mScale) / PARAMETER_TWO),
                        foc.y - ((cardFolderIconSize * mScale) / PARAMETER_TWO),
                        foc.x + ((cardFolderIconSize * mScale) / PARAMETER_TWO),
                        foc.y + ((cardFolderIconSize * mScale) / PARAMETER_TWO));
        return rectF;
    }

    /**
     * Returns an empty rect on null input or a zero column count; the zero check also keeps the
     * modulo and division below from receiving zero.
     */
    private RectF calculatorIconRectInFolderIcon(Launcher launcher, FolderIcon folderIcon) {
        if (launcher == null || folderIcon == null) {
            Logger.err(TAG, "calculatorIconRectInFolderIcon, launcher or folderIcon is null");
            return new RectF();
        }
        int folderCellMaxX = getFolderCellMaxX(launcher);
        if (folderCellMaxX == 0) {
            Logger.err(TAG, "calculatorIconRectInFolderIcon, folderCellMaxX == 0");
            return new RectF();
        }

        //预览宽度 左右padding
        int previewPadding = folderIcon.getPreviewEdgeMargin();
        //单元之间左右的间隙，Padding gap
        int border = launcher.getResources().getDimensionPixelSize(R.dimen.preview_content_cell_size);
        int edgeHeight = FolderIcon.calculatePreviewSizeNotEdge(launcher);
        //图标大小
        int cellWidth = (int) CellNumCalculator.getInstance(launcher).getIconSize(true);
        //图标大小与预览大小的差，占据Padding
        int sideForPaddingEdge = (cellWidth - edgeHeight) / 2;
        //icon total width  上边的padding
        int totalWidth = folderIcon.getTotalWidth();
        int paddingTop = folderIcon.getPaddingTop();
        //左右边距
        int actualLeftRight = (totalWidth - cellWidth) / 2;

        // size of one preview cell, rounded
        float cellGap = Math.round((edgeHeight - (border * PARAMETER_TWO + previewPadding * PARAMETER_TWO))
                / folderCellMaxX);
        // 列序号和行序号
        int net = mItemAnimParam.mChildIndex % folderCellMaxX;
        // Row comes from integer division: with 3 columns, index 4 is column 1, row 1. Each step
        // moves by border + cellGap; for edge 120, border 4 and padding 6, cellGap is (120 - 8 -
        // 12) / 3 = 33.3, rounded to 33, so a step is 37 px before scaling.
        int row = mItemAnimParam.mChildIndex / folderCellMaxX;

        // RTL布局从右到左排列，保证图标落点的对称性
        if (RtlUtil.isRtl(launcher.getResources())) {
            // Mirrors the column: with 3 columns, column 0 becomes 2.
            net = folderCellMaxX - 1 - mItemAnimParam.mChildIndex % folderCellMaxX;
        }
        // Offsets are in unscaled icon pixels and are multiplied by the edit-mode scale, then
        // added to the icon's drag-layer top-left, which is taken at that same scale.
        float iconScale = CardFolderUtils.getScaleIfEdit(launcher);
        PointF foc = folderIcon.getLeftAndTopInDragLayer(iconScale);
        float focX = foc.x;
        float focY = foc.y;

        // Despite the names, centerX and centerY become the rect's left and top, so the rect spans
        // one scaled preview cell from there.
        float centerX =
                focX
                        + (actualLeftRight
                        + sideForPaddingEdge
                        + previewPadding
                        + net * (border + cellGap))
                        * iconScale;
        float centerY =
                focY
                        + (paddingTop
                        + sideForPaddingEdge
                        + previewPadding
                        + (border + cellGap) * row)
                        * iconScale;
        return new RectF(centerX, centerY, centerX + cellGap * iconScale, centerY + cellGap * iconScale);
    }

    /**
     * Returns an all-zero rect when the folder, its workspace, the current content, a nonzero
     * column count or a CellLayout first page is missing. Otherwise it returns a square of
     * iconSize * folderScaleX, centred on the item's cell and offset from
     * mOpenFolderShortcutContainerPoint.
     */
    private RectF calculatorIconRectInOpenFolder() {
        FolderIcon folderIcon = mItemAnimParam.getFolderIcon();
        Folder mOpenFolderWS = folderIcon.getFolder();
        RectF rectF;
        if (mOpenFolderWS == null || mOpenFolderWS.getFolderWorkspace() == null) {
            return new RectF(0, 0, 0, 0);
        }
        CellLayout content = mOpenFolderWS.getCurrentEditContent();
        if (content == null) {
            Logger.err(TAG, "calculatorIconRectInOpenFolder, currentEditContent is null");
            return new RectF(0, 0, 0, 0);
        }
        int cellNumX = content.getCountX();
        if (cellNumX == 0) {
            Logger.err(TAG, "calculatorIconRectInOpenFolder, cellNumX == 0");
            return new RectF(0, 0, 0, 0);
        }
        // Columns come from the current edit content, while the width and height gaps come from
        // the workspace's first child CellLayout.
        int xIndex = mItemAnimParam.mChildIndex % cellNumX;
        if (RtlUtil.isRtl(Launcher.getLauncher().getResources())) {
            xIndex = cellNumX - 1 - xIndex;
        }
        int yIndex = mItemAnimParam.mChildIndex / cellNumX;
        View ws = mOpenFolderWS.getFolderWorkspace().getChildAt(0);
        if (!(ws instanceof CellLayout)) {
            return new RectF(0, 0, 0, 0);
        }

        CellLayout topChild = (CellLayout) ws;
        float leftTopX = mItemAnimParam.mOpenFolderShortcutContainerPoint.x;
        float leftTopY = mItemAnimParam.mOpenFolderShortcutContainerPoint.y;

        int iconSize =
                Math.round(
                        CellNumCalculator.getInstance(Launcher.getLauncher()).getIconSize(true));
        int cellWidth =
                CellNumCalculator.getInstance(Launcher.getLauncher()).getFolderCellWidth();
        int cellHeight = mOpenFolderWS.getFolderCellHeight();
        // Only the folder's x scale is read, and it is applied to both axes.
        float folderScaleX = mOpenFolderWS.getScaleX();
        // Example: cell width 100, gap 10, icon size 80, column 2: 2 * 110 + 10 = 230 to the
        // icon's left edge, giving a centre at 270 before scaling.
        float iconLeftInCell =
                xIndex * (cellWidth + topChild.getWidthGap()) + (cellWidth - iconSize) / PARAMETER_TWO;
        float paddingTop = CellNumCalculator.getInstance(Launcher.getLauncher()).getFolderAppIconPaddingTop();

        //计算时考虑 Folder放大比例
        float centerX =
                leftTopX + Math.round((iconLeftInCell + (iconSize / PARAMETER_TWO)) * folderScaleX);
        // The x centre is rounded after scaling; the y centre is not.
        float centerY =
                leftTopY
                        + (paddingTop
                        + (cellHeight + topChild.getHeightGap()) * yIndex
                        + (iconSize / PARAMETER_TWO))
                        * folderScaleX;
        rectF =
                new RectF(
                        centerX - ((iconSize * folderScaleX) / PARAMETER_TWO),
                        centerY - ((iconSize * folderScaleX) / PARAMETER_TWO),
                        centerX + ((iconSize * folderScaleX) / PARAMETER_TWO),
                        centerY + ((iconSize * folderScaleX) / PARAMETER_TWO));
        return rectF;
    }

    /**
     * Walks from the launcher to the device profile to the device resource; any null along the way
     * logs and yields 0, which the caller treats as failure.
     */
    private int getFolderCellMaxX(Launcher launcher) {
        if (launcher == null) {
            Logger.err(TAG, "getFolderCellMaxX, launcher is null");
            return 0;
        }
        DeviceProfile deviceProfile = launcher.getDeviceProfile();
        if (deviceProfile == null) {
            Logger.err(TAG, "getFolderCellMaxX, deviceProfile is null");
            return 0;
        }
        DeviceResource deviceResource = deviceProfile.getDeviceResource();
        if (deviceResource == null) {
            Logger.err(TAG, "getFolderCellMaxX, deviceResource is null");
            return 0;
        }
        return deviceResource.getFolderCellMaxX();
    }

    /**
     * Only a CardFolderImage that is not an empty preview gets an animator. Showing type 2 fades
     * from the show-from to the show-to alpha, with the open or back duration chosen by direction;
     * type 1 fades from hide-from to hide-to with one duration for both directions; any other type
     * returns null.
     */
    private Animator getAlphaAnimation(List<ValueAnimator.AnimatorUpdateListener> listeners) {
        // 根据图片显示类型做显示或隐藏的透明度动画
        if ((mItemAnimParam == null)) {
            return null;
        }
        if ((mItemAnimParam.mItemImageView instanceof CardFolderImage)) {
            if (mItemAnimParam.isEmptyPreView()) {
                return null;
            }
            int type = ((CardFolderImage) mItemAnimParam.mItemImageView).getShowingType();
            if (type == 2 && !mItemAnimParam.isEmptyPreView()) {
                ValueAnimator alphaAnimator =
                        LauncherAnimUtils.ofFloat(new float[]{showFromAlpha, showToAlpha});
                if (mItemAnimParam.mIsOpenFolder) {
                    alphaAnimator.setDuration((long) iconShowAlphaDuration);
                } else {
                    alphaAnimator.setDuration((long) folderIconShowAlphaBackDuration);
                }
                ValueAnimator.AnimatorUpdateListener localAnimatorUpdateListener =
                        anim -> {
                            float value = (float) anim.getAnimatedValue();
                            mItemAnimParam.mItemImageView.setAlpha(value);
                        };
                alphaAnimator.setInterpolator(cellAlphaAnimInterpolar);
                alphaAnimator.addUpdateListener(localAnimatorUpdateListener);
                // The listener is attached to the animator and also appended to the caller's list.
                listeners.add(localAnimatorUpdateListener);
                return alphaAnimator;
            } else if (type == 1) {
                ValueAnimator hideAnimator =
                        LauncherAnimUtils.ofFloat(new float[]{hideFromAlpha, hideToAlpha});
                hideAnimator.setDuration((long) iconHideAlphaDuration);
                ValueAnimator.AnimatorUpdateListener localAnimatorUpdateListener2 =
                        anim -> {
                            float alpha = (float) anim.getAnimatedValue();
                            mItemAnimParam.mItemImageView.setAlpha(alpha);
                        };
                hideAnimator.setInterpolator(cellAlphaAnimInterpolar);
                hideAnimator.addUpdateListener(localAnimatorUpdateListener2);
                listeners.add(localAnimatorUpdateListener2);
                return hideAnimator;
            }
        }
        return null;
    }

    /**
     * Always returns an animator, but it drives the image only when both rects exist, the min
     * scale is nonzero and the folder-icon rect has width; this keeps the ratio below finite.
     */
    private Animator getScaleAnimation(List<ValueAnimator.AnimatorUpdateListener> viewListeners) {
        ValueAnimator valueAnimator = LauncherAnimUtils.ofFloat(new float[]{0f, 1f});
        if (mItemAnimParam != null && mItemAnimParam.mIsOpenFolder) {
            valueAnimator.setDuration((long) iconScaleDuration);
        } else {
            valueAnimator.setDuration((long) folderIconScaleBackDuration);
        }
        if (mFolderIconIconRectF != null
                && mOpenFolderIconRectF != null
                && mFolderIconMinScale != 0
                && (mFolderIconIconRectF.width() != 0)) {
            // Example: open width 120, folder-icon width 40, min scale 1.5: (120 / 40) / 1.5 = 2.
            // cellAnimItem multiplies this by the min scale, so the end scale is 3, the width
            // ratio.
            float scale =
                    (((mOpenFolderIconRectF.width())
                            / (mFolderIconIconRectF.width()))
                            / mFolderIconMinScale);
            ValueAnimator.AnimatorUpdateListener localAnimatorUpdateListener =
                    anim -> cellAnimItem(scale, anim);
            valueAnimator.addUpdateListener(localAnimatorUpdateListener);
            viewListeners.add(localAnimatorUpdateListener);
        }
        return valueAnimator;
    }

    /**
     * cellAnimItem
     *
     * @param scale          scale
     * @param valueAnimator1 valueAnimator1
     */
    public void cellAnimItem(float scale, ValueAnimator valueAnimator1) {
        if ((valueAnimator1 == null) || (mItemAnimParam == null)) {
            return;
        }
        float fraction = valueAnimator1.getAnimatedFraction();
        float baseScale = cellAnimItemInterpolar.getInterpolation(fraction);
        float tempFolderIconMinScale = (mFolderIconMinScale - 1f) * baseScale;
        float tempBaseScale = (scale - 1f) * baseScale;
        float openFolderBaseScale = 1f + tempFolderIconMinScale;
        float closeFolderBaseScale = 1f + tempBaseScale;
        if (!mItemAnimParam.mIsOpenFolder) {
            // [mFolderIconMinScale, 1]
            openFolderBaseScale = mFolderIconMinScale - tempFolderIconMinScale;
            closeFolderBaseScale = scale - tempBaseScale;
        }
        float baseScaleNum = closeFolderBaseScale * openFolderBaseScale;
        // A NaN product logs and skips this frame without touching the view.
        if (Float.isNaN(baseScaleNum)) {
            Logger.err(
                    TAG,
                    "cellAnimItem scaleNum is NaN,scale = "
                            + scale
                            + " mFolderIconMinScale = "
                            + mFolderIconMinScale);
            return;
        }
        mItemAnimParam.mItemImageView.setScaleX(baseScaleNum);
        mItemAnimParam.mItemImageView.setScaleY(baseScaleNum);
        // A CardFolderImage also receives the raw, uncurved fraction and is redrawn.
        if ((mItemAnimParam.mItemImageView instanceof CardFolderImage)) {
            ((CardFolderImage) mItemAnimParam.mItemImageView).setAnimProgress(fraction);
            mItemAnimParam.mItemImageView.invalidate();
        }
    }

    /**
     * cellAnimItem
     *
     * @param valueAnimator valueAnimator
     */
    public void cellAnimItem(ValueAnimator valueAnimator) {
        if (valueAnimator == null) {
            Logger.err(TAG, "cellAnimItem, valueAnimator is null");
            return;
        }
        float baseScale =
                cellAnimItemInterpolar.getInterpolation(valueAnimator.getAnimatedFraction());
        // mOpenFolderIconRectF对应于 OPEN_CARDFOLDER中图标的占位
        //mOpenFolderIconRectF and mFolderIconIconRectF have consider the folder Scale
        //both need get final translation
        float centerXGap =
                (mOpenFolderIconRectF.right + mOpenFolderIconRectF.left) / PARAMETER_TWO
                        - (mFolderIconIconRectF.right + mFolderIconIconRectF.left) / PARAMETER_TWO;
        float centerYGap =
                (mOpenFolderIconRectF.top + mOpenFolderIconRectF.bottom) / PARAMETER_TWO
                        - (mFolderIconIconRectF.top + mFolderIconIconRectF.bottom) / PARAMETER_TWO;
        float openTransX = (centerXGap) * baseScale;
        float openTransY = (centerYGap) * baseScale;
        float closeTransX = openTransX;
        float closeTransY = openTransY;
        if (!mItemAnimParam.mIsOpenFolder) {
            closeTransX = (1f - baseScale) * centerXGap;
            closeTransY = (1f - baseScale) * centerYGap;
        }
        View targetImageView = mItemAnimParam.mItemImageView;
        if (targetImageView != null) {
            targetImageView.setTranslationX(closeTransX);
            targetImageView.setTranslationY(closeTransY);
        }
    }

    /**
     * A card folder without a workspace gets a bare animator, returned before any duration is set.
     * Otherwise the duration follows the direction, as in the scale animator.
     */
    private Animator getTransAnimation(List<ValueAnimator.AnimatorUpdateListener> listeners) {
        ValueAnimator valueAnimator = LauncherAnimUtils.ofFloat(new float[]{0f, 1f});
        if (mFolderIconIconRectF != null && mOpenFolderIconRectF != null && mItemAnimParam != null) {
            FolderIcon folderIcon = mItemAnimParam.getFolderIcon();
            if (folderIcon instanceof CardFolder
                    && ((CardFolder) folderIcon).getCardFolderWorkspace() == null) {
                return valueAnimator;
            }
            // The same update method is attached to the animator and recorded in the caller's
            // list.
            valueAnimator.addUpdateListener(this::cellAnimItem);
            ValueAnimator.AnimatorUpdateListener updateListener =
                    (ValueAnimator.AnimatorUpdateListener) this::cellAnimItem;
            listeners.add(updateListener);
        }
        if (mItemAnimParam != null && mItemAnimParam.mIsOpenFolder) {
            valueAnimator.setDuration((long) iconTransDuration);
        } else {
            valueAnimator.setDuration((long) folderIconTransBackDuration);
        }
        return valueAnimator;
    }

    /**
     * 从动效场景读取打开卡片文件夹的动画参数
     */
    public static void updateOpenCardFolderAniParas() {
        try {
            AnimScene animScene = new AnimScene(LauncherApplication.getActiveInstance(), OPEN_CARDFOLDER);
            AnimScene.TypeValue floatType = AnimScene.TypeValue.TYPE_FLOAT;
            iconTransDuration = Optional.ofNullable(
                    (Float) animScene.getParameter(ICON, TRANSLATE, DURATION, floatType))
                    .orElse(iconTransDuration);
            folderIconTransBackDuration = Optional.ofNullable(
                    (Float) animScene.getParameter(ICON, TRANSLATE, BACKDURATION, floatType))
                    .orElse(folderIconTransBackDuration);
            iconScaleDuration = Optional.ofNullable(
                    (Float) animScene.getParameter(ICON, SCALE, DURATION, floatType))
                    .orElse(iconScaleDuration);
            folderIconScaleBackDuration = Optional.ofNullable(
                    (Float) animScene.getParameter(ICON, SCALE, BACKDURATION, floatType))
                    .orElse(folderIconScaleBackDuration);
            iconShowAlphaDuration = Optional.ofNullable(
                    (Float) animScene.getParameter(ICON, SHOW_ALPHA, DURATION, floatType))
                    .orElse(iconShowAlphaDuration);
            folderIconShowAlphaBackDuration = Optional.ofNullable(
                    (Float) animScene.getParameter(ICON, SHOW_ALPHA, BACKDURATION, floatType))
                    .orElse(folderIconShowAlphaBackDuration);
            showFromAlpha = Optional.ofNullable(
                    (Float) animScene.getParameter(ICON, SHOW_ALPHA, FROME_ALPHA, floatType))
                    .orElse(showFromAlpha);
            showToAlpha = Optional.ofNullable(
                    (Float) animScene.getParameter(ICON, SHOW_ALPHA, TO_ALPHA, floatType))
                    .orElse(showToAlpha);
            iconHideAlphaDuration = Optional.ofNullable(
                    (Float) animScene.getParameter(ICON, HIDE_ALPHA, DURATION, floatType))
                    .orElse(iconHideAlphaDuration);
            hideFromAlpha = Optional.ofNullable(
                    (Float) animScene.getParameter(ICON, HIDE_ALPHA, FROME_ALPHA, floatType))
                    .orElse(hideFromAlpha);
            hideToAlpha = Optional.ofNullable(
                    (Float) animScene.getParameter(ICON, HIDE_ALPHA, TO_ALPHA, floatType))
                    .orElse(hideToAlpha);
            previewIconAlphaDuration = Optional.ofNullable(
                    (Float) animScene.getParameter(PREVIEWICON, ALPHA, DURATION, floatType))
                    .orElse(previewIconAlphaDuration);
            frameOpenAlphaDuration = Optional.ofNullable(
                    (Float) animScene.getParameter(FRAME, ALPHA, DURATION, floatType))
                    .orElse(frameOpenAlphaDuration);
            cellAnimItemX1 = Optional.ofNullable(
                    (Float) animScene.getParameter(ICON, OPEN_SCALE_TRANSLATE_INTERPOLATOR, "cellAnimItemX1",
                            floatType))
                    .orElse(cellAnimItemX1);
            cellAnimItemY1 = Optional.ofNullable(
                    (Float) animScene.getParameter(ICON, OPEN_SCALE_TRANSLATE_INTERPOLATOR, "cellAnimItemY1",
                            floatType))
                    .orElse(cellAnimItemY1);
            cellAnimItemX2 = Optional.ofNullable(
                    (Float) animScene.getParameter(ICON, OPEN_SCALE_TRANSLATE_INTERPOLATOR, "cellAnimItemX2",
                            floatType))
                    .orElse(cellAnimItemX2);
            cellAnimItemY2 = Optional.ofNullable(
                    (Float) animScene.getParameter(ICON, OPEN_SCALE_TRANSLATE_INTERPOLATOR, "cellAnimItemY2",
                            floatType))
                    .orElse(cellAnimItemY2);
            // Rebuilt from the four control points, whether read or kept, only after every read
            // succeeds; running animations pick up the new curve on their next frame.
            cellAnimItemInterpolar =
                    new ReverseableFrictionCurseInterpolator(
                            new CubicBezierInterpolator(
                                    cellAnimItemX1, cellAnimItemY1, cellAnimItemX2, cellAnimItemY2));
        } catch (ParameterInvalidException e) {
            Logger.err(TAG, "getAnimParameters exception:");
        }
    }

    /**
     * 从动效场景读取关闭卡片文件夹的动画参数
     */
    public static void updateCloseCardFolderAniParas() {
        try {
            AnimScene animScene = new AnimScene(LauncherApplication.getActiveInstance(), CLOSE_CARDFOLDER);
            AnimScene.TypeValue floatType = AnimScene.TypeValue.TYPE_FLOAT;
            textAlphaDuration = Optional.ofNullable(
                    (Float) animScene.getParameter(TEXT, ALPHA, DURATION, floatType))
                    .orElse(textAlphaDuration);
            frameAlphaDuration = Optional.ofNullable(
                    (Float) animScene.getParameter(FRAME, ALPHA, DURATION, floatType))
                    .orElse(frameAlphaDuration);
        } catch (ParameterInvalidException e) {
            Logger.err(TAG, "getAnimParameters exception:");
        }
    }

    /**
     * Mutable holder filled by chained setters, each returning this, whose private fields the
     * outer class reads directly. CellAnimItem's constructor dereferences the folder icon and both
     * target points, so these must be set before it is built; unset fields keep Java defaults
     * (null, 0, false).
     */
    public static class ItemAnimParam {
        // target
        private View mTargetView;
        private FolderIcon mFolderIcon;
        // 文件夹窗图标左上角位置
        // 用于计算每一个图标在打开的文件夹中的坐标
        private PointF mOpenFolderShortcutContainerPoint;
        /**
         * The view that every animator scales, translates or fades.
         */
        private View mItemImageView;
        /**
         * Position in the folder, mapped to a grid column and row by each rect calculation.
         */
        private int mChildIndex;
        private PointF mFolderIconTargetScalePoint;
        private PointF mFolderIconTargetTransPoint;
        /**
         * True for opening runs: selects the forward durations and the start-to-target direction
         * in the listeners.
         */
        private boolean mIsOpenFolder;
        /**
         * In close runs, marks an item shown in the open folder view, which gets a fade-out
         * instead of the removal and page-count checks.
         */
        private boolean mIsOpenFolderView;
        private TimeInterpolator mIosCurve;
        private boolean mIsEmptyPreView;

        public ItemAnimParam() {
        }

        public View getmItemImageView() {
            return mItemImageView;
        }

        public ItemAnimParam setTargetView(View targetView) {
            this.mTargetView = targetView;
            return this;
        }

        public ItemAnimParam setFolderIcon(FolderIcon folderIcon) {
            this.mFolderIcon = folderIcon;
            return this;
        }

        public ItemAnimParam setOpenFolderShortcutContainerPoint(PointF xy) {
            this.mOpenFolderShortcutContainerPoint = xy;
            return this;
        }

        public ItemAnimParam setItemImageView(View itemImageView) {
            this.mItemImageView = itemImageView;
            return this;
        }

        public ItemAnimParam setChildIndex(int childIndex) {
            this.mChildIndex = childIndex;
            return this;
        }

        public ItemAnimParam setFolderIconTargetScalePoint(PointF scalePoint) {
            this.mFolderIconTargetScalePoint = scalePoint;
            return this;
        }

        public ItemAnimParam setFolderIconTargetTransPoint(PointF transPoint) {
            this.mFolderIconTargetTransPoint = transPoint;
            return this;
        }

        public ItemAnimParam setIsOpenFolder(boolean openFolder) {
            this.mIsOpenFolder = openFolder;
            return this;
        }

        public ItemAnimParam setIsOpenFolderView(boolean isOpenFolderView) {
            this.mIsOpenFolderView = isOpenFolderView;
            return this;
        }

        public ItemAnimParam setIosCurve(TimeInterpolator iosCurve) {
            this.mIosCurve = iosCurve;
            return this;
        }

        public ItemAnimParam setIsEmptyPreView(boolean isEmptyPreView) {
            this.mIsEmptyPreView = isEmptyPreView;
            return this;
        }

        public boolean isEmptyPreView() {
            return mIsEmptyPreView;
        }

        public boolean isOpenFolder() {
            return mIsOpenFolder;
        }

        public boolean isOpenFolderView() {
            return mIsOpenFolderView;
        }

        public FolderIcon getFolderIcon() {
            return mFolderIcon;
        }

        /**
         * copyItemParam的拷贝
         *
         * @param simpleParam simpleParam
         */
        public void copyItemParam(ItemAnimParam simpleParam) {
            if (simpleParam != null) {
                this.mTargetView = simpleParam.mTargetView;
                this.mFolderIcon = simpleParam.mFolderIcon;
                this.mOpenFolderShortcutContainerPoint =
                        simpleParam.mOpenFolderShortcutContainerPoint;
                this.mItemImageView = simpleParam.mItemImageView;
                this.mChildIndex = simpleParam.mChildIndex;
                this.mFolderIconTargetScalePoint = simpleParam.mFolderIconTargetScalePoint;
                this.mFolderIconTargetTransPoint = simpleParam.mFolderIconTargetTransPoint;
                this.mIsOpenFolder = simpleParam.mIsOpenFolder;
                this.mIsOpenFolderView = simpleParam.mIsOpenFolderView;
                this.mIosCurve = simpleParam.mIosCurve;
                this.mIsEmptyPreView = simpleParam.mIsEmptyPreView;
            }
        }
    }
}
