/*
 * Places the apps left over by the base loader onto a simple-mode home layout. load runs the base
 * load, places apps that have a fixed cell, and then does one of two things. On the first entry
 * into the new simple mode it rebuilds the workspace bucket of mAppMap from a previous layout read
 * through SimpleRestAppDataBaseHelper. Otherwise it falls back to the base workspace and
 * work-folder loading. The rebuild indexes items by container and screen, places dock items, packs
 * screens left of the main screen onto newly created left screens, then screens from the main one
 * rightward, and finally appends the rest by screen rank; each placed item is removed from
 * mRestWorkspaceItems so it is not placed twice.
 */
package com.hihonor.android.launcher.model.strategy.restapp;

import com.android.launcher3.icons.cache.IconCacheUpdateHandler;
import com.hihonor.android.launcher.FolderInfo;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.LoaderTask;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Position;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.SimpleRestAppDataBaseHelper;
import com.hihonor.android.launcher.compat.LauncherActivityInfoCompat;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.model.BgDataModel;
import com.hihonor.android.launcher.model.ModelWriter;
import com.hihonor.android.launcher.model.bean.GridCell;
import com.hihonor.android.launcher.res.DeviceResourceManager;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.android.launcher.utils.system.LocaleUtil;
import com.hihonor.android.launcher.utils.system.VersionUtil;
import com.hihonor.android.launcher.work.WorkUtilities;
import com.hihonor.android.os.UserHandleEx;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Simple mode rest app load handler.
 *
 */
public class SimpleRestAppLoadHandler extends BaseRestAppLoadHandler {
    /**
     * Package name to fixed Position, filled once by initSpecialPositionMap in the constructor and
     * read by isItemInSpecialPosition and loadSpecialPosItems.
     */
    public final Map<String, Position> mSpecialPositionMap = new HashMap<>(8);

    // key: ShortCuts Container key value: ShortCuts
    public Map<Long, List<ShortcutInfo>> mContainerIndexMap = new HashMap<>(32);

    // key: ShortCuts ScreenId key value: ShortCuts pair
    public Map<Long, List<ShortcutInfo>> mScreenIndexMap = new HashMap<>(32);
    /**
     * Workspace-bucket items still unplaced during the sync; addItem and addLeftScreenItem remove
     * entries as they place them, and whatever is left is appended at the end of syncUniHomeItems.
     */
    public List<ShortcutInfo> mRestWorkspaceItems = new ArrayList<>(32);
    /**
     * Screen order from the database helper; besides feeding the left/right split, it is the rank
     * used by "byScreenRank" sorting.
     */
    public List<Long> mUniHomeScreenIds = new ArrayList<>(8);
    public List<Long> mUniHomeLeftScreenIds = new ArrayList<>(8);
    public List<Long> mUniHomeRightScreenIds = new ArrayList<>(8);
    /**
     * Ids of screens made by creteNewLeftScreen; getScreens strips them from the base screen list.
     */
    public List<Long> mSimpleLeftScreenIds = new ArrayList<>(8);
    /**
     * Folder titles skipped on right-hand screens in syncRightScreenItem.
     */
    public List<String> mPresetLayoutFolderTitles = new ArrayList<>(8);
    /**
     * Long.MIN_VALUE means no left screen exists yet, so the first left item forces one to be
     * created.
     */
    public long mCurrentSimpleLeftScreenId = Long.MIN_VALUE;
    /**
     * Cells already used on the current left screen, in row-major order; reset to 0 for each new
     * left screen.
     */
    public int mLeftScreenItemCount = 0;
    public final boolean isOversea;
    public SimpleRestAppDataBaseHelper mSimpleRestAppDataBaseHelper;

    /**
     * custom resturn simpleRestAppLoadHandler
     *
     * @param application application
     * @param updateHandler iconCache Update Handler
     * @param bgDataModel bgDataModel
     * @param loaderTask LoaderTask
     * @param itemInfo ItemInfo[][][]
     */
    public SimpleRestAppLoadHandler(LauncherApplication application, IconCacheUpdateHandler updateHandler,
            BgDataModel bgDataModel, LoaderTask loaderTask, ItemInfo[][][] itemInfo) {
        super(application, updateHandler, bgDataModel, itemInfo, loaderTask);
        initSpecialPositionMap();
        isOversea = VersionUtil.isOversea();
        mSimpleRestAppDataBaseHelper = new SimpleRestAppDataBaseHelper(application.getApplicationContext());
    }

