/*
 * Keeps running counters about event handling, reporting and related outcomes, and stores each
 * counter group as a serialized string in the preferences store supplied by ReportTimeStore. Most
 * public methods queue a task through executeLocked. That task runs on EventExecutor under this
 * instance's monitor. It checks that the user is unlocked, calls loadFromSp, changes one or two
 * groups in stats and writes each changed group back at once. Updates that arrive while the user
 * is locked are dropped, except that the est and rst groups hold them as plain int counts and
 * merge them at the first load. getStatsMap reads every group back as strings for a caller that
 * builds a report.
 */
package com.hihonor.hianalytics.event.tasks;

import android.os.SystemClock;
import android.text.TextUtils;

import com.hihonor.hianalytics.AnalyticsLogger;
import com.hihonor.hianalytics.EventExecutor;
import com.hihonor.hianalytics.EventTask;
import com.hihonor.hianalytics.EventTypeUtils;
import com.hihonor.hianalytics.util.BaseSpUtils;
import com.hihonor.hianalytics.util.ReportTimeStore;
import com.hihonor.hianalytics.util.UserUnlockChecker;

import java.util.LinkedHashMap;

/**
 * Single process-wide instance reached through getInstance, since the constructor is private; all
 * counter state lives in this one object.
 */
public class EventStatManager {

    private static final String TAG = "HaStatManager";

    /**
     * Preference key holding the schema version of the stored counter strings; loadFromSp reads a
     * missing value as version 1.
     */
    private static final String SP_STAT_VERSION_KEY = "nv";

    /**
     * Target schema version: any stored group with a lower version is passed through upgrade and
     * rewritten, and then the version key is set to this value.
     */
    private static final int SP_STAT_VERSION_NOW = 2;

    /**
     * The same key strings name the stored group and its entry in getStatsMap, so stored and
     * reported names always match.
     */
    private static final String SP_STAT_EST = "est";

    private static final String SP_STAT_RST = "rst";

    private static final String SP_STAT_BST = "bst";

    private static final String SP_STAT_NST = "nst";

    private static final String SP_STAT_OST = "ost";

    private static final String SP_STAT_ESST = "esst";

    private static final String SP_STAT_TTST = "ttst";

    /**
     * Report-map key whose value is true when either this instance or EventServer's global flag
     * says new mode.
     */
    private static final String KEY_MODE = "isNewMode";

    /**
     * Event tag used by reportOperEvent, so operation counts land in ttst entries under this tag,
     * keyed by the given key.
     */
    private static final String KEY_OPER = "oper";

    /**
     * 待持久化上报事件类型统计
     */
    private int pendingEstCount = 0;

    /**
     * Counts rst updates made while the user was locked, by updateRstFlags, updateRst,
     * updateReportState and recordRst; loadFromSp adds them to rstStat and sets this back to zero,
     * and it is changed only under this instance's monitor.
     */
    private int pendingRstCount = 0;

    /**
     * 统计实例
     */
    public final StatCounters stats = new StatCounters();

    /**
     * Created lazily by getInstance.
     */
    private static EventStatManager instance;

    /**
     * Stays null until loadFromSp has loaded every group, so it doubles as the loaded flag; every
     * task must call loadFromSp before using it.
     */
    private BaseSpUtils spUtils;

    /**
     * Local new-mode switch, set only through setNewMode and reported by getStatsMap together with
     * EventServer's global flag.
     */
    private boolean newMode = false;

    private EventStatManager() {}

