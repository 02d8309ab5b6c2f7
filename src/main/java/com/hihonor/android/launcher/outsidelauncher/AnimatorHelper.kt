/*
 * Builds and runs the launcher item animations: spring press and release through view animations,
 * and property-animator scale and fade for long press, drag end and release, and for adding or
 * removing items and titles. The start, stop and end methods start their animation at once. Every
 * set method only fills and configures the caller's AnimatorSet and leaves starting it to the
 * caller. Long press and press-leave form a pair: the first grows the item to 1.1 and hides the
 * second view, and the second reverses both. The shared scaleProperty and alphaProperty hold no
 * per-view state, so one instance serves all calls.
 */
package com.hihonor.android.launcher.outsidelauncher

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import com.hihonor.dynamicanimation.interpolator.SpringInterpolator
import com.hihonor.uikit.hnmanualstackview.widget.utils.HnInterpolatorBuilder

object AnimatorHelper {
    private const val SCALE_1 = 1.0f

    private const val SCALE_2 = 1.1f

    private const val SCALE_3 = 0.6f

    private const val ALPHA_1 = 1.0f

    private const val ALPHA_2 = 0f

    private const val DURATION_1 = 150L

    private const val DURATION_2 = 250L

    private const val DURATION_3 = 200L

    /**
     * The spring values are shared by startItemClickAnim and stopItemClickAnim, so the press and
     * release springs behave the same.
     */
    private const val mStiffnessScale = 410f

    private const val mDampingScale = 38f

    private const val mThresholdScale = 0.01f

    private const val mClickScaleVelocity = 1f
    @JvmStatic
    fun startItemClickAnim(context: Context, view: View) {
        // loadAnimation inflates a new Animation on each call, so the interpolator set below only
        // affects this run.
        val scaleAnimation: Animation = AnimationUtils.loadAnimation(
            context,
            2130772038
        )
        // This cancels any running press or release animation, so only the new one drives the
        // view.
        view.clearAnimation()
        // The spring interpolator replaces whatever interpolator the loaded animation declares.
        scaleAnimation.interpolator =
            SpringInterpolator(
                this
                    .mStiffnessScale, this.mDampingScale, 0.1f, this
                    .mClickScaleVelocity, this.mThresholdScale
            )
        view.startAnimation(scaleAnimation)
    }
    @JvmStatic
    fun stopItemClickAnim(context: Context, view: View) {
        // The spring setup matches startItemClickAnim; only the loaded animation differs, so the
        // release mirrors the press.
        val scaleAnimation: Animation = AnimationUtils.loadAnimation(
            context,
            2130772037
        )
        view.clearAnimation()
        scaleAnimation.interpolator =
            SpringInterpolator(
                this
                    .mStiffnessScale, this.mDampingScale, 0.1f, this
                    .mClickScaleVelocity, this.mThresholdScale
            )
        view.startAnimation(scaleAnimation)
    }

    private val scaleProperty: ScaleProperty = ScaleProperty("scale")

    private val alphaProperty: AlphaProperty = AlphaProperty("alpha")
    @JvmStatic
    fun startItemLongClickAnim(view: View, view1: View) {
        val scaleUp =
            ObjectAnimator.ofFloat(view, this.scaleProperty, SCALE_1, SCALE_2)
        val deleteIconDisappear =
            ObjectAnimator.ofFloat(view1, this.alphaProperty, ALPHA_1, ALPHA_2)
        val startAnimSet = AnimatorSet()
        startAnimSet.playTogether(scaleUp, deleteIconDisappear)
        startAnimSet.duration = DURATION_1
        startAnimSet.interpolator = HnInterpolatorBuilder.createFastOutSlowInInterpolator()
        startAnimSet.start()
    }
    @JvmStatic
    fun startItemLongClickAnim(view: View, fromScale: Float, toScale: Float) {
        val scaleUp = ObjectAnimator.ofFloat(view, "scaleX", fromScale, toScale)
        val scaleDown = ObjectAnimator.ofFloat(view, "scaleY", fromScale, toScale)
        val deleteAnimSet = AnimatorSet()
        deleteAnimSet.playTogether(scaleUp, scaleDown)
        deleteAnimSet.duration = DURATION_3
        deleteAnimSet.interpolator = AccelerateDecelerateInterpolator()
        deleteAnimSet.start()
    }
    @JvmStatic
    fun startDragEndWithoutMoveAnim(view: View, fromScale: Float, toScale: Float) {
        val scaleUp = ObjectAnimator.ofFloat(view, "scaleX", fromScale, toScale)
        val scaleDown = ObjectAnimator.ofFloat(view, "scaleY", fromScale, toScale)
        val deleteAnimSet = AnimatorSet()
        deleteAnimSet.playTogether(scaleUp, scaleDown)
        deleteAnimSet.duration = DURATION_2
        deleteAnimSet.interpolator = AccelerateDecelerateInterpolator()
        deleteAnimSet.start()
    }
    @JvmStatic
    fun endItemLongClickAnim(view: View) {
        // With a single value, ObjectAnimator animates from the view's current scale to 1.0, so
        // this settles whatever scale the other long-press methods left behind.
        val scaleUp = ObjectAnimator.ofFloat(view, "scaleX", SCALE_1)
        val scaleDown = ObjectAnimator.ofFloat(view, "scaleY", SCALE_1)
        val deleteAnimSet = AnimatorSet()
        deleteAnimSet.playTogether(scaleUp, scaleDown)
        deleteAnimSet.duration = DURATION_3
        deleteAnimSet.interpolator = AccelerateDecelerateInterpolator()
        deleteAnimSet.start()
    }
    @JvmStatic
    fun startItemPressLeaveAnim(view: View, view1: View) {
        // Worked timing: the scale falls from 1.1 to 1.0 over 0–250 ms. The view1 fade waits 250
        // ms, then runs for 150 ms and ends at 400 ms, after the item is back to normal size.
        val release2Normal =
            ObjectAnimator.ofFloat(view, this.scaleProperty, SCALE_2, SCALE_1)
                .setDuration(DURATION_2)
        release2Normal.interpolator = HnInterpolatorBuilder.createFrictionInterpolator()
        val deleteAppear =
            ObjectAnimator.ofFloat(view1, this.alphaProperty, ALPHA_2, ALPHA_1)
                .setDuration(DURATION_1)
        deleteAppear.startDelay = DURATION_2
        deleteAppear.interpolator = HnInterpolatorBuilder.createFastOutSlowInInterpolator()
        release2Normal.start()
        deleteAppear.start()
    }

