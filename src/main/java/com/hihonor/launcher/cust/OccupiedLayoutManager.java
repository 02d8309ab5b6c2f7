/*
 * Reads a one-time workspace layout XML that adds, inserts or replaces launcher icons, and removes
 * icons of packages listed in a global setting. The process-wide instance reads two
 * semicolon-separated package lists from Settings.Global when it is built: a delete list and an
 * add list. parseOccupiedLayoutXml runs at most once per successful parse: it finds the XML for
 * the current grid size, deletes rows for every delete-list package, then walks the XML tags and
 * writes favorites into the launcher database. Only entries whose component package is in the add
 * list are applied. DatabaseParam carries the shared context, database, provider, helper and the
 * parser's live attributes through every step.
 */
package com.hihonor.launcher.cust;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Xml;

import com.hihonor.android.launcher.CustomizedXmlPath;
import com.hihonor.android.launcher.DatabaseHelper;
import com.hihonor.android.launcher.DatabaseUtils;
import com.hihonor.android.launcher.GetOemName;
import com.hihonor.android.launcher.HiddenIconsManager;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherProvider;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.utils.HideApiManager;
import com.hihonor.android.launcher.utils.PackageManagerHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Process-wide holder of the add and delete package lists, with the XML parsing and database
 * writing logic that uses them.
 */
public class OccupiedLayoutManager {
    /**
     * Lock object used only by getInstance while the instance is first created.
     */
    public static final Object OBJ = new Object();

    /**
     * Volatile so that the unlocked null check in getInstance sees a fully built instance
     * published by another thread.
     */
    public static volatile OccupiedLayoutManager sInstance = null;

    /**
     * Package names from the autoinstall_co_del_list setting; their icons are hidden and deleted
     * before any XML tag is applied.
     */
    public final List<String> mDelList;
    /**
     * Package names from the autoinstall_co_add_list setting; an XML entry is applied only if its
     * component package is in this list.
     */
    public final List<String> mAddList;

    /**
     * Both lists are read once here, so later changes to the settings are not seen by this
     * instance.
     */
    public OccupiedLayoutManager() {
        Context context = LauncherApplication.getActiveInstance().getApplicationContext();
        mDelList = getApkListFromSettings(
                getApkStringFromSettings(context, "autoinstall_co_del_list"));
        mAddList = getApkListFromSettings(
                getApkStringFromSettings(context, "autoinstall_co_add_list"));
    }

    /**
     * Returns the raw Settings.Global value for the given key, or null when the key is not set.
     */
    public final String getApkStringFromSettings(Context context, String string) {
        return Settings.Global.getString(context.getContentResolver(), string);
    }

    /**
     * Splits a semicolon-separated value into a list; null or empty input gives an empty list. For
     * example "a.b;c.d" gives [a.b, c.d], while ";a.b" gives an empty first element, which
     * deleteDbByIntent skips.
     */
    public final List<String> getApkListFromSettings(String string) {
        List<String> stringList = new ArrayList<>(8);
        if (TextUtils.isEmpty(string)) {
            return stringList;
        }
        // split drops trailing empty strings, so "a.b;" yields only [a.b].
        String[] strings = string.split(";");
        if (strings.length > 0) {
            // Arrays.asList gives a fixed-size list backed by the array; callers here only read
            // from it.
            stringList = Arrays.asList(strings);
        }
        return stringList;
    }

