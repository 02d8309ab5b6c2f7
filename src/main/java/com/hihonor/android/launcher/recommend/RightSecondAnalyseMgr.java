/*
 * Times the loading and rendering of right second screen cards and sends each measurement through
 * LauncherHiAnalytics. Callers stamp start and end times through paired methods, such as
 * loadRemoteData with loadRemoteSuccess or loadRemoteFailed, and filterStart with filterEnd, and
 * the ending call builds the report. The tracking methods return at once unless
 * isRightSecondScreenSupport passes. The single instance from getInstance keeps its timestamps
 * between calls, with -1 meaning not yet recorded, and bootComplete decides whether render reports
 * use the first-boot event ids.
 */
package com.hihonor.android.launcher.recommend;

import android.content.Context;
import android.provider.Settings;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.cardstyle.cardpreview.NetWorkHelper;
import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;
import com.hihonor.android.launcher.report.LauncherHiAnalytics;
import com.hihonor.android.launcher.report.RightSecondCardReporterData;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.CardInfo;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.ServiceCardInfo;

import java.util.LinkedHashMap;

/**
 * Right second analyse mgr.
 */

public class RightSecondAnalyseMgr {
    /**
     * Kept from the first setSlideInTime call; later calls leave it unchanged. Start of the JS
     * render intervals and the first-boot slide-in render interval.
     */
    public long mSlideInTime = -1;

    /**
     * Overwritten on every onResume; start of the render-over interval after the first boot.
     */
    public long mLauncherResumedTime = -1;

    /**
     * Set on the first onResume only; start of the first-boot render-over interval.
     */
    public long mFirstLauncherResumedTime = -1;
    /**
     * Start and end of the remote load interval, and below them of the card filtering interval.
     */
    public long mLoadStart = -1;
    public long mLoadEnd = -1;
    public long mFilterStart = -1;
    public long mFilterEnd = -1;

    /**
     * Set by bootComplete; selects the first-boot event ids in onRsJsCardRender and
     * onRsCardLoadFinish.
     */
    public boolean mIsFirstBoot = false;

    /**
     * event
     */
    public interface Event {
        /**
         * first load data.
         */
        String RS_FIRST_LOAD_DATA = "800200100";
        /**
         * first start find cell.
         */
        String RS_FIRST_DATA_FIND_CELL = "800200101";
        /**
         * js enter render first .
         */
        String RS_FIRST_ENTER_RENDER_JS_1ST = "800200103";
        /**
         * first enter render over.
         */
        String RS_FIRST_ENTER_RENDER_OVER = "800200102";
        /**
         * Sent together with RS_FIRST_ENTER_RENDER_OVER, but timed from the slide-in rather than
         * the first resume.
         */
        String RS_FIRST_ENTER_RS_RENDER_OVER = "800200106";
        /**
         * enter render over.
         */
        String RS_ENTER_RENDER_OVER = "800200104";
        /**
         * js enter render.
         */
        String RS_ENTER_RENDER_JS_1ST = "800200105";
    }

    /**
     * event key
     */
    public interface EventKey {
        /**
         * Keys of the analytics map built by fillReportData and extended by reportRsCardLoad.
         */
        String LOAD_SUCCESS = "isLoadSucc";
        String RENDER_SUCC = "isRenderSucc";
        String START_TIME = "startTimestamp";
        String END_TIME = "endTimestamp";
        String TIME = "time";
        String NET_TYPE = "netType";
        String SERVICE_ID = "serviceId";
        String CARD_ID = "cardId";
    }

    /**
     * load remote result
     */
    public interface LoadRemoteResult {
        /**
         * not sign privacy agreement.
         */
        int RECOMMEND_CARD_FAIL_CODE_NO_PRIVACY_AGREEMENT_SIGNED = 1;
        int RECOMMEND_CARD_FAIL_CODE_LOADED_LOCAL = 2;
        int RECOMMEND_CARD_FAIL_CODE_LOADED_SERVICE = 3;
        /**
         * fail by exception.
         */
        int FAIL_EXCEPTION = -1;
    }

    /**
     * Holder idiom: the class loader creates the instance when Holder is first used, on the first
     * getInstance call.
     */
    public static RightSecondAnalyseMgr getInstance() {
        return RightSecondAnalyseMgr.Holder.INSTANCE;
    }

    /**
     * set slide in time.
     *
     * @param time slide in time
     */
    public void setSlideInTime(long time) {
        if (!isRightSecondScreenSupport()) {
            return;
        }
        if (mSlideInTime == -1) {
            mSlideInTime = time;
        }
        // Logs the given time even when it is not stored.
        Logger.info("RightSecondAnalyseMgr", "set slide in time : " + time);
    }

