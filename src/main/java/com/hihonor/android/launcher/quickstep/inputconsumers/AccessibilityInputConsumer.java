/*
 * Splits touches between a two-finger accessibility gesture and a wrapped consumer. A second
 * finger landing in the swipe region starts detection: the pointers are pilfered, the wrapped
 * consumer gets a cancel, and moves are swallowed. Detection ends when the first finger lifts or
 * on a cancel. onDetectEnd then compares the fingers' average height with the height at the second
 * touch, and may press or long-press the accessibility button through the system UI proxy. After
 * that, every event goes straight to the wrapped consumer.
 */
package com.hihonor.android.launcher.quickstep.inputconsumers;

import android.content.Context;
import android.os.RemoteException;
import android.view.Display;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.android.systemui.shared.recents.ISystemUiProxy;
import com.android.systemui.shared.system.InputMonitorCompat;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.quickstep.hwext.GestureRegionController;

/**
 * Wraps the gesture consumer while accessibility services are on: a two-finger swipe up from the
 * gesture region presses the accessibility button, and, when an accessibility service overrides
 * it, a two-finger hold long-presses it. Single-finger gestures go to the wrapped consumer.
 */
public class AccessibilityInputConsumer implements InputConsumer {
    private static final String TAG = "AccessibilityInputConsumer ";

    /**
     * INACTIVE forwards events and waits for a second finger, DETECTING keeps events to itself,
     * and DELEGATE forwards everything.
     */
    private static final int STATE_INACTIVE = 0;
    private static final int STATE_DETECTING = 1;
    private static final int STATE_DELEGATE = 2;

    public final Context mContext;
    public final ISystemUiProxy mSystemUiProxy;
    public final boolean mIsAllowLongClick;
    public final InputConsumer mDelegate;
    public final InputMonitorCompat mInputMonitor;
    public final GestureRegionController mGestureRegionController;
    public final float mMinGestureDistance;
    public final long mLongPressTimeout;

    public int mState = STATE_INACTIVE;
    public float mDownY;
    public long mDetectTime;

    public AccessibilityInputConsumer(Context context, ISystemUiProxy systemUiProxy, boolean isAllowLongClick,
            InputConsumer delegate, InputMonitorCompat inputMonitor, GestureRegionController gestureRegionController) {
        mContext = context;
        mSystemUiProxy = systemUiProxy;
        mIsAllowLongClick = isAllowLongClick;
        mDelegate = delegate;
        mInputMonitor = inputMonitor;
        mGestureRegionController = gestureRegionController;
        // A swipe counts as a press only once the average finger height rises by more than twice
        // the touch slop.
        mMinGestureDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 2f;
        mLongPressTimeout = ViewConfiguration.getLongPressTimeout();
    }

    @Override
    public int getType() {
        // Carries both its own flag and the wrapped consumer's, so checks for either flag still
        // match.
        return TYPE_ACCESSIBILITY | mDelegate.getType();
    }

    @Override
    public InputConsumer getActiveConsumerInHierarchy() {
        // While detecting, this consumer owns the gesture; otherwise the wrapped consumer names
        // the owner.
        return mState == STATE_DETECTING ? this : mDelegate.getActiveConsumerInHierarchy();
    }

    @Override
    public boolean allowInterceptByParent() {
        return mState != STATE_DETECTING && mDelegate.allowInterceptByParent();
    }

    @Override
    public void onMotionEvent(MotionEvent ev) {
        if (mState == STATE_DELEGATE) {
            mDelegate.onMotionEvent(ev);
            return;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture starts inactive, and the down event itself still reaches the
                // wrapped consumer below.
                mState = STATE_INACTIVE;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only a second finger starts detection, and only if that finger, the one at the
                // action index, lands in the swipe region.
                if (mState == STATE_INACTIVE && ev.getPointerCount() == 2 && isInGestureRegion(ev)) {
                    mState = STATE_DETECTING;
                    mDownY = getAverageY(ev);
                    mDetectTime = ev.getEventTime();
                    if (mInputMonitor != null) {
                        mInputMonitor.pilferPointers();
                    }
                    // The wrapped consumer sees the gesture end here.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    mDelegate.onMotionEvent(cancel);
                    cancel.recycle();
                    return;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mState == STATE_DETECTING) {
                    onDetectEnd(ev);
                    // The gesture's remaining events, such as the last finger's up, go to the
                    // wrapped consumer after its cancel.
                    mState = STATE_DELEGATE;
                    return;
                }
                break;
            default:
                if (mState == STATE_DETECTING) {
                    return;
                }
                break;
        }
        if (mState != STATE_DETECTING) {
            mDelegate.onMotionEvent(ev);
        }
    }

    private void onDetectEnd(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_CANCEL || mSystemUiProxy == null) {
            return;
        }
        // Positive when the fingers moved up, since screen y grows downward. For example, with a
        // slop of 8 the threshold is 16, and an average going from 1000 to 980 gives 20, a press.
        float distance = mDownY - getAverageY(ev);
        try {
            if (distance > mMinGestureDistance) {
                Logger.info(TAG + "accessibility button clicked");
                mSystemUiProxy.notifyAccessibilityButtonClicked(Display.DEFAULT_DISPLAY);
            } else if (mIsAllowLongClick && ev.getEventTime() - mDetectTime >= mLongPressTimeout) {
                Logger.info(TAG + "accessibility button long clicked");
                mSystemUiProxy.notifyAccessibilityButtonLongClicked();
            }
        } catch (RemoteException e) {
            Logger.warn(TAG + "notify accessibility button failed", e);
        }
    }

    private boolean isInGestureRegion(MotionEvent ev) {
        if (mGestureRegionController == null) {
            // Without a region controller, any place counts.
            return true;
        }
        int index = ev.getActionIndex();
        return mGestureRegionController.mSwipeTouchRegion.contains((int) ev.getX(index), (int) ev.getY(index));
    }

    /**
     * Averages over every pointer in the event; on a pointer up this includes the finger being
     * lifted.
     */
    private static float getAverageY(MotionEvent ev) {
        float sum = 0;
        int count = ev.getPointerCount();
        for (int i = 0; i < count; i++) {
            sum += ev.getY(i);
        }
        return sum / count;
    }
}