    /**
     * Loads all seven counter groups once, upgrades stored data in an older format and merges the
     * counts held while the user was locked. The check before the lock is the fast path once
     * loading is done, and the repeat check inside the lock stops two threads from both loading.
     * Each caller in this class checks that the user is unlocked first.
     */
    private void loadFromSp() {
        if (spUtils != null) {
            return;
        }
        synchronized (this) {
            if (spUtils != null) {
                return;
            }
            long tempSt = SystemClock.elapsedRealtime();
            BaseSpUtils reportUtils = ReportTimeStore.getSpUtils();
            // An absent version key is read as 1, so data written before the key existed still
            // goes through upgrade.
            int version = reportUtils.getInt(SP_STAT_VERSION_KEY, 1);
            // 旧版本数据先升级再合并未解锁期间的计数
            stats.estStat.load(reportUtils.getString(SP_STAT_EST));
            // Example: the stored version is 1 and three est updates came in while locked;
            // upgrade(1, 2) returns true, the three are added and the group is written back. With
            // no upgrade, held counts are still merged, and the write is skipped only when none
            // were held.
            if (SP_STAT_VERSION_NOW > version && stats.estStat.upgrade(version, SP_STAT_VERSION_NOW)) {
                stats.estStat.addPending(pendingEstCount);
                reportUtils.put(SP_STAT_EST, stats.estStat.serialize());
            } else if (pendingEstCount > 0) {
                stats.estStat.addPending(pendingEstCount);
                reportUtils.put(SP_STAT_EST, stats.estStat.serialize());
            }
            // Cleared right after the merge so these held counts are never added a second time.
            pendingEstCount = 0;
            stats.rstStat.load(reportUtils.getString(SP_STAT_RST));
            if (SP_STAT_VERSION_NOW > version && stats.rstStat.upgrade(version, SP_STAT_VERSION_NOW)) {
                stats.rstStat.addPending(pendingRstCount);
                reportUtils.put(SP_STAT_RST, stats.rstStat.serialize());
            } else if (pendingRstCount > 0) {
                stats.rstStat.addPending(pendingRstCount);
                reportUtils.put(SP_STAT_RST, stats.rstStat.serialize());
            }
            pendingRstCount = 0;
            // The bst, nst, ost, esst and ttst groups have no held counts, so they are written
            // back only when upgrade reports a change.
            stats.bstStat.load(reportUtils.getString(SP_STAT_BST));
            if (SP_STAT_VERSION_NOW > version && stats.bstStat.upgrade(version, SP_STAT_VERSION_NOW)) {
                reportUtils.put(SP_STAT_BST, stats.bstStat.serialize());
            }
            stats.nstStat.load(reportUtils.getString(SP_STAT_NST));
            if (SP_STAT_VERSION_NOW > version && stats.nstStat.upgrade(version, SP_STAT_VERSION_NOW)) {
                reportUtils.put(SP_STAT_NST, stats.nstStat.serialize());
            }
            stats.ostStat.load(reportUtils.getString(SP_STAT_OST));
            if (SP_STAT_VERSION_NOW > version && stats.ostStat.upgrade(version, SP_STAT_VERSION_NOW)) {
                reportUtils.put(SP_STAT_OST, stats.ostStat.serialize());
            }
            stats.esstStat.load(reportUtils.getString(SP_STAT_ESST));
            if (SP_STAT_VERSION_NOW > version && stats.esstStat.upgrade(version, SP_STAT_VERSION_NOW)) {
                reportUtils.put(SP_STAT_ESST, stats.esstStat.serialize());
            }
            stats.ttstStat.load(reportUtils.getString(SP_STAT_TTST));
            if (SP_STAT_VERSION_NOW > version && stats.ttstStat.upgrade(version, SP_STAT_VERSION_NOW)) {
                reportUtils.put(SP_STAT_TTST, stats.ttstStat.serialize());
            }
            // Written after every group, so a load that stops before this point still sees the old
            // version next time and runs the upgrades again.
            if (SP_STAT_VERSION_NOW != version) {
                reportUtils.put(SP_STAT_VERSION_KEY, SP_STAT_VERSION_NOW);
            }
            // Set last so a non-null spUtils means that every group in stats has been loaded from
            // storage.
            spUtils = reportUtils;
            // The load time is taken from elapsedRealtime, a monotonic clock that changes to the
            // wall clock do not affect.
            AnalyticsLogger.info(TAG, "checkToLoadFromSp realStartWithTime=" + (SystemClock.elapsedRealtime()
                    - tempSt));
            return;
        }
    }

