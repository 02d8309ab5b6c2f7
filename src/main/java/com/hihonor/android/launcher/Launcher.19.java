package com.hihonor.android.launcher;
import android.content.ComponentName;
import android.graphics.Color;
import android.os.UserHandle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.android.launcher3.LauncherState;
import com.android.launcher3.statemanager.StatefulActivity;
import com.android.launcher3.util.Executors;
import com.hihonor.android.launcher.ability.EditableAbility;
import com.hihonor.android.launcher.ability.HatPanelAbility;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolder;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderUtils;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.dynamiccells.MoreDpiAdapter;
import com.hihonor.android.launcher.dynamicicon.DynamicBindIcon;
import com.hihonor.android.launcher.folder.FolderManager;
import com.hihonor.android.launcher.layout.policy.calculator.NaviBarCalculator;
import com.hihonor.android.launcher.model.ModelWriter;
import com.hihonor.android.launcher.model.bean.app.UserAppPackage;
import com.hihonor.android.launcher.pdk.pluginmanager.PluginManager;
import com.hihonor.android.launcher.utils.ActivityUtil;
import com.hihonor.android.launcher.utils.PackageManagerHelper;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.launcher.utils.ViewUtils;
import com.hihonor.android.launcher.utils.interact.GestureUtil;
import com.hihonor.android.launcher.utils.system.VersionUtil;
import com.hihonor.android.launcher.yoyo.exposure.YOYOCardManager;
import com.hihonor.android.os.UserHandleEx;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

/**
 * Default launcher application.
 */
