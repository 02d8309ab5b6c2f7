/*
 * Names a phase of the unlock animation by an integer id, with shared constants for the initial,
 * prepare and onResume phases.
 */
package com.hihonor.android.launcher.unlock;

public class UnlockAnimationState {
    public final int mId;

    public UnlockAnimationState(int id) {
        this.mId = id;
    }

    @Override
    public String toString() {
        return "State(id:" + mId + ")";
    }

    // 初始状态
    public static final UnlockAnimationState INITIAL = new UnlockAnimationState(0);
    // 准备阶段
    public static final UnlockAnimationState PREPARE = new UnlockAnimationState(1);
    // onResume阶段
    public static final UnlockAnimationState ON_RESUME = new UnlockAnimationState(2);
}
