/*
 * Keeps the launcher's folder state: an id-to-FolderInfo map obtained from LauncherModel, which
 * the static helpers read, replace and prune, plus per-instance flags for the open folder id, a
 * running folder animation, a pending folder layout refresh and whether a folder may be emptied.
 * The single instance is bound to a Launcher in onCreate and released in onDestroy, which also
 * clears the map. Taps go through handleFolderClick, which picks closeFolder or openFolder; those
 * attach or animate the folder and its optional HiFolder and notify any plugin action. Other
 * methods turn a folder icon into a CardFolder and back, and find or create the clone folder that
 * collects download shortcuts.
 */
package com.hihonor.android.launcher.folder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.android.launcher3.util.Executors;
import com.hihonor.android.cust.HwCustUtils;
import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.DragController;
import com.hihonor.android.launcher.DragLayer;
import com.hihonor.android.launcher.Folder;
import com.hihonor.android.launcher.FolderCloudButton;
import com.hihonor.android.launcher.FolderIcon;
import com.hihonor.android.launcher.FolderInfo;
import com.hihonor.android.launcher.GridPagedWorkspace;
import com.hihonor.android.launcher.HwCustFolder;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.ability.ActivityFollower;
import com.hihonor.android.launcher.animutils.AnimationHelper;
import com.hihonor.android.launcher.card.CardReporterData;
import com.hihonor.android.launcher.cardstyle.CardPositionFinder;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolder;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderUtils;
import com.hihonor.android.launcher.cardstyle.cardfolder.anim.CardFolderAnimation;
import com.hihonor.android.launcher.cardstyle.cardfolder.anim.FolderState;
import com.hihonor.android.launcher.cardstyle.utils.CardstyleUtils;
import com.hihonor.android.launcher.cloudfolder.CloudFolder;
import com.hihonor.android.launcher.download.DownloadCutInfo;
import com.hihonor.android.launcher.dynamicicon.DynamicIcon;
import com.hihonor.android.launcher.dynamicicon.DynamicIconManager;
import com.hihonor.android.launcher.hifolder.HiFolder;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.model.ModelWriter;
import com.hihonor.android.launcher.model.bean.GridCell;
import com.hihonor.android.launcher.model.bean.GridCellIndex;
import com.hihonor.android.launcher.pdk.IPlugin;
import com.hihonor.android.launcher.pdk.pluginmanager.PluginManager;
import com.hihonor.android.launcher.quickstep.util.HnLauncherState;
import com.hihonor.android.launcher.utils.system.RtlUtil;
import com.hihonor.android.launcher.utils.system.VersionUtil;

import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

/**
 * This class presents controlling of Folder.
 */
public class FolderManager implements ActivityFollower {
    /**
     * Log tag prefix; it ends with a space, and some calls below pass it as a separate argument
     * while others inline their own prefix.
     */
    private static final String TAG = "FolderManager ";

    /**
     * Global flag that createCardFolderCore sets to true after a card folder is added to the
     * workspace; nothing in this class sets it back to false.
     */
    public static boolean isSwitchFolderIcon = false;

    /**
     * Set in onCreate and cleared in onDestroy. openFolder and handleFolderClick use it without
     * checking, so they need onCreate to have run.
     */
    public Launcher mLauncher;

    /**
     * The value -1 means no folder is marked. markOpenedFolder sets an id, and resetOpenedFolder,
     * also called from closeFolder, restores -1.
     */
    public long mOpenFolderId = -1;

    /**
     * Read through isFolderAnimating and written by setFolderAnimating as well as by
     * handleFolderClick.
     */
    public boolean mIsFolderAnimating;

    /**
     * Both openFolder and closeFolder set this to true before they lay out and animate the folder;
     * readers use isRefreshFolderLayout.
     */
    public boolean mIsRefreshFolderLayout = true;

    /**
     * Starts true and is reset to true by both onCreate and openFolder, so each new launcher and
     * each opened folder begins with emptying allowed.
     */
    public boolean mIsNeedEmptyFolder = true;

    /**
     * Created reflectively through HwCustUtils. closeFolder checks it for null, so a null result
     * only skips the swipe-tip check.
     */
    public HwCustFolder mHwCustFolder = (HwCustFolder) HwCustUtils.createObj(HwCustFolder.class, new Object[0]);

    /**
     * get instance of FolderManager
     *
     * @return return FolderManager
     */
    public static synchronized FolderManager getInstance() {
        // Holder idiom: sFolderManager is built when FolderManagerHolder is first initialized, so
        // every call returns that same object.
        return FolderManagerHolder.sFolderManager;
    }

