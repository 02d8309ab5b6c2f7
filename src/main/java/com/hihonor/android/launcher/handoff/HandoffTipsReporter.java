/*
 * Sends two usage reports for the handoff tip, one when it first shows and one when it is tapped,
 * each as a JSON-formatted string carrying the app package, the source device type and the trigger
 * source.
 */
package com.hihonor.android.launcher.handoff;

import android.content.Context;

import com.hihonor.android.launcher.report.LauncherReporter;

/**
 * 接续提示埋点.
 */
public class HandoffTipsReporter {

    /**
     * 上报Dock分发智能卡在底部首次显示次数消息.
     *
     * @param context Context
     * @param triggerSource 外部触发源
     * @param handoffTipsInfo 接续卡片信息
     */
    public static void reportOnFirstShowTip(Context context, int triggerSource, HandoffTipsInfo handoffTipsInfo) {
        // Nothing is reported without tip info, since both string fields of the payload come from
        // it.
        if (handoffTipsInfo == null) {
            return;
        }
        // The format fills the two quoted strings and the unquoted integer in argument order.
        LauncherReporter.reportData(context, 4031,
                "{\"PACKAGE_NAME\":\"%s\", \"DEVICE_TYPE\":\"%s\", \"TRIGGER_TYPE\":%d}",
                handoffTipsInfo.getPackageName(), handoffTipsInfo.getSrcDeviceType(), triggerSource);
    }

    /**
     * 上报Dock分发智能卡点击次数消息.
     *
     * @param context Context
     * @param triggerSource 外部触发源
     * @param handoffTipsInfo 接续卡片信息
     */
    public static void reportOnClickTip(Context context, int triggerSource, HandoffTipsInfo handoffTipsInfo) {
        if (handoffTipsInfo == null) {
            return;
        }
        LauncherReporter.reportData(context, 4032,
                "{\"PACKAGE_NAME\":\"%s\", \"DEVICE_TYPE\":\"%s\", \"TRIGGER_TYPE\":%d}",
                handoffTipsInfo.getPackageName(), handoffTipsInfo.getSrcDeviceType(), triggerSource);
    }
}
