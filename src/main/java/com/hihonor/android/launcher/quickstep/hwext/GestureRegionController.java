/*
 * Decides whether a touch near the bottom of the screen starts a navigation gesture, and sorts
 * where it began. initTouchBounds builds mSwipeTouchRegion as a strip along the bottom of the real
 * display, trimmed for the notch. The strip is rebuilt when the notch switch changes, and
 * getHotClickSpace builds it if it is still empty. onTouchEvent checks each event against the
 * strip and uses checkStartupTarget to classify middle or edge starts. For an edge start it keeps
 * the down point, and the next event is then judged by its swipe angle. The constructor registers
 * a notch listener that onDestroy removes.
 */
package com.hihonor.android.launcher.quickstep.hwext;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Trace;
import android.view.MotionEvent;
import android.view.Surface;

import androidx.annotation.NonNull;

import com.android.quickstep.RecentsAnimationDeviceState;
import com.hihonor.android.launcher.HnNotchUtils;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.foldable.FoldableState;
import com.hihonor.android.launcher.layout.LayoutConfigFactory;
import com.hihonor.android.launcher.quickstep.SysUiNavigationMode;
import com.hihonor.android.launcher.quickstep.singlehand.SingleHandManager;
import com.hihonor.android.launcher.utils.DefaultDisplay;
import com.hihonor.android.launcher.utils.IAwareUtils;
import com.hihonor.android.launcher.utils.io.ResourceUtil;
import com.hihonor.android.launcher.utils.system.VersionUtil;

public class GestureRegionController implements HnNotchUtils.NotchChangeListener {
    private static final String TAG = "GestureExt ";

    private static final String GESTURE_NAV_BOTTOM_WINDOW_HEIGHT = "gesture_nav_bottom_window_height";

    private static final String GESTURE_NAV_BOTTOM_WINDOW_HEIGHT_FOLD_DECOSCREEN =
            "gesture_nav_bottom_window_height_fold_deco_screen";

    private static final String GESTURE_NAV_BOTTOM_SIDE_WIDTH = "gesture_nav_bottom_side_width";

    private static final String GESTURE_NAV_CURVED_OFFSET = "gesture_nav_curved_offset";

    // system UI state flag set while screen pinning is active
    private static final int SYSUI_STATE_SCREEN_PINNING = 1;

    public final Context mContext;

    /**
     * In real-display pixels. A zero height means the strip is not built yet or gestures are off;
     * Rect.contains then matches no point.
     */
    public final Rect mSwipeTouchRegion = new Rect();

    public final RecentsAnimationDeviceState mRecentsAnimationDeviceState;

    /**
     * Result of the last deferred corner decision; it stays set until resetGestureFromCorner is
     * called.
     */
    public boolean mIsGestureFromCorner;

    public QuickSlideOutController mQuickSlideOutController;

    /**
     * Cached by initTouchBounds and read by checkStartupTarget to size the notch offset.
     */
    public boolean isNotchOpen = false;
    public int rotation = Surface.ROTATION_0;

    public GestureRegionController(@NonNull Context context,
            @NonNull RecentsAnimationDeviceState recentsAnimationDeviceState) {
        mContext = context;
        mRecentsAnimationDeviceState = recentsAnimationDeviceState;
        HnNotchUtils.getInstance(mContext).addNotchChangeListener(this);
        mQuickSlideOutController = new QuickSlideOutController(context);
    }

