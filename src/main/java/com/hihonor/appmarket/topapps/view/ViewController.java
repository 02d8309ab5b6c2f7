/*
 * Drives a recommendation panel inside an open folder: it fetches an app list from a remote
 * source, filters it, binds it to the panel's existing child views and shows or hides the panel.
 * All state lives in static fields (container, appInfoList, openFolderParameter, isEnable) that
 * every method reads, and enable changes arrive through an observer registered in the static
 * initializer. Data flows refreshFolderView, then TopAppsRemote.getAppList, refreshView,
 * dataCleansing, bindAppList and bindItemView. View mutations are posted to the main handler,
 * while fetching and list logic run on the calling thread. Clicks go through ItemClickListener,
 * which launches installed apps, opens a recovery dialog for recoverable apps, or opens a market
 * detail page.
 */
package com.hihonor.appmarket.topapps.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.hihonor.appmarket.topapps.R;
import com.hihonor.appmarket.topapps.api.bean.OpenFolderParameter;
import com.hihonor.appmarket.topapps.bean.AppInfo;
import com.hihonor.appmarket.topapps.bean.ClickInfo;
import com.hihonor.appmarket.topapps.constant.AppConstants;
import com.hihonor.appmarket.topapps.constant.AppIconUtils;
import com.hihonor.appmarket.topapps.impl.ContextCache;
import com.hihonor.appmarket.topapps.impl.FolderStateRecorder;
import com.hihonor.appmarket.topapps.magic.PackageManagerCompat;
import com.hihonor.appmarket.topapps.magic.PreInstallAppInfo;
import com.hihonor.appmarket.topapps.remote.TopAppsRemote;
import com.hihonor.appmarket.topapps.remote.bean.GetAppListRequest;
import com.hihonor.appmarket.topapps.remote.bean.GetAppListResponse;
import com.hihonor.appmarket.topapps.reporter.ExposureFailEvent;
import com.hihonor.appmarket.topapps.reporter.TraceEvent;
import com.hihonor.appmarket.topapps.state.MoreShowStateHolder;
import com.hihonor.appmarket.topapps.util.AppInstallHelper;
import com.hihonor.appmarket.topapps.util.ResultCallback;
import com.hihonor.appmarket.topapps.util.ThreadPoolUtil;
import com.hihonor.appmarket.topapps.util.TopAppsLog;
import com.hihonor.appmarket.topapps.widget.ad.AdLinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

/**
 * 主业务实现类
 */
public class ViewController {

    private static final String TAG = "ViewController";
    /**
     * Latest enable flag, written both by the observer and by each remote response; initView does
     * nothing beyond hiding the no-data view while it is false.
     */
    public static final AtomicBoolean isEnable = new AtomicBoolean(false);
    /**
     * Root panel view. Methods copy it into a local before checking it, so the checked reference
     * stays the same inside that method; while it is null, show, hide and no-data updates only
     * log.
     */
    @SuppressLint("StaticFieldLeak")
    @Nullable
    public static View container;
    /**
     * Last cleansed list stored by refreshView or onRecoverySucceed; initView rebinds it, and
     * getTraceId reads its first entry.
     */
    public static List<AppInfo> appInfoList;
    /**
     * Last parameter given to refreshFolderView; onEnableChanged needs it non-null before it will
     * refresh.
     */
    @SuppressLint("StaticFieldLeak")
    public static OpenFolderParameter openFolderParameter;

    /**
     * Method reference to onEnableChanged, added to MoreShowStateHolder.observable once, when this
     * class is initialized.
     */
    public static final ResultCallback<Boolean> enableObserver = ViewController::onEnableChanged;

    static {
        MoreShowStateHolder.observable.addObserver(enableObserver);
    }

