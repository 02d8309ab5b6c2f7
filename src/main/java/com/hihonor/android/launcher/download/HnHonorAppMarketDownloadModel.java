/*
 * Adapts the shared download model to the app market: it supplies that app's intent actions and
 * download type, turns status and clone broadcasts into cloud folder and folder-creation updates,
 * and relays download commands to a bound market service. It also tracks apps preset during
 * first-boot setup (OOBE), which is available only when OOBE is enabled on overseas builds.
 * getOobeTaskInfo fills mOobeAppList and mAppTaskList from the setup client or from a semicolon
 * list cached in the launcher_flag preferences. isPresetApp and the two savePreset methods read
 * those lists, so getOobeTaskInfo must run first for them to give real answers. The service binder
 * and connection are static and shared by all instances.
 */
package com.hihonor.android.launcher.download;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hihonor.android.launcher.IconBitmapUtils;
import com.hihonor.android.launcher.IconCache;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.cloudfolder.CloudCutInfo;
import com.hihonor.android.launcher.cloudfolder.CloudFolderManager;
import com.hihonor.android.launcher.folder.FolderManager;
import com.hihonor.android.launcher.pdk.common.JsonUtil;
import com.hihonor.android.launcher.utils.CollectionUtil;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.android.launcher.utils.IntentDataUtils;
import com.hihonor.android.launcher.utils.system.VersionUtil;
import com.hihonor.appmarket.PopularAppsService;
import com.hihonor.appmarket.oobe.app.aidl.OOBELauncherTaskInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class HnHonorAppMarketDownloadModel extends HnBaseDownloadModel {
    private static final String TAG_STR = "HnHonorAppMarketDownloadModel ";

    /**
     * Key of the JSON array inside the extra_data string whose entries become the clone list in
     * intentCloneParameter.
     */
    public final String CLONE_LIST_KEY = "hAppNeedRestoreList";

    public final String EXTRA_DATA = "extra_data";

    public final String INSTALL_TYPE = "install_type";

    /**
     * local icon key
     */
    public final String LOCAL_ICON_KEY = "local_icon";

    /**
     * Fallback when install_type is absent or dataSource is missing, so neither case matches the
     * install type or source values below.
     */
    public final int DEFAULT_VALUE = -1;

    /**
     * Only this install_type value makes intentParameter update cloud folder cuts.
     */
    public final int INSTALL_TYPE_POPULAR = 1;

    /**
     * dataSource values from the extra_data JSON; they choose between the cloud cut list and the
     * recommendation card map in deleteUpdateCloudFolderCut.
     */
    public final int SOURCE_CLOUD = 0;

    public final int SOURCE_CLOUD_RECOMMAND = 1;

    /**
     * Non-null only between onServiceConnected and a disconnect or unBinderServices;
     * sendDownLoadStatus does nothing while it is null.
     */
    public static PopularAppsService sPopularAppsService = null;

    /**
     * Package names of preset setup apps, cleared and refilled by getOobeTaskInfo; when non-empty
     * it alone decides isPresetApp.
     */
    public List<String> mOobeAppList;

    /**
     * Stays null unless OOBE is enabled on an overseas build; every method that uses it then falls
     * back to a no-op or an empty result.
     */
    public OobeLauncherClient mClient;

    /**
     * Raw task list from the setup client; set to null when there is no client and left as it was
     * when the package list comes from preferences.
     */
    public List<OOBELauncherTaskInfo> mAppTaskList;

    public HnHonorAppMarketDownloadModel(LauncherApplication context, IconCache iconCache) {
        super(context, iconCache);
        mOobeAppList = new ArrayList<>(16);
        if (DownloadCutManager.IS_OOBE_ENABLED && VersionUtil.isOversea()) {
            mClient = new OobeLauncherClient(context);
        }
    }

    /**
     * handle game center package broadcast
     *
     * @param intent broadcast intent
     */
    @Override
    public void handleGameDownloadBroadcast(Intent intent) {
        // Only package broadcasts about the game center package go further; the package name is
        // the data URI's scheme-specific part.
        if (intent == null || intent.getData() == null) {
            return;
        }
        if (!"com.hihonor.gamecenter".equals(intent.getData().getSchemeSpecificPart())) {
            return;
        }
        // A package update sends removed and added broadcasts with EXTRA_REPLACING set, so
        // skipping them keeps the game center receiver registered across updates.
        if (IntentDataUtils.getIntentBooleanExtra(intent, Intent.EXTRA_REPLACING, false)) {
            // REPLACING, do nothing.
            return;
        }

        String action = intent.getAction();
        if (action == null) {
            return;
        }
        // Trimmed before exact comparison; any action other than added or removed is ignored.
        action = action.trim();
        if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
            DownloadCutManager.getInstance().registerGameCenterDownloadBroadcast();
        } else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
            DownloadCutManager.getInstance().unRegisterGameCenterDownloadBroadcast();
        }
    }

    /**
     * getIcon
     *
     * @param context context
     * @param iconUrl iconUrl
     * @return icon array in byte format
     */
    @Override
    public byte[] getDownloadIcon(Context context, String iconUrl) {
        Logger.info(TAG_STR + "BITMAPURL content://com.hihonor.appmarket.imageservice.CONTENT_URI/item/  iconUrl "
                + iconUrl);
        // Reads the icon from the app market's image provider under the item prefix, passing the
        // fixed tag "download" as well.
        return IconBitmapUtils.getDownloadImageFromAppMarket(context,
                "content://com.hihonor.appmarket.imageservice.CONTENT_URI/item/", iconUrl, "download");
    }

    /**
     * sendStatusBindServer
     *
     * @param context context
     * @param intent  intent
     */
    public static void sendStatusBindServer(Context context, Intent intent) {
        // Reuses a live binder to send at once; otherwise binds with BIND_AUTO_CREATE, and
        // onServiceConnected sends the command once the connection exists.
        if (sPopularAppsService != null) {
            sendDownLoadStatus();
        } else {
            context.bindService(intent, sConnection, Context.BIND_AUTO_CREATE);
        }
    }

    public static void sendDownLoadStatus() {
        // Needs a bound service, a non-empty sPackageName and a non-zero sCommand; these are
        // static, so the values sent are the ones current when the call runs, which after a bind
        // is when the connection arrives.
        if (sPopularAppsService == null || TextUtils.isEmpty(sPackageName) || sCommand == 0) {
            Logger.err(TAG_STR, "sendDownLoadStatus: params is error");
            return;
        }
        try {
            // Sends the launcher's own package as caller with a fixed last argument of 1; a failed
            // remote call is logged and the command is dropped without retry.
            sPopularAppsService
                    .startDownload("com.hihonor.appmarket.intent.action.downloadmanager",
                            "com.hihonor.android.launcher", sPackageName, sCommand,
                            1);
            Logger.info(TAG_STR, "startDownload ", " sPackageName=" + sPackageName,
                    " sCommand=" + sCommand);
        } catch (RemoteException e) {
            Logger.err(TAG_STR, "RemoteException");
        }
    }

    /**
     * unBinderServices
     */
    public static void unBinderServices(Context context) {
        // unbindService throws IllegalArgumentException when this connection is not bound, so an
        // unbind without a prior bind only logs; the binder is cleared either way, so the next
        // sendStatusBindServer binds again.
        if (context != null && sConnection != null) {
            try {
                context.unbindService(sConnection);
            } catch (IllegalArgumentException e) {
                Logger.err(TAG_STR, "has occur IllegalArgumentException");
            }
            sPopularAppsService = null;
        }
    }

    public static ServiceConnection sConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            Logger.info(TAG_STR, "onServiceConnected");
            // Stored before sending so that sendDownLoadStatus passes its null check and delivers
            // the command queued by sendStatusBindServer.
            sPopularAppsService = PopularAppsService.Stub.asInterface(service);
            sendDownLoadStatus();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Logger.info(TAG_STR, "onServiceDisconnected");
            // Cleared so that sendStatusBindServer stops using the lost binder and calls
            // bindService instead.
            sPopularAppsService = null;
        }
    };

    /**
     * connect to oobe service
     */
    public void connectOobeService() {
        if (mClient != null) {
            mClient.connectService();
        }
    }

    /**
     * disconnect from oobe service
     */
    public void disconnectOobeService() {
        if (mClient != null) {
            mClient.disconnectService();
        }
    }

    /**
     * get oobe layout data
     *
     * @return layout data
     */
    public byte[] getOobeLayoutData() {
        // Without a client an empty array, never null, is returned, so callers can check the
        // length alone.
        if (mClient == null) {
            return new byte[0];
        }
        return mClient.getLayoutData();
    }

    /**
     * get oobe task information
     */
    public void getOobeTaskInfo() {
        // Cleared first so entries from an earlier call never mix with the new source.
        mOobeAppList.clear();
        if (mClient == null) {
            mAppTaskList = null;
            return;
        }

        // A saved list means setup data was captured earlier, so the cached names are used and
        // mAppTaskList is not refreshed; getAppInfoByPkgName then sees only a list fetched earlier
        // by this instance.
        if (getAppInfoFromSp()) {
            Logger.warn(TAG_STR + "getOobeTaskInfo it is not first boot, get oobe app list from SharedPreferences.");
            return;
        }

        mAppTaskList = mClient.getOobeTaskInfo();

        // An empty or missing task list writes nothing to preferences, so the next call asks the
        // client again.
        if (mAppTaskList == null || mAppTaskList.size() <= 0) {
            Logger.warn(TAG_STR + "getOobeTaskInfo there is no OOBE download app task list.");
            return;
        }
        OOBELauncherTaskInfo taskInfo;
        int nSize = mAppTaskList.size();
        // Builds a semicolon-terminated list: apps a and b give "a;b;", which getAppInfoFromSp
        // splits back into a and b because split drops the trailing empty piece.
        StringBuffer sb = new StringBuffer(256);
        for (int i = 0; i < nSize; i++) {
            taskInfo = mAppTaskList.get(i);
            mOobeAppList.add(taskInfo.getPackageName());
            sb.append(taskInfo.getPackageName()).append(";");
            Logger.info(TAG_STR + "OOBE task info[" + i + "]: package name: " + taskInfo.getPackageName() + ", title: "
                    + taskInfo.getName() + ", icon: " + taskInfo.getIcon());
        }
        // Saved with apply, which writes asynchronously, under the same file and key that
        // getAppInfoFromSp reads.
        if (sb.length() > 0 && mApp != null) {
            SharedPreferences sps = mApp.getSharedPreferences("launcher_flag", Context.MODE_PRIVATE);
            sps.edit().putString("OOBE_preset_applist", sb.toString()).apply();
        }
    }

    /**
     * do i need to process this app
     *
     * @param pkgName app package name
     * @return need to process this app or not
     */
    public boolean isPresetApp(String pkgName) {
        // In OOBE debug mode every package, even an empty name, counts as preset.
        if (DownloadCutManager.DEBUG_OOBE) {
            return true;
        }
        if (TextUtils.isEmpty(pkgName)) {
            Logger.err(TAG_STR + "isPresetApp return false because pkg name is null.");
            return false;
        }
        boolean isPresetApp;
        // The package list decides when it is filled; only when it is empty does the check fall
        // back to searching mAppTaskList.
        if (mOobeAppList.size() > 0) {
            isPresetApp = mOobeAppList.contains(pkgName);
        } else {
            isPresetApp = getAppInfoByPkgName(pkgName) != null;
        }
        return isPresetApp;
    }

    /**
     * Returns true only if the saved list yields at least one piece, and appends to mOobeAppList
     * without clearing it, relying on getOobeTaskInfo's clear to avoid duplicates. A string of
     * separators alone, such as ";;", splits to a zero-length array and returns false, while
     * "a;;b" adds a and b and skips the empty middle piece.
     */
    public final boolean getAppInfoFromSp() {
        if (mApp == null) {
            return false;
        }
        SharedPreferences sps = mApp.getSharedPreferences("launcher_flag", Context.MODE_PRIVATE);
        String oobeAppList = sps.getString("OOBE_preset_applist", null);
        if (TextUtils.isEmpty(oobeAppList)) {
            return false;
        }

        String[] oobeApps = oobeAppList.split(";");
        if (oobeApps.length <= 0) {
            return false;
        }

        int nSize = oobeApps.length;
        for (int i = 0; i < nSize; i++) {
            String pkgName = oobeApps[i];
            if (!TextUtils.isEmpty(pkgName)) {
                mOobeAppList.add(pkgName);
                Logger.info(TAG_STR + "OOBE app info[" + i + "]: package name: " + pkgName);
            }
        }
        return true;
    }

    /**
     * Linear search by exact package name; returns null for an empty name, when no task list has
     * been fetched, or when nothing matches.
     */
    public final OOBELauncherTaskInfo getAppInfoByPkgName(String pkgName) {
        if (DataProcessUtil.isStringEmpty(pkgName)) {
            return null;
        }

        if (mAppTaskList == null) {
            return null;
        }

        for (OOBELauncherTaskInfo taskInfo : mAppTaskList) {
            if (pkgName.equals(taskInfo.getPackageName())) {
                return taskInfo;
            }
        }
        return null;
    }

    /**
     * save preset app info to db
     *
     * @param context context
     * @param values  db values
     * @param pkgName package name
     * @param hasTitle has title
     */
    public void savePresetAppInfoToDb(Context context, ContentValues values, String pkgName,
        boolean hasTitle) {
        // Non-preset packages leave values untouched.
        if (!isPresetApp(pkgName)) {
            return;
        }

        // A placeholder title from resources is written only when hasTitle is false.
        if (!hasTitle && context != null) {
            values.put("title",
                    context.getResources().getString(R.string.download_app));
        }
        // The row gets the same type 7 that getDownloadType returns, the package name as its id,
        // and status 0.
        values.put("downloadAppType", 7);
        values.put("downloadAppId", pkgName);
        values.put("downloadStatus", 0);
    }

    /**
     * save preset app icon to db
     *
     * @param context context
     * @param values  db values
     * @param pkgName package name
     */
    public void savePresetAppIconToDb(Context context, ContentValues values, String pkgName) {
        if (!isPresetApp(pkgName)) {
            return;
        }

        BitmapDrawable downloadDrawable = null;
        OOBELauncherTaskInfo taskInfo = getAppInfoByPkgName(pkgName);
        // An icon is fetched only when a task entry with an icon value exists; preset apps known
        // only from preferences have no task entry and get no icon or iconType here.
        if (taskInfo != null && !TextUtils.isEmpty(taskInfo.getIcon()) && context != null) {
            Bitmap bmp = getDownloadAppIcon(context, taskInfo.getIcon(), pkgName, 7);
            downloadDrawable = new BitmapDrawable(context.getResources(), bmp);
            values.put("iconType", 3);
        }
        if (downloadDrawable != null) {
            Bitmap icon = downloadDrawable.getBitmap();
            Logger.info(TAG_STR, "savePresetAppIconToDb writeDownloadBitmap " + taskInfo);
            ItemInfo.writeDownloadBitmap(values, icon);
        }
    }

    /**
     * intent parameter
     *
     * @param intent intent
     * @param action action
     **/
    @Override
    public void intentParameter(Intent intent, String action) {
        // Only the download status action is examined; install_type and extra_data arrive as
        // intent extras.
        if (getDownloadStatusAction().equals(action)) {
            int installType = intent.getIntExtra(INSTALL_TYPE, DEFAULT_VALUE);
            String extraData = intent.getStringExtra(EXTRA_DATA);
            Logger.info(TAG_STR + "installType=" + installType, " extraData=" + extraData);
            // For example, install_type 1 with status 3 and extra_data {"appId":"x"} deletes cloud
            // app x; any other install_type is only logged.
            if (installType == INSTALL_TYPE_POPULAR) {
                int status = IntentDataUtils.getIntentIntExtra(intent,
                        "downloadtask.status", 0);
                deleteUpdateCloudFolderCut(status, extraData);
            }
        }
    }

    /**
     * intent clone parameter
     *
     * @param intent intent
     * @param info   download info
     */
    @Override
    public void intentCloneParameter(Intent intent, LauncherDownloadModel.DownloadInfo info) {
        if (intent == null || info == null) {
            return;
        }
        String extraData = intent.getStringExtra(EXTRA_DATA);
        Logger.info(TAG_STR, "extra_data:" + extraData);
        // Skipped when JsonUtil yields no object for extra_data, which leaves the info's folder
        // flag and clone list as they were.
        JsonUtil.getJsonObject(extraData).ifPresent(jsonObject -> {
            List<String> cloneList = JsonUtil.fromJsonArray(jsonObject.getAsJsonArray(CLONE_LIST_KEY), String.class);
            // A folder is needed for two or more clone entries, or for a single entry when a clone
            // folder already exists; one entry and no clone folder gives false.
            if (CollectionUtil.isListEmpty(cloneList) || (cloneList.size() == 1 && !FolderManager.getInstance().isHaveCloneFolder())) {
                info.setNeedCreateFolder(false);
            } else {
                info.setNeedCreateFolder(true);
                info.setCloneList(cloneList);
            }
        });
        // Without an icon URL the bitmap passed inline under local_icon is used; it is null when
        // that extra is absent.
        if (TextUtils.isEmpty(info.getIconUrl())) {
            Logger.info(TAG_STR, "icon url is empty , set local icon");
            final Bitmap bitmap = intent.getParcelableExtra(LOCAL_ICON_KEY);
            info.setLocalIcon(bitmap);
        }
    }

    /**
     * cloudInfo is the extra_data JSON. Status 3 removes the cloud app by appId; any other status
     * routes by dataSource, where 0 updates the cloud cut list entry with "0" and "100", 1 records
     * "100" in the card download map, and a missing dataSource becomes -1 and is only logged.
     */
    public final void deleteUpdateCloudFolderCut(int status, String cloudInfo) {
        Optional<JsonObject> jsonOptional = JsonUtil.getJsonObject(cloudInfo);
        if (!jsonOptional.isPresent()) {
            return;
        }
        JsonObject cloudinfo = jsonOptional.get();
        JsonElement appIdJsonElement = cloudinfo.get("appId");
        // A missing appId becomes null, and the status 3 branch then does nothing.
        String appId = appIdJsonElement != null ? appIdJsonElement.getAsString() : null;
        if (status == 3) {
            if (!TextUtils.isEmpty(appId)) {
                CloudCutInfo.handleDeleteCloudApp(appId);
            }
        } else {
            JsonElement dataSourceJsonElement = cloudinfo.get("dataSource");
            int dataSource = dataSourceJsonElement != null ? dataSourceJsonElement.getAsInt() : DEFAULT_VALUE;
            if (dataSource == SOURCE_CLOUD) {
                CloudFolderManager.getInstance().updateCloudCutInfoInList(appId, "0",
                        "100");
            } else if (dataSource == SOURCE_CLOUD_RECOMMAND) {
                CloudFolderManager.getInstance().addToListCardDownloadMap(appId,
                        "100");
            } else {
                Logger.info(TAG_STR, "dataSource is " + dataSource);
            }
        }
    }

    /**
     * getDownloadManagerAction
     *
     * @return downloadManagerAction
     */
    @Override
    public String getDownloadMangerAction() {
        return "com.hihonor.appmarket.intent.action.downloadmanager";
    }

    /**
     * getDownloadReportAction
     *
     * @return downloadReportAction
     */
    @Override
    public String getDownloadReportAction() {
        return "com.hihonor.appmarket.service.DownloadAgent.StatusReport";
    }

    /**
     * getDownloadType
     *
     * @return downloadType
     */
    @Override
    public int getDownloadType() {
        // Same type value that savePresetAppInfoToDb writes to downloadAppType and
        // savePresetAppIconToDb passes for preset icons.
        return 7;
    }

    /**
     * getDownloadDeleteAction
     *
     * @return download Delete
     */
    @Override
    public String getDownloadDeleteAction() {
        // The delete and install-success actions here lack the gamebox or gamecenter segment that
        // the game models' versions carry.
        return "com.hihonor.launcher.intent.action.deletedownload";
    }

    /**
     * getDownloadDeleteCloudCacheAction
     *
     * @return download Delete Cloud Cache Action
     */
    @Override
    public String getDownloadDeleteCloudCacheAction() {
        // Same cloud-cache delete action that both game models return.
        return "com.hihonor.launcher.intent.action.deletecloudCache";
    }

    /**
     * getDownloadInstallSuccessAction
     *
     * @return getDownloadInstallSuccessAction
     */
    @Override
    public String getDownloadInstallSuccessAction() {
        return "com.hihonor.launcher.intent.action.installanmiend";
    }

    /**
     * getDownloadStatusAction
     *
     * @return getDownloadStatusAction
     */
    @Override
    public String getDownloadStatusAction() {
        return "com.hihonor.appmarket.service.downloadservice.Receiver";
    }

    /**
     * getDownloadInstallAction
     *
     * @return getDownloadInstallAction
     */
    @Override
    public String getDownloadInstallAction() {
        return "com.hihonor.appmarket.service.installerservice.Receiver";
    }

    /**
     * getDownloadProgressAction
     *
     * @return getDownloadProgressAction
     */
    @Override
    public String getDownloadProgressAction() {
        return "com.hihonor.appmarket.service.downloadservice.progress.Receiver";
    }
}
