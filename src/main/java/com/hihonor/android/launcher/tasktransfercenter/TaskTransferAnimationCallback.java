package com.hihonor.android.launcher.tasktransfercenter;

/**
 * 跨端流转动画执行自定义逻辑
 */
public interface TaskTransferAnimationCallback {
    /**
     * 动画开始后，作动自定义逻辑
     */
    void animationStart();

    /**
     * 动画取消后，作动自定义逻辑
     */
    void animationCancel();
}