    public void initTouchBounds(@NonNull SysUiNavigationMode.Mode navMode) {
        if (mContext == null) {
            return;
        }
        if (navMode == null) {
            return;
        }
        // With no gesture navigation and no deco screen, the region is emptied so that no touch
        // matches.
        if ((!navMode.hasGestures()) && (!FoldDeviceManager.isFoldDeviceDecoScreen())) {
            mSwipeTouchRegion.set(0, 0, 0, 0);
            return;
        }
        DefaultDisplay.Info defalutDisplayInfo = DefaultDisplay.INSTANCE.get(mContext).getInfo();
        Point realSize = new Point();
        defalutDisplayInfo.getRealSize(realSize);
        // the real physical screen size
        // region format, left,top,right,bottom
        mSwipeTouchRegion.set(0, 0, realSize.x, realSize.y);

        isNotchOpen = HnNotchUtils.getInstance(mContext).isDisplayNotchSwitchOpen();
        int notchHeight = HnNotchUtils.getInstance(mContext).getNotchHeight();

        rotation = defalutDisplayInfo.getRotation();
        // Only rotations 90 and 270 trim the strip, on the left or right edge respectively, and
        // only while the notch switch is on.
        switch (rotation) {
            case Surface.ROTATION_90:
                if (isNotchOpen) {
                    mSwipeTouchRegion.left += notchHeight;
                }
                break;
            case Surface.ROTATION_270:
                if (isNotchOpen) {
                    mSwipeTouchRegion.right -= notchHeight;
                }
                break;
            default:
                break;
        }

        // init landscape
        mIsLandscape = DefaultDisplay.INSTANCE.get(mContext).isLandscape();
        mRoConfSideWidth = LayoutConfigFactory.getMaterial().getRoConfSideWidth();
        // The strip top is bottom minus height. In landscape with a side width, that width plus
        // the curved offset is added; bottom 1080, height 60, side width 30 and offset 10 give top
        // 980.
        int bottomHeight = (FoldDeviceManager.isFoldDeviceDecoScreen()) ? getBottomHeightForFoldDeviceDecoScreen()
                : getBottomHeight();
        if (mIsLandscape && mRoConfSideWidth > 0) {
            bottomHeight += mRoConfSideWidth + getCurvedOffset();
        }
        mSwipeTouchRegion.top = mSwipeTouchRegion.bottom - bottomHeight;
        // offset for foldable double screen mode
        if (FoldDeviceManager.isFoldable() && FoldDeviceManager.isDoubleScreenMode()) {
            // Shifts the left edge by the double-screen offset, which fitPoint subtracts from
            // event x.
            mSwipeTouchRegion.left += FoldableState.getCoordinateOffsetInDoubleScreenMode();
        }
        // mSideWidth is refreshed only here, so checkStartupTarget sees 0 until initTouchBounds
        // has run.
        mSideWidth = getBottomSideWidth();
        Logger.info(TAG, "initTouchBounds region=" + mSwipeTouchRegion + " mIsLand=" + mIsLandscape);
    }

    /**
     * get bottom height from the resource
     *
     * @return the value of dimen.
     */
    public final int getBottomHeight() {
        return ResourceUtil.getDimenByName(GESTURE_NAV_BOTTOM_WINDOW_HEIGHT, mContext.getResources(), "androidhnext");
    }

    /**
     * get bottom height for foldable decoscreen from the resource
     *
     * @return the value of dimen.
     */
    public final int getBottomHeightForFoldDeviceDecoScreen() {
        return ResourceUtil.getDimenByName(GESTURE_NAV_BOTTOM_WINDOW_HEIGHT_FOLD_DECOSCREEN, mContext.getResources(),
                "androidhnext");
    }

    /**
     * get bottom side width from the resource
     *
     * @return the value of dimen.
     */
    public final int getBottomSideWidth() {
        return ResourceUtil.getDimenByName(GESTURE_NAV_BOTTOM_SIDE_WIDTH, mContext.getResources(), "android");
    }

    /**
     * getCurvedOffset
     *
     * @return the value of dimen.
     */
    public final int getCurvedOffset() {
        return ResourceUtil.getDimenByName(GESTURE_NAV_CURVED_OFFSET, mContext.getResources(), "androidhnext");
    }

    public final boolean isSingleHandEnableAndAvailable() {
        return SingleHandManager.INSTANCE.get(mContext).isSingleHandAvailable();
    }

    public boolean mIsScreenPinning = false;

    public final boolean isInSpecialMode() {
        // Also updates mIsScreenPinning as a side effect, from bit SYSUI_STATE_SCREEN_PINNING of
        // the system UI flags.
        mIsScreenPinning = (mRecentsAnimationDeviceState.getSystemUiStateFlags()
                & SYSUI_STATE_SCREEN_PINNING) != 0;
        return mIsScreenPinning || FoldDeviceManager.isAuxiliaryDisplayMode();
    }

    public final boolean isSlideTargetShowing() {
        return false;
    }

    public final boolean isSlideOutEnableAndAvailable() {
        return mQuickSlideOutController != null && mQuickSlideOutController.isSlideOutEnableAndAvailable();
    }

    /**
     * These codes are compared only for equality, so their numeric order carries no meaning.
     */
    private static final int START_FROM_NONE = 0;

    private static final int START_FROM_SIDE_IN = 1;

    private static final int START_FROM_SIDE_OUT = 2;

    private static final int START_FROM_MIDDLE = 3;

    private static final int START_FROM_RIGHT_IN = 5;

