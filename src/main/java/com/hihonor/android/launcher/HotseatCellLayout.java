/*
 * Animates hotseat (dock) icons sliding along x when a cell is removed, when an icon is inserted,
 * or when a recent-apps layout drops an icon, and animates the dock's own width alongside. Each
 * path works out a start and end x for every child in visual order (reversed for RTL), then hands
 * them to animateChildToTargetPosition, which runs one ValueAnimator per child writing lp.x and
 * keeps it in mAnimationMap so a newer move cancels the older one. The removal path also fills
 * mParamsCoordinateMap and the two flags that setHotseatChildToPositionAnimation reads when it
 * configures an ObjectAnimator on "x". On the 4x6 phone grid the insert path saves the dock's left
 * padding to SharedPreferences, and a later removal reads it back; setNeedRightMoveViews must be
 * called before an insert animation.
 */
package com.hihonor.android.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.android.launcher.animutils.Curves;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.hotseat.FoldableHotseatImpl;
import com.hihonor.android.launcher.hotseat.HotseatImpl;
import com.hihonor.android.launcher.hotseat.HotseatManager;
import com.hihonor.android.launcher.hotseat.ProductivityHotseatImpl;
import com.hihonor.android.launcher.layout.LauncherLayoutManager;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.layout.model.CellLayoutInfo;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.launcher.utils.io.ResourceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Hotseat中添加或者删除图标，其他图标挪动更新的动画
 */
public class HotseatCellLayout extends CellLayout {
    private static final String TAG = "HotseatCellLayout";

    /**
     * Duration in milliseconds shared by the child moves, both width animations and the
     * ObjectAnimator set up in setHotseatChildToPositionAnimation.
     */
    private static final int ANIM_DURATION = 400;

    /**
     * Added to landscape or pad-like end positions in getSpecialSceneEndX and subtracted from the
     * left padding in getAfterCellLeftPadding, so both sides of the move use the same offset.
     */
    private static final int LAND_CELL_CONTENT_PADDING = 3;

    /**
     * Left padding assumed after a removal on a foldable in portrait in the five-cell 4x6 case.
     */
    private static final int TWO_CELL_LAYOUT_PADDING = 30;

    /**
     * Fallback for the stored DOCK_CELL_PRE_PADDING when no insert has saved a value yet.
     */
    private static final int SIX_CELL_PAD_PADDING = 58;

    // 标记是否有要左移的子View
    public boolean mHaveLeftMovingChild = false;

    // RTL布局下是否需要重置动画时长
    public boolean misRtlAndNeedResetAnimTime = false;

    // 记录每个子view动画的起止x坐标
    public final HashMap<CellLayout.LayoutParams, Coordinate> mParamsCoordinateMap = new HashMap<>();

    /**
     * Views that shift one slot right during an insert; only getInsertStartX and getInsertEndX
     * read it.
     */
    public final List<View> mNeedRightMoveViews = new ArrayList<>();

    /**
     * Running child animator per layout params; an entry is added when a move starts and removed
     * when it ends or is replaced.
     */
    public final HashMap<CellLayout.LayoutParams, Animator> mAnimationMap = new HashMap<>();

    public HotseatCellLayout(Context context) {
        super(context);
    }

    public HotseatCellLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HotseatCellLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置插入图标时需要右移的view
     *
     * @param needRightMoveViews 右移的view
     */
    public void setNeedRightMoveViews(List<View> needRightMoveViews) {
        // Copying into the owned list keeps the insert animation independent of later changes to
        // the caller's list; a null argument throws at addAll.
        mNeedRightMoveViews.clear();
        mNeedRightMoveViews.addAll(needRightMoveViews);
    }

