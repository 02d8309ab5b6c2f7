/*
 * Animates the workspace pages during a layout switch: the current pages shrink and fade out,
 * SwitchLayoutManager rebuilds the screens, and the new pages grow and fade in.
 * showWisdomLayoutWithAnimation drives the exit phase and calls the manager's changeScreens once
 * that set ends or is cancelled. addViews2WorkspaceWithAnimation drives the entry phase, or skips
 * it, and finishes in handleAnimEnd. Each phase builds one 300 ms value animator per page through
 * getScaleAndAlphaAnimation and plays them together. A static listener, shared by all callers, is
 * notified when the entry phase finishes, just before the manager's switching flags are cleared.
 */
package com.hihonor.android.launcher.layoutswitchpreview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.util.Pair;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.WorkspaceCellLayout;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.utils.system.RtlUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Switch Layout Animation Util
 */
public class SwitchLayoutAnimationUtil {
    /**
     * Static and shared by every caller: setSwitchLayoutAnimationListener replaces it, so only the
     * most recently set listener is called from handleAnimEnd.
     */
    public static SwitchLayoutAnimationListener mSwitchLayoutAnimationListener;

    /**
     * showWisdomLayoutWithAnimation with animation
     *
     * @param workSpace workspace
     * @param changeIndex changeIndex
     * @param isTwoColumn isTwoColumn
     * @param needChangeTable flag
     */
    public static void showWisdomLayoutWithAnimation(final Workspace workSpace, int changeIndex,
                                                     boolean isTwoColumn, boolean needChangeTable) {
        // A null workspace logs and returns before any manager state is changed.
        if (workSpace == null) {
            Logger.err("SwitchLayoutAnimationUtil ", "showWisdomLayoutWithAnimation error invalid param");
            return;
        }
        // Fade out and shrink the current screens, then switch to the new layout
        List<Animator> animators = getWorkspaceScaleAndAlphaAnimation(workSpace, false);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            // Set on cancel so that the end callback, which Android also delivers after a cancel,
            // does not run changeScreens a second time.
            private boolean mIsCancelled;

            @Override
            public void onAnimationStart(Animator animator) {
                Logger.info("SwitchLayoutAnimationUtil ", "removeScreensWithAnimation start");
                // The dismiss flag is raised before the screens are prepared and is cleared on
                // either the end path or the cancel path.
                SwitchLayoutManager.getInstance().setSwitchDismissAnimState(true);
                // The last fill-column screen is removed only when isTwoColumn is false.
                if (!isTwoColumn) {
                    workSpace.removeLastScreenFillColumn(true);
                }
                // Preparation runs at animation start, so it overlaps the fade-out; changeScreens
                // follows at end or cancel.
                SwitchLayoutManager.getInstance().preChangeScreens(changeIndex, isTwoColumn, needChangeTable);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                Logger.info("SwitchLayoutAnimationUtil ", "removeScreensWithAnimation end");
                if (mIsCancelled) {
                    return;
                }
                SwitchLayoutManager.getInstance().setSwitchDismissAnimState(false);
                SwitchLayoutManager.getInstance().changeScreens(isTwoColumn);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                Logger.info("SwitchLayoutAnimationUtil ", "removeScreensWithAnimation cancel");
                mIsCancelled = true;
                SwitchLayoutManager.getInstance().setSwitchDismissAnimState(false);
                // The switch still goes ahead when the fade-out is interrupted.
                SwitchLayoutManager.getInstance().changeScreens(isTwoColumn);
            }
        });
        animatorSet.start();
    }

    /**
     * get workSpace Scale and Alpha Animation
     */
    public static List<Animator> getWorkspaceScaleAndAlphaAnimation(Workspace workspace,
                                                                    boolean isEnter) {
        // One animator per page, in the order the workspace returns its pages; an empty page list
        // gives an empty animator list.
        final List<WorkspaceCellLayout> cellLayouts = workspace.getWorkspaceCellLayouts();
        final List<Animator> animators = new ArrayList<>(cellLayouts.size());
        for (final CellLayout cellLayout : cellLayouts) {
            animators.add(getScaleAndAlphaAnimation(workspace, cellLayout, isEnter));
        }
        return animators;
    }

    /**
     * get Scale and Alpha Animation
     */
    public static Animator getScaleAndAlphaAnimation(final Workspace workspace,
                                                     final CellLayout cellLayout, boolean isEnter) {
        // finalScaleFactor is the start scale and finalScaleFactor2 the end scale. With a
        // workspace factor of 0.9, entering goes from 0.9 * 0.85 = 0.765 up to 0.9, and leaving
        // goes from 0.9 down to 0.765.
        final float finalScaleFactor1 = workspace.getFinalScaleFactor();
        final float finalScaleFactor = finalScaleFactor1 * (isEnter ? 0.85f : 1.0f);
        final float finalScaleFactor2 = workspace.getFinalScaleFactor() * (isEnter ? 1.0f : 0.85f);
        final float startAlpha = (isEnter ? 0.0f : 1.0f);
        final float endAlpha = (isEnter ? 1.0f : 0.0f);
        final AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
        // Both branches pass the shrunken scale (workspace factor times 0.85). The translation
        // pair is fixed here, from the page's translation and scale when the animator is built.
        final Pair<Float, Float> pairTranslationY
                = getTranslationY(workspace, cellLayout, isEnter,
                getScaleTranslationY(cellLayout, isEnter ? finalScaleFactor : finalScaleFactor2));
        ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The fraction is eased once, and that eased value drives scale, alpha and
                // translation, so all three stay in step.
                float percent = animation.getAnimatedFraction();
                float interpolation = interpolator.getInterpolation(percent);
                float scale = finalScaleFactor + interpolation * (finalScaleFactor2 - finalScaleFactor);
                cellLayout.setScaleX(scale);
                cellLayout.setScaleY(scale);
                float alpha = startAlpha + (endAlpha - startAlpha) * interpolation;
                // Fading both the background alpha and the view alpha is what makes the page and
                // its backdrop disappear together.
                cellLayout.setBackgroundAlpha(alpha);
                cellLayout.setAlpha(alpha);
                cellLayout.setTranslationY(pairTranslationY.first
                        + (pairTranslationY.second - pairTranslationY.first) * interpolation);
                cellLayout.invalidate();
            }
        };
        ValueAnimator valueAnim = LauncherAnimUtils.ofFloat(0f, 1f);
        valueAnim.addUpdateListener(updateListener);
        // The end and cancel listener snaps scale and alpha to their end values, so an interrupted
        // page does not stay half-faded; translation is not snapped.
        setScaleAndAlphaAnimatorListener(valueAnim, cellLayout, finalScaleFactor2, endAlpha);
        valueAnim.setDuration(300L);
        return valueAnim;
    }

    public static void setScaleAndAlphaAnimatorListener(ValueAnimator valueAnim,
                                                        final CellLayout cellLayout,
                                                        final float finalScaleFactor2,
                                                        final float endAlpha) {
        valueAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                setFinalScaleAndAlpha(cellLayout, finalScaleFactor2, endAlpha);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setFinalScaleAndAlpha(cellLayout, finalScaleFactor2, endAlpha);

            }
        });
    }

    public static void setFinalScaleAndAlpha(CellLayout cellLayout, float scaleFactor, float endAlpha) {
        cellLayout.setScaleX(scaleFactor);
        cellLayout.setScaleY(scaleFactor);
        cellLayout.setBackgroundAlpha(endAlpha);
        cellLayout.setAlpha(endAlpha);
    }

    /**
     * Leaving moves from the page's current translation to the scaled one; entering moves from the
     * scaled one to the workspace's edit-mode translation.
     */
    public static Pair<Float, Float> getTranslationY(final Workspace workspace,
                                                     final CellLayout cellLayout,
                                                     final boolean isEnter, float translationYAfter) {
        final float translationYStart
                = isEnter ? translationYAfter
                : cellLayout.getTranslationY();
        final float translationYEnd
                = isEnter ? workspace.getEditModeTranslateY() : translationYAfter;
        return new Pair<>(translationYStart, translationYEnd);
    }

    public static float getScaleTranslationY(final CellLayout cellLayout,
                                             float scaleFactor) {
        final float originalTranslationY = cellLayout.getTranslationY();
        final float originalScaleY = cellLayout.getScaleY();
        // Rescales the current offset by the ratio of the target shrink to the current shrink. A
        // translation of 100 at scale 0.8 with a target of 0.765 gives 100 * 0.235 / 0.2 = 117.5.
        return originalTranslationY * (1.0f - scaleFactor) / (1.0f - originalScaleY);
    }

    /**
     * Add Views To Workspace With Animation
     *
     * @param workSpace workSpace
     * @param newScreens new pageViews in workspace
     * @param isNeedAnim isNeedAnim
     */
    public static void addViews2WorkspaceWithAnimation(final Workspace workSpace,
                                                       List<WorkspaceCellLayout> newScreens,
                                                       boolean isNeedAnim) {
        final SwitchLayoutManager switchLayoutManager = SwitchLayoutManager.getInstance();
        if (isNeedAnim) {
            for (WorkspaceCellLayout cellLayout : newScreens) {
                // New pages start fully transparent, so they stay hidden until the entry
                // animation's first frame.
                cellLayout.setAlpha(0);
            }
            int pageCount = workSpace.getChildCount();
            // Jumps to the first page in reading order: the last index in right-to-left layouts
            // and index 0 otherwise. An empty workspace skips this step.
            if (pageCount > 0) {
                workSpace.setCurrentPage(
                        RtlUtil.isRtl(workSpace.getResources()) ? (pageCount - 1) : 0);
            }
            AnimatorSet animator = new AnimatorSet();
            animator.addListener(new AnimatorListenerAdapter() {
                private boolean mIsCancelled;

                @Override
                public void onAnimationStart(Animator animator) {
                    switchLayoutManager.setSwitchShowAnimState(true);
                    Logger.info("SwitchLayoutAnimationUtil ",
                            "addViews2WorkspaceWithAnimation start defaultPageIndex = "
                                    + workSpace.getDefaultPageIndex());
                    // At start the page is reset to the default page and the layout or table
                    // update runs, the same two calls that the no-animation branch makes.
                    switchLayoutManager.setCurrentPageToDefault(workSpace);
                    switchLayoutManager.workSpaceAnimUpdateLayoutOrTable(true);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    Logger.info("SwitchLayoutAnimationUtil ", "addViews2WorkspaceWithAnimation end");
                    if (mIsCancelled) {
                        return;
                    }
                    handleAnimEnd(switchLayoutManager, workSpace);

                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    Logger.info("SwitchLayoutAnimationUtil ", "addViews2WorkspaceWithAnimation cancel");
                    // Cancel finishes the switch, and the flag stops the end callback that follows
                    // from calling handleAnimEnd a second time.
                    mIsCancelled = true;
                    handleAnimEnd(switchLayoutManager, workSpace);
                }

            });

            List<Animator> animators = getWorkspaceScaleAndAlphaAnimation(workSpace, true);
            animator.playTogether(animators);
            animator.start();
        } else {
            // Without animation the same steps run at once, and the new pages keep whatever alpha
            // they already have.
            Logger.info("SwitchLayoutAnimationUtil ", "addViews2WorkspaceWithAnimation no Anim");
            switchLayoutManager.setCurrentPageToDefault(workSpace);
            switchLayoutManager.workSpaceAnimUpdateLayoutOrTable(true);
            handleAnimEnd(switchLayoutManager, workSpace);
        }
    }

    /**
     * handleAnimEnd when animation end or cancel
     *
     * @param switchLayoutManager switchLayoutManager
     * @param workSpace workSpace
     */
    public static void handleAnimEnd(SwitchLayoutManager switchLayoutManager, Workspace workSpace) {
        // The filler screen is added only when the layout is two-column at this moment; the check
        // does not use the flag that the exit phase received.
        if (LayoutUtil.isTwoColumnLayout()) {
            workSpace.addLastScreenFillColumn(0L, true);
        }
        if (mSwitchLayoutAnimationListener != null) {
            mSwitchLayoutAnimationListener.onSwitchAnimEnd();
        }
        // The three switching flags are cleared after the listener runs, so the listener still
        // sees the switch as in progress.
        switchLayoutManager.setIsSwitchingLayout(false);
        switchLayoutManager.setSwitchShowAnimState(false);
        switchLayoutManager.setIsOriginalingLayout(false);
    }

    public static void setSwitchLayoutAnimationListener(final SwitchLayoutAnimationListener listener) {
        mSwitchLayoutAnimationListener = listener;
    }

    public interface SwitchLayoutAnimationListener {
        void onSwitchAnimEnd();
    }
}
