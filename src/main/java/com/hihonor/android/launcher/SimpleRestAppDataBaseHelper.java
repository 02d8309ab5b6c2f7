/*
 * Reads launcher desktop rows through the ContentResolver and copies them onto in-memory shortcut
 * and folder objects. updateItemInfo keys the given shortcuts by intent URI plus user serial
 * number, scans every uni-home row and writes position, container and item type onto the shortcuts
 * that match. The other methods return screen ids in rank order, folder titles, or folder objects,
 * and getUniHomeFolders builds its WHERE clause through getSelectionArgs, which starts from
 * getFolderTypeSelection. Each query logs and swallows SQLiteException, keeping whatever was
 * collected before the error, and a null context or cursor ends a call early.
 */
package com.hihonor.android.launcher;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderUtils;
import com.hihonor.android.launcher.compat.UserManagerCompat;
import com.hihonor.android.launcher.model.ModelWriter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 简洁模式桌面数据库查询辅助类。
 */
public class SimpleRestAppDataBaseHelper {
    /**
     * Public and mutable; each query method checks it for null first, so a null context turns
     * every call into a no-op or an empty list.
     */
    public Context mContext;

    public SimpleRestAppDataBaseHelper(Context context) {
        mContext = context;
    }

    /**
     * 更新应用信息。
     *
     * @param item 需要更新的应用
     */
    public void updateItemInfo(List<ShortcutInfo> item) {
        if (mContext == null || item == null || item.isEmpty()) {
            return;
        }

        // The key is the intent URI text with the user serial number appended and no separator,
        // for example serial 0 appends "0". Shortcuts lacking an intent or user are left out and
        // never updated, and a later shortcut with the same key replaces an earlier one.
        Map<String, ShortcutInfo> shortcutInfoMap = new HashMap<>(32);
        final UserManagerCompat userManager = UserManagerCompat.getInstance(mContext);
        for (ShortcutInfo shortcutInfo : item) {
            if (shortcutInfo.intent != null && shortcutInfo.intent.toUri(0) != null
                    && shortcutInfo.getUser() != null) {
                shortcutInfoMap.put(shortcutInfo.intent.toUri(0) + userManager.getSerialNumberForUser(
                        shortcutInfo.getUser()), shortcutInfo);
            }
        }

        ContentResolver cr = mContext.getContentResolver();
        // No projection or selection is given, so every row of the uni-home table is read;
        // try-with-resources closes the cursor on the early null return as well.
        try (Cursor cursor = cr.query(
                ModelWriter.getUniHomeDatabaseUri(), null, null, null, null)) {
            if (cursor == null) {
                return;
            }

            while (cursor.moveToNext()) {
                // A row matches only when its intent string followed by the decimal profileId
                // equals a key built above, so profileId must hold the same serial number
                // UserManagerCompat returns.
                int profileId = cursor.getInt(cursor.getColumnIndex("profileId"));
                ShortcutInfo shortcutInfo = shortcutInfoMap.get(cursor.getString(
                        cursor.getColumnIndex("intent")) + profileId);
                // Rows without a matching shortcut are skipped; if several rows share a key, each
                // overwrites the fields again and the last row read wins.
                if (shortcutInfo != null) {
                    shortcutInfo.setScreenId(
                            cursor.getInt(cursor.getColumnIndex("screen")));
                    shortcutInfo.setCellX(cursor.getInt(cursor.getColumnIndex("cellX")));
                    shortcutInfo.setCellY(cursor.getInt(cursor.getColumnIndex("cellY")));
                    shortcutInfo.setContainer(
                            cursor.getInt(cursor.getColumnIndex("container")));
                    shortcutInfo.setItemType(
                            cursor.getInt(cursor.getColumnIndex("itemType")));
                    Logger.info("SimpleRestAppDataBaseHelper ",
                            "info = " + shortcutInfo.toString() + " X = "
                                    + shortcutInfo.getCellX() + " Y = "
                                    + shortcutInfo.getCellY() + " ScreenId = "
                                    + shortcutInfo.getScreenId() + " Container = "
                                    + shortcutInfo.getContainer() + " getItemType = "
                                    + shortcutInfo.getItemType() + " getIntent.toUri = "
                                    + shortcutInfo.intent.toUri(0) + " prfileId = " + profileId);
                }
            }
        } catch (SQLiteException e) {
            Logger.info("SimpleRestAppDataBaseHelper updateItemInfo. Database error.");
        }
    }

    /**
     * 获取桌面信息。
     *
     * @return 桌面信息集合
     */
    public List<Long> getUniHomeScreenOrder() {
        List<Long> screenIds = new ArrayList<>(8);
        if (mContext == null) {
            return screenIds;
        }

        ContentResolver cr = mContext.getContentResolver();
        // Only screens with launcherType 1 are returned, sorted by screenRank, so list position
        // equals screen order; _id is read as an int and widened to long.
        try (Cursor cursor = cr.query(LauncherSettings.WorkspaceScreens.CONTENT_URI, null,
                "launcherType = ?",
                new String[] {String.valueOf(1)},
                "screenRank")) {
            if (cursor == null) {
                return screenIds;
            }

            while (cursor.moveToNext()) {
                screenIds.add((long) cursor.getInt(cursor.getColumnIndex("_id")));
            }
        } catch (SQLiteException e) {
            Logger.info("SimpleRestAppDataBaseHelper getUiHomeScreenOrder. Database error.");
        }
        return screenIds;
    }

