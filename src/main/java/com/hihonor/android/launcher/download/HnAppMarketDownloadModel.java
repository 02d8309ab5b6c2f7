/*
 * Supplies the app-market side of the launcher's download shortcuts and progress bars: broadcast
 * action names, icon bytes read through the market's image content URI, and the list of apps
 * preinstalled during out-of-box setup (OOBE). The OOBE client exists only when the OOBE flag is
 * on, and every OOBE method returns early or empty when it is null. getOobeTaskInfo should run
 * first: it fills mOobeAppList either from SharedPreferences on later boots or from the client's
 * task list, which it then saves as a semicolon-joined string. isPresetApp and the two save
 * methods read that state to fill ContentValues for launcher database rows.
 */
package com.hihonor.android.launcher.download;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.hihonor.android.launcher.IconBitmapUtils;
import com.hihonor.android.launcher.IconCache;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.android.launcher.utils.IntentDataUtils;
import com.hihonor.appmarket.oobe.app.aidl.OOBELauncherTaskInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * model for appmarket downloadcut and downloadprogressbar
 *
 * @description appmarket download data model
 */
public class HnAppMarketDownloadModel extends HnBaseDownloadModel {
    /**
     * Null whenever OOBE is disabled, which is why each OOBE method checks it before use.
     */
    public OobeLauncherClient mClient;

    /**
     * Set only on the client path of getOobeTaskInfo, so on later boots it keeps whatever it held
     * before and may still be null.
     */
    public List<OOBELauncherTaskInfo> mAppTaskList;

    /**
     * Package names of OOBE preset apps; getOobeTaskInfo clears it before refilling, so repeated
     * calls do not add duplicates.
     */
    public List<String> mOobeAppList = new ArrayList<>(16);

    public HnAppMarketDownloadModel(LauncherApplication app, IconCache iconCache) {
        super(app, iconCache);
        if (DownloadCutManager.IS_OOBE_ENABLED) {
            mClient = new OobeLauncherClient(app);
        }
    }