    @Override
    public void onCreate(Context context) {
        // Uses the given context when it is itself a Launcher; otherwise falls back to the static
        // Launcher.getLauncher().
        if (context instanceof Launcher) {
            mLauncher = (Launcher) context;
        } else {
            mLauncher = Launcher.getLauncher();
        }
        // Each launcher binding starts with empty folders allowed.
        setNeedEmptyFolder(true);
    }

    @Override
    public void onDestroy(Context context) {
        // The folder map is emptied before the launcher reference is dropped, so both stay empty
        // until the next onCreate.
        clearAllData();
        mLauncher = null;
    }

    public static void clearAllData() {
        // This is the same map the other static helpers read and change, so clearing it empties
        // the folder data for all of them.
        LauncherModel.getFolders().clear();
    }

    /**
     * get folderinfo by folder id
     *
     * @param folderId folder id
     * @return folder info of the id, or null
     */
    public static FolderInfo queryFolderInfo(Long folderId) {
        // Returns null for an id that has no entry.
        return LauncherModel.getFolders().get(folderId);
    }

    /**
     * judge folder is exist folderInfos
     *
     * @param folderId is folderId
     * @return return true if folder is exist
     */
    public static boolean isFolderInfoExist(Long folderId) {
        return LauncherModel.getFolders().containsKey(folderId);
    }

    public static Map<Long, FolderInfo> getFolderInfos() {
        // Returns the result of LauncherModel.getFolders() as is; the other helpers here change
        // that result in place.
        return LauncherModel.getFolders();
    }

    /**
     * remove folder data from mFolders and db
     *
     * @param context Context.
     * @param info folderinfo
     * @param itemOnly need delete item only
     */
    public static void removeFolderData(Context context, FolderInfo info, boolean itemOnly) {
        if (info == null) {
            Logger.err(TAG, " removeFolderData folder is null");
            return;
        }
        // The in-memory entry is removed first, then the database rows; itemOnly is passed
        // unchanged to ModelWriter.
        LauncherModel.getFolders().remove(info.getId());
        ModelWriter.deleteFolderContentsFromDatabase(context, info, itemOnly);
    }

    public static void reBindFolders(Map<Long, FolderInfo> newMapFolder) {
        // A null map leaves the current entries untouched, while an empty map clears every folder.
        if (newMapFolder == null) {
            return;
        }
        // Clear then putAll, so ids absent from newMapFolder are dropped, and the map object
        // itself is kept.
        LauncherModel.getFolders().clear();
        LauncherModel.getFolders().putAll(newMapFolder);
    }

    /**
     * Puts the folder info into the folder map, replacing any entry with the same id.
     *
     * @param folderInfo folderInfo
     */
    public static void bindFolder(FolderInfo folderInfo) {
        if (folderInfo == null) {
            Logger.err(TAG, "bindFolder, folderInfo is null");
            return;
        }
        Map<Long, FolderInfo> folders = LauncherModel.getFolders();
        // Removing before putting re-inserts the key instead of only replacing its value, which
        // changes the order only for maps that keep insertion order.
        folders.remove(folderInfo.getId());
        folders.put(folderInfo.getId(), folderInfo);
    }

    /**
     * Removes the folder info from the folder map.
     *
     * @param folderInfo folderInfo
     */
    public static void unbindFolder(FolderInfo folderInfo) {
        if (folderInfo == null) {
            Logger.err(TAG, "unbindFolder, folderInfo is null");
            return;
        }
        LauncherModel.getFolders().remove(folderInfo.getId());
    }

    /**
     * Marks the folder with the given id as the opened folder.
     *
     * @param folderId folderId
     */
    public void markOpenedFolder(long folderId) {
        // Only records the id; it opens no view.
        mOpenFolderId = folderId;
    }

    /**
     * Clears the opened folder mark.
     */
    public void resetOpenedFolder() {
        mOpenFolderId = -1;
    }

    /**
     * Determines the opened folder exist or not
     *
     * @return true if exists mark open folder
     */
    public boolean hasMarkedOpenFolder() {
        // Since -1 is the only "none" value, any other id, including 0, counts as marked.
        return mOpenFolderId != -1;
    }

    /**
     * update folder info by folderid
     *
     * @param folderId is folderId
     */
    public void updateFolder(long folderId) {
        // Scans every value instead of looking up the key, so any FolderInfo whose own id matches
        // is refreshed, even if it is stored under another key.
        for (FolderInfo folderInfo : getFolderInfos().values()) {
            if (folderInfo.getId() == folderId) {
                // Marks the items as changed, then redraws the icon; the icon can be null when no
                // view is bound to the folder.
                folderInfo.itemsChanged();
                FolderIcon folderIcon = folderInfo.getFolderIcon();
                if (folderIcon != null) {
                    folderIcon.invalidate();
                }
            }
        }
    }

