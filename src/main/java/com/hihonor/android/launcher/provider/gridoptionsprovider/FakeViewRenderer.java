/*
 * Builds an off-screen copy of the home screen and draws it onto a Canvas as a preview. The
 * constructor inflates a root layout with no parent, applies the device profile's insets, measures
 * it to the full display size, and then sets the cell sizes, grid counts and container paddings of
 * the workspace and the hotseat. renderScreenShot then gathers items from the launcher model and
 * turns each one into a plain shortcut holding only its icon, title and, for the hotseat, its
 * intent. It adds one BubbleTextView per shortcut to the matching grid, measures again and draws
 * the workspace and then the hotseat. A container value of -100 selects the workspace and -101 the
 * hotseat throughout.
 */
package com.hihonor.android.launcher.provider.gridoptionsprovider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.hihonor.android.launcher.BaseIconAndWidgetContainer;
import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.DeviceProfile;
import com.hihonor.android.launcher.FolderInfo;
import com.hihonor.android.launcher.InsettableFrameLayout;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.model.ModelWriter;
import com.hihonor.android.launcher.model.bean.GridCellIndex;
import com.hihonor.android.launcher.quickstep.util.rotation.DisplayRotationListener;

import java.util.ArrayList;
import java.util.List;

@UiThread
public class FakeViewRenderer {
    public final BaseIconAndWidgetContainer mHotseat;
    public final FrameLayout mHotseatContainer;
    /**
     * Read once in the constructor, so a later rotation does not change the hotseat placement or
     * the text theme this renderer uses.
     */
    public final boolean mIsDisplayPortrait;
    public final DeviceProfile mDp;
    public final Context mContext;
    public final InsettableFrameLayout mRootView;
    public final BaseIconAndWidgetContainer mWorkspace;
    public final FrameLayout mWorkspaceContainer;

    public FakeViewRenderer(@NonNull final Context context, @NonNull final DeviceProfile deviceProfile) {
        mContext = context;
        mDp = deviceProfile;
        mRootView = (InsettableFrameLayout) LayoutInflater.from(context).inflate(2131492988, null, false);
        mRootView.setInsets(deviceProfile.getInsets());
        // Sizes the root view to the full display before the grids are configured;
        // renderScreenShot measures again after icons are added.
        LauncherPreviewRenderer.measureView(mRootView, mDp.getWidthPx(), mDp.getHeightPx());
        mWorkspaceContainer = (FrameLayout) mRootView.findViewById(R.id.workspace_container);
        mHotseatContainer = (FrameLayout) mRootView.findViewById(R.id.hotseat_container);
        mWorkspace = (BaseIconAndWidgetContainer) mRootView.findViewById(R.id.workspace);
        mHotseat = (BaseIconAndWidgetContainer) mRootView.findViewById(R.id.hotseat);
        // Must be set before setHotseatLayoutParams below, which reads it to choose the hotseat
        // placement.
        mIsDisplayPortrait = DisplayRotationListener.isPortrait();
        setWorkspaceLayoutParams(context);
        setHotseatLayoutParams(context);
        Logger.info("FakeViewRenderer ", " workspace parameters:",
            mWorkspace.toString() + " hotseat parameters:" + mHotseat.toString());
    }

    public final void setWorkspaceLayoutParams(Context context) {
        setWorkspaceContainerPadding(context);
        setWorkspaceCellDimension();
    }

