/*
 * Animates the launcher's drag layer and a blurred-wallpaper overlay as the user enters global
 * search, leaves it, or aborts entry. When window blur is enabled the drag layer scales down to
 * mMinScaleSize; otherwise it slides by the scene's follow distance while the overlay fades in.
 * Entry is scrubbed by the finger: initEnterSearchAnimation builds a 0..1 ValueAnimator whose
 * duration in ms equals the follow distance in px, updateEnterSearchAnimator seeks it, and
 * startEnterProgressAnim finishes it automatically. Exit and rollback build new animators on each
 * call and are gated by the mIsPlay flags. All state lives in one shared instance, and
 * resetLayer/resetLauncher put views back after exit, rollback or cancel.
 */
package com.hihonor.android.launcher.globalsearch;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import com.android.launcher3.statemanager.StatefulActivity;
import com.hihonor.android.launcher.DragLayer;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.animutils.Curves;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.drawer.DrawerLauncher;
import com.hihonor.android.launcher.drawer.GuideFlipperView;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.quickstep.LowPerfAnimationHelper;
import com.hihonor.android.launcher.quickstep.anim.PropertySetter;
import com.hihonor.android.launcher.utils.GlobalSearchAnimSceneManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局搜索的动画管理类
 */
public class GlobalSearchAnimator {
    private static final String TAG = "GlobalSearchAnimator ";

    /**
     * Animation type codes handed to both listener classes; ContentAnimatorListenner treats any
     * code other than enter or exit as rollback.
     */
    private static final int ANIM_TYPE_ENTER_SEARCH = 1;

    private static final int ANIM_TYPE_EXIT_SEARCH = 2;

    private static final int ANIM_TYPE_ROLLBACK = 4;

    /**
     * Applied to the exit animator only when window blur is enabled; otherwise the exit animator
     * keeps the duration it was created with.
     */
    private static final long DEFAULT_EXIT_SEARCH_DURATION = 300L;

    /**
     * Used both for the rollback animator and for the overlay fade in enterBlueViewAnimation.
     */
    private static final long DEFAULT_ROLLBACK_DURATION = 200L;

    /**
     * Length of the automatic run in startEnterProgressAnim that carries a partial swipe to the
     * full follow distance.
     */
    private static final long CONTINUE_ENTER_SEARCH_DURAIOTN = 200L;

    /**
     * Scale the drag layer reaches at full entry in window-blur mode, so at progress 0.5 the scale
     * is 1 - 0.5 * 0.1 = 0.95.
     */
    public final float mMinScaleSize = 0.9f;

    /**
     * Non-null from initEnterSearchAnimation until cancelEnterSearchAnimator clears it;
     * isPlayingEnterSearchAnimator and onInterrupt test this reference.
     */
    public ValueAnimator mEnterSearchAnimator;

    /**
     * Play time in ms of the enter animator, set to the absolute follow distance so that one pixel
     * of swipe maps to one millisecond.
     */
    public long mDuration;

    /**
     * Views driven by the enter animator: the drag layer, the blur overlay when it is used, and
     * the drawer guide flipper on a DrawerLauncher.
     */
    public List<View> mViewList = new ArrayList<>(4);

    /**
     * Reciprocal of the follow distance, so slideY * mProgressMultiplier gives progress 0..1; a
     * negative distance gives a negative factor, so slides in that direction still give positive
     * progress.
     */
    public float mProgressMultiplier;

    /**
     * Signed distance the drag layer travels at full entry; it is refreshed from
     * GlobalSearchAnimSceneManager at init and again at each exit.
     */
    public float mFollowUpY;

    /**
     * 标识是否中断了动画
     */
    public boolean isInterrupted = false;

    /**
     * Drag layer Y captured when a rollback starts; the rollback listener moves the translation
     * from this value to 0.
     */
    public float mRollbackY;

    /**
     * Drag layer scale captured when a rollback starts; a value of 0 or less is stored as 1, which
     * means no scale change.
     */
    public float mRollbackScaleY;

    /**
     * Overlay alpha captured when a rollback starts, so the fade begins from wherever the entry
     * left it.
     */
    public float mBlueViewAlpheAlpha;

    /**
     * True from the exit animator's start callback until its end; it blocks new exit or rollback
     * runs and stops resetLayer from resetting the launcher mid-exit.
     */
    public boolean mIsPlayExitSearchAnimation = false;

    /**
     * True while a rollback runs; playExitSearchAnimation and a second playRollbackAnimator both
     * return early while it is set.
     */
    public boolean mIsPlayRollbackAnimation = false;

    /**
     * True only between the start and the end or cancel of mEnterContinueSearchAnim.
     */
    public boolean mEnterContinueSearchAnimState = false;

    /**
     * Progress saved while search status is still EXIT; -1 means nothing is pending, and any value
     * of 0 or more makes isEnterSearchAnimState report true.
     */
    public float  mStartEnterProgressAnimAfterReadyProgress = -1;

    /**
     * Applied only to the exit animator, and only when it was loaded.
     */
    public Interpolator mAnimInterpolator;

    /**
     * Overlay view tagged "blue_view", added to the launcher root view while in use and removed
     * from it again on rollback or reset.
     */
    public View mBlurView = null;

