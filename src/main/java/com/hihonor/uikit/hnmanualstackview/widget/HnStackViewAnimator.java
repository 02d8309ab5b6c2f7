/*
 * Drives the stack's update animations outside RecyclerView's item-animation pass: the add,
 * remove, move and change hooks only return true, and runPendingAnimations does nothing.
 * animateUpdateStackView checks a new item list and compares its top item with the adapter's
 * current top. It then queues one of three executors (top update, top disappear or quiet update)
 * on pendingExecutors. Once the adapter's direction lock is won, executeAnimatePendingList takes
 * the queue head, makes it currentExecutor, prepares it and posts an AnimationExecutorTask to the
 * stack view. Start and end events go to the close-state listener, and each executor carries an
 * opType code that postItemOpListener maps to an item-operation callback.
 */
package com.hihonor.uikit.hnmanualstackview.widget;

import android.animation.AnimatorSet;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.hihonor.uikit.hnmanualstackview.widget.bean.HnStackInfo;
import com.hihonor.uikit.hnmanualstackview.widget.bean.HnStackItem;
import com.hihonor.uikit.hnmanualstackview.widget.listener.HnStackViewAnimatorCloseStateListener;
import com.hihonor.uikit.hnmanualstackview.widget.listener.HnStackViewItemsOpListener;
import com.hihonor.uikit.hnmanualstackview.widget.utils.HnStackViewAnimationUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * StackViewAnimator
 */
public class HnStackViewAnimator extends SimpleItemAnimator {
    /**
     * StackViewAnimator 日志统一TAG
     */
    private static final String TAG = "StackViewAnimator";

    /**
     * 开关
     */
    private static final boolean DEBUG_ENABLED = true;

    /**
     * 动画种类 无动画
     */
    private static final int ANIMATE_TYPE_NONE = 0;

    /**
     * 动画种类 新增动画
     */
    private static final int ANIMATE_TYPE_ITEM_ADD = 1;

    /**
     * 动画种类 更新动画
     */
    private static final int ANIMATE_TYPE_STACK_UPDATE = 2;

    /**
     * 动画种类 非法动画
     */
    private static final int ANIMATE_TYPE_INVALID = -1;

    /**
     * 适配器
     */
    private HnManualStackViewAdapter adapter;

    /**
     * 当前容器视图类型
     */
    private HnStackItemContainerView currentLayerView;

    /**
     * 下个容器视图类型
     */
    private HnStackItemContainerView nextLayerView;

    /**
     * 栈数据
     */
    private HnStackInfo stackInfo;

    /**
     * 待执行动画执行器列表
     */
    List<AnimateExecutor> pendingExecutors = new ArrayList<>();

    /**
     * 等待其他线程完成修改卡面后更新卡面
     */
    boolean pendingUpdate = false;

    /**
     * 动画执行器
     */
    AnimateExecutor currentExecutor;

    /**
     * 卡面列表
     */
    private List<HnStackItem> stackItems = new ArrayList<>();

    /**
     * mCloseStateListener
     */
    HnStackViewAnimatorCloseStateListener closeStateListener;

    /**
     * 关闭状态触摸处理器
     */
    private HnStackViewCloseStateTouchHelper closeStateTouchHelper;

    /**
     * 构造
     */
    public HnStackViewAnimator() {
    }

    /**
     * 构造函数
     *
     * @param closeStateTouchHelper 关闭状态的门控逻辑
     */
    public HnStackViewAnimator(HnStackViewCloseStateTouchHelper closeStateTouchHelper) {
        this.closeStateTouchHelper = closeStateTouchHelper;
    }

    /**
     * 获取动画器的适配器
     *
     * @param animator animator
     * @return 适配器
     */
    public static HnManualStackViewAdapter getAdapter(HnStackViewAnimator animator) {
        // These static accessors let other classes reach the animator's private state and
        // builders. Each dereferences its argument, so a null animator throws
        // NullPointerException.
        return animator.adapter;
    }

    /**
     * 创建新增一张卡片的动画
     *
     * @param animator animator
     * @return 动画集合
     */
    public static AnimatorSet createAddOneAnimator(HnStackViewAnimator animator) {
        // May return null, because buildAddOneAnimator returns null when the stack view or either
        // layer item is missing.
        return animator.buildAddOneAnimator();
    }

