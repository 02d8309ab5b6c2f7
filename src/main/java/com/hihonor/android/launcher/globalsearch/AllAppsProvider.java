/*
 * Exposes the launcher's app shortcuts to a search client as a read-only content provider. query
 * returns an empty cursor flagged in its extras while the launcher is missing or still loading its
 * workspace. Otherwise, a first path segment of "searchservice" sends all selection arguments as
 * keys through queryBySearchService and buildCursorByID, and any other URI matches
 * selectionArgs[0] as text through buildCursorOfAllApps. Each accepted shortcut becomes one
 * MatrixCursor row by filling a reused LocalAppDetail, converting it with asList and clearing it
 * with reset. Static helpers find workspace or folder shortcuts by id, or by component,
 * deep-shortcut id and user, and notifyDataSetChanged signals observers of the provider URI.
 */
package com.hihonor.android.launcher.globalsearch;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.android.launcher.BadgeUtils;
import com.hihonor.android.launcher.FastBitmapDrawable;
import com.hihonor.android.launcher.FolderInfo;
import com.hihonor.android.launcher.IconBitmapUtils;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.drawer.DefaultAppSearchAlgorithm;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.utils.ActivityUtil;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.android.launcher.utils.GraphicUtil;
import com.hihonor.android.launcher.utils.search.AllAppsSearch;
import com.hihonor.android.os.UserHandleEx;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Provider which offers all applications in the phone.
 *
 */
public class AllAppsProvider extends ContentProvider {
    /**
     * ShortcutSearchResults column.
     */
    public static final String[] SEARCH_ALL_APPS_COLUMNS = new String[] {
            "suggest_shortcut_id",
            "suggest_text_1",
            "suggest_intent_data",
            "suggest_icon_data",
            "pkgName",
            "table",
            "isCloneApp",
            "isUpdating" };

    /**
     * LocalApp Detail info.
     *
     */
    public static class LocalAppDetail {
        /**
         * The id for the shortcut.
         */
        public long mId;
        /**
         * App title.
         */
        public String mAppTitle;
        /**
         * App intent.
         */
        public String mAppIntent;
        /**
         * App icon bitmap data.
         */
        public byte[] mAppBitmapDatas;
        /**
         * App pkgName.
         */
        public String mPkgName;
        /**
         * App table.
         */
        public String mTable;

        /**
         * If this is a clone app.
         */
        public int isCloneApp;
        /**
         * If application is being updated.
         */
        public int isUpdateing;

        /**
         * Builds one row whose eight values follow SEARCH_ALL_APPS_COLUMNS position by position:
         * id, title, intent, icon bytes, package, table, clone flag, updating flag.
         * MatrixCursor.addRow maps values by position, so a new field needs a new column at the
         * same index. The capacity of 16 is only an initial size.
         */
        public List<?> asList() {
            List<Object> res = new ArrayList<Object>(16);
            res.add(mId);
            res.add(mAppTitle);
            res.add(mAppIntent);
            res.add(mAppBitmapDatas);
            res.add(mPkgName);
            res.add(mTable);
            res.add(isCloneApp);
            res.add(isUpdateing);
            return res;
        }

        /**
         * Called after every addRow so one instance can be refilled for the next shortcut. Without
         * it, a value set only conditionally, such as isUpdateing, or a field buildCursorOfAllApps
         * never sets, would carry over from the previous row. Defaults are -1 for the id, empty
         * strings, null icon data and 0 for both flags.
         */
        public void reset() {
            this.mId = -1;
            this.mAppTitle = "";
            this.mAppIntent = "";
            this.mAppBitmapDatas = null;
            this.mPkgName = "";
            this.mTable = "";
            this.isCloneApp = 0;
            this.isUpdateing = 0;
        }

        /**
         * Convert to string.
         * @return Convert to string
         */
        @Override
        public String toString() {
            // Only the title and intent go into the text, so logging an instance never dumps the
            // icon bytes.
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("app title:").append(mAppTitle).append("; app Intent:").append(mAppIntent);
            return stringBuilder.toString();
        }
    }

