/*
 * Drives the open and close animations of a launcher folder through one shared instance. Child
 * value animators for folder alpha, blur with the view rect, workspace depth or scale, and a
 * two-column edit-mode background fade are collected in mAnimators and played together in one
 * AnimatorSet. mFolderState records where the animation is. animateIn and animateOut either start
 * a fresh set from a settled state or, when called mid-animation, capture the play time, end the
 * set quietly, rebuild it and resume in the other direction. Listeners registered with
 * initFolderAnim get start, end, alpha, blur and rect callbacks. When a close ends, listeners and
 * animators are cleared and reset() drops per-folder state, so initFolderAnim must run again
 * before the next open.
 */
package com.hihonor.android.launcher.folder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.android.launcher3.LauncherState;
import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.DragLayer;
import com.hihonor.android.launcher.Folder;
import com.hihonor.android.launcher.FolderIcon;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.anim.LevelAnimationMgr;
import com.hihonor.android.launcher.animutils.Curves;
import com.hihonor.android.launcher.animutils.DepthAnimator;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.cardstyle.cardfolder.anim.CardFolderAnimation;
import com.hihonor.android.launcher.cardstyle.cardfolder.anim.FolderState;
import com.hihonor.android.launcher.drawer.DrawerLauncher;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.globalsearch.GlobalSearchUtils;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.quickstep.LowPerfAnimationHelper;
import com.hihonor.android.launcher.quickstep.util.HnLauncherState;
import com.hihonor.android.launcher.quickstep.util.RecentsAnimUtils;
import com.hihonor.android.launcher.utils.ViewUtils;
import com.hihonor.android.launcher.utils.define.Location2D;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件夹动画模块
 */

public class FolderAnimationHelper {

    private static final String TAG = "FolderAnimationHelper ";

    /**
     * Applied to the whole set in both directions. A reversed set therefore retraces the same
     * curve backwards.
     */
    public static final TimeInterpolator INTERPOLATOR = Curves.STANDARD;

    /**
     * initFolderAnim fills this with exactly two receivers, background then icon, which is also
     * the callback order. The list is emptied when a close animation finishes.
     */
    public List<FolderAnimationListener> mListeners = new ArrayList<>(16);

    /**
     * Drop layout recorded when the depth animator is built. initCloseFolderAnimSet compares it
     * with the workspace's current drop layout to detect a page change while the folder was open.
     */
    public CellLayout mCurrentCellLayout;

    /**
     * Rewritten by every setViewScale call and used only there to skip scaling in overview and
     * hint states.
     */
    public LauncherState mLauncherState;

    /**
     * true 打开文件夹 , false 闭合文件夹 .
     */
    public boolean mIsIn = false;

    /**
     * 当前的文件夹是否是编辑态打开的
     */
    public boolean mIsInEditMode;

    /**
     * 编辑态桌面位移
     */
    public int mEditModeTranslationY;

    /**
     * 文件夹title高度
     */
    public int mFolderNameHeight;

    /**
     * DepthAnimator动画是否重新创建
     */
    public boolean mIsRecreateDepthAnimator = false;

    /**
     * 文件夹背景透明度过渡动画是否重新创建
     */
    public boolean mIsRecreateFolderBackGroundAlphaAnimator = false;

    /**
     * 文件夹状态
     */
    public FolderState mFolderState = FolderState.CLOSE;


    /**
     * 容器动画
     */
    public List<Animator> mAnimators = new ArrayList<>(16);

    /**
     * Rebuilt by both init methods. The interrupted branches of animateIn and animateOut read its
     * play time before it is replaced.
     */
    public AnimatorSet mAnimatorSet;

    /**
     * Created fresh by initOpenFolderAnimSet and attached again by initCloseFolderAnimSet.
     * handleClear detaches it.
     */
    public AnimatorListener mListener;

    /**
     * AnimatorListener
     */

    public class AnimatorListener extends AnimatorListenerAdapter {

        @Override
        public void onAnimationEnd(Animator animation) {

            // ANIM_OPENNING and ANIM_CLOSING_REVERSE both settle to OPEN. ANIM_CLOSING and
            // ANIM_OPENNING_REVERSE both settle to CLOSE.
            if (isFolderAnimateOpenning()) {
                mFolderState = FolderState.OPEN;
            } else if (isFolderAnimateClosing()) {
                mFolderState = FolderState.CLOSE;
            } else {
                Logger.warn(TAG, "animate state error！mFolderState = " + mFolderState);
            }

            int size = mListeners.size();
            for (int i = 0; i < size; i++) {
                if (mFolderState == FolderState.OPEN) {
                    mListeners.get(i).onFolderAnimationEnd(true);
                } else if (mFolderState == FolderState.CLOSE) {
                    mListeners.get(i).onFolderAnimationEnd(false);
                    // The blur snapshot is cleared only where onAnimationStart could have set it.
                    // That means outside edit mode and with lightweight blur off.
                    if (!mIsInEditMode && !LowPerfAnimationHelper.isLightWeightBlurEffectEnabled()) {
                        mListeners.get(i).setBlurEffect(null, false);
                    }
                    // Runs once per listener, so with the usual two listeners the workspace down
                    // state is reset twice.
                    Launcher launcher = Launcher.getLauncher();
                    if (launcher != null) {
                        Workspace workspace = launcher.getWorkspace();
                        if (workspace != null) {
                            workspace.resetDownInWorkSpaceState();
                        }
                    }
                }
            }

            // 关闭状态重置文件夹背景透明度
            if (mFolderState == FolderState.CLOSE) {
                // With the state already CLOSE, this leaves the workspace open-folder flag
                // unchanged. In two-column edit mode it only zeroes the background drawable alpha.
                setOpenFolderBackGround();
                // Emptying both lists makes the next open start from new animators and newly
                // registered listeners. The page type marked invalid during opening is restored
                // from the current workspace page.
                mListeners.clear();
                mAnimators.clear();
                Launcher launcher = Launcher.getLauncher();
                Workspace workspace = null;
                if (launcher != null) {
                    workspace = launcher.getWorkspace();
                }
                if (workspace == null) {
                    LayoutUtil.setCurrentPageType(LayoutUtil.LauncherCurrentPageType.INVALID_PAGE);
                } else {
                    LayoutUtil.setCurrentPageType(workspace.getCurrentPage());
                }
                if (launcher != null) {
                    launcher.callBackShowNavigationAnim();
                }
                // Clears per-folder fields last, after the callbacks above have used them.
                // mAnimatorSet and mListener are not cleared here.
                reset();
            }
        }

    }