    private static final int START_FROM_RIGHT_OUT = 4;

    private static final int START_FROM_PROCESSING = 6;

    public boolean mIsLandscape;

    public int mStartUpType = START_FROM_NONE;

    public int mSideWidth;

    public int mRoConfSideWidth;

    /**
     * Non-null while an edge start is waiting for the next event to decide it.
     */
    public Point mDownPosition = null;

    /**
     * fit the point if the foldable display is in double screen mode
     *
     * @param pointX eventX
     * @return the adjusted x coordinate.
     */
    public final int fitPoint(int pointX) {
        if (FoldDeviceManager.isFoldable() && FoldDeviceManager.isDoubleScreenMode()) {
            return pointX - FoldableState.getCoordinateOffsetInDoubleScreenMode();
        }
        return pointX;
    }

    public Rect getHotClickSpace() {
        // Builds the region lazily when it has no height yet.
        if (mSwipeTouchRegion.height() == 0) {
            initTouchBounds(SysUiNavigationMode.getMode(mContext));
            return mSwipeTouchRegion;
        }
        return mSwipeTouchRegion;
    }

    /**
     * Checks run in order. Portrait single-hand zones come first, then special modes yield a
     * middle start, and then the slide-out side zones. For example, a strip 1080 wide and 50 tall
     * with ratio 1.4 gives a single-hand width of 70, so x ≤ 70 is SIDE_IN and x ≥ 1010 is
     * RIGHT_IN when the side width is 0.
     */
    public final int checkStartupTarget(int eventX, int eventY) {
        int rawAdapt = fitPoint(eventX);
        final int width = mSwipeTouchRegion.width();
        final int singleHandWidth = (int) (GestureConstant.BOTTOM_WINDOW_SINGLE_HAND_RATIO
                * mSwipeTouchRegion.height());
        final int sideWidth = mSideWidth;
        Logger.info(TAG,
                    "checkStartupTarget width=" + width + ", rawX=" + eventX + ", rawY=" + eventY + ", singleHandWidth="
                    + singleHandWidth + ", rawAdapt=" + rawAdapt + ", sideWidth=" + sideWidth + ", mSwipeTouchRegion="
                    + mSwipeTouchRegion);

        if (!mIsLandscape && isSingleHandEnableAndAvailable()) {
            if (rawAdapt <= singleHandWidth + mRoConfSideWidth) {
                return START_FROM_SIDE_IN;
            } else if (rawAdapt >= width - singleHandWidth - mRoConfSideWidth) {
                return START_FROM_RIGHT_IN;
            }
        }

        if (isInSpecialMode()) {
            return START_FROM_MIDDLE;
        }

        if (isSlideTargetShowing()) {
            return START_FROM_PROCESSING;
        }
        // When isOversea is true, the notch is on and the rotation is 90, the left side zone grows
        // by the notch height.
        int notchOffset = (VersionUtil.isOversea() && isNotchOpen
                && rotation == Surface.ROTATION_90) ? HnNotchUtils.getInstance(mContext).getNotchHeight() : 0;
        if (rawAdapt < mSideWidth + notchOffset && isSlideOutEnableAndAvailable()) {
            return START_FROM_SIDE_OUT;
        } else if (rawAdapt > width - mSideWidth && isSlideOutEnableAndAvailable()) {
            return START_FROM_RIGHT_OUT;
        } else {
            return START_FROM_MIDDLE;
        }
    }

    public boolean onTouchEvent(MotionEvent ev) {
        if (ev == null) {
            return false;
        }
        // UP or CANCEL clears any pending edge start and accepts nothing.
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            mDownPosition = null;
            mStartUpType = START_FROM_NONE;
            return false;
        }
        int eventX = (int) ev.getX();
        int eventY = (int) ev.getY();

        // With a pending edge start, the next event decides it. The corner gesture is accepted
        // only if the swipe angle from the down point fits that edge's direction, and the pending
        // state is then cleared.
        if (mDownPosition != null) {
            boolean leftResult = processLeftCorner(ev);
            boolean rightResult = processRightCorner(ev);
            mDownPosition = null;
            Logger.info(TAG,
                    "leftResult=" + leftResult + " rightResult=" + rightResult + " mStartUpType="
                    + mStartUpType);
            mStartUpType = START_FROM_NONE;
            mIsGestureFromCorner = leftResult || rightResult;
            return mIsGestureFromCorner;
        }

        if (!mSwipeTouchRegion.contains(eventX, eventY, eventX, eventY) || mDownPosition != null) {
            Logger.info(TAG, "event not in the zone");
            return false;
        }

