/*
 * Takes pause reports from the single-hand gesture detector, checks whether they may start
 * single-hand mode, and moves the start onto the main thread's handler. onMotionPauseChanged runs
 * checkPause first and posts startSingleAnim only when it passes. Subclasses override
 * startSingleAnim after calling this version, which sets the gesture-in-progress flag, and
 * override checkPause to add conditions. goSingleHand writes the chosen side into the global
 * setting "single_hand_mode". mContext and mCallBack are public fields that subclasses read
 * directly.
 */
package com.hihonor.android.launcher.quickstep.singlehand;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Handler;
import android.provider.Settings;

import com.android.launcher3.util.Executors;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;

/**
 * 功能描述: 单手模式动画判断基类
 */
public abstract class BaseMotionPauseListener implements MotionSingleHandDetector.OnMotionPauseListener {
    /**
     * 基类mContext对象
     */
    public Context mContext;

    /**
     * 动画执行完成回调
     */
    public SingleHandAnimCallBack mCallBack;

    /**
     * 基类构造函数
     *
     * @param context 上下文
     */
    public BaseMotionPauseListener(Context context) {
        mContext = context;
    }

    @Override
    public void onMotionPauseChanged(boolean isPaused, boolean isSingleHandRight) {
        // checkPause can be overridden, so any condition a subclass adds also blocks the post
        // below.
        if (!checkPause(isPaused)) {
            return;
        }
        Logger.info("BaseMotionPauseListener need go lazymode:" + isSingleHandRight);
        Handler handler = Executors.MAIN_EXECUTOR.getHandler();
        // Posting runs the start later on the main executor's looper, not inside this callback;
        // the side is captured by value in the lambda.
        handler.post(() -> startSingleAnim(isSingleHandRight));
    }

    /**
     * 开启单手模式
     * 子类实现
     *
     * @param isToRight 是否向右
     */
    public void startSingleAnim(boolean isToRight) {
        /*手势标志置为true*/
        LauncherAnimUtils.setIsSingleHandGestureDoing(true);
    }

    /**
     * 判断是否可以进入单手模式
     *
     * @param isPaused 是否停顿
     * @return true 可以进入单手模式
     */
    public boolean checkPause(boolean isPaused) {
        if (mContext == null) {
            Logger.err("BaseMotionPauseListener checkPause mContext is null");
            return false;
        }
        if (!SingleHandManager.INSTANCE.get(mContext).isCallBackExist()) {
            Logger.warn("BaseMotionPauseListener checkPause no single hand callback");
            return false;
        }
        // A null context or a missing single-hand callback returns false before isPaused is read.
        // For example, isPaused true while lazy mode is already on also gives false, so an active
        // mode is not entered again.
        return isPaused && !SingleHandVerified.isLazyMode(mContext);
    }

    /**
     * 手机进入单手模式
     * 该函数虽短，但几乎所有子类都会调用
     *
     * @param isToRight 是否向右
     */
    public void goSingleHand(boolean isToRight) {
        if (mContext == null) {
            Logger.err("BaseMotionPauseListener goSingleHand mContext is null");
            return;
        }
        ContentResolver contentResolver = mContext.getContentResolver();
        String singleHandSide = isToRight ? "right" : "left";
        // The values "right" and "left" match the RIGHT and LEFT constants of
        // OnMotionPauseListener.
        Settings.Global.putString(contentResolver, "single_hand_mode", singleHandSide);
    }
}