    /**
     * No setup happens here, because every query reads its data from the running Launcher at call
     * time.
     */
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // initialize cursor result
        MatrixCursor cursor = new MatrixCursor(SEARCH_ALL_APPS_COLUMNS);
        // With no Launcher, or while its workspace is still loading, the cursor is returned empty
        // with iconLoadState=1 in its extras, which lets a caller tell this case apart from a
        // search that found nothing.
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null || launcher.isWorkspaceLoading()) {
            Logger.info("AllAppsProvider ", "WorkspaceLoading");
            Bundle bundle = new Bundle();
            bundle.putInt("iconLoadState", 1);
            cursor.setExtras(bundle);
            return cursor;
        }

        // The row limit comes from the "limit" query parameter through DataProcessUtil.string2Int,
        // and it stays 0 when the URI is null.
        List<String> segments = null;
        int limit = 0;
        if (uri != null) {
            segments = uri.getPathSegments();
            String strLimit = uri.getQueryParameter("limit");
            limit = DataProcessUtil.string2Int(strLimit);
        }

        // Only the first path segment is checked. The id-based branch receives every selection
        // argument and ignores the limit.
        if (segments != null && !segments.isEmpty()) {
            if ("searchservice".equals(segments.get(0))) {
                return queryBySearchService(cursor, selectionArgs);
            }
        }
        long startSearchTime = System.currentTimeMillis();
        Logger.info("AllAppsProvider ", "start search.");
        // Get the search condition key from the query sentence.
        String key = null;
        // Only selectionArgs[0] is used as the search text, and any further arguments are ignored
        // here. Missing arguments give an empty key.
        if (selectionArgs != null && selectionArgs.length > 0) {
            key = selectionArgs[0];
        } else {
            Logger.warn("AllAppsProvider ", "query->parse key failed: query is null");
            key = "";
        }

        // Get the list of searchable shortcuts.
        Logger.info("AllAppsProvider ", "init search param");
        // An empty key runs no search, so the cursor comes back with the column layout but no
        // rows.
        if (key != null && !"".equals(key)) {
            buildCursorByQuery(cursor, key, limit);
        }
        long endSearchTime = System.currentTimeMillis();
        Logger.info("AllAppsProvider ", "end search. resultCount=" + cursor.getCount() + ", cost="
                + (endSearchTime - startSearchTime) + "ms");
        return cursor;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // "getLaunchType" answers with the launcher type and its favorites table name.
        // "searchWindowMode" pushes the boolean from extras, defaulting to false, into
        // GlobalSearchManager and then falls through to super.call, like any unknown method.
        if (method != null && "getLaunchType".equals(method)) {
            Bundle bundle = new Bundle();
            int launcherType = Settings.getLauncherType();
            String table = getFavoriteTableName(launcherType);
            bundle.putInt("LaunchType", launcherType);
            bundle.putString("table", table);
            return bundle;
        } else if (method != null && "searchWindowMode".equals(method)) {
            boolean state = extras.getBoolean("searchWindowMode", false);
            GlobalSearchManager.getInstance().setSearchFreeFormModeState(state);
            Logger.info("AllAppsProvider ", "SEARCH_WINDOW_MODE: " + state);
        }
        return super.call(method, arg, extras);
    }

    public final Cursor queryBySearchService(MatrixCursor cursor, String[] keys) {
        long startSearchTime = System.currentTimeMillis();
        Logger.info("AllAppsProvider ", "start search.");

        // The keys are copied into a new mutable list, or passed on as null when there are none.
        // How AllAppsSearch treats a null list is decided there.
        List<String> keyList = new ArrayList<String>();
        if (keys != null && keys.length > 0) {
            keyList = new ArrayList<String>(Arrays.asList(keys));
        } else {
            keyList = null;
        }

        // Get the list of searchable shortcuts
        buildCursorByID(cursor, keyList);

        long endSearchTime = System.currentTimeMillis();
        Logger.info("AllAppsProvider ", "end search. resultCount=" + cursor.getCount() + ", cost="
                + (endSearchTime - startSearchTime) + "ms");
        return cursor;
    }

    public final void buildCursorByQuery(MatrixCursor cursor, String key, int limit) {
        buildCursorOfAllApps(cursor, key, limit);
    }

    /**
     * Draws from the shortcut list with duplicates, whereas the text search uses the deduplicated
     * one. The favorites table name is computed once per call and stored in every row, together
     * with the package, clone flag and updating flag.
     */
    public final void buildCursorByID(MatrixCursor cursor, List<String> keys) {
        List<ShortcutInfo> infoList = new ArrayList<ShortcutInfo>();
        infoList.addAll(AllAppsSearch.queryBySeachService(keys,
                LauncherApplication.getLauncherPolicy().getShortcutsWithDuplications()));

        LocalAppDetail appDetail = new LocalAppDetail();
        int launcherType = Settings.getLauncherType();
        String table = getFavoriteTableName(launcherType);
        StringBuilder matches = new StringBuilder();
        for (ShortcutInfo info : infoList) {
            // Shortcuts that open the drawer activity itself are left out of the results.
            if (info == null || isDrawerIcon(info)) {
                continue;
            }

            // A RuntimeException for one shortcut is logged, and that shortcut gets no row because
            // addRow comes last. The loop then continues, so one failing entry does not empty the
            // whole result.
            try {
                // This Intent only carries data: item type, user id, the shortcut's own intent as
                // a URI string and its disabled flag. The whole Intent is then serialized into the
                // intent column.
                Intent shortcutDetailIntent = new Intent();
                shortcutDetailIntent.putExtra("itemType", info.getItemType());
                shortcutDetailIntent.putExtra("user", UserHandleEx.getIdentifier(info.getUser().getUser()));
                shortcutDetailIntent.putExtra("intent", info.getIntent().toUri(0));
                shortcutDetailIntent.putExtra("isDisable", info.getShortcutDisabled());

                Bitmap iconBitmap;
                // The icon is taken with its bottom mark. Disabled shortcuts are redrawn through a
                // FastBitmapDrawable in the disabled state and turned back into a bitmap before
                // being flattened to bytes.
                iconBitmap = BadgeUtils.getIconWithBottomMark(info);
                if (info.isDisabled()) {
                    FastBitmapDrawable fastBitmapDrawable = Utilities.createIconDrawable(iconBitmap);
                    fastBitmapDrawable.setDisableState(info);
                    iconBitmap = IconBitmapUtils.drawableToBitmap(fastBitmapDrawable);
                }
                appDetail.mId = info.getId();
                appDetail.mAppTitle = info.getTitle().toString();
                // Serialized with URI_INTENT_SCHEME here but with flags 0 in buildCursorOfAllApps,
                // so the intent column has a different string format depending on which query path
                // produced it.
                appDetail.mAppIntent = shortcutDetailIntent.toUri(Intent.URI_INTENT_SCHEME);
                appDetail.mAppBitmapDatas = GraphicUtil.flattenBitmap(iconBitmap);
                appDetail.mPkgName = info.getInfoPackageName();
                appDetail.mTable = table;
                appDetail.isCloneApp = info.isCloneApp ? 1 : 0;

                // Builds a log summary only. It appends the title when needShowTitle is true,
                // otherwise package, "+", clone flag and a comma. For example, a clone of package
                // com.example.mail gives "com.example.mail+1,".
                matches.append(
                        info.needShowTitle(info.getInfoPackageName()) ? appDetail.mAppTitle
                                : appDetail.mPkgName + "+" + appDetail.isCloneApp + ",");
                // Marks the row as updating when its package is in ActivityUtil's update list.
                // Otherwise the flag keeps 0 from reset.
                if (ActivityUtil.getUpdatePackageList().contains(info.getInfoPackageName())) {
                    appDetail.isUpdateing = 1;
                }
                cursor.addRow(appDetail.asList());
                appDetail.reset();
            } catch (RuntimeException e) {
                Logger.err("AllAppsProvider  query exception: " + e.getMessage());
            }
        }
        Logger.info("AllAppsProvider  app matches info:" + matches.toString());
    }

    public final String getFavoriteTableName(int launcherType) {
        // The table name depends on the launcher type and is resolved through CellNumCalculator
        // with this provider's context.
        return CellNumCalculator.getInstance(getContext()).getFavoriteTableName(launcherType);
    }

    /**
     * Asks AllAppsSearch for up to limit matches among the deduplicated shortcuts, then filters
     * them again. Only id, title, intent and icon are set, so the package and table columns stay
     * empty and both flags stay 0. Unlike buildCursorByID, there is no per-item catch here, so an
     * exception leaves query.
     */
    public final void buildCursorOfAllApps(MatrixCursor cursor, String matchStr, int limit) {
        LocalAppDetail appDetail = new LocalAppDetail();
        List<ShortcutInfo> infoList = new ArrayList<ShortcutInfo>(16);
        infoList.addAll(AllAppsSearch.query(matchStr,
                LauncherApplication.getLauncherPolicy().getShortcutsWithoutDuplications(), limit));

        for (ShortcutInfo info : infoList) {
            if (info == null || isDrawerIcon(info)) {
                continue;
            }

            // Each returned shortcut must also pass DefaultAppSearchAlgorithm.matches against the
            // same text before it gets a row.
            if (!DefaultAppSearchAlgorithm.matches(info, matchStr)) {
                continue;
            }

            Intent shortcutDetailIntent = new Intent();
            shortcutDetailIntent.putExtra("itemType", info.getItemType());
            shortcutDetailIntent.putExtra("user", UserHandleEx.getIdentifier(info.getUser().getUser()));
            shortcutDetailIntent.putExtra("intent", info.getIntent().toUri(0));
            shortcutDetailIntent.putExtra("isDisable", info.getShortcutDisabled());

            Bitmap iconBitmap;
            iconBitmap = BadgeUtils.getIconWithBottomMark(info);
            if (info.isDisabled()) {
                FastBitmapDrawable fastBitmapDrawable = Utilities.createIconDrawable(iconBitmap);
                fastBitmapDrawable.setDisableState(info);
                iconBitmap = IconBitmapUtils.drawableToBitmap(fastBitmapDrawable);
            }
            appDetail.mId = info.getId();
            appDetail.mAppTitle = info.getTitle().toString();
            appDetail.mAppIntent = shortcutDetailIntent.toUri(0);
            appDetail.mAppBitmapDatas = GraphicUtil.flattenBitmap(iconBitmap);

            Logger.info("AllAppsProvider  app matches info:" + info.toString());
            cursor.addRow(appDetail.asList());
            appDetail.reset();

        }
    }

    /**
     * Returns true only when the shortcut's intent names an explicit component whose class is the
     * drawer activity. A null intent or an implicit intent counts as not being a drawer icon, so
     * the shortcut is kept.
     */
    public final boolean isDrawerIcon(ShortcutInfo item) {
        Intent icon = item.getIntent();
        if (icon == null) {
            return false;
        }

        ComponentName componentName = icon.getComponent();
        if (componentName == null) {
            return false;
        }

        return "com.hihonor.android.launcher.drawer.DrawerActivity".equals(componentName.getClassName());
    }

    /**
     * Get the application information based on id.
     * @param id app id
     * @return application info.
     */
    public static ShortcutInfo getClickedAppInfo(int id) {
        Logger.info("AllAppsProvider  getClickedAppInfo id:" + id);
        // The loop walks a new list filled from the workspace items. Later changes to the list
        // returned by the model do not alter the list being iterated.
        List<ItemInfo> list = LauncherModel.getWorkspaceItems();
        List<ItemInfo> allShortCutInfos = new ArrayList<ItemInfo>(16);
        allShortCutInfos.addAll(list);
        List<ShortcutInfo> targetList = new ArrayList<ShortcutInfo>(16);

        // Top-level shortcuts are compared directly, and folders are searched one level deep
        // through getTargetShortcut. The first shortcut with a matching id wins, and null means no
        // match. targetList is cleared and reused for each folder.
        for (ItemInfo itemInfo : allShortCutInfos) {
            if (itemInfo instanceof FolderInfo) {
                FolderInfo folderInfo = (FolderInfo) itemInfo;
                List<ShortcutInfo> shortcutInfos = folderInfo.getFolderShortcutList();
                targetList.clear();
                targetList.addAll(shortcutInfos);
                ShortcutInfo targetFolderApp = getTargetShortcut(id, targetList);
                if (targetFolderApp != null) {
                    return targetFolderApp;
                }
            } else if (itemInfo instanceof ShortcutInfo) {
                ShortcutInfo shortcutInfo = (ShortcutInfo) itemInfo;
                if (shortcutInfo.getId() == id) {
                    return shortcutInfo;
                }
            }
        }
        return null;
    }

    /**
     * Get the application information based on the component name, shortcut id and user id.
     * @param componentName component name
     * @param shortcutId shortcut id
     * @param userId user handler id
     * @return application info
     */
    public static ShortcutInfo getDeepShortcut(ComponentName componentName, String shortcutId, int userId) {
        Logger.info("AllAppsProvider  getDeepShortcut componentName:" + componentName + " shortcutId = " + shortcutId + " userId = "
                + userId);
        // A null component or an empty shortcut id ends the lookup with null before any traversal.
        if (componentName == null || TextUtils.isEmpty(shortcutId)) {
            Logger.err("AllAppsProvider  getDeepShortcut params is null");
            return null;
        }

        List<ItemInfo> list = LauncherModel.getWorkspaceItems();
        List<ItemInfo> allShortCutInfos = new ArrayList<ItemInfo>(16);
        allShortCutInfos.addAll(list);

        // Uses the same traversal as getClickedAppInfo, checking top-level shortcuts and each
        // folder's shortcuts. It returns the first one that getShortcutInfo accepts.
        for (ItemInfo itemInfo : allShortCutInfos) {
            if (itemInfo instanceof FolderInfo) {
                FolderInfo folderInfo = (FolderInfo) itemInfo;
                List<ShortcutInfo> shortcuts = folderInfo.getFolderShortcutList();
                for (ShortcutInfo shortcutInfo : shortcuts) {
                    ShortcutInfo info = getShortcutInfo(shortcutInfo, componentName, shortcutId, userId);
                    if (info != null) {
                        return info;
                    }
                }
            } else if (itemInfo instanceof ShortcutInfo) {
                ShortcutInfo info = getShortcutInfo((ShortcutInfo) itemInfo, componentName, shortcutId, userId);
                if (info != null) {
                    return info;
                }
            }
        }
        Logger.info("AllAppsProvider  getDeepShortcut:return null");
        return null;
    }

    public static ShortcutInfo getShortcutInfo(ShortcutInfo shortcutInfo, ComponentName componentName, String shortcutId, int userId) {
        // Side effect: a shortcut without a stored componentName gets one copied from its intent,
        // so later lookups can skip this step.
        if (shortcutInfo.componentName == null && shortcutInfo.getIntent() != null) {
            shortcutInfo.componentName = shortcutInfo.getIntent().getComponent();
        }
        // A match needs the same component, an equal deep-shortcut id (TextUtils.equals treats two
        // nulls as equal) and the same user. componentName is dereferenced here, so callers must
        // not pass null.
        if (shortcutInfo.componentName != null && componentName.compareTo(shortcutInfo.componentName) == 0
                && TextUtils.equals(shortcutId, shortcutInfo.getDeepShortcutId())) {
            UserHandleCompat userHandler = shortcutInfo.mUser;
            int uid;
            // Without a user handle, the shortcut counts as belonging to the current user. For
            // example, when the current user is 0, a request for userId 0 matches, and a request
            // for userId 10 returns null.
            if (userHandler != null && userHandler.getUser() != null) {
                uid = UserHandleEx.getIdentifier(userHandler.getUser());
            } else {
                uid = UserHandleCompat.getCurrentUserId();
            }

            if (uid == userId) {
                Logger.info("AllAppsProvider  getDeepShortcut:return shortcutInfo");
                return shortcutInfo;
            }
        }
        return null;
    }

    public static ShortcutInfo getTargetShortcut(int id, List<ShortcutInfo> targetList) {
        // Linear scan returning the first shortcut whose id equals id. Entries are dereferenced,
        // so the list must not contain null.
        for (ShortcutInfo shortcutInfo : targetList) {
            if (shortcutInfo.getId() == id) {
                return shortcutInfo;
            }
        }
        return null;
    }

    /**
     * Notifies observers of this provider that the app data has changed.
     */
    public static void notifyDataSetChanged() {
        try {
            // Does nothing when no Launcher exists. It otherwise notifies through the Launcher's
            // ContentResolver on the provider's root URI. Any exception is logged and swallowed,
            // so callers never see a failure.
            Launcher launcher = Launcher.getLauncher();
            if (launcher == null) {
                return;
            }
            Logger.info("AllAppsProvider  notifyDataSetChanged");
            Uri uri = Uri.parse("content://com.hihonor.android.launcher.globalsearch." + "AllAppsProvider/");
            launcher.getContentResolver().notifyChange(uri, null);
        } catch (Exception e) {
            Logger.err("AllAppsProvider ", "notifyDataSetChanged exception: " + e.getMessage());
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * No resources are held, so there is nothing to release.
     */
    @Override
    public void shutdown() {
        // no support
    }
}
