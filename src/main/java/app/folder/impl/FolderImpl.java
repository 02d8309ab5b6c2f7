/*
 * Implements the folder API by wrapping each call in a request object (a ReqData command name plus
 * a Bundle body) inside a task that is returned as a PendingResult. When a response arrives, the
 * task's onResponse turns the RespData into a typed result and passes it to the registered
 * CommonResultCallback. App-list responses go through parseAppInfoResult, which accepts either a
 * JSON payload or a parcelable list, and are then handed to StatReporter. Icon tasks override
 * sendRequest instead: they query an image content provider directly, rebuild the image bytes from
 * blob rows, and decode them into bitmaps. Folder info and folder ID list tasks answer with fixed
 * values.
 */
package app.folder.impl;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hihonor.popularapps.aidl.AppData;
import com.hihonor.popularapps.aidl.AppListResponse;
import com.hihonor.popularapps.aidl.RemoteBeanMapper;
import com.hihonor.popularapps.aidl.ReqData;
import com.hihonor.popularapps.aidl.RespData;
import com.hihonor.popularapps.sdk.api.IFolder;
import com.hihonor.popularapps.sdk.api.bean.AppInfo;
import com.hihonor.popularapps.sdk.api.bean.FolderInfo;
import com.hihonor.popularapps.sdk.api.request.FolderAppInfoRequest;
import com.hihonor.popularapps.sdk.api.result.CommonResultCallback;
import com.hihonor.popularapps.sdk.api.result.FolderAppInfoResult;
import com.hihonor.popularapps.sdk.api.result.FolderIconResult;
import com.hihonor.popularapps.sdk.api.result.FolderIdResult;
import com.hihonor.popularapps.sdk.api.result.FolderInfoResult;
import com.hihonor.popularapps.sdk.api.result.FolderSelfUpgradeResult;
import com.hihonor.popularapps.sdk.base.CFEnv;
import com.hihonor.popularapps.sdk.base.PendingResult;
import com.hihonor.popularapps.sdk.utils.LogUtil;

