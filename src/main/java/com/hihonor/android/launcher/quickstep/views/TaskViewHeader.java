package com.hihonor.android.launcher.quickstep.views;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.app.WindowConfiguration;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.systemui.shared.recents.model.Task;
import com.android.systemui.shared.system.ActivityManagerWrapper;
import com.hihonor.android.launcher.BaseDraggingActivity;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.quickstep.AppLockedManager;
import com.hihonor.android.launcher.quickstep.TaskUtils;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.android.provider.SettingsEx;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The row above a task's snapshot in the recents panel: the app's icon and label, and a button
 * that locks the app so that clearing the recents panel keeps it.
 *
 * @param <T> the activity the recents panel is shown in
 */
public class TaskViewHeader<T extends BaseDraggingActivity> extends FrameLayout {
    private static final String TAG = "TaskViewHeader ";

    /**
     * The secure setting holding the locked apps of a user, package names split by ';'.
     */
    private static final String SETTING_APP_LOCK_LIST_NAME = "app_lock_list";

    private static final float UNLOCKED_BUTTON_ALPHA = 0.5f;

    private static final float LOCK_ANIM_SCALE = 1.2f;

    private static final long LOCK_ANIM_DURATION = 200L;

    private static final int RECENT_TASKS_TO_SEARCH = 100;

    private final LinearLayout mLabelRow;

    private final ImageView mIconView;

    private final TextView mTitleView;

    private final ImageView mLockButton;

    private Task mTask;

    private boolean mIsLocked;

    public TaskViewHeader(Context context) {
        this(context, null);
    }

    public TaskViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLabelRow = new LinearLayout(context);
        mLabelRow.setOrientation(LinearLayout.HORIZONTAL);
        mLabelRow.setGravity(Gravity.CENTER_VERTICAL);
        mIconView = new ImageView(context);
        mTitleView = new TextView(context);
        mTitleView.setSingleLine(true);
        mTitleView.setTextColor(context.getColor(R.color.title_text_color));
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        int iconSize = (int) (getResources().getDisplayMetrics().density * 24);
        mLabelRow.addView(mIconView, new LinearLayout.LayoutParams(iconSize, iconSize));
        mLabelRow.addView(mTitleView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(mLabelRow, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mLockButton = new ImageView(context);
        mLockButton.setImageResource(android.R.drawable.ic_lock_lock);
        mLockButton.setOnClickListener(view -> toggleTaskLock(true));
        addView(mLockButton, new LayoutParams(iconSize, iconSize, Gravity.END | Gravity.CENTER_VERTICAL));
    }

    /**
     * Shows a task in the header.
     *
     * @param task the task
     * @param taskView the task's view the header belongs to
     * @param isLandscape whether the recents panel is shown in landscape
     */
    public void bindToTask(Task task, HnTaskView taskView, boolean isLandscape) {
        mTask = task;
        // In landscape the label starts at the row's start, so a long label leaves the lock button
        // free; in portrait it is centred over the snapshot.
        ((LayoutParams) mLabelRow.getLayoutParams()).gravity =
                isLandscape ? Gravity.START | Gravity.CENTER_VERTICAL : Gravity.CENTER;
        refreshAppMode(true);
    }

    public Task getTask() {
        return mTask;
    }

    /**
     * @param task the task
     * @return the package the task was started for, null when unknown
     */
    public String getTaskPackageName(Task task) {
        if (TaskUtils.isValidTaskKey(task)) {
            return task.key.getPackageName();
        }
        return task == null ? null : task.packageName;
    }

    public View getLockButton() {
        return mLockButton;
    }

    public void showAppLable() {
        mLabelRow.setVisibility(VISIBLE);
        mLabelRow.setAlpha(1f);
    }

    /**
     * Locks the task's app when it is unlocked, unlocks it otherwise, and stores the change in the
     * user's locked app list, which the recents panel reads back.
     *
     * @param isAnimate whether the lock button shows the change with a short pulse
     */
    public void toggleTaskLock(boolean isAnimate) {
        String packageName = getTaskPackageName(mTask);
        if (TextUtils.isEmpty(packageName)) {
            Logger.warn(TAG + "toggleTaskLock: task has no package");
            return;
        }
        boolean isLocked = !mIsLocked;
        int userId = mTask.key != null ? mTask.key.userId : UserHandleEx.myUserId();
        String stored = SettingsEx.Secure.getStringForUser(getContext().getContentResolver(),
                SETTING_APP_LOCK_LIST_NAME, userId);
        List<String> lockedApps = new ArrayList<>();
        if (!TextUtils.isEmpty(stored)) {
            lockedApps.addAll(Arrays.asList(stored.split(";")));
        }
        lockedApps.remove(packageName);
        if (isLocked) {
            lockedApps.add(packageName);
        }
        SettingsEx.Secure.putStringForUser(getContext().getContentResolver(),
                SETTING_APP_LOCK_LIST_NAME, TextUtils.join(";", lockedApps), userId);
        mTask.isHwTaskLocked = isLocked;
        Logger.info(TAG + "toggleTaskLock " + packageName + " locked = " + isLocked);
        updateSingleWindowLockView(isLocked, isAnimate);
    }

    /**
     * Shows the lock state of the header's app.
     *
     * @param isLocked whether the app is locked
     * @param isAnimate whether the button pulses to show a change
     */
    public void updateSingleWindowLockView(boolean isLocked, boolean isAnimate) {
        boolean isChanged = mIsLocked != isLocked;
        mIsLocked = isLocked;
        if (mTask != null) {
            mTask.isHwTaskLocked = isLocked;
        }
        mLockButton.setSelected(isLocked);
        mLockButton.setAlpha(isLocked ? 1f : UNLOCKED_BUTTON_ALPHA);
        if (!isAnimate || !isChanged) {
            return;
        }
        AnimatorSet pulse = new AnimatorSet();
        pulse.playTogether(
                ObjectAnimator.ofFloat(mLockButton, View.SCALE_X, 1f, LOCK_ANIM_SCALE, 1f),
                ObjectAnimator.ofFloat(mLockButton, View.SCALE_Y, 1f, LOCK_ANIM_SCALE, 1f));
        pulse.setDuration(LOCK_ANIM_DURATION);
        pulse.start();
    }

    /**
     * @return true if the device lets apps run in free-form windows
     */
    public boolean isMultiFreeFormMode() {
        return getContext().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_FREEFORM_WINDOW_MANAGEMENT);
    }

