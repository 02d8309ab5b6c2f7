/*
 * Applies layout customisation tags, each given as an AttributeSet, to the launcher favorites
 * table: replacing an app, shortcut or widget, inserting items on the screen after the home
 * screen, or replacing whatever sits at a configured cell. The caller obtains the singleton
 * through getInst and calls init once. init decides whether the device qualifies and caches the
 * widget hosts, the folder-id map and the grid size. Each tag then goes to loadCloudCustFavorites,
 * which picks a handler. Handlers build the new row's ContentValues, find existing rows with LIKE
 * queries, then insert, swap or shift rows; relative positions use a single linear cell index.
 * clear only lowers the loading flag.
 */
package com.hihonor.launcher.cust;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.hihonor.android.launcher.DatabaseUtils;
import com.hihonor.android.launcher.GetOemName;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherProvider;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.cota.RegionalPhoneManager;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.model.ModelWriter;
import com.hihonor.android.launcher.model.bean.GridCellIndex;
import com.hihonor.android.launcher.unlock.LauncherPackageManager;
import com.hihonor.android.launcher.unlock.TranslateLauncherDatabases;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.android.os.SystemPropertiesEx;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CloudLayoutManager {
    /**
     * Columns read when the content of a row (title, intent, itemType) matters as well as its
     * position; used by dbGetDesktopItemByPosition.
     */
    public static final String[] PROJECT_ITEM_POS_AND_INFO = new String[]{"_id", "title", "intent", "container",
            "screen", "cellX", "cellY", "itemType"};
    /**
     * Minimal projection for position-only lookups. exchangePositionOfItems and
     * dbDeleteItemByPosition read exactly these keys back from the returned ContentValues.
     */
    public static final String[] PROJECT_ITEM_POSITION = new String[]{"_id", "container", "screen", "cellX", "cellY"};
    /**
     * Read once, when the class is loaded, so later changes to the property are not seen. The
     * value is a ";"-separated list of vendor_country entries, and "*" as the country matches any
     * country. An empty value disables this check in isMatchConfiguredEnableVc.
     */
    public static final String ENABLE_PRELOAD_LAYOUT_VC = SystemPropertiesEx.get("msc.launcher.enable_preload_layout_vc",
            "");
    /**
     * Lazily created by getInst. All callers share this instance and therefore the mutable fields
     * below.
     */
    public static CloudLayoutManager sInstance = null;
    /**
     * Gate for loadCloudCustFavorites: it stays false until init finds a matching channel, and
     * clear sets it back to false.
     */
    public boolean mIsLoadingCloudLayout = false;
    /**
     * Grid width from CellNumCalculator for the launcher type passed to init. It sets the span of
     * the full-row widget in handleInsertWidget and the occupancy grid size in
     * isIconExistOnDesktopScreen.
     */
    public int mCellNumX = 0;
    public int mCellNumY = 0;
    public AppWidgetHost mUnihomeAppWidgetHost;
    public AppWidgetHost mDrawerAppWidgetHost;
    /**
     * Folder id to list of child item ids, supplied by the caller of init.
     * insertChromeToGoogleFolder looks up the target folder's children here instead of querying
     * the database.
     */
    public Map<Long, ArrayList<Long>> mFolderItems;

    /**
     * 领取单例对象
     *
     * @return CloudLayoutManager对象实例
     */
    public static synchronized CloudLayoutManager getInst() {
        if (sInstance == null) {
            sInstance = new CloudLayoutManager();
        }
        return sInstance;
    }

    /**
     * 初始化支持要求的cota或者logo渠道的云预装逻辑
     *
     * @param unihomeAppWidgetHost 获取时桌控件时需要的对象
     * @param drawerAppWidgetHost 获取应用抽屉控件时需要的对象
     * @param folderItems 云预装时创建文件夹需要缓存id信息
     * @param launcherType 桌面类型
     */
    public void init(AppWidgetHost unihomeAppWidgetHost,
                     AppWidgetHost drawerAppWidgetHost,
                     Map<Long, ArrayList<Long>> folderItems, int launcherType) {
        // No active launcher context means neither the channel checks nor the grid size can be
        // computed, so the manager stays inactive.
        Context launcherContext = LauncherApplication.getActiveInstance();
        if (launcherContext == null) {
            return;
        }

        // 1.优先判定是否是要求的公版定制项目VC渠道
        // 2.不满足上一个子项，再判定是否是cota清单或者logo渠道
        if (!isMatchConfiguredEnableVc()
                && !isCotaOrRegionPhone(launcherContext.getApplicationContext())) {
            Logger.err("CloudLayoutManager not match the enabled vc, not cota or not region phone , skip it.");
            return;
        }

        // The flag and the cached objects are set only past the channel gate. On a non-matching
        // device the widget hosts stay null, so getWidgetContentValues would return null.
        mIsLoadingCloudLayout = true;
        mUnihomeAppWidgetHost = unihomeAppWidgetHost;
        mDrawerAppWidgetHost = drawerAppWidgetHost;
        mFolderItems = folderItems;
        // Index 0 of the returned pair is the column count and index 1 the row count; they are
        // cached for the widget span and occupancy checks.
        int[] cellNumXY = CellNumCalculator.getInstance(launcherContext).getCellNumXY(launcherType);
        mCellNumX = cellNumXY[0];
        mCellNumY = cellNumXY[1];
    }

    /**
     * 清除cota或者logo渠道的标记为和缓存的内容
     */
    public void clear() {
        // Only the flag is reset. The hosts, the folder map and the cell counts keep their last
        // values until the next successful init.
        mIsLoadingCloudLayout = false;
    }

    /**
     * 处理其它类型或者不是LauncherProvider中处理的公版cota回退标签处理回调
     *
     * @param db 数据库
     * @param workspaceContentId 加载cota或者logo在文件中的resId
     * @param tagName cota或者logo定义的标签项
     * @param attrs Configure配置的属性
     * @param launcherType 桌面类型
     * @return true 不支持返回false，支持并处理返回true
     */
    public boolean loadCloudCustFavorites(SQLiteDatabase db, int workspaceContentId,
                                          String tagName, AttributeSet attrs, int launcherType) {
        // 只处理非xml资源文件(workspaceContentId为-1)的配置
        if (db == null || attrs == null || TextUtils.isEmpty(tagName) || workspaceContentId != -1) {
            Logger.err("CloudLayoutManager loadCloudCustFavorites invalid param.");
            return false;
        }

        // Without a successful init every tag is declined, even if the parameters are valid.
        if (!mIsLoadingCloudLayout) {
            return false;
        }
        String tableName = CustUtils.getFavoriteTableName(launcherType);
        if (TextUtils.isEmpty(tableName)) {
            Logger.err("CloudLayoutManager loadCloudCustFavorites favorite table name is empty.");
            return false;
        }

        // Bundles the database, attributes, launcher type and table so that every handler below
        // works on the same favorites table.
        ReplaceParam param = new ReplaceParam(db, attrs, launcherType, tableName);
        // The integer passed on is the item-type code used by the handlers: 0, 1 and 2 for replace
        // favorite, shortcut and widget; 3, 4 and 5 for insert favorite, shortcut and 1x1 widget.
        // getItemContentValues, isItemExistInDb and getReplaceItemIntent branch on these codes.
        if ("replace_favorite".equals(tagName)) {
            handleReplaceFavoriteOrWidget(param, 0);
            return true;
        } else if ("replace_shortcut".equals(tagName)) {
            handleReplaceFavoriteOrWidget(param, 1);
            return true;
        } else if ("replace_appwidget".equals(tagName)) {
            handleReplaceFavoriteOrWidget(param, 2);
            return true;
        } else if ("insert_appwidget".equals(tagName)) {
            handleInsertWidget(param);
            return true;
        } else if ("insert_1x1widget".equals(tagName)) {
            handleInsertIntoHomePlus(param, 5, tagName);
            return true;
        } else if ("insert_favorite".equals(tagName) ||
                "insert_favorite_front".equals(tagName) ||
                "insert_favorite_behind".equals(tagName)) {
            handleInsertIntoHomePlus(param, 3, tagName);
            return true;
        } else if ("insert_shortcut".equals(tagName)) {
            handleInsertIntoHomePlus(param, 4, tagName);
            return true;
        } else if ("replace"
                .equals(LauncherProvider.getAttributeValue(attrs, "op"))) {
            handleReplacePosition(param, tagName);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reads "comName" and "repComName" as flattened component names ("package/class").
     * unflattenFromString returns null when the "/" is missing, which aborts the replace.
     */
    public final void handleReplaceFavoriteOrWidget(ReplaceParam param, int repItemType) {
        String currentComName = LauncherProvider.getAttributeValue(param.attrs,
                "comName");
        String replacedComName = LauncherProvider.getAttributeValue(param.attrs,
                "repComName");
        if (TextUtils.isEmpty(currentComName) || TextUtils.isEmpty(replacedComName)) {
            Logger.err("CloudLayoutManager replace favorite lack comName or repComName");
            return;
        }

        ComponentName currentCn = ComponentName.unflattenFromString(currentComName);
        ComponentName replacedCn = ComponentName.unflattenFromString(replacedComName);
        if (currentCn == null || replacedCn == null) {
            Logger.err("CloudLayoutManager replace favorite incorrect comName: " + currentComName
                    + " or repComName: " + replacedComName);
            return;
        }

        // A missing "repPos" defaults to "home". Other recognised values are "dock" and
        // "homeplus"; any other value falls through to a plain insert in the next overload.
        String repPos = LauncherProvider.getAttributeValue(param.attrs,
                "repPos");
        if (TextUtils.isEmpty(repPos)) {
            repPos = "home";
        }
        handleReplaceFavoriteOrWidget(param, repItemType, currentCn, replacedCn, repPos);
    }

    /**
     * Routes one replace by position kind. Unknown positions, and widgets aimed at the dock, skip
     * the lookup of the replaced item and go straight to handleReplaceItem with no target, which
     * appends the item.
     */
    public final void handleReplaceFavoriteOrWidget(ReplaceParam param, int repItemType,
                                               ComponentName currentCn,
                                               ComponentName replacedCn, String repPos) {
        Logger.info("CloudLayoutManager replace app, replacing: "
                + currentCn.flattenToShortString()
                + ", replaced: " + replacedCn.flattenToShortString() + ", replace pos: "
                + repPos + ", repItemType: " + repItemType);
        // If the replacing item is exist in database and the replace position is not home plus
        if (isItemExistInDb(param, currentCn, true, repItemType)
                && !"homeplus".equals(repPos)) {
            Logger.warn("CloudLayoutManager replacing item is already exist in database or it's right-screen replace");
            return;
        }

        // Get the replacing item's content values
        ContentValues currentItemValues = getItemContentValues(param, currentCn,
                repItemType, true);
        if (currentItemValues == null) {
            Logger.err("CloudLayoutManager can not get the content values for "
                    + "replacing app: " + currentCn.flattenToShortString());
            return;
        }

        if (!"home".equals(repPos)
                && !"dock".equals(repPos)
                && !"homeplus".equals(repPos)) {
            // If the replace position is not home ,dock or home plus screen, insert the replacing
            // item to last position
            Logger.err("CloudLayoutManager replace position is not home or dock or "
                    + "right-screen, add replacing item directly");
            handleReplaceItem(param, currentCn, currentItemValues, null, null);
            return;
        }

        if (repItemType == 2
                && !"home".equals(repPos)
                && !"homeplus".equals(repPos)) {
            // If replacing item is a widget and the replace position is not home , insert
            // the replacing item to last position
            Logger.warn("CloudLayoutManager replacing widget can not replace dock item, add "
                    + "replacing item directly");
            handleReplaceItem(param, currentCn, currentItemValues, null, null);
            return;
        }

        // Get replaced item content values by referred name
        if ("homeplus".equals(repPos)) {
            handleHomePlusReplace(param, currentCn, currentItemValues, replacedCn, repItemType);
        } else {
            handleHomeOrDockReplace(param, currentCn, currentItemValues, replacedCn, repPos);
        }
    }

    /**
     * Finds the replaced app by intent, either on the home screen or (for dock) in container -101.
     * When it is not found, the lookup is retried once with the component
     * CustUtils.getComponentByPkgName gives for the same package. If neither lookup matches, the
     * replacing item is appended.
     */
    public final void handleHomeOrDockReplace(ReplaceParam param, ComponentName currentCn,
                                         ContentValues currentItemValues, ComponentName replacedCn,
                                         String repPos) {
        // If the replaced item is not exist in home or dock, insert directly
        boolean isHomeReplace = "home".equals(repPos);
        ContentValues replacedItemValues = dbGetHomeOrDockItem(param, replacedCn, isHomeReplace);
        if (replacedItemValues == null) {
            ComponentName changedCn = CustUtils.getComponentByPkgName(
                    replacedCn.getPackageName());
            // A null or unchanged component means a retry would run the same query, so the append
            // happens straight away.
            if (changedCn == null || changedCn.equals(replacedCn)) {
                Logger.warn("CloudLayoutManager can not find the replaced app in "
                        + "database pos: " + repPos);
                handleReplaceItem(param, currentCn, currentItemValues, null, null);
                return;
            }

            Logger.info("CloudLayoutManager config replaced component invalid, changed to "
                    + "new component: " + changedCn.flattenToShortString());
            replacedCn = changedCn;
            replacedItemValues = dbGetHomeOrDockItem(param, replacedCn, isHomeReplace);
            if (replacedItemValues == null) {
                Logger.warn("CloudLayoutManager can not find the replaced app with "
                        + "new component in database");
                handleReplaceItem(param, currentCn, currentItemValues, null, null);
                return;
            }
        }

        handleReplaceItem(param, currentCn, currentItemValues, replacedCn, replacedItemValues);
    }

    /**
     * Three outcomes for a homeplus replace. If the replaced item is missing, the replacing item
     * is appended unless it already exists. If both exist, their cells are swapped. Otherwise the
     * replacing item takes the replaced item's cell.
     */
    public final void handleHomePlusReplace(ReplaceParam param, ComponentName currentCn,
                                       ContentValues currentItemValues,
                                       ComponentName replacedCn, int repItemType) {
        // If the replaced item is not exist in home plus screen, insert directly
        ContentValues replacedItemValues = dbGetHomePlusItem(param, replacedCn);
        // Checked before any database change here, so the later branches see whether the replacing
        // item was present at the start.
        boolean isCurrentItemExist = isItemExistInDb(param, currentCn, true, repItemType);
        if (replacedItemValues == null) {
            replacedItemValues = recheckHomePlusItem(param, replacedCn);
            // replacedCn is overwritten with the package's current component and may become null.
            // handleReplaceItem only uses it for the chrome test, which checks for null.
            replacedCn = CustUtils.getComponentByPkgName(replacedCn.getPackageName());
            if (replacedItemValues == null) {
                // If current comName item is not exist in database insert it by replace handle
                if (!isCurrentItemExist) {
                    handleReplaceItem(param, currentCn, currentItemValues, null, null);
                }
                return;
            }
        }

        // Swapping needs both rows on the homeplus screen. If the existing replacing item lives
        // elsewhere, both lookups return null and nothing changes.
        if (isCurrentItemExist) {
            ContentValues currentItem = dbGetHomePlusItem(param, currentCn);
            if (currentItem == null) {
                currentItem = recheckHomePlusItem(param, currentCn);
            }
            if (currentItem != null) {
                exchangePositionOfItems(param, currentItem, replacedItemValues);
            }
            return;
        }

        handleReplaceItem(param, currentCn, currentItemValues, replacedCn, replacedItemValues);
    }

    /**
     * Second lookup for an item whose configured component no longer matches its package's current
     * one. It returns null when the package has no component or the component is unchanged, which
     * avoids repeating the same query.
     */
    public final ContentValues recheckHomePlusItem(ReplaceParam param, ComponentName cn) {
        ComponentName changedCn = CustUtils.getComponentByPkgName(
                cn.getPackageName());
        if (changedCn != null && !changedCn.equals(cn)) {
            return dbGetHomePlusItem(param, changedCn);
        }

        return null;
    }

    /**
     * Swaps the cells of two rows by id. Both ContentValues are snapshots taken before the first
     * update, so the second update still uses the first row's original coordinates and the order
     * of the two updates does not matter.
     */
    public final void exchangePositionOfItems(ReplaceParam param, ContentValues firstItem,
                                         ContentValues secondItem) {
        if (firstItem == null || secondItem == null) {
            Logger.warn("CloudLayoutManager exchangePositionOfItems failed for nonexistent item "
                    + "of database.");
            return;
        }

        long firstItemId = firstItem.getAsLong("_id");
        long secondItemId = secondItem.getAsLong("_id");
        // The _id values come straight from the lookup rows. The -1 test rejects a sentinel id
        // before any update is written.
        if (firstItemId == -1 || secondItemId == -1) {
            Logger.warn("CloudLayoutManager exchangePositionOfItems failed for item id is invalid.");
            return;
        }

        // move the second item to the position of the first item
        ContentValues posValues = new ContentValues();
        posValues.put("container",
                firstItem.getAsString("container"));
        posValues.put("screen",
                firstItem.getAsString("screen"));
        posValues.put("cellX",
                firstItem.getAsString("cellX"));
        posValues.put("cellY",
                firstItem.getAsString("cellY"));
        DatabaseUtils.dbUpdateById(param.db, param.tableName, secondItemId, posValues);

        // move the first item to the position of the second item
        posValues = new ContentValues();
        posValues.put("container",
                secondItem.getAsString("container"));
        posValues.put("screen",
                secondItem.getAsString("screen"));
        posValues.put("cellX",
                secondItem.getAsString("cellX"));
        posValues.put("cellY",
                secondItem.getAsString("cellY"));
        DatabaseUtils.dbUpdateById(param.db, param.tableName, firstItemId, posValues);
    }

    /**
     * 交换replaced item与replacing item表项数据,替换原则如下：
     * 1.本地没有replaced item，存在tools文件夹，insert replacing item至文件夹前
     * 2.本地没有replaced item，不存在tools文件夹，insert replacing item至末尾
     * 3.exist replaced item，replaced item为chrome，不存在Google文件夹，insert replaced item至末尾
     * 4.exist replaced item，replaced item为chrome，Google文件夹非安装中的,insert replaced item至末尾
     * 5.exist replaced item，replaced item非chrome，交换replacing item与replaced item
     */
    public final void handleReplaceItem(ReplaceParam param, ComponentName currentCn,
                                   ContentValues currentItemValues,
                                   ComponentName replacedCn, ContentValues replacedItemValues) {
        // Queried once and used in both main branches. Null means no tools-titled folder on the
        // homeplus screen, and items then go to the last position.
        ContentValues toolsFolderValues = dbGetToolsFolderInfo(param);
        // Null replaced values mean there is no slot to take over, so only the replacing item is
        // placed: before the tools folder when possible, otherwise last. replacedCn is not used in
        // this branch.
        if (replacedItemValues == null) {
            // 1、Replaced item don't exist in local, exist replacing item insert to before tools folder
            if (toolsFolderValues != null) {
                Logger.dbg("CloudLayoutManager insert replacing item before tools folder or last pos");
                boolean result = LauncherCustProvider.dbInsertItemBeforeTools(param.db,
                        param.tableName, param.launcherType, currentItemValues, toolsFolderValues);
                // dbInsertItemBeforeTools reports failure through its return value. The
                // last-position insert then makes sure the item is still written.
                if (!result) {
                    LauncherCustProvider.dbInsertItemToLastPos(param.db, param.tableName, currentItemValues);
                }
            } else {
                Logger.dbg("CloudLayoutManager insert replacing item to last pos because "
                        + "tools folder is not exist or not on home plus screen");
                // 2、Replaced item don't exist in local, exist replacing item insert end
                LauncherCustProvider.dbInsertItemToLastPos(param.db, param.tableName, currentItemValues);
            }
            return;
        }

        // place the replacing item at the replaced item's location
        currentItemValues.put("container",
                replacedItemValues.getAsInteger("container"));
        currentItemValues.put("screen",
                replacedItemValues.getAsInteger("screen"));
        currentItemValues.put("cellX",
                replacedItemValues.getAsInteger("cellX"));
        currentItemValues.put("cellY",
                replacedItemValues.getAsInteger("cellY"));

        // Only the package name decides the chrome path. A null replacedCn, as in position
        // replaces of itemType 2 or 3 rows, always takes the non-chrome path.
        if (replacedCn != null && "com.android.chrome".equals(replacedCn.getPackageName())) {
            // 3、Replaced item exists and it's chrome, insert the chrome item to the second position in folder
            Logger.dbg("CloudLayoutManager move replaced item to folder second position");
            boolean result = insertChromeToGoogleFolder(param, replacedItemValues);
            if (!result) {
                LauncherCustProvider.dbInsertItemToLastPos(param.db, param.tableName, replacedItemValues);
            }
        } else {
            // 4、Replaced item exists and it's not chrome, insert to before tools folder
            if (toolsFolderValues != null) {
                Logger.dbg("CloudLayoutManager move replaced item before tools folder or last pos");
                boolean result = LauncherCustProvider.dbInsertItemBeforeTools(param.db, param.tableName,
                        param.launcherType, replacedItemValues, toolsFolderValues);
                if (!result) {
                    LauncherCustProvider.dbInsertItemToLastPos(param.db, param.tableName, replacedItemValues);
                }
            } else {
                // 5、 Replaced item exist and it's not chrome and tools folder don't exist, insert end directly
                Logger.dbg("CloudLayoutManager move replaced item to last position");
                LauncherCustProvider.dbInsertItemToLastPos(param.db, param.tableName, replacedItemValues);
            }
        }

        Logger.dbg("CloudLayoutManager insert replacing item to replaced item position");
        // Runs last, after the replaced item's values have been given to the folder or insertion
        // helpers. The replacing row is written with the coordinates copied above.
        DatabaseUtils.dbInsertAndCheck(param.db, param.tableName, null, currentItemValues);
    }

    /**
     * Puts a widget across the whole first row of the homeplus screen. It checks that the screen
     * has at least one row, builds the widget values, then pushes every existing item on that
     * screen down one row before inserting.
     */
    public final void handleInsertWidget(ReplaceParam param) {
        if (LauncherApplication.getActiveInstance() == null) {
            return;
        }

        String currentComName = LauncherProvider.getAttributeValue(param.attrs,
                "comName");
        if (TextUtils.isEmpty(currentComName)) {
            Logger.err("CloudLayoutManager insert widget lack comName");
            return;
        }

        ComponentName currentCn = ComponentName.unflattenFromString(currentComName);
        if (currentCn == null) {
            Logger.err("CloudLayoutManager insert widget incorrect comName: " + currentComName);
            return;
        }

        Logger.info("CloudLayoutManager insert widget to home plus screen first line: "
                + currentCn.flattenToShortString());

        // Requires at least one row on the homeplus screen. An empty or absent screen makes the
        // insert stop before any shifting.
        if (!dbIsExistHomePlusScreen(param)) {
            Logger.err("CloudLayoutManager insert widget there is no home plus one screen");
            return;
        }

        // Get the insert item's content values from widget provider
        ContentValues currentItemValues = getWidgetContentValues(param, currentCn);
        if (currentItemValues == null) {
            Logger.err("CloudLayoutManager insert widget is not exist: "
                    + currentCn.flattenToShortString());
            return;
        }

        // insert widget to home plus screen 1st line
        dbMoveHomePlusScreenItems(param);
        currentItemValues.put("container",
                -100);
        currentItemValues.put("screen", getHomePlusScreenId());
        currentItemValues.put("cellX", 0);
        currentItemValues.put("cellY", 0);
        // Spans the full grid width cached by init. spanY stays at the 1 set in
        // getWidgetContentValues.
        currentItemValues.put("spanX", mCellNumX);
        DatabaseUtils.dbInsertAndCheck(param.db, param.tableName, null, currentItemValues);
    }

    /**
     * insert item to homePlusScreen
     * insert_favorite，插入图标到桌面默认位置，如果当前位置有图标后移
     * insert_favorite_front，插入图标到指定位置的前玩，如果当前位置有图标后移
     * insert_favorite_behind，插入图标到指定位置的后玩，如果当前位置有图标后移
     * insert_shortcut，插入shortcut图标到桌面默认位置，如果当前位置有图标后移
     * insert_1x1widget，插入1x1的widget到桌面默认位置，如果当前位置有图标后移
     */
    public final void handleInsertIntoHomePlus(ReplaceParam param, int itemType, String tagName) {
        // Shared entry for insert_favorite, insert_favorite_front, insert_favorite_behind,
        // insert_shortcut and insert_1x1widget. The path depends on whether the component is
        // already in the table: an existing item is moved to the new spot, otherwise a fresh row
        // is inserted.
        String comNameValue = LauncherProvider.getAttributeValue(param.attrs,
                "comName");
        if (TextUtils.isEmpty(comNameValue)) {
            Logger.err("CloudLayoutManager handleInsertIntoHomePlus fail for lacking comName.");
            return;
        }

        ComponentName comName = ComponentName.unflattenFromString(comNameValue);
        if (comName == null) {
            Logger.err("CloudLayoutManager handleInsertIntoHomePlus fail for incorrect "
                    + "comName: " + comNameValue);
            return;
        }

        // For itemType 5 this is always false, so 1x1 widgets always take the not-exist path.
        boolean isItemExist = isItemExistInDb(param, comName,
                true, itemType);
        if (isItemExist) {
            insertFavoriteWhenExist(param, comName, tagName);
        } else {
            insertFavoriteWhenNotExist(param, comName, itemType, tagName);
        }
    }

    /**
     * 不存在待插入图标时,进行插入时处理
     */
    public final void insertFavoriteWhenNotExist(ReplaceParam param, ComponentName comName,
                                            int itemType, String tagName) {
        // Get the insert item's content values
        ContentValues insertValues = getItemContentValues(param, comName,
                itemType, true);
        if (insertValues == null) {
            Logger.err("CloudLayoutManager insertFavoriteWhenNotExist fail for invalid insertValues.");
            return;
        }

        // 获取绝对位置信息
        int insertValue = getFinalInsertPosition(param, tagName, false);
        GridCellIndex gridCellIndex = valueToGridCellIndex(insertValue);
        String screen = String.valueOf(gridCellIndex.getScreenIndex());
        String cellX = String.valueOf(gridCellIndex.getCellX());
        String cellY = String.valueOf(gridCellIndex.getCellY());
        // 插入位置无效或者不在home plus屏上时，直接插入至桌面末尾
        if (!isPositionValid(param, screen, cellX, cellY)
                || !screen.equals(String.valueOf(getHomePlusScreenId()))) {
            Logger.warn("CloudLayoutManager insertFavoriteWhenNotExist add the insert item at"
                    + " the last of desktop.");
            addItemToLastOfDesktop(param, insertValues);
            return;
        }

        // 在插入至未被占用的坐标位置，直接插入不需要移动图标，否则需要将该位置及之后的图标后移
        OccupiedItemInfo currentItemValues = LauncherCustProvider.dbGetItemInfoByPosition(
                new DatabaseInfo(param.db, param.tableName),
                String.valueOf(-100), screen, cellX, cellY);
        if (currentItemValues != null) {
            // Shifts items from linear position insertValue onwards by one slot, so the target
            // cell is free before insertItemInDesktop writes there.
            boolean isMoveResult = LauncherCustProvider.dbMoveBackWardsFromHome(param.db,
                    param.tableName, insertValue, param.launcherType);
            if (!isMoveResult) {
                Logger.err("CloudLayoutManager insertFavoriteWhenNotExist fail for "
                        + "dbMoveBackWardsFromHome is failed.");
                addItemToLastOfDesktop(param, insertValues);
                return;
            }
        }

        insertItemInDesktop(param, insertValues, screen, cellX, cellY);
    }

    /**
     * 存在待插入图标时,进行插入时处理
     */
    public final void insertFavoriteWhenExist(ReplaceParam param, ComponentName comName, String tagName) {
        ContentValues currentItemValues = dbGetHomePlusItem(param, comName);
        if (currentItemValues == null) {
            currentItemValues = recheckHomePlusItem(param, comName);
            if (currentItemValues == null) {
                Logger.err("CloudLayoutManager insertFavoriteWhenExist the insert item is not on "
                        + "home-plus screen, skip it.");
                return;
            }
        }

        // Validated before the delete, so a bad configured position or a missing reference leaves
        // the existing icon where it is.
        if (!isAllowInsertWhenExist(param, tagName)) {
            Logger.err("CloudLayoutManager insertFavoriteWhenExist the insert item is not "
                    + "allowed to be inserted, skip it.");
            return;
        }

        // 为了更新数据库，保证位置信息正确，删除时需要保存原始的位置信息即screen/cellX/cellY
        String screen = currentItemValues.getAsString("screen");
        String cellX = currentItemValues.getAsString("cellX");
        String cellY = currentItemValues.getAsString("cellY");
        // 删除被插入图标，备份好被插入图标之后的位置信息
        boolean deleteResult = dbDeleteItemByPosition(param, currentItemValues);
        if (!deleteResult) {
            Logger.err("CloudLayoutManager insertFavoriteWhenExist fail for the "
                    + "insert item is delete failed.");
            return;
        }

        // 不论后续走哪条流程，都需要对被插入图标之后的图标进行移位
        int originalValue = transformPosition(screen, cellX, cellY);
        // These are fresh values with a newly generated _id, built as type 4 for insert_shortcut
        // and type 3 otherwise. The icon that gets re-inserted is a new row, not the deleted one.
        ContentValues insertValues = getFavoriteContentValues(param, comName,
                "insert_shortcut".equals(tagName) ? 4 : 3, true);
        boolean isMoveResult = LauncherCustProvider.dbMoveForwardsFromHome(param.db,
                param.tableName, originalValue, param.launcherType);
        // 如果移位失败，回滚被插入图标的删除动作，添加原位置
        if (!isMoveResult) {
            Logger.err("CloudLayoutManager insertFavoriteWhenExist keep the insert item in the "
                    + "original location when dbMoveForwardsFromHome is failed.");
            insertItemInDesktop(param, insertValues, screen, cellX, cellY);
            return;
        }

        // 获取当前配置中的要插入被插入图标绝对位置信息，该位置上的被挪动用来插入Insert item
        int insertValue = getFinalInsertPosition(param, tagName, true);
        if (insertValue == -1) {
            Logger.err("CloudLayoutManager insertFavoriteWhenExist the configured "
                    + "referenceComName is incorrect.");
            return;
        }
        GridCellIndex gridCellIndex = valueToGridCellIndex(insertValue);
        String newScreen = String.valueOf(gridCellIndex.getScreenIndex());
        String newCellx = String.valueOf(gridCellIndex.getCellX());
        String newCelly = String.valueOf(gridCellIndex.getCellY());
        isMoveResult = LauncherCustProvider.dbMoveBackWardsFromHome(param.db,
                param.tableName, insertValue, param.launcherType);
        if (!isMoveResult) {
            Logger.err("CloudLayoutManager insertFavoriteWhenExist fail for "
                    + "dbMoveBackWardsFromHome is failed.");

            addItemToLastOfDesktop(param, insertValues);
            return;
        }
        insertItemInDesktop(param, insertValues, newScreen, newCellx, newCelly);
    }

    /**
     * Reads the absolute "screen", "x" and "y" attributes and turns them into the linear index. No
     * range check is done here; callers check with isPositionValid.
     */
    public final int getAbsoluteInsertPosition(ReplaceParam param) {
        String screenValue = LauncherProvider.getAttributeValue(param.attrs,
                "screen");
        String cellXValue = LauncherProvider.getAttributeValue(param.attrs,
                "x");
        String cellYValue = LauncherProvider.getAttributeValue(param.attrs,
                "y");
        return transformPosition(screenValue, cellXValue, cellYValue);
    }

    /**
     * "referenceComName" takes precedence. "referenceFolder" is only read when no component is
     * configured and is matched as a title substring on the homeplus screen. With neither
     * attribute set the result is null.
     */
    public final ContentValues getReferenceContentValues(ReplaceParam param) {
        String referenceComName = LauncherProvider.getAttributeValue(param.attrs,
                "referenceComName");
        ContentValues referenceContentValues;
        if (!TextUtils.isEmpty(referenceComName)) {
            referenceContentValues = getReferenceContentValues(param, referenceComName);
        } else {
            String referencedFolder = LauncherProvider.getAttributeValue(param.attrs,
                    "referenceFolder");
            if (!TextUtils.isEmpty(referencedFolder)) {
                referenceContentValues = dbGetHomePlusItem(param, referencedFolder);
            } else {
                Logger.warn("CloudLayoutManager No referenced folder or component is configured.");
                return null;
            }
        }

        return referenceContentValues;
    }

    /**
     * Resolves a reference component to its homeplus row, retrying with the package's current
     * component. Null means no usable reference, which callers treat as failure.
     */
    public final ContentValues getReferenceContentValues(ReplaceParam param, String referenceComName) {
        ComponentName referenceCn = ComponentName.unflattenFromString(referenceComName);
        if (referenceCn == null) {
            Logger.err("CloudLayoutManager getReferenceContentValues fail for incorrect "
                    + "referenceComName: " + referenceComName);
            return null;
        }

        ContentValues referenceContentValues = dbGetHomePlusItem(param, referenceCn);
        if (referenceContentValues == null) {
            referenceContentValues = recheckHomePlusItem(param, referenceCn);
            if (referenceContentValues == null) {
                Logger.err("CloudLayoutManager getReferenceContentValues the reference item "
                        + "is not on home-plus screen, skip it.");
                return null;
            }
        }

        return referenceContentValues;
    }

    /**
     * Returns the linear index at which to insert, or -1 when there is no usable reference.
     * Absolute tags return the configured cell. Relative tags start from the reference cell: front
     * keeps that index, so the reference is pushed back, while behind and any other tag add one.
     */
    public final int getFinalInsertPosition(ReplaceParam param, String tagName, boolean isNeedCheckPos) {
        // 插入位置为配置的绝对位置，不需要从数据库中读取
        if ("insert_favorite".equals(tagName) ||
                "insert_1x1widget".equals(tagName) ||
                "insert_shortcut".equals(tagName)) {
            return getAbsoluteInsertPosition(param);
        }

        // 根据相对位置被插入图标信息，计算得到最终的绝对被插入图标的位置信息
        ContentValues referenceItemValues = getReferenceContentValues(param);
        if (referenceItemValues == null) {
            return -1;
        }

        // 待插入图标不存在时，判断参考图标是否在home plus屏的最后一个位置上
        if (!isNeedCheckPos
                && isLastIconOnHomePlus(referenceItemValues)
                && "insert_favorite_behind".equals(tagName)) {
            Logger.err("CloudLayoutManager getFinalInsertPosition the reference item is the last "
                    + "item on home-plus screen and belongs to insert_favorite_behind.");
            return -1;
        }
        String containerId = referenceItemValues.getAsString("screen");
        String targetCellX = referenceItemValues.getAsString("cellX");
        String targetCellY = referenceItemValues.getAsString("cellY");
        // Example with a 4x5 grid: reference at screen 1, cellX 3, cellY 0 gives 1*20 + 0*4 + 3 =
        // 23. Behind gives 24, which maps to screen 1, cellX 0, cellY 1 (the start of the next
        // row).
        int insertValue = transformPosition(containerId, targetCellX, targetCellY);
        // 根据配置标签要求的相对位置，最终计算出要插入被插入图标的绝对位置信息
        if (!"insert_favorite_front".equals(tagName)) {
            insertValue++;
        }
        return insertValue;
    }


    /**
     * Pre-check for moving an existing item. Absolute tags need a valid configured cell on the
     * homeplus screen; relative tags only need the reference to resolve.
     */
    public final boolean isAllowInsertWhenExist(ReplaceParam param, String tagName) {
        // insert item 配置不当时
        if ("insert_favorite".equals(tagName) ||
                "insert_1x1widget".equals(tagName) ||
                "insert_shortcut".equals(tagName)) {
            String screenValue = LauncherProvider.getAttributeValue(param.attrs,
                    "screen");
            String cellXValue = LauncherProvider.getAttributeValue(param.attrs,
                    "x");
            String cellYValue = LauncherProvider.getAttributeValue(param.attrs,
                    "y");
            // isPositionValid returns false for an empty screen value, so the equals call after
            // the || never runs on null.
            if (!isPositionValid(param, screenValue, cellXValue, cellYValue)
                    || !screenValue.equals(String.valueOf(getHomePlusScreenId()))) {
                Logger.err("CloudLayoutManager isAllowInsertWhenExist the configured "
                        + "position is invalid, skip it.");
                return false;
            }
        } else {
            ContentValues referenceItemValues = getReferenceContentValues(param);
            if (referenceItemValues == null) {
                return false;
            }
        }

        return true;
    }

    /**
     * getDesktopLastPos is expected to return screen, cellX and cellY in that order. Any other
     * length means no end position was found, and the item is dropped.
     */
    public final void addItemToLastOfDesktop(ReplaceParam param, ContentValues insertValues) {
        String[] lastPos = LauncherCustProvider.getDesktopLastPos(param.db, param.tableName);
        if (lastPos.length != 3) {
            Logger.warn("CloudLayoutManager addItemToLastOfDesktop fail because the "
                    + "last position is not exist.");
            return;
        }

        insertItemInDesktop(param, insertValues, lastPos[0], lastPos[1], lastPos[2]);
    }

    /**
     * Overwrites only the position and sets container -100. Every other column, including _id,
     * comes from insertValues. Null values, for example from a failed getFavoriteContentValues,
     * end the call without writing.
     */
    public final void insertItemInDesktop(ReplaceParam param, ContentValues insertValues,
                                     String screen, String cellX, String cellY) {
        if (insertValues == null || param == null) {
            return;
        }

        insertValues.put("screen", screen);
        insertValues.put("cellX", cellX);
        insertValues.put("cellY", cellY);
        insertValues.put("container",
                -100);
        DatabaseUtils.dbInsertAndCheck(param.db, param.tableName, null, insertValues);
    }

    /**
     * Maps the plain tag names to the replace type codes 0, 1 and 2. Other tags are only logged.
     */
    public final void handleReplacePosition(ReplaceParam param, String tagName) {
        if ("favorite".equals(tagName)) {
            handleReplacePosition(param, 0);
        } else if ("shortcut".equals(tagName)) {
            handleReplacePosition(param, 1);
        } else if ("appwidget".equals(tagName)) {
            handleReplacePosition(param, 2);
        } else {
            Logger.warn("CloudLayoutManager not support replace position for the tag: "
                    + tagName);
        }
    }

    /**
     * Replace by cell uses "packageName" and "className" rather than a flattened name. The
     * configured cell must be valid before anything is looked up.
     */
    public final void handleReplacePosition(ReplaceParam param, int repItemType) {
        String currentPackage = LauncherProvider.getAttributeValue(param.attrs,
                "packageName");
        String currentClass = LauncherProvider.getAttributeValue(param.attrs,
                "className");
        String screenValue = LauncherProvider.getAttributeValue(param.attrs,
                "screen");
        String cellXValue = LauncherProvider.getAttributeValue(param.attrs,
                "x");
        String cellYValue = LauncherProvider.getAttributeValue(param.attrs,
                "y");
        if (TextUtils.isEmpty(currentPackage)
                || TextUtils.isEmpty(currentClass)
                || !isPositionValid(param, screenValue, cellXValue, cellYValue)) {
            Logger.err("CloudLayoutManager replace position replace item lack param"
                    + " or configured position is invalid.");
            return;
        }

        ComponentName currentCn = new ComponentName(currentPackage, currentClass);
        Logger.info("CloudLayoutManager replace position, replacing item: "
                + currentCn.flattenToShortString() + ", repItemType: " + repItemType);
        // If the replacing item is exist in database, skip it
        boolean isItemExist = isItemExistInDb(param, currentCn, false, repItemType);
        if (isItemExist) {
            Logger.warn("CloudLayoutManager replace position replace favorite is already"
                    + " exist in database: " + currentCn.flattenToShortString());
            return;
        }

        String[] replacePosition = new String[]{screenValue, cellXValue, cellYValue};
        Logger.dbg("CloudLayoutManager replace position, replace pos: " + "(" + screenValue + ", "
                + cellXValue + ", " + cellYValue + ")");
        handleReplacePosition(param, currentCn, replacePosition, repItemType);
    }

    /**
     * Three outcomes. A 1x1 item at the cell is replaced through handleReplaceItem. A cell covered
     * by something else, or an unreadable one, makes the replacing item be appended. A free cell
     * receives the replacing item directly.
     */
    public final void handleReplacePosition(ReplaceParam param, ComponentName currentCn,
                                       String[] replacePosition, int repItemType) {
        // Get the replacing item's content values
        ContentValues currentItemValues = getItemContentValues(param, currentCn,
                repItemType, false);
        if (currentItemValues == null) {
            Logger.err("CloudLayoutManager can not get the content values for replacing item: "
                    + currentCn.flattenToShortString());
            return;
        }

        // Query the replaced item in database by position
        ContentValues replacedItemValues = dbGetDesktopItemByPosition(param, replacePosition);
        // Defaults to 0 when no row was found, which keeps this line safe before the null check
        // below.
        int itemType = CustUtils.getAsInteger(replacedItemValues,
                "itemType", 0);
        ComponentName replacedCn = null;
        if (replacedItemValues != null) {
            // For rows with itemType 2 or 3 no component is taken from the intent. replacedCn
            // stays null, so the chrome branch of handleReplaceItem cannot apply to them.
            if (itemType == 2
                    || itemType == 3) {
                Logger.dbg("CloudLayoutManager replace position the replaced title: "
                        + replacedItemValues.getAsString("title"));
            } else {
                String intentValue = replacedItemValues.getAsString(
                        "intent");
                Intent replacedIntent = CustUtils.getIntentFromUri(intentValue);
                if (replacedIntent != null) {
                    replacedCn = replacedIntent.getComponent();
                }
                Logger.dbg("CloudLayoutManager replace position the replaced item: " + intentValue);
            }

            handleReplaceItem(param, currentCn, currentItemValues, replacedCn, replacedItemValues);
        } else {
            // If widget is exist on home, don't add the replacing item directly
            if (isIconExistOnDesktopScreen(param, replacePosition)) {
                Logger.warn("CloudLayoutManager exist widget in the replacing specify position on "
                        + "home or some error happen");
                handleReplaceItem(param, currentCn, currentItemValues, replacedCn, replacedItemValues);
            } else {
                currentItemValues.put("container",
                        -100);
                currentItemValues.put("screen", replacePosition[0]);
                currentItemValues.put("cellX", replacePosition[1]);
                currentItemValues.put("cellY", replacePosition[2]);
                Logger.dbg("CloudLayoutManager replace position, no icon on replace pos, add "
                        + "replacing item directly");
                DatabaseUtils.dbInsertAndCheck(param.db, param.tableName, null, currentItemValues);
            }
        }
    }

    /**
     * Widget type codes 2 and 5 use the widget builder; every other code builds an app or shortcut
     * row. A non-null result already carries a newly generated _id.
     */
    public final ContentValues getItemContentValues(ReplaceParam param, ComponentName comName,
                                               int repItemType, boolean isTranslateTitle) {
        ContentValues contentValues;
        if (repItemType == 2
                || repItemType == 5) {
            contentValues = getWidgetContentValues(param, comName);
        } else {
            contentValues = getFavoriteContentValues(param, comName,
                    repItemType, isTranslateTitle);
        }
        if (contentValues != null) {
            Logger.dbg("CloudLayoutManager item values: " + contentValues.toString());
        }

        return contentValues;
    }

    /**
     * Builds a new 1x1 row for an activity. The title comes from GetOemName, and the intent from
     * getReplaceItemIntent. The icon and itemType depend on the branch: a shortcut attribute or
     * shortcut type writes itemType 1 with a bitmap, the two shared-layout cases store a bitmap
     * through SharedLayoutManager, and all other cases write itemType 0.
     */
    public final ContentValues getFavoriteContentValues(ReplaceParam param, ComponentName comName,
                                                   int repItemType, boolean isTranslateTitle) {
        Context launcherContext = LauncherApplication.getActiveInstance();
        if (launcherContext == null) {
            return null;
        }

        PackageManager pm = launcherContext.getPackageManager();
        LauncherProvider lp = CustUtils.getLauncherProvider();
        if (pm == null || lp == null) {
            return null;
        }

        // Codes 1 and 4 (replace_shortcut and insert_shortcut) are treated as shortcuts both for
        // the activity lookup and for the drawer-style row.
        boolean isShortcut = repItemType == 1
                || repItemType == 4;
        ActivityInfo componentInfo = CustUtils.getPackageActivityInfo(comName, isShortcut);
        if (componentInfo == null) {
            Logger.err("CloudLayoutManager unable to find the component: "
                    + comName.flattenToShortString());
            return null;
        }
        ContentValues contentValues = new ContentValues();
        // Each call takes a new id, so building values for an item that is then dropped still uses
        // up an id.
        long appId = lp.generateNewId(param.launcherType);
        contentValues.put("_id", appId);
        contentValues.put("container",
                -100);
        contentValues.put("spanX", 1);
        contentValues.put("spanY", 1);
        contentValues.put("title", GetOemName.getOemName(componentInfo, pm));
        Intent replaceItemIntent = getReplaceItemIntent(param, comName,
                isTranslateTitle, repItemType);
        if ("true".equals(LauncherProvider.getAttributeValue(param.attrs,
                "shortcut")) || isShortcut) {
            addDrawerParam(param.attrs, contentValues, componentInfo, pm);
        } else if (isTranslateTitle && param.launcherType == 4) {
            // save bitmap to database
            SharedLayoutManager.saveDrawerLauncherIconToDb(pm, contentValues,
                    componentInfo, replaceItemIntent);
        } else if (SharedLayoutManager.isShareLayoutConfig(
                launcherContext, param.launcherType)) {
            // save bitmap to database
            SharedLayoutManager.saveDrawerLauncherIconToDb(pm, contentValues,
                    componentInfo, replaceItemIntent);
        } else {
            contentValues.put("itemType",
                    0);
        }
        // Written in every branch, after the icon handling, as Intent.toUri(0).
        contentValues.put("intent", replaceItemIntent.toUri(0));
        return contentValues;
    }

    /**
     * Marks the row as itemType 1. An icon bitmap is stored only when the application icon is a
     * BitmapDrawable; other drawables leave no bitmap. iconType defaults to 1 and is 0 only when
     * the "icontype" attribute is exactly "0".
     */
    public final void addDrawerParam(AttributeSet attrs, ContentValues contentValues,
                                ActivityInfo componentInfo, PackageManager pm) {
        contentValues.put("itemType",
                1);
        Drawable icon = pm.getApplicationIcon(componentInfo.applicationInfo);
        if (icon instanceof BitmapDrawable) {
            Bitmap iconBitmap = ((BitmapDrawable) icon).getBitmap();
            Logger.info("CloudLayoutManager ", "addDrawerParam writeBitmap " + componentInfo);
            ItemInfo.writeBitmap(contentValues, iconBitmap);
        }

        String iconType = LauncherProvider.getAttributeValue(attrs, "icontype");
        contentValues.put("iconType", 1);
        // icontype 配置为0时使用 iconType 0
        if (iconType != null && iconType.equals(String.valueOf(0))) {
            contentValues.put("iconType", 0);
        }
    }

    /**
     * Builds a widget row for a receiver component. If the component is not found, the package is
     * mapped through currentToCanonicalPackageNames and tried once more; if both fail the result
     * is null. init must have set both widget hosts beforehand.
     */
    public final ContentValues getWidgetContentValues(ReplaceParam param, ComponentName comName) {
        Context launcherContext = LauncherApplication.getActiveInstance();
        LauncherProvider lp = CustUtils.getLauncherProvider();
        if (launcherContext == null || lp == null || mUnihomeAppWidgetHost == null
                || mDrawerAppWidgetHost == null) {
            return null;
        }

        ComponentName finalCn;
        String packageName = comName.getPackageName();
        boolean componentExist = true;
        PackageManager pm = launcherContext.getPackageManager();
        try {
            // Check whether the current component is valid
            LauncherPackageManager.getReceiverInfo(comName, pm, 0);
            finalCn = comName;
        } catch (PackageManager.NameNotFoundException e) {
            // Query whether migration has occurred based on the current component
            String[] canonicalStrArr = pm.currentToCanonicalPackageNames(new String[]{packageName});
            // currentToCanonicalPackageNames returns one entry per input name, so index 0 is the
            // mapped name for the single package passed in.
            ComponentName canonicalCn = new ComponentName(canonicalStrArr[0],
                    comName.getClassName());

            finalCn = canonicalCn;
            try {
                // If migration is present, verify whether the current component is valid
                LauncherPackageManager.getReceiverInfo(canonicalCn, pm, 0);
            } catch (PackageManager.NameNotFoundException e1) {
                componentExist = false;
            }
        }

        if (!componentExist) {
            return null;
        }

        ContentValues contentValues = new ContentValues();
        long widgetId = lp.generateNewId(param.launcherType);
        contentValues.put("_id", widgetId);
        contentValues.put("container",
                -100);
        contentValues.put("itemType",
                4);
        contentValues.put("spanX", 1);
        contentValues.put("spanY", 1);
        contentValues.put("intent",
                LauncherCustProvider.getAppWidgetIntent(finalCn).toUri(0));

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(launcherContext);
        // Stays -1 while the current user is locked. In that case no host id is allocated and no
        // binding is tried, yet the row is still built with appWidgetId -1.
        int appWidgetId = -1;
        boolean isCurrentUserUnlock = TranslateLauncherDatabases.isCurrentUserUnlock(launcherContext);
        if (isCurrentUserUnlock) {
            // Launcher type 4 allocates from the drawer host; every other type uses the unihome
            // host.
            if (param.launcherType == 4) {
                appWidgetId = mDrawerAppWidgetHost.allocateAppWidgetId();
            } else {
                appWidgetId = mUnihomeAppWidgetHost.allocateAppWidgetId();
            }
        }
        contentValues.put("appWidgetId", appWidgetId);
        Logger.info("CloudLayoutManager getWidgetContentValues, userUnlock = " + isCurrentUserUnlock
                + ", appWidgetId = " + appWidgetId + ", cn = " + finalCn);
        if (isCurrentUserUnlock) {
            // The boolean result of the bind is not checked, so the row keeps the allocated id
            // either way.
            appWidgetManager.bindAppWidgetIdIfAllowed(appWidgetId, finalCn);
        }
        return contentValues;
    }

    /**
     * Puts the given values into the folder titled "Google++++" at index 1, the second slot. It
     * returns false when the folder cache is missing, the item id is negative, or the folder or
     * its cached children cannot be found; handleReplaceItem then appends the item.
     */
    public final boolean insertChromeToGoogleFolder(ReplaceParam param, ContentValues currentItemValues) {
        if (mFolderItems == null) {
            Logger.err("CloudLayoutManager insertChromeToFolder folder item list is null");
            return false;
        }

        long id = CustUtils.getAsLong(currentItemValues, "_id", -1L);
        if (id < 0) {
            Logger.err("CloudLayoutManager insertChromeToFolder chrome app id is invalid");
            return false;
        }

        long folderId = DatabaseUtils.dbGetIdByFolderTitle(param.db, param.tableName,
                "Google++++");
        // The children come from the map cached by init, keyed by the folder id found in the
        // database. A folder missing from that map counts as not found.
        List<Long> toolsItems = mFolderItems.get(folderId);
        if (folderId < 0 || toolsItems == null) {
            Logger.err("CloudLayoutManager insertChromeToFolder can not get folder "
                    + "items: " + folderId);
            return false;
        }

        DatabaseInfo databaseInfo = new DatabaseInfo(param.db, param.tableName);
        // insert to second position
        return LauncherCustProvider.dbInsertItemToFolder(databaseInfo,
                currentItemValues, folderId, toolsItems, 1);
    }

    public final ContentValues dbGetToolsFolderInfo(ReplaceParam param) {
        long homePlusScreenId = getHomePlusScreenId();
        ContentValues folderContentValues = null;
        Cursor cursor = null;
        try {
            cursor = param.db.query(param.tableName,
                    new String[]{"_id",
                            "screen",
                            "cellX",
                            "cellY"},
                    "title like ? and container = ? and screen = ?",
                    new String[]{"@string/folder_tools++++%",
                            String.valueOf(-100),
                            String.valueOf(homePlusScreenId)},
                    null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                folderContentValues = LauncherProvider.cursorToContentValues(cursor);
            }
        } catch (SQLException e) {
            Logger.err("CloudLayoutManager dbIsToolsExistAndInHomePlusScreen Query failed.");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return folderContentValues;
    }

    /**
     * True when at least one container -100 row uses the homeplus screen id. A failed query counts
     * as no screen.
     */
    public final boolean dbIsExistHomePlusScreen(ReplaceParam param) {
        long homePlusScreenId = getHomePlusScreenId();
        Cursor cursor = null;
        try {
            cursor = param.db.query(param.tableName,
                    new String[]{"COUNT(_ID)"},
                    "container = ? and screen = ?",
                    new String[]{String.valueOf(-100),
                            String.valueOf(homePlusScreenId)},
                    null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                return cursor.getLong(0) > 0;
            }
        } catch (SQLException e) {
            Logger.err("CloudLayoutManager dbIsExistHomePlusScreen Query failed.");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return false;
    }

    /**
     * Runs "cellY = cellY + 1" for every container -100 row on the homeplus screen, then calls
     * LauncherCustProvider.dbMoveOutOfScreenRangeItems for that screen to handle rows pushed
     * beyond the grid. An SQLException from either step is only logged.
     */
    public final void dbMoveHomePlusScreenItems(ReplaceParam param) {
        long homePlusScreenId = getHomePlusScreenId();
        StringBuilder sbUpdateSql = new StringBuilder();
        sbUpdateSql.append("update ").append(param.tableName);
        sbUpdateSql.append(" set ").append("cellY").append(" = ")
                .append("cellY").append(" + ")
                .append(1);
        sbUpdateSql.append(" where ").append("container").append(" = ")
                .append(-100);
        sbUpdateSql.append(" and ").append("screen").append(" = ")
                .append(homePlusScreenId);
        try {
            param.db.execSQL(sbUpdateSql.toString());
            LauncherCustProvider.dbMoveOutOfScreenRangeItems(param.db, param.tableName,
                    param.launcherType, String.valueOf(homePlusScreenId));
        } catch (SQLException e) {
            Logger.err("CloudLayoutManager dbMoveHomePlusScreenItems Query failed.");
        }
    }

    /**
     * Deletes by exact container, screen and cell. Any row sharing that cell is removed too.
     * Returns true only when at least one row was deleted; an SQLiteException counts as failure.
     */
    public final boolean dbDeleteItemByPosition(ReplaceParam param, ContentValues currentItemValues) {
        String container = currentItemValues.getAsString("container");
        String screen = currentItemValues.getAsString("screen");
        String cellX = currentItemValues.getAsString("cellX");
        String cellY = currentItemValues.getAsString("cellY");
        long deleteCount = 0;
        try {
            deleteCount = param.db.delete(param.tableName,
                    "container = ? and screen = ? and cellX = ? and cellY = ?",
                    new String[]{container, screen, cellX, cellY});
        } catch (SQLiteException e) {
            Logger.err("CloudLayoutManager dbDeleteItemByPosition meets some exception, please check.");
        }
        return deleteCount > 0;
    }

    public final ContentValues dbGetDesktopItemByPosition(ReplaceParam param, String[] replacePosition) {
        ContentValues itemNode = null;
        Cursor cursor = null;
        try {
            int homeScreenIndex = CustUtils.getHomeScreenIndex();
            cursor = param.db.query(param.tableName,
                    PROJECT_ITEM_POS_AND_INFO,
                    "container = ? and screen = ? and cellX = ? and cellY = ? and spanX = ? and spanY = ?",
                    new String[]{String.valueOf(-100),
                            replacePosition[0], replacePosition[1], replacePosition[2],
                            String.valueOf(1),
                            String.valueOf(1)}
                    , null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                itemNode = LauncherProvider.cursorToContentValues(cursor);
            }
        } catch (SQLException e) {
            Logger.err("CloudLayoutManager dbGetIdByPosition Query failed.");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return itemNode;
    }

    /**
     * Matches the component's short flattened name as a substring of the intent. Home rows must
     * also be on screen getHomeScreenIndex(); dock rows only need container -101. Only the first
     * matching row is returned.
     */
    public final ContentValues dbGetHomeOrDockItem(ReplaceParam param,
                                              ComponentName comName, boolean isHome) {
        ContentValues itemNode = null;
        Cursor cursor = null;
        try {
            if (isHome) {
                long homeScreenIndex = CustUtils.getHomeScreenIndex();
                cursor = param.db.query(param.tableName,
                        PROJECT_ITEM_POSITION,
                        "intent like ? and container = ? and screen = ?",
                        new String[]{"%" + comName.flattenToShortString()
                                + "%",
                                String.valueOf(-100),
                                String.valueOf(homeScreenIndex)},
                        null, null, null);
            } else {
                cursor = param.db.query(param.tableName,
                        PROJECT_ITEM_POSITION,
                        "intent like ? and container = ?",
                        new String[]{"%" + comName.flattenToShortString()
                                + "%",
                                String.valueOf(-101)},
                        null, null, null);
            }

            if (cursor != null && cursor.moveToNext()) {
                itemNode = LauncherProvider.cursorToContentValues(cursor);
            }
        } catch (SQLException e) {
            Logger.err("CloudLayoutManager dbGetHomeOrDockApp Query failed.");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return itemNode;
    }

    /**
     * Finds the first row on the homeplus screen whose intent contains the short flattened
     * component name. LIKE matching is a substring match, and in SQLite it ignores ASCII case.
     */
    public final ContentValues dbGetHomePlusItem(ReplaceParam param, ComponentName cn) {
        long homePlusScreenId = getHomePlusScreenId();
        return dbGetItem(param,
                "intent like ? and container = ? and screen = ?",
                new String[]{"%" + cn.flattenToShortString()
                        + "%",
                        String.valueOf(-100),
                        String.valueOf(homePlusScreenId)});
    }

    /**
     * Title overload used for referenced folders: the first homeplus row whose title contains the
     * given text.
     */
    public final ContentValues dbGetHomePlusItem(ReplaceParam param, String title) {
        long homePlusScreenId = getHomePlusScreenId();
        return dbGetItem(param,
                "title like ? and container = ? and screen = ?",
                new String[]{"%" + title
                        + "%",
                        String.valueOf(-100),
                        String.valueOf(homePlusScreenId)});
    }

    /**
     * Returns only the PROJECT_ITEM_POSITION columns of the first row, or null when there is no
     * row or the query throws. try-with-resources closes the cursor on every path.
     */
    public final ContentValues dbGetItem(ReplaceParam param, String selection, String[] selectionArgs) {
        ContentValues itemNode = null;
        try (Cursor cursor = param.db.query(param.tableName, PROJECT_ITEM_POSITION,
                selection, selectionArgs, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                itemNode = LauncherProvider.cursorToContentValues(cursor);
            }
        } catch (SQLException e) {
            Logger.err("CloudLayoutManager dbGetItem Query failed.");
        }
        return itemNode;
    }

    /**
     * The screen must parse to a value between 0 and the table's largest screen id. The cells must
     * lie inside the ModelWriter grid. Unparsable cell text falls back to count + 1 and unparsable
     * screen text to -1, so both fail. Example with a 4x5 grid: x "4" fails because 4 is not less
     * than 4.
     */
    public final boolean isPositionValid(ReplaceParam param, String screenValue,
                                    String cellXValue, String cellYValue) {
        if (TextUtils.isEmpty(screenValue) || TextUtils.isEmpty(cellXValue)
                || TextUtils.isEmpty(cellYValue)) {
            Logger.err("CloudLayoutManager The configured position are invalid, "
                    + "please check.");
            return false;
        }

        long screenIndex = DataProcessUtil.string2Long(screenValue, -1);
        long maxScreenValue = DatabaseUtils.dbGetMaxScreenId(param.db, param.tableName);
        boolean isScreenValid = (screenIndex >= 0) && (screenIndex <= maxScreenValue);

        int cellNumX = ModelWriter.getCellCountX();
        int cellNumY = ModelWriter.getCellCountY();
        int cellXIndex = DataProcessUtil.string2Int(cellXValue, cellNumX + 1);
        int cellYIndex = DataProcessUtil.string2Int(cellYValue, cellNumY + 1);
        boolean isCellValid = isScreenValid && (cellXIndex >= 0) && (cellXIndex < cellNumX)
                && (cellYIndex >= 0) && (cellYIndex < cellNumY);
        return isScreenValid && isCellValid;
    }

    /**
     * Row-major linear index across screens; valueToGridCellIndex is its inverse. Example with a
     * 4x5 grid: screen 2, cellX 1, cellY 3 gives 2*20 + 3*4 + 1 = 53.
     */
    public final int transformPosition(String screenValue, String cellXValue, String cellYValue) {
        int cellNumX = ModelWriter.getCellCountX();
        int cellNumY = ModelWriter.getCellCountY();

        int screen = DataProcessUtil.string2Int(screenValue);
        int cellX = DataProcessUtil.string2Int(cellXValue);
        int cellY = DataProcessUtil.string2Int(cellYValue);
        return screen * cellNumX * cellNumY + cellY * cellNumX + cellX;
    }

    /**
     * Returns true ("occupied") for an invalid position or a null grid as well as for a filled
     * cell, so callers fall back to appending. The grid is sized by the cells cached in init and
     * indexed [cellX][cellY].
     */
    public final boolean isIconExistOnDesktopScreen(ReplaceParam param, String[] replacePosition) {
        if (!isPositionValid(param, replacePosition[0], replacePosition[1], replacePosition[2])) {
            return true;
        }

        OccupiedItemInfo[][] sOccupied =
                LauncherCustProvider.dbGetOccupiedForScreen(param.db,
                        param.tableName,
                        replacePosition[0],
                        mCellNumX,
                        mCellNumY);
        if (sOccupied == null) {
            return true;
        }

        int cellX = DataProcessUtil.string2Int(replacePosition[1]);
        int cellY = DataProcessUtil.string2Int(replacePosition[2]);
        return sOccupied[cellX][cellY] != null;
    }

    /**
     * The screen after the home screen. For example, a home index of 0 gives 1. Every "homeplus"
     * query and check above uses this id.
     */
    public static long getHomePlusScreenId() {
        return CustUtils.getHomeScreenIndex() + 1;
    }

    /**
     * Widget types 2 and 5 always count as absent. For other types the table is searched for the
     * intent built by getReplaceItemIntent. For codes 0 and 3, a miss is retried with the
     * package's current component.
     */
    public final boolean isItemExistInDb(ReplaceParam param, ComponentName comName,
                                    boolean isTranslateTitle, int itemType) {
        if (itemType == 2
                || itemType == 5) {
            return false;
        } else {
            Intent intent = getReplaceItemIntent(param, comName, isTranslateTitle, itemType);
            boolean isItemExist = DatabaseUtils.dbIsIconExists(param.db,
                    param.tableName, intent, null, false);
            // retry with the current component of the package
            if (!isItemExist && (itemType == 0
                    || itemType == 3)) {
                ComponentName changedReplacingCn = intent.getComponent();
                ComponentName newChangedCn = CustUtils.getComponentByPkgName(
                        changedReplacingCn.getPackageName());
                if (newChangedCn != null && !newChangedCn.equals(changedReplacingCn)) {
                    // Changes the intent built just above, which is local to this call, so only
                    // the retry query is affected.
                    intent.setComponent(newChangedCn);
                    isItemExist = DatabaseUtils.dbIsIconExists(param.db,
                            param.tableName, intent, null, false);
                }
            }

            return isItemExist;
        }
    }

    /**
     * App types 0 and 3 get a package intent; for launcher type 4 with translation it also carries
     * the "translatetitle" extra set to "1". All other types get a shortcut intent. The same
     * builder serves both the existence check and the stored intent.
     */
    public final Intent getReplaceItemIntent(ReplaceParam param, ComponentName comName,
                                        boolean isTranslateTitle, int itemType) {
        Intent intent;
        if (itemType == 0
                || itemType == 3) {
            intent = LauncherCustProvider.getPackageIntent(comName, param.attrs, param.launcherType);
            if (isTranslateTitle && param.launcherType == 4) {
                intent.putExtra("translatetitle",
                        "1");
            }
        } else {
            intent = LauncherCustProvider.getShortcutIntent(comName, param.attrs);
        }

        Logger.info("CloudLayoutManager getReplaceItemIntent intent: " + intent.toUri(0));
        return intent;
    }

    /**
     * Compares the device's vendor and country properties with each ";"-separated entry. The first
     * entry that matches returns true.
     */
    public final boolean isMatchConfiguredEnableVc() {
        if (ENABLE_PRELOAD_LAYOUT_VC.isEmpty()) {
            Logger.err("CloudLayoutManager isMatchConfiguredEnableVc no configured enableVc.");
            return false;
        }

        String currentVendor = SystemPropertiesEx.get("msc.sys.vendor", "");
        String currentCountry = SystemPropertiesEx.get("msc.sys.country", "");
        String[] enableVcItems = ENABLE_PRELOAD_LAYOUT_VC.split(";");
        for (String item : enableVcItems) {
            if (isMatchVc(item, currentVendor, currentCountry)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Any one of three signals is enough: a non-empty CotaVersion property, the global setting
     * "cota_broadcast_received" equal to "true", or RegionalPhoneManager.IS_SUPPORT_REGION_PHONE.
     */
    public final boolean isCotaOrRegionPhone(Context context) {
        boolean isValidCota = !TextUtils.isEmpty(
                SystemPropertiesEx.get("ro.product.CotaVersion", ""));
        boolean isCotaBroadcastSend = Boolean.TRUE.toString().equals(
                Settings.Global.getString(context.getContentResolver(), "cota_broadcast_received"));
        return isValidCota || isCotaBroadcastSend || RegionalPhoneManager.IS_SUPPORT_REGION_PHONE;
    }

    /**
     * Splits an entry on "_" and needs exactly two parts. Example: "v1_*" matches vendor v1 in any
     * country, "v1_c1" only country c1, and "v1_c1_x" never matches.
     */
    public final boolean isMatchVc(String vc, String currentVendor, String currentCountry) {
        String[] items = vc.split("_");
        if (items.length != 2) {
            return false;
        }

        String enableVendor = items[0];
        String enableCountry = items[1];
        boolean isAllCountryEnable = "*".equals(enableCountry);
        return currentVendor.equals(enableVendor) && (isAllCountryEnable
                || currentCountry.equals(enableCountry));
    }

    /**
     * Per-tag context passed to every handler. Built fresh in loadCloudCustFavorites, so handlers
     * never share state through it.
     */
    public static class ReplaceParam {
        public SQLiteDatabase db;
        public AttributeSet attrs;
        public int launcherType;
        public String tableName;

        public ReplaceParam(SQLiteDatabase db, AttributeSet attrs, int launcherType, String tableName) {
            this.db = db;
            this.attrs = attrs;
            this.launcherType = launcherType;
            this.tableName = tableName;
        }
    }

    /**
     * True only for the bottom-right cell of the grid. With a 4x5 grid that is cellX 3, cellY 4;
     * the screen is not checked.
     */
    public final boolean isLastIconOnHomePlus(ContentValues referenceItemValues) {
        int cellNumX = ModelWriter.getCellCountX();
        int cellNumY = ModelWriter.getCellCountY();
        int cellXIndex = referenceItemValues.getAsInteger("cellX");
        int cellYIndex = referenceItemValues.getAsInteger("cellY");
        return cellXIndex == cellNumX - 1
                && cellYIndex == cellNumY - 1;
    }

    /**
     * Inverse of transformPosition. Example with a 4x5 grid: 53 gives screen 53/20 = 2 and
     * remainder 13, so cellX is 13 % 4 = 1 and cellY is 13 / 4 = 3.
     */
    public final GridCellIndex valueToGridCellIndex(int value) {
        int cellNumX = ModelWriter.getCellCountX();
        int cellNumY = ModelWriter.getCellCountY();
        int oneScreenSize = cellNumX * cellNumY;
        int screenIndex = value / oneScreenSize;
        int leftScreenValue = value % oneScreenSize;
        int cellXIndex = leftScreenValue % cellNumX;
        int cellYIndex = leftScreenValue / cellNumX;
        GridCellIndex gridCellIndex = new GridCellIndex();
        gridCellIndex.setCellX(cellXIndex);
        gridCellIndex.setCellY(cellYIndex);
        gridCellIndex.setScreenIndex(screenIndex);
        return gridCellIndex;
    }
}
