package com.hihonor.android.launcher.views;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewDebug;
import android.view.ViewParent;
import android.view.WindowInsets;

import androidx.annotation.NonNull;

import com.android.launcher3.AbstractFloatingView;
import com.android.quickstep.GestureState;
import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.Folder;
import com.hihonor.android.launcher.InsettableFrameLayout;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherStateInfo;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.OverviewContainer;
import com.hihonor.android.launcher.drawer.AllAppsContainerView;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.monitor.TouchMonitor;
import com.hihonor.android.launcher.quickstep.thirdhome.MultiValueAlpha;
import com.hihonor.android.launcher.quickstep.util.HnLauncherState;
import com.hihonor.android.launcher.quickstep.util.TouchController;
import com.hihonor.android.launcher.report.LauncherReporter;
import com.hihonor.android.launcher.utils.LauncherReporterUtils;
import com.hihonor.android.launcher.utils.interact.GestureUtil;

import java.io.PrintWriter;
import java.util.Arrays;

/**
 * A ViewGroup that coordinates dragging across its descendants
 * @param <T> Type of the activity associated with the drag layer.
 */
public abstract class BaseDragLayer<T extends Context & ActivityContext>
        extends InsettableFrameLayout {

    public static final int POINT_LENGTH = 2;

    private static final int TOUCH_DISPATCHING_FROM_VIEW = 1;

    private static final int TOUCH_DISPATCHING_FROM_VIEW_GESTURE_REGION = 2;

    private static final int TOUCH_DISPATCHING_FROM_PROXY = 4;

    /**
     * These flags are OR-ed together in mTouchDispatchState, so each must stay a distinct power of
     * two.
     */
    private static final int TOUCH_DISPATCHING_VIEW = 1;

    private static final int TOUCH_DISPATCHING_GESTURE = 2;

    private static final int TOUCH_DISPATCHING_PROXY = 4;

    private static final int TOUCH_DISPATCHING_TO_VIEW_IN_PROGRESS = 8;

    private static final String TAG = "BaseDragLayer ";

    private static final String TAG_FOLDER_REFRESH_BUTTON = "FolderRefreshButton";

    // Animation level meaning no ancestor adjustment while mapping coordinates.
    private static final int FOLDER_DEFAULT_EXIST = -1;

    protected final T mActivity;
    // Stores the list of controllers which can intercept and handle touch in this window.
    protected TouchController[] mControllers;

    // Currently active controllers which is set in {@link #findActiveController}.
    protected TouchController mActiveController;

    // Controller handling proxied touch events
    protected TouchController mProxyTouchController;

    // Scratch variables used for calculation
    protected final int[] mTmpXY = new int[2];

    protected Rect mHitRect = new Rect();

    // Insets of the system gesture region along the edges of this view
    @ViewDebug.ExportedProperty(category = "launcher")
    private final RectF mSystemGestureRegion = new RectF();

    /**
     * Bitmask of TOUCH_DISPATCHING_* flags for the current real and proxied touch sequences.
     */
    private int mTouchDispatchState = 0;

    private final MultiValueAlpha mMultiValueAlpha;

    private TouchCompleteListener mTouchCompleteListener;

    public BaseDragLayer(Context context, AttributeSet attrs, int alphaChannelCount) {
        super(context, attrs);

        // Unchecked cast; construction throws if the context chain holds no ActivityContext.
        mActivity = (T) ActivityContext.lookupContext(context);
        mMultiValueAlpha = new MultiValueAlpha(this, alphaChannelCount);
    }

    /**
     * Returns the MultiValueAlpha object that can be used to animate alpha.
     */
    public MultiValueAlpha.AlphaProperty getAlphaProperty(int index) {
        return mMultiValueAlpha.getProperty(index);
    }

    public void dump(@NonNull String keyPrefixFirst, @NonNull PrintWriter writer) {
        // Guarded even though annotated NonNull; a null writer logs and prints nothing.
        if (writer == null) {
            Logger.err("BaseDragLayer dump writer is null");
            return;
        }
        writer.println(keyPrefixFirst + "DragLayer");
        if (mActiveController != null) {
            writer.println(keyPrefixFirst + "\tactiveController: " + mActiveController);
            mActiveController.dump(keyPrefixFirst + "\t", writer);
        }
        writer.print(keyPrefixFirst + "\tDragLayer view property");
        writer.print("\talpha = " + getAlpha());
        writer.print("\tvisibility = " + getVisibility());
        writer.print("\ttranslationX = " + getTranslationX());
        writer.print("\tscaleX = " + getScaleX());
        writer.print("\tscaleY = " + getScaleY());
        writer.println("\tdragLayerAlpha : " + mMultiValueAlpha);
    }

    public float getDescendantRectRelativeToSelf(View descendant, Rect r) {
        // when animation level set to -1 , only use the descendant
        return getDescendantRectRelativeToSelf(descendant, r, FOLDER_DEFAULT_EXIST);
    }

    /**
     * Computes the rect of the descendant in this view's coordinates.
     */
    public float getDescendantRectRelativeToSelf(View descendant, Rect r, int animationLevel) {
        // Zeroed so the descendant's own origin is what gets mapped.
        mTmpXY[0] = 0;
        mTmpXY[1] = 0;

        float scale = getDescendantCoordRelativeToSelf(descendant, mTmpXY, animationLevel);

        if (descendant != null && r != null) {
            int descendantWidth = descendant.getWidth();
            // In a two-column layout a CellLayout covers both columns, so width 500 at scale 0.8
            // yields a rect 800px wide.
            if (LayoutUtil.isTwoColumnLayout() && descendant instanceof CellLayout) {
                descendantWidth = descendantWidth * 2;
            }
            r.set(mTmpXY[0], mTmpXY[1], (int) (mTmpXY[0] + descendantWidth * scale),
                    (int) (mTmpXY[1] + descendant.getMeasuredHeight() * scale));
        }

        return scale;
    }

    /**
     * Maps a coord of the descendant into this view's coordinates.
     *
     * @param coord Inbound { x, y } coord that is in coordinates of the descendant view.
     * Will be mutated with the { x, y } coord in this view's coordinates
     * @return The factor by which this descendant is scaled
     */
    public float getDescendantCoordRelativeToSelf(View descendant, int[] coord) {
        // when animation level set to -1 , only use the descendant
        return getDescendantCoordRelativeToSelf(descendant, coord, FOLDER_DEFAULT_EXIST);
    }

    /**
     * Maps a coord of the descendant into this view's coordinates.
     *
     * @param coord Inbound { x, y } coord that is in coordinates of the descendant view.
     * Will be mutated with the { x, y } coord in this view's coordinates
     * @return The factor by which this descendant is scaled
     */
    public float getDescendantCoordRelativeToSelf(View descendant, int[] coord, int animationLevel) {
        if (descendant != null && coord != null && coord.length >= POINT_LENGTH) {
            // Kept as floats so fractions survive every matrix step until the final rounding.
            float[] point = new float[] { coord[0], coord[1] };
            // the folder refresh button is not mapped through its own matrix
            if (!TAG_FOLDER_REFRESH_BUTTON.equals(descendant.getTag())) {
                descendant.getMatrix().mapPoints(point);
            }
            // Only the X scale is tracked, so the result assumes uniform scaling; a 0.9 view in a
            // 0.5 parent returns 0.45.
            float scale = 1f * descendant.getScaleX();

            point[0] += descendant.getLeft();
            point[1] += descendant.getTop();

            // Mapping the layer itself returns here, leaving coord unchanged.
            if (descendant instanceof BaseDragLayer && descendant.equals(this)) {
                return scale;
            }

            ViewParent viewParent = descendant.getParent();
            // Counts ancestors from 1 for the direct parent; passed to the animation hook.
            int animationIndex = 1;
            // Stops at this layer or at the first non-View parent, so for a view outside this
            // layer the walk runs to the window root.
            while (viewParent instanceof View && viewParent != BaseDragLayer.this) {
                final View view = (View) viewParent;

                view.getMatrix().mapPoints(point);
                scale *= view.getScaleX();

                // The hook runs only when a caller supplies a real animation level.
                if (animationLevel != FOLDER_DEFAULT_EXIST) {
                    setAnimationLeftSize(view, animationLevel, animationIndex);
                }
                animationIndex++;

                // Children are drawn offset by their parent's scroll, so the scroll is subtracted.
                point[0] += (view.getLeft() - view.getScrollX());
                point[1] += (view.getTop() - view.getScrollY());

                viewParent = view.getParent();
            }
            coord[0] = Math.round(point[0]);
            coord[1] = Math.round(point[1]);
            return scale;
        } else {
            // If the descendant or coord is null, or if the coord.length is smaller than POINT_LENGTH,
            // return without doing anything.
            Logger.warn(TAG, "getDescendantCoordRelativeToSelf , descendant or coord"
                + " is null , or coord.length < 2");
            // Invalid input leaves coord untouched and reports an unscaled result.
            return 1.0f;
        }
    }

    public boolean isEventOverView(View view, MotionEvent ev) {
        if (view == null || ev == null) {
            Logger.warn(TAG, "isEventOverView , view or ev is null");
            return false;
        }
        // The event must already be in this layer's coordinates for the hit test to mean anything.
        getDescendantRectRelativeToSelf(view, mHitRect);
        return mHitRect.contains((int) ev.getX(), (int) ev.getY());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        TouchMonitor.dumpTouchEvent(ev, TAG, "onInterceptTouchEvent begin",
                "mTouchDispatchState = " + mTouchDispatchState,
                "mActiveController = " + mActiveController);
        int action = ev.getAction();
        // The completion listener fires once at the end of a sequence and is then dropped;
        // whichever of the dispatch methods sees UP or CANCEL first runs it.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (mTouchCompleteListener != null ) {
                mTouchCompleteListener.onTouchComplete();
            }
            mTouchCompleteListener = null;
        }
        // Give the activity a chance to cancel its action mode on touch down.
        if (action == MotionEvent.ACTION_DOWN) {
            // The returned value is ignored; this is only a chance to cancel on DOWN.
            mActivity.finishAutoCancelActionMode();
        }

        boolean result = findActiveController(ev);
        TouchMonitor.dumpTouchEvent(ev, TAG, "onInterceptTouchEvent end",
                "mTouchDispatchState = " + mTouchDispatchState,
                "mActiveController = " + mActiveController,
                "result = " + result);
        return result;
    }

    /**
     * Returns the correct TouchController to intercept the current touch sequence.
     */
    private TouchController findControllerToHandleTouch(MotionEvent ev) {
        // With gestures disabled no controller is returned, not even the top floating view.
        if (GestureUtil.shouldDisableGestures(ev)) {
            return null;
        }

        // Check if any of the controllers want to intercept the touch
        TouchController topView = AbstractFloatingView.getTopOpenView(mActivity);
        if (topView != null && topView.onControllerInterceptTouchEvent(ev)) {
            return topView;
        }

        if (mControllers == null || mControllers.length == 0) {
            Logger.warn("TouchManager findActiveController with invalid mControllers");
            return null;
        }
        // Array order is priority: the first controller that claims the event wins.
        for (TouchController controller : mControllers) {
            if (controller.onControllerInterceptTouchEvent(ev)) {
                return controller;
            }
        }
        return null;
    }

    /**
     * Used to find the currently active controller which can intercept and handle touch
     * in this window.
     * @param ev the touch event
     * @return true if there is a TouchController that wants to intercept the current touch sequence.
     */
    public boolean findActiveController(MotionEvent ev) {
        // Cleared on every call so a controller from an earlier sequence is never reused.
        mActiveController = null;
        // A DOWN inside the system gesture region, or an active proxy sequence, blocks every
        // controller.
        if ((mTouchDispatchState & (TOUCH_DISPATCHING_GESTURE | TOUCH_DISPATCHING_PROXY)) != 0) {
            return false;
        }
        mActiveController = findControllerToHandleTouch(ev);
        if (mActiveController != null) {
            Logger.info(TAG, "findActiveController, mActiveController = "
                + mActiveController.getClass().getSimpleName());
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        TouchMonitor.dumpTouchEvent(ev, TAG, "onTouchEvent begin",
            "mActiveController = " + mActiveController);
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (mTouchCompleteListener != null) {
                mTouchCompleteListener.onTouchComplete();
            }
            mTouchCompleteListener = null;
        }

        // Once a controller owns the sequence it receives every later event.
        if (mActiveController != null) {

            boolean result = mActiveController.onControllerTouchEvent(ev);
            TouchMonitor.dumpTouchEvent(ev, TAG, "onTouchEvent end",
                "mActiveController = " + mActiveController.getClass().getSimpleName(),
                "result = " + result);
            return result;
        } else {
            // No child consumed the event, so controllers get another chance to claim it.
            boolean result = findActiveController(ev);
            TouchMonitor.dumpTouchEvent(ev, TAG, "onTouchEvent end",
                "result = " + result);
            return result;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event == null) {
            Logger.warn(TAG, "MotionEvent is null");
            return false;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            float x = event.getX();
            float y = event.getY();
            // Set on every DOWN and cleared on UP or CANCEL, marking a real touch in progress.
            mTouchDispatchState |= TOUCH_DISPATCHING_VIEW;
            // A DOWN within the gesture insets of any edge marks the sequence as a system gesture,
            // e.g. left inset 40 and x = 30.
            if (x < mSystemGestureRegion.left || y < mSystemGestureRegion.top
                    || x > getWidth() - mSystemGestureRegion.right
                    || y > getHeight() - mSystemGestureRegion.bottom) {
                mTouchDispatchState |= TOUCH_DISPATCHING_GESTURE;
            } else {
                mTouchDispatchState &= ~TOUCH_DISPATCHING_GESTURE;
            }

        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Clear the view and gesture flags
            mTouchDispatchState &= (~TOUCH_DISPATCHING_GESTURE & ~TOUCH_DISPATCHING_VIEW);
            if (mTouchCompleteListener != null) {
                mTouchCompleteListener.onTouchComplete();
            }
            mTouchCompleteListener = null;
        }
        TouchMonitor.dumpTouchEvent(event, TAG, "dispatchTouchEvent begin",
            "mTouchDispatchState = " + mTouchDispatchState);
        // Flags are updated before dispatch so onInterceptTouchEvent sees the current state.
        boolean result = super.dispatchTouchEvent(event);
        TouchMonitor.dumpTouchEvent(event, TAG, "dispatchTouchEvent end",
            "mTouchDispatchState = " + mTouchDispatchState);
        // Reporting the event as consumed keeps this layer receiving the rest of the sequence even
        // when no child took the DOWN.
        result = true;
        return result;
    }

    /**
     * Checks whether proxy touch events can be started.
     * @return True if proxy touch events can be started,
     * false if a view is being touched and a controller is already active.
     */
    public boolean prepareProxyEventStarting() {
        mProxyTouchController = null;
        Logger.info(TAG, "prepareProxyEventStarting, mTouchDispatchState = "
            + mTouchDispatchState
            + " ,mActiveController = "
            + mActiveController);
        // If a view is receiving touches and a controller is already active,
        // do not start proxy events.
        if ((mTouchDispatchState & TOUCH_DISPATCHING_VIEW) != 0 && mActiveController != null) {
            mTouchDispatchState &= ~TOUCH_DISPATCHING_PROXY;
            return false;
        } else {
            mTouchDispatchState |= TOUCH_DISPATCHING_PROXY;
            return true;
        }
    }

    /**
     * Finish proxy event when hit ACTION_CANCEL or ACTION_UP
     * @param ev The proxy loop-back events
     */
    public void finishProxyEvent(MotionEvent ev) {
        if (ev == null) {
            return;
        }
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mProxyTouchController = null;
            // Clear tracking
            mTouchDispatchState &= ~TOUCH_DISPATCHING_PROXY;
        }
    }

    /**
     * Dispatches proxied loop-back touch events.
     * @param ev The proxy loop-back events
     * @return True if the events were handled.
     */
    public boolean proxyTouchEvent(MotionEvent ev) {
        boolean handled;
        // The first event is used only to pick a controller; later events go straight to it.
        if (mProxyTouchController != null) {
            handled = mProxyTouchController.onControllerTouchEvent(ev);
        } else {
            // Find a controller that wants to handle this proxy touch sequence.
            mProxyTouchController = findControllerToHandleTouch(ev);
            handled = mProxyTouchController != null;
        }
        Logger.warn(TAG, "proxyTouchEvent, mProxyTouchController = "
            + mProxyTouchController
            + " ,mTouchDispatchState = "
            + mTouchDispatchState
            + " ,handled = "
            + handled);
        // On UP or CANCEL the proxy controller and flag are reset for the next sequence.
        finishProxyEvent(ev);
        return handled;
    }

    /**
     * Dispatches proxied touch events, either directly to the views or to a controller.
     * @param ev The proxied events
     * @param toView True if this container handle the events
     * @return True if this event is handled.
     */
    public boolean proxyTouchEvent(MotionEvent ev, boolean toView) {
        int action = ev.getActionMasked();
        // True while a real touch on this layer is in progress.
        boolean needDispatchToView = ((mTouchDispatchState & TOUCH_DISPATCHING_VIEW) != 0);
        // Direct dispatch starts only on a DOWN while no real touch is active, then continues for
        // as long as IN_PROGRESS stays set.
        boolean handleDirectDispatch = toView && !needDispatchToView
                && (action == MotionEvent.ACTION_DOWN || (mTouchDispatchState
                & TOUCH_DISPATCHING_TO_VIEW_IN_PROGRESS) != 0);

        if (handleDirectDispatch) {
            mTouchDispatchState |= TOUCH_DISPATCHING_TO_VIEW_IN_PROGRESS;
            // The children's result is ignored; the event is always reported as handled.
            super.dispatchTouchEvent(ev);
            // Touch view finished the gesture, clear the in-progress and proxy flags
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mTouchDispatchState &= ~TOUCH_DISPATCHING_TO_VIEW_IN_PROGRESS
                        & ~TOUCH_DISPATCHING_PROXY;
            }
            return true;
        }

        boolean handled;
        if (mProxyTouchController != null) {
            handled = mProxyTouchController.onControllerTouchEvent(ev);
        } else {
            if (action == MotionEvent.ACTION_DOWN) {
                // A view is receiving touches and a controller is already active,
                // so do not consume this sequence as proxy.
                boolean disableGestures = (needDispatchToView && mActiveController != null);
                if (disableGestures) {
                    mTouchDispatchState &= ~TOUCH_DISPATCHING_PROXY;
                } else {
                    mTouchDispatchState |= TOUCH_DISPATCHING_PROXY;

                }
                Logger.info(TAG, "findControllerToHandleTouch  mControllers = "
                    + Arrays.toString(mControllers));
            }
            // The controller lookup runs only while the proxy flag is set; otherwise the event
            // goes unhandled.
            if ((mTouchDispatchState & TOUCH_DISPATCHING_PROXY) != 0) {
                mProxyTouchController = findControllerToHandleTouch(ev);
            }
            handled = mProxyTouchController != null;
        }
        // At the end of a sequence a report is sent whose event id depends on whether the launcher
        // is in overview, and tracking is then reset.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if ((Launcher.getLauncher() != null)
                    && Launcher.getLauncher().isInState(HnLauncherState.OVERVIEW)) {
                LauncherReporterUtils.reportGestureInterval(Launcher.getLauncher(),
                        GestureState.GestureEndTarget.RECENTS, null, null, 0);
                LauncherReporter.reportData(mActivity,
                        853,
                        "{\"SUCCESS\":\"%s\"}", "true");
            } else {
                LauncherReporter.reportData(mActivity,
                        852,
                        "{\"SUCCESS\":\"%s\"}", "true");
            }
            mProxyTouchController = null;
            // Clear tracking
            mTouchDispatchState &= ~TOUCH_DISPATCHING_PROXY;
        }
        return handled;
    }

    @Override
    public WindowInsets dispatchApplyWindowInsets(WindowInsets insets) {
        return super.dispatchApplyWindowInsets(insets);
    }

    public static class LayoutParams extends InsettableFrameLayout.LayoutParams {
        /**
         * X position of the view in the drag layer.
         */
        public int x;
        /**
         * Y position of the view in the drag layer.
         */
        public int y;

        /**
         * {@code true} if the view is placed at the custom x and y position.
         */
        public boolean isCustomPosition = false;

        /**
         * @param width layout width.
         * @param height layout height.
         */
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    public void setTouchCompleteListener(TouchCompleteListener listener) {
        // The previous listener is completed before being replaced, so none is dropped without its
        // callback.
        if (mTouchCompleteListener != null) {
            mTouchCompleteListener.onTouchComplete();
        }
        mTouchCompleteListener = listener;
    }

    /**
     * Interface define touch event complete
     */
    public interface TouchCompleteListener {
        /**
         * TouchEvent complete
         */
        void onTouchComplete();
    }

    public void setup() {}

    /**
     * Hook for subclasses to adjust an ancestor view while mapping descendant coordinates.
     * @param view view
     * @param animationLevel animationLevels
     * @param animationIndex animationIndex
     */
    public View setAnimationLeftSize(View view, int animationLevel, int animationIndex) {
        return view;
    }

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
        if (!Logger.isHwInfoEnable()) {
            return;
        }
        // Only near-transparent or near-opaque values are recorded, each with a throwable holding
        // the caller's stack.
        if (Float.compare(alpha, 0.05f) <= 0 || Float.compare(alpha, 0.95f) >= 0) {
            LauncherStateInfo.getInstance().setStateInfo(this,
                    new LauncherStateInfo.AlphaThrowable("ViewState track, setAlpha, alpha = "
                            + alpha));
        }
    }

    private boolean isShouldDisableGesture() {
        final int childCount = getChildCount();
        boolean isShouldDisable = true;
        for (int i = 0; i < childCount; i++) {
            final View view = getChildAt(i);
            if ((view instanceof AllAppsContainerView
                    || view instanceof Folder
                    || view instanceof OverviewContainer)
                    && view.getVisibility() == View.VISIBLE) {
                isShouldDisable = false;
                break;
            }
        }
        return isShouldDisable;
    }

    @Override
    public String toString() {
        return new StringBuilder(256)
                .append(super.toString()).append(' ')
                .append("alpha = ").append(getAlpha()).append(',')
                .append("scaleX = ").append(getScaleX()).append(',')
                .append("scaleY = ").append(getScaleY()).append(',')
                .append("translationX = ").append(getTranslationX()).append(',')
                .append("translationY = ").append(getTranslationY()).toString();
    }

    /**
     * Returns the location of the child in this drag layer's coordinates.
     */
    public float getLocationInDragLayer(View child, int[] outXY) {
        // Zeroed so the child's origin is mapped, with no ancestor animation hook.
        outXY[0] = 0;
        outXY[1] = 0;

        float scale = getDescendantCoordRelativeToSelf(child, outXY);
        return scale;
    }

    /**
     * recreateControllers
     */
    public abstract void recreateControllers();
}
