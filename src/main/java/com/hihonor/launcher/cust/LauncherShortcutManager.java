/*
 * Keeps a table of configured launcher shortcuts and acts on it. It parses XML config files into
 * the cust_shortcut SQLite table, picks a row for the current locale to display, and launches
 * shortcuts as a URI, an app intent or a USSD call. It also applies replace, add and delete
 * directives from the same files to the favorites tables. The static methods serve click handling
 * and layout parsing. The instance methods run one parse pass, driven by
 * checkAndInitShortcutTable: isNeedParseConfigFile gates it, createShortcutTable drops and
 * recreates the table, and initShortcutTable loads every config file and then applies the
 * directives. During that pass the four public collections hold the shared state, and
 * initShortcutTable clears them again at the end. Shortcut ids of directives that have been
 * handled are saved as a semicolon-joined SharedPreferences string, which later passes read so
 * that each replacement or addition happens only once.
 */
package com.hihonor.launcher.cust;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Xml;

import com.hihonor.android.launcher.CustomizedXmlPath;
import com.hihonor.android.launcher.FastBitmapDrawable;
import com.hihonor.android.launcher.IconCache;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherProvider;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.MutilSelectedIcons;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.compat.UserManagerCompat;
import com.hihonor.android.launcher.cota.CotaManager;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.android.launcher.utils.HideApiManager;
import com.hihonor.android.launcher.utils.IntentDataUtils;
import com.hihonor.android.launcher.utils.PackageManagerHelper;
import com.hihonor.android.os.SystemPropertiesEx;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 快捷方式的处理工具类
 */

public class LauncherShortcutManager {
    /**
     * Created lazily by getInst; the instance collections below carry state only between the steps
     * of one parse pass.
     */
    public static LauncherShortcutManager sInstance;

    /**
     * Maps the old side of each shortcut-replace directive to its new side: an app component to a
     * shortcut id, or a shortcut id to a component. ShortcutAndComponent keeps Object's equals and
     * hashCode, so keys compare by identity and two identical directives become two separate
     * entries.
     */
    public Map<ShortcutAndComponent, ShortcutAndComponent> mShortcutCompMaps = new HashMap<>(16);
    /**
     * Shortcut ids from shortcut-add elements, in file order. Duplicates are kept here;
     * checkAddShortcutList and getAddShortcutList filter them later.
     */
    public List<String> mNewShortcutList = new ArrayList<>(10);
    /**
     * For each shortcut id, the rows written to cust_shortcut in the current pass, at most one per
     * language string. Used to detect repeated rows, to find the default row for inheritance, and
     * to confirm that replace and add directives name an id that really exists in the config.
     */
    public Map<String, List<ShortcutLinkInfo>> mShortcutConfigs = new HashMap<>(16);
    /**
     * Shortcut ids from shortcut-delete elements. They are removed from cust_shortcut and, if the
     * favorites tables are initialized, from the desktop.
     */
    public List<String> mDeleteShortcutList = new ArrayList<>(10);

    /**
     * Only creation is synchronized; the returned instance's collections have no locking of their
     * own.
     */
    public static synchronized LauncherShortcutManager getInst() {
        if (sInstance == null) {
            sInstance = new LauncherShortcutManager();
        }

        return sInstance;
    }

    /**
     * handle click launcher shortcut
     *
     * @param info item info
     * @return Return whether to process shortcut successfully
     */
    public static boolean handleClickLauncherShortcut(ShortcutInfo info) {
        if (info == null) {
            return false;
        }

        // The component comes from the intent when there is one. If the intent exists but has no
        // component, compName stays null and the method returns false; it does not fall back to
        // info.getComponent().
        ComponentName compName = null;

        if (info.intent != null) {
            compName = info.intent.getComponent();
        } else if (info.getComponent() != null) {
            compName = info.getComponent();
        } else {
            Logger.warn("LauncherShortcutManager Can't get component from info!");
        }

        if (!isLauncherShortcut(compName)) {
            return false;
        }

        Logger.info("LauncherShortcutManager handleClickLauncherShortcut, shortcutId: " + info.shortcutId);
        // Returns true even when startShortcut bails out because shortcutLink is empty, so callers
        // treat the click as consumed.
        startShortcut(info);

        return true;
    }

    /**
     * Launch the launcher shortcut
     *
     * @param context  context
     * @param intent   Click on the shortcut icon to get the intent
     * @param shortcut Shortcut information
     */
    public static void launchLauncherShortcut(Context context, Intent intent, ShortcutInfo shortcut) {
        if (shortcut == null || intent == null) {
            return;
        }

        // A ShortcutInfo that already has a link is launched from its cached fields. Otherwise the
        // row is resolved from cust_shortcut first, and the launch is abandoned if no row is
        // found.
        boolean isNeedUpdate = true;
        if (TextUtils.isEmpty(shortcut.shortcutLink)) {
            isNeedUpdate = getLauncherShortcutInfo(intent, shortcut, shortcut.getItemType(), context,
                    LauncherApplication.getActiveInstance().getIconCache(), shortcut.getUser());
        }

        if (isNeedUpdate) {
            startShortcut(shortcut);
        } else {
            Logger.err("LauncherShortcutManager Unable to get the shortcutLink details");
        }
    }

    /**
     * Description : is launcher shortcut
     *
     * @param intent intent
     * @return is intent for launcher shortcut
     */
    public static boolean isLauncherShortcut(Intent intent) {
        // Both the intent and its component must be non-null; anything else counts as an ordinary
        // item.
        if (null != intent && null != intent.getComponent()) {
            return isLauncherShortcut(intent.getComponent().getClassName());
        } else {
            return false;
        }
    }

    /**
     * Description : is launcher shortcut
     *
     * @param comp component
     * @return is component for launcher shortcut
     */
    public static boolean isLauncherShortcut(ComponentName comp) {
        if (null == comp) {
            return false;
        } else {
            return isLauncherShortcut(comp.getClassName());
        }
    }

    /**
     * Description : is launcher shortcut
     *
     * @param className class name
     * @return is class name for launcher shortcut
     */
    public static boolean isLauncherShortcut(String className) {
        // Matches the exact class name of the component only; the package is not compared.
        return "com.hihonor.launcher.cust.LauncherShortcutActivity".equals(className);
    }

    /**
     * Description : is launcher shortcut not remove ui
     *
     * @param appInfo appInfo
     * @param selectedIconsMgr selectedIconsMgr
     * @return is launcher shortcut not remove ui
     */
    public static boolean isLauncherShortcutNotRemove(ShortcutInfo appInfo,
            MutilSelectedIcons selectedIconsMgr) {
        // In multi-select with more than one icon selected, every selected object must itself be a
        // non-removable launcher shortcut. The first ordinary item or removable shortcut returns
        // false. After the loop the single appInfo must pass as well.
        if (selectedIconsMgr != null && selectedIconsMgr.isInMutilSelectMode()
                && selectedIconsMgr.hasSelectedMoreIcons()) {
            for (MutilSelectedIcons.SelectedObject obj : selectedIconsMgr.getSelectedObjects()) {
                ShortcutInfo info = obj.shortcutInfo;
                if (isLauncherShortcut(info.intent) || isLauncherShortcut(info.getComponent())) {
                    if (!isLauncherShortcutNotRemove(info)) {
                        return false;
                    }
                } else {
                    return false;
                }
            }
        }

        return isLauncherShortcutNotRemove(appInfo);
    }

    /**
     * Description : is launcher shortcut not remove ui
     *
     * @param appInfo appInfo
     * @return is launcher shortcut not remove ui
     */
    public static boolean isLauncherShortcutNotRemove(ShortcutInfo appInfo) {
        if (appInfo == null) {
            return false;
        }

        // Non-removable means the intent targets the shortcut activity and shortcutUninstall is 0.
        // addOrUpdateInfoToShortcutDb defaults uninstall to 1, so only entries whose config
        // explicitly sets uninstall="0" get this protection.
        return appInfo.intent != null && isLauncherShortcut(appInfo.intent)
                && appInfo.shortcutUninstall == 0;
    }

    public static boolean getLauncherShortcutInfo(Intent intent, ShortcutInfo info,
            int type, Context context, IconCache cache, UserHandleCompat user) {

        // The user may be null here; it is passed straight on to the quiet-mode check and the
        // default-icon lookup.
        if (intent == null || info == null || context == null || cache == null) {
            return false;
        }

        // This copy of the id is only logged; fillLauncherShortcutInfo reads the extra again into
        // info.shortcutId.
        String shortcutId = IntentDataUtils.getIntentStringExtra(intent, "shortcutid", "");
        Logger.info("LauncherShortcutManager getLauncherShortcutInfo shortcut id: " + shortcutId);

        info.setItemType(type);
        // The intent must carry a component: getComponent() is dereferenced with no null check, so
        // a component-less intent throws before any filling happens.
        info.componentName = intent.getComponent().clone();

        // The quiet-mode bit is set before the row lookup, so it stays on info even when filling
        // fails and false is returned.
        boolean isQuiteMode = UserManagerCompat.getInstance(context).isQuietModeEnabled(user);
        if (isQuiteMode) {
            // 8 marks the shortcut as disabled for a user in quiet mode
            int disabledState = info.getShortcutDisabled() | 8;
            info.setShortcutDisabled(disabledState);
        }

        return fillLauncherShortcutInfo(info, intent, context, cache, user);
    }