    @Override
    public void load() {
        super.load();
        // Fixed-position apps are placed before the sync or normal workspace load, so their cells
        // are claimed first.
        processSpecialItems();
        // When the sync ran, the ordinary workspace and work-folder loading and bindRestAppInfo
        // are skipped.
        if (syncUniHomeItems()) {
            return;
        }
        loadWorkspaceItems();
        loadWorkFolderItems();
        mLoaderTask.bindRestAppInfo();
    }

    @Override
    public List<Long> getScreens(int screenOrderSize, int appsSize, int workFoldersSize) {
        List<Long> screensId = super.getScreens(screenOrderSize, appsSize, workFoldersSize);
        screensId.removeAll(mSimpleLeftScreenIds);
        return screensId;
    }

    @Override
    public void processItemInfo(ShortcutInfo item, UserHandleCompat user, LauncherActivityInfoCompat info) {
        super.processItemInfo(item, user, info);
        Logger.info("SimpleRestAppLoadHandler  load rest app, shortcut info:" + item);
        // The special-position check comes first, but it rejects any user whose identifier is not
        // 0, so work-profile apps still reach the work-folder bucket.
        if (isItemInSpecialPosition(user, item)) {
            Logger.info("SimpleRestAppLoadHandler  item with special position:" + item);
            mAppMap.computeIfAbsent(ItemDistributionPolicy.PARTICULAR_POSITION, key -> new ArrayList<>(8)).add(item);
        } else if (WorkUtilities.isManagedProfile(user)) {
            mAppMap.computeIfAbsent(ItemDistributionPolicy.FOLDER_WORK, key -> new ArrayList<>(8)).add(item);
        } else {
            // Unlike the other buckets, this list is not created on demand; it must already exist
            // in mAppMap or get returns null.
            mAppMap.get(ItemDistributionPolicy.WORKSPACE).add(item);
        }
    }

    /**
     * Returns true only when the first-entry flag is set and the workspace bucket is non-empty;
     * with an empty bucket the flag stays set and the normal load runs.
     */
    public final boolean syncUniHomeItems() {
        if (!Settings.getIsFirstEnterNewSimpleMode()) {
            return false;
        } else {
            mRestWorkspaceItems = mAppMap.get(ItemDistributionPolicy.WORKSPACE);
            if (mRestWorkspaceItems == null || mRestWorkspaceItems.isEmpty()) {
                return false;
            }
            mSimpleRestAppDataBaseHelper.updateItemInfo(mRestWorkspaceItems);
            initData();
            syncUniHomeDockItem();
            syncLeftScreenItem();
            syncRightScreenItem();
            // Leftovers are ordered by their screen's position in mUniHomeScreenIds, then row,
            // then column, before being dropped into the first vacant cells.
            sortShortCutInfo(mRestWorkspaceItems, "byScreenRank");
            for (ShortcutInfo info : mRestWorkspaceItems) {
                addShortcut(info);
            }
            // The flag is cleared only after every item has been placed, so the sync runs again on
            // a later load if this one does not finish.
            Settings.setFirstEnterNewSimpleMode(false, mApp);
            return true;
        }
    }