    /**
     * getInstance
     *
     * @return OccupiedLayoutManager
     */
    public static OccupiedLayoutManager getInstance() {
        // Double-checked locking: the outer check avoids locking after creation, the inner one
        // stops two threads that both saw null from building two instances.
        if (sInstance == null) {
            synchronized (OBJ) {
                if (sInstance == null) {
                    sInstance = new OccupiedLayoutManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * parse occupied auto install layout xml
     *
     * @param context context
     * @param launcherType launcherType
     * @return true if parsed favorites
     */
    public boolean parseOccupiedLayoutXml(Context context, int launcherType) {
        // Returns true only when a layout file was found and handed to loading on this call;
        // returns false on a null context, when parsing already happened, or when no file exists.
        if (context == null) {
            Logger.info("OccupiedLayoutManagerparseOccupiedLayoutXml Context is null");
            return false;
        }
        SharedPreferences sharedPreferences =
                context.getSharedPreferences(
                        "com.hihonor.android.launcher.prefs", Context.MODE_PRIVATE);

        // 升级不会重复执行 has_parsed_occ为true，已解析，后续不再执行 occupied逻辑
        boolean hashParsed = sharedPreferences.getBoolean("has_parsed_occ", false);
        // The flag is only set true after a file was found, so a device without the file tries
        // again on each later call.
        if (hashParsed) {
            Logger.info("OccupiedLayoutManagerparseOccupiedLayoutXml is already parsed");
            return false;
        }

        // The stored value is the result of this attempt, so a missing file leaves the flag false;
        // exceptions inside loading are caught there and still count as parsed.
        boolean hasParsedOcc = parseOccupiedAutoInstallXml(context, launcherType);
        // 记录是否解析过
        sharedPreferences.edit().putBoolean("has_parsed_occ", hasParsedOcc).apply();
        return hasParsedOcc;
    }

    /**
     * Looks up the layout file for the launcher type and, if present, loads it; the result says
     * only whether a file was found, not whether any favorite was written.
     */
    public final boolean parseOccupiedAutoInstallXml(Context context, int launcherType) {
        Optional<File> occFileOption = getOccupiedAutoInstallFile(context, launcherType);
        Logger.info("OccupiedLayoutManagerParse favorites from occupied auto install xml: "
                + occFileOption + ", launcherType: " + launcherType);
        if (!occFileOption.isPresent()) {
            Logger.info("OccupiedLayoutManagerparseOccupiedAutoInstallXml file is not present");
            return false;
        }

        loadFavoritesFromXml(context, occFileOption.get(), launcherType);
        return true;
    }

    /**
     * Opens the file, builds one DatabaseParam whose attribute set follows the parser, clears
     * delete-list packages, then applies the XML tags. IO and XML errors are logged and stop
     * loading without being rethrown.
     */
    public final void loadFavoritesFromXml(
            Context context, File favFile, int launcherType) {
        XmlPullParser parser = null;
        InputStream stream = null;
        try {
            stream = new FileInputStream(favFile);
            parser = Xml.newPullParser();
            // A null encoding lets the parser detect the encoding from the document itself.
            parser.setInput(stream, null);
            String tableName = CustUtils.getFavoriteTableName(launcherType);
            // Xml.asAttributeSet returns a view on the parser, so every later attribute read
            // through this param reflects whatever tag the parser is on at that moment.
            DatabaseParam databaseParam =
                    new DatabaseParam(context, Xml.asAttributeSet(parser), launcherType, tableName);
            // 判断关键数据是否有效，如果无效，不继续执行后续逻辑
            if (databaseParam.mProvider == null
                    || databaseParam.mDb == null
                    || databaseParam.mHelper == null) {
                Logger.info("OccupiedLayoutManagerloadFavoritesFromXml "
                        + "DatabaseParam is invalid, skip loading");
                return;
            }
            // Deletion runs before the tags, so an add entry for a deleted package can be written
            // again afterwards.
            if (!mDelList.isEmpty()) {
                deleteDbByIntent(databaseParam);
            }
            parseFavoritesFromXml(parser, databaseParam);
        } catch (IOException | XmlPullParserException xmlException) {
            Logger.err("OccupiedLayoutManagerloadFavoritesFromXml meet exception.");
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException exception) {
                Logger.err("OccupiedLayoutManagerloadFavoritesFromXml finally meet exception");
            }
            try {
                // Detaching the input drops the parser's reference to the closed stream; resource
                // parsers are excluded because they are closed through their own API.
                if (parser != null && !(parser instanceof XmlResourceParser)) {
                    parser.setInput(null);
                }
            } catch (XmlPullParserException exception) {
                Logger.err("OccupiedLayoutManagerloadFavoritesFromXml finally xml parse exception.");
            }
        }
    }

    /**
     * Walks the children of the favorites root and dispatches each start tag to its handler while
     * the parser stays on that tag, since handlers read attributes through param.mAttrs.
     */
    public final void parseFavoritesFromXml(
            XmlPullParser parser, DatabaseParam param) {
        try {
            HideApiManager.beginDocument(parser, "favorites");
            int depth = parser.getDepth();
            int type = parser.next();
            // Stops at the end tag that closes the root (depth at or above the root's) or at the
            // end of the document; text and other events are skipped.
            while (!((type == XmlPullParser.END_TAG && parser.getDepth() <= depth)
                      || type == XmlPullParser.END_DOCUMENT)) {
                if (type != XmlPullParser.START_TAG) {
                    type = parser.next();
                    continue;
                }
                String tagName = parser.getName();
                // Unknown tags are only logged; parsing continues with the next event.
                switch (tagName) {
                    case "add_favorite":
                        addFavorite(param);
                        break;
                    case "insert_favorite":
                        insertFavorite(param);
                        break;
                    case "replace_favorite":
                        rePlaceFavoriteWithShortcut(param);
                        break;
                    default:
                        Logger.info("OccupiedLayoutManager"
                                + "loadFavoritesFromXml invalid tag: " + tagName);
                }
                type = parser.next();
            }
        } catch (XmlPullParserException | IOException xmlException) {
            Logger.err("OccupiedLayoutManagerloadFavoritesFromXml meets exception.");
        }
    }

    /**
     * Builds the file path from the grid directory and a name chosen by launcher type, for example
     * "xml/5x6/" plus the autoinstall file name for type 1. Any type other than 1 gets the drawer
     * file name, though only types 1 and 4 produce a directory.
     */
    public final Optional<File> getOccupiedAutoInstallFile(Context context, int launcherType) {
        String xmlDir = getLayoutXmlParentDir(context, launcherType);
        if (TextUtils.isEmpty(xmlDir)) {
            return Optional.empty();
        }
        String fileName = launcherType == 1
                ? "hn_launcher_custom_workspace_autoinstall.xml"
                : "hn_launcher_custom_workspace_autoinstall_drawerui.xml";
        return getLayoutFile(xmlDir + fileName);
    }

    /**
     * Returns an empty string for launcher types other than 1 and 4, which makes
     * getOccupiedAutoInstallFile report no file.
     */
    public final String getLayoutXmlParentDir(Context context, int launcherType) {
        Logger.info("OccupiedLayoutManagergetLayoutXmlParentDir launcherType is:" + launcherType);
        if (launcherType != 1
                && launcherType != 4) {
            return "";
        }
        CellNumCalculator calculator = CellNumCalculator.getInstance(context);
        // Index 0 is used as the column count and index 1 as the row count, so cells {5, 6} give
        // "xml/5x6/".
        int[] cellNumXY = calculator.getCellNumXY(launcherType);
        // 获取目录 比如：xml/5x6/
        return new StringBuilder().append("xml/").append(cellNumXY[0]).append("x")
                .append(cellNumXY[1]).append("/").toString();
    }

    /**
     * Resolves the relative path through CustomizedXmlPath; if that class cannot be loaded the
     * error is logged and an empty Optional is returned.
     */
    public final Optional<File> getLayoutFile(String fileName) {
        File layoutFile = null;
        try {
            layoutFile = CustomizedXmlPath.getCfgFile(fileName, 0);
        } catch (NoClassDefFoundError e) {
            Logger.err("OccupiedLayoutManagergetLayoutFile no class error");
        }
        return Optional.ofNullable(layoutFile);
    }

    /**
     * Handles insert_favorite: places the app at the screen and cell given in the tag. A container
     * above zero puts it in a folder, -101 puts it in the dock, anything else places it on the
     * desktop at the given cell when the helper allows it.
     */
    public final void insertFavorite(DatabaseParam param) {
        if (isNeedInstalled(param)) {
            return;
        }
        // Rows with the same intent are deleted first so the insert does not leave a second copy
        // of the icon.
        Intent intent = getFavoriteIntent(param, "comName");
        // 获取的intent为null，无法删掉
        if (intent == null) {
            Logger.info("OccupiedLayoutManagerinsertFavorite failed for invalid intent.");
            return;
        }
        LauncherCustProvider.dbDeleteItemByIntent(param.mDb, param.mTableName, intent);
        String screen = LauncherProvider.getAttributeValue(param.mAttrs, "screen");
        String cellX = LauncherProvider.getAttributeValue(param.mAttrs, "x");
        String cellY = LauncherProvider.getAttributeValue(param.mAttrs, "y");
        // Order is screen, x, y; addFavoriteOnDesktop writes the three values into screen, cellX
        // and cellY.
        String[] pos = {String.valueOf(screen), String.valueOf(cellX), String.valueOf(cellY)};
        String title = getTitle(param);

        DatabaseHelper helper = param.mHelper;
        long container = helper.getContainerByXml(param.mDb, param.mAttrs, param.mLauncherType);
        if (container > 0) { // insert in folder
            ContentValues values =
                    getFavoriteContentValues(param, intent, intent.getComponent());
            if (values == null) {
                Logger.warn(
                        "OccupiedLayoutManagerbefore insertInFolderByCustomOccXml"
                                + " contentValues is null.");
                return;
            }
            helper.insertInFolderByCustomOccXml(param, values);
        } else if (container == -101L) { // dock
            insertToDockByOccXml(param, intent, title, pos);
        } else { // desktop container
            // The desktop insert happens only when isBackwardsFromIcon returns true; otherwise
            // nothing is written for this tag.
            if (helper.isBackwardsFromIcon(param, intent, title, container)) {
                addFavoriteOnDesktop(
                        param,
                        intent,
                        intent.getComponent(),
                        pos,
                        -100);
            }
        }
    }

    /**
     * Adds the app to the dock only while the dock has fewer icons than its maximum.
     * updateDockByOcc gets the current count before the new row is inserted with container -101.
     */
    public final void insertToDockByOccXml(
            DatabaseParam param, Intent intent, String title, String[] pos) {

        int count = DatabaseUtils.dbGetHotseatCount(param.getDb(), param.getTableName());
        // For example with a maximum of 5 and 5 dock entries, the method returns without changing
        // anything.
        if (LauncherApplication.getDockMaxIconNum() <= count) {
            Logger.info("OccupiedLayoutManager", "updateHotseatByOcc() dock screen is full.");
            return;
        }
        DatabaseHelper.updateDockByOcc(param, intent, title, count);
        addFavoriteOnDesktop(
                param,
                intent,
                intent.getComponent(),
                pos,
                -101);
    }

    /**
     * Builds the intent stored for the component named in the given attribute, or null when the
     * attribute is missing or not a valid component string. For comName, an uninstalled package
     * yields a launcher shortcut intent built from the shortcutid attribute, and an installed
     * package on launcher type 1 yields the installed-app intent. Every other case, including
     * repComName, uses the generic package intent built from the tag attributes.
     */
    public final Intent getFavoriteIntent(DatabaseParam param, String attrName) {
        ComponentName componentName = getComponentByAttribute(param, attrName);
        if (componentName == null) {
            Logger.warn("OccupiedLayoutManagerNeed not parse favorite for componentName is null.");
            return null;
        }
        if ((!isAppInstalled(param, componentName))
                && TextUtils.equals(
                        attrName, "comName")) {
            Logger.warn("OccupiedLayoutManagerNeed not parse favorite for not installed, "
                    + componentName.getPackageName());
            String attribute = LauncherProvider.getAttributeValue(
                    param.mAttrs, "shortcutid");
            return CustUtils.getLauncherShortIntent(attribute, param.mContext);
        }
        if (isAppInstalled(param, componentName)
                && com.hihonor.android.launcher.Settings.getLauncherType()
                        == 1
                && TextUtils.equals(
                        attrName, "comName")) {
            Logger.warn("OccupiedLayoutManagerNeed not parse favorite for not installed, "
                    + componentName.getPackageName());
            return LauncherCustProvider.getOccInstalledIntent(componentName);
        }
        return LauncherCustProvider.getPackageIntent(
                componentName, param.mAttrs, param.mLauncherType);
    }

    /**
     * Reads the attribute as a flattened component name such as "pkg/.Activity"; returns null for
     * an empty attribute or a string unflattenFromString cannot parse.
     */
    public final ComponentName getComponentByAttribute(
            DatabaseParam param, String attributeName) {
        String comNameStr = LauncherProvider.getAttributeValue(param.mAttrs, attributeName);
        ComponentName componentName = null;
        if (TextUtils.isEmpty(comNameStr)) {
            Logger.err("OccupiedLayoutManagergetComponentByAttribute comNameStr is empty");
            return componentName;
        }
        return ComponentName.unflattenFromString(comNameStr);
    }

    /**
     * Replaces the favorite of the replaced component with the configured component.
     *
     * @param param DatabaseParam
     */
    public final void rePlaceFavoriteWithShortcut(DatabaseParam param) {
        if (isNeedInstalled(param)) {
            return;
        }
        Intent intent =
                getFavoriteIntent(param, "repComName");
        Intent orgIntent =
                getFavoriteIntent(param, "comName");
        // 获取的intent为null，无法删掉
        if (intent == null || orgIntent == null) {
            Logger.warn(
                    "OccupiedLayoutManagermandatoryPlaceFavorite cannot be judged for "
                            + "invalid replaceIntent.");
            return;
        }
        LauncherCustProvider.dbDeleteItemByIntent(param.mDb, param.mTableName, orgIntent);
        replaceCompWithShortcut(param, intent, orgIntent);
    }

    /**
     * Finds the first row whose stored intent URI equals the replaced intent and, if it is an
     * application or shortcut row, swaps in the original intent. The item type becomes 0 when the
     * comName package is installed and 1 when it is not; other item types and a missing row leave
     * the table unchanged.
     */
    public final void replaceCompWithShortcut(
            DatabaseParam param, Intent replaceIntent, Intent orgIntent) {
        if (param.mDb == null) {
            Logger.err("OccupiedLayoutManagerreplaceCompWithShortcut db is null");
            return;
        }
        Cursor idCursor =
                param.mDb.query(
                        param.mTableName,
                        new String[] {"_id",
                                "itemType"},
                        "intent = ?",
                        new String[] {replaceIntent.toUri(0)},
                        null,
                        null,
                        null,
                        null);
        if (idCursor == null) {
            return;
        }
        // The cursor is closed on this early return as well as at the end, because no row means
        // nothing to update.
        if (idCursor.getCount() == 0 || !idCursor.moveToFirst()) {
            idCursor.close();
            return;
        }
        long id = idCursor.getLong(idCursor
                .getColumnIndexOrThrow("_id"));
        int itemType = idCursor.getInt(idCursor
                .getColumnIndexOrThrow("itemType"));
        // 0: application, 1: shortcut
        if (itemType == 0
            || itemType == 1) {
            ContentValues values = new ContentValues();
            values.put("intent", orgIntent.toUri(0));
            ComponentName componentName = getComponentByAttribute(
                    param, "comName");
            if (isAppInstalled(param, componentName)) {
                values.put("itemType",
                        0);
            } else {
                values.put(
                        "itemType",
                        1);
            }
            param.mDb.update(
                    param.mTableName,
                    values,
                    "_id = ?",
                    new String[] {String.valueOf(id)});
        }
        idCursor.close();
    }

    /**
     * Reports whether the component's package is known to the package manager; a null context,
     * null component or empty package name counts as not installed.
     */
    public final boolean isAppInstalled(DatabaseParam param, ComponentName cn) {
        if (param.mContext == null || cn == null) {
            Logger.warn("OccupiedLayoutManagerisAppInstalled cannot be judged for "
                    + "invalid parameter.");
            return false;
        }
        String pkgName = cn.getPackageName();
        if (TextUtils.isEmpty(pkgName)) {
            Logger.warn("OccupiedLayoutManagerisAppInstalled "
                    + "cannot be judged for empty packageName");
            return false;
        }
        PackageManager pm = param.mContext.getPackageManager();
        return PackageManagerHelper.getPackageInfo(pm, pkgName, 0).isPresent();
    }

    /**
     * whether Occ App Installed
     *
     * @param pkgName pkgName
     * @return true if in the add list
     */
    public boolean isOccAppInstall(String pkgName) {
        boolean isExist = false;
        if (TextUtils.isEmpty(pkgName)) {
            Logger.info("OccupiedLayoutManagerisOccAppInstall packageName is null");
            return isExist;
        }
        if (mAddList != null && mAddList.contains(pkgName)) {
            Logger.info("OccupiedLayoutManagerisOccAppInstall " + pkgName);
            return true;
        }
        return isExist;
    }

    /**
     * whether Occ App Delete
     *
     * @param pkgName pkgName
     * @return true if in the delete list
     */
    public boolean isOccAppDel(String pkgName) {
        boolean isExist = false;
        if (TextUtils.isEmpty(pkgName)) {
            Logger.info("OccupiedLayoutManagerisOccAppDel packageName is null");
            return isExist;
        }
        if (mDelList != null && mDelList.contains(pkgName)) {
            Logger.info("OccupiedLayoutManagerisOccAppDel " + pkgName);
            return true;
        }
        return isExist;
    }

    public final String getTitle(DatabaseParam param) {
        String title;
        if (!TextUtils.isEmpty(LauncherProvider.getAttributeValue(
                param.mAttrs, "title"))) {
            try {
                title =
                        param.mContext
                                .getResources()
                                .getString(
                                        Integer.parseInt(
                                                LauncherProvider.getAttributeValue(
                                                                param.mAttrs,
                                                                "title")
                                                        .substring(1)));
            } catch (Resources.NotFoundException | NumberFormatException e) {
                try {
                    title =
                            param.mContext
                                    .getResources()
                                    .getString(
                                            param.mContext
                                                    .getResources()
                                                    .getIdentifier(
                                                            LauncherProvider.getAttributeValue(
                                                                    param.mAttrs,
                                                                    "title"),
                                                            "string",
                                                            "com.hihonor.android.launcher"));
                } catch (Resources.NotFoundException e2) {
                    title =
                            LauncherProvider.getAttributeValue(
                                    param.mAttrs, "title");
                }
            }
        } else {
            // default title string resource
            title = param.mContext.getResources().getString(2131821113);
        }
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(LauncherProvider.getAttributeValue(
                param.mAttrs, "title"))) {
            builder.append(
                    LauncherProvider.getAttributeValue(
                            param.mAttrs, "title"));
        }
        return builder.append("++++").append(title).toString();
    }

    /**
     * Builds the row for a new 1x1 icon with a fresh id from the provider, the activity's label as
     * title, and the intent URI. It returns null when the application, package manager or provider
     * is missing, or when no activity info is found for the component.
     */
    public final ContentValues getFavoriteContentValues(
            DatabaseParam param, Intent intent, ComponentName componentName) {
        Context launcherApp = LauncherApplication.getActiveInstance();
        if (launcherApp == null) {
            Logger.warn(
                    "OccupiedLayoutManagergetFavoriteContentValues failed for launcherApp is null.");
            return null;
        }
        PackageManager pm = launcherApp.getPackageManager();
        if (pm == null || param.mProvider == null) {
            Logger.warn(
                    "OccupiedLayoutManagergetFavoriteContentValues failed for invalid parameters.");
            return null;
        }

        String isShortcutString =
                LauncherProvider.getAttributeValue(
                        param.mAttrs, "shortcut");
        ComponentName comName =
                getComponentByAttribute(param, "comName");
        // An entry is treated as a shortcut only when its shortcut attribute is exactly "true" and
        // the comName package is not installed; an installed app is always stored as an app.
        boolean isShortcut =
                Boolean.TRUE.toString().equals(isShortcutString) && !isAppInstalled(param, comName);
        ActivityInfo info = CustUtils.getPackageActivityInfo(componentName, isShortcut);
        if (info == null) {
            Logger.warn(
                    "OccupiedLayoutManagerUnable to find the component: "
                            + componentName.flattenToShortString());
            return null;
        }
        ContentValues values = new ContentValues();
        values.put(
                "_id",
                String.valueOf(param.mProvider.generateNewId(param.mLauncherType)));
        values.put("title", GetOemName.getOemName(info, pm));
        values.put("spanX", 1);
        values.put("spanY", 1);

        // Launcher type 1 non-shortcut entries are marked as applications directly; all other
        // cases let SharedLayoutManager fill the type and icon fields.
        if (param.mLauncherType == 1 && !isShortcut) {
            values.put(
                    "itemType",
                    0);
        } else {
            SharedLayoutManager.saveDrawerLauncherIconToDb(pm, values, info, intent);
        }

        values.put("intent", intent.toUri(0));
        return values;
    }

    /**
     * Handles add_favorite: places the app in the folder named by the tag, or at the next free
     * desktop position. The same-intent rows are deleted first; if an icon for the component still
     * exists afterwards, nothing is added.
     */
    public final void addFavorite(DatabaseParam param) {
        if (isNeedInstalled(param)) {
            return;
        }
        Intent intent = getFavoriteIntent(param, "comName");
        // 获取的intent为null，无法删掉
        if (intent == null) {
            Logger.info("OccupiedLayoutManageraddFavorite failed for invalid intent.");
            return;
        }
        LauncherCustProvider.dbDeleteItemByIntent(param.mDb, param.mTableName, intent);
        // The container is turned into a string so it can be compared with the desktop constant in
        // addFavoriteInDesktop and parsed back here.
        String container = String.valueOf(
                param.mHelper.getContainerByXml(param.mDb, param.mAttrs, param.mLauncherType));

        // 如果已经存在，就不重复插入入数据库
        if (DatabaseUtils.dbIsIconExistBaseComponent(
                param.mDb, param.mTableName, intent, true)) {
            Logger.info("OccupiedLayoutManagerIcon exists in database, intent: " + intent);
            return;
        }
        // A positive container is a folder row id; zero and negative values go to the desktop
        // path, which accepts only -100.
        if (Long.parseLong(container) > 0) { // add to folder
            ContentValues values =
                    getFavoriteContentValues(param, intent, intent.getComponent());
            if (values == null) {
                Logger.warn(
                        "OccupiedLayoutManagerbefore insertInFolderByCustomOccXml "
                                + "contentValues is null.");
                return;
            }
            param.getHelper().addToFolderByCustomOccXml(param, values);
        } else {
            addFavoriteInDesktop(param, intent, intent.getComponent(), container);
        }
    }

    /**
     * Adds at the position returned by getDesktopLastPos only when the container is the desktop,
     * -100; any other non-folder container such as the dock is logged and ignored.
     */
    public final void addFavoriteInDesktop(
            DatabaseParam param, Intent intent, ComponentName componentName, String container) {
        if (!TextUtils.isEmpty(container)) {
            if (String.valueOf(-100)
                    .equals(container)) { // add to desktop
                addFavoriteOnDesktop(
                        param,
                        intent,
                        componentName,
                        LauncherCustProvider.getDesktopLastPos(
                                param.mDb, param.mTableName, 1),
                        -100);
            } else {
                Logger.warn(
                        "OccupiedLayoutManagerOnly support desktop or folder, container: "
                                + container);
            }
        }
    }

    /**
     * Writes one icon row at the given screen, cellX and cellY inside the given container. The
     * position must have exactly three parts, otherwise nothing is inserted and no log is written.
     */
    public final void addFavoriteOnDesktop(
            DatabaseParam param,
            Intent intent,
            ComponentName componentName,
            String[] pos,
            int container) {
        Logger.info("OccupiedLayoutManagerstart addFavoriteOnDesktop");
        ContentValues values = getFavoriteContentValues(param, intent, componentName);
        if (values == null) {
            Logger.warn("OccupiedLayoutManageraddFavoriteInDesktop failed for content values"
                    + " is null!");
            return;
        } else {
            if (pos.length != 3) {
                return;
            }
            values.put("screen", pos[0]);
            values.put("cellX", pos[1]);
            values.put("cellY", pos[2]);
            values.put("container", container);
            DatabaseUtils.dbInsertAndCheck(
                    param.mDb, param.mTableName, null, values);
        }
    }

    /**
     * Returns true when the current tag should be skipped: no param, an empty add list, no package
     * in comName, or a package missing from the add list. For example with add list [a.b] and
     * comName "a.b/.Main" it returns false and the tag is applied.
     */
    public final boolean isNeedInstalled(final DatabaseParam param) {
        if (param == null || mAddList.isEmpty()) {
            Logger.info("OccupiedLayoutManagerisNeedInstalled"
                    + " param is null or add list is empty");
            return true;
        }
        String packageName = getPackageName(param);
        Logger.info("OccupiedLayoutManagerisNeedInstalled packageName is :" + packageName);
        if (TextUtils.isEmpty(packageName)) {
            return true;
        }
        return !mAddList.contains(packageName);
    }

    /**
     * For each non-empty delete-list package, marks its component hidden and deletes database rows
     * that match its package intent for the current launcher type.
     */
    public final void deleteDbByIntent(DatabaseParam param) {
        for (String pkgName : mDelList) {
            if (TextUtils.isEmpty(pkgName)) {
                continue;
            }
            ComponentName cn = CustUtils.getComponentByPkgName(pkgName);
            HiddenIconsManager.addHiddenOccIcons(cn);
            Intent intent = CustUtils.getPackageIntent(cn, param.getLauncherType());
            DatabaseUtils.dbDeleteByIntent(param.mDb, param.getTableName(), intent);
        }
    }

    /**
     * Returns the package part of the comName attribute, or an empty string when the attribute is
     * missing or unparsable.
     */
    public final String getPackageName(final DatabaseParam param) {
        ComponentName componentName =
                getComponentByAttribute(param, "comName");

        if (componentName == null) {
            Logger.warn("OccupiedLayoutManagergetPackageName componentName is null");
            return "";
        }
        return componentName.getPackageName();
    }

    /**
     * Bundles what every handler needs for one layout file: context, live parser attributes,
     * launcher type, table name, provider, helper and database. Provider and database come from
     * CustUtils when the object is built; loadFavoritesFromXml stops if any of provider, database
     * or helper is null.
     */
    public static class DatabaseParam {
        public final Context mContext;
        public final AttributeSet mAttrs;
        public final int mLauncherType;
        public final String mTableName;
        public final LauncherProvider mProvider;
        public final SQLiteDatabase mDb;
        /**
         * Not final because it is set only when a provider exists; otherwise it stays null.
         */
        public DatabaseHelper mHelper;

        public DatabaseParam(Context context, AttributeSet attrs, int launcherType, String tableName) {
            mContext = context;
            mAttrs = attrs;
            mLauncherType = launcherType;
            mTableName = tableName;
            mProvider = CustUtils.getLauncherProvider();
            if (mProvider != null) {
                mHelper = mProvider.getDatabaseHelper();
            }
            mDb = CustUtils.getLauncherDatabase();
        }

        public SQLiteDatabase getDb() {
            return mDb;
        }

        public AttributeSet getAttrs() {
            return mAttrs;
        }

        public int getLauncherType() {
            return mLauncherType;
        }

        public String getTableName() {
            return mTableName;
        }

        public DatabaseHelper getHelper() {
            return mHelper;
        }
    }
}
