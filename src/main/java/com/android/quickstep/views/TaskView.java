package com.android.quickstep.views;

import android.app.ActivityOptions;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.FloatProperty;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.quickstep.RecentsModel;
import com.android.quickstep.util.RecentsOrientedState;
import com.android.systemui.shared.recents.model.Task;
import com.android.systemui.shared.recents.model.ThumbnailData;
import com.android.systemui.shared.system.ActivityManagerWrapper;
import com.hihonor.android.launcher.BaseActivity;
import com.hihonor.android.launcher.DeviceProfile;
import com.hihonor.android.launcher.extension.quickstep.views.taskview.TaskViewEx;
import com.hihonor.android.launcher.quickstep.views.TaskViewHeader;
import com.hihonor.android.launcher.utils.HnPreviewPositionHelper;

import java.util.function.Consumer;

/**
 * One task in recents: its snapshot and icon. The snapshot and icon are loaded while the view
 * is visible in the task list.
 */
public abstract class TaskView extends FrameLayout {
    /**
     * What onTaskListVisibilityChanged loads: the snapshot, the icon, or both.
     */
    public static final int FLAG_UPDATE_ICON = 1;

    public static final int FLAG_UPDATE_THUMBNAIL = FLAG_UPDATE_ICON << 1;

    public static final int FLAG_UPDATE_ALL = FLAG_UPDATE_ICON | FLAG_UPDATE_THUMBNAIL;

    private static int sNextTaskViewId = 0;

    /**
     * The offset of the task on the primary axis while it is moved (quick switch).
     */
    public static final FloatProperty<TaskView> PRIMARY_TASK_OFFSET_TRANSLATION =
            new FloatProperty<TaskView>("primaryTaskOffsetTranslation") {
                @Override
                public void setValue(TaskView taskView, float v) {
                    taskView.getPrimaryTranslateProperty().setValue(taskView, v);
                }

                @Override
                public Float get(TaskView taskView) {
                    return taskView.getPrimaryTranslateProperty().get(taskView);
                }
            };

    public final BaseActivity mActivity;

    public Task mTask;

    public TaskThumbnailView mSnapshotView;

    public View mIconView;

    public float mFullscreenProgress;

    public final FullscreenDrawParams mCurrentFullscreenParams;

    public final TaskViewEx mTaskViewEx;

    protected RecentsOrientedState mOrientationState;

    private final int mTaskViewId;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public TaskView(Context context) {
        this(context, null);
    }