    public final void initData() {
        for (ShortcutInfo shortCut : mRestWorkspaceItems) {
            // Every item is indexed by container, which lets folder ids look up their children
            // later.
            if (mContainerIndexMap.get(shortCut.getContainer()) == null) {
                List<ShortcutInfo> list = new ArrayList<>(32);
                list.add(shortCut);
                mContainerIndexMap.put(shortCut.getContainer(), list);
            } else {
                mContainerIndexMap.get(shortCut.getContainer()).add(shortCut);
            }
            // Only items whose container is -100 are indexed by screen id; the screen index is
            // used for the left and right screen passes.
            if (shortCut.getContainer() != -100L) {
                continue;
            }
            if (mScreenIndexMap.get(shortCut.getScreenId()) == null) {
                List<ShortcutInfo> list = new ArrayList<>(32);
                list.add(shortCut);
                mScreenIndexMap.put(shortCut.getScreenId(), list);
            } else {
                mScreenIndexMap.get(shortCut.getScreenId()).add(shortCut);
            }
        }
        mUniHomeScreenIds = mSimpleRestAppDataBaseHelper.getUniHomeScreenOrder();
        int mainScreenIndex = Settings.getDefaultDesktopLayoutCell("DESKTOP_DEFAULT");
        Logger.info("SimpleRestAppLoadHandler mainScreenIndex: " + mainScreenIndex + "mUniHomeScreenIds: "
                + mUniHomeScreenIds);
        // Screens before the main index go left in reverse order, the rest go right. Example:
        // order [10,11,12,13] with main index 2 gives left [11,10] and right [12,13]. An
        // out-of-range index sends every screen right and leaves the left list empty.
        if (mainScreenIndex >= 0 && mainScreenIndex < mUniHomeScreenIds.size()) {
            mUniHomeLeftScreenIds = mUniHomeScreenIds.subList(0, mainScreenIndex);
            Collections.reverse(mUniHomeLeftScreenIds);
            mUniHomeRightScreenIds = mUniHomeScreenIds.subList(mainScreenIndex, mUniHomeScreenIds.size());
        } else {
            mUniHomeRightScreenIds = mUniHomeScreenIds;
        }
        mPresetLayoutFolderTitles = mSimpleRestAppDataBaseHelper.getSimpleHomeFolderTitles();
    }

    public final void syncUniHomeDockItem() {
        List<ItemInfo> resultList = new ArrayList<>(8);
        // Shortcuts with container -101 plus folders the helper returns for -101 are merged,
        // sorted by screen id and cell, and placed through addItem. That places them via
        // addShortcut or addFolder, which set container -100.
        List<ShortcutInfo> dockItems = mContainerIndexMap.get(-101L);
        if (dockItems != null && !dockItems.isEmpty()) {
            resultList.addAll(dockItems);
        }
        List<FolderInfo> dockFolders = mSimpleRestAppDataBaseHelper.getUniHomeFolders(-101, null);
        if (!dockFolders.isEmpty()) {
            resultList.addAll(dockFolders);
        }
        if (resultList.isEmpty()) {
            return;
        }
        sortShortCutInfo(resultList, "byScreenId");
        addItem(resultList);
    }

    public final void syncLeftScreenItem() {
        Logger.info("SimpleRestAppLoadHandler mUniHomeLeftScreenIds:" + mUniHomeLeftScreenIds);
        if (mUniHomeLeftScreenIds != null && !mUniHomeLeftScreenIds.isEmpty()) {
            for (Long screenId : mUniHomeLeftScreenIds) {
                addLeftScreenItem(screenId);
            }
        }
    }

    public final void syncRightScreenItem() {
        Logger.info("SimpleRestAppLoadHandler mUniHomeRightScreenIds:" + mUniHomeRightScreenIds);
        if (mUniHomeRightScreenIds != null && !mUniHomeRightScreenIds.isEmpty()) {
            for (Long screenId : mUniHomeRightScreenIds) {
                List<ItemInfo> resultAllList = new ArrayList<>(32);
                // Each right screen is handled in order: its indexed shortcuts plus its folders
                // from the helper, minus folders whose title is a preset layout title.
                List<ShortcutInfo> screenShortcuts = mScreenIndexMap.get(screenId);
                if (screenShortcuts != null && !screenShortcuts.isEmpty()) {
                    resultAllList.addAll(screenShortcuts);
                }
                List<FolderInfo> screenFolders = mSimpleRestAppDataBaseHelper.getUniHomeFolders(-100, screenId);
                for (FolderInfo folder : screenFolders) {
                    if (folder.getTitle() != null && mPresetLayoutFolderTitles.contains(folder.getTitle())) {
                        continue;
                    }
                    resultAllList.add(folder);
                }
                sortShortCutInfo(resultAllList, "byScreenId");
                addItem(resultAllList);
            }
        }
    }

