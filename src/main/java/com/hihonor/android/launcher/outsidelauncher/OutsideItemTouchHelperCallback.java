/*
 * Lets items of an app RecyclerView be long-press dragged in four directions and reordered, and
 * scales them as they settle after release. ItemTouchHelper drives the flow: onSelectedChanged
 * starts a drag and notifies the listener, chooseDropTarget picks the item the dragged view has
 * crossed, and onMove passes both adapter positions to the adapter. After release, onChildDraw
 * scales the item while it slides back, and clearView plays the end animation and notifies the
 * listener. dragEndDistance, dragWithoutPositionChange and viewBeingCleared carry state between
 * onChildDraw frames and clearView. The listener must be set before a drag starts on a
 * BubbleTextView item, since both callbacks call it without a null check.
 */
package com.hihonor.android.launcher.outsidelauncher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.animutils.rippleanim.DragEndScenesRippleAnimation;
import com.hihonor.android.launcher.animutils.rippleanim.RippleAnimationUtils;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.List;

/**
 * 外部应用列表item拖动的简单实现
 *
 */
public class OutsideItemTouchHelperCallback extends ItemTouchHelper.Callback {

    public final OutsideHomeAllAppsRecyclerView recyclerView;

    public ItemTouchHelperAdapter mAdapter;

    /**
     * Read by isLongPressDragEnabled, so setting it false stops new long-press drags.
     */
    public boolean isCanDrag = true;

    /**
     * Set through setOnPositionChangeEndListener; it receives both the start and the end
     * callbacks.
     */
    public OnPositionChangeListener onPositionChangeListener;
    /**
     * Holds the text view of the item being dragged; it is set only if still null at drag start
     * and is reset in clearView.
     */
    public HwTextView dragCenterView = null;

    /**
     * Horizontal and vertical insets of a 48dp central region of the dragged item, recomputed on
     * every chooseDropTarget call.
     */
    public int offset = 0;
    public int offsetY = 0;

    /**
     * Scale the item has when the release slide begins; onChildDraw interpolates from it down to
     * 0.9.
     */
    public float scaleFactor = 1f;
    // 记录Item开始拖动时距离终点的距离
    public double dragEndDistance = 0f;
    // 松手回位动效中，Item缩小到0.9后Item的拖动距离保持dragEndDistance不变，此标志位表示执行过一次此动效
    public boolean dragWithoutPositionChange = false;
    // 标志位表示Item执行过Clear操作，不需要更新缩放
    public boolean viewBeingCleared = false;

    public OutsideItemTouchHelperCallback(OutsideHomeAllAppsRecyclerView recyclerView, ItemTouchHelperAdapter adapter) {
        this.recyclerView = recyclerView;
        this.mAdapter = adapter;
    }