    /**
     * The argument is unboxed by isEnable.set, so it must not be null. True acts only when the
     * folder is open, a parameter was stored, the container exists and is not visible; false
     * always hides the panel.
     */
    public static void onEnableChanged(Boolean aBoolean) {
        TopAppsLog.info(TAG, "onChanged() called with: aBoolean = [" + aBoolean + "]");
        isEnable.set(aBoolean);
        if (aBoolean) {
            if (!FolderStateRecorder.folderOpen) {
                TopAppsLog.info(TAG,
                    "onChanged() called with: FolderStateRecorder is closed");
            } else if (openFolderParameter == null) {
                TopAppsLog.info(TAG,
                    "onChanged() called with: openFolderParameter is null");
            } else {
                View parent = container;
                if (parent == null) {
                    TopAppsLog.info(TAG,
                        "onChanged() called with: ViewContainer is null");
                } else {
                    if (parent.getVisibility() != View.VISIBLE) {
                        // reported is set by bindAppList after at least one item was bound, so the
                        // slots already hold data and only visibility with the cached trace id is
                        // needed; otherwise a full fetch runs.
                        if (FolderStateRecorder.reported) {
                            TopAppsLog.info(TAG, "onChanged() called with: showRecommendView");
                            showRecommendView(getTraceId());
                        } else {
                            TopAppsLog.info(TAG, "onChanged() called with: refreshView");
                            refreshFolderView(parent, openFolderParameter);
                        }
                    } else {
                        TopAppsLog.info(TAG,
                            "onChanged() called with: ViewContainer is VISIBLE");
                    }
                }
            }
        } else {
            hideRecommendView();
        }
    }

    /**
     * 封面展示
     *
     * @param parameter 封面创建参数
     */
    public static void refreshFolderView(View parent, OpenFolderParameter parameter) {
        // Stored before anything can fail, so a later enable callback can retry with this
        // parameter even when this call ends in the no-data state.
        ViewController.openFolderParameter = parameter;

        // Runs first: it hides the no-data view and, when enabled and online, shows and rebinds
        // the list cached from an earlier fetch before the new fetch returns.
        initView();
        // The parameter's context is preferred; the cached context is the fallback, and no data is
        // shown when both are null.
        Context context = parameter.getContext();
        if (context == null) {
            TopAppsLog.info(TAG, "refreshView: parameter is context");
            context = ContextCache.context;
        }
        if (context == null) {
            TopAppsLog.info(TAG, "refreshView: cache context is null");
            refreshNoData("context is null");
            return;
        }
        // 拉取应用列表
        GetAppListRequest request = new GetAppListRequest();
        request.setAppList(parameter.getCurrentAppList());
        request.setFolderId(parameter.getFolderId());
        // The response is returned directly to this thread and used right below; a null response
        // ends in the no-data state.
        GetAppListResponse response = TopAppsRemote.getAppList(context, request);
        if (response == null) {
            refreshNoData("response is null");
            return;
        }
        // The response's flag overwrites isEnable, so the server can switch the panel off; the
        // trace id shown comes from the response, not from the cached list.
        isEnable.set(response.isEnable());
        if (isEnable.get()) {
            showRecommendView(response.getTraceId());
            refreshView(parent, context, response.getList());
        } else {
            TopAppsLog.info(TAG, "refreshView: not enable, " + response.getState());
            hideRecommendView();
        }
    }

    public static void refreshView(View parent, Context context, List<AppInfo> data) {
        // A null or empty list shows the no-data state and leaves appInfoList unchanged.
        if (data == null || data.isEmpty()) {
            refreshNoData("app list is empty");
        } else {
            List<AppInfo> cleanse = dataCleansing(context, data);
            // The cleansed list, not the raw one, is cached, so initView, getTraceId and
            // onRecoverySucceed all see filtered items.
            ViewController.appInfoList = cleanse;
            TopAppsLog.info(TAG,
                "refreshView: source = " + data.size() + ", cleanse = " + cleanse);

            // If the folder closed before data arrived, the raw list is reported as an exposure
            // failure on the executor; binding still goes ahead.
            if (!FolderStateRecorder.folderOpen) {
                // 封面上报失败
                ThreadPoolUtil.executor.execute(() -> reportFolderClosed(data));
            }

            // With a null parent the list is cached but no slot is bound.
            if (parent != null) {
                bindAppList(parent, cleanse);
            }
        }
    }

