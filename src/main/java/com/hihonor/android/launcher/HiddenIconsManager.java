/*
 * Keeps the launcher's lists of app components whose icons must not be shown, and answers whether
 * a component, intent or package is hidden. The constructor parses customized XML files into these
 * lists, adding a per-user set of files when the process runs as a non-zero user, and then adjusts
 * SIM-dependent STK entries through the optional customization object. A separate package list
 * comes from a JSON secure setting or from replaceHiddenSettingsIcons. The lookups combine the XML
 * list, the device-owner exception list and the settings list, and the managed-profile variants
 * also consult the exceptions. One shared instance is created lazily by getInstance and dropped by
 * destoryInstance.
 */
package com.hihonor.android.launcher;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.provider.Settings;
import android.system.Os;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Xml;

import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.pdk.common.JsonUtil;
import com.hihonor.android.launcher.utils.CollectionUtil;
import com.hihonor.android.launcher.utils.HideApiManager;
import com.hihonor.android.launcher.utils.PackageManagerHelper;
import com.hihonor.android.launcher.work.WorkUtilities;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.os.UserHandleEx;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HiddenIconsManager {
    /**
     * Read once when the class loads, with a default of 0. Any non-zero value turns on the
     * settings-driven package list in loadHiddenIconsFromSettings.
     */
    public static final int IS_SUPPORT_HIDE_APP_ICON =
            SystemPropertiesEx.getInt("msc.security.hide_app_icon", 0);

    public static HiddenIconsManager sInstance;
    /**
     * An entry with an empty class name stands for a whole package. The matching in
     * isHiddenIconInList lets such an entry cover every component of that package.
     */
    public List<ComponentName> mHiddenIcons = new ArrayList<>(); // hidden app list
    /**
     * Filled from XML entries marked except="AFW". These components stay visible in device-owner
     * mode and in managed profiles even though they are also in mHiddenIcons.
     */
    public List<ComponentName> mAfwExceptHiddenIcons = new ArrayList<>(); // except hidden app list
    /**
     * Filled from XML entries marked include="OTA" and read only by isHiddenIconInOta.
     */
    public List<ComponentName> mOtaHiddenIcons = new ArrayList<>(); // OTA hidden app list
    /**
     * Holds package names only, so a match here hides every component of the package.
     */
    public List<String> mSettingsHiddenIcons = new ArrayList<>(); // settings hidden app list
    public HwCustHiddenIconsManager mCust;

    public HiddenIconsManager() {
        // mCust must be assigned before the XML load, because addStkHiddenIcons and
        // recheckStkHiddenIcons run inside it and return early while mCust is null.
        mCust = HwCustManager.getInstance().getHwCustObj(HwCustHiddenIconsManager.class);
        if (mCust != null) {
            // Field initializers run before the constructor body, so onSimCardChanged is already
            // non-null when it is registered here.
            mCust.setOnSimCardChangedListener(onSimCardChanged);
        }
        // load hidden apps from the customized xml files into mHiddenIcons
        loadHiddenIconsFromXmls();
    }

    public HwCustHiddenIconsManager.OnSimCardChangedListener onSimCardChanged =
            new HwCustHiddenIconsManager.OnSimCardChangedListener() {
                @Override
                public void onChanged() {
                    // update hidden app
                    mHiddenIcons.clear();
                    // Only mHiddenIcons is cleared. The AFW and OTA lists keep their entries, and
                    // the contains checks in loadHiddenIcons stop the reload from duplicating
                    // them.
                    loadHiddenIconsFromXmls();
                }
            };

    /**
     * Creates the instance lazily without locking, and the first call triggers the XML parsing.
     */
    public static HiddenIconsManager getInstance() {
        if (sInstance == null) {
            sInstance = new HiddenIconsManager();
        }
        return sInstance;
    }

    public static void destoryInstance() {
        if (sInstance != null) {
            sInstance.getHiddenIcons().clear();
            sInstance = null;
        }
    }

    public boolean isSupportSettinsHiddenApp() {
        return IS_SUPPORT_HIDE_APP_ICON != 0;
    }

    /**
     * A component is hidden when the XML list matches it and no device-owner exception applies, or
     * when its package is in the settings list. Example: with entry (com.a, "") and device-owner
     * mode off, (com.a, com.a.Main) is hidden.
     */
    public boolean isHiddenIcon(ComponentName componentName) {
        if (componentName == null) {
            return false;
        }

        // hidden if in hidden app list
        if (isHiddenIconInList(mHiddenIcons, componentName)
                && isHiddenIconInDeviceOwner(componentName)) {
            return true;
        }

        // if does not in hidden app list, check if in launcher settings list
        if (isAtSettingsHiddenIcon(componentName.getPackageName())) {
            return true;
        }

        // by default, an app is not hidden
        return false;
    }

    public boolean isAtSettingsHiddenIcon(String packageName) {
        // check whether the package is hidden in settings
        return mSettingsHiddenIcons.contains(packageName);
    }

    /**
     * For a managed profile that is not the current user, the icon is hidden only if the base
     * check hides it and it is not in the AFW exception list. Every other user falls back to the
     * base check.
     */
    public boolean isHiddenIcon(ComponentName componentName, UserHandleCompat userHandle) {
        if (componentName == null) {
            return false;
        }
        // managed profile of another user: hidden unless it is an exception icon
        boolean isCopySupportIcon = false;
        if (userHandle != null
                && !userHandle.equals(UserHandleCompat.myUserHandle())
                && WorkUtilities.isManagedProfile(userHandle)) {
            if (!isHiddenIcon(componentName)) {
                return false;
            }
            isCopySupportIcon = !isExceptHiddenIcon(componentName);
            return isCopySupportIcon;
        } else {
            return isHiddenIcon(componentName);
        }
    }

    /**
     * An intent without an explicit component is never reported as hidden.
     */
    public boolean isHiddenIcon(Intent intent) {
        if (intent == null) {
            return false;
        }
        ComponentName componentName = intent.getComponent();
        if (componentName == null) {
            return false;
        }
        return isHiddenIcon(componentName);
    }

    /**
     * Package-level check: any hidden entry with this package name matches, whatever its class
     * name, and device-owner exceptions are not consulted.
     */
    public boolean isHiddenIcon(String packageName) {
        if (packageName == null) {
            return false;
        }
        final int hiddenIconListSize = mHiddenIcons.size();
        for (int index = 0; index < hiddenIconListSize; index++) {
            ComponentName cn = mHiddenIcons.get(index);
            String pn = cn.getPackageName();
            if (packageName.equals(pn)) {
                return true;
            }
        }
        if (isAtSettingsHiddenIcon(packageName)) {
            return true;
        }
        return false;
    }

    /**
     * Returns true only when the system setting equals the string "true", the component belongs to
     * the one checked package, and that package's APK path does not start with /data/app/, where
     * user-installed and updated APKs live. Missing application info or an empty sourceDir gives
     * false.
     */
    public boolean isHiddenHwSearch(Context context, ComponentName componentName) {
        if (context == null || componentName == null) {
            return false;
        }
        String hwSerchDisableStr =
                Settings.System.getString(
                        context.getContentResolver(), "hn_launcher_hide_petal_search_icon");
        if (!Boolean.TRUE.toString().equals(hwSerchDisableStr)) {
            return false;
        }
        String packageName = componentName.getPackageName();
        if (!"com.hihonor.hwsearch".equals(packageName)) {
            return false;
        }
        ApplicationInfo hwSearchInfo =
                PackageManagerHelper.getApplicationInfo(
                        LauncherApplication.getActiveInstance().getPackageManager(), packageName, 0);
        if (hwSearchInfo != null && !TextUtils.isEmpty(hwSearchInfo.sourceDir)) {
            Logger.info("HiddenIconsManager isHiddenHwSearch info sourceDir: " + hwSearchInfo.sourceDir);
            return !hwSearchInfo.sourceDir.startsWith("/data/app/");
        }
        return false;
    }

    /**
     * A match is either a package-wide entry (empty class name) or an exact ComponentName equal,
     * and it must then pass isHiddenIconInDeviceOwner. Example: the list [(p, "")] matches (p, X),
     * while [(p, Y)] matches only (p, Y).
     */
    public final boolean isHiddenIconInList(List<ComponentName> hiddenIcons, ComponentName componentName) {
        String packageName = componentName.getPackageName();
        boolean isExist = false;
        for (ComponentName icon : hiddenIcons) {
            if (!packageName.equals(icon.getPackageName())) {
                continue;
            }
            if (TextUtils.isEmpty(icon.getClassName())) {
                isExist = true;
            }
        }
        if (!isExist) {
            isExist = hiddenIcons.contains(componentName);
        }
        if (isExist && isHiddenIconInDeviceOwner(componentName)) {
            return true;
        }
        return false;
    }

    /**
     * Same managed-profile rule as isHiddenIcon(ComponentName, UserHandleCompat), but checked
     * against the OTA list instead of the main hidden list.
     */
    public boolean isHiddenIconInOta(Intent intent, UserHandleCompat userHandle) {
        if (intent == null || intent.getComponent() == null) {
            return false;
        }
        ComponentName componentName = intent.getComponent();
        boolean isOtaHidden = false;
        boolean isCopySupportIcon = false;
        if (userHandle != null
                && !userHandle.equals(UserHandleCompat.myUserHandle())
                && WorkUtilities.isManagedProfile(userHandle)) {
            isOtaHidden = isHiddenIconInList(mOtaHiddenIcons, componentName);
            if (!isOtaHidden) {
                return false;
            }
            isCopySupportIcon = !isExceptHiddenIcon(componentName);
            return isCopySupportIcon;
        } else {
            return isHiddenIconInList(mOtaHiddenIcons, componentName);
        }
    }

    /**
     * Keeps an icon hidden (true) unless device-owner mode is on, the finance device-owner mode is
     * off, and the component is in the AFW exception list.
     */
    public final boolean isHiddenIconInDeviceOwner(ComponentName componentName) {
        if (!Utilities.isDeviceOwnerMode() || Utilities.isFinanceDeviceOwnerMode()) {
            return true;
        }
        if (isExceptHiddenIcon(componentName)) {
            return false;
        }
        return true;
    }

    /**
     * Uses the same package-wide or exact matching as isHiddenIconInList, but against the
     * exception list and without the device-owner check.
     */
    public final boolean isExceptHiddenIcon(ComponentName componentName) {
        String packageName = componentName.getPackageName();
        for (ComponentName icon : mAfwExceptHiddenIcons) {
            if (!packageName.equals(icon.getPackageName())) {
                continue;
            }
            if (TextUtils.isEmpty(icon.getClassName())) {
                return true;
            }
        }
        return mAfwExceptHiddenIcons.contains(componentName);
    }

    public List<ComponentName> getHiddenIcons() {
        // Returns the live list, so callers that change it change this manager's state;
        // destoryInstance relies on this to clear it.
        return mHiddenIcons;
    }

    /**
     * Does nothing when the feature property is 0 or context is null. Non-empty package names are
     * appended to whatever the settings list already holds, while replaceHiddenSettingsIcons
     * resets it instead.
     */
    public void loadHiddenIconsFromSettings(Context context) {
        if (!isSupportSettinsHiddenApp() || context == null) {
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        String hiddenAppListStr = Settings.Secure.getString(resolver, "hide_app_icon_list");

        List<String> hiddenAppList =
                JsonUtil.fromJsonArray(hiddenAppListStr, String.class);
        if (CollectionUtil.isListEmpty(hiddenAppList)) {
            return;
        }

        for (String packageName : hiddenAppList) {
            if (!TextUtils.isEmpty(packageName)) {
                mSettingsHiddenIcons.add(packageName);
            }
        }
    }

    /**
     * Replaces the settings list wholesale. The elements are copied into the existing list, so
     * later changes to appList do not reach it.
     */
    public void replaceHiddenSettingsIcons(List<String> appList) {
        mSettingsHiddenIcons.clear();
        mSettingsHiddenIcons.addAll(appList);
    }

    /**
     * System files are parsed first, in list order, and then the per-user files. Because a
     * show="true" entry removes from the entries accumulated so far, a later file can un-hide what
     * an earlier one hid.
     */
    public final void loadHiddenIconsFromXmls() {
        // initialize system hidden list
        int size = CustomizedXmlPath.CUSTOMIZED_FILE_HIDE_ICONS_LIST.size();
        for (int index = 0; index < size; index++) {
            // load cust xml
            loadHiddenIconsFromXml(CustomizedXmlPath.CUSTOMIZED_FILE_HIDE_ICONS_LIST.get(index));
        }

        // initialize user hidden list
        int userId = UserHandleEx.getUserId(Os.getuid());
        if (userId != 0) {
            int multiUserSize = CustomizedXmlPath.CUSTOMIZED_FILE_MULTI_USER_HIDE_ICONS_LIST.size();
            for (int index = 0; index < multiUserSize; index++) {
                // load user cust xml
                loadHiddenIconsFromXml(
                        CustomizedXmlPath.CUSTOMIZED_FILE_MULTI_USER_HIDE_ICONS_LIST.get(index));
            }
        }
        Logger.info(
                "HiddenIconsManager total load hidden icon count: " + mHiddenIcons.size());
    }

    /**
     * A missing file is logged and skipped. On a parse error, entries added before the failure
     * remain. The finally block detaches the parser before closing the stream.
     */
    public final void loadHiddenIconsFromXml(File filePath) {
        InputStream inputStream = null;
        XmlPullParser parser = null;
        try {
            inputStream = new FileInputStream(filePath);

            parser = Xml.newPullParser();
            parser.setInput(inputStream, null);
            loadHiddenIcons(parser);

        } catch (FileNotFoundException e) {
            Logger.err("HiddenIconsManager loadHiddenIconsFromXml. Hide list does not exist.");
        } catch (XmlPullParserException e) {
            Logger.warn("HiddenIconsManager ", "loadHiddenIconsFromXml. Illegal list.");
        } finally {
            if (parser != null) {
                try {
                    parser.setInput(null);
                } catch (XmlPullParserException e) {
                    Logger.warn(
                            "HiddenIconsManager ", "loadHiddenIconsFromXml XmlPullParserException when release.");
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Logger.warn("HiddenIconsManager ", "loadHiddenIconsFromXml IOException when release.");
                }
            }
        }
    }

    /**
     * Returns false unless the entry's show attribute equals "true" ignoring case, and the caller
     * then treats the entry as one that hides. Otherwise an empty class name removes every hidden
     * entry of the package, while a class name removes only that exact component, and the method
     * returns true.
     */
    public final boolean removeExcludeHiddenIconsIfNeed(
            AttributeSet attrs, final String packageName, final String className) {
        // get "show" attribute, if not exist or not "true", the icon stays hidden
        String excludeKey =
                attrs.getAttributeValue("http://schemas.android.com/apk/res/com.hihonor.android.launcher", "show");
        if (!"true".equalsIgnoreCase(excludeKey)) {
            return false;
        }

        // no class name: remove every hidden icon of the package
        if (TextUtils.isEmpty(className)) {
            mHiddenIcons.removeIf(cn -> packageName.equals(cn.getPackageName()));
        } else {
            ComponentName exceptInfo = new ComponentName(packageName, className);
            mHiddenIcons.remove(exceptInfo);
        }
        return true;
    }

    public final void loadHiddenIcons(XmlPullParser parser) {
        AttributeSet attrs = Xml.asAttributeSet(parser);

        try {
            // The loop visits every start tag nested below the element at the depth recorded after
            // this call, whatever the tag's name.
            HideApiManager.beginDocument(parser, "favorites");

            final int depth = parser.getDepth();
            int type;
            Context launcherProviderContext = LauncherProvider.getProviderContext();
            // Ends at an end tag at or above the recorded depth, or at the end of the document.
            while (((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > depth)
                    && type != XmlPullParser.END_DOCUMENT) {
                if (type != XmlPullParser.START_TAG) {
                    continue;
                }

                String packageName =
                        attrs.getAttributeValue(
                                "http://schemas.android.com/apk/res/com.hihonor.android.launcher", "packageName");
                String className =
                        attrs.getAttributeValue(
                                "http://schemas.android.com/apk/res/com.hihonor.android.launcher", "className");
                if (TextUtils.isEmpty(packageName)) {
                    continue;
                }
                // A missing class name becomes "", which marks the entry as package-wide for the
                // matching code.
                className = className == null ? "" : className;

                // if show key is set, remove hidden icons
                if (removeExcludeHiddenIconsIfNeed(attrs, packageName, className)) {
                    Logger.info(
                            "HiddenIconsManager  remove hidden icons packageName :"
                                    + packageName
                                    + " className :"
                                    + className);
                    continue;
                }

                // Only system or removable apps are added, and duplicates are skipped. The AFW and
                // OTA checks below run even when the component was already hidden.
                ComponentName hiddenInfo = new ComponentName(packageName, className);
                if (!mHiddenIcons.contains(hiddenInfo)) {
                    // only system or removable app can be hidden
                    if (PackageManagerHelper.isSystemOrRemovableApp(
                            launcherProviderContext, packageName)) {
                        mHiddenIcons.add(hiddenInfo);
                    }
                }

                String afwKey =
                        attrs.getAttributeValue(
                                "http://schemas.android.com/apk/res/com.hihonor.android.launcher", "except");
                boolean isDeviceOwner = Utilities.isDeviceOwnerMode();
                // An AFW entry is also added to mHiddenIcons above, so it stays hidden except
                // where the device-owner or managed-profile rules consult this exception list.
                if ("AFW".equalsIgnoreCase(afwKey)) {
                    boolean isNotInExcludeList = !mAfwExceptHiddenIcons.contains(hiddenInfo);
                    if (isNotInExcludeList
                            && PackageManagerHelper.isSystemOrRemovableApp(
                            launcherProviderContext, packageName)) {
                        Logger.ii(
                                "HiddenIconsManager add afw except hidden icon: "
                                        + hiddenInfo
                                        + ", device owner: "
                                        + isDeviceOwner);
                        mAfwExceptHiddenIcons.add(hiddenInfo);
                    }
                }

                final String otaKey =
                        attrs.getAttributeValue(
                                "http://schemas.android.com/apk/res/com.hihonor.android.launcher", "include");
                if ("OTA".equalsIgnoreCase(otaKey)) {
                    final boolean isNotInOtaList = !mOtaHiddenIcons.contains(hiddenInfo);
                    if (isNotInOtaList
                            && PackageManagerHelper.isSystemOrRemovableApp(
                            launcherProviderContext, packageName)) {
                        Logger.ii(
                                "HiddenIconsManager add ota hidden icon: "
                                        + hiddenInfo
                                        + ", device owner: "
                                        + isDeviceOwner);
                        mOtaHiddenIcons.add(hiddenInfo);
                    }
                }
            }
            // The STK adjustments run after each parsed file. The recheck comes after the add, so
            // the current card state has the final say for the two STK components.
            addStkHiddenIcons();
            recheckStkHiddenIcons();
        } catch (XmlPullParserException e) {
            Logger.warn("HiddenIconsManager ", "loadHiddenIcons XmlPullParserException.");
        } catch (IOException e) {
            Logger.warn("HiddenIconsManager ", "loadHiddenIcons Exception.");
        }
    }

    /**
     * Hides each SIM-related component that the customization object does not report as shown by
     * menu.
     */
    public final void addStkHiddenIcons() {
        if (mCust == null) {
            return;
        }
        List<ComponentName> stkComponent = mCust.getHideComponentsForSim();
        if (stkComponent.isEmpty()) {
            return;
        }
        for (ComponentName stkCom : stkComponent) {
            if (!mCust.isShowStkByMenu(stkCom)) {
                Logger.ii("HiddenIconsManager hidden the stkCom =" + stkCom);
                mHiddenIcons.add(stkCom);
            }
        }
    }

    /**
     * Applies only when the customization object supports showing STK by SIM menu. For slots 0 and
     * 1, the matching component is removed from the hidden list when getCardState reports true and
     * added otherwise.
     */
    public final void recheckStkHiddenIcons() {
        if (mCust == null || !mCust.isShowStkBySimMenu()) {
            return;
        }
        final ComponentName stkCom = mCust.getStkComponent();
        if (stkCom != null) {
            if (mCust.getCardState(0)) {
                Logger.ii("HiddenIconsManager this sim support stk");
                mHiddenIcons.remove(stkCom);
            } else {
                Logger.ii("HiddenIconsManager this sim not support stk");
                mHiddenIcons.add(stkCom);
            }
        }
        final ComponentName stkCom2 = mCust.getStkComponent2();
        if (stkCom2 != null) {
            if (mCust.getCardState(1)) {
                Logger.ii("HiddenIconsManager this sim2 support stk");
                mHiddenIcons.remove(stkCom2);
            } else {
                Logger.ii("HiddenIconsManager this sim2 not support stk");
                mHiddenIcons.add(stkCom2);
            }
        }
    }

    /**
     * Both helpers act directly on the current shared instance. The add does not check for an
     * entry that is already present.
     */
    public static void addHiddenOccIcons(ComponentName component) {
        if (component != null) {
            sInstance.mHiddenIcons.add(component);
        }
    }

    public static void delHiddenOccIcons(ComponentName component) {
        if (component != null) {
            sInstance.mHiddenIcons.remove(component);
        }
    }
}