    /**
     * 创建顶层卡片消失的动画
     *
     * @param animator animator
     * @return 动画集合
     */
    public static AnimatorSet createAddAtTopAnimator(HnStackViewAnimator animator) {
        // May return null, because buildAddAtTopAnimator returns null when the stack view or
        // either layer item is missing.
        return animator.buildAddAtTopAnimator();
    }

    /**
     * 获取下个容器视图
     *
     * @param animator animator
     * @return 下个容器视图
     */
    public static HnStackItemContainerView getNextLayerView(HnStackViewAnimator animator) {
        // Returns the view stored by the last add-animator build. It stays null until a build has
        // found the stack view and both layer items.
        return animator.nextLayerView;
    }

    /**
     * canReuseUpdatedViewHolder
     *
     * @param viewHolder viewHolder
     * @param payloads   payloads
     * @return boolean
     */
    @Override
    public boolean canReuseUpdatedViewHolder(@NonNull RecyclerView.ViewHolder viewHolder,
                                             @NonNull List<Object> payloads) {
        // With a non-empty payload list, RecyclerView can rebind the same holder for a change
        // instead of using a second one. With no payloads, the default SimpleItemAnimator rule
        // decides.
        return !payloads.isEmpty() || super.canReuseUpdatedViewHolder(viewHolder, payloads);
    }

    /**
     * Returning true from these four hooks makes RecyclerView call runPendingAnimations later.
     * That call is empty, so item changes are not animated here; stack animations run through the
     * executor queue instead.
     */
    @Override
    public boolean animateRemove(@NonNull RecyclerView.ViewHolder holder) {
        return true;
    }

    @Override
    public boolean animateAdd(@NonNull RecyclerView.ViewHolder holder) {
        return true;
    }

    @Override
    public boolean animateMove(@NonNull RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        return true;
    }

    @Override
    public boolean animateChange(@NonNull RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
                                 int fromLeft, int fromTop, int toLeft, int toTop) {
        return true;
    }

    /**
     * runPendingAnimations
     * <空函数>
     *
     */
    @Override
    public void runPendingAnimations() {
        // 空函数
    }

    /**
     * endAnimation
     * <endAnimation>
     *
     * @param viewHolder viewHolder
     */
    @Override
    public void endAnimation(@NonNull RecyclerView.ViewHolder viewHolder) {
        // 销毁动画
    }

    /**
     * endAnimations
     * <endAnimations>
     */
    @Override
    public void endAnimations() {
        // 结束动画
        if (isRunning()) {
            // Reached only while isRunning reports true. finishAnimations then tells RecyclerView,
            // through dispatchAnimationsFinished, that all animations are done.
            finishAnimations();
        }
    }

    /**
     * isRunning
     * <isRunning>
     *
     * @return true：正在运行
     */
    @Override
    public boolean isRunning() {
        // 判断动画是否结束
        return false;
    }

    /**
     * HnStackViewAnimatorCloseStateListener
     *
     * @return mCloseStateListener
     */
    public HnStackViewAnimatorCloseStateListener getListener() {
        return closeStateListener;
    }