    /**
     * 数据清洗，返回包含必要数据的应用
     */
    public static List<AppInfo> dataCleansing(Context context, List<AppInfo> data) {

        // An empty input is returned as the same instance, not a copy.
        if (data.isEmpty()) {
            TopAppsLog.info(TAG, "dataCleansing: data is empty");
            return data;
        }

        // First pass collects items that lack necessary data so they can be patched from
        // preinstalled-app info; recover-app status only changes what is logged.
        List<AppInfo> source = new ArrayList<>();
        for (AppInfo item : data) {
            if (item.isWithoutNecessaryData()) {
                if (!item.isRecoverApp()) {
                    TopAppsLog.info(TAG,
                        "dataCleansing: is not recover app, " + item.getPackageName());
                }
                source.add(item);
            } else {
                if (item.isRecoverApp()) {
                    TopAppsLog.info(TAG, "dataCleansing: is recover app, but necessary data");
                }
            }
        }

        if (!source.isEmpty()) {
            // One batched lookup by package name; the returned map is keyed by package name and
            // may be null.
            Map<String, PreInstallAppInfo> preInstallAppInfo =
                PackageManagerCompat.getPreInstallAppInfo(context,
                    source.stream()
                        .map(AppInfo::getPackageName)
                        .collect(Collectors.toList()));
            if (preInstallAppInfo != null) {
                // replaceAppInfo mutates the items in place, and they are the same objects held in
                // data, so the final filter sees the patched values.
                source.forEach(item -> replaceAppInfo(preInstallAppInfo, item));
            } else {
                TopAppsLog.info(TAG, "dataCleansing: get pre install app failed");
            }
        }

        // Second pass walks the whole original list in order and returns a new list of items that
        // now pass isHaveNecessaryData. Example: for [A complete, B patched, C with no preinstall
        // entry], C is dropped, and B is kept only if patching supplied what the check needs.
        return data.stream().filter(item -> {
            boolean haveNecessaryData = item.isHaveNecessaryData();
            if (!haveNecessaryData) {
                TopAppsLog.warn(TAG, "dataCleansing: not have necessary data, " + item);
            }
            return haveNecessaryData;
        }).collect(Collectors.toList());
    }

    /**
     * A separate instance is created for the name view and for the icon container of every bound
     * slot.
     */
    public static class ItemClickListener implements View.OnClickListener {

        @NonNull
        public final AppInfo appInfo;
        /**
         * Zero-based slot index; it is reported one-based, so slot 0 is sent as position 1.
         */
        public final int position;

        public ItemClickListener(@NonNull AppInfo appInfo, int position) {
            this.appInfo = appInfo;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            TopAppsLog.info(TAG, "onClick: is recovery app = " + appInfo.isRecoverApp());
            // An onClick callback carries no touch coordinates, so the view's top-left screen
            // position is sent as both the down and the up point.
            int[] loc = new int[2];
            v.getLocationOnScreen(loc);
            int downX = loc[0];
            int downY = loc[1];
            ClickInfo clickInfo = new ClickInfo();
            clickInfo.setPosition(position + 1);
            clickInfo.setAppInfo(appInfo);
            clickInfo.setClickType(1);
            clickInfo.setClickTime(System.currentTimeMillis());
            clickInfo.setDownX(downX);
            clickInfo.setDownY(downY);
            clickInfo.setUpX(downX);
            clickInfo.setUpY(downY);
            boolean appInstalled = AppInstallHelper.isAppInstalled(
                v.getContext(), appInfo.getPackageName(), 1);
            // Installed apps are launched before the click is reported; otherwise the click is
            // reported first, then recoverable apps get the recovery dialog and the rest open the
            // market detail page.
            if (appInstalled) {
                boolean result = openApp(v.getContext(), appInfo.getPackageName());
                TopAppsRemote.reportClick(v.getContext(), clickInfo);
                TopAppsLog.info(TAG, "onClick: start app result = " + result);
            } else {
                TopAppsRemote.reportClick(v.getContext(), clickInfo);
                if (appInfo.isRecoverApp()) {
                    refreshFromFileUri(v.getContext(), appInfo);
                } else {
                    boolean res = openAppDetail(v.getContext(), appInfo);
                    TopAppsLog.info(TAG, "onClick: open app detail result = " + res);
                }
            }
        }
    }