    public final void addItem(List<ItemInfo> resultList) {
        for (ItemInfo item : resultList) {
            // A shortcut is dropped from the leftover list before placement so the final pass in
            // syncUniHomeItems does not add it again.
            if (item instanceof ShortcutInfo) {
                mRestWorkspaceItems.remove(item);
                addShortcut((ShortcutInfo) item);
            }

            if (item instanceof FolderInfo) {
                // Children are looked up by the folder's old id before addFolder, because
                // addScreenFolderBase replaces that id. A folder without indexed children is
                // skipped entirely.
                List<ShortcutInfo> childrenShortCut = mContainerIndexMap.get(item.getId());
                if (childrenShortCut == null || childrenShortCut.isEmpty()) {
                    continue;
                }
                mRestWorkspaceItems.removeAll(childrenShortCut);
                addFolder((FolderInfo) item, childrenShortCut);
            }
        }
    }

    /**
     * Packs a left screen's sorted items row-major onto the current simple left screen, opening a
     * new one when none exists or when the count reaches cellCountX*cellCountY. Example: with 4
     * columns, count 6 gives cellX 2 and cellY 1; a childless folder is skipped before the count
     * grows.
     */
    public final void addLeftScreenItem(Long screenId) {
        Logger.info("SimpleRestAppLoadHandler uni home screen id: " + screenId
                + " current count: " + mLeftScreenItemCount);
        List<ItemInfo> leftScreenItemList = getLeftScreenItems(screenId);
        for (ItemInfo item : leftScreenItemList) {
            boolean isFolder = false;
            if (item instanceof FolderInfo) {
                isFolder = true;
                List<ShortcutInfo> childenItems = mContainerIndexMap.get(item.getId());
                if (childenItems == null || childenItems.isEmpty()) {
                    continue;
                }
            }
            if (mCurrentSimpleLeftScreenId == Long.MIN_VALUE
                    || mLeftScreenItemCount == ModelWriter.getCellCountX()
                    * ModelWriter.getCellCountY()) {
                mCurrentSimpleLeftScreenId = creteNewLeftScreen();
            }
            int cellX = mLeftScreenItemCount % ModelWriter.getCellCountX();
            int cellY = mLeftScreenItemCount / ModelWriter.getCellCountX() % ModelWriter.getCellCountY();
            mLeftScreenItemCount++;
            if (item instanceof ShortcutInfo) {
                ShortcutInfo shortInfo = (ShortcutInfo) item;
                Logger.info("SimpleRestAppLoadHandler simple screen: " + mCurrentSimpleLeftScreenId
                        + "info: " + shortInfo.toString() + " cellX: " + cellX + " cellY: " + cellY);
                mRestWorkspaceItems.remove(shortInfo);
                bindValidShortcutInfo(getScreenIndexById(mCurrentSimpleLeftScreenId), (int) mCurrentSimpleLeftScreenId,
                        cellX, cellY, shortInfo);
                mLoaderTask.bindInfo(item);
            }
            if (isFolder) {
                FolderInfo folder = (FolderInfo) item;
                Logger.info("SimpleRestAppLoadHandler simple screen: " + mCurrentSimpleLeftScreenId
                        + "title: " + folder.getTitle() + " cellX: " + cellX + " cellY: " + cellY);
                // Children are read from the index under the old folder id, before
                // addScreenFolderBase assigns a new one.
                mRestWorkspaceItems.removeAll(mContainerIndexMap.get(folder.getId()));
                // The screen id is set first because addScreenFolderBase uses folder.getScreenId()
                // to mark mOccupieds.
                item.setScreenId(mCurrentSimpleLeftScreenId);
                addScreenFolderBase(folder, mContainerIndexMap.get(folder.getId()), cellX, cellY);
            }
        }
    }

