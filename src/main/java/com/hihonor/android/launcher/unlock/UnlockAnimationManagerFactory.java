/*
 * Chooses which unlock animation manager the launcher gets, from static settings that
 * updateUnlockAnimParas fills using the product animation-level map. When that map holds
 * anim_unlock_enter_launcher, type 0 gives circular, type 1 gives lite, and any other type gives
 * none. Without that key, the choice depends on NormalUnlockAnimationManager support, its
 * animation level and sAnimationType. createAnimationManager reads the flags as they stand, so it
 * reflects the product configuration only after updateUnlockAnimParas has run.
 */
package com.hihonor.android.launcher.unlock;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.QuickstepAppTransitionManagerImpl;
import com.hihonor.android.launcher.anim.AnimationUtil;

import java.util.Optional;

public class UnlockAnimationManagerFactory {
    public static String unlockEnterLauncherAnim = "anim_unlock_enter_launcher";
    public static int fullAnim = 0;
    public static int liteAnim = 1;
    /**
     * Becomes true once the product map holds the unlock key and is never reset in this class, so
     * from then on the configured branch decides.
     */
    public static Boolean isConfigurationItems = false;
    public static int sAnimationType = 0;

    public static Optional<UnlockAnimationManager> createAnimationManager(Launcher launcher) {
        if (launcher == null) {
            Logger.warn("UnlockAnimationManagerFactory",
                    "createAnimationManager param launcher is null.");
            return Optional.empty();
        }

        if (isConfigurationItems) {
            if (sAnimationType == fullAnim) {
                return Optional.of(new CircularUnlockAnimationManager(launcher));
            } else if (sAnimationType == liteAnim) {
                return Optional.of(new LiteUnlockAnimationManager(launcher));
            } else {
                return Optional.empty();
            }
        }

        // Without product configuration, an animation level of 1 forces lite whatever
        // sAnimationType is. Otherwise types 0, 1 and 2 give circular, normal and lite; for
        // example, level 2 with type 1 gives NormalUnlockAnimationManager. Unsupported devices get
        // no manager.
        if (NormalUnlockAnimationManager.isSupport()) {
            if (NormalUnlockAnimationManager.getAnimationLevel() == 1) {
                // 简版解锁动效
                return Optional.of(new LiteUnlockAnimationManager(launcher));
            } else if (sAnimationType == 0) {
                // 全量解锁动效
                return Optional.of(new CircularUnlockAnimationManager(launcher));
            } else if (sAnimationType == 1) {
                // 轻量解锁动效
                return Optional.of(new NormalUnlockAnimationManager(launcher));
            } else if (sAnimationType == 2) {
                // 简版解锁动效
                return Optional.of(new LiteUnlockAnimationManager(launcher));
            } else {
                return Optional.empty();
            }
        }

        return Optional.empty();
    }

    public static void updateUnlockAnimParas() {
        // A configured type 0 or 1 refreshes the parameters of the matching manager. Any other
        // value refreshes the transition manager's parameters instead, and createAnimationManager
        // then returns empty.
        if (AnimationUtil.getProductAnimLevelMap().containsKey(unlockEnterLauncherAnim)) {
            isConfigurationItems = true;
            int animType = AnimationUtil.getProductAnimLevelMap().get(unlockEnterLauncherAnim);
            if (animType == fullAnim) {
                CircularUnlockAnimationManager.updateParameters();
            } else if (animType == liteAnim) {
                LiteUnlockAnimationManager.updateParameters();
            } else {
                QuickstepAppTransitionManagerImpl.updateParameters();
            }
            setAnimationType(animType);
        } else {
            // Without the key, only the circular parameters are refreshed and sAnimationType keeps
            // its current value.
            CircularUnlockAnimationManager.updateParameters();
        }
    }

    public static void setAnimationType(int animationType) {
        UnlockAnimationManagerFactory.sAnimationType = animationType;
    }
}