    public static boolean fillLauncherShortcutInfo(ShortcutInfo info,
            Intent intent, Context context, IconCache cache, UserHandleCompat user) {
        try {
            // shortcutId is written before the lookup, so after a failed lookup info still holds
            // the new id while title, link and icon keep their old values.
            info.shortcutId = IntentDataUtils.getIntentStringExtra(intent, "shortcutid", "");
            ShortcutLinkInfo shortcutLinkInfo = getShortcutLinkInfo(info.shortcutId);
            if (shortcutLinkInfo == null) {
                Logger.err("LauncherShortcutManager fillLauncherShortcutInfo shortcut info is null");
                return false;
            }
            info.setTitle(shortcutLinkInfo.title);
            info.shortcutType = shortcutLinkInfo.type;
            info.shortcutLink = shortcutLinkInfo.link;
            info.shortcutUninstall = shortcutLinkInfo.uninstall;

            // A usable bitmap is redrawn through Utilities.createIconBitmap for this item type and
            // flagged as a custom icon. A null or recycled bitmap falls back to the cache's
            // default icon for the user, and customIcon is left unchanged.
            Bitmap shortcutIcon = shortcutLinkInfo.icon;
            if (shortcutIcon != null && !shortcutIcon.isRecycled()) {
                Bitmap shortcutIconBitmap = Utilities.createIconBitmap(
                        new FastBitmapDrawable(shortcutLinkInfo.icon), context, info.getItemType());
                info.setIcon(shortcutIconBitmap);
                info.customIcon = true;
            } else {
                info.setIcon(cache.getDefaultIcon(user));
            }
        } catch (SQLiteException error) {
            Logger.err("LauncherShortcutManager fillLauncherShortcutInfo database error.");
            return false;
        } catch (Exception error) {
            Logger.err("LauncherShortcutManager fillLauncherShortcutInfo Failed.");
            return false;
        }

        return true;
    }

    /**
     * add LauncherShortcutInfo
     *
     * @param intent intent
     * @param values content values
     * @param attrs attribute set
     */
    public static void addLauncherShortcutInfo(Intent intent, ContentValues values,
            AttributeSet attrs) {
        if (intent == null || values == null || attrs == null) {
            return;
        }

        // Only intents that target the shortcut activity are touched; other layout items keep
        // their values unchanged.
        if (!isLauncherShortcut(intent)) {
            return;
        }

        // The shortcut id comes from the layout XML attribute "shortcutid". When it is empty,
        // neither the intent nor values change, so the stored intent has no id and no row can
        // later be resolved for it.
        String shortcutId = LauncherProvider.getAttributeValue(attrs, "shortcutid");
        if (!TextUtils.isEmpty(shortcutId)) {
            intent.putExtra("shortcutid", shortcutId);
            // The intent column must be rewritten because the extra was added after values was
            // built; toUri(0) serializes the extras as well, so the id is stored in the database.
            values.put("intent", intent.toUri(0));
        }
    }

    /**
     * Description : add shortcut intent extra
     *
     * @param intent intent
     * @param attrs attribute set
     */
    public static void addShortcutIntentExtra(Intent intent, AttributeSet attrs) {
        if (null == intent || null == attrs) {
            return;
        }

        if (!isLauncherShortcut(intent)) {
            return;
        }

        // Same as addLauncherShortcutInfo, but it only changes the intent, for callers that
        // serialize it themselves.
        String shortcutId = LauncherProvider.getAttributeValue(attrs, "shortcutid");
        Logger.info("LauncherShortcutManager add shortcut intent extra shortcutId: " + shortcutId);

        if (!TextUtils.isEmpty(shortcutId)) {
            intent.putExtra("shortcutid", shortcutId);
        }
    }

    public static void removeLauncherShortcutExtra(Intent intent) {
        if (intent == null) {
            return;
        }

        // Strips the id extra so the intent no longer carries the link to a cust_shortcut row.
        intent.removeExtra("shortcutid");
    }

    public static ShortcutLinkInfo getShortcutLinkInfo(String shortcutId) {

        SQLiteDatabase db = CustUtils.getLauncherDatabase();
        // An empty id returns null before any query. The database is fetched first, so it is
        // requested even for ids that are rejected.
        if (db == null || TextUtils.isEmpty(shortcutId)) {
            return null;
        }

        List<ShortcutLinkInfo> infoList = getShortcutLinkInfoList(db, shortcutId);
        if (infoList.isEmpty()) {
            Logger.err("LauncherShortcutManager Can not find shortcut info for: " + shortcutId);
            return null;
        }

        // A default row (empty language or en_us) is required. An id that only has localized rows
        // resolves to null even when one of them matches the locale.
        int defaultIndex = getDefaultInfoIndex(infoList);
        if (defaultIndex >= infoList.size() || defaultIndex == -1) {
            Logger.err("LauncherShortcutManager Can not find default shortcut info for: " + shortcutId);
            return null;
        }

        // The locale match wins, and the default is the fallback. For example, rows [zh_cn, en_us]
        // on a zh_CN device give matchIndex 0 and defaultIndex 1; the zh_cn row is returned, and
        // it borrows the en_us icon if it has none of its own.
        int matchIndex = getLanguageMatchInfoIndex(infoList);
        if (matchIndex >= infoList.size() || matchIndex == -1) {
            matchIndex = defaultIndex;
        }

        ShortcutLinkInfo result = infoList.get(matchIndex);
        // The chosen row may have no icon of its own, because copyDefaultShortcutInfoIfNeed stores
        // no blob for localized rows that share the default icon, so the icon is filled in here.
        fillShortcutInfoIcon(infoList, result, defaultIndex);

        return result;
    }

    public static int getDefaultInfoIndex(List<ShortcutLinkInfo> infoList) {
        // Finds the first row, in query order, whose language is empty or equals en_us ignoring
        // case; -1 if there is none.
        int defaultIndex = -1;

        int infoListSize = infoList.size();
        for (int i = 0; i < infoListSize; i++) {
            String language = infoList.get(i).language;

            if (TextUtils.isEmpty(language) || "en_us".equalsIgnoreCase(language)) {
                defaultIndex = i;
                break;
            }
        }

        return defaultIndex;
    }

    public static int getLanguageMatchInfoIndex(List<ShortcutLinkInfo> infoList) {
        int matchIndex = -1;
        // Locale.toString() gives forms such as "zh_CN" or "zh_CN_#Hans", which become "zh_cn" and
        // "zh_cn_#hans" before matching.
        String localLanguage = Locale.getDefault().toString().toLowerCase(Locale.ENGLISH);

        int infoListSize = infoList.size();
        for (int i = 0; i < infoListSize; i++) {
            String shortcutInfoLanguage = infoList.get(i).language;

            // Rows with an empty language are the default and are never chosen as a locale match.
            if (TextUtils.isEmpty(shortcutInfoLanguage)) {
                continue;
            }

            // Either an exact match ignoring case or a prefix match, so a row with language "zh"
            // matches "zh_cn". The prefix test is case-sensitive, so "ZH" would not. The first
            // match in row order wins, so a "zh" row stored before a "zh_cn" row is the one
            // chosen.
            if (localLanguage.equalsIgnoreCase(shortcutInfoLanguage)
                    || localLanguage.startsWith(shortcutInfoLanguage)) {
                matchIndex = i;
                break;
            }
        }

        return matchIndex;
    }

    public static List<ShortcutLinkInfo> getShortcutLinkInfoList(SQLiteDatabase db, String shortcutId) {
        List<ShortcutLinkInfo> infoList = new ArrayList<>(10);

        // The query returns every language variant of the id; the caller chooses among them.
        try (Cursor cursor = db.query("cust_shortcut", null, "shortcutid=?", new String[]{ shortcutId },
                null, null, null)) {
            // getColumnIndexOrThrow raises IllegalArgumentException on a missing column, and the
            // catch below does not handle it, so it reaches the caller.
            while (cursor != null && cursor.moveToNext()) {
                ShortcutLinkInfo info = new ShortcutLinkInfo();

                info.shortcutId = shortcutId;
                info.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                info.type = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
                info.language = cursor.getString(cursor.getColumnIndexOrThrow("language"));
                info.iconPath = cursor.getString(cursor.getColumnIndexOrThrow("iconpath"));

                // A stored blob is decoded at once. A row without a blob keeps icon null, and
                // fillShortcutInfoIcon may still load one from iconPath.
                byte[] iconByte = cursor.getBlob(cursor.getColumnIndexOrThrow("icon"));
                if (iconByte != null) {
                    info.icon = CustUtils.getBitmapFormBytes(iconByte);
                }

                info.link = cursor.getString(cursor.getColumnIndexOrThrow("link"));
                info.uninstall = cursor.getInt(cursor.getColumnIndexOrThrow("uninstall"));
                infoList.add(info);
            }
        } catch (SQLException error) {
            Logger.err("LauncherShortcutManager getShortcutLinkInfoList meet exception");
        }

        return infoList;
    }

    /**
     * Icon sources are tried in order until one gives a bitmap: the result's own blob, the
     * result's iconPath file, a bitmap made from the default row's blob, and the default row's
     * iconPath file. If the result is itself the default row, the later steps just repeat the
     * earlier ones.
     */
    public static void fillShortcutInfoIcon(List<ShortcutLinkInfo> infoList, ShortcutLinkInfo result, int defaultIndex) {
        String defaultIconPath;
        Bitmap defaultIcon;

        if (result.icon != null) {
            return;
        }

        if (!TextUtils.isEmpty(result.iconPath)) {
            // decodeFile returns null for a missing or unreadable file, so the default-row
            // fallbacks below still run.
            result.icon = BitmapFactory.decodeFile(result.iconPath);
        }

        // Reached only when the caller passes an index that does not belong to infoList. The
        // result's own iconPath has already been tried at this point.
        if (defaultIndex >= infoList.size() || defaultIndex < 0) {
            Logger.err("LauncherShortcutManager fillShortcutInfoIcon : def["
                    + defaultIndex + "] is index crossing.");
            return;
        }

        ShortcutLinkInfo defaultInfo = infoList.get(defaultIndex);

        if (result.icon == null) {
            defaultIcon = defaultInfo.icon;
            if (defaultIcon != null) {
                result.icon = Bitmap.createBitmap(defaultIcon);
            }
        }

        if (result.icon == null) {
            defaultIconPath = defaultInfo.iconPath;
            if (!TextUtils.isEmpty(defaultIconPath)) {
                result.icon = BitmapFactory.decodeFile(defaultIconPath);
            }
        }
    }

