/*
 * Implements the folder callbacks. Opening records the state, reports an open event, caches the
 * context, starts a background scan of pre-installed archives and inflates the recommendation
 * view, whose content ViewController fills off the main thread. Closing records the state, reports
 * a close event and then, on the executor, reports entries of ViewController.appInfoList that
 * never got an ad exposure. FolderStateRecorder, ContextCache, ViewController and
 * PackageManagerCompat hold, as static fields, the state these steps share.
 */
package com.hihonor.appmarket.topapps.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.hihonor.appmarket.topapps.R;
import com.hihonor.appmarket.topapps.api.bean.CloseFolderParameter;
import com.hihonor.appmarket.topapps.api.bean.OpenFolderParameter;
import com.hihonor.appmarket.topapps.bean.AppInfo;
import com.hihonor.appmarket.topapps.constant.AppIconUtils;
import com.hihonor.appmarket.topapps.magic.PackageManagerCompat;
import com.hihonor.appmarket.topapps.magic.PreInstallAppInfo;
import com.hihonor.appmarket.topapps.reporter.CloseFolderEvent;
import com.hihonor.appmarket.topapps.reporter.ExposureFailEvent;
import com.hihonor.appmarket.topapps.reporter.OpenFolderEvent;
import com.hihonor.appmarket.topapps.util.ThreadPoolUtil;
import com.hihonor.appmarket.topapps.util.TopAppsLog;
import com.hihonor.appmarket.topapps.view.ViewController;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.hihonor.appmarket.topapps.reporter.ExposureManager;

public final class TopAppsProvider implements FolderProvider {
    private static final String TAG = "TopAppsProvider";
    /**
     * Guards the swap of moreRecommendView and ViewController.container so both are set together
     * to the newly inflated view.
     */
    public static final Object LOCK = new Object();
    @SuppressLint("StaticFieldLeak")
    @Nullable
    public View moreRecommendView;

    @MainThread
    @Override
    public View openFolder(@NonNull OpenFolderParameter parameter) {
        TopAppsLog.info(TAG, "onOpenFolder() called with: parameter = [" + parameter + "]");
        // Stamps a new open time and clears the reported flag, unless the recorder already shows
        // the folder open.
        FolderStateRecorder.setFolderState(Boolean.TRUE);
        AppIconUtils.folderId = parameter.getFolderId();
        new OpenFolderEvent(parameter).reportAsync();

        // The application context goes to ContextCache; the activity reference is replaced only
        // when the caller's context is an Activity, so any other context keeps the old reference.
        if (parameter.getContext() != null) {
            ContextCache.setContext(parameter.getContext().getApplicationContext());
            Context mContext = parameter.getContext();
            if (mContext instanceof Activity){
                Activity currentActivity = (Activity)mContext;
                ContextCache.activityRef = new WeakReference<>(currentActivity);
            }
        }

        // Scans pre-installed archives off the main thread even when no view is returned;
        // preloadPreInstallApps itself returns early on a null context.
        ThreadPoolUtil.executor.execute(() -> preloadPreInstallApps(parameter));

        // Without a context no view can be inflated, so the host gets null.
        if (parameter.getContext() == null) {
            return null;
        }
        Context context = parameter.getContext().getApplicationContext();
        TopAppsLog.info(TAG, "getMoreRecommendView() called with: context = [" + context + "],isNew=true");
        if (context != null) {
            ContextCache.setContext(context.getApplicationContext());
            Context mContext = context;
            if (mContext instanceof Activity){
                Activity currentActivity = (Activity)mContext;
                ContextCache.activityRef = new WeakReference<>(currentActivity);
            }
        }
        View recommendView;
        synchronized (LOCK) {
            TopAppsLog.info(TAG, "getMoreRecommendView: init view");
            moreRecommendView = LayoutInflater.from(context.getApplicationContext())
                    .inflate(R.layout.layout_more_recommend, null, false);
            int viewBottom = moreRecommendView.getPaddingBottom();
            int textBottom = context.getResources()
                    .getDimensionPixelOffset(R.dimen.magic_dimens_element_vertical_middle_2);
            int navigationBarHeight = AppIconUtils.getNavigationBarHeight(context);
            // Bottom padding grows only when the navigation bar height minus the text spacing
            // exceeds the layout's padding: bar 120, spacing 24 and padding 60 give 96 > 60, so
            // the bottom becomes 96; a bar of 80 gives 56 and the padding stays.
            if (navigationBarHeight - textBottom > viewBottom) {
                TopAppsLog.info(TAG, "getMoreRecommendView: "+"init setPadding navigationBarHeight="+navigationBarHeight+",textBottom="+textBottom+",viewBottom="+viewBottom);
                moreRecommendView.setPadding(moreRecommendView.getPaddingLeft(), moreRecommendView.getPaddingTop(),
                        moreRecommendView.getPaddingRight(), navigationBarHeight - textBottom);
            } else {
                TopAppsLog.info(TAG, "getMoreRecommendView: init navigationBarHeight="+navigationBarHeight+",textBottom="+textBottom+",viewBottom="+viewBottom);
            }
            recommendView = moreRecommendView;
            ViewController.container = recommendView;
        }
        // The view is returned at once and its content is filled on the executor through the local
        // reference, so a later openFolder that replaces the field does not redirect this refresh.
        ThreadPoolUtil.executor.execute(() ->
                ViewController.refreshFolderView(recommendView, parameter));
        return recommendView;
    }

