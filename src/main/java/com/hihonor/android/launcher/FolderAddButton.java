/*
 * Implements the folder's add button: a click opens a dialog listing apps with checkboxes, and
 * confirming it makes the open folder's contents match the selection. createDialog reads the
 * folder info from mFolder, so setFolder must run first. It builds a FolderAdd view and wires
 * AppsItemClickListener to keep the selected count in the title in step with taps. The positive
 * button calls updateFolder, which either empties the folder or runs updateFolderFromAddDialog.
 * That method alternates addItemToFolder, which pulls a checked app off a workspace screen or the
 * dock, with deleteItemFromFolder, which moves an unchecked folder app to the desktop, so the
 * folder's count never goes past its maximum. mAlertDialog keeps a single dialog open at a time
 * and is cleared on dismiss.
 */
package com.hihonor.android.launcher;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.hihonor.android.content.res.ResourcesEx;
import com.hihonor.android.launcher.card.CardReporterData;
import com.hihonor.android.launcher.download.DownloadCutInfo;
import com.hihonor.android.launcher.folder.FolderManager;
import com.hihonor.android.launcher.hotseat.HotseatManager;
import com.hihonor.android.launcher.model.bean.app.UserAppPackage;
import com.hihonor.android.launcher.utils.PackageManagerHelper;
import com.hihonor.android.widget.HwGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FolderAddButton extends BubbleTextView implements View.OnClickListener {
    private static final int FIRST_INDEX = 0;

    public Context mContext;

    public Launcher mLauncher;

    public AlertDialog mAlertDialog;

    public int mTotalFolderAddedItemSize;

    public Drawable mFolderAddIcon;

    public Folder mFolder;

    public FolderInfo mInfo;

    /**
     * Set by each addItemToFolder call when the item comes from the dock, so the same call knows
     * to rebuild the dock layout afterwards.
     */
    public boolean mIsNeedResetDock = false;

    /**
     * Workspace item list from LauncherModel; apps moved out of the folder to the desktop are
     * prepended here when not already present.
     */
    public List<ItemInfo> mItems = null;

    public FolderAddButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // The cast requires the view to be inflated with a Launcher context; any other context
        // throws ClassCastException.
        mLauncher = (Launcher) context;
        mItems = LauncherModel.getWorkspaceItems();
    }

    public FolderAddButton(Context context) {
        super(context);
        mContext = context;
        mLauncher = (Launcher) context;
        mItems = LauncherModel.getWorkspaceItems();
    }

    public FolderAddButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        mLauncher = (Launcher) context;
        mItems = LauncherModel.getWorkspaceItems();
    }

    public void setFolder(Folder folder) {
        mFolder = folder;
    }

    public final void updateFolder(FolderAdd folderAdd) {
        Workspace workspace = mLauncher.getWorkspace();
        if (workspace == null) {
            return;
        }

        // Positions in folderAdd.getmApps() of every checked app, including apps that are already
        // in the folder.
        List<Integer> existIndex = folderAdd.getmExistShortcutIndexs();
        int existSize = existIndex.size();
        List<ShortcutInfo> contentIndexList = mInfo.getFolderShortcutList();
        // Snapshot of the folder's shortcuts: later removals from mInfo don't shift its positions,
        // so deleteIndex can walk it by index.
        List<ShortcutInfo> cloudList = new ArrayList<>(contentIndexList);
        int cloudInFolderSize = cloudList.size();

        // remove all apps from this folder
        if (existSize == 0) {
            removeAllItemsFromFolder(folderAdd, workspace, existIndex, cloudList, cloudInFolderSize);
            return;
        }

        updateFolderFromAddDialog(folderAdd, existIndex, existSize, cloudList, cloudInFolderSize);
    }

    public final void updateFolderFromAddDialog(FolderAdd folderAdd, List<Integer> existIndex, int existSize,
            List<ShortcutInfo> contentIndexList, int cloudInFolderSize) {
        // i walks existIndex (checked apps to add), while deleteIndex walks the snapshot of the
        // folder's original contents.
        int i = 0;
        int deleteIndex = 0;
        int cloudInFolderMaxItem = folderAdd.getFolderMaxItems();
        Workspace workspace = mLauncher.getWorkspace();
        FolderManager.getInstance().setRefreshFolderLayout(true);
        outer:
        while (i < existSize) {
            // Adds only while the folder has room; when it is full, i is decremented so the i++
            // below retries the same checked app once a deletion frees a slot.
            if (cloudInFolderMaxItem > mInfo.getFolderShortcutCount()) {
                addItemToFolder(existIndex, folderAdd.getmApps(), contentIndexList, workspace, i);
            } else {
                i--;
            }

            // The folder was full at the first checked app and every original item has already
            // been examined, so nothing is left that could free a slot.
            if (cloudInFolderSize == deleteIndex && i == -1) {
                break;
            }

            // Deletions run when the folder is full (to make room) or after the last checked app
            // (to drop every unchecked original); otherwise the loop moves on to the next checked
            // app. Example: folder A,B,C with max 9, user keeps A,B and checks D; A and B are
            // skipped as present, D is added at i=2, then the pass keeps A and B, moves C to the
            // desktop and ends with deleteIndex 3.
            do {
                if ((cloudInFolderMaxItem == mInfo.getFolderShortcutCount() || i == existSize - 1)
                        && cloudInFolderSize != deleteIndex) {
                    deleteIndex =
                            deleteItemFromFolder(existIndex, folderAdd.getmApps(), contentIndexList, workspace,
                                    deleteIndex);
                } else {
                    i++;
                    continue outer;
                }
            } while (deleteIndex != -1 && (cloudInFolderSize != deleteIndex
                    || cloudInFolderMaxItem != mInfo.getFolderShortcutCount()));
            // deleting finished or failed: stop processing
            break;
        }

        // Moving apps from workspace screens into the folder can leave screens empty.
        workspace.findAndRemoveBlankScreens();

        CellLayout cellLayout = workspace.getCurrentDropLayout();

        // Hides the current drop layout unless it is already fully transparent or the folder uses
        // dynamic blur.
        if (cellLayout != null && Float.compare(0f, cellLayout.getAlpha()) != 0 && !Utilities
                .isDynamicBlurFolder(mLauncher)) {
            cellLayout.setAlpha(0);
        }

        // A freshly generated view id serves as a unique trace id for this report.
        String traceId = String.valueOf(View.generateViewId());
        CardReporterData.getInstance().reportFolder(deleteIndex, 1014, traceId);
    }

    public final void removeAllItemsFromFolder(FolderAdd folderAdd, Workspace workspace, List<Integer> existIndex,
            List<ShortcutInfo> cloudList, int cloudInFolderSize) {
        int deleteIndex = 0;
        // With nothing checked, each original folder app not exempted in deleteItemFromFolder goes
        // to the desktop; the loop stops once one shortcut remains or a move fails for lack of
        // space.
        for (int i = 0; i < cloudInFolderSize; i++) {
            deleteIndex = deleteItemFromFolder(existIndex, folderAdd.getmApps(), cloudList, workspace, deleteIndex);
            if (mInfo.getFolderShortcutCount() == 1 || deleteIndex == -1) {
                break;
            }
        }
    }

    public final int deleteItemFromFolder(List<Integer> existIndex, List<ItemInfo> folderAddApps,
            List<ShortcutInfo> wrapCloudList, Workspace workspace, int deleteIndex) {
        // An out-of-range index logs and returns 0, not the -1 failure value.
        if (deleteIndex >= wrapCloudList.size() || deleteIndex < 0) {
            Logger.err(
                "BubbleTextView deleteItemFromFolder : deleteToIndex[" + deleteIndex + "] is index crossing.");
            return 0;
        }
        ShortcutInfo addToPlaceInfo = wrapCloudList.get(deleteIndex);
        int type = addToPlaceInfo.mItemType;
        // Items of these two types are never moved out, but they still advance the index.
        if (type == 10000 || type == 10001) {
            return deleteIndex + 1;
        }

        // An app stays if its position in the dialog list is checked; indexOf gives -1 for an item
        // absent from that list, which counts as unchecked. Items matched by
        // isCouldFolderUninstalledInfo also stay.
        if (!existIndex.contains(folderAddApps.indexOf(addToPlaceInfo)) && !FolderAdd.isCouldFolderUninstalledInfo(
            addToPlaceInfo, mInfo)) {
            // Returning -1 tells callers to stop: the desktop had no free cell, so the folder
            // keeps the item.
            if (!workspace.addAppToDesktop(addToPlaceInfo, false)) {
                LauncherApplication.showToast(R.string.workspace_error_need_space, Toast.LENGTH_SHORT);
                return - 1;
            }
            Logger.info("BubbleTextView ", "deleteItemFromFolder() Add app to Desktop successfully.");
            mInfo.remove(addToPlaceInfo);
            // The folder page is refreshed unless the folder is about to be replaced by its last
            // item.
            if (!mFolder.isReplaceFolderWithFinalItem()) {
                mFolder.updateFolderPage();
            }
            if (!mItems.contains(addToPlaceInfo)) {
                mItems.add(FIRST_INDEX, addToPlaceInfo);
            }
            FolderManager.getInstance().setNeedEmptyFolder(false);
        }
        return deleteIndex + 1;
    }

    public final boolean isIgnoreAdd(List<Integer> existIndex, List<ItemInfo> folderAddApps, int addToPlaceIndex) {
        // Out-of-range selections are ignored instead of added.
        if (addToPlaceIndex >= existIndex.size() || existIndex.get(addToPlaceIndex) >= folderAddApps.size()
                || existIndex.get(addToPlaceIndex) < 0) {
            Logger.err("BubbleTextView addItemToFolder : existShortcutInfoIndexs.get(i)[" + existIndex.get(addToPlaceIndex)
                    + "] is index crossing.");
            return true;
        }
        ItemInfo item = (ShortcutInfo) folderAddApps.get(existIndex.get(addToPlaceIndex));
        // A download placeholder is ignored once its app is installed; any other item gets added.
        if ((item instanceof DownloadCutInfo)) {
            UserAppPackage appPackage =
                    new UserAppPackage(((DownloadCutInfo) item).getDownloadAppId(), item.mUser);
            return PackageManagerHelper.isAppInstalled(mContext, appPackage);
        } else {
            return false;
        }
    }

    public final void addItemToFolder(List<Integer> existIndex, List<ItemInfo> folderAddApps,
            List<ShortcutInfo> wrapCloudList, Workspace workspace, int addToPlaceIndex) {
        if (isIgnoreAdd(existIndex, folderAddApps, addToPlaceIndex)) {
            return;
        }

        ShortcutInfo addToPlaceInfo = (ShortcutInfo) folderAddApps.get(existIndex.get(addToPlaceIndex));
        // Apps already in the folder are left as they are; only new ones are pulled off their
        // layout.
        if (!wrapCloudList.contains(addToPlaceInfo)) {
            CellLayout target = null;
            // Container -101 is handled as the dock: the item's screen id is its dock index,
            // converted to a cell position below. Otherwise the screen id picks the workspace
            // screen.
            if (addToPlaceInfo.getContainer() == -101L) {
                mIsNeedResetDock = true;
                target = mLauncher.getHotseat().getLayout();
            } else {
                target = workspace.getScreenById(addToPlaceInfo.getScreenId());
                mIsNeedResetDock = false;
            }

            if (target != null) {
                // remove from workspace
                View child;
                if (mIsNeedResetDock) {
                    Hotseat hotseat = mLauncher.getHotseat();
                    child =
                            target.getChildAt(hotseat.indexToCellX((int) addToPlaceInfo.getScreenId()),
                                    hotseat.indexToCellY((int) addToPlaceInfo.getScreenId()));
                } else {
                    child = target.getChildAt(addToPlaceInfo.getCellX(), addToPlaceInfo.getCellY());
                }
                // The icon view leaves its layout before the item joins the folder, so the app
                // isn't shown in both places.
                target.removeView(child);
            }
            mInfo.add(addToPlaceInfo);
            if (mIsNeedResetDock && (target != null)) {
                // The dock's child count is read before the reset and written back as its cell
                // count; then settings are saved and the dock icons are resized for the layout.
                int oldCellCountX = mLauncher.getHotseat().getLayoutChildCount();
                mLauncher.resetHotseatLayout(Settings.getOrientationEnabled());
                mLauncher.getHotseat().setResetDockLayout(false);

                Settings.setHotseatCellcountX(oldCellCountX);
                LauncherApplication.getActiveInstance().getSettings().save();

                HotseatManager.getInstance().changeDockIconSize(target);
            }
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        setOnClickListener(this);
        resetIcon();
    }

    /**
     * A theme drawable named folder_add_icon.png takes precedence over the built-in resource. The
     * icon is scaled, then scaled again, either wrapped in the big-corner background or as it is.
     */
    public void resetIcon() {
        if (mLauncher == null) {
            return;
        }
        mFolderAddIcon = ResourcesEx.getThemeDrawableByName(mLauncher.getResources(), "folder_add_icon.png");
        if (mFolderAddIcon == null) {
            mFolderAddIcon = mLauncher.getResources().getDrawable(R.drawable.folder_add_icon);
        }
        mFolderAddIcon = Utilities.scaleThemeDrawable(getContext(), mFolderAddIcon);

        if (mLauncher.isNeedBigCorner()) {
            mFolderAddIcon =
                    Utilities.scaleThemeDrawable(mLauncher,
                            ResourcesEx.handleAddIconBackground(mLauncher.getResources(), mFolderAddIcon));
        } else {
            mFolderAddIcon = Utilities.scaleThemeDrawable(getContext(), mFolderAddIcon);
        }
        setCompoundDrawablesWithIntrinsicBounds(null, mFolderAddIcon, null, null);
        Resources res = mLauncher.getResources();
        if (res == null) {
            return;
        }
        setContentDescription(res.getString(R.string.add_app) + res.getString((R.string.folder_add_title)));
    }

    @Override
    public void onClick(View view) {
        // A tap first clears any multi-selection and multi-choice mode, and opens nothing while
        // the workspace is still loading.
        MutilSelectedIcons mutilSelectedIcons = mLauncher.getMutilSelectedIcons();
        if (mutilSelectedIcons.hasSelectedIcons()) {
            mutilSelectedIcons.resetStatus();
            mLauncher.showCardHatTip();
            if (!mLauncher.isMultiChoiceMode()) {
                FloatingIconsPanel mFloatingIconsPanel = mLauncher.getFloatingIconsPanel();
                mutilSelectedIcons.setMutilSelectMode(mFloatingIconsPanel != null
                        && mFloatingIconsPanel.hasIcons());
            }
        }
        if (mLauncher.isMultiChoiceMode()) {
            mLauncher.exitMultiChoiceMode();
        }

        if(mLauncher.getModel().isLoadingWorkspace()) {
            return;
        }
        createDialog(false);
    }

    public final AlertDialog.Builder resetStyleForDialog() {
        if (Utilities.isPad()) {
            return new AlertDialog.Builder(mLauncher, R.style.AlertDialogPad);
        } else {
            return new AlertDialog.Builder(mLauncher);
        }
    }

    /**
     * Create dialog for add items to folder
     *
     */
    public void createDialog(boolean isStateChanged) {
        // Folder info is refreshed on every call, even when an open dialog makes the call return
        // early.
        mInfo = mFolder.getInfo();
        if (mAlertDialog != null) {// If the dialog pops up, do not pop up the dialog again
            return;
        }
        setShowSoftInputOnFocus(false);
        final FolderAdd folderAdd = FolderAdd.fromXml(mLauncher);
        folderAdd.setLauncher(mLauncher);
        folderAdd.loadApps(mInfo);
        HwGridView hwGridView = folderAdd.findViewById(R.id.app_list_view);
        hwGridView.setOnItemClickListener(new AppsItemClickListener(folderAdd));
        // Capacity shown in the title: the folder's maximum minus its cloud apps.
        mTotalFolderAddedItemSize =
                folderAdd.getFolderMaxItems() - folderAdd.getCloudAppCountInFolder();
        String dialogTitle = getDialogTitle(folderAdd.getmExistShortcutIndexs().size());
        AlertDialog.Builder builder = resetStyleForDialog();
        builder.setTitle(dialogTitle);
        builder.setView(folderAdd);
        builder.setNegativeButton(R.string.cancel_action, null);
        builder.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Logger.info("BubbleTextView ", "onClick() Positive button of folder add dialog is pressed.");
                        updateFolder(folderAdd);
                    }
                });
        mAlertDialog = builder.create();
        // Clearing the field on dismiss lets the next click open a new dialog.
        mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mAlertDialog = null;
            }
        });
        mAlertDialog.show();
    }

    /**
     * to dismiss the dialog invoked by folderadd button
     *
     */
    public void dismissFolderAddDialog() {
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
    }

    public final String getDialogTitle(int addChooseItemsNum) {
        String folderTitle;
        // A null or empty folder title falls back to the default folder name.
        if (mInfo.mTitle != null && (!"".equals(mInfo.mTitle))) {
            folderTitle = mInfo.mTitle.toString();
        } else {
            folderTitle = getResources().getString(R.string.folder_name);
        }
        folderTitle = formatDialogTitle(folderTitle);
        // The select_items pattern receives the title, the selected count and the capacity,
        // formatted with Locale.ROOT.
        return String.format(Locale.ROOT, mContext.getString(R.string.select_items), folderTitle,
                addChooseItemsNum, mTotalFolderAddedItemSize);
    }

    public final String formatDialogTitle(String folderTitle) {
        // The integer resource is used as the available width in pixels, measured with a default
        // TextPaint.
        int num =
                mContext.getResources().getInteger(R.integer.notiifications_max_count);
        folderTitle = TextUtils.ellipsize(folderTitle, new TextPaint(), num,
                TextUtils.TruncateAt.valueOf("END_SMALL")).toString();
        return folderTitle;
    }

    /**
     * Handles taps in the dialog grid and keeps the count in the dialog title current.
     */
    public class AppsItemClickListener implements AdapterView.OnItemClickListener {
        public FolderAdd mFolderAdd;

        public int mFolderMaxItems;

        public AppsItemClickListener(FolderAdd folderAdd) {
            this.mFolderAdd = folderAdd;
            // only show the items which are not preloaded in folderadd dialog
            mFolderMaxItems =
                    mFolderAdd.getFolderMaxItems() - mFolderAdd.getCloudAppCountInFolder();
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            boolean choosedState = mFolderAdd.getmSelectedRecord().get(position);
            List<Integer> existIndex = mFolderAdd.getmExistShortcutIndexs();
            int existSize = existIndex.size();
            // At capacity, tapping an unchecked app only shows the limit toast; unchecking still
            // goes through.
            if (mFolderMaxItems <= existSize && !choosedState) {
                LauncherApplication.showToast(mContext.getString(R.string.limit_6app_tips), Toast.LENGTH_SHORT);
            } else {
                if (position >= mFolderAdd.getmApps().size() || position < 0) {
                    Logger.err(
                        "BubbleTextView onItemClick : position[" + position + "] is index crossing.");
                    return;
                }

                // Apps matched by isCouldFolderUninstalledInfo can't be toggled.
                if (FolderAdd.isCouldFolderUninstalledInfo(
                    (ShortcutInfo) (mFolderAdd.getmApps().get(position)), mInfo)) {
                    return;
                }

                // The count is adjusted before changeState toggles the item, so the title shows
                // the state after this tap.
                if (existIndex.indexOf(position) != -1) {
                    existSize--;
                    Utilities.sendAccessibilityEvent(mContext.getString(R.string.item_unselected_tips));

                } else {
                    existSize++;
                    Utilities.sendAccessibilityEvent(mContext.getString(R.string.item_selected_tips));
                }
                mFolderAdd.getmApplicationsAdapter().changeState(position);
                String dialogTitle = getDialogTitle(existSize);
                if (mAlertDialog != null) {
                    mAlertDialog.setTitle(dialogTitle);
                }
            }
        }
    }

    @Override
    public boolean showContextMenu(float x, float y) {
        // when the productivity dock is enabled, no context menu is shown
        if (Settings.isProductivityDockEnable()) {
            return false;
        }
        return super.showContextMenu(x, y);
    }

    public Drawable getFolderAddIcon() {
        return mFolderAddIcon;
    }
}
