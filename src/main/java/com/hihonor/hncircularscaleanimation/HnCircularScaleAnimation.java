/*
 * Builds a staggered zoom-in and fade-in entrance for a set of views around a pivot given in
 * screen coordinates. The constructor picks a reference cell size from the smallest view with a
 * reasonable aspect ratio. startAnimation then groups the views into concentric rectangular rings
 * around the pivot, builds a spring interpolator from the tuning fields and returns a linear
 * ValueAnimator whose duration covers the spring plus one delay per ring. On each frame every ring
 * scales down from the start ratio to 1 after its own delay and fades in, and cancelling snaps all
 * views to scale 1 and full opacity.
 */
package com.hihonor.hncircularscaleanimation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;

import androidx.annotation.RequiresApi;

import com.hihonor.dynamicanimation.interpolator.SpringInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * HnCircularScaleAnimation implements surface circle scale animation.
 *
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class HnCircularScaleAnimation
{

    /**
     * Listerner for animation start and end.
     */
    public interface AnimListener
    {
        /**
         * Callback method triggered when animation starts.
         */
        void onAnimationStart();

        /**
         * Callback method triggered when animation ends.
         */
        void onAnimationEnd();
    }

    /**
     * Caller's list, held by reference; startAnimation groups a copy of it, so this list itself is
     * not modified here.
     */
    private final List<View> mAnimationViewList;

    // Width of the smallest valid view.
    private int mRadiusX;

    // Height of the smallest valid view.
    private int mRadiusY;

    /**
     * Number of layers built by the last grouping; used only in the start log.
     */
    private int mCircleNum;

    /**
     * Pivot in screen coordinates; each frame converts it to view-local coordinates by subtracting
     * the view's on-screen location.
     */
    private final int mPivotX;

    private final int mPivotY;

    /**
     * Per-layer stagger in milliseconds: layer n starts scaling n times this value after the
     * animator starts.
     */
    private long mDelay = DEFAULT_DELAY;

    // Scale ratio at the beginning of the animation
    private float mStartScaleRatio = DEFAULT_START_SCALE_RATIO;

    /**
     * Stiffness, damping, velocity and value threshold are passed to the SpringInterpolator only
     * when startAnimation builds it.
     */
    private float mStiffness = DEFAULT_STIFFNESS;

    private float mDamping = DEFAULT_DAMPING;

    private float mVelocity = DEFAULT_VELOCITY;

    private float mValueThreshold = DEFAULT_VALUE_THRESHOLD;

    private float mMass = DEFAULT_MASS;

    /**
     * Total animator duration in ms, set by startAnimation; each frame multiplies the animated
     * fraction by it to get elapsed time.
     */
    private long mAllDuration;

    /**
     * Settle time reported by the spring interpolator for the chosen parameters, used as the base
     * time of one layer.
     */
    private long mSpringDuration;

    /**
     * Layers ordered outward from the pivot; a layer's list index is its delay multiplier. Rebuilt
     * on every startAnimation.
     */
    private final List<List<View>> mHierarchicalViewList = new ArrayList<>();

    private AnimListener mAnimListener;

    /**
     * Ease curve used only for the fade-in alpha.
     */
    private static final Interpolator cubic_bezier_interpolator_type_33_33 = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);

    private long mAlphaDuration = DEFAULT_ALPHA_DURATION;

    /**
     * Recreated on each startAnimation, so tuning changes made before a start are picked up.
     */
    private SpringInterpolator mSpringInterpolator;

    private static final int POS_NUM_TWO = 2;

    private static final int POS_INDEX_ZERO = 0;

    private static final int POS_INDEX_ONE = 1;

    /**
     * Half-ring offset: ring n has half-sides of (n + 0.5) cell sizes, so ring 0 is one cell
     * centered on the pivot.
     */
    private static final float MARIGN = 0.5f;

    private static final float END_SCALE_RATIO = 1f;

    /**
     * Views whose longer side is 5 or more times their shorter side are ignored when picking the
     * cell size.
     */
    private static final float INVALID_VIEW_RATIO = 5.0f;

    private static final float END_ALPHA = 1f;

    private static final float DEFAULT_START_SCALE_RATIO = 3.3f;

    private static final long DEFAULT_DELAY = 50;

    private static final long DEFAULT_ALPHA_DURATION = 200;

    private static final float DEFAULT_STIFFNESS = 200f;

    private static final float DEFAULT_DAMPING = 24f;

    private static final float DEFAULT_VALUE_THRESHOLD = 0.001f;

    private static final float DEFAULT_VELOCITY = 0f;

    private static final float DEFAULT_MASS = 1f;

    private static final float DEFAULT_VALUE_END_POS = 1f;

    private static final String TAG = "HnCircularScaleAnim";

    /**
     * View sizes are read right away, so the views must already be laid out; a view that has not
     * been measured reports 0 and is skipped by findMinRadius.
     */
    public HnCircularScaleAnimation(List<View> viewList, int pivotX, int pivotY)
    {
        if (viewList == null)
        {
            throw new RuntimeException("Invalid parameter: view list is null!");
        }
        mAnimationViewList = viewList;
        mPivotX = pivotX;
        mPivotY = pivotY;
        findMinRadius();
    }

    /**
     * Make layered effect
     * <p>
     *
     * @param progress  Animation process
     * @param viewList  view list
     * @param circleIdx circle index
     */
    private void animateCircle(float progress, List<View> viewList, int circleIdx)
    {
        // With A = mAllDuration, elapsed time is progress * A. A layer stays idle until elapsed
        // time exceeds circleIdx * mDelay; after that its spring progress is the remaining time
        // rescaled to 0..1. Example: A = 600, mDelay = 50 and layer 2 at progress 0.5 give elapsed
        // 300 > 100, so curProress = (300 - 100) / (600 - 100) = 0.4.
        float curProress = 0f;
        int delayFlag = POS_INDEX_ZERO;
        int alphaFlag = POS_INDEX_ZERO;
        long delayRatio = circleIdx * mDelay;
        float alphaRatio = mAllDuration * progress;

        if (alphaRatio > delayRatio)
        {
            curProress = (progress * mAllDuration - circleIdx * mDelay) / (mAllDuration - circleIdx * mDelay);
            delayFlag = POS_INDEX_ONE;
        }
        // The fade uses absolute elapsed time rather than the layer's delayed time, so all layers
        // share the same fade window of mAlphaDuration.
        if (alphaRatio > mAlphaDuration)
        {
            alphaFlag = POS_INDEX_ONE;
        }
        if (delayFlag != POS_INDEX_ZERO)
        {
            float scaleProgress = mSpringInterpolator.getInterpolation(curProress);
            // Linear map from spring output: 0 gives the start ratio (3.3 by default) and 1 gives
            // 1.0; any spring output above 1 gives a scale below full size.
            float scaleRatio = mStartScaleRatio + scaleProgress * (END_SCALE_RATIO - mStartScaleRatio);
            // One Matrix serves the whole layer; setScale replaces its contents before each view.
            Matrix matrix = new Matrix();
            for (View view : viewList)
            {
                int location[] = new int[POS_NUM_TWO];
                // The view-local pivot is recomputed from the view's current on-screen position on
                // every frame.
                view.getLocationOnScreen(location);
                // Set transform properties for view
                matrix.setScale(scaleRatio, scaleRatio, mPivotX - location[POS_INDEX_ZERO],
                        mPivotY - location[POS_INDEX_ONE]);
                view.setAnimationMatrix(matrix);
            }
        }
        // Once elapsed time passes mAlphaDuration, every started layer is made opaque and the fade
        // below is skipped; layers whose delay has not run out stay hidden.
        if (alphaFlag != POS_INDEX_ZERO && delayFlag != POS_INDEX_ZERO)
        {
            for (View view : viewList)
            {
                if (Math.abs(view.getAlpha() - END_ALPHA) > Float.MIN_VALUE)
                {
                    view.setAlpha(END_ALPHA);
                }
                else
                {
                    return;
                }
            }
            return;
        }
        // Reached while elapsed time is still within mAlphaDuration, or for layers still waiting
        // on their delay. Example: elapsed 150 ms with mAlphaDuration 200 evaluates the curve at
        // 0.75.
        float alphaProgress =
                cubic_bezier_interpolator_type_33_33.getInterpolation(alphaRatio / mAlphaDuration);

        for (View view : viewList)
        {
            if (delayFlag != POS_INDEX_ZERO)
            {
                float alpha = alphaProgress;
                view.setAlpha(alpha);
            }
            else
            {
                // Layers whose delay has not run out have no scale matrix set yet, so they are
                // kept fully transparent instead of showing at normal size.
                view.setAlpha(0f);
            }
        }
    }

    /**
     * Make layered effect
     * <p>
     *
     * @param animation Scale animation
     */
    private void animateHierarchicalViewList(ValueAnimator animation)
    {
        // startAnimation installs a LinearInterpolator, so the animated fraction maps straight to
        // elapsed time.
        for (int circleIndx = POS_INDEX_ZERO; circleIndx < mHierarchicalViewList.size(); circleIndx++)
        {
            List<View> viewList = mHierarchicalViewList.get(circleIndx);
            animateCircle(animation.getAnimatedFraction(), viewList, circleIndx);
        }
    }

    /**
     * Reset the view property
     * <p>
     *
     * @param viewList The view list to be set to the properties of the final state.
     */
    private void resetViewProperty(List<View> viewList)
    {
        // Final state is scale 1 about the pivot and full opacity; used on cancel so that no view
        // is left enlarged or transparent.
        Matrix matrix = new Matrix();
        for (View view : viewList)
        {
            int[] location = new int[POS_NUM_TWO];
            view.getLocationOnScreen(location);
            matrix.setScale(END_SCALE_RATIO, END_SCALE_RATIO, mPivotX - location[POS_INDEX_ZERO],
                    mPivotY - location[POS_INDEX_ONE]);
            view.setAnimationMatrix(matrix);
            view.setAlpha(END_ALPHA);
        }
    }

    /**
     * Set view layer type
     * <p>
     */
    private void setViewLayerType(int layerType)
    {
        // Applies to every view in every layer; set to HARDWARE when the animation starts and back
        // to NONE when it ends.
        for (int circleIndx = POS_INDEX_ZERO; circleIndx < mHierarchicalViewList.size(); circleIndx++)
        {
            List<View> viewList = mHierarchicalViewList.get(circleIndx);
            for (View view : viewList)
            {
                view.setLayerType(layerType, null);
            }
        }
    }

    /**
     * Reset the properties of all objects in each hierarchy
     * <p>
     */
    private void resetHierarchicalViewList()
    {
        // Only views grouped by the last startAnimation are reset.
        for (int circleIndx = POS_INDEX_ZERO; circleIndx < mHierarchicalViewList.size(); circleIndx++)
        {
            List<View> viewList = mHierarchicalViewList.get(circleIndx);
            resetViewProperty(viewList);
        }
        // Log print
        Log.i(TAG, "resetHierarchicalViewList ");
    }


    /**
     * Start CircularScaleAnimation
     * <p>
     */
    public Animator startAnimation()
    {
        // Grouping runs at start time and uses the current on-screen positions and
        // mRadiusX/mRadiusY, including values set through setRadiusX or setRadiusY.
        getHierarchicalViewList();

        mSpringInterpolator = new SpringInterpolator(mStiffness, mDamping, DEFAULT_VALUE_END_POS,
                mVelocity, mValueThreshold);
        mSpringDuration = (long) mSpringInterpolator.getDuration();
        // Example: a 500 ms spring, 3 layers and a 50 ms delay give 500 + 3 * 50 = 650 ms. The
        // floor below keeps the whole fade window inside the run.
        mAllDuration = mSpringDuration + mHierarchicalViewList.size() * mDelay;
        if (mAllDuration < mAlphaDuration)
        {
            mAllDuration = mAlphaDuration;
        }
        // Use Linear interpolator to control compute animation percent, and inner interpolator in listner
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(mAllDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                animateHierarchicalViewList(animation);
            }
        });
        animator.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationRepeat(Animator animation)
            {
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {
                // ValueAnimator.cancel also delivers onAnimationEnd after this, so the layer type
                // is still cleared and the end callback still runs after the reset.
                resetHierarchicalViewList();
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                setViewLayerType(View.LAYER_TYPE_NONE);
                // mAnimListener is optional and is called only when set.
                if (mAnimListener != null)
                {
                    mAnimListener.onAnimationEnd();
                }
            }

            @Override
            public void onAnimationStart(Animator animation)
            {
                // Hardware layers last for the run and are removed in onAnimationEnd.
                setViewLayerType(View.LAYER_TYPE_HARDWARE);
                if (mAnimListener != null)
                {
                    mAnimListener.onAnimationStart();
                }
            }
        });

        // Log print
        Log.i(TAG, "\nCircularScaleAnim starts with params below:"
                + "\nViewListSize: " + mAnimationViewList.size()
                + " ,mCircleNum: " + mCircleNum
                + "\nmPivotX: " + mPivotX + " ,mPivotX: " + mPivotY
                + "\nmRadiusX: " + mRadiusX + " ,mRadiusY: " + mRadiusY
                + "\nmDelay: " + mDelay + " ,mStartScaleRatio: " + mStartScaleRatio
                + "\nmStiffness: " + mStiffness + " ,mDamping: " + mDamping
                + "\nmVelocity: " + mVelocity + " ,mValueThreshold: " + mValueThreshold
                + "\nmMass: " + mMass);

        // Returned unstarted; the caller starts it and may cancel it.
        return animator;
    }

    /**
     * Find the radius of the view.
     * <p>
     */
    private void findMinRadius()
    {
        // Picks as the cell size the smallest-area view whose aspect ratio is under
        // INVALID_VIEW_RATIO. A zero side makes the ratio infinite or NaN, which fails the test.
        // If no view passes, both radii stay 0. Example: 100x100 and 40x300 views give 300 / 40 =
        // 7.5, so the second view is rejected.
        int smallestArea = Integer.MAX_VALUE;
        int totalSize = mAnimationViewList.size();
        View view;
        for (int num = POS_INDEX_ZERO; num < totalSize; num++)
        {
            view = mAnimationViewList.get(num);
            float xRadius = view.getWidth();
            float yRadius = view.getHeight();
            int area = view.getWidth() * view.getHeight();
            float maxRadius = Math.max(xRadius, yRadius);
            float minRadius = Math.min(xRadius, yRadius);
            boolean checkViewSize = (maxRadius / minRadius < INVALID_VIEW_RATIO) && (area < smallestArea);
            if (checkViewSize)
            {
                smallestArea = area;
                mRadiusX = view.getWidth();
                mRadiusY = view.getHeight();
            }
        }
    }

    /**
     * Finds the hierarchical structure of the anchor point diffusion.
     * <p>
     * All nodes in the region are surrounded by a rectangle centered on the pivot. Each half side of the rectangle is
     * the circle index plus one half, times the width or height of the node
     */
    private void getHierarchicalViewList()
    {
        // Rings are axis-aligned rectangles around the pivot. Example: pivot x 500 and mRadiusX
        // 100 give ring 0 spanning x 450..550 and ring 1 spanning 350..650. A view joins the first
        // ring it overlaps and is then left out of later passes.
        mHierarchicalViewList.clear();
        int circleNum = POS_INDEX_ZERO;
        List<View> mTempViewList = new ArrayList<>(mAnimationViewList);
        Rect circleRect;
        // The loop ends when every remaining view intersects some ring; a ring that cannot grow
        // because a radius is not positive ends it with the remaining views as the last layer.
        while (!mTempViewList.isEmpty())
        {
            List<View> curViewList = new ArrayList<>();
            // The (int) casts truncate toward zero, so fractional ring edges are dropped.
            int circleBoundaryX = (int) (mPivotX - mRadiusX * (circleNum + MARIGN));
            int circleBoundaryY = (int) (mPivotY - mRadiusY * (circleNum + MARIGN));
            int circleBoundaryWidth = (int) (mPivotX + mRadiusX * (circleNum + MARIGN));
            int circleBoundaryHeight = (int) (mPivotY + mRadiusY * (circleNum + MARIGN));
            circleRect = new Rect(circleBoundaryX, circleBoundaryY, circleBoundaryWidth, circleBoundaryHeight);
            for (View view : mTempViewList)
            {
                if (isInsideCircle(circleRect, view))
                {
                    curViewList.add(view);
                }
            }
            // Empty rings add no layer, so layer indices, and therefore delays, count only the
            // non-empty rings.
            circleNum++;
            if (curViewList.size() == 0)
            {
                if (mRadiusX > 0 && mRadiusY > 0)
                {
                    continue;
                }
                curViewList.addAll(mTempViewList);
            }
            mTempViewList.removeAll(curViewList);
            mHierarchicalViewList.add(curViewList);
        }
        mCircleNum = mHierarchicalViewList.size();
    }

    /**
     * Judge if the view intersects the given circle rect.
     *
     * @param rect circle Rect
     * @return true: in the rect; false: out of the rect
     */
    private boolean isInsideCircle(Rect rect, View view)
    {
        // The view's bounds come from its on-screen location and size. Rect.intersect is true for
        // any overlap, not only containment, and edges that merely touch do not count; it also
        // shrinks viewRect to the overlap, which is not used.
        int[] location = new int[POS_NUM_TWO];
        view.getLocationOnScreen(location);
        int left = location[POS_INDEX_ZERO];
        int top = location[POS_INDEX_ONE];
        int right = view.getWidth() + left;
        int bottom = view.getHeight() + top;
        Rect viewRect = new Rect(left, top, right, bottom);

        return viewRect.intersect(rect);
    }

    public long getDelay()
    {
        return mDelay;
    }

    /**
     * animateCircle reads mDelay on every frame while mAllDuration is fixed at start, so a change
     * made mid-run shifts the stagger of the running animation.
     */
    public void setDelay(long delay)
    {
        this.mDelay = delay;
    }

    public float getStartScaleRatio()
    {
        return mStartScaleRatio;
    }

    /**
     * Read on every frame, so a change applies at once, even mid-run.
     */
    public void setStartScaleRatio(float startScaleRatio)
    {
        this.mStartScaleRatio = startScaleRatio;
    }

    public float getStiffness()
    {
        return mStiffness;
    }

    public void setStiffness(float stiffness)
    {
        this.mStiffness = stiffness;
    }

    public float getDamping()
    {
        return mDamping;
    }

    public void setDamping(float damping)
    {
        this.mDamping = damping;
    }

    public float getVelocity()
    {
        return mVelocity;
    }

    public void setVelocity(float velocity)
    {
        this.mVelocity = velocity;
    }

    public float getValueThreshold()
    {
        return mValueThreshold;
    }

    public void setValueThreshold(float valueThreshold)
    {
        this.mValueThreshold = valueThreshold;
    }

    public int getRadiusX()
    {
        return mRadiusX;
    }

    /**
     * Overrides the cell width found by the constructor and takes effect at the next
     * startAnimation; a value of 0 or less puts all views into one layer.
     */
    public void setRadiusX(int radiusX)
    {
        mRadiusX = radiusX;
    }

    public int getRadiusY()
    {
        return mRadiusY;
    }

    public void setRadiusY(int radiusY)
    {
        mRadiusY = radiusY;
    }

    /**
     * Optional; the start and end callbacks are skipped while it is null.
     */
    public void setAnimListener(AnimListener animListener)
    {
        mAnimListener = animListener;
    }

    public long getAlphaDuration()
    {
        return mAlphaDuration;
    }

    /**
     * Read on every frame for the fade, and by startAnimation as the floor for the total duration.
     */
    public void setAlphaDuration(long alphaDuration)
    {
        mAlphaDuration = alphaDuration;
    }

    public float getMass()
    {
        return mMass;
    }

    public void setMass(float mass)
    {
        mMass = mass;
    }
}
