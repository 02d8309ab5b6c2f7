/*
 * Builds the animation that plays when the launcher enters one-handed mode, and starts it when the
 * global setting single_hand_scales changes. getSingleHandAnim puts a new AnimatorSet in
 * mAnimatorSet and fills the shared mAnimators list with up to three animators that run together.
 * A window progress animator reports to SingleHandAnimCallBack. When starting from an app, a
 * background alpha animator runs on the launcher drag layer. A slide (or a plain hold animator)
 * acts on a task in the recents view. registerScaleReceiver starts the last set built, so
 * getSingleHandAnim must run before the setting changes, or nothing starts.
 */
package com.hihonor.android.launcher.quickstep.singlehand;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.animutils.Curves;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.extension.quickstep.views.HnRecentsView;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.quickstep.views.HnTaskView;
import com.hihonor.android.launcher.utils.ContentObserverUtil;

import java.util.ArrayList;
import java.util.List;

public class SingleHandAnim {
    /**
     * Receives each frame of window progress; while null, the window animator still runs but
     * reports nothing.
     */
    public SingleHandAnimCallBack mCallback;
    private static final long DURATION_FADE_OUT = 350L;
    /**
     * Used whenever the animation starts from an app, on either side; DURATION_FADE_OUT is used
     * only when starting from home.
     */
    private static final long DURATION_FADE_OUT_RIGHT = 400L;
    public Context mContext;
    public ContentObserver mScaleObserver;
    public ContentResolver mContentResolver;
    /**
     * Distance, in pixels, that the neighbour task slides in addFadeOutRecentsView.
     */
    public int mScreenWidth;
    /**
     * Most recently built set; the scale observer starts this one and no other.
     */
    public AnimatorSet mAnimatorSet;
    public Interpolator mInterpolator;

    public SingleHandAnim(Context context) {
        mContext = context;
        mContentResolver = mContext.getContentResolver();
        init(context);
    }

    /**
     * init
     */
    public final void init(Context context) {
        mScreenWidth = LayoutUtil.getScreenRealSize(context).x;
        // interpolator resource id
        mInterpolator = AnimationUtils.loadInterpolator(context, 34078892);
    }

    /**
     * Animators for the set being built; cleared and refilled on each build.
     */
    public List<Animator> mAnimators = new ArrayList<>(16);

    /**
     * getSingleHandAnim
     */
    public AnimatorSet getSingleHandAnim(boolean isRight, boolean isFromApp) {
        mAnimatorSet = LauncherAnimUtils.createAnimatorSet();
        createGoSingleHandAnim(isRight, isFromApp);
        return mAnimatorSet;
    }

    /**
     * createGoSingleHandAnim
     */
    public final void createGoSingleHandAnim(boolean isRight, boolean isFromApp) {
        // Detaches listeners from the previous build's animators, so a FadeAnimListener from an
        // older set can no longer change recents or task views if that set runs again.
        for (Animator a : mAnimators) {
            a.removeAllListeners();
        }
        mAnimators.clear();
        Logger.info("SingleHandAnim go single hand mode:" + (isRight ? "right" : "left"));
        addWindowAnimation(isRight);
        addBgAnimation(isFromApp);
        // Cases: home and left adds only the window animator; home and right adds window and
        // slide; app on either side adds window, background and slide.
        if (isRight || isFromApp) {
            addFadeOutRecentsView(isRight, isFromApp);
        }
        if (isFromApp) {
            // An AnimatorSet duration overrides each child's own duration, so all animators share
            // 400 ms from an app or 350 ms from home.
            mAnimatorSet.setDuration(DURATION_FADE_OUT_RIGHT);
        } else {
            mAnimatorSet.setDuration(DURATION_FADE_OUT);
        }
        mAnimatorSet.playTogether(mAnimators);
    }

