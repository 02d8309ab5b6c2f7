/*
 * Runs the card-set stack sync for one host widget. Only one sync transaction exists at a time,
 * and it is guarded by a static lock. A request that arrives while busy is recorded as unhandled
 * and replayed once the current transaction ends. Data moves in this order: syncStack picks the
 * card list and initializes the transaction; message 5 on the offload handler prepares inner views
 * (stage 1); message 4 on the UI handler builds StackItems (stage 2) and shows them (stage 3);
 * message 3 ends the transaction and runs exposure operations. Interruption is checked between
 * these steps, and items built during a stack animation wait until it ends.
 */
package com.hihonor.android.launcher.cardset;

import android.appwidget.AppWidgetHostView;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.android.launcher3.util.Executors;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherAppWidgetInfo;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.card.CardViewKey;
import com.hihonor.android.launcher.card.StackJsWidgetUtils;
import com.hihonor.android.launcher.card.model.CardConst;
import com.hihonor.android.launcher.cardset.loadcardstackdata.CardSetReportData;
import com.hihonor.android.launcher.cardset.model.CardSetOperateStrategy;
import com.hihonor.android.launcher.cardset.model.IBaseCardSetItem;
import com.hihonor.android.launcher.cardset.model.ICardSetStackOperateStrategy;
import com.hihonor.android.launcher.cardset.utils.CardSetStackUtils;
import com.hihonor.android.launcher.cardset.utils.CardSetUtils;
import com.hihonor.android.launcher.cardset.view.CardSetStackItemView;
import com.hihonor.android.launcher.cardset.view.CardSetViewHelper;
import com.hihonor.android.launcher.cardset.view.HnCardSetStackView;
import com.hihonor.android.launcher.cardset.view.HnIndicatorCardSetView;
import com.hihonor.android.launcher.cardstyle.utils.HandlerUtils;
import com.hihonor.android.launcher.unlock.CircularUnlockAnimationManager;
import com.hihonor.android.launcher.unlock.UnlockAnimationManager;
import com.hihonor.uikit.hnmultistackview.widget.HnMultiStackView;
import com.hihonor.uikit.hnmultistackview.widget.HnStackViewAnimatorListener;
import com.hihonor.uikit.hnmultistackview.widget.HnStackViewItemView;
import com.hihonor.uikit.hnmultistackview.widget.StackItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.jetbrains.annotations.Nullable;

/**
 * description 卡片业务处理相关类
 */