    /**
     * Collects a screen's indexed shortcuts and the helper's folders for that screen (container
     * -100), sorted by screen id, then row, then column.
     */
    public final List<ItemInfo> getLeftScreenItems(Long screenId) {
        List<ItemInfo> leftScreenItemList = new ArrayList<>(32);
        List<ShortcutInfo> screenShortcutList = mScreenIndexMap.get(screenId);
        if (screenShortcutList != null && !screenShortcutList.isEmpty()) {
            leftScreenItemList.addAll(screenShortcutList);
        }
        List<FolderInfo> leftScreenFolderList = mSimpleRestAppDataBaseHelper.getUniHomeFolders(-100, screenId);
        if (!leftScreenFolderList.isEmpty()) {
            leftScreenItemList.addAll(leftScreenFolderList);
        }
        sortShortCutInfo(leftScreenItemList, "byScreenId");
        return leftScreenItemList;
    }

    /**
     * Asks the loader task for a screen at index 0 of mCopiedScreens, restarts the cell count, and
     * records the id so getScreens excludes it.
     */
    public final long creteNewLeftScreen() {
        mLeftScreenItemCount = 0;
        long screenId = mLoaderTask.addNewScreenByIndex(mCopiedScreens, 0);
        mSimpleLeftScreenIds.add(screenId);
        return screenId;
    }

    /**
     * Searches for a vacant 1x1 cell from screen index 0 across all mOccupieds screens. When none
     * is found (cellIndex < 1), the target becomes a new screen at index bgScreenOrder.size(). The
     * container is forced to -100 whatever it was.
     */
    public final void addShortcut(ShortcutInfo item) {
        Logger.info("SimpleRestAppLoadHandler start add shortcut :" + item.toString()
                + "container:" + item.getContainer() + "screen id:" + item.getScreenId());
        int currentScreen = mLoaderTask.getBeginScreen();
        int[][] position = new int[1][3];
        int indexOfNewScreen = mBgDataModel.getBgScreenOrder().size();
        int cellIndex = findVacantPositions(1, 1, 0,
                mOccupieds.length, position);
        currentScreen = (cellIndex < 1) ? indexOfNewScreen : currentScreen;
        item.setContainer(-100L);
        bindItemToWorkspace(item, currentScreen, cellIndex, 0, position);
        mLoaderTask.bindInfo(item);
    }

    public final void addFolder(FolderInfo folder, List<ShortcutInfo> childrenItems) {
        Logger.info("SimpleRestAppLoadHandler start add folder title:" + folder.getTitle()
                + "container:" + folder.getContainer() + "screen id:" + folder.getScreenId()
                + "folder item size: " + childrenItems.size());
        int currentScreen;
        //folder has only one item
        if (childrenItems.size() == 1) {
            addShortcut(childrenItems.get(0));
            return;
        }
        int cellX = 0;
        int cellY = 0;
        int screenSize = LauncherModel.getBgScreenOrder().size();
        int[][] position = new int[1][3];
        int cellIndex = findVacantPositions(1, 1, 0,
                mOccupieds.length, position);
        // A found cell comes back in position[0] as x, y and screen index; otherwise the folder
        // goes to cell 0,0 of a new screen at index screenSize.
        if (cellIndex == 1) {
            cellX = position[0][0];
            cellY = position[0][1];
            currentScreen = position[0][2];
        } else {
            currentScreen = screenSize;
        }
        folder.setScreenId(mLoaderTask.getScreenIdForRestApp(currentScreen, mCopiedScreens));
        addScreenFolderBase(folder, childrenItems, cellX, cellY);
    }

