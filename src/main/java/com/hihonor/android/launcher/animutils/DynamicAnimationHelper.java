package com.hihonor.android.launcher.animutils;

import android.animation.ValueAnimator;

import com.hihonor.dynamicanimation.SpringChain;

/**
 * Makes the spring settings and spring chains of the recents list's follow-the-finger motion.
 * The chain is used only while the system runs animations.
 */
public final class DynamicAnimationHelper {
    private static final DynamicAnimationHelper INSTANCE = new DynamicAnimationHelper();

    private DynamicAnimationHelper() {
    }

    public static DynamicAnimationHelper getInstance() {
        return INSTANCE;
    }

    /**
     * True while animations are on (not turned off in the developer options or by battery saver).
     */
    public boolean isChainAvailable() {
        return ValueAnimator.areAnimatorsEnabled();
    }

    /**
     * Fresh spring settings with the default values.
     */
    public SpringSettings createConfig() {
        return new SpringSettings();
    }

    /**
     * A chain of springs for count items, or null while animations are off.
     */
    public SpringChain createSpringChain(int count) {
        if (!isChainAvailable() || count <= 0) {
            return null;
        }
        SpringChain chain = new SpringChain();
        chain.setChainSize(count);
        return chain;
    }
}
