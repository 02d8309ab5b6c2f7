/*
 * Listens for connectivity changes, the per-minute time tick and date, time-zone and clock
 * changes, and on each broadcast runs a reporting pass on EventExecutor. A pass does nothing while
 * the user is locked. Otherwise it first sends the statistics map if the stat interval has passed,
 * then tries to upload stored records for the current mode. In new mode, if that upload did not
 * start, it falls back to the old-mode timed report. Last-report times are kept in ReportTimeStore
 * in milliseconds, and intervals are compared in seconds.
 */
package com.hihonor.hianalytics.event.tasks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.hihonor.hianalytics.AnalyticsLogger;
import com.hihonor.hianalytics.EventTask;
import com.hihonor.hianalytics.EventExecutor;
import com.hihonor.hianalytics.HaConfig;
import com.hihonor.hianalytics.util.HiAnalyticTools;
import com.hihonor.hianalytics.util.NetworkTypeUtils;
import com.hihonor.hianalytics.util.NewModeRecordStore;
import com.hihonor.hianalytics.util.OldModeRecordStore;
import com.hihonor.hianalytics.util.ReportTimeStore;
import com.hihonor.hianalytics.util.SystemUtils;
import com.hihonor.hianalytics.util.UserUnlockChecker;

import java.util.LinkedHashMap;

/**
 * Monitor network and time.
 *
 */
public class HaInnerStateMonitor extends BroadcastReceiver {
    private static final String TAG = "HaInnerStateMonitor";

    private Context context;

    /**
     * Guards start so the receiver is registered with the context once; nothing shown resets it.
     */
    private boolean isRegistered = false;

    public HaInnerStateMonitor(Context context) {
        this.context = context;
    }

    /**
     * Sends the stats map only when own-data reporting is enabled and the configured interval has
     * passed since the stored time.
     */
    private static void reportStat() {
        if (!HiAnalyticTools.isEnableOwnDataReport()) {
            return;
        }

        long lastTime = ReportTimeStore.getLastStatReportTime();
        long curTime = System.currentTimeMillis();
        long interval = (curTime - lastTime) / 1000;
        long configInterval = HaConfig.getStatReportInterval();
        // A clock that moved back, or no stored time, only stores now as the new baseline, so the
        // first report waits a full interval. For example, last=1,000,000 ms and now=4,600,000 ms
        // gives an interval of 3600 s; with a configured 3600 the map is sent and now is stored.
        if (interval < 0) {
            lastTime = curTime;
        } else if (lastTime <= 0) {
            lastTime = curTime;
        } else if (interval >= configInterval) {
            // update lastTime
            AnalyticsLogger.info(TAG, "checkToReportStat interval=" + interval + ",configInterval=" + configInterval);
            LinkedHashMap<String, String> statMaps = EventStatManager.getInstance().getStatsMap();
            AsyncExecutor.getInstance().report("883501010001", statMaps);
            lastTime = curTime;
        } else {
            // The interval has not been reached yet, so the stored time is left unchanged and
            // elapsed time keeps growing.
            return;
        }
        ReportTimeStore.setLastStatReportTime(lastTime);
    }

    private static void checkToReportOld() {
        long lastTime = ReportTimeStore.getLastOldReportTime();
        long curTime = System.currentTimeMillis();
        long interval = (curTime - lastTime) / 1000;
        long configInterval = HaConfig.getOldReportInterval();
        // Inside the interval nothing is sent, and the stored time changes only when the interval
        // is negative.
        if (lastTime > 0 && interval < configInterval) {
            // a negative interval means the clock went back: only reset the time
            if (interval >= 0) {
                return;
            }
        } else {
            String networkType = NetworkTypeUtils.getNetworkType(SystemUtils.getContext());
            // With no network type or 2G, the method returns before the time is stored, so the
            // next broadcast tries again.
            if (TextUtils.isEmpty(networkType) || "2G".equals(networkType)) {
                AnalyticsLogger.debug(TAG, "checkToReportOld oldModeWithIllegalNetWorkType=" + networkType);
                return;
            }
            AnalyticsLogger.debug(TAG, "checkToReportOld oldModeWithSatisfyNetWorkType=" + networkType);
            // The false third argument is the same mode flag that checkToReportAll passes (true
            // for new mode, false for old).
            EventServer.getInstance().reportEvents("", "", false, false);
        }
        ReportTimeStore.setLastOldReportTime(curTime);
    }

