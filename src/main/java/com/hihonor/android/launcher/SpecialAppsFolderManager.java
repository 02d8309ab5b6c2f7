/*
 * Sorts apps whose manifest metadata matches a configured folder type into a special desktop
 * folder. The folder types come from an XML resource that is read once, in the constructor.
 * filterShortcutInfo matches a shortcut's metadata against those types and puts each match into an
 * insertion-ordered map per type, published in the static ALL_SPECIAL_APPS_MAP; the first app
 * collected is also recorded in shared preferences. checkIfNeedToCollectSpecialOnlyApp (when a
 * single app arrives) and processCollectFolder (when the workspace loads) turn those maps into a
 * folder. They create the folder through createSpecialTypeAppsFolder when no folder id is stored,
 * then move shortcuts into it on the main thread through addShortcutToFolder. Folder ids and the
 * first app of each type are kept in two private preference files, so a later process finds the
 * same folder again.
 */
package com.hihonor.android.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Xml;

import com.hihonor.android.launcher.model.ModelWriter;
import com.hihonor.android.launcher.model.bean.GridCell;
import com.hihonor.android.launcher.res.DeviceResourceManager;
import com.hihonor.android.launcher.utils.HideApiManager;
import com.hihonor.android.launcher.utils.PackageManagerHelper;
import com.hihonor.android.launcher.utils.PackageNameChangeUtils;
import com.hihonor.android.launcher.utils.system.VersionUtil;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Special apps folder manager.
 */
public class SpecialAppsFolderManager {
    private static final String TAG = "SpecialAppsFolderManager";

    /**
     * Element name in the XML config; each element with this name becomes one FolderType, and
     * elements with other names are skipped.
     */
    private static final String TAG_TYPE = "type";

    /**
     * Title of the only folder type that filterShortcutInfo acts on. It is also the key in
     * ALL_SPECIAL_APPS_MAP, the key prefix in both preference files, and the name of the string
     * resource used for the folder title.
     */
    private static final String FOLDER_VRONLY_APPS = "folder_vronly_apps";

    private static final String ATTR_TITLE = "title";

    private static final String ATTR_METADATA_NAME = "name";

    private static final String ATTR_METADATA_VALUE = "value";

    /**
     * Namespace tried first when reading config attributes; getAttributeValue falls back to
     * reading the same attribute with no namespace.
     */
    private static final String NAMESPACE = "http://schemas.android.com/apk/res/com.hihonor.android.launcher";

    /**
     * Preference file that maps a folder type title to the database id of its folder.
     * isSpecialAppsFolder scans every value in it.
     */
    private static final String SPECIAL_FOLDER_ID = "special_folder_id";

    /**
     * Preference file that holds, for each folder type, the package and class name of its first
     * collected app. The keys are the type title plus one of the two suffixes below, so the
     * package key for the VR type is "folder_vronly_apps_packagename".
     */
    private static final String SPECIAL_FOLDER_APP = "special_folder_app";

    private static final String APP_CLASS_NAME = "_classname";

    private static final String APP_PACKAGE_NAME = "_packagename";

    /**
     * Root element name handed to beginDocument when parsing the config.
     */
    private static final String TAG_CONFIG = "foldertype";

    /**
     * Resource type passed to getIdentifier when the folder title string is looked up by the
     * folder type name.
     */
    private static final String XML_STRING = "string";

    /**
     * Separator between the resource reference and the localized title in the title written to the
     * database.
     */
    private static final String EN_SPLITTER = "++++";

    /**
     * all special apps mapping which contain SpecialType map
     */
    public static final Map<String, Map<ComponentName, ShortcutInfo>> ALL_SPECIAL_APPS_MAP = new HashMap<>(16);

    /**
     * Volatile, so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    public static volatile SpecialAppsFolderManager sInstance;

    public Context mContext;

    public PackageManager mPackageManager;

    /**
     * apps collected for the vr-only folder
     */
    public Map<ComponentName, ShortcutInfo> mVrOnlyApps;

    /**
     * Upper limit on how many apps addSpecialApp collects while no folder exists yet: the per-page
     * folder capacity times maxFolderPages. For example, 9 per page and 3 pages give 27.
     */
    public int mFolderMaxAppSize;

    /**
     * Filled only by loadFolderTypeFromXml. If parsing fails it holds only the entries read before
     * the error, and with no entries filterShortcutInfo and loadSpecialAppFromSp do nothing.
     */
    public List<FolderType> mFolderTypeList;

    /**
     * special apps folder type
     *
     */
    public static class FolderType {
        /**
         * Configured title of the folder type. filterShortcutInfo switches on it, and it is used
         * as the key in the maps and in preferences.
         */
        public String mTitle;

