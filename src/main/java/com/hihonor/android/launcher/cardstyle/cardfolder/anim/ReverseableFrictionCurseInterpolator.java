package com.hihonor.android.launcher.cardstyle.cardfolder.anim;

import android.animation.TimeInterpolator;
import android.view.animation.Interpolator;

import com.hihonor.android.launcher.animutils.Curves;

/**
 * 可以被反转的阻力曲线
 */
public class ReverseableFrictionCurseInterpolator implements Interpolator {
    /**
     * While not reversed, each call records its input and result; reversed calls replay the curve
     * backwards from that last point.
     */
    private boolean mIsReversed = false;

    private float mLastInput = -1.0f;

    private float mLastValue = -1.0f;

    private TimeInterpolator mRealFrictionCurves = Curves.FRICTION_CURVES;

    /**
     * 可以被反转的阻力曲线
     */
    public ReverseableFrictionCurseInterpolator() {
    }

    /**
     * 可以被反转的阻力曲线
     *
     * @param curves 需要反转的曲线
     */
    public ReverseableFrictionCurseInterpolator(TimeInterpolator curves) {
        mRealFrictionCurves = curves;
    }

    /**
     * 设置是否反转，不建议反复调用
     *
     * @param reverse true:反转
     */
    public void setReverse(boolean reverse) {
        // Switching back to forward resumes recording from the next input.
        mIsReversed = reverse;
    }

    /**
     * Maps a value representing the elapsed fraction of an animation to a value that represents
     * the interpolated fraction. This interpolated value is then multiplied by the change in
     * value of an animation to derive the animated value at the current elapsed animation time.
     *
     * @param input A value between 0 and 1.0 indicating our current point
     *              in the animation where 0 represents the start and 1.0 represents
     *              the end
     * @return The interpolation value. This value can be more than 1.0 for
     *         interpolators which overshoot their targets, or less than 0 for
     *         interpolators that undershoot their targets.
     */
    @Override
    public float getInterpolation(float input) {
        // Reversed output is lastValue - f(lastInput - input). If reversal came after 0.6 gave
        // 0.8, input 0.6 returns 0.8 - f(0) and input 0 returns 0.8 - 0.8 = 0. Reversing before
        // any forward call uses -1 for both.
        if (mIsReversed) {
            return mLastValue - mRealFrictionCurves.getInterpolation(mLastInput - input);
        } else {
            mLastInput = input;
            mLastValue = mRealFrictionCurves.getInterpolation(input);
            return mLastValue;
        }
    }
}