    /**
     * Returns true only when an upload was started. When called from the monitor, a mode with no
     * stored records under sign_v2_1 is skipped before any canReport or network check; other
     * callers go straight to those checks. reportFlag is handed to EventStatManager before the
     * upload.
     */
    public static boolean checkToReportAll(boolean newMode, boolean isFromMonitor, boolean reportFlag) {
        boolean isReported = false;
        if (isFromMonitor) {
            long number = 0L;
            if (newMode) {
                number = NewModeRecordStore.getRecordCount("sign_v2_1");
            } else {
                number = OldModeRecordStore.getRecordCount("sign_v2_1");
            }
            if (number <= 0) {
                AnalyticsLogger.debug(TAG, "checkToReportAll noEventRecordWithNewMode=" + newMode);
                return isReported;
            }
        }
        if (newMode) {
            if (NewModeRecordStore.canReport("sign_v2_1")) {
                String networkType = NetworkTypeUtils.getNetworkType(SystemUtils.getContext());
                if (TextUtils.isEmpty(networkType) || "2G".equals(networkType)) {
                    AnalyticsLogger.debug(TAG, "checkToReportAll newModeWithIllegalNetWorkType=" + networkType
                        + ",isFromMonitor=" + isFromMonitor);
                } else {
                    AnalyticsLogger.info(TAG, "checkToReportAll newModeWithSatisfyNetWorkType=" + networkType
                        + ",isFromMonitor=" + isFromMonitor);
                    // The stat state is updated before reportEvents, and markReported runs after
                    // it; the old-mode branch keeps the same order.
                    EventStatManager.getInstance().updateReportState(reportFlag);
                    EventServer.getInstance().reportEvents("", "", true, true);
                    NewModeRecordStore.markReported("sign_v2_1");
                    isReported = true;
                }
            } else {
                AnalyticsLogger.debug(TAG, "checkToReportAll notAbleWithMode=" + newMode
                    + ",isFromMonitor=" + isFromMonitor);
            }
        } else {
            if (OldModeRecordStore.canReport("sign_v2_1")) {
                String networkType = NetworkTypeUtils.getNetworkType(SystemUtils.getContext());
                if (TextUtils.isEmpty(networkType) || "2G".equals(networkType)) {
                    AnalyticsLogger.debug(TAG, "checkToReportAll oldModeWithIllegalNetWorkType=" + networkType
                        + ",isFromMonitor=" + isFromMonitor);
                } else {
                    AnalyticsLogger.info(TAG, "checkToReportAll oldModeWithSatisfyNetWorkType=" + networkType
                        + ",isFromMonitor=" + isFromMonitor);
                    EventStatManager.getInstance().updateReportState(reportFlag);
                    EventServer.getInstance().reportEvents("", "", false, true);
                    OldModeRecordStore.markReported("sign_v2_1");
                    isReported = true;
                }
            } else {
                AnalyticsLogger.debug(TAG, "checkToReportAll notAbleWithMode=" + newMode
                    + ",isFromMonitor=" + isFromMonitor);
            }
        }
        return isReported;
    }

    public static void triggerStatReport() {
        reportStat();
    }

    public static void triggerOldReport() {
        checkToReportOld();
    }

    /**
     * start.
     */
    public synchronized void start() {
        AnalyticsLogger.debug(TAG, "start isRegister=" + isRegistered);
        if (isRegistered) {
            return;
        }
        // The flag is set before registering, so any later call returns early. The filter covers
        // connectivity plus the four clock actions.
        isRegistered = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        context.registerReceiver(this, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AnalyticsLogger.debug(TAG, "onReceive intent=" + intent + ",context=" + context);
        // The work runs as an EventTask on EventExecutor rather than inside onReceive, and the
        // task captures the intent.
        EventExecutor.execute(new EventTask() {
            @Override
            public void run() {
                if (!UserUnlockChecker.getInstance().isUserUnlocked()) {
                    AnalyticsLogger.debug(TAG, "onReceive userUnlock with intent=" + intent);
                    return;
                }
                boolean newMode = EventStatManager.getInstance().isNewMode();
                // Only connectivity broadcasts pass true as reportFlag; time broadcasts pass
                // false.
                boolean isFromNetWorkMonitor = (intent != null
                    && ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()));
                // Runs on every broadcast received while the user is unlocked, but only sends once
                // its interval has passed.
                triggerStatReport();
                boolean isReported = checkToReportAll(newMode, true, isFromNetWorkMonitor);
                // 尝试上报多个版本的pendingEvent
                if (newMode && !isReported) {
                    triggerOldReport();
                }
            }
        });
    }
}