    /**
     * Gives the folder and each child new ids, saves them and lays the children out rank by rank
     * across folder pages. Example: cellMaxX 3 and cellMaxY 4 put rank 13 on page 13/12=1, cellX
     * 13%3=1, cellY 13/3-1*4=0. The folder id is generated before the loop so children get the new
     * id as their container.
     */
    public final void addScreenFolderBase(FolderInfo folder, List<ShortcutInfo> childrenItems, int cellX, int cellY) {
        int rank = 0;
        folder.setId(ModelWriter.generateNewId(mApp));
        folder.setContainer(-100L);
        folder.setCellX(cellX);
        folder.setCellY(cellY);
        ModelWriter.addItemToDatabase(mApp, folder, false);
        setRealFolderName(folder);
        int cellMaxX = DeviceResourceManager.getDeviceResource(mApp).getFolderCellMaxX();
        int cellMaxY = DeviceResourceManager.getDeviceResource(mApp).getFolderCellMaxY();
        sortShortCutInfo(childrenItems, "byScreenId");
        for (ShortcutInfo shortInfo : childrenItems) {
            shortInfo.setId(ModelWriter.generateNewId(mApp));
            shortInfo.setContainer(folder.getId());
            shortInfo.setScreenId(rank / (cellMaxX * cellMaxY));
            shortInfo.setCellX(rank % cellMaxX);
            shortInfo.setCellY((int) (rank / cellMaxX - shortInfo.getScreenId() * cellMaxY));
            rank++;
            folder.add(shortInfo);
            mAllIdleAppsList.data.add(shortInfo);
            ModelWriter.addItemToDatabase(mApp, shortInfo, new GridCell(shortInfo.getContainer(),
                    shortInfo.getScreenId(), shortInfo.getCellX(), shortInfo.getCellY()), false);
        }
        // Registers the folder in the model's id map, folder map and workspace list before
        // binding, then marks its cell occupied on the screen index derived from its screen id.
        LauncherModel.getItemsIdMap().put(folder.getId(), folder);
        LauncherModel.getFolders().put(folder.getId(), folder);
        LauncherModel.getWorkspaceItems().add(folder);
        mLoaderTask.bindInfo(folder);
        mLoaderTask.bindFolder(folder);
        mOccupieds[getScreenIndexById(folder.getScreenId())][cellX][cellY] = folder;
    }

    /**
     * Leaves a null title, or a folder whose isNewInstalled value is 2, unchanged. Otherwise it
     * resolves a title holding the "++++" marker: the text before the marker is looked up as a
     * string resource in the launcher package and used if found; if not, the text after the marker
     * is kept. Example: "abc++++Tools" without a resource "abc" gives "Tools".
     */
    public final void setRealFolderName(FolderInfo folder) {
        if (folder.getTitle() == null) {
            Logger.info("SimpleRestAppLoadHandler folder title is null ");
            return;
        }
        if (folder.getIsNewInstalled() == 2) {
            return;
        }
        String titleStr = folder.getTitle().toString();
        String realFolderName = titleStr;
        String realNameTag = "++++";
        if (realFolderName.contains(realNameTag)) {
            String resIdName = realFolderName.substring(
                    0, realFolderName.indexOf(realNameTag));
            int id = mApp.getResources().getIdentifier(resIdName,
                    "string", "com.hihonor.android.launcher");
            Logger.info("SimpleRestAppLoadHandler get real folder title id = " + id);
            if (id > 0) {
                realFolderName = mApp.getResources().getString(id);
            } else {
                realFolderName = realFolderName.substring(
                        realFolderName.indexOf(realNameTag) + String.valueOf(realNameTag).length());
            }
        }
        // This test runs on the original title, so a "folder_title=" title replaces any marker
        // result with a base string plus its digits in locale numerals.
        if (titleStr.contains("folder_title=")) {
            final StringBuilder builder = new StringBuilder(8);
            String titleBase = mApp.getString(2131820972);
            String numbers = DataProcessUtil.getNumbers(titleStr);
            String numbersLocal = "";
            if (numbers != null) {
                numbersLocal = LocaleUtil.getLocaleNumber(DataProcessUtil.string2Int(numbers));
            }
            realFolderName = titleStr.replace(titleStr,
                    builder.append(titleBase).append(" ").append(numbersLocal).toString());
        }
        Logger.info("SimpleRestAppLoadHandler get real folder title = " + realFolderName);
        folder.setTitle(realFolderName);
    }

    public final void processSpecialItems() {
        // Fixed positions apply only when isOversea is false; otherwise such apps are never
        // bucketed here, and this returns early.
        if (isOversea) {
            return;
        }

        List<ShortcutInfo> list = mAppMap.get(ItemDistributionPolicy.PARTICULAR_POSITION);
        if (list == null || list.isEmpty()) {
            return;
        }
        loadSpecialPosItems(list);
    }

