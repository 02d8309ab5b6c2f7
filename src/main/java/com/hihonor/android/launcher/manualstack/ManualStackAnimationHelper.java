/*
 * Builds the spring-driven animators that open and close a manual stack card group: a blur fade, a
 * workspace depth effect, a horizontal slide of the stack's parent view and a width change of its
 * expand container. Calling constructAnimatorSet with animateIn true fills the shared mAnimators
 * list and creates a new AnimatorSet. A later call with animateIn false reuses that list and set:
 * it reverses the float animators to run 1→0, swaps the width values and switches to the collapse
 * spring. The nested listener applies the blur drawable when a run starts and ends, and once a
 * closing run ends it empties mAnimators for the next open.
 */
package com.hihonor.android.launcher.manualstack;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.anim.BlurAnimationListener;
import com.hihonor.android.launcher.animutils.Curves;
import com.hihonor.android.launcher.animutils.DepthAnimator;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.cardstyle.utils.ResUtils;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.layout.LauncherLayoutManager;
import com.hihonor.android.launcher.layout.LayoutConfig;
import com.hihonor.android.launcher.manualstack.view.ManualStack;
import com.hihonor.android.launcher.manualstack.view.ManualStackExpandContainer;
import com.hihonor.android.launcher.pdk.R;
import com.hihonor.android.launcher.quickstep.LowPerfAnimationHelper;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.launcher.utils.system.RtlUtil;
import com.hihonor.dynamicanimation.interpolator.SpringInterpolator;
import com.hihonor.uikit.hnmanualstackview.widget.bean.HnStackInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * ManualStack animation helper
 */
public class ManualStackAnimationHelper {
    private static final String TAG = "ManualStackAnimationHelper";

    /**
     * Filled by the create* methods when the group opens and reused as-is when it closes; in this
     * class it is emptied only when a closing run ends.
     */
    public final List<Animator> mAnimators = new ArrayList<>(16);

    public static final TimeInterpolator INTERPOLATOR = Curves.STANDARD;

    /**
     * Smallest gap in pixels that calculateDestX4PadDevice leaves between the expanded group and
     * the screen edge; it is static and is set by initAnimationResParams.
     */
    public static int sMaxPadding = 0;

    /**
     * Spring parameters are read here, so if Launcher.getLauncher() is null when Holder first
     * loads, all four stiffness and damping fields stay 0.
     */
    public ManualStackAnimationHelper() {
        initAnimationResParams();
    }

    /**
     * Get instance
     *
     * @return instance
     */
    public static synchronized ManualStackAnimationHelper getInstance() {
        // The single instance is created when Holder is first loaded.
        return Holder.MANUAL_STACK_ANIMATION_HELPER;
    }

    /**
     * Built when the group opens and reused for the closing call; it is replaced by a new set if
     * the depth animator has to be rebuilt on close.
     */
    public AnimatorSet mAnimatorSet;
    /**
     * The listener last attached to mAnimatorSet, kept so the next construct call or handleClear
     * can detach it before a new run.
     */
    public AnimatorListener mListener;

    public BlurAnimationListener mBlurAnimationListener;

    public int mOpenStiffness;
    public int mOpenDamping;
    public int mCollapseStiffness;
    public int mCollapseDamping;

    /**
     * The closed card width and the open container width plus spacing on both sides; the closing
     * run swaps the two.
     */
    public int mExpandContainerWidthAnimationStartWidth;
    public int mExpandContainerWidthAnimationEndWidth;

    public ValueAnimator mBlurAnimator;
    public ValueAnimator mTranslateAnimator;
    public DepthAnimator mDepthAnimator;
    /**
     * Workspace page that was current when the depth animator was built; it is compared on close
     * to detect a page change.
     */
    public CellLayout mCurrentCellLayout;
    public ObjectAnimator mExpandContainerWidthAnimator;

    /**
     * 初始化BlurAnimationListener监听
     *
     * @param blurAnimationListener BlurAnimationListener
     */
    public void initStackAnim(BlurAnimationListener blurAnimationListener) {
        this.mBlurAnimationListener = blurAnimationListener;
    }