    public static void startShortcut(ShortcutInfo info) {
        LauncherApplication app = LauncherApplication.getActiveInstance();
        // The link must be resolved before launching; an item loaded without
        // fillLauncherShortcutInfo has an empty link and is only logged.
        if (app == null || info == null || TextUtils.isEmpty(info.shortcutLink)) {
            Logger.err("LauncherShortcutManager start shortcut error, app or info or shortcutlink is null");
            return;
        }

        Logger.info("LauncherShortcutManager start shortcut, shortcutId: " + info.shortcutId
                + ", shortcutType: " + info.shortcutType + ", shortcutlink: " + info.shortcutLink);

        // shortcutType picks the launch path: 0 opens the link as a URI, 1 builds an explicit
        // intent from key:value pairs, 2 places a USSD call, and 3 only shows a toast. Any other
        // value does nothing.
        switch (info.shortcutType) {
            case 0:
                startUri(info, app);
                break;
            case 1:
                startApp(info, app);
                break;
            case 2:
                startUssd(info, app);
                break;
            case 3:
                LauncherApplication.showToast(2131821696, 1);
                break;
            default:
                break;
        }
    }

    public static void startUri(ShortcutInfo info, Context app) {
        String shortcutLink = info.shortcutLink;
        // Links that CustUtils recognizes as app-center links get a channel query parameter with
        // the launcher's package name. The parameter is joined with "&", so it is appended to
        // whatever query the link already has.
        if (CustUtils.isFastAppCenter(shortcutLink)) {
            shortcutLink += "&channel=" + "com.hihonor.android.launcher";
        }

        Uri uri = Uri.parse(shortcutLink);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // The check runs on the link after any channel suffix was added. A match pins the VIEW
        // intent to one package, so no other handler can take the URI.
        if (CustUtils.isFastAppShortcut(app, shortcutLink)) {
            intent.setPackage("com.hihonor.fastapp");
        }
        CustUtils.startActivityWithOptions(app, intent);
    }

    public static void startApp(ShortcutInfo info, Context app) {
        // The link format is "key:value;key:value", for example
        // "component:com.example/.Main;category:android.intent.category.LAUNCHER". ACTION_MAIN
        // stays unless an action entry replaces it.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        String shortcutLink = info.shortcutLink;
        String[] linkEntryList = shortcutLink.split(";");
        for (String entry : linkEntryList) {
            // split(":") also splits any value that itself contains a colon, such as
            // "data:tel:123" or an http URI, into more than two parts, and fillIntentForStartApp
            // then drops that entry.
            String[] pairs = entry.split(":");
            fillIntentForStartApp(pairs, intent);
        }
        CustUtils.startActivityWithOptions(app, intent);
    }

    public static void fillIntentForStartApp(String[] pairs, Intent intent) {
        // Entries that are not exactly key:value are skipped without a log line. Unknown keys with
        // two parts are logged below.
        if (pairs.length != 2) {
            return;
        }
        String linkKey = pairs[0];
        String linkStrValue = pairs[1];
        // setComponent, setAction and setPackage keep the last value given, while addCategory adds
        // up. Android's setType clears the data and setData clears the type, so if both mime and
        // data are given only the later entry takes effect.
        switch (linkKey) {
            case "component":
                // A value that is not a valid flattened "pkg/cls" gives null and leaves any
                // earlier component in place.
                ComponentName comp = ComponentName.unflattenFromString(linkStrValue);
                if (comp != null) {
                    intent.setComponent(comp);
                }
                break;
            case "action":
                intent.setAction(linkStrValue);
                break;
            case "category":
                intent.addCategory(linkStrValue);
                break;
            case "mime":
                intent.setType(linkStrValue);
                break;
            case "data":
                intent.setData(Uri.parse(linkStrValue));
                break;
            case "package":
                intent.setPackage(linkStrValue);
                break;
            default:
                Logger.warn("LauncherShortcutManager Invalid shortcut link key: " + linkKey);
                break;
        }
    }

    public static void startUssd(ShortcutInfo info, Context app) {
        // The scheme defaults to tel, so a link that only gives data, such as "data:*100#", is
        // still dialed.
        String ussdSchema = "tel";
        String ussdData = "";

        String shortcutLink = info.shortcutLink;
        String[] linkEntryList = shortcutLink.split(";");
        for (String entry : linkEntryList) {
            String[] pairs = entry.split(":");
            // As in startApp, values containing a colon split into more than two parts and are
            // skipped.
            if (pairs.length != 2) {
                continue;
            }
            String linkStrKey = pairs[0];
            String linkStrValue = pairs[1];
            if ("scheme".equals(linkStrKey)) {
                ussdSchema = String.valueOf(linkStrValue);
            } else if ("data".equals(linkStrKey)) {
                ussdData = String.valueOf(linkStrValue);
            } else {
                Logger.warn("LauncherShortcutManager Invalid shortcut link key: " + linkStrKey);
            }
        }

        // A USSD launch needs a code; without a data entry nothing is started.
        if (TextUtils.isEmpty(ussdData)) {
            Logger.err("LauncherShortcutManager no USSD data");
            return;
        }

        // Uri.fromParts encodes the scheme-specific part, so a code like *100# is dialed with its
        // "#" intact instead of being read as a URI fragment. ACTION_CALL places the call
        // directly, which Android allows only when the app holds the call permission.
        Uri uri = Uri.fromParts(ussdSchema, ussdData, null);
        CustUtils.startActivityWithOptions(app, new Intent(Intent.ACTION_CALL, uri));
    }

    public final File getShortcutCotaConfigFile() {
        File cotaFile = null;

        // The lookup uses CustomizedXmlPath with index 0. Any failure, including a missing class
        // at runtime, is logged and gives null, which initShortcutTable treats as no COTA file.
        try {
            cotaFile = CustomizedXmlPath.getCfgFile("xml/hn_launcher_shortcut_cota_config.xml", 0);
        } catch (NoClassDefFoundError error) {
            Logger.err("LauncherShortcutManager getShortcutCotaConfigFile NoClassDefFoundError: "
                    + error.getMessage());
        } catch (Exception error) {
            Logger.err("LauncherShortcutManager getShortcutCotaConfigFile throw exception");
        }

        return cotaFile;
    }

    public final File getOccShortcutConfigFile() {
        File occFile = null;

        // Only NoClassDefFoundError is caught here. Any other exception from the lookup propagates
        // into initShortcutTable and stops the rest of that pass.
        try {
            occFile = CustomizedXmlPath.getCfgFile("xml/hn_launcher_shortcut_occupied_config.xml", 0);
        } catch (NoClassDefFoundError error) {
            Logger.err("LauncherShortcutManager getOccShortcutConfigFile NoClassDefFoundError");
        }

        return occFile;
    }

    public final File getShortcutConfigFile(String mccmnc) {
        String fileName;
        // A non-empty mccmnc selects a carrier-specific file. For example, "12345" gives
        // xml/hn_launcher_shortcut_config_12345.xml, and if that lookup returns null the generic
        // file is tried instead.
        if (TextUtils.isEmpty(mccmnc)) {
            fileName = "xml/hn_launcher_shortcut_config.xml";
        } else {
            fileName = "xml/hn_launcher_shortcut_config_" + mccmnc + ".xml";
        }

        File cfgFile = null;

        try {
            cfgFile = CustomizedXmlPath.getCfgFile(fileName, 0);
            if (cfgFile == null && !"xml/hn_launcher_shortcut_config.xml".equals(fileName)) {
                cfgFile = CustomizedXmlPath.getCfgFile("xml/hn_launcher_shortcut_config.xml", 0);
            }

        } catch (NoClassDefFoundError error) {
            Logger.err("LauncherShortcutManager getShortcutConfigFile NoClassDefFoundError: "
                    + error.getMessage());
        } catch (Exception error) {
            Logger.err("LauncherShortcutManager getShortcutConfigFile exception");
        }

        return cfgFile;
    }

    /**
     * check and Init Shortcut Table
     *
     * @param context context
     */
    public void checkAndInitShortcutTable(Context context) {
        if (context == null) {
            return;
        }

        // Device owner mode never builds the table, so lookups in that mode find no rows unless an
        // earlier pass created them.
        if (Utilities.isDeviceOwnerMode()) {
            Logger.info("LauncherShortcutManager Do not init shortcut table for device owner mode.");
            return;
        }

        String mccmnc = SystemPropertiesEx.get("persist.sys.mccmnc", "");
        // Rebuilding drops the table, so it is skipped unless at least one source file reports a
        // change; otherwise the existing rows are reused.
        if (!isNeedParseConfigFile(context, mccmnc)) {
            Logger.info("LauncherShortcutManager Shortcut config file is not exist or not changed.");
            return;
        }

        SQLiteDatabase db = CustUtils.getLauncherDatabase();
        if (db == null) {
            return;
        }

        long beginParse = System.currentTimeMillis();
        // The table must be recreated before initShortcutTable, because every config row is
        // inserted or updated inside it and the drop removes all rows from earlier passes.
        createShortcutTable(db);
        initShortcutTable(context, db, mccmnc);
        long endParse = System.currentTimeMillis();

        Logger.info("LauncherShortcutManager create launcher shortcut table and init shortcut config cost: "
                + (endParse - beginParse) + "ms");
    }