    /**
     * Double-checked creation under the class monitor: the first check avoids taking the lock once
     * the instance exists.
     */
    public static EventStatManager getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (EventStatManager.class) {
            if (instance != null) {
                return instance;
            }
            instance = new EventStatManager();
            return instance;
        }
    }

    /**
     * Clears the ost group through its reset method and stores the result; unlike flushOst or
     * clearOst it adds no count, and a call made while locked is simply dropped.
     */
    public void resetOst() {
        executeLocked(new EventTask() {
            @Override
            public void run() {
                if (!UserUnlockChecker.getInstance().isUserUnlocked()) {
                    return;
                }
                loadFromSp();
                stats.ostStat.reset();
                spUtils.put(SP_STAT_OST, stats.ostStat.serialize());
            }
        });
    }

    /**
     * Counts one nst call and adds nstNum, unchecked, to the group's accumulated count; calls made
     * while locked are not held.
     */
    public void recordNst(int nstNum) {
        executeLocked(new EventTask() {

            @Override
            public void run() {
                if (!UserUnlockChecker.getInstance().isUserUnlocked()) {
                    return;
                }
                // 从sp读取旧的统计数据
                loadFromSp();
                // 更新统计
                stats.nstStat.incrementTotal();
                stats.nstStat.addCount(nstNum);
                spUtils.put(SP_STAT_NST, stats.nstStat.serialize());
            }
        });
    }

    /**
     * Turns the numeric type into its tag through ReportTimeStore and counts the event through
     * recordEstDelete, that is, under est's deleted counter.
     */
    public void reportEventByType(String eventId, int eventType) {
        recordEstDelete(eventId, ReportTimeStore.getEventTypeTag(eventType));
    }

    /**
     * Forwards to recordEsstEvent, which ignores calls whose trackTag is null or empty.
     */
    public void reportEventByTypeTag(String eventId, int eventType, String trackTag) {
        recordEsstEvent(eventId, ReportTimeStore.getEventTypeTag(eventType), trackTag);
    }

    /**
     * isPending is passed on as recordEstEventFlag's isForbidden, so true also raises the
     * forbidden counter.
     */
    public void reportEventByTypeFlag(String eventId, int eventType, boolean isPending) {
        recordEstEventFlag(eventId, ReportTimeStore.getEventTypeTag(eventType), isPending);
    }

    /**
     * isPending becomes needRealTimeTransmitToCp and isForbidden becomes needLogBan in
     * recordEstEventFlags.
     */
    public void reportEventByTypeFlags(String eventId, int eventType, boolean isPending, boolean isForbidden) {
        recordEstEventFlags(eventId, ReportTimeStore.getEventTypeTag(eventType), isPending, isForbidden);
    }

    /**
     * Counts one plain event in est and in the ttst entry chosen by this event id and tag, writing
     * both groups back at once.
     */
    public void recordEstEvent(String eventId, String eventTag) {
        executeLocked(new EventTask() {

            @Override
            public void run() {
                // While locked, loadFromSp is not called and the call becomes one pending est
                // count; the per-event ttst count for it is not kept at all.
                if (!UserUnlockChecker.getInstance().isUserUnlocked()) {
                    pendingEstCount++;
                    return;
                }
                // 从sp读取旧的统计数据
                loadFromSp();
                // The load above must come first: it sets spUtils, which is null until then, and
                // brings in the stored counts so these increments add to them instead of starting
                // from zero.
                stats.estStat.incrementTotal();
                stats.estStat.incrementEvent();
                spUtils.put(SP_STAT_EST, stats.estStat.serialize());
                stats.ttstStat.getEntry(eventId, eventTag).incrementTotal();
                spUtils.put(SP_STAT_TTST, stats.ttstStat.serialize());
            }
        });
    }

    /**
     * Adds eventCount to est and to the ttst entry, with the current time, but does not raise the
     * est total; calls made while locked are dropped, not held.
     */
    public void recordEstCount(String eventId, String eventTag, int eventCount) {
        executeLocked(new EventTask() {

            @Override
            public void run() {
                if (!UserUnlockChecker.getInstance().isUserUnlocked()) {
                    return;
                }
                // 从sp读取旧的统计数据
                loadFromSp();
                stats.estStat.addCount(eventCount);
                spUtils.put(SP_STAT_EST, stats.estStat.serialize());
                // currentTimeMillis is wall-clock time, unlike the elapsedRealtime used for load
                // timing, so it moves if the device clock is changed.
                stats.ttstStat.getEntry(eventId, eventTag).addCount(eventCount, System.currentTimeMillis());
                spUtils.put(SP_STAT_TTST, stats.ttstStat.serialize());
            }
        });
    }

    /**
     * Counts one recorded tracked event: it raises the shared ost total and marks the esst entry
     * chosen by event id, tag and track tag.
     */
    public void recordEsstEvent(String eventId, String eventTag, String trackTag) {
        // Checked before queuing, so calls without a track tag never create a task.
        if (trackTag == null || trackTag.isEmpty()) {
            // no trackTag no record
            return;
        }
        executeLocked(new EventTask() {

            @Override
            public void run() {
                if (!UserUnlockChecker.getInstance().isUserUnlocked()) {
                    return;
                }
                // 从sp读取旧的统计数据
                loadFromSp();
                stats.ostStat.incrementTotal();
                spUtils.put(SP_STAT_OST, stats.ostStat.serialize());
                stats.esstStat.getEntry(eventId, eventTag, trackTag).incrementRecorded();
                spUtils.put(SP_STAT_ESST, stats.esstStat.serialize());
            }
        });
    }

    /**
     * Counts a flagged est event; isForbidden also raises the forbidden counter, and the ttst
     * entry only gets its total raised.
     */
    public void recordEstEventFlag(String eventId, String eventTag, boolean isForbidden) {
        executeLocked(new EventTask() {

            @Override
            public void run() {
                if (!UserUnlockChecker.getInstance().isUserUnlocked()) {
                    pendingEstCount++;
                    return;
                }
                loadFromSp();
                stats.estStat.incrementTotal();
                stats.estStat.incrementFlagged();
                if (isForbidden) {
                    stats.estStat.incrementForbidden();
                }
                spUtils.put(SP_STAT_EST, stats.estStat.serialize());
                stats.ttstStat.getEntry(eventId, eventTag).incrementTotal();
                spUtils.put(SP_STAT_TTST, stats.ttstStat.serialize());
            }
        });
    }

    /**
     * Each unlocked call raises the est total and exactly one of the log-banned and log-allowed
     * counters, picked by needLogBan; needRealTimeTransmitToCp adds to the real-time counter on
     * its own.
     */
    public void recordEstEventFlags(String eventId, String eventTag, boolean needRealTimeTransmitToCp,
        boolean needLogBan) {
        executeLocked(new EventTask() {

            @Override
            public void run() {
                if (!UserUnlockChecker.getInstance().isUserUnlocked()) {
                    pendingEstCount++;
                    return;
                }
                loadFromSp();
                stats.estStat.incrementTotal();
                if (needRealTimeTransmitToCp) {
                    stats.estStat.incrementRealTime();
                }
                if (needLogBan) {
                    stats.estStat.incrementLogBanned();
                } else {
                    stats.estStat.incrementLogAllowed();
                }
                spUtils.put(SP_STAT_EST, stats.estStat.serialize());
                stats.ttstStat.getEntry(eventId, eventTag).incrementTotal();
                spUtils.put(SP_STAT_TTST, stats.ttstStat.serialize());
            }
        });
    }

    /**
     * Counts an operation with key as the event id and the KEY_OPER constant as its tag.
     */
    public void reportOperEvent(String key, boolean needRealTimeTransmitToCp, boolean needLogBan) {
        recordEstEventFlags(key, KEY_OPER, needRealTimeTransmitToCp, needLogBan);
    }

    /**
     * @param isSuccessful 是否成功
     */
    public void updateBst(boolean isSuccessful) {
        // Each unlocked call raises exactly one of the bst success and failure counters; calls
        // made while locked are dropped.
        executeLocked(new EventTask() {

            @Override
            public void run() {
                if (!UserUnlockChecker.getInstance().isUserUnlocked()) {
                    return;
                }
                // 从sp读取旧的统计数据
                loadFromSp();
                // 更新统计
                if (isSuccessful) {
                    stats.bstStat.incrementSuccess();
                } else {
                    stats.bstStat.incrementFailure();
                }
                spUtils.put(SP_STAT_BST, stats.bstStat.serialize());
            }
        });
    }

    /**
     * Always raises the bst pair total; only a failure is split further, by textTypeFlag. Example:
     * (false, true) raises the pair total and failed-text, while (true, false) raises only the
     * pair total.
     */
    public void updateBstPair(boolean successfulFlag, boolean textTypeFlag) {
        executeLocked(new EventTask() {

            @Override
            public void run() {
                if (!UserUnlockChecker.getInstance().isUserUnlocked()) {
                    return;
                }
                // 从sp读取旧的统计数据
                loadFromSp();
                // 更新统计
                stats.bstStat.incrementPairTotal();
                if (!successfulFlag) {
                    if (textTypeFlag) {
                        stats.bstStat.incrementFailedText();
                    } else {
                        stats.bstStat.incrementFailedOther();
                    }
                }
                spUtils.put(SP_STAT_BST, stats.bstStat.serialize());
            }
        });
    }

    /**
     * Four independent flags, each raising its own bst counter; no total is raised, so a call with
     * all four false changes nothing but still rewrites the group.
     */
    public void updateBstFlags(final boolean successfulTsFlag, final boolean textTsFlag, final boolean successfulNonTsFlag,
        final boolean textNonTsFlag) {
        executeLocked(new EventTask() {

            @Override
            public void run() {
                if (!UserUnlockChecker.getInstance().isUserUnlocked()) {
                    return;
                }
                // 从sp读取旧的统计数据
                loadFromSp();
                // 更新统计
                if (successfulTsFlag) {
                    stats.bstStat.incrementTsSuccess();
                }
                if (textTsFlag) {
                    stats.bstStat.incrementTsText();
                }
                if (successfulNonTsFlag) {
                    stats.bstStat.incrementNonTsSuccess();
                }
                if (textNonTsFlag) {
                    stats.bstStat.incrementNonTsText();
                }
                spUtils.put(SP_STAT_BST, stats.bstStat.serialize());
            }
        });
    }

    /**
     * Records one flush in ost, raising both the ost total and the flush counter.
     */
    public void flushOst() {
        executeLocked(new EventTask() {
            @Override
            public void run() {
                if (!UserUnlockChecker.getInstance().isUserUnlocked()) {
                    return;
                }
                loadFromSp();
                stats.ostStat.incrementTotal();
                stats.ostStat.incrementFlush();
                spUtils.put(SP_STAT_OST, stats.ostStat.serialize());
            }
        });
    }

    /**
     * Gets the tag from EventTypeUtils, not ReportTimeStore, and passes isPending as
     * needRealTimeTransmitToCp and isForbidden as needLogBan to updateRstFlags.
     */
    public void reportTypedEventFlags(String eventId, int typeId, boolean isPending, boolean isForbidden) {
        updateRstFlags(eventId, EventTypeUtils.getTypeTag(typeId), isPending, isForbidden);
    }

    /**
     * Counts a removed est event and raises the ttst entry's total; while locked it is held as a
     * pending est count.
     */
    public void removeEstEvent(String eventId, String eventTag) {
        executeLocked(new EventTask() {

            @Override
            public void run() {
                if (!UserUnlockChecker.getInstance().isUserUnlocked()) {
                    pendingEstCount++;
                    return;
                }
                // 从sp读取旧的统计数据
                loadFromSp();
                stats.estStat.incrementTotal();
                stats.estStat.incrementRemoved();
                spUtils.put(SP_STAT_EST, stats.estStat.serialize());
                stats.ttstStat.getEntry(eventId, eventTag).incrementTotal();
                spUtils.put(SP_STAT_TTST, stats.ttstStat.serialize());
            }
        });
    }

    /**
     * Works like recordEsstEvent but marks the esst entry as removed instead of recorded.
     */
    public void removeEsstEvent(String eventId, String eventTag, String trackTag) {
        if (trackTag == null || trackTag.isEmpty()) {
            // no trackTag no record
            return;
        }
        executeLocked(new EventTask() {

            @Override
            public void run() {
                if (!UserUnlockChecker.getInstance().isUserUnlocked()) {
                    return;
                }
                // 从sp读取旧的统计数据
                loadFromSp();
                stats.ostStat.incrementTotal();
                spUtils.put(SP_STAT_OST, stats.ostStat.serialize());
                stats.esstStat.getEntry(eventId, eventTag, trackTag).incrementRemoved();
                spUtils.put(SP_STAT_ESST, stats.esstStat.serialize());
            }
        });
    }

    /**
     * @param mainEvent 主事件
     * @param subEvent 子事件
     * @param isEnable 开关状态
     */
    public void recordTtstCount(String mainEvent, String subEvent, boolean isEnable) {
        // Records the enable state in est and in the ttst entry for mainEvent and subEvent without
        // raising any total; calls made while locked are dropped.
        executeLocked(new EventTask() {
            @Override
            public void run() {
                if (!UserUnlockChecker.getInstance().isUserUnlocked()) {
                    return;
                }
                // 从sp读取数据
                loadFromSp();

                stats.estStat.addEnableState(isEnable);
                spUtils.put(SP_STAT_EST, stats.estStat.serialize());

                stats.ttstStat.getEntry(mainEvent, subEvent).addEnableState(isEnable);
                spUtils.put(SP_STAT_TTST, stats.ttstStat.serialize());
            }
        });
    }

    /**
     * Counts one rst update, with its own counter for each flag; while locked it is held as a
     * pending rst count.
     */
    public void updateRstFlags(String eventId, String eventTag, boolean needRealTimeTransmitToCp,
        boolean needLogBan) {
        executeLocked(new EventTask() {

            @Override
            public void run() {
                if (!UserUnlockChecker.getInstance().isUserUnlocked()) {
                    pendingRstCount++;
                    return;
                }
                loadFromSp();
                stats.rstStat.incrementTotal();
                // TextUtils.isEmpty treats null and "" alike, and both the id and the tag must be
                // empty for this counter to rise.
                if (TextUtils.isEmpty(eventId) && TextUtils.isEmpty(eventTag)) {
                    stats.rstStat.incrementEmptyEvent();
                }
                if (needRealTimeTransmitToCp) {
                    stats.rstStat.incrementRealTime();
                }
                if (needLogBan) {
                    stats.rstStat.incrementLogBanned();
                }
                spUtils.put(SP_STAT_RST, stats.rstStat.serialize());
            }
        });
    }

    /**
     * @param isSuccessful 是否成功
     */
    public void updateRst(boolean isSuccessful) {
        // Raises the rst total and exactly one of its success and failure counters; while locked
        // it is held as a pending rst count.
        executeLocked(new EventTask() {

            @Override
            public void run() {
                if (!UserUnlockChecker.getInstance().isUserUnlocked()) {
                    pendingRstCount++;
                    return;
                }
                // 从sp读取旧的统计数据
                loadFromSp();
                // 更新统计
                stats.rstStat.incrementTotal();
                if (isSuccessful) {
                    stats.rstStat.incrementSuccess();
                } else {
                    stats.rstStat.incrementFailure();
                }
                spUtils.put(SP_STAT_RST, stats.rstStat.serialize());
            }
        });
    }

    /**
     * Counts one report started by the state monitor, split by what triggered it.
     *
     * @param fromNetwork true when a connectivity change triggered the report, false for a time broadcast
     */
    public void updateReportState(boolean fromNetwork) {
        executeLocked(new EventTask() {

            @Override
            public void run() {
                if (!UserUnlockChecker.getInstance().isUserUnlocked()) {
                    pendingRstCount++;
                    return;
                }
                loadFromSp();
                stats.rstStat.incrementTotal();
                stats.rstStat.incrementTrigger(fromNetwork);
                spUtils.put(SP_STAT_RST, stats.rstStat.serialize());
            }
        });
    }

    /**
     * When isNplHianalytics is false, pair-none rises whatever isResultCallback is; when true,
     * isResultCallback chooses pair-both or pair-partial. The total is not raised, and calls made
     * while locked are dropped.
     */
    public void updateRstPair(boolean isNplHianalytics, boolean isResultCallback) {
        executeLocked(new EventTask() {

            @Override
            public void run() {
                if (!UserUnlockChecker.getInstance().isUserUnlocked()) {
                    return;
                }
                // 从sp读取旧的统计数据
                loadFromSp();
                // 更新统计
                if (isNplHianalytics) {
                    if (isResultCallback) {
                        stats.rstStat.incrementPairBoth();
                    } else {
                        stats.rstStat.incrementPairPartial();
                    }
                } else {
                    stats.rstStat.incrementPairNone();
                }
                spUtils.put(SP_STAT_RST, stats.rstStat.serialize());
            }
        });
    }

    /**
     * Like updateBstFlags but raises the nst total first, so each unlocked call counts even when
     * all four flags are false.
     */
    public void updateNstFlags(final boolean tsSuccessful, final boolean textTsFlag, final boolean nonTsSuccessful,
        final boolean textNonTsFlag) {
        executeLocked(new EventTask() {

            @Override
            public void run() {
                if (!UserUnlockChecker.getInstance().isUserUnlocked()) {
                    return;
                }
                // 从sp读取旧的统计数据
                loadFromSp();
                // 更新统计
                stats.nstStat.incrementTotal();

                if (tsSuccessful) {
                    stats.nstStat.incrementTsSuccess();
                }
                if (textTsFlag) {
                    stats.nstStat.incrementTsText();
                }
                if (nonTsSuccessful) {
                    stats.nstStat.incrementNonTsSuccess();
                }
                if (textNonTsFlag) {
                    stats.nstStat.incrementNonTsText();
                }
                spUtils.put(SP_STAT_NST, stats.nstStat.serialize());
            }
        });
    }

    /**
     * Records one clear in ost, raising both the ost total and the clear counter; it does not
     * reset the group.
     */
    public void clearOst() {
        executeLocked(new EventTask() {
            @Override
            public void run() {
                if (!UserUnlockChecker.getInstance().isUserUnlocked()) {
                    return;
                }
                loadFromSp();
                stats.ostStat.incrementTotal();
                stats.ostStat.incrementClear();
                spUtils.put(SP_STAT_OST, stats.ostStat.serialize());
            }
        });
    }

    /**
     * Forwards to recordEstFlagsRemoval with isPending as needRealTimeTransmitToCp and isForbidden
     * as needLogBan.
     */
    public void reportTypedEventState(String eventId, int typeId, boolean isPending, boolean isForbidden) {
        recordEstFlagsRemoval(eventId, ReportTimeStore.getEventTypeTag(typeId), isPending, isForbidden);
    }

    /**
     * Raises only the removal-record counters of est and the ttst entry, with no total; calls made
     * while locked are dropped.
     */
    public void recordEstRemoval(String eventId, String eventTag) {
        executeLocked(new EventTask() {
            @Override
            public void run() {
                if (!UserUnlockChecker.getInstance().isUserUnlocked()) {
                    return;
                }
                loadFromSp();
                stats.estStat.incrementRemovalRecord();
                spUtils.put(SP_STAT_EST, stats.estStat.serialize());
                stats.ttstStat.getEntry(eventId, eventTag).incrementRemovalRecord();
                spUtils.put(SP_STAT_TTST, stats.ttstStat.serialize());
            }
        });
    }

    /**
     * Raises the ost total and the esst entry's removal-record counter.
     */
    public void recordEsstRemoval(String eventId, String eventTag, String trackTag) {
        if (trackTag == null || trackTag.isEmpty()) {
            // no trackTag no record
            return;
        }
        executeLocked(new EventTask() {

            @Override
            public void run() {
                if (!UserUnlockChecker.getInstance().isUserUnlocked()) {
                    return;
                }
                // 从sp读取旧的统计数据
                loadFromSp();
                stats.ostStat.incrementTotal();
                spUtils.put(SP_STAT_OST, stats.ostStat.serialize());
                stats.esstStat.getEntry(eventId, eventTag, trackTag).incrementRemovalRecord();
                spUtils.put(SP_STAT_ESST, stats.esstStat.serialize());
            }
        });
    }

    /**
     * Raises the est total and the flags-removal counter, and each flag adds its own removal
     * count; the ttst entry only gets its total. While locked it is held as a pending est count.
     */
    public void recordEstFlagsRemoval(String eventId, final String eventTag,
        final boolean needRealTimeTransmitToCp, final boolean needLogBan) {
        executeLocked(new EventTask() {

            @Override
            public void run() {
                if (!UserUnlockChecker.getInstance().isUserUnlocked()) {
                    pendingEstCount++;
                    return;
                }
                loadFromSp();
                stats.estStat.incrementTotal();
                stats.estStat.incrementFlagsRemoval();
                if (needRealTimeTransmitToCp) {
                    stats.estStat.incrementRealTimeRemoval();
                }
                if (needLogBan) {
                    stats.estStat.incrementLogBanRemoval();
                }
                spUtils.put(SP_STAT_EST, stats.estStat.serialize());
                stats.ttstStat.getEntry(eventId, eventTag).incrementTotal();
                spUtils.put(SP_STAT_TTST, stats.ttstStat.serialize());
            }
        });
    }

    /**
     * Counts one event like recordEstEvent, but on the caller's thread: a crashing process may
     * not live until a queued task runs. Nothing is kept while locked.
     */
    public void recordStat(String eventId, String eventTag) {
        if (!UserUnlockChecker.getInstance().isUserUnlocked()) {
            return;
        }
        // loadFromSp takes this same monitor itself, so it is called before the block; the block
        // then stops these writes from interleaving with queued tasks.
        loadFromSp();
        synchronized (this) {
            stats.estStat.incrementTotal();
            stats.estStat.incrementEvent();
            spUtils.put(SP_STAT_EST, stats.estStat.serialize());
            stats.ttstStat.getEntry(eventId, eventTag).incrementTotal();
            spUtils.put(SP_STAT_TTST, stats.ttstStat.serialize());
        }
    }

    /**
     * Returns only the local flag; getStatsMap combines it with EventServer's global flag.
     */
    public boolean isNewMode() {
        return newMode;
    }

    public void setNewMode(boolean newMode) {
        this.newMode = newMode;
    }

    /**
     * Records a counter reset in ost as a counted event; unlike resetOst it does not clear the
     * group.
     */
    public void resetOstCounters() {
        executeLocked(new EventTask() {
            @Override
            public void run() {
                if (!UserUnlockChecker.getInstance().isUserUnlocked()) {
                    return;
                }
                loadFromSp();
                stats.ostStat.incrementTotal();
                stats.ostStat.incrementCounterReset();
                spUtils.put(SP_STAT_OST, stats.ostStat.serialize());
            }
        });
    }

    /**
     * Counts a dropped est event and raises the ttst total; while locked it is held as a pending
     * est count.
     */
    public void recordEstDrop(String eventId, String eventTag) {
        executeLocked(new EventTask() {
            @Override
            public void run() {
                if (!UserUnlockChecker.getInstance().isUserUnlocked()) {
                    pendingEstCount++;
                    return;
                }
                loadFromSp();
                stats.estStat.incrementTotal();
                stats.estStat.incrementDropped();
                spUtils.put(SP_STAT_EST, stats.estStat.serialize());

                stats.ttstStat.getEntry(eventId, eventTag).incrementTotal();
                spUtils.put(SP_STAT_TTST, stats.ttstStat.serialize());
            }
        });
    }

    /**
     * Raises ost's other-total rather than its main total, as recordEsstDelete, resetOstTimer and
     * resetOstFully also do, and marks the esst entry as dropped.
     */
    public void recordEsstDrop(String eventId, String eventTag, String trackTag) {
        if (trackTag == null || trackTag.isEmpty()) {
            // no trackTag no record
            return;
        }
        executeLocked(new EventTask() {

            @Override
            public void run() {
                if (!UserUnlockChecker.getInstance().isUserUnlocked()) {
                    return;
                }
                loadFromSp();
                stats.ostStat.incrementOtherTotal();
                spUtils.put(SP_STAT_OST, stats.ostStat.serialize());
                stats.esstStat.getEntry(eventId, eventTag, trackTag).incrementDropped();
                spUtils.put(SP_STAT_ESST, stats.esstStat.serialize());
            }
        });
    }

    /**
     * Records a timer reset in ost under the other-total and the timer counter.
     */
    public void resetOstTimer() {
        executeLocked(new EventTask() {
            @Override
            public void run() {
                if (!UserUnlockChecker.getInstance().isUserUnlocked()) {
                    return;
                }
                loadFromSp();
                stats.ostStat.incrementOtherTotal();
                stats.ostStat.incrementTimer();
                spUtils.put(SP_STAT_OST, stats.ostStat.serialize());
            }
        });
    }

    /**
     * Counts a deleted est event; reportEventByType also ends here. While locked it is held as a
     * pending est count.
     */
    public void recordEstDelete(String eventId, String eventTag) {
        executeLocked(new EventTask() {
            @Override
            public void run() {
                if (!UserUnlockChecker.getInstance().isUserUnlocked()) {
                    pendingEstCount++;
                    return;
                }
                loadFromSp();
                stats.estStat.incrementTotal();
                stats.estStat.incrementDeleted();
                spUtils.put(SP_STAT_EST, stats.estStat.serialize());
                stats.ttstStat.getEntry(eventId, eventTag).incrementTotal();
                spUtils.put(SP_STAT_TTST, stats.ttstStat.serialize());
            }
        });
    }

    /**
     * Marks the esst entry as deleted and raises ost's other-total; calls without a track tag are
     * ignored.
     */
    public void recordEsstDelete(String eventId, String eventTag, String trackTag) {
        if (trackTag == null || trackTag.isEmpty()) {
            // no trackTag no record
            return;
        }
        executeLocked(new EventTask() {

            @Override
            public void run() {
                if (!UserUnlockChecker.getInstance().isUserUnlocked()) {
                    return;
                }
                // 从sp读取旧的统计数据
                loadFromSp();
                stats.ostStat.incrementOtherTotal();
                spUtils.put(SP_STAT_OST, stats.ostStat.serialize());
                stats.esstStat.getEntry(eventId, eventTag, trackTag).incrementDeleted();
                spUtils.put(SP_STAT_ESST, stats.esstStat.serialize());
            }
        });
    }

    /**
     * Records a full reset in ost under the other-total and the fully counter, without clearing
     * the group.
     */
    public void resetOstFully() {
        executeLocked(new EventTask() {
            @Override
            public void run() {
                if (!UserUnlockChecker.getInstance().isUserUnlocked()) {
                    return;
                }
                loadFromSp();
                stats.ostStat.incrementOtherTotal();
                stats.ostStat.incrementFully();
                spUtils.put(SP_STAT_OST, stats.ostStat.serialize());
            }
        });
    }

    /**
     * Counts an oper event in est and raises the ttst total; while locked it is held as a pending
     * est count.
     */
    public void recordEstOper(String eventId, String eventTag) {
        executeLocked(new EventTask() {
            @Override
            public void run() {
                if (!UserUnlockChecker.getInstance().isUserUnlocked()) {
                    pendingEstCount++;
                    return;
                }
                loadFromSp();
                stats.estStat.incrementTotal();
                stats.estStat.incrementOper();
                spUtils.put(SP_STAT_EST, stats.estStat.serialize());
                stats.ttstStat.getEntry(eventId, eventTag).incrementTotal();
                spUtils.put(SP_STAT_TTST, stats.ttstStat.serialize());
            }
        });
    }

    /**
     * Raises only est's status counter, with no total and no ttst entry; calls made while locked
     * are dropped.
     */
    public void recordEstStatus() {
        executeLocked(new EventTask() {
            @Override
            public void run() {
                if (!UserUnlockChecker.getInstance().isUserUnlocked()) {
                    return;
                }
                loadFromSp();
                stats.estStat.incrementStatus();
                spUtils.put(SP_STAT_EST, stats.estStat.serialize());
            }
        });
    }

    /**
     * Counts one rst record along with the rst total; while locked it is held as a pending rst
     * count.
     */
    public void recordRst() {
        executeLocked(new EventTask() {

            @Override
            public void run() {
                if (!UserUnlockChecker.getInstance().isUserUnlocked()) {
                    pendingRstCount++;
                    return;
                }
                // 从sp读取旧的统计数据
                loadFromSp();
                stats.rstStat.incrementTotal();
                stats.rstStat.incrementRecord();
                spUtils.put(SP_STAT_RST, stats.rstStat.serialize());
            }
        });
    }

    /**
     * 获取统计信息
     *
     * @return 统计信息
     */
    public LinkedHashMap<String, String> getStatsMap() {
        // Starts from the base map so the report carries those entries even while locked; the
        // counter entries that follow keep their insertion order because the map is a
        // LinkedHashMap.
        LinkedHashMap<String, String> map = AsyncExecutor.getInstance().getBaseStatsMap();

        // While locked the stored counters are not loaded, so only the base entries are returned.
        if (!UserUnlockChecker.getInstance().isUserUnlocked()) {
            return map;
        }
        loadFromSp();
        map.put(KEY_MODE, String.valueOf(newMode || EventServer.getInstance().isGlobalNewMode()));

        // Reports the current schema version, since loadFromSp has already brought storage up to
        // it.
        map.put(SP_STAT_VERSION_KEY, String.valueOf(SP_STAT_VERSION_NOW));
        // Serialized under the monitor so the snapshot cannot catch a queued task halfway, such as
        // est already updated but ttst not yet.
        synchronized (this) {
            map.put(SP_STAT_EST, stats.estStat.serialize());
            map.put(SP_STAT_RST, stats.rstStat.serialize());
            map.put(SP_STAT_BST, stats.bstStat.serialize());
            map.put(SP_STAT_NST, stats.nstStat.serialize());
            map.put(SP_STAT_OST, stats.ostStat.serialize());
            map.put(SP_STAT_ESST, stats.esstStat.serialize());
            map.put(SP_STAT_TTST, stats.ttstStat.serialize());
        }
        return map;
    }

    /**
     * Runs the task on EventExecutor while holding this instance's lock, so queued updates do not
     * interleave with recordStat or getStatsMap on other threads.
     */
    private void executeLocked(final EventTask task) {
        // The lock is taken on the executor thread, not on the caller's thread, so callers return
        // without waiting for it.
        EventExecutor.execute(new EventTask() {
            @Override
            public void run() {
                // Because the task already holds this monitor, the synchronized block inside
                // loadFromSp re-enters it instead of blocking.
                synchronized (EventStatManager.this) {
                    task.run();
                }
            }
        });
    }
}
