/*
 * Routes app analytics calls into queued work: a lazily created singleton keeps the app context
 * given by init(), and each event method checks that context, turns the caller's data into JSON
 * with the app version and page or start info added, usually records the outcome in
 * EventStatManager, and then either hands a task to EventExecutor or calls the task's report()
 * directly. Resume and pause methods share the static pageStartTimes map, keyed by tag, to compute
 * page durations. Upload requests go through onReport, which also checks the network type, and
 * autoReport adds a per tag and type throttle in front of it.
 */
package com.hihonor.hianalytics.event.tasks;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.hianalytics.AnalyticsLogger;
import com.hihonor.hianalytics.AppInfoJsonBuilder;
import com.hihonor.hianalytics.AppInfoUtils;
import com.hihonor.hianalytics.ConfigManager;
import com.hihonor.hianalytics.EventExecutor;
import com.hihonor.hianalytics.EventTypeUtils;
import com.hihonor.hianalytics.GlobalConfig;
import com.hihonor.hianalytics.HaConfig;
import com.hihonor.hianalytics.StatReporter;
import com.hihonor.hianalytics.util.NetworkTypeUtils;
import com.hihonor.hianalytics.util.OldModeRecordStore;
import com.hihonor.hianalytics.util.SystemUtils;
import com.hihonor.hianalytics.util.UserUnlockChecker;
import com.hihonor.secure.android.common.encrypt.utils.EncryptUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EventServer {
    private static final String TAG = "HiAnalyticsEventServer";

    /**
     * Singleton slot, filled on the first getInstance call and guarded by the synchronized
     * getOrCreateInstance.
     */
    private static EventServer instance = null;

    /**
     * Resume time in milliseconds per tag, shared by all page methods; the onResume methods store
     * the current time and the onPause methods reset the entry to 0, which sendPauseEvent treats
     * as no recorded start.
     */
    private static final Map<String, Long> pageStartTimes = new HashMap<String, Long>();

    /**
     * App context supplied by init(); while it is null, nearly every event method logs and returns
     * without queuing work.
     */
    private Context context;

    private final GlobalConfig globalConfig = new GlobalConfig();

    /**
     * Set by enableGlobalNewMode and never cleared here; onReportDefault passes it as the
     * withToken flag, and init only writes it to the log.
     */
    private boolean globalNewMode = false;

    /**
     * Created at most once by initStateMonitor, and only on the user-unlocked path of init.
     */
    private HaInnerStateMonitor stateMonitor;

    /**
     * Builds the page JSON from the page name, duration, extras and the OnPause or OnResume label,
     * then queues it as an AppCrashEvent. The event's tag is the caller's tag and its event id is
     * timeStr. The TAG parameter hides the class log tag and carries the caller's tag.
     */
    private static void postPageEvent(String TAG, Context context, String page, long duration,
        LinkedHashMap<String, String> mapEx, String timeStr, String tag) {
        JSONObject json = EventExecutor.buildPageEventJson(page, duration, mapEx, tag);
        EventExecutor.execute(
            new AppCrashEvent(context, TAG, timeStr, json.toString(), System.currentTimeMillis()));
    }

    /**
     * Reports a pause event; the duration is measured from the recorded resume time, or 0 if none is recorded.
     */
    private static void sendPauseEvent(String TAG, Context context, String canonicalName,
        LinkedHashMap<String, String> mapEx) {
        long now = System.currentTimeMillis();
        // TAG is the caller's tag parameter here, so the lookup uses the same key the onResume
        // methods wrote.
        long start = pageStartTimes.containsKey(TAG) ? pageStartTimes.get(TAG).longValue() : 0L;
        long page = 0L;
        // Example: a stored resume time of 5,000 and a pause at 8,500 give 3,500. With no entry,
        // or with an entry reset to 0 by an earlier pause, the duration stays 0.
        if (start != 0L) {
            page = now - start;
        }
        postPageEvent(TAG, context, canonicalName, page, mapEx, "$AppOnPause", "OnPause");
    }

    /**
     * All callers share one instance, so the context, mode flag and monitor set through it apply
     * to every later call.
     */
    public static EventServer getInstance() {
        return getOrCreateInstance();
    }

    /**
     * Synchronized on the class, so two concurrent first calls cannot create two instances.
     */
    private static synchronized EventServer getOrCreateInstance() {
        if (instance == null) {
            instance = new EventServer();
        }
        return instance;
    }

    public void enableGlobalNewMode() {
        AnalyticsLogger.info(TAG, "enableGlobalNewMode start");
        this.globalNewMode = true;
    }

    /**
     * Event methods have no effect until this has stored the context, since each checks it first.
     */
    public void init(Context context) {
        // The context is stored before the unlock check, so event methods work even when the
        // locked branch below skips the rest of setup.
        this.context = context;
        boolean isOpenAegisRandom = HaConfig.isOpenAegisRandom();
        // The HaConfig flag is applied to EncryptUtil before InitTask or any event task is queued
        // from here.
        EncryptUtil.setBouncycastleFlag(isOpenAegisRandom);
        String magicVer = AppInfoUtils.getMagicVersion();
        ConfigManager.getInstance().getConfig().setMagicVersion(magicVer);
        String appVer = AppInfoUtils.getAppVersion(context);
        HaConfig.setAppVersion(appVer);
        // Stored preferences are touched only once the user is unlocked. Otherwise only a log line
        // is written and neither the state monitor nor InitTask starts; nothing in this class
        // starts them later except another init call.
        if (UserUnlockChecker.getInstance().isUserUnlocked()) {
            // Reads the version saved by the previous init before it is overwritten below, so
            // HaConfig receives both old and new versions; an empty string means none was stored.
            String oldVer =
                OldModeRecordStore.getString("global_v2", "app_ver", "");
            AnalyticsLogger.info(TAG, "initServer appVer=" + appVer + ",isOpenAegisRandom=" + isOpenAegisRandom + ",magicVer="
                + magicVer + ",oldVer=" + oldVer + ",isGlobalNewMode=" + this.globalNewMode);
            OldModeRecordStore.putString("global_v2", "app_ver", appVer);
            HaConfig.setOldAppVersion(oldVer);
            initStateMonitor();
            EventExecutor.execute(new InitTask(context));
        } else {
            StringBuilder builder = new StringBuilder().append("initServer appVer=").append(appVer).append(",isOpenAegisRandom=")
                .append(isOpenAegisRandom).append(",magicVer=").append(magicVer).append(",isGlobalNewMode=")
                .append(this.globalNewMode).append(" withUserNotUnLock");
            String message = builder.toString();
            AnalyticsLogger.info(TAG, message);
        }
    }

    /**
     * Converts the numeric type to its name and reports it with the current app version and the
     * global mode flag through onReportDefault.
     */
    public void onEventType(String tag, int type) {
        String typeStr = EventTypeUtils.getTypeName(type);
        onReportDefault(tag, this.context, typeStr, HaConfig.getAppVersion());
    }

    /**
     * Unlike the queued methods, this calls the IM task's report() directly instead of handing the
     * task to EventExecutor.
     */
    public void onEventIM(String strTAG, int type, String eventId, LinkedHashMap<String, String> mapEx) {
        if (this.context == null) {
            StringBuilder builder = new StringBuilder().append("onEventIM tag=").append(strTAG).append(",type=").append(type)
                .append(",illegalSdkContext=").append(this.context);
            AnalyticsLogger.error(TAG, builder.toString());
            // A third argument of true marks failure (no context); the success path below passes
            // false.
            EventStatManager.getInstance().reportTypedEventState(strTAG, type, true, false);
            return;
        }

        // A null map is replaced by a new one; a non-null map gets the version entry written into
        // the caller's own map.
        LinkedHashMap<String, String> safeMapEx = mapEx == null ? new LinkedHashMap<String, String>() : mapEx;
        safeMapEx.put("ha_add_app_version", HaConfig.getAppVersion());
        JSONObject json = EventExecutor.mapToJson(safeMapEx);

        StringBuilder builder = new StringBuilder().append("onEventIM tag=").append(strTAG).append(",type=").append(type)
            .append(",eventId=").append(eventId).append(",length=").append(json.length());
        AnalyticsLogger.info(TAG, builder.toString());

        ImEventReportTask task =
                new ImEventReportTask(strTAG, EventTypeUtils.getTypeName(type), eventId, json.toString(), this.context);
        task.report();

        // Success is recorded only after report() returns, so an exception thrown from it would
        // skip this line.
        EventStatManager.getInstance().reportTypedEventState(strTAG, type, false, false);
    }

    /**
     * The task is built before the log and stats calls, so a JSONException from commonEx or
     * headerEx is counted as a failure and nothing is queued.
     */
    public void onEvent3(String strTAG, int type, String eventId, LinkedHashMap<String, String> mapEx, Map<String, String> commonEx,
        Map<String, String> headerEx) {
        if (this.context == null) {
          StringBuilder builder = new StringBuilder().append("onEvent3 strTAG=").append(strTAG).append(",type=")
              .append(type).append(",eventId=").append(eventId).append(",illegalSdkContext=")
              .append(this.context);

          String logMsg = builder.toString();
            AnalyticsLogger.error(TAG, logMsg);
            EventStatManager.getInstance().reportEventByTypeFlag(strTAG, type, true);
            return;
        }
        LinkedHashMap<String, String> safeMapEx = mapEx == null ? new LinkedHashMap<String, String>() : mapEx;
        safeMapEx.put("ha_add_app_version", HaConfig.getAppVersion());
        JSONObject json = EventExecutor.mapToJson(safeMapEx);
        long now = System.currentTimeMillis();

        // Type 2 timestamps pass through truncateTime with a yyyy-MM-dd pattern; other types keep
        // the raw millisecond time.
        if ( 2 == type) {
            now = EventTypeUtils.truncateTime("yyyy-MM-dd", now);
        }

        try {
            EventReportTask task =
                new EventReportTask(this.context, strTAG, type, eventId, json.toString(), now, commonEx, headerEx);

            AnalyticsLogger.info(TAG, "onEvent3 strTAG=" + strTAG + ",type=" + type + ",eventId=" + eventId);
            // Stats are recorded before queuing, so they count accepted requests, not finished
            // uploads.
            EventStatManager.getInstance().reportEventByTypeFlag(strTAG, type, false);

            EventExecutor.execute(task);
        } catch (JSONException e) {
            StringBuilder builder = new StringBuilder().append("onEvent3 strTAG=").append(strTAG).append(",type=")
                .append(type).append(",eventId=").append(eventId)
                .append(",headerEx or commonEx is not json");
            String logMsg = builder.toString();
            AnalyticsLogger.warn(TAG, logMsg);
            EventStatManager.getInstance().reportEventByTypeFlag(strTAG, type, true);
        }
    }

    /**
     * withToken is logged as isNewMode and forwarded to AppCrashEvent. No extension maps are
     * parsed here, so there is no failure path after the context check.
     */
    public void onEvent2(String strTAG, int type, String eventId, LinkedHashMap<String, String> mapEx, boolean withToken) {
        if (this.context == null) {
            StringBuilder builder = new StringBuilder().append("onEvent2 tag=").append(strTAG).append(",type=")
                .append(type).append(",eventId=").append(eventId).append(",isNewMode=").append(withToken)
                .append(",illegalSdkContext=").append(this.context);

            String logMsg = builder.toString();
            AnalyticsLogger.error(TAG, logMsg);
            EventStatManager.getInstance().reportEventByTypeFlags(strTAG, type, true, false);
            return;
        }
        LinkedHashMap<String, String> safeMapEx = mapEx == null ? new LinkedHashMap<String, String>() : mapEx;
        safeMapEx.put("ha_add_app_version", HaConfig.getAppVersion());
        JSONObject json = EventExecutor.mapToJson(safeMapEx);
        long now = System.currentTimeMillis();
        if (2 == type) {
            now = EventTypeUtils.truncateTime("yyyy-MM-dd", now);
        }

        StringBuilder builder = new StringBuilder().append("onEvent2 tag=").append(strTAG).append(",type=").append(type).append(",eventId=")
            .append(eventId).append(",isNewMode=").append(withToken).append(",length=")
            .append(json.length()).append(",isEncrypt=").append(SystemUtils.isEncrypt());

        String logMsg = builder.toString();
        AnalyticsLogger.info(TAG, logMsg);
        EventStatManager.getInstance().reportEventByTypeFlags(strTAG, type, false, false);
        EventExecutor.execute(new AppCrashEvent(this.context, strTAG, type, eventId, json.toString(), now, withToken)
        );
    }

    /**
     * Unlike onReportDefault, the caller chooses withToken here; withKey is always true.
     */
    public void onReportByType(String tag, int type, boolean withToken) {
        String typeStr = EventTypeUtils.getTypeName(type);
        onReport(tag, this.context, typeStr, HaConfig.getAppVersion(), withToken, true);
    }

    /**
     * The duration is computed from the stored start, and the entry is then reset to 0, so a
     * second pause without a resume reports 0.
     */
    public void onPause(String strTAG, Context context) {
        if ((context == null) || (this.context == null)) {
            AnalyticsLogger.warn(TAG, "onPause tag=" + strTAG + ",illegalContext=" + context + ",orIllegalSdkContext=" + this.context
            );
            return;
        }

        // The page name is the canonical class name of the given context, which Java returns as
        // null for anonymous or local classes.
        sendPauseEvent(strTAG, this.context, context.getClass().getCanonicalName(), null);
        pageStartTimes.put(strTAG, Long.valueOf(0L));
    }

    /**
     * withToken is read from the singleton's mode flag at call time, so enabling the new mode
     * later affects only later calls.
     */
    public void onReportDefault(String tag, Context context, String type, String forAppVersion) {
        boolean withToken = getInstance().isGlobalNewMode();
        onReport(tag, context, type, forAppVersion, withToken, true);
    }

    /**
     * All ReportEventTask submissions in this class go through here: after the context and network
     * checks, it records the outcome and queues the task.
     */
    public void onReport(String strTAG, Context context, String type, String forAppVersion, boolean withToken,
        boolean withKey) {
        if ((context == null) || (this.context == null)) {
          StringBuilder builder = new StringBuilder().append("onReport tag=").append(strTAG).append(",type=").append(type)
              .append(",isNewMode=").append(withToken).append(",isRefreshKey=")
              .append(withKey).append(",illegalContext=").append(context).append(",orIllegalSdkContext=")
              .append(this.context);
          AnalyticsLogger.error(TAG, builder.toString());
            // Flag pairs for updateRstFlags are (true, false) for a missing context, (false, true)
            // for an unusable network and (false, false) when the task is queued.
            EventStatManager.getInstance().updateRstFlags(strTAG, type, true, false);
            return;
        }

        // Reporting is skipped when there is no network or only a 2G connection
        String netWorkType = NetworkTypeUtils.getNetworkType(context);
        // An empty result is treated as no connection, and the exact value "2G" is also rejected;
        // any other non-empty value passes.
        if (TextUtils.isEmpty(netWorkType) || ("2G".equals(netWorkType))) {
            StringBuilder builder = new StringBuilder().append("onReportWithNetwork is bad,tag=").append(strTAG).append(",type=")
                .append(type).append(",isNewMode=").append(withToken)
                .append(",isRefreshKey=").append(withKey).append(",netWorkType=")
                .append(netWorkType)
                .append(",isEncrypt=").append(SystemUtils.isEncrypt());
          AnalyticsLogger.error(TAG, builder.toString());
            EventStatManager.getInstance().updateRstFlags(strTAG, type, false, true);
            return;
        }

        StringBuilder builder = new StringBuilder().append("onReport tag=").append(strTAG).append(",type=").append(type)
            .append(",isNewMode=").append(withToken).append(",isRefreshKey=").append(withKey)
            .append(",netWorkType=").append(netWorkType).append(",isEncrypt=")
            .append(SystemUtils.isEncrypt());

        String logMsg = builder.toString();
        AnalyticsLogger.info(TAG, logMsg);
        EventStatManager.getInstance().updateRstFlags(strTAG, type, false, false);

        // The task receives the caller's context, not this.context; both were checked as non-null
        // above.
        EventExecutor.execute(new ReportEventTask(context, strTAG, type, forAppVersion, withToken, withKey));
    }

    /**
     * Reports the stored events of a tag and type with the SDK context; an empty tag reports
     * those of every tag and type held in the store.
     */
    public void reportEvents(String tag, String type, boolean withToken, boolean withKey) {
        if (!TextUtils.isEmpty(tag)) {
            onReport(tag, this.context, type, HaConfig.getAppVersion(), withToken, withKey);
            return;
        }
        // Each element is read as {tag, type}, and each pair goes through onReport on its own, so
        // the context check, network check and stats run once per pair.
        for (String[] tagType : EventStore.tagTypes()) {
            onReport(tagType[0], this.context, tagType[1], HaConfig.getAppVersion(), withToken, withKey);
        }
    }

    public void onPause2(String tag, Context context, LinkedHashMap<String, String> mapEx) {
        if ((context == null) || (this.context == null)) {
            AnalyticsLogger.warn(TAG, "onPause2 tag=" + tag + ",illegalContext=" + context + ",orIllegalSdkContext=" + this.context
            );
            return;
        }
        // Same flow as onPause, but the caller's extras are forwarded into the page JSON.
        sendPauseEvent(tag, this.context, context.getClass().getCanonicalName(), mapEx);
        pageStartTimes.put(tag, Long.valueOf(0L));
    }

    /**
     * If the info JSON is null, only a warning is logged and no stats are recorded.
     */
    public void onAppUpgrade(String lastVersion, String newVersion) {
        if (this.context == null) {
            AnalyticsLogger.warn(TAG, "onAppUpgrade illegalSdkContext=" + this.context);
            return;
        }

        JSONObject json = AppInfoJsonBuilder.buildUpgradeInfo(lastVersion, newVersion);
        if (json != null) {
            EventStatManager.getInstance().recordEstEvent("_instance_ex_tag", "oper");
            EventExecutor.execute(new AppCrashEvent(this.context, "_instance_ex_tag", "$AppOnUpdate", json.toString(),
                System.currentTimeMillis()));
        } else {
            AnalyticsLogger.warn(TAG, "onAppUpgrade getInfoJson null");
        }
    }

    /**
     * The payload holds only the constants string and the app version; eventId is not put in the
     * JSON but passed to AppCrashEvent.
     */
    public void onEvent(String strTAG, String eventId, String eventConstants) {
        if (this.context == null) {
            StringBuilder builder = new StringBuilder().append("onEvent tag=").append(strTAG).append(",eventId=").append(eventId).append(",illegalSdkContext=")
                .append(this.context);
            AnalyticsLogger.error(TAG, builder.toString());
            // The second argument of reportOperEvent marks failure; both failure paths pass true
            // and the success path passes false.
            EventStatManager.getInstance().reportOperEvent(strTAG, true, true);
            return;
        }

        JSONObject json = new JSONObject();
        try {
            json.put("_constants", eventConstants);
            json.put("ha_add_app_version", HaConfig.getAppVersion());
        } catch (JSONException e) {

            StringBuilder builder = new StringBuilder().append("onEvent tag=").append(strTAG).append(",eventId=").append(eventId).append(",JSON structure Exception");
            String logMsg = builder.toString();
            AnalyticsLogger.warn(TAG, logMsg);
            EventStatManager.getInstance().reportOperEvent(strTAG, true, true);
            return;
        }

        EventStatManager.getInstance().reportOperEvent(strTAG, false, true);
        StringBuilder builder = new StringBuilder().append("onEvent tag=").append(strTAG).append(",eventId=")
            .append(eventId).append(",length=").append(json.length());
        String logMsg = builder.toString();
        AnalyticsLogger.info(TAG, logMsg);

        EventExecutor.execute(new AppCrashEvent(this.context, strTAG, eventId, json.toString(), System.currentTimeMillis())
        );
    }

    /**
     * Takes a view name instead of a context, so only the SDK context is checked before the pause
     * event is posted.
     */
    public void onPause3(String tag, String viewName, LinkedHashMap<String, String> mapEx) {
        if (this.context == null) {
            StringBuilder builder = new StringBuilder().append("onPause3 tag=").append(tag).append(",viewName=").append(viewName).append(",illegalSdkContext=")
                .append(this.context);

            String logMsg = builder.toString();
            AnalyticsLogger.warn(TAG, logMsg);
            return;
        }

        sendPauseEvent(tag, this.context, viewName, mapEx);
        pageStartTimes.put(tag, Long.valueOf(0L));
    }

    /**
     * Throttles automatic uploads per tag and type, using the last report time kept by
     * StatReporter.
     */
    public void autoReport(String strTAG, String type, boolean withToken, boolean withKey) {
        // Minimum interval between two automatic reports of the same tag and type
        long intervalTime = 30000L;

        long currentTime = System.currentTimeMillis();
        long lastUpdate = StatReporter.getLastReportTime(strTAG, type);
        long deltaTime = currentTime - lastUpdate;
        // A stored time of 0 means never reported, so the report proceeds. Example: last 1,000,000
        // and now 1,025,000 give a delta of 25,000, which is at most 30,000, so it is skipped; at
        // 1,031,000 the delta is 31,000 and it proceeds. A delta of exactly 30,000 is still
        // skipped.
        if ((lastUpdate != 0L) && (deltaTime <= intervalTime)) {
            StringBuilder builder = new StringBuilder().append("autoReport timeoutWithTag=").append(strTAG).append(",type=").append(type).append(",intervalTime=")
                .append(deltaTime);
            AnalyticsLogger.warn(TAG, builder.toString());

            return;
        }

        StringBuilder builder = new StringBuilder().append("autoReport beginCallOnReportWithTag=").append(strTAG).append(",type=").append(type).append(",intervalTime=")
            .append(deltaTime);
        AnalyticsLogger.debug(TAG, builder.toString());

        // The time is saved before onReport runs, so a report later rejected for context or
        // network still restarts the window. The default config tag is stored through
        // setDefaultReportTime instead of the per tag and type slot.
        if (!TextUtils.isEmpty(strTAG) && (strTAG.equals("_default_config_tag"))) {
            StatReporter.setDefaultReportTime(currentTime);
        } else {
            StatReporter.setLastReportTime(currentTime, strTAG, type);
        }
        onReport(strTAG, this.context, type, HaConfig.getAppVersion(), withToken, withKey);
    }

    public void onEventCrashInit(boolean isInit) {
        if (this.context == null) {
            AnalyticsLogger.warn(TAG, "onEventCrashInit isInit=" + isInit + ",illegalSdkContext=" + this.context);
            return;
        }

        AnalyticsLogger.debug(TAG, "onEventCrashInit isInit=" + isInit);

        // true registers and false unregisters the AppCrashMonitor bound to the SDK context.
        AppCrashMonitor appCrashMonitor = AppCrashMonitor.getInstance(this.context);
        if (isInit) {
            appCrashMonitor.register();
        } else {
            appCrashMonitor.unregister();
        }
    }

    public GlobalConfig getGlobalConfig() {
        // Returns the same GlobalConfig on every call; it is created together with the instance.
        return this.globalConfig;
    }

    /**
     * Combines onEventIM's direct report() call with onEvent3's common and header extras. The
     * final flag, true here, tells these stats apart from onEventIM, which passes false.
     */
    public void onStreamEvent2(String strTAG, int type, String eventId, LinkedHashMap<String, String> mapEx, Map<String, String> commonEx,
        Map<String, String> headerEx) {
        if (this.context == null) {
            StringBuilder builder = new StringBuilder().append("onStreamEvent2 strTAG=").append(strTAG).append(",type=").append(type).append(",eventId=")
                .append(eventId).append(",illegalSdkContext=").append(this.context);
            AnalyticsLogger.error(TAG, builder.toString());
            EventStatManager.getInstance().reportTypedEventState(strTAG, type, true, true);
            return;
        }

        LinkedHashMap<String, String> safeMapEx = mapEx == null ? new LinkedHashMap<String, String>() : mapEx;
        safeMapEx.put("ha_add_app_version", HaConfig.getAppVersion());
        JSONObject json = EventExecutor.mapToJson(safeMapEx);
        try {
            // The constructor may throw JSONException from commonEx or headerEx; in that case
            // nothing is reported and a failure is recorded.
            ImEventReportTaskEx task = new ImEventReportTaskEx(strTAG, EventTypeUtils.getTypeName(type), eventId, json.toString(),
                this.context, commonEx, headerEx);
            StringBuilder builder = new StringBuilder().append("onStreamEvent2 strTAG=").append(strTAG).append(",type=").append(type).append(",eventId=")
                .append(eventId);
            AnalyticsLogger.info(TAG, builder.toString());
            task.report();
            EventStatManager.getInstance().reportTypedEventState(strTAG, type, false, true);
        } catch (JSONException e) {
            StringBuilder builder = new StringBuilder().append("onStreamEvent2 strTAG=").append(strTAG).append(",type=").append(type).append(",eventId=")
                .append(eventId).append(",headerEx or commonEx is not json");
            AnalyticsLogger.warn(TAG, builder.toString());
            EventStatManager.getInstance().reportTypedEventState(strTAG, type, true, true);
        }
    }

    public void onResume(String tag, Context context) {
        if ((context == null) || (this.context == null)) {
            AnalyticsLogger.warn(TAG, "onResume tag=" + tag + ",illegalContext=" + context + ",orIllegalSdkContext=" + this.context
            );
            return;
        }

        // The start time is recorded only after both contexts pass, and then a resume event with
        // duration 0 is posted.
        pageStartTimes.put(tag, Long.valueOf(System.currentTimeMillis()));
        postPageEvent(tag, this.context, context.getClass().getCanonicalName(), 0L, null, "$AppOnResume", "OnResume");
    }

    public void onResume2(String tag, Context context, LinkedHashMap<String, String> mapEx) {
        // The start time is stored before the context check, so a later pause measures from here
        // even if this resume event is not posted.
        pageStartTimes.put(tag, Long.valueOf(System.currentTimeMillis()));
        if ((context == null) || (this.context == null)) {
            AnalyticsLogger.warn(TAG, "onResume2 tag=" + tag + ",illegalContext=" + context + ",orIllegalSdkContext=" + this.context
            );
            return;
        }
        postPageEvent(tag, this.context, context.getClass().getCanonicalName(), 0L, mapEx, "$AppOnResume", "OnResume");
    }

    public void onStartApp(String startType, String startCMD) {
        if (this.context == null) {
            StringBuilder builder = new StringBuilder().append("onStartApp startType=").append(startType).append(",startCMD=").append(startCMD).append(",illegalSdkContext=")
                .append(this.context);

            String logMsg = builder.toString();
            AnalyticsLogger.warn(TAG, logMsg);
            return;
        }

        JSONObject json = AppInfoJsonBuilder.buildStartInfo(this.context, startType, startCMD);
        if (json != null) {
            // Runs only when start info was built; a null JSON just logs below, without stats.
            EventStatManager.getInstance().recordEstOper("_instance_ex_tag", "oper");
            EventExecutor.execute(new AppCrashEvent(this.context, "_instance_ex_tag", "$AppOnStart", json.toString(),
                System.currentTimeMillis()));
        } else {
            StringBuilder builder = new StringBuilder().append("onStartApp startType=").append(startType).append(",startCMD=").append(startCMD).append(",getInfoJson null");

            String logMsg = builder.toString();
            AnalyticsLogger.warn(TAG, logMsg);
        }
    }

    public void onResume3(String tag, String viewName, LinkedHashMap<String, String> mapEx) {
        // As in onResume2, the start time is saved before the context check, keyed by tag rather
        // than by view name.
        pageStartTimes.put(tag, Long.valueOf(System.currentTimeMillis()));
        if (this.context == null) {
            AnalyticsLogger.warn(TAG, "onResume3 tag=" + tag + ",viewName=" + viewName + ",illegalSdkContext=" + this.context);
            return;
        }
        postPageEvent(tag, this.context, viewName, 0L, mapEx, "$AppOnResume", "OnResume");
    }

    public boolean isGlobalNewMode() {
        return this.globalNewMode;
    }

    public void onFirstRun() {
        if (this.context == null) {
            AnalyticsLogger.warn(TAG, "onFirstRun illegalSdkContext=" + this.context);
            return;
        }

        JSONObject json = AppInfoJsonBuilder.buildFirstRunInfo(this.context);
        if (json != null) {
            // The first-run event is queued under the same fixed tag as the start and upgrade
            // events, with event id $AppFirstStart.
            EventStatManager.getInstance().recordEstDrop("_instance_ex_tag", "oper");
            EventExecutor.execute(new AppCrashEvent(this.context, "_instance_ex_tag", "$AppFirstStart", json.toString(), System.currentTimeMillis()
            ));
        } else {
            AnalyticsLogger.warn(TAG, "onFirstRun getInfoJson null");
        }
    }

    /**
     * Synchronized together with the null check, so repeated init calls start only one monitor; a
     * null context leaves it uncreated.
     */
    private synchronized void initStateMonitor() {
        if ((this.stateMonitor != null) || (this.context == null)) {
            return;
        }
        this.stateMonitor = new HaInnerStateMonitor(this.context);
        this.stateMonitor.start();
    }
}
