package com.hihonor.dynamicanimation;

/**
 * Receives the values of one spring of a SpringChain.
 */
public interface ChainListener extends DynamicAnimation.OnAnimationUpdateListener {
}
