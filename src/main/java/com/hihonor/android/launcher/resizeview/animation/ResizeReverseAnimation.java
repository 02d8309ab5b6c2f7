/*
 * Plays a 300 ms reverse animation that moves a resize frame and its items' image views from their
 * current layout values back to each item's initial values, and tracks whether that animation is
 * running. startResizeReverseAnimation captures each item's current DragLayer layout params as its
 * target. It then builds one 0-to-1 ValueAnimator per item through addBackgroundAnimation or
 * addItemReverseAnimation, attaches cleanup through addStartEndListener, and plays them together
 * in mAnimatorSet. The end listener removes the image views, restores alpha, snaps the frame,
 * clears the list and drops the set. Callers reach one shared instance, so its flags are shared
 * too.
 */
package com.hihonor.android.launcher.resizeview.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.hihonor.android.launcher.DragLayer;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.anim.AnimationManager;
import com.hihonor.android.launcher.resizeview.FolderAndShortcutResizeFrame;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Resize ReverseAnimation
 *
 */
public class ResizeReverseAnimation {
    private static final String TAG = "ResizeReverseAnimation";

    // 动画持续时间
    private static final int ANIMATION_DURATION = 300;

    // 是否处于反向动画中
    public boolean mIsInReverseAnimation = false;

    // 标识 反向动画结束时手指处于按下状态
    public boolean mIsReverseAnimationEndAndFingerDown = false;

    // 动画集
    public AnimatorSet mAnimatorSet;

    /**
     * Returns the one instance held by SingletonHolder, which is created when the holder class is
     * first initialized.
     */
    public static synchronized ResizeReverseAnimation getInstance() {
        return SingletonHolder.CARD_FOLDER_ANIMATION;
    }

    /**
     * 开始动画
     *
     * @param resizeAnimItemList 动画参数
     */
    public void startResizeReverseAnimation(
            List<FolderAndShortcutResizeFrame.ResizeAnimItem> resizeAnimItemList,
            FolderAndShortcutResizeFrame resizeFrame) {
        // Null input starts nothing and leaves mAnimatorSet and both flags unchanged.
        if (resizeAnimItemList == null || resizeFrame == null) {
            return;
        }

        // The set is stored in mAnimatorSet so that cancelAnimation can reach it; a set already
        // stored there is replaced without being cancelled.
        mAnimatorSet = AnimationManager.createInterruptAnimSet(0,
                AnimationManager.InterruptType.END);

        CopyOnWriteArrayList<Animator> animCollection = new CopyOnWriteArrayList<>();
        for (FolderAndShortcutResizeFrame.ResizeAnimItem resizeAnimItem : resizeAnimItemList) {
            if (resizeAnimItem == null) {
                continue;
            }
            // The background target is the frame's current size and position, captured before any
            // animator runs. If the frame's params are not DragLayer.LayoutParams, the targets
            // keep the item's earlier values, but the animator is still added.
            if (resizeAnimItem.getIsBackground()) {
                ViewGroup.LayoutParams layoutParams = resizeFrame.getLayoutParams();
                if (layoutParams instanceof DragLayer.LayoutParams) {
                    DragLayer.LayoutParams backgroundDragLayerLp = (DragLayer.LayoutParams) layoutParams;
                    resizeAnimItem.setTargetWidth(backgroundDragLayerLp.width);
                    resizeAnimItem.setTargetHeight(backgroundDragLayerLp.height);

                    resizeAnimItem.setTargetX(backgroundDragLayerLp.getX());
                    resizeAnimItem.setTargetY(backgroundDragLayerLp.getY());
                }
                addBackgroundAnimation(animCollection, resizeAnimItem, resizeFrame);
            } else {
                // 获取参数变量
                View imageView = resizeAnimItem.getImageView();
                // Items without an image view, or whose view lacks DragLayer.LayoutParams, get no
                // animator; they stay in the list and are cleared at the end.
                if (imageView == null) {
                    continue;
                }
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                if (params instanceof DragLayer.LayoutParams) {
                    DragLayer.LayoutParams imageViewLp = (DragLayer.LayoutParams) params;
                    // For image views only the position is reversed; their size is not animated.
                    resizeAnimItem.setTargetX(imageViewLp.getX());
                    resizeAnimItem.setTargetY(imageViewLp.getY());
                    addItemReverseAnimation(animCollection, resizeAnimItem);
                }
            }
        }
        // 添加监听
        addStartEndListener(mAnimatorSet, resizeAnimItemList, resizeFrame);
        // 动画集播放
        mAnimatorSet.playTogether(animCollection);
        // 动画开始
        mAnimatorSet.start();
    }