    /**
     * Only assigned by createScaleAnimator, that is, when dynamic blur applies.
     */
    public AnimatorListenerAdapter scaleAnimatorListener;

    /**
     * createDepthAnimator leaves this unassigned when dynamic blur applies, so after reset it
     * stays null and the depth branches are skipped.
     */
    public DepthAnimator mDepthAnimator;

    public ValueAnimator mFolderAlphaAnimator;

    public ValueAnimator mBlurAnimator;

    public ValueAnimator mScaleAnimator;

    /**
     * Built only in two-column edit mode, with its own direction. initCloseFolderAnimSet therefore
     * excludes it from the 1 to 0 value rewrite.
     */
    public ValueAnimator mTwoColumnFolderBackGroundAnim;

    /**
     * The update listeners below are kept in fields so addAllChildAnimListeners can attach them
     * again after removeAllAnimListeners has removed them.
     */
    public ValueAnimator.AnimatorUpdateListener mTwoColumnFolderBackGroundAnimUpdateListener;

    public ValueAnimator.AnimatorUpdateListener mFolderAlphaAimatorUpdateListener;

    public ValueAnimator.AnimatorUpdateListener mBlurAnimatorUpdateListener;

    public ValueAnimator.AnimatorUpdateListener scaleUpdateListener;

    /**
     * origin view info
     */
    public Rect mFolderContentRect = null;

    public FolderIcon mFoldIcon = null;

    /**
     * Common multiplier in getScaleX and getScaleY. reset sets it back to 1.
     */
    public float mStartScale = 1.0f;

    /**
     * Point the effect rect's center is pulled toward at progress 0. The pull fades linearly and
     * vanishes at progress 1.
     */
    public final Point mCenter = new Point();

    public final Rect mBackgroundPadding = new Rect();

    /**
     * Extra horizontal factor applied to both the card and the default scale curves.
     */
    public float mScaleX = 1.0f;

    public float mScaleY = 1.0f;

    /**
     * 是否攒卡类型文件夹动画
     */
    public boolean isCardFolderAnim = false;

    /**
     * Card-folder starting scales, computed in initOpenFolderAnimSet and used as the value-0 end
     * of getScaleX and getScaleY.
     */
    public float mCardFolderScaleX;

    public float mCardFolderScaleY;

    /**
     * 获取动画当前状态
     *
     * @return 当前状态
     */
    public FolderState getFolderState() {
        return mFolderState;
    }

    /**
     * 单例模式封装
     */
    public static class SingletonHolder {
        /**
         * The holder class builds the one instance on first access. All folders share it, which is
         * why reset must clear per-folder fields.
         */
        public static final FolderAnimationHelper FOLDER_ANIMATION_HELPER = new FolderAnimationHelper();
    }

    public static synchronized FolderAnimationHelper getInstance() {
        return SingletonHolder.FOLDER_ANIMATION_HELPER;
    }

    /**
     * @param bg       FolderBg
     * @param icon     FolderIcon
     */
    public void initFolderAnim(FolderAnimationListener bg, FolderAnimationListener icon) {
        // Replaces earlier receivers rather than adding to them.
        mListeners.clear();
        mListeners.add(bg);
        mListeners.add(icon);
    }

    /**
     * startAnimateOut
     *
     * @param launcher Launcher
     * @param drawable drawable
     * @param scale    scale
     */
    public void animateOut(Launcher launcher, Drawable drawable, float scale, FolderIcon folderIcon) {
        // Closes with the card folder icon-back duration as the length of the animation.
        animateOut(launcher, drawable, CardFolderAnimation.getInstance().getFolderIconBackDuration() , scale);
    }

    /**
     * startAnimateOut
     *
     * @param launcher Launcher
     * @param drawable drawable
     */
    public void animateOut(Launcher launcher, Drawable drawable, int duration) {
        // Delegates with a scale of 1.0.
        animateOut(launcher, drawable, duration, 1.0f);
    }

