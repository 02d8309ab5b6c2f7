/*
 * Reports widget visibility changes to a HOS service as "reportEvent" calls. onShow, onHide and
 * onDelete each turn a widget list into extras, where every non-null widget becomes its own JSON
 * string aimed at "cardManager". reportHosCall then wraps those extras with a type code into one
 * JSON parameter. The request is built on the caller's thread and enqueued on the shared thread
 * pool. One lazily created instance holds the client, and HosGlobal is initialised with the
 * application instance when that client is created.
 */
package com.hihonor.android.launcher.widget.refresh;

import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.utils.ThreadPoolManager;
import com.hihonor.android.launcher.widget.refresh.entity.EventReportParams;
import com.hihonor.android.launcher.widget.refresh.entity.ReportEventExtra;
import com.hihonor.android.launcher.widget.refresh.entity.WidgetInfo;
import com.hihonor.assistant.cardmgr.utils.JsonUtil;
import com.hihonor.hos.api.common.HosCallClient;
import com.hihonor.hos.api.common.HosRequest;
import com.hihonor.hos.api.global.HosGlobal;

import java.util.ArrayList;
import java.util.List;

public class HosCallClientManager {
    private static final String TAG = "HosCallClientManager";

    /**
     * Marked volatile so that the double-checked lazy creation in getInstance never hands another
     * thread a partly constructed manager.
     */
    public static volatile HosCallClientManager sInstance;
    public HosCallClient mHosCallClient;

    public HosCallClientManager() {
        this.mHosCallClient = new HosCallClient.Builder().build();
        HosGlobal.INSTANCE.init(LauncherApplication.getActiveInstance());
    }

    /**
     * The unlocked null check keeps later calls cheap; the second check inside the class lock
     * stops two threads that both saw null from building two clients.
     */
    public static HosCallClientManager getInstance() {
        if (sInstance == null) {
            synchronized (HosCallClientManager.class) {
                if (sInstance == null) {
                    sInstance = new HosCallClientManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Serialisation and request building happen on the caller's thread. Only newCall/enqueue runs
     * on the pool, with a null callback, so nothing here sees the outcome.
     */
    public final void reportHosCall(String type, List<ReportEventExtra> extraFromItemInfo) {
        EventReportParams eventReportParams = new EventReportParams();
        eventReportParams.setType(type);
        eventReportParams.setExtra(extraFromItemInfo);
        String param = JsonUtil.beanToJson(eventReportParams);
        HosRequest request = new HosRequest.Builder()
                .setMethod("reportEvent")
                .setParams(param)
                .build();
        ThreadPoolManager.getInstance().executeRunnable(() ->
                mHosCallClient.newCall(request).enqueue(null));
    }

    public void onShow(List<WidgetInfo> widgetInfos) {
        // A null or empty list returns before any logging or request, so no report is sent without
        // a widget.
        if (widgetInfos == null || widgetInfos.size() < 1) {
            return;
        }
        Logger.info(TAG, "onShow");
        reportHosCall("-1", getExtraFromItemInfo(widgetInfos));
    }

    public void onHide(List<WidgetInfo> widgetInfos) {
        if (widgetInfos == null || widgetInfos.size() < 1) {
            return;
        }
        Logger.info(TAG, "onHide");
        reportHosCall("0", getExtraFromItemInfo(widgetInfos));
    }

    public void onDelete(List<WidgetInfo> widgetInfos) {
        if (widgetInfos == null || widgetInfos.size() < 1) {
            return;
        }
        // A deletion sends two reports: the hide report first, then one with type "2" for the same
        // widgets.
        onHide(widgetInfos);
        Logger.info(TAG, "onDelete");
        reportHosCall("2", getExtraFromItemInfo(widgetInfos));
    }

    /**
     * Never returns null: a null input gives an empty list, and null entries are skipped. Each
     * widget yields one extra, so three widgets give three extras in one request.
     */
    public final List<ReportEventExtra> getExtraFromItemInfo(List<WidgetInfo> widgetInfoList) {
        List<ReportEventExtra> extraList = new ArrayList<>();
        if (widgetInfoList == null) {
            return extraList;
        }
        for (WidgetInfo widgetInfo : widgetInfoList) {
            if (widgetInfo == null) {
                continue;
            }
            ReportEventExtra extra = new ReportEventExtra();
            extra.setTarget("cardManager");
            extra.setParams(JsonUtil.beanToJson(widgetInfo));
            extraList.add(extra);
        }
        return extraList;
    }

}