    /**
     * 添加卡片底板动画
     *
     * @param animCollection 动画集合
     * @param resizeAnimItem 动画对象
     */
    public final void addBackgroundAnimation(CopyOnWriteArrayList<Animator> animCollection,
            FolderAndShortcutResizeFrame.ResizeAnimItem resizeAnimItem,
            FolderAndShortcutResizeFrame resizeFrame) {
        if (animCollection == null || resizeAnimItem == null || resizeFrame == null) {
            return;
        }
        // A fraction of 0 gives the target (current) geometry and a fraction of 1 gives the
        // initial geometry, so the frame returns to where the item began. For example, with target
        // width 600 and initial width 300, a fraction of 0.5 gives 600 + (300 - 600) * 0.5 = 450.
        // Results are truncated to int.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1.0F);
        valueAnimator.addUpdateListener(animation -> {
            Object currentValue = animation.getAnimatedValue();
            if (!(currentValue instanceof Float)) {
                return;
            }

            Float currentFraction = (Float) currentValue;
            ViewGroup.LayoutParams params = resizeFrame.getLayoutParams();
            if (params instanceof DragLayer.LayoutParams) {
                DragLayer.LayoutParams backgroundLayoutParams = (DragLayer.LayoutParams) params;
                backgroundLayoutParams.width = (int) (resizeAnimItem.getTargetWidth()
                        + (resizeAnimItem.getInitWidth() - resizeAnimItem.getTargetWidth())
                        * currentFraction);
                backgroundLayoutParams.height = (int) (resizeAnimItem.getTargetHeight()
                        + (resizeAnimItem.getInitHeight() - resizeAnimItem.getTargetHeight())
                        * currentFraction);
                backgroundLayoutParams.x = (int) (resizeAnimItem.getTargetX()
                        + (resizeAnimItem.getInitX() - resizeAnimItem.getTargetX())
                        * currentFraction);
                backgroundLayoutParams.y = (int) (resizeAnimItem.getTargetY()
                        + (resizeAnimItem.getInitY() - resizeAnimItem.getTargetY())
                        * currentFraction);
                // The params are pushed to the frame and a layout is requested on every update so
                // that each step appears on screen.
                resizeFrame.refreshBackgroundParams(backgroundLayoutParams);
                resizeFrame.requestLayout();
            }
        });
        valueAnimator.setDuration(ANIMATION_DURATION);
        animCollection.add(valueAnimator);
    }

    /**
     * Registers callbacks that mark the reverse animation as running and, when it ends, remove the
     * temporary image views and reset state. If the launcher or its drag layer is unavailable, no
     * listener is added and none of this cleanup runs.
     */
    public final void addStartEndListener(AnimatorSet animatorSet,
            List<FolderAndShortcutResizeFrame.ResizeAnimItem> resizeAnimItemList,
            FolderAndShortcutResizeFrame resizeFrame) {
        if (animatorSet == null || resizeAnimItemList == null || resizeFrame == null) {
            return;
        }
        final Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return;
        }
        DragLayer dragLayer = launcher.getDragLayer();
        if (dragLayer == null) {
            return;
        }
        // Android also calls onAnimationEnd after a cancel, so cancelAnimation leads to the same
        // cleanup.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                Logger.info(TAG, "Reverse Animation onAnimationStart");
                mIsInReverseAnimation = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                Logger.info(TAG, "Reverse Animation onAnimationEnd");
                resizeFrame.setResizeViewAlpha(1);
                resizeFrame.setAlpha(1.0f);

