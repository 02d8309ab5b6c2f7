/*
 * Loads the cards shown on the preview page, either an app's widget cards or a service's cards.
 * Each start call wraps its request in a message for a handler on the looper given at
 * construction, so the lookup runs on that thread. The result code and data are posted to the main
 * thread for the callback. Result codes are 0 for success, 1 when a service cannot be found, and 5
 * when there are no cards.
 */
package com.hihonor.android.launcher.cardstyle.extinf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.android.launcher3.util.Executors;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.cardstyle.CardstyleHolders;
import com.hihonor.android.launcher.cardstyle.extinf.model.FetchServiceCardsData;
import com.hihonor.android.launcher.cardstyle.extinf.model.FetchWidgetCardsData;
import com.hihonor.android.launcher.cardstyle.extinf.model.ServiceCardsFetchCallback;
import com.hihonor.android.launcher.cardstyle.extinf.model.WidgetAppInfo;
import com.hihonor.android.launcher.cardstyle.extinf.model.WidgetCardsFetchCallback;
import com.hihonor.android.launcher.cardstyle.widgetcard.model.WidgetCardProviderInfo;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.ServiceInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 功能描述 : 预览页卡片数据获取. 应用的桌面卡片取自系统卡片库, 服务的卡片取自服务信息库;
 * 两者都在构造时给的 looper 上执行; 回调在主线程 (它改动视图).
 */
public class PreviewCardsFetcher implements IPreviewCardsFetcher {
    private static final String TAG = "PreviewCardsFetcher";

    private static final int MSG_FETCH_WIDGET_CARDS = 1;

    private static final int MSG_FETCH_SERVICE_CARDS = 2;

    private static final int RESULT_SUCCESS = 0;

    private static final int RESULT_FETCH_FAILED = 1;

    private static final int RESULT_NO_CARDS = 5;

    private final Handler mHandler;

    /**
     * 构造
     *
     * @param looper the thread the fetches run on
     */
    public PreviewCardsFetcher(Looper looper) {
        // Checking the payload type as well as the message code means a message with a mismatched
        // object is dropped instead of causing a ClassCastException.
        mHandler = new Handler(looper) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                if (msg.what == MSG_FETCH_WIDGET_CARDS && msg.obj instanceof FetchWidgetCardsData) {
                    fetchWidgetCards((FetchWidgetCardsData) msg.obj);
                } else if (msg.what == MSG_FETCH_SERVICE_CARDS && msg.obj instanceof FetchServiceCardsData) {
                    fetchServiceCards((FetchServiceCardsData) msg.obj);
                }
            }
        };
    }

    @Override
    public void startFetchWidgetCards(String packageName, WidgetCardsFetchCallback callback) {
        // A request without a callback has nowhere to deliver its result, so no message is queued
        // for it.
        if (callback == null) {
            return;
        }
        mHandler.obtainMessage(MSG_FETCH_WIDGET_CARDS, new FetchWidgetCardsData(packageName, callback))
                .sendToTarget();
    }

    @Override
    public void startFetchServiceCards(String serviceId, ServiceCardsFetchCallback callback) {
        if (callback == null) {
            return;
        }
        mHandler.obtainMessage(MSG_FETCH_SERVICE_CARDS, new FetchServiceCardsData(serviceId, callback))
                .sendToTarget();
    }

    private void fetchWidgetCards(FetchWidgetCardsData data) {
        String packageName = data.getPackageName();
        List<WidgetCardProviderInfo> cards = null;
        // An empty package name, a missing provider map or a package with no entry all end up as
        // no cards. A widget fetch never reports RESULT_FETCH_FAILED.
        if (!TextUtils.isEmpty(packageName)) {
            Map<String, List<WidgetCardProviderInfo>> providers =
                    CardstyleHolders.getSystemWidgetCardMgr().getWidgetCardProviders();
            if (providers != null) {
                cards = providers.get(packageName);
            }
        }
        if (cards == null || cards.isEmpty()) {
            Logger.info(TAG, "no widget cards of " + packageName);
            data.setResult(RESULT_NO_CARDS);
        } else {
            Context context = LauncherApplication.getActiveInstance();
            // Without a context, or when the package is not installed, the label falls back to the
            // package name and the icon stays null, and the result still counts as success.
            String appName = packageName;
            Drawable appImg = null;
            if (context != null) {
                PackageManager pm = context.getPackageManager();
                try {
                    ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
                    appName = String.valueOf(pm.getApplicationLabel(info));
                    appImg = pm.getApplicationIcon(info);
                } catch (PackageManager.NameNotFoundException e) {
                    Logger.warn(TAG, "app not found: " + packageName);
                }
            }
            // The cards are copied into a new list, so changes to the provider map's list
            // afterwards do not alter the delivered result.
            data.setWidgetAppInfo(new WidgetAppInfo(packageName, appName, appImg, new ArrayList<>(cards)));
            data.setResult(RESULT_SUCCESS);
        }
        // The callback always runs, on the main thread, with whatever widget app info the data
        // holds; this method sets that info only on success.
        Executors.MAIN_EXECUTOR.post(() -> data.getCallback().callback(data.getResult(), data.getWidgetAppInfo()));
    }

    private void fetchServiceCards(FetchServiceCardsData data) {
        String serviceId = data.getServiceId();
        // An empty service id skips the lookup and is treated like an unknown service, giving
        // RESULT_FETCH_FAILED.
        ServiceInfo serviceInfo = TextUtils.isEmpty(serviceId)
                ? null : CardstyleHolders.getServiceInfoStore().getServiceInfo(serviceId);
        if (serviceInfo == null) {
            Logger.info(TAG, "fetch service cards failed, serviceId=" + serviceId);
            data.setResult(RESULT_FETCH_FAILED);
        } else if (serviceInfo.getCards() == null || serviceInfo.getCards().isEmpty()) {
            data.setResult(RESULT_NO_CARDS);
        } else {
            data.setServiceInfo(serviceInfo);
            data.setResult(RESULT_SUCCESS);
        }
        Executors.MAIN_EXECUTOR.post(() -> data.getFetchCallback().callback(data.getResult(), data.getServiceInfo()));
    }
}
