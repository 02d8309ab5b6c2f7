package com.hihonor.android.launcher;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import androidx.dynamicanimation.animation.FloatPropertyCompat;

import com.hihonor.android.launcher.animutils.PageSlideAnimation;
import com.hihonor.android.launcher.monitor.BlockCanaryMonitor;
import com.hihonor.android.launcher.quickstep.util.LayoutUtils;
import com.hihonor.android.launcher.quickstep.util.LossFrameDetectManager;
import com.hihonor.android.launcher.quickstep.util.RecentsAnimUtils;
import com.hihonor.android.launcher.utils.DefaultDisplay;
import com.hihonor.android.launcher.utils.ViewUtils;
import com.hihonor.android.launcher.utils.define.MinMaxPair;
import com.hihonor.dynamicanimation.DynamicAnimation;
import com.hihonor.dynamicanimation.HwSpringPixelAnimation;
import com.hihonor.dynamicanimation.interpolator.FlingInterpolator;

/**
 * Scroller that computes scroll offsets for page slides and flings, and springs back
 * when a fling overshoots its horizontal limits.
 */
public class FixFPSScroller {
    private static final String TAG = "FixFPSScroller ";

    public static final float DECELERATION_RATE = (float) (Math.log(0.75) / Math.log(0.9));
    public static float sViscousFluidScale = 8.0f;
    public static float sViscousFluidNormalize = 1.0f;

    private static final int VELOCITY_MAX = 40000;

    public final float mPpi;
    public float mDeceleration;
    public boolean mFlywheel;

    public int mMode;
    public int mFinalX;
    public int mFinalY;
    public View mView;

    public float mVelocity;
    public float mDeltaX;
    public float mDeltaY;
    public float mDurationReciprocal;
    public float mEndOffset;
    public float mSpeed;

    public int mDuration;
    public int mCurrX;
    public int mCurrY;
    public long mStartTime;
    public boolean mFinished = true;
    public int mMaxDistance;
    public int mPage;

    public Interpolator mInterpolator;
    public FlingInterpolator mFlingInterpolator;
    public PageSlideAnimation mPageSlideAnimation;
    public HwSpringPixelAnimation mSpringAnimation;
    public final SplineOverScroller mScroller;
    public MinMaxPair mLimitX = new MinMaxPair(0, 0);
    public MinMaxPair mLimitY = new MinMaxPair(0, 0);
    public Point mStartPoint = new Point();

    static {
        sViscousFluidNormalize = 1.0f / viscousFluid(1.0f);
    }

    // Various modes
    /** Viscous fluid scroll started by startScroll. */
    private static final int VISCOUS_MODE = 0;
    /** Interpolated page fling clamped to the limits. */
    private static final int FLING_MODE = 1;
    /** Scroll beyond boundaries. */
    private static final int OVERFLING_MODE = 2;
    private static final int VERTICAL_MODE = 3;

    public final float getDensitySpeed(float speed) {
        float density = LauncherApplication.getActiveInstance().getResources().getDisplayMetrics().density;
        float targetDensity = 3.0f;
        // The 160 cancels out, so this is speed · 3 / density. At density 3 the speed is
        // unchanged; at density 2 it is 1.5×.
        return (targetDensity * 160f / (density * 160f)) * speed;
    }

    /**
     * Sets the fling speed scaled to the screen density.
     */
    public void setSpeed(float speed) {
        mSpeed = getDensitySpeed(speed);
    }

    public final boolean isValidSpeed() {
        return Float.compare(mSpeed, 0.0f) != 0;
    }

    public FixFPSScroller(Context context, Interpolator interpolator, View view) {
        // Flywheel is enabled only for apps targeting Honeycomb or later.
        this(context, interpolator, view, context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.HONEYCOMB);
    }

