/*
 * Animates the recents view into and out of a mode where only the cards of one app's package stay,
 * and separately animates adding an empty card after a tapped card. On enter, every TaskView child
 * is recorded in mAllViews and cards of other packages are queued in mToRemoveViews. Scale, label,
 * translation and floating app icon animators are built into one AnimatorSet, and the queued views
 * leave the recents view only when that set ends. On exit, the icon set and the card set run
 * separately: cards missing from the snapshot are re-added at their recorded slots and any empty
 * card is queued for removal. mBaseTaskView is the card kept in place, and every translation is
 * measured relative to it.
 */
package com.hihonor.android.launcher;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import com.android.quickstep.views.LauncherRecentsView;
import com.android.quickstep.views.TaskView;
import com.android.systemui.shared.recents.model.Task;
import com.hihonor.android.launcher.animutils.Curves;
import com.hihonor.android.launcher.extension.quickstep.views.HnRecentsView;
import com.hihonor.android.launcher.quickstep.util.AppMultiTask;
import com.hihonor.android.launcher.quickstep.views.HnAppTaskIcon;
import com.hihonor.hianalytics.R;

import java.util.ArrayList;
import java.util.List;

public class AppMultiTaskAnimController {

    private static final String TAG = "AppMultiTaskAnimController ";

    /**
     * Duration in milliseconds shared by the card translations and the app icon translate and
     * scale animators, not only by fades.
     */
    private static final int FADE_OUT_ANIM_DURATION = 400;
    /**
     * Fallback page when the base card is not a child, and the front slot where exit places empty
     * cards in the final layout list.
     */
    private static final int FIRST_TASK_INDEX = 0;