    /**
     * open folder
     */
    public void openFolder(FolderIcon folderIcon) {
        // A null or detached icon makes this a no-op, with no flags changed.
        if (folderIcon == null || folderIcon.getParent() == null) {
            return;
        }
        // Finishes any running card-folder icon animation so it does not overlap the folder
        // opening.
        AnimationHelper.endCardFolderIconAnimation();
        setNeedEmptyFolder(true);
        // Clears the workspace's drag-to-origin-folder flag for this opening.
        mLauncher.getWorkspace().setDragToOriginFolder(false);
        Folder folder = folderIcon.getFolder();
        FolderInfo folderInfo = folder.getInfo();
        // The info is marked open before the view is attached; handleFolderClick reads this flag
        // to choose between opening and closing.
        folderInfo.setOpened(true);

        // The plugin is told on the offload executor, so the callback can run after the folder is
        // added and animating; if no action is present, nothing is called.
        Executors.OFFLOAD_EXECUTOR.execute(() -> {
            PluginManager.getAction().ifPresent(action -> action.onOpenFolder(folder.getInfo()));
        });

        // Only add the folder to the drag layer if it is not attached yet.
        if (folder.getParent() == null) {
            // Only logged; the folder is still added to the view.
            if (folder.getChildCount() < 1) {
                // Abnormal state, only logged here.
                Logger.err("FolderManager folder 's child count < 1");
            }
            mLauncher.addFolderToView(folder);
        } else {
            Logger.info("FolderManager Opening folder (" + folder + ") "
                    + "which already has a parent (" + folder.getParent() + ").");
        }
        HiFolder hiFolder = folderIcon.getHiFolder();
        // True only when a HiFolder exists and is not yet attached to any parent.
        boolean needAddHiFolderView = false;
        if (hiFolder != null && hiFolder.getParent() == null) {
            needAddHiFolderView = true;
        }
        // The HiFolder is added only for live folders, in portrait, and when it is not in hide
        // mode; otherwise it stays detached, unless it was already attached before.
        if (CardFolderUtils.isLiveFolder(folder.getInfo()) && needAddHiFolderView
                && !LauncherApplication.isScreenLandscape(mLauncher.getApplicationContext())
                && !hiFolder.isHideMode()) {
            mLauncher.getDragLayer().addView(hiFolder);
        }
        // The folder's pages end above the recommended-apps bar shown under them, so the bar takes
        // its own touches.
        if (hiFolder != null && hiFolder.getParent() != null) {
            hiFolder.setPosition();
        }
        // Bottom padding is the drag layer height minus the HiFolder's layout y: a 2400 px drag
        // layer with the HiFolder at y 1900 gives 500 px, so the pages stop where the bar begins.
        // With no attached HiFolder the padding is 0.
        folder.setPadding(0, 0, 0, hiFolder != null && hiFolder.getParent() != null
                ? mLauncher.getDragLayer().getHeight() - ((DragLayer.LayoutParams) hiFolder.getLayoutParams()).y : 0);
        // The layout refresh flag is set before the page setup calls below.
        setRefreshFolderLayout(true);
        folder.initRecommendMoreView();
        folder.setFolderNameHeight();
        folder.setFolderTitleColor();
        folder.updateFolderPage();
        // animateOpen comes after the name height, title color and page update, so the animation
        // starts from the prepared state.
        folder.animateOpen();
        // The hi folder is animated whenever it exists, even if it was not attached above. A
        // CloudFolder and its push switch get their callbacks before that animation.
        if (hiFolder != null) {
            // For a CloudFolder, the cloud button is found by id inside the folder and given the
            // HiFolder's callback.
            if (folder instanceof CloudFolder) {
                ((CloudFolder) folder).setCallbacks(hiFolder);
                ((FolderCloudButton) folder.findViewById(R.id.folder_cloud_button)).setCallback(hiFolder.mCallback);
            }
            hiFolder.animateOpen();
        }
        // Rearranging stays locked while a folder is open; closeFolder unlocks it.
        mLauncher.setLockRearrange(true);
        // Clears the icon's return-home marker as the last step of opening.
        folderIcon.setReturnHomeIsDoing(false);
    }

