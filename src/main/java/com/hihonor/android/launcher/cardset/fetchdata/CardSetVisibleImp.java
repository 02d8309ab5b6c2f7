/*
 * Decides whether the card stack on the workspace is visible and drives its automatic slide
 * carousel. A desk-visible or swipe callback checks the launcher, the negative screen and the
 * current page. When the stack is on the page it removes invalid ads, checks the placeholder,
 * marks the stack visible, starts the carousel and shows the indicator, and when the network is up
 * it loads card data from the cached second-load list or through a full sync. The carousel is a
 * main-looper Handler held in mLoopHandler. Each tick slides the stack unless it is skipped,
 * re-posts itself after carouselTime, and reports exposure of the new top card. Pausing only
 * removes pending messages, while clearing also drops the Handler, so the next start builds a new
 * one.
 */
package com.hihonor.android.launcher.cardset.fetchdata;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherAppWidgetInfo;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.PagedView;
import com.hihonor.android.launcher.cardset.CardSetStackInfo;
import com.hihonor.android.launcher.cardset.CardSetStackOperator;
import com.hihonor.android.launcher.cardset.WisdomCardSetManager;
import com.hihonor.android.launcher.cardset.loadcardstackdata.CardSetReportData;
import com.hihonor.android.launcher.cardset.loadcardstackdata.LoadResourceManager;
import com.hihonor.android.launcher.cardset.model.IBaseCardSetItem;
import com.hihonor.android.launcher.cardset.utils.CardSetUtils;
import com.hihonor.android.launcher.cardset.view.CardSetViewHelper;
import com.hihonor.android.launcher.cardset.view.HnCardSetStackView;
import com.hihonor.android.launcher.cardset.view.HnIndicatorCardSetView;
import com.hihonor.android.launcher.cardstyle.CardstyleHolders;
import com.hihonor.android.launcher.cardstyle.cardpreview.NetWorkHelper;
import com.hihonor.android.launcher.cardstyle.utils.HandlerUtils;
import com.hihonor.android.launcher.quickstep.util.HnLauncherState;
import com.hihonor.android.widget.LauncherLifecycleObserver;
import com.hihonor.uikit.hnmultistackview.widget.HnStackViewAdapter;
import com.hihonor.uikit.hnmultistackview.widget.StackItem;
import com.hihonor.uikit.hnmultistackview.widget.StackItemPosition;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * 卡片栈可见性判断
 *
 */
public class CardSetVisibleImp implements LauncherLifecycleObserver {
    /**
     * Log tag for every message written by this class.
     */
    private static final String TAG = "CardSetVisibleImp";

    /**
     * Null until startCarouselCardSet first runs with at least two items; clearLoopHandlerMessage
     * sets it back to null.
     */
    public Handler mLoopHandler;

    /**
     * Interval in milliseconds between slides, reloaded from LoadResourceManager on each carousel
     * start.
     */
    public int carouselTime;

