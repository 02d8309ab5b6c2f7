/*
 * Measures how long each workspace screen stays on display and sends card exposure reports from
 * those totals. startCalcExpo clears the per-screen map and starts timing the current screen. Each
 * onPageSwitched that finds a new screen adds the elapsed time to the screen being left and
 * restarts the timer. endCalcExpo adds the final stretch, then matches the totals, keyed by screen
 * id, against the card set's screen and each hosted card's screen to choose which reports to send.
 * All three calls share mBeginTime and mLastScreen, so they are meant to run in start, switch, end
 * order.
 */
package com.hihonor.android.launcher.cardstyle.reporter;

import com.hihonor.android.launcher.GridPagedWorkspace;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.card.CardReporterData;
import com.hihonor.android.launcher.cardset.WisdomCardSetManager;
import com.hihonor.android.launcher.cardstyle.CardstyleHolders;
import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;
import com.hihonor.android.launcher.model.bean.GridCell;
import com.hihonor.android.launcher.report.RightSecondCardReporterData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReporterMgr implements IReporterMgr {
    private static final String TAG = "ReporterMgr";

    /**
     * Start of the running timing stretch in wall-clock milliseconds; reset on start and after
     * every stretch is added to the map.
     */
    private long mBeginTime = System.currentTimeMillis();

    /**
     * Screen id the running stretch is charged to; getCurrentScreenId returns 0 when the launcher
     * or workspace is missing, so such stretches land under key 0.
     */
    private long mLastScreen = 0;

    /**
     * Accumulated exposure in milliseconds per screen id; totals only grow until the next
     * startCalcExpo clears them.
     */
    private final Map<Long, Long> mScreenId2ExpoTime = new HashMap<Long, Long>();

    @Override
    public void startCalcExpo() {
        mBeginTime = System.currentTimeMillis();
        mLastScreen = getCurrentScreenId();

        /* 清空之前的数据 */
        mScreenId2ExpoTime.clear();
    }

    @Override
    public void onPageSwitched() {
        long currentScreenId = getCurrentScreenId();
        // Same screen as before: the timer keeps running, so the stretch is not split.
        if (mLastScreen == currentScreenId) {
            return;
        } else {
            // The elapsed time must be charged to the screen being left before the key moves to
            // the new screen; swapping these two lines would credit the new screen instead.
            updatePageExpoTime();
            mLastScreen = currentScreenId;
        }
    }

    /**
     * Adds now minus mBeginTime to mLastScreen's total and restarts the timer; e.g. an existing
     * total of 2000, begin 10000 and now 13500 give a new total of 5500.
     */
    private void updatePageExpoTime() {
        long endTime = System.currentTimeMillis();
        long expoTime = endTime - mBeginTime;

        if (!mScreenId2ExpoTime.containsKey(mLastScreen)) {
            mScreenId2ExpoTime.put(mLastScreen, (long) 0);
        }

        // 更新上个页面的曝光时长
        Long cTime = mScreenId2ExpoTime.get(mLastScreen);
        long tmpExpo = (cTime != null) ? cTime : 0;
        tmpExpo += expoTime;
        mScreenId2ExpoTime.put(mLastScreen, tmpExpo);

        // 更新起始曝光时间为当前时间
        mBeginTime = System.currentTimeMillis();
    }

    /**
     * Reads the current screen first, so the last stretch is charged to the screen now on display
     * even when no page switch was reported for it.
     */
    @Override
    public void endCalcExpo() {
        // 记录最新页面的ID
        mLastScreen = getCurrentScreenId();

        // 更新最新页面的曝光时长
        updatePageExpoTime();

        for (Map.Entry<Long, Long> entry : mScreenId2ExpoTime.entrySet()) {
            Logger.info(TAG,  "key = " + entry.getKey().toString() + ", values = " + entry.getValue().toString());
        }

        // Card-set exposure is reported once, for the screen holding the card set, and only when
        // that screen's total is at least 1000 ms.
        ItemInfo cardSetStackInfo = WisdomCardSetManager.instance().getCardSetStackInfo();
        if (cardSetStackInfo != null) {
            GridCell cardSetCell = cardSetStackInfo.getGridCell();
            if (cardSetCell != null) {
                Launcher launcher = Launcher.getLauncher();
                GridPagedWorkspace workspace = launcher == null ? null : launcher.getWorkspace();
                // A missing workspace ends the whole method here, so no per-card reports are sent
                // either.
                if (workspace == null) {
                    Logger.err(TAG, "endCalcExpo error ,workspace null");
                    return;
                }

                Long cLong = mScreenId2ExpoTime.get((cardSetCell.getScreenId()));
                Logger.info(TAG, " cLong= " + cLong);
                if (cLong != null) {
                    long cExpoTime = cLong;
                    if (cExpoTime >= 1000) {
                        Logger.info(TAG, " reportRSCardSetExposure, expoTime ="
                            + cExpoTime);
                        RightSecondCardReporterData.reportRSCardSetExposure(cExpoTime);
                    }
                }
            }
        }


        // Each hosted card is checked against its own screen's total: the second-page report needs
        // at least 1000 ms and a local or remote tag, while the duration report needs at least
        // 3000 ms whatever the tag.
        List<CardstyleItemInfo> widgetInfos = CardstyleHolders.getStableCardMgr().getHostWidgetInfos();
        for (CardstyleItemInfo item : widgetInfos) {
            if (item == null) {
                continue;
            }
            GridCell cardGrid = item.getGridCell();
            if (cardGrid == null) {
                continue;
            }
            String secondCardTag = item.getSecondCardTag();
            boolean isSecondPageCard = false;
            String localCard = "local";
            String remoteCard = "remote";
            if (remoteCard.equals(secondCardTag) || localCard.equals(secondCardTag)) {
                isSecondPageCard = true;
            }

            long screenId = cardGrid.getScreenId();

            Launcher launcher = Launcher.getLauncher();
            GridPagedWorkspace workspace = launcher == null ? null : launcher.getWorkspace();
            // Returning here leaves the loop, skipping this card and every remaining one.
            if (workspace == null) {
                return;
            }

            Long bLong = mScreenId2ExpoTime.get(screenId);
            Logger.info(TAG, "bLong= " + bLong + ", screenId = " + screenId);
            if (bLong != null) {
                long expoTime = bLong;
                Logger.info(TAG, "expoTime = " + expoTime);
                if (expoTime >= 1000 && isSecondPageCard) {
                    // The page sent in the report is the screen's index in the workspace, not its
                    // id.
                    long screenIndex = workspace.getScreenIndexById(screenId);
                    String page = String.valueOf(screenIndex);
                    Logger.info(TAG, "reportRSExposure: page " + page);
                    RightSecondCardReporterData.reportRSExposure(item,
                            expoTime, item.getSecondCardTag(), page);
                }

                if (expoTime >= 3000) {
                    Logger.info(TAG, "reportCardExoDuration hkd");
                    CardReporterData.getInstance().reportCardExoDuration(item, expoTime);
                }
            }
        }
    }

    /**
     * Turns the launcher's current page index into a screen id through getScreenIdByIndexAdaptRtl;
     * returns 0 when the launcher or its workspace is absent.
     */
    private long getCurrentScreenId() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null || launcher.getWorkspace() == null) {
            return 0;
        }
        int currentPage = launcher.getCurrentWorkspaceScreen();
        long screenIdByIndexAdaptRtl = launcher.getWorkspace().getScreenIdByIndexAdaptRtl(currentPage);
        Logger.info(TAG, "getCurrentScreenId: screenId = " + screenIdByIndexAdaptRtl);
        return screenIdByIndexAdaptRtl;
    }
}