    /**
     * close folder
     *
     * @param folder folder
     * @param isNeedAnimation isNeedAnimation
     */
    public void closeFolder(Folder folder, boolean isNeedAnimation) {
        // Without a launcher nothing is closed and no flag changes.
        if (mLauncher == null) {
            Logger.err(TAG, "closeFolder, mLauncher is null");
            return;
        }
        if (mLauncher.getDragLayer() != null) {
            // Ends the drag layer's drag-end animator so it does not run alongside the close.
            mLauncher.getDragLayer().endDragEndAnimator();
        }
        mLauncher.closeShortcutsContainer(true);
        // While the swipe tip shows, this call only dismisses the tip and returns; the folder
        // stays open until a later call.
        if (mHwCustFolder != null && mHwCustFolder.isFolderSwipeTipShowing(mLauncher.getClingController())) {
            mHwCustFolder.dismissFolderSwipeTip(mLauncher.getClingController());
            return;
        }
        // Checked after the tip, so a null folder still lets a showing tip be dismissed.
        if (folder == null) {
            Logger.warn(" folder is null, close folder finished.");
            return;
        }
        // If the animation state is already closing, reversing an opening, or closed, this returns
        // at once, so repeated close calls do not start a second close.
        FolderState curState = FolderAnimationHelper.getInstance().getFolderState();
        if (curState == FolderState.ANIM_CLOSING || curState == FolderState.ANIM_OPENNING_REVERSE
                || curState == FolderState.CLOSE) {
            Logger.warn("FolderManager  folder ID:" + folder.getInfo().getId() + " folder state:" + curState);
            return;
        }
        // Ends any running open animation so the close starts from the fully open state.
        folder.endOpenAnimation();
        // The close is skipped only when the launcher is locating a view and also does not need to
        // close the last folder.
        if (!mLauncher.isNeedCloseLastFolder() && mLauncher.isLocatingView()) {
            Logger.warn("FolderManager  folder ID:" + folder.getInfo().getId() + " "
                    + "isLocatingView " + mLauncher.isLocatingView() + " folder state:" + folder.getFolderState());
            return;
        }
        // From here the folder counts as closing: the save-state flag is set, the folder's close
        // step and dialog are handled, and the open mark goes back to -1.
        mLauncher.setNeedCloseFloderOnSaveState(true);
        folder.closeFolderAdd();
        folder.dismissDialog();
        getInstance().resetOpenedFolder();

        // The HiFolder is taken from the workspace's visible one, not from the folder being
        // closed.
        HiFolder hiFolder = mLauncher.getWorkspace().getVisibleHiFolder();
        // In the OVERVIEW state the animation is turned off for both the HiFolder and the folder,
        // whatever the caller asked for.
        if (mLauncher.getStateManager().getState() == HnLauncherState.OVERVIEW) {
            isNeedAnimation = false;
            Logger.info(TAG, "close hifolder from overview, set isNeedAnimation to false");
        }
        // Dismisses the swipe-card touch handler before the close animations start.
        CardstyleUtils.dismissViewOnTouchHandler(CardstyleUtils.DismissViewType.SWIPECARD, false);
        if (hiFolder != null) {
            hiFolder.animateClose(isNeedAnimation);
        }
        DragController dragController = mLauncher.getDragController();
        // During a drag the pages are updated before closing, so they reflect the item being
        // dragged.
        if (dragController != null && dragController.isDragging()) {
            Logger.info(TAG, "closeFolder, in the process of dragging");
            folder.updateFolderPage();
        }

        setRefreshFolderLayout(true);
        // Uses isNeedAnimation after the overview override above.
        folder.animateClosed(isNeedAnimation);
        folder.removeRecommendAppsView();
        // Undoes the setLockRearrange(true) made in openFolder.
        mLauncher.setLockRearrange(false);
        // Unlike openFolder, the close callback runs on the calling thread.
        PluginManager.getAction().ifPresent(new Consumer<IPlugin.IAction>() {
            @Override
            public void accept(IPlugin.IAction action) {
                action.onCloseFolder(folder.getInfo());
            }
        });
    }