    @JvmStatic
    fun setprementAnimateAddSet(view: View, view1: View, animatorSet: AnimatorSet) {
        // Alpha is forced to 0 right away, before the caller starts the set, so neither view
        // appears at full opacity in between.
        view.alpha = ALPHA_2
        view1.alpha = ALPHA_2
        // view grows from 0.6 to 1.0 while it and view1 fade in, all over 200 ms.
        animatorSet.playTogether(
            ObjectAnimator.ofFloat(view, this.scaleProperty, SCALE_3, SCALE_1),
            ObjectAnimator.ofFloat(view, this.alphaProperty, ALPHA_2, ALPHA_1),
            ObjectAnimator.ofFloat(view1, this.alphaProperty, ALPHA_2, ALPHA_1)
        )
        animatorSet.duration = DURATION_3
        animatorSet.interpolator = HnInterpolatorBuilder.createFastOutSlowInInterpolator()
    }
    @JvmStatic
    fun setFullTitleAnimateAddSet(view: View, animatorSet: AnimatorSet) {
        // Presetting alpha to 0 keeps the title hidden until the caller starts the fade-in.
        view.alpha = ALPHA_2
        animatorSet.playTogether(
            ObjectAnimator.ofFloat(view, this.alphaProperty, ALPHA_2, ALPHA_1)
        )
        animatorSet.duration = DURATION_3
        animatorSet.interpolator = HnInterpolatorBuilder.createFastOutSlowInInterpolator()
    }
    @JvmStatic
    fun setPrementAnimateRemoveSet(view: View, view1: View, animatorSet: AnimatorSet) {
        // Reverses setprementAnimateAddSet by shrinking view to 0.6 and fading both views out over
        // 200 ms. Alpha needs no preset because the fade starts at 1.
        animatorSet.playTogether(
            ObjectAnimator.ofFloat(view, this.scaleProperty, SCALE_1, SCALE_3),
            ObjectAnimator.ofFloat(view, this.alphaProperty, ALPHA_1, ALPHA_2),
            ObjectAnimator.ofFloat(view1, this.alphaProperty, ALPHA_1, ALPHA_2)
        )
        animatorSet.duration = DURATION_3
        animatorSet.interpolator = HnInterpolatorBuilder.createFastOutSlowInInterpolator()
    }
    @JvmStatic
    fun setFullAnimateRemoveSet(view: View, view1: View, animatorSet: AnimatorSet) {
        // Builds the same shrink-and-fade as setPrementAnimateRemoveSet.
        animatorSet.playTogether(
            ObjectAnimator.ofFloat(view, this.scaleProperty, SCALE_1, SCALE_3),
            ObjectAnimator.ofFloat(view, this.alphaProperty, ALPHA_1, ALPHA_2),
            ObjectAnimator.ofFloat(view1, this.alphaProperty, ALPHA_1, ALPHA_2)
        )
        animatorSet.duration = DURATION_3
        animatorSet.interpolator = HnInterpolatorBuilder.createFastOutSlowInInterpolator()
    }
    @JvmStatic
    fun setFullTitleAnimateRemoveSet(view: View, animatorSet: AnimatorSet) {
        animatorSet.playTogether(
            ObjectAnimator.ofFloat(view, this.alphaProperty, ALPHA_1, ALPHA_2)
        )
        animatorSet.duration = DURATION_3
        animatorSet.interpolator = HnInterpolatorBuilder.createFastOutSlowInInterpolator()
    }
    @JvmStatic
    fun setprementEmptyAddSet(view: View, animatorSet: AnimatorSet) {
        // This single-view add grows from 0.6 to 1.0 and fades in over 250 ms, longer than the 200
        // ms two-view add.
        view.alpha = 0f
        animatorSet.playTogether(
            ObjectAnimator.ofFloat(view, this.scaleProperty, SCALE_3, SCALE_1),
            ObjectAnimator.ofFloat(view, this.alphaProperty, ALPHA_2, ALPHA_1)
        )
        animatorSet.duration = DURATION_2
        animatorSet.interpolator = HnInterpolatorBuilder.createFastOutSlowInInterpolator()
    }
    @JvmStatic
    fun setprementEmptyDismissSet(view: View, animatorSet: AnimatorSet) {
        // Alpha is set to 1 at once, so the view stays fully visible until the caller starts the
        // set, matching where the fade begins.
        view.alpha = ALPHA_1
        animatorSet.playTogether(
            ObjectAnimator.ofFloat(view, this.scaleProperty, SCALE_1, SCALE_3),
            ObjectAnimator.ofFloat(view, this.alphaProperty, ALPHA_1, ALPHA_2)
        )
        animatorSet.duration = DURATION_3
        animatorSet.interpolator = HnInterpolatorBuilder.createFastOutSlowInInterpolator()
    }
}