    /**
     * Order matters: the no-data hide is posted first and runs even when the method then returns
     * early for the disabled state or no network.
     */
    public static void initView() {
        final View viewContainer = container;
        if (viewContainer == null) {
            TopAppsLog.warn(TAG, "init: parent is null");
            return;
        }
        ThreadPoolUtil.mainHandler.post(() -> {
            View noDataView = viewContainer.findViewById(R.id.no_data);
            if (noDataView != null) {
                noDataView.setVisibility(View.GONE);
            }

        });
        if (!isEnable.get()) {
            TopAppsLog.info(TAG, "initView: isEnable is disabled");
            return;
        }
        // If this context is null, the getSystemService call throws, and the outer catch treats
        // the network as available.
        Context context = ContextCache.context;
        // 无网络状态权限或检查出错时视为网络可用
        boolean network;
        try {
            // Only positive evidence of no connection blocks: a denied permission or any throwable
            // counts as online, and offline means granted permission with no connected active
            // network.
            boolean permissionDenied;
            try {
                permissionDenied = ContextCompat.checkSelfPermission(context,
                    "android.permission.ACCESS_NETWORK_STATE") != PackageManager.PERMISSION_GRANTED;
            } catch (Throwable t) {
                TopAppsLog.error("NetWorkUtil", "isPermissionDenied, Throwable: " + t.getMessage(), null);
                permissionDenied = false;
            }
            if (permissionDenied) {
                network = true;
            } else {
                NetworkInfo activeNetworkInfo =
                    ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                        .getActiveNetworkInfo();
                network = activeNetworkInfo != null && activeNetworkInfo.isConnected();
            }
        } catch (Throwable t) {
            TopAppsLog.error("NetWorkUtil", "isNetworkAvailable, Throwable", t);
            network = true;
        }
        if (!network) {
            TopAppsLog.info(TAG, "initView: invalid network");
            return;
        }
        // An empty cache hides the panel. Otherwise refreshView runs on the already cleansed list,
        // which is filtered again and may report a folder-closed failure again.
        if (ViewController.appInfoList == null || ViewController.appInfoList.isEmpty()) {
            TopAppsLog.info(TAG, "initView: AppInfoList isEmpty");
            hideRecommendView();
        } else {
            TopAppsLog.info(TAG, "initView: AppInfoList is not empty");
            showRecommendView(getTraceId());
            refreshView(viewContainer, ContextCache.context, ViewController.appInfoList);
        }
    }

    /**
     * 显示该封面
     */
    public static void showRecommendView(String traceId) {
        // Each call sends a trace event, even when the panel is already visible; the visibility
        // change is posted to the main handler.
        final View parent = container;
        if (parent == null) {
            TopAppsLog.info(TAG, "showRecommendView: container is null");
            return;
        }
        TopAppsLog.info(TAG, "showRecommendView");
        new TraceEvent(traceId).reportAsync();
        ThreadPoolUtil.mainHandler.post(() -> parent.setVisibility(View.VISIBLE));
    }

    /**
     * 隐藏该封面
     */
    public static void hideRecommendView() {
        final View parent = container;
        if (parent == null) {
            TopAppsLog.info(TAG, "hideRecommendView: container is null");
            return;
        }
        // INVISIBLE rather than GONE, so the panel keeps its layout space.
        ThreadPoolUtil.mainHandler.post(() -> parent.setVisibility(View.INVISIBLE));
    }