    /**
     * Constructor
     *
     * @param context the context used to read the display density
     * @param interpolator The interpolator to be used
     * @param view the view being scrolled
     * @param flywheel True if the scroller should use flywheel to compute its end position
     */
    public FixFPSScroller(Context context, Interpolator interpolator, View view, boolean flywheel) {
        mInterpolator = interpolator;
        // Pixels per inch, with 160 dpi per density unit.
        mPpi = context.getResources().getDisplayMetrics().density * 160.0f;
        mDeceleration = computeDeceleration(ViewConfiguration.getScrollFriction());
        mFlywheel = flywheel;
        mView = view;

        mScroller = new SplineOverScroller(context);
    }

    public void setInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
    }

    public void setInterpolator() {
        mFinished = false;
        // Without a fling curve, the page path cannot be used, so it falls back to the computed
        // Bézier.
        if (mFlingInterpolator == null) {
            mPage = 0;
            Logger.warn(TAG, "setInterpolator mFlingInterpolator is null, reset mPage to 0");
        }
        if (mPage == 0) {
            mDuration = computeDuration();
            mInterpolator = computeInterpolator(mDuration);
            mMode = FLING_MODE;
        } else {
            // Plays the fling curve at twice its own speed. getTransformTime doubles elapsed time
            // to match, so the spring velocity is read at the matching point on the curve.
            mDuration = (int) (mFlingInterpolator.getDuration() * 0.5f);
            mInterpolator = mFlingInterpolator;

            // Overfling only when the target was clamped to a bound and the fling goes past it
            boolean isLimitBoundContain = mFinalX == mLimitX.getMin()
                    || mFinalX == mLimitX.getMax();
            // Overfling needs both conditions: the target sits on a limit, and the unclamped fling
            // end lies farther away than the room left.
            boolean isLimitBound = (int) Math.abs(mEndOffset) > mMaxDistance;
            if (isLimitBoundContain && isLimitBound) {
                mMode = OVERFLING_MODE;
            } else {
                mMode = FLING_MODE;
            }
        }
        debugInterpolator();
    }

    public final void debugInterpolator() {
        // empty
    }

    public final void setSpringAnimation(float start, float end, float velocity) {
        // Scales down the fling velocity handed to the spring and caps it at ±40000.
        velocity *= 0.3f;
        if (Math.abs(velocity) > VELOCITY_MAX) {
            velocity = velocity > 0 ? VELOCITY_MAX : -VELOCITY_MAX;
        }
        // The spring never starts more than 95% of the maximum overscroll past the bound. At the
        // min bound, the check is against -overScroll.
        int overScroll = (int) (0.95f * RecentsAnimUtils.getMaxOverScroll(mView));
        // if the start is beyond maxOverScroll, it is limited to maxOverScroll
        if (end == mLimitX.getMin()) { // target is scroll's min
            if ((int) start < -overScroll) {
                start = -overScroll;
            }
        } else if (end == mLimitX.getMax() &&
                ((int) start - mLimitX.getMax()) > overScroll) {
            start = mLimitX.getMax() + overScroll;
        }

        mSpringAnimation = new HwSpringPixelAnimation(mView, DynamicAnimation.SCROLL_X, 500.0F, 80.0F,
                start, end, velocity);
        mSpringAnimation.start();
    }

    public final float computeDeceleration(float friction) {
        // Deceleration in px/s². For example, density 3 gives 480 ppi · 386.09 · friction.
        return mPpi                          // pixels per inch
                * 386.0878f                  // g (inch/s^2)
                * friction;
    }

    /**
     * @return whether the scroller has finished scrolling
     */
    public final boolean isFinished() {
        return mFinished;
    }

    // Whether the spring back animation is running
    public final boolean isSpringRunning() {
        return mSpringAnimation != null && mSpringAnimation.isRunning();
    }

    public final int getDuration() {
        return mDuration;
    }

    public final int getCurrX() {
        return mCurrX;
    }

    public final int getCurrY() {
        return mCurrY;
    }

    /**
     * Returns how fast the current fling is going, in pixels per second.
     *
     * @return  how fast the current fling is going, in pixels per second
     */
    public float getCurrVelocity() {
        // Not clamped at zero, so the value can go negative after a long elapsed time.
        return mVelocity - mDeceleration * timePassed() / 2000.0f;
    }

    public final int getFinalX() {
        return mFinalX;
    }

    public final int getFinalY() {
        return mFinalY;
    }

    public final float getDeltaX() {
        return mDeltaX;
    }

    public final float getTransformTime(int timePassed) {
        // Converts elapsed milliseconds to curve seconds at double speed. For example, 100 ms
        // gives 0.2.
        return ((1.0f * timePassed) / 0.5f) / 1000;
    }

    /**
     * @return true if the animation is unfinished
     */
    public boolean computeScrollOffset() {
        // no offset is computed while finished or while the spring back is running
        if (mFinished || isSpringRunning()) {
            return false;
        }

        int timePassed = timePassed();
        if (timePassed < mDuration) {
            float sc;
            switch (mMode) {
                case FLING_MODE:
                    sc = timePassed / (float) mDuration;
                    sc = mInterpolator.getInterpolation(sc);
                    // FLING_MODE clamps every frame, so X never leaves the limits here.
                    mCurrX = mStartPoint.x + Math.round(sc * (mFinalX - mStartPoint.x));
                    // Limit the horizontal range
                    mCurrX = mLimitX.filterValue(mCurrX);
                    mCurrY = mStartPoint.y + Math.round(sc * (mFinalY - mStartPoint.y));
                    // Limit the vertical range
                    mCurrY = mLimitY.filterValue(mCurrY);

                    // Ends early only when both axes have landed; otherwise it runs until the
                    // duration elapses.
                    if (mCurrX == mFinalX && mCurrY == mFinalY) {
                        mFinished = true;
                    }
                    break;
                case VISCOUS_MODE:
                    sc = timePassed * mDurationReciprocal;
                    if (mInterpolator == null) {
                        sc = viscousFluid(sc);
                    } else {
                        sc = mInterpolator.getInterpolation(sc);
                    }
                    mCurrX = mStartPoint.x + Math.round(sc * mDeltaX);
                    mCurrY = mStartPoint.y + Math.round(sc * mDeltaY);
                    break;
                case VERTICAL_MODE:
                    sc = mInterpolator.getInterpolation(timePassed / (float) mDuration);
                    mCurrX = mStartPoint.x + Math.round(sc * (mFinalX - mStartPoint.x));
                    mCurrY = mStartPoint.y + Math.round(sc * (mFinalY - mStartPoint.y));

                    if (mCurrX == mFinalX && mCurrY == mFinalY) {
                        mFinished = true;
                    }
                    break;
                case OVERFLING_MODE:
                    sc = mInterpolator.getInterpolation(timePassed / (float) mDuration);
                    // Looks one frame ahead. If the next frame's offset would pass the clamped
                    // target, the fling ends here and a spring takes over from that look-ahead
                    // position, so X never overshoots by more than one frame.
                    int timeApex = timePassed + DefaultDisplay.getSingleFrameMs(mView.getContext());
                    float scApex = timeApex / (float) mDuration;
                    scApex = mInterpolator.getInterpolation(scApex);
                    mCurrX = mStartPoint.x + Math.round(sc * mEndOffset);
                    mCurrY = mStartPoint.y + Math.round(sc * (mFinalY - mStartPoint.y));

                    // only Y is limited, X may overshoot before springing back
                    mCurrY = mLimitY.filterValue(mCurrY);
                    int offsetApex = Math.round(scApex * mEndOffset);
                    boolean isMiss = Math.abs(offsetApex)
                            > Math.abs(mFinalX - mStartPoint.x)
                            && (timeApex < mDuration);
                    if (isMiss) {
                        mFinished = true;
                        float velocitySpring = mFlingInterpolator != null
                                ? mFlingInterpolator.getModel().getVelocity(getTransformTime(timeApex))
                                : 0;
                        setSpringAnimation(mStartPoint.x + offsetApex, mFinalX, velocitySpring);
                    }
                    break;
                default:
                    break;
            }
        } else {
            abortAnimation();
        }

        // This also returns true on the frame that calls abortAnimation, so callers get one last
        // frame with the current position equal to the final one.
        return true;
    }

    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        startScroll(startX, startY, dx, dy, duration, false);
    }

    /**
     * Start scrolling by providing a starting point and the distance to travel.
     *
     * @param startX Starting horizontal scroll offset in pixels. Positive
     *        numbers will scroll the content to the left.
     * @param startY Starting vertical scroll offset in pixels. Positive numbers
     *        will scroll the content up.
     * @param dx Horizontal distance to travel. Positive numbers will scroll the
     *        content to the left.
     * @param dy Vertical distance to travel. Positive numbers will scroll the
     *        content up.
     * @param duration Duration of the scroll in milliseconds.
     */
    public void startScroll(int startX, int startY, int dx, int dy, int duration,
                            boolean isEnableSlideAnimation) {
        mMode = VISCOUS_MODE;
        mFinished = false;
        mDuration = duration;
        mStartTime = AnimationUtils.currentAnimationTimeMillis();
        mStartPoint.x = startX;
        mStartPoint.y = startY;
        mFinalX = startX + dx;
        checkFinalX(mFinalX);
        mFinalY = startY + dy;
        mDeltaX = dx;
        mDeltaY = dy;
        // A zero duration makes this infinite, but timePassed is never below 0, so the first
        // computeScrollOffset jumps straight to the end.
        mDurationReciprocal = 1.0f / mDuration;
        if (isEnableSlideAnimation && mView instanceof Workspace) {
            mPageSlideAnimation = new PageSlideAnimation();
            String taskName = "LAUNCHER_SLIDE_ANIMATION";
            BlockCanaryMonitor.startMonitor(taskName);
            LossFrameDetectManager.getInstance().startToDetectLossFrameAnimation(
                    mPageSlideAnimation.hashCode(), taskName);
        }
    }

    /**
     * Start scrolling based on a fling gesture. The distance traveled will
     * depend on the initial velocity of the fling.
     *
     * @param startPoint Start position of the fling.
     * @param velocityX Initial velocity of the fling (X) measured in pixels per second.
     * @param velocityY Initial Velocity of the fling (Y) measured in pixels per second.
     * @param limitX Minimum/Maximum value of X
     * @param limitY Minimum/Maximum value of Y
     */
    public void fling(Point startPoint, int velocityX, int velocityY,
                      MinMaxPair limitX, MinMaxPair limitY) {
        if (startPoint == null || limitX == null || limitY == null) {
            Logger.warn(TAG, "FixFPSScroller. fling. param is null.");
            return;
        }

        // Continue an unfinished fling in the same direction
        if (mFlywheel && !isFinished()) {
            float oldVel = getCurrVelocity();

            float dx = mFinalX - mStartPoint.x;
            float dy = mFinalY - mStartPoint.y;
            // If the previous fling had zero length, hyp is 0 and the direction is NaN.
            // signum(NaN) never equals a sign, so no old velocity is added.
            float hyp = (float) Math.sqrt(dx * dx + dy * dy);

            float ndx = dx / hyp;
            float ndy = dy / hyp;

            float oldVelocityX = ndx * oldVel;
            float oldVelocityY = ndy * oldVel;
            if (Math.signum(velocityX) == Math.signum(oldVelocityX) && Math.signum(velocityY) == Math.signum(oldVelocityY)) {
                velocityX += oldVelocityX;
                velocityY += oldVelocityY;
            }
        }

        float realVelocity = (float) Math.sqrt(velocityX * velocityX + velocityY * velocityY);
        mVelocity = realVelocity;

        mStartTime = AnimationUtils.currentAnimationTimeMillis();

        // A new Point is made so the caller's instance is not held.
        mStartPoint = new Point(startPoint);
        mLimitX = new MinMaxPair(limitX);
        mLimitY = new MinMaxPair(limitY);
        setSpeed(velocityX);

        if (isValidSpeed()) {
            mFlingInterpolator = new FlingInterpolator(mSpeed, 0.8f);
            mEndOffset = mFlingInterpolator.getEndOffset();
        } else {
            mEndOffset = 0.0f;
        }

        // Clamp the page count to the pages available in the fling direction
        int page = computePage(mEndOffset);
        // Room left toward the bound in the fling direction, rounded up to whole pages. For
        // example, start 2500, max 4000 and task width 1000 give 1500 px, which is 2 pages. A zero
        // velocityX measures toward the min side.
        int comX = velocityX > 0 ? limitX.getMax() - mStartPoint.x
                : mStartPoint.x - limitX.getMin();
        mMaxDistance = comX;
        comX = (int) Math.ceil(comX / (float) LayoutUtils.getTaskWidth());
        if (Math.abs(page) > comX) {
            page = page > 0 ? comX : -comX;
        }
        mFinalX = mStartPoint.x + page * LayoutUtils.getTaskWidth();
        mPage = Math.abs(page);

        // Keep the target inside the horizontal limits
        mFinalX = limitX.filterValue(mFinalX);
        checkFinalX(mFinalX);

        // Velocity is normalized from 1 to -1
        float velocityRatio = realVelocity == 0 ? 1 : velocityY / realVelocity;
        // Grows as (0.4·v / 800) raised to DECELERATION_RATE/(DECELERATION_RATE-1), about 1.58.
        // For example, v = 2000 gives exactly 800 px. When v = 0, the log is -∞ and exp gives 0,
        // so Y stays put.
        int targetDistance = (int) (800.0 * Math.exp(DECELERATION_RATE / (DECELERATION_RATE - 1.0)
                * Math.log((0.4f * realVelocity) / 800.0f)));
        mFinalY = mStartPoint.y + Math.round(velocityRatio * targetDistance);
        // Limit the upDown range
        mFinalY = limitY.filterValue(mFinalY);
    }

    /**
     * @param timePassed progress between 0 and 1
     * @return the viscous fluid interpolation of the progress, normalized so that 1 maps to 1
     */
    public static float viscousFluid(float timePassed) {
        timePassed *= sViscousFluidScale;
        // Both branches give 1/e at an input of 1, so the curve is continuous. The second branch
        // covers the remaining 1 − 1/e.
        if (timePassed < 1.0f) {
            timePassed -= (1.0f - (float) Math.exp(-timePassed));
        } else {
            float start = 0.36787945f;  // 1/e
            timePassed = 1.0f - (float) Math.exp(1.0f - timePassed);
            timePassed = start + timePassed * 0.63212055f;  // 1 - 1/e
        }
        timePassed *= sViscousFluidNormalize;
        return timePassed;
    }

    /**
     * Stops the mAnimation at the end position
     */
    public void abortAnimation() {
        mCurrX = mFinalX;
        mCurrY = mFinalY;
        mFinished = true;
        // Loss-frame detection is cancelled if the workspace relaid out during the slide and ended
        // normally otherwise. The flag is cleared so the next slide starts clean.
        if (mPageSlideAnimation != null && mView instanceof Workspace) {
            BlockCanaryMonitor.stopMonitor();
            if (Workspace.isRelayoutInPageSlide()) {
                LossFrameDetectManager.getInstance().cancelToDetectLossFrameAnimation(
                        mPageSlideAnimation.hashCode());
                Workspace.setRelayoutInPageSlide(false);
            } else {
                LossFrameDetectManager.getInstance().endToDetectLossFrameAnimation(
                        mPageSlideAnimation.hashCode());
            }
            mPageSlideAnimation = null;
        }

        if (mSpringAnimation != null) {
            // A running spring is stopped so it does not keep moving the view after the jump to
            // the final position.
            mSpringAnimation.cancel();
        }
    }

    // Calculate the Duration
    public final int computeDuration() {
        int duration = 1;
        int latterFactor = 216;
        int formerFactor = -34;
        int basicFactor = 642;
        if (mPage != 0) {
            duration = mPage <= 5 ? mPage : 5;
        }
        // Quadratic in the page count, which is capped at 5. This gives 824 ms for 1 page, 938 ms
        // for 2, 984 ms for 3 and 872 ms for 5.
        duration = formerFactor * duration * duration + latterFactor * duration + basicFactor;

        if (mPage == 0) {
            // With no page count, the 1-page time is scaled by the fraction of a task width to
            // travel. A zero distance gives 0, and that falls back to 250 ms below.
            duration = (int) (duration * ((float) Math.abs(mFinalX - mStartPoint.x) / LayoutUtils.getTaskWidth()));
        }

        if (duration <= 0) {
            duration = 250;
        }
        return duration;
    }

    // Calculate the interpolator for scroll
    public final CubicBezierInterpolator computeInterpolator(int duration) {
        float slowDownFactor = 0.3f;
        float formerFactor = -0.01f;
        float latterFactor = 0.31f;
        // 1000 can turn the unit of speed to millisecond
        float initSpeed = Math.abs(mSpeed / 1000.0f);

        // Acceleration phase length, 0.31 − 0.01·speed (px/ms), clamped to [0, 0.3]. For example,
        // 5 px/ms gives 0.26.
        float timeRate = formerFactor * initSpeed + latterFactor;
        if (timeRate > slowDownFactor) {
            timeRate = slowDownFactor;
        } else if (timeRate < 0) {
            timeRate = 0;
        }
        float transTime = timeRate;

        float moveDistance = Math.abs(mFinalX - mStartPoint.x);
        // Slope of the first control point, chosen so the curve starts at the fling speed.
        float initPos = transTime * initSpeed * duration / moveDistance;
        // Caps the slope at 1 by shortening transTime. For example, 5 px/ms, 824 ms and 1000 px
        // give initPos 1.07, so transTime becomes 1000/4120 ≈ 0.243. A zero distance with nonzero
        // speed gives an infinite initPos, which is reset here to transTime 0.
        if (initPos > 1 && initSpeed != 0) {
            transTime = moveDistance / (initSpeed * duration);
            initPos = 1.0f;
        }
        return new CubicBezierInterpolator(transTime, initPos, 0.3f, 1.0f);
    }

    /**
     * Calculate the how many pages will be past
     * @param offset the end of offsetX
     * @return the rounded number of pages, negative unless the offset is positive
     */
    public final int computePage(float offset) {
        int page = Math.round(Math.abs(offset) / (float) LayoutUtils.getTaskWidth());
        // An offset of 0 or less yields a non-positive count. For example, 2600 px with a 1000 px
        // task width gives 3, and -1400 gives -1.
        return !(offset > 0.0f) ? -page : page;
    }

    /**
     * How much time passed from startTime to now
     *
     * @return how much time passed
     */
    public int timePassed() {
        // Milliseconds since the last startScroll or fling, narrowed to int.
        return (int) (AnimationUtils.currentAnimationTimeMillis() - mStartTime);
    }

    public void setFinalX(int newX) {
        mFinalX = newX;
        checkFinalX(newX);
        // Keeps VISCOUS_MODE heading to the new target from the same start point.
        mDeltaX = mFinalX - mStartPoint.x;
        mFinished = false;
    }

    public final void checkFinalX(int finalX) {
        if (mView instanceof Workspace) {
            int width = ((Workspace) mView).getWidth();
            if (width != ViewUtils.getScreenWidth()) {
                // Only check when the workspace is as wide as the screen
                return;
            } else if (width != 0 && finalX % width != 0) {
                Logger.warn(TAG, "checkFinalX: finalX " + finalX + " width " + width);
                Logger.warn(TAG + " checkFinalX: ", new Throwable());
            }
        }
    }

    public static class SplineOverScroller {
        public static final float DECELERATION_RATE = (float) (Math.log(0.78) / Math.log(0.9));

        /* Cached spline position according to time */
        public static final float[] SPLINE_POSITION = new float[101];
        /* Cached spline time according to position */
        public static final float[] SPLINE_TIME = new float[101];

        // Exposes mCurrentPosition to spring animations
        public static final FloatPropertyCompat<SplineOverScroller> SPRING_PROPERTY =
                new FloatPropertyCompat<SplineOverScroller>("splineOverScrollerSpring") {
                    @Override
                    public float getValue(SplineOverScroller scroller) {
                        return scroller.mCurrentPosition;
                    }

                    @Override
                    public void setValue(SplineOverScroller scroller, float value) {
                        // Truncates toward zero, because the position is kept in whole pixels.
                        scroller.mCurrentPosition = (int) value;
                    }
                };

        // Current position
        public int mCurrentPosition;

        public float mFlingFriction = ViewConfiguration.getScrollFriction();
        public int mState = 0;

        public boolean mFinished = true;

        // Deceleration constant by physical effects
        public float mPhysicalCoeff;

        /**
         * Computes the decelerate rate effect by the physical effect.
         *
         * @param context mAnimation context
         */
        public SplineOverScroller(Context context) {
            int dpi = 160;
            // Pixels per inch · g · 0.84.
            mPhysicalCoeff = context.getResources().getDisplayMetrics().density
                    * dpi
                    * 386.0878f // g (inch/s^2)
                    * 0.84f;  // tuned friction.
        }

        //bezier curve
        static {
            float xMin = 0.0f;
            float yMin = 0.0f;
            // xMin and yMin are not reset for each alpha. Both curves rise monotonically (their
            // control values increase from 0 to 1), so the previous root stays a valid lower bound
            // and each bisection only narrows.
            for (int i = 0; i < 100; i++) {
                float alpha = (float) i / 100;

                float xMax = 1.0f;
                float x, tx, coeff, f;
                while (true) {
                    // Bisects for the Bézier parameter whose x (control points 0.175 and 0.35) is
                    // within 1e-5 of alpha, then stores the y (control points 0.5 and 1) at that
                    // parameter.
                    x = xMin + (xMax - xMin) / 2.0f;
                    coeff = 3.0f * x * (1.0f - x);
                    tx = coeff * ((1.0f - x) * 0.175f + x * 0.35000002f) + x * x * x;
                    if (Math.abs(tx - alpha) < 1E-5) break;
                    if (tx > alpha) {
                        xMax = x;
                    } else {
                        xMin = x;
                    }
                }
                SPLINE_POSITION[i] = coeff * ((1.0f - x) * 0.5f + x) + x * x * x;

                float yMax = 1.0f;
                float y;
                while (true) {
                    y = yMin + (yMax - yMin) / 2.0f;
                    coeff = 3.0f * y * (1.0f - y);
                    f = coeff * ((1.0f - y) * 0.5f + y) + y * y * y;
                    if (Math.abs(f - alpha) < 1E-5) break;
                    if (f > alpha) {
                        yMax = y;
                    } else {
                        yMin = y;
                    }
                }
                SPLINE_TIME[i] = coeff * ((1.0f - y) * 0.175f + y * 0.35000002f) + y * y * y;
            }
            // The loop stops at 99, so the end of both tables is pinned to exactly 1.
            SPLINE_POSITION[100] = SPLINE_TIME[100] = 1.0f;
        }
    }
}