    /**
     * 设置适配器
     *
     * @param adapter HnManualStackViewAdapter
     */
    public void setAdapter(HnManualStackViewAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * HnStackViewAnimatorCloseStateListener
     *
     * @param listener HnStackViewAnimatorCloseStateListener
     */
    public void setListener(HnStackViewAnimatorCloseStateListener listener) {
        this.closeStateListener = listener;
    }

    /**
     * 更新栈数据
     *
     * @param stackInfo 实时栈数据
     */
    public void updateStackInfo(HnStackInfo stackInfo) {
        this.stackInfo = stackInfo;
    }

    /**
     * setAnimatorFlag
     *
     * @param animator 动画器
     * @param iret 状态
     */
    public static void setAnimatorFlag(HnStackViewAnimator animator, boolean iret) {
        // Sets pendingEnd on the current executor; with no current executor it does nothing.
        animator.setExecutorFlag(iret);
    }

    /**
     * Runs after animateUpdateStackView has won the direction lock. It sends the start event
     * first, then chooses one of three paths by comparing top items by master card view id.
     */
    private void performDiffAnimations(List<HnStackItem> newItemList) {
        dispatchAnimationEvent(ANIMATE_TYPE_STACK_UPDATE, 0);

        List<HnStackItem> oldList = new ArrayList<>();

        int currentLayer = adapter.getCurrentLayer();

        // The new top is element 0 of the incoming list, which animateUpdateStackView has checked
        // is non-empty. The old top is the adapter's item at its current layer.
        HnStackItem newItemTop = newItemList.get(0);
        HnStackItem oldItemTop = adapter.getStackItem(currentLayer);

        // Disappear case: the old top is missing from the new list, and the new top is already
        // among the adapter's stack views. Example: shown stack A,B and new list B,C. A is not in
        // the new list and B is already shown, so this path runs.
        boolean isNeedDisappearAni = oldItemTop != null
                && newItemTop != null
                && !containsMatchingItem(oldItemTop, newItemList)
                && containsMatchingItem(newItemTop, adapter.getStackViews());
        if (isNeedDisappearAni) {
            // Both inserts go to index 0, so the final order is oldItemTop then newItemTop, for
            // example A,B.
            oldList.add(0, newItemTop);
            oldList.add(0, oldItemTop);
            animateTopDisappearUpdate(oldList, newItemList);
        } else {
            // The top card changed and is not already shown, or there is no old top.
            if (!newItemTop.isMasterCardViewIdEquals(oldItemTop)) {
                if (oldItemTop != null) {
                    oldList.add(0, oldItemTop);
                }
                // Inserting at index 0 after the old top puts the new top first. Example: new top
                // C over old top A gives C,A; with no old top, the list is just C.
                oldList.add(0, newItemTop);
                animateTopUpdate(oldList, newItemList);
            } else {
                // Same master card id at the top, so the quiet executor is used.
                animateQuietUpdate(newItemList);
            }
        }
    }

    /**
     * @param itemList List
     * @return boolean
     * @brief 内容重复检测
     */
    public boolean isInputDuplicate(List<HnStackItem> itemList) {
        // Compares references with ==, so two distinct objects with equal content are not
        // duplicates. The nested loops check each pair once. Example: list A,B,A is caught at
        // outer 0, inner 2.
        for (int outer = 0; outer < itemList.size(); outer++) {
            for (int inner = outer + 1; inner < itemList.size(); inner++) {
                if (itemList.get(outer) == itemList.get(inner)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * @param newList
     * @brief 静默更新
     */
    public void animateQuietUpdate(List<HnStackItem> newList) {
        // A null list returns with no start or end event.
        if (newList == null) {
            return;
        }

        // Copying lets the caller change its list afterwards without altering the queued
        // executor's list.
        ArrayList<HnStackItem> dynamicNewList = new ArrayList<>(newList);
        AnimateExecutor executor = new QuietUpdateAnimationAction(this, dynamicNewList);
        logDebug(executor, "quiet Update");
        // postItemOpListener maps code 23 to onCardQuitUpdate.
        executor.opType = 23;
        this.pendingExecutors.add(executor);
        // false means that lock failure or an empty queue still reports a start or end event to
        // the listener.
        executeAnimatePendingList(false);
    }

    /**
     * 结束Animations
     */
    private void finishAnimations() {
        dispatchAnimationsFinished();
    }

    /**
     * <br>
     *
     * @param newList 卡面列表集合
     * @brief 更新卡面栈
     */
    public void animateUpdateStackView(List<HnStackItem> newList) {
        // Invalid input sends only an end event, so listeners see no matching start.
        if (newList == null || this.adapter == null || newList.size() < 1) {
            logDebug(this, "animateUpdateStackView fail: null");
            dispatchAnimationEvent(ANIMATE_TYPE_STACK_UPDATE, 1);
            return;
        }
        // A single repeated item reference rejects the whole update.
        if (isInputDuplicate(newList)) {
            dispatchAnimationEvent(ANIMATE_TYPE_STACK_UPDATE, 1);
            logDebug(this, "animateUpdateStackView: isInputDuplicate");
            return;
        }
        // The adapter's direction lock of type 0 must be won first. On success, the type-0 swipe
        // state is reset before the diff runs.
        if (this.adapter.tryAcquireDirection(0)) {
            this.adapter.resetSwipeState(0);
            Log.i(TAG, "animateUpdateStackView: performDiffAnimations itemList.size=" + newList.size());
            performDiffAnimations(newList);
        } else {
            // When the lock is not won, only a start event is sent, and the list is dropped rather
            // than queued.
            dispatchAnimationEvent(ANIMATE_TYPE_STACK_UPDATE, 0);
            logDebug(this, "animateUpdateStackView fail: currently locked "
                    + " animateLockType=" + this.adapter.gestureDirection);
        }
    }

    /**
     * @param oldList
     * @param newList
     * @brief 顶层发生变化的接口
     */
    private void animateTopUpdate(List<HnStackItem> oldList, List<HnStackItem> newList) {
        if (oldList == null || newList == null) {
            return;
        }
        // Both lists are copied so that later edits by the caller do not reach the queued
        // executor.
        ArrayList<HnStackItem> oldArrList = new ArrayList<>(oldList);
        ArrayList<HnStackItem> newArrList = new ArrayList<>(newList);
        AnimateExecutor action = new UpdateTopAnimationAction(this, oldArrList, newArrList);
        logDebug(action, "updateViewAtTop");
        // postItemOpListener maps code 21 to onCardViewUpdateAdded.
        action.opType = 21;
        this.pendingExecutors.add(action);
        executeAnimatePendingList(false);
    }

    /**
     * @param oldList
     * @param newList
     * @brief 顶层卡片消失时的更新
     */
    private void animateTopDisappearUpdate(List<HnStackItem> oldList, List<HnStackItem> newList) {
        if (oldList == null || newList == null) {
            return;
        }
        ArrayList<HnStackItem> oldArrList = new ArrayList<>(oldList);
        ArrayList<HnStackItem> newArrList = new ArrayList<>(newList);
        AnimateExecutor action = new UpdateTopDisappearAnimationAction(this, oldArrList, newArrList);
        logDebug(action, "updateViewAtTopDisappear");
        // postItemOpListener maps code 24 to onCardViewUpdateDeleted.
        action.opType = 24;
        this.pendingExecutors.add(action);
        executeAnimatePendingList(false);
    }

    /**
     * @return 动画集合
     */
    private AnimatorSet buildAddAtTopAnimator() {
        // Layer numbers come from the adapter and are turned into items. If the stack view or
        // either item is missing, the method returns null, so callers must check the result.
        int currentLayer = this.adapter.getCurrentLayer();
        int nextLayer = this.adapter.getNextLayer();
        // 添加layer动画
        HnManualStackView hnStackView = adapter.getHnStackView();
        HnStackItem curStackItem = adapter.getStackItem(currentLayer);
        HnStackItem nextStackItem = adapter.getStackItem(nextLayer);
        AnimatorSet result;

        if (hnStackView == null || curStackItem == null || nextStackItem == null) {
            result = null;
            logDebug(this, "getAddAtTopAnimator: hnManualStackView or curStackItem or nextStackItem is null");
            return result;
        }

        // Item positions index the stack view's containers. The views found are kept in fields,
        // where getNextLayerView exposes the next one after this method returns.
        int curPosition = curStackItem.getPosition();
        int nextPosition = nextStackItem.getPosition();
        // 获得当前layer的视图
        this.currentLayerView = hnStackView.getContainerViewAtIndex(curPosition);
        // 获得下一个layer的视图
        this.nextLayerView = hnStackView.getContainerViewAtIndex(nextPosition);
        AnimatorSet animatorSet = new AnimatorSet();
        // With a layer count of 1, the next-layer animation is skipped and only the current view
        // animates.
        boolean isFullAdd = adapter.getLayerCount() == 1;
        int startY = hnStackView.getHeight() - hnStackView.getPaddingBottom();
        Log.i(TAG, "chooseAnimatorForAdd: mCurrentLayerView=" + currentLayerView);
        if (currentLayerView != null) {
            // Animators added by separate playTogether calls have no ordering between them, so the
            // top and next-layer animations start together.
            animatorSet.playTogether(HnStackViewAnimationUtils.getTopItemDisappear(currentLayerView));
        }
        if (!isFullAdd && nextLayerView != null) {
            animatorSet.playTogether(HnStackViewAnimationUtils.getMidItemAppear(nextLayerView));
        }
        animatorSet.addListener(new StackPivotStartListener(this));
        result = animatorSet;
        return result;
    }

    private AnimatorSet buildAddOneAnimator() {
        int curPos = adapter.getCurrentLayer();
        int nextPos = adapter.getNextLayer();

        // 添加layer动画
        HnManualStackView hnStackView = adapter.getHnStackView();
        HnStackItem curStackItem = adapter.getStackItem(curPos);
        HnStackItem nextStackItem = adapter.getStackItem(nextPos);
        AnimatorSet result;

        // Same null rule as buildAddAtTopAnimator: the result is null, and callers must check it.
        if (hnStackView == null || curStackItem == null || nextStackItem == null) {
            result = null;
            logDebug(this, "getAddAtTopAnimator: hnManualStackView or curStackItem or nextStackItem is null");
            return result;
        }
        int curPosition = curStackItem.getPosition();
        int nextPosition = nextStackItem.getPosition();
        // 获得当前layer的视图
        currentLayerView = hnStackView.getContainerViewAtIndex(curPosition);
        // 获得下一个layer的视图
        nextLayerView = hnStackView.getContainerViewAtIndex(nextPosition);
        AnimatorSet animatorSet = new AnimatorSet();
        boolean isFullAdd = adapter.getLayerCount() == 1;
        // startY is the bottom content edge. For example, height 800 and bottom padding 40 give
        // 760, and that value is passed to the top-item add animator.
        int startY = hnStackView.getHeight() - hnStackView.getPaddingBottom();

        Log.i(TAG, "chooseAnimatorForAdd: mCurrentLayerView=" + currentLayerView);
        if (currentLayerView != null) {
            animatorSet.playTogether(HnStackViewAnimationUtils.getAddOneTopItemAnimator(currentLayerView, startY));
        }
        if (!isFullAdd && nextLayerView != null) {
            animatorSet.playTogether(HnStackViewAnimationUtils.getAddOneMiddleItemAnimator(nextLayerView));
        }
        animatorSet.addListener(new PivotStartListener(this));
        result = animatorSet;
        return result;
    }

    /**
     * Matches by master card view id, not by reference. Null entries in the list are skipped, and
     * a null item or list gives false.
     */
    private boolean containsMatchingItem(HnStackItem item, List<HnStackItem> itemList) {
        if (item == null || itemList == null) {
            return false;
        }
        for (HnStackItem itemInList : itemList) {
            if (itemInList != null && itemInList.isMasterCardViewIdEquals(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Called only from executeAnimatePendingList right after this executor became currentExecutor,
     * so the flag and endAction below land on this same executor.
     */
    private void executeAnimator(AnimateExecutor executor,
        HnManualStackViewAdapter viewAdapter) {
        if (executor == null) {
            Log.i(TAG, "executeAnimateExecutor: executor is null");
            return;
        }
        // prepare runs now, inside this call, while the executor's task runs later from the view's
        // message queue.
        executor.prepare();
        setExecutorFlag(true);
        AnimationExecutorTask task = new AnimationExecutorTask(this, executor, viewAdapter);
        if (currentExecutor != null) {
            // The executor keeps a reference to its own posted task as endAction.
            currentExecutor.endAction = task;
        }
        // View.post runs the task later on the UI thread's message queue. If the view is not
        // attached, the task waits until it is, which is why attachment is logged.
        viewAdapter.getHnStackView().post(task);
        Log.i(TAG, "executeAnimateExecutor: mHnMultiStackView.isAttachedToWindow="
                + viewAdapter.getHnStackView().isAttachedToWindow());
    }

    private void setExecutorFlag(boolean flag) {
        if (currentExecutor != null) {
            currentExecutor.pendingEnd = flag;
        }
    }

    /**
     * @param executeSilently boolean
     * @brief 执行当前动画列表中的执行单元
     */
    public void executeAnimatePendingList(boolean executeSilently) {
        // Each call starts at most one executor, taken from the head of the queue.
        if (adapter == null) {
            Log.e(TAG, "executeAnimatePendingList: mAdapter is null");
            return;
        }

        // Without the lock, nothing is dequeued and queued executors stay for a later call. Only
        // the non-silent path reports a start event.
        if (!this.adapter.tryAcquireDirection(0)) {
            if (!executeSilently) {
                dispatchAnimationEvent(ANIMATE_TYPE_STACK_UPDATE, 0);
            }
            logDebug(this, "executeAnimatePendingList !adapter.getAnimateTouchLock(LOCK_TYPE_ANIMATE)");
            return;
        }

        // An empty queue ends the sequence: currentExecutor is cleared, the swipe state is reset
        // and, unless silent, the end event is sent.
        if (pendingExecutors.size() == 0) {
            logDebug(this, "animation list empty, isPendingUpdate:" + pendingUpdate);
            currentExecutor = null;
            this.adapter.resetSwipeState(0);
            if (!executeSilently) {
                dispatchAnimationEvent(ANIMATE_TYPE_STACK_UPDATE, 1);
            }
            return;
        }

        logDebug(this, "executeAnimatePendingList start");
        // remove(0) gives first-in, first-out order. For example, a top update queued before a
        // quiet update runs first.
        AnimateExecutor executor = pendingExecutors.remove(0);
        currentExecutor = executor;
        this.executeAnimator(executor, this.adapter);
    }

    /**
     * dispatchAnimationEvent
     *
     * @param animateType animateType
     * @param eventType   eventType
     */
    public void dispatchAnimationEvent(int animateType, int eventType) {
        // Nothing is sent without both a listener and an adapter. eventType 0 sends a start with
        // the current top item, 1 sends an end, and any other value sends nothing.
        if (closeStateListener != null && adapter != null) {
            int currentLayer = adapter.getCurrentLayer();
            if (eventType == 0) {
                // 0 表示更新开始
                closeStateListener.onAnimationStart(animateType, adapter.getStackItem(currentLayer));
            }
            if (eventType == 1) {
                // 1 表示更新结束
                closeStateListener.onAnimationEnd(animateType);
            }
        }
    }

    private void logDebug(Object data, String data1) {
        Log.d(TAG, data + " " + data1);
    }

    /**
     * @param actionType int
     * @brief 卡面更新完成后，回调接口
     */
    public void postItemOpListener(int actionType) {
        // Maps an operation code to the item-operation callback: 21 for added, 24 for deleted, 23
        // for quiet update. Other codes, or a missing stack view or listener, produce no callback.
        if (adapter != null && adapter.getHnStackView() != null) {
            HnStackViewItemsOpListener itemsOpListener = adapter.getHnStackView().getItemsOpListener();
            if (itemsOpListener == null) {
                Log.i(TAG, "postItemOpListener: itemsOpListener is null");
                return;
            }
            if (actionType == 21) {
                itemsOpListener.onCardViewUpdateAdded();
            }
            if (actionType == 24) {
                itemsOpListener.onCardViewUpdateDeleted();
            }
            if (actionType == 23) {
                itemsOpListener.onCardQuitUpdate();
            }
        }
    }

    /**
     * AnimateExecutor
     */
    public abstract static class AnimateExecutor {
        /**
         * Operation code set when the executor is queued (21, 23 or 24), matching the codes
         * postItemOpListener accepts.
         */
        int opType;

        /**
         * Set by executeAnimator to the task posted for this executor.
         */
        Runnable endAction;

        /**
         * Set true when the executor is started, and changed later through setAnimatorFlag.
         */
        boolean pendingEnd;

        /**
         * 获取animatorSet
         *
         * @param adapter adapter
         * @return AnimatorSet
         */
        public abstract AnimatorSet buildAnimatorSet(HnManualStackViewAdapter adapter);

        /**
         * start
         */
        public abstract void start();

        /**
         * prepare
         */
        public abstract void prepare();
    }
}