    /**
     * @param recyclerView 实例
     * @param viewHolder 适配器
     * @return 返回具体移动范围
     */
    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Dragging is allowed in all four directions, and a swipe flag of 0 turns swipe-to-dismiss
        // off.
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN
            | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        int swipeFlags = 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    /**
     * 拖动过程一直回调了这个方法
     *
     * @param recyclerView 回调实例
     * @param viewHolder 开始位置item实例
     * @param target 原先已经存在于当前位置的item实例
     * @return 返回状态
     */
    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView,
                          @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        // Reordering itself is left to the adapter; returning true tells ItemTouchHelper the move
        // was taken, so the drag continues from the new slot.
        mAdapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // 是否可拖拽
        return isCanDrag;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
        // A null holder returns here without calling super.
        if (viewHolder == null) {
            Logger.err("onSelectedChanged viewHolder null");
            return;
        }
        AllAppsGridAdapter.ViewHolder holder = (AllAppsGridAdapter.ViewHolder) viewHolder;
        // Items whose text view is not a BubbleTextView get only the default handling, with no
        // haptics, listener call or hidden label.
        if (!(holder.mTextView instanceof BubbleTextView)) {
            super.onSelectedChanged(viewHolder, actionState);
            return;
        }

        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            LauncherAnimUtils.setIsDragViewAnimStart(true);
            onPositionChangeListener.onPositionChangeStart(viewHolder);
            // Plays a haptic effect when the drag begins.
            Utilities.playIvtEffect(1300);
            if (dragCenterView == null) {
                dragCenterView = holder.mTextView;
            }
            ((BubbleTextView) holder.mTextView).setTextVisibility(false);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    /**
     * Plays the drop feedback: the view grows from 0.9 back to 1 over 300 ms, and the ripple from
     * DragEndInOutside starts in onAnimationStart, so both begin together.
     */
    public final void doDragEndAnim(View animView) {
        // 拖拽到终点效果
        final RippleAnimationUtils item2OutsideRippleAnim =
            new RippleAnimationUtils(new DragEndInOutside(Launcher.getLauncher(), recyclerView, animView));
        // 拖拽到终点时再放大为1
        ValueAnimator vAnimator = LauncherAnimUtils.ofFloat(new float[]{0.9f, 1});
        vAnimator.setInterpolator(DragEndScenesRippleAnimation.DRAG_VIEW_SCALE_INTERPOLATOR);
        vAnimator.setDuration(300L);
        vAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                item2OutsideRippleAnim.playRippleAnimation();
            }
        });
        vAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentScale = (float) animation.getAnimatedValue();
                animView.setScaleX(currentScale);
                animView.setScaleY(currentScale);
            }
        });
        vAnimator.start();
    }

    /**
     * drag手势过程中Item具体绘制
     *
     * @param recyclerView 回调recyclerView对象
     * @param viewHolder 视图持有者对象
     * @param dX 移动X的距离
     * @param dY 移动Y的距离
     * @param actionState 动作状态
     * @param isCurrentlyActive 是否是当前动作
     */
    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView,
                            @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY,
                            int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

        // Runs only on frames after the finger is lifted, while ItemTouchHelper slides the item
        // back. dX and dY are then the remaining offset from its slot.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && !isCurrentlyActive) {
            // 获取当前手指位置到终点的距离
            double currentDragDistance = Math.sqrt(Math.pow(dX, 2) + Math.pow(dY, 2));

            // The first such frame stores the remaining distance as the reference. A zero distance
            // means the item is already in place, so it animates straight to 0.9 once, and the
            // flag keeps later frames from repeating that.
            if (dragEndDistance == 0f && !viewBeingCleared) {
                // 第一次执行拖动缩放效果，设定缩放终点参考值
                dragEndDistance = currentDragDistance;
                if (currentDragDistance == 0f && !dragWithoutPositionChange) {
                    // dragEndDistance = 0时，Item移动没有范围，恢复成原始位置后恢复默认缩放0.9
                    AnimatorHelper.startDragEndWithoutMoveAnim(((AllAppsGridAdapter.ViewHolder) viewHolder).mTextView,
                        scaleFactor, 0.9f);
                    dragWithoutPositionChange = true;
                }
            } else if (currentDragDistance != 0f && dragEndDistance != 0f) {
                // 非第一次执行拖动缩放效果，按比例缩放scaleFactor，scaleFactor初始值1f
                double ratio = 1f - currentDragDistance / dragEndDistance;
                ((AllAppsGridAdapter.ViewHolder) viewHolder).mTextView.setScaleX(
                    (float) (scaleFactor - ratio * (scaleFactor - 0.9F)));
                ((AllAppsGridAdapter.ViewHolder) viewHolder).mTextView.setScaleY(
                    (float) (scaleFactor - ratio * (scaleFactor - 0.9F)));
            } else {
                // 起始拖动点的durX和durY同时为0 && 到终点的currentDragDistance为0，直接恢复item初始大小
                ((AllAppsGridAdapter.ViewHolder) viewHolder).mTextView.setScaleX(0.9F);
                ((AllAppsGridAdapter.ViewHolder) viewHolder).mTextView.setScaleY(0.9F);
                // 松手回归初始位置时清楚标志位
                dragEndDistance = 0f;
                dragWithoutPositionChange = false;
                viewBeingCleared = false;
            }

        }
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        AllAppsGridAdapter.ViewHolder holder = (AllAppsGridAdapter.ViewHolder) viewHolder;
        if (!(holder.mTextView instanceof BubbleTextView)) {
            // Items without a BubbleTextView still get the drop animation but skip the label,
            // dragging state and listener steps.
            doDragEndAnim(holder.mTextView);
            super.clearView(recyclerView, viewHolder);
            return;
        }
        BubbleTextView bubbleTextView = (BubbleTextView) holder.mTextView;

        doDragEndAnim(bubbleTextView);
        holder.setDragging(false);
        bubbleTextView.setTextVisibility(true);

        // 拖动结束释放当前拖动目标
        dragCenterView = null;
        viewBeingCleared = true;
        onPositionChangeListener.onPositionChangeEnd(viewHolder);

        super.clearView(recyclerView, viewHolder);
    }

    public void setOnPositionChangeEndListener(OnPositionChangeListener onPositionChangeListener) {
        this.onPositionChangeListener = onPositionChangeListener;
    }

    @Override
    public RecyclerView.ViewHolder chooseDropTarget(@NonNull RecyclerView.ViewHolder selected,
                                                    @NonNull List<RecyclerView.ViewHolder> dropTargets, int current, int yCoord) {
        // current and yCoord are the dragged view's new left and top, so dx and dy give the drag
        // direction relative to its laid-out position.
        int dx = current - selected.itemView.getLeft();
        int dy = yCoord - selected.itemView.getTop();

        RecyclerView.ViewHolder result = null;

        // 初始化偏移量,用于计算拖动到哪个item上面了
        offset = (selected.itemView.getWidth() - dp2px(48)) / 2;
        offsetY = (selected.itemView.getHeight() - dp2px(48)) / 2;

        // Every direction check shares one maxScore, so among all qualifying targets the one with
        // the largest overlap past its threshold wins. If none qualify, null is returned and no
        // move happens.
        int maxScore = -1;
        int dragWidth = selected.itemView.getWidth();
        int dragHeight = selected.itemView.getHeight();

        int size = dropTargets.size();
        for (int i = 0; i < size; i++) {
            RecyclerView.ViewHolder target = dropTargets.get(i);

            // Negative when the right edge of the central region (current + dragWidth - offset)
            // has passed the target's horizontal centre. Only targets to the right of the dragged
            // item count.
            int procOverlap = ((target.itemView.getRight() + target.itemView.getLeft()) / 2) - current + offset - dragWidth;

            if (dx > 0 && procOverlap < 0 && target.itemView.getRight() > selected.itemView.getRight()) {
                int score = Math.abs(procOverlap);
                if (score > maxScore) {
                    maxScore = score;
                    result = target;
                }
            }

            // Positive when the left edge of the central region (current + offset) has moved left
            // past the target's centre. Only targets to the left count.
            procOverlap = ((target.itemView.getRight() + target.itemView.getLeft()) / 2) - current - offset;
            if (dx < 0 && procOverlap > 0 && target.itemView.getLeft() < selected.itemView.getLeft()) {
                int score = Math.abs(procOverlap);
                if (score > maxScore) {
                    maxScore = score;
                    result = target;
                }
            }

            if (dy < 0) {
                // Positive when the dragged top plus offsetY is above the target's top. Only
                // targets higher than the dragged item count.
                int procTop = target.itemView.getTop() - yCoord + offsetY;
                if (procTop > 0 && target.itemView.getTop() < selected.itemView.getTop()) {
                    int score = Math.abs(procTop);
                    if (score > maxScore) {
                        maxScore = score;
                        result = target;
                    }
                }
            }
            if (dy > 0) {
                // Negative when the dragged bottom plus offsetY lies below the target's bottom.
                // Only targets lower than the dragged item count.
                int procBottom = target.itemView.getBottom() - (yCoord + dragHeight) - offsetY;
                if (procBottom < 0 && target.itemView.getBottom() > selected.itemView.getBottom()) {
                    int score = Math.abs(procBottom);
                    if (score > maxScore) {
                        maxScore = score;
                        result = target;
                    }
                }
            }
        }

        return result;
    }

    public final int dp2px(float dpValue) {
        // Uses the system display density and rounds to nearest. Example: 48dp at density 2.75
        // gives 132 + 0.5, truncated to 132.
        float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 拖动的接口回调
     *
     */
    public interface OnPositionChangeListener {
        /**
         * Called only for BubbleTextView items, at drag start and in clearView.
         */
        void onPositionChangeStart(RecyclerView.ViewHolder viewHolder);

        void onPositionChangeEnd(RecyclerView.ViewHolder viewHolder);
    }
}