    /**
     * handle click events from folder
     *
     * @param folderIcon folderIcon
     */
    public void handleFolderClick(FolderIcon folderIcon) {
        // Runs before the null check, so the drag-end animator is ended even when folderIcon is
        // null.
        if (mLauncher.getDragLayer() != null) {
            mLauncher.getDragLayer().endDragEndAnimator();
        }
        if (folderIcon == null) {
            Logger.err(TAG, " handleFolderClick folderIcon is null");
            return;
        }
        // Set true here. This method clears it itself only on the paths that neither open nor
        // close a folder; on the open and close paths the folder clears it when its animation ends.
        mIsFolderAnimating = true;
        FolderInfo info = folderIcon.getInfo();
        // The workspace's folder for this info; null means no open folder view is tied to it.
        Folder folder = mLauncher.getWorkspace().getFolderForTag(info);
        Folder clickedFolder = folderIcon.getFolder();
        // Any positive state value on the tapped icon's folder returns early and clears the
        // animating flag, so taps during that state are ignored.
        if (clickedFolder != null && clickedFolder.getFolderState() > 0) {
            mIsFolderAnimating = false;
            Logger.info("FolderManager clicked folder state is " + clickedFolder.getFolderState()
                    + " not repeat open");
            return;
        }
        // If the folder info reports that the associated folder is open, but the
        // folder
        // is not open, then the UI is out of whack. Try to recover here.
        if (info.isOpened() && folder == null) {
            Logger.info("FolderManager Folder info marked as open, but associated folder is not "
                    + "open. Screen: " + info.getScreenId() + " (" + info.getCellX() + ", " + info.getCellY()
                    + ")");
            // Resetting the flag lets the branch below treat the folder as closed and open it.
            info.setOpened(false);
        }

        // When another folder is open, this tap only closes that one; the tapped folder is not
        // opened on the same tap.
        if (!info.isOpened()) {
            // close the currently open folder first
            if (mLauncher.getWorkspace().getOpenFolder() != null) {
                closeFolder(mLauncher.getWorkspace().getOpenFolder(), true);
            } else {
                // report whether the folder holds many apps, then open it
                if (info.getFolderShortcutList().size() >= 8) {
                    CardReporterData.getInstance().reportMethod(1, 4030);
                } else {
                    CardReporterData.getInstance().reportMethod(0, 4030);
                }
                openFolder(folderIcon);
            }
        } else if (folder != null) {
            // Close any open folder
            final int folderPage = mLauncher.getWorkspace().getPageForView(folder);
            // On the current page this close alone is the toggle for the tap.
            closeFolder(folder, true);
            // If the folder is on a different page, then open the right folder
            // for this
            // icon. For the current page, the toggle above is sufficient.
            if (folderPage != mLauncher.getWorkspace().getCurrentPage()) {
                // Open the right folder
                closeFolder(mLauncher.getWorkspace().getOpenFolder(), true);
                // On another page, the workspace's open folder is closed again and the tapped
                // icon's folder is then opened on this same tap.
                openFolder(folderIcon);
            }
        } else {
            // The info says open but no view exists, so nothing opens or closes and the flag is
            // cleared here.
            mIsFolderAnimating = false;
        }
    }

    public boolean isFolderAnimating() {
        return mIsFolderAnimating;
    }

    public void setFolderAnimating(boolean isFolderAnimating) {
        mIsFolderAnimating = isFolderAnimating;
    }

    /**
     * set ReLayout flag
     *
     * @param isRefreshFolderLayout is Refresh Folder Layout
     */
    public void setRefreshFolderLayout(boolean isRefreshFolderLayout) {
        mIsRefreshFolderLayout = isRefreshFolderLayout;
    }

    /**
     * get isRefreshFolderLayout
     *
     * @return declare isRefreshFolderLayout
     */
    public boolean isRefreshFolderLayout() {
        return mIsRefreshFolderLayout;
    }

    /**
     * judge folder is need empty
     *
     * @return return true if folder is need empty
     */
    public boolean isNeedEmptyFolder() {
        return mIsNeedEmptyFolder;
    }

    /**
     * set folder is need empty
     *
     * @param isNeedEmptyFolder isNeedEmptyFolder
     */
    public void setNeedEmptyFolder(boolean isNeedEmptyFolder) {
        // Every change is logged with its new value.
        Logger.ii(TAG, "setNeedEmptyFolder:" + isNeedEmptyFolder);
        mIsNeedEmptyFolder = isNeedEmptyFolder;
    }

    /**
     * 是否是应用推荐文件夹
     *
     * @param intentClickpos pos
     * @return true if it's AppAdvisiorFolder
     */
    public static boolean isAppAdvisiorFolder(String intentClickpos) {
        // True only for exactly "0"; null and empty strings give false.
        return !TextUtils.isEmpty(intentClickpos) && "0"
                .equals(intentClickpos);
    }

    /**
     * 是否是游戏文件夹（仅海外版本）
     *
     * @param intentClickpos pos
     * @return true if it's a normal game folder
     */
    public static boolean isNormalGameFolder(String intentClickpos) {
        // True only for exactly "2" and only when VersionUtil.isOversea() is also true; the string
        // is checked first.
        return !TextUtils.isEmpty(intentClickpos) && "2"
                .equals(intentClickpos) && VersionUtil.isOversea();
    }