    /**
     * 结束当前执行的动画
     */
    public void endCurrentAnimation() {
        // end() jumps the running animators to their final values and fires their end callbacks,
        // so ending a closing run also triggers the listener's cleanup.
        if (mAnimatorSet != null && mAnimatorSet.isStarted()) {
            mAnimatorSet.end();
        }
    }

    /**
     * 提供给外部调用，构造ManualStack动画
     *
     * @param manualStack ManualStack
     *
     * @param animateIn true 进来动画，false 出去动画
     * @param blurWallpaper blurWallpaper
     * @param animate animate
     * @return AnimatorSet
     */
    public AnimatorSet constructAnimatorSet(ManualStack manualStack, Drawable blurWallpaper,
            boolean animateIn, boolean animate) {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            // No launcher means no animation at all; callers get null.
            return null;
        }
        if (animateIn) {
            // Only opening creates animators; closing reuses the ones from the preceding open.
            createAnimator(launcher, manualStack);
        }

        if (mDepthAnimator != null) {
            mDepthAnimator.setDirection(animateIn ? 0 : 1);
        }

        // Must run before the reversal loop below, because it may rebuild the depth animator,
        // which that loop then also sets to run 1→0.
        setupAnimatorParams(launcher, animateIn);

        if (!animateIn) {
            for (Animator animator : mAnimators) {
                // The width animator is excluded because it works on int values, which
                // setupAnimatorParams swaps instead.
                if (animator instanceof ValueAnimator && animator != mExpandContainerWidthAnimator) {
                    ((ValueAnimator) animator).setFloatValues(1.0f, 0.0f);
                }
            }
        }

        // A fresh set only on open; closing reuses mAnimatorSet, or the replacement built in
        // setupAnimatorParams.
        if (animateIn) {
            mAnimatorSet = LauncherAnimUtils.createAnimatorSet();
        }
        AnimatorSet animatorSet = mAnimatorSet;

        // Detach the previous direction's listener so its start and end actions don't run again on
        // this run.
        if (mListener != null) {
            animatorSet.removeListener(mListener);
        }

        AnimatorListener mInfoListener = new AnimatorListener(blurWallpaper, animateIn);
        animatorSet.addListener(mInfoListener);
        if (!animate) {
            // A zero duration still fires the start and end callbacks, so the blur and cleanup
            // steps happen even without visible motion.
            animatorSet.setDuration(0);
        }
        mListener = mInfoListener;

