package com.hihonor.android.launcher;
import android.app.SearchManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.hihonor.android.content.ContextEx;
import com.hihonor.android.launcher.cota.EcotaManager;
import com.hihonor.android.launcher.download.DownloadCutManager;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.layout.model.Spans;
import com.hihonor.android.launcher.simpleui.SimpleFolder;
import com.hihonor.android.launcher.unlock.LauncherPackageManager;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.android.launcher.utils.PackageChangedUtil;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.launcher.cust.CustUtils;
import com.hihonor.launcher.cust.LauncherShortcutManager;
import com.hihonor.launcher.cust.SharedLayoutManager;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {
    public final Context mContext;
    public boolean mIsWorkspaceDiscontinuous;

    /**
     * Makes room at the screen, x and y given in attrs by shifting the icons behind that cell one
     * step back. Returns false when the position is refused or the screen has no free cell.
     */
    public final boolean moveBackwardsFromThisIcon(final SQLiteDatabase db, final AttributeSet attrs,
            final Intent intent, final String tableName, final long itemId, final boolean isSystem,
            final int profileId) {
        String tablename = getFavoriteTableName(profileId);
        int result = DatabaseUtils.dbIsLegalPosition(db, tablename, "insert", attrs, intent, tableName, isSystem,
                profileId);
        // 0 means the target cell is empty, so nothing shifts. 1 and 2 are refusals. Any other
        // result means the cell is occupied and icons behind it must be pushed back.
        if (result == 0) {
            Logger.dbg("DataBaseHelper ",
                    "moveBackwardsFromThisIcon() --- " + "this position has no icon, insert/modify directly.");
            return true;
        }
        boolean isSuccess = true;
        switch (result) {
        case 1:
        case 2:
            isSuccess = false;
            break;
        default:
            String screenStr = LauncherProvider.getAttributeValue(attrs, "screen");
            String cellXStr = LauncherProvider.getAttributeValue(attrs, "x");
            String cellYStr = LauncherProvider.getAttributeValue(attrs, "y");

            CellNumCalculator calculator = CellNumCalculator.getInstance(mContext);
            int[] targetCellNum = calculator.getCellNumXY(profileId);
            int cellNumX = targetCellNum[0];
            final int cellNumY = targetCellNum[1];
            final int x = DataProcessUtil.string2Int(cellXStr);
            final int y = DataProcessUtil.string2Int(cellYStr);
            // Cells are numbered row by row. With 4 columns, x = 1 and y = 2 give index 2 * 4 + 1
            // = 9.
            final int newIdx = y * cellNumX + x;

            final int screen = DataProcessUtil.string2Int(screenStr);
            final int oldIdx = DatabaseUtils.dbGetOldPosition(db, tablename, intent, tableName, isSystem, itemId,
                    screen, cellNumX);
            final int nextSpaceIdx = DatabaseUtils.dbGetNextSpaceBehind(db, tablename, cellNumX, cellNumY,
                    String.valueOf(itemId), screenStr, newIdx);

            boolean isNoEnoughRoom = false;
            int target = nextSpaceIdx;
            // The moved item's own old slot frees up. So if that slot lies between the new index
            // and the next free index, icons only need to shift up to the old slot. Otherwise they
            // are pushed up to the next free index.
            if (newIdx <= oldIdx && oldIdx <= nextSpaceIdx) {
                target = oldIdx;
            }

            // An index at or past the cell count means the screen has no free cell. On a 4 x 5
            // grid, any target of 20 or more fails without moving anything.
            if (target >= cellNumX * cellNumY) {
                isNoEnoughRoom = true;
            } else {
                int moveCount = DatabaseUtils.dbMoveBackwardsIcons(db, tablename, screenStr, cellNumX, newIdx, target);
                Logger.dbg("DataBaseHelper ", "moveBackwardsFromThisIcon() --- " + "move " + moveCount + " items.");
            }
            if (isNoEnoughRoom) {
                Logger.dbg("DataBaseHelper ", "moveBackwardsFromThisIcon() --- no enough room, return.");
                isSuccess = false;
            }
            break;
        }

        return isSuccess;
    }

    /**
     * Gets the original folder title
     * @param attrs xml{@link AttributeSet}
     * @param title String
     * @return String
     */
    public final String createOriginalFolderTitle(final AttributeSet attrs, final String title) {
        StringBuilder stringBuilder = new StringBuilder();
        String folderTitle = LauncherProvider.getAttributeValue(attrs, "title");
        if (!TextUtils.isEmpty(folderTitle)) {
            stringBuilder.append(LauncherProvider.getAttributeValue(attrs, "title"));
        }
        // With title attribute "Tools" and title "Apps" the result is "Tools++++Apps". An empty
        // attribute gives "++++Apps".
        stringBuilder.append("++++");
        stringBuilder.append(title);
        return stringBuilder.toString();
    }

    /**
     * Adds a 1 x 1 folder (itemType 2) to favorites_simpleui, titled from the folderTitle
     * attribute, with an id from the simple sequence.
     */
    public final long addSimpleFolder(final SQLiteDatabase db, final ContentValues values, final AttributeSet attrs) {
        String name = LauncherProvider.getAttributeValue(attrs, "folderTitle");
        values.put("title", name);

        String packageName = LauncherProvider.getAttributeValue(attrs, "iconPackage");
        values.put("spanX", 1);
        values.put("spanY", 1);
        long newId = generateSimpleNewId();
        values.put("_id", newId);
        values.put("iconPackage", packageName);
        values.put("itemType", 2);

        DatabaseUtils.dbInsertAndCheck(db, "favorites_simpleui", null, values);
        return -1;
    }

    public final long addAppShortcut(final SQLiteDatabase db, final ContentValues values, final AttributeSet attrs,
            final PackageManager packageManager, final Intent intent, final int profileId) {
        // These overloads default isUseDownload to false. This one also passes an empty title.
        return addAppShortcut(db, values, attrs, packageManager, intent, profileId, false, "");
    }

    public final long addAppShortcut(final SQLiteDatabase db, final ContentValues values, final AttributeSet attrs,
            final PackageManager packageManager, final Intent intent, final int profileId, String title) {
        return addAppShortcut(db, values, attrs, packageManager, intent, profileId, false, title);
    }

    /**
     * Inserts an app shortcut described by layout attrs and returns its new _id. Returns -1 when
     * the entry is filtered out, hidden or not found, or when the insert fails.
     */
    public final long addAppShortcut(final SQLiteDatabase db, final ContentValues values, final AttributeSet attrs,
            final PackageManager packageManager, final Intent intent, final int profileId,
            boolean isUseDownload, String title) {
        String iconResource = LauncherProvider.getAttributeValue(attrs, "iconResource");
        String iconPackage = LauncherProvider.getAttributeValue(attrs, "iconPackage");

        String packageName = LauncherProvider.getAttributeValue(attrs, "packageName");

        // Make sure that parentcontrol can't be install for other users
        if (ContextEx.getUserId(mContext) != 0 && "com.hihonor.parentcontrol".equals(packageName)) {
            return -1;
        }

        String className = LauncherProvider.getAttributeValue(attrs, "className");
        // This runs before any of the filters below, so it also runs for entries that end up
        // skipped.
        addBoutiqueAndPopularData(packageName, title);

        // During Ecota operation, a missing className is taken from the package's component. A
        // package with no component is skipped.
        if (EcotaManager.getInstance().isEcotaOperation() && className == null) {
            ComponentName cn = CustUtils.getComponentByPkgName(packageName);
            if (cn == null) {
                return -1;
            }
            className = cn.getClassName();
        }

        String shortcut = LauncherProvider.getAttributeValue(attrs, "shortcut");
        String iconType = LauncherProvider.getAttributeValue(attrs, "icontype");
        String translateTitle = LauncherProvider.getAttributeValue(attrs, "translatetitle");
        if (!LauncherHelper.getHasHWControlsTheme()
                && className.equalsIgnoreCase(SimpleFolder.CLASS_NAME)) {
            return -1;
        }
        // The NFC settings entry is added only when ro.confg.hw_nfc_cfgversion is non-zero.
        if (SystemPropertiesEx.getInt("ro.confg.hw_nfc_cfgversion", 0) == 0
                && "com.android.hihonor.projectmenu.NFCSetting".equals(className)) {
            return -1;
        }
        // The download fallback stays on only for apps DownloadCutManager reports as preset.
        if (isUseDownload) {
            isUseDownload = DownloadCutManager.getInstance().isPresetApp(packageName);
            Logger.info("DataBaseHelper preset install app: " + packageName
                    + " in package installer or not: " + isUseDownload);
        }

        // Stays -1 until an id is generated, so every exit before that point returns -1.
        long newAppId = -1;
        try {
            ComponentName cn = new ComponentName(packageName, className);
            PackageChangedUtil packageChangedUtil = PackageChangedUtil.getInstance(LauncherProvider.getProviderContext());
            // A translated component, when one exists, replaces the configured one before any
            // lookup.
            ComponentName targetName = packageChangedUtil.componentNameTranslate(cn);
            if (targetName != null) {
                cn = targetName;
            }

            ActivityInfo info = null;
            // If the exact activity is missing, the package's first launcher activity is used
            // instead. com.android.stk is exempt and continues with info left null.
            try {
                info = LauncherPackageManager.getActivityInfo(cn, packageManager, PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException exception) {
                boolean bNull = true;
                if ("com.android.stk".equalsIgnoreCase(cn.getPackageName())) {
                    bNull = false;
                }
                if (bNull) {
                    Intent queryIntent = new Intent(Intent.ACTION_MAIN);
                    queryIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    queryIntent.setPackage(packageName);
                    List<ResolveInfo> list = LauncherPackageManager.queryIntentActivities(queryIntent, packageManager,
                            PackageManager.GET_META_DATA);
                    if (list.size() != 0) {
                        info = list.get(0).activityInfo;
                        cn = new ComponentName(packageName, info.name);
                    } else {
                        // Retries under the canonical package name. Without the download fallback,
                        // an unchanged canonical name or an empty result throws
                        // NameNotFoundException, and no row is written.
                        String[] packages = packageManager
                                .currentToCanonicalPackageNames(new String[]{packageName});
                        if (packageName.equals(packages[0]) && !isUseDownload) {
                            throw new PackageManager.NameNotFoundException();
                        }

                        queryIntent.setPackage(packages[0]);
                        list = LauncherPackageManager.queryIntentActivities(queryIntent, packageManager,
                                PackageManager.GET_META_DATA);
                        if (list.size() != 0) {
                            info = list.get(0).activityInfo;
                            cn = new ComponentName(packageName, info.name);
                        } else if (!isUseDownload) {
                            throw new PackageManager.NameNotFoundException();
                        }
                    }
                }
            }
            if (HiddenIconsManager.getInstance().isHiddenIcon(cn)) {
                // A hidden com.android.stk entry is still added, but only for user 0.
                if (!"com.android.stk".equals(cn.getPackageName()) || ContextEx.getUserId(mContext) != 0) {
                    Logger.ii("DataBaseHelper addAppShortcut " + cn + " is hiden");
                    // A skipped item meant for the workspace (container -100) leaves its position
                    // empty, so the workspace is flagged as discontinuous.
                    if (!mIsWorkspaceDiscontinuous && values.getAsInteger("container") == -100) {
                        mIsWorkspaceDiscontinuous = true;
                    }
                    return -1;
                }
            }
            if (HiddenIconsManager.getInstance().isHiddenHwSearch(mContext, cn)) {
                Logger.ii("DataBaseHelper addAppShortcut " + cn + " is hiden");
                if (!mIsWorkspaceDiscontinuous && values.getAsInteger("container") == -100) {
                    mIsWorkspaceDiscontinuous = true;
                }
                return -1;
            }

            intent.setComponent(cn);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

            // These extras are stripped before the intent is serialized. translatetitle is put
            // back only for shortcut="true" entries.
            intent.removeExtra("translatetitle");
            LauncherShortcutManager.removeLauncherShortcutExtra(intent);
            values.put("intent", intent.toUri(0));

            ContentValues valuesSimple = new ContentValues();
            if ("com.android.stk".equalsIgnoreCase(cn.getPackageName())
                    && LauncherPackageManager.resolveActivity(intent, packageManager, 0) == null) {
                // com.android.stk with no resolvable activity gets a fixed title from resources
                // instead of a name from its ActivityInfo.
                values.put("title", mContext.getResources().getString(2131820588));
            } else if (info != null) {
                values.put("title", GetOemName.getOemName(info, packageManager));
            } else if (isUseDownload) {
                DownloadCutManager.getInstance().savePresetAppInfoToDb(mContext, values, packageName, false);
            }
            boolean isSuccess = true;
            // A shortcut="true" entry needs either a resolved activity or the download fallback.
            // Otherwise it takes the plain path below.
            if (shortcut != null && ("true".equals(shortcut))
                    && (info != null || isUseDownload)) {
                if (isUseDownload && info == null) {
                    // itemType 6 is a download preset whose activity was not found.
                    // DownloadCutManager supplies its icon.
                    values.put("itemType", 6);
                    DownloadCutManager.getInstance().savePresetAppIconToDb(mContext, values, packageName);
                } else if (packageManager != null) {
                    values.put("itemType", 1);
                    if (info != null && info.applicationInfo != null) {
                        Drawable appIcon = packageManager.getApplicationIcon(info.applicationInfo);
                        // Only a BitmapDrawable icon is written. Any other drawable leaves the row
                        // without a stored bitmap.
                        if (appIcon instanceof BitmapDrawable) {
                            Bitmap bitmap = ((BitmapDrawable) appIcon).getBitmap();
                            Logger.info("DataBaseHelper ", "writeBitmap ItemInfo " + info);
                            ItemInfo.writeBitmap(values, bitmap);
                        }
                    }
                }
                // iconType defaults to 1 and becomes 0 only when the attribute is exactly "0".
                values.put("iconType", 1);
                if (iconType != null) {
                    if (iconType.equals(String.valueOf(0))) {
                        values.put("iconType", 0);
                    }
                }

                if (translateTitle != null) {
                    intent.putExtra("translatetitle", translateTitle);
                    values.put("intent", intent.toUri(0));
                }
                LauncherShortcutManager.addLauncherShortcutInfo(intent, values, attrs);
            } else {
                boolean isPreset = info == null && isUseDownload;
                if (isPreset) {
                    values.put("itemType", 6);
                    DownloadCutManager.getInstance().savePresetAppIconToDb(mContext, values,
                            packageName);
                } else if (SharedLayoutManager.isShareLayoutConfig(mContext, profileId)) {
                    SharedLayoutManager.saveDrawerLauncherIconToDb(packageManager, values, info, intent);
                } else {
                    values.put("itemType", 0);
                }
            }
            values.put("spanX", 1);
            values.put("spanY", 1);

            // Profile 2 draws ids from the simple sequence and writes to favorites_simpleui. Once
            // that insert succeeds, a row with the same _id also goes into
            // simple_favorites_icon_match.
            if (profileId == 2) {
                newAppId = generateSimpleNewId();
                values.put("_id", newAppId);
                valuesSimple.put("_id", newAppId);
            } else {
                newAppId = generateNewId(profileId);
                values.put("_id", newAppId);
            }

            values.put("iconResource", iconResource);
            values.put("iconPackage", iconPackage);

            String tableName = getFavoriteTableName(profileId);
            if (profileId != 2) {
                if (DatabaseUtils.dbInsertAndCheck(db, tableName, null, values) < 0) {
                    Logger.err("DataBaseHelper normal table insert fail ");
                    isSuccess = false;
                }
            } else {
                if (DatabaseUtils.dbInsertAndCheck(db, "favorites_simpleui", null, values) < 0) {
                    Logger.err("DataBaseHelper simple main table insert fail ");
                    isSuccess = false;
                }
            }
            if (!isSuccess) {
                return -1;
            }

            if (profileId == 2) {
                valuesSimple.put("iconResource", iconResource);
                valuesSimple.put("iconPackage", iconPackage);
                valuesSimple.put("intent", intent.toUri(0));

                if (db.insert("simple_favorites_icon_match", null, valuesSimple) < 0) {
                    Logger.err("DataBaseHelper simple table_icon_match insert fail ");
                    return -1;
                }
            }
        } catch (PackageManager.NameNotFoundException exception) {
            // Same workspace gap flag as for hidden items.
            if (!mIsWorkspaceDiscontinuous && values.getAsInteger("container") == -100) {
                mIsWorkspaceDiscontinuous = true;
            }
            Logger.err("DataBaseHelper Unable to add favorite: " + packageName + "/" + className
                    + " because it is not found.");
            return newAppId;
        }
        return newAppId;
    }

    /**
     * Returns -1 when the component's activity is not found or the insert fails. insideRange picks
     * which powersave id sequence supplies _id.
     */
    public final long addPowersaveAppShortcut(final SQLiteDatabase db, final ContentValues values,
            final PackageManager packageManager, final Intent intent, final ComponentName cn, final String tableName,
            final boolean insideRange) {
        ActivityInfo info = null;
        try {
            info = LauncherPackageManager.getActivityInfo(cn, packageManager, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException exception) {
            Logger.err("DataBaseHelper  nnfe");
        }
        if (info == null) {
            return -1;
        }
        intent.setComponent(cn);
        values.put("intent", intent.toUri(0));

        long newAppId;
        if (insideRange) {
            newAppId = generatePowersaveNewId();
        } else {
            newAppId = generateOutsidePowersaveNewId();
        }
        values.put("_id", newAppId);
        if (DatabaseUtils.dbInsertAndCheck(db, tableName, null, values) < 0) {
            Logger.err("DataBaseHelper powersave main table insert fail ");
            return -1;
        }
        return newAppId;
    }

    /**
     * Like the powersave variant, but always writes to the streetmode table.
     */
    public long addStreetModeAppShortcut(final SQLiteDatabase db, final ContentValues values,
            final PackageManager packageManager, final Intent intent, final ComponentName cn) {
        // Missing values, intent or component inserts nothing.
        if (values == null || intent == null || cn == null) {
            return -1;
        }

        ActivityInfo info = null;
        try {
            info = LauncherPackageManager.getActivityInfo(cn, packageManager, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException exception) {
            Logger.err("DataBaseHelper  nnfe");
        }
        if (info == null) {
            return -1;
        }

        intent.setComponent(cn);
        values.put("intent", intent.toUri(0));

        long newAppId = generateStreetmodeNewId();
        values.put("_id", newAppId);
        if (DatabaseUtils.dbInsertAndCheck(db, "streetmode", null, values) < 0) {
            Logger.err("DataBaseHelper streetmode main table insert fail ");
            return -1;
        }
        return newAppId;
    }

    /**
     * itemType 10 marks a modified folder and 2 a plain one. Returns -1 unless the insert reports
     * a row id above 0.
     */
    public final long addFolder(final SQLiteDatabase db, final ContentValues values, final int profileId,
            boolean isModify) {
        long newFolderId;

        if (isModify) {
            values.put("itemType", 10);
        } else {
            values.put("itemType", 2);
        }

        newFolderId = generateNewId(profileId);
        values.put("_id", newFolderId);
        long insert = DatabaseUtils.dbInsertAndCheck(db, getFavoriteTableName(profileId), null, values);
        return insert <= 0 ? -1 : newFolderId;
    }

    public final long addFolder(final SQLiteDatabase db, final ContentValues values, final String appId,
                           final int profileId, boolean isModify) {
        long newFolderId;
        if (isModify) {
            values.put("itemType", 10);
        } else {
            // With an appId, an unmodified folder is type 3 instead of 2.
            values.put("itemType", 3);
        }
        newFolderId = generateNewId(profileId);
        values.put("_id", newFolderId);
        values.put("appId", appId);
        long insert = DatabaseUtils.dbInsertAndCheck(db, getFavoriteTableName(profileId), null, values);
        return insert <= 0 ? -1 : newFolderId;
    }

    /**
     * Leaves itemType to the caller and opens its own writable database.
     */
    public long addFolder(final ContentValues values, final int profileId) {
        SQLiteDatabase db = getWritableDatabase();
        long newFolderId;
        newFolderId = generateNewId(profileId);
        values.put("_id", newFolderId);
        long insert = DatabaseUtils.dbInsertAndCheck(db, getFavoriteTableName(profileId), null, values);
        return insert <= 0 ? -1 : newFolderId;
    }

    public final ComponentName getSearchWidgetProvider() {
        SearchManager searchManager = (SearchManager) mContext.getSystemService(Context.SEARCH_SERVICE);
        ComponentName searchComponent = searchManager.getGlobalSearchActivity();
        // No global search activity means no search widget provider.
        if (searchComponent == null) {
            return null;
        }
        return getProviderInPackage(mContext, searchComponent.getPackageName());
    }

    public final ComponentName getProviderInPackage(final Context context, final String packageName) {
        Intent intent = new Intent();
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.setPackage(packageName);

        List<ResolveInfo> providers = LauncherPackageManager.queryBroadcastReceivers(
                intent, context.getPackageManager(), PackageManager.GET_META_DATA);
        if (providers == null) {
            return null;
        }
        final int n = providers.size();
        // Returns the first APPWIDGET_UPDATE receiver whose package matches, or null when none
        // does.
        for (int i = 0; i < n; i++) {
            ResolveInfo info = providers.get(i);
            ComponentName cn = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            if (cn.getPackageName().equals(packageName)) {
                return cn;
            }
        }
        return null;
    }

    public final boolean addSearchWidget(final SQLiteDatabase db, final ContentValues values, final int profileId) {
        ComponentName cn = getSearchWidgetProvider();
        // The search widget spans 4 x 1.
        return addAppWidget(db, values, cn, new Spans(4, 1), profileId);
    }

    public final boolean addClockWidget(final SQLiteDatabase db, final ContentValues values, final int profileId) {
        // The clock widget spans 2 x 2.
        return addAppWidget(db, values, new ComponentName("com.android.alarmclock",
                "com.android.alarmclock.AnalogAppWidgetProvider"), new Spans(2, 2), profileId);
    }

    public final boolean addAllAppWidget(final SQLiteDatabase db, final ContentValues values, final AttributeSet attrs,
            final int profileId) {
        String packageName = LauncherProvider.getAttributeValue(attrs, "packageName");
        String className = LauncherProvider.getAttributeValue(attrs, "className");
        if (packageName == null || className == null) {
            return false;
        }
        String spanX = LauncherProvider.getAttributeValue(attrs, "spanX");
        String spanY = LauncherProvider.getAttributeValue(attrs, "spanY");
        // Integer.parseInt also throws on null, so a missing or non-numeric span on either axis
        // clears both, and neither span is stored.
        try {
            Integer.parseInt(spanX);
            Integer.parseInt(spanY);
        } catch (NumberFormatException e) {
            spanX = null;
            spanY = null;
        }

        ComponentName cn = new ComponentName(packageName, className);

        Intent intent = new Intent();
        intent.setComponent(cn);
        // itemType 4 with the component kept only in the serialized intent.
        values.put("itemType", 4);
        values.put("spanX", spanX);
        values.put("spanY", spanY);
        values.put("intent", intent.toUri(0));
        values.put("_id", generateNewId(profileId));
        DatabaseUtils.dbInsertAndCheck(db, getFavoriteTableName(profileId), null, values);
        return true;
    }

    /**
     * An installed component gets a normal widget row. A download preset gets a download widget
     * row. Anything else returns false and writes nothing.
     */
    public final boolean addAppWidget(final SQLiteDatabase db, final ContentValues values, final AttributeSet attrs,
            final PackageManager packageManager, final int profileId, boolean isUseDownload,
            final boolean insertToTmpTable) {
        String packageName = LauncherProvider.getAttributeValue(attrs, "packageName");
        String className = LauncherProvider.getAttributeValue(attrs, "className");
        if (packageName == null || className == null) {
            return false;
        }
        ComponentName cn = new ComponentName(packageName, className);
        // Checked before the download flag is narrowed, so an installed component never takes the
        // download path.
        boolean hasPackage = judgeHasPackageCmp(cn, packageManager);

        if (isUseDownload) {
            isUseDownload = DownloadCutManager.getInstance().isPresetApp(packageName);
            Logger.info("DataBaseHelper preset install widget: " + packageName
                    + " in package installer or not: " + isUseDownload);
        }

        if (hasPackage) {
            String spanX = LauncherProvider.getAttributeValue(attrs, "spanX");
            String spanY = LauncherProvider.getAttributeValue(attrs, "spanY");

            int sx = DataProcessUtil.string2Int(spanX);
            int sy = DataProcessUtil.string2Int(spanY);
            return addAppWidget(db, values, cn, new Spans(sx, sy), profileId, insertToTmpTable);
        } else if (isUseDownload) {
            String spanX = LauncherProvider.getAttributeValue(attrs, "spanX");
            String spanY = LauncherProvider.getAttributeValue(attrs, "spanY");
            int sx = DataProcessUtil.string2Int(spanX);
            int sy = DataProcessUtil.string2Int(spanY);
            return addDownloadAppWidget(db, values, cn, new Spans(sx, sy), profileId, insertToTmpTable);
        } else {
            return false;
        }
    }
}
