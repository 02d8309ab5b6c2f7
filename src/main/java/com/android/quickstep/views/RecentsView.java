package com.android.quickstep.views;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.FloatProperty;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.android.launcher3.PagedView;
import com.android.launcher3.statemanager.BaseState;
import com.android.launcher3.statemanager.StatefulActivity;
import com.android.quickstep.BaseActivityInterface;
import com.android.quickstep.RecentsModel;
import com.android.quickstep.RemoteTargetGluer;
import com.android.quickstep.RotationTouchHelper;
import com.android.quickstep.util.GroupTask;
import com.android.quickstep.util.RecentsOrientedState;
import com.android.systemui.shared.recents.model.Task;
import com.android.systemui.shared.recents.model.ThumbnailData;
import com.hihonor.android.launcher.AppMultiTaskAnimController;
import com.hihonor.android.launcher.BaseActivity;
import com.hihonor.android.launcher.OverviewContainer;
import com.hihonor.android.launcher.quickstep.util.HnLauncherState;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

/**
 * The recent tasks as pages, newest first; during a gesture the running app is shown live
 * in its page (the live tile).
 *
 * @param <ACTIVITY_TYPE> the activity showing recents
 * @param <STATE_TYPE> the states of that activity
 */
public abstract class RecentsView<ACTIVITY_TYPE extends StatefulActivity<STATE_TYPE>,
        STATE_TYPE extends BaseState<STATE_TYPE>> extends PagedView {
    /**
     * The layout of a task page.
     */
    private static final int TASK_VIEW_LAYOUT = 2131493387;

    /**
     * The alpha of the pages.
     */
    public static final FloatProperty<RecentsView> CONTENT_ALPHA =
            new FloatProperty<RecentsView>("contentAlpha") {
                @Override
                public void setValue(RecentsView view, float v) {
                    view.setContentAlpha(v);
                }

                @Override
                public Float get(RecentsView view) {
                    return view.getContentAlpha();
                }
            };

    /**
     * How far the pages beside the current one are pushed away from it.
     */
    public static final FloatProperty<RecentsView> ADJACENT_PAGE_HORIZONTAL_OFFSET =
            new FloatProperty<RecentsView>("adjacentPageHorizontalOffset") {
                @Override
                public void setValue(RecentsView view, float v) {
                    view.setAdjacentPageHorizontalOffset(v);
                }

                @Override
                public Float get(RecentsView view) {
                    return view.mAdjacentPageHorizontalOffset;
                }
            };

    /**
     * How far the pages are in the grid of a large screen (1) rather than in a row (0).
     */
    public static final FloatProperty<RecentsView> RECENTS_GRID_PROGRESS =
            new FloatProperty<RecentsView>("recentsGrid") {
                @Override
                public void setValue(RecentsView view, float v) {
                    view.setGridProgress(v);
                }

                @Override
                public Float get(RecentsView view) {
                    return view.mGridProgress;
                }
            };

    /**
     * Told when the pages scroll.
     */
    public interface ScrollListener {
        void onScrollChanged();
    }

    public final ACTIVITY_TYPE mActivity;

    protected final BaseActivityInterface<STATE_TYPE, ACTIVITY_TYPE> mSizeStrategy;

    public final RecentsModel mModel;

    public final RecentsOrientedState mOrientationState = new RecentsOrientedState();

    public final List<ScrollListener> mScrollListeners = new ArrayList<>();

    public final Set<Integer> mTopRowIdSet = new HashSet<>();

    public int mTaskListChangeId = -1;

    public boolean mOverviewStateEnabled;

    public boolean mHandleTaskStackChanges;

    public boolean mShowEmptyMessage;

    public boolean mEnableDrawingLiveTile;

    public RemoteTargetGluer.RemoteTargetHandle[] mRemoteTargetHandles;

    public OverviewContainer mContainer;

    public float mSpringOffsetPrimary;

    public float mTaskGridVerticalDiff;

    public float mTopBottomRowHeightDiff;

    /**
     * The width of a task page, from the last layout.
     */
    public int mTaskWidth;

    /**
     * A rect for the layout work of subclasses.
     */
    protected final Rect mTempRect = new Rect();

    private int mRunningTaskId = -1;

    private boolean mRunningTaskTileHidden;

    private float mContentAlpha = 1f;

    private float mAdjacentPageHorizontalOffset;

    private float mGridProgress;

    private float mFullscreenProgress;

    private View mClearAllButton;

    private boolean mThreeKeyAnimationStart;

    private View mFreezeView;

    public RecentsView(Context context, AttributeSet attrs, int defStyleAttr,
            BaseActivityInterface<STATE_TYPE, ACTIVITY_TYPE> sizeStrategy) {
        super(context, attrs, defStyleAttr);
        mActivity = BaseActivity.fromContext(context);
        mSizeStrategy = sizeStrategy;
        mModel = RecentsModel.INSTANCE.get(context);
        updateOrientationHandler();
    }

    public RecentsOrientedState getPagedViewOrientedState() {
        return mOrientationState;
    }

    public com.android.launcher3.touch.PagedOrientationHandler getOrientationHandler() {
        return mOrientationHandler;
    }

    /**
     * Takes the orientation handler of the orientation state.
     */
    public void updateOrientationHandler() {
        mOrientationHandler = mOrientationState.getOrientationHandler();
        requestLayout();
    }

    // ---- pages and tasks ----

    public int getTaskViewCount() {
        int count = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof TaskView) {
                count++;
            }
        }
        return count;
    }

    /**
     * The task page at the index, or null when that child is not a task.
     *
     * @param index the child index
     * @return the page
     */
    public TaskView getTaskViewAt(int index) {
        View child = getChildAt(index);
        return child instanceof TaskView ? (TaskView) child : null;
    }

    /**
     * The task page at the index, which must be one.
     *
     * @param index the child index
     * @return the page
     */
    public TaskView requireTaskViewAt(int index) {
        TaskView taskView = getTaskViewAt(index);
        if (taskView == null) {
            throw new IllegalStateException("No task view at index " + index);
        }
        return taskView;
    }

    /**
     * The page showing the task, or null.
     *
     * @param taskId the task id
     * @return the page
     */
    public TaskView getTaskViewByTaskId(int taskId) {
        if (taskId == -1) {
            return null;
        }
        for (int i = 0; i < getChildCount(); i++) {
            TaskView taskView = getTaskViewAt(i);
            if (taskView == null) {
                continue;
            }
            for (TaskView.TaskIdAttributeContainer container : taskView.getTaskIdAttributeContainers()) {
                if (container.getTask() != null && container.getTask().key.id == taskId) {
                    return taskView;
                }
            }
        }
        return null;
    }

    public TaskView getRunningTaskView() {
        return getTaskViewByTaskId(mRunningTaskId);
    }

    public int getRunningTaskIndex() {
        TaskView taskView = getRunningTaskView();
        return taskView == null ? -1 : indexOfChild(taskView);
    }

    /**
     * The page that will be current once the scroll ends.
     *
     * @return the page, or null
     */
    public TaskView getFocusedTaskView() {
        return getTaskViewAt(getNextPage());
    }

    /**
     * Makes the task the running one and its page current.
     *
     * @param runningTaskId the task id, -1 for none
     */
    public void setCurrentTask(int runningTaskId) {
        if (mRunningTaskTileHidden && mRunningTaskId != runningTaskId) {
            TaskView previousRunningTaskView = getRunningTaskView();
            if (previousRunningTaskView != null) {
                previousRunningTaskView.setAlpha(mContentAlpha);
            }
        }
        mRunningTaskId = runningTaskId;
        TaskView runningTaskView = getRunningTaskView();
        if (runningTaskView != null) {
            setCurrentPage(indexOfChild(runningTaskView));
        }
        setRunningTaskHidden(mRunningTaskTileHidden);
    }

    /**
     * Hides the page of the running task, while the live app window is shown in its place.
     *
     * @param isHidden whether it is hidden
     */
    public void setRunningTaskHidden(boolean isHidden) {
        mRunningTaskTileHidden = isHidden;
        TaskView runningTask = getRunningTaskView();
        if (runningTask != null) {
            runningTask.setAlpha(isHidden ? 0f : mContentAlpha);
        }
    }

    /**
     * Builds the pages of the tasks loaded by the model.
     *
     * @param taskGroups the tasks, oldest first; their pages are laid newest first
     */
    protected void applyLoadPlan(List<GroupTask> taskGroups) {
        TaskView focused = getFocusedTaskView();
        int focusedTaskId = focused == null || focused.getTask() == null ? -1
                : focused.getTask().key.id;
        removeAllViews();
        if (taskGroups == null || taskGroups.isEmpty()) {
            mShowEmptyMessage = true;
            invalidate();
            return;
        }
        mShowEmptyMessage = false;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = taskGroups.size() - 1; i >= 0; i--) {
            GroupTask group = taskGroups.get(i);
            TaskView taskView;
            if (group.hasMultipleTasks()) {
                GroupedTaskView grouped = new GroupedTaskView(getContext());
                grouped.onFinishInflate();
                addView(grouped);
                grouped.bind(group.task1, group.task2, mOrientationState, group.mSplitBounds);
                taskView = grouped;
            } else {
                taskView = (TaskView) inflater.inflate(TASK_VIEW_LAYOUT, this, false);
                addView(taskView);
                taskView.bind(group.task1, mOrientationState);
            }
            taskView.setAlpha(mContentAlpha);
        }
        TaskView target = getTaskViewByTaskId(focusedTaskId != -1 ? focusedTaskId : mRunningTaskId);
        setCurrentPage(target != null ? indexOfChild(target) : 0);
        setRunningTaskHidden(mRunningTaskTileHidden);
        // the pages are on screen once laid out, which this waits for: their data loads then, and recents
        // entered meanwhile shows Clear all with them
        post(() -> {
            loadVisibleTaskData(TaskView.FLAG_UPDATE_ALL);
            if (getChildCount() > 0 && mActivity.getStateManager().getState() == HnLauncherState.OVERVIEW) {
                mActivity.getRecentClearView().setVisibility(VISIBLE);
            }
        });
    }

    /**
     * Loads the tasks again if the model's list changed since the last load.
     */
    public void reloadIfNeeded() {
        if (!mModel.isTaskListValid(mTaskListChangeId)) {
            mTaskListChangeId = mModel.getTasks(this::applyLoadPlan);
        }
    }

    /**
     * Loads the snapshot and icon of the pages on screen, and lets those of the others go.
     *
     * @param dataChanges which parts (TaskView.FLAG_UPDATE_*)
     */
    public void loadVisibleTaskData(int dataChanges) {
        int[] range = getVisibleChildrenRange();
        for (int i = 0; i < getChildCount(); i++) {
            TaskView taskView = getTaskViewAt(i);
            if (taskView != null) {
                boolean visible = range[0] != -1 && i >= range[0] - 1 && i <= range[1] + 1;
                taskView.onTaskListVisibilityChanged(visible, dataChanges);
            }
        }
    }

    /**
     * Lets the snapshots and icons of all pages go.
     *
     * @param dataChanges which parts (TaskView.FLAG_UPDATE_*)
     */
    public void unloadVisibleTaskData(int dataChanges) {
        for (int i = 0; i < getChildCount(); i++) {
            TaskView taskView = getTaskViewAt(i);
            if (taskView != null) {
                taskView.onTaskListVisibilityChanged(false, dataChanges);
            }
        }
    }

    /**
     * Undoes what the animations left on the pages and shows them again.
     */
    public void resetTaskVisuals() {
        for (int i = getTaskViewCount() - 1; i >= 0; i--) {
            TaskView taskView = getTaskViewAt(i);
            if (taskView != null) {
                taskView.resetViewTransforms();
                taskView.setFullscreenProgress(mFullscreenProgress);
            }
        }
        setRunningTaskHidden(mRunningTaskTileHidden);
        updateCurveProperties();
    }

    /**
     * Clears the view: no running task, first page, no pages loaded.
     */
    public void reset() {
        setRunningTaskHidden(false);
        mRunningTaskId = -1;
        mRunningTaskTileHidden = false;
        mEnableDrawingLiveTile = false;
        mRemoteTargetHandles = null;
        unloadVisibleTaskData(TaskView.FLAG_UPDATE_ALL);
        setCurrentPage(0);
    }

    // ---- gesture and live tile ----

    /**
     * A gesture starts over the running tasks: their page is made current and hidden behind the
     * live window.
     *
     * @param runningTasks the tasks the gesture starts over
     * @param rotationTouchHelper the rotation of the gesture
     */
    public void onGestureAnimationStart(Task[] runningTasks, RotationTouchHelper rotationTouchHelper) {
        mOrientationState.update(rotationTouchHelper.getDisplayRotation());
        updateOrientationHandler();
        setEnableFreeScroll(false);
        setEnableDrawingLiveTile(false);
        if (runningTasks != null && runningTasks.length > 0 && runningTasks[0] != null) {
            setCurrentTask(runningTasks[0].key.id);
        }
        // the pages of the recent tasks are there when the gesture ends in recents
        reloadIfNeeded();
        setRunningTaskHidden(true);
    }

    /**
     * The gesture ended: the running page shows.
     */
    public void onGestureAnimationEnd() {
        setRunningTaskHidden(false);
        loadVisibleTaskData(TaskView.FLAG_UPDATE_ALL);
    }

    public RemoteTargetGluer.RemoteTargetHandle[] getRemoteTargetHandles() {
        return mRemoteTargetHandles;
    }

    public void setRemoteTargetHandles(RemoteTargetGluer.RemoteTargetHandle[] remoteTargetHandles) {
        mRemoteTargetHandles = remoteTargetHandles;
    }

    /**
     * Runs the action on the handle of each live window.
     *
     * @param action the action
     */
    public void runActionOnRemoteHandles(Consumer<RemoteTargetGluer.RemoteTargetHandle> action) {
        if (mRemoteTargetHandles == null) {
            return;
        }
        for (RemoteTargetGluer.RemoteTargetHandle handle : mRemoteTargetHandles) {
            action.accept(handle);
        }
    }

    /**
     * Whether the live window of the running task is drawn in its page.
     *
     * @param enableDrawingLiveTile true to draw it
     */
    public void setEnableDrawingLiveTile(boolean enableDrawingLiveTile) {
        mEnableDrawingLiveTile = enableDrawingLiveTile;
    }

    /**
     * Moves the live window with its page: the window is placed where the page is drawn now.
     */
    public void redrawLiveTile() {
        runActionOnRemoteHandles(handle -> {
            handle.getTaskViewSimulator().setScroll(getScrollOffset());
            handle.getTaskViewSimulator().apply(handle.getTransformParams());
        });
    }

    /**
     * Replaces the live window of the running task by its snapshot.
     *
     * @param thumbnailData the snapshot; null to take it from the model
     */
    public void switchToScreenshot(ThumbnailData thumbnailData) {
        TaskView taskView = getRunningTaskView();
        if (taskView == null || taskView.getTask() == null) {
            return;
        }
        ThumbnailData data = thumbnailData;
        if (data == null) {
            data = mModel.getThumbnailDataInfoMap().get(taskView.getTask().key.id);
        }
        if (data != null) {
            taskView.getThumbnail().setThumbnail(taskView.getTask(), data);
        }
        setRunningTaskHidden(false);
    }

    /**
     * Ends the recents animation of the live window.
     *
     * @param toRecents whether it ends in recents (else in the app)
     * @param shouldPip whether the app goes to picture-in-picture
     * @param onFinishComplete run once it ended; may be null
     */
    public void finishRecentsAnimation(boolean toRecents, boolean shouldPip, Runnable onFinishComplete) {
        setEnableDrawingLiveTile(false);
        runActionOnRemoteHandles(handle -> handle.getTaskViewSimulator().setDrawsBelowRecents(false));
        if (mRemoteTargetHandles != null && mRemoteTargetHandles.length > 0) {
            mRemoteTargetHandles[0].finishRecentsAnimation(toRecents, onFinishComplete);
        } else if (onFinishComplete != null) {
            onFinishComplete.run();
        }
    }

    // ---- scroll ----

    /**
     * The distance from the current scroll to the scroll of the running page.
     *
     * @return the distance
     */
    public int getScrollOffset() {
        return getScrollOffset(getRunningTaskIndex());
    }

    public int getScrollOffset(int pageIndex) {
        if (pageIndex == -1) {
            return 0;
        }
        return getScrollForPage(pageIndex) - mOrientationHandler.getPrimaryScroll(this);
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
        for (ScrollListener listener : mScrollListeners) {
            listener.onScrollChanged();
        }
    }

    @Override
    protected void onPageEndTransition() {
        super.onPageEndTransition();
        loadVisibleTaskData(TaskView.FLAG_UPDATE_ALL);
    }

    /**
     * The size a task has in recents.
     *
     * @param outRect set to the task's bounds in this view
     */
    public void getTaskSize(Rect outRect) {
        TaskView sample = getTaskViewAt(getCurrentPage());
        int width = sample != null && sample.getMeasuredWidth() > 0 ? sample.getMeasuredWidth()
                : (int) (getWidth() * 0.7f);
        int height = sample != null && sample.getMeasuredHeight() > 0 ? sample.getMeasuredHeight()
                : (int) (getHeight() * 0.7f);
        int left = (getWidth() - width) / 2;
        int top = (getHeight() - height) / 2;
        outRect.set(left, top, left + width, top + height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        TaskView current = getTaskViewAt(getCurrentPage());
        if (current != null) {
            mTaskWidth = current.getMeasuredWidth();
        }
    }

    // ---- looks ----

    public float getContentAlpha() {
        return mContentAlpha;
    }

    /**
     * Fades the pages; the view hides when they are fully transparent.
     *
     * @param alpha the alpha
     */
    public void setContentAlpha(float alpha) {
        mContentAlpha = alpha;
        for (int i = getChildCount() - 1; i >= 0; i--) {
            TaskView child = getTaskViewAt(i);
            if (child != null && !(mRunningTaskTileHidden && child == getRunningTaskView())) {
                child.setAlpha(alpha);
            }
        }
        setVisibility(alpha > 0 ? VISIBLE : GONE);
    }

    /**
     * Pushes the pages beside the current one away from it.
     *
     * @param offset 0 for none, 1 for a full page width
     */
    public void setAdjacentPageHorizontalOffset(float offset) {
        mAdjacentPageHorizontalOffset = offset;
        int current = getCurrentPage();
        for (int i = 0; i < getChildCount(); i++) {
            if (i == current) {
                continue;
            }
            View child = getChildAt(i);
            float direction = (i < current) != mIsRtl ? -1 : 1;
            mOrientationHandler.getPrimaryViewTranslate().set(child,
                    direction * offset * child.getWidth());
        }
    }

    /**
     * How far the pages are in the grid (1) rather than in a row (0): the space between rows
     * grows with it.
     *
     * @param gridProgress the progress
     */
    public void setGridProgress(float gridProgress) {
        mGridProgress = gridProgress;
        for (int i = 0; i < getChildCount(); i++) {
            TaskView taskView = getTaskViewAt(i);
            if (taskView != null && !mTopRowIdSet.contains(taskView.getTaskViewId())) {
                taskView.setTranslationY(gridProgress * (mTopBottomRowHeightDiff + mTaskGridVerticalDiff));
            }
        }
    }

    /**
     * How far the running page is grown to full screen.
     *
     * @param fullscreenProgress 0 in recents, 1 full screen
     */
    public void setFullscreenProgress(float fullscreenProgress) {
        mFullscreenProgress = fullscreenProgress;
        for (int i = getTaskViewCount() - 1; i >= 0; i--) {
            TaskView taskView = getTaskViewAt(i);
            if (taskView != null) {
                taskView.setFullscreenProgress(fullscreenProgress);
            }
        }
    }

    /**
     * Lays the pages out again, after the layout of recents changed: the moves that brought them
     * there are undone.
     */
    public void updateRecentLayout() {
        resetTaskVisuals();
        requestLayout();
        if (mPageScrolls != null && mPageScrolls.length == getChildCount()) {
            getPageScrolls(mPageScrolls, false, SIMPLE_SCROLL_LOGIC);
        }
        setCurrentPage(getCurrentPage());
    }

    /**
     * The controller of the app multi-task animation of the overview container, or null.
     *
     * @return the controller
     */
    public AppMultiTaskAnimController getAnimController() {
        return mContainer == null ? null : mContainer.getAnimController();
    }

    /**
     * Covers the pages by a frozen picture of them while the blur plays (so they are not drawn
     * again each frame), or takes the picture away.
     *
     * @param isVisible whether the picture covers the pages
     */
    public void setFreezeViewVisibility(boolean isVisible) {
        if (mContainer == null) {
            return;
        }
        if (isVisible && mFreezeView == null && getWidth() > 0 && getHeight() > 0) {
            android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(getWidth(),
                    getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
            draw(new android.graphics.Canvas(bitmap));
            android.widget.ImageView freezeView = new android.widget.ImageView(getContext());
            freezeView.setImageBitmap(bitmap);
            mContainer.addView(freezeView);
            mFreezeView = freezeView;
        } else if (!isVisible && mFreezeView != null) {
            mContainer.removeView(mFreezeView);
            mFreezeView = null;
        }
    }

    public View getClearAllButton() {
        if (mClearAllButton == null) {
            mClearAllButton = new View(getContext());
            mClearAllButton.setVisibility(GONE);
        }
        return mClearAllButton;
    }

    public void setOverviewContainer(OverviewContainer container) {
        mContainer = container;
    }

    /**
     * The pages beside the launched one move away while it grows to full screen.
     *
     * @param runningTaskView the page launched
     * @return the animation
     */
    public AnimatorSet createAdjacentPageAnimForTaskLaunch(TaskView runningTaskView) {
        AnimatorSet anim = new AnimatorSet();
        int taskIndex = indexOfChild(runningTaskView);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == runningTaskView) {
                continue;
            }
            float direction = (i < taskIndex) != mIsRtl ? -1 : 1;
            anim.play(ObjectAnimator.ofFloat(child, mOrientationHandler.getPrimaryViewTranslate(),
                    direction * child.getWidth()));
        }
        return anim;
    }

    // ---- hooks the launcher's recents fills in ----

    /**
     * Overview is shown or left: while shown the view follows the task stack.
     *
     * @param enabled whether overview is shown
     */
    public void setOverviewStateEnabled(boolean enabled) {
        mOverviewStateEnabled = enabled;
        updateTaskStackListenerState();
        if (enabled) {
            reloadIfNeeded();
        }
    }

    /**
     * Shows the empty message when there is no task page.
     */
    public void updateEmptyMessage() {
        boolean isEmpty = getTaskViewCount() == 0;
        if (isEmpty != mShowEmptyMessage) {
            mShowEmptyMessage = isEmpty;
            invalidate();
        }
    }

    /**
     * Works the page scrolls out again for the pages the logic counts.
     *
     * @param layoutChildren whether the pages were just laid out
     * @param scrollLogic which children count as pages
     */
    public void refreshPageScrolls(boolean layoutChildren, ComputePageScrollsLogic scrollLogic) {
        if (mPageScrolls == null || mPageScrolls.length != getChildCount()) {
            mPageScrolls = new int[getChildCount()];
        }
        getPageScrolls(mPageScrolls, layoutChildren, scrollLogic);
        mMinScroll = computeMinScroll();
        mMaxScroll = computeMaxScroll();
    }

    public boolean isShowEmptyMessage() {
        return mShowEmptyMessage;
    }

    /**
     * Builds the spring of the page scroll again, after the pages changed.
     */
    public abstract void reInitSpringAnimation();

    /**
     * Follows the task stack while overview is shown, and stops following when it is not.
     */
    public void updateTaskStackListenerState() {
        updateTaskStackListenerState(true);
    }

    /**
     * Follows the task stack while overview is shown and the user is unlocked.
     *
     * @param isCurrentUserUnlock whether the user is unlocked
     */
    public void updateTaskStackListenerState(boolean isCurrentUserUnlock) {
        boolean handleTaskStackChanges = isCurrentUserUnlock && mOverviewStateEnabled
                && isAttachedToWindow() && getWindowVisibility() == VISIBLE;
        if (handleTaskStackChanges != mHandleTaskStackChanges) {
            mHandleTaskStackChanges = handleTaskStackChanges;
            if (handleTaskStackChanges) {
                reloadIfNeeded();
            }
        }
    }

    public void setThreeKeyAnimationIsStart(boolean isThreeKeyAnimationStart) {
        mThreeKeyAnimationStart = isThreeKeyAnimationStart;
    }

    public boolean getThreeKeyAnimationIsStart() {
        return mThreeKeyAnimationStart;
    }

    /**
     * A modal state (one task chosen for an action) starts or ends: the other pages fade.
     *
     * @param flag the modal state
     * @param enabled whether it starts
     */
    public void setModalStateEnabled(int flag, boolean enabled) {
        TaskView focused = getFocusedTaskView();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != focused) {
                child.setAlpha(enabled ? 0f : mContentAlpha);
            }
        }
    }

    /**
     * Leaves recents for home.
     *
     * @param fromRecents whether recents asked for it (not a home gesture)
     */
    public void startHome(boolean fromRecents) {
        if (mSizeStrategy != null) {
            mSizeStrategy.onSwipeUpToHomeComplete(null);
        }
    }

    /**
     * Turns the pages at once to the orientation of the display.
     *
     * @param duration the length of the turn
     */
    public void animateRecentsRotationInPlace(int duration) {
        mOrientationState.update(getDisplay() == null ? 0 : getDisplay().getRotation());
        updateOrientationHandler();
        animate().alpha(mContentAlpha).setDuration(duration).start();
    }

    /**
     * The spring of the page scroll follows the touch.
     *
     * @param event the touch
     */
    public abstract void handleEventSpring(MotionEvent event);

    /**
     * A task was launched while its window is live in recents.
     */
    public void onTaskLaunchedInLiveTileMode() {
        setRunningTaskHidden(false);
    }
}