    /**
     * 监听游戏盒子广播
     *
     * @param intent intent
     */
    @Override
    public void handleGameDownloadBroadcast(Intent intent) {
        if (intent == null || intent.getData() == null) {
            return;
        }
        // Only install or remove events for the game-center package toggle the game box broadcast
        // registration.
        if (!"com.hihonor.gamecenter".equals(intent.getData().getSchemeSpecificPart())) {
            return;
        }
        // Updates arrive as a remove followed by an add with the replacing flag set, so skipping
        // them keeps the registration from being dropped and re-registered.
        if (IntentDataUtils.getIntentBooleanExtra(intent, Intent.EXTRA_REPLACING, false)) {
            return;
        }
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        action = action.trim();
        if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
           DownloadCutManager.getInstance().registerGameBoxDownloadBroadcast();
        } else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
            DownloadCutManager.getInstance().unRegisterGameBoxDownloadBroadcast();
        }
    }

    /**
     * 获取下载应用的图标数据
     *
     * @return 图标数据
     */
    @Override
    public byte[] getDownloadIcon(Context context, String bitmapUrl) {
        Logger.info("HnAppMarketDownloadModel BITMAPURL content://com.hihonor.appmarket.imageservice.CONTENT_URI/item/  iconUrl " + bitmapUrl);
        // The bitmap URL is used as the item key under the app market image provider, tagged as a
        // download image.
        return IconBitmapUtils.getDownloadImageFromAppMarket(context, "content://com.hihonor.appmarket.imageservice.CONTENT_URI/item/",
                bitmapUrl, "download");
    }


    /**
     * 获取当前应用下载类型
     *
     * @return 当前应用下载类型
     */
    @Override
    public int getDownloadType() {
        // Type 1 matches the downloadAppType value written for preset apps in
        // savePresetAppInfoToDb.
        return 1;
    }


    /**
     * 绑定应用安装下载服务
     */
    public void connectOobeService() {
        if (mClient == null) {
            return;
        }
        mClient.connectService();
    }

    /**
     * 断开应用安装下载服务
     */
    public void disconnectOobeService() {
        if (mClient == null) {
            return;
        }
        mClient.disconnectService();
    }

    /**
     * 获取针对Launcher的OOBE layout 数据
     *
     * @return OOBE layout的序列化数组
     */
    public byte[] getOobeLayoutData() {
        if (mClient == null) {
            // An empty array rather than null, so callers can check the length without a null
            // check.
            return new byte[0];
        }
        return mClient.getLayoutData();
    }

    /**
     * 获取OOBE的待安装应用列表
     */
    public void getOobeTaskInfo() {
        mOobeAppList.clear();
        if (mClient == null) {
            // Clearing the task list makes getAppInfoByPkgName return null, so with no client
            // isPresetApp is false for every package unless the debug flag is set.
            mAppTaskList = null;
            return;
        }
        // A stored list means this is not the first boot: mOobeAppList has already been filled
        // from preferences, and the client is not queried.
        boolean isNotFirstBoot = getAppInfoFromSp();
        if (isNotFirstBoot) {
            Logger.warn("HnAppMarketDownloadModel getOobeTaskInfo it is not first boot, get oobe app list from SharedPreferences.");
            return;
        }
        mAppTaskList = mClient.getOobeTaskInfo();
        if (mAppTaskList == null || mAppTaskList.size() <= 0) {
            Logger.warn("HnAppMarketDownloadModel getOobeTaskInfo there is no OOBE download app task list.");
            return;
        }

        int count = mAppTaskList.size();
        // Each name is followed by ";", so apps a and b are stored as "a;b;", which
        // getAppInfoFromSp splits back into two names.
        StringBuffer appStringBuffer = new StringBuffer(256);
        for (int i = 0; i < count; i++) {
            OOBELauncherTaskInfo appInfo = mAppTaskList.get(i);
            mOobeAppList.add(appInfo.getPackageName());

            // 保存所有OOBE应用的包名到SharedPreferences文件中，供每次开机后读取使用
            appStringBuffer.append(appInfo.getPackageName());
            appStringBuffer.append(";");
            Logger.info("HnAppMarketDownloadModel OOBE task info[" + i + "]: " +
                    "package name: " + appInfo.getPackageName() +
                    ", title: " + appInfo.getName() +
                    ", icon: " + appInfo.getIcon());
        }

        // 将所有OOBE应用的包名保存到SharedPreferences
        if (appStringBuffer.length() > 0 && mApp != null) {
            mApp.getSharedPreferences("launcher_flag", Context.MODE_PRIVATE).edit()
                    .putString("OOBE_preset_applist", appStringBuffer.toString())
                    .apply();
        }
    }

    /**
     * 判断一个应用是否是OOBE预置应用
     *
     * @param packageName 应用的包名
     * @return true--是OOBE预置应用，false--不是OOBE预置应用
     */
    public boolean isPresetApp(String packageName) {

        // In debug mode every package, even an empty name, counts as preset.
        if (DownloadCutManager.DEBUG_OOBE) {
            return true;
        }

        if (TextUtils.isEmpty(packageName)) {
            Logger.err("HnAppMarketDownloadModel isPresetApp return false because pkg name is null.");
            return false;
        }

        // The cached name list takes priority. Only when it is empty does the lookup fall back to
        // scanning mAppTaskList.
        if (mOobeAppList.size() > 0) {
            return mOobeAppList.contains(packageName);
        }
        OOBELauncherTaskInfo appInfo = getAppInfoByPkgName(packageName);
        return appInfo != null;
    }

    /**
     * Appends stored names to mOobeAppList without clearing it first and returns true only when at
     * least one entry was stored. The caller is expected to clear the list beforehand.
     */
    public final boolean getAppInfoFromSp() {
        boolean isNotFirstBoot = false;

        if (mApp == null) {
            return isNotFirstBoot;
        }
        SharedPreferences prefs = mApp.getSharedPreferences("launcher_flag", Context.MODE_PRIVATE);
        String presetApplist = prefs.getString("OOBE_preset_applist", null);

        // 空字符串说明找不到要预置的APP，直接退出
        if (TextUtils.isEmpty(presetApplist)) {
            return isNotFirstBoot;
        }

        // For "a;;b;" split gives ["a", "", "b"]. Trailing empty strings are dropped, and the
        // empty middle entry is skipped below.
        String[] appArray = presetApplist.split(";");
        // Input made only of separators, such as ";;", splits to an empty array and is treated as
        // a first boot.
        if (appArray.length <= 0) {
            return isNotFirstBoot;
        }

        // appArray 有值，说明不是第一次开机
        isNotFirstBoot = true;

        for (int i = 0, size = appArray.length; i < size; i++) {
            if (!TextUtils.isEmpty(appArray[i])) {
                mOobeAppList.add(appArray[i]);
                Logger.info("HnAppMarketDownloadModel OOBE app info[" + i + "]: " +
                        "package name: " + appArray[i]);
            }
        }
        return isNotFirstBoot;
    }

    /**
     * A linear scan that returns the first task with a matching package name, or null when the
     * name is empty or no task list is loaded.
     */
    public final OOBELauncherTaskInfo getAppInfoByPkgName(String pkg) {
        if (DataProcessUtil.isStringEmpty(pkg)) {
            return null;
        }
        if (mAppTaskList == null) {
            return null;
        }
        for (OOBELauncherTaskInfo info : mAppTaskList) {
            if (pkg.equals(info.getPackageName())) {
                return info;
            }
        }
        return null;
    }

    /**
     * 保存OOBE预置的APP信息到数据库
     *
     * @param cv     ContentValue
     * @param pkg    package name
     * @param exists 当前的icon表是否已经有数据了
     */
    public void savePresetAppInfoToDb(Context context, ContentValues cv, String pkg, boolean exists) {
        if (!isPresetApp(pkg)) {
            return;
        }
        // The loading placeholder title is written only for a new row, so an existing title is not
        // overwritten.
        if (!exists && context != null) {
            // icon表中尚无数据时先写入默认标题
            cv.put("title", context.getResources().getString(R.string.application_loading));
        }
        // Marks the row as a type-1 download keyed by package name, with status 0.
        cv.put("downloadAppType", 1);
        cv.put("downloadAppId", pkg);
        cv.put("downloadStatus", 0);
    }

    /**
     * 保存OOBE预置APP的图标信息到数据库
     *
     * @param cv  ContentValue
     * @param pkg package name
     */
    public void savePresetAppIconToDb(Context context, ContentValues cv, String pkg) {
        if (!isPresetApp(pkg)) {
            return;
        }
        BitmapDrawable pkgDrawable = null;
        OOBELauncherTaskInfo appInfo = getAppInfoByPkgName(pkg);
        // An icon is built only when task info with an icon URL is found. When the names came from
        // preferences alone, the lookup finds nothing and no icon fields are written.
        if (appInfo != null && !TextUtils.isEmpty(appInfo.getIcon()) && context != null) {
            Bitmap bitmap = getDownloadAppIcon(context, appInfo.getIcon(), pkg, 1);
            pkgDrawable = new BitmapDrawable(context.getResources(), bitmap);
            // iconType 3 is set together with the bitmap written below.
            cv.put("iconType", 3);
        }
        if (pkgDrawable != null) {
            Bitmap localBitmap = pkgDrawable.getBitmap();
            Logger.info("HnAppMarketDownloadModel ", "savePresetAppIconToDb writeDownloadBitmap " + appInfo);
            ItemInfo.writeDownloadBitmap(cv, localBitmap);
        }
    }

    /**
     * 获取删除下载缓存的action名
     *
     * @return 删除下载缓存的action名
     */
    @Override
    public String getDownloadDeleteAction() {
        return "com.hihonor.launcher.intent.action.deletedownload";
    }

    /**
     * 获取删除云端缓存的action名
     *
     * @return 删除云端缓存的action名
     */
    @Override
    public String getDownloadDeleteCloudCacheAction() {
        return "com.hihonor.launcher.intent.action.deletecloudCache";
    }

    /**
     * 获取安装后删除缓存的action名
     *
     * @return 安装后删除缓存的action名
     */
    @Override
    public String getDownloadInstallSuccessAction() {
        return "com.hihonor.launcher.intent.action.installanmiend";
    }

    /**
     * 获取安装的action名
     *
     * @return 安装的action名
     */
    @Override
    public String getDownloadInstallAction() {
        // The install, status, progress, download-manager and report actions are addressed to app
        // market receivers. The three delete and install-success actions use the launcher's own
        // action prefix.
        return "com.hihonor.appmarket.service.installerservice.Receiver";
    }

    /**
     * 获取更新下载状态的action名
     *
     * @return 更新下载状态的action名
     */
    @Override
    public String getDownloadStatusAction() {
        return "com.hihonor.appmarket.service.downloadservice.Receiver";
    }

    /**
     * 获取更新下载进度的action名
     *
     * @return 更新下载进度的action名
     */
    @Override
    public String getDownloadProgressAction() {
        return "com.hihonor.appmarket.service.downloadservice.progress.Receiver";
    }

    /**
     * 获取下载中心的action名
     *
     * @return 下载中心的action名
     */
    @Override
    public String getDownloadMangerAction() {
        return "com.hihonor.appmarket.intent.action.downloadmanager";
    }

    /**
     * 获取上报下载信息的action名
     *
     * @return 上报下载信息的action名
     */
    @Override
    public String getDownloadReportAction() {
        return "com.hihonor.appmarket.service.DownloadAgent.StatusReport";
    }
}
