package com.hihonor.hwfabengine;

/**
 * Defines the FloatingActionButtonAnimationListener interface to receive animation callbacks.
 */
public interface FloatingActionButtonAnimationListener {

    /**
     * onAnimationUpdate
     *
     * @param translateZ current animated value
     */
    void onAnimationUpdate(float translateZ);

    /**
     * Signals the end of the animation and carries no final value.
     */
    void onAnimationEnd();
}
