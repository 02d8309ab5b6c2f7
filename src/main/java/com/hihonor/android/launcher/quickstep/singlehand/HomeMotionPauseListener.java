/*
 * Starts the single-hand animation for the home screen once the base listener has accepted a
 * pause. startSingleAnim builds a SingleHandAnim and passes it the stored callback. It attaches a
 * listener that, at the end, unregisters the scale receiver, notifies the callback and clears the
 * gesture flag; the adapter also gets a completion runnable that clears the same flag. It then
 * writes the side setting. A leftward gesture starts the animator at once, while a rightward one
 * only registers the scale receiver. setAnimCallBack supplies the callback used at both points.
 */
package com.hihonor.android.launcher.quickstep.singlehand;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.animutils.LauncherAnimatorListenerAdapter;

/**
 * 功能描述: HOME页面单手模式控制类
 */
public class HomeMotionPauseListener extends BaseMotionPauseListener {
    /**
     * HOME页面单手对象构造函数
     *
     * @param context 上下文
     */
    public HomeMotionPauseListener(Context context) {
        super(context);
    }

    @Override
    public void startSingleAnim(boolean isToRight) {
        // The base call sets the gesture flag to true before any early return below.
        super.startSingleAnim(isToRight);
        if (mContext == null) {
            Logger.err("HomeMotionPauseListener startSingleAnim mContext is null");
            return;
        }

        SingleHandAnim singleHandAnim = new SingleHandAnim(mContext);
        if (mCallBack != null) {
            // The callback is optional; without it the animation is still built and run.
            singleHandAnim.setCallback(mCallBack);
        }
        // The second argument is false here, while the other-app listener passes true.
        AnimatorSet animatorSet = singleHandAnim.getSingleHandAnim(isToRight, false);
        // With no animator, the method returns before goSingleHand, so the side setting is not
        // written.
        if (animatorSet == null) {
            return;
        }
        LauncherAnimatorListenerAdapter.AnimationCompleteCallBack runnable = () ->
                LauncherAnimUtils.setIsSingleHandGestureDoing(false);
        animatorSet.addListener(new LauncherAnimatorListenerAdapter(runnable, 350L) {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                Logger.info("HomeMotionPauseListener single hand onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // This releases the receiver that is registered in the rightward branch below.
                singleHandAnim.unregisterScaleReceiver();
                Logger.info("HomeMotionPauseListener single hand onAnimationEnd");
                // The field is read when the animation ends, so a callback set after start is
                // still notified here.
                SingleHandAnimCallBack callBack = HomeMotionPauseListener.this.mCallBack;
                if (callBack != null) {
                    callBack.singleHandAnimEnd();
                }
                LauncherAnimUtils.setIsSingleHandGestureDoing(false);
            }
        });

        /*进入单手模式*/
        goSingleHand(isToRight);
        // In both branches the side setting is written first. The rightward branch does not start
        // animatorSet here; it only registers the scale receiver.
        if (isToRight) {
            /*向右时注册缩放广播接收器*/
            singleHandAnim.registerScaleReceiver();
        } else {
            animatorSet.start();
        }
    }

    /**
     * 设置执行完单手动画回调
     *
     * @param callBack SingleHandAnimCallBack对象
     */
    public void setAnimCallBack(@NonNull SingleHandAnimCallBack callBack) {
        // The callback is handed to SingleHandAnim when startSingleAnim runs and read again at
        // animation end, so set it before the start for both uses.
        mCallBack = callBack;
    }
}