public class CardSetStackOperator {
    private static final String TAG = "CardSetStackOperator";
    /**
     * Static, so starting and ending transactions is serialized across every operator instance,
     * even though each instance has its own mSyncTransaction.
     */
    private static final Object TRANSACTION_LOCK = new Object();
    private final LauncherAppWidgetInfo mHostWidgetInfo;
    private ICardSetStackOperateStrategy mStackOperateStrategy;
    /**
     * Non-null only while a sync runs: tryStartSyncTransaction sets it and endSyncTransaction
     * clears it, so it also serves as the busy flag checked by tryDoUnhandledResponse.
     */
    private CardSetStackSyncTransaction mSyncTransaction;
    /**
     * Holds the uptime in milliseconds when the last stack animation started, or 0 when none is
     * running; onAnimationStart sets it, onAnimationEnd resets it and isStackAnimating applies a
     * 30-second timeout to it.
     */
    private long mIsStackAnimating = 0L;
    /**
     * Main-thread handler: what 4 turns prepared views into stack items and displays them, and
     * what 3 finalizes a transaction that reached the display stage.
     */
    private final Handler mUiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // While the host or indicator view is in the circular unlock animation, a copy of the
            // message is re-posted every 500 ms until the animation ends; the copy is needed
            // because the dispatched message is recycled after handleMessage returns.
            if (msg.what == 4) {
                if (isInUnlockAnim()) {
                    Logger.info(TAG, "current view is unlocking, change delay");
                    Message message = mUiHandler.obtainMessage();
                    message.copyFrom(msg);
                    sendMessageDelayed(message, 500L);
                    return;
                }

                // isContinueSyncProcess is evaluated last because on interruption it ends the
                // transaction as a side effect; stage 2 is set before assembling.
                if (mSyncTransaction != null && !mSyncTransaction.isEmpty() && isContinueSyncProcess()) {
                    mSyncTransaction.updateStackSyncStage(2);
                    if (msg.obj instanceof CardSetViewPrepareResult) {
                        assembleBatchStackData((CardSetViewPrepareResult) msg.obj);
                    }
                }
            } else if (msg.what == 3) {
                // Finishes only when displayStackViewInScreen has moved the transaction to stage
                // 3; in every case the last known stack visibility is still reported.
                if (mSyncTransaction != null && mSyncTransaction.getStackSyncStage() == 3) {
                    stackSyncFinished(true);
                    executeOperasAboutExposureTime();
                }
                CardSetReportData.reportRSCardSetVisible(CardSetUtils.getLastMomentCardStackVisible());
            } else {
                Logger.info("no message need to handle");
            }
        }
    };
    /**
     * Runs view preparation on the offload looper, away from the main thread; displayCardSetState
     * posts message 5 here.
     */
    private final Handler mOffloadHandler = new Handler(WisdomCardSetManager.getOffloadLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 5) {
                if (mSyncTransaction != null && !mSyncTransaction.isEmpty() && isContinueSyncProcess()) {
                    mSyncTransaction.updateStackSyncStage(1);
                    prepareCardInnerViews();
                }
            }
        }
    };

    /**
     * mStackOperateStrategy stays null until updateStackOperateStrategy is called, and sync types
     * 2 and 3 as well as assembleBatchStackData read it, so it must be set before the first sync.
     */
    public CardSetStackOperator(@NonNull LauncherAppWidgetInfo hostWidgetInfo) {
        this.mHostWidgetInfo = hostWidgetInfo;
    }

    /**
     * 更新stack操作策略
     */
    public void updateStackOperateStrategy() {
        // Each call replaces the strategy with a fresh instance; for type 2 syncStackInner does
        // this after the card list was fetched from the previous strategy.
        mStackOperateStrategy = new CardSetOperateStrategy();
    }

    /**
     * 同步各卡片数据至widget宿主。
     *
     * @param stackSyncType 同步类型
     * @param cardSetList   卡片信息
     */
    public void syncStack(@CardConst.StackSyncType int stackSyncType,
                          @Nullable List<IBaseCardSetItem> cardSetList) {
        syncStackInner(stackSyncType, cardSetList);
    }

    /**
     * 同步各卡片数据至widget宿主。
     *
     * @param stackSyncType 同步类型
     * @param cardSetList   卡片信息
     */
    private void syncStackInner(@CardConst.StackSyncType int stackSyncType, @Nullable List<IBaseCardSetItem> cardSetList) {
        // If the transaction starts, the card list is chosen by type and handed to initTransaction
        // together with a snapshot of the current stack items; if initTransaction rejects them,
        // the transaction ends at once and pending requests are replayed.
        if (tryStartSyncTransaction(stackSyncType)) {
            List<StackItem> stackViews = getDisplayedStackItems();
            Logger.info(TAG, "prepareCardInfoList stackSyncType = " + stackSyncType);
            List<IBaseCardSetItem> displayCardSetList = prepareCardInfoList(stackSyncType, cardSetList);

            if (mSyncTransaction.initTransaction(displayCardSetList, stackViews)) {
                updateStackOperateStrategyBeforeDisplay(stackSyncType);
                displayCardSetState();
            } else {
                stackSyncFinished(true);
            }
        } else {
            Logger.info(TAG, "startSyncTransaction false");
            // When busy, a non-zero request is recorded as unhandled with code 5 for later replay;
            // a type 2 request also interrupts a running transaction unless that one is type 2 or
            // 4, so it stops at its next isContinueSyncProcess check and the recorded request is
            // replayed.
            if (stackSyncType != 0) {
                WisdomCardSetManager.instance().updateUnhandledResponse(stackSyncType, 5);
                if (stackSyncType == 2
                        && mSyncTransaction.getStackSyncType() != 2
                        && mSyncTransaction.getStackSyncType() != 4) {
                    mSyncTransaction.interrupt();
                }
            }
        }
    }

    /**
     * 尝试开启同步事务
     *
     * @param stackSyncType 同步类型
     * @return 是否可以开始同步事务
     */
    public boolean tryStartSyncTransaction(int stackSyncType) {
        // Check and assignment share one lock so two callers cannot both start; clearing both
        // handlers drops stale 3, 4 and 5 messages left by a previous transaction.
        synchronized (TRANSACTION_LOCK) {
            // current in sync transaction, can't start new one
            if (mSyncTransaction != null) {
                return false;
            }
            mSyncTransaction = new CardSetStackSyncTransaction(stackSyncType);
            mUiHandler.removeCallbacksAndMessages(null);
            mOffloadHandler.removeCallbacksAndMessages(null);
            return true;
        }
    }

    /**
     * Returns a copy, so the list given to the transaction does not change when the stack view is
     * updated later; with no view or adapter an empty list is returned.
     */
    private List<StackItem> getDisplayedStackItems() {
        HnMultiStackView stackViewHolder = getCardSetStackView();
        if (stackViewHolder == null || stackViewHolder.getAdapter() == null) {
            return Collections.emptyList();
        }
        List<StackItem> stackItems = stackViewHolder.getStackViews();
        return stackItems == null ? new ArrayList<>() : new ArrayList<>(stackItems);
    }

    /**
     * Creates the indicator view lazily with the current Launcher and stores it on the card set
     * info, so later calls return the same instance.
     */
    private HnIndicatorCardSetView getIndicatorCardSetStackView() {
        HnIndicatorCardSetView indicatorCardSetView = getCardSetInfo().getIndicatorCardSetView();
        if (indicatorCardSetView == null) {
            indicatorCardSetView = new HnIndicatorCardSetView(Launcher.getLauncher(), mHostWidgetInfo);
            getCardSetInfo().setIndicatorCardSetView(indicatorCardSetView);
        }
        return indicatorCardSetView;
    }

    private HnCardSetStackView getCardSetStackView() {
        return getIndicatorCardSetStackView().getCardSetStackView();
    }

    /**
     * 获取卡片集对象
     * @return CardSetStackInfo结构体对象
     */
    public CardSetStackInfo getCardSetInfo() {
        return mHostWidgetInfo.getCardSetStackInfo();
    }

    /**
     * Example: type 3 or 2 gives a copy of the strategy's current master cards, type 4 gives the
     * shared DEFAULT_CARD_SET_LIST itself, and type 0 or 1 gives cardSetList as passed, which may
     * be null.
     */
    private List<IBaseCardSetItem> prepareCardInfoList(int stackSyncType, List<IBaseCardSetItem> cardSetList) {
        List<IBaseCardSetItem> displayCardSetList;
        if (stackSyncType == 3 || stackSyncType == 2) {
            displayCardSetList = new ArrayList<>(mStackOperateStrategy.fetchCurrentMasterCardList());
        } else if (stackSyncType == 4) {
            displayCardSetList = WisdomCardSetManager.DEFAULT_CARD_SET_LIST;
        } else {
            displayCardSetList = cardSetList;
        }
        return displayCardSetList;
    }

    private void updateStackOperateStrategyBeforeDisplay(int stackSyncType) {
        if (stackSyncType == 2) {
            updateStackOperateStrategy();
        }
    }

    /**
     * During a drag, the drag state is marked to update on drop and the transaction ends without
     * replaying requests; otherwise a non-empty transaction continues on the offload handler, and
     * an empty or missing one ends with replay.
     */
    private void displayCardSetState() {
        Logger.info(TAG, "displayCardState");
        CardSetDragState dragState = mHostWidgetInfo.getCardSetStackInfo().getCardDragState();
        if (dragState.isOperating()) {
            dragState.needUpDateWhenDrop();
            stackSyncFinished(false);
        } else if (mSyncTransaction != null && !mSyncTransaction.isEmpty()) {
            Logger.info(TAG, "displayCardState sendMsgRemoveExist");
            HandlerUtils.sendMsgRemoveExist(mOffloadHandler, 5, null);
        } else {
            Logger.info(TAG, "mSyncTransaction is null");
            stackSyncFinished(true);
        }
    }

    private void stackSyncFinished(boolean doUnhandledResponse) {
        Logger.info(TAG, "stackSyncFinished doUnhandledResponse=" + doUnhandledResponse);
        // The type is read before endSyncTransaction nulls the field, because
        // tryDoUnhandledResponse uses a non-zero type to clear the recorded request.
        final int stackSyncType = mSyncTransaction != null ? mSyncTransaction.getStackSyncType() : 0;
        endSyncTransaction();
        // js widget transaction is ended with card set
        WisdomCardSetManager.instance().handleJsAndWidgetSyncFinish();
        // start new sync transaction if there is existed unhandled sync request
        if (doUnhandledResponse) {
            tryDoUnhandledResponse(stackSyncType);
        }
    }

    /**
     * 尝试处理未完成的事务
     *
     * @param lastStackSyncType 上次完成的事务类型
     */
    public void tryDoUnhandledResponse(@CardConst.StackSyncType int lastStackSyncType) {
        // current in a transaction and start will fail
        if (mSyncTransaction != null) {
            Logger.info(TAG, "tryDoUnhandledResponse current in transaction");
            return;
        }
        // The recorded request is read before it may be cleared, so it is still replayed. Example:
        // after a finished type 1 sync with request 2 recorded, the record is reset with (0, 4)
        // and syncStack(2, null) starts a new transaction; with lastStackSyncType 0, as from
        // onAnimationEnd, the record is left as is.
        int unhandledResponse = WisdomCardSetManager.instance().getUnhandledResponse();
        Logger.info(TAG, "tryDoUnhandledResponse unhandledResponse=" + unhandledResponse
                + ", lastStackSyncType=" + lastStackSyncType);

        // clear unhandled response before start new operate
        if (lastStackSyncType != 0) {
            WisdomCardSetManager.instance().updateUnhandledResponse(0, 4);
        }

        if (unhandledResponse == 2) {
            syncStack(2, null);
        } else if (unhandledResponse == 1) {
            WisdomCardSetManager.instance().cardSetSync(1, "tryDoUnhandledResponse");
        } else if (unhandledResponse == 3) {
            WisdomCardSetManager.instance().cardSetSync(3, "tryDoUnhandledResponse");
        } else {
            Logger.info(TAG, "tryDoUnhandledResponse do nothing");
        }
    }

    /**
     * 结束同步事务
     */
    public void endSyncTransaction() {
        // Clears and nulls the transaction under the lock; with no transaction it only logs.
        synchronized (TRANSACTION_LOCK) {
            Logger.info(TAG, "endSyncTransaction");
            if (mSyncTransaction != null) {
                mSyncTransaction.clear();
                mSyncTransaction = null;
            }
        }
    }

    /**
     * The interrupt flag is read under the lock, but the transaction is ended outside it. On
     * interruption a queued message 3 is removed, the transaction finishes with replay, and false
     * tells the caller to stop.
     */
    private boolean isContinueSyncProcess() {
        boolean isInterrupted;
        synchronized (TRANSACTION_LOCK) {
            isInterrupted = mSyncTransaction != null && mSyncTransaction.isInterrupt();
        }
        if (isInterrupted) {
            Logger.info(TAG, "mSyncTransaction interrupt, not continue");
            HandlerUtils.removeExistMsg(mUiHandler, 3);
            stackSyncFinished(true);
            return false;
        }
        return true;
    }

    /**
     * 获取当前同步事务
     *
     * @return 同步事务对象
     */
    public CardSetStackSyncTransaction getSyncTransaction() {
        return mSyncTransaction;
    }

    /**
     * 判断卡片栈当前是否正在动画中
     *
     * @return 是否正在动画中
     */
    public boolean isStackAnimating() {
        // Example: animation started at 10,000 ms; at 25,000 ms, 15 s have passed and true is
        // returned; at 45,000 ms, 35 s exceed 30 s, so the view's animation lock is cleared and
        // false is returned, while mIsStackAnimating keeps its value until onAnimationEnd resets
        // it.
        long uptimeMillis = SystemClock.uptimeMillis();
        Logger.info(TAG, "uptimeMillis=" + uptimeMillis + ",mIsStackAnimating=" + mIsStackAnimating);
        if (mIsStackAnimating != 0) {
            if (uptimeMillis - mIsStackAnimating > 30 * 1000L) {
                HnMultiStackView multiStackViewHolder = getCardSetStackView();
                if (multiStackViewHolder != null) {
                    multiStackViewHolder.clearAnimationLock();
                }
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 准备卡片内部View，准备完成后发送显示消息来进行展示
     */
    @WorkerThread
    private void prepareCardInnerViews() {
        Logger.info(TAG, "prepareCardInnerViews");
        // Drops a display message still queued from an earlier pass, so only this pass's result
        // reaches the UI handler.
        mUiHandler.removeMessages(4);
        Map<CardViewKey, CardSetStackItemView> cachedViews = new HashMap<>();
        CardSetViewPrepareResult viewPrepareResult = new CardSetViewPrepareResult();
        List<IBaseCardSetItem> cardSetList = mSyncTransaction.getPrepareDisplayCards();

        if (cardSetList == null) {
            return;
        }

        // Interruption is checked before each card, so a long preparation stops early and the
        // transaction is already ended when this returns.
        for (IBaseCardSetItem masterCardInfo : cardSetList) {
            if (!isContinueSyncProcess()) {
                Logger.info(TAG, "interrupt in prepare views, stop");
                return;
            }

            @CardConst.CardRvSize int rvSize = CardSetUtils.getMasterCardRvSize(masterCardInfo);
            Logger.info(TAG, "constructView masterCardInfo=" + masterCardInfo.getShowClassName());
            constructViewPrepareResult(cachedViews, masterCardInfo, rvSize, viewPrepareResult);
        }
        if (viewPrepareResult.hasJsCard) {
            // 包含Js卡时延迟发送显示消息
            HandlerUtils.sendMsgDelay(mUiHandler, 4, 1000L, viewPrepareResult);
        } else {
            // The result object travels as msg.obj to the what-4 branch of the UI handler.
            HandlerUtils.sendMsg(mUiHandler, 4, viewPrepareResult);
        }
    }

    /**
     * 清除所有待处理的消息。
     */
    public void cleanup() {
        // Only pending messages are dropped; mSyncTransaction is left as it is.
        mUiHandler.removeCallbacksAndMessages(null);
        mOffloadHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 返回卡片操作策略类对象，里面有卡片集处理卡片的方法。
     *
     * @return 卡片集操作类对象
     */
    public ICardSetStackOperateStrategy getOperateStrategy() {
        return mStackOperateStrategy;
    }

    /**
     * True only when a circular unlock manager is animating either the host view or the indicator
     * view; no Launcher or any other manager type gives false.
     */
    private boolean isInUnlockAnim() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return false;
        }

        UnlockAnimationManager unlockAnimationManager = launcher.getUnlockAnimationManager();
        if (unlockAnimationManager instanceof CircularUnlockAnimationManager) {
            CircularUnlockAnimationManager circularManager = (CircularUnlockAnimationManager) unlockAnimationManager;
            AppWidgetHostView hostView = mHostWidgetInfo.getHostView();
            CardSetStackInfo cardSetStackInfo = mHostWidgetInfo.getCardSetStackInfo();
            return circularManager.isViewInUnlockAnimating(hostView) || circularManager.isViewInUnlockAnimating(
                    cardSetStackInfo.getIndicatorCardSetView());
        }
        return false;
    }

    private void assembleBatchStackData(CardSetViewPrepareResult viewPrepareResult) {
        Logger.info(TAG, "assembleBatchStackData");
        // Stack items come from the transaction's prepared cards and the prepared views; an empty
        // or null result returns without displaying anything.
        List<StackItem> stackItemList = mStackOperateStrategy.constructStackItemList(
                mSyncTransaction.getPrepareDisplayCards(), viewPrepareResult, mSyncTransaction.getStackSyncType());
        if (stackItemList == null || stackItemList.isEmpty()) {
            Logger.info(TAG, "stackItemList is null");
            return;
        }
        // With more than one item, and either the stack not visible at the last check or a
        // visibility task of kind 0 or 1 running, every item after the top one is passed to
        // replacePocketCard on the offload executor. Example: 4 items send indices 1 to 3. The
        // full list is still displayed below.
        if (stackItemList.size() > 1 && (!CardSetUtils.getLastMomentCardStackVisible()
                || WisdomCardSetManager.instance().checkVisibleTaskRunning(0)
                || WisdomCardSetManager.instance().checkVisibleTaskRunning(1))) {
            Logger.info(TAG, "visible task is running");
            Executors.OFFLOAD_EXECUTOR.post(
                    () -> mStackOperateStrategy.replacePocketCard(stackItemList.subList(1, stackItemList.size())));
        }
        mSyncTransaction.setConstructStackItemList(stackItemList);

        Logger.info(TAG, "assembleBatchStackData stackItemList size = " + stackItemList.size());
        // During a running animation the list is parked on the transaction, and onAnimationEnd
        // displays it.
        if (isStackAnimating()) {
            Logger.warn(TAG, "isStackAnimating when displayStackViewInScreen");
            mSyncTransaction.setUnhandledStackItemList(stackItemList);
        } else {
            displayStackViewInScreen(stackItemList);
        }
    }

    private void displayStackViewInScreen(List<StackItem> stackItemList) {
        Logger.info(TAG, "displayStackViewInScreen");
        View hostView = mHostWidgetInfo.getHostView();
        if (hostView != null) {
            hostView.cancelLongPress();
        }
        HnIndicatorCardSetView indicatorCardSetStackView = getIndicatorCardSetStackView();
        HnMultiStackView stackViewHolder = indicatorCardSetStackView.getCardSetStackView();
        // The listener is replaced on every display, so only the latest one tracks animations;
        // onAnimationStart stamps the time read by isStackAnimating.
        stackViewHolder.setAnimationListener(new HnStackViewAnimatorListener() {
            @Override
            public void onAnimationStart(int newTopPosition, StackItem scrollToView) {
                Logger.info(TAG, "displayStackViewInScreen onAnimationStart:" + newTopPosition
                        + "; hostId " + mHostWidgetInfo.appWidgetId);
                mIsStackAnimating = SystemClock.uptimeMillis();
            }

            @Override
            public void onAnimationEnd(int newTopPosition) {
                Logger.info(TAG, "displayStackViewInScreen onAnimationEnd:" + newTopPosition
                        + "; hostId " + mHostWidgetInfo.appWidgetId);
                mIsStackAnimating = 0L;
                CardSetViewHelper.updateCardTitle(mHostWidgetInfo.getCardSetStackInfo());
                logTopCardStackPosition();
                CardSetViewHelper.showIndicator(WisdomCardSetManager.instance().getCardSetStackInfo());
                // A parked list is cleared before it is redisplayed, so it is shown only once.
                // Without one, top position 2 posts message 3 to finish the transaction, and any
                // other position replays pending requests with type 0, which keeps the record.
                Optional<List<StackItem>> wrapper = Optional.ofNullable(mSyncTransaction).
                        map(CardSetStackSyncTransaction::getUnhandledStackItemList);
                if (wrapper.isPresent()) {
                    Logger.info(TAG, "redo unHandledStackItemList");
                    mSyncTransaction.setUnhandledStackItemList(null);
                    displayStackViewInScreen(wrapper.get());
                } else if (newTopPosition == 2) {
                    // if in transaction,it will end syn transaction and start unhandledResponse
                    HandlerUtils.sendMsgRemoveExist(mUiHandler, 3, null);
                } else {
                    tryDoUnhandledResponse(0);
                }
            }
        });
        // 打印卡片日志
        CardSetStackUtils.logCardSetItems(stackItemList);
        Logger.info(TAG, "displayStackViewInScreen updateStackViews");
        // Stage 3 has to be set before message 3 is posted below, since the what-3 branch finishes
        // only at stage 3.
        mSyncTransaction.updateStackSyncStage(3);
        //清理当前页面Stack中的卡片
        if (!stackViewHolder.getStackViews().isEmpty()) {
            // Old items whose unique id is missing from the new list are recycled before the stack
            // is replaced.
            removeCardByStackItem(stackViewHolder.getStackViews(), stackItemList);
        }
        stackViewHolder.updateWithOutAnimation(stackItemList);
        HandlerUtils.sendMsgRemoveExist(mUiHandler, 3, null);
        CardSetViewHelper.updateCardTitle(mHostWidgetInfo.getCardSetStackInfo());
        CardSetViewHelper.showIndicator(WisdomCardSetManager.instance().getCardSetStackInfo());
        CardSetUtils.startCarouselCardSet();
        indicatorCardSetStackView.updateCardStackBackground(false, false);
    }

    /**
     * With no previous top item, visibility is set to false and the exposure operations run for
     * the current top; if the stack was visible they run directly; otherwise only the current top
     * is stored as the last one.
     */
    private void executeOperasAboutExposureTime() {
        StackItem currentMomentTopStackItem = CardSetUtils.getCurrentMomentTopStackItem();
        if (CardSetUtils.getLastMomentTopStackItem() == null) {
            CardSetUtils.setLastMomentCardStackVisible(false);
            CardSetUtils.topStackItemChangedExpoOperas(currentMomentTopStackItem);
        } else if (CardSetUtils.getLastMomentCardStackVisible()) {
            Logger.info(TAG, "Call assembleBatchStackData in visible state.");
            CardSetUtils.topStackItemChangedExpoOperas(currentMomentTopStackItem);
        } else {
            Logger.info(TAG, "Call assembleBatchStackData in invisible state.");
            CardSetUtils.setLastMomentTopStackItem(currentMomentTopStackItem);
        }
    }


    /**
     * Only logs the position of the top card's container; it returns early when there is no top
     * item or its view is not attached to a parent.
     */
    private void logTopCardStackPosition() {
        StackItem stackItem = CardSetUtils.getTopStackItem(getIndicatorCardSetStackView());
        if (stackItem == null) {
            return;
        }
        HnStackViewItemView masterCardView = stackItem.getMasterCardView();
        if (masterCardView == null || masterCardView.getParent() == null) {
            return;
        }
        View parent = masterCardView.getParentContainerView();
        Logger.info(TAG, "logTopCardStackPosition parentY=" + parent.getY()
                + ", translationY=" + parent.getTranslationY());
    }

    /**
     * The cache key pairs the card's unique id with its rv size. New views go into
     * mTempInnerItemViews and mark hasJsCard for JS cards; reused views are rebound to the card
     * and go into mReusedItemViews. A card whose view creation returns empty ends up in neither
     * map.
     */
    private void constructViewPrepareResult(Map<CardViewKey, CardSetStackItemView> cacheViews,
                                            IBaseCardSetItem masterCard, @CardConst.CardRvSize int rvSize,
                                            CardSetViewPrepareResult viewPrepareResult) {
        Logger.info(TAG, "constructViewPrepareResult");
        if (cacheViews == null || masterCard == null || viewPrepareResult == null) {
            return;
        }
        String cardUniqueId = CardSetUtils.cardUniqueId(masterCard);
        CardViewKey key = new CardViewKey(cardUniqueId, rvSize);
        if (needCreateNew(cacheViews, masterCard, key)) {
            // create new card set item view
            Logger.info(TAG, "constructViewPrepareResult needCreateNew");
            Optional<ViewGroup> result = CardSetViewHelper.createView(masterCard);
            if (result.isPresent()) {
                viewPrepareResult.mTempInnerItemViews.put(cardUniqueId, result.get());
                if (CardSetUtils.isJsCard(masterCard.getCardType())) {
                    viewPrepareResult.hasJsCard = true;
                }
            }
        } else {
            CardSetStackItemView stackItemView = cacheViews.remove(key);
            if (stackItemView != null) {
                stackItemView.setCardInfo(masterCard);
                viewPrepareResult.mReusedItemViews.put(cardUniqueId, stackItemView);
            }
        }
    }

    /**
     * An uncached key always returns true. For a cached key, type 2 returns false (reuse), type 3
     * returns true (create), and other types return false for JS or widget cards and true
     * otherwise.
     */
    private boolean needCreateNew(Map<CardViewKey, CardSetStackItemView> cachedViews,
                                  IBaseCardSetItem masterCardInfo, CardViewKey key) {
        if (cachedViews == null || !cachedViews.containsKey(key)) {
            return true;
        }

        int stackSyncType = mSyncTransaction.getStackSyncType();
        boolean reuseView;
        if (stackSyncType == 2) {
            reuseView = false;
        } else if (stackSyncType == 3) {
            reuseView = true;
        } else {
            reuseView = !StackJsWidgetUtils.isJsOrWidget(masterCardInfo.getCardType());
        }

        return reuseView;
    }

    /**
     * 删除当前CardSet里去重的卡片
     *
     * @param outList 当前CardSet已有的卡片
     * @param inList  待新增的卡片
     */
    private void removeCardByStackItem(List<StackItem> outList, List<StackItem> inList) {
        // Each existing item is compared with every new item by the card info's unique id. Only
        // items whose master view is a CardSetStackItemView and that match no new item are
        // recycled. Example: existing ids A, B and new ids B, C recycle only A.
        List<StackItem> needRecycleList = new ArrayList<>();
        for (StackItem stackItem : outList) {
            boolean isInNewList = false;
            for (StackItem newStackItem : inList) {
                if (stackItem.getMasterCardView() instanceof CardSetStackItemView
                        && newStackItem.getMasterCardView() instanceof CardSetStackItemView) {
                    CardSetStackItemView existView = (CardSetStackItemView) stackItem.getMasterCardView();
                    CardSetStackItemView newView = (CardSetStackItemView) newStackItem.getMasterCardView();

                    if (Objects.equals(existView.getCardInfo().getUniqueId(),
                            newView.getCardInfo().getUniqueId())) {
                        isInNewList = true;
                    }
                }
            }
            if (!isInNewList && stackItem.getMasterCardView() instanceof CardSetStackItemView) {
                needRecycleList.add(stackItem);
            }
        }
        WisdomCardSetManager.instance().removeCardByStackItem(needRecycleList);
    }
}