    /**
     * 调整cell个数时需要修改对应每个view的x坐标
     * 进行动画效果
     */
    public void animateChildToPositionWhenNeedResetCell() {
        // Without a launcher there is no device configuration to compute positions from, so
        // nothing is animated.
        if (mLauncher == null) {
            return;
        }
        // The flag is reset up front so that a pass with no empty cell leaves it false and
        // setHotseatChildToPositionAnimation does nothing.
        int cellNumX = mLayoutInfo.getCellNumX();
        mHaveLeftMovingChild = false;
        if (cellNumX > 0) {
            if (mIsRtl) {
                // In RTL the flag records whether cell (0, 0) is empty; like mHaveLeftMovingChild
                // it decides whether coordinates are stored for the ObjectAnimator path.
                misRtlAndNeedResetAnimTime = getChildAt(0, 0) == null;
            }
            // 用于记录哪些view需要左移
            List<View> rightMovingViews = null;
            boolean needLeftMoving = false;
            for (int i = 0; i < cellNumX; i++) {
                // Cells are read in visual left-to-right order, so in RTL index cellNumX - 1 comes
                // first.
                View childAt = getChildAt(mIsRtl ? cellNumX - i - 1 : i, 0);
                // Each cell after an empty cell is collected; for cells [A, empty, B, C] the list
                // ends as [B, C].
                if (needLeftMoving) {
                    // 需要左移
                    mHaveLeftMovingChild = true;
                    rightMovingViews.add(childAt);
                }
                if (childAt == null) {
                    // A later empty cell starts a new list, so only cells after the last gap stay
                    // in it.
                    rightMovingViews = new ArrayList<>();
                    needLeftMoving = true;
                }
            }
            // 如果有左移的子view
            if (needLeftMoving) {
                // The target width, padding and gap describe the dock with one cell fewer; the
                // dock background only animates on tablets or in two-column layout.
                boolean isHasSpaceAfterRemove = isHasSpaceAfterRemove(cellNumX);
                int shortcutLeft = getShortcutsAndWidgets().getLeft();
                int afterLeft = getAfterCellLeftPadding(shortcutLeft, cellNumX);
                int afterDockCellLayoutWidth = getAfterDockCellLayoutWidth(cellNumX, isHasSpaceAfterRemove, afterLeft);
                addPadDockBackgroundAnim(getRight() - getLeft(), afterDockCellLayoutWidth);

                for (int i = 0; i < cellNumX; i++) {
                    View childAt = getChildAt(mIsRtl ? cellNumX - i - 1 : i, 0);
                    if (childAt != null) {
                        CellLayout.LayoutParams lp = (CellLayout.LayoutParams) childAt.getLayoutParams();
                        // index is the visual position i, not the cell coordinate, so in RTL the
                        // slot maths counts from the visual left.
                        Coordinate coordinate = getCoordinate(childAt, cellNumX, i, shortcutLeft,
                                afterDockCellLayoutWidth, rightMovingViews, afterLeft);
                        int startX = coordinate.mStartX;
                        int endX = coordinate.mEndX;
                        // Coordinates are kept in the map because values held elsewhere can be
                        // reset by onLayout before the ObjectAnimator uses them.
                        if (mHaveLeftMovingChild || misRtlAndNeedResetAnimTime) {
                            // 之前保存的value可能会因为onLayout错乱 所以存入HashMap中
                            setPropertyValueHolderXValue(lp, startX, endX);
                        }
                        animateChildToTargetPosition(childAt, startX, endX);
                    }
                }
            }
        }
    }

    /**
     * Returns a child's start and end x after a removal, with slot positions counted from the
     * visual left.
     */
    public final Coordinate getCoordinate(View view, int cellNumX, int index, int shortcutLeft,
                                          int afterDockCellLayoutWidth, List<View> rightMovingViews, int afterLeft) {
        int startX;
        int endX;
        int dockCellLayoutWidth = getRight() - getLeft();
        int removeCellLayoutWidth = getRemoveCellLayoutWidth(isHasSpaceAfterRemove(cellNumX));
        // Five cells on the 4x6 phone grid outside two-column layout use even slots of width /
        // (cellNumX - 1); for a 1000 px width that is 250 px per slot.
        if (cellNumX == 5
                && isNotPadAndForeBySixLayout() && !LayoutUtil.isTwoColumnLayout()) {
            int spaceSize = afterDockCellLayoutWidth / (cellNumX - 1);
            startX = getSpecialSceneStartX(view, spaceSize);
            endX = getSpecialSceneEndX(view, rightMovingViews, afterLeft, shortcutLeft, spaceSize, index);
        } else {
            // The start is shifted by half the width shrink so the child keeps its place while the
            // centred dock narrows; for 1200 px shrinking to 980 px, left 500 becomes 390.
            startX = view.getLeft() - (dockCellLayoutWidth - afterDockCellLayoutWidth) / 2;
            // On tablets and in two-column layout the dock width itself animates, so the current
            // left is already in the right frame.
            if (RoPropConstant.IS_TABLET || LayoutUtil.isTwoColumnLayout()) {
                startX = view.getLeft();
            }
            // 需要自左边移动补位的view
            endX = removeCellLayoutWidth * (rightMovingViews.contains(view) ? index - 1 : index);
        }
        return new Coordinate(startX, endX);
    }