    /**
     * 闭合文件夹
     *
     * @param drawable 快照
     * @param scale    文件夹缩放
     * @param duration animate duration
     */
    public void animateOut(Launcher launcher, Drawable drawable, int duration, float scale) {
        //如果文件夹未打开或者正在关闭，则不执行动画
        if (mFolderState == FolderState.CLOSE || isFolderAnimateClosing()) {
            Logger.warn(TAG, "animateOut close or currently closing folder, folderState:" + mFolderState);
            return;
        }
        // In lightweight blur mode the system UI black mask is switched off before closing.
        if (LowPerfAnimationHelper.isLightWeightBlurEffectEnabled()) {
            LowPerfAnimationHelper.setSystemUiStateForBlackMask(launcher, false);
        }
        // From OPEN a fresh close set starts. From ANIM_OPENNING the open set is rebuilt and
        // reversed from where it stands. The last branch covers the remaining states, such as
        // ANIM_CLOSING_REVERSE, by rebuilding the close set and running it forward.
        if (mFolderState == FolderState.OPEN) {
            if (!initCloseFolderAnimSet(launcher, drawable, duration)) {
                Logger.err(TAG,
                        "animateOut, initCloseFolderAnimSet failed, mFolderState:" + mFolderState);
                return;
            }
            // Set before start, because onAnimationStart reads the state to choose closing
            // callbacks, and AnimatorListener reads it when the set ends.
            mFolderState = FolderState.ANIM_CLOSING;
            mAnimatorSet.start();
            onAnimationStart(drawable);
            if (isDynamicBlurFolder(Launcher.getLauncher())) {
                LevelAnimationMgr.instance().changeScene(1, 0, false, 400L);
            }
        } else if (mFolderState == FolderState.ANIM_OPENNING) {
            // Listeners are removed before end(). Otherwise ending the old set would fire
            // AnimatorListener and settle the state to OPEN partway through.
            removeAllAnimListeners(mAnimatorSet);
            // Captured before end(). For example, an opening stopped at 120 ms is rebuilt,
            // positioned at 120 ms and reversed, so it runs back over those 120 ms.
            long playTime = mAnimatorSet.getCurrentPlayTime();
            mAnimatorSet.end();
            if (mFolderContentRect == null || mFoldIcon == null) {
                Logger.err(TAG,
                        "animateOut, mFolderContentRect or mFoldIcon should not be null, mFolderContentRect:"
                                + mFolderContentRect);
                return;
            }
            // The open set is rebuilt from the saved rect and icon. Its create methods attach
            // fresh update listeners themselves.
            initOpenFolderAnimSet(launcher, mFolderContentRect, drawable, isCardFolderAnim, mFoldIcon);
            mAnimatorSet.setCurrentPlayTime(playTime);
            if (mDepthAnimator != null) {
                // Throughout this class, direction 1 is used when closing and 0 when opening.
                mDepthAnimator.setDirection(1);
            }
            mFolderState = FolderState.ANIM_OPENNING_REVERSE;
            // reverse() plays from the current play time back to zero, so the folder closes along
            // the path it opened on.
            mAnimatorSet.reverse();
            onAnimationStart(drawable);
            if (isDynamicBlurFolder(Launcher.getLauncher())) {
                // On a reversal, the last argument is the captured elapsed time. A fresh start
                // passes 400 instead.
                LevelAnimationMgr.instance().changeScene(1, 0, false, playTime);
            }

        } else {
            // The close set reuses the animators already in mAnimators and flips their values, so
            // their stripped listeners must be attached again.
            removeAllAnimListeners(mAnimatorSet);
            long playTime = mAnimatorSet.getCurrentPlayTime();
            mAnimatorSet.end();
            if (!initCloseFolderAnimSet(launcher, drawable, duration)) {
                Logger.err(TAG,
                        "animateOut, initCloseFolderAnimSet failed, mFolderState:" + mFolderState);
                return;
            }
            addAllChildAnimListeners();
            // Mirrors the captured time. For example, with an icon-back duration of 300 and a
            // captured time of 100, the close resumes at 200.
            mAnimatorSet.setCurrentPlayTime(CardFolderAnimation.getInstance().getFolderIconBackDuration()
                    - playTime);
            if (mDepthAnimator != null) {
                mDepthAnimator.setDirection(1);
            }
            mFolderState = FolderState.ANIM_CLOSING;
            mAnimatorSet.start();
            onAnimationStart(drawable);
            if (isDynamicBlurFolder(Launcher.getLauncher())) {
                LevelAnimationMgr.instance().changeScene(1, 0, false,
                        CardFolderAnimation.getInstance().getFolderIconBackDuration() - playTime);
            }
        }
    }

    /**
     * Called right after start or reverse. Each listener is told the direction, then gets the blur
     * snapshot unless edit mode, dynamic blur or lightweight blur is active.
     */
    public final void onAnimationStart(Drawable drawable) {
        int size = mListeners.size();
        for (int i = 0; i < size; i++) {

            if (isFolderAnimateOpenning()) {
                mListeners.get(i).onFolderAnimationStart(true);
            } else if (isFolderAnimateClosing()) {
                mListeners.get(i).onFolderAnimationStart(false);
            }

            if (!mIsInEditMode && !isDynamicBlurFolder(Launcher.getLauncher())
                    && !LowPerfAnimationHelper.isLightWeightBlurEffectEnabled()) {
                mListeners.get(i).setBlurEffect(drawable, isNeedClip());
            }
        }
        if (isFolderAnimateOpenning()) {
            setOpenFolderBackGround();
            // The page type stays invalid while the folder is open. The end of a close restores
            // it.
            LayoutUtil.setCurrentPageType(LayoutUtil.LauncherCurrentPageType.INVALID_PAGE);
        } else if (isFolderAnimateClosing()) {
            // Only a closing run checks whether a drag is leaving the folder.
            setVisWhenDragOutFolder();
        } else {
            Logger.warn(TAG, "animate state error！AnimatorListener, onAnimationStart, mFolderState = " + mFolderState);
        }
    }

