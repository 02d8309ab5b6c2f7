/*
 * Runs the enter, exit, removal and new-instance animations of the recents view when
 * RecentsLayoutManager reports the double layout, and otherwise passes each of the four overridden
 * calls to the superclass. Entering fades and shrinks the whole recents view and sorts its task
 * views into ones kept for the task's package and ones to remove. When that fade ends, it may
 * insert an empty task view at index 0 and then fades in a window of up to six pages one after
 * another. Exiting fades that window out, re-adds recorded views as hidden, then fades the recents
 * view back in and queues empty task views for removal, which handleRemoveDoubleViews carries out.
 * The exit and removal paths read mAllViews, mToRemoveViews and mBaseTaskView as the enter pass
 * left them.
 */
package com.hihonor.android.launcher.quickstep.doublerecentsview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.text.TextUtils;
import android.view.View;

import com.android.quickstep.views.TaskView;
import com.android.systemui.shared.recents.model.Task;
import com.hihonor.android.launcher.AppMultiTaskAnimController;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.OverviewContainer;
import com.hihonor.android.launcher.animutils.Curves;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.extension.quickstep.views.HnRecentsView;
import com.hihonor.android.launcher.quickstep.util.AppMultiTask;
import com.hihonor.android.launcher.quickstep.util.LayoutUtils;
import com.hihonor.android.launcher.quickstep.util.RecentsAnimUtils;
import com.hihonor.android.launcher.utils.DataProcessUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Controller of anim for double recent view.
 *
 */
public class MultiRowAppMultiTaskAnimController extends AppMultiTaskAnimController {
    private static final String TAG = "MultiRowAppMultiTaskAnimController ";

