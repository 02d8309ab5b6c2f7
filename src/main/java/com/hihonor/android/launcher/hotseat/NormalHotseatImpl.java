/*
 * Lays out the launcher dock as a single-row grid in portrait or a single-column grid in
 * landscape, and keeps each icon's view and saved cell position on that axis. setup and init store
 * the dock view and launcher, onFinishInflateImpl binds the inner CellLayout, and setInsetsImpl
 * then refreshes rotation, recomputes orientation and grid (doInit), rebuilds size and padding
 * (relayoutHotseat) and refreshes each icon (relayoutHotseatIcon). The shared state is the cell
 * counts, the landscape flag and the rotation mode. The relayout methods dereference mContent and
 * mLauncher, so both must be set first. Icons stored off the current axis are moved onto it and
 * written to the database, and collected icons may be posted to the workspace handler for a later
 * pass.
 */
package com.hihonor.android.launcher.hotseat;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.FolderIcon;
import com.hihonor.android.launcher.Hotseat;
import com.hihonor.android.launcher.InsettableFrameLayout;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.ShortcutAndWidgetContainer;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.animutils.AnimationHelper;
import com.hihonor.android.launcher.cardstyle.CardstyleHolders;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.dynamiccells.MoreDpiAdapter;
import com.hihonor.android.launcher.dynamicicon.DynamicIcon;
import com.hihonor.android.launcher.exitapp.ExitAppAnimationMananger;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.graphics.RotationMode;
import com.hihonor.android.launcher.layout.IconUtil;
import com.hihonor.android.launcher.layout.LauncherLayoutManager;
import com.hihonor.android.launcher.layout.controller.HotseatCellVc;
import com.hihonor.android.launcher.model.ModelWriter;
import com.hihonor.android.launcher.pdk.R;
import com.hihonor.android.launcher.productivity.ProRecentAndWallpaperListener;
import com.hihonor.android.launcher.quickstep.util.rotation.DisplayRotationListener;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.android.launcher.utils.system.RtlUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Responsible for layout in hotseat.
 */
public class NormalHotseatImpl implements HotseatImpl {
    private static final String TAG = "Hotseat ";

    /**
     * Set from the launcher in doInit; when true the icons run down the column (cellY), otherwise
     * along the row (cellX).
     */
    public boolean mIsLandscape;

    /**
     * Raised inside relayoutHotseatIcon when any child is stored off the active axis, and cleared
     * both in doInit and after the icon loop.
     */
    public boolean mIsViewDiffFromData;

    /**
     * Cleared at the end of onFinishInflateImpl; otherwise only changed through
     * setResetDockLayout.
     */
    public boolean mIsResetDockLayout;

    public CellLayout mContent;

    public Hotseat mHotseat;

    public Launcher mLauncher;

    /**
     * Refreshed from the launcher in setInsetsImpl; it chooses dock gravity, which side each
     * padding goes to, the sign of child rotation and whether onLayoutImpl does anything.
     */
    public RotationMode mRotation = RotationMode.NORMAL;

    /**
     * After setHotseatGrid one of the two counts is 1 and the other is the dock cell count.
     */
    public int mCellCountX;

    public int mCellCountY;

