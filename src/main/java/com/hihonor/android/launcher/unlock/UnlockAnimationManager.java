/*
 * Contract for an unlock animation: it adds its animators to the remote-animation AnimatorSet and
 * reports whether it is enabled.
 */
package com.hihonor.android.launcher.unlock;

import android.animation.AnimatorSet;

import com.hihonor.android.launcher.ability.ActivityFollower;

public interface UnlockAnimationManager extends ActivityFollower {

    // 在RemoteAnimation过程中设置UnlockAnimationManager动画
    void onCreateRemoteAnimation(AnimatorSet animatorSet);

    // 获取当前动效是否可用
    boolean isEnable();
}