    /**
     * addWindowAnimation
     */
    public final void addWindowAnimation(boolean isRight) {
        ValueAnimator windowAnim = LauncherAnimUtils.ofFloat(0, 1);
        windowAnim.setInterpolator(mInterpolator);
        windowAnim.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            if (mCallback != null) {
                mCallback.updateCurrentWindow(value, isRight);
            }
        });
        mAnimators.add(windowAnim);
    }

    public final void addBgAnimation(boolean isFromApp) {
        if (!isFromApp) {
            Logger.info("SingleHandAnim addBgAnimation is from home,no bg animation");
            return;
        }
        ValueAnimator launcherAnim = LauncherAnimUtils.ofFloat(0, 1);
        launcherAnim.setInterpolator(Curves.FRICTION_CURVES);
        // Launcher is looked up on every frame; a frame is skipped if it or its drag layer is
        // null. Alpha ramps from 0 to 1.
        launcherAnim.addUpdateListener(animation -> {
            Launcher launcher = Launcher.getLauncher();
            if (launcher != null && launcher.getDragLayer() != null) {
                float value = (float) animation.getAnimatedValue();
                launcher.getDragLayer().setBackgroundAlpha(value);
            }
        });
        mAnimators.add(launcherAnim);
    }

    /**
     * registerScaleReceiver
     */
    public void registerScaleReceiver() {
        // A Handler built with no looper binds to the calling thread's looper, so this must be
        // called on a thread with a Looper, and onChange runs there.
        Handler handler = new Handler();
        mScaleObserver = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                try {
                    // The float read is only logged, but if the setting is absent the exception
                    // skips the start below as well.
                    Logger.info(
                            "SingleHandAnim single_hand_scales is " + Settings.Global.getFloat(
                                    mContentResolver, "single_hand_scales"));
                    // Does nothing if no set has been built yet, and does not restart a set that
                    // is already running when repeated change notifications arrive.
                    if (mAnimatorSet != null && !mAnimatorSet.isRunning()) {
                        mAnimatorSet.start();
                        Logger.info("SingleHandAnim home fade animator start");
                    }
                } catch (Settings.SettingNotFoundException ex) {
                    Logger.err("SingleHandAnim single_hand_scales setting not found");
                }
            }
        };
        Logger.info("SingleHandAnim registerScaleReceiver");
        ContentObserverUtil.registerContentObserver(mContentResolver, Settings.Global.getUriFor("single_hand_scales"),
                true, mScaleObserver);
    }

    /**
     * unregisterScaleReceiver
     */
    public void unregisterScaleReceiver() {
        if (mContentResolver != null && mScaleObserver != null) {
            ContentObserverUtil.unregisterContentObserver(mContentResolver, mScaleObserver);
            Logger.info("SingleHandAnim unregisterScaleReceiver");
            // Cleared so a second call does nothing.
            mScaleObserver = null;
        }
    }

    /**
     * addFadeOutRecentsView
     */
    public final void addFadeOutRecentsView(boolean isRight, boolean isFromApp) {
        Launcher launcher = Launcher.getLauncher();
        // If the recents panel is not an HnRecentsView, or has no children, no recents animator or
        // FadeAnimListener is added and the recents visibility is left unchanged.
        if (launcher != null && launcher.getRecentOverviewPanel() instanceof HnRecentsView) {
            final HnRecentsView recentsView = (HnRecentsView) launcher.getRecentOverviewPanel();
            if (recentsView.getChildCount() == 0) {
                return;
            }
            final View currentTask = recentsView.getChildAt(recentsView.getCurrentPage());
            if (currentTask instanceof HnTaskView) {
                recentsView.setCurrentTask(((HnTaskView) currentTask).getTaskId());
            }
            // From home the last child slides. From an app the neighbour slides: page-1 when going
            // right, page+1 when going left. ViewGroup.getChildAt returns null out of range, so
            // page 0 going right yields null.
            View transTask = recentsView.getLastChildView();
            if (isFromApp) {
                if (isRight) {
                    transTask = recentsView.getChildAt(recentsView.getCurrentPage() - 1);
                } else {
                    transTask = recentsView.getChildAt(recentsView.getCurrentPage() + 1);
                }
            }
            // Recents is raised, made opaque and shown before the animation; FadeAnimListener
            // hides it again at the end.
            recentsView.bringToFront();
            Logger.info("SingleHandAnim addFadeOutRecentsView set recentsView visibility");
            recentsView.setAlpha(1.0f);
            recentsView.setVisibility(View.VISIBLE);
            // With no neighbour, no slide animator is added; a plain animator carries the listener
            // instead. From an app the current task is set to alpha 0.
            if (transTask == null) {
                if (currentTask != null && isFromApp) {
                    Logger.info("SingleHandAnim addFadeOutRecentsView current alpha 0");
                    currentTask.setAlpha(0);
                }
                // Has no update listener; it only keeps the recents view visible for the set's
                // duration before the end callback hides it.
                ValueAnimator holdAnim = LauncherAnimUtils.ofFloat(0, 1);
                holdAnim.addListener(new FadeAnimListener(isFromApp, currentTask, recentsView));
                mAnimators.add(holdAnim);
                return;
            }
            // Slides by one screen width. For example, with width 1080 and translationX 0: from an
            // app going left, 0 to 1080; from an app going right, or from home, 0 to -1080.
            float from = transTask.getTranslationX();
            float end;
            if (isFromApp) {
                if (!isRight) {
                    end = transTask.getTranslationX() + mScreenWidth;
                } else {
                    end = transTask.getTranslationX() - mScreenWidth;
                }
            } else {
                end = transTask.getTranslationX() - mScreenWidth;
            }
            ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(transTask, "translationX", from, end);
            fadeAnim.setInterpolator(mInterpolator);
            fadeAnim.addListener(new FadeAnimListener(isFromApp, currentTask, recentsView));
            mAnimators.add(fadeAnim);
        }
    }

    /**
     * setCallback
     */
    public void setCallback(SingleHandAnimCallBack callback) {
        // Replacing the callback affects sets already built, because the update lambdas read
        // mCallback on each frame.
        mCallback = callback;
    }

    /**
     * Hides the current task while the animation runs from an app, then hides recents and restores
     * the task at the end.
     */
    public static class FadeAnimListener extends AnimatorListenerAdapter {
        public boolean mIsFromApp;
        public HnRecentsView mRecentsView;
        public View mCurrentTask;

        public FadeAnimListener(boolean isFromApp, View currentTask, HnRecentsView recentsView) {
            mIsFromApp = isFromApp;
            mCurrentTask = currentTask;
            mRecentsView = recentsView;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            if (mCurrentTask != null && mIsFromApp) {
                Logger.info("SingleHandAnim onAnimationStart currentTask set alpha 0");
                mCurrentTask.setAlpha(0);
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // onAnimationEnd also runs after cancel(), so recents is hidden and the task alpha
            // restored even when the set is cancelled.
            if (mRecentsView != null) {
                mRecentsView.setVisibility(View.INVISIBLE);
            }
            if (mCurrentTask != null && mIsFromApp) {
                Logger.info("SingleHandAnim onAnimationEnd currentTask set alpha 1");
                mCurrentTask.setAlpha(1);
            }
        }
    }
}