        animatorSet.playTogether(mAnimators);
        return animatorSet;
    }

    /**
     * Does nothing when opening. When closing, it rebuilds the depth animator if the page changed,
     * swaps the width values and moves the width, slide and blur animators to the collapse spring.
     */
    public final void setupAnimatorParams(Launcher launcher, boolean animateIn) {
        if (!animateIn) {
            Workspace workspace = launcher == null ? null : launcher.getWorkspace();
            // If the user moved to another page since opening, the old depth animator is ended at
            // its closed state and replaced by one for the current page. A new set is then built
            // around the updated list, so the old listener is detached first, and
            // constructAnimatorSet attaches the new one.
            if (workspace != null && (mCurrentCellLayout != workspace.getCurrentDropLayout())) {
                if (mDepthAnimator != null) {
                    ValueAnimator valueAnimator = mDepthAnimator.getAnimator();
                    if (valueAnimator != null && mAnimators.contains(valueAnimator)) {
                        Logger.info(TAG, "animateOut current cell layout changed");
                        valueAnimator.setFloatValues(1.0f, 0.0f);
                        valueAnimator.end();
                        mAnimators.remove(valueAnimator);
                        // 删除后重新创建
                        createDepthAnimator(launcher);
                        mDepthAnimator.setDirection(1);
                        if (mListener != null) {
                            mAnimatorSet.removeListener(mListener);
                        }
                        mAnimatorSet = LauncherAnimUtils.createAnimatorSet();
                        mAnimatorSet.playTogether(mAnimators);
                    }
                }
            }
            if (mExpandContainerWidthAnimator != null) {
                // The width now runs from the open width back to the closed card width.
                mExpandContainerWidthAnimator.setIntValues(mExpandContainerWidthAnimationEndWidth,
                    mExpandContainerWidthAnimationStartWidth);
                setCollapseInterpolator(mExpandContainerWidthAnimator);
            }
            if (mTranslateAnimator != null) {
                setCollapseInterpolator(mTranslateAnimator);
            }
            if (mBlurAnimator != null) {
                setCollapseInterpolator(mBlurAnimator);
            }
        }
    }

    /**
     * Returns the horizontal distance from the closed stack's leading edge (left, or right in RTL)
     * to the target edge of the expanded group. It returns 0 if the stack, launcher, layout config
     * or closed rect is missing.
     */
    public static float calculateTranslateX(Launcher launcher, ManualStack manualStack) {
        if (manualStack == null || launcher == null) {
            return 0;
        }

        LayoutConfig layoutConfig = LauncherLayoutManager.getInstance().getCurrentConfig(launcher, false);
        if (layoutConfig == null) {
            return 0;
        }
        boolean isRtl = RtlUtil.isRtl(launcher.getResources());
        HnStackInfo hnStackInfo = manualStack.getHnStackInfo();
        Rect currentRect = manualStack.getCloseStateRect();
        if (currentRect == null) {
            return 0;
        }

        int screenWidth = layoutConfig.getDisplayInfo().getScreenWidth();
        int currentRectX = isRtl ? currentRect.right : currentRect.left;

        float destX;
        // 平板宽屏要以manualstack的位置所在的winspace的中心点为参照计算折叠卡片组卡片跟屏幕的水平间距设定上限
        if (FoldDeviceManager.isDisplayLikePad() || RoPropConstant.IS_TABLET) {
            // On pad-like or tablet screens the target follows the stack's own centre instead of
            // the screen centre.
            destX = calculateDestX4PadDevice(currentRect, hnStackInfo, screenWidth, isRtl);
        } else {
            // 以screenWidth/2为中心点
            destX = (screenWidth - hnStackInfo.getOpenStateCardWidth() - hnStackInfo.getSpacing() * 2) / 2.0f;
            // Example: screenWidth 1080, open card width 900 and spacing 24 give destX (1080 − 900
            // − 48) / 2 = 66, which centres the 948-wide group; in RTL the target is the right
            // edge, 1080 − 66 = 1014.
            if (isRtl) {
                destX = screenWidth - destX;
            }
        }

        // Example: a closed rect with left 540 and destX 66 gives −474, so the group slides 474 px
        // to the left.
        float translateX = destX - currentRectX;

        Logger.info(TAG, "screenWidth=" + screenWidth
            + ", maxPadding=" + sMaxPadding + ",cardWidth="
            + hnStackInfo.getOpenStateCardWidth() + ",spacing="
            + hnStackInfo.getSpacing() + ",destX="
            + destX + ",currentRect=" + manualStack.getCloseStateRect());
        return translateX;
    }

    /**
     * Centres a card-width-plus-spacing block on the closed stack and measures the free space on
     * each side. Only the narrower side is clamped up to sMaxPadding, and the group's edge is
     * anchored from that side. The result is the group's left edge in LTR and its right edge in
     * RTL.
     */
    public static float calculateDestX4PadDevice(Rect currentRect, HnStackInfo hnStackInfo,
            int screenWidth, boolean isRtl) {
        if (currentRect == null) {
            return 0;
        }
        float destX;
        // 仅需要比较winSpace距离左右侧屏幕边缘的距离。
        // 平板宽屏，要以manualstack的位置所在的winspace的中心点为参照计算折叠卡片组跟屏幕的水平间距的上限值。
        float openWidth = hnStackInfo.getOpenStateCardWidth() + 2 * hnStackInfo.getSpacing();
        // 计算winSpace的中心点坐标。
        float centralPosition = (currentRect.right + currentRect.left) / 2.0f;
        // 考虑间隙后卡片左右两侧到屏幕边缘的剩余空间
        float macOptLeftSpace = centralPosition
            - (hnStackInfo.getOpenStateCardWidth() / 2.0f) - hnStackInfo.getSpacing();
        float afterRightSpace = screenWidth - (centralPosition
            + (hnStackInfo.getOpenStateCardWidth() / 2.0f) + hnStackInfo.getSpacing());
        // Example: screenWidth 2560 and rect 100..700 give centre 400; with card 900 and spacing
        // 24, the left space is −74 and the right space is 1686, so the left side is used and
        // destX = max(−74, sMaxPadding); with 48 that is 48.
        boolean direction = (macOptLeftSpace <= afterRightSpace);

        if (direction) {
            // The (int) cast truncates the fractional space toward zero before it is compared with
            // the padding floor.
            destX = Math.max((int) macOptLeftSpace, sMaxPadding);
            if (isRtl) {
                destX += openWidth;
            }
        } else {
            destX = screenWidth - Math.max((int) afterRightSpace, sMaxPadding);
            if (!isRtl) {
                destX -= openWidth;
            }
        }
        return destX;
    }

    /**
     * If there is no launcher or no resources, the method returns early and the earlier values of
     * all fields are kept.
     */
    public final void initAnimationResParams() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return;
        }
        Resources resources = launcher.getResources();
        if (resources == null) {
            return;
        }
        mOpenStiffness = resources.getInteger(R.integer.manual_stack_open_stiffness);
        mOpenDamping = resources.getInteger(R.integer.manual_stack_open_damping);
        mCollapseStiffness = resources.getInteger(R.integer.manual_stack_collapse_stiffness);
        mCollapseDamping = resources.getInteger(R.integer.manual_stack_collapse_damping);

        // 主题属性中的最大边距
        sMaxPadding = ResUtils.getThemeDimenAttr(launcher, 33620170, 0);
    }

    /**
     * 创建动画
     *
     * @param launcher Launcher
     * @param manualStack ManualStack
     */
    public void createAnimator(Launcher launcher, ManualStack manualStack) {
        // Every animator added here starts with the open spring parameters. The width animator is
        // skipped, with only a log, when the stack's parent isn't a suitable container.
        createBlurAnimator();

        createDepthAnimator(launcher);

        createTranslateAnimator(launcher, manualStack);

        createExpandContainerWidthAnimator(manualStack);
    }

    /**
     * Animates the int property named "width" on the stack's parent container. It needs that
     * parent to be a ManualStackExpandContainer with LinearLayout params and the stack to have
     * stack info.
     */
    public final void createExpandContainerWidthAnimator(ManualStack manualStack) {
        if (manualStack == null) {
            Logger.err(TAG, "createExpandContainerWidthAnimator, manualStack is null");
            return;
        }

        ViewParent parent = manualStack.getParent();
        if (!(parent instanceof ManualStackExpandContainer)) {
            Logger.err(TAG, "createExpandContainerWidthAnimator, !(parent instanceof ManualStackExpandContainer)");
            return;
        }
        ManualStackExpandContainer view = (ManualStackExpandContainer) parent;

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (!(layoutParams instanceof LinearLayout.LayoutParams)) {
            Logger.err(TAG,
                "createExpandContainerWidthAnimator, !(layoutParams instanceof LinearLayout.LayoutParams)");
            return;
        }

        HnStackInfo hnStackInfo = manualStack.getHnStackInfo();
        if (hnStackInfo == null) {
            Logger.err(TAG, "createExpandContainerWidthAnimator, hnStackInfo is null");
            return;
        }

        mExpandContainerWidthAnimationStartWidth = hnStackInfo.getCloseStateCardWidth();
        mExpandContainerWidthAnimationEndWidth =
            hnStackInfo.getOpenStateContainerWidth() + hnStackInfo.getSpacing() * 2;

        mExpandContainerWidthAnimator = LauncherAnimUtils.ofInt(view,
            "width", mExpandContainerWidthAnimationStartWidth, mExpandContainerWidthAnimationEndWidth);

        SpringInterpolator springInterpolator;
        springInterpolator = new SpringInterpolator(mOpenStiffness, mOpenDamping);

        mExpandContainerWidthAnimator.setInterpolator(springInterpolator);
        // The duration comes from the spring, so the animation lasts as long as the spring takes
        // to settle.
        mExpandContainerWidthAnimator.setDuration((long) springInterpolator.getDuration());
        mAnimators.add(mExpandContainerWidthAnimator);
    }

    /**
     * The distance is calculated once, when the group opens. On close the same distance is reused
     * with progress reversed to 1→0, which slides the parent back to a translation of 0.
     */
    public final void createTranslateAnimator(Launcher launcher, final ManualStack manualStack) {
        ValueAnimator animator = LauncherAnimUtils.ofFloat(new float[] { 0, 1 });

        SpringInterpolator springInterpolator;
        springInterpolator = new SpringInterpolator(mOpenStiffness, mOpenDamping);

        animator.setInterpolator(springInterpolator);
        animator.setDuration((long) springInterpolator.getDuration());

        final float distance = calculateTranslateX(launcher, manualStack);
        Logger.info(TAG, "createTranslateAnimator distance=" + distance);

        animator.addUpdateListener(valueAnimator -> {
            float progress = (float) valueAnimator.getAnimatedValue();
            float translateX = distance * progress;

            // The parent is looked up on each frame, and frames where it isn't a View are skipped.
            ViewParent parent = manualStack.getParent();
            if (parent instanceof View) {
                ((View) parent).setTranslationX(translateX);
            }
        });
        mTranslateAnimator = animator;
        mAnimators.add(animator);
    }

    /**
     * Records the page that is current now, so setupAnimatorParams can detect a page change when
     * the group closes.
     */
    public final void createDepthAnimator(Launcher launcher) {
        mDepthAnimator = new DepthAnimator();
        mDepthAnimator.createAnimator(launcher);

        // 保存当前页面
        Workspace workspace = launcher == null ? null : launcher.getWorkspace();
        if (workspace != null) {
            mCurrentCellLayout = workspace.getCurrentDropLayout();
        }
        mAnimators.add(mDepthAnimator.getAnimator());
    }

    /**
     * 构建Blur动画
     */
    public void createBlurAnimator() {
        ValueAnimator animator = LauncherAnimUtils.ofFloat(new float[] { 0, 1 });
        // Animation progress is passed straight through as the blur alpha, so the reversed closing
        // run fades the blur out. The listener is checked on each frame because a finished closing
        // run sets it to null.
        animator.addUpdateListener(valueAnimator -> {
            float scale = (float) valueAnimator.getAnimatedValue();
            if (mBlurAnimationListener != null) {
                mBlurAnimationListener.setBlurAlpha(scale);
            }
        });

        SpringInterpolator springInterpolator;
        springInterpolator = new SpringInterpolator(mOpenStiffness, mOpenDamping);

        animator.setInterpolator(springInterpolator);
        animator.setDuration((long) springInterpolator.getDuration());
        mBlurAnimator = animator;
        mAnimators.add(animator);
    }

    /**
     * Uses the collapse spring parameters and matches the duration to that spring.
     */
    public final void setCollapseInterpolator(ValueAnimator animator) {
        if (animator != null) {
            SpringInterpolator springInterpolator;
            springInterpolator = new SpringInterpolator(mCollapseStiffness, mCollapseDamping);

            animator.setInterpolator(springInterpolator);
            animator.setDuration((long) springInterpolator.getDuration());
        }
    }

    /**
     * One listener is created for each constructAnimatorSet call; it holds that call's blur
     * drawable and direction.
     */
    public class AnimatorListener extends AnimatorListenerAdapter {
        public final Drawable mBlurBg;
        public final boolean mIsIn;

        public AnimatorListener(Drawable blurBg, boolean isIn) {
            mBlurBg = blurBg;
            mIsIn = isIn;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            // Skipped when lightweight blur is enabled; see setBlurEffects.
            setBlurEffects();
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            setBlurEffects();
            // Only after a closing run ends are the blur listener and the animator list dropped,
            // so the next open rebuilds everything from empty.
            if (!mIsIn) {
                mBlurAnimationListener = null;
                mAnimators.clear();
            }
        }

        public final void setBlurEffects() {
            if (mBlurAnimationListener != null && !LowPerfAnimationHelper.isLightWeightBlurEffectEnabled()) {
                mBlurAnimationListener.setBlurEffect(mBlurBg, false);
            }
        }
    }

    /**
     * 存在展开的卡片组时，移除动画集合上的监听
     */
    public void handleClear() {
        // Only when an expanded group exists is the listener detached, so ending the current set
        // no longer triggers the blur update or the cleanup.
        if (!ManualStackManager.getInstance().findManualStackExpandGroup().isPresent()) {
            return;
        }
        if (mListener != null) {
            mAnimatorSet.removeListener(mListener);
            mListener = null;
        }
    }

    public static class Holder {
        public static final ManualStackAnimationHelper MANUAL_STACK_ANIMATION_HELPER
            = new ManualStackAnimationHelper();
    }
}