    /**
     * Apps without an entry in the position map are skipped. If the map's page is in the screen
     * order and that cell is empty, the app takes it; otherwise a vacant cell is searched from
     * that screen, or from the default new-simple cell plus 1 when the page is absent. When fewer
     * than num cells were found, the fallback targets a new screen at indexOfNewScreen.
     */
    public final void loadSpecialPosItems(List<ShortcutInfo> specialPositionApps) {
        Logger.info("SimpleRestAppLoadHandler   processSpecialPackage");
        int num = specialPositionApps.size();
        int currentScreen = 1;
        int indexOfNewScreen = LauncherModel.getBgScreenOrder().size();
        for (ShortcutInfo info : specialPositionApps) {
            int[][] position = new int[1][3];
            Position pos = mSpecialPositionMap.get(info.componentName.getPackageName());
            if (pos == null) {
                continue;
            }
            int indexPos = -1;
            if (mBgDataModel.getBgScreenOrder() != null) {
                indexPos = mBgDataModel.getBgScreenOrder().indexOf((long) pos.getPage());
            }
            if (indexPos != -1 && mOccupieds[indexPos][pos.getX()][pos.getY()] == null) {
                int itemIndexX = pos.getX();
                int itemIndexY = pos.getY();
                bindValidShortcutInfo(indexPos, pos.getPage(), itemIndexX, itemIndexY, info);
            } else {
                int selPos = Settings.getDefaultDesktopLayoutCell("DESKTOP_DEFAULT_NEWSIMPLE") + 1;
                int cellIndex = findVacantPositions(1, 0, indexPos != -1 ? indexPos : selPos,
                        indexOfNewScreen, position);
                currentScreen = (cellIndex < num) ? indexOfNewScreen : currentScreen;
                bindItemToWorkspace(info, currentScreen, cellIndex, 0, position);
            }
        }
    }

    public final void initSpecialPositionMap() {
        mSpecialPositionMap.put("com.tencent.mm", new Position(0, 0, 1));
    }

    /**
     * Returns false when isOversea is true or the user identifier is not 0, so such apps fall
     * through to the work-folder or workspace bucket.
     */
    public final boolean isItemInSpecialPosition(UserHandleCompat user, ShortcutInfo itemInfo) {
        if (isOversea) {
            return false;
        }
        if (UserHandleEx.getIdentifier(user.getUser()) != 0) {
            return false;
        }
        return mSpecialPositionMap.containsKey(itemInfo.componentName.getPackageName());
    }

    /**
     * Sorts in place. "byScreenRank" orders by index in mUniHomeScreenIds; a screen not in that
     * list gets -1 and sorts first, and an empty list skips to row and column. "byScreenId" orders
     * numerically by screen id. Ties on screen fall back to cellY, then cellX. A null or empty
     * list, or a null type, is left untouched.
     */
    public final void sortShortCutInfo(final List<? extends ItemInfo> infoList, final String type) {
        if (infoList == null || type == null || infoList.isEmpty()) {
            return;
        }
        Collections.sort(infoList, new Comparator<ItemInfo>() {
            @Override
            public int compare(ItemInfo info1, ItemInfo info2) {
                if (info1.getScreenId() != info2.getScreenId()
                        && "byScreenRank".equals(type)
                        && mUniHomeScreenIds.size() != 0) {
                    return mUniHomeScreenIds.indexOf(info1.getScreenId())
                            - mUniHomeScreenIds.indexOf(info2.getScreenId());
                } else if (info1.getScreenId() != info2.getScreenId()
                        && "byScreenId".equals(type)) {
                    return Long.compare(info1.getScreenId(), info2.getScreenId());
                } else if (info1.getCellY() != info2.getCellY()) {
                    return Long.compare(info1.getCellY(), info2.getCellY());
                } else {
                    return Long.compare(info1.getCellX(), info2.getCellX());
                }
            }
        });
    }
}