    /**
     * Method to create CardFolder
     *
     * @param destItem destItem
     */
    public void createCardFolder(final ItemInfo destItem) {
        // item type 10 is the card folder type
        if (mLauncher == null || mLauncher.getWorkspace() == null || mLauncher.getHotseat() == null
                || !(destItem instanceof FolderInfo) || destItem.getItemType() != 10) {
            // Any failed precondition returns silently, with no plugin callback.
            return;
        }
        Workspace workspace = mLauncher.getWorkspace();
        int pageIndex = workspace.getCurrentPage();
        boolean isRtl = RtlUtil.isRtl(mLauncher.getResources());
        // In a two-column layout, when the item's screen is the right screen for the current RTL
        // setting, the page after the current one is used: current page 4 gives child 5.
        View parentView = workspace.getChildAt(LayoutUtil.isTwoColumnLayout()
                && LayoutUtil.isCurrentRightScreen(destItem.getScreenId(), isRtl) ? pageIndex + 1 : pageIndex);
        CellLayout cellLayout = null;
        if (parentView instanceof CellLayout) {
            cellLayout = (CellLayout) parentView;
        }
        if (cellLayout == null) {
            Logger.err(TAG, "createCardFolder cellLayout is null");
            return;
        }
        // The container value decides between the desktop and hotseat paths below.
        final long orientation = destItem.getContainer();
        View targetView = null;
        boolean isNeedFindVancant = false;
        // -100 is the desktop container, -101 the hotseat
        if (orientation == -100L) {
            targetView = cellLayout.getChildAt(destItem.getCellX(),
                    destItem.getCellY());
            // On the desktop, the target is the view at the item's cell, and findCellForSpanLocal
            // decides whether the span fits there.
            isNeedFindVancant = cellLayout.findCellForSpanLocal(destItem);
        } else if (orientation == -101L) {
            // For the hotseat, isNeedFindVancant stays false and findPos stays null, so the
            // position comes from CardPositionFinder below.
            targetView = mLauncher.getHotseat().getLayout().getChildAt(destItem.getCellX(),
                    destItem.getCellY());
        }
        // Three ints filled by CardPositionFinder and later passed to the move animation.
        int[] recordVal = new int[3];
        GridCell findPos = null;
        if (isNeedFindVancant) {
            // When the span fits locally, findPos is an empty GridCell, so the item keeps its
            // cell, and creation still goes ahead because isNeedFindVancant is true.
            findPos = new GridCell();
        } else if (orientation == -100L) {
            // Otherwise the desktop tries a clockwise search, and a hit gets the item's screen id.
            findPos = cellLayout.findCellForClockwise(destItem);
            if (findPos != null) {
                findPos.setScreenId(destItem.getScreenId());
            }
        }
        if (findPos == null) {
            // Fallback for the hotseat or a failed clockwise search; in two-column RTL the screen
            // at pageIndex + 1 is searched.
            findPos = CardPositionFinder.findVacantAreaAndNewScreenIfNeeded(
                    workspace.getScreenByIndex(
                            LayoutUtil.isTwoColumnLayout() && isRtl ? pageIndex + 1 : pageIndex),
                    destItem, pageIndex, targetView, recordVal);
        }
        Logger.info(TAG, "createCardFolder findVacantArea " + findPos);
        // Only a valid span moves the item to the found cell and screen.
        if (findPos.isSpanValueValid()) {
            destItem.setCellX(findPos.getCellX()).setCellY(findPos.getCellY());
            destItem.getGridCell().setScreenId(findPos.getScreenId());
        }
        CardFolder cardFolder = null;
        if (findPos.isSpanValueValid() || isNeedFindVancant) {
            // The target's cells are freed so the new card can take them; they are marked occupied
            // again below if creation fails or is not tried.
            cellLayout.markCellsAsUnoccupiedForView(targetView);
            cardFolder = createCardFolderCore(destItem, orientation, targetView, isNeedFindVancant, findPos,
                    recordVal);
        }
        if (cardFolder == null) {
            cellLayout.markCellsAsOccupiedForView(targetView);
            // Puts the item back to a 1x1 plain folder after a failed or skipped creation.
            resetFolderInfo(destItem);
        }

        View finalTargetView = targetView;
        CardFolder finalCardFolder = cardFolder;
        // The plugin is told in every case past the checks; finalCardFolder is null when no card
        // folder was made.
        PluginManager.getAction().ifPresent(new Consumer<IPlugin.IAction>() {
            @Override
            public void accept(IPlugin.IAction action) {
                action.onAdded(destItem, finalTargetView, null, finalCardFolder, false);
            }
        });
    }