    public final void setOpenFolderBackGround() {
        // Acts only in two-column edit mode. It sets the workspace open-folder flag from the
        // direction and zeroes the background alpha, so the fade animator starts from transparent.
        if (!LayoutUtil.isTwoColumnLayout()) {
            return;
        }
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return;
        }
        if (!launcher.isInEditMode()) {
            return;
        }
        Workspace workspace = launcher.getWorkspace();
        if (workspace == null) {
            return;
        }
        if (isFolderAnimateOpenning()) {
            workspace.setOpenFolder(true);
        } else if (isFolderAnimateClosing()){
            workspace.setOpenFolder(false);
        } else {
            Logger.warn(TAG, "animate state error！setOpenFolderBackGround mFolderState = " + mFolderState);
        }
        if (workspace.getFolderBackGroundDrawable() != null) {
            workspace.getFolderBackGroundDrawable().setAlpha(0);
        }
        workspace.invalidate();
    }

    public final void setVisWhenDragOutFolder() {
        // When the search icon is enabled and a drag is in progress, search is toggled to
        // navigation while the folder closes.
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null || !GlobalSearchUtils.isEnableSearchIcon()) {
            return;
        }
        Workspace workspace = launcher.getWorkspace();
        if (workspace != null && workspace.isDragOccuring()) {
            launcher.searchToggleToNavi();
        }
    }

    public final boolean isNeedClip() {
        // Clipping is requested only in edit mode and only outside the home overview state.
        return !RecentsAnimUtils.isHomeOverviewState() && mIsInEditMode;
    }

    /**
     * Reuses the animators built during opening and rewrites them to run 1 to 0. Three cases first
     * rebuild the set: home overview, two-column edit mode, and a page change while the folder was
     * open.
     */
    public final boolean initCloseFolderAnimSet(Launcher launcher, Drawable drawable, int duration) {
        if (Launcher.getLauncher() == null) {
            return false;
        }
        // From home overview, the folder alpha animator is dropped and a new set is made, so
        // folder alpha is not animated on this close.
        if (RecentsAnimUtils.isHomeOverviewState()) {
            mAnimators.remove(mFolderAlphaAnimator);
            mAnimatorSet = LauncherAnimUtils.createAnimatorSet();
            mAnimatorSet.playTogether(mAnimators);
            Logger.info(TAG, "animateOut from home overview no need folder alpha");
        }

        // 双列模式编辑态，重新创建背景alpha过渡动画
        if (LayoutUtil.isTwoColumnLayout() && launcher.isInEditMode() && mDepthAnimator != null) {
            mAnimatorSet = LauncherAnimUtils.createAnimatorSet();
            mAnimators.clear();

            ValueAnimator depthAnimator = mDepthAnimator.getAnimator();
            depthAnimator.setStartDelay(CardFolderAnimation.getInstance().getEditModeBackGroundStartDelay());
            depthAnimator.setDuration(CardFolderAnimation.getInstance().getEditModeBackGroundTransDuration());
            mAnimators.add(depthAnimator);

            mIsRecreateFolderBackGroundAlphaAnimator = true;
            creatFolderBackGroundAlphaAnimator(launcher, false);
            mAnimatorSet.playTogether(mAnimators);

        } else {
            // If the drop layout differs from the one seen when the depth animator was built, that
            // animator is replaced by one for the current page.
            Workspace workspace = (launcher == null ? null : launcher.getWorkspace());
            if (workspace != null
                    && mCurrentCellLayout != workspace.getCurrentDropLayout()
                    && mDepthAnimator != null) {
                ValueAnimator depthAnimator = mDepthAnimator.getAnimator();
                if (depthAnimator != null && mAnimators.contains(depthAnimator)) {
                    Logger.info(TAG, "animateOut current cell layout changed");
                    // 结束当前的动画，重新创建动画
                    depthAnimator.setFloatValues(1.0f, 0.0f);
                    depthAnimator.end();
                    mAnimators.remove(depthAnimator);
                    mIsRecreateDepthAnimator = true;
                    createDepthAnimator(launcher);
                    if (mListener != null) {
                        // mListener is detached from the old set before a new set replaces it, so
                        // the old set cannot settle the state.
                        mAnimatorSet.removeListener(mListener);
                    }
                    mAnimatorSet = LauncherAnimUtils.createAnimatorSet();
                    mAnimatorSet.playTogether(mAnimators);
                }
            }
        }

        if (mDepthAnimator != null) {
            mDepthAnimator.setDirection(1);
        }
        // Every child except the background fade is cast to ValueAnimator and given values 1 to 0,
        // running the opening values backwards.
        int size = mAnimators.size();
        for (int i = 0; i < size; i++) {
            //文件夹背景透明度过渡动画不需要定制属性，这里过滤掉
            if (mAnimators.get(i) != mTwoColumnFolderBackGroundAnim) {
                ((ValueAnimator) mAnimators.get(i)).setFloatValues(1.0f, 0.0f);
            }
        }
        if (mAnimatorSet == null) {
            Logger.warn(TAG, "FolderAnimationHelper " +
                    "initCloseFolderAnimSet() mAnimatorSet should not be null!");
            return false;
        }
        // AnimatorSet.setDuration overrides every child's duration. It is therefore skipped in
        // two-column edit mode, where children carry their own durations.
        if (!LayoutUtil.isTwoColumnLayout() || Launcher.getLauncher() == null
                || !Launcher.getLauncher().isInEditMode()) {
            // 双列编辑态关闭动画的各子动画已单独设置时长，需要区分处理
            mAnimatorSet.setDuration(duration);
        }
        mAnimatorSet.setInterpolator(INTERPOLATOR);
        mAnimatorSet.playTogether(mAnimators);
        // The same AnimatorListener instance from the open is attached again, so the end of the
        // close is settled by it.
        mAnimatorSet.addListener(mListener);
        return true;
    }

    /**
     * Matches each child by identity and attaches its update listener or lifecycle listener again.
     * Recreated depth and background animators are skipped because they already have theirs.
     */
    public final void addAllChildAnimListeners() {
        for (int i = 0; i < mAnimators.size(); i++) {
            Animator animator = mAnimators.get(i);
            if (animator == null) {
                continue;
            }

            if (animator == mTwoColumnFolderBackGroundAnim && mTwoColumnFolderBackGroundAnimUpdateListener != null) {
                if (!mIsRecreateFolderBackGroundAlphaAnimator) {
                    mTwoColumnFolderBackGroundAnim.addUpdateListener(mTwoColumnFolderBackGroundAnimUpdateListener);
                }
            } else if (mDepthAnimator != null && animator == mDepthAnimator.getAnimator()) {
                if (!mIsRecreateDepthAnimator) {
                    mDepthAnimator.addAllDepthAnimatorListeners();
                }
            } else if (animator == mFolderAlphaAnimator && mFolderAlphaAimatorUpdateListener != null) {
                mFolderAlphaAnimator.addUpdateListener(mFolderAlphaAimatorUpdateListener);
            } else if (animator == mBlurAnimator && mBlurAnimatorUpdateListener != null) {
                mBlurAnimator.addUpdateListener(mBlurAnimatorUpdateListener);
            } else if (animator == mScaleAnimator) {
                if (scaleUpdateListener != null) {
                    mScaleAnimator.addUpdateListener(scaleUpdateListener);
                }
                if (scaleAnimatorListener != null) {
                    mScaleAnimator.addListener(scaleAnimatorListener);
                }
            }
        }
    }

    /**
     * Removes the set's listeners and every child's update and lifecycle listeners, so ending the
     * old set fires no callbacks and leaves no duplicate updates.
     */
    public final void removeAllAnimListeners(AnimatorSet animatorSet) {
        if (animatorSet == null) {
            return;
        }
        animatorSet.removeAllListeners();
        animatorSet.getChildAnimations().forEach(animator -> {
            if (animator instanceof ValueAnimator) {
                ValueAnimator valueAnimator = (ValueAnimator) animator;
                valueAnimator.removeAllUpdateListeners();
            }
            animator.removeAllListeners();
        });
    }

    /**
     * 展开文件夹.
     *
     * @param launcher   Launcher
     * @param rect       文件夹内容区域
     * @param drawable   模糊效果用的drawable
     * @param cardFolder 是否攒卡类型文件夹动画
     * @param icon       FolderIcon
     */
    public void animateIn(Launcher launcher, Rect rect, Drawable drawable, boolean cardFolder, FolderIcon icon) {
        //如果文件夹打开或者正在打开，则不执行动画
        if (mFolderState == FolderState.OPEN || isFolderAnimateOpenning()) {
            Logger.warn(TAG, "animateIn open or currently opening folder, folderState:" + mFolderState);
            return;
        }
        // In lightweight blur mode the system UI black mask is switched on before opening.
        if (LowPerfAnimationHelper.isLightWeightBlurEffectEnabled()) {
            LowPerfAnimationHelper.setSystemUiStateForBlackMask(launcher, true);
        }
        // From CLOSE a fresh open set starts. From ANIM_CLOSING the close set is rebuilt and
        // reversed. The last branch covers states such as ANIM_OPENNING_REVERSE by rebuilding the
        // open set and running it forward.
        if (mFolderState == FolderState.CLOSE) {
            if (!initOpenFolderAnimSet(launcher, rect, drawable, cardFolder, icon)) {
                Logger.err(TAG,
                        "animateIn, initCloseFolderAnimSet failed, mFolderState: " + mFolderState);
                return;
            }
            mFolderState = FolderState.ANIM_OPENNING;
            mAnimatorSet.start();
            onAnimationStart(drawable);
            if (isDynamicBlurFolder(Launcher.getLauncher())) {
                LevelAnimationMgr.instance().changeScene(1, 0, true, 400L);
            }
        } else if (mFolderState == FolderState.ANIM_CLOSING) {
            // Listeners are removed before end(). Otherwise AnimatorListener would settle CLOSE,
            // clear the listeners and animators, and call reset mid-switch.
            removeAllAnimListeners(mAnimatorSet);
            long playTime = mAnimatorSet.getCurrentPlayTime();
            mAnimatorSet.end();
            // The icon-back duration keeps this rebuilt set's length equal to the close it
            // replaces, so the captured play time maps onto it.
            if (!initCloseFolderAnimSet(launcher, drawable,
                    CardFolderAnimation.getInstance().getFolderIconBackDuration())) {
                Logger.err(TAG,
                        "animateIn, initCloseFolderAnimSet failed, mFolderState:" + mFolderState);
                return;
            }
            addAllChildAnimListeners();
            // The set is positioned at the captured time and reversed, so it runs back toward the
            // open state from the current frame.
            mAnimatorSet.setCurrentPlayTime(playTime);
            if (mDepthAnimator != null) {
                mDepthAnimator.setDirection(0);
            }
            mFolderState = FolderState.ANIM_CLOSING_REVERSE;
            mAnimatorSet.reverse();
            // The card folder is opened alongside the reversed close.
            CardFolderAnimation.getInstance().openCardFolder(launcher, icon);
            onAnimationStart(drawable);
            if (isDynamicBlurFolder(Launcher.getLauncher())) {
                LevelAnimationMgr.instance().changeScene(1, 0, true, playTime);
            }
        } else {
            removeAllAnimListeners(mAnimatorSet);
            long playTime = mAnimatorSet.getCurrentPlayTime();
            //reset animatorSet state
            mAnimatorSet.end();
            if (!initOpenFolderAnimSet(launcher, rect, drawable, cardFolder, icon)) {
                Logger.err(TAG,
                        "animateIn, initOpenFolderAnimSet failed, mFolderState: " + mFolderState);
                return;
            }
            addAllChildAnimListeners();
            //set start play time
            mAnimatorSet.setCurrentPlayTime(CardFolderAnimation.getInstance().getCardFolderOpenDuration()
                    - playTime);
            if (mDepthAnimator != null) {
                mDepthAnimator.setDirection(0);
            }
            mFolderState = FolderState.ANIM_OPENNING;
            mAnimatorSet.start();

            onAnimationStart(drawable);
            if (isDynamicBlurFolder(Launcher.getLauncher())) {
                LevelAnimationMgr.instance().changeScene(1, 0, true,
                        CardFolderAnimation.getInstance().getCardFolderOpenDuration() - playTime);
            }
        }
    }

    /**
     * Saves the rect, icon and card flag, then appends the folder's own animators, a depth or
     * scale animator, and the optional background fade. The result is played together in a new
     * set.
     */
    public final boolean initOpenFolderAnimSet(Launcher launcher, Rect rect, Drawable drawable,
            boolean cardFolder, FolderIcon icon) {
        if (Launcher.getLauncher() == null) {
            return false;
        }
        isCardFolderAnim = cardFolder;
        //save info
        mFolderContentRect = rect;
        mFoldIcon = icon;


        // Without an icon the helper builds alpha and blur animators from the rect. With an icon,
        // the icon builds them using this helper.
        if (mFoldIcon == null) {
            createOwnAnimator(mFolderContentRect);
        } else {
            if (isCardFolderAnim) {
                // The start scale is the workspace size times the default start fraction, divided
                // by the icon size. For example, a width of 500 with an icon size of 178 gives 500
                // × 0.178 / 178 = 0.5.
                float iconSize =
                        CellNumCalculator.getInstance(LauncherApplication.getActiveInstance())
                                .getIconSize(true);
                mCardFolderScaleX = (mFoldIcon.getCalculator().getCardFolderWorkSpaceWidth() * 0.178f)
                        / iconSize;
                mCardFolderScaleY =
                        (mFoldIcon.getCalculator().getCardFolderWorkSpaceHeight() * 0.146f) / iconSize;
            }
            // 由文件夹图标创建动画
            mFoldIcon.createOwnAnimator(this, mFolderContentRect);
        }
        
        // createDepthAnimator returns early when dynamic blur applies, and createScaleAnimator
        // returns early when it does not, so normally only one of the two is added.
        createDepthAnimator(launcher);
        if (mDepthAnimator != null) {
            mDepthAnimator.setDirection(0);
        }
        createScaleAnimator(launcher);

        creatFolderBackGroundAlphaAnimator(launcher, true);
        mAnimatorSet = LauncherAnimUtils.createAnimatorSet();
        mAnimatorSet.playTogether(mAnimators);

        if (mAnimatorSet == null) {
            Logger.warn(TAG, "FolderAnimationHelper initCloseFolderAnimSet() " +
                    "mAnimatorSet should not be null!");
            return false;
        }

        // A set-level duration would override the per-child timings built for two-column edit
        // mode, so it is applied only outside that mode.
        if (!LayoutUtil.isTwoColumnLayout() || Launcher.getLauncher() == null
                || !Launcher.getLauncher().isInEditMode()) {
            // 双列编辑态打开动画的各子动画已单独设置时长，需要区分处理
            mAnimatorSet.setDuration(CardFolderAnimation.getInstance().getCardFolderOpenDuration());
        }

        mAnimatorSet.setInterpolator(INTERPOLATOR);
        // A new listener is created for each open. initCloseFolderAnimSet later attaches this same
        // instance.
        mListener = new AnimatorListener();
        mAnimatorSet.addListener(mListener);
        return true;
    }

    /**
     * Builds the edit-mode background fade for two-column layout and appends it to mAnimators. On
     * open it runs 0 to 1; on close it runs 1 to 0.
     */
    public final void creatFolderBackGroundAlphaAnimator(Launcher launcher, boolean isOpenAnim) {
        // 双列编辑态文件夹背景添加平滑过渡动画
        if (launcher == null) {
            Logger.err(TAG, "creatFolderBackGroundAlphaAnimator launcher is null.");
            return;
        }
        if (!LayoutUtil.isTwoColumnLayout() || !launcher.isInEditMode()) {
            return;
        }
        Workspace workspace = launcher.getWorkspace();
        if (workspace == null) {
            Logger.err(TAG, "creatFolderBackGroundAlphaAnimator workspace is null.");
            return;
        }
        Drawable drawable = workspace.getFolderBackGroundDrawable();
        if (drawable == null) {
            Logger.err(TAG, "creatFolderBackGroundAlphaAnimator getFolderBackGroundDrawable is null.");
            return;
        }

        // On open the fade starts after a delay and ends with the open. For example, an open of
        // 350 with a delay of 100 gives a fade duration of 250.
        if (isOpenAnim) {
            mTwoColumnFolderBackGroundAnim = ValueAnimator.ofFloat(0.0f, 1.0f);
            int openDuration = CardFolderAnimation.getInstance().getCardFolderOpenDuration();
            // 设置背景在open动画中的延后播放
            int startDelay = CardFolderAnimation.getInstance().getEditModeBackGroundStartDelay();
            mTwoColumnFolderBackGroundAnim.setStartDelay(startDelay);
            mTwoColumnFolderBackGroundAnim.setDuration(openDuration - startDelay);
        } else {
            int duration = CardFolderAnimation.getInstance().getEditModeBackGroundTransDuration();
            mTwoColumnFolderBackGroundAnim = ValueAnimator.ofFloat(1.0f, 0.0f);
            mTwoColumnFolderBackGroundAnim.setDuration(duration);
        }

        Workspace finalWorkspace = workspace;
        mTwoColumnFolderBackGroundAnimUpdateListener = animator -> {
            if (animator == null) {
                return;
            }
            // Progress 0 to 1 maps to alpha 0 to 255. For example, 0.5 gives 127 after truncation.
            drawable.setAlpha((int) (255f * (Float) animator.getAnimatedValue()));
            finalWorkspace.invalidate();
        };

        mTwoColumnFolderBackGroundAnim.addUpdateListener(mTwoColumnFolderBackGroundAnimUpdateListener);
        mAnimators.add(mTwoColumnFolderBackGroundAnim);
    }

    public void createOwnAnimator(Rect rect) {
        createFolderAlphaAnimator(rect);
        createBlurAnimator(rect);
    }

    /**
     * 重置文件夹视图位置信息
     */
    public void resetFolderInfo(Rect rect) {
        // Places each listener's view at the fully open rect, that is, progress 1 with no scaling
        // and no pull toward the center.
        int size = mListeners.size();
        for (int i = 0; i < size; i++) {
            mListeners.get(i).setViewRect(1.0f, calculateEffectRect(1.0f, rect));
        }
    }

    /**
     * 文件夹alpha可变动画
     *
     * @param rect 动画后的位置尺寸信息
     */
    public void createFolderAlphaAnimator(Rect rect) {
        mFolderAlphaAnimator = LauncherAnimUtils.ofFloat(new float[]{0.0f, 1.0f});
        mFolderAlphaAimatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {

                // Each frame passes the raw 0 to 1 progress to every listener as the folder alpha.
                float value = (float) animator.getAnimatedValue();

                int size = mListeners.size();
                for (int i = 0; i < size; i++) {
                    mListeners.get(i).setFolderAlpha(value);
                }

            }
        };

        mFolderAlphaAnimator.addUpdateListener(mFolderAlphaAimatorUpdateListener);
        mAnimators.add(mFolderAlphaAnimator);
    }

    /**
     * create blur animator
     *
     * @param rect Rect
     */
    public void createBlurAnimator(Rect rect) {
        mBlurAnimator = LauncherAnimUtils.ofFloat(new float[]{0.0f, 1.0f});
        mBlurAnimatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // Each frame sets the blur alpha and a rect computed for the same progress, so the
                // blur and the view bounds stay in step.
                float value = (float) animator.getAnimatedValue();
                int size = mListeners.size();
                for (int i = 0; i < size; i++) {
                    mListeners.get(i).setBlurAlpha(value);
                    mListeners.get(i).setViewRect(value, calculateEffectRect(value, rect));
                }
            }
        };
        mBlurAnimator.addUpdateListener(mBlurAnimatorUpdateListener);
        mAnimators.add(mBlurAnimator);
    }

    /**
     * createDepthAnimator.
     */
    public final void createDepthAnimator(Launcher launcher) {
        // With dynamic blur, createScaleAnimator drives the surrounding views instead.
        if (isDynamicBlurFolder(launcher)) {
            return;
        }
        mDepthAnimator = new DepthAnimator();
        mDepthAnimator.createAnimator(launcher, true, mIsInEditMode);
        Workspace workspace = (launcher == null ? null : launcher.getWorkspace());
        if (workspace != null) {
            // Recorded so that initCloseFolderAnimSet can detect a page change before closing.
            mCurrentCellLayout = workspace.getCurrentDropLayout();
        }

        // 双列模式编辑态，设置桌面透明度过渡动画执行时间，否则和文件夹动画一起执行
        if (LayoutUtil.isTwoColumnLayout() && launcher != null && launcher.isInEditMode()) {
            ValueAnimator valueAnimator = mDepthAnimator.getAnimator();
            valueAnimator.setDuration(
                    CardFolderAnimation.getInstance().getEditModeBackGroundTransDuration());
            mAnimators.add(valueAnimator);
        } else {
            mAnimators.add(mDepthAnimator.getAnimator());
        }
    }

    public final void setViewScale(List<View> views, float scale) {
        // Called on every scale frame. Overview and hint states are left unscaled, so their own
        // view scaling is not overwritten.
        mLauncherState = Launcher.getLauncher().getStateManager().getState();
        if (mLauncherState == null || mLauncherState == HnLauncherState.OVERVIEW
                || mLauncherState == LauncherState.HINT_STATE) {
            return;
        }
        int size = views.size();
        for (int i = 0; i < size; i++) {
            View view = views.get(i);
            if (view != null) {
                view.setScaleX(scale);
                view.setScaleY(scale);
            }
        }
    }

    public final void adjustPivot(DragLayer dragLayer, View view) {
        // Sets the pivot to the drag layer center in the view's own coordinates. For example, a
        // 1080×2340 layer at the origin with a view at (0,200) gives a pivot of (540,970).
        Location2D dragLayerCenter = ViewUtils.getChildLocation(dragLayer, dragLayer);
        dragLayerCenter.addX(dragLayer.getMeasuredWidth() / 2).addY(dragLayer.getMeasuredHeight() / 2);
        Location2D viewLocation = ViewUtils.getChildLocation(dragLayer, view);
        view.setPivotX(dragLayerCenter.getX() - viewLocation.getX());
        view.setPivotY(dragLayerCenter.getY() - viewLocation.getY());
    }

    public final void createScaleAnimator(Launcher launcher) {
        // Scales the workspace, hotseat, navigation and search views, plus the app and guide views
        // on a drawer launcher, about the screen center.
        if (!isDynamicBlurFolder(launcher)) {
            return;
        }
        mScaleAnimator = LauncherAnimUtils.ofFloat(new float[]{0.0f, 1.0f});
        List<View> views = new ArrayList<>(16);
        final Workspace workspace = launcher.getWorkspace();
        if (workspace == null) {
            return;
        }
        views.add(workspace);
        views.add(launcher.getQuickNaviView());
        views.add(launcher.getHotseat());
        views.add(launcher.getDesktopSearchEnter());
        if (launcher instanceof DrawerLauncher) {
            DrawerLauncher drawerLauncher = (DrawerLauncher) launcher;
            views.add(drawerLauncher.getAppsView());
            views.add(drawerLauncher.getUserGuideFlipper());
        }

        DragLayer dragLayer = launcher.getDragLayer();
        for (int i = 0, size = views.size(); i < size; i++) {
            View view = views.get(i);
            if (view != null) {
                adjustPivot(dragLayer, view);
            }
        }

        scaleUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // Scale runs as 1 − 0.1 × progress. Progress 0 gives 1.0, 0.5 gives 0.95, and 1
                // gives about 0.9.
                float scale = (float) animator.getAnimatedValue() * -0.100000024f + 1f;
                setViewScale(views, scale);
            }
        };
        mScaleAnimator.addUpdateListener(scaleUpdateListener);
        scaleAnimatorListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // After a close, every view is returned to full scale and full alpha, and so is
                // the current drop layout.
                if (isFolderAnimateClosing()) {
                    setViewScale(views, 1.0f);
                    for (int i = 0, size = views.size(); i < size; i++) {
                        View view = views.get(i);
                        if (view != null && Float.compare(view.getAlpha(), 1f) != 0) {
                            view.setAlpha(1f);
                        }
                    }

                    if (workspace != null && workspace.getCurrentDropLayout() != null &&
                            Float.compare(workspace.getCurrentDropLayout().getAlpha(), 1f) != 0) {
                        workspace.getCurrentDropLayout().setAlpha(1f);
                    }
                }
            }
        };
        mScaleAnimator.addListener(scaleAnimatorListener);
        mAnimators.add(mScaleAnimator);
    }


    public void setEditMode(boolean isInEditMode) {
        mIsInEditMode = isInEditMode;
    }

    public void setEditModeTranslationY(int editModeTranslationY) {
        mEditModeTranslationY = editModeTranslationY;
    }

    /**
     * Returns the int field widened to float.
     */
    public float getEditModeTranslationY() {
        return mEditModeTranslationY;
    }

    public void setFolderNameHeight(int folderNameHeight) {
        mFolderNameHeight = folderNameHeight;
    }

    public void setCenter(int x, int y) {
        mCenter.set(x, y);
    }


    public Point getCenter() {
        return mCenter;
    }

    /**
     * Detaches the end listener only when no folder is open, so the existing set can no longer
     * settle the state or tear down.
     */
    public void handleClear() {
        Launcher launcher = Launcher.getLauncher();
        Folder folder = (launcher != null && launcher.getWorkspace() != null) ?
                launcher.getWorkspace().getOpenFolder() : null;
        if (mListener != null && folder == null) {
            mAnimatorSet.removeListener(mListener);
            mListener = null;
        }
    }

    public final void reset() {
        // Clears the per-folder inputs of the next open. The state, listeners list, animator list
        // and set are handled by the close-end path.
        mStartScale = 1.0f;
        mDepthAnimator = null;
        mScaleAnimator = null;
        isCardFolderAnim = false;
        mFolderContentRect = null;
        mFoldIcon = null;
        mTwoColumnFolderBackGroundAnimUpdateListener = null;
        mFolderAlphaAimatorUpdateListener = null;
        mBlurAnimatorUpdateListener = null;
        scaleUpdateListener = null;
        scaleAnimatorListener = null;
        mIsRecreateDepthAnimator = false;
        mIsRecreateFolderBackGroundAlphaAnimator = false;
    }

    public void setBackgroundPadding(Rect rect) {
        mBackgroundPadding.set(rect);
    }

    public Rect getBackgroundPadding() {
        return mBackgroundPadding;
    }

    public void setScaleX(float scaleX) {
        mScaleX = scaleX;
    }

    /**
     * Default curve runs linearly from 0.178 at progress 0 to 1.0 at progress 1, since 0.178 +
     * 0.822 = 1. For example, 0.5 gives 0.589 before the mScaleX and mStartScale factors. The card
     * curve runs from mCardFolderScaleX to 1.
     */
    public float getScaleX(float number) {
        if (isCardFolderAnim) {
            return (mCardFolderScaleX + (1 - mCardFolderScaleX) * number) * mScaleX * mStartScale;
        }
        return (number * 0.822f + 0.178f) * mScaleX * mStartScale;
    }

    public void setScaleY(float scaleY) {
        mScaleY = scaleY;
    }

    public float getScaleY(float number) {
        if (isCardFolderAnim) {
            return (mCardFolderScaleY + (1 - mCardFolderScaleY) * number) * mScaleY * mStartScale;
        }
        // Vertical counterpart, from 0.146 to 1.0. For example, 0.5 gives 0.573.
        return (number * 0.854f + 0.146f) * mScaleY * mStartScale;
    }

    /**
     * Scales the rect about a center raised by half the folder name height, pulls it toward
     * mCenter by (1 − value), and adds the edit offset. For example, rect (0,0,400,600), name
     * height 40, value 0 and mCenter (100,100) give (64,59,135,146), with both factors at 1.
     */
    public Rect calculateEffectRect(float value, Rect originRect) {
        float scaleX = getScaleX(value);
        float scaleY = getScaleY(value);
        int left = originRect.left;
        int right = originRect.right;
        int top = originRect.top;
        int bottom = originRect.bottom;
        int centerLeft = (left + right) / 2;
        int centerTop = (top - mFolderNameHeight + bottom) / 2;
        float offsetLeft = (1 - value) * (mCenter.x - centerLeft);
        float offsetTop = (1 - value) * (mCenter.y - centerTop);
        float editOffset = mIsInEditMode ? mEditModeTranslationY * value : 0.0f;
        int effectLeft = (int) (calculatePoint(left, centerLeft, scaleX) + offsetLeft);
        int effectTop = (int) (calculatePoint(top, centerTop, scaleY) + offsetTop + editOffset);
        int effectRight = (int) (calculatePoint(right, centerLeft, scaleX) + offsetLeft);
        int effectBottom = (int) (calculatePoint(bottom, centerTop, scaleY) + offsetTop + editOffset);
        return new Rect(effectLeft, effectTop, effectRight, effectBottom);
    }

    public final float calculatePoint(float num, float origin, float scale) {
        // Moves a coordinate toward origin by scale. For example, num 0, origin 200 and scale
        // 0.178 give 164.4.
        return (num - origin) * scale + origin;
    }

    /**
     * 返回当前文件夹是否处在打开动画中.
     *
     * @return boolean
     */
    public boolean isFolderAnimateOpenning() {
        FolderState folderState = getFolderState();
        // A reversed close counts as opening, because it is moving toward OPEN.
        return folderState == FolderState.ANIM_OPENNING
                || folderState == FolderState.ANIM_CLOSING_REVERSE;
    }

    /**
     * 返回当前文件夹是否处在闭合动画中.
     *
     * @return boolean
     */
    public boolean isFolderAnimateClosing() {
        FolderState folderState = getFolderState();
        // A reversed open counts as closing, because it is moving toward CLOSE.
        return folderState == FolderState.ANIM_CLOSING
                || folderState == FolderState.ANIM_OPENNING_REVERSE;
    }

    public boolean isFolderAnimating() {
        return isFolderAnimateOpenning() || isFolderAnimateClosing();
    }

    public static Boolean isDynamicBlurFolder(Launcher launcher) {
        // False without a launcher, with accessibility enabled, or when no folder is open.
        // Otherwise it needs the space hierarchy animation, window blur, and the shared instance
        // not in edit mode. The result is a boxed Boolean.
        if (launcher == null) {
            return false;
        }

        if (LevelAnimationMgr.instance().isAccessibilityEnable()) {
            return false;
        }
        return launcher.getWorkspace() == null
                || launcher.getWorkspace().getOpenFolder() == null
                ? false
                : CardFolderAnimation.getInstance().getUseSpaceHierarchyAnim()
                && Utilities.isEnableWindowBlur() && (!getInstance().mIsInEditMode);
    }
}
