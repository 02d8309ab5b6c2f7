/*
 * Callback through which an animation passes a blur drawable with its on state, and a blur alpha.
 */
package com.hihonor.android.launcher.anim;

import android.graphics.drawable.Drawable;

/**
 * Receives blur updates during animations.
 */
public interface BlurAnimationListener {
    void setBlurEffect(Drawable blurEffect, boolean isBlur);

    void setBlurAlpha(float alpha);
}