        /**
         * Name of the manifest metadata key an app must declare to belong to this type.
         */
        public String mMetaDataName;

        /**
         * Value that the metadata key must equal exactly for the app to match.
         */
        public String mMetaDataValue;

        public String getTitle() {
            return mTitle;
        }

        public void setTitle(String title) {
            mTitle = title;
        }

        public String getMetaDataName() {
            return mMetaDataName;
        }

        public void setMetaDataName(String metaDataName) {
            mMetaDataName = metaDataName;
        }

        public String getMetaDataValue() {
            return mMetaDataValue;
        }

        public void setMetaDataValue(String metaDataValue) {
            mMetaDataValue = metaDataValue;
        }
    }

    public SpecialAppsFolderManager() {
        // Uses the running application instance when there is one, and otherwise the provider's
        // context, so the manager also works when only the provider is active.
        mContext = LauncherApplication.getActiveInstance();
        if (mContext == null) {
            mContext = LauncherProvider.getProviderContext();
        }
        mPackageManager = mContext.getPackageManager();
        // Folder capacity is fixed here once; later changes to page size do not update
        // mFolderMaxAppSize.
        mFolderMaxAppSize = DeviceResourceManager.getDeviceResource(mContext).getFolderPerPageMaxNum()
                * mContext.getResources().getInteger(R.integer.maxFolderPages);
        // Loaded in the constructor so the type list is ready before any call to
        // filterShortcutInfo.
        loadFolderTypeFromXml();
    }

    public static SpecialAppsFolderManager getInstance() {
        // The first check skips locking once the instance exists; the second check inside the lock
        // keeps two racing threads from building two managers.
        if (sInstance == null) {
            synchronized (SpecialAppsFolderManager.class) {
                if (sInstance == null) {
                    sInstance = new SpecialAppsFolderManager();
                }
            }
        }

        return sInstance;
    }

    /**
     * provider to filter specialTypeApps: 1.isInfoInOtherFolder() 2.checkSpecialConfig
     *
     * @param info the shortcut info to filter
     * @param isFromWidget whether apps already bound in the favorites table are skipped
     * @return true if filtered
     */
    public boolean filterShortcutInfo(ShortcutInfo info, boolean isFromWidget) {
        // Without a shortcut or any configured type there is nothing to match, so the shortcut is
        // reported as not added.
        if (info == null || mFolderTypeList == null || mFolderTypeList.isEmpty()) {
            Logger.warn(TAG, "info is null or there is no special type folder");
            return false;
        }

        // Each folder type overwrites isAdded, so the result reflects the later entries in the
        // list; a type with an unknown title sets it back to false.
        boolean isAdded = false;
        for (FolderType folderType : mFolderTypeList) {
            switch (folderType.getTitle()) {
                case FOLDER_VRONLY_APPS:
                    // The match needs the app's metadata value to equal the configured value
                    // exactly. getAppMetadata returns "" for an invalid shortcut or missing
                    // metadata, and null for a missing key, and neither equals a configured value.
                    if (folderType.getMetaDataName() != null
                            && folderType.getMetaDataValue().equals(
                                    getAppMetadata(info, folderType.getMetaDataName()))) {
                        // Created lazily as a LinkedHashMap, so iteration follows collection order
                        // and getFirstInfo returns the earliest app collected.
                        if (mVrOnlyApps == null) {
                            mVrOnlyApps = new LinkedHashMap<>(16);
                        }
                        // addSpecialApp applies the remaining checks: valid application item, no
                        // duplicate, not bound yet, not inside a folder, and capacity.
                        isAdded = addSpecialApp(info, mVrOnlyApps, FOLDER_VRONLY_APPS, isFromWidget);
                    }
                    break;
                default:
                    isAdded = false;
                    break;
            }
        }
        // Only a non-empty map is published. The same map object is stored, so apps added later
        // appear in ALL_SPECIAL_APPS_MAP without another put.
        if (mVrOnlyApps != null && !mVrOnlyApps.isEmpty()) {
            ALL_SPECIAL_APPS_MAP.put(FOLDER_VRONLY_APPS, mVrOnlyApps);
        }
        return isAdded;
    }

    /**
     * only collect special apps in non-oversea builds with launcher type 1
     *
     * @return true if need
     */
    public final boolean shouldCollectSpecialApps() {
        // Collection is turned off entirely for oversea builds, and otherwise only
        // Settings.getLauncherType() value 1 enables it.
        if (VersionUtil.isOversea()) {
            return false;
        }
        int launcherType = Settings.getLauncherType();
        return launcherType == 1;
    }