    public ValueAnimator mEnterContinueSearchAnim;

    /**
     * Needs a live Launcher; if none exists when the first instance is built, mBlurView and
     * mAnimInterpolator stay null for the life of the singleton and the overlay and
     * custom-interpolator branches are skipped.
     */
    public GlobalSearchAnimator() {
        if (Launcher.getLauncher() != null) {
            mBlurView = new View(Launcher.getLauncher());
            mAnimInterpolator = AnimationUtils.loadInterpolator(Launcher.getLauncher(), 34078893);
        }
    }

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread an instance
     * that is only partly built.
     */
    public static volatile GlobalSearchAnimator sInstance;

    /**
     * 获取单例
     *
     * @return GlobalSearchAnimator
     */
    public static GlobalSearchAnimator getInstance() {
        // The first check skips the lock on the common path; the second check, under the lock,
        // stops two threads from both creating an instance.
        if (sInstance == null) {
            synchronized (GlobalSearchAnimator.class) {
                if (sInstance == null) {
                    sInstance = new GlobalSearchAnimator();
                }
            }
        }
        return sInstance;
    }

    /**
     * 初始化进入搜索动画
     */
    public void initEnterSearchAnimation() {
        Logger.info(TAG, "initEnterSearchAnimation.");
        // Idempotent: once built, the enter animator is reused until cancelEnterSearchAnimator
        // sets it back to null.
        if (mEnterSearchAnimator != null) {
            return;
        }
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.info(TAG, "initEnterSearchAnimation fail, launcher is null.");
            return;
        }

        // Cleared first so repeated inits after a cancel do not attach duplicate listeners to the
        // same views.
        mViewList.clear();
        mViewList.add(launcher.getDragLayer());

        // May append the overlay to mViewList and attach it to the root view, so it must run after
        // the clear and before the listeners are created.
        initWallpaperBlueView(launcher);
        if (launcher instanceof DrawerLauncher) {
            DrawerLauncher drawerLauncher = (DrawerLauncher) launcher;
            mViewList.add(drawerLauncher.getUserGuideFlipper());
        }

        // With a distance of 600 px, mDuration is 600 ms and mProgressMultiplier is 1/600, so a
        // 150 px slide seeks the animator to 150 ms.
        float followUpY = GlobalSearchAnimSceneManager.getInstance().getDragLayerFollowDistance();
        mFollowUpY = followUpY;
        mProgressMultiplier = 1f / followUpY;

        // The animator is never started here; updateEnterSearchAnimator drives it only through
        // setCurrentPlayTime.
        ValueAnimator animator = LauncherAnimUtils.ofFloat(new float[] {0, 1});
        mEnterSearchAnimator = animator;
        // Must follow the mFollowUpY assignment because calculateMaxDuration reads that field.
        mDuration = calculateMaxDuration();
        animator.setDuration(mDuration);

        // Null views, for example a missing guide flipper, are skipped so the listeners never
        // receive one.
        for (View view : mViewList) {
            if (view != null) {
                // The "blue_view" tag set in initWallpaperBlueView picks the alpha-fading listener
                // mode; every other view gets the move or scale mode.
                if (view.getTag() != null && view.getTag() instanceof String
                        && view.getTag().equals("blue_view")) {
                    ContentAnimatorListenner listener =
                            new ContentAnimatorListenner(view, ANIM_TYPE_ENTER_SEARCH, true);
                    animator.addUpdateListener(listener);
                } else {
                    ContentAnimatorListenner listener =
                            new ContentAnimatorListenner(view, ANIM_TYPE_ENTER_SEARCH, false);
                    animator.addUpdateListener(listener);
                }
            }
        }