                // 移除各个item的ImageView
                for (FolderAndShortcutResizeFrame.ResizeAnimItem resizeAnimItem : resizeAnimItemList) {
                    if (resizeAnimItem == null) {
                        continue;
                    }
                    View imageView = resizeAnimItem.getImageView();
                    if (imageView == null) {
                        continue;
                    }
                    ViewParent parent = imageView.getParent();
                    if (parent instanceof ViewGroup) {
                        ((ViewGroup) parent).removeView(imageView);
                    }
                }
                // The down position is re-initialized and then read. Any value other than -1 sets
                // the flag; in this class only the setter clears it again.
                dragLayer.reInitDownPosition();
                int downX = dragLayer.getActionDownX();
                if (downX != -1) {
                    mIsReverseAnimationEndAndFingerDown = true;
                }
                resizeFrame.snapToView(false);
                mIsInReverseAnimation = false;
                // This empties the caller's list, so the list must be mutable and is empty
                // afterwards.
                resizeAnimItemList.clear();
                // With the set dropped, cancelAnimation does nothing until a new animation starts.
                mAnimatorSet = null;
                // 当动画结束后恢复动画渲染属性
                resizeFrame.clearBackgroundAnimationView();
            }
        });
    }

    /**
     * 添加图片逆向的平移动画
     *
     * @param animCollection 动画集合
     * @param resizeAnimItem 动画对象
     */
    public final void addItemReverseAnimation(CopyOnWriteArrayList<Animator> animCollection,
            FolderAndShortcutResizeFrame.ResizeAnimItem resizeAnimItem) {
        if (animCollection == null || resizeAnimItem == null) {
            return;
        }
        // Uses the same mapping as the background animator: 0 gives the target and 1 gives the
        // initial value. For example, with target x 100 and initial x 40, a fraction of 0.25 gives
        // 100 + (40 - 100) * 0.25 = 85.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.addUpdateListener(animation -> {
            if (animation == null) {
                return;
            }
            Object currentValue = animation.getAnimatedValue();
            if (!(currentValue instanceof Float)) {
                return;
            }

            Float currentFraction = (Float) currentValue;
            // The image view is looked up on every update, so an item whose view becomes null
            // simply stops moving.
            View imageView = resizeAnimItem.getImageView();
            if (imageView == null) {
                return;
            }
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            if (params instanceof DragLayer.LayoutParams) {
                DragLayer.LayoutParams imageViewLayoutParams = (DragLayer.LayoutParams) params;
                imageViewLayoutParams.setX((int) (resizeAnimItem.getTargetX()
                        + (resizeAnimItem.getInitX() - resizeAnimItem.getTargetX())
                        * currentFraction));
                imageViewLayoutParams.setY((int) (resizeAnimItem.getTargetY()
                        + (resizeAnimItem.getInitY() - resizeAnimItem.getTargetY())
                        * currentFraction));
            }
        });
        valueAnimator.setDuration(ANIMATION_DURATION);
        animCollection.add(valueAnimator);
    }

    /**
     * 取消动画
     */
    public void cancelAnimation() {
        // Does nothing when no set is stored, for example after an animation has ended.
        if (mAnimatorSet != null) {
            mAnimatorSet.cancel();
        }
    }

    public boolean getIsInReverseAnimation() {
        return mIsInReverseAnimation;
    }

    /**
     * This is the only way this class sets the flag back to false.
     */
    public void setIsReverseAnimationEndAndFingerDown(
        boolean isReverseAnimationEndAndFingerDown) {
        mIsReverseAnimationEndAndFingerDown = isReverseAnimationEndAndFingerDown;
    }

    public boolean getIsReverseAnimationEndAndFingerDown() {
        return mIsReverseAnimationEndAndFingerDown;
    }

    /**
     * 单实例
     */
    public static class SingletonHolder {
        public static final ResizeReverseAnimation CARD_FOLDER_ANIMATION =
                new ResizeReverseAnimation();
    }
}
