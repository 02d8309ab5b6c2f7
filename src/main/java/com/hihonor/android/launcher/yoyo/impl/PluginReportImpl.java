/*
 * Routes plugin event reports to the launcher's reporting helpers: LauncherReporter for indexed
 * and Hv data, and LauncherHiAnalytics for the Ha calls. The two reportData overloads need the
 * current Launcher and drop the event when there is none. The class also exposes two reporting
 * switch values as ints.
 */
package com.hihonor.android.launcher.yoyo.impl;

import android.provider.Settings;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.pdk.interf.IReport;
import com.hihonor.android.launcher.report.GetServiceCenterHaSwitch;
import com.hihonor.android.launcher.report.LauncherHiAnalytics;
import com.hihonor.android.launcher.report.LauncherReporter;

import java.util.LinkedHashMap;

/**
 * 事件上报
 */
public class PluginReportImpl implements IReport {


    @Override
    public void reportData(int index) {
        Launcher launcher = Launcher.getLauncher();
        // When no Launcher exists, the event is discarded rather than queued.
        if (launcher == null) {
            return;
        }
        LauncherReporter.reportData(launcher, index);
    }

    @Override
    public void reportData(int index, String componentName, Object[] obj) {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return;
        }
        LauncherReporter.reportData(launcher, index, componentName, obj);
    }

    @Override
    public void reportHv(int taskId, String key, Object... value) {
        LauncherReporter.reportHvData(taskId, key, value);
    }

    @Override
    public void reportDataByHa(LinkedHashMap<String, Object> pkgNameMap, int index) {
        LauncherHiAnalytics.reportDataByHa(pkgNameMap, index);
    }

    @Override
    public void reportHa(LinkedHashMap<String, String> params, String eventId, boolean isBigSDK) {
        Launcher launcher = Launcher.getLauncher();
        // Here a missing Launcher is only logged, and the report call below runs either way.
        if (launcher == null) {
            Logger.err("PluginReportImpl", " launcher null");
        }
        LauncherHiAnalytics.getInstance().reportHa(Launcher.getLauncher(), params, eventId, isBigSDK);
    }

    @Override
    public void reportDataByHa(LinkedHashMap<String, Object> arrayMap, String eventId) {
        LauncherHiAnalytics.reportDataByHa(arrayMap, eventId);
    }

    @Override
    public int getHiSwitch() {
        // Defaults to 0 when the secure setting user_experience_involved has never been written.
        // getInt without a default throws SettingNotFoundException in that case, and the exception
        // is caught below.
        int hiSwitch = 0;
        try {
            hiSwitch = Settings.Secure.getInt(LauncherApplication.getActiveInstance().getContentResolver(), "user_experience_involved");
        } catch (Settings.SettingNotFoundException e) {
            Logger.err("PluginReportImpl", "get user experience error");
        }
        return hiSwitch;
    }

    @Override
    public int getHaSwitch() {
        // Maps the helper's boolean to 1 when supported and 0 otherwise, giving the same int form
        // as getHiSwitch.
        return GetServiceCenterHaSwitch.getInstance().isSupportHASwitch() ? 1 : 0;
    }


    @Override
    public String getHonorOaid(int slotId) {
        return "";
    }
}