    public final boolean isNeedParseConfigFile(Context context, String mccmnc) {
        // Empty when no COTA layout was downloaded; the ternary below then skips the change check
        // for it.
        String downloadShortcutCotaFilePath = CustomizedXmlPath.getDownloadLayoutFile(context,
                "hn_launcher_shortcut_cota_config_R");
        // An empty mccmnc checks the generic file. A carrier file that exists is checked under its
        // own record key, and a missing carrier file falls back to the generic file. This follows
        // the same choice that getShortcutConfigFile makes when it loads.
        boolean isConfigChanged = TextUtils.isEmpty(mccmnc)
            ? CustUtils.isConfigFileChanged(context, "xml/hn_launcher_shortcut_config.xml",
            "hn_launcher_shortcut_config", false)
            : CustUtils.isConfigFileExist("xml/hn_launcher_shortcut_config_" + mccmnc + ".xml")
                ? CustUtils.isConfigFileChanged(context, "xml/hn_launcher_shortcut_config_" + mccmnc
                + ".xml", "hn_launcher_shortcut_config_" + mccmnc, false)
                : CustUtils.isConfigFileChanged(context, "xml/hn_launcher_shortcut_config.xml",
                "hn_launcher_shortcut_config", false);

        boolean isCotaChanged = CustUtils.isCotaConfigFileChanged(context,
                "xml/hn_launcher_shortcut_cota_config.xml", "hn_launcher_shortcut_cota_config", false);
        boolean isDownloadCotaChanged = TextUtils.isEmpty(downloadShortcutCotaFilePath)
            ? false
            : CustUtils.isDownLoadFileChanged(context, downloadShortcutCotaFilePath,
            "hn_launcher_shortcut_cota_config_R");

        // Despite the local name, this is a change check on the occupied config, like the others.
        // Its record key ends in ".xml", unlike the other keys.
        boolean isOccExist = CustUtils.isConfigFileChanged(context, "xml/hn_launcher_shortcut_occupied_config.xml",
            "hn_launcher_shortcut_occupied_config.xml", false);
        // All four checks are computed into locals before being combined, so every check runs even
        // when an earlier one is already true.
        return isConfigChanged || isCotaChanged || isDownloadCotaChanged || isOccExist;
    }

    public final void createShortcutTable(SQLiteDatabase db) {
        try {
            // The table is dropped and not just emptied, so the schema always matches the CREATE
            // statement below. Errors are only logged, and the following inserts then fail one by
            // one inside addOrUpdateInfoToShortcutDb.
            db.execSQL("DROP TABLE IF EXISTS cust_shortcut");
            db.execSQL("CREATE TABLE cust_shortcut (_id INTEGER PRIMARY KEY AUTOINCREMENT,shortcutid TEXT, "
                    + "title TEXT, type INTEGER, language TEXT, iconpath TEXT, icon BLOB, link TEXT,"
                    + "uninstall INTEGER);");
        } catch (SQLException error) {
            Logger.err("LauncherShortcutManager createShortcutTable exception: " + error.getMessage());
        } catch (Exception error) {
            Logger.err("LauncherShortcutManager createShortcutTable throw exception");
        }
    }

    public final void initShortcutTable(Context context, SQLiteDatabase db, String mccmnc) {
        if (db == null) {
            return;
        }

        // Repeat detection and default lookup start empty, so each rebuild depends only on the
        // files read in this pass.
        mShortcutConfigs.clear();

        clearRepAndAddAndDeleteShortcut();
        // Load order sets precedence: generic or carrier config, then COTA, then occupied, then
        // downloaded COTA. A later row with the same id and language string overwrites the earlier
        // one via isShortcutRepeat.
        File shortcutCfgFile = getShortcutConfigFile(mccmnc);
        if (shortcutCfgFile != null) {
            loadShortcutConfigXml(context, db, shortcutCfgFile);
        }

        File shortcutCotaFile = getShortcutCotaConfigFile();
        if (shortcutCotaFile != null) {
            loadShortcutConfigXml(context, db, shortcutCotaFile);
        }

        File shortcutOccFile = getOccShortcutConfigFile();
        if (shortcutOccFile != null) {
            loadShortcutConfigXml(context, db, shortcutOccFile);
        }

        String downloadShortcutCotaFilePath = CustomizedXmlPath.getDownloadLayoutFile(context,
                "hn_launcher_shortcut_cota_config_R");
        // The downloaded COTA file is read only when COTA came from a broadcast. Otherwise its
        // changes can trigger a rebuild without the file itself being loaded.
        if (CotaManager.getsIntance().isCotaFromBroadcast(context)
            && !TextUtils.isEmpty(downloadShortcutCotaFilePath)) {
            File shortcutCotaDownloadFile = new File(downloadShortcutCotaFilePath);
            loadShortcutConfigXml(context, db, shortcutCotaDownloadFile);
        }

        // Deletes run after every file is loaded, so a shortcut-delete element in one file also
        // removes rows defined by any other file.
        deleteFromCustShortcutTable(db);

        boolean hasNormalWorkspaceTable = LauncherCustProvider.isNormalFavoritesTableInit(1);
        boolean hasNormalWorkfafeTable = LauncherCustProvider.isNormalFavoritesTableInit(4);
        // Desktop edits only run when at least one favorites table (types 1 and 4) is initialized.
        // The order matters: directives are pruned against the record before anything changes, and
        // deletes come last, after replacements and additions.
        if (hasNormalWorkspaceTable || hasNormalWorkfafeTable) {
            Logger.info("LauncherShortcutManager Start to replace and add shortcut in hota if need.");

            checkRepAndAddShortcut();
            replaceAllShortcut();
            addAllShortcut();
            deleteFromFavoritesTable(db);
        }

        // Runs even when the desktop step was skipped. In that case the unpruned directives'
        // shortcut ids are recorded without having been applied, and later passes drop them as
        // already done.
        saveReplaceAndAddShortcut();
        mShortcutConfigs.clear();
    }