import app.folder.stat.StatReporter;
import app.folder.util.IconUrlSupportUtil;
import app.folder.util.JsonUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FolderImpl implements IFolder {
    /**
     * Both app-list tasks call this, so the parsing lives in one place.
     */
    public static FolderAppInfoResult convertResult(RespData respData) {
        return parseAppInfoResult(respData);
    }

    /**
     * Code and message are copied before the try block, so they stay on the result even when body
     * parsing throws. Any exception is logged and the partly filled result is still returned. A
     * missing body leaves the folder ID, the newData flag and the app list unset.
     */
    @NonNull
    public static FolderAppInfoResult parseAppInfoResult(RespData respData) {
        FolderAppInfoResult result = new FolderAppInfoResult();
        result.setCode(respData.code);
        result.setMsg(respData.msg);
        try {
            LogUtil.i("FolderImpl",
                    "parseAppInfo: response " + respData.code + ":" + respData.msg);
            Bundle bundle = respData.getBody();
            if (bundle != null) {
                // The Bundle must be able to find the AppData class before getParcelableArrayList
                // can unmarshal the legacy list; without this, reading the parcelables can fail.
                bundle.setClassLoader(AppData.class.getClassLoader());

                String folderId = bundle.getString("key.folderId");
                result.setFolderId(folderId);

                boolean newData = bundle.getBoolean("key.newData");
                result.setNewData(newData);

                List<AppInfo> appInfos;
                // A non-empty JSON string under this key takes priority, and the parcelable list
                // is then never read. A null or empty string falls back to the parcelable list.
                String key = bundle.getString("key.appListResponse");
                if (key != null && !key.isEmpty()) {
                    LogUtil.i("FolderImpl", "parseAppInfo: new data");
                    AppListResponse response = JsonUtil.fromJson(key, AppListResponse.class);
                    // A JSON payload that cannot be parsed, or that has no list, leaves the app
                    // list null rather than empty. Callers must handle both null and an empty
                    // list.
                    if (response != null && response.getAppInfoList() != null) {
                        appInfos = response.getAppInfoList();
                    } else {
                        LogUtil.w("FolderImpl", "parseAppInfo: response is null or empty.");
                        appInfos = null;
                    }
                } else {
                    ArrayList<AppData> appDataList =
                            bundle.getParcelableArrayList("key.applist");
                    // On this path a missing list becomes an empty list, not null, because
                    // toAppInfoList returns emptyList for null input.
                    appInfos = toAppInfoList(appDataList);
                }
                printAppList(appInfos);
                result.setAppInfoList(appInfos);
            } else {
                LogUtil.w("FolderImpl", "parseAppInfo: body is null");
            }
        } catch (Exception e) {
            LogUtil.e("FolderImpl", "parseAppInfo", e);
        }
        return result;
    }

    /**
     * Null input gives Collections.emptyList(), which cannot be modified. Null elements are
     * skipped, so the output can be shorter than the input: three entries with one null give two
     * AppInfo objects.
     */
    public static List<AppInfo> toAppInfoList(List<AppData> appDataList) {
        if (appDataList == null) {
            LogUtil.w("FolderImpl", "covertToAppInfo: app data list is null");
            return Collections.emptyList();
        }

        List<AppInfo> appInfoList = new ArrayList<>();
        for (AppData appData : appDataList) {
            if (appData != null) {
                AppInfo info = RemoteBeanMapper.mapping(appData);
                appInfoList.add(info);
            }
        }
        return appInfoList;
    }

    /**
     * Used only for logging. Throwable is caught so a failure while building the log line cannot
     * stop parsing or the callback.
     */
    public static void printAppList(List<AppInfo> appInfoList) {
        try {
            List<String> packageNames = new ArrayList<>();
            if (appInfoList == null || appInfoList.isEmpty()) {
                LogUtil.i("FolderImpl", "printAppList: appList is null");
                return;
            }
            for (AppInfo info : appInfoList) {
                if (info != null) {
                    // Entries whose package name is null are still added, so the log can show null
                    // among the names.
                    packageNames.add(info.getPackageName());
                }
            }
            LogUtil.i("FolderImpl", "parseAppInfo: appList = " + packageNames);
        } catch (Throwable e) {
            LogUtil.e("FolderImpl", "callBackLauncher: throw throwable: ", e);
        }
    }

    /**
     * 获取文件夹接口
     *
     * @return 返回文件夹请求三方Pending
     */
    @Override
    public PendingResult<FolderInfoResult> getFolderInfo(String folderId) {
        // The folder ID goes into the body under the same key that parseAppInfoResult reads from
        // responses.
        ReqData reqData = new ReqData("cmd.folder.getFolderInfo");
        Bundle bundle = new Bundle();
        bundle.putString("key.folderId", folderId);
        reqData.addBody(bundle);
        return new FolderInfoTask(reqData);
    }

    /**
     * 获取文件夹ID列表接口
     *
     * @return 返回文件夹id列表请求三方Pending
     */
    @Override
    public PendingResult<FolderIdResult> getAllFolderID() {
        // This command carries no body.
        ReqData folderIdListData = new ReqData("cmd.folder.getAllFolderID");
        return new FolderIdListTask(folderIdListData);
    }

    public static class FolderInfoTask extends BaseRequest<FolderInfoResult> {

        public FolderInfoTask(ReqData request) {
            super(request);
        }

        /**
         * The response is ignored. The callback always receives the same folder with code 0,
         * whatever the remote side returned.
         */
        @Override
        public void onResponse(RespData respData) {
            FolderInfo folderInfo = new FolderInfo();

            // fixed folder data
            folderInfo.setId("100");
            folderInfo.setTitle("热门推荐");
            folderInfo.setIconUrl("url");
            folderInfo.setAppCount(11);

            FolderInfoResult result = new FolderInfoResult();
            result.setFolderInfo(folderInfo);
            result.setCode(0);
            CommonResultCallback<FolderInfoResult> callback =
                    (CommonResultCallback<FolderInfoResult>) this.callback;
            callback.onResult(result);
        }
    }

    public static class FolderIdListTask extends BaseRequest<FolderIdResult> {

        public FolderIdListTask(ReqData request) {
            super(request);
        }

        /**
         * Like FolderInfoTask, this ignores the response and always reports a one-element ID list
         * with code 0. The ID matches the one FolderInfoTask reports.
         */
        @Override
        public void onResponse(RespData respData) {
            FolderIdResult result = new FolderIdResult();

            List<String> idList = new ArrayList<>();
            // fixed folder id
            idList.add("100");

            result.setIdList(idList);
            result.setCode(0);
            CommonResultCallback<FolderIdResult> callback =
                    (CommonResultCallback<FolderIdResult>) this.callback;
            callback.onResult(result);
        }
    }

    /**
     * 启动文件夹应用详情卡片
     *
     * @param recommendData     推荐卡片展示数据
     * @param showCardPosition  卡片展示位置
     * @param moreRecommendData 推荐卡片支持的更多推荐数据
     * @param showCardArea      卡片展示区域
     */
    @Override
    public void showAppDetailCard(ArrayList<String> recommendData, int showCardPosition,
            ArrayList<String> moreRecommendData, int showCardArea) {
        LogUtil.d("FolderImpl",
                "showAppDetailCard() called with: appList = ["
                        + recommendData
                        + "], position = ["
                        + showCardPosition
                        + "], moreAppList = ["
                        + moreRecommendData
                        + "]");
        // A null or empty recommendation list stops the call before any Intent is built.
        // moreRecommendData is not checked and can be put into the extras as null.
        if (recommendData == null || recommendData.size() == 0) {
            LogUtil.e("FolderImpl", "recommend data is empty");
            return;
        }
        try {
            Intent intent = new Intent();
            // An explicit component targets one activity by package and class name instead of
            // relying on intent resolution.
            intent.setComponent(
                    new ComponentName("com.hihonor.popularapps",
                            "com.hihonor.popularapps.ui.AppDetailCard"));
            intent.putStringArrayListExtra("recommendData", recommendData);
            intent.putStringArrayListExtra(
                    "moreRecommendData", moreRecommendData);
            intent.putExtra("key.showCardPosition", showCardPosition);
            intent.putExtra("key.showCardArea", showCardArea);
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK, and the shared CFEnv context is used here.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // With no shared context, the call does nothing and the caller gets no signal.
            if (CFEnv.getInstance().getContext() != null) {
                CFEnv.getInstance().getContext().startActivity(intent);
            }
        } catch (Throwable e) {
            LogUtil.e("FolderImpl", "startActivity fail:" + e);
        }
    }

    /**
     * 获取推荐文件夹应用列表接口
     *
     * @param request 文件夹应用请求参数封装类 {@link FolderAppInfoRequest}
     * @return 返回文件夹应用请求三方Pending
     */
    @Override
    public PendingResult<FolderAppInfoResult> getFolderAdvAppList(FolderAppInfoRequest request) {
        ReqData reqData = new ReqData("cmd.folder.getFolderAdvAppList");
        // The body comes entirely from the request object. It can include the limit number that
        // RecommendAppListTask later reads back for statistics.
        reqData.addBody(request.buildBundle());
        return new RecommendAppListTask(reqData);
    }

    /**
     * 获取推荐文件夹应用列表接口
     *
     * @param folderId 文件夹ID
     * @return 返回文件夹应用请求三方Pending
     */
    @Override
    public PendingResult<FolderAppInfoResult> getFolderAdvAppList(String folderId) {
        // This overload sends only the folder ID, so the limit-number lookup in the task falls
        // back to -1.
        ReqData reqData = new ReqData("cmd.folder.getFolderAdvAppList");
        Bundle bundle = new Bundle();
        bundle.putString("key.folderId", folderId);
        reqData.addBody(bundle);
        return new RecommendAppListTask(reqData);
    }

    public static class RecommendAppListTask extends BaseRequest<FolderAppInfoResult> {

        public RecommendAppListTask(ReqData request) {
            super(request);
        }

        /**
         * The statistics call sits in its own try block, so a failure in reporting, or a request
         * with a missing body, cannot stop the callback from running. The limit defaults to -1
         * when the request body has no such key.
         */
        @Override
        public void onResponse(RespData respData) {
            FolderAppInfoResult result = convertResult(respData);
            try {
                int number = getRequest().getBody().getInt("key.limitNumber", -1);
                StatReporter.report(
                        result, "recommend", respData.getRunTime(), number);
            } catch (Throwable e) {
                LogUtil.e("FolderImpl", "callBackLauncher: throw throwable: ", e);
            }
            CommonResultCallback<FolderAppInfoResult> callback =
                    (CommonResultCallback<FolderAppInfoResult>) this.callback;
            callback.onResult(result);
        }
    }

    /**
     * 获取热门文件夹应用列表接口
     *
     * @param request 文件夹应用请求参数封装类 {@link FolderAppInfoRequest}
     * @return 返回文件夹应用请求三方Pending
     */
    @Override
    public PendingResult<FolderAppInfoResult> getFolderAppList(FolderAppInfoRequest request) {
        ReqData reqData = new ReqData("cmd.folder.getFolderAppList");
        reqData.addBody(request.buildBundle());
        return new PopularAppListTask(reqData);
    }

    /**
     * 获取热门文件夹应用列表接口
     *
     * @param folderId 文件夹ID
     * @return 返回文件夹应用请求三方Pending
     */
    @Override
    public PendingResult<FolderAppInfoResult> getFolderAppList(String folderId) {
        ReqData reqData = new ReqData("cmd.folder.getFolderAppList");
        Bundle bundle = new Bundle();
        bundle.putString("key.folderId", folderId);
        reqData.addBody(bundle);
        return new PopularAppListTask(reqData);
    }

    public static class PopularAppListTask extends BaseRequest<FolderAppInfoResult> {

        public PopularAppListTask(ReqData reqData) {
            super(reqData);
        }

        /**
         * Works the same way as RecommendAppListTask. Only the command it was created with and the
         * label given to StatReporter differ.
         */
        @Override
        public void onResponse(RespData respData) {
            FolderAppInfoResult result = convertResult(respData);
            try {
                int number = getRequest().getBody().getInt("key.limitNumber", -1);
                StatReporter.report(
                        result, "popular", respData.getRunTime(), number);
            } catch (Throwable e) {
                LogUtil.e("FolderImpl", "callBackLauncher: throw throwable: ", e);
            }
            CommonResultCallback<FolderAppInfoResult> callback =
                    (CommonResultCallback<FolderAppInfoResult>) this.callback;
            callback.onResult(result);
        }
    }

    /**
     * 根据应用的APPId列表查询图标的bitMap
     * 列表数量超过20时返回错误码1003
     *
     * @param appIdList appId列表
     * @return 返回请求三方Pending
     */
    @Override
    public PendingResult<FolderIconResult> getFolderIcons(List<String> appIdList) {
        // Null or empty IDs are dropped before the task sees them. The 20-entry limit therefore
        // counts only non-empty IDs, and a null list reaches the task as an empty one.
        List<AppInfo> appInfos = new ArrayList<>();
        if (appIdList != null) {
            for (String appId : appIdList) {
                if (TextUtils.isEmpty(appId)) continue;
                AppInfo appInfo = new AppInfo();
                appInfo.setAppId(appId);
                appInfos.add(appInfo);
            }
        }
        return new FolderIconsTask(CFEnv.getInstance().getContext(), appInfos);
    }

    /**
     * 根据单个appId查询图标的bitMap
     *
     * @param appId 应用appId
     * @return 返回请求三方Pending
     */
    @Override
    public PendingResult<FolderIconResult> getFolderIcon(String appId) {
        // The appId is not checked here. FolderIconTask.sendRequest rejects an empty one with code
        // 1000.
        AppInfo appInfo = new AppInfo();
        appInfo.setAppId(appId);
        return new FolderIconTask(CFEnv.getInstance().getContext(), appInfo);
    }

    /**
     * 根据包名和icon地址查询图标的bitMap
     * 列表数量超过20时返回错误码1003
     *
     * @param appInfoList appInfo列表
     * @return 返回请求三方Pending
     */
    @Override
    public PendingResult<FolderIconResult> getFolderAppIcons(List<AppInfo> appInfoList) {
        // The list is passed through unfiltered. A null list, or more than 20 entries, is caught
        // in loadIcons.
        return new FolderIconsTask(CFEnv.getInstance().getContext(), appInfoList);
    }

    /**
     * 根据包名和icon地址查询图标的bitMap
     *
     * @param appInfo appInfo
     * @return 返回请求三方Pending
     */
    @Override
    public PendingResult<FolderIconResult> getFolderAppIcon(AppInfo appInfo) {
        return new FolderIconTask(CFEnv.getInstance().getContext(), appInfo);
    }

    /**
     * 查询文件夹自升级信息
     */
    @Override
    public PendingResult<FolderSelfUpgradeResult> selfUpgrade() {
        // A bodyless request. The forced flag and status come back in the response bundle.
        ReqData reqData = new ReqData("cmd.folder.selfUpgrade");
        return new SelfUpgradeTask(reqData);
    }

    public static class SelfUpgradeTask extends BaseRequest<FolderSelfUpgradeResult> {
        public SelfUpgradeTask(ReqData reqData) {
            super(reqData);
        }

        /**
         * Missing bundle keys give false for the forced flag and null for the status. An exception
         * while reading is logged, and the callback still receives the code and message.
         */
        @Override
        public void onResponse(RespData respData) {
            final FolderSelfUpgradeResult result = new FolderSelfUpgradeResult();
            result.setCode(respData.code);
            result.setMsg(respData.msg);
            try {
                Bundle bundle = respData.getBody();
                if (bundle != null) {
                    // The class loader is set on the bundle before any value is read from it.
                    bundle.setClassLoader(getClass().getClassLoader());

                    boolean force = bundle.getBoolean("key.upgradeForced");
                    result.setForced(force);

                    String status = bundle.getString("key.upgradeStatus");
                    result.setStatus(status);
                }
            } catch (Exception e) {
                LogUtil.e("FolderImpl", "FolderSelfUpgradeResult ", e);
            }
            CommonResultCallback<FolderSelfUpgradeResult> callback =
                    (CommonResultCallback<FolderSelfUpgradeResult>) this.callback;
            callback.onResult(result);
        }
    }

    /**
     * Fetches several icons with one provider query. Each app becomes one selection entry, and
     * each returned row can carry one icon keyed by its appId column.
     */
    public static class FolderIconsTask extends BaseRequest<FolderIconResult> {
        public final Context context;
        public final List<AppInfo> appInfos;

        public FolderIconsTask(Context context, List<AppInfo> appInfos) {
            // The base class needs a ReqData, but this class's own methods never read the command
            // it carries.
            super(new ReqData("cmd.folder.getFolderInfo"));
            this.context = context;
            this.appInfos = appInfos;
        }

        /**
         * Intentionally empty, because sendRequest below handles the whole exchange and calls the
         * callback itself.
         */
        @Override
        public void onResponse(RespData respData) {
            // N/A
        }

        @Override
        public void sendRequest() {
            // Without a CommonResultCallback there is nothing to report to, so the task returns
            // without querying.
            if (!(this.callback instanceof CommonResultCallback)) {
                LogUtil.i(
                        "FolderImpl",
                        "GetUriIconsImpl doResultCallback: callback is not CommonResultCallback");
                return;
            }
            // Anything thrown inside loadIcons is logged only. In that case the callback may never
            // be called.
            try {
                CommonResultCallback<FolderIconResult> callback =
                        (CommonResultCallback<FolderIconResult>) this.callback;
                loadIcons(callback);
            } catch (Throwable e) {
                LogUtil.e("FolderImpl", "GetUriIconsImpl doResultCallback error", e);
            }
        }

        /**
         * Checks run in a fixed order, each ending with one callback call. A null or empty list
         * gives 1000, more than 20 entries gives 1003, a null context gives 1000, and a null
         * resolver gives 1001. For example, 21 entries fail with 1003 before the context is
         * examined.
         */
        public final void loadIcons(CommonResultCallback<FolderIconResult> callback) {
            if (appInfos == null || appInfos.isEmpty()) {
                LogUtil.e("FolderImpl", "GetUriIconsImpl appInfo is null");
                FolderIconResult result = new FolderIconResult();
                result.setCode(1000);
                callback.onResult(result);
                return;
            }
            if (appInfos.size() > 20) {
                LogUtil.w(
                        "FolderImpl",
                        "getIcons: limit number, max size:20, current:"
                                + appInfos.size());
                FolderIconResult result = new FolderIconResult();
                result.setCode(1003);
                callback.onResult(result);
                return;
            }

            if (context == null) {
                LogUtil.e("FolderImpl", "GetUriIconsImpl context is null");
                FolderIconResult result = new FolderIconResult();
                result.setCode(1000);
                callback.onResult(result);
                return;
            }
            // first selection arg "1" marks a batch query; each entry is "package|iconUrl" or the appId
            boolean isSupportIconUrl = IconUrlSupportUtil.isSupported(context);
            // One slot more than the number of apps, because index 0 holds the batch marker. For
            // example, 3 apps give 4 selection arguments, and app i sits at index i+1.
            String[] selections = new String[appInfos.size() + 1];
            selections[0] = "1";
            for (int i = 1; i < selections.length; i++) {
                AppInfo appInfo = appInfos.get(i - 1);
                // A null entry still takes a slot as an empty string, so later apps keep their
                // positions.
                if (appInfo == null) {
                    selections[i] = "";
                } else {
                    // The package|iconUrl form is used only when the provider supports icon URLs
                    // and both fields are non-empty. Otherwise the appId is sent, which may itself
                    // be null.
                    if (isSupportIconUrl
                            && !TextUtils.isEmpty(appInfo.getPackageName())
                            && !TextUtils.isEmpty(appInfo.getIconUrl())) {
                        selections[i] = (appInfo.getPackageName() + "|" + appInfo.getIconUrl());
                    } else {
                        selections[i] = appInfo.getAppId();
                    }
                }
            }

            // The resolver comes from the shared CFEnv context, not from this task's context
            // field, which was only checked for null and used for the support check.
            ContentResolver resolver = CFEnv.getInstance().getContext().getContentResolver();
            if (resolver == null) {
                LogUtil.e("FolderImpl", "GetUriIconsImpl resolver is null");
                FolderIconResult result = new FolderIconResult();
                result.setCode(1001);
                callback.onResult(result);
                return;
            }
            LogUtil.i(
                    "FolderImpl",
                    "GetUriIconsImpl start query isSupportIconUrl=" + isSupportIconUrl);
            Uri uri = Uri.parse("content://com.hihonor.popularapps.imageservice.CONTENT_URI/item/0");
            // The selection string is null and the values go in selectionArgs, so the provider
            // reads them by position.
            Cursor cursor = resolver.query(uri, null, null, selections, null);
            long totalSize = 0;
            Map<String, Bitmap> bitmapMap = new HashMap<>();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    final int ipos = cursor.getColumnIndex("position");
                    final int ilen = cursor.getColumnIndex("blocklength");
                    final int itotal = cursor.getColumnIndex("length");
                    final int pos = cursor.getInt(ipos);
                    final int len = cursor.getInt(ilen);
                    final int total = cursor.getInt(itotal);
                    // The summed length fields are only logged. They do not decide success.
                    totalSize += total;
                    final int iData = cursor.getColumnIndex("data");
                    final byte[] data = cursor.getBlob(iData);
                    // Rows are keyed by the provider's appId column, not by the request order. A
                    // later row with the same appId replaces an earlier bitmap.
                    int idx = cursor.getColumnIndex("appId");
                    String appId = cursor.getString(idx);
                    // Rows whose blob is empty or does not decode are skipped, so the map can hold
                    // fewer icons than were requested.
                    if (null != data && data.length > 0) {
                        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                        if (null != bitmap) {
                            bitmapMap.put(appId, bitmap);
                        }
                    }
                    LogUtil.i(
                            "FolderImpl",
                            "pos:"
                                    + pos
                                    + ",blockLen:"
                                    + len
                                    + ",length:"
                                    + total
                                    + ",data.len:"
                                    + (data != null ? data.length : 0) + "," + appId);
                }
                cursor.close();
            }
            LogUtil.e("FolderImpl", "totalSize:" + totalSize);
            FolderIconResult result = new FolderIconResult();
            // Success means at least one bitmap was decoded. A null cursor or rows with no usable
            // data both give 1001, with an empty map attached.
            if (!bitmapMap.isEmpty()) {
                result.setCode(0);
            } else {
                result.setCode(1001);
            }
            result.setIconMap(bitmapMap);
            callback.onResult(result);
        }
    }

    /**
     * Fetches one icon. The provider may return the image split across several rows, which
     * getImageBytes joins back together.
     */
    public static class FolderIconTask extends BaseRequest<FolderIconResult> {
        public final Context context;
        public final AppInfo appInfo;

        public FolderIconTask(Context context, AppInfo appInfo) {
            super(new ReqData("cmd.folder.getFolderInfo"));
            this.context = context;
            this.appInfo = appInfo;
        }

        /**
         * Intentionally empty, because sendRequest runs the query and calls the callback itself.
         */
        @Override
        public void onResponse(RespData respData) {
            // N/A
        }

        @Override
        public void sendRequest() {
            if (!(this.callback instanceof CommonResultCallback)) {
                LogUtil.i(
                        "FolderImpl",
                        "GetUriIconImpl doResultCallback: callback is not CommonResultCallback");
                return;
            }
            // An appId is required even when the package|iconUrl form would be sent, because this
            // check runs before getImageBytes looks at the other fields.
            if (TextUtils.isEmpty(appInfo.getAppId())) {
                LogUtil.i("FolderImpl", "GetUriIconImpl doResultCallback: appId is Empty");
                FolderIconResult result = new FolderIconResult();
                result.setCode(1000);
                CommonResultCallback<FolderIconResult> callback =
                        (CommonResultCallback<FolderIconResult>) this.callback;
                callback.onResult(result);
                return;
            }
            // A Throwable thrown here, including one from decoding, is only logged, and the
            // callback is then not called.
            try {
                CommonResultCallback<FolderIconResult> callback =
                        (CommonResultCallback<FolderIconResult>) this.callback;
                byte[] imageBytes = getImageBytes();
                // getImageBytes never returns null, so an empty array marks a load that found no
                // data and gives -1. An empty array decodes to no bitmap, and the icon is then null.
                int code = (imageBytes == null || imageBytes.length == 0) ? -1 : 0;
                Bitmap bitmap = null;
                if (imageBytes != null) {
                    bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                }
                FolderIconResult result = new FolderIconResult();
                result.setCode(code);
                result.setIcon(bitmap);
                callback.onResult(result);

            } catch (Throwable e) {
                LogUtil.e("FolderImpl", "GetUriIconImpl doResultCallback error", e);
            }
        }

        /**
         * Returns an empty array, never null, for every failure: no appInfo, no context, no
         * resolver, or no data after the retries. A non-empty array holds the bytes written by the
         * latest query attempt that produced any.
         */
        public final byte[] getImageBytes() {
            byte[] imageBytes = new byte[0];
            if (appInfo == null) {
                LogUtil.e("FolderImpl", "GetUriIconImpl appInfo is null");
                return imageBytes;
            }

            if (context == null) {
                LogUtil.e("FolderImpl", "GetUriIconImpl context is null");
                return imageBytes;
            }
            // first selection arg "0" marks a single query; the entry is "package|iconUrl" or the appId
            boolean isSupportIconUrl = IconUrlSupportUtil.isSupported(context);
            String[] selections;
            if (isSupportIconUrl
                    && !TextUtils.isEmpty(appInfo.getPackageName())
                    && !TextUtils.isEmpty(appInfo.getIconUrl())) {
                selections = new String[] {"0", appInfo.getPackageName() + "|" + appInfo.getIconUrl()};
            } else {
                selections = new String[] {"0", appInfo.getAppId()};
            }

            // Unlike FolderIconsTask, the resolver comes from the task's own context.
            ContentResolver resolver = context.getContentResolver();
            if (resolver == null) {
                LogUtil.e("FolderImpl", "GetUriIconImpl resolver is null");
                return imageBytes;
            }

            // The loop runs while ready is true or fewer than 3 failed attempts have been counted.
            // Each pass clears ready, so the loop ends once repeat reaches 3: after three failed
            // attempts, or at once when success sets repeat to 3.
            boolean ready = true;
            int repeat = 0;
            Cursor cursor = null;
            while ((ready || repeat < 3)) {
                // A fresh stream is made on each attempt, so bytes from a failed attempt are not
                // mixed into a retry.
                ByteArrayOutputStream baos = null;
                try {
                    Uri uri = Uri.parse("content://com.hihonor.popularapps.imageservice.CONTENT_URI/item/0");
                    LogUtil.i(
                            "FolderImpl",
                            "GetUriIconImpl start query packageName="
                                    + appInfo.getPackageName()
                                    + ",isSupportIconUrl="
                                    + isSupportIconUrl);
                    cursor = resolver.query(uri, null, null, selections, null);
                    // A null or empty cursor counts as one failed attempt. The continue still runs
                    // the finally block, which closes a cursor that exists but has no rows.
                    if (cursor == null || !cursor.moveToFirst()) {
                        LogUtil.e("FolderImpl", "cursor is NULL,ERROR!!!!!!");
                        repeat++;
                        ready = false;
                        continue;
                    }
                    // the image arrives in blocks; stop once position + block reaches total length
                    do {
                        final int ipos = cursor.getColumnIndex("position");
                        final int ilen = cursor.getColumnIndex("blocklength");
                        final int itotal = cursor.getColumnIndex("length");
                        final int pos = cursor.getInt(ipos);
                        final int len = cursor.getInt(ilen);
                        final int total = cursor.getInt(itotal);
                        final int iData = cursor.getColumnIndex("data");
                        final byte[] data = cursor.getBlob(iData);
                        LogUtil.i(
                                "FolderImpl",
                                "pos:"
                                        + pos
                                        + ",blockLen:"
                                        + len
                                        + ",length:"
                                        + total
                                        + ",data.len:"
                                        + (data != null ? data.length : 0));
                        // A row without a blob ends this attempt and counts as a failure, but
                        // bytes already collected are kept by the assignment below.
                        if (null == data) {
                            repeat++;
                            ready = false;
                            break;
                        }
                        if (baos == null) {
                            baos = new ByteArrayOutputStream();
                        }
                        // Only the declared block length is copied, even if the blob is longer.
                        // For example, a 5000-byte blob with a block length of 4096 adds 4096
                        // bytes.
                        int dataLength = Math.min(data.length, len);
                        baos.write(data, 0, dataLength);
                        // Completion is measured from the row's position field, not from the byte
                        // count gathered so far. With a total of 10000 and blocks of 4096,
                        // positions 0, 4096 and 8192 give ends of 4096, 8192 and 10000, and the
                        // last one stops the loop.
                        int end = pos + dataLength;
                        if (end >= total) {
                            // Setting repeat to 3 together with clearing ready ends the outer loop
                            // after a complete image.
                            repeat = 3;
                            ready = false;
                            break;
                        }
                        String.valueOf(end);
                    } while (ready && cursor.moveToNext());
                    // Still ready here means the rows ran out before the total length was reached.
                    // This counts as a failed attempt, so the whole query is repeated.
                    if (ready) {
                        repeat++;
                        ready = false;
                    }
                    // Partial bytes are stored as well. If later attempts write nothing, this
                    // partial image is what gets returned.
                    if (baos != null) {
                        imageBytes = baos.toByteArray();
                    }
                } catch (IndexOutOfBoundsException e) {
                    LogUtil.e("FolderImpl", "while getImageBytes, out bounds error has occured");
                    repeat++;
                    ready = false;
                } catch (Exception e) {
                    LogUtil.e("FolderImpl", "while getImageBytes, error has occured" + e);
                    repeat = 3;
                    ready = false;
                } finally {
                    // The cursor and stream are closed after every attempt, whether it succeeded,
                    // failed or threw.
                    if (null != cursor) {
                        cursor.close();
                    }
                    if (baos != null) {
                        try {
                            baos.close();
                        } catch (IOException e) {
                            LogUtil.e(
                                    "FolderImpl",
                                    "while getImageBytes, close baos " + e);
                        }
                    }
                }
            }
            return imageBytes;
        }
    }
}
