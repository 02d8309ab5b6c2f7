/*
 * Manages the recommended cards placed on an extra workspace page, called here the right second
 * screen, by binding to a separate recommendation service through RecommendClientImpl. The service
 * answers through the RecommendCallback methods: onBoundListener picks a local or a server
 * request, getLocalCards and getServiceCards turn the returned JSON into CardstyleItemInfo items
 * and place them on the page, and failCode handles errors. All of these share a set of static
 * flags: mIsServiceData, mIsAbnormal, mIsLoadingServiceData and the edit-mode cache. Many of them
 * are also written to shared preferences so that loadRightSecondScreen can rebuild the page at
 * boot. After server cards are placed, the ids of the rendered cards are sent back to the service.
 * If that report fails, checkRenderCards resends it at most once a day, for up to seven days after
 * the first failure.
 */
package com.hihonor.android.launcher.recommend;

import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.android.launcher3.util.Executors;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.GridPagedWorkspace;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.cardset.CardSetStackInfo;
import com.hihonor.android.launcher.cardset.WisdomCardSetManager;
import com.hihonor.android.launcher.cardset.view.CardSetViewHelper;
import com.hihonor.android.launcher.cardset.view.HnIndicatorCardSetView;
import com.hihonor.android.launcher.cardstyle.CardDataBaseHelper;
import com.hihonor.android.launcher.cardstyle.CardstyleHolders;
import com.hihonor.android.launcher.cardstyle.cardpreview.NetWorkHelper;
import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;
import com.hihonor.android.launcher.cardstyle.view.AppCardRootView;
import com.hihonor.android.launcher.model.ModelWriter;
import com.hihonor.android.launcher.pdk.common.JsonUtil;
import com.hihonor.android.launcher.recommend.bean.RecommendCard.RecommendCardInfo;
import com.hihonor.android.launcher.report.RightSecondCardReporterData;
import com.hihonor.android.launcher.utils.PackageManagerHelper;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.launcher.utils.system.RtlUtil;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.CardExtras;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.CardInfo;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.ServiceCardInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implements RecommendCallback so that every RecommendClientImpl created here (INSTANCE is passed
 * in) reports bind results, card payloads and error codes back to this object. Most state is
 * static, so INSTANCE and the static fields together form one shared state, reached from the main
 * thread, the offload executor and the service callbacks.
 */
public class RecommendCardManager implements RecommendCallback {
    /**
     * Eager singleton; init and postCardsEscalation both hand this same instance to the client as
     * its callback target.
     */
    public static final RecommendCardManager INSTANCE = new RecommendCardManager();

    /**
     * Starts true, so checkRightScreen does nothing until loadRightSecondScreen sets it to false
     * on the unprovisioned, no-agreement path; checkRightScreen then sets it back to true before
     * rerunning the load, so each reset permits exactly one rerun.
     */
    public static AtomicBoolean sIsExecuted = new AtomicBoolean(true);

    /**
     * Null until init or postCardsEscalation runs; each of those replaces any previous client.
     * unBindRecommendCardServer and reportCode return early while it is null.
     */
    public static RecommendClientImpl mRecommendClientImpl;

    /**
     * Holds the last value passed to onBoundListener, including false; both
     * postRecommendLocalCards and postRecommendServerCards do nothing while it is false.
     */
    public static boolean mIsServerBound = false;

    /**
     * In-flight guard for the server request: set by the compareAndSet in
     * postRecommendServerCards, and cleared by getServiceCards, by the NO_SIGN_AGREEMENT and
     * LOAD_SERVICE_FAIL branches of failCode, and by the timeout runnable.
     */
    public static AtomicBoolean mIsLoadingServiceData = new AtomicBoolean(false);

    /**
     * True when the cards to show are expected from, or were placed from, the server. It decides
     * whether onBoundListener requests server or local cards, which transform loadSaveCards uses,
     * and whether the bubble is added after a local render.
     */
    public static AtomicBoolean mIsServiceData = new AtomicBoolean(false);

    /**
     * Set while the page shows local cards and a server answer is still awaited. getServiceCards
     * drops any answer that arrives while it is false, the timeout runnable only acts while it is
     * true, and the bubble and click checks below require it.
     */
    public static AtomicBoolean mIsAbnormal = new AtomicBoolean(false);

    /**
     * Cards held back by createAndAddDesk while the page is removed, replayed later by
     * updateRightSecondScreenCard. loadSaveCards also assigns its transformed list here. A later
     * successful placement clears and nulls it together with sType.
     */
    public static List<CardstyleItemInfo> cardStyleItemInfoList = null;

    /**
     * The "local" or "remote" tag that goes with cardStyleItemInfoList, passed back into
     * createAndAddDesk when the cache is replayed.
     */
    public static String sType = null;

    /**
     * True from the moment createAndAddDesk caches cards until the next real placement. It gates
     * saveUnloadCards and updateRightSecondScreenCard, and lets addRightSecondScreenId run even
     * when mIsAbnormal is false.
     */
    public static boolean isInEditModeLoaded = false;

    /**
     * Written only through setRightSecondScreenRemoved; while true, createAndAddDesk stores
     * incoming cards instead of adding them to the page.
     */
    public static boolean sRightSecondScreenRemoved = false;

    /**
     * Bound to the main looper, so the timeout runnable posted by listenerServiceCardOverTime runs
     * on the UI thread; transformServerCardInfo cancels it when server cards arrive.
     */
    public final Handler mTimeOutHandler = new Handler(Looper.getMainLooper());

    /**
     * Epoch milliseconds of the last escalation attempt. A value of 0 means it is not yet known in
     * memory, and checkRenderCards then reloads it from preferences.
     */
    public long mLastRenderTime;

    /**
     * Epoch milliseconds of the first report failure. checkRenderCards stops retrying and clears
     * everything once now reaches this value plus SEVEN_DAY.
     */
    public long mRenderCardsErrorTime;

    /**
     * Set by the first report failure in reportCode or by cacheRenderInfo at boot. While true,
     * checkRenderCards retries, and a further failure in reportCode unbinds instead of resending
     * at once.
     */
    public boolean mIsNeedRenderCards;

    /**
     * The JSON built by uploadRenderCard, holding the batch identifiers and the rendered card ids.
     * It is kept for retries and reloaded from preferences when it is empty.
     */
    public String mRenderSuccessCards;

    /**
     * Cached agreement state: -1 means not yet read, 1 means agreed, and any other value is
     * treated as not agreed.
     */
    public static int sRecState = -1;

    public static RecommendCardManager getInstance() {
        return RecommendCardManager.INSTANCE;
    }