        // Groups the enter animator with a logging listener; the set is not started in this
        // method.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new GlobalSearchAnimatorListener(ANIM_TYPE_ENTER_SEARCH));
        animatorSet.play(animator);
    }

    /**
     * Prepares the overlay only when window blur is off and the low-performance helper does not
     * cut blur; in any other case the overlay is left out of mViewList and unattached.
     */
    public final void initWallpaperBlueView(Launcher launcher) {
        if (null != mBlurView && !GlobalSearchUtils.isEnableWindowBlur()
                && !LowPerfAnimationHelper.isCutBlurEffect()) {
            // The cached blurred wallpaper is wrapped in a new BitmapDrawable so the overlay does
            // not share the cache's drawable object; with no cache the previous background stays.
            BitmapDrawable mWallpaperToBlur = Utilities.getBlurWallpaperCache(launcher);
            if (mWallpaperToBlur != null) {
                mBlurView.setBackground(new BitmapDrawable(mWallpaperToBlur.getBitmap()));
            }
            // initEnterSearchAnimation looks for this tag to tell the overlay apart from the other
            // animated views.
            mBlurView.setTag("blue_view");
            mViewList.add(mBlurView);
            // A view can belong to only one parent and addView on an attached view throws, so the
            // overlay is detached before being added again.
            if (mBlurView.getParent() != null) {
                Logger.info(TAG, "init animation remove BlurView");
                ((ViewGroup) (mBlurView.getParent())).removeView(mBlurView);
            }
            // Attached before its layout params are read, because ViewGroup.addView supplies
            // default params to a view that has none.
            addViewToLauncherRootView(mBlurView);

            // 宽高与DragLayer一致
            int width = launcher.getDragLayer().getWidth();
            int height = launcher.getDragLayer().getHeight();
            // Matches the drag layer's current size; if the drag layer is not laid out yet these
            // are 0.
            mBlurView.getLayoutParams().width = width;
            mBlurView.getLayoutParams().height = height;
            // Starts fully transparent; the enter listener raises alpha in step with swipe
            // progress.
            mBlurView.setAlpha(0f);
        } else {
            Logger.info(TAG, "Blur View is null or searchBlur "
                    + GlobalSearchUtils.isEnableWindowBlur() + " or isCutBlurEffect="
                    + LowPerfAnimationHelper.isCutBlurEffect());
        }
    }

    /**
     * 重新设置mBlurView的背景和宽高
     */
    public void reSetWallpaperBlueView() {
        Launcher launcher = Launcher.getLauncher();
        if (mBlurView == null) {
            Logger.info(TAG, "reSet Blur View is null");
            return;
        }
        if (mBlurView.getParent() == null) {
            Logger.info(TAG, "mBlurView.getParent() is null");
            return;
        }
        // Resizes to the real screen size, not the drag layer size, and refreshes the background
        // from the current blur cache.
        if (mBlurView.getLayoutParams() != null) {
            Point screenSize = LayoutUtil.getScreenRealSize(launcher);
            BitmapDrawable mWallpaperToBlur = Utilities.getBlurWallpaperCache(launcher);
            if (mWallpaperToBlur != null) {
                mBlurView.setBackground(new BitmapDrawable(mWallpaperToBlur.getBitmap()));
            }
            mBlurView.getLayoutParams().width = screenSize.x;
            mBlurView.getLayoutParams().height = screenSize.y;
            // Changing layout params fields directly does not trigger layout, so a new pass is
            // requested.
            mBlurView.requestLayout();
        } else {
            Logger.info(TAG, "mBlurView.getLayoutParams()  is null");
        }
    }

    /**
     * 更新进入搜索动画状态
     *
     * @param slideY slideY
     */
    public void updateEnterSearchAnimator(float slideY) {
        if (mEnterSearchAnimator == null) {
            return;
        }
        // Turns pixels into progress and then into play time; for example, slideY 300 with a
        // distance of 600 gives progress 0.5 and playPos 300 ms.
        float progress = slideY * mProgressMultiplier;
        long playPos = clampDuration(progress);

        Log.d(TAG, "updateEnterSearchAnimator: slideY " + slideY +
                " playPos " + playPos + " duration " + mEnterSearchAnimator.getDuration());

        // Caps the seek at the animator's duration, so sliding past the follow distance holds the
        // final frame.
        mEnterSearchAnimator.setCurrentPlayTime((playPos >= mEnterSearchAnimator.getDuration()) ?
                mEnterSearchAnimator.getDuration() : playPos);
    }

    /**
     * 播放退出搜索的动画
     *
     * @param percent 动画进度
     */
    public void playExitSearchAnimation(float percent) {
        Logger.info(TAG, "playExitSearchAnimation " + percent);
        // Only one exit or rollback runs at a time; a call made while either is playing is
        // dropped, not queued.
        if (mIsPlayExitSearchAnimation || mIsPlayRollbackAnimation) {
            Logger.info(TAG, "ExitSearchAnimation playing");
            return;
        }
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.info(TAG, "playExitSearchAnimation fail, launcher is null.");
            return;
        }

        // The distance is read again because the scene may have changed since entry, and the
        // listeners use it for translation.
        float followUpY = GlobalSearchAnimSceneManager.getInstance().getDragLayerFollowDistance();
        mFollowUpY = followUpY;

        // Starts at 1 - percent so a partly shown search exits from where it is: percent 0.3 runs
        // 0.7..1, giving translation 0.3 * distance down to 0.
        ValueAnimator animator = LauncherAnimUtils.ofFloat(new float[] {1 - percent, 1});
        if (Launcher.getLauncher() instanceof DrawerLauncher
                && ((DrawerLauncher) Launcher.getLauncher()).getUserGuideFlipper() != null) {
            ContentAnimatorListenner flipperListenner =
                    new ContentAnimatorListenner(((DrawerLauncher) Launcher.getLauncher()).
                            getUserGuideFlipper(), ANIM_TYPE_EXIT_SEARCH, false);
            animator.addUpdateListener(flipperListenner);
        }
        // The overlay listener is built even when mBlurView is null; its null check then turns it
        // into a no-op.
        ContentAnimatorListenner workspaceListenner =
                new ContentAnimatorListenner(Launcher.getLauncher().getDragLayer(), ANIM_TYPE_EXIT_SEARCH, false);
        ContentAnimatorListenner blueViewListenner =
                new ContentAnimatorListenner(mBlurView, ANIM_TYPE_EXIT_SEARCH, true);
        animator.addUpdateListener(blueViewListenner);
        animator.addUpdateListener(workspaceListenner);
        // The end callback clears the exit flag before resetLayer, which is what lets resetLayer
        // go on to resetLauncher.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                Logger.info(TAG, "ExitSearchAnimationEnd remove BlurView");
                mIsPlayExitSearchAnimation = false;
                resetLayer();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Set when the animation actually starts, and the navigation or flipper is
                // switched back toward its search-entry state at the same time.
                mIsPlayExitSearchAnimation = true;

                Launcher launcher = Launcher.getLauncher();
                if (launcher != null) {
                    backDesktopSetViewStatus(launcher);
                }

                Logger.info(TAG, "ExitSearchAnimation onAnimationStart");
            }
        });

        if (null != mAnimInterpolator) {
            animator.setInterpolator(mAnimInterpolator);
        }

        // The fixed 300 ms exit length is used only in window-blur mode.
        if (GlobalSearchUtils.isEnableWindowBlur()) {
            animator.setDuration(DEFAULT_EXIT_SEARCH_DURATION);
        }

        // The set's listener only logs on start and end, but on cancel it also calls resetLayer.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animator);
        animatorSet.addListener(new GlobalSearchAnimatorListener(ANIM_TYPE_EXIT_SEARCH));
        animatorSet.start();
    }

    /**
     * 回滚动画实现
     *
     * @param startY      起始Y
     * @param startScaleY 起始Y方向伸缩因子
     */
    public void playRollbackAnimator(float startY, float startScaleY) {
        // A rollback overrides any automatic entry run in progress and drops a pending entry
        // progress.
        if (mEnterContinueSearchAnim != null && mEnterContinueSearchAnim.isRunning()) {
            mEnterContinueSearchAnim.cancel();
        }

        mStartEnterProgressAnimAfterReadyProgress = -1;
        // The cancel and reset above run even when this guard then returns because a rollback is
        // already playing.
        if (mIsPlayRollbackAnimation) {
            Logger.info(TAG, "RollbackAnimator is play");
            return;
        }
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.info(TAG, "playRollbackAnimator fail, launcher is null.");
            return;
        }

        // At or above its rest position the drag layer has nothing to slide back, so the overlay
        // is removed at once and Y is clamped to 0.
        if (startY <= 0) {
            if (mBlurView != null && null != mBlurView.getParent()
                    && null != Launcher.getLauncher()) {
                if (Launcher.getLauncher().getRootView() != null) {
                    Logger.info(TAG, "playRollbackAnimator startY<=0 remove BlurView");
                    Launcher.getLauncher().getRootView().removeView(mBlurView);
                }
            }
            startY = 0;
        }
        // With no scale to restore and no offset, no animator is built and the flags are left
        // unchanged.
        if (startScaleY <= 0 && startY <= 0) {
            Logger.info(TAG, "playRollbackAnimator, startY = " + startY + ", startScaleY = "
                    + startScaleY);
            return;
        }
        // Example: startY 240 and startScaleY 0.95 animate the translation from 240 to 0 and the
        // scale from 0.95 to 1 over 200 ms.
        mRollbackY = startY <= 0 ? 0 : startY;
        mRollbackScaleY = startScaleY <= 0 ? 1 : startScaleY;

        Logger.info(TAG, "playRollbackAnimator, mRollbackY = " + mRollbackY
                + ", mRollbackScaleY = " + mRollbackScaleY);
        // Keeps the overlay's current alpha so the rollback fades it from that value to 0, not
        // from 1.
        if (mBlurView != null) {
            mBlueViewAlpheAlpha = mBlurView.getAlpha();
        }

        ValueAnimator animator = LauncherAnimUtils.ofFloat(new float[] {0, 1});
        animator.setDuration(DEFAULT_ROLLBACK_DURATION);
        if (Launcher.getLauncher() instanceof DrawerLauncher
                && ((DrawerLauncher) Launcher.getLauncher()).getUserGuideFlipper() != null) {
            ContentAnimatorListenner drawerListenner =
                    new ContentAnimatorListenner(((DrawerLauncher) Launcher.getLauncher()).getUserGuideFlipper(),
                            ANIM_TYPE_ROLLBACK, false);
            animator.addUpdateListener(drawerListenner);
        }

        ContentAnimatorListenner workspaceListenner =
                new ContentAnimatorListenner(Launcher.getLauncher().getDragLayer(), ANIM_TYPE_ROLLBACK, false);
        ContentAnimatorListenner blueViewListenner =
                new ContentAnimatorListenner(mBlurView, ANIM_TYPE_ROLLBACK, true);
        animator.addUpdateListener(workspaceListenner);
        animator.addUpdateListener(blueViewListenner);
        // Unlike the exit path, rollback always uses the standard curve and a fixed duration.
        animator.setInterpolator(Curves.STANDARD);
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mIsPlayRollbackAnimation = true;
                Logger.info(TAG, "RollbackAnimator onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The flag is cleared before resetLauncher so a rollback can be requested again as
                // soon as the reset has run.
                mIsPlayRollbackAnimation = false;
                resetLauncher();
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animator);
        animatorSet.addListener(new GlobalSearchAnimatorListener(ANIM_TYPE_ROLLBACK));
        animatorSet.start();
    }

    /**
     * 计算Duration的长度
     *
     * @return 计算出的Duration长度值
     */
    public final long calculateMaxDuration() {
        // The follow distance taken as whole milliseconds; a negative distance gives a positive
        // duration, and a fraction of a pixel is dropped.
        return (long) Math.abs(mFollowUpY);
    }

    /**
     * Maps progress to a play time clamped to 0..mDuration: progress -0.2 gives 0, 0.5 of 600
     * gives 300, and 1.3 gives 600.
     */
    public final long clampDuration(float progress) {
        float d = mDuration * progress;
        if (d <= 0) {
            return 0;
        } else {
            long duration = (long) d;
            return duration < mDuration ? duration : mDuration;
        }
    }

    /**
     * Has an effect only when the search icon is enabled; a DrawerLauncher whose guide flipper is
     * still present toggles the flipper, and any other launcher toggles its navigation instead.
     */
    public final void backDesktopSetViewStatus(Launcher launcher) {
        if (GlobalSearchUtils.isEnableSearchIcon()) {
            if (launcher instanceof DrawerLauncher && !((DrawerLauncher) launcher).isUserGuideFlipperRemove()) {
                GuideFlipperView guideFlipperView = ((DrawerLauncher) launcher).getDrawerFlipperView();
                if (guideFlipperView != null) {
                    guideFlipperView.toggleToSearch();
                }
            } else {
                launcher.naviToggleToSearch();
            }
        }
    }

    /**
     * 重置桌面的状态
     */
    public final void resetLauncher() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher != null) {
            DragLayer dragLayer = launcher.getDragLayer();
            if (dragLayer != null) {
                dragLayer.setTranslationY(0);
                // Alpha is restored only in cut-blur mode, because only then do the listeners fade
                // the drag layer.
                if (LowPerfAnimationHelper.isCutBlurEffect()) {
                    dragLayer.setAlpha(1.0f);
                }
            }

            if (launcher instanceof DrawerLauncher) {
                View flipper = ((DrawerLauncher) launcher).getUserGuideFlipper();
                if (flipper != null) {
                    flipper.setTranslationY(0);
                }
            }

            // The overlay is detached only when it has a parent and a root view exists, so calling
            // this more than once does nothing extra.
            if (null != mBlurView && null != mBlurView.getParent()
                    && launcher.getRootView() != null) {
                Logger.info(TAG, "RollbackAnimatorEnd remove BlurView");
                launcher.getRootView().removeView(mBlurView);
            }

            // Scale is reset only in window-blur mode, the only mode in which the listeners scale
            // the drag layer.
            if (GlobalSearchUtils.isEnableWindowBlur() && dragLayer != null) {
                dragLayer.setScaleX(1.0f);
                dragLayer.setScaleY(1.0f);
            }

            // Clears the launcher's enter-animation flags and drops the enter animator as the last
            // reset step.
            setStatusWhenSearchIconEnter(launcher);
        }
    }

    /**
     * 重置进入/退出动画的layer层
     */
    public void resetLayer() {
        Logger.info(TAG, "resetLayer");
        // Same cancel as in playRollbackAnimator, so a layer reset never leaves the automatic
        // entry run writing to the views.
        if (mEnterContinueSearchAnim != null && mEnterContinueSearchAnim.isRunning()) {
            mEnterContinueSearchAnim.cancel();
        }

        mStartEnterProgressAnimAfterReadyProgress = -1;
        // During an exit the view reset is skipped; the exit animator's end callback clears the
        // flag and calls resetLayer again, and that call does the reset.
        if (!mIsPlayExitSearchAnimation) {
            resetLauncher();
        }
        // Every reset path also unbinds the search service, including cancels reported by
        // GlobalSearchAnimatorListener.
        GlobalSearchManager.getInstance().unbindService();
    }

    /**
     * 进入搜索，蓝色层动画
     */
    public void enterBlueViewAnimation() {
        // The overlay is not used in window-blur mode, so there is nothing to fade.
        if (mBlurView == null || GlobalSearchUtils.isEnableWindowBlur()) {
            return;
        }
        // Fades from the overlay's current alpha, so a half-faded overlay at 0.4 reaches 1 over
        // the same 200 ms as one starting from 0.
        ValueAnimator animator = LauncherAnimUtils.ofFloat(new float[] {mBlurView.getAlpha(), 1.0f});
        animator.setDuration(DEFAULT_ROLLBACK_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                mBlurView.setAlpha(value);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                Logger.info(TAG, "BlueViewAnimation end.");
            }
        });
        animator.start();
    }

    /**
     * Logs each lifecycle step tagged with its animation type; a cancel also resets the layers and
     * unbinds the search service through resetLayer.
     */
    public class GlobalSearchAnimatorListener implements Animator.AnimatorListener {
        public int mAnimatorType;

        public GlobalSearchAnimatorListener(int animatorType) {
            mAnimatorType = animatorType;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            Logger.info(TAG + "onAnimationStart : " + mAnimatorType);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            Logger.info(TAG + "onAnimationEnd : " + mAnimatorType);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            Logger.info(TAG + "onAnimationCancel : " + mAnimatorType);
            resetLayer();
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }

    /**
     * animation监听类
     */
    public class ContentAnimatorListenner implements ValueAnimator.AnimatorUpdateListener {
        /**
         * The view this listener writes to; for the overlay it can be null, and the overlay paths
         * check for that.
         */
        public View mView;

        public int mType;

        public boolean mIsBlueView;

        public ContentAnimatorListenner(View view, int type, boolean isBlueView) {
            mView = view;
            mType = type;
            mIsBlueView = isBlueView;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // One listener per view; the type fixed at construction picks which of the three
            // mappings turns the animated value into view properties.
            if (mType == ANIM_TYPE_ENTER_SEARCH) {
                updateEnterSearchAnimator(animation);
            } else if (mType == ANIM_TYPE_EXIT_SEARCH) {
                updateExitSearchAnimator(animation);
            } else {
                updateRollbackAnimator(animation);
            }
        }

        /**
         * In the enter mapping, the overlay's alpha and the drag layer's move or scale both follow
         * the same linear progress.
         */
        public final void updateEnterSearchAnimator(ValueAnimator animation) {
            if (mIsBlueView) {
                if (mView != null && !GlobalSearchUtils.isEnableWindowBlur()) {
                    float slideY = (float) animation.getAnimatedValue();
                    // Play time is found from the animated value and divided by the duration
                    // again, so percent equals the value rounded down to whole ms: 0.5 at 600 ms
                    // gives 300/600 = 0.5.
                    long playPos = clampDuration(slideY);
                    playPos = (playPos >= mDuration) ? mDuration : playPos;
                    float percent = (float) playPos / animation.getDuration();
                    TimeInterpolator interpolator = Curves.LINEAR;
                    float cuerPercent = interpolator.getInterpolation(percent);
                    if (mView.getParent() != null) {
                        // If something detached the overlay mid-swipe, it is added back before its
                        // alpha is set.
                        mView.setAlpha(cuerPercent);
                    } else {
                        addViewToLauncherRootView(mView);
                        mView.setAlpha(cuerPercent);
                    }
                }
            } else {
                float slideY = (float) animation.getAnimatedValue();
                long playPos = clampDuration(slideY);
                playPos = (playPos >= mDuration) ? mDuration : playPos;
                float percent = (float) playPos / animation.getDuration();
                TimeInterpolator interpolator = Curves.LINEAR;
                float cuerPercent = interpolator.getInterpolation(percent);
                if (GlobalSearchUtils.isEnableWindowBlur()) {
                    // Scaled with no animation of its own, since each frame of the outer animator
                    // already sets the final value.
                    PropertySetter.NO_ANIM_PROPERTY_SETTER.setFloat(mView, LauncherAnimUtils.SCALE_PROPERTY,
                            1f - cuerPercent * (1f - mMinScaleSize), interpolator);
                } else {
                    // The drag layer slides in step with the finger: progress 0.5 with a distance
                    // of 600 gives translationY 300.
                    mView.setTranslationY(mFollowUpY * cuerPercent);
                    if (LowPerfAnimationHelper.isCutBlurEffect()) {
                        // In cut-blur mode the drag layer fades directly, using the raw animated
                        // value in place of the overlay.
                        mView.setAlpha(1f - slideY);
                    }
                }
            }
        }

        /**
         * Exit runs the enter mapping backwards: the value rises to 1 as translation and overlay
         * alpha fall to 0.
         */
        public final void updateExitSearchAnimator(ValueAnimator animation) {
            float slideY = (float) animation.getAnimatedValue();
            if (mIsBlueView) {
                if (mView != null && !GlobalSearchUtils.isEnableWindowBlur()) {
                    if (mView.getParent() == null) {
                        addViewToLauncherRootView(mView);
                    }
                    // With percent 1 the exit runs 0..1, so the overlay fades from 1 to 0.
                    mView.setAlpha(1f - slideY);
                }
            } else {
                if (GlobalSearchUtils.isEnableWindowBlur()) {
                    PropertySetter propertySetter = PropertySetter.NO_ANIM_PROPERTY_SETTER;
                    float scaleX = mView.getScaleX();
                    // Only a view that was shrunk is scaled back: value 0.7 gives 0.7 * 0.1 + 0.9
                    // = 0.97, rising to 1.
                    if (scaleX < 1.0F) {
                        propertySetter.setFloat(mView, LauncherAnimUtils.SCALE_PROPERTY,
                                slideY * (1f - mMinScaleSize) + mMinScaleSize, Curves.LINEAR);
                    }
                } else {
                    // Value 0.7 with a distance of 600 gives translationY 180, falling to 0 by the
                    // end.
                    mView.setTranslationY(mFollowUpY * (1 - slideY));
                    if (LowPerfAnimationHelper.isCutBlurEffect()) {
                        mView.setAlpha(slideY);
                    }
                }
            }
        }

        /**
         * Rollback moves from the captured start state to rest, using mRollbackY, mRollbackScaleY
         * and mBlueViewAlpheAlpha.
         */
        public final void updateRollbackAnimator(ValueAnimator animation) {
            float slideY = (float) animation.getAnimatedValue();
            if (mIsBlueView) {
                if (mView != null && !GlobalSearchUtils.isEnableWindowBlur()) {
                    if (mView.getParent() == null) {
                        addViewToLauncherRootView(mView);
                    }
                    // Captured alpha 0.6 at value 0.5 gives 0.3, and reaches 0 at the end.
                    mView.setAlpha((1f - slideY) * mBlueViewAlpheAlpha);
                }
            } else {
                if (GlobalSearchUtils.isEnableWindowBlur()) {
                    PropertySetter propertySetter = PropertySetter.NO_ANIM_PROPERTY_SETTER;
                    // Scale moves linearly from mRollbackScaleY to 1; with 0.95 at value 0.5 it is
                    // 1 - 0.5 * 0.05 = 0.975.
                    propertySetter.setFloat(mView, LauncherAnimUtils.SCALE_PROPERTY,
                            1 - (1 - slideY) * (1 - mRollbackScaleY), Curves.LINEAR);
                } else {
                    // Translation falls linearly from the captured Y to 0.
                    mView.setTranslationY(mRollbackY * (1 - slideY));
                }
            }
        }
    }

    /**
     * Does nothing when there is no launcher or no root view, so callers cannot assume the view is
     * attached afterwards.
     */
    public final void addViewToLauncherRootView(View view) {
        StatefulActivity launcher = Launcher.getLauncher();
        if (launcher != null && null != launcher.getRootView()) {
            launcher.getRootView().addView(view);
        }
    }

    /**
     * 恢复动画层状态
     */
    public void restoreAnimatorLayer() {
        Logger.info(TAG, "restoreAnimatorLayer");
        // Marks the return from search so that onGlobalSearchStatusChanged plays the exit once the
        // status becomes EXIT.
        GlobalSearchManager.getInstance().setReturnFromGlobalSearch(true);
        if (Launcher.getLauncher() != null) {
            float followUpForDragLayer = GlobalSearchAnimSceneManager.
                    getInstance().getDragLayerFollowDistance();
            // Puts the drag layer straight into the fully entered position, with no animation,
            // ready for the exit to slide it back.
            Launcher.getLauncher().getDragLayer().setTranslationY(followUpForDragLayer);
            if (mBlurView != null) {
                if (mBlurView.getParent() == null) {
                    addViewToLauncherRootView(mBlurView);
                }
                // The overlay is shown fully opaque to match the fully entered drag layer.
                mBlurView.setAlpha(1);
            }
        }
    }

    /**
     * 取消进入搜索动画，保持mEnterSearchAnimator状态为最新
     */
    public void cancelEnterSearchAnimator() {
        if (mEnterSearchAnimator != null) {
            // While the launcher reports that search was entered through the search icon, the
            // enter animator is kept, not cancelled.
            if (Launcher.getLauncher() != null && Launcher.getLauncher().isSearchIconEnterSearch()) {
                return;
            }
            mEnterSearchAnimator.cancel();
            // Clearing the reference makes isPlayingEnterSearchAnimator false and lets the next
            // initEnterSearchAnimation build a new animator.
            mEnterSearchAnimator = null;
        }
    }

    /**
     * 从当前进度继续播放进入搜索动画
     *
     * @param StartProgress 当前进度
     */
    public void startEnterProgressAnim(float StartProgress) {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return;
        }

        launcher.removeTwoSecondCallBack();
        final float beforeAnimProgress = StartProgress;

        mEnterContinueSearchAnim = ValueAnimator.ofFloat(0, 1);
        // The target is the full follow distance, so the run carries the current slide to complete
        // entry.
        float startProgress = mFollowUpY;
        // Nothing is left to play when the slide has already reached or passed the target in the
        // target's direction: for a target of 600, 650 returns; for -600, -650 returns.
        if (startProgress >= 0 ? beforeAnimProgress >= startProgress : beforeAnimProgress <= startProgress) {
            return;
        }

        // Example: target 600 and current 450 give 150, so the 200 ms run feeds slides from 450 to
        // 600.
        float allPrograss = startProgress - beforeAnimProgress;
        // Each frame seeks the scrubbed enter animator, so the automatic run reuses the same view
        // mapping as the finger.
        mEnterContinueSearchAnim.addUpdateListener(animation -> {
            Float animProgress = (Float) animation.getAnimatedValue();
            float lastProgress = beforeAnimProgress + allPrograss * animProgress;
            GlobalSearchAnimator.getInstance().updateEnterSearchAnimator(lastProgress);
        });

        mEnterContinueSearchAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mEnterContinueSearchAnimState = false;
                Logger.info(TAG, "mEnterSearchAnim end");
                GlobalSearchAnimator.getInstance().cancelEnterSearchAnimator();
                // At the end the enter animator is dropped; in search-icon entry,
                // cancelEnterSearchAnimator keeps it, so setStatusWhenSearchIconEnter clears the
                // launcher flags and calls cancelEnterSearchAnimator again.
                if (launcher.isSearchIconEnterSearch()) {
                    setStatusWhenSearchIconEnter(launcher);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mEnterContinueSearchAnimState = false;
                Logger.info(TAG, "mEnterSearchAnim cancel");
                GlobalSearchAnimator.getInstance().cancelEnterSearchAnimator();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                mEnterContinueSearchAnimState = true;
                Logger.info(TAG, "mEnterSearchAnim start");
            }
        });
        mEnterContinueSearchAnim.setDuration(CONTINUE_ENTER_SEARCH_DURAIOTN);
        mEnterContinueSearchAnim.start();
    }

    /**
     * 判断是否正在播放全局搜索进入动画
     */
    public boolean isPlayingEnterSearchAnimator() {
        // True from init until cancelEnterSearchAnimator, not only while frames are being played.
        return mEnterSearchAnimator != null;
    }

    /**
     * 动画过程中被打断
     */
    public void onInterrupt() {
        // Acts only while an enter animator exists; the interrupted flag stays set until
        // setInterrupted clears it.
        if (mEnterSearchAnimator != null) {
            isInterrupted = true;
            cancelEnterSearchAnimator();
            resetLayer();
        }
    }

    /**
     * 动画过程中被打断,查看是否已经连接
     * 如果已经连接的话就开始进入搜索同时播放回滚动画
     */
    public void ifHasConnectWhenAnimOnInter() {
        Launcher launcher = Launcher.getLauncher();
        if (!GlobalSearchManager.getInstance().isStartSearch() || launcher == null) {
            return;
        }
        if (GlobalSearchManager.getInstance().isConnected()) {
            View draglayer = launcher.getDragLayer();
            if (draglayer == null) {
                return;
            }
            // getY adds translationY to the view's layout top, so the rollback starts from the
            // drag layer's on-screen position.
            float currentY = draglayer.getY();
            float currentScaleY = draglayer.getScaleY();
            playRollbackAnimator(currentY, currentScaleY);
            // The rollback plays while search is opened directly, so the launcher settles behind
            // the search screen.
            GlobalSearchManager.getInstance().
                    startGlobalSearchDirectly(launcher, GlobalSearchManager.GlobalSearchDirectly.SEARCH_END);
        }
    }

    /**
     * 查询是否打断了动画
     *
     * @return 是否打断了动画
     */
    public boolean isInterrupted() {
        return isInterrupted;
    }

    /**
     * 设置是否打断动画。
     *
     * @param isInterrupted 是否打断动画
     */
    public void setInterrupted(boolean isInterrupted) {
        this.isInterrupted = isInterrupted;
    }

    public boolean isPlayExitSearchAnimation() {
        return mIsPlayExitSearchAnimation;
    }

    public boolean isPlayRollbackAnimation() {
        return mIsPlayRollbackAnimation;
    }

    /**
     * 判断是否在做进入搜索动画
     */
    public boolean isEnterSearchAnimState() {
        // Also true while an entry progress is waiting for the search status to leave EXIT.
        return mEnterContinueSearchAnimState || mStartEnterProgressAnimAfterReadyProgress >= 0;
    }

    /**
     * 判断全局搜索状态并执行进入动画，未就绪时记录进度等待
     */
    public void startEnterProgressAnimAfterReady(float progress) {
        Logger.info(TAG + "startEnterProgressAnimAfterReady cur Status is " +
                GlobalSearchManager.getInstance().getGlobalSearchStatus());
        // Starts at once unless the status is EXIT; in that case the progress is stored and
        // onGlobalSearchStatusChanged consumes it later.
        if (GlobalSearchManager.getInstance().getGlobalSearchStatus() != GlobalSearchUtils.GlobalSearchStatus.EXIT) {
            startEnterProgressAnim(progress);
        } else {
            // Calling again before the status changes replaces the stored progress, so only the
            // latest one is used.
            mStartEnterProgressAnimAfterReadyProgress = progress;
            Logger.info(TAG + "startEnterProgressAnimAfterReady wait search trigger ..., progress " +
                    mStartEnterProgressAnimAfterReadyProgress);
        }
    }

    /**
     * 全局搜索状态改变时调用
     */
    public void onGlobalSearchStatusChanged() {
        // A stored progress starts the automatic entry once the status is no longer EXIT, and is
        // then reset to -1.
        if (mStartEnterProgressAnimAfterReadyProgress >= 0) {
            if (GlobalSearchManager.getInstance().getGlobalSearchStatus() != GlobalSearchUtils.GlobalSearchStatus.EXIT) {
                Logger.info(TAG + "startEnterProgressAnimAfterReady start now");

                startEnterProgressAnim(mStartEnterProgressAnimAfterReadyProgress);
                mStartEnterProgressAnimAfterReadyProgress = -1;
            }
        }

        // Handles a return set up by restoreAnimatorLayer: a full exit runs, then the flag is
        // cleared so it runs only once.
        if (GlobalSearchManager.getInstance().getGlobalSearchStatus() == GlobalSearchUtils.GlobalSearchStatus.EXIT
                && GlobalSearchManager.getInstance().isReturnFromGlobalSearch()) {
            Logger.info(TAG, "return from globalSearch by search trigger");
            // Percent 1 makes the exit animator run the whole 0..1 range from the fully entered
            // position.
            playExitSearchAnimation(1.0f);

            // resetLayer then cancels any automatic entry and unbinds the service; it resets views
            // only if the exit has not yet flagged itself as playing.
            GlobalSearchManager.getInstance().setReturnFromGlobalSearch(false);
            resetLayer();
        }
    }

    /**
     * 调用该方法取消状态的设置
     *
     * @param launcher 桌面实例
     */
    public final void setStatusWhenSearchIconEnter(Launcher launcher) {
        // Both launcher flags are cleared before the enter animator is cancelled.
        launcher.setIsEnterSearchAnimatorDoing(false);
        launcher.setIsSearchIconEnterSearch(false);
        GlobalSearchAnimator.getInstance().cancelEnterSearchAnimator();
    }
}