    /**
     * Called from swipeDesk as well, so each page swipe re-runs the whole check.
     */
    @Override
    public void onDeskVisible() {
        Logger.info(TAG, "onDeskVisible");
        Launcher launcher = Launcher.getLauncher();
        // The first three exits only record the stack as not visible; they neither call
        // cardStackVisibleJudge nor stop the carousel.
        if (launcher == null) {
            Logger.info(TAG, "onDeskVisible launcher == null");
            CardSetUtils.setLastMomentCardStackVisible(false);
            return;
        }
        if (launcher.isStoped()) {
            Logger.info(TAG, "onDeskVisible launcher is stop");
            CardSetUtils.setLastMomentCardStackVisible(false);
            return;
        }
        PagedView workspace = launcher.getWorkspace();
        if (workspace == null) {
            Logger.info(TAG, "onDeskVisible workspace == null");
            CardSetUtils.setLastMomentCardStackVisible(false);
            return;
        }
        // On the negative screen the stack is hidden and the carousel paused, but mLoopHandler is
        // kept so a later start can reuse it.
        if (launcher.isHiboardShowing()) {
            CardSetUtils.cardStackVisibleJudge(false);
            pauseCardSetCarousel();
            return;
        }
        int currentPage = workspace.getNextPage();
        boolean isCardSetExist = isCardSetInCurrentPage(currentPage);
        Logger.info(TAG, "cardSetInCurrentPage = " + isCardSetExist);
        if (!isCardSetExist) {
            // 如果card set 不在当前页面则隐藏指示器
            CardSetUtils.cardStackVisibleJudge(false);
            // While the card set is pressed the carousel is left running; isIgnoreCurrentLoop then
            // skips each slide for as long as the press lasts.
            if (!CardSetUtils.isPressesCardSet()) {
                pauseCardSetCarousel();
            }
            return;
        }
        WisdomCardSetManager.instance().removeCardSetInvalidAd();
        Logger.info(TAG, "card set exist in page " + currentPage);
        // 检查是否需要静态占位图
        WisdomCardSetManager.instance().checkIsNeedReplaceEmptyItem();
        CardSetUtils.cardStackVisibleJudge(true);
        // 开始卡片轮播
        startCarouselCardSet();
        CardSetViewHelper.showIndicator(WisdomCardSetManager.instance().getCardSetStackInfo());
        // 网络可用时获取卡片数据
        if (!NetWorkHelper.getInstance(LauncherApplication.getActiveInstance()).isNetworkConnected()) {
            Logger.info(TAG, "Network isNotConnected");
            // Without a network only the data fetch is skipped; the carousel keeps cycling the
            // items already on the stack.
            return;
        }
        callCardSetInfo();
    }

    /**
     * Uses the cached list only when a second load is pending and that list is non-empty; in every
     * other case it asks for a full sync of type 1.
     */
    public final void callCardSetInfo() {
        // 判断是否为二次加载
        if (!(CardSetUtils.isSecondaryLoadInfo() && CardSetUtils.getLocalBaseCardSetItems() != null
                && CardSetUtils.getLocalBaseCardSetItems().size() > 0)) {
            WisdomCardSetManager.instance().cardSetSync(1, "callCardSetInfo");
            return;
        }

        // The cached path syncs the operator directly, with the same sync type 1 as the full path.
        Logger.info(TAG, "whether to load the second time");
        CardSetStackInfo cardSetStackInfo = WisdomCardSetManager.instance().getCardSetStackInfo();
        if (cardSetStackInfo == null) {
            Logger.info(TAG, "cache card list is empty");
            // Exits before the flags are reset, so the second-load flag and cached list stay set
            // and the next call tries the cached path again.
            return;
        }
        CardSetStackOperator hnCardSetOperator = cardSetStackInfo.getCardSetOperator();
        if (hnCardSetOperator == null) {
            return;
        }
        List<IBaseCardSetItem> localBaseCardSetItems = CardSetUtils.getLocalBaseCardSetItems();
        // 本地卡片数量不足最大广告资源数时，追加本地banner
        if (localBaseCardSetItems.size() < LoadResourceManager.instance().getShowMaxAdResource()
                && WisdomCardSetManager.getLocalBannerItem().isPresent()) {
            // Adds the local banner when the cache is short of the maximum ad count, for example 2
            // cached cards and a maximum of 3 give 3 items.
            localBaseCardSetItems.add(WisdomCardSetManager.getLocalBannerItem().get());
        }
        Logger.info(TAG, "load cache card list items = "
                + CardSetUtils.getLocalBaseCardSetItems().size());
        hnCardSetOperator.syncStack(1,
                CardSetUtils.getLocalBaseCardSetItems());
        // 准备曝光资源
        Logger.info(TAG, "Prepare exposure resource, second exposure");
        // Exposure is prepared from the same list that was just synced to the stack.
        CardSetReportData.prepareExposureResource(CardSetUtils.getLocalBaseCardSetItems());
        // 以下表示二次加载已加载完毕
        CardSetUtils.setSecondaryLoadInfo(false);
        // With the flag and the cache both cleared, later calls take the full-sync branch.
        CardSetUtils.setLocalBaseCardSetItems(null);
    }

    /**
     * Delegates to the widget refresh manager with a fixed second argument of 0.
     */
    public final boolean isCardSetInCurrentPage(int currentPage) {
        return CardstyleHolders.getWidgetRefreshMgr().isCardStackInCurrentPage(
                currentPage, 0);
    }