    @Override
    public void setup(Launcher launcher, Hotseat hotseat) {
        // A null dock leaves mHotseat unset.
        if (hotseat == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = hotseat.getLayoutParams();
        // Only in portrait with a non-null launcher is the height scaled by the dpi ratio; the
        // compound assignment narrows the result back to int, so any fraction is dropped.
        if (launcher != null && !launcher.isLand()) {
            layoutParams.height *= MoreDpiAdapter.getInstance().getSrctoRealDpiScale();
        }
        hotseat.setLayoutParams(layoutParams);
        hotseat.setOnKeyListener(new HotseatIconKeyEventListener());
        hotseat.setBackgroundResource(2131231069);
        hotseat.setVisibility(View.VISIBLE);
        mHotseat = hotseat;
    }

    /**
     * Counts are reloaded from the policy for the orientation last stored by doInit before being
     * pushed to the grid.
     */
    @Override
    public void confirmDockGridSize() {
        setHotseatGrid();
        mContent.setGridSize(mCellCountX, mCellCountY, true);
        mContent.setNeedUpdateCellDimensAfterMeasure();
        Logger.info(TAG, "confirmDockGridSize mCellCountX:" + mCellCountX + ", mCellCountY:" + mCellCountY);
    }

    @Override
    public void setInsetsImpl(Rect insets) {
        Logger.info(TAG, "setInsets:" + insets + ", mCellCountX:" + mCellCountX);
        // Rotation must be refreshed before doInit and the relayout calls, because updateSize,
        // padding and child rotation all read it.
        mRotation = mLauncher.getRotationMode();
        InsettableFrameLayout.dispatchInsets(mHotseat, insets);
        // Recomputing orientation and grid first lets relayoutHotseat size the CellLayout for the
        // new axis.
        doInit(mLauncher);
        relayoutHotseat(true);
        relayoutHotseatIcon();
    }

    @Override
    public void onFinishInflateImpl() {
        // Counts above the maximum fall back to the default; for example with maximum 5 and
        // default 4, a count of 7 becomes 4, while 5 or less is kept.
        if (mCellCountX > LauncherApplication.getDockMaxIconNum()) {
            mCellCountX = LauncherApplication.getDockDefaultIconNum();
        }
        if (mCellCountY > LauncherApplication.getDockMaxIconNum()) {
            mCellCountY = LauncherApplication.getDockDefaultIconNum();
        }
        // mContent has to be bound here before relayoutHotseat, which dereferences it.
        mContent = mHotseat.findViewById(R.id.layout);
        mContent.setIsHotseat(true);
        mContent.setViewController(new HotseatCellVc(mContent));
        mContent.setClickable(true);
        Logger.info(TAG, "onFinishInflate mCellCountX:" + mCellCountX
                + ", max num:" + LauncherApplication.getDockMaxIconNum()
                + ", default num:" + LauncherApplication.getDockDefaultIconNum());

        // Passing false skips makeDockCellsForView, and updateSize then only acts on foldable
        // devices.
        relayoutHotseat(false);
        mIsResetDockLayout = false;
    }

    @Override
    public void init(Context context, Hotseat hotseat) {
        // With a null argument nothing is stored, so later calls see the previous (possibly null)
        // launcher and dock.
        if (context == null || hotseat == null) {
            Logger.warn(TAG, "Init with null param.");
            return;
        }
        // doInit casts the context to Launcher, so it must be a Launcher instance; it reads the
        // context directly, so running before mLauncher is set is fine.
        doInit(context);
        mLauncher = Launcher.getLauncher(context);
        mHotseat = hotseat;
    }

    @Override
    public int getOrderInHotseat(int cellX, int cellY) {
        // In landscape the order counts from the bottom: with mCellCountY 5, cellY 4 gives order 0
        // and cellY 0 gives order 4; in portrait the order is just cellX.
        return mIsLandscape ? mCellCountY - 1 - cellY : cellX;
    }

    @Override
    public int indexToCellX(int index) {
        // Inverse of getOrderInHotseat for the column: landscape icons sit in column 0.
        return mIsLandscape ? 0 : index;
    }

    @Override
    public int indexToCellY(int index) {
        // Landscape index 0 maps to the bottom cell, so with mCellCountY 5 it gives cellY 4;
        // portrait icons all sit in row 0.
        return mIsLandscape ? mCellCountY - 1 - index : 0;
    }

    @Override
    public int getLayoutChildCount() {
        return mContent.getShortcutsAndWidgets().getChildCount();
    }

    @Override
    public int getHotSeatCellCount() {
        // Slots along the active axis, which is the one setHotseatGrid filled from the dock cell
        // count.
        return mIsLandscape ? mCellCountY : mCellCountX;
    }

    @Override
    public void setCellCount(int cellWidth, int cellHeight) {
        // Values are stored without clamping and are overwritten by the next setHotseatGrid.
        this.mCellCountX = cellWidth;
        this.mCellCountY = cellHeight;
    }

    @Override
    public CellLayout getLayout() {
        return mContent;
    }

    @Override
    public void onMeasureImpl(int widthMeasureSpec, int heightMeasureSpec) {
    }

    @Override
    public boolean isResetDockLayout() {
        return mIsResetDockLayout;
    }

    @Override
    public void setResetDockLayout(boolean isResetDockLayout) {
        mIsResetDockLayout = isResetDockLayout;
    }

    /**
     * Reset dock layout
     */
    @Override
    public void resetLayout() {
        // The ViewGroup method removes every child without itself requesting a new layout.
        mContent.removeAllViewsInLayout();
    }

    @Override
    public void notifyVisibilityChange(boolean shouldBeVisible) {
        // Animates the view returned by the launcher, not the stored mHotseat.
        View hotseat = mLauncher.getHotseat();
        if (hotseat == null) {
            Logger.warn(TAG, "Null hotseat when notify visibility.");
            return;
        }
        // Showing slides in from the side in landscape or upward in portrait; when
        // getBackHomeMoreSettings is true the animation is skipped but visibility still changes.
        if (shouldBeVisible) {
            if (mLauncher.isLand()) {
                if (!mLauncher.getBackHomeMoreSettings()) {
                    hotseat.setAnimation(
                            AnimationHelper.getSlideLeftAnimation(hotseat, hotseat.getWidth()));
                }
                hotseat.setVisibility(View.VISIBLE);
            } else {
                if (!mLauncher.getBackHomeMoreSettings()) {
                    hotseat.setAnimation(
                            AnimationHelper.getSlideUpAnimation(hotseat, hotseat.getHeight()));
                }
                hotseat.setVisibility(View.VISIBLE);
            }
            return;
        }
        // Hiding mirrors showing, sliding right or down, and ends with GONE so the dock takes no
        // layout space.
        if (mLauncher.isLand()) {
            if (!mLauncher.getBackHomeMoreSettings()) {
                hotseat.setAnimation(
                        AnimationHelper.getSlideRightAnimation(hotseat, hotseat.getWidth()));
            }
            hotseat.setVisibility(View.GONE);
        } else {
            if (!mLauncher.getBackHomeMoreSettings()) {
                hotseat.setAnimation(
                        AnimationHelper.getSlideDownAnimation(hotseat, hotseat.getHeight()));
            }
            hotseat.setVisibility(View.GONE);
        }
    }

    @Override
    public void setDockLessCellGap() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return;
        }
        // The gap is recorded only when the calculator is in portrait, the display is landscape,
        // the dock spans the full window width and it has fewer cells than the workspace has
        // columns.
        boolean isDockLessHotseat = !CellNumCalculator.getInstance(launcher).isLand()
                && DisplayRotationListener.isLandscape() && (mHotseat.getWidth() == mLauncher
                .getWindowWidth()) && getHotSeatCellCount()
                < CellNumCalculator.getInstance(launcher).getCellNumX();
        if (isDockLessHotseat) {
            ExitAppAnimationMananger.getInstance().setDockLessCellGap(mContent.getWidthGap());
        }
    }

    public final void doInit(Context context) {
        // The cast requires a Launcher context; the diff flag is cleared so only the next
        // relayoutHotseatIcon can raise it.
        mIsLandscape = ((Launcher) context).isLand();
        mIsViewDiffFromData = false;
        setHotseatGrid();
    }

    public final void relayoutHotseat(boolean needUpdateViewSpec) {
        // Config and grid size must be set before dock cells, size and padding are derived from
        // them.
        mContent.initConfig(mHotseat.getContext());
        mContent.setGridSize(mCellCountX, mCellCountY, true);
        if (needUpdateViewSpec) {
            // Dock cells are rebuilt only when the caller asks for a view spec update.
            mContent.makeDockCellsForView(getHotSeatCellCount(), true, mIsLandscape);
        }
        updateSize(needUpdateViewSpec);
        setPadding();
        mContent.setNeedUpdateCellDimensAfterMeasure();
    }

    public final void relayoutHotseatIcon() {
        ShortcutAndWidgetContainer containers = mContent.getShortcutsAndWidgets();
        // One off-axis child is enough to make the loop resync every child.
        mIsViewDiffFromData = checkIfViewDiffFromData(containers);
        CellNumCalculator calculator = CellNumCalculator.getInstance(mHotseat.getContext());
        boolean uiModeChanged = mLauncher.isUiModeChanged();
        boolean isMobileScreenSizeChange =
                CardstyleHolders.getLifecycleObserver().getScreenSizeChange();
        // When home is on top, app icons are collected for the handler pass instead of reloading
        // their badges now.
        boolean needSetFolderTextColor = mLauncher.isHomeOnTop();
        List<View> folderIcons = new ArrayList<>(32);

        Logger.ii(TAG, "Hotseat requestIconSizeChange");
        int count = containers.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = containers.getChildAt(i);
            if (child == null) {
                Logger.warn(TAG, "Null child in hotseat. index:" + i);
                continue;
            }

            if (mIsViewDiffFromData) {
                ItemInfo info = (ItemInfo) child.getTag();
                // The hotseat cell count is passed as the container size, so reversed positions
                // count from the grid size, not from the icons present.
                syncCellData(info, child, getHotSeatCellCount());
            }
            // Seascape rotates children by the negated surface rotation so icons stay upright;
            // other modes use it unchanged.
            if(mRotation == RotationMode.ROTATION_SEASCAPE) {
                child.setRotation(-mLauncher.getRotationMode().surfaceRotation);
            } else {
                child.setRotation(mLauncher.getRotationMode().surfaceRotation);
            }

            int iconSize = (int) calculator.getIconSize(true);
            if (child instanceof FolderIcon) {
                FolderIcon folderIcon = (FolderIcon) child;
                // A folder joins the posted list only when relayoutFolder returns true.
                if (folderIcon.relayoutFolder(uiModeChanged, isMobileScreenSizeChange,
                        needSetFolderTextColor)) {
                    folderIcons.add(child);
                }
                calculator.setDockBubbleTextSize(folderIcon);
                IconUtil.custUnifyTextViewProp(folderIcon.mFolderName, 1, -101L);
            } else if (child instanceof BubbleTextView) {
                relayoutAppIcon(calculator, uiModeChanged, child, iconSize);
                if (!needSetFolderTextColor) {
                    ((BubbleTextView) child).reloadBadgeBitmap();
                } else {
                    folderIcons.add(child);
                }
            } else {
                Logger.dbg(TAG, "Unknow child of hotseat. Child:" + child);
            }

            // Each child asks for layout because its size, text or cell may have changed.
            child.requestLayout();
        }

        // Clearing the flag keeps a later relayout from resyncing unless a new mismatch is found.
        mIsViewDiffFromData = false;
        // Layout is requested from the child container up to the dock so the whole chain
        // remeasures.
        containers.requestLayout();
        mContent.requestLayout();
        mHotseat.requestLayout();
        if (needSetFolderTextColor) {
            afterRelayoutHotseatIcon(folderIcons, uiModeChanged);
        }
    }

    public final void afterRelayoutHotseatIcon(List<View> folderIcons, boolean uiModeChanged) {
        // Without a launcher or workspace nothing is posted and the collected icons get no second
        // pass.
        if (mLauncher == null || mLauncher.getWorkspace() == null) {
            return;
        }
        Handler deskTopHandler = mLauncher.getWorkspace().getMyHandler();
        // Dropping pending messages with the same what code first keeps only the latest icon list
        // queued.
        deskTopHandler.removeMessages(2);
        Message msg = deskTopHandler.obtainMessage(2);
        msg.obj = folderIcons;
        // arg1 carries uiModeChanged as 1 or 0.
        msg.arg1 = uiModeChanged ? 1 : 0;
        deskTopHandler.sendMessage(msg);
    }

    /**
     * Relayout app icon in hotseat.
     *
     * @param cellCalculator cell number calculator.
     * @param uiModeChanged  ui mode is changed or not.
     * @param child          side effect. relayout this view.
     * @param iconSize       icon size.
     */
    public final void relayoutAppIcon(CellNumCalculator cellCalculator, boolean uiModeChanged,
                                 View child, int iconSize) {
        BubbleTextView appIcon = (BubbleTextView) child;
        // Size is applied before dynamic update, icon reload and text size so they work on the new
        // dimensions.
        appIcon.requestIconSizeChange(iconSize);
        if (child instanceof DynamicIcon) {
            ((DynamicIcon) child).callUpdateIocn();
        }
        // The bitmap is reloaded from the application icon cache only when the UI mode changed.
        if (uiModeChanged) {
            appIcon.reloadIcon(((LauncherApplication) mLauncher.getApplicationContext())
                    .getIconCache());
        }
        cellCalculator.setDockBubbleTextSize(appIcon);
        IconUtil.custUnifyTextViewProp(appIcon, 0, -101L);
    }

    /**
     * True if view's position in hotseat is different from the model's.
     *
     * @param shortcutsAndWidgets icons in hotseat.
     * @return boolean.
     */
    public final boolean checkIfViewDiffFromData(ShortcutAndWidgetContainer shortcutsAndWidgets) {
        // Returns at the first child stored off the axis; null children are skipped and an empty
        // container gives false.
        int count = shortcutsAndWidgets.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = shortcutsAndWidgets.getChildAt(i);
            if (child == null) {
                Logger.warn(TAG, "Null child in hotseat. index:" + i);
                continue;
            }
            // Each child's tag must be a non-null ItemInfo for the check to run.
            ItemInfo currentInfo = (ItemInfo) child.getTag();
            if (checkIfCellPositionValid(currentInfo)) {
                return true;
            }
        }

        return false;
    }

    /**
     * True if view's position is not specified correctly.
     *
     * @param currentInfo current info.
     * @return boolean.
     */
    public final boolean checkIfCellPositionValid(ItemInfo currentInfo) {
        // True when the stored cell is off the active axis: landscape with cellX above 0, or
        // portrait with cellY above 0; for example a portrait icon at cellY 1 gives true.
        return mIsLandscape && currentInfo.getCellX() > 0
                || !mIsLandscape && currentInfo.getCellY() > 0;
    }

    /**
     * Moves the icon's cell position onto the axis of the current hotseat orientation
     * and saves it to the database.
     */
    public final void syncCellData(ItemInfo currentInfo, View child, int containerSize) {
        int swapToValue;
        // Without fake landscape RTL the index is reversed: with containerSize 5, cellX 1 becomes
        // cellY 3 and cellX 0 becomes cellY 4.
        if (mIsLandscape) {
            // Switch cellX to cellY when screen switch into landscape mode.
            if (mLauncher.isSupportsFakeLandscapeUI() && RtlUtil.isRtl(mHotseat.getResources())) {
                // When isLayoutRtl is true, the max order of the icons is 0.
                swapToValue = currentInfo.getCellX();
            } else {
                // CellY should be correctly measured after cellX is reset to 0.
                swapToValue = containerSize - 1 - currentInfo.getCellX();
            }
            currentInfo.setCellX(0).setCellY(swapToValue);
        } else {
            if (mLauncher.isSupportsFakeLandscapeUI() && RtlUtil.isRtl(mHotseat.getResources())) {
                // When isLayoutRtl is true, the max order of the icons is 0.
                swapToValue = currentInfo.getCellY();
            } else {
                // Switch cellY to cellX.
                swapToValue = containerSize - 1 - currentInfo.getCellY();
            }
            // Portrait reverses the same way: with containerSize 5, cellY 3 becomes cellX 1.
            currentInfo.setCellY(0).setCellX(swapToValue);
        }

        Logger.info(TAG, String.format(Locale.ROOT, "syncCellData iconCount:%s swapToValue:%s",
                containerSize, swapToValue));
        // View layout params are updated only when they are CellLayout params, so the view is
        // placed where the model now says.
        if (child.getLayoutParams() instanceof CellLayout.LayoutParams) {
            CellLayout.LayoutParams layoutParams = (CellLayout.LayoutParams) child.getLayoutParams();
            if (mIsLandscape) {
                layoutParams.cellX = 0;
                layoutParams.cellY = swapToValue;
            } else {
                layoutParams.cellY = 0;
                layoutParams.cellX = swapToValue;
            }
        }
        // The new position is saved even when the layout params were of another type.
        ModelWriter.updateItemInDatabase(mLauncher, currentInfo);
    }

    public final void setHotseatGrid() {
        // With a policy value of 5, landscape gives a 1 by 5 grid and portrait gives 5 by 1.
        if (mIsLandscape) {
            mCellCountY = LauncherApplication.getLauncherPolicy().getDockCellNum();
            mCellCountX = 1;
        } else {
            mCellCountX = LauncherApplication.getLauncherPolicy().getDockCellNum();
            mCellCountY = 1;
        }
    }

    /**
     * DoOnlayout
     * @param changed changed
     * @param left Left position
     * @param top   top position
     * @param right     right position
     * @param bottom    bottom position
     */
    @Override
    public void onLayoutImpl(boolean changed, int left, int top, int right, int bottom) {
        // Only transposed rotations place the content by hand; other modes keep the default
        // layout.
        if (!mRotation.isTransposed) {
            return;
        }
        int l = 0;
        int t = 0;
        int r;
        int b;
        // For launcher type 5 the height is built from the cell count: 5 cells of width 100,
        // paddings 10 and 10 and gap 8 give 500 + 20 + 32 = 552.
        if (Settings.getLauncherType() == 5) {
            r = mContent.getWidth();
            b = mCellCountY * mContent.getCellWidth()
                    + mContent.getPaddingTop() + mContent.getPaddingBottom()
                    + (mCellCountY - 1) * mContent.getHeightGap();
        } else {
            // Otherwise the content is laid out with the smaller side as width and the larger as
            // height.
            r = DataProcessUtil.getMinValue(mContent.getWidth(), mContent.getHeight());
            b = DataProcessUtil.getMaxValue(mContent.getWidth(), mContent.getHeight());
        }
        // Centers the content vertically: a 1000 high dock with b 552 gives t 224, using integer
        // division.
        t = (mHotseat.getHeight() - b) / 2;

        // Landscape pushes the content to the right edge; seascape keeps it at left 0.
        if (mRotation == RotationMode.ROTATION_LANDSCAPE) {
            l = mHotseat.getWidth() - mContent.getWidth();
        }
        // Width and height become right and bottom coordinates by adding the origin.
        r += l;
        b += t;
        mContent.layout(l, t, r, b);
    }

    public final void updateSize(boolean needUpdateViewSpec) {
        // Without a view spec update, only foldable devices recompute the dock size.
        if (!needUpdateViewSpec && !FoldDeviceManager.isFoldable()) {
            return;
        }
        // The cast requires the dock's parent to use FrameLayout params.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mHotseat.getLayoutParams();
        // In landscape the dock height becomes the width at full height, pinned left in seascape
        // and right otherwise.
        if (mIsLandscape) {
            layoutParams.width = (int) mLauncher.getDeviceProfile()
                .getDeviceResource().getDockHeight();
            layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            if (mRotation == RotationMode.ROTATION_SEASCAPE) {
                layoutParams.gravity = Gravity.LEFT;
            } else {
                layoutParams.gravity = Gravity.RIGHT;
            }
        } else {
            layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = (int) mLauncher.getDeviceProfile()
                .getDeviceResource().getDockHeight();
            layoutParams.gravity = Gravity.BOTTOM;
            // In fake landscape the content is pinned bottom-center inside the portrait dock.
            if (mLauncher.isSupportsFakeLandscapeUI()) {
                FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) mContent.getLayoutParams();
                params2.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                mContent.setLayoutParams(params2);
            }
        }
        mHotseat.setLayoutParams(layoutParams);
    }

    /**
     * pad and pc set padding
     */
    public void setPaddingForCellLayout() {
        Resources hotseatRes = mHotseat.getContext().getResources();
        // The docker horizontal padding goes on the two sides along the icon axis.
        int hotseatHorizonPadding =
            (int) LauncherLayoutManager.getInstance().getCurrentLayoutModel().getDocker()
                .getHorizonPadding();
        int buttonBarTopPadding;
        int buttonBarBottomPadding;
        // Transposed rotations take button bar paddings from the device profile; the other two
        // branches read dimension resources.
        if (mRotation.isTransposed) {
            buttonBarTopPadding = mLauncher.getDeviceProfile()
                .getButtonBarHeightTopPadding();
            buttonBarBottomPadding = mLauncher.getDeviceProfile()
                .getButtonBarHeightBottomPadding();
        } else if (CellNumCalculator.getInstance(mLauncher).isLand()) {
            buttonBarTopPadding = 0;
            buttonBarBottomPadding = hotseatRes.getDimensionPixelSize(2131165564);
        } else {
            buttonBarTopPadding = hotseatRes.getDimensionPixelSize(2131165496);
            buttonBarBottomPadding = hotseatRes.getDimensionPixelSize(2131165494);
        }
        int leftPadding;
        int topPadding;
        int rightPadding;
        int bottomPadding;
        // Landscape maps top to left and bottom to right, seascape swaps them, and upright keeps
        // them as given.
        if (mRotation == RotationMode.ROTATION_LANDSCAPE) {
            leftPadding = buttonBarTopPadding;
            topPadding = hotseatHorizonPadding;
            rightPadding = buttonBarBottomPadding;
            bottomPadding = hotseatHorizonPadding;
        } else if (mRotation == RotationMode.ROTATION_SEASCAPE) {
            leftPadding = buttonBarBottomPadding;
            topPadding = hotseatHorizonPadding;
            rightPadding = buttonBarTopPadding;
            bottomPadding = hotseatHorizonPadding;
        } else {
            leftPadding = hotseatHorizonPadding;
            topPadding = buttonBarTopPadding;
            rightPadding = hotseatHorizonPadding;
            bottomPadding = buttonBarBottomPadding;
        }
        // The extra bottom padding is added after the rotation mapping, so it lands on the bottom
        // in every rotation.
        if (!Utilities.isPadOrFullScreen()) {
            bottomPadding += hotseatRes.getDimensionPixelSize(2131165652);
        }
        mContent.setPadding(
                leftPadding,
                topPadding,
                rightPadding,
                bottomPadding);
    }

    /**
     * set Padding
     */
    public void setPadding() {
        // Padding is set before cell height and width so the grid measures with both.
        setPaddingForCellLayout();
        // Cell height scales with the same dpi ratio used in setup.
        mContent.setCellHeight(
                mLauncher
                        .getDeviceProfile().getDeviceResource()
                        .getDockCellHeight(MoreDpiAdapter.getInstance().getSrctoRealDpiScale(), false));
        mContent.setCellWidth((int) LauncherLayoutManager.getInstance().getCurrentLayoutModel()
                .getDocker().getCellWidth());
        Logger.info("Hotseat mContent.mCellWidth = " + mContent.getCellWidth()
                + "   mContent.mCellHeight = " + mContent.getCellHeight());
    }

    @Override
    public ProRecentAndWallpaperListener getProRecentAndWallpaperListener() {
        // Delegates to the interface's default implementation.
        return HotseatImpl.super.getProRecentAndWallpaperListener();
    }
}