    /**
     * on launcher resume. when launcher start or slide back.
     */
    public void onResume() {
        if (!isRightSecondScreenSupport()) {
            return;
        }

        long current = System.currentTimeMillis();

        if (mFirstLauncherResumedTime == -1) {
            mFirstLauncherResumedTime = current;
        }

        mLauncherResumedTime = current;
        Logger.info("RightSecondAnalyseMgr",
                "onResume first:" + mFirstLauncherResumedTime + ",other:" + mLauncherResumedTime);

        // A resume is also where pending cards get rendered, when RecommendCardManager reports
        // they are needed.
        if (RoPropConstant.IS_SUPPORT_RIGHT_SECOND_SCREEN) {
            if (RecommendCardManager.getInstance().isNeedRenderCards()) {
                RecommendCardManager.getInstance().checkRenderCards();
            }
        }
    }

    /**
     * finish parse card data, set card rect.
     */
    public void filterEnd() {
        if (!isRightSecondScreenSupport()) {
            return;
        }

        Logger.info("RightSecondAnalyseMgr", "filter end");
        mFilterEnd = System.currentTimeMillis();
        // If filterStart never ran the start is -1, and fillReportData then reports a time of 0.
        reportRsCardLoad(Event.RS_FIRST_DATA_FIND_CELL, mFilterStart, mFilterEnd, true, null);
    }

    /**
     * start parse card data, set card rect.
     */
    public void filterStart() {
        if (!isRightSecondScreenSupport()) {
            return;
        }

        mFilterStart = System.currentTimeMillis();
    }

    /**
     * start load data
     */
    public void loadRemoteData() {
        if (!isRightSecondScreenSupport()) {
            return;
        }

        mLoadStart = System.currentTimeMillis();
    }

    /**
     * load remote data success
     */
    public void loadRemoteSuccess() {
        if (!isRightSecondScreenSupport()) {
            return;
        }
        Logger.info("RightSecondAnalyseMgr", "load data success");
        mLoadEnd = System.currentTimeMillis();
        reportLoadRemoteData(true);
    }

    /**
     * load remote data fail
     */
    public void loadRemoteFailed(int result) {
        if (!isRightSecondScreenSupport()) {
            return;
        }

        // The result code is only logged; the report carries just the success flag.
        mLoadEnd = System.currentTimeMillis();
        Logger.info("RightSecondAnalyseMgr", "load data failed : " + result);
        reportLoadRemoteData(false);
    }

    public final void reportLoadRemoteData(boolean isSucc) {
        Logger.info("RightSecondAnalyseMgr", "load remote");
        reportRsCardLoad(Event.RS_FIRST_LOAD_DATA, mLoadStart, mLoadEnd, isSucc, null);
    }

    /**
     * launcher finished boot
     */
    public void bootComplete() {
        if (!isRightSecondScreenSupport()) {
            return;
        }

        // In this code the stored count only moves from 0 to 1, so the first launch reads 0 and
        // sets mIsFirstBoot, and later launches read 1 and clear it.
        int cout = RightSecondCardSharedPreferencesUtils.getBootCount();
        if (cout == 0) {
            RightSecondCardSharedPreferencesUtils.putBootCount(cout + 1);
        }

        mIsFirstBoot = cout == 0;
    }

    /**
     * check and report render.
     *
     * @param info card info
     * @param render success or failed
     */
    public void onRsJsCardRender(CardstyleItemInfo info, boolean render) {
        if (!isRightSecondScreenSupport()) {
            return;
        }

        // Cards whose tag does not mark them as right second screen cards are not reported.
        if (!RightSecondCardReporterData.isRightSecondCard(info.getSecondCardTag())) {
            return;
        }

        Logger.info("RightSecondAnalyseMgr", "checkAndReportRender , success:" + render);

        if (mIsFirstBoot) {
            // Timed from slide-in to now; with no slide-in recorded the start is -1 and the time
            // is reported as 0.
            reportRsCardLoad(Event.RS_FIRST_ENTER_RENDER_JS_1ST, mSlideInTime, System.currentTimeMillis(), render,
                    info);
        } else {
            reportRsCardLoad(Event.RS_ENTER_RENDER_JS_1ST, mSlideInTime, System.currentTimeMillis(), render, info);
        }
    }