public abstract class Launcher extends StatefulActivity<LauncherState> implements View.OnClickListener,
        View.OnLongClickListener, LauncherModel.Callbacks, View.OnTouchListener, PermissionManager.CallBack,
        InvariantDeviceProfile.OnIdpChangeListener, EditableAbility.View, HatPanelAbility {
    /** Launcher application. */
    public LauncherApplication mApp;
    /** workspace. */
    public volatile Workspace mWorkspace;
    public CommenResource mCommenRes;

    public List<DynamicBindIcon> mDynamicBindIcon = new ArrayList<DynamicBindIcon>(16);
    public boolean mInAnimating = false;
    public View mNotchTopBlackView;
    public boolean mIsToUninstallApp = false;
    public FrameLayout mFloatingPanelHostView;

    public QuickNavigationView mQuickNavigation;

    public int mCellLayoutBottomY = 0;
    public boolean mMinNavigationBar = false;
    public int mDistanceFromOverviewPanel = 0;
    public QuickNaviViewPosition mQuickNaviViewPos;
    public MutilSelectedIcons mMutilSelectedIcons;

    /** Apps batch uninstaller. */
    public AppsBatchUninstaller mAppsBatchUninstaller;
    /** The icon which was pressed for a long time. */
    public View mLongClickedView;
    /** The view which contains the icon which is being dragged. */
    public volatile DragLayer mDragLayer;
    /** The state that the icon which is being dragged is deleted. */
    public boolean mUninstallFlag;
    /** The drag object of the icon to uninstall. */
    public DropTarget.DragObject mUninstallDragObject;
    /** The item to uninstall. */
    public ShortcutInfo mUninstallShortcutInfo;
    /** The hotseat of the desktop. */
    public Hotseat mHotseat;
    /** The panel to edit the desktop. */
    public OverviewPanel mEditOverviewPanel;

    /** Manager of the desktop background. */
    public LauncherWallpaperManager mLauncherWallpaperManager;

    /**
     * Put the icon that was to be uninstalled back to its original position,
     * or remove it if its app is no longer installed.
     */
    public void backToOriPosition() {
        if (mUninstallShortcutInfo == null) {
            return;
        }
        ComponentName component = mUninstallShortcutInfo.getComponent();
        boolean shouldRemove = false;
        if (component != null) {
            UserAppPackage pkg = new UserAppPackage(component.getPackageName(), mUninstallShortcutInfo.mUser);
            shouldRemove = !PackageManagerHelper.isAppInstalled(mApp, pkg);
        } else {
            Logger.info("Launcher backToOriPosition mUninstallShortcutInfo.getComponent() is null");
        }
        Logger.info("Launcher backToOriPosition shouldRemove = " + shouldRemove);
        if (mUninstallDragObject.dragSource instanceof Folder) {
            FolderInfo folderInfo = LauncherModel.findFolderById(mUninstallShortcutInfo.getContainer());
            // The shortcut goes back only while the folder has room. A folder that is missing or
            // full is only logged.
            if (folderInfo == null || folderInfo.getFolderShortcutCount() >= folderInfo.getFolderMaxItems(this)) {
                Logger.err("Launcher backToOriPosition, dragSource is folder, but failed, something is wrong");
            } else {
                if (shouldRemove) {
                    folderInfo.remove((ShortcutInfo) mUninstallDragObject.dragInfo);
                } else {
                    folderInfo.addToOriginal((ShortcutInfo) mUninstallDragObject.dragInfo);
                }
            }
        } else {
            ItemInfo itemInfo = null;
            // An item in a short card is shown by the card's folder view, so the card's info is
            // used to find the cell.
            if (CardFolderUtils.isShortcutInShortCard(mUninstallShortcutInfo)) {
                itemInfo = CardFolderUtils.getShortCardItemInfo(mUninstallShortcutInfo).orElse(null);
            }
            if (itemInfo == null) {
                itemInfo = mUninstallShortcutInfo;
            }
            CellLayout celllayout = mWorkspace.getParentCellLayoutForView(itemInfo);
            if (celllayout != null) {
                View view = celllayout.getChildAt(itemInfo.getCellX(), itemInfo.getCellY());
                if (view != null) {
                    if (shouldRemove) {
                        // The app is no longer installed, so the view is dropped without
                        // animation. Otherwise it is shown again at its old cell.
                        celllayout.removeViewInLayout(view);
                    } else {
                        view.setVisibility(View.VISIBLE);
                        // mark the cell occupied again
                        celllayout.markCellsAsOccupiedForView(view);
                    }
                }
            }
        }
    }

    /**
     * start uninstall.
     *
     * @param uninstallOption option passed on to the uninstall request
     */
    public void startUninstall(boolean uninstallOption) {
        // During batch uninstall or edit mode, the hat drop target bar animates instead of
        // uninstalling directly.
        if (mAppsBatchUninstaller.isBatchUninstalling() || isInEditMode()) {
            getHatDropTargetBar().startSwingAnimation(uninstallOption);
        } else {
            uninstallApp(uninstallOption);
        }
    }

    /**
     * uninstall app.
     *
     * @param uninstallOption option passed on to the package uninstaller
     */
    public void uninstallApp(boolean uninstallOption) {
        // With nothing to uninstall, the rearrange flag is cleared so it is not left set.
        if (mUninstallShortcutInfo == null) {
            setRearrangeAnimating(false);
            return;
        }
        Logger.info("Launcher " + " uninstallApp mUninstallShortcutInfo = " +
                mUninstallShortcutInfo.toString());
        boolean isOversea = VersionUtil.isOversea();
        // Oversea builds hand off to the system uninstall screen. Otherwise the badge row is
        // deleted before the package is uninstalled for the item's user.
        if (isOversea) {
            ActivityUtil.startApplicationUninstallActivity(Launcher.this, mUninstallShortcutInfo);
        } else {
            ComponentName component = mUninstallShortcutInfo.getComponent();
            UserHandle userHandle = mUninstallShortcutInfo.mUser.getUser();
            if (component != null) {
                int uninstallUserId = UserHandleEx.getIdentifier(userHandle);
                ModelWriter.deleteBadgeItem(Launcher.this, component.getPackageName(), uninstallUserId);
                PackageManagerHelper.uninstallSinglePackage(Launcher.this, component.getPackageName(), userHandle,
                        uninstallOption);
            }
        }
        // An updated app that cannot be removed loses only its update, so its icon stays. A
        // preinstalled app with no icon is never treated that way.
        boolean isUninstallUpdate = mUninstallShortcutInfo.isUpdatedAndUnremovable();
        if (mUninstallShortcutInfo.isPreInstalledWithNoIcon()) {
            isUninstallUpdate = false;
        }
        Logger.info("Launcher ", "isUninstallUpdate:" + isUninstallUpdate);
        // True only when a rearrangement was started whose result should keep the rearrange
        // animation flag set. When it stays false, the flag is cleared at the end of this method.
        boolean rcdingent = false;// need to rearrange data when delete
        if (mUninstallDragObject.dragSource instanceof Folder) {
            rcdingent = rearrangeAfterDeletionInFolder((Folder) mUninstallDragObject.dragSource, isUninstallUpdate);
        } else if (CardFolderUtils.isShortcutInShortCard(mUninstallShortcutInfo)) {
            uninstallAppInShortCard(isOversea, isUninstallUpdate);
        } else {
            rcdingent = rearrangeAfterDeletion(isOversea, isUninstallUpdate);
        }
        // The runnable reads mUninstallShortcutInfo when it runs on the offload thread, not when
        // it is posted, so it sees whatever the field holds at that moment.
        Executors.OFFLOAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                PluginManager.getAction().ifPresent(action -> action.onRemoved(mUninstallShortcutInfo));
            }
        });
        YOYOCardManager.getInstance().onRemoved(mUninstallShortcutInfo);
        mLongClickedView = null;
        if (!rcdingent) {
            setRearrangeAnimating(false);
        }
    }

    /**
     * uninstall HiFolder.
     *
     * @param uninstallOption option passed on to the package uninstaller
     */
    public void uninstallHiFolder(boolean uninstallOption) {
        PackageManagerHelper.uninstallSinglePackage(this, "com.hihonor.popularapps",
                UserHandleCompat.myUserHandle().getUser(), uninstallOption);
        Logger.info("Launcher ", "uninstall HiFolder success");
        mLongClickedView = null;
    }

    /**
     * rearrangeAfterDeletion.
     *
     * @param isOversea whether is oversea
     * @param isUninstallUpdate whether is uninstall update
     *
     * @return true/false
     */
    public final boolean rearrangeAfterDeletion(boolean isOversea, boolean isUninstallUpdate) {
        CellLayout layout = getCellLayoutOfIcon(mUninstallShortcutInfo);
        boolean rcdingent = false;
        Logger.info("Launcher ", String.format(Locale.ENGLISH, "mUninstallShortcutInfo=%s container=%d",
                mUninstallShortcutInfo, mUninstallShortcutInfo.getContainer()));
        if (layout != null) {
            final View view = layout.getChildAt(mUninstallShortcutInfo.getCellX(), mUninstallShortcutInfo.getCellY());
            if (view != null) {
                if (!isOversea) {
                    if (!isUninstallUpdate) {
                        // After the removal animation, the cells are marked occupied again before
                        // rearranging. The database row is deleted in the same callback. The item
                        // is dropped from the workspace only once the rearrangement finishes. This
                        // branch leaves the return value false.
                        layout.removeViewWithAnimation(view, mUninstallShortcutInfo.getContainer(), () -> {
                            layout.markCellsAsOccupiedForView(view);
                            layout.rearrangeAfterRmItem(mUninstallShortcutInfo.getCellX(),
                                    mUninstallShortcutInfo.getCellY(), mUninstallShortcutInfo.getContainer(),
                                    () -> {
                                        if (layout instanceof FolderCellLayout &&
                                                layout.getParent() instanceof FolderWorkspace) {
                                            FolderManager.getInstance().setRefreshFolderLayout(false);
                                        }
                                        if (null != mWorkspace) {
                                            List<ShortcutInfo> removeInfoList = new ArrayList<ShortcutInfo>(1);
                                            removeInfoList.add(mUninstallShortcutInfo);
                                            mWorkspace.removeItems(removeInfoList, false, true);
                                        }
                                    });
                            ModelWriter.deleteItemFromDatabase(Launcher.this, mUninstallShortcutInfo);
                        });
                    } else {
                        view.setVisibility(View.VISIBLE);
                        layout.markCellsAsOccupiedForView(view);
                    }
                } else {
                    // Outside this path the icon stays on screen. The rearrangement result becomes
                    // the return value.
                    view.setVisibility(View.VISIBLE);
                    layout.markCellsAsOccupiedForView(view);
                    rcdingent = true;
                }
            } else {
                // A clone app in edit mode has no view at its cell but still gets its layout
                // rearranged.
                if (mUninstallShortcutInfo.isCloneApp && isInEditMode()) {
                    rcdingent = true;
                } else {
                    Logger.info("Launcher ", " view is null and not clone app");
                }
            }
            // Reached only from the oversea and clone-app paths. No completion callback is passed
            // here.
            if (rcdingent) {
                rcdingent = layout.rearrangeAfterRmItem(mUninstallShortcutInfo.getCellX(),
                        mUninstallShortcutInfo.getCellY(), mUninstallShortcutInfo.getContainer(), null);
            }
        }

        // the item was in the hotseat container
        if (mUninstallShortcutInfo.getContainer() == -101L) {
            if (mHotseat != null && mHotseat.getLayout() != null) {
                resetHotseatLayout(true);
                mHotseat.getLayout().requestLayout();
            }
        }
        return rcdingent;
    }

    /**
     * uninstall App In ShortCard.
     *
     * @param isOversea          whether oversea
     * @param isUninstallUpdate whether is UninstallUpdate
     */
    public final void uninstallAppInShortCard(boolean isOversea, boolean isUninstallUpdate) {
        if (mWorkspace == null) {
            Logger.err("Launcher ", "uninstallAppInShortCard, mWorkspace is null");
            return;
        }
        Optional<FolderInfo> cardFolderInfo = CardFolderUtils.getShortCardItemInfo(mUninstallShortcutInfo);
        if (!cardFolderInfo.isPresent()) {
            return;
        }
        FolderInfo folderInfo = cardFolderInfo.get();
        FolderIcon folderIcon = folderInfo.getFolderIcon();
        if (!(folderIcon instanceof CardFolder)) {
            Logger.err("Launcher ", "uninstallAppInShortCard, !(folderIcon instanceof CardFolder)");
            return;
        }
        // The card's screen is looked up by the folder's screen id, not by the shortcut's own
        // position.
        CellLayout cellLayout = mWorkspace.getScreenById(folderInfo.getScreenId());
        if (cellLayout == null) {
            Logger.err("Launcher ", "uninstallAppInShortCard, cellLayout is null");
            return;
        }
        CardFolder cardFolderIcon = (CardFolder) folderIcon;
        // The oversea and update-only cases both leave the card visible and re-mark its cells.
        if (isOversea) {
            cardFolderIcon.setVisibility(View.VISIBLE);
            cellLayout.markCellsAsOccupiedForView(cardFolderIcon);
        } else if (!isUninstallUpdate) {
            // The whole card folder icon is removed from the workspace. The shortcut is removed
            // from the workspace only in the completion callback.
            DeleteDropTarget.deleteFolderIconFromWorkspace(this, folderInfo, false, true,
                    () -> {
                        if (mWorkspace != null) {
                            List<ShortcutInfo> removeInfoList = new ArrayList<>();
                            removeInfoList.add(mUninstallShortcutInfo);
                            mWorkspace.removeItems(removeInfoList, false, true);
                        }
                    });
        } else {
            cardFolderIcon.setVisibility(View.VISIBLE);
            cellLayout.markCellsAsOccupiedForView(cardFolderIcon);
        }
    }

    /**
     * rearrange After Deletion in Folder.
     *
     * @param folder FolderObj
     * @param isUninstallUpdate isUninstallUpdate
     *
     * @return true/false
     */
    public final boolean rearrangeAfterDeletionInFolder(Folder folder, boolean isUninstallUpdate) {
        FolderInfo folderInfo = LauncherModel.findFolderById(mUninstallShortcutInfo.getContainer());
        if (folderInfo == null) {
            return false;
        }
        // When only the update is uninstalled, the shortcut is put back in the folder. The dragged
        // view is made INVISIBLE, so it keeps its space.
        if (isUninstallUpdate) {
            folderInfo.add(mUninstallShortcutInfo);
            if (mLongClickedView != null) {
                mLongClickedView.setVisibility(View.INVISIBLE);
            }
        } else {
            ModelWriter.deleteItemFromDatabase(this, mUninstallShortcutInfo);
        }
        // Cleared on every path that finds the folder, before the close or reorder decision.
        FolderManager.getInstance().setNeedEmptyFolder(false);
        // Counted after the item was re-added or deleted above. One item or fewer closes the
        // folder (if open) or replaces it with its final item (if closed).
        boolean shouldCloseFolder = folderInfo.getFolderShortcutCount() > 1 ? false : true;
        if (folderInfo.isOpened()) {
            if (!shouldCloseFolder) {
                // This is the only path that can return true, and it passes on the reorder result.
                return folder.beginReorder();
            } else {
                closeFolder(folder);
            }
        } else {
            if (!shouldCloseFolder) {
                return false;
            }
            folder.replaceFolderWithFinalItem();
        }
        return false;
    }

    /**
     * Reset the layout dock.
     *
     * @param forUnintall whether is removing item from hotseat forUninstall app
     */
    public void resetHotseatLayout(boolean forUnintall) {
        if (mHotseat == null || mHotseat.getLayout() == null || mWorkspace == null) {
            return;
        }
        CellLayout cellLayout = mHotseat.getLayout();
        int cellLayoutCol = mHotseat.getLayoutChildCount();
        boolean isVerticalLayout = false;
        if (forUnintall) {
            isVerticalLayout = isLand();
        }
        mWorkspace.resetDockLayout(cellLayout, cellLayoutCol, isVerticalLayout);
        // Vertical only when uninstalling in landscape. For example, 4 dock items give a 1x4 grid
        // vertically and 4x1 otherwise. The dock is reset before the grid size, and the cells are
        // built last.
        if (isVerticalLayout) {
            cellLayout.setGridSize(1, cellLayoutCol, true);
        } else {
            cellLayout.setGridSize(cellLayoutCol, 1, true);
        }
        cellLayout.makeDockCellsForView(cellLayoutCol, true, isVerticalLayout);
    }

    /**
     * Get CellLayout.
     *
     * @param info ShortcutInfo
     * @return CellLayout
     */
    public CellLayout getCellLayoutOfIcon(ShortcutInfo info) {
        if (info == null) {
            Logger.warn("Launcher ", "getCellLayoutOfIcon info is null");
            return null;
        }
        CellLayout cellLayout = null;
        if (info.isInWorkspace()) {
            cellLayout = mWorkspace.getParentCellLayoutForView(info);
        } else if (info.getContainer() > 0) {
            FolderInfo folderInfo = LauncherModel.findFolderById(info.getContainer());
            if (folderInfo == null) {
                Logger.err("Launcher The folderInfo is null, try to get folder parent cell layout instead.");
                cellLayout = mWorkspace.getParentCellLayoutForView(info);
            } else {
                if (folderInfo.getFolderIcon() == null) {
                    Logger.err("Launcher Folder icon is not exist, can not get the cell layout");
                    return null;
                }
                Folder folder = folderInfo.getFolderIcon().getFolder();
                if (folder == null) {
                    Logger.err("Launcher The folder is not exist, can not get the cell layout");
                    return null;
                }
                FolderWorkspace folderWorkspace = folder.getFolderWorkspace();
                // Returns the folder page shown now, taken from the folder workspace's current
                // screen.
                int screen = folderWorkspace.getCurrentScreen();
                cellLayout = ((CellLayout) folderWorkspace.getChildAt(screen));
            }
        } else {
            Logger.warn("Launcher Just support obtain the CellLayout of hotseat, desktop or folder.");
        }
        return cellLayout;
    }

    /**
     * Update the status of the uninstalled animation.
     */
    public void updateUninstallState() {
        uninstallApp(true);

        // The item is always uninstalled first. Edit mode then shows the card hat tip, and other
        // states leave full screen.
        if (mWorkspace.getState() == GridPagedWorkspace.State.EDIT_MODE) {
            showCardHatTip();
        } else {
            fullScreen(false);
        }
    }

    /**
     * get QuickNaviView DeltaY
     *
     * @param dragLayerBottom bottom position to measure from
     * @return the vertical offset of the quick navigation view
     */
    public float getQuickNaviViewDeltaY(int dragLayerBottom) {
        getQuickNaviViewPosition();
        // The sign flips between modes. For example, in edit mode a 300 margin with bottom 2000
        // gives -1700. In normal mode with the navigation bar shown and a 150 margin, the same
        // bottom gives 1850.
        if (mWorkspace.getState() == GridPagedWorkspace.State.EDIT_MODE) {
            return mQuickNaviViewPos.mBmInEditMode - dragLayerBottom;
        } else {
            return dragLayerBottom - (mMinNavigationBar
                    ? mQuickNaviViewPos.mBmInNormalModeNavHide
                    : mQuickNaviViewPos.mBmInNormalModeNavShow);
        }
    }

    /**
     * Returns nothing. It fills mQuickNaviViewPos, creating it on first use, and also overwrites
     * mDistanceFromOverviewPanel. It needs mHotseat and mQuickNavigation to be set.
     */
    public final void getQuickNaviViewPosition() {
        if (mQuickNaviViewPos == null) {
            mQuickNaviViewPos = new QuickNaviViewPosition();
        }
        // Hotseat height divided by the fixed dpi value, truncated. For example, 300 / 1.5 gives
        // 200.
        int dockMarginForNaviBar = (int) (mHotseat.getHeight() /
                MoreDpiAdapter.getInstance().getFixedDpiValue());
        int navBarHeight = BaseActivity.sNavigationBarSize;
        if (GestureUtil.isGestureNav()) {
            // Gesture navigation counts half the bar. For example, 126 gives 63 with integer
            // division.
            navBarHeight = BaseActivity.sNavigationBarSize / 2;
        }
        mDistanceFromOverviewPanel =
                getResources().getDimensionPixelSize(R.dimen.overview_panel_bottom_margin);
        int paddingBottom =
                getResources().getDimensionPixelSize(R.dimen.all_apps_button_min_height);
        // calculate the default naviview margin bottom
        int defaultNaviMarginBottom = mQuickNavigation.getNaviBottomMarginOffset();
        int heightFromBottom = NaviBarCalculator.getHeightDisplayBadgeIcon(this);
        final boolean isLongScreenPhone = Utilities.isLongScreenPhone(this);
        if (isLongScreenPhone) {
            // On long screens the gap is split evenly. For example, (2400 - 1900 - (63 + 100 +
            // 137)) / 2 gives 100.
            mDistanceFromOverviewPanel = (getScreenSize(this).y - mCellLayoutBottomY
                    - (navBarHeight + paddingBottom + mQuickNavigation.getNavigationViewHeight())) / 2;
        }
        // In multi-window mode the overview gap is zeroed, and the bottom offset is zero when the
        // navigation bar is minimized.
        if (getIsInMultiWindowMode()) {
            if (mMinNavigationBar) {
                defaultNaviMarginBottom = 0;
            } else {
                defaultNaviMarginBottom = NaviBarCalculator.getNaviBottomOffsetInSplitMode();
            }
            mDistanceFromOverviewPanel = 0;
        }
        int DISPLAY_BADGE_INEDTIT_MODE;
        int DISPLAY_BADGE_IN_NORMAL_MODE_NAVI_SHOWN;
        if (BaseActivity.SYSTEMUI_HW_NAVI_BAR) {
            if (NaviBarCalculator.isTranslucentNavigationbar()) {
                ViewGroup.MarginLayoutParams marginLayoutParams =
                        ViewUtils.getMarginLayoutParamsForView(mEditOverviewPanel);
                int bottomMargin = marginLayoutParams != null ? marginLayoutParams.bottomMargin : 0;
                DISPLAY_BADGE_INEDTIT_MODE = paddingBottom + bottomMargin - defaultNaviMarginBottom;
                marginLayoutParams =
                        ViewUtils.getMarginLayoutParamsForView(mHotseat);
                bottomMargin = marginLayoutParams != null ? marginLayoutParams.bottomMargin : 0;
                DISPLAY_BADGE_IN_NORMAL_MODE_NAVI_SHOWN = dockMarginForNaviBar + bottomMargin
                        - defaultNaviMarginBottom;
            } else {
                DISPLAY_BADGE_INEDTIT_MODE =
                        paddingBottom + mDistanceFromOverviewPanel - defaultNaviMarginBottom;
                DISPLAY_BADGE_IN_NORMAL_MODE_NAVI_SHOWN = dockMarginForNaviBar - defaultNaviMarginBottom;
            }

        } else {
            DISPLAY_BADGE_INEDTIT_MODE = paddingBottom + mDistanceFromOverviewPanel -
                    defaultNaviMarginBottom;
            // Without the system navigation bar flag, the badge height is subtracted and a quarter
            // of the bar is added back. For example, 126 / 4 adds 31.
            DISPLAY_BADGE_IN_NORMAL_MODE_NAVI_SHOWN = dockMarginForNaviBar - defaultNaviMarginBottom -
                    heightFromBottom + BaseActivity.sNavigationBarSize / 4;
        }
        int DISPLAY_BADGE_IN_NORMAL_MODE_NAVI_HIDE = dockMarginForNaviBar - defaultNaviMarginBottom;
        // modify for notch screen
        if (HnNotchUtils.getInstance(this).hasNotchInScreen()) {
            // Only a horizontal dock loses the notch white height in edit mode.
            if (!Utilities.isVerticalDock(this)) {
                int mNotchWhiteHeight = getResources().getDimensionPixelSize(R.dimen.notch_white_height);
                DISPLAY_BADGE_INEDTIT_MODE = DISPLAY_BADGE_INEDTIT_MODE - mNotchWhiteHeight;
            }
        }
        // landscape layout
        if (isLand()) {
            DISPLAY_BADGE_INEDTIT_MODE = mQuickNavigation.getNavigationViewHeight();
            DISPLAY_BADGE_IN_NORMAL_MODE_NAVI_HIDE = getResources().getDimensionPixelSize(R.dimen.dock_height_min_style);
            DISPLAY_BADGE_IN_NORMAL_MODE_NAVI_SHOWN = DISPLAY_BADGE_IN_NORMAL_MODE_NAVI_HIDE;
        }

        // Applied after the landscape override, but only in tablet portrait. Both normal-mode
        // values get the same pad offset.
        if (RoPropConstant.IS_TABLET) {
            if (!LauncherApplication.isScreenLandscape(this)) {
                DISPLAY_BADGE_IN_NORMAL_MODE_NAVI_SHOWN += NaviBarCalculator.calcNaviBarBottomOffsetPad(this);
                DISPLAY_BADGE_IN_NORMAL_MODE_NAVI_HIDE += NaviBarCalculator.calcNaviBarBottomOffsetPad(this);
            }
        }
        mQuickNaviViewPos.setQuickNaviViewPosition(DISPLAY_BADGE_INEDTIT_MODE,
                DISPLAY_BADGE_IN_NORMAL_MODE_NAVI_SHOWN, DISPLAY_BADGE_IN_NORMAL_MODE_NAVI_HIDE);
    }

    /**
     * Get commenResource
     *
     * @return commenResource
     */
    @Override
    public CommenResource getCommenResource() {
        return mCommenRes;
    }

    /**
     * Get MutilSelectedIcons
     *
     * @return MutilSelectedIcons
     */
    @Override
    public MutilSelectedIcons getMutilSelectedIcons() {
        return mMutilSelectedIcons;
    }

    /**
     * Get mLongClickedView
     *
     * @return mLongClickedView
     */
    @Override
    public View getLongClickedView() {
        return mLongClickedView;
    }

    /**
     * Set mLongClickedView
     *
     * @param longClickedView the view which was pressed for a long time
     */
    @Override
    public void setLongClickedView(View longClickedView) {
        mLongClickedView = longClickedView;
    }

    /**
     * Get FloatingPanelHostView
     *
     * @return FloatingPanelHostView
     */
    @Override
    public FrameLayout getFloatingPanelHostView() {
        return mFloatingPanelHostView;
    }

    @Override
    public void setIsToUninstallApp(boolean isToUninstallApp) {
        mIsToUninstallApp = isToUninstallApp;
    }

    @Override
    public boolean isToUninstallApp() {
        return mIsToUninstallApp;
    }

    @Override
    public boolean isUninstallFlag() {
        return mUninstallFlag;
    }

    public List<DynamicBindIcon> getDynamicBindIcons() {
        return mDynamicBindIcon;
    }

    /**
     * set In Animating
     *
     * @param inAnimating whether in animating
     */
    public void setInAnimating(boolean inAnimating) {
        Logger.info("Launcher ", "setInAnimating inAnimating " + inAnimating);
        mInAnimating = inAnimating;
    }

    public boolean getInAnimating() {
        return mInAnimating;
    }

    public final void setupNotchTopBlackView() {
        if (mNotchTopBlackView == null) {
            mNotchTopBlackView = new View(this);
            mNotchTopBlackView.setBackgroundColor(Color.BLACK);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    HnNotchUtils.getInstance(this).getNotchHeight());
            // Index 0 puts the black bar beneath the other drag layer children. It is created
            // once, sized to the notch height, and starts GONE.
            mDragLayer.addView(mNotchTopBlackView, 0, params);
            mNotchTopBlackView.setVisibility(View.GONE);
        }
    }

    public View getNotchTopBlackView() {
        return mNotchTopBlackView;
    }

    /**
     * Get LauncherWallpaperManager.
     *
     * @return LauncherWallpaperManager
     */
    public LauncherWallpaperManager getLauncherWallpaperManager() {
        // May return null. The null case is only logged.
        if (null == mLauncherWallpaperManager) {
            Logger.warn("Launcher ", " getLauncherWallpaperManager mLauncherWallpaperManager is null");
        }
        return mLauncherWallpaperManager;
    }

    /**
     * clear WallpaperBitmap.
     *
     */
    public void clearWallpaperBitmap() {
        // The blur bitmap is cleared only when the manager exists. Otherwise nothing happens.
        if (null != mLauncherWallpaperManager) {
            mLauncherWallpaperManager.clearBlurBitmap();
        }
    }

}