    /**
     * 获取桌面所有的文件夹名称。
     *
     * @return 文件夹名称集合
     */
    public List<String> getSimpleHomeFolderTitles() {
        List<String> titles = new ArrayList<>(8);
        if (mContext == null) {
            return titles;
        }

        ContentResolver cr = mContext.getContentResolver();
        // This reads ModelWriter.getContentUri rather than the uni-home URI used by the other
        // queries, filtered to folder item types only.
        try (Cursor cursor = cr.query(ModelWriter.getContentUri(), null, getFolderTypeSelection(),
                null, null)) {
            if (cursor == null) {
                return titles;
            }

            while (cursor.moveToNext()) {
                String title = cursor.getString(cursor.getColumnIndex("title"));
                // Null titles are dropped; duplicate titles are kept.
                if (title != null) {
                    titles.add(title);
                }
            }
        } catch (SQLiteException e) {
            Logger.info("SimpleRestAppDataBaseHelper getSimpleHomeFolderTitles. Database error.");
        }
        return titles;
    }

    /**
     * Returns itemType in('2','3','10') with the values inlined as quoted literals rather than
     * bound, so it adds no selection arguments and any placeholders appended later start from the
     * first argument.
     */
    public final String getFolderTypeSelection() {
        List<String> typeList = Arrays.asList(String.valueOf(2),
                String.valueOf(3),
                String.valueOf(10));
        return "itemType in('" + TextUtils.join("','", typeList) + "')";
    }

    /**
     * 获取文件夹。
     *
     * @param container 容器
     * @param screen 屏幕
     * @return 文件夹集合
     */
    public List<FolderInfo> getUniHomeFolders(Integer container, Long screen) {
        List<FolderInfo> folderInfos = new ArrayList<>(8);
        if (mContext == null) {
            return folderInfos;
        }

        // getSelectionArgs fills this builder as a side effect, so it must run before
        // selection.toString() is passed to the query.
        StringBuilder selection = new StringBuilder(128);
        String[] selectionArgs = getSelectionArgs(selection, container, screen);

        ContentResolver cr = mContext.getContentResolver();
        try (Cursor cursor = cr.query(ModelWriter.getUniHomeDatabaseUri(), null,
                selection.toString(), selectionArgs, null)) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    FolderInfo folderInfo = new FolderInfo();
                    folderInfo.setId(cursor.getLong(cursor.getColumnIndex("_id")));
                    folderInfo.setTitle(
                            cursor.getString(cursor.getColumnIndex("title")));
                    folderInfo.setCellX(cursor.getInt(cursor.getColumnIndex("cellX")));
                    folderInfo.setCellY(cursor.getInt(cursor.getColumnIndex("cellY")));
                    folderInfo.setScreenId(
                            cursor.getInt(cursor.getColumnIndex("screen")));
                    folderInfo.setIsNewInstalled(cursor.getInt(
                            cursor.getColumnIndex("isNewInstalled")));
                    folderInfo.setAppId(
                            cursor.getString(cursor.getColumnIndex("appId")));
                    int itemType = cursor.getInt(cursor.getColumnIndex("itemType"));
                    // 类型10按是否为动态文件夹区分为3或2
                    if (itemType == 10) {
                        // isLiveFolder is called after id, title, position and appId are set, so
                        // it sees those fields of this row.
                        if (CardFolderUtils.isLiveFolder(folderInfo)) {
                            folderInfo.setItemType(3);
                        } else {
                            folderInfo.setItemType(2);
                        }
                    } else {
                        folderInfo.setItemType(itemType);
                    }
                    folderInfos.add(folderInfo);
                }
            }
        } catch (SQLiteException e) {
            Logger.info("SimpleRestAppDataBaseHelper getUiHomeFolders. Database error.");
        }
        return folderInfos;
    }

    /**
     * Appends to the caller's builder and returns arguments in placeholder order, container then
     * screen. Example: container -100 and screen 3 give "itemType in('2','3','10') AND container =
     * ? AND screen = ?" with args {"-100", "3"}. Reusing the same builder would append the clause
     * twice.
     */
    public final String[] getSelectionArgs(StringBuilder selection, Integer container, Long screen) {
        selection.append(getFolderTypeSelection());
        List<String> selectionArgs = new ArrayList<>(8);
        if (container != null) {
            selection.append(" AND ").append("container = ?");
            selectionArgs.add(String.valueOf(container));
        }
        if (screen != null) {
            selection.append(" AND ").append("screen = ?");
            selectionArgs.add(String.valueOf(screen));
        }
        // With both filters null this returns null rather than an empty array, which matches a
        // selection holding no placeholders.
        return !selectionArgs.isEmpty() ? selectionArgs.toArray(
                new String[selectionArgs.size()]) : null;
    }
}
