/*
 * Routes plugin analytics to the launcher's reporting back ends. HiView events go through
 * LauncherReporter, HA events through the LauncherHiAnalytics singleton, and card move reports
 * through the CardReporterData singleton. It also answers capability queries: one is read from
 * GetServiceCenterHaSwitch and two are fixed at true.
 */
package com.hihonor.android.plugin.service.Impl;

import android.content.Context;

import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.card.CardReporterData;
import com.hihonor.android.launcher.report.GetServiceCenterHaSwitch;
import com.hihonor.android.launcher.report.LauncherHiAnalytics;
import com.hihonor.android.launcher.report.LauncherReporter;
import com.hihonor.plugin.launcher.ILauncherItemInfo;
import com.hihonor.plugin.launcher.report.IReport;

import java.util.LinkedHashMap;

public class PluginReportImpl implements IReport {
    @Override
    public void reportByHiView(Context context, int eventId, String eventName, Object... paramsValue) {
        // paramsValue is passed on as the same varargs array, so a call with no values sends an
        // empty array.
        LauncherReporter.reportData(context, eventId, eventName, paramsValue);
    }

    @Override
    public void reportHosUuidByHa(String eventId, LinkedHashMap<String, String> params) {
        LauncherHiAnalytics.getInstance().reportHosUuidByHa(eventId, params);
    }

    @Override
    public void reportByHa(String eventId, LinkedHashMap<String, String> params) {
        LauncherHiAnalytics.getInstance().reportByHa(eventId, params);
    }

    @Override
    public void reportYOYOSuggestionByHa(int eventId, LinkedHashMap<String, String> params) {
        LauncherHiAnalytics.getInstance().reportYOYOSuggestionByHa(eventId, params);
    }

    @Override
    public void reportPackClassOrigin(ILauncherItemInfo itemInfo, int placeFrom, int placeTo) {
        // Only the launcher's own ItemInfo type can be reported. Any other ILauncherItemInfo
        // implementation, or null, fails the instanceof check and is just logged, so the plugin
        // gets no error back.
        if (itemInfo instanceof ItemInfo) {
            ItemInfo info = (ItemInfo) itemInfo;
            CardReporterData.getInstance().reportPackClassOrgin(info, placeFrom, placeTo);
        } else {
            Logger.err("PluginReportImpl", "reportPackClassOrigin failed invalid class");
        }
    }

    @Override
    public boolean isSupportHASwitch() {
        return GetServiceCenterHaSwitch.getInstance().isSupportHASwitch();
    }

    /**
     * This and isSupportReportAppIndex below are constants, so callers never see either capability
     * as off.
     */
    @Override
    public boolean isSupportNewUuidSDK() {
        return true;
    }

    @Override
    public boolean isSupportReportAppIndex() {
        return true;
    }
}