    /**
     * Restores 1x1 span and minimum span and clears the drag layer's folder-animating flag.
     */
    public final void resetFolderInfo(ItemInfo destItem) {
        destItem.setSpanX(1).setSpanY(1);
        destItem.setMinSpanX(1).setMinSpanY(1);
        mLauncher.getDragLayer().setFolderAnimating(false);
        // back to the plain folder type
        destItem.setItemType(2);
    }

    public final CardFolder createCardFolderCore(final ItemInfo destItem, final long orientation,
            final View targetView, final boolean isNeedFindVancant, final GridCell findPos,
            final int[] recordVal) {
        Workspace workspace = mLauncher.getWorkspace();
        // The container is forced to the desktop, even for a hotseat item, before inflating and
        // placing the card.
        destItem.setContainer(-100L);
        // Inflated with the current page as parent, whichever page the grid cell points to.
        CardFolder cardFolder = CardFolder.fromXml(R.layout.card_folder, mLauncher,
                (ViewGroup) workspace.getChildAt(workspace.getCurrentPage()),
                (FolderInfo) destItem);
        boolean isAdd = workspace.addInScreen(cardFolder, destItem.getGridCell());
        // A failed placement returns null, so createCardFolder frees nothing and restores the
        // cells and item info.
        if (!isAdd) {
            Logger.err(TAG, "create cardFolder failed");
            return null;
        }
        // The database is written only after the card is placed.
        ModelWriter.updateItemInDatabase(mLauncher, destItem);
        // The move animation runs only when the target was a FolderIcon; otherwise the card
        // appears without it.
        if (targetView instanceof FolderIcon) {
            boolean isHotseat = orientation == -101L;
            FolderIcon folderIcon = (FolderIcon) targetView;
            DragLayer.AnimatorConfig moveConfig = CardFolderAnimation.getInstance()
                    .getMoveAnimationConfig(folderIcon, isNeedFindVancant, findPos, isHotseat, cardFolder);
            CardFolderAnimation.getInstance()
                    .changeFolderIconToCardFolderAnim(cardFolder, folderIcon, moveConfig, orientation, recordVal)
                    .start();
        }
        // Set only on the success path.
        isSwitchFolderIcon = true;
        return cardFolder;
    }

    /**
     * 将下载中的应用添加到克隆文件夹，不存在时先创建
     *
     * @param info info
     */
    public void addDownloadAppsToCloneFolder(ShortcutInfo info) {
        Logger.info(TAG, "addDownloadAppsToCloneFolder");
        // Only download shortcuts are accepted; any other shortcut is ignored.
        if (!(info instanceof DownloadCutInfo)) {
            return;
        }
        // The clone folder is found by title; without one, a new folder is made that holds this
        // shortcut.
        FolderInfo cloneFolderInfo = getCloneFolderInfo();

        if (cloneFolderInfo == null) {
            Logger.info(TAG, "need create clone folder");
            createCloneFolder(info);
        } else {
            Logger.info(TAG, "not need create clone folder");
            cloneFolderInfo.add(info);
        }
    }

    /**
     * 是不是已经有克隆文件夹
     *
     * @return true if has clone folder
     */
    public boolean isHaveCloneFolder() {
        return getCloneFolderInfo() != null;
    }

    /**
     * Matches folders whose title equals the clone_folder_title string; the loop does not break,
     * so if several match, the last one visited wins.
     */
    public final FolderInfo getCloneFolderInfo() {
        Map<Long, FolderInfo> folders = LauncherModel.getFolders();
        FolderInfo cloneInfo = null;
        // A null map gives null.
        if (folders != null) {
            Iterator<Long> iterator = folders.keySet().iterator();
            while (iterator.hasNext()) {
                Long key = iterator.next();
                FolderInfo info = folders.get(key);
                if (info != null
                        && TextUtils.equals(
                        Launcher.getLauncher().getString(R.string.clone_folder_title),
                        info.getTitle())) {
                    cloneInfo = folders.get(key);
                }
            }
        }
        return cloneInfo;
    }