    /**
     * Tears the carousel down fully rather than pausing it, so the next start creates a fresh
     * Handler.
     */
    @Override
    public void onPause() {
        WisdomCardSetManager.instance().getCardSetJsWidgetMgr().hideAllJsCards();
        clearLoopHandlerMessage();
    }

    /**
     * The position argument is ignored; visibility is recomputed from the workspace itself.
     */
    @Override
    public void swipeDesk(int position) {
        // 可滑动桌面的滑动回调就是显示逻辑。
        onDeskVisible();
    }

    public void clearLoopHandlerMessage() {
        if (mLoopHandler != null) {
            // Removing messages before the reference is dropped stops queued ticks from running
            // later.
            mLoopHandler.removeCallbacksAndMessages(null);
            mLoopHandler = null;
        }
        // 清除轮播开始时间
        CardSetUtils.setSlidingTime(0L);
    }

    /**
     * 暂停卡片轮播，移除Handler中的消息
     */
    public void pauseCardSetCarousel() {
        // A local copy is taken, and unlike clearLoopHandlerMessage the field is left set.
        Handler loopHandler = mLoopHandler;
        if (loopHandler != null) {
            loopHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 启动卡片栈轮播
     */
    public void startCarouselCardSet() {
        HnIndicatorCardSetView cardStack = CardSetUtils.getCardStack();
        HnStackViewAdapter hnCardStackAdapter = CardSetUtils.getCardStackAdapter(cardStack);
        // With fewer than two items there is nothing to cycle; this return also leaves any message
        // already queued on the handler in place.
        if (hnCardStackAdapter == null || hnCardStackAdapter.getItemCount() <= 1) {
            Logger.info(TAG, "hnCardStackAdapter null or item count <= 1 ");
            return;
        }
        if (mLoopHandler == null) {
            // Bound to the main looper, so slides and view access run on the UI thread.
            mLoopHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    if (msg.what == 1) {
                        startStackViewAutoSlideUp();
                    }
                }
            };
        }
        // 先删除原消息
        mLoopHandler.removeCallbacksAndMessages(null);
        // 重新发起消息
        carouselTime = LoadResourceManager.instance().getCardSetCarouselTime();
        // 记录滑动开始时间
        CardSetUtils.setSlidingTime(System.currentTimeMillis());
        Logger.info(TAG, "carouselTime ： " + carouselTime);
        // The first slide is due carouselTime ms after the sliding time recorded just above.
        HandlerUtils.sendMsgDelayRemoveExist(mLoopHandler, 1, carouselTime, null);
    }

