package com.hihonor.android.launcher.quickstep.util;

/**
 * An animator listener told only when the animation ends without being cancelled; the same as the
 * base launcher's {@link com.android.launcher3.anim.AnimationSuccessListener}, under the package
 * the launcher's own animations import it from.
 */
public abstract class AnimationSuccessListener extends com.android.launcher3.anim.AnimationSuccessListener {
}