    /**
     * The container is read inside the posted task, so it uses the view present when the task
     * runs, not the one present at call time.
     */
    public static void refreshNoData(String reason) {
        TopAppsLog.info(TAG, "refreshNoData() called with: reason = [" + reason + "]");
        ThreadPoolUtil.mainHandler.post(() -> {
            View parent = container;
            if (parent == null) {
                TopAppsLog.warn(TAG, "refreshNoData: parent is null");
                return;
            }

            // 隐藏列表
            View appList = parent.findViewById(R.id.app_list);
            if (appList != null) {
                appList.setVisibility(View.INVISIBLE);
            }

            // 显示空文字
            View noData = parent.findViewById(R.id.no_data);
            if (noData != null) {
                noData.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Fills the app_list children in order, skipping null entries, and leaves surplus slots with
     * null data so they turn invisible. Example: four children and [A, null, B] give A, B, empty,
     * empty. No-data is shown only when no slot got an item, for instance when there are zero
     * children.
     */
    public static void bindAppList(View container, List<AppInfo> appList) {
        TopAppsLog.info(TAG, "bindView: size = " + appList.size());
        View appListView = container.findViewById(R.id.app_list);
        if (!(appListView instanceof ViewGroup)) {
            TopAppsLog.warn(TAG, "refreshView: app list container is null");
            return;
        }
        ThreadPoolUtil.mainHandler.post(() -> appListView.setVisibility(View.VISIBLE));
        // Children are read on the calling thread; only the per-slot binding is posted to the main
        // handler.
        int childCount = ((ViewGroup) appListView).getChildCount();
        int size = appList.size();
        int index = 0;
        TopAppsLog.info(TAG, "refreshView: count = " + childCount);
        boolean isNoData = true;
        for (int i = 0; i < childCount; i++) {
            try {
                View view = ((ViewGroup) appListView).getChildAt(i);
                AppInfo data = null;
                // index carries across slots, so each list entry is bound at most once.
                while (index < size) {
                    data = appList.get(index++);
                    if (data == null) {
                        continue;
                    }
                    break;
                }
                if (data == null) {
                    TopAppsLog.info(TAG, "bindView: data null, " + i + ", index = " + index);
                } else {
                    isNoData = false;
                }
                final AppInfo itemAppInfo = data;
                final int i_final = i;
                ThreadPoolUtil.mainHandler.post(() -> bindItemView(view, itemAppInfo, i_final));
            } catch (Throwable t) {
                TopAppsLog.error(TAG, "refreshView: throw throwable: ", t);
            }
        }
        if (isNoData) {
            refreshNoData("not data");
        } else {
            FolderStateRecorder.reported = true;
        }
    }

    /**
     * Runs on the main handler. A null item hides the slot with INVISIBLE, so the following slots
     * keep their places.
     */
    public static void bindItemView(@Nullable View parent, @Nullable AppInfo appInfo, int i) {
        if (parent == null) {
            TopAppsLog.warn(TAG, "bindView: item view is null");
            return;
        }
        if (appInfo == null) {
            parent.setVisibility(View.INVISIBLE);
            return;
        }
        TopAppsLog.debug(TAG, "bindView: appInfo = " + appInfo);
        // Exposure tracking is reset for the new item: rule values come from AppConstants,
        // accumulated time goes to 0 and the start time to -1. appInfo must be assigned before
        // exposureId is read back through layout.appInfo.
        if (parent instanceof AdLinearLayout) {
            AdLinearLayout layout = (AdLinearLayout) parent;
            long exposureDuration = AppConstants.exposureDuration;
            int areaPercent = AppConstants.exposureAreaPercent;
            TopAppsLog.debug("AdLinearLayout",
                "updateExposureRule() called with: exposureDuration = [" + exposureDuration
                    + "], areaPercent = [" + areaPercent + "]");
            layout.viewMonitor.exposureDuration = exposureDuration;
            layout.viewMonitor.areaPercent = areaPercent;

            layout.clearExposure();
            layout.position = i;
            layout.appInfo = appInfo;

            // 重置曝光计时
            TopAppsLog.info("ViewMonitor", "reset: ");
            layout.viewMonitor.exposedDuration = 0L;
            layout.viewMonitor.startTime = -1L;

            TopAppsLog.info("AdLinearLayout", "call init exposure id");
            layout.exposureId = null;
            AppInfo boundAppInfo = layout.appInfo;
            if (boundAppInfo != null) {
                layout.exposureId = boundAppInfo.getExposureId();
                TopAppsLog.info("AdLinearLayout", "init exposure id\uff1a " + layout.exposureId);
            }
            // A timeout task for this item runs after 10000 ms, which is 10 seconds, and then the
            // exposure check starts.
            layout.handler.postDelayed(new AdLinearLayout.ExposureTimeoutTask(appInfo), 10000L);
            layout.checkExposure();
        }

        parent.setVisibility(View.VISIBLE);
        TextView appName = parent.findViewById(R.id.app_name);
        if (appName != null) {
            // Click listeners sit on the name and the icon container, not on the whole slot.
            appName.setOnClickListener(new ItemClickListener(appInfo, i));
            appName.setText(appInfo.getName());
        } else {
            TopAppsLog.warn(TAG, "bindView: app name text view is null");
        }
        ImageView downloadIcon = parent.findViewById(R.id.download_icon);
        if (downloadIcon != null) {
            // 针对预装
            if (appInfo.isRecoverApp()) {
                downloadIcon.setVisibility(View.GONE);
            } else {
                downloadIcon.setVisibility(View.VISIBLE);
            }
        } else {
            TopAppsLog.warn(TAG, "bindView: download icon is null");
        }

        ImageView appIcon = parent.findViewById(R.id.app_icon);
        if (appIcon != null) {
            // The item may carry an icon drawable from replaceAppInfo when it had no icon URL.
            AppIconUtils.loadImage(appIcon, appInfo);
        }
        View iconContainer = parent.findViewById(R.id.icon_container);
        if (iconContainer != null) {
            iconContainer.setOnClickListener(new ItemClickListener(appInfo, i));
        }
    }

    /**
     * 恢复安装应用
     */
    private static void refreshFromFileUri(Context context, AppInfo appInfo) {
        // A dialog needs an Activity, so a non-Activity context is swapped for the cached activity
        // if one is still held; otherwise the given context is used, and any throwable is logged.
        Context ctx = context;
        if (!(ctx instanceof Activity)) {
            TopAppsLog.debug(TAG, "onClick: is not activity");
            Activity activity = ContextCache.activityRef.get();
            if (activity != null) {
                ctx = activity;
            }
        }
        try {
            RecoveryDialogController.showDialog(ctx, appInfo);
        } catch (Throwable t) {
            TopAppsLog.error(TAG, "onClick: throw throwable: ", t);
        }
    }

    /**
     * 打开已安装应用
     */
    private static boolean openApp(Context context, @NonNull String appName) {
        // True only when a launch intent existed and startActivity did not throw.
        boolean result = false;
        try {
            Intent intent = AppInstallHelper.getLaunchIntent(context, appName);
            if (intent != null) {
                context.startActivity(intent);
                result = true;
            }
        } catch (Throwable ignored) {
            // ActivityNotFoundException
        }
        return result;
    }

    private static boolean openAppDetail(Context context, @Nullable AppInfo appInfo) {
        boolean result = false;
        try {
            if (context != null && appInfo != null) {
                // Example: package com.example.x named "My App" gives
                // details?id=com.example.x&appName=My%20App&caller=<own package>&detailType=4.
                // Only the name is URL-encoded, and buildReportUrl then adds report data for this
                // item.
                String url = TopAppsRemote.buildReportUrl(context,
                    String.format("honormarket://details?id=%1$s&appName=%2$s&caller=%3$s"
                        + "&detailType=4", appInfo.getPackageName(), Uri.encode(appInfo.getName()),
                        context.getPackageName()),
                    appInfo);
                TopAppsLog.debug("AppMarketService", "openAppDetail: " + url);
                Uri data = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, data);
                // The intent is limited to the market package, and component and selector are
                // cleared so only that package's URI handling applies. NEW_TASK is needed because
                // the context may not be an Activity.
                intent.setPackage("com.hihonor.appmarket");
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                result = true;
            } else {
                TopAppsLog.warn("AppMarketService",
                    "openAppDetail: content is null or appInfo is null");
            }
        } catch (Throwable t) {
            TopAppsLog.error("AppMarketService", "openAppDetail: throw throwable: ", t);
        }
        return result;
    }

    /**
     * Only fills gaps: the name is set only when empty and the icon drawable only when there is no
     * icon URL. The APK path is always overwritten, and an invalid entry is only logged, not
     * skipped.
     */
    public static void replaceAppInfo(Map<String, PreInstallAppInfo> preInstallAppInfo,
        AppInfo item) {
        PreInstallAppInfo appInfo = preInstallAppInfo.get(item.getPackageName());
        if (appInfo != null) {
            if (!appInfo.isValid()) {
                TopAppsLog.info(TAG,
                    "replaceAppInfo: pre install is invalid, " + appInfo);
            }
            if (TextUtils.isEmpty(item.getName())) {
                item.setName(appInfo.appName);
            } else {
                TopAppsLog.info(TAG, "replaceAppInfo: app name not empty");
            }
            if (TextUtils.isEmpty(item.getIconUrl())) {
                // 预装应用图标固化
                item.setIconDrawable(appInfo.icon);
            }
            item.setApkPath(appInfo.sourcePath);
        } else {
            TopAppsLog.info(TAG, "accept: pre install app info is null, " + item.getPackageName());
        }
    }

    /**
     * Called on the executor thread by refreshView with the raw, uncleansed list.
     */
    public static void reportFolderClosed(List<AppInfo> data) {
        new ExposureFailEvent(data, ExposureFailEvent.ExposureFailReason.FolderClosed, null).reportFailuresAsync();
    }

    /**
     * 推新恢复成功
     */
    public static void onRecoverySucceed(AppInfo appInfo) {
        // appInfoList must not be null here. All entries with the recovered package are removed,
        // so on rebinding later items shift up one slot and the last slot turns invisible; an
        // emptied list shows no-data.
        appInfoList = appInfoList.stream()
            .filter(item -> !Objects.equals(item.getPackageName(), appInfo.getPackageName()))
            .collect(Collectors.toList());
        View viewContainer = container;
        if (viewContainer == null) {
            TopAppsLog.warn(TAG, "onRecoverySucceed: view container is null");
            return;
        }
        bindAppList(viewContainer, appInfoList);
    }

    /**
     * Returns the first cached item's trace id, or null when the list is null or empty or reading
     * it throws.
     */
    public static String getTraceId() {
        String traceId = null;
        try {
            if (appInfoList != null && !appInfoList.isEmpty()) {
                traceId = appInfoList.get(0).getTraceId();
            }
        } catch (Throwable throwable) {
            TopAppsLog.error(TAG, "getTraceId throwable", throwable);
        }
        return traceId;
    }
}