    /**
     * Task views kept for the entered task's package, rebuilt on each enter; when the package
     * supports a new target, an empty task view is put at position 0 once the enter fade ends. The
     * 40 only sizes the initial backing array.
     */
    public List<TaskView> mEnterMultiTasks = new ArrayList<>(40);
    /**
     * Task from the last animateModeEnterDouble call; the enter end listener reads its package
     * name to decide whether to add an empty task view.
     */
    public Task mCurTask;
    /**
     * Staggered page fade-in started by addMultiTaskEnter; abortAnimation cancels it and sets it
     * to null, so it stays null until addMultiTaskEnter runs again.
     */
    public AnimatorSet mAnimatorSetForDouble = new AnimatorSet();
    public AnimatorListenerAdapter mEnterAnimListenerDouble = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            onEnterAnimateStart();
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);

            // doAnimFortaskView left the recents view at alpha 0 and scale 0.8; it is restored
            // here so that only the per-page fade-in that follows is seen.
            mRecentsView.setAlpha(1);
            mRecentsView.setScaleX(1);
            mRecentsView.setScaleY(1);

            //Add an empty task view.
            String curPackageName = AppMultiTask.getTaskPackageName(mCurTask);
            // An empty task view is added only for a non-empty package name that AppMultiTask
            // accepts as a new target.
            if (!TextUtils.isEmpty(curPackageName) && AppMultiTask.getInstance()
                    .isSupportNewTarget(curPackageName)) {
                AppMultiTask appMultiTask = AppMultiTask.getInstance();
                TaskView emptyTaskView = createNewTaskView(
                        appMultiTask.newEmptyTask(curPackageName, 0));
                // The empty view goes first in both the view hierarchy and mEnterMultiTasks,
                // shifting every existing page one index to the right.
                mRecentsView.addView(emptyTaskView, 0);
                mEnterMultiTasks.add(0, emptyTaskView);

                // Page scrolls are refreshed after the insert so that setCurrentPage lands on the
                // base view's shifted index.
                mRecentsView.refreshPageScrolls(false,
                        HnRecentsView.SIMPLE_SCROLL_LOGIC);

                int pos = getBaseIndex(mBaseTaskView);
                mRecentsView.setCurrentPage(pos);
            }

            onEnterAnimateEnd();
            // The stagger gets a fresh set, which addMultiTaskEnter keeps in mAnimatorSetForDouble
            // and starts.
            addMultiTaskEnter(new AnimatorSet());
        }
    };

    public AnimatorListenerAdapter mExitAnimListenerDouble = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);

            onExitAnimateEnd();
            onExitAnimateStart();

            // At the start of the card animation every page is reset to full alpha, scale and
            // action-button alpha, undoing the pre-exit fade on the pages it touched.
            for (int index = 0; index < mRecentsView.getChildCount(); index++) {
                TaskView tmpTask = (TaskView) mRecentsView.getPageAt(index);
                if (tmpTask != null) {
                    tmpTask.setAlpha(1f);
                    tmpTask.setScaleX(1f);
                    tmpTask.setScaleY(1f);
                    setActionButtonAlpha(tmpTask, 1f);
                }
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);

            // Cleared only when the card animation ends, not when the pre-exit fade ends.
            mIsAnimating = false;
        }
    };

    public AnimatorListenerAdapter mExitPreAnimatorSetDoubleListener =
            new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            // The scroll position is saved because inserting views can move it; it is restored
            // after the loop.
            int scrollX =  mRecentsView.getScrollX();
            for (int i = 0; i < mAllViews.size(); i++) {
                TaskView view = mAllViews.get(i);
                if (view == null) {
                    continue;
                }

                // indexOf returns the first match, so this equals i unless the same view appears
                // twice in mAllViews.
                int indexInAllViews = mAllViews.indexOf(view);
                int indexInRecentsView = mRecentsView.indexOfChild(view);
                // Only a view that is no longer a child (index -1) is re-added; the middle test
                // then holds for any found view, and the last test bounds the recorded index by
                // the current child count.
                if (!(indexInRecentsView < 0
                    && indexInRecentsView < indexInAllViews
                    && indexInAllViews <= mRecentsView.getChildCount())) {

                    Logger.info(TAG, "animateExitAppView no need to add.");
                    continue;
                }

                // Re-added one slot after its recorded index and kept hidden, transparent and
                // without an action button during the fade; the card animation's start listener
                // makes it visible again.
                addViewToRecentsView(view, indexInAllViews + 1);
                view.setVisibility(View.GONE);
                view.setAlpha(0);
                view.onTaskListVisibilityChanged(true);
                setActionButtonAlpha(view, 0f);
            }

            // Action buttons stay suppressed for the whole pre-exit fade and are allowed again in
            // onAnimationEnd.
            RecentsAnimUtils.setIsShouldShowActionButton(false);
            mRecentsView.setScrollX(scrollX);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            RecentsAnimUtils.setIsShouldShowActionButton(true);
            mRecentsView.updateCurveProperties();
        }
    };

    /**
     * Creates the anim controller for the double recents layout.
     *
     * @param container container
     */
    public MultiRowAppMultiTaskAnimController(OverviewContainer container) {
        super(container);
    }

    @Override
    public void abortAnimation() {
        super.abortAnimation();

        // The field is null after an earlier abort, hence the check; cancelling also stops the
        // staggered fade-in mid-way.
        if (mAnimatorSetForDouble != null) {
            mAnimatorSetForDouble.cancel();
            mAnimatorSetForDouble = null;
        }
    }

    /**
     * Animate all tasks back to launch task orientation,
     * launch task will animate back to its origin location.
     */
    @Override
    public void animateModeExit() {
        // The single layout keeps the superclass behavior; the same check guards the other three
        // overrides.
        if (!RecentsLayoutManager.isDouble()) {
            super.animateModeExit();
            return;
        }

        animateModeExitDouble();
    }

    public final void animateModeExitDouble() {
        Logger.info(TAG, "animateModeExitDouble");
        // Cancels any running enter or exit animation before the exit stages are built.
        abortAnimation();
        animateExitAppIcon();

        AnimatorSet animatorSet = new AnimatorSet();
        // When the base view is not among the recorded views no fade-out is built, and the card
        // animation runs at once without it.
        if (getExitPreAnimatorSetDouble(animatorSet)) {
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The card animation starts only after the pre-exit fade ends, so the two
                    // stages never overlap.
                    animateModeExitCardDouble();
                }
            });
            animatorSet.start();
            mAnimatingSets = animatorSet;
        } else {
            animateModeExitCardDouble();
        }
    }

    /**
     * animate app view to recent view.
     *
     * @param task task
     */
    @Override
    public void animateModeEnter(Task task) {
        if (!RecentsLayoutManager.isDouble()) {
            super.animateModeEnter(task);
            return;
        }

        animateModeEnterDouble(task);
    }

    @Override
    public void handleRemoveViews(boolean animationDisabled) {
        if (!RecentsLayoutManager.isDouble()) {
            super.handleRemoveViews(animationDisabled);
            return;
        }

        handleRemoveDoubleViews();
    }

    public final void handleRemoveDoubleViews() {
        // The page shown before removal, compared with the base view's final index to decide
        // whether to snap.
        int origin = mRecentsView.getCurrentPage();
        int pos = origin;
        Iterator iterator = mToRemoveViews.iterator();
        while (iterator.hasNext()) {
            TaskView view = (TaskView) iterator.next();
            mRecentsView.removeView(view);
            if (view.getViewHeader() != null) {
                view.getViewHeader().setAlpha(1);
            } else {
                Logger.err(TAG, "handleRemoveViews:header is null");
            }

            // The base view's index is recomputed after each removal, since removing a view ahead
            // of it lowers its index.
            pos = getBaseIndex(mBaseTaskView);
            mRecentsView.setCurrentPage(pos);
        }
        Logger.info(TAG, "handle remove " + mToRemoveViews.size()
                + ", orign = " + origin
                + ", snap from " + mRecentsView.getCurrentPage()
                + " to " + pos);

        // With an empty removal list pos stays equal to origin, so no snap happens and only the
        // layout is updated.
        if (origin != pos) {
            mRecentsView.snapToPageImmediately(pos);
        }

        mRecentsView.updateRecentLayout();
        // Cleared so the next enter or exit starts with an empty removal list.
        mToRemoveViews.clear();
    }

    public final void animateModeEnterDouble(Task task) {
        abortAnimation();

        mCurTask = task;
        AnimatorSet animatorSet = new AnimatorSet();
        Logger.info(TAG, "animateModeEnter");
        animateShowAppIcon(task, animatorSet);
        animateEnterAppViewDouble(task, animatorSet);
        animatorSet.addListener(mEnterAnimListenerDouble);
        animatorSet.start();
        mAnimatingSets = animatorSet;
    }

    public final void animateEnterAppViewDouble(Task task, AnimatorSet animatorSet) {
        // All three lists are rebuilt from scratch on every enter.
        mAllViews.clear();
        mToRemoveViews.clear();
        mEnterMultiTasks.clear();

        int curPageIndex = mRecentsView.getCurrentPage();
        if (task != null) {
            mBaseTaskView = mRecentsView.getTaskView(task.key.id);
        } else {
            // Without a task the current page becomes the base view, except that an empty task
            // view above page 0 gives way to the page before it; at page 0 the empty view is kept.
            View pageView = mRecentsView.getChildAt(curPageIndex);
            if ((pageView instanceof TaskView) && ((TaskView) pageView).getTaskViewEx()
                    .isEmptyTaskView() && curPageIndex > 0) {
                pageView = mRecentsView.getChildAt(curPageIndex - 1);
            }
            mBaseTaskView = pageView;
        }

        String curPackageName = AppMultiTask.getTaskPackageName(task);
        int taskCount = mRecentsView.getChildCount();
        for (int i = 0; i < taskCount; i++) {
            View v = mRecentsView.getChildAt(i);
            if (v instanceof TaskView) {
                TaskView tmpTask = (TaskView) v;
                mAllViews.add(tmpTask);
                // Each task view goes into exactly one of mEnterMultiTasks or mToRemoveViews, and
                // every one goes into mAllViews.
                if (isTargetTaskView(curPackageName, tmpTask)) {
                    Logger.info(TAG, "animateEnterAppViewDouble, MultiTasks.add:" + tmpTask);
                    mEnterMultiTasks.add(tmpTask);
                } else {
                    mToRemoveViews.add(tmpTask);
                }
            }
        }

        // Only the recents view as a whole is animated here; individual pages are animated later
        // by addMultiTaskEnter.
        doAnimFortaskView(mRecentsView, animatorSet);
    }

    public final void doAnimFortaskView(View target, AnimatorSet animatorSet) {
        // Shrinks from scale 1.0 to 0.8 while alpha goes from 1 to 0 over 400 ms, played in the
        // caller's set alongside the icon animation.
        PropertyValuesHolder scale = PropertyValuesHolder.ofFloat(LauncherAnimUtils.SCALE_PROPERTY,
                1.0f, 0.8f);
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat(View.ALPHA, 1.0f, 0f);
        Animator taskViewAnim = LauncherAnimUtils.ofPropertyValuesHolder(target, scale, alpha);
        taskViewAnim.setDuration(400);
        animatorSet.play(taskViewAnim);
    }

    /**
     * Add enter anim for the tasks shown around the current page, from last to first.
     *
     * @param animatorSet animatorSet
     */
    public final void addMultiTaskEnter(AnimatorSet animatorSet) {
        int[] showPages = new int[2];
        getAnimTasksShowPages(showPages, mRecentsView.getCurrentPage());
        int delayOrder = 0;
        // Walks the window from its last page down, so the last page gets delay 0 and each earlier
        // page 100 ms more; for pages 2 to 7, page 7 starts at once and page 2 after 500 ms. Null
        // pages do not advance the delay.
        for (int i = showPages[1]; i >= showPages[0]; i--) {
            final TaskView taskView = (TaskView) mRecentsView.getPageAt(i);
            if (taskView == null) {
                continue;
            }

            // Alpha is zeroed before the start delay so waiting pages do not show at full opacity.
            taskView.setAlpha(0);
            ObjectAnimator iconAnim = LauncherAnimUtils.ofPropertyValuesHolder(taskView,
                    PropertyValuesHolder.ofFloat(LauncherAnimUtils.SCALE_PROPERTY, 0.8f, 1.0f),
                    PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1.0f));
            iconAnim.setDuration(400);
            iconAnim.setStartDelay(delayOrder * 100);
            iconAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Pins the final alpha at 1 once each page's animation ends.
                    taskView.setAlpha(1.0f);
                }
            });
            animatorSet.play(iconAnim);
            delayOrder++;
        }

        mAnimatorSetForDouble = animatorSet;
        mAnimatorSetForDouble.start();
    }

    public final boolean getExitPreAnimatorSetDouble(AnimatorSet animatorSet) {
        // The base view is refreshed before it is checked against mAllViews.
        refreshBaseView(null);

        if (mAllViews.indexOf(mBaseTaskView) < 0) {
            return false;
        }

        int[] showPages = new int[2];
        getAnimTasksShowPages(showPages, mRecentsView.getCurrentPage());

        int delayOrder = 0;
        // Walks first to last, the reverse of the enter stagger, so the first page of the window
        // fades out first.
        for (int i = showPages[0]; i <= showPages[1]; i++) {
            TaskView taskView = (TaskView) mRecentsView.getPageAt(i);
            if (taskView == null) {
                continue;
            }

            // Action buttons are hidden at once rather than faded with their page.
            setActionButtonAlpha(taskView, 0f);
            Animator iconAnim = LauncherAnimUtils.ofPropertyValuesHolder(taskView,
                    PropertyValuesHolder.ofFloat(LauncherAnimUtils.SCALE_PROPERTY, 1.0f, 0.8f),
                    PropertyValuesHolder.ofFloat(View.ALPHA, 1.0f, 0f));
            iconAnim.setDuration(400);
            iconAnim.setStartDelay(delayOrder * 100);
            delayOrder++;
            animatorSet.play(iconAnim);
        }

        animatorSet.addListener(mExitPreAnimatorSetDoubleListener);
        return true;
    }

    public final void animateModeExitCardDouble() {
        AnimatorSet animatorSet = new AnimatorSet();
        Logger.info(TAG, " return animateModeExitCardDouble");
        animateExitAppViewDouble(animatorSet);
        animatorSet.addListener(mExitAnimListenerDouble);
        animatorSet.start();
        mAnimatingSets = animatorSet;
    }

    public final void animateExitAppViewDouble(AnimatorSet animatorSet) {
        // Empty task views are only queued here; handleRemoveViews removes them later.
        for (int i = 0; i < mRecentsView.getChildCount(); i++) {
            View pageView = mRecentsView.getChildAt(i);
            if ((pageView instanceof TaskView) && ((TaskView) pageView)
                    .getTaskViewEx().isEmptyTaskView()) {
                mToRemoveViews.add((TaskView) pageView);
            }
        }

        PropertyValuesHolder scale = PropertyValuesHolder.ofFloat(LauncherAnimUtils.SCALE_PROPERTY,
                0.8f, 1.0f);
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1.0f);
        // Fades and grows the recents view back from alpha 0 and scale 0.8, the state the pre-exit
        // fade leaves the pages in.
        Animator taskViewAnim = LauncherAnimUtils.ofPropertyValuesHolder(mRecentsView,
                scale, alpha);

        taskViewAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Views hidden by the pre-exit listener are made visible again as the card
                // animation starts.
                for (int i = 0; i < mAllViews.size(); i++) {
                    View view = mAllViews.get(i);
                    if (view == null) {
                        continue;
                    }

                    view.setVisibility(View.VISIBLE);
                    view.setAlpha(1.0f);
                }

                // Scrolls are refreshed after the views become visible so that the current page is
                // set to the base view's index in the restored layout.
                int pos = getBaseIndex(mBaseTaskView);
                mRecentsView.refreshPageScrolls(false,
                        HnRecentsView.SIMPLE_SCROLL_LOGIC);
                mRecentsView.setCurrentPage(pos);
            }
        });
        taskViewAnim.setDuration(400);
        animatorSet.play(taskViewAnim);
    }

    @Override
    public void animateNewTask(TaskView taskView) {
        if (!RecentsLayoutManager.isDouble()) {
            super.animateNewTask(taskView);
            return;
        }

        animateNewTaskDouble(taskView);
    }

    /**
     * Animate to create a new instance of the currently focused app.
     *
     * @param taskView              taskView
     */
    public final void animateNewTaskDouble(TaskView taskView) {
        // A null view or a package AppMultiTask does not accept as a new target ends the call with
        // no animation.
        if (taskView == null) {
            return;
        }

        Task task = taskView.getTask();
        String packageName = AppMultiTask.getTaskPackageName(task);
        AppMultiTask appMultiTask = AppMultiTask.getInstance();
        if (!appMultiTask.isSupportNewTarget(packageName)) {
            return;
        }

        // The layout transition is backed up before the add below and restored only
        // when the scale animation ends.
        backUpLayoutTransition();

        AppMultiTask taskCfg = AppMultiTask.getInstance();
        Task emptyTask = taskCfg.newEmptyTask(packageName, -1);
        final TaskView view = createNewTaskView(emptyTask);

        // The new empty view grows from 0.8 to full scale and fades in over 250 ms after a 50 ms
        // delay.
        ObjectAnimator scale = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 0.8f, 1.0f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.8f, 1.0f),
                PropertyValuesHolder.ofFloat(View.ALPHA, 0.0f, 1.0f));
        TimeInterpolator accelerate = Curves.ACCELERATION;
        scale.setInterpolator(accelerate);
        scale.setDuration(250);
        scale.setStartDelay(50);
        scale.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Once the empty view is fully shown, the tapped view's click animations are
                // cancelled and the empty view launches the new task.
                taskView.getTaskViewEx().cancelClickDownAnim();
                taskView.getTaskViewEx().cancelClickUpAnim();
                view.getTaskViewEx().launchNewTask();
                // Removed so the launch runs only once for this animator, then the layout
                // transition saved earlier is restored.
                scale.removeListener(this);
                resetLayoutTransition();
            }
        });

        // Moves the tapped view right by one task width plus page spacing, with the same timing as
        // the scale, so the two move together.
        ObjectAnimator shiftRight = ObjectAnimator.ofPropertyValuesHolder(taskView,
                PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0,
                        LayoutUtils.getTaskWidth() + mRecentsView.getPageSpacing()));
        shiftRight.setInterpolator(accelerate);
        shiftRight.setDuration(250);
        shiftRight.setStartDelay(50);
        shiftRight.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The translation is cleared at the end because the insert below already moved the
                // tapped view one page to the right in the layout.
                taskView.setTranslationX(0);
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scale).with(shiftRight);

        // The empty view is inserted at the tapped view's index, ahead of the tapped view, which
        // shifts right to make room.
        addViewToRecentsView(view, mRecentsView.indexOfChild(taskView));
        // Alpha is set to 0 before the start delay so the new view does not flash at full opacity.
        view.setAlpha(0);
        animatorSet.start();
    }

    /**
     * Fills pagesArr with the first and last page of a window of up to six pages ending near
     * currentPage. When the child count and currentPage have the same parity the window starts up
     * to 4 pages back, otherwise up to 5. For 10 pages and page 7 the parities differ, so start is
     * computed from 7 - 5 = 2 and 0, and end from 2 + 5 = 7 and 9.
     */
    public final void getAnimTasksShowPages(int[] pagesArr, int currentPage) {
        int pageCnt = mRecentsView.getChildCount();
        if (pageCnt % 2 == currentPage % 2) {
            pagesArr[0] = DataProcessUtil.getMaxValue(currentPage - 4, 0);
            pagesArr[1] = DataProcessUtil.getMinValue(pagesArr[0] + 5, pageCnt - 1);
        } else {
            pagesArr[0] = DataProcessUtil.getMaxValue(currentPage - 5, 0);
            pagesArr[1] = DataProcessUtil.getMinValue(pagesArr[0] + 5,
                    pageCnt - 1);
        }
    }

    /**
     * A task view without an action button is left unchanged.
     */
    public final void setActionButtonAlpha(TaskView tmpTask, float alpha) {
        View actionButtonEx = tmpTask.getActionButton();
        if (actionButtonEx != null) {
            actionButtonEx.setAlpha(alpha);
        }
    }
}