        // The CPU boost is requested only on ACTION_DOWN, not on moves inside the strip.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            turboLauncherCpu();
        }
        int startupTarget = checkStartupTarget(eventX, eventY);
        // Middle starts are accepted at once. Any code other than the four edge codes, such as
        // PROCESSING, is ignored.
        if (startupTarget == START_FROM_MIDDLE) {
            return true;
        } else if (startupTarget != START_FROM_SIDE_IN && startupTarget != START_FROM_RIGHT_IN &&
                        startupTarget != START_FROM_RIGHT_OUT && startupTarget != START_FROM_SIDE_OUT) {
            Logger.info(TAG, "onTouchEvent ignore gesture startUp=" + startupTarget);
            return false;
        }

        // Without slide-out or single-hand mode, corner starts are handled like middle starts.
        if (!isSlideOutEnableAndAvailable() && !isSingleHandEnableAndAvailable()) {
            return true;
        }
        // An edge start returns false for now; the next non-up event is routed through the pending
        // branch above.
        mDownPosition = new Point(eventX, eventY);
        Logger.info(TAG, "onTouchEvent set mDownPosition " + mDownPosition);
        mStartUpType = startupTarget;
        return false;
    }

    public final void turboLauncherCpu() {
        Trace.beginAsyncSection("turboLauncherCpu", 0);
        IAwareUtils.getInstance().addVipThreads();
        Trace.endAsyncSection("turboLauncherCpu", 0);
    }

    /**
     * True while an edge start is waiting for its deciding event.
     */
    public boolean needMonitorSingleHandTouch() {
        return mDownPosition != null;
    }

    public void resetGestureFromCorner() {
        mIsGestureFromCorner = false;
    }

    public boolean isGestureFromCorner() {
        return mIsGestureFromCorner;
    }

    public final boolean processLeftCorner(MotionEvent ev) {
        if (mStartUpType == START_FROM_SIDE_IN || mStartUpType == START_FROM_SIDE_OUT) {
            // Accepts a left start only when the swipe is within 18° of straight right.
            return Float.compare(Math.abs(calculateAngle(mDownPosition, ev)), 18F) < 0;
        } else {
            return false;
        }
    }

    public final boolean processRightCorner(MotionEvent ev) {
        if (mStartUpType == START_FROM_RIGHT_IN || mStartUpType == START_FROM_RIGHT_OUT) {
            // Accepts a right start only when the angle is beyond 162°, that is within 18° of
            // straight left.
            return Float.compare(Math.abs(calculateAngle(mDownPosition, ev)), 162F) > 0;
        } else {
            return false;
        }
    }

    /**
     * The y difference is flipped so that upward is positive: 0° points right and ±180° points
     * left. A down point at (100,900) with an event at (200,880) gives atan2(20,100) ≈ 11.3°.
     */
    public final float calculateAngle(Point startPoint, MotionEvent motionEvent) {
        double yRes = startPoint.y - motionEvent.getY();
        double xRes = motionEvent.getX() - startPoint.x;
        float angle = (float) Math.toDegrees(Math.atan2(yRes, xRes));
        Logger.info(TAG,"calculateAngle result is " + angle);
        return angle;
    }

    /**
     * Removes the notch listener and clears the slide-out controller; isSlideOutEnableAndAvailable
     * returns false afterwards.
     */
    public void onDestroy() {
        HnNotchUtils.getInstance(mContext).removeNotchChangeListener(this);

        mQuickSlideOutController.onDestroy();
        mQuickSlideOutController = null;
    }

    @Override
    public void onNotchSwitchChanged(boolean isOpen) {
        initTouchBounds(SysUiNavigationMode.getMode(mContext));
    }

    /**
     * Only a containment test against the current strip; unlike getHotClickSpace it never builds
     * the strip, so it returns false before initTouchBounds.
     */
    public boolean isGestureRegion(MotionEvent event) {
        if (event == null) {
            return false;
        }
        int eventX = (int) event.getX();
        int eventY = (int) event.getY();
        boolean isInSwipeTouchRegion = mSwipeTouchRegion.contains(eventX, eventY, eventX, eventY);
        Logger.info(TAG, "isGestureRegion# x = " + eventX + ", y = " + eventY +
                ", isInSwipeTouchRegion = " + isInSwipeTouchRegion);
        if (isInSwipeTouchRegion) {
            return true;
        }
        return false;
    }
}