    /**
     * @return true if the task runs in a free-form or split window
     */
    public boolean isMultiWindow() {
        if (mTask == null || mTask.key == null) {
            return false;
        }
        int mode = mTask.key.windowingMode;
        return mode == WindowConfiguration.WINDOWING_MODE_FREEFORM
                || mode == WindowConfiguration.WINDOWING_MODE_MULTI_WINDOW;
    }

    /**
     * Reads the task's current windowing mode back from the system, as it may have been moved into
     * or out of a window since the task list was loaded.
     */
    public void updateTaskWindowingMode() {
        if (mTask == null || mTask.key == null) {
            return;
        }
        List<ActivityManager.RecentTaskInfo> recentTasks =
                ActivityManagerWrapper.getInstance().getRecentTasks(RECENT_TASKS_TO_SEARCH);
        for (ActivityManager.RecentTaskInfo info : recentTasks) {
            if (info.taskId == mTask.key.id) {
                mTask.key.windowingMode = info.configuration.windowConfiguration.getWindowingMode();
                return;
            }
        }
    }

    /**
     * Shows the task's current label, icon and lock state. A task in a free-form or split window
     * is not a whole app the panel keeps, so it offers no lock button.
     *
     * @param isReload whether label and icon are read from the task again
     */
    public void refreshAppMode(boolean isReload) {
        if (mTask == null) {
            return;
        }
        if (isReload) {
            mIconView.setImageDrawable(mTask.icon);
            mTitleView.setText(mTask.title);
            setContentDescription(mTask.titleDescription);
        }
        mLockButton.setVisibility(isMultiWindow() ? GONE : VISIBLE);
        updateSingleWindowLockView(AppLockedManager.getAppLockedState(mTask), false);
    }

    /**
     * Gives the header a new height and lays its button out again.
     *
     * @param headerHeight the height in pixels
     */
    public void updateLayout(int headerHeight) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null && params.height != headerHeight) {
            params.height = headerHeight;
            setLayoutParams(params);
        }
        updateButtonLayout();
    }

    /**
     * Sizes the lock button to the header: a square as tall as the header, at the row's end.
     */
    public void updateButtonLayout() {
        int height = getLayoutParams() == null ? 0 : getLayoutParams().height;
        LayoutParams params = (LayoutParams) mLockButton.getLayoutParams();
        if (height > 0) {
            params.width = height;
            params.height = height;
        }
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        mLockButton.setLayoutParams(params);
    }
}