    /**
     * get the first special app info.
     */
    public final ShortcutInfo getFirstInfo(Map<ComponentName, ShortcutInfo> specialApps) {
        // Returns null for a missing or empty map, so the caller's folder creation with a null
        // info returns null.
        if (specialApps == null || specialApps.isEmpty()) {
            return null;
        }
        Iterator<Map.Entry<ComponentName, ShortcutInfo>> it = specialApps.entrySet().iterator();
        // Takes the first entry in iteration order; with the LinkedHashMap built in
        // filterShortcutInfo this is the oldest collected app.
        Map.Entry<ComponentName, ShortcutInfo> entry = it.next();
        return entry.getValue();
    }

    /**
     * add shortcutinfo to hashmap
     *
     * @param info the shortcutInfo to add
     * @param specialApps storage container
     * @param folderType specialTypeFolder
     * @param isFromWidget whether apps already bound in the favorites table are skipped
     * @return true if filtered and added
     */
    public final boolean addSpecialApp(ShortcutInfo info, Map<ComponentName, ShortcutInfo> specialApps,
            String folderType, boolean isFromWidget) {
        boolean insertSuc = false;
        // containsValue compares ShortcutInfo objects, so an already collected shortcut is
        // rejected before any capacity check.
        if (!isInfoValid(info) || specialApps == null || specialApps.containsValue(info)) {
            return false;
        }
        // skip apps that are already bound in the favorites table
        if (isFromWidget && isShortcutHasBind(info)) {
            return false;
        }
        // A positive container is a folder id, so shortcuts already inside any folder are left
        // where they are.
        if (isInfoInOtherFolder(info)) {
            return false;
        }
        // record if it added to SpecialFolder
        FolderInfo folderInfo = getExistFolder(folderType);
        // When the special folder exists, the folder's own item limit decides whether one more app
        // is collected.
        if (folderInfo != null && folderInfo.getFolderShortcutCount() < folderInfo.getFolderMaxItems(mContext)) {
            specialApps.put(info.getComponent(), info);
            insertSuc = true;
        }
        // if special folder is null, no need to add Workspace
        if (folderInfo == null && specialApps.size() < mFolderMaxAppSize) {
            specialApps.put(info.getComponent(), info);
            insertSuc = true;
            // update sp for comparison
            if (specialApps.size() == 1) {
                ComponentName lastApp = getSpecialAppFromSp(folderType);
                if (!info.getComponent().equals(lastApp)) {
                    putSpecialAppToSp(folderType, info.getComponent());
                }
            }
        }
        Logger.info(TAG, "addSpecialApp is success:" + insertSuc + ", type:" + folderType + ", info:" + info);

        return insertSuc;
    }

    public final String getAppMetadata(ShortcutInfo info, String metadataName) {
        // Defaults to "" when the shortcut has no component or the package or its metadata cannot
        // be read. Bundle.getString can return null when the key is absent.
        String value = "";
        if (info == null || info.getIntent() == null || info.getIntent().getComponent() == null) {
            Logger.err(TAG, "invalid info");
            return value;
        }

        ApplicationInfo applicationInfo = PackageManagerHelper.getApplicationInfo(mPackageManager,
                info.getIntent().getComponent().getPackageName(), PackageManager.GET_META_DATA);
        if (applicationInfo != null && applicationInfo.metaData != null) {
            value = applicationInfo.metaData.getString(metadataName);
        }
        return value;
    }

    /**
     * get exist special folder
     *
     * @param folderType folder type
     * @return folderInfo
     */
    public final FolderInfo getExistFolder(String folderType) {
        // Gets -1 when no id is stored for this type. The lookup then normally finds no folder,
        // and callers treat that as "not created yet".
        long folderId = getSpecialFolderIdFromSp(folderType);
        FolderInfo specialFolderInfo = LauncherModel.findFolderById(folderId);
        if (specialFolderInfo == null) {
            // Falls back to the model's id map of all items, in case the folder is not in the
            // folder lookup used just above.
            ItemInfo itemInfo = LauncherModel.getItemsIdMap().get(folderId);
            if (itemInfo instanceof FolderInfo) {
                specialFolderInfo = (FolderInfo) itemInfo;
            }
        }
        return specialFolderInfo;
    }

