/*
 * Customization helpers for the launcher, all static. The change checks resolve a config file path
 * and derive a preference key. They then compare a Base64 SHA-1 digest of the file with the one
 * stored in the private "launcher_flag" preferences, and can save the new value so that each
 * change is reported once. Other helpers reach the running launcher through LauncherApplication
 * and Launcher for its database, provider, model and workspace, returning null or doing nothing
 * when any link is missing. Custom widget ordering parses a saved position string and fills the
 * grouped widget map held by WidgetCustomizeManager; the layout reset deletes a launcher table,
 * reads default home and layout indexes from XML config files and writes them to Settings.
 */
package com.hihonor.launcher.cust;

import android.app.ActivityOptions;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Xml;

import com.android.systemui.shared.system.ActivityOptionsCompatEx;
import com.hihonor.android.cust.HwCfgFilePolicy;
import com.hihonor.android.launcher.CustomizedXmlPath;
import com.hihonor.android.launcher.GridPagedWorkspace;
import com.hihonor.android.launcher.ILauncherPolicy;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.LauncherProvider;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.ResolveInfoUserCompat;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.res.DeviceResourceManager;
import com.hihonor.android.launcher.unlock.LauncherPackageManager;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.android.launcher.utils.HideApiManager;
import com.hihonor.android.launcher.utils.system.VersionUtil;
import com.hihonor.android.launcher.widget.WidgetCustomizeManager;
import com.hihonor.android.launcher.widget.WidgetKey;
import com.hihonor.android.os.SystemPropertiesEx;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CustUtils {
    /**
     * Read once at class load from system properties; LAUNCHER_DEBUG defaults to false when the
     * property is unset, and CUSTOM_PRODUCT defaults to "NULL", so later contains checks on it
     * never see null.
     */
    public static final boolean LAUNCHER_DEBUG = SystemPropertiesEx.getBoolean("msc.config.launcher_debug", false);

    /**
     * Region code used by isOversea; any value other than the China country code, including an
     * empty one, counts as overseas.
     */
    public static final String PROPCODE = SystemPropertiesEx.get("ro.product.locale.region");

    /**
     * An empty value makes isNoGmsVersion true, which in turn makes getNoMadaSuffix return its
     * suffix on overseas builds.
     */
    public static final String GMS_APP_VERSION = SystemPropertiesEx.get("ro.com.google.gmsversion");

    public static final String CUSTOM_PRODUCT =
            SystemPropertiesEx.get("ro.product.custom", "NULL");

    /**
     * Public no-argument constructor; every member is static, so an instance carries no state.
     */
    public CustUtils() {
    }

    /**
     * Looks up the config file through CustomizedXmlPath and, if one exists, checks its digest and
     * saves it under specificKey. Unlike isConfigFileChanged it does not pre-check its arguments,
     * so an empty key reaches isFileChanged, which derives one from the path. Any exception, and
     * NoClassDefFoundError when the customization class cannot be loaded at runtime, is logged and
     * reported as unchanged.
     */
    public static boolean isCotaConfigFileChanged(Context context, String cotaConfigName,
        String specificKey, boolean isDrawer) {
        try {
            File file = CustomizedXmlPath.getCfgFile(cotaConfigName, 0);
            if (file == null) {
                return false;
            }
            return isFileChanged(context, file.getPath(), specificKey, isDrawer, true);
        } catch (NoClassDefFoundError exception) {
            Logger.err("CustUtils isCotaConfigFileChanged NoClassDefFoundError: " + exception.getMessage());
            return false;
        } catch (Exception ex) {
            Logger.err("CustUtils isCotaConfigFileChanged throw exception");
            return false;
        }
    }

    /**
     * Convenience form that always saves the new digest when the file has changed, so a second
     * call on an unchanged file returns false.
     */
    public static boolean isConfigFileChanged(Context context, String ConfigName, String specificKey, boolean isDrawer) {
        return isConfigFileChanged(context, ConfigName, specificKey, isDrawer, true);
    }

    /**
     * Passing isSave false lets a caller check whether the file changed without recording the new
     * digest, so the same change is reported again on the next call. A null context or an empty
     * name or key returns false before any file lookup happens.
     */
    public static boolean isConfigFileChanged(Context context, String ConfigName,
            String specificKey, boolean isDrawer, boolean isSave) {
        if (context == null || TextUtils.isEmpty(ConfigName) || TextUtils.isEmpty(specificKey)) {
            return false;
        }

        try {
            // The 0 is passed unchanged to the lookup; a null result means there is no such
            // customization file, which is reported as unchanged.
            File file = CustomizedXmlPath.getCfgFile(ConfigName, 0);
            if (file == null) {
                return false;
            }
            return isFileChanged(context, file.getPath(), specificKey, isDrawer, isSave);
        } catch (NoClassDefFoundError exception) {
            Logger.err("CustUtils isConfigFileChanged NoClassDefFoundError: " + exception.getMessage());
            return false;
        } catch (Exception ex) {
            Logger.err("CustUtils isConfigFileChanged throw exception");
            return false;
        }
    }

    /**
     * Works on a plain filesystem path rather than a customization lookup. A missing file returns
     * false; otherwise the digest is always saved and the key never gets the drawer suffix.
     */
    public static boolean isDownLoadFileChanged(Context context, String filePath, String key) {
        if (context == null || TextUtils.isEmpty(filePath) || TextUtils.isEmpty(key)) {
            return false;
        }

        File filePathObj = new File(filePath);
        if (!filePathObj.exists()) {
            return false;
        } else {
            return isFileChanged(context, filePathObj.getPath(), key, false, true);
        }
    }

    /**
     * Reports only whether the lookup returned a file object; a lookup that throws leaves file
     * null and so gives false.
     */
    public static boolean isConfigFileExist(String fileName) {
        File file = null;
        try {
            file = CustomizedXmlPath.getCfgFile(fileName, 0);
        } catch (NoClassDefFoundError exception) {
            Logger.err("CustUtils isConfigFileExist NoClassDefFoundError: " + exception.getMessage());
        } catch (Exception ex) {
            Logger.err("CustUtils isConfigFileExist meet some exception.");
        }

        return file != null;
    }

    /**
     * Shared core of the change checks: it opens the private "launcher_flag" preferences, settles
     * the preference key and then hands off to isDigestChanged.
     */
    public static boolean isFileChanged(Context context,
        String filePath, String specificKey, boolean isDrawer, boolean isSave) {
        if (context == null) {
            return false;
        }
        SharedPreferences sharedPrefs = context.getSharedPreferences(
            "launcher_flag", Context.MODE_PRIVATE);
        if (sharedPrefs == null) {
            return false;
        }
        try {
            // A path with no dot at all is treated as unchanged before any key is derived.
            int index = filePath.indexOf(".");
            if (index == -1) {
                return false;
            }

            // Derived key example: "/system/xml/a.xml" has its first dot at the extension, so the
            // key becomes "_system_xml_a". The first dot anywhere in the path is used, even one
            // inside a directory name.
            if (TextUtils.isEmpty(specificKey)) {
                specificKey = filePath.substring(0, index).replace("/", "_");
            }
            // deal with drawer xml, update the key
            boolean isDrawerType = (isDrawer && Settings.getLauncherType() == 4);
            if (isDrawerType) {
                specificKey += "@drawerui";
            }

            return isDigestChanged(filePath, specificKey, sharedPrefs, isSave);
        } catch (NoClassDefFoundError exception) {
            Logger.err("CustUtils isConfigFileChanged NoClassDefFoundError: " + exception.getMessage());
            return false;
        } catch (Exception ex) {
            Logger.err("CustUtils isConfigFileChanged exception");
            return false;
        }
    }

    /**
     * Compares the stored Base64 digest, read as "" when absent, with a fresh SHA-1 of the file.
     * When they differ it returns true and, if isSave is set, stores the new value with apply,
     * which writes asynchronously.
     */
    public static boolean isDigestChanged(String filePath, String key,
            SharedPreferences sharedPrefs, boolean isSave) {
        if (sharedPrefs == null) {
            return false;
        }
        String oldDigestStr = sharedPrefs.getString(key, "");
        byte[] digest = computeSha1Digest(filePath);
        // A SHA-1 digest is 20 bytes, which encodes to 28 Base64 characters, so no wrapping occurs
        // and trim only strips the trailing line break the encoder appends.
        // saveFileDigestsDirectly uses the same encoding, so values stored by either method
        // compare equal.
        String newDigestStr = Base64.encodeToString(digest, Base64.CRLF).trim();
        if (oldDigestStr.equals(newDigestStr)) {
            return false;
        } else {
            if (isSave) {
                // save new digest
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putString(key, newDigestStr);
                editor.apply();
            }
            return true;
        }
    }

    // compare the last and the second to last contents of the old VC and new VC
    // strings
    public static boolean isSameVendorCountry(String oldVC, String newVC) {
        // Compares only the final two '/'-separated segments. Example: "x/a/cn" and "y/a/cn" agree
        // on "cn" and "a" and give true, while "x/a/cn" and "x/b/cn" give false. Java's split
        // drops trailing empty strings, so "a/cn/" still yields "a" and "cn". Null input, or input
        // with fewer than two segments, returns false.
        if ((oldVC == null) || (newVC == null)) {
            return false;
        }
        String[] oldVCStrings = oldVC.split("/");
        String[] newVCStrings = newVC.split("/");
        int oldVClength = oldVCStrings.length;
        int newVClength = newVCStrings.length;

        if ((oldVClength < 2) || (newVClength < 2)) {
            Logger.err("CustUtils isSameVendorCountry oldVC or newVC is not correct, "
                + "oldVc=" + oldVC + " newVc=" + newVC);
            return false;
        }

        if ((oldVCStrings[oldVClength - 1].equals(newVCStrings[newVClength - 1]))
                && (oldVCStrings[oldVClength - 2].equals(newVCStrings[newVClength - 2]))) {
            Logger.info("CustUtils isSameVendorCountry vendor country is changed");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Streams the file through SHA-1 in 1024-byte chunks, so a large file is never held in memory
     * at once. A missing file, an unavailable algorithm or a read error yields an empty array
     * instead of null, so callers can encode the result without a null check.
     */
    public static byte[] computeSha1Digest(String filePath) {
        FileInputStream is = null;
        try {
            is = new FileInputStream(filePath);
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer)) != -1) {
                md.update(buffer, 0, length);
            }
            return md.digest();
        } catch (FileNotFoundException ex) {
            Logger.err("CustUtils computeSha1Digest FileNotFound exception");
            return new byte[0];
        } catch (NoSuchAlgorithmException exception) {
            Logger.err("CustUtils computeSha1Digest NoSuchAlgorithm exception: "
                + exception.getMessage());
            return new byte[0];
        } catch (IOException ioe) {
            Logger.err("CustUtils computeSha1Digest IOException exception");
            return new byte[0];
        } finally {
            // The stream is closed in finally on every path, including the returns from the catch
            // blocks.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ioe) {
                    Logger.err("CustUtils " + " omputeSha1Digest close fileinputstream exception");
                }
            }
        }
    }

    /**
     * Walks from the active application to its provider and then to the provider's database
     * helper, returning null if any link is not yet available. getHomeScreenId and
     * resetLayoutDataAndConfig take their database from here; getWritableDatabase may open or
     * create the database on first use.
     */
    public static SQLiteDatabase getLauncherDatabase() {
        LauncherApplication launcher_app = LauncherApplication.getActiveInstance();
        if (launcher_app == null) {
            return null;
        }
        LauncherProvider launcherProvider = launcher_app.getLauncherProvider();
        if (launcherProvider == null) {
            return null;
        }
        SQLiteOpenHelper databaseHelper = launcherProvider.getDatabaseHelper();
        if (databaseHelper == null) {
            return null;
        }
        return databaseHelper.getWritableDatabase();
    }

    // get LauncherProvider
    public static LauncherProvider getLauncherProvider() {
        // Null when no application instance is active; the provider is returned as the application
        // holds it.
        LauncherApplication launcher_app = LauncherApplication.getActiveInstance();
        if (launcher_app == null) {
            return null;
        }
        return launcher_app.getLauncherProvider();
    }

    // Reload Launcher Layout
    public static void reloadLauncherLayout() {
        LauncherApplication launcher_app = LauncherApplication.getActiveInstance();
        if (launcher_app == null) {
            return;
        }
        LauncherModel launcherModel = launcher_app.getModel();
        if (launcherModel == null) {
            return;
        }
        // Stops any running load before starting a new one, so the layout is reloaded from the
        // beginning.
        launcherModel.stopLoader();
        launcherModel.startLoader();
    }

    // get Workspace
    public static Workspace getWorkspace() {
        // Null when Launcher.getLauncher has no launcher to return.
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return null;
        }
        return launcher.getWorkspace();
    }

    // compress a bitmap to PNG bytes
    public static byte[] getBytesFromBitmap(Bitmap bitmap) {
        // A recycled bitmap has no pixel data left to compress, so it is rejected along with null;
        // both cases return null.
        if (bitmap == null || bitmap.isRecycled()) {
            Logger.err("CustUtils getBytesFromBitmap bitmap is null or isRecycled");
            return null;
        }
        byte[] buffer = null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Initial capacity guesses four bytes per pixel. For example, a 96 by 96 icon gives 36,864
        // bytes; the stream still grows if the PNG output is larger.
        int size = width * height;

        try (ByteArrayOutputStream bos = new ByteArrayOutputStream(size * 4)) {
            // PNG is lossless, so the encoder ignores the quality value of 100 and the output
            // keeps the full pixel data.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();
            buffer = bos.toByteArray();
        } catch (IOException e) {
            Logger.err("CustUtils getBytesFromBitmap IOException");
        } catch (Exception e) {
            Logger.err("CustUtils getBytesFromBitmap Exception");
        }
        // Stays null when compression throws; the exception is logged, not rethrown.
        return buffer;
    }


    /**
     * Returns null for null input, and also when BitmapFactory cannot decode the bytes, since
     * decodeByteArray returns null then.
     */
    public static Bitmap getBitmapFormBytes(byte[] bytes) {
        if (bytes == null) {
            return null;
        }

        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (ArrayIndexOutOfBoundsException e) {
            Logger.err("CustUtils getBytesFromBitmap exception " + e.getMessage());
        } catch (Exception e) {
            Logger.err("CustUtils getBytesFromBitmap exception ");
        }
        return bitmap;
    }

    /* The order string holds entries separated by ';'.
     * Each entry is position:package, optionally followed by
     * a third part that marks the package as a shortcut.
     */

    public static void classifyCustWidgetsOrders(List<Object> widgetList) {
        // Builds a map from position to widget key out of the saved order string, keeping only
        // entries whose package has a matching installed widget, then classifies every widget with
        // it. Example: "0:com.a;3:com.b:s" gives "0" mapped to (com.a, type 1) if com.a has an
        // AppWidgetProviderInfo, and "3" mapped to (com.b, type 2) if com.b has a
        // ResolveInfoUserCompat. The TreeMap orders positions as strings, so "10" sorts before
        // "2". A null order string skips classification entirely.
        Map<String, WidgetKey> custWidgetsOrders = new TreeMap<String, WidgetKey>();
        String orderStringFromSp = Settings.getCustWidgetOrder();
        Logger.info("CustUtils orderStringFromSp=" + orderStringFromSp);
        if (orderStringFromSp == null) {
            return;
        }

        String[] orderItem = orderStringFromSp.split(";");
        int orderItemsLength = orderItem.length;
        String[] orderLine = null;
        int orderLineLength = 0;
        for (int i = 0; i < orderItemsLength; i++) {
            if (TextUtils.isEmpty(orderItem[i])) {
                continue;
            }
            orderLine = orderItem[i].split(":");
            orderLineLength = orderLine.length;

            boolean isInstalled = false;
            // Three parts mark a shortcut entry, matched against ResolveInfoUserCompat items and
            // keyed with type 2; two parts mean a widget provider, type 1. Any other part count is
            // logged and dropped.
            boolean hasType = (orderLineLength == 3) ? true : false;
            isInstalled = (orderLineLength == 2 || orderLineLength == 3)
                    && isWidgetInstalled(widgetList, orderLine[1], hasType);
            if (isInstalled && (orderLineLength == 2 || orderLineLength == 3)) {
                // For a repeated position, only the later entry is kept.
                if (custWidgetsOrders.containsKey(orderLine[0])) {
                    Logger.info("CustUtils custWidgetsOrders already have"
                            + " widget in this postion : " + orderItem[0]);
                    custWidgetsOrders.remove(orderLine[0]);
                }
                int type = hasType ? 2 : 1;
                WidgetKey key = new WidgetKey(orderLine[1], type);
                custWidgetsOrders.put(orderLine[0], key);
            } else {
                Logger.info("CustUtils packageName : " + orderItem[i]
                            + ", isInstalled : " + isInstalled + ", orderLength : "
                            + orderLineLength);
            }
        }

        classifyWidgets(widgetList, custWidgetsOrders);
    }

    /**
     * Writes straight into the map held by WidgetCustomizeManager, so results accumulate there
     * across calls. Each widget lands in the list for its (package, type) key, and a list is
     * created the first time a key appears.
     */
    public static void classifyWidgets(List<Object> allWidgets,
            Map<String, WidgetKey> custWidgetsOrders) {
        String packageName = "";
        Map<WidgetKey, List<Object>> classifiedWidgets =
                WidgetCustomizeManager.getInstance().getClassifiedWidgets();
        int type = 0;

        // An item of neither type keeps the package and type of the previous item, or "" and 0 if
        // it comes first.
        for (Object indexWidget : allWidgets) {
            if (indexWidget instanceof AppWidgetProviderInfo) {
                type = 1;
                packageName = ((AppWidgetProviderInfo) indexWidget).provider.getPackageName();
            } else if (indexWidget instanceof ResolveInfoUserCompat) {
                type = 2;
                packageName = ((ResolveInfoUserCompat) indexWidget).info
                                 .activityInfo.packageName;
            }

            WidgetKey widgetKey = new WidgetKey(packageName, type);
            // Runs before each widget is added, so a slot at position n is claimed exactly when n
            // groups already exist; that places the customized key at that spot among the groups.
            insertWidgetIntoOrderPos(classifiedWidgets, custWidgetsOrders);

            List<Object> widgetList = classifiedWidgets.get(widgetKey);
            if (widgetList == null) {
                widgetList = new ArrayList<Object>(8);
                widgetList.add(indexWidget);
                classifiedWidgets.put(widgetKey, widgetList);
            } else {
                widgetList.add(indexWidget);
            }
        }
    }

    /**
     * Example: with two groups already present and an order entry "2" pointing to key K that is
     * not yet in the map, K gets an empty list and becomes the third group. Entry "2" is then
     * removed from the order map so it is not inserted again. A key that is already present is
     * left as it is, and its order entry stays.
     */
    public static void insertWidgetIntoOrderPos(Map<WidgetKey, List<Object>> clsWgtLst,
            Map<String, WidgetKey> custWgtsOds) {
        if (clsWgtLst == null || custWgtsOds == null) {
            return;
        }

        // Removal is deferred until after the loop, because removing from the map while iterating
        // its entry set would throw ConcurrentModificationException.
        List<String> keysTobeRemoved = new ArrayList<String>();
        for (Map.Entry<String, WidgetKey> entry : custWgtsOds.entrySet()) {
            String orderId = entry.getKey();
            int intOrderId = DataProcessUtil.string2Int(orderId);
            if (intOrderId == clsWgtLst.size()) {
                WidgetKey key = entry.getValue();
                if (key != null && !clsWgtLst.containsKey(key)) {
                    List<Object> wgListToBeAdd = new ArrayList<Object>(10);
                    clsWgtLst.put(key, wgListToBeAdd);
                    keysTobeRemoved.add(orderId);
                }
            }
        }

        for (String indexKey : keysTobeRemoved) {
            custWgtsOds.remove(indexKey);
        }
    }

    // To check whether a widget is installed
    public static boolean isWidgetInstalled(List<Object> allWidgets,
                                            String widgetPkg, boolean hasType) {
        // The match is restricted by kind: without a type, only AppWidgetProviderInfo items count,
        // and with one, only ResolveInfoUserCompat items count. A package that has only a shortcut
        // is therefore not installed for a two-part entry.
        if (allWidgets == null || widgetPkg == null) {
            return false;
        }
        int allWidgetsSize = allWidgets.size();
        for (int index = 0; index < allWidgetsSize; index++) {
            Object indexWidget =  allWidgets.get(index);
            if ((!hasType && indexWidget instanceof
                    AppWidgetProviderInfo && widgetPkg.equals(((AppWidgetProviderInfo)
                    indexWidget).provider.getPackageName())) || (hasType && indexWidget
                            instanceof ResolveInfoUserCompat && widgetPkg.equals(((ResolveInfoUserCompat)
                            indexWidget).info.activityInfo.packageName))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Resolves the current default handler for the home intent and reports whether it belongs to
     * one fixed package. With no resolvable default it logs and returns false.
     */
    public static boolean isCustHomeDefault(Context context) {
        if (context == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_HOME);
        PackageManager packageManager = context.getPackageManager();
        ResolveInfo pkgInfo = LauncherPackageManager.resolveActivity(intent, packageManager, 0);
        if (pkgInfo == null || pkgInfo.activityInfo == null) {
            Logger.err("CustUtils " + " info is null");
            return false;
        } else {
            return "com.nttdocomo.android.dhome".equals(pkgInfo.activityInfo.packageName);
        }
    }

    /**
     * Gets the home screen ID.
     *
     * @param launcherType the launcher type
     * @return home screen id String
     */
    public static String getHomeScreenId(int launcherType) {
        // The stored home index picks one entry from the screen ids for this launcher type.
        // Example: ids [11, 12, 15] and index 1 give "12". An index outside the list is logged and
        // gives null, as does a missing database.
        SQLiteDatabase db = getLauncherDatabase();
        if (db == null) {
            return null;
        }
        List<Long> columnIdList = LauncherCustProvider.dbGetAllScreenId(db, launcherType);
        int defaultPage = getHomeScreenIndex();
        if (defaultPage < columnIdList.size() && defaultPage >= 0) {
            return String.valueOf(columnIdList.get(defaultPage).longValue());
        }
        Logger.err("CustUtils getHomeScreenId : defaultPage[" + defaultPage + "] is index crossing.");
        return null;
    }

    /**
     * Gets the home screen index.
     *
     * @return the home screen index
     */
    public static int getHomeScreenIndex() {
        // Without a launcher policy the first page, index 0, is assumed; otherwise the index is
        // read from the settings value under the policy's home page key.
        ILauncherPolicy launcherPolicy = LauncherApplication.getLauncherPolicy();
        if (launcherPolicy == null) {
            return 0;
        }
        return Settings.getDefaultDesktopLayoutCell(launcherPolicy.getHomePageKey());
    }

    /**
     * Save home screen index.
     *
     * @param screenId the screen id
     */
    public static void saveHomeScreenIndex(int screenId) {
        // Nothing is saved without a policy; the value goes under the same key getHomeScreenIndex
        // reads, so the two stay in step.
        ILauncherPolicy launcherPolicy = LauncherApplication.getLauncherPolicy();
        if (launcherPolicy == null) {
            return;
        }
        Settings.setDefaultDesktopLayoutCell(launcherPolicy.getHomePageKey(), screenId);
    }

    /**
     * Gets the package intent.
     *
     * @param componentName the component name
     * @param launcherType  the launcher type
     * @return the package intent
     */
    public static Intent getPackageIntent(ComponentName componentName, int launcherType) {
        // The flags start the component in a new task, or reset its existing task if needed. For
        // launcher type 4 the extra "translatetitle" is added as well.
        final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        mainIntent.setComponent(componentName);
        if (launcherType == 4) {
            mainIntent.putExtra("translatetitle", "1");
        }
        return mainIntent;
    }

    /**
     * Intent aimed at LauncherShortcutActivity in this app's own package, carrying key as
     * "shortcutid". With a null context the component is left unset and only the extra is added.
     */
    public static Intent getLauncherShortIntent(String key, Context context) {
        final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        if (context != null) {
            mainIntent.setComponent(new ComponentName(context.getPackageName(),
                    "com.hihonor.launcher.cust.LauncherShortcutActivity"));
        }
        mainIntent.putExtra("shortcutid", key);
        return mainIntent;
    }

    /**
     * A null context or intent is logged and ignored. NEW_TASK lets a non-activity context start
     * an activity, and CLEAR_TOP reuses an existing instance by finishing those above it. The
     * flags are added to the caller's own intent. The custom animations and the splash style
     * travel in the options bundle, and only ActivityNotFoundException is caught.
     */
    public static void startActivityWithOptions(Context context, Intent intent) {
        if (context == null || intent == null) {
            Logger.err("CustUtils startActivityWithOptions invalid parameter");
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ActivityOptions options = ActivityOptions.makeCustomAnimation(context,
                R.anim.start_activity_from_cust_activity_enter, R.anim.start_activity_from_cust_activity_exit);
        ActivityOptionsCompatEx.setLauncherSplashscreenStyle(options);
        Bundle optsBundle = options.toBundle();
        try {
            context.startActivity(intent, optsBundle);
        } catch (ActivityNotFoundException ex) {
            Logger.err("CustUtils startUri ActivityNotFoundException: " + ex.getMessage());
        }
    }

    /**
     * Gets the favorite table name.
     *
     * @param launcherType the launcher type
     * @return the favorite table name
     */
    public static String getFavoriteTableName(int launcherType) {
        // Null without an active application; otherwise the name comes from the cell calculator
        // for that application.
        LauncherApplication launcher_app = LauncherApplication.getActiveInstance();
        if (launcher_app == null) {
            return null;
        }
        CellNumCalculator cellNumCalculator = CellNumCalculator.getInstance(launcher_app);
        String favoriteTableName;

        // Type 4 gets "drawer_", type 5 gets "simple_" and any other type gets no prefix. The
        // prefix applies only when asking for the current launcher type; other types take the
        // calculator's per-type name unchanged.
        String launcherPrefix = "";
        if (launcherType == 4) {
            launcherPrefix = "drawer_";
        } else if (launcherType == 5) {
            launcherPrefix = "simple_";
        }
        if (launcherType == Settings.getLauncherType()) {
            favoriteTableName = launcherPrefix + cellNumCalculator.getFavoriteTableName();
        } else {
            favoriteTableName = cellNumCalculator.getFavoriteTableName(launcherType);
        }

        return favoriteTableName;
    }

    /**
     * Gets the launcher activity component of a package, falling back to
     * its canonical package name when the current name resolves nothing.
     *
     * @param pkg Package name
     * @return the component by pkg name
     */
    public static ComponentName getComponentByPkgName(String pkg) {

        // An empty package name or no active application gives null. The first resolved launcher
        // activity is taken in both the direct and the canonical branch. If the canonical name
        // equals the given one, the package is reported as missing; otherwise the component is
        // built with the canonical name.
        Context context = LauncherApplication.getActiveInstance();
        if (TextUtils.isEmpty(pkg) || context == null) {
            return null;
        }

        ComponentName cn = null;

        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(pkg);
        ActivityInfo activityInfo = null;
        List<ResolveInfo> resolveList = LauncherPackageManager.queryIntentActivities(intent, pm, PackageManager.GET_META_DATA);
        if (resolveList.size() == 0) {
            String[] packages = pm.currentToCanonicalPackageNames(new String[]{pkg});
            if (pkg.equals(packages[0])) {
                Logger.err("CustUtils getComponentByPkgName can not find the package: "
                        + pkg);
                return null;
            }

            intent.setPackage(packages[0]);
            List<ResolveInfo> resolveList1 = LauncherPackageManager.queryIntentActivities(intent, pm, PackageManager.GET_META_DATA);
            if (resolveList1.size() == 0) {
                Logger.err("CustUtils getComponentByPkgName can not find the package: "
                        + packages[0]);
                return null;
            }

            activityInfo = resolveList1.get(0).activityInfo;
            cn = new ComponentName(packages[0], activityInfo.name);
        } else {
            activityInfo = resolveList.get(0).activityInfo;
            cn = new ComponentName(pkg, activityInfo.name);
        }
        return cn;
    }

    /**
     * Get specific key from ContentValues.
     *
     * @param contentvalues Contentvalues
     * @param key           Key
     * @param defValue      the def value
     * @return the as long
     */
    public static long getAsLong(ContentValues contentvalues, String key, long defValue) {
        // ContentValues.getAsLong returns null when the key is missing or its value cannot be
        // converted, so defValue covers both cases as well as a null ContentValues.
        if (contentvalues == null) {
            return defValue;
        }
        Long value = contentvalues.getAsLong(key);
        return value != null ? value : defValue;
    }

    /**
     * Get specific key from ContentValues.
     *
     * @param contentvalues Contentvalues
     * @param key           Key
     * @param defValue      the default value
     * @return the as integer
     */
    public static int getAsInteger(ContentValues contentvalues, String key, int defValue) {
        // Same fallbacks as getAsLong, applied to an integer value.
        if (contentvalues == null) {
            return defValue;
        }
        Integer value = contentvalues.getAsInteger(key);
        return value != null ? value : defValue;
    }

    /**
     * Parses with flags 0. An empty string gives null; a malformed URI is logged and also gives
     * null.
     */
    public static Intent getIntentFromUri(String uri) {
        Intent intent = null;
        if (!TextUtils.isEmpty(uri)) {
            try {
                intent = Intent.parseUri(uri, 0);
            } catch (URISyntaxException e) {
                Logger.err("CustUtils getIntentFromUri parse intent exception: " + e.getMessage());
            }
        }
        return intent;
    }

    public static int[] getMaxFolderCellXy() {
        // Falls back to 3 columns by 4 rows when no application is active; otherwise both limits
        // come from the device resource for the active context.
        int[] cellXy = {3, 4}; //default value
        Context context = LauncherApplication.getActiveInstance();
        if (null == context) {
            return cellXy;
        }
        return new int[]{DeviceResourceManager.getDeviceResource(context).getFolderCellMaxX(),
                DeviceResourceManager.getDeviceResource(context).getFolderCellMaxY()};
    }

    /**
     * Looks up the exact component first. When it is missing and bStrict is true, the result is
     * null. Otherwise it falls back to the first launcher activity of the package, or of its
     * canonical name when the current name resolves nothing, and returns that info.
     */
    public static ActivityInfo getPackageActivityInfo(ComponentName componentName, boolean bStrict) {
        Context context = LauncherApplication.getActiveInstance();
        if (context == null || componentName == null) {
            return null;
        }
        ActivityInfo activityInfo = null;
        String pkgName = componentName.getPackageName();
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return null;
        }
        try {
            activityInfo = LauncherPackageManager.getActivityInfo(componentName, pm, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            if (bStrict) {
                return null;
            }
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setPackage(pkgName);


            List<ResolveInfo> resolveList = LauncherPackageManager.queryIntentActivities(intent, pm, PackageManager.GET_META_DATA);

            if (resolveList.size() == 0) {
                String[] packages = pm.currentToCanonicalPackageNames(new String[]{pkgName});
                if (pkgName.equals(packages[0])) {
                    return null;
                }

                intent.setPackage(packages[0]);
                List<ResolveInfo> resolveList1 = LauncherPackageManager.queryIntentActivities(intent, pm, PackageManager.GET_META_DATA);
                if (resolveList1.size() == 0) {
                    return null;
                }
                activityInfo = resolveList1.get(0).activityInfo;
                ComponentName cn = new ComponentName(pkgName, activityInfo.name);
                Logger.info("CustUtils change to new component: "
                        + cn.flattenToShortString());
            } else {
                activityInfo = resolveList.get(0).activityInfo;
                ComponentName cn = new ComponentName(pkgName, activityInfo.name);
                Logger.info("CustUtils change to new component: "
                        + cn.flattenToShortString());
            }
        }
        return activityInfo;
    }

    /**
     * Only a case-insensitive match with the China country code counts as domestic; an empty or
     * unset property counts as overseas.
     */
    public static boolean isOversea() {
        if (Locale.CHINA.getCountry().equalsIgnoreCase(PROPCODE)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * True when the GMS version property is empty.
     */
    public static boolean isNoGmsVersion() {
        if (TextUtils.isEmpty(GMS_APP_VERSION)) {
            return true;
        }
        return false;
    }

    /**
     * Stores the digest unconditionally, without comparing, in the same Base64 form that
     * isDigestChanged reads. commit writes synchronously, unlike the apply used there, so the
     * value is persisted before this returns.
     */
    public static void saveFileDigestsDirectly(String filePath, String key, SharedPreferences sp) {
        if (sp == null || TextUtils.isEmpty(filePath) || TextUtils.isEmpty(key)) {
            return;
        }
        byte[] digest = computeSha1Digest(filePath);
        String newDigest = Base64.encodeToString(digest, Base64.CRLF).trim();
        final SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, newDigest);
        editor.commit();
    }

    /**
     * Prefix match against each entry of the fast_app_pkg resource array; the first matching
     * prefix returns true.
     */
    public static boolean isFastAppShortcut(Context context, String launcherUrl) {

        if (context == null || TextUtils.isEmpty(launcherUrl)) {
            return false;
        }

        String[] fastAppUrl = context.getResources().getStringArray(R.array.fast_app_pkg);

        for (String indexUrl : fastAppUrl) {
            if (launcherUrl.startsWith(indexUrl)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Fixed-prefix check; empty or null input gives false.
     */
    public static boolean isFastAppCenter(String launcherUrl) {

        if (TextUtils.isEmpty(launcherUrl)) {
            return false;
        }

        return launcherUrl.startsWith("hwfastcenter://center");
    }

    // Drawer Cust
    public static boolean resetLayoutDataAndConfig(Context context, int launcherType) {
        // Deletes the launcher table for this type before resetting the defaults. The result is
        // that of resetDefaultLayout, which is true only when the cell layout index changed for
        // the active launcher type.
        if (context == null) {
            return false;
        }

        // Delete all data
        LauncherCustProvider.dbDeleteLauncherTable(context, CustUtils.getLauncherDatabase(), launcherType);
        return resetDefaultLayout(context, launcherType);
    }

    public static boolean resetDefaultLayout(final Context context, int launcherType) {
        // Only types 1 and 4 are handled, and both the application and the policy must exist;
        // anything else returns false.
        LauncherApplication launcher_app = LauncherApplication.getActiveInstance();
        ILauncherPolicy launcherPolicy = LauncherApplication.getLauncherPolicy();
        if (launcher_app == null || launcherPolicy == null) {
            return false;
        }
        if (launcherType != 4 && launcherType != 1) {
            return false;
        }

        // reset default home screen index and default layout index
        final DefaultLayoutValue defaultLayoutValue = new DefaultLayoutValue(launcherType);
        // Starts from zeros and overwrites them with any values found in the customization XML
        // files.
        readDefaultLayoutConfig(defaultLayoutValue);
        Logger.ii("CustUtils reset default home screen index to: " + defaultLayoutValue.defaultHomeIndex
            + ", layout index: " + defaultLayoutValue.defaultLayoutIndex
            + " for launcher: " + launcherType);

        // For the active type the change is applied live: the home index is saved, the workspace
        // default page is moved and the setting is committed. It returns true only when the layout
        // index differs, after storing and applying the new cell counts; the log calls this a
        // launcher process reboot.
        if (launcherType == launcherPolicy.getLauncherType()) {
            GridPagedWorkspace workspace = getWorkspace();
            Settings settings = launcher_app.getSettings();
            if (workspace == null || settings == null) {
                Logger.err("CustUtils workspace or settings is null");
                return false;
            }

            CustUtils.saveHomeScreenIndex(defaultLayoutValue.defaultHomeIndex);
            workspace.setDefaultPage(defaultLayoutValue.defaultHomeIndex);
            settings.commitCellsData(launcherPolicy.getHomePageKey());

            CellNumCalculator cellNumCalculator = CellNumCalculator.getInstance(context);
            int oldLauncherLayoutIndex = Settings.getDefaultDesktopLayoutCell(launcherPolicy.getDefaultDeskTopLayoutIndexKey());
            if (oldLauncherLayoutIndex != defaultLayoutValue.defaultLayoutIndex) {
                // save the new layout data to sp;
                cellNumCalculator.changePrefsCells(defaultLayoutValue.defaultLayoutIndex, launcherPolicy.getDefaultDeskTopLayoutIndexKey());

                // change the rows and cols and will use the new cells config to init workspace;
                cellNumCalculator.changeCells(defaultLayoutValue.defaultLayoutIndex);
                Logger.warn("CustUtils old layout index : " + oldLauncherLayoutIndex
                        + " is diff from default layout index: " + defaultLayoutValue.defaultLayoutIndex
                    + ", reboot launcher process");
                return true;
            }
            return false;
        } else {
            // For an inactive type only the stored values change, under that type's own save keys,
            // each committed right after being set; the method then returns false.
            Settings settings = launcher_app.getSettings();
            if (settings == null) {
                Logger.err("CustUtils settings is null");
                return false;
            }

            Settings.setDefaultDesktopLayoutCell(defaultLayoutValue.defaultHomeSaveKey, defaultLayoutValue.defaultHomeIndex);
            settings.commitCellsData(defaultLayoutValue.defaultHomeSaveKey);
            Settings.setDefaultDesktopLayoutCell(defaultLayoutValue.defaultLayoutSaveKey, defaultLayoutValue.defaultLayoutIndex);
            settings.commitCellsData(defaultLayoutValue.defaultLayoutSaveKey);
        }
        return false;
    }

    /**
     * Holds the defaults read from XML together with the key names for one launcher type. The
     * CfgKey names are matched against XML attribute names, and the SaveKey names are settings
     * keys. Type 4 gets the drawer keys and every other type gets the default ones.
     */
    public static class DefaultLayoutValue {
        public int defaultHomeIndex;
        public int defaultLayoutIndex;
        public String defaultHomeCfgKey;
        public String defaultHomeSaveKey;
        public String defaultLayoutCfgKey;
        public String defaultLayoutSaveKey;

        public DefaultLayoutValue(int launcherType) {
            defaultHomeIndex = 0; //default value
            defaultLayoutIndex = 0; //default value
            if (launcherType == 4) {
                defaultHomeCfgKey = "config_DesktopDrawerScreen";
                defaultHomeSaveKey = "DESKTOP_DEFAULT_DRAWER";
                defaultLayoutCfgKey = "config_cellsDrawerLayoutIndex";
                defaultLayoutSaveKey = "DEFAULT_DESKTOP_LAYOUT_DRAWER_INDEX";
            } else {
                defaultHomeCfgKey = "config_DesktopDefaultScreen";
                defaultHomeSaveKey = "DESKTOP_DEFAULT";
                defaultLayoutCfgKey = "config_cellsDefaultLayoutIndex";
                defaultLayoutSaveKey = "DEFAULT_DESKTOP_LAYOUT_INDEX";
            }
        }
    }

    /**
     * Parses every config file returned for the path, in list order. Each file assigns the values
     * it finds, so a later file overrides an earlier one. An exception stops the loop and keeps
     * what was read so far. Catching NoClassDefFoundError keeps a missing customization class from
     * crashing the caller.
     */
    public static void readDefaultLayoutConfig(DefaultLayoutValue defaultLayoutValue) {
        try {
            List<File> files = CustomizedXmlPath.getCfgFileList("xml/hn_launcher_default_config.xml", 0);
            for (File indexFile : files) {
                String path = indexFile.getCanonicalPath();
                readDefaultLayoutConfig(path, defaultLayoutValue);
            }
        } catch (IOException e) {
            Logger.err("CustUtils readDefaultLayoutConfig get config file canonical path IOException");
        } catch (Exception exception) {
            Logger.err("CustUtils readDefaultLayoutConfig get config file list canonical Exception");
        } catch (NoClassDefFoundError exception) {
            Logger.err("CustUtils readDefaultLayoutConfig get config file NoClassDefFoundError");
        }
    }

    /**
     * Scans start tags after the "launcher_config" root. When a tag's first attribute is named
     * after one of the config keys, the tag's following text is parsed as the value, with the
     * current value passed as string2Int's default. Example: a tag whose first attribute is
     * config_DesktopDefaultScreen and whose text is "2" sets defaultHomeIndex to 2.
     */
    public static void readDefaultLayoutConfig(String layoutCfgPath, DefaultLayoutValue defaultLayoutValue) {

        FileInputStream fis = null;
        XmlPullParser xmlPullParser = null;
        try {
            fis = new FileInputStream(layoutCfgPath);
            xmlPullParser = Xml.newPullParser();
            xmlPullParser.setInput(fis, null);
            HideApiManager.beginDocument(xmlPullParser, "launcher_config");
            int event = xmlPullParser.next();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event != XmlPullParser.START_TAG) {
                    event = xmlPullParser.next();
                    continue;
                }

                if (defaultLayoutValue.defaultHomeCfgKey.equals(xmlPullParser.getAttributeName(0))) {
                    // Advances one event to reach the tag's text, which getText then reads.
                    event = xmlPullParser.next();
                    defaultLayoutValue.defaultHomeIndex = DataProcessUtil.string2Int(
                        xmlPullParser.getText(), defaultLayoutValue.defaultHomeIndex);
                } else if (defaultLayoutValue.defaultLayoutCfgKey.equals(xmlPullParser.getAttributeName(0))) {
                    event = xmlPullParser.next();
                    defaultLayoutValue.defaultLayoutIndex =
                            DataProcessUtil.string2Int(xmlPullParser.getText(), defaultLayoutValue.defaultLayoutIndex);
                }
                // Steps past the current event; for a matched tag the loop has already advanced
                // once, so this moves beyond its text.
                event = xmlPullParser.next();
            }
        } catch (FileNotFoundException e) {
            Logger.err("CustUtils readDefaultLayoutConfig. Config not exist.");
        } catch (XmlPullParserException e) {
            Logger.err("CustUtils readDefaultLayoutConfig XmlPullParserException");
        } catch (IOException e) {
            Logger.err("CustUtils readDefaultLayoutConfig IOException");
        } catch (Exception e) {
            Logger.err("CustUtils readDefaultLayoutConfig Exception");
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                // Input is cleared only on parsers that are not XmlResourceParser, and only after
                // the stream has been closed.
                if (xmlPullParser != null && !XmlResourceParser.class.isInstance(xmlPullParser)) {
                    xmlPullParser.setInput(null);
                }
            } catch (Exception e) {
                Logger.err("CustUtils ", "readDefaultLayoutConfig Exception when release.");
            }
        }
    }

    /**
     * Returns "_nomada" only for overseas builds that either lack a GMS version or have the
     * launcher_debug_nomada config file; domestic builds always get "".
     */
    public static String getNoMadaSuffix() {
        if (!VersionUtil.isOversea()) {
            return "";
        }
        File file = null;
        boolean isCfgFileExist = false;
        try {
            // If the lookup fails or throws, the error is logged and isCfgFileExist stays false.
            file = CustomizedXmlPath.getCfgFile("xml/launcher_debug_nomada", 0);
            isCfgFileExist = file.exists();
        } catch (NoClassDefFoundError exception) {
            Logger.err("CustUtils getNoMadaSuffix No class def:" + exception.getMessage());
        } catch (Exception exception) {
            Logger.err("CustUtils getNoMadaSuffix launcher_debug_nomada is not exist");
        }
        if (CustUtils.isNoGmsVersion() || isCfgFileExist) {
            return "_nomada";
        }
        return "";
    }

    /**
     * Reads the "uninstall_hint_system_apps" entry from the preinstalled app config, but only on
     * domestic builds. Overseas builds and lookup errors get the empty list created at the start.
     */
    public static List<String> getEnhanceHintApps() {
        List<String> excepAppList = new ArrayList<String>();
        if (VersionUtil.isOversea()) {
            return excepAppList;
        }
        try {
            excepAppList = (List<String>) HwCfgFilePolicy.getFileConfig("xml/preinstalled_app_config.xml")
                    .get("uninstall_hint_system_apps");
        } catch (ClassCastException exception) {
            Logger.err("CustUtils getEnhanceHintApps No class def:" + exception.getMessage());
        } catch (Exception exception) {
            Logger.err("CustUtils getEnhanceHintApps exception");
        }
        return excepAppList;
    }

    /**
     * True when the custom product property contains a fixed marker; the "NULL" default never
     * matches.
     */
    public static boolean isCustAppInfo() {
        return CUSTOM_PRODUCT.contains("docomo");
    }

    /**
     * Decodes a Base64 payload, optionally prefixed as a data URI, and writes it to iconFolder
     * plus iconName, creating the folder first if needed. An empty input writes nothing.
     */
    public static void createIconBase64(String base64String, String iconFolder, String iconName) {
        if (TextUtils.isEmpty(base64String)) {
            return;
        }

        final String base64Identifier = ";base64,";
        String finalStr = base64String;
        // Everything up to and including the last ";base64," is dropped, so a data URI keeps only
        // the payload after the marker; a string without the marker is decoded whole.
        if (base64String.contains(base64Identifier)) {
            finalStr = base64String.substring(
                    base64String.lastIndexOf(base64Identifier) + base64Identifier.length());
        }

        // The basic decoder rejects characters outside the Base64 alphabet, including line breaks,
        // by throwing IllegalArgumentException, which propagates from here.
        java.util.Base64.Decoder decoder = java.util.Base64.getDecoder();
        byte[] decodebytes = decoder.decode(finalStr);
        if (decodebytes == null) {
            return;
        }
        File iconFile = new File(iconFolder);
        if (!iconFile.exists()) {
            iconFile.mkdirs();
        }
        // Plain concatenation, so iconFolder needs a trailing separator for the file to land
        // inside that folder.
        String iconFullPath = iconFolder + iconName;
        FileOutputStream fout = null;
        try {
            fout = new FileOutputStream(iconFullPath);
            fout.write(decodebytes);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // close runs in finally whether or not the write succeeded; a failed close is only
                // logged.
                if (fout != null) {
                    fout.close();
                }
            } catch (IOException err) {
                Logger.err("CustUtils Got exception createIconBase64");
            }
        }
    }
}
