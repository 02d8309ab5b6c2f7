/*
 * Shows two split-screen tasks as one recents page. The inherited thumbnail holds the primary
 * task, and a second thumbnail view holds the secondary one. RecentsView.applyLoadPlan creates
 * this view, calls onFinishInflate so the second thumbnail exists, adds it, and only then calls
 * bind, which relies on that order. Both tasks are exposed through getTaskIdAttributeContainers,
 * so a lookup by either task id finds this page. Launching starts the primary task first and the
 * secondary one only after the primary launch succeeds.
 */
package com.android.quickstep.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.android.launcher3.util.SplitConfigurationOptions;
import com.android.quickstep.RecentsModel;
import com.android.quickstep.util.RecentsOrientedState;
import com.android.systemui.shared.recents.model.Task;
import com.hihonor.android.launcher.quickstep.views.HnTaskView;

import java.util.function.Consumer;

/**
 * Two tasks shown side by side in split screen, as one entry of recents.
 */
public class GroupedTaskView extends HnTaskView {
    private Task mSecondaryTask;

    private TaskThumbnailView mSnapshotView2;

    private SplitConfigurationOptions.SplitBounds mSplitBounds;

    public GroupedTaskView(Context context) {
        super(context);
    }

    public GroupedTaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GroupedTaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            // Reuses an inflated thumbnail other than the primary one, taking the first such child
            // in child order.
            if (getChildAt(i) instanceof TaskThumbnailView && getChildAt(i) != mSnapshotView) {
                mSnapshotView2 = (TaskThumbnailView) getChildAt(i);
                break;
            }
        }
        // If the layout has none, a full-size thumbnail is added at index 1, just above the first
        // child.
        if (mSnapshotView2 == null) {
            mSnapshotView2 = new TaskThumbnailView(getContext());
            addView(mSnapshotView2, 1, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Shows the two tasks of a split.
     *
     * @param primary the left or top task
     * @param secondary the right or bottom task
     * @param orientedState the orientation of recents
     * @param splitBounds where each task sits
     */
    public void bind(Task primary, Task secondary, RecentsOrientedState orientedState,
            SplitConfigurationOptions.SplitBounds splitBounds) {
        super.bind(primary, orientedState);
        mSecondaryTask = secondary;
        mSplitBounds = splitBounds;
        // secondary must be non-null here. Its cached thumbnail, which may be null, is shown until
        // a background load replaces it.
        mSnapshotView2.setThumbnail(secondary, secondary.thumbnail);
    }

    public SplitConfigurationOptions.SplitBounds getSplitBounds() {
        return mSplitBounds;
    }

    public TaskThumbnailView getThumbnail2() {
        return mSnapshotView2;
    }

    public TaskThumbnailView[] getThumbnails() {
        return new TaskThumbnailView[] {getThumbnail(), mSnapshotView2};
    }

    @Override
    public TaskIdAttributeContainer[] getTaskIdAttributeContainers() {
        // Pairs each task with the thumbnail that draws it; RecentsView.getTaskViewByTaskId walks
        // these pairs.
        return new TaskIdAttributeContainer[] {
            new TaskIdAttributeContainer(getTask(), getThumbnail()),
            new TaskIdAttributeContainer(mSecondaryTask, mSnapshotView2)
        };
    }

    @Override
    public void onTaskListVisibilityChanged(boolean visible, int changes) {
        super.onTaskListVisibilityChanged(visible, changes);
        if (mSecondaryTask == null) {
            return;
        }
        final Task task = mSecondaryTask;
        if (visible && (changes & FLAG_UPDATE_THUMBNAIL) != 0) {
            RecentsModel.INSTANCE.get(getContext()).getThumbnailCache()
                    .updateThumbnailInBackground(task, thumbnail -> {
                        // Drops the result if the view was bound to another secondary task while
                        // the load ran.
                        if (task == mSecondaryTask) {
                            mSnapshotView2.setThumbnail(task, thumbnail);
                        }
                    });
        } else if (!visible && (changes & FLAG_UPDATE_THUMBNAIL) != 0) {
            // Off screen the second thumbnail is cleared, mirroring the visible branch for the
            // same flag.
            mSnapshotView2.setThumbnail(task, null);
        }
    }

    /**
     * Starts both tasks: the primary one, then the secondary one beside it.
     */
    @Override
    public void launchTask(Consumer<Boolean> callback, boolean freezeTaskList) {
        // If the primary launch fails or there is no secondary task, the callback gets that result
        // and the secondary is never started. Otherwise the callback is handed on to the secondary
        // launch, which reports its own result.
        super.launchTask(success -> {
            if (success && mSecondaryTask != null) {
                launchSecondary(callback, freezeTaskList);
            } else if (callback != null) {
                callback.accept(success);
            }
        }, freezeTaskList);
    }

    private void launchSecondary(Consumer<Boolean> callback, boolean freezeTaskList) {
        android.app.ActivityOptions options = android.app.ActivityOptions.makeBasic();
        // The secondary launch uses the same freeze setting as the primary one.
        if (freezeTaskList) {
            options.setFreezeRecentTasksReordering();
        }
        com.android.systemui.shared.system.ActivityManagerWrapper.getInstance()
                .startActivityFromRecentsAsync(mSecondaryTask.key, options, callback,
                        new android.os.Handler(android.os.Looper.getMainLooper()));
    }
}
