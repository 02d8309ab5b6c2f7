/*
 * Builds monitoring events from an Intent that carries an integer "EventId" and a serializable
 * "Infos" map. Each map entry becomes a parameter on an event stream opened through IMonitorEx,
 * and the stream is then sent and closed. The two report methods act only when the system property
 * check sets IS_BETA_CHINA. They pack their arguments into short-keyed maps and hand the Intent to
 * doMonitorInThread, which posts doMonitor onto the report Handler so sending runs off the
 * caller's thread.
 */
package com.hihonor.android.launcher.monitor;

import android.content.Intent;
import android.os.Handler;

import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.report.LauncherReporter;
import com.hihonor.android.launcher.utils.IntentDataUtils;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.util.IMonitorEx;

import java.util.HashMap;
import java.util.Map;

/**
 * Monitor任务入口
 */
public class LauncherMonitor {

    /**
     * 是否beta中国版
     */
    public static final boolean IS_BETA_CHINA =
            SystemPropertiesEx.getInt("ro.logsystem.usertype", 0) == 3;

    /**
     * 执行monitor
     *
     * @param intent monitor数据
     */
    public static void doMonitor(Intent intent) {
        if (intent == null) {
            return;
        }
        // A missing extra yields the -1 default, which ends processing with nothing sent.
        int eventId = IntentDataUtils.getIntentIntExtra(intent, "EventId", -1);
        if (-1 == eventId) {
            return;
        }
        try {
            // The unchecked cast assumes "Infos" was stored as a HashMap, as both report methods
            // do; any other type raises ClassCastException, which is caught below and only logged.
            HashMap<String, Object> data = (HashMap<String, Object>)intent.
                    getSerializableExtra("Infos");
            if (data == null) {
                return;
            }
            IMonitorEx.EventStreamEx event;
            event = IMonitorEx.openEventStream(eventId);
            if (event == null) {
                return;
            }
            // Each map key becomes a parameter name on the stream, e.g. reportIconDownTimeOut(5)
            // sets "IT" to 5.
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                event.setParam(event, entry.getKey(), entry.getValue());
            }
            // Sending happens before closing; if setParam or sendEvent throws, the close call is
            // skipped and the error is logged.
            IMonitorEx.sendEvent(event);
            IMonitorEx.closeEventStream(event);
        } catch (Exception e) {
            Logger.err("LauncherMonitor  Exception doMonitor ", e);
        }
        return;
    }

    /**
     * 上报消息--图标掉落超时
     *
     * @param itemCount item数量
     */
    public static void reportIconDownTimeOut(int itemCount) {
        if (!IS_BETA_CHINA) {
            return;
        }
        HashMap<String, Object> info = new HashMap<>(8);
        info.put("IT", itemCount);
        Intent intent = new Intent();
        intent.putExtra("EventId", 907024011);
        intent.putExtra("Infos", info);
        doMonitorInThread(intent);
    }

    /**
     * 上报消息--拖拽失败
     *
     * @param pageType 页面类型
     * @param errorDetail 错误细节
     * @param deviceError 错误原因
     * @param userError 用户行为
     */
    public static void reportIconLongPressFail(int pageType, int errorDetail,
            String deviceError, String userError) {
        if (!IS_BETA_CHINA) {
            return;
        }
        HashMap<String, Object> info = new HashMap<>(8);
        info.put("ED", errorDetail);
        info.put("PT", pageType);
        info.put("DE", deviceError);
        info.put("UE", userError);
        Intent intent = new Intent();
        intent.putExtra("EventId", 907024008);
        intent.putExtra("Infos", info);
        doMonitorInThread(intent);
    }

    /**
     * Runs doMonitor later on the report Handler's thread, so callers return at once; the captured
     * Intent is read only when the runnable runs.
     */
    public static void doMonitorInThread(final Intent it) {
        Handler workHandler = LauncherReporter.getReportHandler();
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                LauncherMonitor.doMonitor(it);
            }
        });
    }
}
