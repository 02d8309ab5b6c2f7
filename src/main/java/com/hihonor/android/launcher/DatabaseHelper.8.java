package com.hihonor.android.launcher;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Xml;
import com.hihonor.android.launcher.cloudfolder.CloudFolderManager;
import com.hihonor.android.launcher.continuityfolder.ContinuityFolderConstant;
import com.hihonor.android.launcher.continuityfolder.ContinuityFolderManager;
import com.hihonor.android.launcher.cota.CotaManager;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.settings.ConfigSettings;
import com.hihonor.android.launcher.utils.ComponentChangeOta;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.android.launcher.utils.HideApiManager;
import com.hihonor.android.launcher.utils.io.FileUtil;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.launcher.cust.CustUtils;
import com.hihonor.launcher.cust.LauncherCustProvider;
import com.hihonor.launcher.cust.LauncherShortcutManager;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DatabaseHelper extends SQLiteOpenHelper {
    public int dockIconNum;
    public final Context mContext;

    public final void parserAppFormXml(SQLiteDatabase db, XmlPullParser parser, int hostCategory,
                                  Intent intent, ContentValues values, PackageManager packageManager,
                                  AttributeSet attrs, long container, ArrayList<Long> items, int depth,
                                  String packageId) throws XmlPullParserException, IOException {
        String op = LauncherProvider.getAttributeValue(attrs, "op");
        int type = 0;
        // The loop stops only at the END_TAG of the element at the given depth; END_TAGs of nested
        // elements keep it running.
        while ((type = parser.next()) != XmlPullParser.END_TAG ||
                parser.getDepth() > depth) {
            if (type != XmlPullParser.START_TAG) {
                continue;
            }
            final String name = parser.getName();
            // values is reused for every child, so it is cleared to keep columns of the previous
            // item out of this insert; container is put back after the clear.
            values.clear();
            values.put("container", container);
            getIntentByPackageAndClassName(attrs, intent, packageManager, true, hostCategory);
            if (LauncherCustProvider.isNeedToSkipAppInFolder(LauncherProvider.getProviderContext(), db,
                op, intent, hostCategory)) {
                continue;
            }

            // Children are added only for a non-negative container, and only non-negative ids are
            // collected; other tag names are ignored.
            if ("favorite".equals(name) && container >= 0) {
                final long id = addAppShortcut(db, values, attrs, packageManager, intent,
                    hostCategory, packageId);
                if (id >= 0) {
                    items.add(id);
                }
            } else if ("shortcut".equals(name) && container >= 0) {
                // shortcuts
                final long id = addUriShortcut(db, values, attrs, hostCategory);
                if (id >= 0) {
                    items.add(id);
                }
            } else if ("favorite-autoinstall".equals(name) && container >= 0) {
                final long id = addAppShortcut(db, values, attrs, packageManager, intent,
                        hostCategory, true, packageId);
                if (id >= 0) {
                    items.add(id);
                }
            }
        }
    }

    public final long updateFolderId(SQLiteDatabase db, int hostCategory, ContentValues values,
            String folderId, boolean isInCota) {
        // "0" creates a new folder. With cloud folders enabled the id is passed on to addFolder.
        // Null, empty or unrecognised ids get a plain folder.
        if (!TextUtils.isEmpty(folderId) && "0".equals(folderId)) {
            return ConfigSettings.isCloudFolderEnabled() ? addFolder(db, values, folderId,
                hostCategory, isInCota) : addFolder(db, values, hostCategory, isInCota);
        } else if (!TextUtils.isEmpty(folderId)
                && ContinuityFolderManager.isContinuityFolderId(folderId)) {
            return updateContinuityFolder(folderId, db, hostCategory, values, isInCota);
        } else if (!TextUtils.isEmpty(folderId) && CloudFolderManager.isCloudFolderId(folderId)) {
            return updateCloudFolder(folderId, db, hostCategory, values, isInCota);
        } else {
            return addFolder(db, values, hostCategory, isInCota);
        }
    }

    public final long updateContinuityFolder(String folderId, SQLiteDatabase db, int hostCategory,
            ContentValues values, boolean isInCota) {
        if (Settings.isContinuityFolderEnabled()) {
            long result = addFolder(db, values, folderId, hostCategory, isInCota);
            // values must already hold "title"; if it is absent, get returns null and toString
            // throws.
            ContinuityFolderConstant.setContinutityFolderConfig(folderId, values.get(
                "title").toString());
            return result;
        } else if (ContinuityFolderManager.isPresetContinuityFolderId(folderId)) {
            return ConfigSettings.isCloudFolderEnabled()
                ? addFolder(db, values, folderId, hostCategory, isInCota)
                : addFolder(db, values, hostCategory, isInCota);
        } else {
            return -1;
        }
    }

    public final long updateCloudFolder(String folderId, SQLiteDatabase db, int hostCategory,
            ContentValues values, boolean isInCota) {
        // -1 means no folder was added.
        if (Settings.isHnCouldFolderEnabled()) {
            return addFolder(db, values, folderId, hostCategory, isInCota);
        } else {
            return -1;
        }
    }

    /**
     * A title is tried in order: the text after the first character as a numeric resource id, then
     * the whole text as a string resource name in the launcher package, then the raw text. For
     * "Games", parseInt fails, getIdentifier gives 0 and getString(0) throws, so "Games" is kept
     * as is. A missing or empty title uses a fixed string resource.
     */
    public final String getTitle(AttributeSet attrs) {
        String title = null;
        if (!TextUtils.isEmpty(LauncherProvider.getAttributeValue(attrs,
                "title"))) {
            try {
                // 截掉首字符“@”后按资源id解析
                title = mContext.getResources().getString(
                    Integer.parseInt(LauncherProvider.getAttributeValue(
                        attrs, "title").substring(1)));
            } catch (Exception e) {
                try {
                    title = mContext.getResources()
                        .getString(
                            mContext.getResources()
                                .getIdentifier(
                                    LauncherProvider.getAttributeValue(attrs,
                                        "title"), "string",
                                    "com.hihonor.android.launcher"));
                } catch (Exception ee) {
                    // In this case, we'll assume it's correct.
                    title = LauncherProvider.getAttributeValue(attrs,
                        "title");
                }
            }
        } else {
            title = mContext.getResources().getString(2131821113);
        }
        return title;
    }

    /**
     * 非数字的container按文件夹标题查询id
     */
    public final long getContainer(SQLiteDatabase db, int hostCategory,
        AttributeSet attrs, String containerStr) {
        // A non-numeric containerStr is looked up as a folder title; otherwise the "container"
        // attribute is parsed; if both are missing the result is -100.
        if (containerStr != null && !isNumeric(containerStr)) {
            return DatabaseUtils.dbGetIdByFolderTitle(db, getFavoriteTableName(hostCategory),
                    containerStr);
        } else if (!TextUtils.isEmpty((LauncherProvider.getAttributeValue(
                attrs, "container")))) {
            return DataProcessUtil.string2Long(LauncherProvider
                    .getAttributeValue(attrs, "container"));
        } else {
            return -100L;
        }
    }

    /**
     * 是否需要继续循环处理
     */
    public final boolean isNeedContinueCycle(SQLiteDatabase db, int hostCategory, Intent intent,
            PackageManager packageManager,
            AttributeSet attrs, String name) {
        // Only "favorite" passes the caller's intent; other tags get a fresh Intent, so the
        // caller's intent is left unchanged for them.
        boolean isProcessAppShortCut = false;
        if ("favorite".equals(name)) {
            isProcessAppShortCut = operateByCustomMadeXml(db, attrs, intent, null, packageManager,
                false, true, hostCategory);
        } else {
            isProcessAppShortCut = operateByCustomMadeXml(db, attrs, new Intent(),
                    null, packageManager, false, false, hostCategory);
        }
        return isProcessAppShortCut;
    }

    /**
     * 检查并加载cota布局
     *
     * @param hostCategory
     * @return ture, 数据被更新; false, 数据未被更新.
     */
    public boolean checkNewAppToLauncher(int hostCategory) {
        Logger.info("DataBaseHelper ", "start to check whether load cota xml.");
        boolean bIsLoadCotaWorkspaceXml = false;
        // 如果是出厂或者区域定制清除数据时，需要跳过cota。
        if (isShouldSkipCota()) {
            Logger.info("DataBaseHelper ",
                "current is factory reset or clear laucher data in regionphone, skip to load cota xml.");
            return bIsLoadCotaWorkspaceXml;
        }
        // cota process
        String cotaPath = getCotaRelativeXmlPath(hostCategory);
        // The workspace XML is loaded only when the OTA check reports a change for this grid's
        // relative path.
        boolean isCotaChanged = ComponentChangeOta.isOtaCutChangedForCota(mContext,
            cotaPath, "hn_launcher_cotaworkspace_config");
        if (isCotaChanged) {
            Logger.dbg("DataBaseHelper ", "cota workspace xml is changed");
            final String path = getCotaXmlPath(hostCategory);
            bIsLoadCotaWorkspaceXml = loadCotaWorkspaceXml(path, hostCategory);
        }
        // 下载的工作区布局
        final String downloadLayoutFile =
                CustomizedXmlPath.getDownloadLayoutFile(mContext, "hn_launcher_cotaworkspace_config_R");
        // A downloaded layout is used only when the cota came from a broadcast and the file
        // changed. Its result replaces the earlier result.
        if (CotaManager.getsIntance().isCotaFromBroadcast(mContext) &&
                ComponentChangeOta.isDownloadWorkspaceChanged(mContext,
                    downloadLayoutFile, "hn_launcher_cotaworkspace_config_R")) {
            {
                Logger.info("DataBaseHelper ", "cota download_workspace xml is changed");
                bIsLoadCotaWorkspaceXml = loadCotaWorkspaceXml(downloadLayoutFile, hostCategory);
                // 清除下载的cota布局目录
                FileUtil.deleteFiles(new File("/data/update/OUC/cotaapp/cotalayout/"));
                android.provider.Settings.Global.putString(mContext.getContentResolver(),
                        "existCustomizedLayout",
                        Boolean.FALSE.toString());
            }
        }
        // The broadcast flag is cleared on every path past the skip check, so the next call
        // ignores the download unless a new broadcast sets it.
        CotaManager.getsIntance().setCotaBroadcastFlag(mContext, false);
        return bIsLoadCotaWorkspaceXml;
    }

    /**
     * loadCotaWorkspaceXml 加载并处理cota自定义布局xml
     */
    public final boolean loadCotaWorkspaceXml(String path, int hostCategory) {
        // Returns true whenever the parse call finishes without throwing. loadFavoritesFromCotaXml
        // catches its own XML, IO and number errors, so a malformed file still yields true. An
        // empty path, which getCotaXmlPath returns when no file is found, makes FileInputStream
        // throw, so the result is false.
        boolean bIsLoadCotaWorkspaceXml = false;
        InputStream inputStream = null;
        XmlPullParser parser = null;
        try {
            inputStream = new FileInputStream(path);
            parser = Xml.newPullParser();
            parser.setInput(inputStream, null);
            SQLiteDatabase db = getWritableDatabase();
            // load the workspace xml
            loadFavoritesFromCotaXml(db, (int) (-1), parser, hostCategory);
            bIsLoadCotaWorkspaceXml = true;
            return true;
        } catch (RuntimeException e) {
            Logger.err("DataBaseHelper  loadCotaWorkspaceXml throw RuntimeException");
        } catch (Exception e) {
            Logger.err("DataBaseHelper  loadCotaWorkspaceXml throw Exception");
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Logger.err("DataBaseHelper Exception:" + e.getMessage());
                }
            }
            try {
                // The parser is detached from the closed stream; XmlResourceParser instances are
                // left as they are.
                if (parser != null && !XmlResourceParser.class.isInstance(parser)) {
                    parser.setInput(null);
                }
            } catch (XmlPullParserException e2) {
                Logger.err("DataBaseHelper Exception:" + e2.getMessage());
            }
        }
        return bIsLoadCotaWorkspaceXml;
    }

    /**
     * getCotaRelativeXmlPath 返回当前网格下cota配置xml的相对路径
     *
     * @return 当前网格下cota配置xml的相对路径
     */
    public final String getCotaRelativeXmlPath(int currentVersion) {
        String basePath = "";
        CellNumCalculator mCalculator = CellNumCalculator.getInstance(mContext);
        int[] mCellNum = mCalculator.getCellNumXY(currentVersion);
        // For example, a 4 by 6 grid gives "xml/4x6/hn_launcher_cotaworkspace_config.xml".
        // getCellNumXY must return at least two entries.
        final String mCellNumPath = mCellNum[0] + "x" + mCellNum[1] + "/";
        basePath = "xml/" + mCellNumPath + "hn_launcher_cotaworkspace_config" + ".xml";
        return basePath;
    }

    /**
     * getCotaXmlPath 返回当前网格下cota配置xml的绝对路径，获取失败时返回空串
     *
     * @return 当前网格下cota配置xml的路径
     */
    public final String getCotaXmlPath(int currentVersion) {
        String cotaFilePathStr = "";
        try {
            String basePath = getCotaRelativeXmlPath(currentVersion);
            File f = CustomizedXmlPath.getCfgFile(basePath, 0);
            if (f != null) {
                cotaFilePathStr = f.getPath();
            }
        } catch (NoClassDefFoundError error) {
            Logger.err("DataBaseHelper NoClassDefFoundError, get cota xml with getCfgFile failed, use the default.");
        } catch (Exception e) {
            Logger.err("DataBaseHelper Exception, get cota xml with getCfgFile failed, use the default.");
        }

        Logger.info("DataBaseHelper cotaFilePathStr:" + cotaFilePathStr);
        return cotaFilePathStr;
    }

    /**
     * 存在cota配置xml时，记录跳过cota的标记。
     */
    public void updataCotaFlag() {
        // Only the grid of host category 1 is checked. commit writes synchronously, so the flag is
        // stored before a later isShouldSkipCota reads it.
        final String path = getCotaXmlPath(1);
        if (!TextUtils.isEmpty(path)) {
            SharedPreferences sharedPrefs = LauncherApplication.getActiveInstance()
                    .getSharedPreferences("launcher_flag", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putBoolean("skip_cota_xml", true);
            editor.commit();
        }
    }

    /**
     * 出厂或者区域定制清除数据时，需要跳过cota。
     */
    public final boolean isShouldSkipCota() {
        SharedPreferences sharedPrefs = LauncherApplication.getActiveInstance()
                .getSharedPreferences("launcher_flag", Context.MODE_PRIVATE);
        // false when the flag was never written.
        boolean isFactoryResetOrClearData = sharedPrefs.getBoolean("skip_cota_xml", false);
        return isFactoryResetOrClearData;
    }

    /**
     * 是否跳过cota中的组件；op为modify时删除已存在的组件后重新添加
     */
    public final boolean isSkipModifyCotaItem(SQLiteDatabase db, AttributeSet attrs, Intent intent,
            int hostCategory) {
        // A true result means skip. Items handled by the previous cota are skipped first. For
        // launcher shortcuts the full intent must match; other intents match on the component
        // only. With op "modify", ignoring case, the existing entry and its occupied record are
        // deleted and false is returned so the item is added again.
        ComponentName componentName = intent.getComponent();
        if (CotaManager.getsIntance().isLastCotaItem(componentName, attrs)) {
            Logger.info("DataBaseHelper It is not first cota item: " + componentName);
            return true;
        }
        boolean bIsAppExist = false;
        boolean isCheckComponentNameOnly = !LauncherShortcutManager.isLauncherShortcut(intent);
        bIsAppExist = DatabaseUtils.dbIsIconExistBaseComponent(db,
                getFavoriteTableName(hostCategory),
                intent, isCheckComponentNameOnly);
        if (bIsAppExist) {
            String op = LauncherProvider.getAttributeValue(attrs, "op");
            if ("modify".equalsIgnoreCase(op)) {
                Logger.info("DataBaseHelper delete the cota item by intent : " + componentName);
                CotaManager.getsIntance().deleteItemOccupiedByIntent(db,
                        getFavoriteTableName(hostCategory), intent,  attrs);
                DatabaseUtils.dbDeleteByIntent(db,
                        getFavoriteTableName(hostCategory), intent);
                return false;
            }
            Logger.info("DataBaseHelper The icon is exist in db, but do not modify : " + componentName);
            return true;
        }

        return false;
    }

    /**
     * 检查区域是否被改变了，同时保存当前区域。
     */
    public final boolean checkAndSaveVendorCountryChanged(int hostCategory) {
        if (mContext == null) {
            return false;
        }
        boolean isVendorCountryChanged = false;
        SharedPreferences sharedPrefs = mContext.getSharedPreferences(
            "com.hihonor.android.launcher.prefs", Context.MODE_PRIVATE);
        // Category 1 keeps its path under "msc.sys.custPath"; all other categories use the
        // "drawer_" key.
        String custPath = sharedPrefs.getString(hostCategory == 1 ? "msc.sys.custPath"
            : "drawer_msc.sys.custPath", null);
        String currentCustPath = SystemPropertiesEx.get("msc.sys.custPath", null);
        // On first use nothing is stored, so the current path is saved and no change is reported.
        if (TextUtils.isEmpty(custPath)) {
            saveCurrentCustPath(hostCategory);
            return false;
        }

        if (custPath.equalsIgnoreCase(currentCustPath)) {
            return false;
        }

        // A different path from the same vendor and country is saved but not reported. Only a real
        // region change returns true, and the new path is saved so it is reported once.
        if (CustUtils.isSameVendorCountry(custPath, currentCustPath)) {
            saveCurrentCustPath(hostCategory);
            return false;
        }
        Logger.info("DataBaseHelper checkAndSaveVendorCountryChanged the vendor country is changed");
        isVendorCountryChanged = true;

        saveCurrentCustPath(hostCategory);
        return isVendorCountryChanged;
    }

    /**
     * saveCurrentCustPath 保存当前区域定制信息
     */
    public final void saveCurrentCustPath(int hostCategory) {
        String custPathKey = hostCategory == 1 ? "msc.sys.custPath"
            : "drawer_msc.sys.custPath";
        SharedPreferences sharedPrefs = mContext.getSharedPreferences(
            "com.hihonor.android.launcher.prefs", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(custPathKey, SystemPropertiesEx.get("msc.sys.custPath", null));
        editor.commit();
    }

    /**
     * 从cota配置xml加载桌面项；screen为-1时加载全部，否则只加载container与之相同的项
     */
    public final void loadFavoritesFromCotaXml(SQLiteDatabase db, int screen, XmlPullParser parser,
            int hostCategory) {
        Logger.info("DataBaseHelper ", "loadFavoritesFromCotaXml start");
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        int type = 0;
        final ContentValues values = new ContentValues();
        PackageManager packageManager = mContext.getPackageManager();
        // The dock count restarts at zero for each load.
        dockIconNum = 0;
        String tableName = getFavoriteTableName(hostCategory);
        try {
            CotaManager.getsIntance().initCota(mContext);
            final AttributeSet attrs = Xml.asAttributeSet(parser);
            // The root must be "favorites". Its depth bounds the loop, and the END_DOCUMENT check
            // stops it on a truncated file.
            HideApiManager.beginDocument(parser, "favorites");

            final int depth = parser.getDepth();

            while (((type = parser.next()) != XmlPullParser.END_TAG ||
                    parser.getDepth() > depth) && type != XmlPullParser.END_DOCUMENT) {
                if (type != XmlPullParser.START_TAG) {
                    continue;
                }
                final String name = parser.getName();
                // Every start tag is recorded before any skip check, including items that are
                // skipped below.
                CotaManager.getsIntance().recordCotaItem(attrs, name);
                long container = -1;
                if ("favorite".equals(name)) {
                    getIntentByPackageAndClassName(attrs, intent, packageManager, true,
                            hostCategory);
                    if (isSkipModifyCotaItem(db, attrs, intent, hostCategory)) {
                        continue;
                    }
                } else if ("newscreen".equals(name)) {
                    // The new screen is added only once across cota updates; the flag set after a
                    // successful add makes later updates skip it.
                    if (CotaManager.getsIntance().getLastAddNewScreenFlag()) {
                        Logger.dbg("DataBaseHelper add new screen is done in previous cota update, so skip it this time.");
                    } else {
                        String screenName = LauncherProvider.getAttributeValue(attrs,
                            "screen");
                        List<Long> screenIdList = dbGetAllScreenId(db,
                            "workspace_screens", hostCategory);
                        if (CotaManager.getsIntance().
                            addNewScreenInCota(db, screenIdList, screenName, hostCategory) < 0) {
                            Logger.err("DataBaseHelper add new screen for cota failed, abort the cota process");
                            // A failed new screen stops the loop, but the steps after the loop
                            // still run on the items added so far.
                            break;
                        } else {
                            CotaManager.getsIntance().setCurrentAddNewScreenFlag();
                        }
                    }
                    continue;
                } else if ("appwidget".equals(name) || "appwidgetcard".equals(name)) {
                    // Widgets get their own Intent so the shared intent used for favorites is not
                    // overwritten.
                    Intent tempIntent = new Intent();
                    getIntentByPackageAndClassName(attrs, tempIntent, packageManager, false, hostCategory);
                    if (DatabaseUtils.dbIsWidgetExistsOnDesktop(db, getFavoriteTableName(hostCategory), tempIntent)) {
                        Logger.dbg("DataBaseHelper Widget: " + tempIntent.toUri(0) + " is existed in database");
                        continue;
                    }
                } else if ("replace_favorite".equals(name)) {
                    CotaManager.getsIntance().addCotaReplaceApp(attrs, hostCategory);
                    continue;
                }

                String containerStr = LauncherProvider.getAttributeValue(attrs,
                    "container");
                if (containerStr != null && !isNumeric(containerStr)) {
                    container = DatabaseUtils.dbGetIdByFolderTitle(db,
                            getFavoriteTableName(hostCategory),
                        containerStr);
                } else if (!TextUtils.isEmpty(containerStr)) {
                    container = DataProcessUtil.string2Long(containerStr);
                } else {
                    container = -100L;
                }
                // The screen filter compares against the container, not a screen attribute; -1
                // accepts every item.
                if (screen == -1 || screen == container) {
                    String[] position = getPosition(db, attrs, packageManager, tableName,
                        container, name, intent, hostCategory);
                    // An item is inserted only when the position has exactly three entries: screen
                    // id, cellX and cellY.
                    if (position.length != 3) {
                        continue;
                    }
                    final String screenId = position[0];
                    final String cellX = position[1];
                    final String cellY = position[2];
                    final String displayMode = LauncherProvider.getAttributeValue(attrs,
                        "displayMode");
                    values.clear();
                    values.put("container", container);
                    values.put("screen", screenId);
                    values.put("displayMode", displayMode);
                    values.put("cellX", cellX);
                    values.put("cellY", cellY);

                    if ("favorite".equals(name)) {
                        long id = addAppShortcut(db, values, attrs, packageManager, intent,
                            hostCategory);
                        // The cell is marked occupied only when the insert returned a positive id.
                        if (id > 0) {
                            CotaManager.getsIntance().setCotaItemOccupied(db, tableName, screenId,
                                cellX, cellY, attrs, false, true);
                        }
                    } else if ("appwidget".equals(name) || "appwidgetcard".equals(name)) {
                        // For container -102, addAllAppWidget handles the widget and no cell is
                        // marked occupied.
                        if (container == -102L) {
                            addAllAppWidget(db, values, attrs, hostCategory);
                        } else {
                            boolean isSuccess = addAppWidget(db, values, attrs, packageManager,
                                    hostCategory, false, "appwidgetcard".equals(name));
                            if (isSuccess) {
                                CotaManager.getsIntance().setCotaItemOccupied(db, tableName, screenId,
                                        cellX, cellY, attrs, true, true);
                            }
                        }
                    } else if ("shortcut".equals(name)) {
                        long id = addUriShortcut(db, values, attrs, hostCategory);
                        if (id > 0) {
                            CotaManager.getsIntance().setCotaItemOccupied(db, tableName, screenId,
                                cellX, cellY, attrs, false, true);
                        }
                    } else if ("folder".equals(name)) {
                        final boolean success = parseFolder(db, attrs, parser, packageManager,
                            tableName, intent, values, hostCategory);
                        if (success) {
                            CotaManager.getsIntance().setCotaItemOccupied(db, tableName, screenId,
                                cellX, cellY, attrs, false, true);
                        }
                    }
                }
                if (CotaManager.IS_COTA_DEBUG) {
                    Logger.info("DataBaseHelper add cota item: " + values.toString());
                }
            }

            // After the loop, replacements are applied first, then all cota items are saved, then
            // blank cota screens are removed.
            CotaManager.getsIntance().switchCotaAppAndReplaceApp();

            CotaManager.getsIntance().saveAllCotaItem();

            CotaManager.getsIntance().findAndRemoveCotaBlankScreens(db, tableName);
        } catch (XmlPullParserException e) {
            Logger.err("DataBaseHelper Got exception parsing favorites.", e);
        } catch (IOException e) {
            Logger.err("DataBaseHelper Got exception parsing favorites.", e);
        } catch (NumberFormatException e) {
            Logger.err("DataBaseHelper Got exception parsing favorites." + e);
        }
    }

}