    /**
     * 卡片栈是否在当前页面
     *
     * @return true表示卡片栈在当前页面
     */
    public boolean isCardSetInCurrentPage() {
        // Applies the same checks as onDeskVisible, but changes no state and logs nothing.
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return false;
        }
        if (launcher.isStoped()) {
            return false;
        }
        PagedView workspace = launcher.getWorkspace();
        if (workspace == null) {
            return false;
        }
        if (launcher.isHiboardShowing()) {
            return false;
        }
        int currentPage = workspace.getNextPage();
        return isCardSetInCurrentPage(currentPage);
    }

    /**
     * MessageHandler具体处理方法
     */
    public final void startStackViewAutoSlideUp() {
        // A tick after clearLoopHandlerMessage finds no handler and stops without re-posting.
        if (mLoopHandler == null) {
            Logger.warn(TAG, "updateStackItemList mLoopHandler null");
            return;
        }
        Launcher launcher = Launcher.getLauncher();
        // In the overview state the tick returns without re-posting, so the carousel stays stopped
        // until it is started again.
        if (launcher == null || launcher.isInState(HnLauncherState.OVERVIEW)) {
            return;
        }
        HnIndicatorCardSetView cardStack = CardSetUtils.getCardStack();
        if (cardStack == null) {
            // A missing view, adapter or stack view clears the carousel completely instead of
            // retrying.
            clearLoopHandlerMessage();
            Logger.info(TAG, "cardStack==null");
            return;
        }
        HnStackViewAdapter hnCardStackAdapter = CardSetUtils.getCardStackAdapter(cardStack);
        if (hnCardStackAdapter == null) {
            clearLoopHandlerMessage();
            Logger.info(TAG, "hnCardStackAdapter==null");
            return;
        } else {
            HnCardSetStackView cardSetStackView = cardStack.getCardSetStackView();
            if (cardSetStackView == null) {
                Logger.info(TAG, "cardSetStackView==null");
                clearLoopHandlerMessage();
                return;
            }
            // A skipped tick waits one full interval and then checks again, so the carousel
            // resumes without sliding mid-interaction.
            if (isIgnoreCurrentLoop()) {
                // 不滑动直接开始下一次循环
                HandlerUtils.sendMsgDelayRemoveExist(mLoopHandler, 1, carouselTime,
                        null);
                return;
            }
            // In this class the sliding time is set when the carousel starts and reset to 0 when
            // it is cleared.
            long slidingTime = CardSetUtils.getSlidingTime();
            long slideTime = System.currentTimeMillis() - slidingTime;
            // Waits out the rest of the interval, for example a 5000 ms interval with 3000 ms
            // elapsed re-posts after 2000 ms; a zero sliding time makes the elapsed time large, so
            // the slide happens at once.
            if (slideTime < carouselTime) {
                Logger.info(TAG, "slideTime is:" + slideTime);
                HandlerUtils.sendMsgDelayRemoveExist(mLoopHandler, 1, (int) (carouselTime - slideTime),
                        null);
                return;
            }
            cardSetStackView.autoSlideUp();
            Logger.info(TAG, "card set start autoSlideUp");
            // The next tick is queued before the exposure report, so a failure inside that report
            // does not stop the carousel.
            HandlerUtils.sendMsgDelayRemoveExist(mLoopHandler, 1, carouselTime, null);
            // 通知卡片开始曝光上报
            cardSetExposureOperate(cardSetStackView);
        }
    }

    /**
     * 滑动定时发送消息时，是否需要滑动Item。
     * */
    public final boolean isIgnoreCurrentLoop() {
        // 如果在显示set长按弹窗或者有长按状态的卡片，需要等待重新加载后，下一次定时判断
        if (CardSetUtils.isShowLongPressCardSetPopup()) {
            Logger.info(TAG, "show card set popup");
            return true;
        }
        if (CardSetUtils.isPressesCardSet()) {
            Logger.info(TAG, "press card set");
            return true;
        }
        // With no launcher, focus counts as absent and the tick is skipped.
        if (!Optional.ofNullable(Launcher.getLauncher())
                .map(Launcher::hasFocus).orElse(Boolean.FALSE)) {
            Logger.info(TAG, "launcher has not focus");
            return true;
        }
        // 页面滑动中
        if (Optional.ofNullable(Launcher.getLauncher()).map(Launcher::getWorkspace)
                .map(PagedView::isPageMoving).orElse(Boolean.FALSE)) {
            // If the launcher or workspace is missing, the page does not count as moving.
            return true;
        }
        return false;
    }

    /**
     * Reports exposure of the current top card as operation 3, keyed by the host widget id; a
     * missing stack view, indicator, adapter or top position ends it with no report.
     */
    public static void cardSetExposureOperate(HnCardSetStackView hnCardSetStackView) {
        if (hnCardSetStackView == null) {
            Logger.info(TAG, "cardSetExposureOperate cardSetStackView null");
            return;
        }
        if (hnCardSetStackView.getStackViewIndicator() == null) {
            return;
        }
        HnStackViewAdapter adapter = hnCardSetStackView.getAdapter();
        if (adapter == null) {
            return;
        }
        StackItemPosition stackItemPosition = adapter.getTopStackItemPosition();
        if (stackItemPosition == null) {
            return;
        }
        StackItem stackItem = stackItemPosition.getStackItem();
        LauncherAppWidgetInfo info = hnCardSetStackView.getHostWidgetInfo();
        // With no host widget info nothing is reported, even though the top item is known.
        if (info != null) {
            ArrayList<IBaseCardSetItem> baseCardSetItems = CardSetUtils.getStackItemCardInfoList(stackItem);
            WisdomCardSetManager.instance().cardOperate(3,
                    info.appWidgetId, baseCardSetItems);
        }
    }
}