    public final void loadShortcutConfigXml(Context context, SQLiteDatabase db, File file) {
        FileInputStream stream = null;
        XmlPullParser parser = null;

        try {
            stream = new FileInputStream(file);
            parser = Xml.newPullParser();
            // A null encoding lets the parser detect the encoding from the stream.
            parser.setInput(stream, null);
            Logger.info("LauncherShortcutManager load launcher shortcut config file: " + file.getPath());
            // The file's directory is the base for relative icon names, which are looked up under
            // its launchershortcut subfolder.
            loadShortcutConfigXml(context, db, parser, file.getParent());
        } catch (FileNotFoundException error) {
            Logger.err("LauncherShortcutManager loadShortcutConfigXml. Config not exist.");
        } catch (XmlPullParserException error) {
            Logger.err("LauncherShortcutManager loadShortcutConfigXml XmlPullParserException: "
                    + error.getMessage());
        } catch (SecurityException error) {
            Logger.err("LauncherShortcutManager loadShortcutConfigXml SecurityException: "
                    + error.getMessage());
        } catch (Exception error) {
            Logger.err("LauncherShortcutManager loadShortcutConfigXml throw exception");
        } finally {
            // The stream is closed in every case, including parse failures, because the parser
            // only reads from it and never closes it.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException error) {
                    Logger.err("LauncherShortcutManager loadShortcutConfigXml close IOException");
                }
            }
            try {
                // Setting the input to null drops the parser's reference to the closed stream.
                // Resource parsers are excluded from this reset.
                if (parser != null && !XmlResourceParser.class.isInstance(parser)) {
                    parser.setInput(null);
                }
            } catch (XmlPullParserException error) {
                Logger.err("LauncherShortcutManager loadShortcutConfigXml close XmlPullParserException: "
                        + error.getMessage());
            }
        }
    }

    public final void loadShortcutConfigXml(Context context, SQLiteDatabase db, XmlPullParser parser, String parentPath) {
        try {
            // The AttributeSet is a live view of the parser, so each loader reads the attributes
            // of the element the parser is currently on.
            final AttributeSet attr = Xml.asAttributeSet(parser);
            HideApiManager.beginDocument(parser, "shortcuts");
            final int depth = parser.getDepth();
            int type;
            // Continues until the end tag at the root's depth or the end of the document. Start
            // tags at any depth are dispatched, so nested elements are processed too, and unknown
            // element names are ignored.
            while (((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > depth)
                && type != XmlPullParser.END_DOCUMENT) {
                if (type != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("shortcut-replace".equals(parser.getName())) {
                    loadRelpaceShortcutInfo(attr);
                } else if ("shortcut-add".equals(parser.getName())) {
                    loadAddShortcutInfo(attr);
                } else if ("shortcut-delete".equals(parser.getName())) {
                    loadDeleteShortcutInfo(attr);
                } else if ("shortcut".equals(parser.getName())) {
                    addOrUpdateInfoToShortcutDb(context, db, attr, parentPath);
                }
            }
        } catch (XmlPullParserException error) {
            Logger.err("LauncherShortcutManager loadShortcutConfigXml parsing meets some exception.");
        } catch (Exception error) {
            Logger.err("LauncherShortcutManager loadShortcutConfigXml meets some exception.");
        }
    }

    public final void addOrUpdateInfoToShortcutDb(Context context, SQLiteDatabase db, AttributeSet attr,
            String parentPath) {
        ShortcutLinkInfo info = new ShortcutLinkInfo();
        info.shortcutId = attr.getAttributeValue(null, "shortcutid");
        info.title = attr.getAttributeValue(null, "title");
        info.language = attr.getAttributeValue(null, "language");
        info.link = attr.getAttributeValue(null, "link");

        String typeStr = attr.getAttributeValue(null, "type");
        // A missing type defaults to 0 (URI launch), and a missing uninstall defaults to 1
        // (removable). string2Int decides what a non-numeric value becomes.
        info.type = TextUtils.isEmpty(typeStr) ? 0 : DataProcessUtil.string2Int(typeStr);

        String uninstallStr = attr.getAttributeValue(null, "uninstall");
        info.uninstall = TextUtils.isEmpty(uninstallStr) ? 1 : DataProcessUtil.string2Int(uninstallStr);

        // Every row needs an id and a title. Rows without them are dropped with a warning, before
        // any icon work or database access.
        if (TextUtils.isEmpty(info.shortcutId) || TextUtils.isEmpty(info.title)) {
            Logger.warn("LauncherShortcutManager the shortcutId and title can not be null.");
            return;
        }

        boolean isDefault = false;
        String iconName = attr.getAttributeValue(null, "icon");
        // A default row (empty language or en_us) must also give a link and an icon, because
        // localized rows inherit both from it.
        if (TextUtils.isEmpty(info.language) || "en_us".equalsIgnoreCase(info.language)) {
            isDefault = true;
            if (TextUtils.isEmpty(info.link) || TextUtils.isEmpty(iconName)) {
                Logger.warn("LauncherShortcutManager the link and iconName can not be null.");
                return;
            }
        }
        if (!TextUtils.isEmpty(iconName)) {
            // Example: a parent directory "/cfg/xml" and icon "a.png" give
            // "/cfg/xml/launchershortcut/a.png".
            info.iconPath = parentPath + "/launchershortcut/" + iconName;
        } else {
            info.iconPath = "";
        }

        String iconPath = attr.getAttributeValue(null, "iconpath");
        String iconPathName = context.getFilesDir() + "/launchershortcut/";
        // When both icon and iconpath attributes are present, CustUtils writes the icon into the
        // app's files directory, and that copy becomes the row's icon path.
        if (!TextUtils.isEmpty(info.iconPath) && !TextUtils.isEmpty(iconPath)) {
            CustUtils.createIconBase64(iconPath, iconPathName, iconName);
            info.iconPath = iconPathName + iconName;
        }
        ContentValues values = getShortcutContentValues(info);
        // Runs before isShortcutRepeat records this row, so getDefaultShortcut only sees defaults
        // loaded earlier. A localized row that appears before its default in the files inherits
        // nothing.
        copyDefaultShortcutInfoIfNeed(info, values, isDefault);
        try {
            // isShortcutRepeat already updates mShortcutConfigs and, on a repeat, copies the
            // earlier row's _id into info, so the update overwrites that earlier row.
            if (isShortcutRepeat(info)) {
                db.update("cust_shortcut", values, "_id=?",
                        new String[]{ String.valueOf(info._id) });
            } else {
                // SQLiteDatabase.insert returns -1 on failure instead of throwing, and that -1 is
                // stored as _id, so a later repeat of this row updates nothing.
                info._id = db.insert("cust_shortcut", null, values);
            }
            Logger.info("LauncherShortcutManager addOrUpdateInfoToShortcutDb info: " + info.toString());
        } catch (SQLException error) {
            Logger.err("LauncherShortcutManager addOrUpdateInfoToShortcutDb meets some sql exception.");
        }
    }

    public final ContentValues getShortcutContentValues(ShortcutLinkInfo info) {
        // The icon blob is not set here; copyDefaultShortcutInfoIfNeed adds it only for rows that
        // need their own icon.
        ContentValues values = new ContentValues();
        values.put("shortcutid", info.shortcutId);
        values.put("title", info.title);
        values.put("type", info.type);
        values.put("language", info.language);
        values.put("link", info.link);
        values.put("uninstall", info.uninstall);
        values.put("iconpath", info.iconPath);
        return values;
    }

    public final ShortcutLinkInfo getDefaultShortcut(ShortcutLinkInfo info) {
        ShortcutLinkInfo defaultInfo = null;
        // Only rows recorded in the current pass are searched; the database is not queried.
        List<ShortcutLinkInfo> infoList = mShortcutConfigs.get(info.shortcutId);
        if (infoList == null) {
            return null;
        }
        for (ShortcutLinkInfo temp : infoList) {
            if (TextUtils.isEmpty(temp.language) || "en_us".equalsIgnoreCase(temp.language)) {
                defaultInfo = temp;
                break;
            }
        }
        return defaultInfo;
    }

    public final void makeIconData(ShortcutLinkInfo info, ContentValues values) {
        Logger.info("LauncherShortcutManager ", "makeIconData " + info);
        // An empty or unreadable path gives null, so no icon column is written and the row relies
        // on fillShortcutInfoIcon at read time.
        Bitmap iconBitmap = BitmapFactory.decodeFile(info.iconPath);
        if (iconBitmap != null) {
            byte[] iconBytes = CustUtils.getBytesFromBitmap(iconBitmap);
            if (iconBytes != null) {
                values.put("icon", iconBytes);
            }
        }
    }

    /**
     * Default rows, and localized rows without a known default, always store their own icon blob.
     * Other localized rows take the default link when theirs is empty. If their icon path equals
     * the default's, iconpath is blanked and no blob is stored, so reads fall back to the default
     * icon. A localized row without an icon stores neither and also falls back.
     */
    public final void copyDefaultShortcutInfoIfNeed(ShortcutLinkInfo info, ContentValues values, boolean isDefault) {
        if (isDefault) {
            makeIconData(info, values);
            return;
        }

        ShortcutLinkInfo defaultInfo = getDefaultShortcut(info);
        if (defaultInfo == null) {
            makeIconData(info, values);
            return;
        }

        if (TextUtils.isEmpty(info.link)) {
            info.link = defaultInfo.link;
            values.put("link", info.link);
        }

        if (!TextUtils.isEmpty(info.iconPath)) {
            // The comparison ignores case, so two paths that differ only in case count as the same
            // icon.
            if (info.iconPath.equalsIgnoreCase(defaultInfo.iconPath)) {
                values.put("iconpath", "");
            } else {
                makeIconData(info, values);
            }
        }
    }

    public final boolean isShortcutRepeat(ShortcutLinkInfo info) {
        String shortcutId = info.shortcutId;
        List<ShortcutLinkInfo> infoList = mShortcutConfigs.get(shortcutId);

        // The first row of an id starts its list and is always inserted.
        if (infoList == null) {
            infoList = new ArrayList<>(10);
            infoList.add(info);
            mShortcutConfigs.put(shortcutId, infoList);
            return false;
        }

        return isShortcutRepeatWhenExist(infoList, info);
    }

    public final boolean isShortcutRepeatWhenExist(List<ShortcutLinkInfo> infoList,
            ShortcutLinkInfo linkInfo) {
        ShortcutLinkInfo temp = null;
        boolean isRepeat = false;

        int tempInfoListSize = infoList.size();
        for (int i = 0; i < tempInfoListSize; i++) {
            // Two empty languages match, and so do equal non-empty languages. The comparison is
            // case-sensitive, so "EN_US" and "en_us" count as different rows here even though both
            // are treated as defaults elsewhere.
            if (TextUtils.isEmpty(linkInfo.language) && TextUtils.isEmpty(infoList.get(i).language)) {
                temp = infoList.get(i);
                isRepeat = true;
                break;
            }

            if (!TextUtils.isEmpty(linkInfo.language)
                    && linkInfo.language.equals(infoList.get(i).language)) {
                temp = infoList.get(i);
                isRepeat = true;
                break;
            }
        }

        // The earlier entry gives its _id and is replaced, so the list keeps one entry per
        // language. For example, id "a", language "zh_cn" inserted with _id 5 by the generic
        // config and repeated by the COTA file updates row 5.
        if (isRepeat && temp != null) {
            linkInfo._id = temp._id;
            infoList.remove(temp);
        }

        infoList.add(linkInfo);

        return isRepeat;
    }

    /**
     * add ShortcutInfo on WorkSpace
     *
     * @param context     Context
     * @param shortcutInfo shortcutInfo
     */
    public static void addLauncherShortcutOnWorkSpace(final Context context, final ShortcutInfo shortcutInfo) {
        if (!(context instanceof Launcher)) {
            return;
        }

        // Only non-removable shortcuts are put back on the desktop. The workspace change is posted
        // with runOnUiThread, so it runs on the launcher's UI thread.
        if (isLauncherShortcutNotRemove(shortcutInfo)) {
            final Launcher launcher = (Launcher) context;
            launcher.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    List<ShortcutInfo> workspaceItemList = new ArrayList<>(10);
                    workspaceItemList.add(shortcutInfo);

                    launcher.getWorkspace().addedAppsShortcutInfoOnWorkSpace(workspaceItemList, false);
                    Logger.info("LauncherShortcutManager add non uninstall shortcut on workspace when remove folder in drawer ui, shortcut: "
                            + shortcutInfo.shortcutId);
                }
            });
        }
    }

    public final void clearRepAndAddAndDeleteShortcut() {
        // Empties the directive collections. initShortcutTable calls this before loading, and
        // saveReplaceAndAddShortcut calls it after recording.
        mShortcutCompMaps.clear();
        mNewShortcutList.clear();
        mDeleteShortcutList.clear();
    }

    public final void deleteFromCustShortcutTable(SQLiteDatabase db) {
        int size = mDeleteShortcutList.size();
        if (size <= 0) {
            Logger.warn("LauncherShortcutManager deleteFromCustShortcutTable no shortcut needs to delete.");
            return;
        }

        // Each id removes all of its language rows from cust_shortcut.
        for (String shortcutId : mDeleteShortcutList) {
            deleteByShortcutId(db, shortcutId);
        }
    }

    public final void checkRepAndAddShortcut() {
        Context context = LauncherApplication.getActiveInstance();
        if (context == null) {
            return;
        }

        SharedPreferences sp = context.getSharedPreferences("launcher_flag",
                Context.MODE_PRIVATE);
        if (sp == null) {
            return;
        }

        // The record is a semicolon-joined id string such as "a;b;". String.split drops the
        // trailing empty piece, so it becomes [a, b].
        String repAndAddShortcut = sp.getString("hota_rep_add_shortcut_list", "");
        List<String> repAndAddShortcutList = new ArrayList<>(10);
        if (!TextUtils.isEmpty(repAndAddShortcut)) {
            repAndAddShortcutList.addAll(Arrays.asList(repAndAddShortcut.split(";")));
        }

        // Replace pairs are pruned before additions. Both leave in the collections only the
        // entries that replaceAllShortcut and addAllShortcut should still apply.
        checkReplaceShortcutMap(repAndAddShortcutList);
        checkAddShortcutList(repAndAddShortcutList);
    }

    public final void checkReplaceShortcutMap(List<String> repAndAddShortcutList) {
        if (mShortcutCompMaps.isEmpty()) {
            return;
        }

        // An explicit iterator is passed to the helpers, because removing through it is the only
        // way to drop an entry from a HashMap while iterating over it.
        Iterator<Map.Entry<ShortcutAndComponent, ShortcutAndComponent>> itr = mShortcutCompMaps.entrySet()
                .iterator();
        while (itr.hasNext()) {
            Map.Entry<ShortcutAndComponent, ShortcutAndComponent> entry = itr.next();
            ShortcutAndComponent oldValue = entry.getKey();
            ShortcutAndComponent newValue = entry.getValue();

            // When isNeedReplaceShortcut returns false it has already removed the entry, so
            // skipping checkRemoveReplaceShortcut avoids a second itr.remove(), which would throw
            // IllegalStateException.
            if (!isNeedReplaceShortcut(oldValue, newValue, repAndAddShortcutList, itr)) {
                continue;
            }

            checkRemoveReplaceShortcut(newValue, itr);
        }
    }

    public final void checkRemoveReplaceShortcut(ShortcutAndComponent newValue, Iterator<Map.Entry<ShortcutAndComponent,
            ShortcutAndComponent>> itr) {
        // Only pairs whose new side is a shortcut are checked; shortcut-to-app pairs are kept.
        if (!newValue.mShortcut || TextUtils.isEmpty(newValue.mShortcutId)) {
            return;
        }

        boolean isNeedReplace = false;
        // For a non-empty id this loop amounts to mShortcutConfigs.containsKey: the pair survives
        // only if the target shortcut has rows loaded in this pass.
        Iterator<String> iterator = mShortcutConfigs.keySet().iterator();
        while (iterator.hasNext()) {
            String tmp = iterator.next();
            if (TextUtils.isEmpty(tmp) || !newValue.mShortcutId.equals(tmp)) {
                continue;
            }

            isNeedReplace = true;
            break;
        }

        if (!isNeedReplace) {
            Logger.info("LauncherShortcutManager checkRemoveReplaceShortcut replace shortcut: "
                    + newValue.mShortcutId + " is not exist in config, not replace to shortcut.");
            itr.remove();
        }
    }

    public final boolean isNeedReplaceShortcut(ShortcutAndComponent old, ShortcutAndComponent new0,
            List<String> repAndAddShortcutList, Iterator<Map.Entry<ShortcutAndComponent,
            ShortcutAndComponent>> itr) {
        // A shortcut id on either side that is already in the record means the pair was handled in
        // an earlier pass, so it is dropped and each replacement runs only once.
        if (old.mShortcut && repAndAddShortcutList.contains(old.mShortcutId)) {
            Logger.info("LauncherShortcutManager isNeedReplaceShortcut replace old shortcut: "
                    + old.mShortcutId + " is already replaced in last time.");
            itr.remove();
            return false;
        }

        if (new0.mShortcut && repAndAddShortcutList.contains(new0.mShortcutId)) {
            Logger.info("LauncherShortcutManager isNeedReplaceShortcut replace shortcut: "
                    + new0.mShortcutId + " is already replaced in last time.");
            itr.remove();
            return false;
        }

        return isApkMeetsReplace(old, new0, itr);
    }

    public final boolean isApkMeetsReplace(ShortcutAndComponent old, ShortcutAndComponent new0,
            Iterator<Map.Entry<ShortcutAndComponent, ShortcutAndComponent>> itr) {
        // App-to-shortcut waits until the old app's package is no longer installed, and
        // shortcut-to-app waits until the new app's package is installed. Dropped pairs are not
        // recorded, so a later pass that reads the directive again evaluates them anew.
        if (!old.mShortcut && old.mComp != null
                && PackageManagerHelper.isApkInstalled(LauncherApplication.getActiveInstance(),
                old.mComp.getPackageName())) {
            Logger.info("LauncherShortcutManager isApkMeetsReplace replace old app: "
                    + old.mComp.flattenToShortString() + " is still exist, not replace to shortcut.");
            itr.remove();
            return false;
        }

        if (!new0.mShortcut && new0.mComp != null
                && !PackageManagerHelper.isApkInstalled(LauncherApplication.getActiveInstance(),
                new0.mComp.getPackageName())) {
            Logger.info("LauncherShortcutManager isApkMeetsReplace replace app: "
                    + new0.mComp.flattenToShortString() + " is not exist, not replace to app.");
            itr.remove();
            return false;
        }

        return true;
    }

    public final void checkAddShortcutList(List<String> repAndAddShortcutList) {
        if (mNewShortcutList.isEmpty()) {
            return;
        }

        Iterator<String> itr = mNewShortcutList.iterator();
        while (itr.hasNext()) {
            String tmp = itr.next();
            // Ids already in the record were added in an earlier pass and are skipped.
            if (repAndAddShortcutList.contains(tmp)) {
                Logger.info("LauncherShortcutManager checkAddShortcutList new shortcut: " + tmp
                        + " is already added in last time");
                itr.remove();
                continue;
            }

            boolean isNeedAdd = false;
            Iterator<String> iterator = mShortcutConfigs.keySet().iterator();
            while (iterator.hasNext()) {
                String tempShortcut = iterator.next();
                // An empty id never matches, so it would be removed. loadAddShortcutInfo never
                // stores an empty id, though.
                if (TextUtils.isEmpty(tmp) || !tmp.equals(tempShortcut)) {
                    continue;
                }

                isNeedAdd = true;
                break;
            }

            // Adding an id with no rows in cust_shortcut would create a desktop item that cannot
            // be resolved, so such ids are dropped.
            if (!isNeedAdd) {
                Logger.info("LauncherShortcutManager checkRepAndAddShortcut new shortcut: " + tmp
                        + " is not exist in config, not add shortcut.");
                itr.remove();
            }
        }
    }

    public final void loadRelpaceShortcutInfo(AttributeSet attr) {
        if (attr == null) {
            return;
        }

        String old = attr.getAttributeValue(null, "old");
        String new0 = attr.getAttributeValue(null, "new");

        if (TextUtils.isEmpty(old) || TextUtils.isEmpty(new0)) {
            return;
        }

        // A "/" marks a flattened component such as "com.example/.Main", and its absence marks a
        // shortcut id. Pairs where both sides or neither side contain "/" are ignored.
        if (old.contains("/") && !new0.contains("/")) {
            ShortcutAndComponent oldValue = new ShortcutAndComponent();
            ShortcutAndComponent newValue = new ShortcutAndComponent();

            // unflattenFromString returns null for malformed input. isApkMeetsReplace skips its
            // installed check when mComp is null.
            oldValue.mComp = ComponentName.unflattenFromString(old);
            oldValue.mShortcut = false;
            newValue.mShortcut = true;
            newValue.mShortcutId = new0;

            mShortcutCompMaps.put(oldValue, newValue);
        } else if (!old.contains("/") && new0.contains("/")) {
            ShortcutAndComponent oldValue = new ShortcutAndComponent();
            ShortcutAndComponent newValue = new ShortcutAndComponent();

            oldValue.mShortcut = true;
            oldValue.mShortcutId = old;
            newValue.mComp = ComponentName.unflattenFromString(new0);
            newValue.mShortcut = false;

            mShortcutCompMaps.put(oldValue, newValue);
        }
    }

    public final void loadAddShortcutInfo(AttributeSet attr) {
        if (attr == null) {
            return;
        }

        String newShortcut = attr.getAttributeValue(null, "shortcutid");
        if (!TextUtils.isEmpty(newShortcut)) {
            // Duplicate elements add duplicate entries; pruning and getAddShortcutList's existence
            // check filter them later.
            mNewShortcutList.add(newShortcut);
        }
    }

    public final void loadDeleteShortcutInfo(AttributeSet attr) {
        if (attr == null) {
            return;
        }

        String deleteShortcut = attr.getAttributeValue(null, "shortcutid");
        if (!TextUtils.isEmpty(deleteShortcut)) {
            mDeleteShortcutList.add(deleteShortcut);
        }
    }

    /**
     * save Replace And AddShortcut
     */
    public void saveReplaceAndAddShortcut() {
        // The directive collections are cleared on every exit path, so no directive carries over
        // into the next pass.
        Context context = LauncherApplication.getActiveInstance();
        if (context == null) {
            clearRepAndAddAndDeleteShortcut();
            return;
        }

        SharedPreferences sp = context.getSharedPreferences("launcher_flag",
                Context.MODE_PRIVATE);
        if (sp == null) {
            clearRepAndAddAndDeleteShortcut();
            return;
        }

        String repAndAddShortcut = sp.getString("hota_rep_add_shortcut_list", "");
        List<String> repAndAddShortcutList = new ArrayList<>(10);
        if (!TextUtils.isEmpty(repAndAddShortcut)) {
            repAndAddShortcutList.addAll(Arrays.asList(repAndAddShortcut.split(";")));
        }

        // The ids of the surviving directives are merged into the existing record and not written
        // over it, so ids from earlier passes stay suppressed.
        saveReplaceShortcut(repAndAddShortcutList);
        saveAddShortcut(repAndAddShortcutList);

        StringBuffer value = new StringBuffer();
        for (String shortcutId : repAndAddShortcutList) {
            value.append(shortcutId);
            value.append(";");
        }
        // Written with apply(), so the preference is saved asynchronously while the in-memory
        // preference value is already updated for the next read.
        sp.edit().putString("hota_rep_add_shortcut_list", value.toString()).apply();
        clearRepAndAddAndDeleteShortcut();
    }

    public final void saveReplaceShortcut(List<String> repAndAddShortcutList) {
        for (Map.Entry<ShortcutAndComponent, ShortcutAndComponent> entry : mShortcutCompMaps.entrySet()) {
            ShortcutAndComponent oldValue = entry.getKey();
            ShortcutAndComponent newValue = entry.getValue();

            // Only the shortcut-id sides of pairs are recorded; component sides are never stored,
            // and ids already present are not added twice.
            if (oldValue != null && oldValue.mShortcut && !TextUtils.isEmpty(oldValue.mShortcutId)
                && !repAndAddShortcutList.contains(oldValue.mShortcutId)) {
                repAndAddShortcutList.add(oldValue.mShortcutId);
            }

            if (newValue != null && newValue.mShortcut && !TextUtils.isEmpty(newValue.mShortcutId)
                && !repAndAddShortcutList.contains(newValue.mShortcutId)) {
                repAndAddShortcutList.add(newValue.mShortcutId);
            }
        }
    }

    public final void saveAddShortcut(List<String> repAndAddShortcutList) {
        for (String shortcutId : mNewShortcutList) {
            // Empty ids and ids already recorded are skipped, so the list holds each id once.
            if (TextUtils.isEmpty(shortcutId) || repAndAddShortcutList.contains(shortcutId)) {
                continue;
            }

            repAndAddShortcutList.add(shortcutId);
        }
    }

    public void replaceAllShortcut() {
        if (mShortcutCompMaps.size() <= 0) {
            return;
        }

        LauncherApplication app = LauncherApplication.getActiveInstance();
        if (app == null) {
            return;
        }

        SQLiteDatabase db = CustUtils.getLauncherDatabase();
        if (db == null) {
            return;
        }

        CellNumCalculator calculator = CellNumCalculator.getInstance(app);
        // Table names come from CellNumCalculator for launcher types 1 and 4. Each table is edited
        // only if LauncherCustProvider reports it as initialized.
        String dbTableName = calculator.getFavoriteTableName(1);
        boolean replaceResult = LauncherCustProvider.isNormalFavoritesTableInit(1);
        if (replaceResult) {
            replaceShortcut(db, dbTableName, app, 1);
        }

        dbTableName = calculator.getFavoriteTableName(4);
        replaceResult = LauncherCustProvider.isNormalFavoritesTableInit(4);
        if (replaceResult) {
            replaceShortcut(db, dbTableName, app, 4);
        }
    }

    public final void replaceShortcut(SQLiteDatabase db, String dbTableName, Context app, int launcherType) {
        if (mShortcutCompMaps.size() <= 0) {
            return;
        }

        // Tables with no rows are skipped, so there is nothing to replace in them.
        if (LauncherCustProvider.getTableContent(dbTableName, db) <= 0) {
            return;
        }

        DatabaseInfo info = new DatabaseInfo(db, dbTableName, launcherType);
        for (Map.Entry<ShortcutAndComponent, ShortcutAndComponent> entry : mShortcutCompMaps.entrySet()) {
            ShortcutAndComponent oldValue = entry.getKey();
            ShortcutAndComponent newValue = entry.getValue();

            Logger.info("LauncherShortcutManager replace old shortcut app to new shortcut, old shortcut: "
                    + oldValue.toString() + ", new shortcut: " + newValue.toString()
                    + " for launcher: " + launcherType);

            // The old and new sides are always of opposite kinds, so exactly one of these two
            // branches runs for each pair.
            if (!oldValue.mShortcut && newValue.mShortcut) {
                replaceCompWithShortcut(info, app, oldValue, newValue);
            }

            if (oldValue.mShortcut && !newValue.mShortcut) {
                replaceShortcutWithComp(info, app, oldValue, newValue);
            }
        }
    }

    public final void replaceCompWithShortcut(DatabaseInfo info, Context app, ShortcutAndComponent oldValue,
            ShortcutAndComponent newValue) {
        int launcherType = info.getLauncherType();
        // Rows are matched on the exact serialized intent that CustUtils builds for this component
        // and launcher type; a row stored with any other form of the intent is not found.
        Intent intent = CustUtils.getPackageIntent(oldValue.mComp, launcherType);
        String intentStr = intent.toUri(0);

        try (Cursor cursor = info.getDatabase().query(
                info.getTableName(), new String[]{ "_id", "itemType" },
                "intent = ?", new String[]{ intentStr }, null, null, null, null)) {
            if (cursor == null || cursor.getCount() == 0) {
                Logger.warn("LauncherShortcutManager Old app: " + oldValue.mComp.flattenToShortString()
                        + " is not exist, do not add new shortcut: " + newValue.mShortcutId);
                return;
            }

            // Only the first matching row is replaced, even if the app appears more than once.
            if (!cursor.moveToFirst()) {
                return;
            }

            long rowId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));

            int type = cursor.getInt(cursor.getColumnIndexOrThrow("itemType"));
            // only application (0) and shortcut (1) items are replaced
            if (type == 0 || type == 1) {
                ContentValues values = new ContentValues();
                values.put("intent",
                        CustUtils.getLauncherShortIntent(newValue.mShortcutId, app).toUri(0));
                // The row keeps its _id, screen and cell, so the shortcut takes the app's place on
                // the desktop.
                values.put("itemType", 1);

                info.getDatabase().update(info.getTableName(), values, "_id = ?",
                        new String[]{ String.valueOf(rowId) });
            }
        } catch (SQLException error) {
            Logger.err("LauncherShortcutManager replaceCompWithShortcut meets some sql exception");
        }
    }

    public final void replaceShortcutWithComp(DatabaseInfo info, Context app, ShortcutAndComponent oldValue,
            ShortcutAndComponent newValue) {
        Intent intent = CustUtils.getLauncherShortIntent(oldValue.mShortcutId, app);
        String intentStr = intent.toUri(0);

        try (Cursor cursor = info.getDatabase().query(
                info.getTableName(), new String[]{ "_id" }, "intent = ?",
                new String[]{ intentStr }, null, null, null, null)) {
            if (cursor == null || cursor.getCount() == 0) {
                return;
            }

            int launcherType = info.getLauncherType();
            if (!cursor.moveToFirst()) {
                return;
            }
            long rowId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            ContentValues values = new ContentValues();
            values.put("intent", CustUtils.getPackageIntent(newValue.mComp, launcherType).toUri(0));
            // Type-4 tables store the restored app as itemType 1, and other tables store it as 0.
            // Unlike the opposite direction, the row's existing itemType is not checked.
            if (launcherType == 4) {
                values.put("itemType", 1);
            } else {
                values.put("itemType", 0);
            }
            info.getDatabase().update(info.getTableName(), values, "_id = ?",
                    new String[]{ String.valueOf(rowId) });
        } catch (SQLException error) {
            Logger.err("LauncherShortcutManager replaceShortcutWithComp meets some sql exception");
        }
    }

    public void addAllShortcut() {
        // Does nothing unless checkRepAndAddShortcut left at least one id to add.
        if (mNewShortcutList.size() <= 0) {
            return;
        }

        LauncherApplication app = LauncherApplication.getActiveInstance();
        if (app == null) {
            return;
        }

        SQLiteDatabase db = CustUtils.getLauncherDatabase();
        if (db == null) {
            return;
        }

        CellNumCalculator calculator = CellNumCalculator.getInstance(app);
        String dbTableName = calculator.getFavoriteTableName(1);
        boolean addResult = LauncherCustProvider.isNormalFavoritesTableInit(1);
        if (addResult) {
            addShortcut(db, dbTableName, 1);
        }

        dbTableName = calculator.getFavoriteTableName(4);
        addResult = LauncherCustProvider.isNormalFavoritesTableInit(4);
        if (addResult) {
            addShortcut(db, dbTableName, 4);
        }
    }

    public final void addShortcut(SQLiteDatabase db, String dbTableName, int launcherType) {
        // Ids already on this table's desktop are filtered out first, so the number of cells
        // requested matches the number of shortcuts actually added.
        List<String> needAddShortcutList = getAddShortcutList(db, dbTableName);
        int size = needAddShortcutList.size();
        if (size <= 0) {
            Logger.info("LauncherShortcutManager addShortcut no shortcut needs to add");
            return;
        }

        // Each row of emptyCells is expected to hold screen, cellX and cellY, in the order the
        // single-item addShortcut reads them.
        String[][] emptyCells = LauncherCustProvider.getNewDesktopPos(db, dbTableName, launcherType, size);
        if (emptyCells.length == 0) {
            Logger.err("LauncherShortcutManager addShortcut failed, can not get empty pos");
            return;
        }

        for (int i = 0; i < size; i++) {
            String arrayValue = DataProcessUtil.getArrayValue(i, 0, emptyCells, "");
            // Stops at the first index where getArrayValue gives an empty value. For example,
            // three ids with only two free cells add just the first two, and the third is never
            // placed.
            if (TextUtils.isEmpty(arrayValue)) {
                break;
            }

            Logger.info("LauncherShortcutManager addShortcut shortcutId: "
                    + needAddShortcutList.get(i) + " in launcherType: " + launcherType);
            addShortcut(db, dbTableName, needAddShortcutList.get(i), launcherType, emptyCells[i]);
        }
    }

    public final void addShortcut(SQLiteDatabase db, String dbTableName, String shortcutId, int launcherType,
            String[] emptyPos) {
        LauncherApplication app = LauncherApplication.getActiveInstance();
        if (app == null) {
            return;
        }

        LauncherProvider launcherProvider = app.getLauncherProvider();
        if (launcherProvider == null) {
            return;
        }

        Intent intent = CustUtils.getLauncherShortIntent(shortcutId, app);
        ContentValues values = new ContentValues();

        values.put("intent", intent.toUri(0));
        // The stored title is only the id; fillLauncherShortcutInfo replaces it with the localized
        // title when it resolves the row.
        values.put("title", shortcutId);
        values.put("container", String.valueOf(-100));
        values.put("screen", emptyPos[0]);
        values.put("cellX", emptyPos[1]);
        values.put("cellY", emptyPos[2]);
        values.put("spanX", "1");
        values.put("spanY", "1");
        values.put("itemType", 1);
        // The new _id comes from the provider's generator for this launcher type. The row is
        // inserted directly and does not go through the provider.
        values.put("_id", String.valueOf(launcherProvider.generateNewId(launcherType)));
        db.insert(dbTableName, null, values);
    }

    public final List<String> getAddShortcutList(SQLiteDatabase db, String dbTableName) {
        List<String> needAddShortcutList = new ArrayList<>(10);

        LauncherApplication app = LauncherApplication.getActiveInstance();
        // Without an application instance there is nothing to build intents with, so every id is
        // returned unfiltered.
        if (app == null) {
            needAddShortcutList.addAll(mNewShortcutList);
            return needAddShortcutList;
        }

        for (String shortcutId : mNewShortcutList) {
            Intent intent = CustUtils.getLauncherShortIntent(shortcutId, app);
            // Ids that already have a desktop item in this table are skipped, so repeated passes
            // do not duplicate items.
            if (LauncherCustProvider.dbIsShortcutExist(db, dbTableName, intent)) {
                continue;
            }

            needAddShortcutList.add(shortcutId);
        }

        return needAddShortcutList;
    }

    public final void deleteFromFavoritesTable(SQLiteDatabase db) {
        int size = mDeleteShortcutList.size();
        if (size <= 0) {
            Logger.warn("LauncherShortcutManager deleteFromFavoritesTable no shortcut needs to delete.");
            return;
        }

        LauncherApplication app = LauncherApplication.getActiveInstance();
        if (app == null) {
            return;
        }

        CellNumCalculator calculator = CellNumCalculator.getInstance(app);
        String dbTableName = calculator.getFavoriteTableName(1);
        boolean deleteResult = LauncherCustProvider.isNormalFavoritesTableInit(1);
        // Each initialized favorites table gets the same delete list; a table that is not
        // initialized is left alone.
        if (deleteResult) {
            deleteShortcutByTable(db, dbTableName, app);
        }

        dbTableName = calculator.getFavoriteTableName(4);
        deleteResult = LauncherCustProvider.isNormalFavoritesTableInit(4);
        if (deleteResult) {
            deleteShortcutByTable(db, dbTableName, app);
        }
    }

    public final void deleteShortcutByTable(SQLiteDatabase db, String dbTableName, LauncherApplication app) {
        for (String shortcutId : mDeleteShortcutList) {
            Intent intent = CustUtils.getLauncherShortIntent(shortcutId, app);
            // The existence check uses the same intent as the delete, so only items placed by
            // shortcut id are removed.
            if (!LauncherCustProvider.dbIsShortcutExist(db, dbTableName, intent)) {
                continue;
            }

            LauncherCustProvider.dbDeleteItemByIntent(db, dbTableName, intent);
        }
    }

    public final void deleteByShortcutId(SQLiteDatabase db, String shortcutId) {
        try {
            // Deletes by id and not by _id, so every language variant of the shortcut is removed
            // together.
            db.delete("cust_shortcut", "shortcutid=?",
                    new String[]{ shortcutId });
            Logger.info("LauncherShortcutManager deleteByShortcutId from cust_shortcut shortcutId: "
                    + shortcutId);
        } catch (SQLException error) {
            Logger.err("LauncherShortcutManager deleteByShortcutId from cust_shortcut meets some sql exception.");
        }
    }

    /**
     * Description : query whether the shortcut id already exists in the shortcut table
     *
     * @param db      SQLiteDatabase
     * @param shortId shortcut id
     * @return Does the shortcut id already exist
     */
    public static boolean isExistsInShortcutDb(SQLiteDatabase db, String shortId) {
        boolean ret = false;

        if (db == null) {
            return false;
        }

        // Any row for the id counts, whatever its language.
        try (Cursor cursor = db.query("cust_shortcut", null,
                "shortcutid =? ", new String[] { shortId }, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                ret = true;
            }
        } catch (SQLException error) {
            Logger.err("LauncherShortcutManager isExistsInShortcutDb meets some sql exception.");
        } catch (Exception error) {
            Logger.err("LauncherShortcutManager isExistsInShortcutDb throw Exception");
        }

        return ret;
    }

    /**
     * delete shortcut table
     */
    public void deleteShortcutTableIfNeeded() {
        Context context = LauncherApplication.getActiveInstance();
        if (context == null) {
            return;
        }

        SharedPreferences sp = context.getSharedPreferences("launcher_flag",
                Context.MODE_PRIVATE);
        if (sp == null) {
            return;
        }

        String shortcutConfigRecord = sp.getString("hn_launcher_shortcut_config", "");
        boolean isPreConfigExist = !TextUtils.isEmpty(shortcutConfigRecord);
        boolean isConfigExist = CustUtils.isConfigFileExist("xml/hn_launcher_shortcut_config.xml");
        // Rows are cleared only when a generic config was recorded before but that file no longer
        // exists. A missing carrier-specific file does not trigger this.
        if (!isPreConfigExist || isConfigExist) {
            return;
        }

        SQLiteDatabase db = CustUtils.getLauncherDatabase();
        if (db == null) {
            return;
        }

        dbDeleteShortcutTable(db);
    }

    public final void dbDeleteShortcutTable(SQLiteDatabase db) {
        try {
            // Removes all rows but keeps the table, unlike createShortcutTable, which drops it.
            db.delete("cust_shortcut", null, null);
            Logger.info("LauncherShortcutManager Delete shortcut table");
        } catch (SQLException error) {
            Logger.err("LauncherShortcutManager deleteShortcutTable Query failed.");
        } catch (IllegalStateException error) {
            Logger.err("LauncherShortcutManager deleteShortcutTable IllegalStateException: "
                    + error.getMessage());
        }
    }

    /**
     * One cust_shortcut row. _id is set by insert or taken from a repeated row; type selects the
     * launch path in startShortcut; uninstall 0 makes the shortcut non-removable. icon holds a
     * decoded bitmap, and toString prints iconPath under the "icon" label, not the bitmap.
     */
    public static class ShortcutLinkInfo {
        public long _id;
        public String shortcutId;
        public String title;
        public int type;
        public String language;
        public String iconPath;
        public Bitmap icon;
        public String link;
        public int uninstall;

        @Override
        public String toString() {
            StringBuilder strBuilder = new StringBuilder();
            String retStr = strBuilder.append("Shortcut{_id: ")
                    .append(_id)
                    .append(", shortcutId: ")
                    .append(shortcutId)
                    .append(", title: ")
                    .append(title)
                    .append(", type: ")
                    .append(type)
                    .append(", language: ")
                    .append(language)
                    .append(", icon: ")
                    .append(iconPath)
                    .append(", link: ")
                    .append(link)
                    .append(", uninstall: ")
                    .append(uninstall)
                    .append("};")
                    .toString();
            return retStr;
        }
    }

    /**
     * One side of a replace directive. When mShortcut is true only mShortcutId matters, and
     * otherwise only mComp does. equals and hashCode are not overridden, so map keys compare by
     * identity.
     */
    public static class ShortcutAndComponent {
        public ComponentName mComp = null;
        public boolean mShortcut = false;
        public String mShortcutId = "";

        @Override
        public String toString() {
            // Prints "null" for a component side whose name could not be parsed.
            if (mShortcut) {
                StringBuilder strBuilder = new StringBuilder();
                String retStr = strBuilder.append("Shortcut: ").append(mShortcutId).toString();
                return retStr;
            } else if (mComp != null) {
                StringBuilder strBuilder = new StringBuilder();
                String retStr = strBuilder.append("Component: ")
                .append(mComp.flattenToShortString())
                .toString();
                return retStr;
            } else {
                return "null";
            }
        }
    }
}