    /**
     * saveSpecialFolderInfo to sp
     *
     * @param folderType folder type
     * @param id folder id
     */
    public final void saveSpecialFolderIdToSp(String folderType, long id) {
        SharedPreferences preferences = mContext.getSharedPreferences(SPECIAL_FOLDER_ID, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // apply() writes asynchronously, but reads through the same SharedPreferences object see
        // the new id at once.
        editor.putLong(folderType, id).apply();
    }

    /**
     * get id from sp if not exist return -1
     *
     * @param folderType special folder type
     * @return if not exist return -1 else return folder id
     */
    public final long getSpecialFolderIdFromSp(String folderType) {
        SharedPreferences preferences = mContext.getSharedPreferences(SPECIAL_FOLDER_ID, Context.MODE_PRIVATE);
        // The contains check makes a missing key return -1 through the explicit path, not through
        // the getLong default.
        if (preferences.contains(folderType)) {
            return preferences.getLong(folderType, -1);
        }
        return -1;
    }

    /**
     * load folder type from xml
     */
    public final void loadFolderTypeFromXml() {
        Resources res = mContext.getResources();
        final XmlResourceParser parser = res.getXml(R.xml.special_folder_type);
        // The list is replaced on each load, so a reload never duplicates entries.
        mFolderTypeList = new ArrayList<>(16);
        try {
            final AttributeSet attrs = Xml.asAttributeSet(parser);
            HideApiManager.beginDocument(parser, TAG_CONFIG);

            // Depth of the root element. The loop runs until the root's own end tag or the end of
            // the document, and nested end tags are skipped because they are deeper.
            final int depth = parser.getDepth();
            int type = parser.next();

            while ((type != XmlPullParser.END_TAG || parser.getDepth() > depth) && type != XmlPullParser.END_DOCUMENT) {
                // Text, comments and end tags are stepped over, so only start tags are examined.
                if (type != XmlPullParser.START_TAG) {
                    type = parser.next();
                    continue;
                }

                final String name = parser.getName();
                if (TAG_TYPE.equals(name)) {
                    FolderType folderType = new FolderType();
                    String title = getAttributeValue(attrs, ATTR_TITLE);
                    // Only the metadata name goes through PackageNameChangeUtils.changeXmlWord;
                    // title and value are stored exactly as written.
                    String metaDataName = PackageNameChangeUtils.changeXmlWord(
                            getAttributeValue(attrs, ATTR_METADATA_NAME));
                    String metaDataValue = getAttributeValue(attrs, ATTR_METADATA_VALUE);
                    if (VersionUtil.isOversea()) {
                        // oversea builds log without the attribute values
                        Logger.info(TAG, "loadFolderTypeFromXml");
                    } else {
                        Logger.info(TAG, "loadFolderTypeFromXml title:" + title + " name:" + metaDataName
                                + ",value:" + metaDataValue);
                    }
                    folderType.setTitle(title);
                    folderType.setMetaDataName(metaDataName);
                    folderType.setMetaDataValue(metaDataValue);
                    mFolderTypeList.add(folderType);
                }
                type = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            // On a parse or read error the method only logs, and the list keeps whatever entries
            // were added before the failure.
            Logger.err(TAG, "parse folder type config error");
        } finally {
            // Closed in finally so the resource parser is released on success and on error.
            parser.close();
        }
    }

    public static String getAttributeValue(AttributeSet attrs, String attribute) {
        // Reads the namespaced attribute first and the plain one second, so the config may use
        // either form; null when neither is present.
        String value = attrs.getAttributeValue(NAMESPACE, attribute);
        if (value == null) {
            value = attrs.getAttributeValue(null, attribute);
        }
        return value;
    }

    /**
     * check if info in other folder
     *
     * @param info info
     * @return isInfoInOtherFolder
     */
    public final boolean isInfoInOtherFolder(ShortcutInfo info) {
        if (info == null) {
            // A null shortcut counts as already placed, so callers never collect it.
            return true;
        }
        long container = info.getContainer();

        // Desktop and hotseat containers are negative (-100 and -101 elsewhere in this class), so
        // only folder ids are above zero.
        return container > 0;
    }

    /**
     * load special app from sp
     */
    public final void loadSpecialAppFromSp() {
        // Rebuilds the queue of each type from the app saved in preferences, so a queue emptied by
        // a process restart regains its first app.
        if (mFolderTypeList == null || mFolderTypeList.isEmpty()) {
            return;
        }
        for (FolderType folderType : mFolderTypeList) {
            // get specApp from sp first
            ComponentName name = getSpecialAppFromSp(folderType.getTitle());
            if (name == null) {
                continue;
            }
            // find the saved special app on the workspace
            for (ItemInfo info : LauncherModel.getWorkspaceItems()) {
                if (!(info instanceof ShortcutInfo)) {
                    continue;
                }
                ShortcutInfo shortcutInfo = (ShortcutInfo) info;
                if (name.equals(shortcutInfo.getComponent())) {
                    // filter it again
                    filterShortcutInfo(shortcutInfo, false);
                    break;
                }
            }
        }
    }

    /**
     * put special app to sp
     *
     * @param folderType folderType
     * @param componentName app componentName to put
     */
    public void putSpecialAppToSp(String folderType, ComponentName componentName) {
        if (folderType == null) {
            // A null type would build keys such as "null_packagename", so the method writes
            // nothing.
            return;
        }
        Logger.info(TAG, " putSpecialAppToSp typeTitle=" + folderType + " componentName=" + componentName);
        SharedPreferences specialAppPreferences = mContext.getSharedPreferences(SPECIAL_FOLDER_APP,
                Context.MODE_PRIVATE);
        if (specialAppPreferences == null) {
            return;
        }
        String packageString = folderType + APP_PACKAGE_NAME;
        SharedPreferences.Editor editor = specialAppPreferences.edit();
        // A null component clears the entry. Both keys are removed together, but only when the
        // package key exists.
        if (componentName == null) {
            if (specialAppPreferences.contains(packageString)) {
                editor.remove(packageString);
                editor.remove(folderType + APP_CLASS_NAME);
            }
        } else {
            editor.putString(packageString, componentName.getPackageName());
            editor.putString((folderType + APP_CLASS_NAME), componentName.getClassName());
        }
        editor.apply();
    }

    /**
     * get special app from sp
     *
     * @param folderType special folder type
     * @return componentName
     */
    public final ComponentName getSpecialAppFromSp(String folderType) {
        String packageString = folderType + APP_PACKAGE_NAME;
        SharedPreferences specialAppPreferences = mContext.getSharedPreferences(SPECIAL_FOLDER_APP,
                Context.MODE_PRIVATE);
        if (specialAppPreferences == null) {
            return null;
        }
        // A ComponentName is built only when both package and class are stored; otherwise null
        // means no saved app.
        if (specialAppPreferences.contains(packageString)) {
            String packageName = specialAppPreferences.getString(packageString, null);
            String className = specialAppPreferences.getString((folderType + APP_CLASS_NAME), null);
            if (packageName != null && className != null) {
                return new ComponentName(packageName, className);
            }
        }
        return null;
    }

    /**
     * check if need collect special apps
     *
     * @param info info
     */
    public void checkIfNeedToCollectSpecialOnlyApp(ShortcutInfo info) {
        if (info == null) {
            return;
        }

        // Returns early before any preference reads or metadata lookups when collection is
        // disabled for this build or launcher type.
        if (!shouldCollectSpecialApps()) {
            return;
        }

        // Restores the saved first app before filtering the new one, so the newcomer can join it.
        // For example, after a restart the saved app A is queued again, the new app B makes the
        // queue two long, and a folder forms.
        loadSpecialAppFromSp();

        filterShortcutInfo(info, false);

        if (ALL_SPECIAL_APPS_MAP.isEmpty()) {
            return;
        }
        for (Map.Entry<String, Map<ComponentName, ShortcutInfo>> entry : ALL_SPECIAL_APPS_MAP.entrySet()) {
            Object keyObj = entry.getKey();
            Object valueObj = entry.getValue();
            // The instanceof checks guard the unchecked cast below; a map that is not a
            // LinkedHashMap is skipped.
            if (!(keyObj instanceof String) || !(valueObj instanceof LinkedHashMap<?, ?>)) {
                continue;
            }
            String folderType = (String) keyObj;
            LinkedHashMap<ComponentName, ShortcutInfo> specialApps = (LinkedHashMap<ComponentName, ShortcutInfo>) valueObj;
            // With no folder and only one queued app there is nothing to group yet; a single
            // matching app stays on the desktop.
            if (getExistFolder(folderType) == null && specialApps.size() <= 1) {
                continue;
            }
            // collecting to Folder
            if (specialApps.containsKey(info.getComponent())) {
                collectingSpecialOnlyApp(folderType, specialApps, info);
            }
        }
    }

    /**
     * process folder when loadWorkSpace
     */
    public void processCollectFolder() {
        // Runs when the workspace loads and turns every non-empty queue into folder contents,
        // creating the folder when no stored id resolves to one.
        LauncherModel launcherModel = LauncherApplication.getActiveInstance().getModel();
        if (ALL_SPECIAL_APPS_MAP.isEmpty() || launcherModel == null) {
            return;
        }

        List<FolderInfo> folderInfos = new ArrayList<>(16);
        for (Map.Entry<String, Map<ComponentName, ShortcutInfo>> entry : ALL_SPECIAL_APPS_MAP.entrySet()) {
            Object keyObj = entry.getKey();
            Object valueObj = entry.getValue();
            if (!(keyObj instanceof String) || !(valueObj instanceof LinkedHashMap<?, ?>)) {
                continue;
            }
            String folderType = (String) keyObj;
            LinkedHashMap<ComponentName, ShortcutInfo> specialApps = (LinkedHashMap<ComponentName, ShortcutInfo>) valueObj;
            if (specialApps.isEmpty()) {
                continue;
            }
            FolderInfo folderInfo = getExistFolder(folderType);
            if (folderInfo == null) {
                // During reload the folder is placed on the page after the default page. Its apps
                // are added with addToModel true, which puts them in the idle apps list instead of
                // removing desktop views.
                folderInfo = createSpecialTypeAppsFolder(null, folderType, true);
                for (Map.Entry<ComponentName, ShortcutInfo> colletingApp : specialApps.entrySet()) {
                    Object infoObj = colletingApp.getValue();
                    if (infoObj instanceof ShortcutInfo) {
                        addShortcutToFolder(folderInfo, (ShortcutInfo) infoObj, true);
                    }
                }
                // If creation failed, addShortcutToFolder has already returned early for each app,
                // so the type is skipped without a workspace entry.
                if (folderInfo == null) {
                    continue;
                }
                folderInfos.add(folderInfo);
            } else {
                // may be folder had created
                for (Map.Entry<ComponentName, ShortcutInfo> colletingApp : specialApps.entrySet()) {
                    Object infoObj = colletingApp.getValue();
                    if (infoObj instanceof ShortcutInfo) {
                        addShortcutToFolder(folderInfo, (ShortcutInfo) infoObj, true);
                    }
                }
            }
            // Emptied after handling so a later call does not add the same shortcuts again.
            specialApps.clear();
        }
        // added folderInfo for workspace
        if (!folderInfos.isEmpty()) {
            // Only newly created folders need a workspace view; an existing folder already has
            // one.
            addFolderToWorkSpaceOnMainThread(folderInfos);
        }
    }

    public final void addFolderToWorkSpaceOnMainThread(final List<FolderInfo> folderInfos) {
        final LauncherModel launcherModel = LauncherApplication.getActiveInstance().getModel();
        // Does nothing for a null or empty list or when the model is not available.
        if (folderInfos == null || launcherModel == null || folderInfos.isEmpty()) {
            return;
        }
        // send to mainThread and put folders to workspace
        launcherModel.runOnMainThread(() -> {
            Launcher launcher = Launcher.getLauncher();
            // The launcher and workspace are checked again inside the posted task, because they
            // may be gone by the time it runs on the main thread.
            if (launcher != null && launcher.getWorkspace() != null && folderInfos instanceof ArrayList<?>) {
                // add folders to workSpace
                launcher.getWorkspace().addedFolderInfoOnWorkSpace(folderInfos);
            }
        });
    }

    /**
     * create folder for special type apps
     *
     * @param info info
     * @param folderType specialType
     * @param isFromReload isFromReload
     * @return folderInfo
     */
    public final FolderInfo createSpecialTypeAppsFolder(ShortcutInfo info, String folderType, boolean isFromReload) {
        Launcher launcher = Launcher.getLauncher();
        // A null launcher or type returns null, and callers treat null as "no folder".
        if (launcher == null || folderType == null) {
            Logger.warn(TAG, "createSpecialTypeAppsFolder() error occured, para is null");
            return null;
        }
        Workspace workspace = launcher.getWorkspace();
        LauncherModel launcherModel = LauncherApplication.getActiveInstance().getModel();
        if (workspace == null || launcherModel == null) {
            Logger.warn(TAG, "createSpecialTypeAppsFolder() error occured, workspace is null");
            return null;
        }
        FolderInfo folderInfo = new FolderInfo();
        // The folder type title doubles as the name of a string resource in this package, which
        // supplies the localized folder title.
        int strId = mContext.getResources().getIdentifier(folderType, XML_STRING, mContext.getPackageName());
        String folderTitle = mContext.getResources().getString(strId);
        // The database title is the resource reference, the separator and the current text, for
        // example "@string/folder_vronly_apps++++" followed by the localized title, so the title
        // can be resolved again for another language.
        folderInfo.setTitle("@string/" + folderType + EN_SPLITTER + folderTitle);
        if (isFromReload) {
            // in first load workspace, create folder in next screen
            folderInfo.setScreenId(workspace.getScreenIdByIndex(workspace.getDefaultPageIndex()) + 1L);
            // desktop container
            folderInfo.setContainer(-100L);
        } else {
            // this is collecting action, the folder takes the place of the given info
            if (info == null) {
                return null;
            }
            folderInfo.setScreenId(info.getScreenId());
            folderInfo.setContainer(info.getContainer());
            folderInfo.setCellX(info.getCellX());
            folderInfo.setCellY(info.getCellY());
        }
        Logger.info(TAG, "create special folder, folder type:" + folderType + ", folderInfo:"
                + folderInfo + ", isisFromReload:" + isFromReload);
        // pay attention! if 'isFromReload',this cell may occupied by other apps
        GridCell gridCell = new GridCell(folderInfo.getContainer(), folderInfo.getScreenId(),
                folderInfo.getCellX(), folderInfo.getCellY());
        // Writes the folder to the database before the id is read below, so the id saved to
        // preferences is the one getExistFolder will look up.
        ModelWriter.addItemToDatabase(mContext, folderInfo, gridCell, false);
        // the database keeps the resource title, the in-memory info shows the localized one
        folderInfo.setTitle(folderTitle);
        // Marks the title as one that is resolved per language.
        folderInfo.setIsTitleSupportMutiLang(true);
        // Stores the new id so getExistFolder and isSpecialAppsFolder recognise this folder from
        // now on.
        saveSpecialFolderIdToSp(folderType, folderInfo.getId());
        return folderInfo;
    }

    /**
     * collecting special apps to created folder
     *
     * @param specialType specialType
     * @param specialApps specialAppMap
     * @param info info
     */
    public final void collectingSpecialOnlyApp(String specialType,
            LinkedHashMap<ComponentName, ShortcutInfo> specialApps, ShortcutInfo info) {
        LauncherModel launcherModel = LauncherApplication.getActiveInstance().getModel();

        // Returns early when the model or its idle apps list is missing, because the last step
        // edits that list.
        if (info == null || launcherModel == null || launcherModel.getAllIdleAppsList() == null) {
            Logger.err(TAG, "collectingSpecialOnlyApp() error, param is null");
            return;
        }
        FolderInfo folderInfo = getExistFolder(specialType);
        if (folderInfo == null) {
            // The oldest queued app anchors the folder, which is created at that app's cell.
            ShortcutInfo firstInfo = getFirstInfo(specialApps);
            folderInfo = createSpecialTypeAppsFolder(firstInfo, specialType, false);
            if (folderInfo == null || launcherModel.getCallback() == null) {
                return;
            }
            // bind on workspace
            FolderInfo finalFolderInfo = folderInfo;
            LauncherModel.Callbacks callback = launcherModel.getCallback();
            // bindFolder runs at once on the calling thread. bindItem and the two moves are posted
            // to the main thread in that order, so the folder is bound before the anchor and the
            // new app move into it.
            callback.bindFolder(finalFolderInfo);
            launcherModel.runOnMainThread(() -> {
                if (callback != null) {
                    callback.bindItem(finalFolderInfo);
                    addShortcutToFolder(finalFolderInfo, firstInfo, false);
                    addShortcutToFolder(finalFolderInfo, info, false);
                }
            });
        } else {
            // A full folder leaves the app in place and returns before the queue is cleared.
            if (folderInfo.getFolderShortcutCount() >= folderInfo.getFolderMaxItems(mContext)) {
                Logger.info(TAG, "addShortcutToFolder, folder is full");
                return;
            }
            // The existing folder already has a view, so only the new shortcut is moved in.
            addShortcutToFolder(folderInfo, info, false);
        }
        // The queue is cleared once its apps are handled, and the shortcut is removed from the
        // idle list's added collection.
        specialApps.clear();
        AllIdleAppsList allIdleAppsList = launcherModel.getAllIdleAppsList();
        allIdleAppsList.added.remove(info);
    }

    /**
     * add shortcut to folder
     *
     * @param folder folder
     * @param info shortcutInfo
     * @param addToModel whether the info is added to the idle apps list instead of removed from the desktop
     */
    public final void addShortcutToFolder(FolderInfo folder, ShortcutInfo info,
            boolean addToModel) {
        LauncherModel launcherModel = LauncherApplication.getActiveInstance().getModel();
        // Null inputs are logged and ignored, so callers may pass the result of a failed folder
        // creation.
        if (info == null || folder == null || launcherModel == null) {
            Logger.info(TAG, "addShortcutToFolder() error, model or shortcutInfo or folderInfo is null");
            return;
        }
        // worker thread always see info is in workspace
        if (!info.isInWorkspace()) {
            // Shortcuts not on the workspace are skipped, because their cell and container no
            // longer describe a desktop place.
            Logger.info(TAG, "addShortcutToFolder() ,shortcutInfo is already in folder, info:" + info);
            return;
        }
        // send to mainThread,just with workspace and databases action
        launcherModel.runOnMainThread(() -> {
            // true is used on the reload path and registers the shortcut in the idle apps data
            // list (once only). false is used on the collecting path and removes its view from the
            // desktop.
            if (addToModel) {
                if (launcherModel == null) {
                    Logger.err(TAG, "addShortcutToFolder() error, launcher model is null");
                    return;
                }
                AllIdleAppsList idleAppsList = launcherModel.getAllIdleAppsList();
                if (idleAppsList != null && !idleAppsList.data.contains(info)) {
                    idleAppsList.data.add(info);
                }
            } else {
                Launcher launcher = Launcher.getLauncher();
                if (launcher == null || launcher.getWorkspace() == null) {
                    Logger.err(TAG, "addShortcutToFolder() error, launcher is null");
                    return;
                }
                Workspace workspaceRef = launcher.getWorkspace();
                // The view at the shortcut's saved cell is removed only when a parent cell layout
                // is found for it.
                CellLayout cellLayoutParent = workspaceRef.getParentCellLayoutForView(info);
                if (cellLayoutParent != null) {
                    Logger.info(TAG, "addShortcutToFolder(), remove view on desktop");
                    workspaceRef.removeViewFromCellLayout(cellLayoutParent.getChildAt(
                            info.getCellX(), info.getCellY()));
                }
                // hotseat container
                if (info.getContainer() == -101L) {
                    launcher.resetHotseatLayout(true);
                } else {
                    workspaceRef.findAndRemoveBlankScreens();
                }
            }
            // Adds the shortcut to the folder first, then points its container at the folder id
            // and writes it to the database.
            folder.add(info);
            info.setContainer(folder.getId());
            // pay attention! if 'isFromReload',this cell may occupied by other apps
            GridCell gridCell = new GridCell(info.getContainer(), info.getScreenId(),
                    info.getCellX(), info.getCellY());
            ModelWriter.addItemToDatabase(mContext, info, gridCell, false);
        });

    }

    /**
     * Scans every application row in the favorites table and reports whether any row's intent has
     * the same component as the shortcut.
     */
    public final boolean isShortcutHasBind(ShortcutInfo shortcutInfo) {
        if (shortcutInfo == null) {
            return false;
        }
        Uri uri = LauncherSettings.Favorites.getFavoriteContentUriNoNotify(1, "");
        Cursor cursor = null;
        try {
            // item type 0 is an application
            cursor = mContext.getContentResolver().query(uri, new String[]{"intent"}, "itemType=?",
                    new String[]{String.valueOf(0)}, null);
            if (cursor != null && cursor.getCount() != 0) {
                Intent intent;
                ComponentName componentName;
                while (cursor.moveToNext()) {
                    // A row whose intent cannot be parsed throws URISyntaxException, which ends
                    // the scan and makes the method return false.
                    intent = Intent.parseUri(cursor.getString(0), 0);
                    if (intent != null) {
                        componentName = intent.getComponent();
                        ComponentName shortcutComponentName = shortcutInfo.getComponent();
                        if (componentName != null && shortcutComponentName != null
                                && componentName.compareTo(shortcutComponentName) == 0) {
                            return true;
                        }
                    }
                }
            }
        } catch (SQLException | URISyntaxException e) {
            Logger.err(TAG, "isShortcutHasBind() error");
        } finally {
            if (cursor != null) {
                // Closed in finally so every return path, including the early true, releases the
                // cursor.
                cursor.close();
            }
        }
        return false;
    }

    /**
     * check if folder is special folder
     *
     * @param id folderId
     * @return isSpecialTypeFolder
     */
    public boolean isSpecialAppsFolder(long id) {
        SharedPreferences preferences = mContext.getSharedPreferences(SPECIAL_FOLDER_ID, Context.MODE_PRIVATE);
        // Values are Longs written by saveSpecialFolderIdToSp, so the autoboxed id is compared
        // against every stored folder id.
        Map<String, Long> all = (Map<String, Long>) preferences.getAll();
        return all.containsValue(id);
    }

    /**
     * get the special folder type of an app
     *
     * @param shortcutInfo info
     * @return folderType to set tag
     */
    public String getSpecialAppTag(ShortcutInfo shortcutInfo) {
        // Returns the first type, in XML order, whose metadata value matches the app; null when
        // none match.
        for (FolderType folderType : mFolderTypeList) {
            String metaData = getAppMetadata(shortcutInfo, folderType.mMetaDataName);
            if (folderType.mMetaDataValue.equals(metaData)) {
                return folderType.getTitle();
            }
        }
        return null;
    }

    // item type 0 is an application
    public final boolean isInfoValid(ShortcutInfo info) {
        // Requires a component because the collection maps are keyed by it, and item type 0
        // because only application entries are collected.
        return info != null && (info.getComponent() != null) && (info.getItemType() == 0);
    }
}