    /**
     * End x in the even-slot case: slot index (one less for views after the gap) times spaceSize
     * plus a per-device inset, then moved by afterPadding - shortcutLeft into the current
     * container's frame.
     */
    public final int getSpecialSceneEndX(View view, List<View> rightMovingViews,
                                         int afterPadding, int shortcutLeft, int spaceSize, int index) {
        int endX;
        // Landscape and pad-like displays centre the cell in its slot; slot 250, cell 180 and
        // index 2 give 500 + 35 + 3 = 538 before the padding shift.
        if (ResourceUtil.isLandscape(mLauncher) || FoldDeviceManager.isDisplayLikePad()) {
            if (rightMovingViews.contains(view)) {
                endX = (index - 1) * spaceSize + gapPadding(spaceSize) + LAND_CELL_CONTENT_PADDING;
            } else {
                endX = (index * spaceSize) + gapPadding(spaceSize) + LAND_CELL_CONTENT_PADDING;
            }
            endX += afterPadding - shortcutLeft;
            return endX;
        }
        if (FoldDeviceManager.isFoldable()) {
            if (rightMovingViews.contains(view)) {
                // For a view after the gap on a phone, index 2, spaceSize 250, afterPadding 58 and
                // shortcutLeft 40 give 250 + 4 + 18 = 272 in the non-foldable branch below, and
                // 270 here.
                endX = (index - 1) * spaceSize + 2;
            } else {
                endX = index * spaceSize + 2;
            }
            endX += afterPadding - shortcutLeft;
        } else {
            if (rightMovingViews.contains(view)) {
                endX = (index - 1) * spaceSize + 4;
            } else {
                endX = index * spaceSize + 4;
            }
            endX += afterPadding - shortcutLeft;
        }
        return endX;
    }

    /**
     * Half of the unused width in a slot; slot 250 and cell 180 give 35.
     */
    private int gapPadding(int spaceSize) {
        return (spaceSize - getCellWidth()) / 2;
    }

    /**
     * Start x in the even-slot case, in the same frame the end x is computed in.
     */
    public final int getSpecialSceneStartX(View view, int spaceSize) {
        int startX;
        if (mLauncher == null) {
            return 0;
        }
        // Landscape and pad-like starts stay at the current left because their end x already adds
        // gapPadding.
        if (ResourceUtil.isLandscape(mLauncher) || FoldDeviceManager.isDisplayLikePad()) {
            startX = view.getLeft();
            return startX;
        }
        // Foldable and other phones subtract the same gapPadding offset from the current left.
        if (FoldDeviceManager.isFoldable()) {
            startX = view.getLeft() - (spaceSize - getCellWidth()) / 2;
        } else {
            startX = view.getLeft() - (spaceSize - getCellWidth()) / 2;
        }
        return startX;
    }

    /**
     * Distance between neighbouring slots after a removal: the cell width alone, or the cell width
     * plus getMaxGap() when gaps are kept.
     */
    public final int getRemoveCellLayoutWidth(boolean isHasDistance) {
        int removeCellLayoutWidth = getCellWidth();
        if (isHasDistance) {
            removeCellLayoutWidth = getCellWidth() + getMaxGap();
        }
        return removeCellLayoutWidth;
    }

    /**
     * Width of the dock once one cell is gone; branches are tried in order, so layouts with gaps
     * never reach the 4x6 screen-width case.
     */
    public final int getAfterDockCellLayoutWidth(int cellNumX, boolean isHasDistance, int afterPadding) {
        int screenWidth = LauncherLayoutManager.getInstance()
            .getCurrentConfig(mLauncher, false).getDisplayInfo().getScreenWidth();
        if (cellNumX > 1 && isHasDistance) {
            // cellNumX - 1 cells with cellNumX - 2 gaps plus padding on both sides; cell 200, gap
            // 40, five cells and padding 30 give 720 + 200 + 60 = 980.
            return (getCellWidth() + getMaxGap()) * (cellNumX - 2)
                    + getCellWidth() + afterPadding * 2;
        } else if (cellNumX == 5
                && isNotPadAndForeBySixLayout() && !LayoutUtil.isTwoColumnLayout()) {
            return screenWidth - afterPadding * 2;
        } else {
            // Without gaps only the remaining cells and both paddings count; with one cell this is
            // just the two paddings.
            return getCellWidth() * (cellNumX - 1) + afterPadding * 2;
        }
    }

    /**
     * Left padding the container will have after the removal; it equals the current left except in
     * the five-cell 4x6 phone case.
     */
    public final int getAfterCellLeftPadding(int shortcutLeft, int cellNumX) {
        int afterLeft = shortcutLeft;
        if (cellNumX == 5
                && isNotPadAndForeBySixLayout() && !LayoutUtil.isTwoColumnLayout()) {
            if (ResourceUtil.isLandscape(mLauncher) || FoldDeviceManager.isDisplayLikePad()) {
                afterLeft = shortcutLeft - LAND_CELL_CONTENT_PADDING;
            } else {
                if (FoldDeviceManager.isFoldable()) {
                    afterLeft = TWO_CELL_LAYOUT_PADDING;
                } else {
                    // 读取插入图标时存储的dock栏左边距
                    SharedPreferences sharedPreferences = getContext()
                            .getSharedPreferences("launcher_flag", Context.MODE_PRIVATE);
                    // Reads the padding stored by animateChildToPositionWhenInsertIcon, so the
                    // cells slide back to where they were before that insert.
                    afterLeft = sharedPreferences.getInt("DOCK_CELL_PRE_PADDING",
                            SIX_CELL_PAD_PADDING);
                }
            }
        }
        return afterLeft;
    }

