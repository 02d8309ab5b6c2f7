/*
 * Snaps a horizontal RecyclerView to item boundaries after a fling, caps how many items one fling
 * can move, and shapes the snap animation from the fling speed. findTargetSnapPosition runs first:
 * it turns the raw fling velocity into mVelocityX, derives mScrollPages from it, and limits the
 * estimated item jump to that many items. The smooth scroller from createSnapScroller then reads
 * those two fields when its target is found, turning mScrollPages into a duration and mVelocityX
 * into a cubic Bezier curve. Snap distance and snap view are measured from the start edge, which
 * is the right edge when the layout is right-to-left.
 */
package com.hihonor.android.launcher.hifolder.recommendapplist;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.android.launcher.utils.system.RtlUtil;
import com.hihonor.uikit.hwcommon.anim.HwCubicBezierInterpolator;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;

/**
 * gravity snap helper
 *
 */
public class GravitySnapHelper extends LinearSnapHelper {
    /**
     * inertia filed
     */
    public float mVelocityX;

    /**
     * inertia filed
     */
    public int mScrollPages;

    /**
     * Starts as right-to-left and is replaced only when the constructor gets a non-null context;
     * it picks the edge that distanceToStart and findStartView measure from.
     */
    public boolean mIsRtl = true;

    public Context mContext;

    /**
     * Set by attachToRecyclerView; createSnapScroller returns null while it is unset.
     */
    public HwRecyclerView mRecyclerView;

    /**
     * Built from the first layout manager passed to getHorizontalHelper and reused for every later
     * call.
     */
    public OrientationHelper mHorizontalHelper;