    @Override
    public void closeFolder(CloseFolderParameter parameter) {
        TopAppsLog.info(TAG, "onCloseFolder() called with: parameter = [" + parameter + "]");
        FolderStateRecorder.setFolderState(Boolean.FALSE);
        new CloseFolderEvent(parameter).reportAsync();
        ThreadPoolUtil.executor.execute(this::reportNotShownData);
    }

    /**
     * Scans only while packageInfoCache is empty. Each getPackageInfo call stores its parse in
     * that cache, so once one archive is parsed, later opens skip the scan and getPackageInfo
     * lookups within a day reuse the stored entries.
     */
    public static void preloadPreInstallApps(OpenFolderParameter parameter) {
        if (parameter.getContext() == null) {
            return;
        }
        Context context = parameter.getContext().getApplicationContext();
        Map<String, PackageManagerCompat.CacheEntry> cache = PackageManagerCompat.packageInfoCache;
        if(cache.isEmpty()){
            List<String> scanInstallList = PackageManagerCompat.getScanInstallList();
            // Null and empty lists both end the preload; getScanInstallList returns an empty list
            // when the system call throws.
            if (scanInstallList == null || scanInstallList.isEmpty()) {
                TopAppsLog.info("PackageManagerCompat", "getPreInstallAppList: pre install list is empty");
                return;
            }
            long startTime = SystemClock.elapsedRealtime();
            TopAppsLog.info("PackageManagerCompat", "getPreInstallAppList: start ");
            Map<String, PreInstallAppInfo> cachedApps = new HashMap<>(scanInstallList.size());
            for (String filePath : scanInstallList) {
                PreInstallAppInfo appInfo = PackageManagerCompat.getPackageInfo(context, filePath);
                if (appInfo != null && appInfo.isValid()) {
                    cachedApps.put(appInfo.packageName, appInfo);
                }
            }
            TopAppsLog.info("PackageManagerCompat", "getPreInstallAppList: end, " + (SystemClock.elapsedRealtime() - startTime));
        }
    }

    @WorkerThread
    public final void reportNotShownData() {
        List<AppInfo> source = ViewController.appInfoList;
        if (source == null || source.isEmpty()) {
            return;
        }
        List<AppInfo> notShownList = source.stream()
                .filter(appInfo -> !ExposureManager.isAdExposure(appInfo.getExposureId()))
                .collect(Collectors.toList());
        TopAppsLog.info(TAG, "reportNotShownData: source = " + source.size() + ", filter = " + notShownList.size());
        TopAppsLog.debug(TAG, "reportNotShownData: not shown list = " + notShownList);
        new ExposureFailEvent(notShownList, ExposureFailEvent.ExposureFailReason.DataTruncation, null).reportFailuresAsync();
    }

    /**
     * Opens the market settings page in the store app, passing the caller's package name; any
     * throwable, such as no matching activity, yields false.
     */
    @Override
    public boolean openSettings(Context context) {
        TopAppsLog.info(TAG, "openSettings: " + context);
        try {
            Uri uri = Uri.parse(String.format("market://page?id=27&caller=%1$s&source_type=17", context.getPackageName()));
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            intent.setPackage("com.hihonor.appmarket");
            intent.addCategory("android.intent.category.BROWSABLE");
            intent.setComponent(null);
            intent.setSelector(null);
            // Needed because the context may not be an Activity, and starting an activity from a
            // non-activity context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Throwable th) {
            TopAppsLog.error(TAG, "openSettings: throw throwable: ", th);
            return false;
        }
        return true;
    }
}
