/*
 * Enters single-hand mode from a screen other than home. startSingleAnim writes the side setting
 * directly unless quick switch is needed and direct mode is off; in that case processGoLazyMode
 * runs an animation first. That animation sets the animation flag while it runs. When it ends it
 * notifies the callback, then either calls goSingleHand or writes the quick-switch side and type
 * settings, and finally clears the shared detector. checkPause adds a rejection while the swipe
 * gesture is being continued.
 */
package com.hihonor.android.launcher.quickstep.singlehand;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.android.quickstep.GestureState;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.animutils.LauncherAnimatorListenerAdapter;
import com.hihonor.android.launcher.quickstep.TouchInteractionService;
import com.hihonor.android.launcher.quickstep.doublerecentsview.RecentsViewUtil;
import com.hihonor.android.launcher.quickstep.util.RecentsAnimUtils;

/**
 * 功能描述: 其他页面单手模式控制类
 */
public class OtherActivityPauseListener extends BaseMotionPauseListener {
    /**
     * 是否直接进入单手模式
     */
    public boolean mGoSingleHandDirectly = false;

    /**
     * 其他页面单手对象构造函数
     *
     * @param context 上下文
     */
    public OtherActivityPauseListener(Context context) {
        super(context);
    }

    /**
     * 开启单手模式，快速切换时先执行单手动画
     *
     * @param isToRight 是否向右
     */
    @Override
    public void startSingleAnim(boolean isToRight) {
        super.startSingleAnim(isToRight);
        // The direct flag is read again when the animation ends, so a change made in between picks
        // the action taken there.
        if (RecentsAnimUtils.isNeedQuickSwitch() && !mGoSingleHandDirectly) {
            processGoLazyMode(isToRight);
        } else {
            goSingleHand(isToRight);
        }
    }

    @Override
    public boolean checkPause(boolean isPaused) {
        // The swipe state is queried only after the base checks pass.
        return super.checkPause(isPaused) && !TouchInteractionService.getSwipeSharedState().isGestureBeContinued();
    }

    /**
     * 触发lazyMode
     *
     * @param isToRight 是否向右
     */
    public final void processGoLazyMode(boolean isToRight) {
        if (mContext == null) {
            Logger.err("OtherActivityPauseListener startBackAnimation mContext is null");
            return;
        }

        // Each call builds its own SingleHandAnim, captured by the listener below.
        SingleHandAnim singleHandAnim = new SingleHandAnim(mContext);
        if (mCallBack != null) {
            singleHandAnim.setCallback(mCallBack);
        }
        // The second argument is true here, while the home listener passes false.
        AnimatorSet animatorSet = singleHandAnim.getSingleHandAnim(isToRight, true);
        // With no animator, no setting is written and the detector is not cleared here.
        if (animatorSet == null) {
            return;
        }
        LauncherAnimatorListenerAdapter.AnimationCompleteCallBack runnable = () ->
                LauncherAnimUtils.setIsSingleHandAnimDoing(false);
        animatorSet.addListener(new LauncherAnimatorListenerAdapter(runnable, 450L) {
            @Override
            public void onAnimationStart(Animator animation) {
                Logger.info("OtherActivityPauseListener single hand onAnimationStart");
                // The flag is set before the adapter's own start handling runs.
                LauncherAnimUtils.setIsSingleHandAnimDoing(true);
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Logger.info("OtherActivityPauseListener single hand onAnimationEnd");
                LauncherAnimUtils.setIsSingleHandAnimDoing(false);
                SingleHandAnimCallBack callBack = OtherActivityPauseListener.this.mCallBack;
                if (callBack != null) {
                    callBack.singleHandAnimEnd();
                }
                // Both branches are followed by a clear of the shared detector, which drops its
                // listener and gesture state.
                if (OtherActivityPauseListener.this.mGoSingleHandDirectly) {
                    OtherActivityPauseListener.this.goSingleHand(isToRight);
                } else {
                    // The quick-switch path writes the side and the type "app" to its own two keys
                    // instead of "single_hand_mode".
                    ContentResolver contentResolver = OtherActivityPauseListener.this.mContext.getContentResolver();
                    String singleHandSide = isToRight ? "right" : "left";
                    Settings.Global.putString(contentResolver, "launcher_quick_switch_single_hand_mode", singleHandSide);
                    Settings.Global.putString(OtherActivityPauseListener.this.mContext.getContentResolver(),
                            "launcher_quick_switch_single_hand_type", "app");
                }
                /*数据清除*/
                MotionSingleHandDetector.getInstance().clear();
                super.onAnimationEnd(animation);
            }
        });

        // The state message is sent only on the quick-switch path, before the animation starts.
        if (!mGoSingleHandDirectly) {
            RecentsViewUtil.sendStateToPhotosAsync((GestureState.GestureEndTarget) null, "switch_single_hand_mode");
        }
        // The animator starts at once for both sides, unlike the home listener's rightward case.
        animatorSet.start();
    }

    /**
     * 设置执行完单手动画回调
     *
     * @param callBack SingleHandAnimCallBack对象
     */
    public void setAnimCallBack(@NonNull SingleHandAnimCallBack callBack) {
        // Read when the animation is built and again at its end.
        mCallBack = callBack;
    }

    /**
     * 设置是否直接进入单手模式
     *
     * @param goSingleHandDirectly 是否直接进入单手模式
     */
    public void setGoSingleHandDirectly(boolean goSingleHandDirectly) {
        // Affects both the choice in startSingleAnim and the action at animation end.
        mGoSingleHandDirectly = goSingleHandDirectly;
    }
}