    /**
     * default constructor
     *
     * @param context context
     */
    public GravitySnapHelper(Context context) {
        mContext = context;
        if (context != null) {
            mIsRtl = RtlUtil.isRtl(context.getResources());
        }
    }

    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) throws IllegalStateException {
        // The cast throws ClassCastException for a non-null view that is not an HwRecyclerView;
        // passing null clears the field.
        mRecyclerView = (HwRecyclerView) recyclerView;
        super.attachToRecyclerView(recyclerView);
    }

    @Override
    @Nullable
    public LinearSmoothScroller createSnapScroller(RecyclerView.LayoutManager layoutManager) {
        if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
            return null;
        }
        if (mRecyclerView == null) {
            return null;
        }

        // Only the final snap step and the per-pixel speed are customized; locating the target is
        // left to LinearSmoothScroller.
        return new LinearSmoothScroller(mRecyclerView.getContext()) {
            @Override
            public void onTargetFound(View targetView, RecyclerView.State state, Action action) {
                int[] snapDistances = calculateDistanceToFinalSnap(mRecyclerView.getLayoutManager(), targetView);
                final int dx = snapDistances[0];
                final int dy = snapDistances[1];
                // The duration comes from mScrollPages, written by the latest
                // findTargetSnapPosition, not from dx; getScrollTime yields 642 to 984 ms.
                int scrollTime = getScrollTime(mScrollPages);
                if (scrollTime > 0) {
                    HwCubicBezierInterpolator mInterpolator = getHorizontalSlideInterpolator(scrollTime, dx);
                    action.update(dx, dy, scrollTime, mInterpolator);
                }
            }

            @Override
            public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Milliseconds per pixel, equal to 40 ms per inch of travel at the screen density;
                // it governs the scroller's own timing before the target view is found.
                return 40f / displayMetrics.densityDpi;
            }
        };
    }

    /**
     * calculate horizontal slide interpolator
     *
     * @param delta scroll time
     * @param dis scroll distance
     * @return interpolator
     */
    public final HwCubicBezierInterpolator getHorizontalSlideInterpolator(int delta, int dis) {
        // x2 shrinks as velocity grows (velocity 1 gives 0.30, velocity 5 gives 0.26), and y2 sets
        // the curve's start slope to the fling speed over the average speed dis/delta; e.g.
        // velocity 2, x2 0.29, delta 938, dis 600 gives y2 = 2 * 0.29 * 938 / 600 ≈ 0.91.
        float x2 = (float) (mVelocityX * -0.01 + 0.31F);
        float y2 = mVelocityX * x2 * delta / dis;
        // When y2 would pass 1 it is held at 1 and x2 is recomputed as dis / (velocity * delta),
        // which keeps the same start slope.
        if (y2 > 1) {
            y2 = 1;
            x2 = dis / (mVelocityX * delta);
        }
        // Keeps x2 within 0 to 0.3; negative velocities give x2 above 0.31, which ends at 0.3.
        x2 = x2 > 0.3F ? 0.3F : x2 < 0 ? 0 : x2;
        return new HwCubicBezierInterpolator(x2, y2, 0.3F, 1.0F);
    }

    public final int getScrollTime(int pages) {
        pages = Math.abs(pages);
        pages = pages > 5 ? 5 : pages;
        // Quadratic in the page count after limiting it to 0..5: 0 gives 642, 1 gives 824, 2 gives
        // 938, 3 gives 984, 4 gives 962 and 5 gives 872 ms, so three pages is the slowest.
        return 216 * pages - 34 * pages * pages + 642;
    }

    /**
     * update the velocity according to the given millisecond
     *
     * @param velocity parameters for initial velocity calculation
     * @return the initial velocity value
     */
    public final float updateVelocity(int velocity) {
        // Converts pixels per second to pixels per millisecond, then scales by densityDpi / 373
        // once a view is attached; 3000 px/s gives 3.0 at 373 dpi and about 3.86 at 480 dpi.
        float velocityX = velocity / 1000.0F * 1.0F;

        if (mRecyclerView != null) {
            velocityX = velocityX * mRecyclerView.getContext().getResources().getDisplayMetrics().densityDpi
                    / 373.0F;
        }
        return velocityX;
    }

    @Override
    @NonNull
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager,
                                              @NonNull View targetView) {
        // Only the x distance is filled in; the y entry stays 0, so the snap never moves
        // vertically.
        int[] out = new int[2];
        if (layoutManager == null || targetView == null) {
            out[0] = 0;
            out[1] = 0;
        } else {
            if (layoutManager.canScrollHorizontally()) {
                out[0] = distanceToStart(targetView, getHorizontalHelper(layoutManager));
            } else {
                out[0] = 0;
            }
        }
        return out;
    }

    public final int distanceToStart(View targetView, OrientationHelper horizontalHelper) {
        // Right-to-left aligns the item's decorated end with the parent's end after padding;
        // left-to-right aligns starts, e.g. start 120 with padding 16 gives dx 104.
        if (mIsRtl) {
            return horizontalHelper.getDecoratedEnd(targetView) - horizontalHelper.getEndAfterPadding();
        } else {
            return horizontalHelper.getDecoratedStart(targetView) - horizontalHelper.getStartAfterPadding();
        }
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager mLayoutManager = (LinearLayoutManager) layoutManager;
            return findStartView(mLayoutManager, getHorizontalHelper(layoutManager));
        }
        return null;
    }

    public final View findStartView(LinearLayoutManager layoutManager, OrientationHelper horizontalHelper) {
        // find boundary snap view here
        // return the first visible view if more than half of it is shown, otherwise the next one
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        if (firstVisibleItemPosition == RecyclerView.NO_POSITION) {
            return null;
        }
        // When the last item is fully visible no snap view is returned, so no snap runs at the end
        // of the list.
        boolean isLastItem = layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1;
        if (isLastItem) {
            return null;
        }
        View firstVisibleItem = layoutManager.findViewByPosition(firstVisibleItemPosition);
        if (firstVisibleItem == null) {
            return null;
        }
        // Left-to-right counts the part of the item right of the parent's left edge: width 200
        // with end at 120 gives 0.6, so this item is kept.
        boolean ltrIsFirstItemHalfVisible = !mIsRtl
                && horizontalHelper.getDecoratedEnd(firstVisibleItem)
                / (float) horizontalHelper.getDecoratedMeasurement(firstVisibleItem)
                > 0.5F;
        // Right-to-left uses total space minus the item's start: total 1000, start 880 and width
        // 200 give 0.6.
        boolean rtlIsFirstItemHalfVisible = mIsRtl
                && ((float) horizontalHelper.getTotalSpace()
                - horizontalHelper.getDecoratedStart(firstVisibleItem))
                / (float) horizontalHelper.getDecoratedMeasurement(firstVisibleItem)
                > 0.5F;
        if (ltrIsFirstItemHalfVisible || rtlIsFirstItemHalfVisible) {
            return firstVisibleItem;
        } else {
            // Returns null when the next position is not laid out.
            return layoutManager.findViewByPosition(++firstVisibleItemPosition);
        }
    }

    public final OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        if (mHorizontalHelper == null) {
            mHorizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return mHorizontalHelper;
    }

    /**
     * Returning NO_POSITION makes the library SnapHelper leave the fling to the RecyclerView's
     * normal fling handling.
     */
    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velX, int velY) {
        if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
            return RecyclerView.NO_POSITION;
        }

        final int itemCount = layoutManager.getItemCount();
        if (itemCount == 0) {
            return RecyclerView.NO_POSITION;
        }

        final View currentView = findSnapView(layoutManager);
        if (currentView == null) {
            return RecyclerView.NO_POSITION;
        }

        int currentPosition = layoutManager.getPosition(currentView);
        if (currentPosition == RecyclerView.NO_POSITION) {
            return RecyclerView.NO_POSITION;
        }

        RecyclerView.SmoothScroller.ScrollVectorProvider vectorProvider =
                (RecyclerView.SmoothScroller.ScrollVectorProvider) layoutManager;
        PointF vectorForEnd = vectorProvider.computeScrollVectorForPosition(itemCount - 1);
        if (vectorForEnd == null) {
            return RecyclerView.NO_POSITION;
        }
        // Writes the two fields the snap scroller reads in onTargetFound, so this call must
        // precede that scroll; e.g. velX 3000 at 373 dpi gives 3.0 and one page, 10000 gives 10.0
        // and four pages.
        mVelocityX = updateVelocity(velX);
        mScrollPages = calculateScrollPage(mVelocityX);
        int hDeltaJump = 0;
        if (layoutManager.canScrollHorizontally()) {
            hDeltaJump = estimateNextPositionDiffForFling(layoutManager, getHorizontalHelper(layoutManager),
                    velX, 0);
            // Limits the jump to plus or minus mScrollPages items in either direction.
            if (hDeltaJump > mScrollPages) {
                hDeltaJump = mScrollPages;
            }
            if (hDeltaJump < -mScrollPages) {
                hDeltaJump = -mScrollPages;
            }
            // Flips the jump when the layout manager reports the last item in the negative x
            // direction, as with a reversed layout.
            if (vectorForEnd.x < 0) {
                hDeltaJump = -hDeltaJump;
            }
        }

        // A zero jump means the fling was too weak, or the layout cannot scroll horizontally.
        if (hDeltaJump == 0) {
            return RecyclerView.NO_POSITION;
        }

        int deltaJump = hDeltaJump;
        int targetPos = currentPosition + deltaJump;
        // The target is kept within 0 to itemCount - 1.
        if (targetPos < 0) {
            targetPos = 0;
        }
        if (targetPos >= itemCount) {
            targetPos = itemCount - 1;
        }
        return targetPos;
    }

    public final int estimateNextPositionDiffForFling(RecyclerView.LayoutManager layoutManager,
                                                 OrientationHelper helper,
                                                 int velocityX, int velocityY) {
        // calculateScrollDistance estimates the fling's travel; floor for positive and ceil for
        // negative round toward zero, so 650 px at 200 px per item gives 3 and -650 gives -3.
        int[] distances = calculateScrollDistance(velocityX, velocityY);
        float distancePerChild = computeDistancePerChild(layoutManager, helper);
        if (distancePerChild <= 0) {
            return 0;
        }
        int distance = distances[0];
        int deltaJump;
        if (distance > 0) {
            deltaJump = (int) Math.floor(distance / distancePerChild);
        } else {
            deltaJump = (int) Math.ceil(distance / distancePerChild);
        }
        return deltaJump;
    }

    public final int calculateScrollPage(float velocity) {

        // Velocities from 0.6 up to 1.5 are raised by 1 so slow flings still get a page: 0.6
        // becomes 1.6 and rounds to 1, where 0.6 alone rounds to 0.
        if (velocity >= 0.6 && velocity < 1.5) {
            velocity += 1.0F;
        }
        // Negative velocities skip the boost but give the same page count as their magnitude,
        // since both terms are sign-free.
        int minimum = Math.round(Math.abs(0.33F * velocity) + 0.01F * velocity * velocity);

        return minimum;
    }

    public final float computeDistancePerChild(RecyclerView.LayoutManager layoutManager,
                                          OrientationHelper helper) {
        View minPosView = null;
        View maxPosView = null;
        int minPos = Integer.MAX_VALUE;
        int maxPos = Integer.MIN_VALUE;
        int childCount = layoutManager.getChildCount();
        // With no attached children the estimate divides by 1 px per item.
        if (childCount == 0) {
            return 1f;
        }

        // Finds the lowest and highest adapter positions among attached children whatever their
        // child order, skipping children without a position.
        for (int i = 0; i < childCount; i++) {
            View child = layoutManager.getChildAt(i);
            final int pos = layoutManager.getPosition(child);
            if (pos == RecyclerView.NO_POSITION) {
                continue;
            }
            if (pos < minPos) {
                minPos = pos;
                minPosView = child;
            }
            if (pos > maxPos) {
                maxPos = pos;
                maxPosView = child;
            }
        }
        if (minPosView == null || maxPosView == null) {
            return 1f;
        }

        // The span covers both outer views; positions 3 to 7 spanning 0 to 1000 px give 1000 / 5 =
        // 200 px per item.
        final int start = Math.min(helper.getDecoratedStart(minPosView),
                helper.getDecoratedStart(maxPosView));
        final int end = Math.max(helper.getDecoratedEnd(minPosView),
                helper.getDecoratedEnd(maxPosView));
        final int distance = end - start;
        if (distance == 0) {
            return 1f;
        }
        return (1f * distance) / ((maxPos - minPos) + 1);
    }

}