    public final void setHotseatLayoutParams(Context context) {
        setHotseatContainerPadding(context);
        setHotseatCellDimension();
        // Portrait keeps the hotseat's default placement. Only landscape with the navigation bar
        // on the right turns it into one column at the right edge, with as many rows as the
        // policy's dock cell count.
        if (mIsDisplayPortrait) {
            Logger.info("FakeViewRenderer  isDispalyPortrait, hotseat in the bottom");
            return;
        }
        if (LauncherApplication.isNaviBarOnRightWhenLand()) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mHotseat.getLayoutParams();
            lp.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
            mHotseat.setLayoutParams(lp);
            int maxDockCellNum = LauncherApplication.getLauncherPolicy().getDockCellNum();
            mHotseat.setMaxCellYcount(maxDockCellNum);
            mHotseat.setMaxCellXcount(1);
        }
    }

    public final void setWorkspaceCellDimension() {
        int width = mDp.getCellWidthPx();
        int height = mDp.getCellHeightPx();
        // Both gaps are zero, so cells sit edge to edge and the grid counts come from ModelWriter.
        mWorkspace.setCellDimensions(width, height, 0, 0);
        int countX = ModelWriter.getCellCountX();
        int countY = ModelWriter.getCellCountY();
        mWorkspace.setMaxCellXcount(countX);
        mWorkspace.setMaxCellYcount(countY);
    }

    public final void setWorkspaceContainerPadding(Context context) {
        // Top padding adds the status bar height to the workspace's own top padding, so the first
        // row starts below the status bar.
        mWorkspaceContainer.setPadding((int) mDp.getLayoutInfo().getWorkspace().getHorizonPadding(),
                (int) mDp.getLayoutInfo().getWorkspace().getVPaddingTop() + (int) CellNumCalculator.getInstance(
                        context).getStatusBarHeight(),
                (int) mDp.getLayoutInfo().getWorkspace().getHorizonPadding(),
                (int) mDp.getLayoutInfo().getWorkspace().getVPaddingBottom());
    }

    public final void setHotseatContainerPadding(Context context) {
        mHotseatContainer.setPadding((int) mDp.getLayoutInfo().getDocker().getHorizonPadding(),
                (int) CellNumCalculator.getInstance(context).getStatusBarHeight(),
                (int) mDp.getLayoutInfo().getDocker().getHorizonPadding(),
                (int) mDp.getLayoutInfo().getWorkspace().getVPaddingBottom());
    }

    public final void setHotseatCellDimension() {
        int numColumnsHotseat = LauncherApplication.getLauncherPolicy().getDockCellNum();
        int width = (int) mDp.getLayoutInfo().getDocker().getCellWidth();
        int height = (int) mDp.getLayoutInfo().getDocker().getCellHeight();
        mHotseat.setCellDimensions(width, height, 0, 0);
        mHotseat.setMaxCellXcount(numColumnsHotseat);
    }

    /**
     * Each call adds new icon views and removes none, so a second call on the same renderer adds
     * every icon again.
     */
    public void renderScreenShot(Canvas canvas) {
        List<ItemInfo> hotseatItems = new ArrayList<>(8);
        List<ItemInfo> workspaceItems = new ArrayList<>(8);
        getDesktopAndHotseatItems(hotseatItems, workspaceItems);
        addHotseatIcons(hotseatItems);
        addDesktopIcons(workspaceItems);
        // Measures again so that the icon views added above get sizes before they are drawn.
        LauncherPreviewRenderer.measureView(mRootView, mDp.getWidthPx(), mDp.getHeightPx());
        LauncherPreviewRenderer.drawViewToCanvas(canvas, mWorkspace, mDp.getWidthPx());
        // A right-hand landscape hotseat is drawn at full opacity; otherwise the hotseat is drawn
        // with alpha 10 out of 255, which is nearly transparent.
        if (LauncherApplication.isNaviBarOnRightWhenLand() && !mIsDisplayPortrait) {
            LauncherPreviewRenderer.drawViewToCanvas(canvas, mHotseat, mDp.getWidthPx());
        } else {
            Paint paint = new Paint();
            paint.setAlpha(10);
            LauncherPreviewRenderer.drawViewToCanvas(canvas, mHotseat, mDp.getWidthPx(), paint);
        }
    }

    /**
     * Hotseat items are taken from every screen id, while workspace items come only from screen 0.
     * Items in any other container, such as those inside folders, are dropped.
     */
    public final void getDesktopAndHotseatItems(List<ItemInfo> hotseatItems, List<ItemInfo> workspaceItems) {
        List<ItemInfo> workspaceItemsTemp = LauncherModel.getWorkspaceItems();
        for (ItemInfo item : workspaceItemsTemp) {
            if (item.getContainer() == -101L) {
                hotseatItems.add(item);
            } else if (item.getContainer() == -100L && item.getScreenId() == 0L) {
                workspaceItems.add(item);
            }
        }
    }

    public final void addHotseatIcons(List<ItemInfo> hotseatItems) {
        hotseatItems.sort(new LauncherModel.HotseatScreenCompare());
        int hotseatItemsSize = hotseatItems.size();
        int cellCountY = this.mHotseat.getMaxCellYcount();
        int cellCountX = this.mHotseat.getMaxCellXcount();
        // The hotseat's direction is inferred from its grid shape. The landscape right-navbar
        // setup sets X to 1 and Y to the dock count, so a dock count of 5 gives Y=5 > X=1, a
        // vertical hotseat.
        boolean isPortraitHotseat = cellCountY > cellCountX;
        // The long axis is resized to the number of items, so 3 items in a 5-slot dock become a
        // 3-cell hotseat filled from slot 0, and the model's own hotseat positions are ignored.
        if (isPortraitHotseat) {
            this.mHotseat.setMaxCellYcount(hotseatItemsSize);
        } else {
            this.mHotseat.setMaxCellXcount(hotseatItemsSize);
        }
        // The loop bound is read back from the grid after the resize; it must not exceed the list
        // size, or get(i) throws.
        int fastToGetCount = isPortraitHotseat ? this.mHotseat.getMaxCellYcount() : this.mHotseat.getMaxCellXcount();
        for (int i = 0; i < fastToGetCount; i++) {
            ItemInfo item = hotseatItems.get(i);
            ShortcutInfo realItem = new ShortcutInfo();
            // An item that is neither a shortcut nor a folder keeps an empty icon and title but
            // still gets an intent and a cell.
            if (item instanceof ShortcutInfo) {
                ShortcutInfo shortcutInfo = (ShortcutInfo) item;
                realItem.setIcon(shortcutInfo.getIcon());
                realItem.setTitle(shortcutInfo.getTitle());
            } else if (item instanceof FolderInfo) {
                FolderInfo folderInfo = (FolderInfo) item;
                realItem.setIcon(folderInfo.getFolderIcon().getFolderPreviewIcon());
                realItem.setTitle(folderInfo.getTitle());
            }
            realItem.intent = item.getIntent();
            GridCellIndex index;
            // Slot i also becomes the screen id. A vertical hotseat puts item i at column 0, row
            // i, and a horizontal one at column i, row 0.
            if (isPortraitHotseat) {
                index = new GridCellIndex(-101L, i, 0, i);
            } else {
                index = new GridCellIndex(-101L, i, i, 0);
            }
            setGridInfo(realItem, index);
            inflateAndAddIcon(realItem);
        }
    }

    public final void addDesktopIcons(List<ItemInfo> workspaceItems) {
        for (ItemInfo item : workspaceItems) {
            ShortcutInfo realItem = new ShortcutInfo();
            if (item instanceof ShortcutInfo) {
                ShortcutInfo shortcutInfo = (ShortcutInfo) item;
                realItem.setIcon(shortcutInfo.getIcon());
                realItem.setTitle(shortcutInfo.getTitle());
            } else if (item instanceof FolderInfo) {
                FolderInfo folderInfo = (FolderInfo) item;
                realItem.setIcon(folderInfo.getFolderIcon().getFolderPreviewIcon());
                realItem.setTitle(folderInfo.getTitle());
            }
            // Workspace copies keep the source item's cellX and cellY, but setGridInfo makes them
            // 1x1, so a larger item appears as a single icon in that cell.
            GridCellIndex index = new GridCellIndex(-100L, 0L,
                    item.getCellX(), item.getCellY());
            setGridInfo(realItem, index);
            inflateAndAddIcon(realItem);
        }
    }

    public final void inflateAndAddIcon(ShortcutInfo item) {
        int bubbleTextViewTheme;
        // The text theme follows the orientation sampled in the constructor, not the current
        // orientation.
        if (mIsDisplayPortrait) {
            bubbleTextViewTheme = 2131887222;
        } else {
            bubbleTextViewTheme = 2131887220;
        }
        BubbleTextView icon = new BubbleTextView(mContext, null, bubbleTextViewTheme);
        float iconScale = mDp.getLayoutInfo().getIcon().getIconScale();
        // The icon size is the calculator's icon size times the profile's scale, truncated; for
        // example 144 * 0.9 = 129.6 gives 129.
        int customiseIconSize = (int) (CellNumCalculator.getInstance(mContext).getIconSize(false)
                                       * iconScale);
        icon.applyFromShortcutInfo(item);
        icon.requestIconSizeChange(customiseIconSize);
        icon.setGravity(Gravity.CENTER_HORIZONTAL);
        // The text size is set by container first, and only after that is it overridden for
        // landscape.
        setBubbleTextSizeAccordingContainer(item, icon);
        setBubbleTextColor(icon);
        addToScreen(icon, item);
    }

    public final void setBubbleTextSizeAccordingContainer(ShortcutInfo item, BubbleTextView icon) {
        if (item.getContainer() == -100L) {
            CellNumCalculator.getInstance(mContext).setBubbleTextSize(icon, mDp.getLayoutInfo());
        } else if (item.getContainer() == -101L) {
            CellNumCalculator.getInstance(mContext).setDockBubbleTextSize(icon, mDp.getLayoutInfo());
        }

        // In landscape with the navigation bar on the right, every label, on the workspace or in
        // the hotseat, gets text size 0, so only icons show.
        if (!mIsDisplayPortrait && LauncherApplication.isNaviBarOnRightWhenLand()) {
            icon.setTextSize(0.0f);
        }
    }

    // Change color of textView
    public final void setBubbleTextColor(BubbleTextView icon) {
        // The wallpaper-based text color is applied only when the context is a Launcher activity;
        // otherwise the theme's color stays.
        if (!(mContext instanceof Launcher)) {
            return;
        }
        icon.setTextViewColor(((Launcher) mContext).getLauncherWallpaperManager().getTextColor());
    }

    public final void setGridInfo(ShortcutInfo item, GridCellIndex index) {
        // The chain relies on each setter returning the same item. Spans are always forced to 1x1.
        item.setCellX(index.getCellX()).setCellY(index.getCellY()).setContainer(index.getContainer())
                .setScreenId(index.getScreenId())
                .setSpanX(1).setSpanY(1);
    }

    public final void addToScreen(View icon, ShortcutInfo item) {
        ViewGroup parent;
        if (item.getContainer() == -101L) {
            parent = this.mHotseat;
        } else {
            // An item in neither container is logged and skipped, and no view is added for it.
            if (item.getContainer() != -100L) {
                Logger.warn("FakeViewRenderer  fake workspace item container invalid!");
                return;
            }
            parent = this.mWorkspace;
        }
        // Index -1 appends the view, and the CellLayout params place it at its cell with its span.
        parent.addView(icon, -1, new CellLayout.LayoutParams(
                item.getCellX(), item.getCellY(), item.getSpanX(), item.getSpanY()));
    }
}