    public TaskView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public TaskView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mActivity = BaseActivity.fromContext(context);
        mCurrentFullscreenParams = new FullscreenDrawParams(context);
        mTaskViewEx = new TaskViewEx(this);
        mTaskViewId = sNextTaskViewId++;
        setOnClickListener(view -> mTaskViewEx.launchTask(false));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        mTaskViewEx.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof TaskThumbnailView) {
                mSnapshotView = (TaskThumbnailView) getChildAt(i);
                break;
            }
        }
        if (mSnapshotView == null) {
            mSnapshotView = new TaskThumbnailView(getContext());
            addView(mSnapshotView, 0, new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
        }
        int iconId = getResources().getIdentifier("icon", "id", getContext().getPackageName());
        mIconView = iconId == 0 ? null : findViewById(iconId);
        if (mIconView == null) {
            mIconView = new ImageView(getContext());
            addView(mIconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        mTaskViewEx.setSnapshotView(mSnapshotView);
    }

    /**
     * Shows the task in this view.
     *
     * @param task the task
     * @param orientedState the orientation of recents
     */
    public void bind(Task task, RecentsOrientedState orientedState) {
        mTask = task;
        mSnapshotView.setThumbnail(task, task.thumbnail);
        setOrientationState(orientedState);
        setContentDescription(task.title);
    }

    public Task getTask() {
        return mTask;
    }

    public TaskViewEx getTaskViewEx() {
        return mTaskViewEx;
    }

    /**
     * An id that tells this view from every other task view, whatever task it shows.
     *
     * @return the id
     */
    public int getTaskViewId() {
        return mTaskViewId;
    }

    public TaskThumbnailView getThumbnail() {
        return mSnapshotView;
    }

    /**
     * The name of the task: its title, else its package.
     *
     * @return the name, or null without a task
     */
    public String getTaskName() {
        if (mTask == null) {
            return null;
        }
        return mTask.title != null ? mTask.title : mTask.key.getPackageName();
    }

    /**
     * The recents view holding this view, or null.
     *
     * @return the recents view
     */
    public RecentsView getRecentsView() {
        return getParent() instanceof RecentsView ? (RecentsView) getParent() : null;
    }

    /**
     * Whether this view shows the task the gesture started over.
     *
     * @return true if so
     */
    public boolean isRunningTask() {
        RecentsView recentsView = getRecentsView();
        return recentsView != null && recentsView.getRunningTaskView() == this;
    }

    /**
     * The tasks of this view with the snapshot view of each.
     *
     * @return one entry per task
     */
    public TaskIdAttributeContainer[] getTaskIdAttributeContainers() {
        return new TaskIdAttributeContainer[] {new TaskIdAttributeContainer(mTask, mSnapshotView)};
    }

    /**
     * Starts the task, telling the callback whether it started.
     *
     * @param callback told the result; may be null
     */
    public void launchTask(Consumer<Boolean> callback) {
        launchTask(callback, false);
    }

    /**
     * Starts the task.
     *
     * @param callback told the result; may be null
     * @param freezeTaskList whether the order of the recent tasks is kept
     */
    public void launchTask(Consumer<Boolean> callback, boolean freezeTaskList) {
        if (mTask == null) {
            if (callback != null) {
                callback.accept(false);
            }
            return;
        }
        ActivityOptions options = ActivityOptions.makeBasic();
        if (freezeTaskList) {
            options.setFreezeRecentTasksReordering();
        }
        ActivityManagerWrapper.getInstance().startActivityFromRecentsAsync(mTask.key, options,
                callback, mMainHandler);
    }

    /**
     * Starts the tasks of this view.
     */
    public void launchTasks() {
        launchTask(null);
    }

    public void onTaskListVisibilityChanged(boolean visible) {
        onTaskListVisibilityChanged(visible, FLAG_UPDATE_ALL);
    }

    /**
     * Loads the snapshot and icon of the task while the view is visible, and lets them go when it
     * is not.
     *
     * @param visible whether the view is visible in the task list
     * @param changes which parts (FLAG_UPDATE_*)
     */
    public void onTaskListVisibilityChanged(boolean visible, int changes) {
        if (mTask == null) {
            return;
        }
        RecentsModel model = RecentsModel.INSTANCE.get(getContext());
        final Task task = mTask;
        if (visible) {
            if ((changes & FLAG_UPDATE_THUMBNAIL) != 0) {
                model.getThumbnailCache().updateThumbnailInBackground(task, thumbnail -> {
                    if (task == mTask) {
                        mSnapshotView.setThumbnail(task, thumbnail);
                    }
                });
            }
            if ((changes & FLAG_UPDATE_ICON) != 0) {
                model.getIconCache().updateIconInBackground(task, loaded -> {
                    if (loaded == mTask) {
                        setHnIcon(loaded, getResources().getConfiguration().orientation);
                    }
                });
            }
        } else {
            if ((changes & FLAG_UPDATE_THUMBNAIL) != 0) {
                mSnapshotView.setThumbnail(task, null);
            }
            if ((changes & FLAG_UPDATE_ICON) != 0) {
                task.icon = null;
                setHnIcon(task, getResources().getConfiguration().orientation);
            }
        }
    }

    /**
     * Shows the icon (and title) of the task in this view.
     *
     * @param task the task
     * @param orientation the Configuration orientation of the display
     */
    public abstract void setHnIcon(Task task, int orientation);

    public abstract TaskViewHeader getTaskViewHeader();

    public abstract TaskViewHeader getViewHeader();

    /**
     * Whether the task is locked in recents.
     *
     * @return true if so
     */
    public abstract boolean isLocked();

    /**
     * The button shown for the task (lock to app), or null.
     *
     * @return the button
     */
    public abstract View getActionButton();

    /**
     * Hands a touch to the icon when it falls on it.
     *
     * @param ev the touch
     * @return whether the icon took it
     */
    public boolean offerTouchToChildren(MotionEvent ev) {
        if (mIconView == null || mIconView.getVisibility() != VISIBLE) {
            return false;
        }
        Rect bounds = new Rect();
        mIconView.getHitRect(bounds);
        if (!bounds.contains((int) ev.getX(), (int) ev.getY())) {
            return false;
        }
        MotionEvent local = MotionEvent.obtain(ev);
        local.offsetLocation(-mIconView.getLeft(), -mIconView.getTop());
        boolean handled = mIconView.dispatchTouchEvent(local);
        local.recycle();
        return handled;
    }

    public void setOrientationState(RecentsOrientedState orientationState) {
        mOrientationState = orientationState;
        if (orientationState != null && mIconView != null) {
            mIconView.setRotation(orientationState.getOrientationHandler().getDegreesRotated());
        }
    }

    /**
     * How far the task is grown to full screen: the corners round off as it grows.
     *
     * @param progress 0 in recents, 1 full screen
     */
    public void setFullscreenProgress(float progress) {
        mFullscreenProgress = progress;
        updateSnapshotRadius();
    }

    /**
     * Gives the snapshot the corner radius of the full-screen progress.
     */
    public void updateSnapshotRadius() {
        RecentsView recentsView = getRecentsView();
        mCurrentFullscreenParams.setEndProgress(mFullscreenProgress,
                recentsView == null ? 1f : recentsView.getScaleX(), getScaleX(), getWidth(), null,
                null);
        mSnapshotView.setCornerRadius(mCurrentFullscreenParams.mCurrentDrawnCornerRadius);
    }

    public FloatProperty<TaskView> getPrimaryTaskOffsetTranslationProperty() {
        return PRIMARY_TASK_OFFSET_TRANSLATION;
    }

    private FloatProperty<View> getPrimaryTranslateProperty() {
        return mOrientationState == null
                ? com.android.launcher3.touch.PagedOrientationHandler.PORTRAIT.getPrimaryViewTranslate()
                : mOrientationState.getOrientationHandler().getPrimaryViewTranslate();
    }

    /**
     * Undoes the moves, scales and fades the recents animations put on the view.
     */
    public void resetViewTransforms() {
        setTranslationX(0f);
        setTranslationY(0f);
        setTranslationZ(0f);
        setScaleX(1f);
        setScaleY(1f);
        setAlpha(1f);
        mSnapshotView.setTranslationX(0f);
        mSnapshotView.setTranslationY(0f);
        mSnapshotView.setRotationX(0f);
        mSnapshotView.setRotationY(0f);
    }

    /**
     * Shows or hides the snapshot, when the view still shows the task it showed.
     *
     * @param visibility View.VISIBLE, INVISIBLE or GONE
     * @param oldTaskId the id of that task
     */
    public void setThumbnailVisibility(int visibility, int oldTaskId) {
        if (mTask != null && mTask.key.id == oldTaskId) {
            mSnapshotView.setVisibility(visibility);
        }
    }

    /**
     * Whether the snapshot is dimmed by an overlay.
     *
     * @param overlayEnabled true to dim
     */
    public void setOverlayEnabled(boolean overlayEnabled) {
        mSnapshotView.setOverlayEnabled(overlayEnabled);
    }

    /**
     * A task of the view with its snapshot view.
     */
    public static class TaskIdAttributeContainer {
        private final Task mTask;

        private final TaskThumbnailView mThumbnailView;

        public TaskIdAttributeContainer(Task task, TaskThumbnailView thumbnailView) {
            mTask = task;
            mThumbnailView = thumbnailView;
        }

        public Task getTask() {
            return mTask;
        }

        public TaskThumbnailView getThumbnailView() {
            return mThumbnailView;
        }
    }

    /**
     * The corner radius of the snapshot while the task grows to full screen.
     */
    public static class FullscreenDrawParams {
        private final float mCornerRadius;

        private final float mWindowCornerRadius;

        public float mCurrentDrawnCornerRadius;

        public FullscreenDrawParams(Context context) {
            mCornerRadius = context.getResources().getDisplayMetrics().density * 16f;
            mWindowCornerRadius = context.getResources().getDisplayMetrics().density * 24f;
            mCurrentDrawnCornerRadius = mCornerRadius;
        }

        /**
         * Sets the radius for the progress: from the card radius in recents to the window radius
         * full screen, undoing the scales of the parents.
         */
        public void setEndProgress(float fullscreenProgress, float parentScale, float taskViewScale,
                int previewWidth, DeviceProfile deviceProfile, HnPreviewPositionHelper helper) {
            float radius = mCornerRadius + (mWindowCornerRadius - mCornerRadius) * fullscreenProgress;
            float scale = parentScale * taskViewScale;
            mCurrentDrawnCornerRadius = scale == 0 ? radius : radius / scale;
        }
    }
}