    public OverviewContainer mContainer;
    public HnRecentsView mRecentsView;
    public HnAppTaskIcon mAppTaskIcon;
    /**
     * Snapshot, in child order, of every TaskView child taken on enter; exit re-adds from it, and
     * it is cleared when the exit set ends.
     */
    public List<TaskView> mAllViews = new ArrayList<>(8);
    /**
     * Views queued for removal when the current set ends: cards of other packages on enter, empty
     * cards on exit.
     */
    public List<TaskView> mToRemoveViews = new ArrayList<>(8);
    /**
     * Card kept visually in place during both transitions; refreshBaseView may store any child
     * View here, not only a TaskView.
     */
    public View mBaseTaskView;
    public Interpolator mFrictionCurve;
    public Interpolator mSharpCurve;
    public Interpolator mIosCurve;
    /**
     * The seven Animator fields below are templates loaded once; the add methods clone them per
     * target, so they are never started directly.
     */
    public Animator mAppIconHideAnimator;
    public Animator mAppLableShowAnimator;
    public Animator mTaskHeaderHideAnimator;
    public Animator mTaskHeaderShowAnimator;
    public Animator mOtherTaskHideAnimator;
    public Animator mOtherTaskShowAnimator;
    public Animator mOtherTaskExitShowAnimator;
    /**
     * Card set currently running, kept so abortAnimation can cancel it.
     */
    public AnimatorSet mAnimatingSets;
    private AnimatorSet mExitIconSet;
    public boolean mIsAnimating;
    /**
     * Created without a Looper argument, so it posts to the thread that built this controller.
     */
    public Handler mHandler;
    public Launcher mContext;
    public LayoutTransition mDefaultLayoutTransition;
    /**
     * AnimatorSet.cancel also reports onAnimationEnd, so an aborted enter still runs
     * onEnterAnimateEnd and its view removal.
     */
    public AnimatorListenerAdapter mEnterAnimListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            onEnterAnimateStart();
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            onEnterAnimateEnd();
        }
    };
    public AnimatorListenerAdapter mExitAnimListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            onExitAnimateStart();
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            onExitAnimateEnd();
        }
    };
    /**
     * Keeps the icon shown while it animates out, then hides it and resets its scale so the next
     * enter starts from scale 1.
     */
    public AnimatorListenerAdapter mAppIconExitAnimListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            mAppTaskIcon.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            mAppTaskIcon.setVisibility(View.INVISIBLE);
            resetViewScale(mAppTaskIcon);
        }
    };
    /**
     * Resets only the icon scale and leaves its visibility unchanged.
     */
    public AnimatorListenerAdapter mFadeOutAnimListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            resetViewScale(mAppTaskIcon);
        }
    };

    /**
     * AppMultiTaskAnimController
     *
     * @param container parameter
     */
    public AppMultiTaskAnimController(OverviewContainer container) {
        // The container must hold an app_icon_header view of type HnAppTaskIcon, or the cast
        // fails.
        mContainer = container;
        mRecentsView = mContainer.getContentArea();
        mAppTaskIcon = (HnAppTaskIcon) mContainer.findViewById(R.id.app_icon_header);
        mContext = Launcher.getLauncher();
        mHandler = new Handler();
        // Must run after mContext is set, because every interpolator and animator is loaded
        // through it.
        initAnimInterpolator();
    }

    /**
     * Loads three interpolators and seven animator templates by raw resource id; the add methods
     * clone these templates later.
     */
    public final void initAnimInterpolator() {
        mFrictionCurve = AnimationUtils.loadInterpolator(mContext,
                34078893);
        mIosCurve = AnimationUtils.loadInterpolator(mContext,
                34078892);

        mSharpCurve = AnimationUtils.loadInterpolator(mContext,
                34078724);

        mOtherTaskHideAnimator = AnimatorInflater.loadAnimator(mContext,
                2130837506);
        mOtherTaskShowAnimator = AnimatorInflater.loadAnimator(mContext,
                2130837507);
        mOtherTaskExitShowAnimator = AnimatorInflater.loadAnimator(mContext,
                2130837508);
        mTaskHeaderHideAnimator = AnimatorInflater.loadAnimator(mContext,
                2130837509);
        mTaskHeaderShowAnimator = AnimatorInflater.loadAnimator(mContext,
                2130837510);
        mAppIconHideAnimator = AnimatorInflater.loadAnimator(mContext,
                2130837504);
        mAppLableShowAnimator = AnimatorInflater.loadAnimator(mContext,
                2130837505);
    }

    /**
     * animateModeEnter
     *
     * @param task the task whose app is filtered
     */
    public void animateModeEnter(Task task) {
        // Aborting first matters because cancel runs a pending exit's end callback synchronously;
        // that callback clears mAllViews, which would otherwise wipe the snapshot taken below.
        abortAnimation();

        AnimatorSet set = new AnimatorSet();
        Logger.info(TAG, "animateModeEnter");
        // Both helpers add into the same set, so the icon flight and the card changes start
        // together.
        animateShowAppIcon(task, set);
        animateEnterAppView(task, set);
        // The listener is attached before start so onEnterAnimateStart fires for this run.
        set.addListener(mEnterAnimListener);
        set.start();
        // This set is kept for abortAnimation. The icon set from animateExitAppIcon is kept
        // separately, and abortAnimation cancels it too.
        mAnimatingSets = set;
    }

    /**
     * animateModeExit
     *
     */
    public void animateModeExit() {
        Logger.info(TAG, "animateModeExit");
        // Cancelling a running enter set runs onEnterAnimateEnd first, so other-package cards are
        // already removed when animateExitAppView re-adds them.
        abortAnimation();
        // The icon set runs on its own with its own listener, parallel to the card set built next.
        animateExitAppIcon();
        animateModeExitCard();
    }

    /**
     * abortAnimation
     */
    public void abortAnimation() {
        if (mAnimatingSets != null) {
            // Because cancel runs the end listeners, the view cleanup of the aborted run finishes
            // before this returns; nulling the field prevents a second cancel.
            mAnimatingSets.cancel();
            mAnimatingSets = null;
        }
        if (mExitIconSet != null) {
            mExitIconSet.cancel();
            mExitIconSet = null;
        }
    }

    /**
     * animateExitAppIcon
     */
    public void animateExitAppIcon() {
        // Kept in mExitIconSet so a later enter or exit can cancel it through abortAnimation.
        AnimatorSet set = new AnimatorSet();
        animateHideAppIcon(set);
        set.addListener(mAppIconExitAnimListener);
        set.start();
        mExitIconSet = set;
    }

    /**
     * animateExitAppView
     *
     * @param set set
     */
    public final void animateExitAppView(AnimatorSet set) {
        // Builds the pre-exit layout from the current children. Empty cards shrink out, are queued
        // for removal, and go to the front of the final list; the snapshot is then appended to
        // form the post-exit layout.
        List<TaskView> animateViewList = new ArrayList<>(40);
        List<TaskView> finalViewList = new ArrayList<>(40);
        int childCount = mRecentsView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View temp = mRecentsView.getChildAt(i);
            if (temp instanceof TaskView) {
                TaskView taskView = (TaskView) temp;
                if (taskView.getTaskViewEx().isEmptyTaskView()) {
                    // On exit an empty card scales as a whole card, not just its thumbnail (see
                    // addTaskScaleAnimation).
                    addCardScaleExitAnimation(taskView, set, false);
                    mToRemoveViews.add(taskView);
                    finalViewList.add(FIRST_TASK_INDEX, taskView);
                }
                animateViewList.add(taskView);
            }
        }

        finalViewList.addAll(mAllViews);
        int size = mAllViews.size();
        for (int i = 0; i < size; i++) {
            TaskView view = mAllViews.get(i);
            // The card's slot in the enter snapshot; it is used as the insertion index because
            // removed cards were taken out of those slots.
            int indexInList = mAllViews.indexOf(view);
            int index = mRecentsView.indexOfChild(view);
            // re-add views that were removed when entering the app mode
            if (index < 0 && index < indexInList && indexInList <= mRecentsView.getChildCount()) {
                addCardScaleExitAnimation(view, set, true);

                // Insert one slot later than the view's place in the snapshot when the empty card
                // added at index 0 on enter is still a child until handleRemoveViews runs.
                if (!mToRemoveViews.isEmpty()) {
                    indexInList++;
                }
                // Example: snapshot [A,B,C], B kept, empty card E at 0, so children are [E,B]. A
                // goes to slot 0+1, giving [E,A,B]. B is still a child and is skipped. C goes to
                // slot 2+1, giving [E,A,B,C]. Removing E at the end then leaves [A,B,C].
                addViewToRecentsView(view, indexInList);
                // Each insertion before the base card shifts its index, so the current page is
                // re-pinned to the base card after every add.
                int basePage = getBaseIndex(mBaseTaskView);
                mRecentsView.setCurrentPage(basePage);
                // Marks the re-added card visible, as addCardTransAnimation also does for animated
                // cards.
                view.onTaskListVisibilityChanged(true);
            } else {
                Logger.dbg(TAG, "animateExitAppView no need to add." + " index = "
                        + index + ",indexInList=" + indexInList + ",childcount=" + mRecentsView.getChildCount());
            }
            // Every snapshot card gets a label fade-in, including cards that were never removed,
            // because enter hid all labels.
            addHeaderAnimation(view, set, true);
        }

        // Translation targets are the pre-exit children; re-added cards only scale in.
        addTaskTransAnimation(animateViewList, finalViewList, set, false);
    }

    /**
     * Restores scale 1 after the icon animators changed it; a null view is ignored.
     */
    public final void resetViewScale(View view) {
        if (view == null) {
            return;
        }
        view.setScaleX(1);
        view.setScaleY(1);
    }

    /**
     * animateModeExitCard
     */
    public final void animateModeExitCard() {
        AnimatorSet set = new AnimatorSet();
        Logger.info(TAG, "animateModeExitCard");

        // Picks the base card from the current page before any view is re-added, so its index
        // reflects the filtered layout.
        refreshBaseView(null);
        animateExitAppView(set);
        set.addListener(mExitAnimListener);
        set.start();
        // Replaces the reference cleared by abortAnimation, so a later abort cancels this card
        // set.
        mAnimatingSets = set;
    }

    /**
     * animateNewTask
     *
     * @param taskView parameter
     */
    public void animateNewTask(TaskView taskView) {
        // A null card, or a package that does not support a new target, adds nothing and leaves
        // the layout transition untouched.
        if (taskView == null) {
            return;
        }
        String packageName = AppMultiTask.getTaskPackageName(taskView.getTask());
        if (!AppMultiTask.getInstance().isSupportNewTarget(packageName)) {
            return;
        }
        // backup layout transition for common layout animate
        backUpLayoutTransition();

        // new task
        TaskView newTaskView = createNewTaskView(
                AppMultiTask.getInstance().newEmptyTask(packageName, -1));
        // The transition has to be installed before addView so its APPEARING animator runs for
        // this insertion.
        mRecentsView.setLayoutTransition(getNewTaskLayoutTransition(newTaskView, taskView));
        // Inserted directly after the tapped card; if that card is not a child, indexOfChild gives
        // -1 and the new card goes to index 0.
        addViewToRecentsView(newTaskView, mRecentsView.indexOfChild(taskView) + 1);
    }

    /**
     * Dropping a card from the snapshot keeps exit from re-adding it; a card not in the list is a
     * no-op.
     */
    public void removeCurrentView(TaskView taskView) {
        mAllViews.remove(taskView);
    }

    public void onEnterAnimateStart() {
        mIsAnimating = true;
        // Hides the base card's header icon at once while the floating app icon flies out of its
        // position.
        animateTaskHeaderIcon(false);
        mAppTaskIcon.setVisibility(View.VISIBLE);

    }

    /**
     * Order matters: restore the header icon, refresh header mode, then remove queued views and
     * snap, then clear the flag.
     */
    public void onEnterAnimateEnd() {
        animateTaskHeaderIcon(true);
        mRecentsView.refreshHeaderAppMode(true);
        handleRemoveViews(true);
        mIsAnimating = false;
        Logger.info(TAG, "animateModeChange animateEnterAppView end");
    }

    /**
     * Uses the base card's header icon, falls back to the filtered task's card, and does nothing
     * if neither exists; alpha is set at once, not animated.
     */
    public final void animateTaskHeaderIcon(boolean isShow) {
        View header = null;
        if (mBaseTaskView instanceof TaskView) {
            header = getTaskHeaderIcon(((TaskView) mBaseTaskView).getViewHeader());
        }
        if (header == null) {
            header = getTaskHeaderIcon(AppMultiTask.getInstance().getFilterTask());
        }
        if (header != null) {
            header.setAlpha(isShow ? 1.0F : 0.0F);
        }
    }

    public void onExitAnimateStart() {
        mIsAnimating = true;

    }

    /**
     * Runs on normal end and on cancel, so empty cards are removed and the snapshot is dropped
     * either way.
     */
    public void onExitAnimateEnd() {
        if (mRecentsView instanceof LauncherRecentsView) {
            ((LauncherRecentsView) mRecentsView).notifyCountChange();
        }
        mRecentsView.refreshHeaderAppMode(true);
        handleRemoveViews(false);
        mAllViews.clear();
        mIsAnimating = false;
        Logger.info(TAG, "animateModeChange animateExitAppView end");
    }

    /**
     * Removes each queued view and restores its label alpha. The base index is re-read after every
     * removal because earlier removals shift it. Example: children [A,B,C], base C on page 2,
     * remove A and B, C drops to index 0, and the view snaps 2 to 0. An empty queue keeps the
     * original page and skips the snap.
     */
    public void handleRemoveViews(boolean isEnter) {
        int originPage = mRecentsView.getCurrentPage();
        int toPage = originPage;
        for (TaskView taskView : mToRemoveViews) {
            mRecentsView.removeView(taskView);
            // restore the header that was hidden during the animation
            View header = taskView.getViewHeader();
            if (header != null) {
                header.setAlpha(1.0F);
            } else {
                Logger.err(TAG, "handleRemoveViews:header is null");
            }
            // getBaseIndex falls back to 0 when the base card was itself removed.
            toPage = getBaseIndex(mBaseTaskView);
            mRecentsView.setCurrentPage(toPage);

        }
        Logger.info(TAG, "handle remove " + mToRemoveViews.size() + ", orign = "
                + originPage + ", snap from " + mRecentsView.getCurrentPage()
                + " to " + toPage);

        if (originPage != toPage) {
            mRecentsView.snapToPageImmediately(toPage);
        }
        // Relayout happens once after all removals, and the queue is cleared afterwards so the
        // next run starts empty.
        mRecentsView.updateRecentLayout();
        mToRemoveViews.clear();
    }

    /**
     * All insertions in this class go through here.
     */
    public void addViewToRecentsView(TaskView view, int index) {
        mRecentsView.addView(view, index);
    }

    public final void animateEnterAppView(Task filterTask, AnimatorSet set) {
        // Stale entries from an earlier run must not leak into this snapshot or removal queue.
        mAllViews.clear();
        mToRemoveViews.clear();

        List<TaskView> animateViewList = new ArrayList<>(40);
        List<TaskView> finalViewList = new ArrayList<>(40);
        String targetPackageName = AppMultiTask.getTaskPackageName(filterTask);
        int childCount = mRecentsView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View temp = mRecentsView.getChildAt(i);
            if (temp instanceof TaskView) {
                TaskView taskView = (TaskView) temp;
                mAllViews.add(taskView);
                // A card with several tasks is kept when any one of its tasks belongs to the
                // target package.
                if (isTargetTaskView(targetPackageName, taskView)) {
                    finalViewList.add(taskView);
                } else {
                    mToRemoveViews.add(taskView);

                    // hide the header of views that will be removed
                    View header = taskView.getViewHeader();
                    if (header != null) {
                        // Label is hidden at once, since these cards are removed when the set
                        // ends.
                        header.setAlpha(0.0F);
                    } else {
                        Logger.err(TAG, "animateEnterAppView:header is null");
                    }
                    // Thumbnail shrinks out; the card itself stays until handleRemoveViews.
                    addCardScaleEnterAnimation(taskView, set, false);
                }
                // Every card's label fades out, kept cards included; exit fades them back in.
                addHeaderAnimation(taskView, set, false);
            }
        }

        // Pre-change layout is the whole snapshot; addEmptyTask may then prepend the empty card to
        // both lists.
        animateViewList.addAll(mAllViews);
        addEmptyTask(set, animateViewList, finalViewList, targetPackageName);
        // Runs after the empty card is inserted at 0, so the base index and the immediate snap
        // account for the shift.
        refreshBaseView(filterTask);
        addTaskTransAnimation(animateViewList, finalViewList, set, true);
    }

    /**
     * Adds nothing when the package name is empty or the package does not support a new target.
     */
    public final void addEmptyTask(AnimatorSet set,
                              List<TaskView> lastAllViews, List<TaskView> finalViewList,
                              String packageName) {
        if (TextUtils.isEmpty(packageName) || !AppMultiTask.getInstance()
                .isSupportNewTarget(packageName)) {
            return;
        }

        // The empty card is not added to mAllViews, so on exit it is treated as an empty card and
        // queued for removal.
        TaskView emptyView = createNewTaskView(
                AppMultiTask.getInstance().newEmptyTask(packageName, 0));
        addCardScaleEnterAnimation(emptyView, set, true);
        addViewToRecentsView(emptyView, 0);
        addHeaderAnimation(emptyView, set, false);
        // Putting the card at the front of both lists keeps the before and after scroll arrays
        // aligned with child index 0.
        finalViewList.add(0, emptyView);
        lastAllViews.add(0, emptyView);
    }

    /**
     * isTargetTaskView
     *
     * @param packageName pn
     * @param view        view
     * @return boolean
     */
    public boolean isTargetTaskView(String packageName, TaskView view) {
        // Null view or empty package never matches.
        if (TextUtils.isEmpty(packageName) || view == null) {
            return false;
        }

        for (Task task : view.getTaskViewEx().getAllTask()) {
            if (packageName.equals(AppMultiTask.getTaskPackageName(task))) {
                return true;
            }
        }

        return false;
    }

    public final void addCardScaleExitAnimation(TaskView taskView, AnimatorSet set, boolean isFadeIn) {
        addTaskScaleAnimation(taskView, set, isFadeIn, false);
    }

    public final void addCardScaleEnterAnimation(TaskView taskView, AnimatorSet set, boolean isFadeIn) {
        addTaskScaleAnimation(taskView, set, isFadeIn, true);
    }

    /**
     * isFadeIn with isEnter picks the show template; isFadeIn without isEnter picks the exit-show
     * template; otherwise the hide template. Clones are required because one Animator holds one
     * target and the templates are reused.
     */
    public final void addTaskScaleAnimation(TaskView taskView, AnimatorSet set, boolean isFadeIn,
                                       boolean isEnter) {
        if (taskView == null) {
            return;
        }

        View target = taskView.getThumbnail();
        // Only on exit does an empty card animate as a whole; on enter the thumbnail is used like
        // any other card.
        if (!isEnter && taskView.getTaskViewEx().isEmptyTaskView()) {
            target = taskView;
        }
        if (isFadeIn) {
            // Alpha is preset to 0 so the view does not flash at full opacity before the animator
            // starts.
            target.setAlpha(0.0F);
        }

        Animator anim = null;
        if (isFadeIn) {
            anim = isEnter ? mOtherTaskShowAnimator : mOtherTaskExitShowAnimator;
        } else {
            anim = mOtherTaskHideAnimator;
        }
        anim = anim.clone();
        anim.setTarget(target);
        set.play(anim);
    }

    /**
     * The label is found by id inside the card; for show, it is made visible at alpha 0 so the
     * fade starts from invisible.
     */
    public final void addHeaderAnimation(TaskView taskView, AnimatorSet set, boolean isShow) {
        if (taskView == null) {
            return;
        }

        Animator anim = isShow ? mTaskHeaderShowAnimator : mTaskHeaderHideAnimator;
        anim = anim.clone();
        View target = taskView.findViewById(R.id.label);

        if (isShow) {
            target.setAlpha(0.0F);
            target.setVisibility(View.VISIBLE);
        }
        anim.setTarget(target);
        set.play(anim);
    }

    public final void addCardTransAnimation(TaskView taskView, int translationX, AnimatorSet set,
                                       boolean isEnter) {
        if (taskView == null) {
            return;
        }

        // Marked visible before moving, since it may be scrolled into view by the translation.
        taskView.onTaskListVisibilityChanged(true);

        ObjectAnimator animator = ObjectAnimator.ofFloat(taskView, View.TRANSLATION_X,
                new float[]{0.0F, translationX});
        animator.setInterpolator(mIosCurve);
        animator.setDuration(FADE_OUT_ANIM_DURATION);
        if (isEnter) {
            // Enter translations start 100 ms late so cards move after the scale changes have
            // begun.
            animator.setStartDelay(100);
        }
        animator.setTarget(taskView);
        set.play(animator);
    }

    /**
     * animateShowAppIcon
     *
     * @param filterTask the task whose header icon the app icon starts from
     * @param set par
     */
    public void animateShowAppIcon(Task filterTask, AnimatorSet set) {
        // A missing task, set or icon container adds nothing to the set.
        if (filterTask != null && set != null && mAppTaskIcon != null) {
            View appIcon = mAppTaskIcon.findViewById(R.id.app_icon);
            Rect headerIconRect = getHeaderIconRect(filterTask);
            Rect appIconRect = getAppIconRect(mAppTaskIcon);

            // Any missing view or rect also leaves the set untouched, including the label fade
            // below.
            if (appIcon == null || headerIconRect == null || appIconRect == null) {
                return;
            }

            // offset from the header icon to the app icon
            int dx = appIconRect.centerX() - headerIconRect.centerX();
            int dy = appIconRect.centerY() - headerIconRect.centerY();

            // transx
            ValueAnimator transAnimationX = ObjectAnimator
                    .ofFloat(appIcon, View.TRANSLATION_X, new float[]{-dx, 0.0F});
            transAnimationX.setInterpolator(mFrictionCurve);
            transAnimationX.setDuration(FADE_OUT_ANIM_DURATION);
            // transy
            ValueAnimator transAnimationY = ObjectAnimator
                    .ofFloat(appIcon, View.TRANSLATION_Y, new float[]{-dy, 0.0F});
            transAnimationY.setInterpolator(mIosCurve);
            transAnimationY.setDuration(FADE_OUT_ANIM_DURATION);
            // start scale of the app icon relative to the header icon
            float scale = 1 * headerIconRect.width() / (appIconRect.width() * 1f);
            // scalex
            ValueAnimator scaleAnimationX = ObjectAnimator
                    .ofFloat(appIcon, View.SCALE_X, new float[]{scale, 1.0F});
            scaleAnimationX.setInterpolator(mSharpCurve);
            scaleAnimationX.setDuration(FADE_OUT_ANIM_DURATION);
            // scaley
            ValueAnimator scaleAnimationY = ObjectAnimator
                    .ofFloat(appIcon, View.SCALE_Y, new float[]{scale, 1.0F});
            scaleAnimationY.setInterpolator(mSharpCurve);
            scaleAnimationY.setDuration(FADE_OUT_ANIM_DURATION);
            // Translations and scales run together; x and y use different curves, so the path is
            // not straight.
            set.playTogether(transAnimationX, transAnimationY, scaleAnimationX, scaleAnimationY);

            // fade in the app label
            View appLable = mAppTaskIcon.findViewById(R.id.icon_lable);
            // Preset to alpha 0 so the label is hidden until its cloned show animator runs.
            appLable.setAlpha(0.0F);
            Animator anim = mAppLableShowAnimator.clone();
            anim.setTarget(appLable);
            set.play(anim);
        }
    }

    public final void animateHideAppIcon(AnimatorSet set) {
        if (mAppTaskIcon != null && set != null) {
            // The clone targets the whole icon container, not only the inner app_icon view.
            Animator anim = mAppIconHideAnimator.clone();
            anim.setTarget(mAppTaskIcon);
            set.play(anim);
        }
    }

    /**
     * Returns null when the task has no key or no card with that task id is a child of the recents
     * view.
     */
    public final View getTaskViewHeader(Task filterTask) {
        if (filterTask == null || filterTask.key == null) {
            return null;
        }

        int taskId = filterTask.key.id;
        TaskView filterTaskView = mRecentsView.getTaskView(taskId);
        if (filterTaskView == null) {
            return null;
        }

        return filterTaskView.getTaskViewHeader();
    }

    /**
     * Window coordinates, made square from the width; an unmeasured view falls back to a dimension
     * resource so the rect is never zero width.
     */
    public final Rect getHeaderIconRect(Task task) {
        View view = getTaskHeaderIcon(task);
        if (view == null) {
            return null;
        }
        int[] position = new int[2];
        view.getLocationInWindow(position);
        int width = view.getMeasuredWidth();
        if (width <= 0) {
            width = mContext.getResources()
                    .getDimensionPixelSize(2131167248);
        }
        return new Rect(position[0], position[1], position[0] + width, position[1] + width);
    }

    public final View getTaskHeaderIcon(Task task) {
        View viewHeader = getTaskViewHeader(task);
        return getTaskHeaderIcon(viewHeader);
    }

    /**
     * Header icon is the child with id icon; null when the header is null or has no such child.
     */
    public final View getTaskHeaderIcon(View viewHeader) {
        if (viewHeader == null) {
            return null;
        }
        return viewHeader.findViewById(R.id.icon);
    }

    /**
     * Same square window rect as getHeaderIconRect, for the app_icon child of the given view, with
     * its own fallback dimension.
     */
    public final Rect getAppIconRect(View view) {
        View iconView = view.findViewById(R.id.app_icon);
        if (iconView == null) {
            return null;
        }
        int[] position = new int[2];
        iconView.getLocationInWindow(position);
        int width = iconView.getMeasuredWidth();
        if (width <= 0) {
            width = mContext.getResources()
                    .getDimensionPixelSize(2131165426);
        }
        return new Rect(position[0], position[1], position[0] + width, position[1] + width);
    }

    /**
     * With a task, the base is that task's card. Without one, the base is the child on the current
     * page, except that an empty card on page 0 passes the base to the next child. Either way the
     * view then snaps to the base index.
     */
    public void refreshBaseView(Task task) {
        int currentPage = mRecentsView.getCurrentPage();
        if (task != null) {
            mBaseTaskView = mRecentsView.getTaskView(task.key.id);
        } else {
            View temp = mRecentsView.getChildAt(currentPage);
            if (temp instanceof TaskView
                    && ((TaskView) temp).getTaskViewEx().isEmptyTaskView()
                    && currentPage == 0) {
                temp = mRecentsView.getChildAt(currentPage + 1);
            }
            mBaseTaskView = temp;
        }
        int baseIndex = mRecentsView.indexOfChild(mBaseTaskView);
        checkIfSnapPage(baseIndex);
    }

    /**
     * Snaps immediately only when the target differs from the current page.
     */
    public final void checkIfSnapPage(int toIndex) {
        int currentPage = mRecentsView.getCurrentPage();
        if (toIndex != currentPage) {
            Logger.info(TAG,
                    "checkIfSnapPage snap from " + currentPage + " to " + toIndex);
            mRecentsView.snapToPageImmediately(toIndex);
        }
    }

    /**
     * getBaseIndex
     *
     * @param view view
     * @return int
     */
    public int getBaseIndex(View view) {
        // Example: a null view or one no longer a child gives 0, never -1.
        int basePage = -1;
        if (view != null) {
            basePage = mRecentsView.indexOfChild(view);
        }

        if (basePage < 0) {
            basePage = FIRST_TASK_INDEX;
        }
        return basePage;
    }

    public final void addTaskTransAnimation(List<TaskView> lastAllViews,
                                       List<TaskView> finalViewList, AnimatorSet set, boolean isEnter) {
        // For each target card the offset is (final scroll minus final base scroll) minus (old
        // scroll minus old base scroll). Example: 800 px from the base before and 400 px after
        // gives -400.
        int currentPage = getBaseIndex(mBaseTaskView);
        int childCount = mRecentsView.getChildCount();
        // page scrolls before the change
        int[] virOffsets = new int[childCount];
        // Only views in each list count toward the page scrolls, which gives the layouts before
        // and after the change.
        mRecentsView.getPageScrolls(virOffsets, false, view -> lastAllViews.contains(view));
        // page scrolls after the change
        int[] finalOffsets = new int[childCount];
        mRecentsView.getPageScrolls(finalOffsets, false, view -> finalViewList.contains(view));

        // Both arrays are reversed and every index is mirrored as childCount - 1 - i, so positions
        // and offsets stay matched.
        reverseArray(virOffsets);
        reverseArray(finalOffsets);
        currentPage = childCount - 1 - currentPage;

        List target = isEnter ? finalViewList : lastAllViews;
        for (Object obj : target) {
            TaskView taskView = (TaskView) obj;
            int index = childCount - 1 - mRecentsView.indexOfChild(taskView);
            addCardTransAnimation(taskView,
                    finalOffsets[index] - finalOffsets[currentPage] - (virOffsets[index]
                            - virOffsets[currentPage]), set, isEnter);
        }
    }

    /**
     * Reverses in place and returns the same array; for odd lengths the middle element stays.
     */
    public final int[] reverseArray(int[] offset) {
        for (int i = 0; i < offset.length / 2; i++) {
            int temp;
            temp = offset[i];
            offset[i] = offset[offset.length - 1 - i];
            offset[offset.length - 1 - i] = temp;
        }
        return offset;
    }

    /**
     * A null card yields a null transition. Other views animate their position change with the
     * friction curve, and the new card scales from 0.8 and fades in for 250 ms after a 50 ms
     * delay.
     */
    public final LayoutTransition getNewTaskLayoutTransition(final TaskView taskView,
                                                        final TaskView srcTaskView) {
        if (taskView == null) {
            return null;
        }
        LayoutTransition lt = new LayoutTransition();
        // change w/h/x/y of the other views
        lt.enableTransitionType(LayoutTransition.CHANGE_APPEARING);
        lt.setInterpolator(LayoutTransition.CHANGE_APPEARING, mFrictionCurve);

        // add
        lt.enableTransitionType(LayoutTransition.APPEARING);

        final ObjectAnimator appearingAnim = ObjectAnimator.ofPropertyValuesHolder(taskView,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 0.8f, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.8f, 1f),
                PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f));
        appearingAnim.setInterpolator(Curves.ACCELERATION);
        appearingAnim.setDuration(250);
        appearingAnim.setStartDelay(50);
        appearingAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Cancels the tapped card's press animations before the new task launches.
                if (srcTaskView != null) {
                    srcTaskView.getTaskViewEx().cancelClickDownAnim();
                    srcTaskView.getTaskViewEx().cancelClickUpAnim();
                }
                taskView.getTaskViewEx().launchNewTask();
                // Removing itself ensures launchNewTask runs once for this transition.
                appearingAnim.removeListener(this);
                resetLayoutTransition();
            }
        });
        lt.setAnimator(LayoutTransition.APPEARING, appearingAnim);

        // 300 ms is set on the transition as a whole, after the appearing animator was assigned.
        lt.setDuration(300);
        return lt;
    }

    /**
     * createNewTaskView
     *
     * @param newTask new
     * @return TaskView
     */
    public TaskView createNewTaskView(Task newTask) {
        // Inflated and bound but not attached; callers add it with addViewToRecentsView.
        TaskView newTaskView = mRecentsView.inflateTaskView();
        newTaskView.bind(newTask, mRecentsView.getPagedViewOrientedState());
        return newTaskView;
    }

    public void backUpLayoutTransition() {
        // Saved so resetLayoutTransition can restore it; this may be null if no transition was
        // set.
        mDefaultLayoutTransition = mRecentsView.getLayoutTransition();
    }

    // reset common layout transition after transition set
    public void resetLayoutTransition() {
        // Posted rather than applied directly, so the transition is not replaced while its own end
        // callback is still running.
        mHandler.post(() -> mRecentsView.setLayoutTransition(mDefaultLayoutTransition));
    }
}