    /**
     * Fires when listenerServiceCardOverTime's 7 s or 10 s timer expires without server cards. If
     * the page is still waiting, it abandons the server request: it resets the three flags and
     * removes the bubble, then either keeps the cards already shown or asks for local ones.
     */
    public Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Logger.info(TAG + "running..");
            if (mIsAbnormal.get()) {
                mIsLoadingServiceData.set(false);
                mIsServiceData.set(false);
                mIsAbnormal.set(false);
                clearRightBubble();
                // Cards are already on screen, so the page is marked in preferences as loaded, not
                // waiting and not from the server; the next boot then restores these cards instead
                // of waiting again.
                if (DisplayCardManager.getInstance().getDisplayCardList().size() > 0) {
                    RightSecondCardSharedPreferencesUtils.putRightSecondScreenLoaded();
                    RightSecondCardSharedPreferencesUtils.putRightSecondScreenAbnormal(false);
                    RightSecondCardSharedPreferencesUtils.putRightSecondScreenToService(false);
                    return;
                }
                Logger.info(TAG + "running.. -- mIsAbnormal = false");
                postRecommendLocalCards();
            }
            mTimeOutHandler.removeCallbacks(this::run);
        }
    };

    /**
     * Creates a fresh client with INSTANCE as its callback and starts binding; the outcome arrives
     * in onBoundListener, which then requests local or server cards depending on mIsServiceData.
     */
    public static void init() {
        mRecommendClientImpl = new RecommendClientImpl(INSTANCE);
        Logger.info(TAG, "create impl");
        mRecommendClientImpl.connectService();
    }

    public static boolean isServiceCommendInstalled(Context context) {
        return PackageManagerHelper.isApkInstalled(context, SERVICE_COMMEND_PKG);
    }

    /**
     * get agreement state
     *
     * @param context context
     * @return return true if agreement is signed
     */
    public static boolean isServicePrivacyAgree(Context context) {
        // A null context counts as no agreement, without touching the cache.
        if (context == null) {
            return false;
        }
        // Settings.Global is read only on the first call, with a default of 0 (not agreed) when
        // the key is absent. Later calls return the cached value until setServicePrivacyAgree or
        // servicePrivacyAgreeChange replaces it.
        if (sRecState == -1) {
            sRecState = Settings.Global.getInt(context.getContentResolver(),
                SERVICE_REC_AGREEMENT_STATE, 0);
        }
        return sRecState == 1 ? true : false;
    }

    /**
     * Updates only the in-memory cache; the Settings.Global value is not written.
     */
    public static void setServicePrivacyAgree(int recState) {
        sRecState = recState;
    }

    public static void setRightSecondScreenRemoved(boolean rightSecondScreenRemoved) {
        sRightSecondScreenRemoved = rightSecondScreenRemoved;
    }

    /**
     * get local recommend cards
     */
    public void postRecommendLocalCards() {
        // Requires both a bound client and the recommendation package being installed; otherwise
        // nothing is requested and no callback follows. The request runs on the offload executor
        // so the caller is not blocked by the service call.
        if (mIsServerBound && isServiceCommendInstalled(LauncherApplication.getActiveInstance())) {
            Executors.OFFLOAD_EXECUTOR.post(() -> {
                Logger.info(TAG + " postRecommendLocalCards() -- Thread = " + Thread
                    .currentThread().getName());
                mRecommendClientImpl.getLocalRecommendServiceCards();
            });
        }
    }

    /**
     * get server recommend cards
     */
    public void postRecommendServerCards() {
        if (!mIsServerBound) {
            return;
        }
        // compareAndSet lets only one server request be in flight. A second call while the flag is
        // true returns without posting, until a callback or the timeout runnable clears the flag.
        if (mIsLoadingServiceData.compareAndSet(false, true)) {
            Executors.OFFLOAD_EXECUTOR.post(() -> {
                Logger.info(TAG + "postRecommendServerCards()");
                mRecommendClientImpl.getRemoteRecommendServiceCards();
            });
        }
    }

    /**
     * unbind recommend cards server
     */
    public void unBindRecommendCardServer() {
        // Nothing to unbind before init or postCardsEscalation has created a client.
        if (mRecommendClientImpl == null) {
            return;
        }
        mRecommendClientImpl.unbindService();
    }

    /**
     * callback, bind recommend card server
     *
     * @param serverBound bind success or not
     */
    @Override
    public void onBoundListener(boolean serverBound) {
        // The flag is stored even when binding failed, so later post calls stay silent until a
        // successful bind.
        mIsServerBound = serverBound;
        if (!serverBound) {
            return;
        }

        if (mRecommendClientImpl == null) {
            Logger.info(TAG, "impl == null");
            return;
        }

        // A client created by postCardsEscalation carries the escalation flag, so this bind exists
        // only to deliver the rendered-card report. Calling postCardsEscalation again now finds
        // the client and sends mRenderSuccessCards, and no cards are loaded.
        if (mRecommendClientImpl.isEscalationRender()) {
            Logger.info(TAG + "bound and post card escalation");
            postCardsEscalation(mRenderSuccessCards);
            return;
        }

        // mIsAbnormal is set before the server request because getServiceCards drops any payload
        // that arrives while it is false. Without server data the local list is requested instead.
        if (mIsServiceData.get()) {
            mIsAbnormal.set(true);
            postRecommendServerCards();
        } else {
            postRecommendLocalCards();
        }
    }

    /**
     * set abnormal status
     *
     * @param isAbnormal abnormal or not
     */
    public static void setAbnormal(boolean isAbnormal) {
        // Changes only the in-memory flag; callers persist it separately with
        // putRightSecondScreenAbnormal when it must survive a restart.
        Logger.info(TAG + "setAbnormal() -- isAbnormal = " + isAbnormal);
        mIsAbnormal.set(isAbnormal);
    }

    /**
     * get abnormal
     *
     * @return return true if abnormal
     */
    public static boolean getAbnormal() {
        return mIsAbnormal.get();
    }

    /**
     * callback,get cards fail
     *
     * @param errorCode error code
     */
    @Override
    public void failCode(int errorCode) {
        // Codes not matched below are ignored. Each matched branch resets a different subset of
        // flags; only NO_SIGN_AGREEMENT always unbinds.
        switch (errorCode) {
            // Without the agreement no server cards can follow, so the waiting state, the saved
            // page id and the bubble are cleared and the service is unbound.
            case NO_SIGN_AGREEMENT:
                mIsLoadingServiceData.set(false);
                mIsAbnormal.set(false);
                RightSecondCardSharedPreferencesUtils.removeRightSecondScreenId();
                RightSecondCardSharedPreferencesUtils.putRightSecondScreenAbnormal(false);
                mIsServiceData.set(false);
                clearRightBubble();
                unBindRecommendCardServer();
                Logger.info(TAG + "no signe agreement");
                break;
            // On server failure, cards already displayed are kept: the persisted page id is
            // removed and the service unbound. With nothing displayed, it falls back to a local
            // request over the still-bound client.
            case LOAD_SERVICE_FAIL:
                Logger.info(TAG + "load service card fail");
                mIsLoadingServiceData.set(false);
                mIsServiceData.set(false);
                mIsAbnormal.set(false);
                RightSecondCardSharedPreferencesUtils.putRightSecondScreenAbnormal(false);
                clearRightBubble();
                if (DisplayCardManager.getInstance().getDisplayCardList().size() > 0) {
                    Logger.info(TAG + "card list is loaded");
                    RightSecondCardSharedPreferencesUtils.removeRightSecondScreenId();
                    unBindRecommendCardServer();
                } else {
                    postRecommendLocalCards();
                }
                break;
            // Only the source flag is reset; the binding and the other flags are left unchanged.
            case LOAD_LOCAL_FAIL:
                mIsServiceData.set(false);
                Logger.info(TAG + "load local card fail");
                break;
            default:
                break;
        }
    }

    /**
     * The bubble work is posted to MAIN_EXECUTOR because it touches views, so binder threads and
     * the offload executor can call it. It dismisses the popup, removes the bubble view if
     * present, then clears the manager.
     */
    public final void clearRightBubble() {
        Executors.MAIN_EXECUTOR.execute(() -> {
            RightSecondBubbleManager.getInstance().dismissPopupWindow();
            RightSecondBubbleView cardBubbleView = RightSecondBubbleManager.getInstance()
                .getCardBubbleView();
            if (cardBubbleView != null) {
                cardBubbleView.removeCardBubble();
            }

            RightSecondBubbleManager.getInstance().clear();
        });
    }

    /**
     * a callback, report recommend cards finish
     *
     * @param errorCode error code
     */
    @Override
    public void reportCode(int errorCode) {
        // Handles the service's answer to escalationRenderSuccessCards. A client that was never
        // created means there is nothing to report on or unbind.
        if (mRecommendClientImpl == null) {
            return;
        }
        // Success (0) drops all retry state in memory and preferences, then falls through to
        // unbind.
        if (errorCode == 0) {
            Logger.info(TAG + "report recommend card success");
            clearRenderCardsInfo();
        } else {
            // First failure: both times are set to now and persisted, retrying is enabled, and the
            // same payload is resent at once while the service stays bound. A second failure while
            // retrying is enabled falls through to unbind, and later attempts come from
            // checkRenderCards once a day.
            if (!mIsNeedRenderCards) {
                Logger.info(TAG + "report recommend card fail , code = " + errorCode);
                mRenderCardsErrorTime = System.currentTimeMillis();
                mLastRenderTime = mRenderCardsErrorTime;
                RightSecondCardSharedPreferencesUtils.putLastRenderTime(mLastRenderTime);
                RightSecondCardSharedPreferencesUtils.putRenderCardsErrorTime(mRenderCardsErrorTime);
                mIsNeedRenderCards = true;
                postCardsEscalation(mRenderSuccessCards);
                return;
            } else {
                Logger.info(TAG + "report recommend card fail , is need render cards, code = "
                    + errorCode);
            }
        }
        mRecommendClientImpl.unbindService();
    }

    /**
     * post local request end, show local card and report local scene,when card is local,service card
     * should close immediately
     *
     * @param recommends recommend cards
     */
    @Override
    public void getLocalCards(String recommends) {
        // Local cards are persisted as the loaded state, together with the current waiting flag.
        // The service is unbound unless a server answer is still awaited, in which case the
        // binding is kept for the server request.
        mIsServiceData.set(false);
        try {
            RightSecondCardSharedPreferencesUtils.putRightSecondScreenLoaded();
            RightSecondCardSharedPreferencesUtils
                .putRightSecondScreenAbnormal(mIsAbnormal.get());
            if (!mIsAbnormal.get()) {
                unBindRecommendCardServer();
            }
            // initData fills the display list from the JSON; every later step reads that list
            // rather than the raw string.
            DisplayCardManager.getInstance().initData(
                LauncherApplication.getActiveInstance(), recommends);
            Launcher mLauncher = Launcher.getLauncher();
            if (mLauncher == null) {
                return;
            }

            GridPagedWorkspace mWorkspace = mLauncher.getWorkspace();
            if (mWorkspace == null) {
                return;
            }

            List<RecommendCardInfo> cards = DisplayCardManager.getInstance().getDisplayCardList();
            if (cards.size() <= 0) {
                Logger.err(TAG, "getLocalCards cards.size()<=0 , return");
                return;
            }

            // The local list is saved before the page exists so that getServiceCards can fall back
            // to it if the server later returns an empty list.
            if (cards.size() > 0 && !mWorkspace.isRightSecondScreenAdded()) {
                Logger.info(TAG, "getLocalCards,  saveLocalCards");
                saveLocalCards();
            }
            Logger.info(TAG, "reportRSCityLocal");
            RightSecondCardReporterData.reportRSCityLocal(
                DisplayCardManager.getInstance().getCity());
            RightSecondCardReporterData.reportPrepareExposure(cards);
            // Page creation and card placement run on the main thread. The display list is read
            // again there, so it reflects any initData call made before the task runs.
            Executors.MAIN_EXECUTOR.execute(() -> {
                if (cards.size() > 0 && !mWorkspace.isRightSecondScreenAdded()) {
                    Logger.info(TAG, "getLocalCards,  createRightSecondScreen");
                    createRightSecondScreen();
                }
                List<CardstyleItemInfo> cardStyleItemInfos = transformCardStackInfo(
                    DisplayCardManager.getInstance().getDisplayCardList());
                if (cardStyleItemInfos.size() <= 0) {
                    return;
                }
                createAndAddDesk(cardStyleItemInfos, "local");
            });
        } catch (Exception e) {
            Logger.err(TAG + e.getMessage());
        }

    }

    /**
     * post server request end, show service card
     *
     * @param recommends recommend cards
     */
    @Override
    public void getServiceCards(String recommends) {
        // An answer that comes after the timeout runnable or failCode has cleared mIsAbnormal is
        // dropped, so late server data never replaces cards already shown.
        if (!mIsAbnormal.get()) {
            Logger.err(TAG + "getServiceCards() abnormal == false");
            return;
        }
        Logger.info(TAG + "getServiceCards()");
        // The page is recorded as loaded and no longer waiting, and the flags change from waiting
        // to showing server data before the list is parsed.
        RightSecondCardSharedPreferencesUtils.putRightSecondScreenLoaded();
        RightSecondCardSharedPreferencesUtils.putRightSecondScreenAbnormal(false);
        mIsServiceData.set(true);
        mIsLoadingServiceData.set(false);
        mIsAbnormal.set(false);
        Logger.info(TAG + "getServiceCards() -- mIsAbnormal = false");
        RightSecondAnalyseMgr.getInstance().filterStart();
        DisplayCardManager.getInstance().initData(LauncherApplication.getActiveInstance(),
            recommends);
        Logger.info(TAG, "dropTempTable result = " + CardDeduplicationManager.dropTempTable());
        List<RecommendCardInfo> cards = DisplayCardManager.getInstance().getDisplayCardList();
        // With an empty server list, it falls back to the local JSON saved by saveLocalCards. If
        // nothing was saved, or the saved list is also empty, it stops with the bubble removed and
        // nothing placed.
        if (cards.size() <= 0) {
            Logger.err(TAG, "getServiceCards cards.size()<=0");
            clearRightBubble();
            Optional<String> localCards = RightSecondCardSharedPreferencesUtils.getLocalCards();
            if (!localCards.isPresent()) {
                Logger.err(TAG, "local card == null, return");
                return;
            }
            cards = JsonUtil.fromJsonArray(localCards.get(), RecommendCardInfo.class);
            if (cards.size() <= 0) {
                Logger.err(TAG, "getServiceCards still  cards.size()<=0, return ");
                return;
            }
        }

        // Once a non-empty list is chosen, the saved local fallback is no longer needed.
        RightSecondCardSharedPreferencesUtils.removeLocalCards();
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return;
        }

        GridPagedWorkspace workspace = launcher.getWorkspace();
        if (workspace == null) {
            return;
        }
        RightSecondAnalyseMgr.getInstance().filterEnd();
        Logger.info(TAG, "reportRSCityRemote");
        RightSecondCardReporterData.reportRSCityRemote(DisplayCardManager.getInstance().getCity());
        unBindRecommendCardServer();
        RightSecondCardReporterData.reportPrepareExposure(cards);
        // A separate final copy is needed because cards may have been reassigned above, and the
        // lambda can only capture an effectively final variable.
        List<RecommendCardInfo> finalCards = cards;
        Executors.MAIN_EXECUTOR.execute(() -> {
            if (finalCards.size() > 0 && !workspace.isRightSecondScreenAdded()) {
                Logger.info(TAG, "getServiceCards,  createRightSecondScreen");
                createRightSecondScreen();
            }

            List<CardstyleItemInfo> cardStyleItemInfos = transformServerCardInfo(finalCards);
            if (cardStyleItemInfos.size() <= 0) {
                return;
            }
            createAndAddDesk(cardStyleItemInfos, "remote");
            // Only after remote cards are actually placed is the page marked as showing server
            // cards for the next boot.
            RightSecondCardSharedPreferencesUtils.putRightSecondScreenToService(true);
            RightSecondAnalyseMgr.getInstance().onRsCardLoadFinish();
        });
    }

    /**
     * When the page is removed, the cards and their type are cached and existing cards are
     * cleared, so updateRightSecondScreenCard can place them later. Otherwise old cards are
     * removed, each new card is stored and added, the bubble is shown or cleared by type, and
     * remote renders are reported.
     */
    public final void createAndAddDesk(List<CardstyleItemInfo> cards, String type) {
        if (sRightSecondScreenRemoved) {
            cardStyleItemInfoList = cards;
            sType = type;
            isInEditModeLoaded = true;
            deleteRightSecondScreenCards();
            Logger.info(TAG + "save cache cards info");
            return;
        } else {
            if (isInEditModeLoaded) {
                isInEditModeLoaded = false;
                Logger.info(TAG + "exit edit load cache cards info");
            }
            // Existing cards are deleted first so that repeated loads do not stack duplicates on
            // the page.
            deleteRightSecondScreenCards();
            for (CardstyleItemInfo item : cards) {
                if (item == null) {
                    continue;
                }

                // Service-backed cards are written to the card database before placement; plain
                // widget items have no ServiceCardInfo and skip this.
                if (item.getServiceCardInfo() != null) {
                    CardDataBaseHelper.getInstance()
                        .insertServiceAndCardToDb(item.getServiceCardInfo(), null);
                }
                CardstyleHolders.getCardWidgetCustomizeManager().cardToAddDesk(item, type);
            }

            // The bubble is added only when local cards are shown while a server answer is still
            // awaited; remote cards remove it just below.
            if (!TextUtils.isEmpty(type)
                && type.equals("local")
                && mIsAbnormal.get()
                && !mIsServiceData.get()) {
                RightSecondBubbleManager.getInstance().addCardBubbleToDesk();
            }

            if (!TextUtils.isEmpty(type) && type.equals("remote")) {
                clearRightBubble();
            }

            // Only the "remote" type leads to a report; uploadRenderCard returns early for
            // "local".
            uploadRenderCard(type);
            // Clearing happens after the loop, so it is also correct when cards is the cached list
            // itself, as in updateRightSecondScreenCard and loadSaveCards.
            if (cardStyleItemInfoList != null) {
                cardStyleItemInfoList.clear();
                cardStyleItemInfoList = null;
                sType = null;
                Logger.info(TAG + "clear cache cards info");
            }
        }
    }

    /**
     * Looks up the page by its stored id and falls back to the workspace's own right-screen
     * layout; if neither exists or it has no children, nothing is removed.
     */
    public final void deleteRightSecondScreenCards() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return;
        }

        GridPagedWorkspace workspace = launcher.getWorkspace();
        if (workspace == null) {
            return;
        }

        CellLayout currentCellLayout = workspace
            .getScreenById(GridPagedWorkspace.getRightSecondScreenId());
        if (currentCellLayout == null) {
            currentCellLayout = workspace.getRightSecondScreenCellLayout();
        }

        if (currentCellLayout == null || currentCellLayout.getShortcutsAndWidgets() == null
            || currentCellLayout.getChildCount() <= 0) {
            return;
        }
        ViewGroup layout = currentCellLayout.getShortcutsAndWidgets();
        int count = layout.getChildCount();
        boolean hasCardSetView = false;
        for (int i = 0; i < count; i++) {
            View child = layout.getChildAt(i);
            // Each card view is removed from the style manager and deleted from the launcher
            // database. Card-set views are only noted here, and their stack is removed once after
            // the loop.
            if (child instanceof AppCardRootView) {
                CardstyleItemInfo cardItemInfo = ((AppCardRootView) child).getCardItemInfo();
                if (cardItemInfo != null) {
                    CardstyleHolders.getCardStyleMgr().removeCardItemInfo(cardItemInfo);
                    Logger.info(TAG,
                        "delete app card root view intent = " + cardItemInfo.getIntent().toString());
                    ModelWriter.deleteItemFromDatabase(Launcher.getLauncher(), cardItemInfo);
                }
            } else if (child instanceof HnIndicatorCardSetView) {
                hasCardSetView = true;
            }
        }
        if (hasCardSetView) {
            CardSetStackInfo stackInfo = WisdomCardSetManager.instance().getCardSetStackInfo();
            if (stackInfo != null) {
                CardSetViewHelper.removeStack(stackInfo.getHostWidgetInfo(), false);
                Logger.info(TAG, "remove card set");
            }
        }

        // Any views left in the layout are removed at the end, including card-set views.
        currentCellLayout.removeAllViews();
    }

    /**
     * upload render success cards
     *
     * @param type local or remote
     */
    public final void uploadRenderCard(String type) {
        // An id of -1 means no page exists, so there is nothing to report.
        if (GridPagedWorkspace.getRightSecondScreenId() == -1L) {
            return;
        }

        if (!"remote".equals(type)) {
            return;
        }

        Logger.info(TAG + "cards escalation render start");
        // On the offload thread it collects the card id of every AppCardRootView on the page that
        // carries service info, then builds {batchId, serialNo, serialNoChain, cardIdList}. For
        // example, two service cards with ids 101 and 102 produce a cardIdList of two entries. The
        // JSON is persisted for retries and sent.
        Executors.OFFLOAD_EXECUTOR.execute(() -> {
            Launcher mLauncher = Launcher.getLauncher();
            if (mLauncher == null) {
                return;
            }

            GridPagedWorkspace mWorkspace = mLauncher.getWorkspace();
            if (mWorkspace == null) {
                return;
            }

            CellLayout layout = mWorkspace
                .getScreenById(GridPagedWorkspace.getRightSecondScreenId());
            if (layout == null) {
                Logger.info(TAG + "escalation render escalation is no cell");
                return;
            }
            JsonArray cards = new JsonArray();
            int count = layout.getInnerChildCount();
            Logger.info(TAG + "escalation render escalation child size = " + count);
            CardstyleItemInfo itemInfo;
            ServiceCardInfo info;
            CardInfo cardInfo;
            for (int i = 0; i < count; i++) {
                View child = layout.getInnerChildAt(i);
                if (!(child instanceof AppCardRootView)) {
                    Logger.info(TAG + "escalation render escalation child is not AppCardRootView ");
                    continue;
                }
                itemInfo = ((AppCardRootView) child).getCardItemInfo();
                info = itemInfo.getServiceCardInfo();
                if (itemInfo.getServiceCardInfo() != null) {
                    cardInfo = info.getCard();
                    if (cardInfo != null) {
                        cards.add(cardInfo.getCardId());
                    }
                }
            }
            Logger.info(TAG + "escalation render escalation loading");
            JsonObject serviceCardData = new JsonObject();
            serviceCardData
                .addProperty("batchId", DisplayCardManager.getInstance().getBatchId());
            serviceCardData.addProperty("serialNo", DisplayCardManager.getInstance().getSerialNo());
            serviceCardData.addProperty(
                "serialNoChain", DisplayCardManager.getInstance().getSerialNoChain());
            serviceCardData.add("cardIdList", cards);
            String renderCards = serviceCardData.toString();
            RightSecondCardSharedPreferencesUtils.putRenderCards(renderCards);
            postCardsEscalation(renderCards);
        });
    }

    /**
     * The payload is stored first so that it survives until a bind completes. With no client, one
     * is created with the escalation flag and connected; onBoundListener then calls back here, and
     * because the client now exists, the payload is sent through escalationRenderSuccessCards.
     */
    public final void postCardsEscalation(String renderSuccessCards) {
        this.mRenderSuccessCards = renderSuccessCards;
        Logger.info(TAG + "render cards = " + renderSuccessCards);
        if (mRecommendClientImpl == null) {
            mRecommendClientImpl = new RecommendClientImpl(INSTANCE);
            mRecommendClientImpl.setEscalationRender(true);
            mRecommendClientImpl.connectService();
        } else {
            mRecommendClientImpl.escalationRenderSuccessCards(renderSuccessCards);
        }
    }

    /**
     * data trans to card style
     *
     * @param cards cards info
     * @return return style list
     */
    public final List<CardstyleItemInfo> transformCardStackInfo(List<RecommendCardInfo> cards) {
        // Entries missing a package or class name are skipped. Packages outside the system-widget
        // whitelist become service cards with recovery extras attached, and whitelisted ones
        // become widget items built from their component, with placement copied from the
        // recommendation. Items the manager cannot create are dropped, so the result may be
        // shorter than the input or empty.
        List<CardstyleItemInfo> cardstyleItemInfos = new ArrayList<>();
        for (RecommendCardInfo rcInfo : cards) {
            if (TextUtils.isEmpty(rcInfo.getShowPackageName())
                || TextUtils.isEmpty(rcInfo.getShowClassName())) {
                continue;
            }
            CardstyleItemInfo cardItemInfo;
            if (!CardstyleHolders.getSystemWidgetCardMgr()
                .isInWhiteList(rcInfo.getShowPackageName())) {
                CardExtras cardExtras = new CardExtras();
                setCardExtrasData(cardExtras, rcInfo);
                cardItemInfo = getCardstyleItemInfo(rcInfo, "local");
                if (cardItemInfo == null) {
                    continue;
                }
                Optional<String> extrasOptional = JsonUtil.beanToJson(cardExtras);
                if (extrasOptional.isPresent()) {
                    Logger.info(TAG + " recover_process, cardItemInfo setSecondCardRecoverExtras cid is "
                        + rcInfo.getCardId() + ", sId is " + rcInfo.getServiceId());
                    cardItemInfo.setSecondCardRecoverExtras(extrasOptional.get());
                }
            } else {
                cardItemInfo = CardstyleHolders.getCardStyleMgr().createCardItemInfo(
                    new ComponentName(rcInfo.getShowPackageName(), rcInfo.getShowClassName()), 11);
                if (cardItemInfo == null) {
                    continue;
                }
                setCardItemInfo(rcInfo, cardItemInfo, "local");
            }
            cardstyleItemInfos.add(cardItemInfo);
        }
        return cardstyleItemInfos;
    }

    /**
     * data trans to service card style
     *
     * @param cards cards info
     * @return return style list
     */
    public final List<CardstyleItemInfo> transformServerCardInfo(List<RecommendCardInfo> cards) {
        // Server cards have arrived, so any pending timeout runnable is cancelled. Unlike the
        // local transform, entries with empty package or class names are not filtered out here.
        mTimeOutHandler.removeCallbacks(runnable);
        List<CardstyleItemInfo> cardstyleItemInfos = new ArrayList<>();
        for (RecommendCardInfo rcInfo : cards) {
            CardstyleItemInfo cardItemInfo;
            if (!CardstyleHolders.getSystemWidgetCardMgr()
                .isInWhiteList(rcInfo.getShowPackageName())) {
                CardExtras cardExtras = new CardExtras();
                setCardExtrasData(cardExtras, rcInfo);
                cardItemInfo = getCardstyleItemInfo(rcInfo, "remote");
                if (cardItemInfo == null) {
                    continue;
                }
                Optional<String> extrasOptional = JsonUtil.beanToJson(cardExtras);
                if (extrasOptional.isPresent()) {
                    Logger.info(TAG + " recover_process, cardItemInfo setSecondCardRecoverExtras cid is "
                        + rcInfo.getCardId() + ", sId is " + rcInfo.getServiceId());
                    cardItemInfo.setSecondCardRecoverExtras(extrasOptional.get());
                }
            } else {
                cardItemInfo = CardstyleHolders.getCardStyleMgr().createCardItemInfo(
                    new ComponentName(rcInfo.getShowPackageName(), rcInfo.getShowClassName()), 11);
                if (cardItemInfo == null) {
                    continue;
                }
                setCardItemInfo(rcInfo, cardItemInfo, "remote");
            }
            cardstyleItemInfos.add(cardItemInfo);
        }

        return cardstyleItemInfos;
    }

    /**
     * isChecked always starts false, and the monitor list is stored as a JSON string inside the
     * extras.
     */
    public final void setCardExtrasData(CardExtras cardExtras, RecommendCardInfo rcInfo) {
        cardExtras.setCpId(rcInfo.getCpId());
        cardExtras.setCpName(rcInfo.getCpName());
        cardExtras.setPreloadRecallStatus(rcInfo.getPreloadRecallStatus());
        cardExtras.setPreloadRecallPkgName(rcInfo.getPreloadRecallPkgName());
        cardExtras.setIsChecked(false);
        cardExtras.setMonitorInfo(JsonUtil.listToJson(rcInfo.getMonitorInfo()));
    }

    /**
     * The type string is stored as the second-card tag, which isRSCard later checks. The minimum
     * spans are set equal to the spans, and the screen is always the current right-screen id.
     */
    public final void setCardItemInfo(RecommendCardInfo rcInfo, CardstyleItemInfo cardItemInfo,
        String type) {
        cardItemInfo.setCellX(rcInfo.getCellX());
        cardItemInfo.setCellY(rcInfo.getCellY());
        cardItemInfo.setSecondCardTag(type);
        cardItemInfo.setSpanX(rcInfo.getSpanX());
        cardItemInfo.setSpanY(rcInfo.getSpanY());
        cardItemInfo.setMinSpanX(rcInfo.getSpanX());
        cardItemInfo.setMinSpanY(rcInfo.getSpanY());
        cardItemInfo.setScreenId(GridPagedWorkspace.getRightSecondScreenId());
    }

    /**
     * Builds a ServiceCardInfo from the recommendation and asks the style manager for an item,
     * returning null if it declines. Card types 3 and 2 and sizes "S", "M" and "XS" are copied;
     * any other value leaves that field unset. For type 2, the intent component is replaced with
     * the recommended package and class.
     */
    public final CardstyleItemInfo getCardstyleItemInfo(RecommendCardInfo rcInfo, String type) {
        ServiceCardInfo serviceCardInfo = new ServiceCardInfo();
        CardInfo cardInfo = new CardInfo();
        cardInfo.setName(rcInfo.getServiceName());
        if (rcInfo.getType() == 3) {
            cardInfo.setCardType(3);
        } else if (rcInfo.getType() == 2) {
            cardInfo.setCardType(2);
        }
        cardInfo.setCardId(String.valueOf(rcInfo.getCardId()));
        cardInfo.setPreviewUri(Uri.parse(rcInfo.getShowImgUrl()));
        cardInfo.setCardDeeplink(rcInfo.getShowUrl());
        cardInfo.setWidgetPackage(rcInfo.getShowPackageName());
        cardInfo.setWidgetClass(rcInfo.getShowClassName());
        String size = rcInfo.getSize();
        switch (size) {
            case "S":
                cardInfo.setSize("S");
                break;
            case "M":
                cardInfo.setSize("M");
                break;
            case "XS":
                cardInfo.setSize("XS");
                break;
            default:
                break;
        }
        serviceCardInfo.setCard(cardInfo);
        serviceCardInfo.setServiceId(rcInfo.getServiceId());
        serviceCardInfo.setServiceBrief(rcInfo.getBrief());
        serviceCardInfo.setServiceName(rcInfo.getServiceName());
        CardstyleItemInfo cardItemInfo = CardstyleHolders.getCardStyleMgr()
            .createCardItemInfo(serviceCardInfo, true);
        if (cardItemInfo == null) {
            return null;
        }
        if (rcInfo.getType() == 2 && cardItemInfo.intent != null) {
            cardItemInfo.intent.setComponent(new ComponentName(rcInfo.getShowPackageName(),
                rcInfo.getShowClassName()));
        }
        cardItemInfo.setScreenId(GridPagedWorkspace.getRightSecondScreenId());
        setCardItemInfo(rcInfo, cardItemInfo, type);
        return cardItemInfo;
    }

    /**
     * save unload cards
     */
    public void saveUnloadCards() {
        // Persists the display list only when cards were cached in edit mode and the page still
        // expects server data or already shows it; loadSaveCards reads this back at the next boot.
        if (!isInEditModeLoaded) {
            Logger.info(TAG + "edit mode loaded == false");
            return;
        }

        if (!mIsAbnormal.get() && !mIsServiceData.get()) {
            Logger.info(TAG + "save unload cards abnormal is false");
            return;
        }
        String json = JsonUtil.listToJson(DisplayCardManager.getInstance().getDisplayCardList());
        Logger.info(TAG, "json to display cards");
        RightSecondCardSharedPreferencesUtils.putUnloadCards(json);
    }

    /**
     * Saves the current display list so getServiceCards can fall back to it when the server
     * returns no cards.
     */
    public final void saveLocalCards() {
        String localCards = JsonUtil.listToJson(DisplayCardManager.getInstance().getDisplayCardList());
        Logger.info(TAG, " saveLocalCards");
        RightSecondCardSharedPreferencesUtils.putLocalCards(localCards);
    }

    /**
     * load unload cards
     */
    public void loadSaveCards() {
        // Restores the persisted card list onto an existing page. The stored copy is removed once
        // parsed, so it is used only once. The batch ids are restored so a later uploadRenderCard
        // sends the same identifiers. On the main thread the page is created if needed and cards
        // are placed as remote or local according to mIsServiceData.
        Logger.info(TAG, "load save cards");
        if (GridPagedWorkspace.getRightSecondScreenId() == -1L) {
            Logger.info(TAG, "right screen id == null");
            return;
        }
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return;
        }

        GridPagedWorkspace workspace = launcher.getWorkspace();
        if (workspace == null) {
            return;
        }
        Logger.info(TAG + "start get unload data");
        Optional<String> unloadCards = RightSecondCardSharedPreferencesUtils.getUnloadCards();
        Logger.info(TAG + "end get unload data");
        if (!unloadCards.isPresent()) {
            Logger.info(TAG, "unload card == null");
            return;
        }
        List<RecommendCardInfo> cards = JsonUtil
            .fromJsonArray(unloadCards.get(), RecommendCardInfo.class);
        if (cards == null || cards.size() <= 0) {
            Logger.info(TAG, "unload card size == null");
            return;
        }

        DisplayCardManager.getInstance().setDisplayCardListCellXY(cards);
        RightSecondCardSharedPreferencesUtils.removeUnloadCards();
        Logger.info(TAG, "start add unload cards");
        RightSecondCardSharedPreferencesUtils.getBatchId()
            .ifPresent(batchId -> DisplayCardManager.getInstance().setBatchId(batchId));
        RightSecondCardSharedPreferencesUtils.getSerialNo()
            .ifPresent(serialNo -> DisplayCardManager.getInstance().setSerialNo(serialNo));
        RightSecondCardSharedPreferencesUtils.getSerialNoChain()
            .ifPresent(serialNoChain -> DisplayCardManager.getInstance().setSerialNoChain(serialNoChain));
        Executors.MAIN_EXECUTOR.execute(() -> {
            if (!workspace.isRightSecondScreenAdded()) {
                Logger.info(TAG, "add right second screen cell layout");
                createRightSecondScreen();
            }

            if (mIsServiceData.get()) {
                Logger.info(TAG, "is service data");
                cardStyleItemInfoList = transformServerCardInfo(cards);
                if (cardStyleItemInfoList.size() <= 0) {
                    return;
                }
                createAndAddDesk(cardStyleItemInfoList, "remote");
            } else {
                Logger.info(TAG, "is local data");
                cardStyleItemInfoList = transformCardStackInfo(cards);
                if (cardStyleItemInfoList.size() <= 0) {
                    return;
                }
                createAndAddDesk(cardStyleItemInfoList, "local");
            }
        });
    }

    /**
     * create right second screen
     */
    public void createRightSecondScreen() {
        // Only when the page is not yet added: a new screen id is generated, stored statically and
        // in preferences, and the screen itself is added in a later main-thread task, which then
        // logs its position in the screen order.
        Logger.info(TAG, "create right second screen");
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return;
        }

        GridPagedWorkspace workspace = launcher.getWorkspace();
        if (workspace == null) {
            return;
        }
        if (!workspace.isRightSecondScreenAdded()) {
            long newScreenId = LauncherApplication.getActiveInstance().getLauncherProvider()
                .generateNewScreenId();
            GridPagedWorkspace.setRightSecondScreenId(newScreenId);
            Logger.info(TAG + "add Right_second_screen_id" + newScreenId);
            RightSecondCardSharedPreferencesUtils.putRightSecondScreenId(newScreenId);
            Executors.MAIN_EXECUTOR.execute(() -> {
                Launcher.getLauncher().getWorkspace()
                    .addNewScreen(GridPagedWorkspace.getRightSecondScreenId());
                if (LauncherModel.getBgScreenOrder().contains(newScreenId)) {
                    Logger.info(TAG, "right second screen index = "
                        + LauncherModel.getBgScreenOrder().indexOf(newScreenId));
                }
            });
        }
    }

    /**
     * Sets only the in-memory source flag that onBoundListener and loadSaveCards read.
     */
    public static void setIsPostService(boolean isPostService) {
        mIsServiceData.set(isPostService);
    }

    /**
     * whether card is recommend cards
     *
     * @param view is card
     * @return is card return true
     */
    public static boolean isRSCard(View view) {
        // A card view counts when its second-card tag is recognized by the reporter, and any
        // card-set view counts as a recommended card.
        if (view instanceof AppCardRootView) {
            return RightSecondCardReporterData.isRightSecondCard(((AppCardRootView) view)
                .getCardItemInfo().getSecondCardTag());
        } else if (view instanceof HnIndicatorCardSetView) {
            return true;
        }
        return false;
    }

    /**
     * whether right second screen is abnormal
     *
     * @return abnormal is true
     */
    public static boolean isRightSecondScreenAbnormal() {
        // Returns true only while a server answer is awaited, the page is in the model and added
        // to the workspace, and the user is on it: the first page in right-to-left layouts, the
        // last otherwise.
        if (!mIsAbnormal.get()) {
            return false;
        }
        if (!LauncherModel.getBgWorkspaceScreens()
            .containsKey(GridPagedWorkspace.getRightSecondScreenId())) {
            return false;
        }

        Launcher launcher = Launcher.getLauncher();
        if (launcher == null || launcher.getWorkspace() == null) {
            return false;
        }

        Context context = LauncherApplication.getActiveInstance();
        GridPagedWorkspace workspace = launcher.getWorkspace();
        if (!workspace.isRightSecondScreenAdded()) {
            return false;
        }

        if (RtlUtil.isRtl(context.getResources()) && !workspace.isFirstPage()) {
            return false;
        }

        if (!RtlUtil.isRtl(context.getResources()) && !workspace.isLastPage()) {
            return false;
        }
        return true;
    }

    /**
     * show or no bubble window
     *
     * @param view click view
     * @return show click is true
     */
    public static boolean isShowBubblePopWindow(View view) {
        // When a recommended card is clicked on the waiting page, the bubble is shown and true
        // tells the caller the click was handled.
        if (isRSCard(view) && isRightSecondScreenAbnormal()) {
            RightSecondBubbleManager.getInstance().showBubblePopWindow(view);
            return true;
        }
        return false;
    }

    /**
     * whether right second screen is abnormal
     *
     * @return abnormal is true
     */
    public static boolean isRightSecondScreenExistenceAbnormal() {
        // Unlike isRightSecondScreenAbnormal, this does not require the user to be on the page;
        // the feature flag, the waiting state, a valid id and an added page are enough.
        if (!RoPropConstant.IS_SUPPORT_RIGHT_SECOND_SCREEN) {
            return false;
        }

        if (!mIsAbnormal.get()) {
            return false;
        }

        if (GridPagedWorkspace.getRightSecondScreenId() == -1L) {
            return false;
        }

        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return false;
        }

        GridPagedWorkspace workspace = launcher.getWorkspace();
        if (workspace == null) {
            return false;
        }
        if (workspace.isRightSecondScreenAdded()) {
            return true;
        }
        return false;
    }

    /**
     * listener right second screen abnormal, and start timer
     */
    public void listenerServiceCardOverTime() {
        // Starts the server timeout only outside edit mode, on the right page, while waiting, and
        // with network. The timer is not restarted while one is pending. It waits 10 s when cards
        // are already displayed and 7 s when the list is empty, then the runnable gives up on the
        // server.
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null || launcher.isInEditMode()) {
            Logger.info(TAG, "mLauncher == null || mLauncher.isInEditMode");
            return;
        }
        Workspace workspace = launcher.getWorkspace();
        if (workspace == null || !isRightSecondScreen(workspace)) {
            Logger.info(TAG, "is not right second screen");
            return;
        }

        if (!mIsAbnormal.get()) {
            Logger.info(TAG + "time out listener is not abnormal");
            return;
        }
        if (!NetWorkHelper.getInstance(launcher).isNetworkConnected()) {
            Logger.info(TAG + "time out listener is not network");
            return;
        }
        if (!mTimeOutHandler.hasCallbacks(runnable)) {
            Logger.info(TAG + "start service time out listener");
            List<RecommendCardInfo> cardInfoList = DisplayCardManager.getInstance()
                .getDisplayCardList();
            if (cardInfoList != null && cardInfoList.size() > 0) {
                mTimeOutHandler.postDelayed(runnable, TEN_SECONDS);
            } else {
                mTimeOutHandler.postDelayed(runnable, SEVEN_SECONDS);
            }
        }
    }

    /**
     * Whether the page slides to the right second screen
     *
     * @param mWorkspace workspace
     * @return load data finish into right second screen is true
     */
    public boolean isRightSecondScreen(Workspace mWorkspace) {
        // The page is the last one in left-to-right layouts and the first in right-to-left ones. A
        // null workspace or context counts as not on the page.
        if (mWorkspace == null) {
            return false;
        }

        Context context = LauncherApplication.getActiveInstance();
        if (context == null) {
            return false;
        }

        boolean isRtl = RtlUtil.isRtl(context.getResources());
        return (isRtl && mWorkspace.isFirstPage()) || (!isRtl && mWorkspace.isLastPage());
    }

    /**
     * load cache cards
     */
    public void updateRightSecondScreenCard() {
        // Replays the cards cached while the page was removed, but only if they were cached and
        // the page is still waiting or shows server data.
        Logger.info(TAG + "load cache right second screen card");
        if (!isInEditModeLoaded) {
            Logger.info(TAG + "no cache right second screen cards");
            return;
        }

        if (!mIsAbnormal.get() && !mIsServiceData.get()) {
            return;
        }
        Logger.info(TAG + "load cache right second screen card");
        createAndAddDesk(cardStyleItemInfoList, sType);
    }

    public boolean isInEditModeLoaded() {
        return isInEditModeLoaded;
    }

    /**
     * check right second render cards
     */
    public void checkRenderCards() {
        // Daily retry of the rendered-card report. For example, a failure at time T stores last =
        // T and error = T; a call at T+3h returns because now < T + A_DAY, a call at T+25h resends
        // and sets last to now, and any call at T+7 days or later clears everything.
        if (!mIsNeedRenderCards) {
            return;
        }

        // Launcher types 5 and 4 are excluded here, as they are in loadRightSecondScreen.
        int launcherType = com.hihonor.android.launcher.Settings.getLauncherType();
        if (launcherType == 5 || launcherType == 4) {
            Logger.info(TAG + "launcherType no right second screen");
            return;
        }
        Logger.info(TAG + "check render cards");
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.info(TAG + " launcher is null");
            return;
        }

        GridPagedWorkspace workspace = launcher.getWorkspace();
        if (workspace == null) {
            Logger.info(TAG + " workspace is null");
            return;
        }

        if (workspace.getState() == GridPagedWorkspace.State.EDIT_MODE) {
            Logger.info(TAG + "workspace is edit mode");
            return;
        }
        // Without a page there are no rendered cards left to report, so the retry state is
        // discarded.
        if (GridPagedWorkspace.getRightSecondScreenId() == -1L) {
            clearRenderCardsInfo();
            Logger.info(TAG + "right second screen is no");
            return;
        }
        if (!NetWorkHelper.getInstance(launcher).isNetworkConnected()) {
            Logger.info(TAG + "network disconnect");
            return;
        }
        long now = System.currentTimeMillis();
        if (now >= mRenderCardsErrorTime + SEVEN_DAY) {

            Logger.info(TAG, "more than fourteen days");
            clearRenderCardsInfo();
            return;
        }
        // After a restart the in-memory time is 0, so it is reloaded from preferences; a stored 0
        // as well means no usable retry record, and the state is cleared.
        if (mLastRenderTime == 0) {
            mLastRenderTime = RightSecondCardSharedPreferencesUtils.getLastRenderTime();
            if (mLastRenderTime == 0) {
                Logger.info(TAG + "last render time is 0");
                clearRenderCardsInfo();
                return;
            }
        }

        if (now < mLastRenderTime + A_DAY) {
            Logger.info(TAG + "last render time is same day");
            return;
        }

        // The payload may exist only in preferences, for example after cacheRenderInfo left the
        // field empty; if it is missing there too, retrying stops.
        if (TextUtils.isEmpty(mRenderSuccessCards)) {
            Optional<String> renderCard = RightSecondCardSharedPreferencesUtils.getRenderCards();
            if (!renderCard.isPresent()) {
                Logger.info(TAG + "render cards is null");
                clearRenderCardsInfo();
                return;
            } else {
                Logger.info(TAG + "get sp render cards");
                mRenderSuccessCards = renderCard.get();
            }
        }

        if (!isServiceCommendInstalled(launcher)) {
            clearRenderCardsInfo();
            Logger.info(TAG + "is service commend uninstalled");
            return;
        }
        // The in-memory time is updated before the task is posted, so a second call in the same
        // day returns early even before the preference write runs.
        mLastRenderTime = now;
        Logger.info(TAG + "update escalation render");
        Executors.OFFLOAD_EXECUTOR.execute(() -> {
            RightSecondCardSharedPreferencesUtils.putLastRenderTime(now);
            postCardsEscalation(mRenderSuccessCards);
        });
    }

    /**
     * Drops retry state from preferences and memory; mLastRenderTime is left unchanged, and
     * checkRenderCards does nothing until mIsNeedRenderCards is set again.
     */
    public void clearRenderCardsInfo() {
        Logger.info(TAG + "clear render cards info");
        RightSecondCardSharedPreferencesUtils.removeRenderInfo();
        mIsNeedRenderCards = false;
        mRenderCardsErrorTime = 0L;
        mRenderSuccessCards = null;
    }

    /**
     * cache render cards
     */
    public void cacheRenderInfo(long errorTimeMs) {
        Logger.info(TAG + "get render cards ");
        Optional<String> renderCard = RightSecondCardSharedPreferencesUtils.getRenderCards();
        if (!renderCard.isPresent()) {
            Logger.info(TAG, "render cards is null");
            clearRenderCardsInfo();
            return;
        }
        mRenderSuccessCards = renderCard.get();
        mIsNeedRenderCards = true;
        mRenderCardsErrorTime = errorTimeMs;
    }

    public boolean isNeedRenderCards() {
        return mIsNeedRenderCards;
    }

    /**
     * Rereads the agreement setting into the cache. If it is now agreed while the page keeps
     * showing local cards, the local city is reported.
     */
    public static void servicePrivacyAgreeChange() {
        Context context = LauncherApplication.getActiveInstance();
        if (context == null) {
            return;
        }

        sRecState = Settings.Global.getInt(context.getContentResolver(),
            SERVICE_REC_AGREEMENT_STATE, 0);
        if (sRecState == 1
            && RightSecondCardSharedPreferencesUtils.isContinueShowLocalCard()) {
            RightSecondCardReporterData.reportRSCityLocal(
                DisplayCardManager.getInstance().getCity());
        }
    }

    /**
     * In edit mode, if the page is added but its id is missing from the background screen order,
     * the id is appended and the order persisted. This runs only when the page is waiting or cards
     * were cached in edit mode.
     */
    public void addRightSecondScreenId() {
        if (!mIsAbnormal.get()) {
            if (!isInEditModeLoaded) {
                return;
            }
        }

        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return;
        }
        GridPagedWorkspace workspace = launcher.getWorkspace();
        if (workspace == null) {
            return;
        }

        if (!launcher.isInEditMode() || !workspace.isRightSecondScreenAdded()) {
            return;
        }

        if (GridPagedWorkspace.getRightSecondScreenId() == -1L) {
            return;
        }
        if (!LauncherModel.getBgScreenOrder()
            .contains(GridPagedWorkspace.getRightSecondScreenId())) {
            Logger.info(TAG, "add right second screen id");
            LauncherModel.getBgScreenOrder().add(GridPagedWorkspace.getRightSecondScreenId());
            ModelWriter.updateWorkspaceScreenOrder(
                LauncherApplication.getActiveInstance(),
                LauncherApplication.getLauncherPolicy().getLauncherType());
        }
    }

    /**
     * load right second screen cards
     *
     * @return states collected while loading
     */
    public LinkedHashMap<String, String> loadRightSecondScreen() {
        // Boot-time entry point. Each check records its value in the map, whose insertion order is
        // kept, and the first failing check returns the map as collected so far. Depending on
        // saved state it restores saved cards, waits for network, or binds the service for fresh
        // cards.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        boolean rsFlag = RoPropConstant.IS_SUPPORT_RIGHT_SECOND_SCREEN;
        map.put("rs_isSupportRS", String.valueOf(rsFlag));
        if (!rsFlag) {
            Logger.info(TAG + "is not rky");
            return map;
        }
        int currentUser = ActivityManagerEx.getCurrentUser();
        map.put("rs_currentUser", String.valueOf(currentUser));
        // Only user 0 gets the page.
        if (currentUser != 0) {
            Logger.info(TAG, "other users do not support right second screen!");
            return map;
        }
        RightSecondAnalyseMgr.getInstance().bootComplete();
        int launcherType = com.hihonor.android.launcher.Settings.getLauncherType();
        map.put("rs_launcherType", String.valueOf(launcherType));
        if (launcherType == 5 || launcherType == 4) {
            Logger.info(TAG + "launcherType unLoad right second screen");
            return map;
        }
        Context context = LauncherApplication.getActiveInstance();
        if (context == null) {
            Logger.info(TAG, "application is null");
            return map;
        }
        // Once the branch below stores LAYER here because the screen count reached the maximum,
        // every later boot stops at this check.
        int maxScreens = Settings.Global
            .getInt(context.getContentResolver(),
                MAX_SCREENS_NOT_LOADING_RIGHT_SECOND_CARD, 0);
        map.put("rs_isMaxScreen", String.valueOf(maxScreens));
        if (maxScreens == LAYER) {
            Logger.info(TAG,
                "There are 18 screens after clone, and the second right screen is no longer loaded");
            return map;
        }

        int recState = Settings.Global.getInt(context.getContentResolver(),
            SERVICE_REC_AGREEMENT_STATE, 0);
        // The cache is refreshed from settings on each boot, so an agreement change made while the
        // launcher was not running is picked up.
        setServicePrivacyAgree(recState);
        map.put("rs_recState", String.valueOf(recState));
        // 是否存在智能推荐包
        if (!RecommendCardManager.isServiceCommendInstalled(context)) {
            Logger.info(TAG + "ServiceCommendInstalled = false");
            return map;
        }

        // IS_FIRST_BOOT 为 1 表示第一次开机
        if (FIRST_BOOT.equals(com.hihonor.android.launcher.Settings.IS_FIRST_BOOT)) {
            Logger.info(TAG, "is first boot");
            return map;
        }
        // A nonzero stored error time means a report retry is pending. Retry state is restored and
        // loading stops here, so the already placed cards remain.
        long errorTime = RightSecondCardSharedPreferencesUtils.getRenderCardsErrorTime();
        map.put("rs_errorTime", String.valueOf(errorTime));
        if (errorTime != 0) {
            RecommendCardManager.getInstance().cacheRenderInfo(errorTime);
            return map;
        }

        // 是否开机向导
        int deviceProvisioned = Settings.Secure.getInt(context.getContentResolver(),
            Settings.Secure.DEVICE_PROVISIONED, ADD_DESKTOP_EDIT_MODE);
        if (recState == 0 && deviceProvisioned == ADD_DESKTOP) {
            // 未签署过协议, 且未完成开机向导, 之后由 checkRightScreen 重新加载
            Logger.info(TAG, "No agreement signed && device unprovisioned");
            // Clearing sIsExecuted allows one later checkRightScreen call to rerun this whole
            // method.
            sIsExecuted.set(false);
            map.put("rs_provisioned", String.valueOf(deviceProvisioned));
            return map;
        }

        boolean isRightSecondScreenLoaded = RightSecondCardSharedPreferencesUtils
            .isRightSecondScreenLoaded(Launcher.getLauncher());
        Logger.info(TAG + "isRightSecondScreenLoaded = " + isRightSecondScreenLoaded);
        // The waiting flag is restored from preferences before the branches below read it through
        // getAbnormal.
        setAbnormal(RightSecondCardSharedPreferencesUtils.isRightSecondScreenAbnormal());
        if (isRightSecondScreenLoaded) {
            boolean isRecommendCardToService = RightSecondCardSharedPreferencesUtils
                .isRightSecondScreenToService();
            Logger.info(TAG + "isRecommendCardToService = " + isRecommendCardToService);
            Logger.info(TAG + "rightSecondScreenAbnormal = "
                + RecommendCardManager.getAbnormal());
            setIsPostService(isRecommendCardToService);
            // Keeping local cards wins over the other cases; the saved list is restored directly.
            if (RightSecondCardSharedPreferencesUtils.isContinueShowLocalCard()) {
                RecommendCardManager.getInstance().loadSaveCards();
            } else if (!isRecommendCardToService && RecommendCardManager.getAbnormal()) {
                setAbnormal(true);
                NetWorkHelper mNetWorkHelper = NetWorkHelper.getInstance(context);
                mNetWorkHelper.registerNetwork();
                mNetWorkHelper.setOnNetworkChangeListener(isAvailable -> {
                    if (isAvailable) {
                        // 网络可用，服务卡要重新拉取
                        Logger.info(TAG, "net work available");
                        // load service card internet
                        RecommendCardManager.setIsPostService(true);
                        map.put("rs_recommendInit", "1");
                        RecommendCardManager.init();
                        Launcher mLauncher = Launcher.getLauncher();
                        if (mLauncher == null) {
                            return;
                        }

                        Workspace mWorkspace = mLauncher.getWorkspace();
                        if (mWorkspace == null) {
                            return;
                        }

                        // start list service card timeout
                        if (RecommendCardManager.isRightSecondScreenExistenceAbnormal()
                            && RightSecondBubbleManager.isRightSecondScreen(mWorkspace)) {
                            RecommendCardManager.getInstance()
                                .listenerServiceCardOverTime();
                        }
                        mNetWorkHelper.unRegisterNetwork();
                    }
                });

                RecommendCardManager.getInstance().loadSaveCards();
            } else if (isRecommendCardToService || RecommendCardManager.getAbnormal()) {
                RecommendCardManager.getInstance().loadSaveCards();
            }
        } else {
            // First load with every screen slot used: the flag is persisted so later boots skip
            // the page, and nothing is loaded.
            if (LauncherModel.getBgScreenOrder() != null
                && LauncherModel.getBgScreenOrder().size() >= GridPagedWorkspace.getMaxScreen()) {
                Settings.Global.putInt(context.getContentResolver(),
                    MAX_SCREENS_NOT_LOADING_RIGHT_SECOND_CARD, LAYER);
                map.put("rs_isMaxScreen", String.valueOf(LAYER));
                return map;
            }
            // Without the agreement, only local cards are loaded, and that choice is persisted for
            // later boots.
            if (!RecommendCardManager.isServicePrivacyAgree(context)) {
                // 未勾选协议的不会出服务卡
                setAbnormal(false);
                RightSecondCardSharedPreferencesUtils
                    .putRightSecondScreenAbnormal(false);
                setIsPostService(false);
                RightSecondCardSharedPreferencesUtils.putContinueShowLocalCard(true);
            } else if (!NetWorkHelper.getInstance(context).isNetworkConnected()) {
                // 无网络时等网络可用后再请求服务卡
                Logger.info(TAG + "isNetworkConnected = false");
                setAbnormal(true);
                RightSecondCardSharedPreferencesUtils.putRightSecondScreenAbnormal(true);
                setIsPostService(false);
                NetWorkHelper mNetWorkHelper =
                    NetWorkHelper.getInstance(context);
                mNetWorkHelper.registerNetwork();
                mNetWorkHelper.setOnNetworkChangeListener(isAvailable -> {
                    if (isAvailable) {
                        Logger.info(TAG, "net work available");
                        // load service card internet
                        RecommendCardManager.setIsPostService(true);
                        RecommendCardManager.setAbnormal(true);
                        RightSecondCardSharedPreferencesUtils
                            .putRightSecondScreenAbnormal(true);
                        RecommendCardManager.getInstance().postRecommendServerCards();
                        Launcher mLauncher = Launcher.getLauncher();
                        if (mLauncher == null) {
                            return;
                        }
                        Workspace mWorkspace = mLauncher.getWorkspace();
                        if (mWorkspace == null) {
                            return;
                        }
                        // start list service card timeout
                        if (RecommendCardManager.isRightSecondScreenExistenceAbnormal()
                            && RightSecondBubbleManager.isRightSecondScreen(mWorkspace)) {
                            RecommendCardManager.getInstance()
                                .listenerServiceCardOverTime();
                        }
                        mNetWorkHelper.unRegisterNetwork();
                    }
                });
            } else {
                // With agreement and network, the source flag makes onBoundListener request server
                // cards as soon as binding succeeds.
                setIsPostService(true);
            }
            map.put("rs_recommendInit", "0");
            RecommendCardManager.init();
        }

        return map;
    }

    /**
     * check right second screen
     */
    public void checkRightScreen() {
        // Runs at most once per reset: the flag is set before posting, so repeated calls do
        // nothing until loadRightSecondScreen clears it again.
        if (sIsExecuted.get()) {
            return;
        }
        sIsExecuted.set(true);
        Executors.OFFLOAD_EXECUTOR.post(() -> loadRightSecondScreen());
    }

    private static final String TAG = "RecommendCardManager ";

    // agreement state key
    private static final String SERVICE_REC_AGREEMENT_STATE =
        "service_rec_agreement_state";

    // service commend info
    private static final String SERVICE_COMMEND_PKG = "com.hihonor.servicerecommend";

    /**
     * Settings.Global key holding LAYER once the screen limit stopped the page from loading.
     */
    private static final String MAX_SCREENS_NOT_LOADING_RIGHT_SECOND_CARD =
        "maxscreens_not_loading_right_second_card";

    /**
     * Error codes passed to failCode by the client.
     */
    private static final int NO_SIGN_AGREEMENT = 1;

    private static final int LOAD_SERVICE_FAIL = 3;

    private static final int LOAD_LOCAL_FAIL = 2;

    // A day
    private static final long A_DAY = (long) 24 * 60 * 60 * 1000;

    // One week
    private static final long SEVEN_DAY = (long) 7 * 24 * 60 * 60 * 1000;

    // Ten seconds
    private static final long TEN_SECONDS = 10000;

    // Seven seconds
    private static final long SEVEN_SECONDS = 7000;

    // Flag value: too many screens, right second screen cards are not loaded
    private static final int LAYER = 1;

    // Device not provisioned
    private static final int ADD_DESKTOP = 0;

    /**
     * Default for the DEVICE_PROVISIONED read, so a missing setting counts as provisioned rather
     * than ADD_DESKTOP.
     */
    private static final int ADD_DESKTOP_EDIT_MODE = 1;

    // First boot flag value
    private static final String FIRST_BOOT = "1";
}