    /**
     * Only tablets and two-column layouts animate the dock background; on other devices this call
     * does nothing.
     */
    public final void addPadDockBackgroundAnim(int startWidth, final int endWidth) {
        if (RoPropConstant.IS_TABLET || LayoutUtil.isTwoColumnLayout()) {
            final ViewGroup.LayoutParams layoutParams = getLayoutParams();
            ValueAnimator buttonAlphaAnimator = ValueAnimator.ofFloat(0, 1);
            buttonAlphaAnimator.setDuration(ANIM_DURATION);
            buttonAlphaAnimator.setInterpolator(Curves.HOTSEAT_DISPLACEMENT_INTERPOLATOR);
            buttonAlphaAnimator.addUpdateListener(animation -> {
                float percent = animation.getAnimatedFraction();
                // Width moves linearly from startWidth to endWidth by the animated fraction, and
                // the height stays at one cell so the dock does not grow vertically mid-animation.
                layoutParams.width = (int) (startWidth - (startWidth - endWidth) * percent);
                layoutParams.height = getCellHeight();
                requestLayout();
            });
            buttonAlphaAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // At the end the fixed width is released back to WRAP_CONTENT so later
                    // measuring follows the children again; an Animator cancel also reaches this
                    // callback.
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
            });
            buttonAlphaAnimator.start();
        }
    }

    /**
     * 插入图标的时候，计算各图标的起止位置并执行挪动动画
     */
    public void animateChildToPositionWhenInsertIcon() {
        // On an insert, moves the existing icons into the new layout and widens the dock to match.
        if (mLauncher == null) {
            Logger.warn(TAG, "animateChildToPositionWhenInsertChild#mLauncher is null");
            return;
        }
        // The gap and both widths are read before changeDockIconSize, which can change cell size
        // and padding; the left read afterwards reflects the new padding.
        int resultGap = getResultGap();
        int beforeWidth = getRight() - getLeft();
        int beforeCellWidth = getCellWidth();
        HotseatManager.getInstance().changeDockIconSize(this);
        // 获取到 shortcutAndWidgetContainer 的 left，此时可以获取到改变后的 padding
        int shortcutLeft = getShortcutsAndWidgets().getLeft();
        int afterDockCellLayoutWidth;
        if (resultGap > 0) {
            // With a gap the dock grows by one cell plus one gap; beforeWidth 900, cell 200 and
            // gap 30 give 1130.
            afterDockCellLayoutWidth = getCellWidth() + beforeWidth + resultGap;
        } else {
            afterDockCellLayoutWidth = getCellWidth() * getCountX();
            resultGap = 0;
        }
        int screenWidth =
                LauncherLayoutManager.getInstance().getCurrentConfig(mLauncher, false).getDisplayInfo().getScreenWidth();
        // A result wider than the screen falls back to cells with no gaps.
        if (afterDockCellLayoutWidth > screenWidth) {
            afterDockCellLayoutWidth = getCellWidth() * getCountX();
            resultGap = 0;
        }
        int shortcutWidth = afterDockCellLayoutWidth;
        int shortcutStartX = getLeft() + shortcutLeft;
        // finalWidth is the slot stride; childWholeWidth spans all slots but the last gap, and
        // half their difference from shortcutWidth centres the cells.
        int finalWidth = resultGap + getCellWidth();
        int childWholeWidth = finalWidth * (getCountX() - 1) + getCellWidth();
        int afterLeftStartX = getAfterLeftStartX(screenWidth, shortcutWidth, (shortcutWidth - childWholeWidth) / 2);
        int startWidth = 0;
        if (beforeCellWidth != getCellWidth()) {
            // When icons shrink, end positions are pulled back by half the size change; 220 px
            // shrinking to 200 px gives 10.
            startWidth = (beforeCellWidth - getCellWidth()) / 2;
        }
        if (isNotPadAndForeBySixLayout()) {
            SharedPreferences sharedPreferences =
                    getContext().getSharedPreferences("launcher_flag", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // 此处存储当前dock栏的左边距，用于补空位动画定位图标的x坐标
            editor.putInt("DOCK_CELL_PRE_PADDING", shortcutLeft);
            editor.apply();
        }
        HotseatImpl hotseatImpl = mLauncher.getHotseat().getHotseatImpl();
        FoldableHotseatImpl foldableHotseatImpl = null;
        boolean insert = true;
        if (hotseatImpl != null && hotseatImpl instanceof FoldableHotseatImpl) {
            foldableHotseatImpl = (FoldableHotseatImpl) hotseatImpl;
            // A foldable hotseat with no content dock icons skips the width animation and uses its
            // own zero-layout insert animation instead.
            insert = foldableHotseatImpl.getContentDockCount() != 0;
        }
        if (insert) {
            addPadDockBackgroundAnim(beforeWidth, shortcutWidth + shortcutLeft * 2);
        }
        for (int i = 0; i < getCountX(); i++) {
            final View childAt = getChildAt(mIsRtl ? getCountX() - i - 1 : i, 0);
            if (childAt == null) {
                // Called once for each empty cell met in two-column layout while the content dock
                // was empty.
                if (LayoutUtil.isTwoColumnLayout() && !insert
                        && foldableHotseatImpl != null) {
                    foldableHotseatImpl.insertDockFromZreoLayoutAnimation();
                }
                continue;
            }

            // Start converts the child's current left from the old dock frame to the new one; end
            // is its slot in the new layout.
            int startX = getInsertStartX(mNeedRightMoveViews, childAt, shortcutStartX, afterLeftStartX);
            int endX = getInsertEndX(mNeedRightMoveViews, childAt, finalWidth, startWidth, i);

            animateChildToTargetPosition(childAt, startX, endX);
        }
    }

    /**
     * End x on insert: shifted views take slot i + 1 (i - 1 in RTL), others stay at slot i, minus
     * half the cell-size change; stride 230, i 2, startWidth 10 give 680 or 450.
     */
    public final int getInsertEndX(List<View> needRightMoveViews,
                                   final View childAt, int finalWidth, int startWidth, int i) {
        int endX;
        if (needRightMoveViews.contains(childAt)) {
            endX = finalWidth * (i + 1);
            endX -= startWidth;
            if (mIsRtl) {
                endX = finalWidth * (i - 1) - startWidth;
            }
        } else {
            endX = finalWidth * i;
            endX -= startWidth;
        }
        return endX;
    }

    /**
     * Start x on insert: the current left moved by the difference between the old and new starts
     * of the shortcut area.
     */
    public final int getInsertStartX(List<View> needRightMoveViews, final View childAt,
                                     int shortcutStartX, int afterLeftStartX) {
        int startX = childAt.getLeft() + (shortcutStartX - afterLeftStartX);
        if (needRightMoveViews.contains(childAt)) {
            // On tablets and in two-column layout a shifted view starts at its current left in
            // RTL, otherwise half a cell left of the converted position.
            if (RoPropConstant.IS_TABLET || LayoutUtil.isTwoColumnLayout()) {
                startX = mIsRtl ? childAt.getLeft()
                        : startX - getCellWidth() / 2;
            }
        } else {
            if (RoPropConstant.IS_TABLET || LayoutUtil.isTwoColumnLayout()) {
                startX = childAt.getLeft();
            }
        }
        return startX;
    }

    /**
     * Screen x where the shortcut area starts once centred, plus startOffset to reach the first
     * cell.
     */
    public final int getAfterLeftStartX(int screenWidth, int shortcutWidth, int startOffset) {
        int startX;
        View recentLayout = mLauncher.getHotseat().getRecentLayout();
        // When the recent layout is attached, its width and a spacing dimension are taken out
        // before centring, as both sit beside the shortcut area.
        if (recentLayout != null && recentLayout.getParent() != null) {
            if (FoldDeviceManager.isFoldable()) {
                startX = (screenWidth - shortcutWidth - recentLayout.getWidth()
                        - getResources()
                        .getDimensionPixelSize(R.dimen.dock_allapps_to_dock_space_fold)) / 2;
            } else {
                startX = (screenWidth - shortcutWidth - recentLayout.getWidth()
                        - getResources()
                        .getDimensionPixelSize(R.dimen.dock_right_margin_in_fold)) / 2;
            }
        } else {
            // Without a recent layout the area is centred on the screen; screen 1080 and width 900
            // give 90 plus the offset.
            startX = (screenWidth - shortcutWidth) / 2;
        }
        return startX + startOffset;
    }

    /**
     * Closes the space left when the recent layout drops an icon, then shrinks this layout by one
     * cell and reports through callback when done.
     */
    public void animateChildToPositionWhenRecentLayoutRemoveIcon(Handler.Callback callback) {
        final ViewGroup shortcutAndWidgetContainer = getShortcutsAndWidgets();
        if (shortcutAndWidgetContainer == null) {
            Logger.warn(TAG,
                    "animateChildToPositionWhenRecentLayoutRemoveIcon#shortcutAndWidgetContainer is null");
            return;
        }
        final int countX = shortcutAndWidgetContainer.getChildCount();
        final int cellWidth = getCellWidth();
        List<Integer> childLeftXs = new ArrayList<>();

        for (int i = 0; i < countX; i++) {
            final View childAt = shortcutAndWidgetContainer.getChildAt(i);
            if (childAt != null) {
                int childLeft = childAt.getLeft();
                childLeftXs.add(childLeft);
            }
        }
        int spaceIndex = countX;
        int spaceStartX = 0;
        if (childLeftXs.size() > 1) {
            // Lefts sorted from right to left; a step larger than one cell marks the empty slot,
            // and if there are several the last one found wins.
            childLeftXs.sort(Collections.reverseOrder());
            for (int j = 0; j < childLeftXs.size() - 1; j++) {
                if (childLeftXs.get(j) - childLeftXs.get(j + 1) > cellWidth) {
                    spaceIndex = j + 1;
                    // For lefts [0, 200, 600] with cell 200, the step 600 to 200 gives spaceIndex
                    // 1 and spaceStartX 400.
                    spaceStartX = childLeftXs.get(j) - cellWidth;
                }
            }
        }
        // With no gap and a child at x 0 the cells only nudge left slightly instead of moving a
        // whole cell.
        boolean isMoveLeft = spaceIndex == countX && childLeftXs.size() > 0
                && childLeftXs.get(childLeftXs.size() - 1) == 0;
        for (int i = 0; i < countX; i++) {
            final View childAt = shortcutAndWidgetContainer.getChildAt(i);
            if (childAt != null) {
                int startX = childAt.getLeft();
                int endX;
                if (spaceIndex == countX) {
                    endX = isMoveLeft ? startX - cellWidth / 128 : startX - cellWidth;
                } else {
                    // Children at or left of the gap move right by cellWidth / 128 (1 px for a 200
                    // px cell); children right of it move one cell left, so 600 ends at 400.
                    endX = spaceStartX >= startX ? startX + cellWidth / 128 : startX - cellWidth;
                }
                animateChildToTargetPosition(childAt, startX, endX);
            }
        }
        HotseatImpl hotseatImpl = mLauncher.getHotseat().getHotseatImpl();
        int showCount = Settings.getRealLandShowCountOfRecents();
        // A productivity hotseat showing a single recent item also runs its own recent-layout
        // removal animation.
        if (hotseatImpl instanceof ProductivityHotseatImpl && showCount == 1) {
            ProductivityHotseatImpl productivityHotseatImpl = (ProductivityHotseatImpl) hotseatImpl;
            productivityHotseatImpl.removeRecentCellLayoutAnimation();
        }
        animateRecentLayoutWidth(callback);
    }

    /**
     * Shrinks this layout's width by one cell over ANIM_DURATION and calls callback when the
     * animator ends.
     */
    public final void animateRecentLayoutWidth(final Handler.Callback callback) {
        int startWidth = getWidth();
        final int endWidth = startWidth - getCellWidth();
        final ViewGroup.LayoutParams layoutParams = getLayoutParams();
        ValueAnimator buttonAlphaAnimator = LauncherAnimUtils.ofFloat(new float[]{0, 1});
        buttonAlphaAnimator.setDuration(ANIM_DURATION);
        buttonAlphaAnimator.setInterpolator(Curves.HOTSEAT_DISPLACEMENT_INTERPOLATOR);
        buttonAlphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                if (layoutParams != null) {
                    // Linear blend of the two widths; nothing happens when there are no layout
                    // params.
                    layoutParams.width = (int) (startWidth * (1 - animatedValue) + animatedValue * endWidth);
                    requestLayout();
                }
            }
        });
        buttonAlphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (callback != null) {
                    // A fresh pooled Message carries no data; cancelling the animator also reaches
                    // this callback.
                    callback.handleMessage(Message.obtain());
                }
            }
        });
        buttonAlphaAnimator.start();
    }

    /**
     * 获取插入图标时图标之间的间隙，折叠屏双列布局、折叠屏竖屏非主屏以及平板返回0
     *
     * @return 计算结果
     */
    private int getResultGap() {
        // Gap used for insert layout: foldables get it only in landscape or main display mode
        // outside two-column layout, tablets never, other phones always.
        if (mLauncher == null) {
            return 0;
        }
        // 为了折叠屏插入效果
        if (FoldDeviceManager.isFoldable()) {
            if (LayoutUtil.isTwoColumnLayout()) {
                return 0;
            } else if (ResourceUtil.isLandscape(mLauncher) || FoldDeviceManager.isMainDisplayMode()) {
                // 用于折叠屏插入icon效果
                return calculateResultGap();
            }
            return 0;
        } else if (RoPropConstant.IS_TABLET) {
            return 0;
        }
        return calculateResultGap();
    }

    /**
     * Splits the free horizontal space evenly across the gaps between cells.
     */
    public final int calculateResultGap() {
        if (mLauncher == null) {
            return 0;
        }
        CellNumCalculator cellNumCalculator = CellNumCalculator.getInstance(LauncherApplication.getActiveInstance());
        if (cellNumCalculator == null) {
            Logger.warn(TAG, "calculateResultGap#cellNumCalculator is null");
            return 0;
        }
        // The 4x6 grid with a two-cell dock keeps its cells together with no gap.
        if (
                cellNumCalculator.getCellNumX() == 4
                        && cellNumCalculator.getCellNumY() == 6
                        && getCountX() == 2
        ) {
            return 0;
        }
        int screenWidth =
                LauncherLayoutManager.getInstance().getCurrentConfig(mLauncher, false).getDisplayInfo().getScreenWidth();
        int availableWidth = screenWidth - getPaddingLeft() - getPaddingRight();
        CellLayoutInfo layoutInfo =
                getLayoutInfo();
        // Free space is the usable width minus the cells laid out without gaps.
        int freeSpace = availableWidth - layoutInfo.getWholeWidthNoGap();
        // 因为如果是 hotseat，并且横屏的时候，实际上呈现的是竖屏的状态，所以要计算竖着向方向上的可用空间
        int finalFreeSpace =
                !(getParent() instanceof Hotseat) || !mLauncher.getRotationMode().isTransposed
                        ? freeSpace
                        : availableWidth - layoutInfo.getCellNumX() * (int) layoutInfo.getCellHeight();
        int gapX = layoutInfo.getCellNumX() - 1;
        // Single-column layouts have no gaps and return 0 rather than dividing by zero; free space
        // 200 over five cells gives 50 per gap.
        int resultGap = gapX > 0 ? finalFreeSpace / gapX : 0;
        // The per-gap share is combined with getMaxGap() through DataProcessUtil.getMinValue.
        return DataProcessUtil.getMinValue(getMaxGap(), resultGap);
    }

    /**
     * True only on non-tablet devices whose grid is 4 columns by 6 rows.
     */
    public final boolean isNotPadAndForeBySixLayout() {
        boolean isNotPadAndForeBySixLayout = false;
        if (RoPropConstant.IS_TABLET) {
            return false;
        }
        CellNumCalculator cellNumCalculator = CellNumCalculator.getInstance(LauncherApplication.getActiveInstance());
        int cellNumX = cellNumCalculator.getCellNumX();
        int cellNumY = cellNumCalculator.getCellNumY();
        if (cellNumX == 4 && cellNumY == 6) {
            isNotPadAndForeBySixLayout = true;
        }
        return isNotPadAndForeBySixLayout;
    }

    /**
     * Whether gaps stay between cells after a removal; the foldable and tablet branches match
     * getResultGap, so insert and remove agree on gaps.
     */
    public final boolean isHasSpaceAfterRemove(int cellNumX) {
        boolean isHasSpace;
        if (FoldDeviceManager.isFoldable()) {
            if (LayoutUtil.isTwoColumnLayout()) {
                return false;
            } else if (ResourceUtil.isLandscape(mLauncher) || FoldDeviceManager.isMainDisplayMode()) {
                // 横向显示有空隙
                isHasSpace = hasDistance(cellNumX);
            } else {
                // 竖向显示无空隙
                return false;
            }
        } else if (RoPropConstant.IS_TABLET) {
            return false;
        } else {
            isHasSpace = hasDistance(cellNumX);
        }
        return isHasSpace;
    }

    /**
     * A two-cell dock never has gaps; on the 4x6 grid only a four-cell dock does; every other case
     * does.
     */
    public final boolean hasDistance(int cellNumX) {
        if (cellNumX == 2) {
            return false;
        }
        CellNumCalculator cellNumCalculator = CellNumCalculator.getInstance(LauncherApplication.getActiveInstance());
        int cellNumXCalc = cellNumCalculator.getCellNumX();
        int cellNumY = cellNumCalculator.getCellNumY();
        boolean hasDistance = !(
                cellNumXCalc == 4
                        && cellNumY == 6
                        && cellNumX != 4
        );
        return hasDistance;
    }

    /**
     * 将子view从开始坐标动画移动到结束坐标
     *
     * @param child  view
     * @param startX 开始坐标
     * @param endX   结束坐标
     */
    public final void animateChildToTargetPosition(final View child, final int startX, final int endX) {
        if (child == null) {
            Logger.warn(TAG, "animateChildToTargetPosition#child is null");
            return;
        }
        ShortcutAndWidgetContainer shortcutAndWidgetContainer = getShortcutsAndWidgets();
        // Children no longer in the container are ignored, so a move is never started for a
        // removed view.
        if (shortcutAndWidgetContainer == null || shortcutAndWidgetContainer.indexOfChild(child) == -1) {
            Logger.warn(TAG, "shortcutAndWidgetContainer is null or child invalidate");
            return;
        }
        final LayoutParams lp = (LayoutParams) child.getLayoutParams();
        // No distance to cover: the child is locked to its grid cell and no animator is made.
        if (startX == endX) {
            lp.isLockedToGrid = true;
            return;
        }
        if (mAnimationMap.containsKey(lp)) {
            // Cancelling fires onAnimationEnd at once, which clears both flags; saving and
            // restoring them keeps the current pass intact.
            boolean haveLeftMovingChild = mHaveLeftMovingChild;
            boolean isRtlAndNeedResetAnimTime = misRtlAndNeedResetAnimTime;
            mAnimationMap.get(lp).cancel();
            mAnimationMap.remove(lp);
            mHaveLeftMovingChild = haveLeftMovingChild;
            misRtlAndNeedResetAnimTime = isRtlAndNeedResetAnimTime;
        }
        // setupLp runs locked to the grid with tmpCellX equal to cellX, then the lock is dropped
        // so the x written by the animator is what each frame uses.
        lp.isLockedToGrid = true;
        lp.tmpCellX = lp.cellX;
        shortcutAndWidgetContainer.setupLp(lp);
        lp.isLockedToGrid = false;
        final ValueAnimator buttonAlphaAnimator = ValueAnimator.ofFloat(0, 1);
        buttonAlphaAnimator.setDuration(ANIM_DURATION);
        buttonAlphaAnimator.setInterpolator(Curves.HOTSEAT_DISPLACEMENT_INTERPOLATOR);
        mAnimationMap.put(lp, buttonAlphaAnimator);
        buttonAlphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                // Each frame writes lp.x between startX and endX and asks for layout.
                lp.x = (int) (startX + (endX - startX) * animatedValue);
                child.requestLayout();
            }
        });
        buttonAlphaAnimator.addListener(new AnimatorListenerAdapter() {
            public boolean cancelled = false;

            @Override
            public void onAnimationEnd(Animator animation) {
                // Any child's end clears both flags, so after the first child finishes the
                // ObjectAnimator path no longer applies.
                misRtlAndNeedResetAnimTime = false;
                mHaveLeftMovingChild = false;
                // Only a normal end locks the child to its cell again; a cancelled move leaves
                // that to the animation replacing it.
                if (!cancelled) {
                    lp.isLockedToGrid = true;
                    child.requestLayout();
                }
                mAnimationMap.remove(lp);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }
        });
        buttonAlphaAnimator.start();
    }

    /**
     * Stores one start/end pair per layout params, replacing any earlier pair for the same params.
     */
    public void setPropertyValueHolderXValue(CellLayout.LayoutParams params, int startX, int endX) {
        Coordinate xValueAccessor = new Coordinate(startX, endX);
        mParamsCoordinateMap.put(params, xValueAccessor);
    }

    /**
     * A no-op, so the hotseat skips whatever padding relayout the base class does here.
     */
    @Override
    public void relayoutPadding() {
    }

    /**
     * Turns the supplied ObjectAnimator into a move of the params' "x" with the shared duration
     * and curve, only while a removal pass has children moving.
     */
    @Override
    public void setHotseatChildToPositionAnimation(ObjectAnimator animator, CellLayout.LayoutParams layoutParams) {
        // 如果没有移动的view就不用设置
        if (!mHaveLeftMovingChild && !misRtlAndNeedResetAnimTime) {
            return;
        }
        animator.setDuration(ANIM_DURATION);
        animator.setTarget(layoutParams);
        animator.setInterpolator(Curves.HOTSEAT_DISPLACEMENT_INTERPOLATOR);
        animator.setPropertyName("x");
        Coordinate xValueAccessor = mParamsCoordinateMap.get(layoutParams);
        // Without a stored pair the animator keeps whatever values it already had.
        if (xValueAccessor != null) {
            animator.setIntValues(xValueAccessor.mStartX, xValueAccessor.mEndX);
        }
    }

    /**
     * Unchangeable pair of start and end x positions for one child's move.
     */
    public static class Coordinate {
        // 开始的x坐标
        public final int mStartX;

        // 结束的x坐标
        public final int mEndX;

        public Coordinate(int startX, int endX) {
            this.mStartX = startX;
            this.mEndX = endX;
        }
    }
}