    /**
     * on render loaded finished.
     */
    public void onRsCardLoadFinish() {
        if (!isRightSecondScreenSupport()) {
            return;
        }

        if (mIsFirstBoot) {
            long time = System.currentTimeMillis();

            reportRsCardLoad(Event.RS_FIRST_ENTER_RENDER_OVER, mFirstLauncherResumedTime, time, true, null);
            reportRsCardLoad(Event.RS_FIRST_ENTER_RS_RENDER_OVER, mSlideInTime, time, true, null);
        } else {
            reportRsCardLoad(Event.RS_ENTER_RENDER_OVER, mLauncherResumedTime, System.currentTimeMillis(), true, null);
        }
    }

    /**
     * Tracking is off unless all four gates pass: a launcher context, the support property, the
     * installed recommendation service, and a nonzero service_rec_agreement_state global setting,
     * where an absent setting reads as 0.
     */
    public final boolean isRightSecondScreenSupport() {
        Context context = Launcher.getLauncher();

        if (context == null) {
            return false;
        }

        if (!RoPropConstant.IS_SUPPORT_RIGHT_SECOND_SCREEN) {
            return false;
        }

        if (!RecommendCardManager.isServiceCommendInstalled(context)) {
            return false;
        }

        // check right second screen switch.
        int state =
                Settings.Global.getInt(context.getContentResolver(), "service_rec_agreement_state", 0);
        if (state == 0) {
            return false;
        }

        return true;
    }

    /**
     * The duration is end minus start when both are recorded and the difference is positive,
     * otherwise 0; e.g. start 1000 and end 1450 give time 450, while start -1 gives 0 with
     * startTimestamp -1. RS_ENTER_RENDER_JS_1ST, RS_FIRST_ENTER_RENDER_JS_1ST and
     * RS_FIRST_ENTER_RS_RENDER_OVER add isRenderSucc, RS_FIRST_LOAD_DATA adds isLoadSucc, and
     * other events add neither.
     */
    public final LinkedHashMap<String, String> fillReportData(String event, String netType, long start, long end,
                                                         boolean result) {
        Logger.info("RightSecondAnalyseMgr", "reportJsLoad event:" + event);
        LinkedHashMap<String, String> map = new LinkedHashMap<>();

        long time = 0;

        if (start != -1 && end != -1) {
            long diff = end - start;

            if (diff > 0) {
                time = diff;
            }
        }

        // LinkedHashMap keeps insertion order, so the report lists time, netType, end and start,
        // then the event's flag.
        map.put(EventKey.TIME, String.valueOf(time));
        map.put(EventKey.NET_TYPE, netType);
        map.put(EventKey.END_TIME, String.valueOf(end));
        map.put(EventKey.START_TIME, String.valueOf(start));

        switch (event) {
            case Event.RS_ENTER_RENDER_JS_1ST: {
                map.put(EventKey.RENDER_SUCC, String.valueOf(result));
                break;
            }
            case Event.RS_FIRST_ENTER_RENDER_JS_1ST: {
                map.put(EventKey.RENDER_SUCC, String.valueOf(result));
                break;
            }
            case Event.RS_FIRST_ENTER_RS_RENDER_OVER: {
                map.put(EventKey.RENDER_SUCC, String.valueOf(result));
                break;
            }
            case Event.RS_FIRST_LOAD_DATA: {
                map.put(EventKey.LOAD_SUCCESS, String.valueOf(result));
                break;
            }
            default:
        }
        return map;
    }

    /**
     * Card and service ids are added only when a card with ServiceCardInfo is given; a card
     * without CardInfo gets an empty cardId.
     */
    public final void reportRsCardLoad(String event, long start, long end, boolean result, CardstyleItemInfo cardInfo) {
        LinkedHashMap<String, String> map = fillReportData(event, NetWorkHelper.getInstance(Launcher.getLauncher())
                .getNetType(), start, end, result);
        ServiceCardInfo serviceCardInfo = cardInfo == null ? null : cardInfo.getServiceCardInfo();

        if (cardInfo != null && serviceCardInfo != null) {
            CardInfo cardInfoData = serviceCardInfo.getCard();

            map.put(EventKey.CARD_ID, cardInfoData == null ? "" : cardInfoData.getCardId());
            map.put(EventKey.SERVICE_ID, serviceCardInfo.getServiceId());
        }

        Logger.info("RightSecondAnalyseMgr", "reportRsCardLoad: " + event + "," + map);
        LauncherHiAnalytics.reportDataByHa(event, map, true);
    }

    public static final class Holder {
        public static final RightSecondAnalyseMgr INSTANCE = new RightSecondAnalyseMgr();
    }
}