    public final void createCloneFolder(ShortcutInfo shortcutInfo) {
        if (mLauncher == null) {
            Logger.info(TAG, "mLauncher is null");
            return;
        }
        // An empty Optional means no vacant cell, and no folder is created.
        Optional<GridCell> gridCell = CardPositionFinder.findVacantAreaAndNewScreenIfNeeded(shortcutInfo, false);
        if (gridCell.isPresent()) {
            GridCell gridCellNew = gridCell.get();
            GridPagedWorkspace workspace = mLauncher.getWorkspace();
            // The new folder goes in the desktop container at the found screen and cell.
            GridCellIndex gridCellIndex = new GridCellIndex().setContainer(-100L)
                    .setScreenId(gridCellNew.getScreenId()).setCellX(gridCellNew.getCellX())
                    .setCellY(gridCellNew.getCellY());
            FolderIcon folderIcon = FolderViewHelper.addCloneFolder(mLauncher,
                    workspace.getScreenById(gridCellNew.getScreenId()), gridCellIndex);
            if (folderIcon != null) {
                Logger.info(TAG, "create clone folder success  FolderInfo :" + folderIcon.getFolderInfo());
                // The shortcut is added after the icon exists, then the creating flag is cleared
                // and the content description is built from the count and title.
                folderIcon.addItem(shortcutInfo);
                folderIcon.setIsFolderCreating(false);
                Utilities.setContentDescriptionFolder(folderIcon,
                        folderIcon.getFolderInfo().getFolderShortcutCount(), 0, mLauncher,
                        folderIcon.getFolderInfo().getTitle());
            } else {
                Logger.info(TAG, "create clone folder fail , folder icon is null");
            }
        } else {
            Logger.info(TAG, "not have cell");
        }
    }

    /**
     * changeCardFolderToFolderIcon
     *
     * @param destItem destItem
     * @param parent parent
     */
    public void changeCardFolderToFolderIcon(final ItemInfo destItem, final CardFolder parent) {
        // Null arguments are logged and ignored.
        if (destItem == null || parent == null) {
            Logger.warn(TAG, "changeCardFolderToFolderIcon param is null");
            return;
        }

        // Other unmet conditions return silently.
        if (mLauncher == null || mLauncher.getWorkspace() == null || !(destItem instanceof FolderInfo)
                || !CardFolderUtils.isFolderIconType(destItem)) {
            return;
        }
        Workspace workspace = mLauncher.getWorkspace();
        // Inflated with the current page as parent.
        FolderIcon folderIcon = FolderIcon.fromXml(R.layout.folder_icon, mLauncher,
                (ViewGroup) workspace.getChildAt(workspace.getCurrentPage()),
                (FolderInfo) destItem);
        // The new icon and both names start hidden so the change animation can reveal them.
        folderIcon.setAlpha(0f);
        folderIcon.mFolderName.setAlpha(0f);
        parent.mFolderName.setAlpha(0f);
        boolean isAdded = workspace.addSingleCellToScreen(folderIcon, destItem.getGridCell().getCellIndex(), false);
        // On failure the card folder's cells are marked occupied again, and the database is not
        // written; the animation below still runs.
        if (!isAdded) {
            Logger.warn(TAG, "changeCardFolderToFolderIcon addSingleCellToScreen failed.");
            CellLayout cellLayout = workspace.getScreenById(destItem.getScreenId());
            if (cellLayout != null) {
                cellLayout.markCellsAsOccupiedForView(parent);
            }
        } else {
            // The card's dynamic icons are removed from the manager before the item is saved as a
            // folder icon.
            removeDynamicInfo(parent);
            ModelWriter.updateItemInDatabase(mLauncher, destItem);
        }
        CardFolderAnimation.getInstance().changeCardFolderToFolderIconAnim(folderIcon, parent, destItem);
        // The plugin exchange callback runs on the offload executor, after the animation has
        // started.
        Executors.OFFLOAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                PluginManager.getAction().ifPresent(new Consumer<IPlugin.IAction>() {
                    @Override
                    public void accept(IPlugin.IAction action) {
                        action.onExchangeFolder(destItem);
                    }
                });
            }
        });
    }

    /**
     * removeDynamicInfo
     *
     * @param parent parent
     */
    public void removeDynamicInfo(CardFolder parent) {
        // Only the card's current edit page is scanned; each DynamicIcon child with host info is
        // removed by that info and logged.
        CellLayout layout = parent.getCurrentEditContent();
        if (layout != null) {
            ViewGroup container = layout.getShortcutsAndWidgets();
            if (container != null) {
                int count = container.getChildCount();
                for (int j = 0; j < count; j++) {
                    View child = container.getChildAt(j);
                    if (child instanceof DynamicIcon) {
                        DynamicIcon dynamicIcon = (DynamicIcon) child;
                        if (dynamicIcon.getHostInfo() != null) {
                            DynamicIconManager.removeById(dynamicIcon.getHostInfo());
                            Logger.info(TAG, String.format(Locale.ROOT, "removeDynamicInfo key:%s dynamicIcon:%s",
                                    dynamicIcon.getHostInfo().updaterKey, child));
                        }
                    }
                }
            }
        }
    }

    /**
     * 静态内部类保证只有一个实例
     */
    public static class FolderManagerHolder {
        /**
         * Built when the holder class is initialized; getInstance returns this field.
         */
        public static FolderManager sFolderManager = new FolderManager();
    }
}
